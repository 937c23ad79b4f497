/*
 * Keeps one process-wide manager that holds a single pending action.
 * requestPermissionsIfNecessaryForResult checks each permission and answers at once when all are
 * granted; otherwise it stores the action and asks the activity for only the missing ones.
 * notifyPermissionsChange later takes that action, clears it and reports either the first refusal
 * or a grant.
 */
package com.tendcloud.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity for the permissions it lacks and answers the waiting action once the
 * activity hands the result to notifyPermissionsChange.
 */
public class PermissionsManager {
    /**
     * The same code is used for every request. notifyPermissionsChange is not given a code, so any
     * forwarded result is matched to the pending action.
     */
    private static final int REQUEST_CODE = 1001;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * Only one action waits at a time: a request made before the previous answer arrives replaces
     * the waiting action.
     */
    private PermissionsResultAction mPendingAction;

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        mPendingAction = action;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        PermissionsResultAction action = mPendingAction;
        if (action == null) {
            return;
        }
        // Cleared before any callback runs, so a late or repeated result finds nothing and returns
        // at once.
        mPendingAction = null;
        // Example: results {GRANTED, DENIED} for {A, B} call only onDenied(B). Empty arrays reach
        // onGranted.
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }
}
