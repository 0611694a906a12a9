/*
 * One BasisBean result for QR code web login, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;

public interface WebLoginInterface {
    void WebQrCodeLoginCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
