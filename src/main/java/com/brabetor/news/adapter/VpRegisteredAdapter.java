/*
 * Backs a one-page ViewPager with a registration form, and routes every tap on it to the
 * BtnClickListener the owner sets. instantiateItem inflates the form layout, and setView1 wires
 * its controls. Edits to the phone, code and two password fields, and to the agreement checkbox,
 * all go through btnChecked, which recolours the register button. A 60-second CountDownTimer
 * drives the send-code label, and startCountDown and stopCountDown control it from outside. The
 * count field lets sendCode reach the listener only while no countdown is running. setView1
 * creates the timer, so page 0 must exist before startCountDown is called.
 */
package com.brabetor.news.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brabetor.news.R;
import com.brabetor.news.util.LogUtil;

public class VpRegisteredAdapter extends PagerAdapter {
    private final Context context;
    private String TAG = "VpRegisteredAdapter";

    public VpRegisteredAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One page: the registration form.
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own root view, which instantiateItem returns, so an
        // identity comparison matches a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View rootView = null;
        if (position == 0) {
            // Inflated without a parent, because the container adds it below; setView1 binds the
            // listeners and creates the countdown timer for this page.
            rootView = View.inflate(context, R.layout.item_vp_registered1, null);
            setView1(rootView);
        } else {
            rootView = View.inflate(context, R.layout.item_vp_registered2, null);
        }
        // This view is also the key object that isViewFromObject and destroyItem receive.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view added in instantiateItem; the key object is that same view.
        container.removeView((View) object);
    }

    /**
     * Seconds left on the send-code countdown. The value 60 means idle, and only then does a
     * send-code tap reach the listener.
     */
    private int count = 60;

    /**
     * Looks up each control of the form layout once, so the lambdas in setView1 can capture them.
     */
    private class ViewHolder1 {
        public View rootView ;
        public EditText itemPhone ;
        public TextView itemSendCode ;
        public EditText itemCode ;
        public EditText itemPwd ;
        public EditText itemPwd2 ;
        public CheckBox itemCheckd ;
        public TextView itemBtn ;
        public LinearLayout loginQQ ;
        public LinearLayout loginWeibo ;
        public LinearLayout loginWechat ;
        public LinearLayout loginAlipay ;
        public TextView itemToHtml ;

        public ViewHolder1(View view) {
            this.rootView = view;
            itemPhone = view.findViewById(R.id.itemPhone);
            itemSendCode = view.findViewById(R.id.itemSendCode);
            itemCode = view.findViewById(R.id.itemCode);
            itemPwd = view.findViewById(R.id.itemPwd);
            itemPwd2 = view.findViewById(R.id.itemPwd2);
            itemCheckd = view.findViewById(R.id.itemCheckd);
            itemBtn = view.findViewById(R.id.itemBtn);
            loginQQ = view.findViewById(R.id.loginQQ);
            loginWeibo = view.findViewById(R.id.loginWeibo);
            loginWechat = view.findViewById(R.id.loginWechat);
            loginAlipay = view.findViewById(R.id.loginAlipay);
            itemToHtml = view.findViewById(R.id.itemToHtml);
        }
    }

    /**
     * Created in setView1 when page 0 is instantiated; startCountDown uses it directly, so it has
     * to run after the page is built.
     */
    private CountDownTimer countDownTimer ;

    public void startCountDown(){
        countDownTimer.start();
    }

    public void stopCountDown(){
        // The null check lets stopCountDown run even if the page was never built.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void setView1(View view) {
        ViewHolder1 viewHolder = new ViewHolder1(view);
        // Passes the raw field values on every tap; any checking of them is left to the listener.
        viewHolder.itemBtn.setOnClickListener(v->{
            if (btnClickListener != null){
                btnClickListener.register(viewHolder.itemPhone.getText().toString(),viewHolder.itemCode.getText().toString(),viewHolder.itemPwd.getText().toString(),viewHolder.itemPwd2.getText().toString(),viewHolder.itemCheckd.isChecked());
            }
        });
        viewHolder.itemSendCode.setOnClickListener(v->{
            // The count==60 check drops taps while a countdown runs. The tap does not start the
            // timer itself; the owner calls startCountDown.
            if (btnClickListener != null && count==60){
                btnClickListener.sendCode(viewHolder.itemPhone.getText().toString());
            }
        });
        viewHolder.itemToHtml.setOnClickListener(v->{
            if (btnClickListener != null){
                btnClickListener.toHtml();
            }
        });
        // 60000 ms in total with a tick every 1000 ms, so the label shows the whole seconds left.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.getInstance().doLog(TAG,"seconds remaining: " + millisUntilFinished / 1000);
                // The cast applies before the division, so the millis value becomes an int and is
                // then divided; for example, 45230 shows as "45 S".
                viewHolder.itemSendCode.setText((int)millisUntilFinished/1000+" S");
                // Any value below 60 blocks the send-code tap above until onFinish resets it.
                count = (int)millisUntilFinished/1000;
            }

            @Override
            public void onFinish() {
                LogUtil.getInstance().doLog(TAG,"done!");
                // Setting 60 again lets sendCode through, and the label switches to the resend
                // text.
                count = 60;
                viewHolder.itemSendCode.setText(context.getResources().getString(R.string.resend_code));
            }
        };
        // 监听文字改变状态
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // All four text fields share this watcher, so a keystroke in any of them re-checks
                // the whole form.
                btnChecked(viewHolder.itemBtn,viewHolder.itemPhone.getText().toString(),viewHolder.itemCode.getText().toString(),viewHolder.itemPwd.getText().toString(),viewHolder.itemPwd2.getText().toString(),viewHolder.itemCheckd.isChecked());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        viewHolder.itemPhone.addTextChangedListener(watcher);
        viewHolder.itemCode.addTextChangedListener(watcher);
        viewHolder.itemPwd.addTextChangedListener(watcher);
        viewHolder.itemPwd2.addTextChangedListener(watcher);
        // Ticking or unticking the agreement re-runs the same check, because the box is one of its
        // five conditions.
        viewHolder.itemCheckd.setOnCheckedChangeListener((compoundButton, b) -> {
            btnChecked(viewHolder.itemBtn,viewHolder.itemPhone.getText().toString(),viewHolder.itemCode.getText().toString(),viewHolder.itemPwd.getText().toString(),viewHolder.itemPwd2.getText().toString(),viewHolder.itemCheckd.isChecked());
        });
        // The third-party sign-in rows only forward to the listener and do not look at the form
        // state.
        viewHolder.loginQQ.setOnClickListener(v->{
            if (btnClickListener != null){
                btnClickListener.useQQ();
            }
        });
        viewHolder.loginWeibo.setOnClickListener(v->{
            if (btnClickListener != null){
                btnClickListener.useWeibo();
            }
        });
        viewHolder.loginWechat.setOnClickListener(v->{
            if (btnClickListener != null){
                btnClickListener.useWechat();
            }
        });
        viewHolder.loginAlipay.setOnClickListener(v->{
            if (btnClickListener != null){
                btnClickListener.useAlipay();
            }
        });
    }

    /**
     * Only swaps the background. itemBtn stays clickable either way, and register receives
     * the raw values, empty ones included.
     */
    private void btnChecked(TextView itemBtn, String phone, String code, String pwd, String pwd2, boolean isCheck) {
        // 全部输入框不为空且已勾选协议时按钮换成主题背景，否则使用默认背景
        if (!phone.isEmpty() && !code.isEmpty() && !pwd.isEmpty() && !pwd2.isEmpty() && isCheck) {
            // For example, if phone, code and both passwords are filled but the box is unchecked,
            // the else branch runs instead.
            itemBtn.setBackgroundResource(R.drawable.shape_6_theme);
        } else {
            itemBtn.setBackgroundResource(R.drawable.shape_6_loginbtn);
        }
    }

    /**
     * Null until setBtnClickListener is called; every click handler checks for null, so taps
     * before then do nothing.
     */
    BtnClickListener btnClickListener ;

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Callbacks the host implements: register gets the five values unchecked, and sendCode gets
     * only the phone text.
     */
    public interface  BtnClickListener{

        void register(String phone,String code,String pwd,String pwd2,boolean isCheck);
        void sendCode(String phone);

        void toHtml();

        void useQQ();
        void useWeibo();
        void useWechat();
        void useAlipay();
    }
}
