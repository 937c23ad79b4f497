/*
 * The answer to a permission request: all granted, or one refused permission.
 */
package com.tendcloud.wd.grant;

public interface PermissionsResultAction {
    void onGranted();

    void onDenied(String permission);
}
