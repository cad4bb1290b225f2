/*
 * Key names for the app's single SharedPreferences file, which SpUtil opens by
 * APP_SHARED_PREFERENCES. The three helper methods turn a base key into a per-device-model key.
 */
package com.selviro.havit.other;

public class SpConstant {

    /**
     * app应用的sharedPreferences
     */
    public static final String APP_SHARED_PREFERENCES = "app_shared_preferences";
    /**
     * 是否同意政策
     */
    public static final String IS_AGREE_POLICY = "is_agree_policy";

    public static final String LAST_BLE_DEVICE_MAC = "last_ble_device_mac";
    /**
     * 均衡器的选中项
     */
    public static final String EQ_CHECKED_SP_KEY = "eq_checked";

    /**
     * license是否已验证
     */
    public static final String LICENSE_SP_KEY = "license_validate";

    public static final String IS_OPEN_ANC = "is_open_anc";

    public static final String IS_OPEN_SPACE = "is_open_space";

    public static final String IS_OPEN_PASS = "is_open_pass";

    /**
     * 是否启动定时暂停
     */
    public static final String IS_SCHEDULED_PAUSE = "is_scheduled_pause";

    /**
     * 记录定时暂停的开始时间
     */
    public static final String SCHEDULED_START_TIME = "scheduled_start_time";

    /**
     * 记录定时暂停的时长
     */
    public static final String SCHEDULED_DURATION = "scheduled_duration";
    /**
     * 记录设备的图片
     */
    public static final String DEVICE_IMAGE_INDEX_KEY = "device_image_index";

    /**
     * Appends the model's String hashCode, which may be negative: "X" has hash code 88, giving
     * "eq_checked88". A null model throws NullPointerException. The two methods below follow the
     * same scheme.
     */
    public static String getEqCheckedSpKey(String deviceModel) {
        return EQ_CHECKED_SP_KEY + deviceModel.hashCode();
    }

    public static String getLicenseSpKey(String deviceModel) {
        return LICENSE_SP_KEY + deviceModel.hashCode();
    }

    public static String getDeviceImageIndexSpKey(String deviceModel) {
        return DEVICE_IMAGE_INDEX_KEY + deviceModel.hashCode();
    }
}
