/*
 * Runtime permission helper for the fixed set in PERMISSIONS. requestPermissions asks only for
 * those not yet granted, or reports success right away. The activity's onRequestPermissionsResult
 * must then pass its arrays to requestResult, which calls exactly one callback: success, reject
 * (denied with "don't ask again"), or fail.
 */
package com.velrovik.Util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请（相机、存储、定位、电话状态），Android 6.0 及以上使用
 */
public class PermissionUtil {
    private static PermissionUtil instance;
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /** 申请尚未授予的权限；都已授予时直接回调 onPermissionSuccess */
    public void requestPermissions(Activity activity, int requestCode, PermissionCallBack callBack) {
        List<String> denied = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Activity.checkSelfPermission exists from API 23 on, which is why this helper is for
            // Android 6.0 and above.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callBack.onPermissionSuccess();
        } else {
            activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /** 处理申请结果：全部授予为成功；有权限被拒绝且不再询问时提示去设置中打开，否则为失败（可再次申请） */
    public void requestResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallBack callBack) {
        // An empty result, as when the request is interrupted, counts as not granted and leads to
        // onPermissionFail.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, a false rationale means the user chose not to be asked again.
                // The first such permission stops the loop and reports reject, even if other
                // permissions were only denied.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    callBack.onPermissionReject("缺少必要权限，请在设置中为应用打开相机、存储、定位和电话权限");
                    return;
                }
            }
        }
        // For example, results GRANTED and DENIED with the rationale still shown give granted
        // false, so onPermissionFail lets the caller ask again.
        if (granted) {
            callBack.onPermissionSuccess();
        } else {
            callBack.onPermissionFail();
        }
    }

    public interface PermissionCallBack {
        /** 权限全部授予 */
        void onPermissionSuccess();

        /** 权限被拒绝且不再询问 */
        void onPermissionReject(String message);

        /** 权限被拒绝，可再次申请 */
        void onPermissionFail();
    }
}
