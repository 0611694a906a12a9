// Stand-in for the ChinaUMS unified-pay result listener ("0000" = paid).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {

    void onResult(String resultCode, String resultInfo);
}
