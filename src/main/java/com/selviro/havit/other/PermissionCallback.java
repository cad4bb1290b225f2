/*
 * Base for permission request callbacks: subclasses supply the grant handling, and this class
 * reacts to denials. A permanent denial leads to showPermissionDialog(), which puts a dialog over
 * the top activity whose confirm button opens the permission settings page. getPermissionHint()
 * builds that dialog's message by mapping each denied permission to a readable group name. A
 * denial that can still be asked again shows nothing unless background location is the only
 * permission denied, in which case a toast appears.
 */
package com.selviro.havit.other;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.selviro.havit.R;
import com.selviro.havit.manager.ActivityManager;
import com.selviro.havit.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 权限申请 Callback 封装简化
 */
public abstract class PermissionCallback implements OnPermissionCallback {
    /**
     * doNotAskAgain is true when the denial is permanent, so asking again would not bring up the
     * system prompt; the dialog points to settings instead.
     */
    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            showPermissionDialog(permissions);
            return;
        }

        // Only a single-entry list is checked, so background location denied together with other
        // permissions gets no toast.
        if (permissions.size() == 1) {
            if (Permission.ACCESS_BACKGROUND_LOCATION.equals(permissions.get(0))) {
                ToastUtils.show(R.string.common_permission_fail_4);
                return;
            }
        }
    }

    /**
     * 显示授权对话框
     */
    protected void showPermissionDialog(List<String> permissions) {
       // The dialog is shown over whichever activity is on top, not one passed in by the caller.
       // If there is no activity, or it is finishing or destroyed, nothing is shown and the denial
       // passes silently.
       Activity activity =  ActivityManager.getInstance().getTopActivity();

        if(activity == null){
            return;
        }

        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        // Confirming opens the system permission page for exactly the denied list. The dialog has
        // no cancel button and cancelable is off.
        new MessageDialog.Builder( activity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(getPermissionHint( activity, permissions))
                .setConfirm(R.string.common_permission_goto)
                .setCancel(null) // 设置 null 表示不显示取消按钮
                .setCancelable(false)
                .setListener(dialog -> XXPermissions.startPermissionActivity( activity, permissions))
                .show();

    }

    /**
     * 获取权限提示
     */
    protected String getPermissionHint(Context context, List<String> deniedList) {
        // A null or empty list falls back to the generic fail_2 message.
        if (deniedList == null || deniedList.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        // Names are collected in first-seen order with duplicates skipped, so several permissions
        // in one group appear once. For example, READ_EXTERNAL_STORAGE plus WRITE_EXTERNAL_STORAGE
        // yields a single storage entry.
        List<String> permissionNameList = new ArrayList<>();
        for (String permission : deniedList) {
            switch (permission) {
                // Legacy read and write, the media read permissions and all-files access are all
                // shown under the one storage name.
                case Permission.READ_EXTERNAL_STORAGE:
                case Permission.WRITE_EXTERNAL_STORAGE:
                case Permission.READ_MEDIA_IMAGES:
                case Permission.READ_MEDIA_VIDEO:
                case Permission.MANAGE_EXTERNAL_STORAGE: {
                    String permissionName = context.getString(R.string.common_permission_storage);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.CAMERA: {
                    String permissionName = context.getString(R.string.common_permission_camera);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.ACCESS_FINE_LOCATION:
                case Permission.ACCESS_COARSE_LOCATION:
                case Permission.ACCESS_BACKGROUND_LOCATION: {
                    String permissionName;
                    // The choice looks at the whole list, not the current entry.
                    // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives the plain location
                    // name for both entries; only a list containing background location alone gets
                    // the background location name.
                    if (deniedList.contains(Permission.ACCESS_FINE_LOCATION) ||
                            deniedList.contains(Permission.ACCESS_COARSE_LOCATION)) {
                        permissionName = context.getString(R.string.common_permission_location);
                    } else {
                        permissionName = context.getString(R.string.common_permission_location_background);
                    }
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.RECORD_AUDIO: {
                    String permissionName = context.getString(R.string.common_permission_microphone);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.READ_PHONE_STATE:
                case Permission.READ_PHONE_NUMBERS:
                case Permission.CALL_PHONE:
                case Permission.ADD_VOICEMAIL:
                case Permission.USE_SIP:
                case Permission.ANSWER_PHONE_CALLS: {
                    String permissionName = context.getString(R.string.common_permission_phone);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.GET_ACCOUNTS:
                case Permission.READ_CONTACTS:
                case Permission.WRITE_CONTACTS: {
                    String permissionName = context.getString(R.string.common_permission_contacts);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.READ_CALENDAR:
                case Permission.WRITE_CALENDAR: {
                    String permissionName = context.getString(R.string.common_permission_calendar);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.READ_CALL_LOG:
                case Permission.WRITE_CALL_LOG:
                case Permission.PROCESS_OUTGOING_CALLS: {
                    String permissionName;
                    // From Android 10 (Q), call-log permissions get their own name. Below that
                    // they share the phone name, so they merge with any phone entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = context.getString(R.string.common_permission_call_log);
                    } else {
                        permissionName = context.getString(R.string.common_permission_phone);
                    }
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.BODY_SENSORS: {
                    String permissionName = context.getString(R.string.common_permission_sensors);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.ACTIVITY_RECOGNITION: {
                    String permissionName = context.getString(R.string.common_permission_activity_recognition);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.SEND_SMS:
                case Permission.RECEIVE_SMS:
                case Permission.READ_SMS:
                case Permission.RECEIVE_MMS:
                case Permission.RECEIVE_WAP_PUSH: {
                    String permissionName = context.getString(R.string.common_permission_sms);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.REQUEST_INSTALL_PACKAGES: {
                    String permissionName = context.getString(R.string.common_permission_install);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.NOTIFICATION_SERVICE: {
                    String permissionName = context.getString(R.string.common_permission_notification);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.SYSTEM_ALERT_WINDOW: {
                    String permissionName = context.getString(R.string.common_permission_window);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                case Permission.WRITE_SETTINGS: {
                    String permissionName = context.getString(R.string.common_permission_setting);
                    if (!permissionNameList.contains(permissionName)) {
                        permissionNameList.add(permissionName);
                    }
                    break;
                }
                // Permissions outside these groups are ignored. If none matched, the generic
                // fail_2 message is returned.
                default:
                    break;
            }
        }

        // Names are joined with the ideographic comma "、", and a space is added before the text is
        // formatted into fail_3. For example, CAMERA and RECORD_AUDIO give the camera name, "、",
        // the microphone name and then a space.
        if (!permissionNameList.isEmpty()) {
            StringBuilder permissionHint = new StringBuilder();
            for (String permissionName : permissionNameList) {
                if (permissionHint.length() == 0) {
                    permissionHint.append(permissionName);
                } else {
                    permissionHint.append("、").append(permissionName);
                }
            }
            return context.getString(R.string.common_permission_fail_3, permissionHint.toString() + " ");
        }
        return context.getString(R.string.common_permission_fail_2);
    }
}
