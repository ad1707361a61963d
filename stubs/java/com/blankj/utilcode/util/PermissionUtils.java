// Stand-in for blankj utilcode's PermissionUtils: checks permissions and asks for them (a group name stands for the
// manifest's permissions of that group) through a small transparent activity of its own.
package com.blankj.utilcode.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionUtils {

    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        // Only these three groups expand here; utilcode's PermissionConstants also covers groups
        // such as camera and location, which this stub passes through as plain permission names.
        GROUPS.put(Manifest.permission_group.STORAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        GROUPS.put(Manifest.permission_group.PHONE,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE});
        GROUPS.put(Manifest.permission_group.MICROPHONE, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    private static PermissionUtils pending;
    private final String[] permissions;
    private FullCallback callback;

    private PermissionUtils(String... names) {
        Application app = Utils.getApp();
        String[] requested = null;
        try {
            requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        List<String> declared = requested == null ? new ArrayList<>() : Arrays.asList(requested);
        List<String> list = new ArrayList<>();
        for (String name : names) {
            String[] group = GROUPS.get(name);
            for (String permission : group == null ? new String[]{name} : group) {
                if (declared.contains(permission) && !list.contains(permission)) {
                    list.add(permission);
                }
            }
        }
        permissions = list.toArray(new String[0]);
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (isGranted(permissions)) {
            done(null);
            return;
        }
        pending = this;
        Application app = Utils.getApp();
        app.startActivity(new Intent(app, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A denied permission is denied for good when the activity that asked may no longer show a rationale. */
    private void done(Activity asker) {
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (asker != null && !ActivityCompat.shouldShowRequestPermissionRationale(asker, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public static class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending == null) {
                finish();
            } else if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, pending.permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtils request = pending;
            pending = null;
            finish();
            request.done(this);
        }
    }
}
