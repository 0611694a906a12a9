/*
 * Base class for fragments built on ImmersionFragment. onCreateView inflates the layout from
 * getContent without attaching it. It then runs initView, initData and initListener on the new
 * view, in that order. initImmersionBar applies the immersive title bar to the view id from
 * getFirstView unless that id is -1. The jumpActivity and isConnNet helpers go through the host
 * activity, which must be attached.
 */
package com.brabetor.news.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;

import java.util.Map;
import java.util.Objects;

public abstract class BaseFragment extends ImmersionFragment {

    public Resources resources ;   // 资源

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(getContent(), container, false);
        // 初始化控件
        initView(view);
        // 初始获取数据
        initData(view);
        //设置监听器
        initListener(view);
        // 获取资源实例
        resources = getResources();
        // resources is set only after initView, initData and initListener have run, so on first
        // creation those hooks see it as null and must call getResources themselves.
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     *  设置加载的布局文件
     * @return  加载的布局文件的id
     */
    public abstract int getContent() ;

    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 初始加载数据，加载顺序：先调用getContent()方法，再调用initView(),然后执行 initData()和initListener()
     */
    public abstract void initData(View view);

    /***
     * 初始化监听事件
     */
    protected abstract void initListener(View view);

    /**
     *  跳转Activity
     * @param toActivity 需要跳转的Activity
     */
    public void jumpActivity(Class toActivity) {
        // requireNonNull throws if the fragment is not attached, instead of passing a null context
        // to the Intent.
        Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), toActivity));
    }

    /**
     *  跳转Activity
     * @param toActivity    需要跳转的Activity
     * @param params        传到下一个Activity的参数
     */
    public void jumpActivity(Class toActivity, Map<String,Object> params){
        Intent intent = new Intent(getActivity(), toActivity);
        // Same conversion as in BaseActivity: Integer and Boolean as they are, Float as a double,
        // and everything else cast to String.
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
        // Starts through the fragment, while the one-argument overload starts through the
        // activity.
        startActivity(intent);
    }

    /**
     *  判断是否有网络
     * @return  有网络true，无网络false
     */
    public boolean isConnNet(){
        // 获取链接管理器
        ConnectivityManager manager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络信息
        NetworkInfo info = manager.getActiveNetworkInfo();
        // 返回 可用 和 不可用 状态
        return (info != null) && info.isAvailable() ;
    }

    @Override
    public void initImmersionBar() {
        int firstView = getFirstView();
        // A value of -1 skips the title bar setup for layouts that have no title view.
        if (firstView != -1){
            ImmersionBar.with(this).titleBar(firstView).statusBarDarkFont(false).init();
        }
    }

    /**
     *  获取第一个View的ID
     * @return  View的id或-1
     */
    protected abstract int getFirstView();
}
