/*
 * Profile tab of the home screen: it shows the account name and avatar when logged in, and sends
 * taps to personal data, order binding, about, language, privacy page and update check. An avatar
 * change starts in the photo dialog, which offers the camera (PictureSelector with
 * compressWithLuban as its compress engine) or the system photo picker. Both routes hand a file
 * path to uploadImage, which compresses again; putImage then sends the result as a Retrofit
 * multipart upload. saveUserMessage posts the returned path through EasyHttp, and only after that
 * does the fragment store the path in AccountManager and redraw it. MyUtils.readIsLogin gates the
 * avatar and personal-data actions, and guests get a dialog that leads to LoginActivity. The
 * language code saved by the language dialog is also what picks the privacy page's language.
 */
package com.selviro.havit.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.TitleBarFragment;
import com.selviro.havit.http.api.CheckUpdateApi;
import com.selviro.havit.http.api.UserNameApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.http.model.UploadFileResponse;
import com.selviro.havit.http.ret.HavitApi;
import com.selviro.havit.http.ret.HavitService;
import com.selviro.havit.manager.AccountManager;
import com.selviro.havit.manager.ActivityManager;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.ui.activity.AboutOurActivity;
import com.selviro.havit.ui.activity.BrowserActivity;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.LoginActivity;
import com.selviro.havit.ui.activity.OrderBindActivity;
import com.selviro.havit.ui.activity.PersonalDataActivity;
import com.selviro.havit.ui.dialog.ChoosePhotoDialogFragment;
import com.selviro.havit.ui.dialog.DialogUtils;
import com.selviro.havit.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * 个人资料
 */
public final class MeFragment extends TitleBarFragment<HomeActivity>{

    /**
     * Used as the log tag and as the fragment tag when the photo dialog is shown in
     * showImageDialog.
     */
    private String TAG = "MeFragment";

    /**
     * Bound in initView and drawn by showAvatar, so showAvatar must not run before initView has
     * filled it.
     */
    private ImageView iv_head_icon;

    /**
     * Set only for logged-in users; guests keep whatever text the layout defines.
     */
    private TextView tv_me_name;

    /**
     * A single dialog instance lives as long as the fragment, so its isAdded state can stop a
     * second show while it is already open.
     */
    private final ChoosePhotoDialogFragment choosePhotoDialogFragment = new ChoosePhotoDialogFragment();

    /**
     * Holds the last avatar URL, written by the delayed load in initData and by showAvatar after
     * an upload.
     */
    String imageUrl;

    public static MeFragment newInstance() {
        return new MeFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initView() {
        iv_head_icon = findViewById(R.id.iv_head_icon);
        tv_me_name = findViewById(R.id.tv_me_name);
        // Each listed id is handled by a branch in onClick; an id without a branch there gets only
        // super.onClick.
        setOnClickListener(R.id.iv_head_icon,R.id.layout_personal_detail,
                R.id.layout_about_our,R.id.layout_language,R.id.layout_checkupdate,R.id.layout_order_binding,R.id.layout_privacy);
    }

    @Override
    protected void initData() {
        // Guest sessions skip the whole block, so the name label and avatar stay at their layout
        // defaults.
        if(MyUtils.readIsLogin()){
            // The token goes into EasyHttp's global headers, so later EasyHttp calls such as
            // CheckUpdateApi and UserNameApi carry it.
            EasyConfig.getInstance().addHeader("token",AccountManager.getToken());
            tv_me_name.setText(AccountManager.getAccount());
            //头像操作
            postDelayed(() -> {
                //获取保存的图片地址
                imageUrl = AccountManager.getIconUrl();
                // The stored URL is read only when the posted runnable fires 2500 ms after
                // initData; a null or empty value leaves the default avatar in place.
                if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                    LogUtils.e("image_file_log", imageUrl);
                    showAvatar(imageUrl);
                }
            }, 2500);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_head_icon) { //点击头像上传
            // The same login gate as initData; the token is added again here so the EasyHttp
            // request in saveUserMessage, which ends the upload flow, carries it.
            if(MyUtils.readIsLogin()){
                EasyConfig.getInstance().addHeader("token",AccountManager.getToken());
                showImageDialog();
            }else {
                // Confirming opens LoginActivity and then finishes the host activity, so going
                // back does not return to this screen.
                DialogUtils.showYes(getContext(), R.string.personal_hint,
                        R.string.me_guest_login, dialog -> {
                    startActivity(LoginActivity.class);
                    finish();
                });
            }

        } else if (id == R.id.layout_personal_detail) { //个人信息
            if(MyUtils.readIsLogin()){
                startActivity(PersonalDataActivity.class);
            }else {
                DialogUtils.showYes(getContext(), R.string.personal_hint,
                        R.string.me_guest_login, dialog -> {
                    startActivity(LoginActivity.class);
                    finish();
                });
            }

        } else if (id == R.id.layout_order_binding) { //订单绑定
            // Order binding and About open without any login check, unlike the two branches above.
            startActivity(OrderBindActivity.class);
        } else if (id == R.id.layout_about_our) { //关于我们
            startActivity(AboutOurActivity.class);
        } else if (id == R.id.layout_language) { //语言切换
            // The dialog hands back the label as shown to the user. Each branch below lists that
            // label in eleven display languages, so the saved code is the same whatever language
            // the UI is in when the user picks.
            MyUtils.showLanguageDialog(getAttachActivity(), s -> {
                //更新下数据，然后调用多语言切换
                String str = (String) s;
                LogUtils.d("current_language", "当前语言为：", str);
                //中文
                if (str.equals("中文") ||
                        str.equals("Chinese") ||
                        str.equals("Chino") ||
                        str.equals("Chinois") ||
                        str.equals("Китайский") ||
                        str.equals("صينى") ||
                        str.equals("中国語") ||
                        str.equals("중국인") ||
                        str.equals("簡體") ||
                        str.equals("Chinesisch") ||
                        str.equals("Cinese")
                ) {
                    // Codes 1 to 11 follow the order of these branches; the privacy switch below
                    // and MyUtils.chooseLanguage read the same numbers.
                    MyUtils.saveCurrentLanguage(1);
                }
                //英文
                else if (str.equals("英文") ||
                        str.equals("English") ||
                        str.equals("Inglés") ||
                        str.equals("Anglais") ||
                        str.equals("Английский") ||
                        str.equals("إنجليزي") ||
                        str.equals("英語") ||
                        str.equals("영어") ||
                        str.equals("通用英語") ||
                        str.equals("Englisch") ||
                        str.equals("Inglese")
                ) {
                    MyUtils.saveCurrentLanguage(2);
                }
                //西班牙语
                else if (str.equals("西班牙语") ||
                        str.equals("Spanish") ||
                        str.equals("Español") ||
                        str.equals("Espagnol") ||
                        str.equals("испанский") ||
                        str.equals("الأسبانية") ||
                        str.equals("スペイン語") ||
                        str.equals("스페인의") ||
                        str.equals("西班牙語") ||
                        str.equals("Spanisch") ||
                        str.equals("Spagnolo")
                ) {
                    MyUtils.saveCurrentLanguage(3);
                }
                //法语
                else if (str.equals("法语") ||
                        str.equals("French") ||
                        str.equals("Francés") ||
                        str.equals("Français") ||
                        str.equals("Французский") ||
                        str.equals("فرنسي") ||
                        str.equals("フランス語") ||
                        str.equals("프랑스 국민") ||
                        str.equals("法語") ||
                        str.equals("Französisch") ||
                        str.equals("Francese")
                ) {
                    MyUtils.saveCurrentLanguage(4);
                }
                //俄语
                else if (str.equals("俄语") ||
                        str.equals("Russian") ||
                        str.equals("Ruso") ||
                        str.equals("Russe") ||
                        str.equals("Русский") ||
                        str.equals("الروسية") ||
                        str.equals("ロシア") ||
                        str.equals("러시아인") ||
                        str.equals("俄文") ||
                        str.equals("Russisch") ||
                        str.equals("Russo")
                ) {
                    MyUtils.saveCurrentLanguage(5);
                }
                //阿拉伯
                else if (str.equals("阿拉伯语") ||
                        str.equals("Arabic") ||
                        str.equals("Arábica") ||
                        str.equals("arabe") ||
                        str.equals("арабский") ||
                        str.equals("عربي") ||
                        str.equals("アラビア語") ||
                        str.equals("아라비아 말") ||
                        str.equals("阿拉伯語") ||
                        str.equals("Arabisch") ||
                        str.equals("Arabo")
                ) {
                    MyUtils.saveCurrentLanguage(6);
                }
                //日语
                else if (str.equals("日语") ||
                        str.equals("Японский") ||
                        str.equals("Japanese") ||
                        str.equals("Japonais") ||
                        str.equals("japonés") ||
                        str.equals("اليابانية") ||
                        str.equals("日本語") ||
                        str.equals("일본어") ||
                        str.equals("日語") ||
                        str.equals("Japanisch") ||
                        str.equals("Giapponese")
                ) {
                    MyUtils.saveCurrentLanguage(7);
                }
                //韩语
                else if (str.equals("韩语") ||
                        str.equals("Корейский") ||
                        str.equals("Korean") ||
                        str.equals("coréen") ||
                        str.equals("coreano") ||
                        str.equals("الكورية") ||
                        str.equals("韓国語") ||
                        str.equals("한국인") ||
                        str.equals("韓語") ||
                        str.equals("Koreanisch") ||
                        str.equals("Coreano")
                ) {
                    MyUtils.saveCurrentLanguage(8);
                }
                //繁体
                else if (str.equals("繁体") ||
                        str.equals("Традиционный китайский") ||
                        str.equals("Traditional Chinese") ||
                        str.equals("Chinois traditionnel") ||
                        str.equals("Chino tradicional") ||
                        str.equals("الصينية التقليدية") ||
                        str.equals("繁体字") ||
                        str.equals("중국어 번체") ||
                        str.equals("繁體") ||
                        str.equals("Traditionelles Chinesisch") ||
                        str.equals("Cinese tradizionale")
                ) {
                    MyUtils.saveCurrentLanguage(9);
                }
                //德语
                else if (str.equals("德语") ||
                        str.equals("Немецкий") ||
                        str.equals("German") ||
                        str.equals("Alemán") ||
                        str.equals("Allemand") ||
                        str.equals("الألمانية") ||
                        str.equals("ドイツ語") ||
                        str.equals("독일어") ||
                        str.equals("德語") ||
                        str.equals("Deutsch") ||
                        str.equals("Tedesco")
                ) {
                    MyUtils.saveCurrentLanguage(10);
                }
                //意大利
                else if (str.equals("意大利语") ||
                        str.equals("Итальянский") ||
                        str.equals("Italian") ||
                        str.equals("Italiano") ||
                        str.equals("Italien") ||
                        str.equals("الإيطالية") ||
                        str.equals("イタリア語") ||
                        str.equals("이탈리아어") ||
                        str.equals("義大利語") ||
                        str.equals("Italiana") ||
                        str.equals("Italienisch")
                ) {
                    MyUtils.saveCurrentLanguage(11);
                }
                //未识别的语言
                else {
                    // Any label not matched above saves 0; the privacy branch replaces 0 with
                    // MyUtils.getDefaultLanguage() before choosing a page.
                    MyUtils.saveCurrentLanguage(0);
                }

                // The language is read back from storage rather than passed on directly, so the
                // save in the branches above must come first; ActivityManager's recreate follows
                // the switch.
                MultiLanguages.setAppLanguage(getAttachActivity(), MyUtils.chooseLanguage(MyUtils.readCurrentLanguage()));
                ActivityManager.getInstance().recreate();
            });
        } else if (id == R.id.layout_privacy) {
            // The saved code is reused to pick the page language. For example, an unrecognised
            // label saved 0, which becomes whatever MyUtils.getDefaultLanguage() returns.
            int currentStatus = MyUtils.readCurrentLanguage();
            if (currentStatus == 0) {
                currentStatus = MyUtils.getDefaultLanguage();
            }
            // Codes 1 to 9 each get their own lang value in the page query. Codes 10 and 11 and
            // any other value fall to default and open the English page, so a saved 10 from the
            // German branch shows English.
            switch (currentStatus) {
                case 1:
                    // Every case uses the localized me_privacy string as the browser title; only
                    // the query's lang value differs.
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=zh", getContext().getString(R.string.me_privacy));
                    break;
                case 2:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=en", getContext().getString(R.string.me_privacy));
                    break;
                case 3:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=es", getContext().getString(R.string.me_privacy));
                    break;
                case 4:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=fr", getContext().getString(R.string.me_privacy));
                    break;
                case 5:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=ru", getContext().getString(R.string.me_privacy));
                    break;
                case 6:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=ar", getContext().getString(R.string.me_privacy));
                    break;
                case 7:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=ja", getContext().getString(R.string.me_privacy));
                    break;
                case 8:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=kr", getContext().getString(R.string.me_privacy));
                    break;
                case 9:
                    // Code 9 comes from the traditional Chinese branch of the language dialog.
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=zh-Hant", getContext().getString(R.string.me_privacy));
                    break;
                default:
                    BrowserActivity.start(getContext(), "http://app-host.example/index.php/home/web/privacy?lang=en", getContext().getString(R.string.me_privacy));
                    break;
            }
        } else if (id == R.id.layout_checkupdate) {
            // Stays 0 if the package lookup fails, so then any server version above 0 triggers the
            // update prompt.
            int curVersionCode = 0;
            try {
                // Looks up this app's own package; flags 0 asks for no extra package data beyond
                // the version fields.
                PackageInfo packageInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
                curVersionCode = packageInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //联网获取最新版本号
            checkAppVersion(curVersionCode);
        }
    }

    /**
     * Fetches the latest version from the server and compares it with the installed versionCode
     * passed in. A newer server version shows a dialog that leads to a store app, an equal or
     * older one shows a toast, and a missing payload shows a check-failed toast.
     */
    private void checkAppVersion(int currentVersionNum) {
        EasyHttp.post(this)
                .api(new CheckUpdateApi("1"))
                .request(new HttpCallback<HttpData<CheckUpdateApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CheckUpdateApi.Bean> data) {
                        // A null response or null payload shows the check-failed toast instead of
                        // comparing.
                        if(data!=null&&data.getData()!=null){
                            int serverVersion = 0;
                            try {
                                // The server sends the version as a string; anything
                                // Integer.valueOf cannot parse, null included, becomes 0.
                                serverVersion = Integer.valueOf(data.getData().getVersionNum());
                            }catch (Exception e){
                                serverVersion = 0;
                                e.printStackTrace();
                            }
                            // For example, with installed 12, a server value of "13" opens the
                            // dialog, while "12" or "abc" (parsed as 0) shows the latest-version
                            // toast.
                            if(serverVersion>currentVersionNum){
                                // This is the fully qualified DialogUtils from the other package,
                                // not the ui.dialog DialogUtils imported at the top.
                                com.selviro.havit.other.DialogUtils.showConfirm(MeFragment.this.getContext(), R.string.me_about_checkupdate,R.string.me_abuot_havanewcheck,dialog -> {
                                    try {
                                        // The market scheme opens this app's store listing,
                                        // wrapped in a chooser so the user can pick which store
                                        // app handles it.
                                        Uri uri = Uri.parse("market://details?id=com.selviro.havit");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent = Intent.createChooser(intent, MeFragment.this.getContext().getString(R.string.me_about_choosemarket));
                                        startActivity(intent);
                                    }catch (Exception throwable){
                                        Toast.makeText(MeFragment.this.getContext(), MeFragment.this.getContext().getString(R.string.me_about_nomarket), Toast.LENGTH_SHORT).show();
                                        throwable.printStackTrace();
                                    }
                                });

                            }else {
                                Toast.makeText(MeFragment.this.getContext(), MeFragment.this.getContext().getString(R.string.me_about_lastestversion), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(MeFragment.this.getContext(), MeFragment.this.getContext().getString(R.string.me_abuot_checkfailed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    //动态权限申请相机拍摄
    //选择图片dialog
    private void showImageDialog() {
        // Returns early while the dialog is still attached, so rapid taps cannot add the same
        // fragment twice.
        if (choosePhotoDialogFragment.isAdded()) {
            return;
        }
        choosePhotoDialogFragment.show(getAttachActivity().getSupportFragmentManager(), TAG);
        // The callback is set again on every show, right after show; the dialog buttons only act
        // once it is set.
        choosePhotoDialogFragment.setCallBack(new ChoosePhotoDialogFragment.IPhotoCallBack() {
            @Override
            public void onClickCamera() {
                //动态权限申请
                if (!XXPermissions.isGranted(getAttachActivity(), "android.permission.CAMERA")) {
                    // Without camera permission, an explanation dialog appears first, and the
                    // system request runs only if the user confirms it.
                    DialogUtils.showConfirm(getAttachActivity(), R.string.permission_need, R.string.permission_ca_need, dialog -> {
                        XXPermissions.with(getAttachActivity())
                                .permission("android.permission.CAMERA")
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean allGranted) {
                                        // The camera opens only when every requested permission is
                                        // granted; a denial does nothing because only onGranted is
                                        // overridden.
                                        if (allGranted) {
                                            // 获取相机录制权限成功
                                            openCamera();
                                        }
                                    }
                                });
                    });
                } else {//已授权
                    openCamera();
                }
            }

            @Override
            public void onClickPhotos() {
                openAlbum();
            }
        });
    }

    /**
     * Opens a photo capture through PictureSelector with compressWithLuban as its compress engine,
     * then sends the best path it gets for the first result to uploadImage.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine((CompressFileEngine) this::compressWithLuban)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onResult(ArrayList result) {
                        // Only the first captured item is used.
                        LocalMedia media = (LocalMedia) result.get(0);
                        if (media != null) {
                            String path = "";
                            // A non-empty compressed path is used first; otherwise the code falls
                            // back to the capture's real path.
                            if (TextUtils.isEmpty(media.getCompressPath())) {
                                if (Objects.nonNull(media.getRealPath()) && TextUtils.isEmpty(media.getRealPath())) {
                                    path = "";
                                } else {
                                    path = media.getRealPath();
                                }
                            } else {
                                path = media.getCompressPath();
                            }
                            // Nothing is uploaded when no usable path was found.
                            if (!Objects.isNull(path) && !TextUtils.isEmpty(path)) {
                                LogUtils.i(TAG, "choose path = " + path);
                                uploadImage(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the capture shows an error dialog rather than closing
                        // silently.
                        DialogUtils.showError(getContext(),R.string.camera_image_error);
                    }
                });
    }

    /**
     * 使用luban进行图片压缩
     */
    private void compressWithLuban(Context context, ArrayList<Uri> uris, OnKeyValueResultCallbackListener callback) {
        // Files under the 100 KB ignoreBy threshold are left uncompressed by Luban; each source in
        // uris produces one success or error callback.
        Luban.with(context).load(uris)
                .ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        LogUtils.i(TAG, "luban onSuccess " + compressFile.getAbsolutePath());
                        // On success, the callback maps the source to the compressed file's
                        // absolute path for PictureSelector.
                        if (callback != null) {
                            callback.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        LogUtils.e(TAG, "luban error = " + e);
                        if (callback != null) {
                            // On error, the source is reported with a null compressed path.
                            callback.onCallback(source, null);
                        }
                    }
                }).launch();
    }

    /**
     * Opens the system photo picker limited to images; the chosen uri arrives in
     * pickMediaLauncher's callback.
     */
    private void openAlbum() {
        pickMediaLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Registered in a field initializer, so registration happens when the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        // A null uri means the picker was closed without a choice, and nothing happens.
        if (uri != null) {
            LogUtils.i(TAG, "PhotoPicker uri = " + uri);
            // The content uri is turned into a file path for Luban; when FileUtil returns null,
            // nothing is uploaded.
            String path = FileUtil.getPathFromUri(getAttachActivity(),uri);
            if(path!=null){
                LogUtils.i(TAG, "PhotoPicker path = " + path);
                //上传
                uploadImage(path);
            }
        }
    });

    //压缩后上传
    private void uploadImage(String path) {
        // Every path is compressed here before upload, including one already passed through
        // compressWithLuban by the camera.
        Luban.with(getContext()).load(path)
                .ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    // Only a successful compression reaches putImage, with the compressed file
                    // rather than the source path.
                    @Override
                    public void onSuccess(String source, File compressFile) {
                        LogUtils.d("image_file_log", "luban onSuccess " + compressFile.getAbsolutePath(), source);
                        //上传
                        putImage(compressFile);
                    }

                    // On error the failure is only logged: no upload takes place and the user sees
                    // no message.
                    @Override
                    public void onError(String source, Throwable e) {
                        LogUtils.e("image_file_log", "luban error = " + e);
                    }
                }).launch();
    }


    /**
     * Builds a fresh Retrofit service and uploads the file as a multipart part. On a usable reply
     * it passes the server's stored path on to saveUserMessage.
     */
    private void putImage(File compressFile) {
        HavitService service = HavitApi.create();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), compressFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", compressFile.getName(), requestBody);
        service.uploadPic(body).enqueue(new Callback<UploadFileResponse>() {
            @Override
            public void onResponse(Call<UploadFileResponse> call, Response<UploadFileResponse> response) {
                // Retrofit leaves body() null for unsuccessful responses, so a failed status or a
                // reply without data returns here without any message.
                UploadFileResponse data = response.body();
                if (data == null || data.getData() == null) return;
                LogUtils.d("image_file_log", data, response.code());
                // The path from the server response, not the local file path, is what gets saved
                // and shown.
                saveUserMessage(data.getData().getPath());
            }
            @Override
            public void onFailure(Call<UploadFileResponse> call, Throwable t) {
                LogUtils.e("image_file_log", "upload error = " + t);
                // Only transport-level failures reach onFailure and show the network-error toast.
                ToastUtils.show(R.string.network_error_request_failed);
            }
        });
    }

    /**
     * Stores the URL in the imageUrl field and loads it into the avatar view.
     */
    private void showAvatar(String imageUrl) {
        this.imageUrl = imageUrl;
        // Glide is bound to the view, and the default icon is used both while loading and on
        // failure. CircleCrop and CenterCrop are applied in the order listed in the
        // MultiTransformation.
        Glide.with(iv_head_icon)
                .load(imageUrl)
                .error(R.mipmap.ic_head_icon)
                .placeholder(R.mipmap.ic_head_icon)
                .transform(new MultiTransformation<>(new CircleCrop(), new CenterCrop()))
                .into(iv_head_icon);
    }

    /**
     * Posts the uploaded image path through UserNameApi. Only on success is it saved in
     * AccountManager and drawn, so a failed post leaves the old avatar both on screen and in
     * storage.
     */
    private void saveUserMessage(String url) {
        EasyHttp.post(this)
                .api(new UserNameApi(url))
                .request(new HttpCallback<HttpData<UserNameApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserNameApi.Bean> data) {
                        AccountManager.saveIconUrl(url);
                        showAvatar(url);
                    }
                });
    }

    //状态栏字体深色模式
    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's setting for this fragment.
        return !super.isStatusBarEnabled();
    }
}
