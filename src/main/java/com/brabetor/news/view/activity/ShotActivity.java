/*
 * Records a short video with live camera effects. Once the preview surface exists and both camera
 * and microphone permissions are held, the camera and microphone open. Each camera frame goes
 * through effectHandler and is drawn to shotPreview. While recording, frames and microphone PCM
 * also go to AYMediaCodec, which writes temp.mp4 in the external cache dir. All GPU work shares
 * the one eglContext built in initData. A tap on shotBtn starts the encoder and a 15-second
 * handler countdown. A second tap, or the countdown reaching zero, calls stopRecord, which
 * finishes the encoder, returns the file URI as the result and closes the screen after a 4-second
 * loading dialog.
 */
package com.brabetor.news.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.aiya.AYCameraEffectHandler;
import com.symevik.aiya.AYPreviewView;
import com.symevik.aiya.GPUImage.AYGPUImageConstants;
import com.symevik.aiya.GPUImage.AYGPUImageEGLContext;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvFilterAdapter;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.util.video_util.audio.AYAudioRecordListener;
import com.brabetor.news.util.video_util.audio.AYAudioRecordWrap;
import com.brabetor.news.util.video_util.codec.AYMediaCodec;
import com.brabetor.news.util.video_util.codec.AYMediaCodecHelper;
import com.brabetor.news.util.video_util.video.AYCameraPreviewListener;
import com.brabetor.news.util.video_util.video.AYCameraPreviewWrap;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ShotActivity extends BaseActivity implements SurfaceHolder.Callback, AYCameraPreviewListener, AYAudioRecordListener {

    private static final String TAG="ShotActivity";

    /**
     * Request code sent with the combined camera and microphone request in surfaceCreated and
     * matched in onRequestPermissionsResult.
     */
    int CHECK_PERMISSION_REQUEST_CODE = 1000;
    /**
     * Camera ids passed to Camera.open; mCurrentCameraID holds one of them so switchCamera knows
     * which camera to open next.
     */
    public static final int FRONT_CAMERA_ID = 1;
    public static final int BACK_CAMERA_ID = 0;

    /**
     * Encoder target of 1920x1080. startMediaCodec gives up unless the device's AVC encoder
     * reports at least these dimensions, this bitrate and this frame rate.
     */
    public static final int videoWidth = 1920;
    public static final int videoHeight = 1080;
    /**
     * 2 * 1024 * 1024 = 2,097,152; it is compared against codecInfo.bitRate and passed to the
     * video encoder.
     */
    public static final int videoBitrate = 2 * 1024 * 1024;
    public static final int videoFrameRate = 30;
    public static final int videoIFrameInterval = 1;

    /**
     * Microphone capture is 8000 Hz, stereo, 16-bit PCM, used both for the AudioRecord and the min
     * buffer size query; audioBitrate is 1024 * 64 = 65,536 for the audio encoder.
     */
    public static final int audioSampleRate = 8000;
    public static final int audioChannel = AudioFormat.CHANNEL_IN_STEREO;
    public static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static final int audioBitrate = 1024 * 64;

     /**
      * Hardware handles are opened by openHardware and the camera open methods and released in
      * closeHardware; mediaCodec is created in startMediaCodec and dropped in closeMediaCodec.
      */
     AudioRecord audioRecord;
     AYAudioRecordWrap audioRecordWrap;
     Camera camera;
     AYCameraPreviewWrap cameraPreviewWrap;
     AYCameraEffectHandler effectHandler;
     AYMediaCodec mediaCodec;

    /**
     * Starts as the front id, but openHardware always opens the back camera first, which
     * overwrites it with BACK_CAMERA_ID.
     */
    int mCurrentCameraID = FRONT_CAMERA_ID;

    /**
     * Set from the configure calls in startMediaCodec. The frame and PCM callbacks write to
     * mediaCodec only while the matching flag is true, and stopRecord clears both.
     */
    boolean videoCodecConfigResult = false;
    boolean audioCodecConfigResult = false;

    /**
     * Effect and render time of the latest frame plus the preview wrap's own delay, measured in
     * cameraVideoOutput and read once when startMediaCodec builds the encoder.
     */
    private long videoFrameDelayTime = 0;

    private AYPreviewView shotPreview;
    private ImageView shotClose,shotLight,shotSwitch,shotFilter,shotBtn;
    private TextView shotCountdown;
    private BaseDialog baseDialog;
    /**
     * 0 until the first tap on shotBtn starts recording, then 1. stopRecord uses it to decide
     * whether a result URI is returned.
     */
    private int isStart=0;
    /**
     * Seconds left on the countdown, decremented once per handler message.
     */
    private int count=15;
    private String path;
    Handler handler=null;
    /**
     * One EGL context shared by the preview view, the camera wrap, effectHandler and the encoder,
     * so a single texture id is valid for all of them.
     */
    private AYGPUImageEGLContext eglContext;

    @Override
    protected void initView() {
        shotPreview=findViewById(R.id.shotPreview);
        shotClose=findViewById(R.id.shotClose);
        shotLight=findViewById(R.id.shotLight);
        shotSwitch=findViewById(R.id.shotSwitch);
        shotFilter=findViewById(R.id.shotFilter);
        shotBtn=findViewById(R.id.shotBtn);
        shotCountdown=findViewById(R.id.shotCountdown);

    }

    @Override
    protected void initData() {
       // The loading dialog is built here but shown only by doFinish.
       initLoading();
        // 初始化 EGL, 使用和预览 view 相同的 eglContext
        eglContext = new AYGPUImageEGLContext();
        // The context is bound to a standalone SurfaceTexture created here, not to the preview's
        // own surface.
        eglContext.initWithEGLWindow(new SurfaceTexture(0));

        shotPreview.setEglContext(eglContext);
        shotPreview.setContentMode(AYGPUImageConstants.AYGPUImageContentMode.kAYGPUImageScaleAspectFill);
        // Registers this activity so that surfaceCreated and surfaceDestroyed drive the opening
        // and closing of camera, microphone and effects.
        shotPreview.getHolder().addCallback(this);

        //计时器
        handler=new Handler(msg -> {
            // count starts at 15, and the first message is sent at tap time, so 15S shows at once
            // and each second shows one less. The message after 1S sees count 0, shows 0S and
            // stops recording about 15 seconds after the tap. count is decremented after either
            // branch and ends at -1.
            if (count>0){
                shotCountdown.setText(count+"S");
                handler.sendEmptyMessageDelayed(1,1000);
            }else{
                handler.removeCallbacksAndMessages(null);
                shotCountdown.setText(count+"S");
                stopRecord();
            }
            count--;
            return false;
        });
    }

    @Override
    protected void setListener() {
        shotClose.setOnClickListener(v -> finish());

        //选择滤镜
        shotFilter.setOnClickListener(v -> SelectFilter());

        //打开开关
        shotLight.setOnClickListener(v -> openLight());

        //切换摄像头
        shotSwitch.setOnClickListener(v -> switchCamera());

        //开始录制
        shotBtn.setOnClickListener(v -> {
            // The first tap starts the countdown and the encoder; any later tap stops. isStart is
            // only incremented here, so it never returns to 0.
            if (isStart==0){
                handler.sendEmptyMessageDelayed(1,0);
                startRecord();
                isStart++;
                shotBtn.setBackgroundResource(R.drawable.play_btn_start);
            }else{
                stopRecord();
                shotBtn.setBackgroundResource(R.drawable.play_btn_unstart);
            }

        });

        //对焦
        shotPreview.setOnClickListener(v -> {
            duiJiao();
        });
    }

    /**
     * 打开开关
     */
    private void openLight() {
        try {
            Camera.Parameters params = camera.getParameters();
            // Toggles between torch and off, based on the mode the camera reports now. The icon is
            // chosen from the new mode before setParameters applies it; for example, off becomes
            // torch and the icon becomes shot_2_2.
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode()) ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            shotLight.setImageResource(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode()) ? R.mipmap.shot_2_2 : R.mipmap.shot_2);
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().toastCenter(getResources().getString(R.string.open_error));
        }

    }

    /**
     * 选择滤镜
     */
    private void SelectFilter() {
        // Bottom dialog, dimmed to 0.6, holding a horizontal list of filters.
        BaseDialog dialog=new BaseDialog(this);
        dialog.contentView(R.layout.dialog_choose_filter)
                .layoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.BOTTOM)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();

        RecyclerView rv=dialog.findViewById(R.id.dialogRv);
        RvFilterAdapter adapter=new RvFilterAdapter(ShotActivity.this);
        LinearLayoutManager manager=new LinearLayoutManager(ShotActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new RvFilterAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(String filterPath) {
                dialog.dismiss();
                try {
                    effectHandler.setStyle(BitmapFactory.decodeStream(getApplicationContext().getAssets().open(filterPath)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for the combined camera-and-microphone request are handled; each granted
        // entry sets its own flag.
        if (requestCode == CHECK_PERMISSION_REQUEST_CODE) {
            boolean hasCameraPermission = false;
            boolean hasRecordPermission = false;
            for (int i = 0; i < permissions.length; ++i) {
                String tPermission = permissions[i];
                if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasCameraPermission = true;
                } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasRecordPermission = true;
                }
            }
            // Both camera and microphone must be granted. This path then sets up as surfaceCreated
            // does with the permissions held: the hardware and effectHandler.
            if (hasCameraPermission && hasRecordPermission) {
                surfaceCreated(shotPreview.getHolder());
            } else {
                Toast.makeText(getBaseContext(), "权限请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called for each camera frame with its texture. Effects are applied on that texture when
     * effectHandler exists, the same texture is rendered to the preview, and it is encoded only
     * while a configured video codec is recording.
     */
    @Override
    public void cameraVideoOutput(int textureID, int texWidth, int texHeight, long timestampNs, long preDelayTimeMs) {
        // 开始美颜
        long beginTime = SystemClock.elapsedRealtime();
        if (effectHandler != null) {
            effectHandler.processWithTexture(textureID, texWidth, texHeight);
        }
        // 显示的同学，显示下
        shotPreview.render(textureID, texWidth, texHeight);

        // 设置这一帧是多少毫秒
        videoFrameDelayTime = (SystemClock.elapsedRealtime() - beginTime) + preDelayTimeMs;
        // For videoFrameDelayTime just above: 4 ms of effect and render work plus a preDelayTimeMs
        // of 30 gives 34. Frames are written with the camera's timestampNs.
        if (mediaCodec != null) {
            if (videoCodecConfigResult) {
                mediaCodec.writeImageTexture(textureID, texWidth, texHeight, timestampNs);
            }
        }
    }

    /**
     * Forwards each microphone PCM buffer, with its microsecond timestamp, to the encoder only
     * once the audio track is configured. Buffers that arrive before recording or after stopRecord
     * are dropped.
     */
    @Override
    public void audioRecordOutput(ByteBuffer byteBuffer, long timestampUS) {
        if (mediaCodec != null) {
            if (audioCodecConfigResult) {
                mediaCodec.writePCMByteBuffer(byteBuffer, timestampUS);
            }
        }
    }
    // region surfaceCreate

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both permissions are required before anything opens. Otherwise a request is made, and
        // onRequestPermissionsResult calls back into this method once both are granted.
        if (ActivityCompat.checkSelfPermission(ShotActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ShotActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Opens the back camera and the microphone; their frames and buffers then arrive in
            // cameraVideoOutput and audioRecordOutput.
            openHardware();

            // 使用和预览 view 相同的 EGLContext
            effectHandler = new AYCameraEffectHandler(getApplicationContext(), eglContext);

            //预览之前默认设置一个风格滤镜
            try {
                // The default style is decoded from a bundled asset. A failed open only prints the
                // error, and the intensities below are still set.
                effectHandler.setStyle(BitmapFactory.decodeStream(getApplicationContext().getAssets().open("FilterResources/filter/00无.JPG")));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 调整磨皮参数设置为 0.5,
            effectHandler.setIntensityOfBeauty(0.5f);
            // 设置风格的力度为 0.9
            effectHandler.setIntensityOfStyle(0.9f);
            // 设置饱和度为 1.0
            effectHandler.setIntensityOfSaturation(1.0f);
            // 设置亮度为 1.0
            effectHandler.setIntensityOfBrightness(1.0f);
        } else {
            ActivityCompat.requestPermissions(ShotActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, CHECK_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Runs autofocus once per surface change; a successful focus calls duiJiao.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, int height) {
        // Without the permissions no camera is open yet; onRequestPermissionsResult opens it.
        if (camera == null) {
            return;
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    duiJiao();
                }
            }
        });
    }

    /**
     * Runs on preview taps and after a successful autofocus from surfaceChanged; with no camera
     * open it returns at once.
     */
    private void duiJiao() {
        Camera camera=this.camera;
        if(camera==null){
            return;
        }
        // 首先需要获取内置照相机对象
        Camera.Parameters params =  camera.getParameters();
        // 设置聚焦模式: applied before the flash lines below, which only change the icon. A camera
        // without continuous focus keeps its mode. cancelAutoFocus then resumes continuous focus.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        }
        params.setFlashMode(params.getFlashMode() == Camera.Parameters.FLASH_MODE_TORCH ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        shotLight.setImageResource(params.getFlashMode() == Camera.Parameters.FLASH_MODE_TORCH ? R.mipmap.shot_2_2 : R.mipmap.shot_2);

        camera.cancelAutoFocus();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Camera and microphone are released first. effectHandler is destroyed and nulled so the
        // next surfaceCreated builds a new one.
        closeHardware();
        if (effectHandler != null) {
            effectHandler.destroy();
            effectHandler = null;
        }
    }
    // endregion

    // region prepareHardwareCodec
    private void openHardware() {
        // The back camera is the default every time the hardware opens.
        openBackCamera();

        Log.d(TAG, "打开麦克风");
        // The buffer size is the platform minimum for 8000 Hz stereo 16-bit audio, and the same
        // size goes to the wrap that reads the AudioRecord.
        int minBufferSize = AudioRecord.getMinBufferSize(audioSampleRate, audioChannel,
                audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                audioSampleRate, audioChannel, audioFormat, minBufferSize);
        // The wrap is built only when none exists. closeHardware nulls it, so after a close the
        // new AudioRecord gets a fresh wrap with this activity as listener.
        if (audioRecordWrap == null) {
            audioRecordWrap = new AYAudioRecordWrap(audioRecord, minBufferSize);
            audioRecordWrap.setAudioRecordListener(this);
        }
        audioRecordWrap.startRecording();
    }

    /**
     * Releases the current camera and opens id 1, then either builds the preview wrap with this
     * activity as listener or points the existing one at the new handle. The size is set as 1080,
     * 1920 (height, then width) with a right rotation.
     */
    private void openFrontCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        mCurrentCameraID = FRONT_CAMERA_ID;
        camera = android.hardware.Camera.open(mCurrentCameraID);

        if (cameraPreviewWrap == null) {
            cameraPreviewWrap = new AYCameraPreviewWrap(camera, eglContext);
            cameraPreviewWrap.setPreviewListener(this);
        } else {
            // 设置摄像头
            cameraPreviewWrap.setCamera(camera);
        }
        cameraPreviewWrap.setCameraSize(videoHeight, videoWidth);
        cameraPreviewWrap.setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageRotateRight);
        cameraPreviewWrap.startPreview();
    }

    /**
     * Same steps as openFrontCamera for id 0, but the size is half the video size, 960 by 540, and
     * the rotation also flips horizontally.
     */
    private void openBackCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        Log.d(TAG, "打开后置相机");
        mCurrentCameraID = BACK_CAMERA_ID;
        camera = android.hardware.Camera.open(mCurrentCameraID);

        if (cameraPreviewWrap == null) {
            cameraPreviewWrap = new AYCameraPreviewWrap(camera, eglContext);
            cameraPreviewWrap.setPreviewListener(this);
        } else {
            // 设置摄像头
            cameraPreviewWrap.setCamera(camera);
        }
        cameraPreviewWrap.setCameraSize(videoWidth / 2, videoHeight / 2);
        cameraPreviewWrap.setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageRotateRightFlipHorizontal);
        cameraPreviewWrap.startPreview();
    }

    /**
     * The preview stops before the camera is released. Both wraps are nulled so the next open
     * builds new ones around the new handles.
     */
    private void closeHardware() {
        if (camera != null) {
            Log.d(TAG, "关闭相机");
            cameraPreviewWrap.stopPreview();
            cameraPreviewWrap = null;

            camera.release();
            camera = null;
        }

        // 停止麦克风, 置空麦克风
        if (audioRecord != null) {
            Log.d(TAG, "关闭麦克风");
            audioRecordWrap.stop();
            audioRecordWrap = null;
            audioRecord.release();
            audioRecord = null;
        }
    }
    // endregion

    //开始录制
    public void startRecord() {
        // Starting a recording only starts the encoder; camera and microphone already stream from
        // surfaceCreated.
        startMediaCodec();
    }

    //停止录制
    public void stopRecord() {
        // Shared end path for a second tap, the countdown and onDestroy. The encoder is finished,
        // pending ticks are removed and both write gates close, so no further frames or PCM reach
        // mediaCodec.
        closeMediaCodec();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        videoCodecConfigResult = false;
        audioCodecConfigResult = false;
        if(isStart!=0){
            String uri = "file://"+new File(getExternalCacheDir(),"temp.mp4").getAbsolutePath();
            LogUtil.getInstance().doLog("地址",uri+"");
            Intent intent=new Intent();
            intent.putExtra("result",uri);
            setResult(RESULT_OK,intent);
            doFinish();
        }else{
            doFinish();
        }

    }

    /**
     * Keeps the screen open for 4 seconds behind the loading dialog, logging once per second, then
     * hides the dialog and finishes.
     */
    private void doFinish() {
        // From onDestroy (the screen closed or already finished) there is nothing left to wait for.
        if (isDestroyed()) {
            return;
        }
        showLodingDialog();
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
                LogUtil.getInstance().doLog("ShotActivity", "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                hindLodingDialog();
                LogUtil.getInstance().doLog("ShotActivity", "done!");
                finish();
            }
        }.start();
    }

    //切换摄像头
    public void switchCamera() {
        // Chooses the camera by the id held in mCurrentCameraID; each open releases the current
        // camera first.
        if (mCurrentCameraID == FRONT_CAMERA_ID) {
            android.util.Log.d(TAG, "switch camera to back");
            openBackCamera();
        } else if (mCurrentCameraID == BACK_CAMERA_ID) {
            android.util.Log.d(TAG, "switch camera to front");
            openFrontCamera();
        }
        // The style is reset to the same default asset that surfaceCreated loads; effectHandler
        // comes from surfaceCreated.
        try {
            effectHandler.setStyle(BitmapFactory.decodeStream(getApplicationContext().getAssets().open("FilterResources/filter/00无.JPG")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //打开闪光灯
    public void switchCameraFlash() {
        // Passes the flash toggle to the preview wrap, which is set only while a camera is open.
        cameraPreviewWrap.switchCameraFlashMode();
    }

    // region codec

    // 1080P 配置检测，  当前仅支持 1080P 即 1920x1080
    private void startMediaCodec() {
        // The AVC encoder's reported limits are checked against each target. Any shortfall logs
        // and returns before mediaCodec is created, so both write gates stay false and nothing is
        // recorded.
        AYMediaCodecHelper.CodecInfo codecInfo = AYMediaCodecHelper.getAvcSupportedFormatInfo();
        if (codecInfo == null) {
            Log.d(TAG,"不支持硬编码");
            return;
        }
        if (videoWidth > codecInfo.maxWidth) {
            Log.d(TAG,"不支持编码 视频宽度");
            return;
        }
        if (videoHeight > codecInfo.maxHeight) {
            Log.d(TAG,"不支持硬编码 视频高度");
            return;
        }
        if (videoBitrate > codecInfo.bitRate) {
            Log.d(TAG,"不支持硬编码 视频码率");
            return;
        }
        if (videoFrameRate > codecInfo.fps) {
            Log.d(TAG,"不支持硬编码 视频帧率");
            return;
        }

        // 创建编码器
        int mediaCodecFlag = 2;

        // Output goes to the same temp.mp4 that stopRecord reports. Audio is configured before
        // video with audioRecord's channel count, so the microphone must already be open. The
        // frame delay passed below is the value measured on the latest preview frame.
        mediaCodec = new AYMediaCodec(new File(getExternalCacheDir(),"temp.mp4").getAbsolutePath(), mediaCodecFlag);
        // 使用预览的 EGLContext
        mediaCodec.setEglContext(eglContext);

        // 设置拉伸类型
        mediaCodec.setContentMode(AYGPUImageConstants.AYGPUImageContentMode.kAYGPUImageScaleAspectFill);

        // 设置预览帧的延时
        mediaCodec.setVideoFrameDelayTime(videoFrameDelayTime);

        // 设置音频
        audioCodecConfigResult = mediaCodec.configureAudioCodecAndStart(audioBitrate, audioSampleRate, audioRecord.getChannelCount());
        // 设置视频
        videoCodecConfigResult = mediaCodec.configureVideoCodecAndStart(videoWidth, videoHeight, videoBitrate, videoFrameRate, videoIFrameInterval);
    }

    /**
     * The encoder is finished and dropped only when at least one track was configured; with
     * neither configured, finish is skipped and the reference stays.
     */
    private void closeMediaCodec() {
        if (mediaCodec != null) {
            Log.d(TAG, "关闭编码器");
            if(videoCodecConfigResult || audioCodecConfigResult){
                mediaCodec.finish();
                mediaCodec = null;
            }

        }
    }
    // endregion

    @Override
    protected void onDestroy() {
        // stopRecord runs even when the screen closes without a recording. Then the handler is
        // dropped so no tick arrives after destroy.
        super.onDestroy();
        stopRecord();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    //loading环
    private void initLoading() {
        // Built once and shown later by doFinish; it does not close on a touch outside.
        baseDialog=new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_loading)
                .layoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT))
                .dimAmount(0.0f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(false)
                .setCelable(true);
    }

    public void showLodingDialog() {
        if(baseDialog!=null){
            baseDialog.show();
        }
    }

    /**
     * baseDialog is nulled after dismissing, so later show calls do nothing; any dismiss exception
     * is printed.
     */
    public void hindLodingDialog() {
        if(baseDialog!=null){
            try {
                baseDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
            baseDialog=null;
        }
    }
    @Override
    protected int getFrstView() {
        return R.id.shotTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_shot;
    }
}
