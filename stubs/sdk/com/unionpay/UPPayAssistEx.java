// Stand-in for the UnionPay (Cloud QuickPass) payment entry. No payment app is reached: an
// Activity caller gets onActivityResult (request code 10) with extra "pay_result" = "cancel" on
// the main looper, unless a test set the next result.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    private static String nextResult;

    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        String result;
        synchronized (UPPayAssistEx.class) {
            result = nextResult != null ? nextResult : "cancel";
            nextResult = null;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Intent data = new Intent().putExtra("pay_result", result);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** For tests only: the next startPay answers with this pay_result (e.g. "success"), once. */
    public static synchronized void setNextResultForTest(String payResult) {
        nextResult = payResult;
    }
}
