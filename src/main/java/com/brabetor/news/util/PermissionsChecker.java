/*
 * Checks runtime permissions against the stored context and, on Android 6.0 or later, asks the
 * system for them in one request when at least one is not granted. checkPermissions joins
 * lacksPermissions, which stops at the first denied entry, to requestPermissions, and the result
 * comes back to the activity under PERMISSION_REQUEST_CODE.
 */
package com.brabetor.news.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限请求校验帮助类
 * android6.0以下版本不用去做权限的校验
 */
public class PermissionsChecker {
    /**
     * The context must be an Activity, because requestPermissions casts it to one; a plain Context
     * fails there with ClassCastException.
     */
    Context context;


    // 授权码
    public static int PERMISSION_REQUEST_CODE = 500;

    // 需要进行检测的权限数组
    public static String[] PERMISSIONS = {
            // 权限拨打电话
            Manifest.permission.CALL_PHONE,
            // 照相机权限
            Manifest.permission.CAMERA,
            // 读取短信
            Manifest.permission.READ_SMS,
            // 读取存储
            Manifest.permission.READ_EXTERNAL_STORAGE,
            // 写入存储
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //勿扰

            Manifest.permission.ACCESS_NOTIFICATION_POLICY


    };


    public PermissionsChecker(Context input) {
        this.context = input;
    }


    /**
     * 检测是否需要进行权限校验，缺少权限时发起请求
     */
    public void checkPermissions(String... permissions) {
        // Below API 23 nothing is requested. The whole array is requested even if only one
        // permission is missing, and an empty array never triggers a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lacksPermissions(permissions)) {
            requestPermissions(permissions);
        }
    }

    /**
     * 检测权限组中是否有未授权的权限
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测单个权限是否未授权
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }


    /**
     * 请求权限控制
     */
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
    }

}
