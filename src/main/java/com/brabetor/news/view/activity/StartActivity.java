/*
 * Splash screen that asks the presenter for one ad for position 2 and shows its image when the
 * answer has code 1000 and data. A failed request also goes on to the countdown, whose text comes
 * from R.string.jump. On a first entry, read from shared preferences, it jumps to GuideActivity
 * instead of counting. Tapping the ad opens MainActivity and then HtmlActivity with the ad's
 * details; tapping the countdown or letting it run out opens MainActivity. Pausing stops the
 * countdown, and resuming restarts it at 3.
 */
package com.brabetor.news.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.StartPresenter;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.view.viewinterface.StartInterface;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseMVPActivity<StartInterface, StartPresenter> implements StartInterface {

    private SimpleDraweeView startAdvertising;
    private TextView startCountDown;
    private int countDown=3;
    private AdvertisingBean bean;
    /**
     * Each tick shows countDown and then decrements it, giving 3, 2, 1, 0 at one-second steps. The
     * tick after 0 opens MainActivity, about 4 seconds after the start.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (countDown >= 0) {
                String jumpText = resources.getString(R.string.jump);
                startCountDown.setText(String.format(jumpText, countDown));
                countDown--;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                toMainActivity();
            }
            return false;
        }
    });

    @Override
    protected StartPresenter initPresenter() {
        return new StartPresenter();
    }

    @Override
    protected void initView() {
        startAdvertising=findViewById(R.id.startAdvertising);
        startCountDown=findViewById(R.id.startCountDown);
    }

    @Override
    protected void initData() {
        // Requests one ad for position 2; the presenter answers through LoadAdvertisingCallback or
        // Error.
        Map<String, String> map = new HashMap<>();
        map.put("position_id", "2");
        map.put("count", "1");
        presenter.doLoadAds(map);


    }

    @Override
    protected void setListener() {
        startAdvertising.setOnClickListener((v)->{
          toHtml();
        });
        startCountDown.setOnClickListener((v)->toMainActivity());
    }


    private void toHtml() {
        // Only an ad stored by LoadAdvertisingCallback is opened. After MainActivity, HtmlActivity
        // gets the first item's title, link and id, with a content type of 3.
        if (bean != null && bean.getData().size() > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("htmlTitle", bean.getData().get(0).getTitle());
            map.put("htmlContext", bean.getData().get(0).getHref_url());
            map.put("htmlContextType", 3);
            map.put("AdvertisementId", bean.getData().get(0).getId()+"");
            jumpActivity(MainActivity.class,true);
            jumpActivity(HtmlActivity.class, false, map);
        }
    }

    private void toMainActivity(){
        // Removes pending ticks before leaving, so a tap on the countdown ends it.
        handler.removeCallbacksAndMessages(null);
        jumpActivity(MainActivity.class,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(handler!=null){
            // A countdown that onPause stopped starts again from 3. Before the ad request answers
            // countDown is still 3 and CountDown() starts it.
            if (countDown != 3) {
                // The message is posted before countDown is reset, but it is handled later on the
                // same thread, so the restart shows 3.
                handler.sendEmptyMessageDelayed(1, 0);
            }
            countDown=3;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }

    }

    @Override
    protected int getFrstView() {
        return R.id.startTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_start;
    }

    @Override
    public void LoadAdvertisingCallback(AdvertisingBean data) {
        // Only a response with code 1000 and at least one item is kept and shown. Otherwise bean
        // stays null and taps on the ad do nothing.
        if(data.getCode()==1000&&data.getData().size()>0){
            bean=data;
            startAdvertising.setImageURI(data.getData().get(0).getImg_url());
        }
        CountDown();
    }

    @Override
    public void Error(Throwable e) {
        CountDown();
    }

    private void CountDown() {
        // The text is set at once with the current value; the first tick then shows the same
        // number.
        startCountDown.setVisibility(View.VISIBLE);
        String jumpText=resources.getString(R.string.jump);
        startCountDown.setText(String.format(jumpText,countDown));
        // Defaults to true when the key is absent, so a first launch goes to GuideActivity and no
        // countdown runs.
        boolean isFirstIn= SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_FIRST_ENTRY, "isFirstIn", true);
        if(isFirstIn){
            jumpActivity(GuideActivity.class,true);
        }else{
            handler.sendEmptyMessageDelayed(1,0);
        }
    }

    @Override
    public void Complete() {

    }
    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
