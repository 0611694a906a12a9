/*
 * Lets the user record or pick one video, upload it, upload a frame from it as a cover, and then
 * publish it or save it as a draft using the server paths that come back. The chosen video's URI
 * string is kept in result. doUpVideo sends it as a multipart form with an RSA-encrypted "param"
 * part. The presenter answers in UpVideoCallback, which stores the video paths, grabs a frame,
 * saves it and hands it to doUpImage. UpImageCallback stores the cover paths. submit needs a
 * title, a video and a cover, while the return icon and back key offer a draft once anything is
 * entered. Replies whose message is "签名不正确" repeat the upload, except for publishing, which asks
 * the user to resubmit.
 */
package com.brabetor.news.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.prensenter.SendVideoPresenter;
import com.brabetor.news.util.GlideEngine;
import com.brabetor.news.util.ImgUtils;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.SignUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.rsa_util.RSAUtil;
import com.brabetor.news.view.viewinterface.SendVideoInterface;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 发布视频
 */
public class SendVideoActivity extends BaseMVPActivity<SendVideoInterface, SendVideoPresenter> implements SendVideoInterface {

    private ImageView videoReturn, videoShot;
    private TextView videoRelease, videoView;
    private EditText videoInTitle, videoInContext;
    String result = "";
    //接口用到
    String publicKeyStr = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBn6JyhsOfhrZRxWSj/f9w/\n" +
            "YIOHFJVXyG8iaa+PGyrJmO6tPvkC3oF3A8j9oLW05+sVoC8uAcvdPZCG3b0cNXjF\n" +
            "3zxOgUo7el/fZZ37ODLjLpw+LdG4RpMKiHfbr+5052fO5O0FWSFoc5HsMkyWHF1p\n" +
            "E/MSH8Qg4rdGiefxG9H9GdH0W6k6pD//LNmq0HtOuWfYF4If7LT/Zsf27LfqJxtu\n" +
            "tplyRFGovv2KV50bg+w46m0JqWwYJ+s+bnoGXsfVGrKveqd6Vbebk93al+dbQCZa\n" +
            "SSQj7kuri8VfTdSdh/lOKYFXkDgDB5xtyeA6ZA1a6A9q1iCUgbIm+LnkWtIV37i/\n" +
            "AgMBAAE=";

    /**
     * Server paths returned by the last successful video upload, replaced whole each time.
     * Together with the title and images, its emptiness decides whether leaving asks to save a
     * draft.
     */
    private List<String> videos = new ArrayList<>();
    /**
     * Cover paths returned by the image upload. submit and doSaveData send only the first one.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected SendVideoPresenter initPresenter() {
        return new SendVideoPresenter();
    }

    @Override
    protected void initView() {
        videoReturn = findViewById(R.id.videoReturn);
        videoRelease = findViewById(R.id.videoRelease);
        videoInTitle = findViewById(R.id.videoInTitle);
        videoInContext = findViewById(R.id.videoInContext);
        videoShot = findViewById(R.id.videoShot);
        videoView = findViewById(R.id.videoView);

        // The content field stays hidden, because the post's "content" sent to the server is the
        // joined video paths, not typed text.
        videoInContext.setVisibility(View.GONE);
    }

    @Override
    public void ChangeTitle() {
        ImmersionBar.with(this)
                .titleBar(getFrstView())
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        videoReturn.setOnClickListener(v -> {
            // An empty screen closes; otherwise TipsUser offers to save a draft.
            if (videoInTitle.getText().toString().isEmpty() &&
                    images.size() == 0 && videos.size() == 0) {
                finish();
            } else {
                TipsUser();
            }
        });

        videoShot.setOnClickListener(v -> {
            toShotActivity();
        });
        videoRelease.setOnClickListener(v -> {
            submit();
        });
        videoView.setOnClickListener(v -> {
            toVideoView();
        });
    }

    /**
     * Two-button prompt shown when leaving with unsaved input: dialogFalse dismisses and closes
     * the screen, and dialogTrue sends the draft through doSaveData.
     */
    private void TipsUser() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_two_btn)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        dialog.findViewById(R.id.dialogFalse).setOnClickListener(v -> dismissDialogAndFinish(dialog, v));
        dialog.findViewById(R.id.dialogTrue).setOnClickListener(v -> onSaveClick(v));
    }

    @Override
    public void onBackPressed() {
        // Same emptiness test as the return icon, so the system back key and the on-screen return
        // behave alike.
        if (videoInTitle.getText().toString().isEmpty() &&
                images.size() == 0 && videos.size() == 0) {
            super.onBackPressed();
        } else {
            TipsUser();
        }
    }

    /**
     * 跳转拍摄录屏页面
     */
    private void toShotActivity() {
        // The picker opens only when camera, audio and both storage permissions are all granted.
        // If any one is missing, all four are requested together with request code 2 and no dialog
        // is shown.
        if (
                (ActivityCompat.checkSelfPermission(SendVideoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        &&
                        (ActivityCompat.checkSelfPermission(SendVideoActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                        &&
                        (ActivityCompat.checkSelfPermission(SendVideoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(SendVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            BaseDialog dialog = new BaseDialog(this);
            dialog.contentView(R.layout.popup_chosse_img)
                    .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    //这里是背景变暗的值,0全透明,1全黑
                    .dimAmount(0.6f)
                    .gravity(Gravity.BOTTOM)
                    .animType(BaseDialog.AnimInType.BOTTOM)
                    .canceledOnTouchOutside(true)
                    .setCelable(true)
                    .show();
            TextView popupAlbum;
            TextView popupSave;

            popupAlbum = dialog.findViewById(R.id.popupAlbum);
            popupSave = dialog.findViewById(R.id.popupSave);
            // The shared bottom-sheet layout is reused, with its two buttons relabelled as "shoot
            // video" and "choose video".
            popupAlbum.setText(resources.getString(R.string.shot_video));
            popupSave.setText(resources.getString(R.string.choose_video));

            dialog.findViewById(R.id.popupCancel).setOnClickListener(v -> {
                dialog.dismiss();
            });
            popupAlbum.setOnClickListener(v -> {
                dialog.dismiss();
                Intent intent = new Intent(SendVideoActivity.this, ShotActivity.class);
                // 20000 is the request code that onActivityResult matches to read the recorded
                // video's path.
                startActivityForResult(intent, 20000);
            });
            popupSave.setOnClickListener(v -> {
                dialog.dismiss();
                // Album picker limited to videos. Only the first selected item is used, and
                // nothing happens if the selection is empty.
                EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.brabetor.news.fileprovider")
                        .filter("video")
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                if (photos != null && photos.size() > 0) {
                                    //执行上传视频操作
                                    result = "file://" + photos.get(0).path;
                                    Uri uri = Uri.parse(result);
                                    videoView.setVisibility(View.VISIBLE);
                                    // The loading dialog stays up through both uploads and is
                                    // hidden by an upload callback or Error.
                                    showLodingDialog();
                                    doUpVideo(uri);
                                }
                            }
                        });
            });
        } else {
            ActivityCompat.requestPermissions(SendVideoActivity.this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 20000 is handled, whatever resultCode is. A null intent or missing extras
        // throw inside the try and are only printed. A missing or empty "result" extra keeps the
        // previous value of result.
        if (requestCode == 20000) {
            try {
                Bundle extras = data.getExtras();
                String result_temp = extras.getString("result");
                if (result_temp != null && !result_temp.isEmpty())
                    result = result_temp;

                if (!result.isEmpty()) {
                    Uri uri = Uri.parse(result);
                    videoView.setVisibility(View.VISIBLE);
                    showLodingDialog();

                    // Waits 3 seconds before uploading, logging the remaining seconds once a
                    // second. onFinish then uploads the URI captured above.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogUtil.getInstance().doLog("倒计时", "seconds remaining: " + millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            LogUtil.getInstance().doLog("倒计时", "done!");
                            doUpVideo(uri);
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     *
     * @param imgPath
     */
    private void doUpImage(String imgPath) {
        //初始化requestBody，接下来加入上传的图片
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The JPEG is compressed at quality 80 into the public Pictures directory, with max width
        // and height set to the image's own size, so only quality changes. For a 1080x1920 frame
        // the output stays 1080x1920. If decoding or compressing throws, the form is sent without
        // a file part.
        try {
            //声明文件
            File file = new File(imgPath);
            //先将文件压缩
            Bitmap img = BitmapFactory.decodeFile(imgPath);
            CompressHelper compressHelper = new CompressHelper.Builder(this)
                    .setMaxWidth(img.getWidth())        // 默认压缩图片的最大宽度，不设置表示不改变宽度
                    .setMaxHeight(img.getHeight())        // 默认压缩图片的最大高度，不设置表示不改变高度
                    .setQuality(80)                // 默认压缩图片的质量，不设置表示不压缩质量
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 默认压缩格式为 JPEG
                    .setDestinationDirectoryPath(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .build();
            file = compressHelper.compressToFile(file);

            //声明请求体
            RequestBody requestBody;
            //创建请求体
            requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // The field name "file[]" and the file's own name go with the image part.
            builder.addFormDataPart("file[]", file.getName(), requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // FORM makes the body multipart/form-data.
        builder.setType(MultipartBody.FORM);

        // Parameters filled by SignUtil are turned into JSON, stripped of newlines and
        // RSA-encrypted with publicKeyStr into the "param" field. If this throws, the form goes
        // without "param".
        try {
            SignUtil sign = new SignUtil();
            Map<String, String> params = new HashMap<>();
            params = sign.AddParameters(params);
            JSONObject jsonObject = new JSONObject();
            sign.ForMap(params, jsonObject, "转换Body->");
            String param = RSAUtil.encrypt(jsonObject.toString().replaceAll("\n", ""), publicKeyStr);
            builder.addFormDataPart("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MultipartBody requesrBody = builder.build();

        //开始执行
        presenter.doUpImage(requesrBody);
    }

    /**
     * 上传视频
     */
    final void doUpVideo(Uri videoUri) {
        //初始化requestBody，接下来加入上传的视频
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // new File(URI) accepts only file-scheme URIs, so a non-file URI throws here and the form
        // goes out with only the "param" part.
        try {
            //声明文件
            File file = new File(new URI(videoUri.toString()));

            //声明请求体
            RequestBody requestBody;
            //创建请求体
            requestBody = RequestBody.create(MediaType.parse("video/mp4"), file);
            builder.addFormDataPart("file[]", file.getName(), requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setType(MultipartBody.FORM);

        // Same encrypted "param" part as in doUpImage.
        try {
            SignUtil sign = new SignUtil();
            Map<String, String> params = new HashMap<>();
            params = sign.AddParameters(params);
            JSONObject jsonObject = new JSONObject();
            sign.ForMap(params, jsonObject, "转换Body->");
            String param = RSAUtil.encrypt(jsonObject.toString().replaceAll("\n", ""), publicKeyStr);
            builder.addFormDataPart("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MultipartBody requesrBody = builder.build();

        //开始执行
        presenter.doUpVideo(requesrBody);

    }

    /**
     * 提交视频
     */
    private void submit() {
        // 验证标题
        String title = videoInTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // The title field's hint doubles as the prompt when the title is blank.
            Toast.makeText(this, videoInTitle.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (videos == null) {
            Toast.makeText(this, resources.getString(R.string.add_video), Toast.LENGTH_SHORT).show();
            return;
        }

        if (videos.size() == 0) {
            Toast.makeText(this, resources.getString(R.string.add_video), Toast.LENGTH_SHORT).show();
            return;
        }

        if (images == null) {
            Toast.makeText(this, resources.getString(R.string.add_video), Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing cover shows the same add_video message as a missing video.
        if (images.size() == 0) {
            Toast.makeText(this, resources.getString(R.string.add_video), Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Video paths are joined with no separator: ["a.mp4"] gives "a.mp4", and ["a.mp4","b.mp4"]
        // gives "a.mp4b.mp4".
        for (int i = 0; i < videos.size(); i++) {
            builder.append(videos.get(i));
        }
        String videosString = builder.toString();
        //获取token
        String token = MyApp.getUserToken();
        // Without a stored token, submitting returns silently with no message.
        if (token == null || token.isEmpty())
            return;


        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("title", title);
        // Fixed type "2", the same value doSaveData sends for drafts.
        params.put("type", "2");
        params.put("content", videosString);
        params.put("cover_list", images.get(0));

        //发布视频
        presenter.doReleaseVideo(params);
    }

    /**
     * 点击保存按钮
     *
     * @param view
     */
    private void onSaveClick(View view) {
        doSaveData();
    }

    /**
     * 保存数据
     */
    private void doSaveData() {
        // 获取标题
        String title = videoInTitle.getText().toString().trim();

        // Same separator-free join of video paths as in submit.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            builder.append(videos.get(i));
        }
        String videosString = builder.toString();
        //获取token
        String token = MyApp.getUserToken();
        // No token means no draft is sent and nothing is shown.
        if (token == null || token.isEmpty())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("title", title);
        params.put("type", "2");
        params.put("content", videosString);
        // A draft saved before any cover is uploaded (only a title typed) goes without one.
        // Unlike submit, the title is not checked here.
        params.put("cover_list", images.isEmpty() ? "" : images.get(0));

        //保存
        presenter.doSaveRelease(params);
    }

    /**
     * 关闭对话框并退出
     *
     * @param dialog
     * @param view
     */
    private void dismissDialogAndFinish(BaseDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void Complete() {

    }

    /**
     * 上传视频返回
     *
     * @param fileBean
     */
    @Override
    public void UpVideoCallback(SendFileBean fileBean) {
        // On code 1000 the stored video paths are replaced and the cover step starts. The loading
        // dialog is left up for UpImageCallback to hide.
        if (fileBean.getCode() == 1000) {
            videos = fileBean.getData();
            //获取视频首帧
            Uri uri = Uri.parse(result);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(uri.getPath());
            // The time is in microseconds, so 1 with OPTION_CLOSEST_SYNC returns the sync frame
            // nearest the start of the video.
            Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            releaseRetriever(media);

            videoShot.setImageBitmap(bitmap);

            // The frame is saved to the gallery first, because doUpImage reads the image from a
            // file path.
            String imgPath = ImgUtils.saveImageToGallery(this, bitmap);
            doUpImage(imgPath);
        } else if (fileBean.getMessage().equals("签名不正确")) {
            Uri uri = Uri.parse(result);
            // On a signature error the same video is uploaded again from result, with a new
            // "param".
            doUpVideo(uri);
        } else {
            // Any other failure hides the loader and asks the user to submit again.
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.video_re_submit));
        }
    }

    /**
     * 上传图片返回
     *
     * @param fileBean
     */
    @Override
    public void UpImageCallback(SendFileBean fileBean) {
        // The loader is hidden before any branch, but the retry below runs without it.
        hindLodingDialog();
        if (fileBean.getCode() == 1000) {
            // After a successful upload the code falls through, so the server's message is toasted
            // as well.
            images = fileBean.getData();
        } else if (fileBean.getMessage().equals("签名不正确")) {
            Uri uri = Uri.parse(result);
            // Retry repeats the frame grab and save, then uploads a new cover file.
            MediaMetadataRetriever media = new MediaMetadataRetriever();    //创建MediaMetadataRetriever对象
            media.setDataSource(uri.getPath());
            Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            releaseRetriever(media);

            videoShot.setImageBitmap(bitmap);

            String imgPath = ImgUtils.saveImageToGallery(this, bitmap);
            doUpImage(imgPath);
            return;
        }
        ToastUtil.getInstance().toastCenter(fileBean.getMessage());
    }

    /**
     * 提交返回
     *
     * @param basisBean
     */
    @Override
    public void ReleaseCallback(BasisBean basisBean) {

        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.update_success));
            // On success, MyApp.haveNew is set before the screen closes.
            MyApp.haveNew = true;
            finish();
        } else if (basisBean.getMessage().equals("签名不正确")) {
            // A signature error on publish is not retried automatically. The user is asked to
            // submit again.
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void Error(Throwable e) {
        // Hides the loader opened for the uploads and shows the error's message.
        hindLodingDialog();
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    /**
     * Frees the retriever's decoder and file once the cover frame is taken.
     */
    private void releaseRetriever(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放视频
     */
    private void toVideoView() {
        // Does nothing until a video has been chosen. The player receives the stored URI string as
        // "VideoPath".
        if (!result.isEmpty()) {
            Map<String, Object> values = new HashMap<>();
            values.put("VideoPath", result);
            jumpActivity(VideoViewActivity.class, false, values);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_send_video;
    }

    @Override
    protected int getFrstView() {
        // This view is the one ChangeTitle passes to ImmersionBar as the title bar.
        return R.id.videoTitle;
    }
}
