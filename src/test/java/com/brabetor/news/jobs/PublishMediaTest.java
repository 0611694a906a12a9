/*
 * Tests the image-set and video publishing screens, the recorder and the video preview against the
 * backend store. Pictures and a clip are written with SocialPublishHelpers and offered through its
 * mediaStore helper; the screens upload them and release or save an article, which onlyArticle
 * reads back as the user's single article. uploaded maps a returned URL to the stored file bytes,
 * so tests can check JPEG compression or byte equality with the clip. The recorder's countdown is
 * advanced with passTime on the main looper. The me field is set by imageSet or openVideoScreen,
 * which must run before onlyArticle.
 */
package com.brabetor.news.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.SendImgActivity;
import com.brabetor.news.view.activity.SendVideoActivity;
import com.brabetor.news.view.activity.ShotActivity;
import com.brabetor.news.view.activity.VideoViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZVideoPlayerStandard;
import stub.backend.Store;

import static com.brabetor.news.jobs.SocialPublishHelpers.clickRow;
import static com.brabetor.news.jobs.SocialPublishHelpers.mediaStore;
import static com.brabetor.news.jobs.SocialPublishHelpers.picture;
import static com.brabetor.news.jobs.SocialPublishHelpers.rows;
import static com.brabetor.news.jobs.SocialPublishHelpers.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishMediaTest extends AppTestBase {

    /**
     * The user whose articles onlyArticle collects; it stays null until imageSet or
     * openVideoScreen runs.
     */
    private Store.User me;

    /**
     * Collects the user's articles under the store's lock and fails unless there is exactly one,
     * so a duplicate save fails too.
     */
    private Store.Article onlyArticle() {
        List<Store.Article> list = new ArrayList<>();
        synchronized (store()) {
            for (Store.Article a : store().articles.values()) {
                if (a.userId == me.id) list.add(a);
            }
        }
        assertEquals(1, list.size());
        return list.get(0);
    }

    private byte[] uploaded(String url) {
        // Only URLs under the backend's files path are accepted; the store key is the part after
        // the last slash.
        assertTrue(url, url.startsWith(backend.url() + "files/"));
        synchronized (store()) {
            return store().files.get(url.substring(url.lastIndexOf('/') + 1)).bytes;
        }
    }

    private static void assertJpeg(byte[] bytes) {
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    private SendImgActivity imageSet() throws Exception {
        me = loggedInUser();
        // Two pictures in different colours give the picker two distinct images.
        picture("one.png", Color.RED);
        picture("two.png", Color.BLUE);
        SendImgActivity screen = open(SendImgActivity.class);
        mediaStore();
        return screen;
    }

    /** Taps the add tile; the two pictures are uploaded and shown. */
    private static void pickImages(RecyclerView grid) {
        // Row 0 is the add tile; 3 rows afterwards means the two images plus the tile.
        clickRow(grid, 0, 0);
        waitForToast("上传成功");
        waitUntil("the picked images in the grid", () -> rows(grid) == 3);
    }

    /** Job 45 and the rule upload then release: picked images are compressed and uploaded; the set is published with their URLs. */
    @Test
    public void publishAnImageSet() throws Exception {
        SendImgActivity screen = imageSet();
        RecyclerView grid = screen.findViewById(R.id.imgRv);
        assertEquals(1, rows(grid)); // the add tile
        pickImages(grid);
        type(screen, R.id.imgInTitle, "两张图");
        click(screen, R.id.imgRelease);
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals("提交成功", toast());
        Store.Article a = onlyArticle();
        assertEquals("两张图", a.title);
        assertEquals(Store.Article.PUBLISHED, a.status);
        // Covers are stored comma-separated; each URL must be a JPEG upload and appear as an img
        // src in the content.
        String[] urls = a.coverList.split(",");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertJpeg(uploaded(url));
            assertTrue(a.content.contains("<img src=\"" + url + "\""));
        }
    }

    /** Rule: removing a picked image drops its uploaded URL from the released set. */
    @Test
    public void removedImageIsNotReleased() throws Exception {
        SendImgActivity screen = imageSet();
        RecyclerView grid = screen.findViewById(R.id.imgRv);
        // File keys are snapshotted before picking, so the difference is exactly this test's
        // uploads.
        List<String> before = new ArrayList<>(store().files.keySet());
        pickImages(grid);
        List<String> uploads = new ArrayList<>(store().files.keySet());
        uploads.removeAll(before);
        // Deleting row 0 leaves one image and the tile, which makes 2 rows.
        clickRow(grid, 0, R.id.itemDelete);
        assertEquals(2, rows(grid));
        type(screen, R.id.imgInTitle, "删掉一张");
        click(screen, R.id.imgRelease);
        waitUntil("the screen to close", screen::isFinishing);
        // The remaining cover is the second new upload in the store's key order, so row 0 held the
        // first.
        assertEquals(backend.url() + "files/" + uploads.get(1), onlyArticle().coverList);
    }

    /** Rule (save-as-draft prompt of SendImg): an empty screen closes; a started set asks, and is saved as a draft. */
    @Test
    public void leavingAStartedImageSetOffersADraft() throws Exception {
        SendImgActivity screen = imageSet();
        // With nothing typed or picked, return closes without a prompt.
        click(screen, R.id.imgReturn);
        assertTrue(screen.isFinishing());

        // A fresh screen with only a title counts as started.
        SendImgActivity second = open(SendImgActivity.class);
        type(second, R.id.imgInTitle, "图集草稿");
        click(second, R.id.imgReturn);
        assertFalse(second.isFinishing());
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the screen to close", second::isFinishing);
        Store.Article a = onlyArticle();
        assertEquals("图集草稿", a.title);
        assertEquals(Store.Article.DRAFT, a.status);
    }

    /**
     * Set by pickVideo; frame is the bitmap that is later compared with the preview's thumbnail.
     */
    private File clip;
    private Bitmap frame;
    private SendVideoActivity videoScreen;

    private void openVideoScreen() {
        me = loggedInUser();
        // Granted before opening, so the screen finds them granted when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        videoScreen = open(SendVideoActivity.class);
    }

    /** The video chosen from the album, uploaded with its first frame as the cover. */
    private void pickVideo() throws Exception {
        clip = video("clip.mp4");
        frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // The retriever shadow hands out this green bitmap for the clip's path at time 1, and the
        // screen uploads it as the cover.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, frame);
        click(videoScreen, R.id.videoShot);
        // In this popup, popupSave leads to the picked clip, while popupAlbum starts the recorder,
        // as recordA15SecondVideo shows.
        click(dialog().findViewById(R.id.popupSave));
        waitForToast("上传成功"); // the cover, after the video
        // The video view turns visible once a video is set.
        assertEquals(View.VISIBLE, videoScreen.findViewById(R.id.videoView).getVisibility());
    }

    /** Job 46: a picked video and its first-frame cover are uploaded, then released together. */
    @Test
    public void publishAPickedVideoWithItsCover() throws Exception {
        openVideoScreen();
        pickVideo();
        type(videoScreen, R.id.videoInTitle, "我的视频");
        click(videoScreen, R.id.videoRelease);
        waitUntil("the screen to close", videoScreen::isFinishing);
        Store.Article a = onlyArticle();
        // Type 2 marks a video article, here and in the draft test.
        assertEquals(2, a.type);
        assertEquals("我的视频", a.title);
        // The content holds the video's URL, and the bytes stored under it equal the clip file;
        // the cover is the compressed frame.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), uploaded(a.content));
        assertJpeg(uploaded(a.coverList));
    }

    /** Rules of the video form: a title and a video are required; leaving a started video saves a draft after asking. */
    @Test
    public void videoNeedsTitleAndVideoAndLeavingOffersADraft() throws Exception {
        openVideoScreen();
        click(videoScreen, R.id.videoRelease);
        // A missing title is reported first, with the field's hint as the toast text, and only
        // then the missing video.
        assertEquals(((EditText) videoScreen.findViewById(R.id.videoInTitle)).getHint().toString(), toast());
        type(videoScreen, R.id.videoInTitle, "没有视频");
        click(videoScreen, R.id.videoRelease);
        assertEquals("请先添加视频", toast());

        pickVideo();
        type(videoScreen, R.id.videoInTitle, "视频草稿");
        click(videoScreen, R.id.videoReturn);
        assertFalse(videoScreen.isFinishing());
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the screen to close", videoScreen::isFinishing);
        Store.Article a = onlyArticle();
        assertEquals(Store.Article.DRAFT, a.status);
        assertEquals(2, a.type);
        assertEquals("视频草稿", a.title);
        // The draft keeps the uploaded cover.
        assertJpeg(uploaded(a.coverList));
    }

    /** Rule of job 46: a draft with only a title, before any video, is saved too. */
    @Test
    public void titleOnlyVideoDraft() {
        openVideoScreen();
        // No video is picked, yet confirming the prompt still saves a draft.
        type(videoScreen, R.id.videoInTitle, "只有标题");
        click(videoScreen, R.id.videoReturn);
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the screen to close", videoScreen::isFinishing);
        assertEquals("只有标题", onlyArticle().title);
    }

    private static void passTime(int seconds) {
        // Idling the main looper for the given time runs each task posted up to then, which drives
        // the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Rules of job 47: the preview surface may change before the camera and microphone are granted; once granted, choosing a filter applies it (the effect handler exists). */
    @Test
    public void filterAfterGrantingPermissions() {
        ShotActivity shot = open(ShotActivity.class);
        SurfaceHolder surface = ((SurfaceView) shot.findViewById(R.id.shotPreview)).getHolder();
        // The surface callbacks arrive before any permission is granted, and the screen must
        // handle them.
        shot.surfaceCreated(surface);
        shot.surfaceChanged(surface, PixelFormat.RGBA_8888, 1080, 1920);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Permissions are granted first, then the result is reported with request code 1000 as the
        // system would.
        shot.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        click(shot, R.id.shotFilter);
        // Choosing row 3 applies a filter and closes the dialog.
        clickRow(dialog().findViewById(R.id.dialogRv), 3, 0);
        assertFalse(dialog().isShowing());
        // Finishing and settling lets the screen's shutdown run inside the test.
        shot.finish();
        settle();
    }

    /** Job 47: recording counts down 15 s, then hands the recorded file back to the video screen. */
    @Test
    public void recordA15SecondVideo() {
        openVideoScreen();
        click(videoScreen, R.id.videoShot);
        click(dialog().findViewById(R.id.popupAlbum));
        ShadowActivity.IntentForResult request = shadowOf(videoScreen).getNextStartedActivityForResult();
        // The recorder is started for result with request code 20000, and its intent is opened
        // directly.
        assertEquals(20000, request.requestCode);
        ShotActivity shot = open(request.intent);
        click(shot, R.id.shotFilter);
        // The filter dialog lists 7 choices.
        assertEquals(7, rows(dialog().findViewById(R.id.dialogRv)));
        dialog().dismiss();

        click(shot, R.id.shotBtn);
        assertEquals("15S", text(shot, R.id.shotCountdown));
        // After 14 seconds the countdown has not reached 0S and no result is set.
        passTime(14);
        assertFalse(text(shot, R.id.shotCountdown).equals("0S"));
        assertEquals(null, shadowOf(shot).getResultIntent());
        // At 16 seconds in total the countdown shows 0S, and the result holds the file URI of
        // temp.mp4 in the external cache.
        passTime(2);
        assertEquals("0S", text(shot, R.id.shotCountdown));
        assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
        String result = shadowOf(shot).getResultIntent().getStringExtra("result");
        assertEquals("file://" + new File(shot.getExternalCacheDir(), "temp.mp4").getAbsolutePath(), result);
        // The recorder stays open after setting its result and closes only after 4 more seconds,
        // 20 in total.
        assertFalse(shot.isFinishing());
        passTime(4);
        assertTrue(shot.isFinishing());

        // The result is handed back under the original request intent, as the system would deliver
        // it.
        shadowOf(videoScreen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        assertEquals(View.VISIBLE, videoScreen.findViewById(R.id.videoView).getVisibility());
    }

    /** Job 48: the chosen video opens in the player with its first frame as the thumbnail; it plays until left. */
    @Test
    public void previewTheChosenVideo() throws Exception {
        openVideoScreen();
        pickVideo();
        click(videoScreen, R.id.videoView);
        VideoViewActivity preview = openNext(videoScreen);
        JZVideoPlayerStandard player = preview.findViewById(R.id.videoView);
        // The player gets the plain file path, without the file scheme.
        assertEquals(clip.getAbsolutePath(), player.getCurrentUrl());
        waitUntil("the first frame as thumbnail", () -> {
            Drawable thumb = player.thumbImageView.getDrawable();
            // The thumbnail must be a bitmap equal to the frame registered in pickVideo.
            return thumb instanceof BitmapDrawable && ((BitmapDrawable) thumb).getBitmap().sameAs(frame);
        });
        // Playback is started, then the preview is left.
        click(player.startButton);
        leave(preview);
    }
}
