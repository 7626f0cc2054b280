/*
 * Singleton that checks one runtime permission against the InstanceCore activity and requests it
 * when it is missing. The callback learns the check's outcome at once: onSuccess with the caller's
 * type when granted, onFailed with the warning otherwise. The user's answer to the request arrives
 * later through the activity's permission result, not here.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obvanix.sdk.channel.platform.core.InstanceCore;

/**
 * Checks a runtime permission on the platform's activity and asks for it when it is missing.
 */
public class PermissionCheckUtils {
    private static final PermissionCheckUtils instance = new PermissionCheckUtils();

    public interface CheckLoginPermissionCallback {
        void onSuccess(String type);

        void onFailed(String message);

        void onPermissionSetting(String tips, String warning);

        void onPermissionSettingExit(String tips, String warning);
    }

    public static PermissionCheckUtils getInstance() {
        return instance;
    }

    public void checkAndrequestPermissionWithType(String tips, String warning, int requestCode, String type,
                                                  CheckLoginPermissionCallback callback) {
        Activity activity = InstanceCore.getActivity();
        String permission = type;
        if ("storage".equals(type)) {
            // "storage" maps to READ_MEDIA_IMAGES on API 33 and up and to READ_EXTERNAL_STORAGE
            // below that. Any other type is used as the permission name itself.
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Receives the original type, such as "storage", not the mapped permission name.
            callback.onSuccess(type);
            return;
        }
        PlatformLog.d(tips);
        // The request code is passed through so the activity can match the later result to this
        // request.
        activity.requestPermissions(new String[]{permission}, requestCode);
        callback.onFailed(warning);
    }
}
