/*
 * Tests confirming a website login by scanning its QR code from the Mine tab. webQr() asks the
 * backend's website path for a pending code, and scan() answers the scanner screen with whatever
 * text is given. The backend's QR entry then shows whether the login was confirmed and by whom.
 */
package com.brabetor.news.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.WebLoginActivity;
import com.brabetor.news.view.fragment.MineFragment;
import com.google.gson.Gson;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebLoginTest extends ReadingHelpers {

    /** Job 20: scan the website's QR code from Mine and confirm the web login. */
    @Test
    public void confirmWebLogin() throws Exception {
        Store.User user = loggedInUser();
        MineFragment mine = mine(user);
        // qr[0] is the pending code and qr[1] is the QR text that embeds it.
        String[] qr = webQr();
        scan(mine, qr[1]);
        WebLoginActivity confirm = openNext(mine.requireActivity());
        click(confirm, R.id.webLoginT);
        waitForToast(str(R.string.pc_login_success));
        assertTrue(confirm.isFinishing());
        Store.QrLogin login = store().qrLogins.get(qr[0]);
        // Status 3 marks the code as confirmed, and the confirming user's id is saved with it.
        assertEquals(3, login.status);
        assertEquals(user.id, login.userId);
    }

    /** Rules of job 20: the scanner waits for permissions; foreign, broken, used or unknown codes only warn. */
    @Test
    public void qrCodeRules() throws Exception {
        MineFragment mine = mine(loggedInUser());
        Activity main = mine.requireActivity();
        click(view(mine, R.id.mineScanning));
        // Without the camera and storage permissions, the scan button first asks for them instead
        // of opening the scanner.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The same start is also queued as a plain started screen. It is removed here so that the
        // check at 535 sees only later starts.
        shadowOf(main).getNextStartedActivity();
        String[] qr = webQr();
        scan(mine, "not a code");
        // Text that is not a code is refused on the phone, so the toast is already shown when
        // scan() returns.
        assertEquals(str(R.string.qrcode_error), toast());
        // Changing the identity inside valid QR text is refused the same way.
        scan(mine, qr[1].replace("\"identity\":\"", "\"identity\":\"x"));
        assertEquals(str(R.string.qrcode_error), toast());
        scan(mine, qr[1].replace(qr[0], "unknown"));
        // An unknown code reaches the backend, which reports it as expired or unknown (type 2).
        // This toast follows that answer, so the test waits for it.
        waitForToast(str(R.string.qrcode_error2));
        // Marking the code as confirmed makes a second scan report it as already used.
        store().qrLogins.get(qr[0]).status = 3;
        scan(mine, qr[1]);
        waitForToast(str(R.string.qrcode_error3));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps "scan" and hands the scanner's text back to Mine, as the system does with the scanner's result. */
    private static void scan(MineFragment mine, String text) {
        // Permissions are granted before every scan, so the button opens the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view(mine, R.id.mineScanning));
        Activity main = mine.requireActivity();
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // Removes the plain copy of the scanner start, as at 524.
        shadowOf(main).getNextStartedActivity();
        // Delivers RESULT_OK to the activity that started the scanner, with the scanned text in
        // the "result" extra.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        settle();
    }

    /** A pending code from the website's side of the QR login: {code, QR text}. */
    private static String[] webQr() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "web/qrcode").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // setDoOutput together with closing the stream sends the POST with an empty body. Without
        // a "code" field, the backend creates a new pending code.
        c.getOutputStream().close();
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The reply's "data" object holds the code and the QR text.
            Map<?, ?> data = (Map<?, ?>) new Gson().fromJson(in, Map.class).get("data");
            return new String[]{(String) data.get("code"), (String) data.get("qrcode")};
        }
    }
}
