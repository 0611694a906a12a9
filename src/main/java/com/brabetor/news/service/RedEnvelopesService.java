package com.brabetor.news.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.adapter.RvRedEnvelopesAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.util.ExitAllActivityUtil;
import com.brabetor.news.util.LogUtil;

/**
 * Shows the red-envelopes dialog over the activity from getEndActivity() on a two-step timer: 6000
 * ms after start, then once more 900000 ms (15 min) later, unless closing a dialog has stopped the
 * service by then.
 */
public class RedEnvelopesService extends Service {
    private final String TAG = "serviceIntent";
    private boolean firstEnd = false;
    private int timelimit = 6000;
    /** The pending countdown, cancelled when the service is destroyed. */
    private CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.getInstance().doLog(TAG, "onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.getInstance().doLog(TAG, "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.getInstance().doLog(TAG, "onStartCommand");
        // Every start command begins a new timer; once firstEnd is set, later starts run only the
        // 15-minute timer.
        doRedEnvelopesCountDown();
        return super.onStartCommand(intent, flags, startId);
    }

    private void doRedEnvelopesCountDown() {
        timer = new CountDownTimer(timelimit, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After the first short countdown, schedule one more with a longer limit
                if (!firstEnd) {
                    // Set before rechaining and before the dialog, so the second timer's finish
                    // shows a dialog without chaining a third, and the dismiss listener already
                    // sees true.
                    firstEnd=true;
                    timelimit = 900000;
                    doRedEnvelopesCountDown();
                }
                RedEnvelopesDialog();
            }
        }.start();
    }

    private void RedEnvelopesDialog() {
        Activity activity = ExitAllActivityUtil.getInstance().getEndActivity();
        // With no activity, no dialog shows, and this path never stops the service.
        if (null == activity) {
            return;
        }
        BaseDialog baseDialog = new BaseDialog(activity);
        baseDialog.contentView(R.layout.dialog_red_envelopes)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        RecyclerView rv=baseDialog.findViewById(R.id.dialogRv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RvRedEnvelopesAdapter(activity));
        baseDialog.findViewById(R.id.dialogClose).setOnClickListener(v -> baseDialog.dismiss());
        baseDialog.setOnDismissListener(dialog -> {
            // firstEnd is already true whenever a dialog is shown, so every dismissal calls
            // stopSelf, and onDestroy cancels the pending 15-minute timer.
            if (firstEnd) {
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.getInstance().doLog(TAG, "onDestroy");
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
