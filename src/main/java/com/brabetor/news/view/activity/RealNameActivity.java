/*
 * Lets a user whose status is 1 pick photos of the front and back of an ID card, upload each one,
 * and then submit both returned image addresses for real-name checking; with status 2 it only
 * shows the images already on record. A pick runs serchCard, which checks permissions, opens a
 * single-photo album, copies the chosen image into app storage and sends it as a multipart upload
 * with an RSA-encrypted signed parameter. UpDataImgCallback stores the returned address in zheng
 * or fan according to the shared type field, and doSubmit refuses to send until both are set. A
 * successful submission sets the cached user data to status 2 and flags it as changed before
 * closing.
 */
package com.brabetor.news.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.prensenter.RealNamePresenter;
import com.brabetor.news.util.GlideEngine;
import com.brabetor.news.util.PermissionsChecker;
import com.brabetor.news.util.SignUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.rsa_util.RSAUtil;
import com.brabetor.news.view.viewinterface.RealNameInterface;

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

public class RealNameActivity extends BaseMVPActivity<RealNameInterface, RealNamePresenter> implements RealNameInterface {

    private TextView realReturn;
    private ImageView realZheng,realFan;
    private TextView realBtn;

    /**
     * Side of the last pick, 0 for front or 1 for back. UpDataImgCallback reads it when the upload
     * reply arrives to choose between zheng and fan.
     */
    private int type;
    /**
     * Uploaded image addresses for the front and back. They start empty, so doSubmit blocks until
     * both uploads have succeeded.
     */
    private String zheng= "",fan= "";

    private PermissionsChecker checker;//权限检查
    private UserDataBean userDataBean;

    /**
     * RSA public key that RSAUtil.encrypt uses for the param part of each image upload.
     */
    String publicKeyStr = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBn6JyhsOfhrZRxWSj/f9w/\n" +
            "YIOHFJVXyG8iaa+PGyrJmO6tPvkC3oF3A8j9oLW05+sVoC8uAcvdPZCG3b0cNXjF\n" +
            "3zxOgUo7el/fZZ37ODLjLpw+LdG4RpMKiHfbr+5052fO5O0FWSFoc5HsMkyWHF1p\n" +
            "E/MSH8Qg4rdGiefxG9H9GdH0W6k6pD//LNmq0HtOuWfYF4If7LT/Zsf27LfqJxtu\n" +
            "tplyRFGovv2KV50bg+w46m0JqWwYJ+s+bnoGXsfVGrKveqd6Vbebk93al+dbQCZa\n" +
            "SSQj7kuri8VfTdSdh/lOKYFXkDgDB5xtyeA6ZA1a6A9q1iCUgbIm+LnkWtIV37i/\n" +
            "AgMBAAE=";

    /**
     * Last selection, handed back to the album as preselected photos; the front and back picks
     * share it.
     */
    private ArrayList<Photo> photos = new ArrayList<>();//图册

    @Override
    protected int setView() {
        return R.layout.activity_real_name;
    }

    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter();
    }

    @Override
    protected void initView() {

        realReturn = findViewById(R.id.realReturn);
        realZheng = findViewById(R.id.realZheng);
        realFan = findViewById(R.id.realFan);
        realBtn = findViewById(R.id.realBtn);

    }

    @Override
    protected void initData() {

        checker = new PermissionsChecker(this);
        // Cached user data. Its status decides below whether the submit button shows and whether
        // the images can be tapped, and setListener reads it again.
        userDataBean = MyApp.getUserDataBean();

        //状态为1时可提交,为2时显示已上传的证件照
        realBtn.setVisibility(userDataBean.getData().getStatus()==1?View.VISIBLE:View.GONE);
        // With status 2, the stored card image addresses are loaded with Glide, and either side
        // whose address is null is skipped.
        if(userDataBean.getData().getStatus()==2){

            String card_front_pics = userDataBean.getData().getUser_details().getCard_front_pics();
            String card_back_pics = userDataBean.getData().getUser_details().getCard_back_pics();

            if(card_front_pics!=null){
                Glide.with(this)
                        .load(card_front_pics)
                        .into(realZheng);
            }
            if(card_back_pics!=null){
                Glide.with(this)
                        .load(card_back_pics)
                        .into(realFan);
            }

        }

    }

    @Override
    protected int getFrstView() {
        return R.id.realTitle;
    }

    @Override
    protected void setListener() {

        realReturn.setOnClickListener(view -> finish());

        // Image taps are wired only for status 1, so with any other status the pictures cannot be
        // replaced.
        if(userDataBean.getData().getStatus()==1){
            //0正1负
            realZheng.setOnClickListener(view -> serchCard(0));
            realFan.setOnClickListener(view -> serchCard(1));
        }

        // The listener is set for every status, but the button is visible only for status 1.
        realBtn.setOnClickListener(view -> doSubmit());

    }

    //提交信息
    private void doSubmit() {

        // Both checks show the same toast, so the user is not told which side is missing.
        if (zheng==null||zheng.isEmpty()){
            ToastUtil.getInstance().toastCenter(getString(R.string.please_update_id_img));
            return;
        }

        if (fan==null||fan.isEmpty()){
            ToastUtil.getInstance().toastCenter(getString(R.string.please_update_id_img));
            return;
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", MyApp.getUserToken());
        bodyMap.put("card_front_pics", zheng);
        bodyMap.put("card_back_pics", fan);
        presenter.doRealNameAuthentication(bodyMap);

    }

    //0正1负
    private void serchCard(int type) {

        this.type = type;

        // If any of storage read, storage write or camera is missing, all three are requested and
        // this tap ends; the user taps the image again after granting them.
        if (checker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.CAMERA)) {
            checker.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                    ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ,Manifest.permission.CAMERA);
            return;
        }

        // setCount(1) limits the album to one photo, so get(0) below is the whole selection.
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.brabetor.news.fileprovider")
                .setCount(1)
                .setSelectedPhotos(photos)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> selectedPhotos, boolean isOriginal) {
                        // A cancelled or empty pick leaves photos and the shown image unchanged.
                        if (selectedPhotos==null||selectedPhotos.size()==0)return;
                        photos = selectedPhotos;

                        // The path is turned into a content URI and shown at once in the front or
                        // back view, before the upload result is known.
                        Uri selectedImage = getImageContentUri(RealNameActivity.this,selectedPhotos.get(0).path);
                        Glide.with(RealNameActivity.this).load(selectedImage).into(type==0?realZheng
                                :realFan);

                        try {
                            // The image is copied into app storage to get a readable file. When
                            // getFilePathForN returns null, the File constructor throws, and the
                            // outer catch drops this upload without showing the loading dialog.
                            File file = new File(getFilePathForN(RealNameActivity.this, selectedImage));
                            MultipartBody.Builder builder = new MultipartBody.Builder();
                            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                            String fileName = file.getName();
                            // The file goes into a form part named file[] under the copied file's
                            // name.
                            builder.addFormDataPart("file[]",fileName,body);
                            builder.setType(MultipartBody.FORM);

                            try {
                                // The signed parameters are built from an empty map, written into
                                // a JSON object, stripped of newlines and encrypted with
                                // publicKeyStr into the param part. If any of these steps throws,
                                // the upload still goes out without param.
                                SignUtil signUtil = new SignUtil();
                                Map<String, String> signParams = signUtil.AddParameters(new HashMap<>());
                                JSONObject jsonObject = new JSONObject();
                                signUtil.ForMap(signParams, jsonObject, "转换Body->");
                                String encrypt = RSAUtil.encrypt(jsonObject.toString().replaceAll("\n",""),publicKeyStr);
                                builder.addFormDataPart("param", encrypt);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            MultipartBody multipartBody = builder.build();
                            // UpDataImgCallback hides this dialog on both of its branches, and
                            // Error when the request fails.
                            showLodingDialog();
                            presenter.doUpImage(multipartBody);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

    }

    /**由图片路径获取content uri,媒体库中没有时插入*/
    @SuppressLint("Range")
    public Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[]{MediaStore.Images.Media._ID}
                , MediaStore.Images.Media.DATA + "=? "
                , new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // If there is no row but the file exists, it is inserted into the media store by path
            // and the new row's URI is returned; a missing file gives null.
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , values);
            } else {
                return null;
            }
        }
    }

    /**
     * Copies the content behind uri into the app's files directory under its display name and
     * returns the copy's path, or null if any step throws.
     */
    private String getFilePathForN(Context context, Uri uri) {
        try {
            @SuppressLint("Recycle")
            Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            // getName keeps only the last part of the display name, so a/b.png becomes b.png.
            String name = new File(returnCursor.getString(nameIndex)).getName();
            File filesDir = context.getFilesDir().getCanonicalFile();
            File file = new File(filesDir, name);
            // The canonical parent must be the files directory itself. A name such as .. resolves
            // above it, so it is rejected with an exception, which the catch turns into null.
            if (!filesDir.equals(file.getCanonicalFile().getParentFile())) {
                returnCursor.close();
                throw new IllegalArgumentException(name);
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read;
            // The buffer size is available() capped at 1 MB: 300 KB available gives a 300 KB
            // buffer, and 5 MB gives 1 MB. The loop reads until -1, so the size only sets the
            // chunk size.
            int maxBufferSize = 1024 * 1024;
            int bytesAvailable = inputStream.available();

            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            //available()为0时读不到数据,用默认大小
            if (bufferSize <= 0) {
                bufferSize = 1024;
            }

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
        }
        return null;
    }

    @Override
    public void UpDataImgCallback(SendFileBean bean) {
        // On success, the first returned address goes to the side chosen by type. On failure,
        // zheng and fan keep their earlier values.
        if(bean.getCode()==1000){
            if(type == 0){
                zheng = bean.getData().get(0);
            }else{
                fan = bean.getData().get(0);
            }
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(getString(R.string.update_success));
        }else{
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter("error:"+getString(R.string.notfind_img_info));
        }
    }

    @Override
    public void RealNameAuthenticationCallback(BasisBean bean) {
        if(bean.getCode()==1000){
            ToastUtil.getInstance().toastCenter(getString(R.string.update_success));
            // The cached user data moves to status 2 and the changed flag is set, so code that
            // reads the flag knows the user data was updated.
            MyApp.getUserDataBean().getData().setStatus(2);
            //修改用户数据,并通知更新
            MyApp.setUserDataChanged(true);
            finish();
        }else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void Error(Throwable e) {
        // Hides the loading dialog shown before an upload; the same call also runs when a submit
        // fails.
        hindLodingDialog();
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    /**
     * Nothing happens here on completion, because UpDataImgCallback and Error already hide the
     * upload dialog.
     */
    @Override
    public void Complete() {}

}
