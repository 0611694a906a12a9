/*
 * Supplies what the account tests need from the device that Robolectric does not provide on its
 * own: a WeChat package, the intent WeChat would answer with, granted permissions, a PNG in the
 * public Pictures directory and a small media store provider. It also gives reflective access to
 * private fields and a way to replace the EventBus default instance. Every helper is static and
 * works on RuntimeEnvironment's application, so whatever one sets up stays in place for the rest
 * of that test.
 */
package com.brabetor.news.jobs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.brabetor.news.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests take from the device and the host apps: media store, pictures, WeChat's answer. */
final class AccountHelpers {

    private AccountHelpers() {
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A field of the app's object (the listeners the QQ and Alipay hosts answer to). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass is not found and ends in AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops subscribers left registered by screens of earlier tests. */
    static void freshEventBus() {
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            // With the static set to null, the next EventBus.getDefault() builds a new bus, so
            // subscribers registered on the old bus receive no further posts.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[]{new Signature(new byte[]{1})};
        // Once the package is installed, package manager lookups for com.tencent.mm succeed on the
        // test device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent WeChat sends to the app's WXEntryActivity with its answer. */
    static Intent weChatAnswer(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields, errCode among them, into the extras, from which
        // handleIntent rebuilds the response.
        resp.toBundle(extras);
        String content = "weixin://sendresp", app = "com.tencent.mm";
        int sdk = 0x28000000;
        // The checksum extra is computed from the same content, sdk and app values that go into
        // the other extras. All three must change together, or the checksum no longer matches
        // them.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", app)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, app))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    /** Storage and camera permissions granted, a media store present, and one picture in Pictures. */
    static File pictureReady(String name) throws IOException {
        // The permissions are granted up front, so the pickers find them already held and no
        // permission request comes up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // "media" is the MediaStore authority, so resolver calls on media store URIs reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 by 30 picture filled red. PNG is lossless, so the quality argument of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The system's media store as far as the pickers' callers use it: path lookup, insert, name, content. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Item id n is stored at index n - 1. Ids come from the list size at insert time, so they
         * start at 1, and because delete removes nothing, no id is ever reused.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection args mean a path lookup: args[0] is matched against the stored paths, and
            // the result is either one row with its id or an empty cursor. Without args, the id at
            // the end of the URI picks the path, so id 3 reads paths.get(2) and returns its file
            // name. An id past the end throws IndexOutOfBoundsException.
            if (args != null) {
                MatrixCursor ids = new MatrixCursor(new String[]{"_id"});
                if (paths.contains(args[0])) {
                    ids.addRow(new Object[]{paths.indexOf(args[0]) + 1});
                }
                return ids;
            }
            MatrixCursor names = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            names.addRow(new Object[]{new File(paths.get((int) ContentUris.parseId(uri) - 1)).getName()});
            return names;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The "_data" value must hold the file's path; the file is opened only later, when the
            // URI's stream is read.
            File file = new File(values.getAsString("_data"));
            paths.add(file.getPath());
            Uri item = ContentUris.withAppendedId(uri, paths.size());
            // Every openInputStream on the returned URI opens the file again from the start. If
            // the file is gone by then, the read fails with AssertionError.
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(item, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            return item;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, including the JPEGs the app inserts.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
