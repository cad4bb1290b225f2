/*
 * Gathers the app's static helpers. It stores and reads user settings through the shared SPUtils
 * store: privacy consent, login flags, the current device address, language, play mode, navigation
 * tabs and per-device display names. It also maps numeric codes from settings and the Bluetooth
 * SDK to string, image and Locale resources. A language code is resolved through
 * readCurrentLanguage, getDefaultLanguage and chooseLanguage, where 0 means follow the system.
 * Saving the current device also starts EQ preset generation, which waits for the SDK's preset
 * callback and then writes six presets to the database through DBUtils. The rest are standalone
 * checks and conversions: Bluetooth, location and call state, version comparison, HMAC signing, EQ
 * value arrays, distance text and a MediaStore song scan.
 */
package com.selviro.havit.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.constant.Product;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.bean.EqInfo;
import com.selviro.havit.other.bean.Song;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.activity.BrowserActivity;
import com.selviro.havit.ui.dialog.Select1Dialog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static methods and one nested listener interface and keeps no fields. All persisted
 * state lives in SPUtils under the string keys used below, and a reader must use exactly the same
 * key as its writer.
 */
public class MyUtils {

    /**
     * 保存隐私协议同意状态
     *
     * @param isAgree
     */
    public static void setAgreePrivacy(boolean isAgree) {
        // Stored under "isAgreePrivacy". isAgreePrivacy reads this same key, so a rename must
        // change both places together.
        SPUtils.getInstance().put("isAgreePrivacy", isAgree);
    }

    /**
     * 是否同意隐私协议
     *
     * @return
     */
    public static boolean isAgreePrivacy() {
        // No default is passed, so before the first save the result is SPUtils' default for a
        // missing boolean.
        return SPUtils.getInstance().getBoolean("isAgreePrivacy");
    }

    /**
     * 杀死软件，下次是否还需要登录
     *
     * @return true 需要登录 false不需要登录
     */
    public static boolean readIsOneLogin() {
        // Defaults to false when the key is missing, which the doc above reads as no login needed.
        return SPUtils.getInstance().getBoolean("IsOneLogin", false);
    }

    /**
     * 是否需要重新登录
     */
    public static void saveIsOneLogin(boolean value) {
        SPUtils.getInstance().put("IsOneLogin", value);
    }

    /**
     * 是否已经登录
     *
     * @return true 已经登录，false 游客进入
     */
    public static boolean readIsLogin() {
        // False when never saved, which the doc above treats as guest entry.
        return SPUtils.getInstance().getBoolean("IsLogin", false);
    }

    /**
     * 保存是否已经登录
     */
    public static void saveIsLogin(boolean value) {
        SPUtils.getInstance().put("IsLogin", value);
    }

    public static void saveIsGuest(boolean value) {
        SPUtils.getInstance().put("IsGuest", value);
    }

    /**
     * 用于保存当前设备
     *
     * @param deviceInfo
     */
    public static void saveCurrentDevice(DeviceInfo deviceInfo) {
        // Only the classic Bluetooth address is persisted, not the whole DeviceInfo.
        // readCurrentDevice returns this string.
        SPUtils.getInstance().put("CurrentDevice", deviceInfo.getClassicsAddress());
        // Registers an SDK callback that later seeds the six preset EQ rows for this address. The
        // returned list is not used here, since it is filled only when that callback fires.
        MyUtils.generatePresetEqInfo(deviceInfo);
    }

    /**
     * 读取当前设备地址
     */
    public static String readCurrentDevice() {
        // Returns the address saved by saveCurrentDevice. Before any save it is SPUtils' default
        // for a missing string.
        return SPUtils.getInstance().getString("CurrentDevice");
    }

    /**
     * 白噪音音量
     *
     * @return
     */
    public static int readWhiteVoice() {
        // Defaults to 0 when no volume was saved.
        return SPUtils.getInstance().getInt("WhiteVoice", 0);
    }

    /**
     * 白噪音音量
     *
     * @param voice
     */
    public static void saveWhiteVoice(int voice) {
        SPUtils.getInstance().put("WhiteVoice", voice);
    }

    /**
     * 保存当前播放音乐模式
     */
    public static void saveCurrentPlayMode(int currentPlayMode) {
        SPUtils.getInstance().put("CurrentPlayMode", currentPlayMode);
    }

    /**
     * 读取当前播放音乐模式
     *
     * @return
     */
    public static int readCurrentPlayMode() {
        // The default play mode is 1, not 0, when nothing was saved.
        return SPUtils.getInstance().getInt("CurrentPlayMode", 1);
    }

    /**
     * 语言
     *
     * @return 0 自动 1中文 2英文 3西班牙 4法语 5俄语 6阿语 7 日语 8韩语 9中文繁体 10德语 11意大利语
     */
    public static int readCurrentLanguage() {
        // 0 means follow the system. getClickableSpan resolves it with getDefaultLanguage, and
        // chooseLanguage maps it to the system's preferred Locale.
        return SPUtils.getInstance().getInt("CurrentLanguage", 0);
    }

    /**
     * 语言
     *
     */
    public static void saveCurrentLanguage(int value) {
        // The value should be one of the codes 0–11 listed on readCurrentLanguage.
        // showLanguageDialog also uses it directly as the preselected list position.
        SPUtils.getInstance().put("CurrentLanguage", value);
    }


    /**
     * App底部导航
     *
     * @param count
     */
    public static void setNavigation(int count) {
        SPUtils.getInstance().put("Navigation", count);
    }

    public static int getNavigation() {
        // Index of the selected bottom tab, 0 when never set.
        return SPUtils.getInstance().getInt("Navigation", 0);
    }


    /**
     * 设备底部底导航
     */
    public static void setDeviceNavigation(int count) {
        SPUtils.getInstance().put("DeviceNavigation", count);
    }

    public static int getDeviceNavigation() {
        // Index of the selected device tab, 0 when never set.
        return SPUtils.getInstance().getInt("DeviceNavigation", 0);
    }

    /**
     * 保存设备显示名称
     *
     * @param deviceInfo
     * @param showName
     */
    public static void saveDeviceShowName(DeviceInfo deviceInfo, String showName) {
        // The key is "dn_" plus the classic address, so a saved name follows the device's address,
        // not its advertised name. getDeviceShowName(String) reads the same key.
        SPUtils.getInstance().put("dn_" + deviceInfo.getClassicsAddress(), showName);
    }

    /**
     * Looks up a saved custom name by address. Missing entries come back as SPUtils' default
     * string.
     */
    private static String getDeviceShowName(String mac) {
        return SPUtils.getInstance().getString("dn_" + mac);
    }

    /**
     * 获取设备显示名称
     *
     * @param deviceInfo
     */
    public static String getDeviceShowName(DeviceInfo deviceInfo) {
        // A null device yields an empty string rather than throwing.
        if (deviceInfo == null) {
            return "";
        }
        String deviceShowName = getDeviceShowName(deviceInfo.getClassicsAddress());
        // TextUtils.isEmpty covers both null and empty, so an unsaved or blanked name falls back
        // to the device's own name.
        if (TextUtils.isEmpty(deviceShowName)) {
            return deviceInfo.getName();
        }
        return deviceShowName;
    }


    /**
     * 当前语言
     */
    public static String currentLanguage() {
        // Returns only the language part of the default Locale, such as "zh" for zh_CN.
        // getSysPreferredLocale, by contrast, returns the whole Locale.
        return java.util.Locale.getDefault().getLanguage();
    }

    /**
     * 蓝牙是否开启
     *
     * @return
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, which counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 位置是否开启
     *
     * @return
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as location enabled. isOpenLocationInfo performs the
        // same check.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * Builds the consent sentence for the current app language with two white, non-underlined
     * clickable ranges. One range opens the privacy policy and the other the service agreement,
     * each in BrowserActivity with a localized page and title. The ranges are UTF-16 character
     * offsets into the chosen sentence, so editing a sentence means recounting its four indices.
     * Clicks only reach the spans when the TextView uses a link movement method such as
     * LinkMovementMethod.
     */
    public static SpannableString getClickableSpan(Context context) {
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.WHITE);

        SpannableString spannableString = null;
        int privacyStartIndex = 0;
        int privacyEndIndex = 0;
        int userStartIndex = 0;
        int userEndIndex = 0;
        int currentLanguage = MyUtils.readCurrentLanguage();
        // Code 0 (automatic) is replaced by the code derived from the system locale, so the
        // sentence and the link pages use the same language.
        if (currentLanguage == 0) {
            currentLanguage = MyUtils.getDefaultLanguage();
        }
        // Each case pairs a sentence with [start, end) offsets of its two linked phrases. Codes 10
        // and 11, and any unknown code, fall through to the English sentence.
        switch (currentLanguage) {
            case 1://中
                // In "已读并同意《隐私政策》和《服务协议》", offsets 5–11 cover 《隐私政策》 including its brackets, and
                // 12–18 cover 《服务协议》.
                privacyStartIndex = 5;
                privacyEndIndex = 11;
                userStartIndex = 12;
                userEndIndex = 18;
                spannableString = new SpannableString("已读并同意《隐私政策》和《服务协议》");
                break;
            case 3://西班牙
                privacyStartIndex = 21;
                privacyEndIndex = 43;
                userStartIndex = 49;
                userEndIndex = 67;

                spannableString = new SpannableString("Por favor, acepta la política de privacidad y el acuerdo de usuario");
                break;
            case 5://俄语
                privacyStartIndex = 26;
                privacyEndIndex = 54;
                userStartIndex = 57;
                userEndIndex = 85;

                spannableString = new SpannableString("Пожалуйста, согласитесь с политикой конфиденциальности и пользовательским соглашением");
                break;
            case 6://阿语
                privacyStartIndex = 18;
                privacyEndIndex = 32;
                userStartIndex = 34;
                userEndIndex = 50;

                spannableString = new SpannableString("يرجى الموافقة على سياسة الخصوصية واتفاقية المستخدم");
                break;
            case 7://日
                privacyStartIndex = 0;
                privacyEndIndex = 12;
                userStartIndex = 13;
                userEndIndex = 21;

                spannableString = new SpannableString("「プライバシーポリシー」と「サービス規約」を読んで同意します。");
                break;
            case 4://法
                privacyStartIndex = 21;
                privacyEndIndex = 49;
                userStartIndex = 57;
                userEndIndex = 81;

                spannableString = new SpannableString("Veuillez accepter la politique de confidentialité et les conditions d'utilisation");
                break;

            case 8: //韩语
                privacyStartIndex = 6;
                privacyEndIndex = 17;
                userStartIndex = 18;
                userEndIndex = 24;
                spannableString = new SpannableString("읽고 동의함개인 정보 보호 정책및사용자 계약");
                break;
            case 9: //中文繁体
                privacyStartIndex = 3;
                privacyEndIndex = 9;
                userStartIndex = 10;
                userEndIndex = 16;
                spannableString = new SpannableString("請同意《隱私政策》和《用戶協議》");
                break;
            case 2: // 英文
            default:
                // Worked example: "Read and agree to the " is 22 characters, so 《Privacy Policy》
                // (16 characters) spans 22–38. " and " adds 5 to reach 43, and 《User Agreement》
                // spans 43–59, which is the sentence's full length.
                privacyStartIndex = 22;
                privacyEndIndex = 38;
                userStartIndex = 43;
                userEndIndex = 59;
                spannableString = new SpannableString("Read and agree to the 《Privacy Policy》 and 《User Agreement》");
                break;

        }

        // Copied into a final local because the anonymous ClickableSpans capture it, and
        // currentLanguage itself is reassigned above.
        final int finalCurrentLanguage = currentLanguage;
        // The privacy link picks its page language from the same resolved code. The default case
        // serves codes 10, 11 and unknown codes with English, matching the sentence chosen above.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                switch (finalCurrentLanguage) {
                    case 1:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=zh", context.getString(R.string.me_privacy));
                        break;
                    case 2:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=en", context.getString(R.string.me_privacy));
                        break;
                    case 3:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=es", context.getString(R.string.me_privacy));
                        break;
                    case 4:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=fr", context.getString(R.string.me_privacy));
                        break;
                    case 5:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=ru", context.getString(R.string.me_privacy));
                        break;
                    case 6:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=ar", context.getString(R.string.me_privacy));
                        break;
                    case 7:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=ja", context.getString(R.string.me_privacy));
                        break;
                    case 8:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=kr", context.getString(R.string.me_privacy));
                        break;
                    case 9:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=zh-Hant", context.getString(R.string.me_privacy));
                        break;
                    default:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/privacy?lang=en", context.getString(R.string.me_privacy));
                        break;
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link drawing but removes the underline that ClickableSpan draws
                // by default.
                ds.setUnderlineText(false);
            }
        }, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The service agreement link is built like the privacy link but opens the agreement page
        // under the agreement title.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                switch (finalCurrentLanguage) {
                    case 1:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=zh", context.getString(R.string.me_userAgree));
                        break;
                    case 2:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=en", context.getString(R.string.me_userAgree));
                        break;
                    case 3:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=es", context.getString(R.string.me_userAgree));
                        break;
                    case 4:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=fr", context.getString(R.string.me_userAgree));
                        break;
                    case 5:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=ru", context.getString(R.string.me_userAgree));
                        break;
                    case 6:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=ar", context.getString(R.string.me_userAgree));
                        break;
                    case 7:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=ja", context.getString(R.string.me_userAgree));
                        break;
                    case 8:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=kr", context.getString(R.string.me_userAgree));
                        break;
                    case 9:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=zh-Hant", context.getString(R.string.me_userAgree));
                        break;
                    default:
                        BrowserActivity.start(context, "http://docs.example/index.php/home/web/serviceAgree?lang=en", context.getString(R.string.me_userAgree));
                        break;
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, userStartIndex, userEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The white foreground spans cover exactly the same ranges as the two clickable spans.
        spannableString.setSpan(privacyColorSpan, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userColorSpan, userStartIndex, userEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 根据值获取重复的id
     *
     * @param value
     * @return
     */
    public static int getClockRepetition(int value) {

        // Maps stored repeat values 0–3 to labels. Any other value shows the first label rather
        // than failing.
        switch (value) {
            case 0:
                return R.string.clock_repetition_one;
            case 1:
                return R.string.clock_repetition_tow;
            case 2:
                return R.string.clock_repetition_three;
            case 3:
                return R.string.clock_repetition_four;
            default:
                return R.string.clock_repetition_one;
        }

    }

    /**
     * 获取闹铃铃声
     *
     * @param value 铃声值
     * @return
     */
    public static int getClockRing(int value) {

        // Maps ring values 0–3 the same way, with unknown values showing the first ring's label.
        switch (value) {
            case 0:
                return R.string.clock_ring_one;
            case 1:
                return R.string.clock_ring_tow;
            case 2:
                return R.string.clock_ring_three;
            case 3:
                return R.string.clock_ring_four;
            default:
                return R.string.clock_ring_one;

        }
    }

    /**
     * 选择语言
     */
    public static void showLanguageDialog(AppActivity appActivity, OnDataSelectListener listener) {
        // The array order must match the language codes, because the stored code is used directly
        // as the preselected position.
        List<String> language_array = Arrays.asList(appActivity.getResources().getStringArray(R.array.language_array));
        new Select1Dialog.Builder(appActivity)
                .setData(language_array, readCurrentLanguage())
                .setListener((dialog, position) -> {

                    // The listener receives the chosen label string, not its position.
                    listener.onSelect(language_array.get(position));

                }).show();

    }


    /**
     * Turns a language code into a Locale. 0 follows the system's first preferred locale and 1–11
     * are fixed locales. Anything else falls back to Locale.CHINESE, whereas getDefaultLanguage
     * falls back to English.
     */
    public static Locale chooseLanguage(int chooseLanguage) {
        switch (chooseLanguage) {
            case 0:
                return MyUtils.getSysPreferredLocale();
            case 1:
                return Locale.SIMPLIFIED_CHINESE;//中文
            case 2:
                return Locale.ENGLISH;//英语
            case 3:
                return new Locale("es");//西班牙
            case 4:
                return Locale.FRANCE;//法语
            case 5:
                return new Locale("ru");//俄语
            case 6:
                return new Locale("ar");//阿拉伯语
            case 7:
                return new Locale("ja");//日本
            case 8:
                return new Locale("ko");//韩国
            case 9:
                return Locale.TRADITIONAL_CHINESE;//中文繁體
            case 10:
                return new Locale("de");//德语
            case 11:
                return new Locale("it");//意大利
            default:
                return Locale.CHINESE;
        }
    }

    /**
     * Derives a language code from the toString form of the system's first preferred Locale, which
     * uses underscores and may carry a script suffix such as "zh_CN_#Hans"; the contains tests
     * catch such forms. Branches run in order and the first match wins, so moving one can change
     * the result. For example, "es_MX" matches contains("es") and returns 3, and "fr_CA" returns
     * 4.
     */
    public static int getDefaultLanguage() {
        String currentLanguage = String.valueOf(MyUtils.getSysPreferredLocale());
        LogUtils.d("current_language", currentLanguage);
        // Simplified Chinese is tested first, so strings containing "zh_CN" never reach the later
        // substring branches.
        if (currentLanguage.equals("zh_CN") || currentLanguage.equals("zh-Hans-CN") || currentLanguage.equals("zh-Hans") || currentLanguage.equals("zh_Hans_CN")
                || currentLanguage.contains("zh_CN") || currentLanguage.contains("zh-Hans")) {
            return 1;
        } else if (currentLanguage.equals("en_US") || currentLanguage.equals("en-US") || currentLanguage.contains("en_US")) {
            return 2;
        } else if (currentLanguage.equals("es-PA") || currentLanguage.equals("es_PA") || currentLanguage.equals("es_ES") || currentLanguage.equals("es-ES") || currentLanguage.contains("es")) {
            return 3;
        } else if (currentLanguage.equals("fr_FR") || currentLanguage.equals("fr-FR") || currentLanguage.contains("fr")) {
            return 4;
        } else if (currentLanguage.equals("ru_RU") || currentLanguage.equals("ru-RU") || currentLanguage.contains("ru")) {
            return 5;
        } else if (currentLanguage.equals("ar_EG") || currentLanguage.equals("ar-EG") || currentLanguage.contains("ar")) {
            return 6;
        } else if (currentLanguage.equals("ja_JP") || currentLanguage.equals("ja-JP") || currentLanguage.contains("ja")) {
            return 7;
        } else if (currentLanguage.equals("ko_KR") || currentLanguage.equals("ko-KR") || currentLanguage.contains("ko")) {
            return 8;
        } else if (currentLanguage.equals("zh_TW") || currentLanguage.equals("zh-Hant-TW") || currentLanguage.equals("zh-Hant") || currentLanguage.equals("zh_Hant_TW") || currentLanguage.equals("zh-rTW")
                || currentLanguage.contains("zh_TW") || currentLanguage.contains("zh-Hant")) {
            // "zh_TW_#Hant" passes every earlier branch without a match, then contains "zh_TW"
            // here and returns 9.
            return 9;
        } else if (currentLanguage.equals("de_DE") || currentLanguage.equals("de-DE") || currentLanguage.contains("de")) {
            return 10;
        } else if (currentLanguage.equals("it_IT") || currentLanguage.equals("it-IT") || currentLanguage.contains("it")) {
            return 11;
        } else {
            // Any system locale that matches no branch resolves to English (2).
            return 2;
        }
    }


    /**
     * 选择游戏模式
     */
    public static void showGameDialog(AppActivity appActivity, OnDataSelectListener listener) {
        // The dialog is built only after the device's current settings arrive, so nothing is shown
        // if the SDK reports an error.
        List<String> game_array = Arrays.asList(appActivity.getResources().getStringArray(R.array.game_array));
        SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
            @Override
            public void onSuccess(ADVInfoResponse data) {
                LogUtils.d("current_game_mode", "当前模式为：", data.getWorkModel());
                // The device's work model is treated as 1-based and shifted to a 0-based list
                // position; model 2 preselects the second entry of game_array.
                new Select1Dialog.Builder(appActivity)
                        .setData(game_array, data.getWorkModel() - 1)
                        .setListener((dialog, position) -> {
                            // As in the language dialog, the listener receives the selected label
                            // rather than the position.
                            listener.onSelect(game_array.get(position));

                        }).show();
            }

            // onError leaves the call silent: no dialog and no message.
            @Override
            public void onError(String message) {
            }
        });

    }

    /**
     * 打开系统自带的浏览器
     *
     * @param context
     * @param url
     */
    public static void openSystemBrowser(Context context, String url) {
        // Tries the stock browser component first, then any app that can view the URL.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            //组件名称：浏览器包名
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            // NEW_TASK lets a non-Activity context start the browser activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity resolves the explicit component, the intent is rebuilt without a
            // class name so the system can pick any handler for ACTION_VIEW.
            if (!IntentUtils.isIntentAvailable(intent)) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        } catch (Exception e) {
            // Failures such as no activity handling the URL are only printed, and the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    /**
     * Generic callback for the selection dialogs. The dialogs here use it raw and pass the chosen
     * String.
     */
    public interface OnDataSelectListener<T> {
        void onSelect(T data);
    }


    /**
     * 根据索引获取快捷键功能
     *
     * @param type
     * @return
     */
    public static int getKeyFunctionStr(int type) {

        // Maps the app's own function index 0–9 to labels. getJieLiKeyFunctionStr maps the SDK's
        // values to the same labels under a different numbering, so recall is 1 here but 8 there.
        switch (type) {
            case 0:
                return R.string.function_none;
            case 1:
                return R.string.function_recall;
            case 2:
                return R.string.function_assistant;
            case 3:
                return R.string.function_previous;
            case 4:
                return R.string.function_next;
            case 5:
                return R.string.function_volume_up;
            case 6:
                return R.string.function_volume_down;
            case 7:
                return R.string.function_play_pause;
            case 8:
                return R.string.function_game_mode;
            case 9:
                return R.string.function_anc_mode;
            default:
                return R.string.function_none;
        }
    }




    /**
     * 根据值获取快捷键功能
     *
     * @param type
     * @return
     */
    public static int getJieLiKeyFunctionStr(int type) {

        // Values not listed, such as 1 or 2, show the "none" label.
        switch (type) {
            case 0:
                return R.string.function_none;
            case 8:
                return R.string.function_recall;
            case 12:
                return R.string.function_assistant;
            case 3:
                return R.string.function_previous;
            case 4:
                return R.string.function_next;
            case 9:
                return R.string.function_volume_up;
            case 10:
                return R.string.function_volume_down;
            case 5:
                return R.string.function_play_pause;
            case 13:
                return R.string.function_game_mode;
            // -1 and 0xFF (255) both map to ANC, so the same byte is covered whether it arrives
            // signed or unsigned. 32 maps to a label outside the function_* set.
            case -1:
            case 0xFF:
                return R.string.function_anc_mode;
            case 32:
                return R.string.home_space_mode;
            default:
                return R.string.function_none;
        }
    }


    /**
     * 根据当前设备生成默认配置
     *
     * @param deviceInfo
     */
    public static List<EqInfo> generatePresetEqInfo(DeviceInfo deviceInfo) {
        // Registers an RCSP event callback and returns at once. The returned list is empty at that
        // point and is filled later, inside the callback, as the same list object. Each call adds
        // another callback to the controller.
        List<EqInfo> list = new ArrayList<>();

        SDKUtils.getInstance().getRCSPController().addBTRcspEventCallback(new BTRcspEventCallback() {
            @Override
            public void onEqPresetChange(BluetoothDevice device, EqPresetInfo info) {
                LogUtils.d("eq_callback", info.getEqInfos());
                //增加各种模式数据库
                if (info.getEqInfos().size() >= 6) {
                    List<EqInfo> presetEqList = DBUtils.getPresetEqList(deviceInfo.getClassicsAddress());
                    // Seeding runs only while the database holds no presets for this address. A
                    // later preset event for an address that already has rows does nothing.
                    if (presetEqList.size() == 0) {
                        // Entry 0 becomes "default", the only row marked selected and preferred.
                        // All six rows share the device's band frequencies, and each conversion
                        // keeps at most the first ten bands.
                        list.add(generateEqInfo(deviceInfo.getClassicsAddress(), "default", MyUtils.byte2FloatList(info.getEqInfos().get(0).getValue()), MyUtils.intIntegerList(info.getFreqs()), true, false, 0, true));
                        list.add(generateEqInfo(deviceInfo.getClassicsAddress(), "dance", MyUtils.byte2FloatList(info.getEqInfos().get(1).getValue()), MyUtils.intIntegerList(info.getFreqs()), false, false, 0, false));
                        list.add(generateEqInfo(deviceInfo.getClassicsAddress(), "classical", MyUtils.byte2FloatList(info.getEqInfos().get(2).getValue()), MyUtils.intIntegerList(info.getFreqs()), false, false, 0, false));
                        list.add(generateEqInfo(deviceInfo.getClassicsAddress(), "rock", MyUtils.byte2FloatList(info.getEqInfos().get(3).getValue()), MyUtils.intIntegerList(info.getFreqs()), false, false, 0, false));
                        list.add(generateEqInfo(deviceInfo.getClassicsAddress(), "jazz", MyUtils.byte2FloatList(info.getEqInfos().get(4).getValue()), MyUtils.intIntegerList(info.getFreqs()), false, false, 0, false));
                        list.add(generateEqInfo(deviceInfo.getClassicsAddress(), "blue", MyUtils.byte2FloatList(info.getEqInfos().get(5).getValue()), MyUtils.intIntegerList(info.getFreqs()), false, false, 0, false));
                        // The six rows are written to the database together in a single call.
                        DBUtils.saveEq(list);
                    }
                }
            }

            @Override
            public void onEqChange(BluetoothDevice device, com.jieli.bluetooth.bean.device.eq.EqInfo data) {
                // EQ changes are only logged and do not update the database here.
                super.onEqChange(device, data);
                LogUtils.d("eq_callback", data.getValue(), data.getMode());
            }
        });


        return list;
    }


    /**
     * Builds an EqInfo whose tag is the address, an underscore and the preset name, as in
     * "<address>_rock". This makes tags unique per device and preset. The display name starts
     * empty.
     */
    public static EqInfo generateEqInfo(String macAddress, String preset, List<Float> values, List<Integer> freq, boolean select, boolean isCustom, int customIndex, boolean isPreference) {
        EqInfo eqInfo = new EqInfo();
        eqInfo.setTag(macAddress + "_" + preset);
        eqInfo.setDeviceAddress(macAddress);
        eqInfo.setName(preset);
        eqInfo.setShowName("");
        eqInfo.setValues(values);
        eqInfo.setFreq(freq);
        eqInfo.setSelect(select);
        eqInfo.setCustom(isCustom);
        eqInfo.setCustomIndex(customIndex);
        eqInfo.setIsPreference(isPreference);
        return eqInfo;
    }


    /**
     * Returns the display name for an EQ. A custom entry shows its own stored name, a known preset
     * key shows its localized string and "add" shows "+". An empty or unknown key yields an empty
     * string. eqInfo must not be null.
     */
    public static String getEqCustomName(EqInfo eqInfo) {
        String name = "";
        if (!TextUtils.isEmpty(eqInfo.getName())) {
            //区分自定义EQ和预设EQ
            if (eqInfo.isCustom()) {
                return eqInfo.getName();
            } else {
                switch (eqInfo.getName()) {
                    case "dance":
                        name = StringUtils.getString(R.string.eq_pre_dance);
                        break;
                    case "outdoor":
                        name = StringUtils.getString(R.string.eq_pre_outdoor);
                        break;
                    case "classical":
                        name = StringUtils.getString(R.string.eq_pre_classical);
                        break;
                    case "rock":
                        name = StringUtils.getString(R.string.eq_pre_rock);
                        break;
                    case "jazz":
                        name = StringUtils.getString(R.string.eq_pre_jazz);
                        break;
                    case "blue":
                        name = StringUtils.getString(R.string.eq_pre_blue);
                        break;
                    case "pop":
                        name = StringUtils.getString(R.string.eq_pre_pop);
                        break;
                    case "bass":
                        name = StringUtils.getString(R.string.eq_pre_bass);
                        break;
                    case "vocal_cut":
                        name = StringUtils.getString(R.string.eq_pre_vocal_cut);
                        break;
                    case "flat":
                        name = StringUtils.getString(R.string.eq_pre_flat);
                        break;
                    case "vocal_boost":
                        name = StringUtils.getString(R.string.eq_pre_vocal_boost);
                        break;

                    case "add":         //自定义 添加
                        return "+";
                    case "default":        // 默认
                        name = StringUtils.getString(R.string.eq_pre_default);
                        break;
                }
            }
        }

        return name;
    }

    /**
     * Works like getEqCustomName, except every custom entry shows the generic custom label. There
     * is no "add" case, so that key yields an empty string.
     */
    public static String getEqName(EqInfo eqInfo) {
        String name = "";
        if (!TextUtils.isEmpty(eqInfo.getName())) {
            //区分自定义EQ和预设EQ
            if (eqInfo.isCustom()) {
                return StringUtils.getString(R.string.eq_custom);
            } else {
                switch (eqInfo.getName()) {
                    case "dance":
                        name = StringUtils.getString(R.string.eq_pre_dance);
                        break;
                    case "outdoor":
                        name = StringUtils.getString(R.string.eq_pre_outdoor);
                        break;
                    case "classical":
                        name = StringUtils.getString(R.string.eq_pre_classical);
                        break;
                    case "rock":
                        name = StringUtils.getString(R.string.eq_pre_rock);
                        break;
                    case "jazz":
                        name = StringUtils.getString(R.string.eq_pre_jazz);
                        break;
                    case "blue":
                        name = StringUtils.getString(R.string.eq_pre_blue);
                        break;
                    case "pop":
                        name = StringUtils.getString(R.string.eq_pre_pop);
                        break;
                    case "bass":
                        name = StringUtils.getString(R.string.eq_pre_bass);
                        break;
                    case "vocal_cut":
                        name = StringUtils.getString(R.string.eq_pre_vocal_cut);
                        break;
                    case "flat":
                        name = StringUtils.getString(R.string.eq_pre_flat);
                        break;
                    case "vocal_boost":
                        name = StringUtils.getString(R.string.eq_pre_vocal_boost);
                        break;
                    case "default":        // 默认
                        name = StringUtils.getString(R.string.eq_pre_default);
                        break;
                }
            }
        }

        return name;
    }

    /**
     * 获取当前模式
     *
     * @param eqInfo
     * @param deviceInfo
     * @return
     */
    public static int getCurrentEq(EqInfo eqInfo, DeviceInfo deviceInfo) {
        // Turns an EqInfo into the mode index sent to the device. An empty name gives 0.
        if (!TextUtils.isEmpty(eqInfo.getName())) {
            // Devices with PID 10 or 28 use one numbering and all others another, so the same
            // preset can map differently: "rock" is 4 here and 3 below.
            if (deviceInfo.getPID() == 10 || deviceInfo.getPID() == 28) {
                // Custom entries skip both tables and use their stored custom index.
                if (eqInfo.isCustom()) {
                    return eqInfo.getCustomIndex();
                }
                switch (eqInfo.getName()) {
                    case "classical"://古典
                        return 5;
                    case "pop"://流行
                        return 2;
                    case "rock"://摇滚
                        return 4;
                    case "jazz": //爵士
                        return 7;
                    case "flat"://通用
                        return 6;
                    case "bass"://低音
                        return 1;
                    case "vocal_cut"://人声消除
                        return 8;
                    case "vocal_boost"://人声增强
                        return 3;
                    // Unlisted names, including "default", map to 0.
                    default:
                        return 0;
                }
            } else {
                if (eqInfo.isCustom()) {
                    return eqInfo.getCustomIndex();
                }
                // Here "dance" and "outdoor" both map to 1. Names without a case leave the switch
                // and reach the final return 0.
                switch (eqInfo.getName()) {
                    case "blue"://蓝调
                        return 5;
                    case "classical"://古典
                        return 2;
                    case "dance"://舞蹈
                        return 1;
                    case "jazz": // 爵士
                        return 4;
                    case "outdoor"://户外
                        return 1;
                    case "rock"://摇滚
                        return 3;
                }
            }
        }
        return 0;
    }

    /**
     * 使用 HMAC-SHA1 算法对指定的数据进行签名。
     *
     * @param data        待签名的数据
     * @param secret_key  签名使用的key
     * @return java.lang.String HMAC-SHA1哈希值的小写十六进制字符串
     */
    public static String genHMAC(String data, String secret_key) {
        try {
            // getBytes() encodes the key and the data with the platform default charset, so the
            // other side must use the same encoding for signatures to match.
            SecretKeySpec signingKey = new SecretKeySpec(secret_key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            // SHA-1 yields 20 bytes, so the result is 40 lowercase hex characters.
            return ConvertUtils.bytes2HexString(rawHmac).toLowerCase();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            System.err.println(e.getMessage());
        }
        // Returns null when the algorithm or key is rejected, and callers must handle that null.
        return null;
    }


    /**
     * 删除byte的第一个值
     *
     * @param bytes
     * @return
     */
    public static byte[] removeFirstByte(byte[] bytes) {
        // Null, empty and single-byte input all give an empty array. For example, {5, 6, 7} gives
        // {6, 7}.
        if (bytes != null && bytes.length > 1) {
            byte[] tmpData = new byte[bytes.length - 1];
            for (int i = 1; i < bytes.length; i++) {
                tmpData[i - 1] = bytes[i];
            }
            return tmpData;
        }
        return new byte[]{};
    }

    /**
     * Keeps at most the first ten values, each signed byte widened to float, so byte -3 becomes
     * -3.0f. Null input throws because the length is read first.
     */
    public static List<Float> byte2FloatList(byte[] values) {
        List<Float> floatList = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) {
            if (i < 10) {
                floatList.add((float) values[i]);
            }
        }

        LogUtils.d("eq_log", "byte2FloatList", floatList, values);
        return floatList;
    }

    /**
     * Applies the same ten-entry cap as byte2FloatList, here to band frequencies.
     */
    public static List<Integer> intIntegerList(int[] freqs) {
        List<Integer> integerList = new ArrayList<>(freqs.length);
        for (int i = 0; i < freqs.length; i++) {
            if (i < 10) {
                integerList.add(freqs[i]);
            }
        }
        LogUtils.d("eq_log", "intIntegerList", integerList, freqs);
        return integerList;
    }

    public static byte[] float2ByteArray(List<Float> values) {
        if (values == null) {
            values = new ArrayList<>();
        }
        // The result is always ten bytes. Missing entries stay 0 and entries past the tenth are
        // dropped.
        byte[] byteList = new byte[10];
        for (int i = 0; i < values.size(); i++) {
            if (i < 10) {
                // intValue truncates toward zero (2.7 becomes 2, -2.7 becomes -2), and the byte
                // cast keeps the low eight bits, so 300 becomes 44.
                byteList[i] = (byte) values.get(i).intValue();
            }
        }

        LogUtils.d("eq_log", "float2ByteArray", values, byteList);
        return byteList;
    }

    public static int[] float2IntList(List<Float> values) {
        if (values == null) {
            values = new ArrayList<>();
        }
        // Always returns ten ints, zero-padded like float2ByteArray.
        int[] intList = new int[10];
        for (int i = 0; i < values.size(); i++) {
            if (i < 10) {
                // The cast through byte limits each value to -128..127 before it is widened back,
                // so 200.0 becomes -56.
                intList[i] = (byte) values.get(i).intValue();
            }
        }

        LogUtils.d("eq_log", "float2IntArray", values, intList);
        return intList;
    }

    /**
     * 是否打开了位置信息
     *
     * @return
     */
    public static boolean isOpenLocationInfo() {
        LocationManager locationManager = (LocationManager)
                Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True when either GPS or network location is on, the same result as isLocationEnabled.
        return isGPSEnabled || isNetworkEnabled;
    }


    /**
     * 定位权限设置
     *
     * @param context
     */
    public static void startLocationSettings(Context context) {
        // No NEW_TASK flag is added here, so the context should be an Activity.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 检查设备
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceConnect(Context context) {
        // Returns true without any UI when connected. Otherwise it shows a warning dialog as a
        // side effect and returns false, so callers can simply return early.
        if (SDKUtils.getInstance().isConnect()) {
            return true;
        }
        DialogUtils.showWarning(context, R.string.headset_no_connect);
        return false;
    }

    /**
     * 获取系统首选语言
     */
    public static Locale getSysPreferredLocale() {
        // Index 0 of LocaleList is the user's top system language. LocaleList requires API 24 or
        // higher.
        return LocaleList.getDefault().get(0);
    }

    /**
     * 根据不同的设备，获取不同的耳机图
     *
     * @param deviceInfo
     * @return
     */
    public static int getHeadsetEarImage(DeviceInfo deviceInfo) {

        // Known PIDs are checked first and get fixed images, and other PIDs are looked up in
        // Product. A null device or a PID found in neither gets the open-ear image.
        if (deviceInfo != null) {
            if (deviceInfo.getPID() == 2) {
                return R.mipmap.ic_headset_open_ear;
            } else if (deviceInfo.getPID() == 1) {
                return R.mipmap.ic_headset_ows_ear;
            } else if (deviceInfo.getPID() == 7) {
                return R.mipmap.ic_headset_owsfit_ear;
            } else if (deviceInfo.getPID() == 3) {//655
                return R.mipmap.ic_headset_655_ear;
            } else if (deviceInfo.getPID() == 4) {//S5157
                return R.mipmap.ic_headset_s5157_ear;
            } else if (deviceInfo.getPID() == 5) {//985
                return R.drawable.ic_headset_985_ear;
            } else if (deviceInfo.getPID() == 9) {//984
                return R.mipmap.ic_headset_984_ear;
            } else if (deviceInfo.getPID() == 8) {//668
                return R.mipmap.ic_headset_668_ear;
            } else if (deviceInfo.getPID() == 10) {
                return R.drawable.pro_party_cast;
            } else if (deviceInfo.getPID() == 11) {//612
                return R.mipmap.ic_headset_612_ear;
            } else if (deviceInfo.getPID() == 16) {//612 pro
                return R.mipmap.ic_headset_612_pro_ear;
            }else if (deviceInfo.getPID() == 14){//630
                return R.mipmap.ic_headset_630_ear;
            } else if (deviceInfo.getPID() == 15) {//630 pro
                return R.mipmap.ic_headset_630pro_ear;
            } else if (deviceInfo.getPID() == 13) {//991 pro
                return R.mipmap.ic_headset_991pro_ear;
            } else if (deviceInfo.getPID() == 12) {//916
                return R.mipmap.ic_headset_916_ear;
            }else if (deviceInfo.getPID() == 21) {// 670
                return R.mipmap.ic_headset_670_ear;
            }  else if (deviceInfo.getPID() == 18) {//686
                return R.mipmap.ic_headset_686pro_ear;
            } else if (deviceInfo.getPID() == 19) {//991
                return R.mipmap.ic_headset_991_ear;
            } else if (deviceInfo.getPID() == 22) {//983
                return R.mipmap.ic_headset_983_ear;
            } else if (deviceInfo.getPID() == 25) {//992
                return R.mipmap.ic_headset_992_ear;
            } else if (deviceInfo.getPID() == 26) {//635
                return R.mipmap.ic_headset_635_ear;
            }   else if (deviceInfo.getPID() == 28) {//K920BT
                return R.drawable.pro_sk920bt;
            } else if (Product.getProductById(deviceInfo.getPID()) != null) {
                return Objects.requireNonNull(Product.getProductById(deviceInfo.getPID())).getProductImage();
            }
        }
        return R.mipmap.ic_headset_open_ear;

    }


    /**
     * 根据不同设备，获取左耳图片
     *
     * @param deviceInfo
     * @return
     */
    public static int getHeadsetLeftEarImage(DeviceInfo deviceInfo) {

        if (deviceInfo != null) {
            // Only PID 22 has a separate left-ear image. Otherwise 0 is returned, which is not a
            // valid resource id, so callers must check for it before using the result.
            if (deviceInfo.getPID() == 22) {
                return R.mipmap.ic_headset_983_left_ear;
            }
        }
        return 0;
    }

    /**
     * 根据不同设备，获取右耳图片
     *
     * @param deviceInfo
     * @return
     */
    public static int getHeadsetRightEarImage(DeviceInfo deviceInfo) {

        if (deviceInfo != null) {
            // Mirrors getHeadsetLeftEarImage: only PID 22 has an image, and 0 is returned
            // otherwise.
            if (deviceInfo.getPID() == 22) {
                return R.mipmap.ic_headset_983_right_ear;
            }
        }
        return 0;
    }


    /**
     * 将传进来的位置距离格式化为：
     * 1m以内显示"0m"
     * 大于1m的显示"1m"，"700m"
     * 大于1000m的显示"1km"，"11km"，"110km"
     *
     * @param meter 距离
     * @return
     */
    public static String formatDistance(double meter) {
        // 先四舍五入一下为整数
        long m = Math.round(meter);

        // After rounding, -1 means an unknown distance and gives an empty string. Math.round(-0.6)
        // is also -1, while -1.6 rounds to -2 and shows the zero-metre text.
        if (m == -1) {
            return "";
        } else if (m <= 0) {
            return "0" + StringUtils.getString(R.string.distance_m);
        } else if (m < 1000) {
            return m + StringUtils.getString(R.string.distance_m);
        } else {
            // Integer division truncates: 1999 m shows 1 with the km label, while 1999.6 rounds to
            // 2000 and shows 2.
            return (m / 1000) + StringUtils.getString(R.string.distance_km);
        }
    }

    /**
     * 判断版本号是否更大
     *
     * @param local
     * @param remote
     * @return
     */
    public static boolean checkVersionName(String local, String remote) {
        try {
            // Every v and V is removed only when the SDK is not in BLE mode. In BLE mode the
            // strings are parsed as given.
            if (!SDKUtils.getInstance().isBle()) {
                local = local.replace("v", "").replace("V", "");
                remote = remote.replace("v", "").replace("V", "");
            }
            if (!TextUtils.isEmpty(local) && !TextUtils.isEmpty(remote)) {

                // Both strings must have the form major.minor.patch and are split at the first and
                // last dot, so "1.2.10" gives 1, 2 and 10. With only one dot, the middle
                // substring's start is past its end, which throws, and the catch returns false.
                int local1 = Integer.valueOf(local.substring(0, local.indexOf(".")));
                int local2 = Integer.valueOf(local.substring(local.indexOf(".") + 1, local.lastIndexOf(".")));
                int local3 = Integer.valueOf(local.substring(local.lastIndexOf(".") + 1, local.length()));
                int remote1 = Integer.valueOf(remote.substring(0, remote.indexOf(".")));
                int remote2 = Integer.valueOf(remote.substring(remote.indexOf(".") + 1, remote.lastIndexOf(".")));
                int remote3 = Integer.valueOf(remote.substring(remote.lastIndexOf(".") + 1, remote.length()));

                LogUtils.d(
                        "localVersion=" + local + ";local1=" + local1 + ";local2=" + local2 + ";local3=" + local3 +
                                "\nremoteVersion=" + remote + ";remote1=" + remote1 + ";remote2=" + remote2 + ";remote3=" + remote3);

                // Compares part by part. Local 1.2.10 against remote 1.3.0 returns true at the
                // minor step, and equal versions return false.
                if (remote1 > local1) {
                    return true;
                }
                if (remote1 == local1 && remote2 > local2) {
                    return true;
                }
                return remote1 == local1 && remote2 == local2 && remote3 > local3;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * 判断音乐是否播放
     *
     * @param context
     * @return
     */
    public static boolean checkMusicPlay(Context context) {
        AudioManager mAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // True when any app is playing music, not just this one.
        return mAm.isMusicActive();
    }


    /**
     * 判断是否正在电话中
     *
     * @param context
     * @return
     */
    public static boolean checkIsCall(Context context) {
        // Makes two checks: TelephonyManager's call state first, then TelecomManager.isInCall only
        // if the first found no call. Exceptions from either check are printed and count as no
        // call.
        boolean isPhone = false;
        try {
            TelephonyManager mPhone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mPhone.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                isPhone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isPhone) {
            try {
                TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (manager != null) {
                    // isInCall needs READ_PHONE_STATE. Without that permission the method returns
                    // false straight away.
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    isPhone = manager.isInCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isPhone;
    }

    /**
     * 从媒体库获取所有的音频歌曲
     *
     * @param context
     * @return
     */
    public static List<Song> getMusicData(Context context) {
        List<Song> list = new ArrayList<>();
        // Queries all external audio items, sorted by the IS_MUSIC column. The projection is null,
        // so every column is returned.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Audio.Media.IS_MUSIC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.setSongName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                song.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                song.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                song.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                song.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));

                // Keeps only files larger than 800 × 1024 = 819200 bytes; smaller ones are
                // skipped.
                if (song.getSize() > 800 * 1024) { // 大于800K
                    // Titles containing a dash are split into singer and song name, which
                    // overrides the value read from the ARTIST column.
                    if (song.getSongName().contains("-")) {
                        // Only the parts before and after the first dash are used. "A-B-C" gives
                        // singer "A" and name "B"; "A-" gives "A" and an empty name.
                        String[] str = song.getSongName().split("-", -1);
                        song.setSinger(str[0]);
                        song.setSongName(str[1]);
                    }
                    // Each kept song also gets its album picture, read from its file path.
                    song.setCoverBitmap(MusicUtil.getAlbumPicture(context, song.getPath()));
                    list.add(song);
                }
            }
            cursor.close();
        }
        return list;
    }


    /**
     * 是否是android 13以上的版本
     * @return
     */
    public static boolean isApi33(){
        // TIRAMISU is API 33, which is Android 13.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
