/*
 * Lets the user apply to become an advertiser by uploading one license image and then submitting
 * the URL the server returns for it. initData reads is_advertisement from the cached user data.
 * Values 0 and 3 show the submit button and make setListener attach the image and submit handlers.
 * Any other value shows the stored license picture instead. Choosing an image runs this chain:
 * picker, MediaStore Uri, a copy into app storage, JPEG compression, then a multipart upload with
 * an RSA-encrypted param part. UpDataImgCallback stores the returned URL in imageUri, and doSubmit
 * sends it. A successful ApplicationAdvertisersCallback hands the order to doPay, which starts the
 * payment plugin.
 */
package com.brabetor.news.view.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.bean.ShanfuBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.bean.YunShanFuBean;
import com.brabetor.news.prensenter.AdvertiserPresenter;
import com.brabetor.news.util.GlideEngine;
import com.brabetor.news.util.PermissionsChecker;
import com.brabetor.news.util.SignUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.rsa_util.RSAUtil;
import com.brabetor.news.view.viewinterface.AdvertiserInterface;
import com.nanchen.compresshelper.CompressHelper;
import com.unionpay.UPPayAssistEx;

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

/**
 * 申请成为广告主
 */
public class AdvertisersActivityCopy extends BaseMVPActivity<AdvertiserInterface, AdvertiserPresenter> implements AdvertiserInterface {

    private TextView advertisersAgreement, advertisersBtn;
    private ImageView advertisersUpImg;
    private PermissionsChecker checker; //权限请求类
    private UserDataBean userDataBean;
    /**
     * This is copied from the cached user data in initData. Only 0 and 3 allow choosing an image
     * and submitting; every other value makes the screen read-only.
     */
    private int is_advertisement;
    private String imgUri = "";
    /**
     * Holds the server URL of the uploaded license, not a local Uri. It stays empty until
     * UpDataImgCallback succeeds, and doSubmit refuses to send while it is empty. The local Uri of
     * the same name inside chooseImg shadows this field and does not change it.
     */
    private String imageUri = "";
    /**
     * This is the base64 key body, with embedded line breaks, that RSAUtil.encrypt uses on the
     * signed JSON sent as the upload's param part.
     */
    String publicKeyStr = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBn6JyhsOfhrZRxWSj/f9w/\n" +
            "YIOHFJVXyG8iaa+PGyrJmO6tPvkC3oF3A8j9oLW05+sVoC8uAcvdPZCG3b0cNXjF\n" +
            "3zxOgUo7el/fZZ37ODLjLpw+LdG4RpMKiHfbr+5052fO5O0FWSFoc5HsMkyWHF1p\n" +
            "E/MSH8Qg4rdGiefxG9H9GdH0W6k6pD//LNmq0HtOuWfYF4If7LT/Zsf27LfqJxtu\n" +
            "tplyRFGovv2KV50bg+w46m0JqWwYJ+s+bnoGXsfVGrKveqd6Vbebk93al+dbQCZa\n" +
            "SSQj7kuri8VfTdSdh/lOKYFXkDgDB5xtyeA6ZA1a6A9q1iCUgbIm+LnkWtIV37i/\n" +
            "AgMBAAE=";

    /**
     * Stores the last picker result. It is passed back through setSelectedPhotos, so reopening the
     * album shows that photo already selected.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected AdvertiserPresenter initPresenter() {
        return new AdvertiserPresenter();
    }

    @Override
    protected int getFrstView() {
        return R.id.advertisersTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_advertisers;
    }

    @Override
    protected void initView() {
        advertisersAgreement = findViewById(R.id.advertisersAgreement);
    }

    @Override
    protected void initData() {
        checker = new PermissionsChecker(AdvertisersActivityCopy.this);

        userDataBean = MyApp.getUserDataBean();
        // Requires the cached user bean and its data to be non-null; otherwise this line throws
        // before any status is known.
        is_advertisement = userDataBean.getData().getIs_advertisement();

        if (is_advertisement != 0 && is_advertisement != 3) {
            //回显图片
            String business_license_pics = userDataBean.getData().getUser_details().getBusiness_license_pics();
            // A null stored URL leaves the image view as the layout defines it.
            if (business_license_pics != null) {
                Glide.with(this).load(business_license_pics).into(advertisersUpImg);
            }
        }
        advertisersBtn.setVisibility((is_advertisement == 0 || is_advertisement == 3) ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取广告套餐
     */
    private void loadMoney() {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        presenter.doLoadAdvertisersMoney(map);
    }

    @Override
    protected void setListener() {
        advertisersAgreement.setOnClickListener(v -> {
            toHtmlActivity();
        });

        findViewById(R.id.advertisersReturn).setOnClickListener((v) -> finish());

        // This reads is_advertisement, so initData must already have set it. If setListener ran
        // first, the field would still be 0 and the upload and submit handlers would be attached.
        if (is_advertisement == 0 || is_advertisement == 3) {

            advertisersUpImg.setOnClickListener(v -> {
                chooseImg();
            });

            advertisersBtn.setOnClickListener(v -> {
                doSubmit();
            });
        }
    }

    /**
     * 跳转
     */
    private void toHtmlActivity() {
        Map<String, Object> map = new HashMap<>();
        map.put("htmlTitle", getString(R.string.agreement2));
        map.put("htmlContext", "2");
        map.put("htmlContextType", 0);
        jumpActivity(HtmlActivity.class, false, map);
    }

    /**
     * 选择图片
     */
    private void chooseImg() {
        //动态申请权限
        if (checker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            checker.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else {
            //创建相册配置
            EasyPhotos.createAlbum(AdvertisersActivityCopy.this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.brabetor.news.fileprovider")
                    .setCount(1)
                    .setSelectedPhotos(photos)
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .start(new SelectCallback() {
                        @Override//选择结果监听
                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                            // A null or empty result, such as a cancelled picker, leaves every
                            // field and the current upload untouched.
                            if (photos != null && photos.size() != 0) {
                                AdvertisersActivityCopy.this.photos = photos;
                                //系统的Uri
                                Uri imageUri = getImageContentUri(AdvertisersActivityCopy.this, photos.get(0).path);
                                //多媒体文件地址
                                String fileName = "";
                                try {
                                    // getFilePathForN returns null on any failure, including a
                                    // null Uri. new File(null) then throws a NullPointerException,
                                    // which the outer catch turns into the notfind_license_img
                                    // toast. No request is sent in that case.
                                    fileName = getFilePathForN(AdvertisersActivityCopy.this, imageUri);
                                    File oldFile = new File(fileName);

                                    //压缩
                                    Bitmap originalBitmap = BitmapFactory.decodeFile(fileName);
                                    // decodeFile returns null for data it cannot decode. The
                                    // getWidth call then throws into the same outer catch.
                                    int imageWidth = originalBitmap.getWidth();
                                    int imageHeight = originalBitmap.getHeight();
                                    // The maximum size equals the original size, so the work here
                                    // is a JPEG re-encode at quality 80, not a resize. The output
                                    // goes to the public Pictures directory.
                                    File newFile = new CompressHelper.Builder(AdvertisersActivityCopy.this)
                                            .setMaxWidth(imageWidth)
                                            .setMaxHeight(imageHeight)
                                            .setQuality(80)
                                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                            .build()
                                            .compressToFile(oldFile);

                                    //文件请求体
                                    MultipartBody.Builder builder = new MultipartBody.Builder();
                                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), newFile);
                                    // The server receives the file under the form field name
                                    // "file[]", together with the compressed file's name.
                                    builder.addFormDataPart("file[]", newFile.getName(), fileBody);
                                    builder.setType(MultipartBody.FORM);

                                    //处理文件加密Start--------------------------------------------
                                    Map<String, String> map = new HashMap<>();
                                    try {
                                        SignUtil signUtil = new SignUtil();
                                        // The map returned by AddParameters is copied into the
                                        // JSON object by ForMap. That JSON, with newlines removed,
                                        // is RSA-encrypted and added as the "param" form part.
                                        map = signUtil.AddParameters(map);
                                        JSONObject json = new JSONObject();
                                        signUtil.ForMap(map, json, "转换Body->");
                                        String encryptStr = RSAUtil.encrypt(json.toString().replaceAll("\n", ""), publicKeyStr);
                                        builder.addFormDataPart("param", encryptStr);

                                        //显示图片
                                        Glide.with(AdvertisersActivityCopy.this).load(imageUri).into(advertisersUpImg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        //错误处理
                                        ToastUtil.getInstance().toastCenter(getString(R.string.notfind_license_img));
                                    }
                                    //处理文件加密End--------------------------------------------

                                    //文件请求体
                                    MultipartBody requestBody = builder.build();

                                    //发起请求
                                    showLodingDialog();
                                    presenter.doUpImage(requestBody);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //错误处理
                                    ToastUtil.getInstance().toastCenter(getString(R.string.notfind_license_img));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 提交
     */
    private void doSubmit() {
        // Blocks submission until an upload has succeeded, because imageUri only becomes non-empty
        // in UpDataImgCallback.
        if (imageUri == null || imageUri.isEmpty()) {
            ToastUtil.getInstance().toastCenter(getString(R.string.please_update_license_img));
            return;
        }
        //发起请求
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("business_license_pics", imageUri);
        presenter.doApplyToBecomeAnAdvertiser(map);
    }

    public Uri getImageContentUri(Context context, String path) {
        // Searches for a MediaStore image row whose DATA column equals the given path. Only the
        // _ID column is fetched.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // An existing file with no MediaStore row is registered by inserting its path. The Uri
            // of the new row is returned.
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    //获取文件路径
    private String getFilePathForN(Context context, Uri uri) {
        try {
            // Reads the Uri's display name and copies its bytes to a file of that name in the
            // app's files directory. An existing file with the same name is overwritten.
            Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String name = returnCursor.getString(nameIndex);
            File file = new File(context.getFilesDir(), name);
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();
            // an empty buffer would make read() return 0 forever
            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;
            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            returnCursor.close();
            inputStream.close();
            outputStream.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void ApplicationAdvertisersCallback(PayBean payBean) {
        // Code 1000 means the order is ready, and its data goes to doPay. Any other code only
        // shows the server message.
        if (payBean.getCode() == 1000) {
            doPay(payBean);
        } else {
            ToastUtil.getInstance().toastCenter(payBean.getMessage());
        }
    }

    @Override
    public void UpDataImgCallback(SendFileBean sendFileBean) {
        if (sendFileBean.getCode() == 1000) {
            // Only the first returned URL is kept, and it becomes the business_license_pics value
            // that doSubmit sends. This assumes the data list has at least one entry when the code
            // is 1000.
            imageUri = sendFileBean.getData().get(0);
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(getString(R.string.update_success));
        } else {
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(sendFileBean.getMessage());
        }
    }

    @Override
    public void ApplyToBecomeAnAdvertiserCallback(BasisBean basisBean) {
        // On success, setUserDataChanged(true) flags the cached user data as changed before the
        // screen closes.
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(getString(R.string.update_success));
            MyApp.setUserDataChanged(true);
            finish();
        } else {
            // When the message is exactly this string, doSubmit runs again with the same imageUri.
            // Each such response sends another request.
            if (basisBean.getMessage().equals("签名不正确")) {
                doSubmit();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void LoadAdvertisersMoneyCallback(BasisBean basisBean) {

    }

    @Override
    public void Error(Throwable throwable) {
        // Hides the upload's loading dialog and shows the throwable's message as the error toast.
        hindLodingDialog();
        ToastUtil.getInstance().toastCenter(throwable.getMessage());
    }

    @Override
    public void Complete() {

    }

    private void doPay(PayBean payBean) {
        UnifyPayPlugin upPayPlugin = UnifyPayPlugin.getInstance(this);
        // payData receives the full request string. The same string is parsed again below to get
        // the tn value for startPay.
        UnifyPayRequest upPayReq = new UnifyPayRequest(); //统一UI支付
        upPayReq.payChannel = "03";
        upPayReq.payData = payBean.getData().getRequest();

        // The result listener is registered before startPay, so it is in place when a result comes
        // back.
        upPayPlugin.setListener( (resultCode, resultInfo) -> {
            //支付回调
            if ("0000".equals(resultCode)) {
                ToastUtil.getInstance().toastCenter("支付完成");
            } else {
                YunShanFuBean yunShanFuBean = new Gson().fromJson(resultInfo, YunShanFuBean.class);
                ToastUtil.getInstance().toastCenter("支付出错" + yunShanFuBean.getResultMsg());
            }
        } );

        String request = payBean.getData().getRequest();
        // Assumes the request string is JSON with an appPayRequest object. startPay receives only
        // that object's tn, plus the fixed mode "00".
        ShanfuBean shanfuBean = new Gson().fromJson(request, ShanfuBean.class);
        UPPayAssistEx.startPay(AdvertisersActivityCopy.this, null, null, shanfuBean.getAppPayRequest().getTn(), "00");
    }

}
