/*
 * Base class for activities that fixes the startup order. onCreate registers the activity with
 * ExitAllActivityUtil, sets the layout from setView and runs initView. It then applies the
 * immersive title bar from getFrstView, shows a toast when there is no network, and runs initData
 * and then setListener. onDestroy removes the activity from the same registry. Permissions are
 * checked on each onStart, but only after a subclass has called initPermissions. getResources
 * resets the configuration to defaults on every call.
 */
package com.brabetor.news.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.R;
import com.brabetor.news.util.ExitAllActivityUtil;
import com.brabetor.news.util.PermissionsChecker;
import com.brabetor.news.util.ToastUtil;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept from onCreate so subclass hooks can read restored state.
     */
    public Bundle savedInstanceState ;
    public Resources resources ;
    protected abstract int setView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Read before any subclass hook runs, so initView, the no-network toast and later steps
        // can all use it.
        resources = getResources();
        // 获取Activity实例，放到集合中
        ExitAllActivityUtil.getInstance().add(this);

        // 加载布局
        setContentView(setView());
        // 初始化控件
        initView();
        // 更换标题并设置沉浸式状态栏
        ChangeTitle();
        // 判断当前是否有网络
        if (!isConnNet()){
            ToastUtil.getInstance().toastCenter2(resources.getString(R.string.no_network));
        }
        // 获取数据
        initData();
        // 设置监听器
        setListener();
    }

    /**
     * 获得布局中第一个View然后结合ImmersionBar设置标题
     */
    public void ChangeTitle(){
        int frstView = getFrstView();
        // A value of -1 from getFrstView means the layout has no title view, so the immersive bar
        // setup is skipped.
        if (frstView != -1) {
            // 更换标题并设置沉浸式状态栏
            ImmersionBar.with(BaseActivity.this)
                    .titleBar(frstView)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    /**
     *  获得布局中第一个View的id
     * @return  View的id
     */
    protected abstract int getFrstView();

    /**
     *  判断是否有网络
     * @return  有网络true，无网络false
     */
    public boolean isConnNet(){
        // 获取链接管理器
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // 获取网络信息
        NetworkInfo info = manager.getActiveNetworkInfo();
        // 返回 可用 和 不可用 状态
        return (info != null) && info.isAvailable() ;
    }


    /**
     *  跳转Activity
     * @param toActivity    要跳转的Activity
     * @param isFinish      是否销毁当前Activity
     */
    public void jumpActivity(Class toActivity,boolean isFinish){
        startActivity(new Intent(this , toActivity));
        if (isFinish){
            finish();
        }
    }

    /**
     *  跳转Activity
     * @param toActivity    要跳转的Activity
     * @param isFinish      是否销毁当前Activity
     * @param params        传到下一个Activity的参数
     */
    public void jumpActivity(Class toActivity,boolean isFinish, Map<String,Object> params){
        Intent intent = new Intent(this, toActivity);
        // Only Integer, Boolean and Float values get typed extras, and a Float is stored as a
        // double, so the receiver must read it with getDoubleExtra; every other value is cast to
        // String.
        for (Map.Entry<String,Object> entry : params.entrySet()){
            String key = entry.getKey() ;
            if (entry.getValue() instanceof Integer){
                intent.putExtra(key,(int) entry.getValue());
            }else if (entry.getValue() instanceof Boolean){
                intent.putExtra(key,(boolean) entry.getValue());
            }else if (entry.getValue() instanceof Float){
                intent.putExtra(key,((Float) entry.getValue()).doubleValue());
            }else {
                intent.putExtra(key,(String) entry.getValue());
            }
        }
        startActivity(intent);
        if (isFinish){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除Activity实例
        ExitAllActivityUtil.getInstance().remover(this);
    }

    /**
     * Stays null unless initPermissions is called, so onStart checks nothing for activities that
     * never call it.
     */
    private PermissionsChecker checker;         // 权限检测器

    /**
     *  初始化权限
     */
    public void initPermissions(){
        checker = new PermissionsChecker(this);
    }

    /**
     *  获取权限检测器
     * @return  checker
     */
    public PermissionsChecker getChecker(){
        return checker;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 检查所需权限
        if (checker != null){
            // Runs on every start, so returning from another screen checks again.
            checker.checkPermissions(PermissionsChecker.PERMISSIONS);
        }
    }

    // 跳转到权限设置界面
    private static final String PACKAGE_URL_SCHEME = "package:";
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Below API 23, permissions are granted at install time, so there are no runtime results
        // to handle.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return;
        }

        // Ignores results for requests other than the checker's own.
        if (requestCode != PermissionsChecker.PERMISSION_REQUEST_CODE) {
            return;
        }

        // Stops at the first denied permission; the results after it are not looked at.
        for (int i = 0, size = permissions.length; i < size; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(permission)) {

                } else {
                    // 权限被拒绝
                    try {
                        // When the system still offers the rationale, the full permission set is
                        // requested again.
                        checker.checkPermissions(PermissionsChecker.PERMISSIONS);
                    } catch (Exception e) {

                    }
                }
                return;
            }
        }
    }
    private void doPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * 防止app启动，系统文字大小发生变化
     * @return
     */
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults before returning, so system font scale
        // and similar settings do not apply to this activity.
        Resources resources = super.getResources();
        Configuration configuration =new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return  resources;
    }
}
