package com.elbevo.giveitup3.tx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at runtime for the dangerous permissions the SDKs read under (DeviceInfo2's IMEI/IMSI and
 * location). When all are granted the listener runs; a refusal is explained in a dialog that asks
 * again or opens the app's settings page, which is checked again on return.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static final int REQUEST_PERMISSIONS = 1001;
    private static final int REQUEST_SETTINGS = 1002;
    // android.Manifest: this package's own Manifest class shadows the short name.
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    private final Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mOnApplyPermissionListener = listener;
    }

    public boolean isAllRequestedPermissionGranted() {
        return deniedPermissions().isEmpty();
    }

    public void applyPermissions() {
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            onAllGranted();
        } else {
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays: the request was cancelled (Android answers so while one is still pending).
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            applyPermissions();
        } else {
            Log.e(TAG, "refused: " + java.util.Arrays.toString(permissions));
            explain();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            applyPermissions();
        }
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void explain() {
        new AlertDialog.Builder(mActivity)
                .setTitle("需要权限")
                .setMessage("游戏需要读取手机状态和位置的权限才能运行，请允许。")
                .setCancelable(false)
                .setPositiveButton("重新申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyPermissions();
                    }
                })
                .setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, REQUEST_SETTINGS);
                    }
                })
                .show();
    }

    private void onAllGranted() {
        Log.e(TAG, "all permissions granted");
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }
}
