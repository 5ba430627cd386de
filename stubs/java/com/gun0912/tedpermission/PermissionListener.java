// Plain stand-in for the com.gun0912.tedpermission 1.x/2.x permission helper, which is not served
// here (only the 3.x line, whose API differs).
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
