/*
 * Shows the user's current avatar large and lets them replace it with a photo from the album or
 * save the shown image to the gallery. Replacing takes two server round trips. The picked photo is
 * copied into app storage, compressed to JPEG and uploaded in a multipart form with an
 * RSA-encrypted signed parameter through presenter.doUpImage. UpDataImgCallback then keeps the
 * returned image address in value and passes it to doUpSetAvater, which sends it with the saved
 * login token through presenter.doSetAvatar. UpSetAvatarCallback reports the outcome and sets the
 * app-wide user-data-changed flag on success, and Error ends either request with a toast.
 */
package com.brabetor.news.view.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.AvatarPresenter;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.GlideEngine;
import com.brabetor.news.util.ImgUtils;
import com.brabetor.news.util.PermissionsChecker;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.SignUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.rsa_util.RSAUtil;
import com.brabetor.news.view.viewinterface.AvatarInterface;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AvatarActivity extends BaseMVPActivity<AvatarInterface, AvatarPresenter> implements AvatarInterface, View.OnClickListener {
    private ImageView avatarReturn;//返回
    private ImageView avatarMore;//更多
    private SimpleDraweeView avatarImg;//头像
    /**
     * Image address taken from the "UserAvatar" intent extra; it is only used for the first
     * display, and later previews load the picked photo instead.
     */
    private String userAvatar;//用户头像
    private PermissionsChecker checker;//权限检查
    /**
     * Set from the first entry of a successful upload response and sent as "head_pics" by
     * doUpSetAvater, so it must be assigned before that method runs.
     */
    private String value;//上传后返回的图片地址

    //公钥
    String publicKeyStr = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBn6JyhsOfhrZRxWSj/f9w/\nYIOHFJVXyG8iaa+PGyrJmO6tPvkC3oF3A8j9oLW05+sVoC8uAcvdPZCG3b0cNXjF\n3zxOgUo7el/fZZ37ODLjLpw+LdG4RpMKiHfbr+5052fO5O0FWSFoc5HsMkyWHF1p\nE/MSH8Qg4rdGiefxG9H9GdH0W6k6pD//LNmq0HtOuWfYF4If7LT/Zsf27LfqJxtu\ntplyRFGovv2KV50bg+w46m0JqWwYJ+s+bnoGXsfVGrKveqd6Vbebk93al+dbQCZa\nSSQj7kuri8VfTdSdh/lOKYFXkDgDB5xtyeA6ZA1a6A9q1iCUgbIm+LnkWtIV37i/\nAgMBAAE=";

    /**
     * Handed back to the album as the preselected list, so the picker reopens with the last
     * choice; it is replaced only when a non-empty result comes back.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected int getFrstView() {
        return R.id.avatarTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_avatar;
    }

    @Override
    protected AvatarPresenter initPresenter() {
        return new AvatarPresenter();
    }

    @Override
    protected void initView() {
        avatarReturn = findViewById(R.id.avatarReturn);
        avatarMore = findViewById(R.id.avatarMore);
        avatarImg = findViewById(R.id.avatarImg);
    }

    @Override
    protected void initData() {
        checker = new PermissionsChecker(this);
        userAvatar = getIntent().getStringExtra("UserAvatar");
        // Width and height both come from the dp_350 dimension resource.
        FrescoUtils.showThumb(avatarImg, userAvatar, DpPxUtil.getXmlDef(this, R.dimen.dp_350), DpPxUtil.getXmlDef(this, R.dimen.dp_350));
    }

    @Override
    protected void setListener() {
        avatarReturn.setOnClickListener(this);
        avatarMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the return and more buttons get this listener in setListener, so any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.avatarReturn:
                finish();
                break;
            case R.id.avatarMore:
                doChooseImg();
                break;
        }
    }

    public String sdCardDir = Environment.getExternalStorageDirectory() + "/OA_Avatar/";

    /**
     * 选择图片弹窗
     **/
    private void doChooseImg() {
        // All three permissions are checked together. If any is missing, they are requested and no
        // dialog opens, so the user must tap again after granting them.
        if (checker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            checker.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else {
            BaseDialog baseDialog = new BaseDialog(this);
            // The dialog's parameters fill the screen, but its content sits at the bottom, with a
            // 0.6 dim behind it, and a touch outside cancels it.
            baseDialog.contentView(R.layout.popup_chosse_img)
                    .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .dimAmount(0.6f)
                    .gravity(Gravity.BOTTOM)
                    .animType(BaseDialog.AnimInType.BOTTOM)
                    .canceledOnTouchOutside(true)
                    .setCelable(true)
                    .show();
            baseDialog.findViewById(R.id.popupAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the album opens, so it is not left behind the
                    // picker.
                    baseDialog.dismiss();
                    //相册
                    EasyPhotos.createAlbum(AvatarActivity.this, true, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.brabetor.news.fileprovider")
                            .setCount(1)
                            .setSelectedPhotos(photos)
                            .setPuzzleMenu(false)
                            .setCleanMenu(false)
                            .start(new SelectCallback() {
                                @Override
                                public void onResult(ArrayList<Photo> photoList, boolean isOriginal) {
                                    // A null or empty result (picker backed out) changes nothing
                                    // and starts no upload.
                                    if (photoList != null && photoList.size() != 0) {
                                        photos = photoList;
                                        // The picked file path is turned into a content Uri.
                                        // Failing that, the copy below returns null, new
                                        // File(null) throws, and the outer catch shows the
                                        // resubmit toast.
                                        Uri cameraUri = getImageContentUri(AvatarActivity.this, photoList.get(0).path);
                                        // The preview changes right away, before either request
                                        // has succeeded.
                                        Glide.with(AvatarActivity.this).load(cameraUri).into(avatarImg);
                                        //上传图片
                                        try {
                                            // Uploads the private copy made from the Uri rather
                                            // than the original path.
                                            String path = getFilePathForN(AvatarActivity.this, cameraUri);

                                            //压缩图片
                                            File src_yasuo = new File(path);
                                            // The decoded bitmap is used only for its size, so
                                            // compression keeps the original dimensions. A file
                                            // that cannot be decoded gives null here, and the next
                                            // call throws into the outer catch.
                                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                                            // Re-encodes as JPEG at quality 80 into the public
                                            // Pictures directory and returns the new file, which
                                            // is what gets uploaded.
                                            File file1 = new CompressHelper.Builder(AvatarActivity.this)
                                                    .setMaxWidth(bitmap.getWidth())
                                                    .setMaxHeight(bitmap.getHeight())
                                                    .setQuality(80)
                                                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                                                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                                    .build()
                                                    .compressToFile(src_yasuo);//压缩

                                            MultipartBody.Builder builder = new MultipartBody.Builder();

                                            MediaType mediaType1 = MediaType.parse("image/jpeg");
                                            RequestBody requestBody = RequestBody.create(mediaType1, file1);
                                            // The compressed file goes under the form field
                                            // "file[]" with its own file name.
                                            builder.addFormDataPart("file[]", file1.getName(), requestBody);

                                            builder.setType(MultipartBody.FORM);

                                            try {
                                                // Signing data: an empty map goes through
                                                // AddParameters, ForMap writes the signed entries
                                                // into the JSON object, and the single-line JSON is
                                                // RSA-encrypted with publicKeyStr. If any step
                                                // throws, the "param" part is left out and the
                                                // upload is still sent.
                                                SignUtil signUtil = new SignUtil();
                                                Map<String, String> params = new HashMap<>();
                                                Map<String, String> signedParams = signUtil.AddParameters(params);
                                                JSONObject json = new JSONObject();
                                                signUtil.ForMap(signedParams, json, "转换Body->");

                                                // Newlines are removed from the JSON text before
                                                // encryption.
                                                String sign_jsonstr = json.toString().replaceAll("\n", "");

                                                builder.addFormDataPart("param", RSAUtil.encrypt(sign_jsonstr, publicKeyStr));

                                            } catch (Exception err) {
                                                err.printStackTrace();
                                            }

                                            MultipartBody multipartBody = builder.build();
                                            // The loading dialog stays up across both requests. It
                                            // is hidden by the upload failure branch, by
                                            // doUpSetAvater without a saved login, by
                                            // UpSetAvatarCallback, or by Error.
                                            showLodingDialog();
                                            // The server reply arrives in UpDataImgCallback, and a
                                            // failed request arrives in Error.
                                            presenter.doUpImage(multipartBody);

                                        } catch (Exception e) {
                                            // Reached when the copy, decode or compression fails,
                                            // before the loading dialog is shown, so only the
                                            // toast appears.
                                            e.printStackTrace();
                                            ToastUtil.getInstance().toastCenter(resources.getString(R.string.img_re_submit));
                                        }
                                    }
                                }
                            });
                }
            });
            // Saves what the image view currently draws, which may be the new preview, not
            // necessarily the stored avatar. An empty returned path is treated as a failed save.
            baseDialog.findViewById(R.id.popupSave).setOnClickListener(view1 -> {
                baseDialog.dismiss();
                //保存图片
                Bitmap bitmap = getBitmapFromView(avatarImg);
                String path = ImgUtils.saveImageToGallery(AvatarActivity.this, bitmap);
                ToastUtil.getInstance().toastCenter(path.isEmpty() ? "保存出错" : "保存完成");
            });
            baseDialog.findViewById(R.id.popupCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    baseDialog.dismiss();
                }
            });
        }
    }

    /**
     * 将View的内容绘制成Bitmap
     **/
    public static Bitmap getBitmapFromView(View view) {
        //创建一个bitmap对象，但是现在他是没有内容的
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        //创建一个画布,canvas此时是空的
        Canvas canvas = new Canvas(returnedBitmap);
        //layout(l,t,r,b),根据传入的参数为当前的view从新布局
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        //获得当前View的背景
        Drawable bgDraw = view.getBackground();
        if (bgDraw != null) {
            //有背景,就把背景画在canvas上
            bgDraw.draw(canvas);
        } else {
            //没有背景默认为白色背景
            canvas.drawColor(Color.WHITE);
        }
        //然后再把他的内容画在canvas上
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * 将Uri指向的内容复制到应用私有目录，返回文件路径
     **/
    private String getFilePathForN(Context context, Uri uri) {
        // Copies the Uri's content into the app's files directory under its display name and
        // returns that file's path. Any exception returns null, and a file with the same name
        // there is overwritten.
        try {
            Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String name = returnCursor.getString(nameIndex);
            File filesDir = context.getFilesDir();
            // Only the last path segment of the display name is kept, e.g. "a/b/c.jpg" becomes
            // "c.jpg".
            File file = new File(filesDir, new File(name).getName());
            // A name that resolves outside the files directory, such as "..", whose canonical path
            // is the directory's parent, fails this prefix test and returns null without copying.
            if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                returnCursor.close();
                return null;
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;
            // Upper bound for the copy buffer: 1 MiB, 1048576 bytes.
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            // 可读字节数未知时仍使用非空缓冲区，避免读取不前进
            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;

            // Examples: available() of 300000 gives a 300000-byte buffer, 5000000 gives 1048576,
            // and 0 gives 1048576. The size only affects chunking, because the loop reads until
            // -1.
            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            returnCursor.close();
            inputStream.close();
            outputStream.close();
            // The files directory is absolute, so the returned path is absolute too.
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据文件路径获取content://形式的Uri
     **/
    public Uri getImageContentUri(Context context, String imagePath) {
        // Looks up the MediaStore image row whose DATA column equals the given path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is registered by inserting a new row with its
            // path, and that insert's Uri is returned. A missing file gives null.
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
     * 图片上传成功回调
     **/
    @Override
    public void UpDataImgCallback(SendFileBean sendFileBean) {
        // Code 1000 means the upload succeeded. The first returned address is kept and the avatar
        // change starts at once, with the loading dialog still up.
        if (sendFileBean.getCode() == 1000) {
            value = sendFileBean.getData().get(0);
            doUpSetAvater();
        } else {
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(sendFileBean.getMessage());
        }
    }

    /**
     * 修改头像
     **/
    private void doUpSetAvater() {
        // Both values default to an empty string when the saved login info lacks them.
        String token = SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "UserToken", "");
        String phone = SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "phone", "");
        // Both token and phone from the saved login info must be non-empty; otherwise the loading
        // dialog is hidden and the login-expired message is shown.
        if (token != null && phone != null && !token.isEmpty() && !phone.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("head_pics", value);
            // The reply arrives in UpSetAvatarCallback.
            presenter.doSetAvatar(map);
        } else {
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
        }
    }

    /**
     * 修改成功
     **/
    @Override
    public void UpSetAvatarCallback(BasisBean basisBean) {
        // The dialog is hidden before branching, so a retry after the signature message runs with
        // no loading dialog.
        hindLodingDialog();
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.chang_complete));
            // Sets the app-wide flag that the user's data has changed; nothing else here reads it.
            MyApp.setUserDataChanged(true);
        } else {
            // Only this exact server message triggers a resend with the same value, and each such
            // reply sends again. Any other failure just shows its message.
            if (basisBean.getMessage().equals("签名不正确")) {
                doUpSetAvater();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void Complete() {
    }

    @Override
    public void Error(Throwable e) {
        // Covers failures of both the upload and the avatar change.
        hindLodingDialog();
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }
}
