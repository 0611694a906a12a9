/*
 * Lets the user pick up to nine photos, compress them, upload them in one multipart request, then
 * publish or save a post built from the title field and the image URLs the server sends back.
 * Compression and upload run on a background thread started from the picker callback. The
 * presenter answers through UpImgCallback, which replaces images with the returned URLs;
 * doRelease, doSaveData and getCover read that list to build the request map. photos keeps the
 * picker's selection so the album reopens with it and the leave checks can see it. Error and
 * Complete close the loading dialog shown when an upload starts.
 */
package com.brabetor.news.view.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvImgAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.prensenter.SendImgPresenter;
import com.brabetor.news.util.GlideEngine;
import com.brabetor.news.util.SignUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.rsa_util.RSAUtil;
import com.brabetor.news.view.viewinterface.SendImgInterface;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Implements SendImgInterface so the presenter can deliver upload and release results, failures
 * and completion through the callbacks below.
 */
public class SendImgActivity extends BaseMVPActivity<SendImgInterface, SendImgPresenter> implements SendImgInterface {


    /**
     * Public key text handed to RSAUtil.encrypt, which encrypts the signed parameter JSON added to
     * every upload request.
     */
    String publicKeyStr = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBn6JyhsOfhrZRxWSj/f9w/\n" +
            "YIOHFJVXyG8iaa+PGyrJmO6tPvkC3oF3A8j9oLW05+sVoC8uAcvdPZCG3b0cNXjF\n" +
            "3zxOgUo7el/fZZ37ODLjLpw+LdG4RpMKiHfbr+5052fO5O0FWSFoc5HsMkyWHF1p\n" +
            "E/MSH8Qg4rdGiefxG9H9GdH0W6k6pD//LNmq0HtOuWfYF4If7LT/Zsf27LfqJxtu\n" +
            "tplyRFGovv2KV50bg+w46m0JqWwYJ+s+bnoGXsfVGrKveqd6Vbebk93al+dbQCZa\n" +
            "SSQj7kuri8VfTdSdh/lOKYFXkDgDB5xtyeA6ZA1a6A9q1iCUgbIm+LnkWtIV37i/\n" +
            "AgMBAAE=";

    private ImageView imgReturn;
    private TextView imgRelease;
    private EditText imgInTitle, imgInContext;
    private RecyclerView imgRv;
    private RvImgAdapter rvImgAdapter;

    /**
     * URLs from the last successful upload, replaced as a whole in UpImgCallback and read in index
     * order to build the HTML content and the comma-joined cover list.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Latest picker result, passed back through setSelectedPhotos so the album opens with these
     * photos already ticked.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected SendImgPresenter initPresenter() {
        return new SendImgPresenter();
    }

    @Override
    protected void initView() {
        imgReturn = findViewById(R.id.imgReturn);
        imgRelease = findViewById(R.id.imgRelease);
        imgInTitle = findViewById(R.id.imgInTitle);
        imgInContext = findViewById(R.id.imgInContext);
        imgRv = findViewById(R.id.imgRv);

        // The body field stays hidden, so a post's content comes only from the uploaded image
        // URLs.
        imgInContext.setVisibility(View.GONE);
    }

    @Override
    public void ChangeTitle() {
        ImmersionBar.with(this).titleBar(getFrstView()).statusBarDarkFont(true).init();
    }

    @Override
    protected void initData() {
        rvImgAdapter = new RvImgAdapter(this);
        imgRv.setLayoutManager(new GridLayoutManager(this, 3));
        imgRv.setAdapter(rvImgAdapter);
    }

    @Override
    protected void setListener() {
        imgRelease.setOnClickListener(this::doRelease);
        rvImgAdapter.setItemClickListener(new RvImgAdapter.ItemClickListener() {
            @Override
            public void itemClicl() {
                // The album allows at most nine photos and turns off its puzzle and clean menus.
                EasyPhotos.createAlbum(SendImgActivity.this, true,
                        GlideEngine.getInstance())
                        .setFileProviderAuthority("com.brabetor.news.fileprovider")
                        .setCount(9)
                        .setSelectedPhotos(photos)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                                // A cancelled or empty pick returns early, keeping the earlier
                                // selection and uploaded URLs.
                                if (resultPhotos == null) return;
                                if (resultPhotos.size() == 0) return;
                                photos = resultPhotos;
                                List<Uri> uriList = new ArrayList<>();
                                // The loop walks the whole new selection, so each pick uploads
                                // every selected photo again, not only the ones just added.
                                new Thread(() -> { //发送网络请求之前进行图片压缩
                                    MultipartBody.Builder builder = new MultipartBody.Builder();
                                    File file;
                                    for (int i = 0; i < resultPhotos.size(); i++) {
                                        // This returns null when the path is neither indexed nor
                                        // present on disk; getFilePathForN then returns null, new
                                        // File throws, and the catch skips that photo while its
                                        // null URI stays in uriList.
                                        Uri uri = getImageContentUri(SendImgActivity.this,
                                                resultPhotos.get(i).path);
                                        uriList.add(uri);
                                        try {
                                            //转化图片
                                            String pathForN = getFilePathForN(SendImgActivity.this, uri);
                                            file = new File(pathForN);
                                            //获取原始图片的宽高
                                            Bitmap bitmap = BitmapFactory.decodeFile(pathForN);
                                            file = new CompressHelper.Builder(SendImgActivity.this)
                                                    .setMaxWidth(bitmap.getWidth())
                                                    .setMaxHeight(bitmap.getHeight())
                                                    .setQuality(80)
                                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                                    .setDestinationDirectoryPath(
                                                            Environment.getExternalStoragePublicDirectory(
                                                                    Environment.DIRECTORY_PICTURES
                                                            ).getAbsolutePath()
                                                    )
                                                    .build()
                                                    .compressToFile(file);
                                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                            // Each image is added under the same field name
                                            // "file[]", so the form carries them as a repeated
                                            // field.
                                            builder.addFormDataPart("file[]", file.getName(), fileBody);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    builder.setType(MultipartBody.FORM);
                                    try {
                                        // An empty map goes through AddParameters, is copied into
                                        // a JSON object by ForMap, and is encrypted with newlines
                                        // removed. If any step throws, the request is still built
                                        // and sent without the "param" part.
                                        SignUtil util = new SignUtil();
                                        Map<String, String> stringMap = util.AddParameters(new HashMap<String, String>());
                                        JSONObject json = new JSONObject();
                                        util.ForMap(stringMap, json, "转换Body->");
                                        //设置RSA加密编码
                                        builder.addFormDataPart("param", RSAUtil.encrypt(json.toString().replaceAll("\n", ""), publicKeyStr));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    MultipartBody multipartBody = builder.build();
                                    // The upload is started from the worker thread; its result
                                    // comes back through UpImgCallback or Error.
                                    presenter.doUpImg(multipartBody);
                                    // The adapter is changed only on the UI thread, after the
                                    // request has been handed to the presenter.
                                    SendImgActivity.this.runOnUiThread(() -> {
                                        rvImgAdapter.setList(uriList);
                                    });
                                }).start();
                                // Runs on the UI thread right after the worker starts; Error or
                                // Complete hides the dialog again.
                                showLodingDialog();
                            }
                        });
            }

            @Override
            public void itemBtnClick(int position, Uri uri) {
                try {
                    // Both lists lose the same index. If photos.remove throws, images is left as
                    // it was; if images.remove throws, photos has already lost its entry, and the
                    // exception is only printed.
                    photos.remove(position);
                    images.remove(position);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void itemImgClick(int position, Uri uri) {
                BaseDialog dialog = new BaseDialog(SendImgActivity.this);
                // The preview fills the screen. Tapping the image closes it.
                dialog.contentView(R.layout.dialog_img)
                        .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .dimAmount(0.6f)
                        .gravity(Gravity.CENTER)
                        .animType(BaseDialog.AnimInType.CENTER)
                        .canceledOnTouchOutside(true)///点击外部是否关闭
                        .setCelable(true)
                        .show();
                // The image view is looked up from the dialog after its content layout has been
                // set and shown.
                SimpleDraweeView dialogImg = dialog.findViewById(R.id.dialogImg);
                dialogImg.setImageURI(uri);
                dialogImg.setOnClickListener(view -> {
                    dialog.dismiss();
                });
            }
        });
        // Closing goes straight through only when the title, the selection and the uploaded URLs
        // are all empty; otherwise the user must choose in the dialog.
        imgReturn.setOnClickListener(view -> {
            if (imgInTitle.getText().toString().isEmpty()
                    && photos.size() == 0
                    && images.size() == 0
            )
                finish();
            else {
                TipsUser();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow, so the system back key cannot drop entered data without the
        // dialog.
        if (imgInTitle.getText().toString().isEmpty()
                && photos.size() == 0
                && images.size() == 0
        )
            super.onBackPressed();
        else {
            TipsUser();
        }
    }

    /**
     * dialogFalse dismisses and closes the screen without sending anything; dialogTrue calls
     * doSaveData and leaves both the dialog and the screen open.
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
        dialog.findViewById(R.id.dialogFalse).setOnClickListener(v -> dismissAndFinish(dialog, v));
        dialog.findViewById(R.id.dialogTrue).setOnClickListener(v -> saveData(v));
    }

    private void dismissAndFinish(BaseDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void saveData(View v) {
        doSaveData();
    }

    /**
     * Builds the same map as doRelease but sends it through doSaveRelease, and it accepts an empty
     * title. With URLs a and b the content is <img src="a"  alt="image" /><br><img src="b"
     * alt="image" /><br>.
     */
    private void doSaveData() {
        String title = imgInTitle.getText().toString();
        StringBuilder builder = new StringBuilder();
        if (images != null)
            for (int i = 0; i < images.size(); i++) {
                builder.append("<img src=\"")
                        .append(images.get(i))
                        .append("\"  alt=\"image\" /><br>");
            }
        String content = builder.toString();
        String token = MyApp.getUserToken();
        // A missing or empty token shows the login-expired text and sends nothing.
        if (token == null || token.isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("title", title);
        // Both the publish and the save requests use type "1".
        map.put("type", "1");
        map.put("content", content);
        map.put("cover_list", getCover());
        presenter.doSaveRelease(map);
    }

    private void doRelease(View view) {
        String title = imgInTitle.getText().toString();
        // An empty title makes the tap do nothing, with no message to the user.
        if (title.length() == 0) return;
        String token = MyApp.getUserToken();
        if (token == null || token.isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Unlike doSaveData there is no null check on images here.
        for (int i = 0; i < images.size(); i++) {
            builder.append("<img src=\"")
                    .append(images.get(i))
                    .append("\"  alt=\"image\" /><br>");
        }
        String content = builder.toString();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("title", title);
        map.put("type", "1");
        map.put("content", content);
        map.put("cover_list", getCover());
        presenter.doReleaseImg(map);
    }

    /**
     * Joins the URLs with commas, e.g. ["a","b","c"] gives "a,b,c". An empty list gives a single
     * space rather than an empty string.
     */
    private String getCover() {
        if (images.size() == 0) return " ";
        StringBuilder cover = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            cover.append(images.get(i));
            if (i != images.size() - 1) {
                cover.append(",");
            }
        }
        return cover.toString();
    }

    //回调方法
    @Override
    public void UpImgCallback(SendFileBean sendFileBean) {
        // Code 1000 means success; images is replaced only when data is present, and the server's
        // message is then shown. For the one message compared below, the selection is cleared, a
        // re-submit text is shown instead, and the method returns before the server's message is
        // shown.
        if (sendFileBean.getCode() == 1000) {
            if (sendFileBean.getData() != null)
                images = sendFileBean.getData();
        } else {
            if (sendFileBean.getMessage().equals("签名不正确")) {
                photos.clear();
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.img_re_submit));
                return;
            }
        }
        ToastUtil.getInstance().toastCenter(sendFileBean.getMessage());
    }

    @Override
    public void ReleaseCallback(BasisBean basisBean) {
        // On success the flag on MyApp is set and the screen closes; the same fixed message as in
        // UpImgCallback clears photos but, unlike there, leaves images as it is.
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.update_success));
            MyApp.haveNew = true;
            finish();
        } else {
            if (basisBean.getMessage().equals("签名不正确")) {
                photos.clear();
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));

            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }

        }
    }

    @Override
    public void Error(Throwable throwable) {
        // The loading dialog is hidden before the error text is shown, so a failed upload does not
        // leave it open.
        hindLodingDialog();
        ToastUtil.getInstance().toastCenter(throwable.getMessage());
    }

    @Override
    public void Complete() {
        hindLodingDialog();
    }

    @Override
    protected int getFrstView() {
        return R.id.imgTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_send_img;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the path and builds a content URI from its
     * id. With no row, it inserts a new one if the file exists and returns the inserted URI, else
     * returns null. The cursor is closed on both branches.
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Copies the content behind the URI into the app's files directory under its display name and
     * returns that copy's path; any exception is printed and null is returned. A file of the same
     * name there is overwritten.
     */
    private String getFilePathForN(Context context, Uri uri) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            String name = (cursor.getString(nameIndex));
            File file = new File(context.getFilesDir(), name);
            InputStream inputStream =
                    context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream =
                    new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();
            // The buffer is the stream's available() count capped at 1 MiB: 300000 bytes available
            // gives 300000, 5 MB gives 1048576. The loop still reads until -1, so the buffer size
            // only sets the chunk size.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            // a zero-length buffer would make read() return 0 forever
            if (bufferSize <= 0) {
                bufferSize = 1024;
            }
            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            // The cursor and both streams are closed here, after the copy loop completes.
            cursor.close();
            inputStream.close();
            outputStream.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
