package com.brabetor.news.jobs;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.backend.Store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the social and publishing job tests: list rows, seeded articles, device files. */
final class SocialPublishHelpers {

    private SocialPublishHelpers() {
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position, after laying the list out tall enough to hold it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Binds the row shown at one position to another, as the list does when it reuses a row while scrolling. */
    @SuppressWarnings("unchecked")
    static View rebind(RecyclerView list, int from, int to) {
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, from));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    static void clickRow(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    static Store.Article article(Store store, Store.User author, String title, int status) {
        synchronized (store) {
            Store.Article a = store.newArticle(author.id);
            a.title = title;
            a.content = "<p>" + title + "</p>";
            a.introduce = title;
            a.status = status;
            a.releaseTime = Store.now();
            return a;
        }
    }

    static Store.User user(Store store, String nickname) {
        synchronized (store) {
            Store.User u = store.newUser("");
            u.nickname = nickname;
            return u;
        }
    }

    static void follow(Store store, Store.User who, Store.User whom) {
        synchronized (store) {
            who.following.put(whom.id, Store.now());
            store.addNotice("fans", whom.id, who.id, 0, 0, null);
        }
    }

    /** Marks an app as installed on the device, as the share code checks. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A picture in the public Pictures folder, where the picker stand-in looks. */
    static File picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A video file in the public DCIM folder. */
    static File video(String name) throws IOException {
        File file = new File(folder(Environment.DIRECTORY_DCIM), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not really an mp4".getBytes("UTF-8"));
        }
        return file;
    }

    private static File folder(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }

    /** Gives the device a media store, which the screen's image pickers use to read a picked file. */
    static void mediaStore() {
        Robolectric.setupContentProvider(AccountHelpers.MediaStoreProvider.class, "media");
    }
}
