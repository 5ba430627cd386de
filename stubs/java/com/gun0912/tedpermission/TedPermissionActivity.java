// Plain stand-in for the com.gun0912.tedpermission 1.x/2.x permission helper, which is not served
// here: the transparent helper screen that asks the system for the permissions TedPermission found
// missing, hands the outcome to the listener and finishes. Declare it in the manifest.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 10;

    /** Set by TedPermission.check() just before this screen starts. */
    static PermissionListener listener;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new String[0];
        }
        // On recreation the first request is still pending; its result arrives here.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        PermissionListener target = listener;
        listener = null;
        ArrayList<String> denied = TedPermission.notGranted(this, permissions);
        if (target != null) {
            if (denied.isEmpty()) {
                target.onPermissionGranted();
            } else {
                target.onPermissionDenied(denied);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
