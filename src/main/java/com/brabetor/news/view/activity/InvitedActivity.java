/*
 * Shows the user's invitation QR code together with the invite count and earnings passed in as
 * intent extras, and opens a bottom share dialog. Each share choice sends a link built from
 * userId. QQ shares go through the Tencent SDK, and their result comes back via onActivityResult
 * to iUiListener. WeChat chat and timeline shares go through MyApp.api, with an icon thumbnail
 * decoded on a background thread.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class InvitedActivity extends BaseActivity {

    private SimpleDraweeView invitedCode;
    private TextView invitedCount;
    private TextView invitedMoney;
    private String userId;
    private Tencent mTencent;

    @Override
    protected int setView() {
        return R.layout.activity_invited;
    }

    @Override
    protected void initView() {
        invitedCode = findViewById(R.id.invitedCode);
        invitedCount = findViewById(R.id.invitedCount);
        invitedMoney = findViewById(R.id.invitedMoney);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String qrcode = intent.getStringExtra("qrcode");
        userId = intent.getStringExtra("userId");
        String spread_count = intent.getStringExtra("spread_count");
        String spread_money = intent.getStringExtra("spread_money");

        // The raw extra strings are inserted into the share_count and share_money format strings.
        // An absent extra is null, which String.format prints as "null".
        String shareCount = String.format(getResources().getString(R.string.share_count), spread_count);
        String shareMoney = String.format(getResources().getString(R.string.share_money), spread_money);

        invitedCount.setText(shareCount);
        invitedMoney.setText(shareMoney);
        // The QR image is requested as a square whose two sides both come from the 140dp dimension
        // resource.
        FrescoUtils.showThumb(invitedCode, qrcode, DpPxUtil.getXmlDef(this, R.dimen.dp_140), DpPxUtil.getXmlDef(this, R.dimen.dp_140));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.invitedReturn).setOnClickListener(v -> finish());
        findViewById(R.id.invitedBtn).setOnClickListener(v -> showShareDialog());
    }

    @Override
    protected int getFrstView() {
        // Besides returning the title view id, this sets MyApp's user-data-changed flag every time
        // it is called.
        MyApp.setUserDataChanged(true);
        return R.id.invitedTitle;
    }

    private void showShareDialog() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_share)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.5f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.BOTTOM)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();

        // One listener serves all four buttons and switches on the view id. Chat passes 0 and
        // timeline passes 1 to shareToWechat. The dialog is dismissed after every branch.
        View.OnClickListener onClickListener = v1 -> {
            switch (v1.getId()) {
                case R.id.dialogQQ:
                    shareToQQ();
                    break;
                case R.id.dialogWeibo:
                    shareToWeibo();
                    break;
                case R.id.dialogWechat:
                    shareToWechat(0);
                    break;
                case R.id.dialogCircleFriends:
                    shareToWechat(1);
                    break;
            }
            dialog.dismiss();
        };

        dialog.findViewById(R.id.dialogQQ).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialogWeibo).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialogWechat).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.dialogCircleFriends).setOnClickListener(onClickListener);

    }

    private void shareToQQ() {
        // Either of the two QQ package names is enough to continue.
        if (!isAppInstalled("com.tencent.qqlite") && !isAppInstalled("com.tencent.mobileqq")) {
            ToastUtil.getInstance().toastCenter2(getString(R.string.no_qq));
            return;
        }

        // 通过邀请id创建带有参数的分享集合
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "com.brabetor.news.fileprovider");// 其中APP_ID是分配给第三方应用的appid，类型String
        // The SDK instance is kept in mTencent, and onActivityResult checks it before forwarding
        // the QQ result. The bundle describes a web-page share (req_type 1) whose target link
        // carries userId.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", resources.getString(R.string.share_title));
        params.putString("summary", resources.getString(R.string.share_content));
        params.putString("targetUrl", "http://share.example/web/login/spreadRegister?id=" + userId);
        params.putString("imageUrl", "http://share.example/uploads/default-img/logo1024.png");
        params.putString("appName", resources.getString(R.string.app_name));
        params.getInt("cflag");
        mTencent.shareToQQ(this, params, iUiListener);
    }

    private void shareToWeibo() {
        //暂无
    }

    private void shareToWechat(int type) {

        // This shared Constans value is set to 10002 on every call, before the install check.
        Constans.LOGIN_OR_SHARE = 10002;

        if (!isAppInstalled("com.tencent.mm")) {
            ToastUtil.getInstance().toastCenter2(getString(R.string.no_wechat));
        }

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "http://share.example/web/login/spreadRegister?id=" + userId;

        // The title and description come from resources. The thumbnail is added later on the UI
        // thread.
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = resources.getString(R.string.share_title);
        msg.description = resources.getString(R.string.share_content);

        // 新开启线程处理图片
        new Thread(() -> {
            // 解码本地图标
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
            //微信的图标图片大小不能大于32K
            // 在UI线程修改UI
            runOnUiThread(() -> {
                // The thumbnail is filled in and the request is built and sent inside the same
                // UI-thread runnable, so sendReq always runs after thumbData is set.
                msg.thumbData = DetailsActivity.bmpToByteArray(bitmap, true);

                // 新建Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("Req");
                req.message = msg;
                // Type 0 targets a chat session and type 1 the timeline. Any other value leaves
                // scene at the Req default.
                switch (type) {
                    case 0:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case 1:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                }

                // 发送
                MyApp.api.sendReq(req);
            });

        }).start();
    }

    /**
     * Receives QQ share results forwarded from onActivityResult. Cancel and error both show the
     * failure toast, and only completion shows the success toast.
     */
    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.share_success));
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.share_failure));
        }

        @Override
        public void onCancel() {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.share_failure));
        }
    };

    /**
     * Scans every installed package and compares names case-insensitively. It returns false when
     * the list is null or nothing matches.
     */
    public boolean isAppInstalled(String packageName) {
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        // 判断是否有这个包名的APP
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String buildTransaction(final String type) {
        // The id is "Req" followed by the current milliseconds, or the milliseconds alone when
        // type is null. Two shares made in different milliseconds therefore get distinct ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to iUiListener only after shareToQQ has created mTencent. Before
        // that, they go only to the superclass.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }
}
