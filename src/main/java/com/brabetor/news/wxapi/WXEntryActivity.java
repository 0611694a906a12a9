/*
 * Hands each intent the WeChat SDK delivers to MyApp.api, which calls back onReq or onResp on this
 * activity. Both callbacks end with finish. What onResp does depends on the static
 * Constans.LOGIN_OR_SHARE, which has to be set before the WeChat request is made. Any value other
 * than 10001 or 10002 drops the answer.
 */
package com.brabetor.news.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat results. Login (LOGIN_OR_SHARE 10001) responses are posted to EventBus for the
 * login/register/recharge screens; share (10002) responses only show a toast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new answer, not the intent that
        // first created a reused activity.
        setIntent(intent);
        MyApp.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (Constans.LOGIN_OR_SHARE == 10001) {
            EventBus.getDefault().post(baseResp);
        } else if (Constans.LOGIN_OR_SHARE == 10002) {
            ToastUtil.getInstance().shortToast(getString(baseResp.errCode == BaseResp.ErrCode.ERR_OK
                    ? R.string.share_success : R.string.share_failure));
        }
        finish();
    }
}
