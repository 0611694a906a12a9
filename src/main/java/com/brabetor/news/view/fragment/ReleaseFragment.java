/*
 * Runs the release tab, which has three entries for publishing an article, a video or an image
 * set. Each tap goes through doJump. doJump opens the matching send screen only when the user is
 * logged in and MyApp already holds loaded user data. When the data is missing it starts a load
 * through MainActivity instead. The background bitmap comes from outside through setReleaseBg,
 * which may be called before or after the view exists, so the bitmap is kept in a field and
 * applied in both places.
 */
package com.brabetor.news.view.fragment;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.prensenter.BasisPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.RealNameActivity;
import com.brabetor.news.view.activity.SendArticleActivity;
import com.brabetor.news.view.activity.SendImgActivity;
import com.brabetor.news.view.activity.SendVideoActivity;
import com.brabetor.news.view.viewinterface.BasisInterface;

public class ReleaseFragment extends BaseMVPFragment<BasisInterface, BasisPresenter> implements
        BasisInterface, View.OnClickListener {

    public static String TAG="ReleaseFragment";

    private TextView releaseTime;
    private ImageView releaseBg;
    private TextView releaseQuotes;
    private LinearLayout releaseTo1;
    private LinearLayout releaseTo2;
    private LinearLayout releaseTo3;
    /**
     * Holds the last bitmap given to setReleaseBg so initView can apply it when the view is built
     * later.
     */
    private Bitmap bitmap;

    @Override
    protected int setLayout() {
        return R.layout.fragment_release;
    }

    @Override
    protected int getFirstView() {
        return R.id.releaseTitle;
    }

    @Override
    protected void initView(View view) {
        releaseBg=view.findViewById(R.id.releaseBg);
        // The bitmap is still null if setReleaseBg has not been called yet, in which case the
        // ImageView is left without a bitmap until setReleaseBg supplies one.
        releaseBg.setImageBitmap(bitmap);
        releaseTime=view.findViewById(R.id.releaseTime);
        releaseQuotes=view.findViewById(R.id.releaseQuotes);
        releaseTo1=view.findViewById(R.id.releaseTo1);
        releaseTo2=view.findViewById(R.id.releaseTo2);
        releaseTo3=view.findViewById(R.id.releaseTo3);
    }

    @Override
    protected void setListener(View view) {
        releaseTo1.setOnClickListener(this);//发布文章
        releaseTo2.setOnClickListener(this);//发布视频
        releaseTo3.setOnClickListener(this);//发布图集
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.releaseTo1:
                doJump(SendArticleActivity.class);
            break;
            case R.id.releaseTo2:
                doJump(SendVideoActivity.class);
            break;
            case R.id.releaseTo3:
                doJump(SendImgActivity.class);
            break;
        }
    }

    private void doJump(Class aClass){
        if(MyApp.isIsLogin()){
            //已经登录
            UserDataBean userDataBean = MyApp.getUserDataBean();
            // When logged in but the user bean or its data is missing, this only asks MainActivity
            // to load it (passing false for hidden) and does not navigate. The user has to tap
            // again once the load has filled MyApp.
            if(userDataBean==null||userDataBean.getData()==null){
                //尚未读取用户数据，重新加载
                MainActivity mainActivity=(MainActivity)getActivity();
                if(mainActivity!=null){
                    mainActivity.doLoadUserData(false);
                }
            }else{
                //已经读取过用户数据
                jumpActivity(aClass);
            }
        }else{
            // When not logged in, a login-expired toast is shown before LoginActivity opens,
            // whichever of the three entries was tapped.
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            jumpActivity(LoginActivity.class);
        }
    }

    /**
     * Shows a centered, dimmed tip dialog that can be cancelled by touching outside. The confirm
     * button opens RealNameActivity only when logged in. The cancel button dismisses the dialog.
     */
    private void showRealNameTips(){
        BaseDialog baseDialog=new BaseDialog(getContext());
        baseDialog.contentView(R.layout.dialog_realname_tips)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        baseDialog.findViewById(R.id.dialogTrue).setOnClickListener((view)->{
            //点击确定跳转
            if(MyApp.isIsLogin()){
                jumpActivity(RealNameActivity.class);
            }
        });
        baseDialog.findViewById(R.id.dialogFalse).setOnClickListener((view)->{
            //点击取消
            baseDialog.dismiss();
        });
    }

    @Override
    protected BasisPresenter initPresenter() {
        return new BasisPresenter();
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable t) {

    }

    @Override
    protected void LjzData() {

    }

    /**
     * The blurred snapshot is kept until the view exists, since the first tap on the tab comes before it.
     */
    public void setReleaseBg(Bitmap bitmap){
        this.bitmap = bitmap;
        // releaseBg is null until initView runs, so here the bitmap is only stored and initView
        // applies it later.
        if (releaseBg != null) {
            releaseBg.setImageBitmap(bitmap);
        }
    }
}
