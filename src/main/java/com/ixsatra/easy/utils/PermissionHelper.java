/*
 * Turns PermissionUtils' FullCallback into two one-method listeners, so callers can pass lambdas.
 * The shorter request form passes a null denial listener.
 */
package com.ixsatra.easy.utils;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/**
 * Asks for permission groups (e.g. "android.permission-group.STORAGE") through PermissionUtils.
 */
public class PermissionHelper {

    public static void request(OnPermissionGrantedListener grantedListener, String... permissionGroups) {
        // Here a refusal is silent: nothing runs when a permission is denied.
        request(grantedListener, null, permissionGroups);
    }

    /**
     * grantedListener runs when all are granted, deniedListener (may be null) when any is denied.
     */
    public static void request(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener,
                               String... permissionGroups) {
        PermissionUtils.permission(permissionGroups)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // grantedListener must not be null, since it is called without a check.
                        grantedListener.onPermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (deniedListener != null) {
                            deniedListener.onPermissionDenied();
                        }
                    }
                })
                .request();
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }
}
