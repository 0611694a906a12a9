/*
 * Hosts the app's main screen, which swaps five tab fragments inside one frame by showing one and
 * hiding the rest. It also runs a background service for the activity's lifetime and refreshes the
 * login state from shared preferences on each resume. Fragments start a report by calling a public
 * doReport overload. That loads the reason list, shows it in a dialog and sends the chosen reason
 * through the presenter. Presenter results come back through the MainInterface callbacks, which
 * show the outcome, resend the request for one specific server message, or update the cached user
 * data.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvReportAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FindBean;
import com.brabetor.news.bean.FocusBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.bean.SuggesBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.MainPresenter;
import com.brabetor.news.service.RedEnvelopesService;
import com.brabetor.news.util.FastBlurUtil;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.fragment.FindFragment;
import com.brabetor.news.view.fragment.HomeFragment;
import com.brabetor.news.view.fragment.MessageFragment;
import com.brabetor.news.view.fragment.MineFragment;
import com.brabetor.news.view.fragment.ReleaseFragment;
import com.brabetor.news.view.viewinterface.MainInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseMVPActivity<MainInterface, MainPresenter> implements MainInterface, View.OnClickListener {
    private TextView jumpTest;
    private ImageView mainRelease;
    private RadioButton mainSelected1;
    private RadioButton mainSelected2;
    private RadioButton mainSelected3;
    private RadioButton mainSelected4;
    private FrameLayout mainFrame;
    /**
     * True while the release fragment is the one on screen, so the blurred background is captured
     * only when that tab is entered from another tab.
     */
    private boolean isRelease = false;
    private HomeFragment homeFragment;
    private FindFragment findFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;
    private ReleaseFragment releaseFragment;
    /**
     * Fragments added to mainFrame, in the order they were added; showFragment hides every entry
     * except its target.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Counts resumes so that only the first onResume triggers a user data load.
     */
    private int firstIn = 0;
    /**
     * Reason id last sent, kept so ReportCallback can resend the same report.
     */
    private int reportId;
    /**
     * Position of the reported item in its list; reset to -1 after a successful report, and
     * removal is skipped while it is -1.
     */
    private int index;
    /**
     * Source list of the reported item: 1 and 2 are removed through homeFragment, 3 through
     * findFragment, and it is reset to 0 after success.
     */
    private int isFrom;
    private Intent serviceIntent;
    /**
     * Label of the reason picked in the dialog, compared with the block text in ReportCallback.
     */
    private String selectTx;
    private FindBean.DataBeanXX.DataBeanX findDataBean;
    private FocusBean.DataBeanX.DataBean focusDataBean;
    private SuggesBean.DataBeanXX.DataBeanX suggesDataBean;


    @Override
    protected int setView() {
        return R.layout.activity_main;
    }

    @Override
    protected int getFrstView() {
        return 0;
    }

    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void initView() {
        mainRelease = findViewById(R.id.mainRelease);
        mainSelected1 = findViewById(R.id.mainSelected1);
        mainSelected2 = findViewById(R.id.mainSelected2);
        mainSelected3 = findViewById(R.id.mainSelected3);
        mainSelected4 = findViewById(R.id.mainSelected4);
        mainFrame = findViewById(R.id.mainFrame);
        jumpTest = findViewById(R.id.jumpTest);
    }

    @Override
    protected void initData() {
        // After recreation the fragment manager restores the fragments saved under their TAG keys,
        // and only non-null ones are listed. Tabs never opened stay null and are created on first
        // tap in onClick.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, HomeFragment.TAG);
            findFragment = (FindFragment) getSupportFragmentManager().getFragment(savedInstanceState, FindFragment.TAG);
            messageFragment = (MessageFragment) getSupportFragmentManager().getFragment(savedInstanceState, MessageFragment.TAG);
            mineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, MineFragment.TAG);
            releaseFragment = (ReleaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, ReleaseFragment.TAG);
            addToList(homeFragment);
            addToList(findFragment);
            addToList(messageFragment);
            addToList(mineFragment);
            addToList(releaseFragment);
        } else {
            // On a fresh start only the home fragment is added and shown.
            initFragment();
        }
        // Stopped in onDestroy, so the service runs as long as this activity.
        serviceIntent = new Intent(this, RedEnvelopesService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a login finished in another activity is picked up on
        // return. Login counts only when both token and phone are non-empty.
        String token = SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "UserToken", "");
        String phone = SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "phone", "");
        MyApp.setUserToken(token);
        MyApp.setUserPhone(phone);
        boolean isLogin = token != null && !token.isEmpty() && phone != null && !phone.isEmpty();
        MyApp.setIsLogin(isLogin);
        // Later loads come from other callers of the public doLoadUserData.
        if (firstIn == 0) {
            doLoadUserData(false);
            firstIn++;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only fragments created so far are saved, each under the same TAG that initData uses to
        // restore it.
        if (homeFragment != null) {
            getSupportFragmentManager().putFragment(outState, HomeFragment.TAG, homeFragment);
        }
        if (findFragment != null) {
            getSupportFragmentManager().putFragment(outState, FindFragment.TAG, findFragment);
        }
        if (messageFragment != null) {
            getSupportFragmentManager().putFragment(outState, MessageFragment.TAG, messageFragment);
        }
        if (mineFragment != null) {
            getSupportFragmentManager().putFragment(outState, MineFragment.TAG, mineFragment);
        }
        if (releaseFragment != null) {
            getSupportFragmentManager().putFragment(outState, ReleaseFragment.TAG, releaseFragment);
        }
        super.onSaveInstanceState(outState);
    }

    private void initFragment() {
        homeFragment = new HomeFragment();
        addFragment(homeFragment);
        showFragment(homeFragment);
    }

    private void addFragment(Fragment fragment) {
        // The isAdded guard keeps a fragment from being added to the frame twice or listed twice.
        if (!fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.mainFrame, fragment)
                    .commit();
            fragmentList.add(fragment);
        }
    }

    private void showFragment(Fragment fragment) {
        // Each other fragment is hidden in its own transaction and the target is then shown,
        // leaving one visible fragment.
        for (Fragment frag : fragmentList) {
            if (frag != fragment) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(frag)
                        .commit();
            }
        }
        getSupportFragmentManager()
                .beginTransaction()
                .show(fragment)
                .commit();
    }

    /**
     * Skips tabs that had no saved fragment to restore.
     */
    private void addToList(Fragment fragment) {
        if (fragment != null) {
            fragmentList.add(fragment);
        }
    }

    @Override
    protected void setListener() {
        mainSelected1.setOnClickListener(this);
        mainSelected2.setOnClickListener(this);
        mainSelected3.setOnClickListener(this);
        mainSelected4.setOnClickListener(this);
        mainRelease.setOnClickListener(this);
        jumpTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Each tab fragment is created on its first tap and reused on later taps.
            case R.id.mainSelected1:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                switchFragment(homeFragment);
                break;
            case R.id.mainSelected2:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                }
                switchFragment(findFragment);
                break;
            case R.id.mainSelected3:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                switchFragment(messageFragment);
                break;
            case R.id.mainSelected4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);
                break;
            case R.id.mainRelease:
                if (releaseFragment == null) {
                    releaseFragment = new ReleaseFragment();
                }
                switchFragment(releaseFragment);
                break;
            case R.id.jumpTest:
                jumpActivity(WebLoginActivity.class, false);
                break;
        }
    }

    private void switchFragment(Fragment fragment) {
        addFragment(fragment);
        showFragment(fragment);

        // Re-tapping the release tab while it is shown skips the capture because isRelease is
        // already true. The frame's snapshot is blurred with radius 10 and handed to the release
        // fragment.
        if (fragment.equals(releaseFragment) && !isRelease) {
            Bitmap resultBitmap = FastBlurUtil.startBlurBackground(getBitmapFromView(mainFrame), 10);
            releaseFragment.setReleaseBg(resultBitmap);
        }
        isRelease = fragment.equals(releaseFragment);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0, the
     * first press always shows the hint.
     */
    long time = 0;

    /**
     * Draws the view into an RGB_565 bitmap of the view's current size, painting its background,
     * or white when it has none, before the view itself. A zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        // Lays the view out again at its current bounds before drawing.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public void onBackPressed() {
        long now = new Date().getTime();
        // Example: a press at 10000 shows the hint and stores 10000. A second press at 12500 is
        // within 3000 ms and exits, while one at 13500 shows the hint again.
        if (now - time > 3000) {
            time = now;  //存在成员变量里
            ToastUtil.getInstance().shortToast(getResources().getString(R.string.tips_out));
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceIntent is null only if initData never ran.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }


    /**
     * Each overload records which list and position the item came from, so the item can be removed
     * after a successful block, and clears the other lists' items, so a report left unfinished
     * does not take over. The reason list is then loaded and shown as a dialog.
     */
    public void doReport(int isFrom, SuggesBean.DataBeanXX.DataBeanX dataBean, int index) {
        suggesDataBean = dataBean;
        focusDataBean = null;
        findDataBean = null;
        this.isFrom = isFrom;
        this.index = index;
        LoadReport();
    }

    public void doReport(int isFrom, FocusBean.DataBeanX.DataBean dataBean, int index) {
        focusDataBean = dataBean;
        suggesDataBean = null;
        findDataBean = null;
        this.isFrom = isFrom;
        this.index = index;
        LoadReport();
    }

    public void doReport(int isFrom, FindBean.DataBeanXX.DataBeanX dataBean, int index) {
        findDataBean = dataBean;
        suggesDataBean = null;
        focusDataBean = null;
        this.isFrom = isFrom;
        this.index = index;
        LoadReport();
    }

    /**
     * Requests the reason list with the current token; the result arrives in LoadReportCallback.
     */
    private void LoadReport() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        presenter.doLoadReport(map);
    }

    @Override
    public void LoadReportCallback(ReportListBean bean) {
        // Code 1000 means success. One specific server message makes the same request go out
        // again, and any other message is shown as a toast.
        if (bean.getCode() == 1000) {
            showReportDialog(bean);
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                LoadReport();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void ReportCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.report_t));
            // An item is removed only when the chosen reason is the block label and the index is
            // valid. Sources 1 and 2 are handled by the home fragment and source 3 by the find
            // fragment.
            if (selectTx.equals("屏蔽") && (isFrom == 1 || isFrom == 2) && index != -1) {
                if (homeFragment != null) {
                    homeFragment.removeItem(isFrom, index);
                }
            } else if (selectTx.equals("屏蔽") && isFrom == 3 && index != -1) {
                findFragment.removeItem(index);
            }
            // Clears the report state so the next report starts empty.
            isFrom = 0;
            index = -1;
            findDataBean = null;
            focusDataBean = null;
            suggesDataBean = null;
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                // Resends with the saved reason id. The item fields are still set because they are
                // cleared only on success.
                Report(reportId);
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void LoadUserDataCallback(UserDataBean bean) {
        // On success the data goes to the mine fragment if it exists and is cached in MyApp. It is
        // marked unchanged, so doLoadUserData skips fetching until the flag is set again.
        if (bean.getCode() == 1000) {
            if (mineFragment != null) {
                mineFragment.setView(bean);
            }
            MyApp.setUserDataChanged(false);
            MyApp.setUserDataBean(bean);
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                doLoadUserData(false);
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
                // Marks the data changed so the next doLoadUserData call fetches again.
                MyApp.setUserDataChanged(true);
            }
        }
    }

    @Override
    public void Error(Throwable e) {
        // Shows the throwable's message as a toast.
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {

    }


    /**
     * Shows the reasons in a two-column grid. Confirm reads the selected label and id from the
     * adapter, sends the report and dismisses. Cancel only dismisses.
     */
    private void showReportDialog(ReportListBean bean) {
        BaseDialog dialog = new BaseDialog(MainActivity.this);
        dialog.contentView(R.layout.dialog_repost)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.5f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        RecyclerView rcv = dialog.findViewById(R.id.dialogRv);
        rcv.setLayoutManager(new GridLayoutManager(this, 2));
        List<ReportListBean.DataBean> data = bean.getData();
        RvReportAdapter adapter = new RvReportAdapter(this, data);
        rcv.setAdapter(adapter);
        dialog.findViewById(R.id.dialogBtn).setOnClickListener(view -> {
            selectTx = adapter.getSelectTx();
            Report(adapter.getSelect());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.dialogCancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Returns early, after opening the login screen, when the user is not logged in. It also
     * returns silently when no item is set.
     */
    private void Report(int select) {
        if (toLogin()) {
            return;
        }
        reportId = select;
        String id = getArticleId();
        if (id == null) {
            return;
        }
        Map map = new HashMap();
        map.put("token", MyApp.getUserToken());
        // report_type is always "1", and report_type_id is the reason id sent as a string.
        map.put("report_type", "1");
        map.put("report_article_id", id);
        map.put("report_type_id", "" + reportId);
        presenter.doReport(map);
    }

    /**
     * Returns the id of whichever item field is set, converted to a string, or null when none is
     * set.
     */
    private String getArticleId() {
        // Each doReport overload sets its own field and clears the other two, so at most one is
        // set.
        if (findDataBean != null) {
            return "" + findDataBean.getId();
        } else if (focusDataBean != null) {
            return "" + focusDataBean.getId();
        } else if (suggesDataBean != null) {
            return "" + suggesDataBean.getId();
        } else {
            return null;
        }
    }

    /**
     * Returns true after opening the login screen, so callers stop their own work.
     */
    private boolean toLogin() {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            jumpActivity(LoginActivity.class, false);
            return true;
        }
        return false;
    }

    /**
     * Passing true returns at once. When logged out, it clears the stored token and phone and
     * resets MyApp, then flags the data changed and resets the mine fragment view. When logged in,
     * it fetches only while the changed flag is set.
     */
    public void doLoadUserData(boolean isUpData) {
        if (isUpData) {
            return;
        }
        boolean isLogin = MyApp.isIsLogin();
        if (!isLogin) {
            Map<String, Object> map = new HashMap<>();
            map.put("UserToken", "");
            map.put("phone", "");
            SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, map);
            MyApp.setIsLogin(false);
            MyApp.setUserPhone("");
            MyApp.setUserToken("");
            MyApp.setUserDataChanged(true);
            if (mineFragment != null) {
                mineFragment.changeView();
            }
        } else {
            if (!MyApp.isUserDataChanged()) {
                return;
            }
            String token = MyApp.getUserToken();
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            presenter.doLoadUserData(map);
        }
    }
}
