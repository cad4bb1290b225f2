package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq XXPermissions, not served): the answer
 * to a permission request.
 */
public interface OnPermissionCallback {

    /** The permissions granted; all tells whether every one asked for was. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions refused; never tells that the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
