/*
 * Gives activities a presenter bound to them as the view V and one reusable loading dialog. The
 * presenter is detached in onDestroy after the base teardown. The dialog is built on its first
 * show and discarded on hide, so the next show builds a fresh one.
 */
package com.brabetor.news.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brabetor.news.R;

/**
 * BaseActivity with a presenter. The presenter is created and attached before super.onCreate,
 * because BaseActivity.onCreate already runs initData.
 */
public abstract class BaseMVPActivity<V, P extends BaseMVPPresenter<V>> extends BaseActivity {

    protected P presenter;
    private BaseDialog loadingDialog;

    protected abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = initPresenter();
        // Because V is erased, this cast checks nothing here; if the activity does not implement
        // V, the ClassCastException appears later, where the presenter calls a view method.
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void showLodingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(this);
            loadingDialog.contentView(R.layout.dialog_loading)
                    .layoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT))
                    .dimAmount(0.0f)
                    .gravity(Gravity.CENTER)
                    .animType(BaseDialog.AnimInType.CENTER)
                    .canceledOnTouchOutside(false)
                    .setCelable(true);
        }
        loadingDialog.show();
    }

    public void hindLodingDialog() {
        if (loadingDialog != null) {
            try {
                // A failing dismiss is printed and swallowed so that the field below is still
                // cleared.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }
}
