package com.brabetor.news.base;

import android.content.Intent;
import android.content.res.Resources;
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

/**
 * Fragment with a presenter. The presenter and resources are set before the hooks run, in the
 * order setLayout, initView, initData, setListener. LjzData runs once per view, the first time the
 * page is visible: at view creation when the user-visible hint is already true (fragments shown by
 * MainActivity), otherwise when a pager later sets the hint to true.
 */
public abstract class BaseMVPFragment<V, P extends BaseMVPPresenter<V>> extends ImmersionFragment {

    protected P presenter;
    public Resources resources;
    private boolean lazyLoaded;

    protected abstract int setLayout();

    protected abstract int getFirstView();

    protected abstract void initView(View view);

    protected abstract void initData(View view);

    protected abstract void setListener(View view);

    protected abstract void LjzData();

    protected abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = initPresenter();
            presenter.attachView((V) this);
        }
        resources = getResources();
        View view = inflater.inflate(setLayout(), container, false);
        initView(view);
        initData(view);
        setListener(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            LjzData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void initImmersionBar() {
        // 0 and -1 both mean there is no title view.
        int firstView = getFirstView();
        if (firstView != 0 && firstView != -1) {
            ImmersionBar.with(this).titleBar(firstView).statusBarDarkFont(false).init();
        }
    }

    /**
     *  跳转Activity
     * @param toActivity 需要跳转的Activity
     */
    public void jumpActivity(Class toActivity) {
        Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), toActivity));
    }

    /**
     *  跳转Activity; values are put as in BaseFragment (Float as double, others must be String).
     * @param toActivity    需要跳转的Activity
     * @param params        传到下一个Activity的参数
     */
    public void jumpActivity(Class toActivity, Map<String, Object> params) {
        Intent intent = new Intent(getActivity(), toActivity);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() instanceof Integer) {
                intent.putExtra(key, (int) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                intent.putExtra(key, (boolean) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                intent.putExtra(key, ((Float) entry.getValue()).doubleValue());
            } else {
                intent.putExtra(key, (String) entry.getValue());
            }
        }
        startActivity(intent);
    }
}
