/*
 * Shows one article, either as an HTML page or as a video, together with its comments, and lets
 * the user like, collect, follow, report, comment, reply and share. Each action builds a parameter
 * map and hands it to the presenter, and the matching DetailInterface callback updates the screen.
 * The detail is requested on every resume. When it arrives, setData loads the page, and for a web
 * article the page-finished event then requests the comments; for a video, setData requests them
 * itself. Shared fields such as the paging counters, dataBean, index, report_type and fabulousType
 * carry state from a user action to the callback that answers it. Like, collect and share do
 * nothing until a detail has been stored in bean.
 */
package com.brabetor.news.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvDetailsAdapter;
import com.brabetor.news.adapter.RvDetailsMessageAdapter;
import com.brabetor.news.adapter.RvReportAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.Comments1Bean;
import com.brabetor.news.bean.Comments2Bean;
import com.brabetor.news.bean.DetailBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.DetailPresenter;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.ImgUtils;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.TimeUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.myview.AutoWebView;
import com.brabetor.news.view.viewinterface.DetailInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the view that DetailPresenter reports to, and also as the object the page's script
 * reaches through the "android" bridge.
 */
public class DetailsActivity extends BaseMVPActivity<DetailInterface, DetailPresenter> implements DetailInterface {

    private TextView detailsReturn;
    private RelativeLayout detailsTitle;
    private TextView detailsName;
    private TextView detailsForm;
    private TextView detailsTime;
    private TextView detailsCount2;
    private TextView detailsInput;
    private TextView detailsFocus;
    private TextView detailsCount;
    private JZVideoPlayerStandard detailsVideo;
    private AutoWebView detailsWeb;
    private RecyclerView detailsRv;
    private ImageView detailsBtn1;
    private ImageView detailsBtn2;
    private ImageView detailsBtn3;
    private ImageView detailsBtn4;
    private View detailsReport;
    private RelativeLayout detailsGetY;
    private NestedScrollView detailsScroll;
    private SimpleDraweeView detailsAvatar;
    private SmartRefreshLayout detailsRefresh;
    /**
     * One-based page of top-level comments. It is reset to 1 on refresh and after a new comment is
     * posted, raised by load-more, and lowered again by Error when a load-more fails.
     */
    private int pageNo = 1;
    /**
     * Page size sent as "take" for both the top-level comment list and the reply list.
     */
    private final int pageSize = 10;
    private RvDetailsAdapter rvDetailsAdapter;
    /**
     * Latest successful detail, null until LoadDataCallback stores one. Its like and collection
     * flags are flipped locally as soon as the user taps, before the server answers, so the next
     * tap sends the opposite request.
     */
    private DetailBean bean;
    /**
     * Taken from the launching intent. The handler reads it once after the content is ready and
     * opens the share sheet.
     */
    private boolean IsShare;
    /**
     * Taken from the launching intent. The handler reads it once and scrolls down to the comment
     * section.
     */
    private boolean isToComments;
    /**
     * Bottom sheet listing the replies to one comment. It and rvDetailsMessageAdapter are non-null
     * only while the sheet is open, because its dismiss listener clears both. That pair decides
     * whether showMessageDialog builds a new sheet or only feeds a new page into the existing one.
     */
    BaseDialog messageDialog;
    private SmartRefreshLayout dialogRefresh;
    private RvDetailsMessageAdapter rvDetailsMessageAdapter;
    /**
     * Target of the next report: 1 for the article and 2 for a comment. It is set before
     * LoadReport and read later by Report and ReportCallback.
     */
    private int report_type = 1;
    /**
     * Same object that setData receives; doShare reads the article id from it.
     */
    private DetailBean detailBean;
    private String selectTx;
    /**
     * Reason id of the last report sent, kept so ReportCallback can send the report again after a
     * signature-error reply.
     */
    private int reportId;
    /**
     * Top-level comment last acted on in the list. Comment likes flip its flag, the reply sheet
     * header shows its author, time and text, and the like callbacks change its count.
     */
    private Comments1Bean.DataBeanX.DataBean dataBean;
    /**
     * typeIndex of the last like request. FabulousCallback and CancelFabulousCallback change a
     * visible count only when it is 2, meaning a top-level comment.
     */
    private int fabulousType;
    /**
     * Article id from the intent. -1 means the extra was missing, and initData then closes the
     * screen.
     */
    private int id;
    /**
     * Comment whose replies were last requested. Paging inside the reply sheet, the sheet's reply
     * input and CommentsCallback all reuse it.
     */
    private int commentsId;
    /**
     * Adapter position of dataBean. It is used to redraw that row after a like and to remove it
     * after a comment report.
     */
    private int index;
    private int btnType;
    /**
     * Reply last liked inside the reply sheet. Its flag picks between the like and cancel requests
     * when fabulous runs with typeIndex -1.
     */
    private Comments2Bean.DataBeanX.DataBean messageDetailsBean;
    /**
     * Runs the one-time share or scroll. It is posted as a delayed message, one second after the
     * page finishes or the video is set up, so the content has been laid out before the scroll
     * distance is measured. When both flags are set, sharing wins and no scroll happens.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (IsShare) {
                showShareDialog();
            } else if (isToComments){
                // smoothScrollBy moves relative to the current position, by the top of detailsGetY
                // plus its height, over two seconds. For example, with detailsGetY at y = 900 and
                // 60 px tall, the view scrolls 960 px down.
                detailsScroll.smoothScrollBy(0, (int) detailsGetY.getY() + detailsGetY.getHeight(), 2000);
            }
            // Done once per opening: the reload on each resume or refresh neither shares nor
            // scrolls again.
            IsShare = false;
            isToComments = false;
            return false;
        }
    });
    /**
     * Head of the page that wraps the article body. setData joins htmlH, the content and htmlF
     * into one string. The style fixes every element at 45px text with 50px line height, and
     * stretches images to the page width; the text zoom chosen in setWebSetting then scales all of
     * it.
     */
    String htmlH = "<!DOCTYPE HTML>" +
            "<html>" +
            "<head>" +
            "<title></title>" +
            "<style>" +
            "*{" +
            "font-size:45px;" +
            "line-height:50px;" +
            "}" +
            "img{" +
            "width:100%;" +
            "height:100%;" +
            "}" +
            "</style>" +
            "</head>" +
            "<body>";

    /**
     * Closes the body and html elements opened by htmlH.
     */
    String htmlF = "</body>" +
            "</html>";

    /**
     * Gives the base activity the id of the title bar view.
     */
    @Override
    protected int getFrstView() {
        return R.id.detailsTitle;
    }

    @Override
    protected DetailPresenter initPresenter() {
        return new DetailPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.activity_details;
    }

    /**
     * Binds the views and styles the player controls. setWebSetting comes last because it needs
     * detailsWeb already bound.
     */
    @Override
    protected void initView() {
        detailsReturn = findViewById(R.id.detailsReturn);
        detailsTitle = findViewById(R.id.detailsTitle);
        detailsName = findViewById(R.id.detailsName);
        detailsAvatar = findViewById(R.id.detailsAvatar);
        detailsForm = findViewById(R.id.detailsForm);
        detailsTime = findViewById(R.id.detailsTime);
        detailsFocus = findViewById(R.id.detailsFocus);
        detailsGetY = findViewById(R.id.detailsGetY);
        detailsCount = findViewById(R.id.detailsCount);
        detailsCount2 = findViewById(R.id.detailsCount2);
        detailsWeb = findViewById(R.id.detailsWeb);
        detailsRv = findViewById(R.id.detailsRv);
        detailsInput = findViewById(R.id.detailsInput);
        detailsBtn1 = findViewById(R.id.detailsBtn1);
        detailsBtn2 = findViewById(R.id.detailsBtn2);
        detailsBtn3 = findViewById(R.id.detailsBtn3);
        detailsBtn4 = findViewById(R.id.detailsBtn4);
        detailsReport = findViewById(R.id.detailsReport);
        detailsScroll = findViewById(R.id.detailsScroll);
        detailsRefresh = findViewById(R.id.detailsRefresh);
        detailsVideo = findViewById(R.id.detailsVideo);
        //播放时不提示网络状态
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;

        // Both gestures stay enabled; their listeners are attached in setListener.
        detailsRefresh.setEnableRefresh(true);
        detailsRefresh.setEnableLoadMore(true);
        // The player's back button and battery/time strip are hidden. The fullscreen button is
        // only made invisible, so it keeps its place in the layout, but its width is squeezed to
        // 14dp.
        detailsVideo.backButton.setVisibility(View.GONE);
        detailsVideo.batteryTimeLayout.setVisibility(View.GONE);
        detailsVideo.fullscreenButton.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = detailsVideo.fullscreenButton.getLayoutParams();
        layoutParams.width = DpPxUtil.dip2px(this, 14);
        detailsVideo.fullscreenButton.setLayoutParams(layoutParams);
        detailsVideo.fullscreenButton.setMaxWidth(DpPxUtil.dip2px(this, 14));

        setWebSetting();
    }

    /**
     * Paints the status bar red (250, 75, 75). FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for
     * setStatusBarColor to take effect. SYSTEM_UI_FLAG_VISIBLE is 0, so it clears any earlier
     * system-UI flags on the decor view.
     */
    @Override
    public void ChangeTitle() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(250, 75, 75));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }


    /**
     * Reads the one-shot share and scroll flags and the article id. A missing id gives -1, which
     * closes the screen before the comment adapter is created.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        isToComments = intent.getBooleanExtra("IsToComments", false);
        IsShare = intent.getBooleanExtra("IsShare", false);
        id = intent.getIntExtra("id", -1);
        if (id == -1) {
            finish();
            return;
        }

        detailsRv.setLayoutManager(new LinearLayoutManager(this));
        rvDetailsAdapter = new RvDetailsAdapter(this);
        detailsRv.setAdapter(rvDetailsAdapter);

    }

    /**
     * The detail is reloaded on every resume, not only on the first start. After coming back from
     * LoginActivity, the request therefore carries the token and returns that user's like,
     * collection and follow state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadDetail();
    }

    @Override
    protected void setListener() {

        detailsWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
                //则返回true,不接管则返回false
                return true;
            }
        });
        // This client stays on the WebView. Each time the HTML finishes loading, it arms the
        // one-shot handler and requests comment page pageNo, so for text articles the comment list
        // waits until the page has rendered.
        detailsWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isToComments || IsShare) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                LoadComments();
            }
        });

        detailsReturn.setOnClickListener((v) -> {
            finish();
        });

        // The page number goes up before the request. Error lowers it again if that request fails.
        detailsRefresh.setOnLoadMoreListener(layout -> {
            pageNo++;
            LoadComments();
        });

        // Pull-to-refresh starts again from page 1 and reloads both the detail and the comments.
        detailsRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                LoadDetail();
                LoadComments();
            }
        });

        detailsInput.setOnClickListener(v -> showCommentsDialog(1, id));
        detailsBtn4.setOnClickListener(v -> doCollection());
        detailsBtn3.setOnClickListener(v -> showShareDialog());
        detailsBtn2.setOnClickListener(v -> fabulous(id, 1));
        // Same scroll target and duration as the intent-driven scroll in the handler.
        detailsBtn1.setOnClickListener(v -> detailsScroll.smoothScrollBy(0, (int) detailsGetY.getY() + detailsGetY.getHeight(), 2000));
        detailsFocus.setOnClickListener(v -> doFocus());
        // Reporting from the top bar targets the article, so report_type is set to 1 before the
        // reason list is fetched.
        detailsReport.setOnClickListener(v -> {
            report_type = 1;
            LoadReport();
        });
        // Every list callback first records the comment, the action and the row position. The
        // later server callbacks read dataBean and index to know which row to update or remove.
        // Type 0 likes the comment (typeIndex 2), type 1 reports it (report_type 2), and type 2
        // opens its replies from the first page.
        rvDetailsAdapter.setOnItemClickListener(new RvDetailsAdapter.ItemClickListener() {
            @Override
            public void btnClickListener(int position, Comments1Bean.DataBeanX.DataBean bean, int type) {
                dataBean = bean;
                btnType = type;
                index = position;
                if (type == 0) {//喜欢
                    fabulous(bean.getId(), 2);
                } else if (type == 1) {//举报
                    report_type = 2;
                    LoadReport();
                } else if (type == 2) {//回复
                    pageNoTwo = 1;
                    LoadCommentsComments(bean.getId(), 1);
                }
            }

            @Override
            public void itemClickListener(Comments1Bean.DataBeanX.DataBean bean) {

            }
        });

        // Returning true consumes the long press, so the WebView never starts its own long-press
        // handling, such as text selection.
        detailsWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * JavaScript is enabled. The wide viewport and overview mode fit the page to the screen width,
     * and zoom is turned off. The text zoom comes from the saved size index; for example, the
     * default index 1 gives 100%.
     */
    private void setWebSetting() {

        detailsWeb.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = detailsWeb.getSettings();
        // Makes the methods of this activity that carry @JavascriptInterface callable from page
        // script as window.android; jsCallAndroidArgs is the only one.
        detailsWeb.addJavascriptInterface(this, "android");
        //屏幕自适应
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //优先使用缓存，缓存不可用时从网络获取
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //不允许访问本地文件
        webSettings.setAllowFileAccess(false);
        //设置自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自动加载图像
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认字体编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 按用户设置的字号调整缩放比例
        int textSize = SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "textSize", 1).intValue();
        int webTextSize = getWebTextSize(textSize);
        webSettings.setTextZoom(webTextSize);
    }

    /**
     * Script on the page calls this as android.jsCallAndroidArgs(text), and the text is shown as a
     * centred toast.
     */
    @JavascriptInterface
    public void jsCallAndroidArgs(String name) {
        ToastUtil.getInstance().toastCenter(name);
    }

    /**
     * Requests the article by id, adding the token only for a signed-in user. The answer arrives
     * in LoadDataCallback, or in Error on failure.
     */
    private void LoadDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        if (MyApp.isIsLogin()) {
            map.put("token", MyApp.getUserToken());
        }
        presenter.doLoadDetail(map);
    }

    /**
     * One-based page for the reply sheet, counted separately from pageNo so paging the replies
     * does not move the main list.
     */
    private int pageNoTwo = 1;

    /**
     * Requests one page of replies (comment type 2) to the given comment of this article. Storing
     * commentsId here lets the sheet's refresh, load-more and reply input reuse it. The answer
     * goes to LoadComments2Callback.
     */
    private void LoadCommentsComments(int commentsId, int pageNo) {
        Map<String, String> map = new HashMap<>();
        map.put("get_comment_type", "2");
        this.commentsId = commentsId;
        map.put("get_comment_article_id", "" + id);
        map.put("get_comment_comment_id", "" + this.commentsId);
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        if (MyApp.isIsLogin()) {
            map.put("token", MyApp.getUserToken());
        }
        presenter.doLoadComments2(map);
    }


    /**
     * Switches the icon and the local flag before the server answers. For example, with
     * is_collection 0 the filled icon is shown at once, a collection request is sent, and the flag
     * becomes 1.
     */
    private void doCollection() {
        // Nothing to collect until the detail has loaded.
        if (toLogin() || bean == null) return;
        detailsBtn4.setImageResource(bean.getData().getIs_collection() == 0 ? R.mipmap.icon_collection_t : R.mipmap.icon_collection);
        String userToken = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        if (bean.getData().getIs_collection() == 0) {//未收藏
            map.put("collection_article_id", "" + id);
            presenter.doCollection(map);
        } else {//已收藏
            map.put("cancel_collection_article_id", "" + id);
            presenter.doCancelCollection(map);
        }
        bean.getData().setIs_collection(bean.getData().getIs_collection() == 0 ? 1 : 0);
    }

    /**
     * Returns true when the user is signed out, after showing the expiry toast and opening
     * LoginActivity; callers then stop.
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
     * Fetches the list of report reasons. LoadReportCallback opens the reason picker with it.
     */
    private void LoadReport() {
        if (toLogin()) return;
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        presenter.doLoadReport(map);
    }

    /**
     * typeIndex selects the target: 1 is the article (checked against bean), 2 is a top-level
     * comment (dataBean), and -1 is a reply in the sheet (messageDetailsBean). The id argument is
     * that target's id. For example, liking an unliked comment 57 sends fabulous_type 2 and
     * fabulous_comment_id 57, sets dataBean's flag to 1, and FabulousCallback then raises its
     * count by one.
     */
    private void fabulous(int id, int typeIndex) {
        // An article like waits for the detail to load.
        if (toLogin() || (typeIndex == 1 && bean == null)) return;
        if (typeIndex == 1) {
            detailsBtn2.setImageResource(bean.getData().getIs_fabulous() == 0 ? R.mipmap.icon_heart_f : R.mipmap.icon_heart);
        }

        String userToken = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();

        if (typeIndex == 1) {
            if (bean.getData().getIs_fabulous() == 0) {//未点赞
                map.put("token", userToken);
                map.put("fabulous_type", "" + typeIndex);
                map.put("fabulous_article_id", "" + id);
                fabulousType = typeIndex;
                presenter.doFabulous(map);
            } else {//已点赞
                map.put("token", userToken);
                map.put("cancel_fabulous_type", "" + typeIndex);
                map.put("cancel_fabulous_article_id", "" + id);
                fabulousType = typeIndex;
                presenter.doCancelFabulous(map);
            }
            bean.getData().setIs_fabulous(bean.getData().getIs_fabulous() == 0 ? 1 : 0);
        } else if (typeIndex == -1) {
            if (messageDetailsBean.getIs_fabulous() == 0) {//未点赞
                map.put("token", userToken);
                map.put("fabulous_type", "2");
                map.put("fabulous_comment_id", "" + id);
                fabulousType = typeIndex;
                presenter.doFabulous(map);
            } else {//已点赞
                map.put("token", userToken);
                map.put("cancel_fabulous_type", "2");
                map.put("cancel_fabulous_comment_id", "" + id);
                fabulousType = typeIndex;
                presenter.doCancelFabulous(map);
            }
        } else {
            if (dataBean.getIs_fabulous() == 0) {//未点赞
                map.put("token", userToken);
                map.put("fabulous_type", "" + typeIndex);
                map.put("fabulous_comment_id", "" + id);
                fabulousType = typeIndex;
                presenter.doFabulous(map);
            } else {//已点赞
                map.put("token", userToken);
                map.put("cancel_fabulous_type", "" + typeIndex);
                map.put("cancel_fabulous_comment_id", "" + id);
                fabulousType = typeIndex;
                presenter.doCancelFabulous(map);
            }
            dataBean.setIs_fabulous(dataBean.getIs_fabulous() == 0 ? 1 : 0);
        }
    }

    /**
     * The button text is the follow state: the add_focus text means the user is not following yet.
     * setData and the two follow callbacks keep that text current. The bean check comes first, so
     * a tap before loading does not send a signed-out user to the login screen.
     */
    private void doFocus() {
        if (bean == null) return;
        if (toLogin()) return;
        String auth_token = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", auth_token);
        if (resources.getString(R.string.add_focus).equals(detailsFocus.getText().toString())) {
            map.put("follow_user_id", "" + bean.getData().getArticle().getUser().getId());
            presenter.doFocus(map);
        } else {
            map.put("cancel_follow_user_id", "" + bean.getData().getArticle().getUser().getId());
            presenter.doCancelFocus(map);
        }
    }

    /**
     * commentType 1 attaches the text to article_id, and any other value attaches it to comment_id
     * as a reply. The text is sent exactly as typed. A signed-out user only sees a toast and is
     * not sent to log in. The result arrives in CommentsCallback.
     */
    private void doComment(String content, int commentType, int id) {
        if (MyApp.isIsLogin()) {
            MyApp.getUserDataBean();
            String userToken = MyApp.getUserToken();
            Map<String, String> map = new HashMap<>();
            map.put("token", userToken);
            map.put("comment_type", "" + commentType);
            map.put("content", "" + content);

            if (commentType == 1) {
                map.put("article_id", "" + id);
            } else {
                map.put("comment_id", "" + id);
            }
            presenter.doComments(map);
        } else {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
        }
    }

    /**
     * Confirm opens RealNameActivity only for a signed-in user and leaves the dialog open; the
     * other button just closes it.
     */
    private void showRealNameTips() {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_realname_tips)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        baseDialog.findViewById(R.id.dialogTrue).setOnClickListener(v -> {
            if (MyApp.isIsLogin()) {
                jumpActivity(RealNameActivity.class, false);
            }
        });
        baseDialog.findViewById(R.id.dialogFalse).setOnClickListener(v -> {
            baseDialog.dismiss();
        });
    }

    /**
     * Lets the video player leave fullscreen first. Only when the player does not consume the
     * press does the activity close.
     */
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Stops and releases every player. On resume, the reloaded detail passes through setData,
     * which sets the video up and starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Dropping pending messages keeps the delayed share or scroll from running after the screen is
     * gone; the WebView is then torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (detailsWeb != null) {
            detailsWeb.removeAllViews();
            detailsWeb.destroy();
        }
    }

    /**
     * Requests page pageNo of top-level comments (comment type 1) for this article. The answer
     * goes to LoadCommentsCallback.
     */
    private void LoadComments() {

        Map<String, String> map = new HashMap<>();
        map.put("get_comment_type", "1");
        map.put("get_comment_article_id", "" + id);
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        if (MyApp.isIsLogin()) {
            map.put("token", MyApp.getUserToken());
        }
        if (presenter != null) {
            presenter.doLoadComments(map);
        }

    }

    /**
     * Shows the report reasons in a two-column grid. Confirm passes the adapter's selected value
     * to Report as the reason id and closes the picker.
     */
    private void showReportDialog(ReportListBean bean) {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_repost)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.5f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        RecyclerView recyclerView = baseDialog.findViewById(R.id.dialogRv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List<ReportListBean.DataBean> data = bean.getData();
        RvReportAdapter adapter = new RvReportAdapter(this, data);
        recyclerView.setAdapter(adapter);
        baseDialog.findViewById(R.id.dialogBtn).setOnClickListener(v -> {
            selectTx = adapter.getSelectTx();
            int select = adapter.getSelect();
            Report(select);
            baseDialog.dismiss();
        });
        baseDialog.findViewById(R.id.dialogCancel).setOnClickListener(v -> {
            baseDialog.dismiss();
        });
    }

    /**
     * The parameter is the reason id and shadows the field, so this.id is the article.
     * report_comment_id is added whenever some comment has been tapped before, and report_type
     * names the target.
     */
    private void Report(int id) {
        if (toLogin()) return;
        reportId = id;
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("report_type", "" + report_type);
        if (dataBean != null)
            map.put("report_comment_id", "" + dataBean.getId());
        map.put("report_article_id", "" + this.id);
        map.put("report_type_id", "" + id);
        presenter.doReport(map);
    }

    /**
     * The sheet is built only when none is open. Later pages of the same thread skip the block and
     * only refresh the header heart and hand the rows to the adapter. The header always shows
     * dataBean, the comment whose reply button was tapped.
     */
    private void showMessageDialog(Comments2Bean bean) {
        if (messageDialog == null || rvDetailsMessageAdapter == null) {
            messageDialog = new BaseDialog(this);
            messageDialog.contentView(R.layout.dialog_message)
                    .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    .dimAmount(0.5f)
                    .gravity(Gravity.BOTTOM)
                    .animType(BaseDialog.AnimInType.BOTTOM)
                    .canceledOnTouchOutside(true)
                    .setCelable(true)
                    .show();
            FrescoUtils.showThumb(messageDialog.findViewById(R.id.itemAvatar), dataBean.getUser().getHead_pics(), DpPxUtil.getXmlDef(this, R.dimen.dp_34), DpPxUtil.getXmlDef(this, R.dimen.dp_34));
            TextView itemName = messageDialog.findViewById(R.id.itemName);
            itemName.setText(dataBean.getUser().getNickname());

            // created_at is a string of seconds, turned into milliseconds for Date; for example,
            // "90" becomes 90000 ms.
            long seconds = Long.valueOf(dataBean.getCreated_at());
            TextView itemTime = messageDialog.findViewById(R.id.itemTime);
            itemTime.setText(TimeUtil.getTimeFormatText(this, new Date(seconds * 1000)));
            TextView itemLikes = messageDialog.findViewById(R.id.itemLikes);
            itemLikes.setText("" + dataBean.getFabulous_count());
            TextView itemContext = messageDialog.findViewById(R.id.itemContext);
            itemContext.setText(dataBean.getContent());
            messageDialog.findViewById(R.id.dialogCancel).setOnClickListener(v -> {
                messageDialog.dismiss();
            });
            RecyclerView recyclerView = messageDialog.findViewById(R.id.dialogRv);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            rvDetailsMessageAdapter = new RvDetailsMessageAdapter(this);
            recyclerView.setAdapter(rvDetailsMessageAdapter);
            // Liking a reply records it in messageDetailsBean first, because fabulous reads its
            // flag. Tapping a reply opens the comment box to answer that reply.
            rvDetailsMessageAdapter.setOnItemClickListener(new RvDetailsMessageAdapter.ItemClickListener() {
                @Override
                public void lickChanged(Comments2Bean.DataBeanX.DataBean reply, int position) {
                    messageDetailsBean = reply;
                    DetailsActivity.this.fabulous(reply.getId(), -1);
                }

                @Override
                public void ItemClick(Comments2Bean.DataBeanX.DataBean reply, int position) {
                    showCommentsDialog(2, reply.getId());
                }
            });

            dialogRefresh = messageDialog.findViewById(R.id.dialogRefresh);
            // Sheet paging mirrors the main list, but uses pageNoTwo and the stored commentsId.
            dialogRefresh.setOnRefreshListener(refreshLayout -> {
                pageNoTwo = 1;
                LoadCommentsComments(commentsId, pageNoTwo);
            });
            dialogRefresh.setOnLoadMoreListener(refreshLayout -> {
                pageNoTwo++;
                LoadCommentsComments(commentsId, pageNoTwo);
            });

            // The sheet's own input replies to the comment shown in its header.
            messageDialog.findViewById(R.id.detailsInput).setOnClickListener(v -> showCommentsDialog(2, commentsId));
            messageDialog.findViewById(R.id.detailsBtn3).setOnClickListener(v -> showShareDialog());
            // Clearing both references makes the next LoadComments2Callback build a fresh sheet.
            // Error, Complete and CommentsCallback also test messageDialog before touching the
            // sheet.
            messageDialog.setOnDismissListener(dialog -> {
                messageDialog = null;
                rvDetailsMessageAdapter = null;
            });

            // Likes the header comment through the list path (typeIndex 2). fabulous has already
            // flipped dataBean's flag, so ChangedHeart draws the new state straight away.
            messageDialog.findViewById(R.id.itemLikes).setOnClickListener(v -> {
                fabulous(dataBean.getId(), 2);
                ChangedHeart();
            });
            messageDialog.findViewById(R.id.detailsBtn1).setOnClickListener(v -> {
                fabulous(dataBean.getId(), 2);
                ChangedHeart();
            });

        }
        // Runs on every page so the header heart always matches dataBean.
        ChangedHeart();

        List<Comments2Bean.DataBeanX.DataBean> data = bean.getData().getData();
        rvDetailsMessageAdapter.setList(data, pageNoTwo);
    }

    // 改变心的状态
    private void ChangedHeart() {
        ImageView detailsBtn1 = messageDialog.findViewById(R.id.detailsBtn1);
        detailsBtn1.setImageResource(dataBean.getIs_fabulous() == 0 ? R.mipmap.icon_heart : R.mipmap.icon_heart_f);
        Drawable drawable = getResources().getDrawable(dataBean.getIs_fabulous() == 0 ? R.mipmap.icon_heart2 : R.mipmap.icon_heart_f);
        int dp12 = DpPxUtil.dip2px(this, 12);
        drawable.setBounds(0, 0, dp12, dp12);
        ((TextView) messageDialog.findViewById(R.id.itemLikes)).setCompoundDrawables(drawable, null, null, null);
        ((TextView) messageDialog.findViewById(R.id.replyCount)).setText(dataBean.getReply_count() + resources.getString(R.string.reply_count));
    }

    /**
     * Each target button first starts its platform share, then closes the sheet, then reports the
     * share to the server through doShare, whether or not the share went through.
     */
    private void showShareDialog() {
        // The share reads the loaded detail.
        if (bean == null) return;
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_share)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.5f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.BOTTOM)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        View.OnClickListener onClickListener = v1 -> {
            switch (v1.getId()) {
                case R.id.dialogCircleFriends:
                    shareToWechat(1);
                    break;
                case R.id.dialogQQ:
                    shareToQQ();
                    break;
                case R.id.dialogWechat:
                    shareToWechat(0);
                    break;
                case R.id.dialogWeibo:
                    shareToWeibo();
                    break;
            }
            baseDialog.dismiss();
            doShare(v1.getId());
        };
        baseDialog.findViewById(R.id.dialogQQ).setOnClickListener(onClickListener);
        baseDialog.findViewById(R.id.dialogWeibo).setOnClickListener(onClickListener);
        baseDialog.findViewById(R.id.dialogWechat).setOnClickListener(onClickListener);
        baseDialog.findViewById(R.id.dialogCircleFriends).setOnClickListener(onClickListener);
    }

    /**
     * Does nothing for signed-out users. Moments is not listed in the switch, so it keeps the
     * default type "4"; QQ sends "1", Weibo "2" and WeChat "3".
     */
    private void doShare(int id) {

        if (!MyApp.isIsLogin()) return;
        String userToken = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        map.put("share_article_id", "" + detailBean.getData().getArticle().getId());
        String share_type = "4";
        switch (id) {
            case R.id.dialogQQ:
                share_type = "1";
                break;
            case R.id.dialogWechat:
                share_type = "3";
                break;
            case R.id.dialogWeibo:
                share_type = "2";
                break;
        }
        map.put("share_type", share_type);
        presenter.doSendShare(map);
    }

    /**
     * Stops with a toast unless one of the two QQ packages is installed. The title, a summary of
     * at most 50 characters and the first image in the article HTML (or a fallback logo) go into
     * the bundle. The result comes back through onActivityResult to iUiListener.
     */
    private void shareToQQ() {
        if (!isAppInstalled("com.tencent.qqlite") && !isAppInstalled("com.tencent.mobileqq")) {
            ToastUtil.getInstance().toastCenter2(getString(R.string.no_qq));
            return;
        }
        DetailBean.DataBean.ArticleBean article = bean.getData().getArticle();
        String introduce = bean.getData().getArticle().getIntroduce();
        List<String> htmlImg = getHtmlImg(bean.getData().getArticle().getContent());

        //分享到QQ，图片要传url
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext(), "com.brabetor.news.fileprovider");

        // 分享图文到手机QQ
        Bundle bundle = new Bundle();
        //分享类型：图文
        bundle.putInt("req_type", 1);
        //分享的标题
        bundle.putString("title", article.getTitle());
        //分享的消息摘要，最长50个字。
        bundle.putString("summary", introduce.substring(0, introduce.length() <= 50 ? introduce.length() : 50));
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl",
                "http://share.example/web/article/shareArticle?id=" + id);
        //分享图片的URL
        bundle.putString("imageUrl",
                htmlImg.size() > 0 ? htmlImg.get(0) : "http://share.example/uploads/default-img/logo1024.png");
        bundle.putString("appName", resources.getString(R.string.app_name));  //我们的应用名称
        bundle.getInt("cflag");
        mTencent.shareToQQ(this, bundle, iUiListener);//这里的listener是IUiListener接口的实例，用于监听分享结果

    }

    /**
     * Weibo sharing only shows a "not open" toast.
     */
    private void shareToWeibo() {
        ToastUtil.getInstance().toastCenter(resources.getString(R.string.not_open_for_use));
    }

    // number：0 微信好友，1 朋友圈
    private void shareToWechat(int number) {

        Constans.LOGIN_OR_SHARE = 10002;
        if (!isAppInstalled("com.tencent.mm")) {
            ToastUtil.getInstance().toastCenter2(getString(R.string.no_wechat));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();//webpage链接对象
        webpage.webpageUrl = "http://share.example/web/article/shareArticle?id=" + id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.getData().getArticle().getTitle();

        String introduce = bean.getData().getArticle().getIntroduce();
        msg.description = introduce.substring(0, introduce.length() <= 50 ? introduce.length() : 50);
        // Getting the thumbnail can mean downloading the first article image, so it runs off the
        // main thread. The request is then built and sent back on the UI thread. A text-only
        // article uses the app logo instead.
        new Thread(() -> {
            List<String> htmlImg = getHtmlImg(bean.getData().getArticle().getContent());

            Bitmap thumb;
            if (htmlImg.size() > 0) {
                thumb = ImgUtils.netUrlPicToBmp(htmlImg.get(0));
            } else {
                thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_logo);
            }
            runOnUiThread(() -> {
                msg.thumbData = bmpToByteArray(thumb, true);  //设置缩略图
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction string is "Req" followed by the current time in milliseconds, so
                // each request gets a distinct tag.
                req.transaction = buildTransaction("Req");
                req.message = msg;
                if (number == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;// 发送给微信好友
                } else if (number == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;// 发送到朋友圈
                }

                MyApp.api.sendReq(req);
            });
        }).start();
    }

    /**
     * Scans every installed package name, ignoring case, and returns false when the package
     * manager gives no list.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase(packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * With a null type, the tag is just the current time in milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The outer pattern finds each img or IMG tag in document order. The inner pattern takes the
     * first src value in single or double quotes; for example, <img class="a" src="x.png"> yields
     * x.png. Tags with no quoted src are skipped, and the list is empty when there are none.
     */
    private List<String> getHtmlImg(String html) {
        Matcher m = Pattern.compile("<(img|IMG)(.*?)(>|></img>|/>)").matcher(html);
        // 使用正则表达式查找HTML图片标签
        //定义图片集合容器,也可以是字符串
        List<String> pics = new ArrayList<>();
        if (m.find()) {
            do {
                String attributes = m.group(2);
                Matcher n = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(attributes);
                if (n.find()) {
                    pics.add(n.group(3));
                }
            } while (m.find());
        }
        return pics;
    }

    /**
     * The identity matrix keeps the original size. The image is written as PNG, which is lossless,
     * so the quality value of 100 has no effect. When needRecycle is true, the copy is recycled
     * once the bytes have been written.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        //操作Bitmap对象的矩阵，比例为1即保持原尺寸
        Matrix matrix = new Matrix();
        matrix.setScale(1f, 1f);
        //Bitmap bmp  原来的图片
        //第二个参数x 是开始读取图片的x坐标
        //第三个参数y 是开始读取图片的y坐标
        //第四个参数width 是要截取的宽度
        //第五个参数height 是要截取的高度
        //第六个参数Matrix 变换矩阵
        //第七个参数 filter 如果这个参数位true，需要过滤图片
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //第一个参数format图片压缩的格式
        //第二个参数quality 表示压缩的质量 0-100
        //第三个参数stream 表示图片压缩后的输出流
        newbmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            newbmp.recycle();  //手动回收不需要的bitmap对象
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * type 1 posts a comment on the article and type 2 replies to the comment with the given id.
     * The counter shows 100 minus the current length; for example, 12 typed characters show 88.
     * Release sends the text and closes the box.
     */
    private void showCommentsDialog(int type, int articleOrCommentId) {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_comments)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.5f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.BOTTOM)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        baseDialog.findViewById(R.id.dialogCancel).setOnClickListener(v -> {
            baseDialog.dismiss();
        });

        EditText dialogInput = baseDialog.findViewById(R.id.dialogInput);
        TextView dialogCount = baseDialog.findViewById(R.id.dialogCount);
        dialogInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dialogCount.setText(100 - s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        baseDialog.findViewById(R.id.dialogRelease).setOnClickListener(v -> {
            doComment(dialogInput.getText().toString(), type, articleOrCommentId);
            baseDialog.dismiss();
        });
    }

    /**
     * Confirms a posted comment and closes itself after one second. It also reloads the first page
     * of comments so the new comment shows up.
     */
    private void showCompleteDialog() {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_complete).layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).dimAmount(0.5f).gravity(Gravity.CENTER).animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(false).setCelable(true).show();
        baseDialog.findViewById(R.id.dialogCancel).setOnClickListener(v -> {
            baseDialog.dismiss();
        });
        pageNo = 1;
        LoadComments();
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (baseDialog != null) {
                    baseDialog.dismiss();
                }
            }
        };
        countDownTimer.start();
        baseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.onFinish();
            }
        });
    }

    /**
     * Code 1000 is success, and the detail is shown only when data is present. A signature-error
     * reply requests the detail again; any other failure shows the server message and closes the
     * screen.
     */
    @Override
    public void LoadDataCallback(DetailBean bean) {
        if (bean.getCode() == 1000) {
            if (bean.getData() != null) {
                this.bean = bean;
                setData(this.bean);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            LoadDetail();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
            finish();
        }

    }

    /**
     * The adapter receives the rows together with pageNo. The header shows the total as
     * evaluation（n）, and the small badge is hidden when n is 0.
     */
    @Override
    public void LoadCommentsCallback(Comments1Bean bean) {
        if (bean.getCode() == 1000) {
            List<Comments1Bean.DataBeanX.DataBean> data = bean.getData().getData();
            rvDetailsAdapter.setList(data, pageNo);
            detailsCount.setText(resources.getString(R.string.evaluation) + "（" + bean.getData().getComment_count() + "）");
            detailsCount2.setText(bean.getData().getComment_count() + "");
            detailsCount2.setVisibility(bean.getData().getComment_count() == 0 ? View.GONE : View.VISIBLE);
            hindLodingDialog();
        } else if (bean.getMessage().equals("签名不正确")) {
            LoadDetail();
        } else {
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * On success, opens the reply sheet or feeds it the next page.
     */
    @Override
    public void LoadComments2Callback(Comments2Bean bean) {
        if (bean.getCode() == 1000) {
            showMessageDialog(bean);
        } else if (bean.getMessage().equals("签名不正确")) {
            LogUtil.getInstance().doLog("详情页", "签名不正确");
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * After a successful post, an open reply sheet is reloaded at its current page so the new
     * reply appears.
     */
    @Override
    public void CommentsCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            showCompleteDialog();
            if (messageDialog != null && rvDetailsMessageAdapter != null) {
                LoadCommentsComments(commentsId, pageNoTwo);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * The new button text is also the state that doFocus reads next time.
     */
    @Override
    public void FollowCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            detailsFocus.setText(resources.getString(R.string.have_focus));
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void CancelFollowCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            detailsFocus.setText(resources.getString(R.string.add_focus));
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * Only a top-level comment like (fabulousType 2) changes a visible count: dataBean gains one
     * and its row at index is redrawn.
     */
    @Override
    public void FabulousCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            if (fabulousType == 2 && rvDetailsAdapter != null && dataBean != null) {
                dataBean.setFabulous_count(dataBean.getFabulous_count() + 1);
                rvDetailsAdapter.setListByIndex(dataBean, index);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * Mirrors FabulousCallback, taking one off the comment's count.
     */
    @Override
    public void CancelFabulousCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            if (fabulousType == 2 && rvDetailsAdapter != null && dataBean != null) {
                dataBean.setFabulous_count(dataBean.getFabulous_count() - 1);
                rvDetailsAdapter.setListByIndex(dataBean, index);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * type chooses which success message is shown. On a signature error, the icon is redrawn from
     * the collection flag.
     */
    @Override
    public void CollectionCallback(BasisBean bean, int type) {

        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(type == 0 ? R.string.collection_t : R.string.collection_f));
        } else if (bean.getMessage().equals("签名不正确")) {
            detailsBtn4.setImageResource(this.bean.getData().getIs_collection() == 0 ? R.mipmap.icon_collection_t : R.mipmap.icon_collection);
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * A signature error fetches the reason list again.
     */
    @Override
    public void LoadReportCallback(ReportListBean bean) {
        if (bean.getCode() == 1000) {
            showReportDialog(bean);
        } else if (bean.getMessage().equals("签名不正确")) {
            LoadReport();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * A successful comment report removes that comment's row at index from the list. A signature
     * error sends the same reason again through reportId.
     */
    @Override
    public void ReportCallback(BasisBean bean) {

        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.report_t));

            if (report_type == 2) {
                rvDetailsAdapter.removedByIndex(index);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            Report(reportId);
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }

    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (detailsRefresh.isLoading()) {
            pageNo--;
        }
        ToastUtil.getInstance().toastCenter(e.getMessage());
        detailsRefresh.finishRefresh();
        detailsRefresh.finishLoadMore();
        // The reply sheet's load-more takes its page back the same way.
        if (messageDialog != null && dialogRefresh != null) {
            if (dialogRefresh.isLoading()) {
                pageNoTwo--;
            }
            dialogRefresh.finishRefresh();
            dialogRefresh.finishLoadMore();
        }
    }

    /**
     * Stops the spinners on the main list and, when it is open, on the reply sheet.
     */
    @Override
    public void Complete() {
        detailsRefresh.finishRefresh();
        detailsRefresh.finishLoadMore();
        if (messageDialog != null && dialogRefresh != null) {
            dialogRefresh.finishRefresh();
            dialogRefresh.finishLoadMore();
        }
    }

    /**
     * Article type 1 is rendered as HTML in the WebView; any other type plays the content string
     * as a video URL. The cover image always goes into the player's thumbnail. The title, author,
     * avatar, follow text and the heart and collection icons come from the same detail.
     */
    private void setData(DetailBean bean) {
        this.detailBean = bean;
        int type = bean.getData().getArticle().getType();
        detailsWeb.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        detailsVideo.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        if (type == 1) {
            // The base URL is null, so relative links have no base to resolve against, and images
            // need absolute src values to load.
            detailsWeb.loadDataWithBaseURL(null, htmlH + bean.getData().getArticle().getContent() + htmlF, "text/html", "utf-8", null);
        } else {
            detailsVideo.setUp(bean.getData().getArticle().getContent(), 0, "");
            // A video has no page-finished event, so the one-shot handler and the first comment
            // request are started here instead.
            if (isToComments || IsShare) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            LoadComments();
            detailsVideo.startVideo();
        }

        Glide.with(this).load(bean.getData().getArticle().getCover_list()).into(detailsVideo.thumbImageView);

        detailsFocus.setText(bean.getData().getIs_follow() == 0 ? resources.getString(R.string.add_focus) : resources.getString(R.string.have_focus));
        FrescoUtils.showThumb(detailsAvatar, bean.getData().getArticle().getUser().getHead_pics(), DpPxUtil.getXmlDef(this, R.dimen.dp_34), DpPxUtil.getXmlDef(this, R.dimen.dp_34));
        detailsName.setText(bean.getData().getArticle().getTitle());
        detailsForm.setText(bean.getData().getArticle().getUser().getNickname());
        detailsBtn2.setImageResource(bean.getData().getIs_fabulous() == 1 ? R.mipmap.icon_heart_f : R.mipmap.icon_heart);
        detailsBtn4.setImageResource(bean.getData().getIs_collection() == 1 ? R.mipmap.icon_collection_t : R.mipmap.icon_collection);

        long release_time = bean.getData().getArticle().getRelease_time();
        //服务器时间戳为10位（秒），需要乘以1000
        Date date = new Date(release_time * 1000);
        // The pattern uses the device's default time zone and locale.
        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        LogUtil.getInstance().doLog("时间戳", "" + timeText + "  -----  " + timeText);
        detailsTime.setText(timeText + "  |  " + bean.getData().getArticle().getUser().getNickname());
    }

    /**
     * Passes activity results to the QQ SDK so the share outcome reaches iUiListener; nothing is
     * passed until a QQ share has created mTencent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    //QQ分享的回调监听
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
    private Tencent mTencent;

    /**
     * Turns the saved size index into a WebView text zoom percentage: 0 gives 80, 1 gives 100, 2
     * gives 120, and any other value, such as 3 or -1, gives 150.
     */
    private int getWebTextSize(int index) {

        if (index == 0) {
            return 80;
        } else if (index == 1) {
            return 100;
        } else if (index == 2) {
            return 120;
        }
        return 150;
    }
}
