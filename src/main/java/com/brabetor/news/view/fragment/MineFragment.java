/*
 * Runs the "mine" tab: it shows the user's avatar and nickname, sends taps on its rows to other
 * screens, and turns a scanned QR code into a web-login check. The fragment never fetches user
 * data itself. On resume and on every hide/show change it asks the host MainActivity to load it,
 * and the presenter's reply comes back through LoadUserDataCallback, which caches the bean with
 * setView. The invite, pay-password and avatar screens read that cached bean, so they open only
 * after a successful load, and changeView clears it. A scan runs from the permission check to
 * CaptureActivity, then through onActivityResult and QrCodeOperation to the presenter, and ends in
 * CheckedWebLoginCodeCallback.
 */
package com.brabetor.news.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.CheckedWebLoginCodeBean;
import com.brabetor.news.bean.QrCodeBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.MinePresenter;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.PermissionsChecker;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.AdvertisersActivity;
import com.brabetor.news.view.activity.AuthorActivity;
import com.brabetor.news.view.activity.AvatarActivity;
import com.brabetor.news.view.activity.ConcernActivity;
import com.brabetor.news.view.activity.InvitedActivity;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.MyBankCardsActivity;
import com.brabetor.news.view.activity.MyCollectionActivity;
import com.brabetor.news.view.activity.MyDraftActivity;
import com.brabetor.news.view.activity.MyReleaseActivity;
import com.brabetor.news.view.activity.RealNameActivity;
import com.brabetor.news.view.activity.SetPayPwdHomeActivity;
import com.brabetor.news.view.activity.SettingActivity;
import com.brabetor.news.view.activity.WalletActivity;
import com.brabetor.news.view.activity.WebLoginActivity;
import com.brabetor.news.view.viewinterface.MineInterface;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseMVPFragment<MineInterface,MinePresenter> implements
        MineInterface, View.OnClickListener {

    public static String TAG="MineFragment";

    private SimpleDraweeView mineAvatar;
    private TextView mineName;

    private UserDataBean userDataBean;
    private PermissionsChecker checker;
    /**
     * Last value passed to onHiddenChanged, forwarded to MainActivity.doLoadUserData. It starts
     * false, so an onResume that comes before any hide/show change reports the tab as shown.
     */
    private boolean hidden;

    @Override
    protected int setLayout() {
        // Raises the app-wide "user data changed" flag whenever the layout is requested.
        // LoadUserDataCallback clears the flag after a successful load and raises it again when
        // the server returns an error message.
        MyApp.setUserDataChanged(true);
        return R.layout.fragment_mine;
    }

    @Override
    protected int getFirstView() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        mineName=view.findViewById(R.id.mineName);
        mineAvatar=view.findViewById(R.id.mineAvatar);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The field must be stored before LoadUserData runs, because LoadUserData reads it to tell
        // MainActivity whether the tab is now hidden.
        this.hidden=hidden;

        LoadUserData();

        LogUtil.getInstance().doLog("打印显示",hidden+"   hidden");
    }
    @Override
    public void onResume() {
        super.onResume();
        LoadUserData();

        LogUtil.getInstance().doLog("打印显示",hidden+"   onResume");
    }
    /*
     * 获取用户信息
     * */
    private void LoadUserData(){
        // The cast assumes the host is MainActivity. getActivity() returns null while the fragment
        // is detached, and in that case the load request is simply dropped.
        MainActivity mainActivity=(MainActivity)getActivity();
        if(mainActivity!=null){
            mainActivity.doLoadUserData(hidden);
        }
    }

    @Override
    protected void setListener(View view) {
        mineName.setOnClickListener(this);
        mineAvatar.setOnClickListener(this);
        view.findViewById(R.id.mineScanning).setOnClickListener(this);//扫一扫
        view.findViewById(R.id.mineToCollection).setOnClickListener(this);//点击进入我的收藏
        view.findViewById(R.id.mineToRelease).setOnClickListener(this);//点击进入我的发布
        view.findViewById(R.id.mineToCollectionT).setOnClickListener(this);//点击进入我的收藏
        view.findViewById(R.id.mineToReleaseT).setOnClickListener(this);//点击进入我的发布
        view.findViewById(R.id.mineSetPayPwd).setOnClickListener(this);//点击进入支付密码设置界面
        view.findViewById(R.id.mineBankCard).setOnClickListener(this);//点击进入银行卡列表
        view.findViewById(R.id.mineConcern).setOnClickListener(this);//点击进入当前关注列表
        view.findViewById(R.id.mineFans).setOnClickListener(this);//点击进入粉丝关注列表
        view.findViewById(R.id.mineWallet).setOnClickListener(this);
        view.findViewById(R.id.mineDraft).setOnClickListener(this);
        view.findViewById(R.id.mineSetting).setOnClickListener(this);
        view.findViewById(R.id.mineInvited).setOnClickListener(this);//分享
        view.findViewById(R.id.mineVip).setOnClickListener(this);//广告主
        view.findViewById(R.id.mineInfoVerify).setOnClickListener(this);//申请实名
        view.findViewById(R.id.mineAuthor).setOnClickListener(this);//作者
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void onClick(View view) {
        // Most rows act only when MyApp.isIsLogin() is true. The name opens LoginActivity only
        // when the user is logged out. Settings and scanning skip the login check. Invite, pay
        // password and avatar depend on the cached userDataBean instead.
        switch (view.getId()){
            case R.id.mineName:
                /*
                 * 判断用户是否已经登录
                 * */
                if(!MyApp.isIsLogin()){
                    jumpActivity(LoginActivity.class);
                }
            break;
            case R.id.mineAvatar:
                toAvatar();
            break;
            case R.id.mineScanning:
                doScanning();
            break;
            case R.id.mineToCollection:
            case R.id.mineToCollectionT:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(MyCollectionActivity.class);
                }
            break;
            case R.id.mineToRelease:
            case R.id.mineToReleaseT:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(MyReleaseActivity.class);
                }
            break;
            case R.id.mineSetPayPwd:
                toPayPwdSetting();
            break;
            case R.id.mineBankCard:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(MyBankCardsActivity.class);
                }
            break;
            case R.id.mineWallet:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(WalletActivity.class);
                }
            break;
            case R.id.mineConcern:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    toConcernActivity(0);
                }
            break;
            case R.id.mineFans:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    toConcernActivity(1);
                }
            break;
            case R.id.mineDraft:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(MyDraftActivity.class);
                }
            break;
            case R.id.mineSetting:
                jumpActivity(SettingActivity.class);
            break;
            case R.id.mineInvited:
                toInvitedActivity();
            break;
            case R.id.mineVip:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(AdvertisersActivity.class);
                }
            break;
            case R.id.mineInfoVerify:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(RealNameActivity.class);
                }
            break;
            case R.id.mineAuthor:
                /*
                 * 判断用户是否已经登录
                 * */
                if(MyApp.isIsLogin()){
                    jumpActivity(AuthorActivity.class);
                }
            break;
        }
    }

    /*
     * 进入分享界面
     * */
    private void toInvitedActivity(){
        // userDataBean is only set by setView after a successful load. Until then, and after a
        // logout, this tap does nothing.
        if(userDataBean!=null){
            Map<String,Object> map=new HashMap<>();
            // Each value is prefixed with "" so every extra is a String, even when the getter
            // returns a number. A null field becomes the text "null".
            map.put("qrcode",""+userDataBean.getData().getQrcode());
            map.put("spread_count",""+userDataBean.getData().getSpread_count());
            map.put("spread_money",""+userDataBean.getData().getSpread_money());
            map.put("userId",""+userDataBean.getData().getId());
            jumpActivity(InvitedActivity.class,map);
        }
    }

    /*
     * 进入支付密码设置界面
     * */
    private void toPayPwdSetting(){
        if(userDataBean!=null){
            Map<String,Object> map=new HashMap<>();
            // Passes the pay_password field as the bean holds it, which may be null, under the key
            // "PatPwd".
            map.put("PatPwd",userDataBean.getData().getPay_password());
            jumpActivity(SetPayPwdHomeActivity.class,map);
        }
    }

    /*
     * 进入头像设置界面
     * */
    private void toAvatar(){
        if(userDataBean!=null){
            Map<String,Object> map=new HashMap<>();
            String head_pics=userDataBean.getData().getHead_pics();
            // A null or empty avatar path both become "", so AvatarActivity never receives null
            // under "UserAvatar".
            map.put("UserAvatar",head_pics==null||head_pics.isEmpty()?"":head_pics);
            jumpActivity(AvatarActivity.class,map);
        }
    }

    /*
     * 扫描二维码
     * */
    private void doScanning(){
        // A new checker is built on each tap, tied to the current host activity.
        checker=new PermissionsChecker(getActivity());
        // If any one of the three permissions is missing, all three are requested and the scanner
        // is not started on this tap. Starting the scanner needs another tap once the permissions
        // are granted.
        if(checker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)){
            checker.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            );
        }else{
            Intent intent=new Intent(getActivity(), CaptureActivity.class);
            // Request code 0. onActivityResult does not check requestCode, so any RESULT_OK result
            // delivered to this fragment is treated as a scan.
            startActivityForResult(intent,0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==Activity.RESULT_OK){
            // The scanner returns the decoded QR text under "result", and that text is expected to
            // be JSON for QrCodeBean.
            String result=data.getExtras().getString("result");
            // Invalid JSON and any exception thrown while handling the parsed bean all end in the
            // same qrcode_error toast. That includes a null bean, which Gson returns for null
            // input.
            try {
                QrCodeOperation(new Gson().fromJson(result,QrCodeBean.class));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.qrcode_error));
            }
        }
    }

    /*
     * 二维码解析
     * */
    private void QrCodeOperation(QrCodeBean bean){
        // Only codes whose identity field equals this fixed value are handled; any other code
        // shows qrcode_error. Among matching codes only type 1 (web login) does anything, and
        // other types are ignored without a message.
        if(bean.getIdentity().equals("f8757622f57b46bc47779ae5ec6da720")){
            switch (bean.getType()){
                case 1:
                    doCheckedWebLogin(bean);
                break;
            }
        }else{
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.qrcode_error));
        }
    }

    /*
     * 验证web端登录
     * */
    private void doCheckedWebLogin(QrCodeBean bean){
        // Checks the local login flag before calling the server. The user token and the code from
        // the QR payload go to the presenter, and the answer arrives in
        // CheckedWebLoginCodeCallback.
        if(!MyApp.isIsLogin()){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("token",MyApp.getUserToken());
        map.put("web_login_code",bean.getData().getCode());
        presenter.doCheckedWebLoginCode(map);
    }

    /*
     * 进入关注列表页
     * */
    private void toConcernActivity(int selectType){
        Map<String,Object> map=new HashMap<>();
        // selectType is stored as an Integer. onClick passes 0 for the concern row and 1 for the
        // fans row.
        map.put("selectType",selectType);
        jumpActivity(ConcernActivity.class,map);
    }

    /*
     * 恢复未登录时的界面
     * */
    public void changeView(){
        // Resets the avatar and name to the logged-out look and drops the cached userDataBean, so
        // the screens it feeds do not open with the previous user's data.
        userDataBean = null;
        mineAvatar.setImageResource(R.mipmap.mine_avatar);
        mineName.setText(resources.getString(R.string.login));
    }

    /*
     * 获取用户信息接口
     * */
    @Override
    public void LoadUserDataCallback(UserDataBean userDataBean) {
        // 1000 is the success code. On success the data is shown and cached locally, the changed
        // flag is cleared, and the bean is published through MyApp for other screens such as
        // ReleaseFragment.
        if(userDataBean.getCode()==1000){
            setView(userDataBean);
            MyApp.setUserDataChanged(false);
            MyApp.setUserDataBean(userDataBean);
        }else{
            // When the message is "签名不正确" (signature incorrect), the load is asked for again
            // through MainActivity with no toast. Nothing here counts how many times this repeats.
            if(userDataBean.getMessage().equals("签名不正确")){
                LoadUserData();
            }else{
                ToastUtil.getInstance().toastCenter(userDataBean.getMessage());
                MyApp.setUserDataChanged(true);
            }
        }
    }

    /*
     * 验证web端的登录状态回执
     * */
    @Override
    public void CheckedWebLoginCodeCallback(CheckedWebLoginCodeBean bean) {
        // On code 1000 the server's data.type picks the outcome. Type 1 opens WebLoginActivity
        // with the code the server returned, 3 shows qrcode_error3, and any other value shows
        // qrcode_error2. A signature message shows qrcode_error1, and any other failure shows the
        // server's message.
        if(bean.getCode()==1000){
            if(bean.getData().getType()==1){//二维码校验成功
                Map<String,Object>map=new HashMap<>();
                map.put("web_login_code",bean.getData().getCode());
                jumpActivity(WebLoginActivity.class,map);
            }else if(bean.getData().getType()==3){//二维码已经被使用
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.qrcode_error3));
            }else{//二维码无效
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.qrcode_error2));
            }
        }else if(bean.getMessage().equals("签名不正确")){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.qrcode_error1));
        }else{
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * Keeps the bean for the invite, pay-password and avatar shortcuts. The avatar is loaded as a
     * square thumbnail whose side is the dp_88 dimension converted to pixels.
     */
    public void setView(UserDataBean userDataBean){
        this.userDataBean=userDataBean;
        FrescoUtils.showThumb(mineAvatar, userDataBean.getData().getHead_pics(),
                DpPxUtil.getXmlDef(getContext(),R.dimen.dp_88),
                DpPxUtil.getXmlDef(getContext(),R.dimen.dp_88));
        mineName.setText(userDataBean.getData().getNickname());

        // The phone number in the login-info preferences is rewritten only when it differs. The
        // default is "", so the first successful load with a non-empty mobile number always writes
        // it.
        String savedPhone=SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO,"phone","");
        String phone=userDataBean.getData().getMobile();
        if(!phone.equals(savedPhone)){
            SharedPreferencesUtils.getInstance().putData(Constans.SP_NAME_LOGIN_INFO,"phone",phone);
        }
    }

    @Override
    protected MinePresenter initPresenter() {
        return new MinePresenter();
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable t) {
        // Network or presenter failures show the throwable's message as a centered toast.
        ToastUtil.getInstance().toastCenter(t.getMessage());
    }

    @Override
    protected void LjzData() {

    }
}
