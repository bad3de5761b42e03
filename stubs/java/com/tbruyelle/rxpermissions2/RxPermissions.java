/*
 * Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2), which no registry serves.
 * It asks the activity for the permissions through the framework (Activity.requestPermissions)
 * and answers from the activity's checkSelfPermission / shouldShowRequestPermissionRationale.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Before Android 6.0 every permission of the manifest is granted at install time.
     */
    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On subscription the permissions not granted yet are requested from the activity, then one
     * Permission per name is emitted, in order, and the stream completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() throws Exception {
                List<String> unrequested = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        unrequested.add(permission);
                    }
                }
                if (!unrequested.isEmpty()) {
                    mActivity.requestPermissions(unrequested.toArray(new String[unrequested.size()]), REQUEST_CODE);
                }
                List<Permission> result = new ArrayList<>();
                for (String permission : permissions) {
                    boolean granted = isGranted(permission);
                    result.add(new Permission(permission, granted,
                            !granted && mActivity.shouldShowRequestPermissionRationale(permission)));
                }
                return Observable.fromIterable(result);
            }
        });
    }
}
