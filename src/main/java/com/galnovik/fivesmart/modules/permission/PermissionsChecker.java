/*
 * Asks for runtime permissions through RxPermissions and tells the caller, through
 * OnPermissionsCheckedCallback, whether every requested permission ended up granted.
 * requestEachPermission receives one result per permission and adds each one the user denied with
 * never-ask-again to the shared static mDeniedPermissions. When the stream completes or fails, a
 * non-empty list first opens a dialog that names those permissions and points to system settings,
 * and the final grant check waits until that dialog finishes; otherwise the check runs at once.
 * The static mCancelTimes makes the dialog's cancel button act only on its second tap.
 */
package com.galnovik.fivesmart.modules.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;

import androidx.core.app.AppOpsManagerCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 申请权限的工具类
 */

public class PermissionsChecker {
    /**
     * Counts cancel taps on the currently shown settings dialog; it is reset whenever a new dialog
     * is prepared.
     */
    private static int mCancelTimes = 0;
    /**
     * Static and reused by every request, so it holds only the denied permissions of the latest
     * requestEachPermission call.
     */
    private static ArrayList<Permission> mDeniedPermissions;

    public static void requestEachPermission(final Activity activity, final OnPermissionsCheckedCallback callback, final String... permissions) {
        // Invalid input returns without calling either callback method, so the caller hears
        // nothing back.
        if (activity == null || callback == null || !isValidPermissions(permissions)) {
            return;
        }
        // Clearing here drops entries left over from any earlier request before new results
        // arrive.
        if (null == mDeniedPermissions) {
            mDeniedPermissions = new ArrayList<>();
        } else {
            mDeniedPermissions.clear();
        }
        final RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per requested name; the first consumer sorts each
        // result, the second handles an error and the Action handles completion, and both of those
        // end with the same final decision.
        rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                HWLogUtils.i("permissions->" + permission.name + "::" + permission.granted + "::" + permission.shouldShowRequestPermissionRationale);

                if (permission.granted) {
                    // `permission.name` is granted !
                    HWLogUtils.i("permissions->" + permission.name + " was granted !");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    HWLogUtils.i("permissions->" + permission.name + " was denied without ask never again");
                } else {
                    // Denied permission with ask never again
                    // Need to go to the settings
                    HWLogUtils.i("permissions->" + permission.name + " was denied with ask never again, need to go to the settings");
                    // Only never-ask-again denials are collected; a plain denial is just logged,
                    // opens no dialog, and still leads to onNotAllGranted in the final check.
                    mDeniedPermissions.add(permission);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the denied list is handled the same way as on completion, so the caller
                // still gets exactly one final answer.
                if (null != mDeniedPermissions && mDeniedPermissions.size() > 0) {
                    noticeToSetPermissionsManually(activity, mDeniedPermissions, new NoticeSetPermissionsCallback() {
                        @Override
                        public void onFinish() {
                            // The grant state is read again from RxPermissions rather than taken
                            // from the emitted results, so the answer reflects the state at the
                            // moment the dialog finishes.
                            if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                                HWLogUtils.e( "permissions->onError onFinish onAllGranted");
                                callback.onAllGranted();
                            } else {
                                HWLogUtils.e("permissions->onError onFinish onNotAllGranted");
                                callback.onNotAllGranted();
                            }
                        }
                    });
                } else {
                    if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                        HWLogUtils.e("permissions->onError onAllGranted");
                        callback.onAllGranted();
                    } else {
                        HWLogUtils.e("permissions->onError onNotAllGranted");
                        callback.onNotAllGranted();
                    }
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // A non-empty list defers the callback into the dialog's onFinish; with an empty
                // list the outcome is reported right away.
                if (null != mDeniedPermissions && mDeniedPermissions.size() > 0) {
                    noticeToSetPermissionsManually(activity, mDeniedPermissions, new NoticeSetPermissionsCallback() {
                        @Override
                        public void onFinish() {
                            if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                                callback.onAllGranted();
                                HWLogUtils.i("permissions->onComplete onFinish onAllGranted");
                            } else {
                                callback.onNotAllGranted();
                                HWLogUtils.i("permissions->onComplete onFinish onNotAllGranted");
                            }
                        }
                    });
                } else {
                    if (isAllRequestedPermissionsGranted(rxPermissions, permissions)) {
                        callback.onAllGranted();
                        HWLogUtils.i("permissions->onComplete onAllGranted");
                    } else {
                        callback.onNotAllGranted();
                        HWLogUtils.i("permissions->onComplete onNotAllGranted");
                    }
                }
            }
        });
    }

    /**
     * A null or empty varargs array counts as invalid.
     */
    private static boolean isValidPermissions(String... permissions) {
        return permissions != null && permissions.length > 0;
    }

    /**
     * Returns false for null or empty input and stops at the first permission that is not granted,
     * so it is true only when every listed one is granted.
     */
    public static boolean isAllRequestedPermissionsGranted(RxPermissions rxPermissions, String... permissions) {
        if (!isValidPermissions(permissions)){
            return false;
        }
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    //弹窗提示手动去设置
    private static void noticeToSetPermissionsManually(final Activity activity, ArrayList<Permission> deniedPermissionList, final NoticeSetPermissionsCallback callback) {
        // The reset comes before the guard, so each new dialog starts needing two cancel taps
        // again.
        mCancelTimes = 0;
        if (activity == null || callback == null || null == deniedPermissionList || deniedPermissionList.size() < 1) {
            return;
        }
        StringBuilder permissionsName = new StringBuilder();
        String permissionsDesc = "";
        for (Permission permission : deniedPermissionList) {
            if (null == permission) {
                continue;
            }
            // Both storage permissions map to the same description, and any permission not listed
            // here maps to an empty string.
            switch (permission.name) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    permissionsDesc = activity.getString(R.string.permission_storage);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionsDesc = activity.getString(R.string.permission_storage);
                    break;
                case Manifest.permission.CAMERA:
                    permissionsDesc = activity.getString(R.string.permission_camera);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissionsDesc = activity.getString(R.string.permission_microphone);
                    break;
                default:
                    permissionsDesc = "";
                    break;
            }
            // Each description is appended only once: if READ and WRITE storage are both denied,
            // the second lookup finds the storage text already present and skips it. An empty
            // description is never appended, because indexOf of an empty string returns 0, not -1.
            if (permissionsName.indexOf(permissionsDesc) == -1) {
                permissionsName.append(permissionsDesc);
                permissionsName.append(PERMISSIONS_NAME_SEPARATOR);
            }
        }
        // The guard prevents deleteCharAt from receiving -1 when nothing was appended. Otherwise,
        // for two descriptions A and B the builder holds "A B " and becomes "A B" after the
        // trailing separator is removed.
        if (permissionsName.length() > 0) {
            permissionsName.deleteCharAt(permissionsName.lastIndexOf(PERMISSIONS_NAME_SEPARATOR));
        }
        /**
         * 弹窗提示去设置
         */
        HWCustomDialog.Builder customBuilder = new HWCustomDialog.Builder(activity);

        customBuilder.setTitle(activity.getResources().getString(R.string.hw_prompt));

        // If no denied permission has a known description, the message is formatted with an empty
        // name list.
        customBuilder.setMessage(String.format(activity.getString(R.string.some_permissions_was_disabled_need_open_manually), permissionsName));
        customBuilder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // The caller is notified before the settings screen is opened.
                dialog.dismiss();
                callback.onFinish();
                AndroidROMAdapter.gotoSetPermission(activity);
            }
        });
        customBuilder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The first tap only increments the counter; dismissing the dialog,
                        // resetting the counter and calling onFinish happen on the second tap.
                        if (mCancelTimes > 0) {
                            dialog.dismiss();
                            mCancelTimes = 0;
                            callback.onFinish();
                        } else {
                            mCancelTimes++;
                        }
                    }
                });
        customBuilder.create(Gravity.START).show();
    }

    /**
     * deleteCharAt removes a single character, so the trailing separator is fully removed only
     * while this separator stays one character long.
     */
    private static final String PERMISSIONS_NAME_SEPARATOR = " ";

    /**
     * 检测是否拥有指定权限
     *
     * @param context
     * @param permission 权限
     * @return 是否拥有相应权限
     */
    private static boolean hasSelfPermission(Context context, String permission) {
        boolean hasSelf = false;
        // On Xiaomi devices at API 23 or above the check goes through app ops; on all other
        // devices it asks RxPermissions.
        if (android.os.Build.VERSION.SDK_INT >= 23 && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            hasSelf = hasSelfPermissionForXiaomi(context, permission);
        } else {
            try {
                // The cast requires an Activity; a ClassCastException, like any other
                // RuntimeException here, yields false.
                RxPermissions rxPermissions = new RxPermissions((Activity) context);
                hasSelf = rxPermissions.isGranted(permission);
            } catch (RuntimeException e) {
                hasSelf = false;
            }
        }
        return hasSelf;
    }

    /**
     * 检测小米手机(version 6+)是否拥有指定权限
     *
     * @param context
     * @param permission 权限
     * @return 是否拥有相应权限
     */
    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        boolean hasSelf;
        // permissionToOp returns null for a permission with no matching app op.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        //不在Compat包中的权限直接返回true
        if (null == op) {
            return true;
        }
        int result = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName());
        // Both the app-op mode must be MODE_ALLOWED and the runtime permission must be granted.
        hasSelf = result == AppOpsManagerCompat.MODE_ALLOWED && (new RxPermissions((Activity) context).isGranted(permission));
        return hasSelf;
    }

    /**
     * 权限检测回调
     */
    public interface OnPermissionsCheckedCallback {
        /**
         * 所有权限都被授予
         */
        void onAllGranted();

        /**
         * 并不是所有权限都被授予了
         */
        void onNotAllGranted();
    }

    /**
     * Fired once when the user is done with the settings dialog, either by confirming or by
     * cancelling twice.
     */
    private interface NoticeSetPermissionsCallback {
        //完成手动
        void onFinish();
    }

    /**
     * 前提是{@link OnPermissionsCheckedCallback#onAllGranted()}，所有权限都被授予了
     * <p>
     * 如果想做更细致的工作（比如某些权限没有被授予），可以用{@link OnPermissionsCheckedCallback}
     */
    public static abstract class OnAllPermissionsGrantedCallback implements OnPermissionsCheckedCallback {
        /**
         * 所有权限都被授予
         */
        @Override
        public abstract void onAllGranted();

        /**
         * The default does nothing, so subclasses override only onAllGranted and a partial grant
         * is silently ignored.
         */
        @Override
        public void onNotAllGranted() {
        }
    }

}
