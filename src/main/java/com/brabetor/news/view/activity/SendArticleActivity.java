/*
 * Lets a user write a rich-text article, with a plain title field and an HTML body in a RichEditor
 * web view, format it from toolbar buttons and dialogs, and then publish it or save it as a draft
 * through the presenter. The editor's text-change listener copies the body HTML into htmlCountext,
 * and that field drives the back-navigation prompt, the publish checks and the request parameters.
 * A picked image is copied, compressed and uploaded as a multipart form with an RSA-encrypted
 * signed "param" part on a background thread. UpImgCallback then inserts the returned image URLs
 * into the editor, and ReleaseCallback closes the screen when the server returns code 1000.
 */
package com.brabetor.news.view.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvColorAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.prensenter.SendArticlePresenter;
import com.brabetor.news.util.GlideEngine;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.SignUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.rsa_util.RSAUtil;
import com.brabetor.news.view.viewinterface.SendArticleActivityInterface;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/*
    发布文字内容
 */

public class SendArticleActivity  extends BaseMVPActivity<SendArticleActivityInterface, SendArticlePresenter> implements SendArticleActivityInterface, View.OnClickListener {
    /**
     * When this is non-empty, both publish and draft requests send it as "id"; otherwise the map
     * has no "id" key.
     */
    private String articleId;   //是否是编辑文章
    private RichEditor articleInContext;
    private EditText articleInTitle;
    /**
     * Latest body HTML, set from the intent in initData and then by every editor change; it starts
     * as "" so the emptiness checks see an empty article before any edit.
     */
    private String htmlCountext = "";
    /**
     * Holds the URL list from the last successful upload; it is only read inside UpImgCallback.
     */
    private List<String> images;
    /**
     * Base64 public key text passed to RSAUtil.encrypt for the "param" field of the image upload
     * request.
     */
    String publicKeyStr = "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBn6JyhsOfhrZRxWSj/f9w/\n" +
            "YIOHFJVXyG8iaa+PGyrJmO6tPvkC3oF3A8j9oLW05+sVoC8uAcvdPZCG3b0cNXjF\n" +
            "3zxOgUo7el/fZZ37ODLjLpw+LdG4RpMKiHfbr+5052fO5O0FWSFoc5HsMkyWHF1p\n" +
            "E/MSH8Qg4rdGiefxG9H9GdH0W6k6pD//LNmq0HtOuWfYF4If7LT/Zsf27LfqJxtu\n" +
            "tplyRFGovv2KV50bg+w46m0JqWwYJ+s+bnoGXsfVGrKveqd6Vbebk93al+dbQCZa\n" +
            "SSQj7kuri8VfTdSdh/lOKYFXkDgDB5xtyeA6ZA1a6A9q1iCUgbIm+LnkWtIV37i/\n" +
            "AgMBAAE=";
    /**
     * Current picker selection, passed back to the picker as preselected photos; each non-empty
     * result replaces it, and a signature error clears it.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    @Override
    protected SendArticlePresenter initPresenter() {
        return new SendArticlePresenter();
    }

    @Override
    protected void initView() {
        articleInTitle = findViewById(R.id.articleInTitle);
        articleInContext = findViewById(R.id.articleInContext);
        articleInContext.setEditorHeight(200);
        // The editor is sized to the full display width, with a fixed height of 200 set above.
        articleInContext.setEditorWidth(getWindow().getWindowManager().getDefaultDisplay().getWidth());
        articleInContext.setEditorFontSize(15);
        articleInContext.setEditorFontColor(Color.rgb(33,33,33));
        articleInContext.setPadding(48,48,48,48);
        articleInContext.setPlaceholder(resources.getString(R.string.input_article));
        WebSettings wSet = articleInContext.getSettings();
        // The editor applies formatting, headings and image inserts by running JavaScript in its
        // page, so this setting must stay on.
        wSet.setJavaScriptEnabled(true);//设置支持 Javascript
        wSet.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        wSet.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        wSet.setSupportZoom(false);    //是否可以缩放，默认true
        wSet.setBuiltInZoomControls(false);  //是否显示缩放按钮，默认false
        wSet.setDisplayZoomControls(false); //隐藏原生的缩放控件
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        wSet.setAllowFileAccess(true);  //设置可以访问文件
        wSet.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        wSet.setLoadsImagesAutomatically(true);  //支持自动加载图片
        wSet.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Renders the web view's text at 250 percent, on top of the editor font size of 15 set
        // above.
        wSet.setTextZoom(250);
    }

    /**
     * 修改顶栏颜色
     */
    @Override
    public void ChangeTitle() {
        Window window = getWindow();
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(Color.WHITE);
        //浅色状态栏 使用深色图标
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // All three extras are optional; a missing or empty body leaves htmlCountext as "" and the
        // editor blank.
        articleId = intent.getStringExtra("articleId");
        String articleContent = intent.getStringExtra("articleContent");
        String articleTitle = intent.getStringExtra("articleTitle");
        if (articleContent != null && !articleContent.isEmpty()){
            // Storing the loaded HTML here as well means that publishing or saving without any
            // edit still sends the loaded body.
            htmlCountext = articleContent;
            articleInContext.setHtml(articleContent);
        }
        if (articleTitle != null &&!articleTitle.isEmpty()){
            articleInTitle.setText(articleTitle);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.articleReturn).setOnClickListener(this);
        findViewById(R.id.videoRelease).setOnClickListener(this);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
        findViewById(R.id.btn5).setOnClickListener(this);
        findViewById(R.id.btn6).setOnClickListener(this);
        findViewById(R.id.btn7).setOnClickListener(this);
        findViewById(R.id.btn8).setOnClickListener(this);
        findViewById(R.id.btn9).setOnClickListener(this);

        // The lambda parameter shadows the field, so the this. prefix is what updates the
        // activity's copy; each change also logs the full HTML.
        articleInContext.setOnTextChangeListener(htmlCountext -> {
            this.htmlCountext = htmlCountext;
            LogUtil.getInstance().doLog("打印内容",this.htmlCountext);
        });

        // Returning true consumes the long press, so the web view's default long-press handling
        // does not run.
        articleInContext.setOnLongClickListener(view -> true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.articleReturn:
                String artitle = articleInTitle.getText().toString();
                // This uses the same rule as onBackPressed: a non-empty body or title opens the
                // save-draft dialog, and only a fully empty article closes at once.
                if ((htmlCountext != null && !htmlCountext.isEmpty()) || !artitle.isEmpty()){
                    TipsUser();   //文章内容不为空 要保存进草稿箱
                }else {
                    finish();
                }
                break;
            case R.id.videoRelease:         //发布
                doSubmit();
                break;
            case R.id.btn1:                 //选择图片
                doSelectImg();
                break;
            case R.id.btn2:                 //加粗
                articleInContext.focusEditor();
                articleInContext.setBold();
                break;
            case R.id.btn3:                 //倾斜
                articleInContext.focusEditor();
                articleInContext.setItalic();
                break;
            case R.id.btn4:                 //文字颜色
                // Flag 0 selects text colour; btn9 passes 1 for the background colour.
                choseColor(0);
                break;
            case R.id.btn5:                 //删除线
                articleInContext.focusEditor();
                articleInContext.setStrikeThrough();
                break;
            case R.id.btn6:                 //下划线
                articleInContext.focusEditor();
                articleInContext.setUnderline();
                break;
            case R.id.btn7:                 //字号大小
                choseTitle();
                break;
            case R.id.btn8:                 //引用
                // Unlike the other formatting cases, this one does not call focusEditor first.
                articleInContext.setBlockquote();
                break;
            case R.id.btn9:                 //背景颜色
                choseColor(1);
                break;
        }
    }

    /*
        重写返回 内容不为空时提示用户是否保存草稿
     */
    @Override
    public void onBackPressed() {
        String artitle = articleInTitle.getText().toString();
        // A null body is turned into "" before the check so that isEmpty cannot throw.
        if (htmlCountext == null){
            htmlCountext = "";
        }
        if (htmlCountext.isEmpty() && artitle.isEmpty()){
            super.onBackPressed(); //内容为空 直接返回
        }else {
            TipsUser();
        }
    }

    /*
        提示用户是否保存草稿
     */
    private void TipsUser(){
        // The dialog is centred and can be cancelled by touching outside; cancelling leaves the
        // user on this screen with nothing saved.
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_two_btn)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        // "Don't save" closes the dialog and the activity, and the edits are discarded.
        dialog.findViewById(R.id.dialogFalse).setOnClickListener(view -> {
            //不保存 返回上个页面
            dialog.dismiss();
            finish();
        });

        // The save button only starts doSaveData; it neither dismisses the dialog nor finishes the
        // activity.
        dialog.findViewById(R.id.dialogTrue).setOnClickListener(view -> {
            //保存内容到草稿箱
            doSaveData();
        });
    }

    /*
        保存信息 上传数据到草稿箱
     */
    private void doSaveData(){
        // Unlike doSubmit, the draft is not checked for an empty title or body, so an article with
        // only a title can be saved.
        String artitle = articleInTitle.getText().toString();
        String token = MyApp.getUserToken();
        // Without a stored user token nothing is sent and no message is shown.
        if (token != null && !token.isEmpty()){
            List<String> covers = getHtmlImg(htmlCountext);
            Map<String,String> params = new HashMap<>();
            params.put("token",token);
            params.put("title",artitle);
            params.put("type","1");
            params.put("content",htmlCountext);
            params.put("introduce",getHtmlText(htmlCountext));
            params.put("cover_list",getCover(covers));
            if (articleId != null && !articleId.isEmpty()){
                params.put("id",articleId);
            }
            presenter.doSaveRelease(params);
        }
    }

    /*
        提交文章
     */
    private void doSubmit(){
        // Publishing needs both a non-empty body and a non-empty title; otherwise the method
        // returns with no feedback.
        if (htmlCountext == null || htmlCountext.isEmpty()){
            return;
        }
        String artitle = articleInTitle.getText().toString();
        if (artitle.isEmpty()){
            return;
        }
        String token = MyApp.getUserToken();
        if (token != null && !token.isEmpty()){
            // The parameters match the draft request exactly, with the same "type" of "1"; only
            // the presenter call differs.
            List<String> covers = getHtmlImg(htmlCountext);
            Map<String,String> params = new HashMap<>();
            params.put("token",token);
            params.put("title",artitle);
            params.put("type","1");
            params.put("content",htmlCountext);
            params.put("introduce",getHtmlText(htmlCountext));
            params.put("cover_list",getCover(covers));
            if (articleId != null && !articleId.isEmpty()){
                params.put("id",articleId);
            }
            presenter.doReleaseImg(params);
        }

    }

    /*
        将获取到的图片组织格式
     */
    private String getCover(List<String> covers){
        // The image sources are joined with commas and no trailing comma: ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg", one item gives just that item, and an empty list gives "".
        if (covers.size() == 0){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i=0;i< covers.size();i++){
            builder.append(covers.get(i));
            if (i != covers.size() - 1){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /*
        获取内容 去除HTML标签后的内容
     */
    private String getHtmlText(String htmlCountext){
        // The extra space removal follows delHtmlTags, which already strips whitespace; "<p>Hello
        // <b>world</b></p>" becomes "Helloworld".
        return delHtmlTags(htmlCountext).replaceAll(" ","");
    }

    /*
        获取HTML内容中 图片路径
     */
    private List<String> getHtmlImg(String htmlCountext){
        List<String> covers = new ArrayList<>();
        // Group 2 captures the text between "<img" and the end of the tag, and the lazy match
        // stops at the first ">"; both upper-case and lower-case tag names match.
        String regexImg = "<(img|IMG)(.*?)(>|></img>|/>)";
        Pattern patternImg = Pattern.compile(regexImg);
        Matcher matcherImg = patternImg.matcher(htmlCountext);
        boolean      matchImg=matcherImg.find();
        if (matchImg) {
            while (matchImg) {
                String attributes = matcherImg.group(2);
                // From attributes such as ` src="a.jpg" alt="image"`, group 3 yields "a.jpg", and
                // either quote style is accepted; an img tag with no src adds nothing.
                Pattern srcText = Pattern.compile("(src|SRC)=(\"|\')(.*?)(\"|\')");
                Matcher matcher = srcText.matcher(attributes);
                if (matcher.find()) {
                    covers.add(matcher.group(3));
                }
                matchImg = matcherImg.find();
            }
        }
        return covers;
    }

    /**
     去除HTML标签。
     */
    public String delHtmlTags(String htmlStr) {
        //定义script的正则表达式
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        //定义style的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        //定义HTML标签的正则表达式
        String regEx_html = "<[^>]+>";
        // Script and style blocks are removed together with their contents before the generic tag
        // pass; stripping tags alone would leave their inner code in the text.
        Pattern pattern = Pattern.compile(regEx_script);
        Matcher m_script = pattern.matcher(htmlStr);
        //过滤script标签
        htmlStr = m_script.replaceAll("");

        pattern = Pattern.compile(regEx_style);
        Matcher m_style = pattern.matcher(htmlStr);
        //过滤style标签
        htmlStr = m_style.replaceAll("");

        // After the block removals, any remaining "<...>" is deleted, so "<p>Hi</p>" becomes "Hi".
        pattern = Pattern.compile(regEx_html);
        Matcher m_html = pattern.matcher(htmlStr);
        //过滤html标签
        htmlStr = m_html.replaceAll("");
        // Removes every whitespace character, including those between words, so the introduce text
        // has no spaces at all. Entities such as &nbsp; are not decoded and stay as literal text.
        htmlStr = htmlStr.replaceAll("\\s*|\t|\r|\n", "");
        //返回文本字符串
        return htmlStr.trim();
    }

    /*
        选择图片
     */
    private void doSelectImg(){
        // The picker allows a single photo, preselects the previous choice and hides the puzzle
        // and clean menus.
        EasyPhotos.createAlbum(
                this,true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.brabetor.news.fileprovider")
                .setCount(1)
                .setSelectedPhotos(photos)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> list, boolean isOriginal) {
                        // An empty or null result does nothing; this includes the loading dialog,
                        // which is not shown.
                        if (list != null && list.size() != 0) {
                            photos = list;
                            List<Uri> uris = new ArrayList<>();
                            // File lookup, copying, compression and encryption run on a new
                            // thread; the presenter call is made from that thread too.
                            new Thread(() -> {
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                for (int i=0; i< list.size(); i++){
                                    // Each photo path becomes a media-store URI, the URI's content
                                    // is copied into private storage, and the copy is decoded only
                                    // to read its dimensions.
                                    Uri uri = getImageContentUri(SendArticleActivity.this,list.get(i).path);
                                    uris.add(uri);
                                    try {
                                        String realPath = getFilePathForN(SendArticleActivity.this,uri);
                                        File file = new File(realPath);
                                        Bitmap bitmap = BitmapFactory.decodeFile(realPath);
                                        // The maximum bounds equal the original size, so the image
                                        // is not scaled down; it is re-encoded as JPEG at quality
                                        // 80 into the public Pictures directory.
                                        file = new CompressHelper.Builder(SendArticleActivity.this)
                                                .setMaxWidth(bitmap.getWidth())  // 最大宽度为原图宽度
                                                .setMaxHeight(bitmap.getHeight()) // 最大高度为原图高度
                                                .setQuality(80)    // 压缩质量为80
                                                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                        .getAbsolutePath())
                                                .build()
                                                .compressToFile(file);
                                        final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
                                        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JPEG, file);
                                        // Each image becomes a "file[]" part; if any step for a
                                        // photo throws, that photo is skipped and the request is
                                        // still built.
                                        builder.addFormDataPart("file[]", file.getName(), requestBody);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                builder.setType(MultipartBody.FORM);
                                try {
                                    // SignUtil adds signing fields to an empty map, which is
                                    // turned into JSON; newlines are removed, and the result is
                                    // RSA-encrypted with publicKeyStr.
                                    SignUtil signUtil = new SignUtil();
                                    Map<String,String> param = new HashMap<>();
                                    param = signUtil.AddParameters(param);
                                    JSONObject jsonObject = new JSONObject();
                                    signUtil.ForMap(param,jsonObject,"转换Body->");
                                    String body = RSAUtil.encrypt(jsonObject.toString().replaceAll("\n",""),publicKeyStr);
                                    builder.addFormDataPart("param",body);
                                } catch (Exception e) {
                                    // If signing or encryption fails, the request is still sent,
                                    // without a "param" part.
                                    e.printStackTrace();
                                }
                                MultipartBody requestBody = builder.build();
                                presenter.doUpImg(requestBody);
                            }).start();
                            // This runs right after the thread starts, on the picker callback's
                            // thread; Complete or Error hides the dialog again.
                            showLodingDialog();
                        }
                    }
                });
    }

    /**
     * 将文件路径转成媒体库URI
     * @param path 图片文件路径
     */
    public static Uri getImageContentUri(Context context, String path) {
        // Looks for the media-store row whose DATA column equals the path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
        // If a row is found, its _ID is appended to the external images content URI.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // If no row exists but the file does, a new row is inserted and its URI returned; a
            // missing file gives null.
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /*
        将URI指向的内容复制到应用私有目录 返回文件路径
     */
    private String getFilePathForN(Context context, Uri uri) {
        try {
            // Reads the provider's display name, and File.getName drops any directory parts from
            // it.
            Cursor returnCursor =context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String name = new File(returnCursor.getString(nameIndex)).getName();
            // The copy goes into the app's files directory under that name, so an earlier copy
            // with the same name is overwritten.
            File file = new File(context.getFilesDir(), name);
            String baseDir = context.getFilesDir().getCanonicalPath() + File.separator;
            // If the canonical target is not inside the files directory, the method returns null
            // and copies nothing.
            if (!file.getCanonicalPath().startsWith(baseDir)) {
                returnCursor.close();
                return null;
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            // 缓冲区至少1字节 避免读取长度为0时死循环
            int bufferSize = Math.max(Math.min(bytesAvailable, maxBufferSize), 1);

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

    /*
        选择文章字号大小
     */
    private void choseTitle(){
        // The editor is focused first so that the heading applies to the current caret position.
        articleInContext.focusEditor();
        BaseDialog dialog = new BaseDialog(SendArticleActivity.this);
        dialog.contentView(R.layout.dialog_choose_text_size2)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.TOP)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        SeekBar seekBar = dialog.findViewById(R.id.dialogSeek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress != 0){ //进度为0时不处理
                    // Progress maps to heading level 6 - progress: progress 1 gives H5 and
                    // progress 5 gives H1. Each move applies at once, and the dialog stays open.
                    articleInContext.setHeading(6 - progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /*
        展示可选颜色
     */
    private void choseColor(int flag){
        // The editor is focused before the palette opens so that the colour applies in the editor.
        articleInContext.focusEditor();
        BaseDialog dialog = new BaseDialog(SendArticleActivity.this);
        dialog.contentView(R.layout.dialog_choose_color)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.TOP)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();

        RecyclerView rv = dialog.findViewById(R.id.dialogRv);
        LinearLayoutManager manager = new LinearLayoutManager(SendArticleActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        RvColorAdapter adapter = new RvColorAdapter(SendArticleActivity.this);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(bean -> {
            // Flag 0 sets the text colour, and any other value sets the background; the picked
            // item's red, green and blue values build the colour.
            if (flag == 0){ //字体颜色
                articleInContext.setTextColor(Color.rgb(bean.getRed(),bean.getGreen(),bean.getBule()));
            }else { //背景颜色
                articleInContext.setTextBackgroundColor(Color.rgb(bean.getRed(),bean.getGreen(),bean.getBule()));
            }
            // The dialog closes after a single pick.
            dialog.dismiss();
        });
    }

    /*
        上传成功返回图片路径
     */
    @Override
    public void UpImgCallback(SendFileBean bean) {
        // Code 1000 inserts every returned URL as an image with alt text "image", then falls
        // through to toast the server message.
        if (bean.getCode() == 1000){
            if (bean.getData() != null){
                images = bean.getData();
                if (images.size() > 0){
                    for (int i=0;i<images.size();i++){
                        articleInContext.insertImage(images.get(i), "image");
                    }
                }
            }
        }else if (bean.getMessage().equals("签名不正确")){
            photos.clear();
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.img_re_submit));
            return;
        }
        ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    /*
        将文章发布成功
     */
    @Override
    public void ReleaseCallback(BasisBean bean) {
        // On success, MyApp.haveNew is set before the activity finishes.
        if (bean.getCode() == 1000){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.update_success));
            MyApp.haveNew = true;
            finish();
            return;
        }else if (bean.getMessage().equals("签名不正确")){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
            return;
        }
        ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    @Override
    public void Error(Throwable throwable) {
        // Hides the loading dialog opened for an upload and shows the throwable's message.
        hindLodingDialog();
        ToastUtil.getInstance().toastCenter(throwable.getMessage());
    }

    @Override
    public void Complete() {
        hindLodingDialog();
    }

    @Override
    protected int getFrstView() {
        return R.id.articleTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_send_article;
    }
}
