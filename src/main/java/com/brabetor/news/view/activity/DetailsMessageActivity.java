/*
 * Sets up a message detail screen with a header (avatar, name, fan count), a vertical message
 * list, a refresh layout, a text input and three image buttons. Views are bound in initView, the
 * list gets a fresh RvMessageAdapter in initData, and the return button closes the screen. The
 * class itself sends no presenter request, and its Complete and Error callbacks do nothing.
 */
package com.brabetor.news.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvMessageAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.prensenter.BasisPresenter;
import com.brabetor.news.view.viewinterface.BasisInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DetailsMessageActivity extends BaseMVPActivity<BasisInterface, BasisPresenter> implements BasisInterface {

    private SimpleDraweeView messageAvataar;
    private ImageView messageReturn;
    private TextView messageName;
    private TextView messageFansCount;
    private RecyclerView messageRV;
    private SmartRefreshLayout messageRefresh;
    private TextView detailsInput;
    private ImageView detailsBtn1;
    private ImageView detailsBtn2;
    private ImageView detailsBtn3;
    private RvMessageAdapter rvMessageAdapter;

    @Override
    protected BasisPresenter initPresenter() {
        return new BasisPresenter();
    }

    @Override
    protected void initView() {
        messageAvataar = findViewById(R.id.messageAvataar);
        messageReturn = findViewById(R.id.messageReturn);
        messageName = findViewById(R.id.messageName);
        messageFansCount = findViewById(R.id.messageFansCount);
        messageRV = findViewById(R.id.messageRV);
        messageRefresh = findViewById(R.id.messageRefresh);
        detailsInput = findViewById(R.id.detailsInput);
        detailsBtn1 = findViewById(R.id.detailsBtn1);
        detailsBtn2 = findViewById(R.id.detailsBtn2);
        detailsBtn3 = findViewById(R.id.detailsBtn3);
    }

    /**
     * Gives the id of the title view; ChangeTitle passes this same id to ImmersionBar, so changing
     * it changes which view is treated as the title bar.
     */
    @Override
    protected int getFrstView() {
        return R.id.messageTitle;
    }

    /**
     * ImmersionBar pads the given title view so it sits below the status bar and asks for dark
     * status bar icons.
     */
    @Override
    public void ChangeTitle() {
        ImmersionBar.with(this)
                .titleBar(getFrstView())
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * messageRV must already be bound by initView, or this throws a NullPointerException; the
     * adapter is built from the activity alone, with no list.
     */
    @Override
    protected void initData() {
        messageRV.setLayoutManager(new LinearLayoutManager(this));
        rvMessageAdapter = new RvMessageAdapter(this);
        messageRV.setAdapter(rvMessageAdapter);
    }

    @Override
    protected void setListener() {
        messageReturn.setOnClickListener(view -> finish());
    }

    @Override
    protected int setView() {
        return R.layout.activity_details_message;
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable e) {

    }
}
