/*
 * Confirms a login on another device using a code received in the launching intent. The confirm
 * button sends the user's token and that code through WebLoginPresenter. On the reply, success
 * closes the screen, a signature error retries, and any other result shows the server's message.
 * The close and decline buttons only finish the screen, and ChangeTitle sets up an immersive
 * status bar with dark text.
 */
package com.brabetor.news.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.prensenter.WebLoginPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.WebLoginInterface;

import java.util.HashMap;
import java.util.Map;

public class WebLoginActivity extends BaseMVPActivity<WebLoginInterface, WebLoginPresenter> implements WebLoginInterface {

    private ImageView webLoginClose;
    private TextView webLoginT, webLoginF;
    /**
     * Read from the "web_login_code" extra; it is null if the intent did not carry it.
     */
    private String web_login_code;

    @Override
    protected WebLoginPresenter initPresenter() {
        return new WebLoginPresenter();
    }

    @Override
    protected int getFrstView() {

        //初始化时设置的返回值
        return R.id.webLoginClose;
    }

    @Override
    protected int setView() {
        return R.layout.activity_web_login;
    }

    @Override
    protected void initView() {
        webLoginClose = findViewById(R.id.webLoginClose);
        webLoginT = findViewById(R.id.webLoginT);
        webLoginF = findViewById(R.id.webLoginF);
    }

    @Override
    public void ChangeTitle() {
        int titleId = getFrstView();
        // -1 is taken to mean no title view; here getFrstView returns the close button's id, so
        // the bar is set up with that view as its title bar.
        if (titleId != -1) {
            //设置沉浸式
            //titleId--- 为FrstView()返回的view中的id
            ImmersionBar.with(this)
                    .titleBar(titleId)
                    //解决状态栏字体颜色解决
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    protected void initData() {

        web_login_code = getIntent().getStringExtra("web_login_code");
    }

    @Override
    protected void setListener() {
        webLoginClose.setOnClickListener(view -> {
            finish();
        });

        webLoginT.setOnClickListener(view -> {
            //认证登录
            doWebLogin();
        });

        webLoginF.setOnClickListener(view -> {
            finish();
        });
    }

    private void doWebLogin() {
        // Unlike the wallet screens, this only shows a warning and leaves the screen open.
        if (!MyApp.isIsLogin()) {
            //未登录则提示
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("web_login_code", web_login_code);
        presenter.doWebQrCodeLogin(map);
    }


    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
    }

    @Override
    public void WebQrCodeLoginCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.pc_login_success));
            finish();
        } else if (bean.getMessage().equals("签名不正确")) {
            // The retry runs the login check again and resends the same code.
            doWebLogin();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }
}
