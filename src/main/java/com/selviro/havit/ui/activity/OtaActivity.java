/*
 * Updates the connected headset's firmware. It fetches the newest version and download link for
 * the device's PID, reads the device's current version, and lets the user start the update when
 * MyUtils.checkVersionName returns true. SDKUtils.isBle picks the transport: the BLE path drives
 * OTABleManager from device notifications in mBleEventListener, and the other path hands the file
 * to OTAManager and follows mIUpgradeCallback. Calls run initData, getOtaVersion, queryVersion,
 * checkVersion, then after a confirmed tap clickStartUpdate, initOtaFile and the transport start.
 * Fields such as otaUrl, newVersionName, currentVersionName, totalCount and progressPercent carry
 * state between these steps.
 */
package com.selviro.havit.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.jaygoo.widget.RangeSeekBar;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.app.AppApplication;
import com.selviro.havit.http.api.OtaInfoApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.manager.OTABleManager;
import com.selviro.havit.manager.OTAManager;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.BleServiceType;
import com.selviro.havit.other.ByteUtil;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.DialogUtils;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.sdk.SDKUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OtaActivity extends AppActivity {
    TextView tv_ota_version;//当前版本
    TextView tv_ota_last_version;//最新版本
    TextView tv_update_hint;//更新提示
    TextView tv_update_error;//更新错误
    TextView tv_result;//更新结果
    RangeSeekBar pb_ota_progress;
    String currentVersionName;//当前设备版本
    DeviceInfo deviceInfo;
    /**
     * Overwritten by getOtaVersion with the server's firmware version before checkVersion compares
     * against it; it also appears in the confirm dialog title.
     */
    String newVersionName = "V1.0.0";//最新版本
    /**
     * Stays empty when the server lists no firmware file, and initOtaFile then ends the attempt as
     * a failure.
     */
    String otaUrl = "";//固件下载地址
    String detailDesc = "";//更新说明
    /**
     * Set only by the non-BLE progress callback; showUpdateResult(false) prints it as the
     * percentage reached.
     */
    int progressPercent;
    private OTAManager mOTAManager;//固件升级
    private OTABleManager mOTABleManager;//固件升级
    /**
     * Packet count of the BLE transfer, read from OTABleManager when the device's first request
     * sets the packet size; updateProgressBar divides by it.
     */
    private int totalCount = 0;//ble升级，总包数

    /**
     * One worker thread handles BLE notifications in arrival order, away from the thread that
     * delivers them; view changes are posted back with postDelayed.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Passed only to OTAManager.startOTA, so these events come only on the non-BLE path.
     */
    private final IUpgradeCallback mIUpgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {//升级开始
            LogUtils.d("ota_log", "onStartOTA");
            // The start button stays disabled for the whole transfer, so a second update cannot be
            // started meanwhile.
            tv_result.setEnabled(false);
            pb_ota_progress.setProgressDefaultColor(getResources().getColor(R.color.ota_text_progress));
        }

        @Override
        public void onNeedReconnect(String device, boolean isNeedReconnect) {//设备需要重连
            LogUtils.d("ota_log", "需要重连", device, isNeedReconnect);
        }

        @Override
        public void onProgress(int type, float progress) {
            LogUtils.d("ota_log", "onProgress", type, progress);
            // Reports with type 0 are only logged; other types move the text and the bar.
            if (type != 0) {
                // Truncated to a whole percent and capped: 99.7 gives 99 and 100.4 gives 100.
                progressPercent = (int) Math.floor(progress);
                if (progressPercent > 100) {
                    progressPercent = 100;
                }
                tv_result.setText(getString(R.string.ota_updateIng) + progressPercent + "%");
                pb_ota_progress.setProgress(Math.round(progressPercent));
            }
        }

        @Override
        public void onStopOTA() {
            LogUtils.e("ota_log", "onStopOTA：complete");
            // Stopping counts as completion; cancel and error both end as a failure, which
            // re-enables the button.
            showUpdateResult(true);
        }

        @Override
        public void onCancelOTA() {
            showUpdateResult(false);
        }

        @Override
        public void onError(BaseError baseError) {
            LogUtils.e("ota_log", "onError," + baseError.toString());
            showUpdateResult(false);
        }
    };
    BleManager.IBleEventListener mBleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleDataNotify(BluetoothDevice device, BleServiceType type, byte[] value) {
            super.onBleDataNotify(device, type, value);
            executor.execute(() -> {
                // Only packets of at least two bytes with 0x80 in the first byte are handled; the
                // second byte picks the branch.
                if (value.length >= 2 && value[0] == (byte) 0x80) {
                    if (value[1] == (byte) 0x90) {
                        // 设备请求的数据偏移量在包尾 4 字节
                        byte[] byteOffset = new byte[4];
                        // The four bytes are copied from the end of the packet, whatever its
                        // length.
                        System.arraycopy(value, value.length - 4, byteOffset, 0, 4);
                        long offset = ByteUtil.binaryByteArrayToLong(byteOffset);
                        // An offset of 0 marks the first request: only then are bytes 2 to 4 read
                        // as the packet size, passed to OTABleManager, and totalCount read back
                        // from it.
                        if (offset == 0) {
                            byte[] mtuArray = new byte[3];
                            System.arraycopy(value, 2, mtuArray, 0, mtuArray.length);
                            int mtu = (int) ByteUtil.anyBinaryByteArrayToLong(mtuArray);
                            mOTABleManager.setMtuSize(mtu);
                            totalCount = mOTABleManager.getTotalCount();
                        }
                        // Sends data from the requested offset; offset divided by packet size
                        // gives the packet index for the bar, e.g. offset 2048 with size 512 is
                        // packet 4.
                        mOTABleManager.startUpdate(offset);
                        int position = (int) (offset / mOTABleManager.getMtuSize());
                        postDelayed(() -> updateProgressBar(position), 0);
                        LogUtils.d("Current Data Progress", offset + "/" + (mOTABleManager.getFileSize() - 1));
                    } else if (value[1] == (byte) 0x92) {
                        // A third byte of 1 means success, which tells the device to apply the
                        // update; any other value is shown as a failure.
                        if (value[2] == 1) {
                            LogUtils.d("升级成功，设备正在重启...");
                            mOTABleManager.startDeviceUpdate();
                            postDelayed(() -> {
                                ToastUtils.showShort("升级成功，设备正在重启...");
                                showUpdateResult(true);
                            }, 0);
                        } else {
                            postDelayed(() -> {
                                ToastUtils.showShort("升级失败");
                                showUpdateResult(false);
                            }, 0);
                        }
                    } else if (value[1] == (byte) 0x93 && value.length >= 5) {
                        // Bytes 2 to 4 form the device version, e.g. 1, 0, 5 becomes 1.0.5, shown
                        // with a leading V and then compared by checkVersion; this answers the
                        // request queryVersion sends on the BLE path.
                        int v1, v2, v3;
                        v1 = value[2];
                        v2 = value[3];
                        v3 = value[4];
                        currentVersionName = v1 + "." + v2 + "." + v3;
                        postDelayed(() -> {
                            tv_ota_version.setText(getResources().getString(R.string.version_hint) + "V" + currentVersionName);
                            checkVersion();
                        }, 0);
                    }
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ota_activity;
    }

    @Override
    protected void initView() {
        tv_ota_version = findViewById(R.id.tv_ota_version);
        tv_ota_last_version = findViewById(R.id.tv_ota_last_version);
        tv_update_hint = findViewById(R.id.tv_update_hint);
        tv_update_error = findViewById(R.id.tv_update_error);
        tv_result = findViewById(R.id.tv_result);
        pb_ota_progress = findViewById(R.id.pb_ota_progress);
        setOnClickListener(R.id.tv_result);
    }

    @Override
    protected void initData() {
        // Without device info the start button stays disabled and no update manager is created.
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        tv_result.setEnabled(false);
        if (null == deviceInfo) {
            return;
        }
        // The BLE listener is registered before getOtaVersion because on this path the device
        // version only arrives later as a notification.
        if (SDKUtils.getInstance().isBle()) {
            mOTABleManager = OTABleManager.getInstance();
            mOTABleManager.setBleEventListener(mBleEventListener);
        } else {
            mOTAManager = new OTAManager(AppApplication.getInstance());
        }
        getOtaVersion();
    }

    //获取最新版本
    private void getOtaVersion() {
        // Looks up firmware by the device PID; only a successful reply leads on to queryVersion,
        // so the device version is compared after newVersionName holds the server value.
        EasyHttp.get(this).api(new OtaInfoApi(String.valueOf(deviceInfo.getPID()))).request(new HttpCallback<HttpData<OtaInfoApi>>(this) {
            @Override
            public void onSucceed(HttpData<OtaInfoApi> data) {
                newVersionName = data.getData().getFirmwareVersion();
                // Only the first entry of the firmware list is used; with an empty list otaUrl and
                // detailDesc keep their previous values.
                if (data.getData().getFirmwareList().size() > 0) {
                    otaUrl = data.getData().getFirmwareList().get(0).getUrl();
                    detailDesc = data.getData().getFirmwareUpdateDesc();
                }
                tv_update_hint.setText(detailDesc);
                LogUtils.d("ota_log", newVersionName, otaUrl, detailDesc);
                queryVersion();
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.tv_result) {
            // The update starts only after the user confirms; the button is disabled and reset to
            // 0% before the checks run.
            DialogUtils.showConfirmOta(getContext(), getString(R.string.ota_title_hint) + newVersionName + "版本", dialog -> {
                tv_result.setEnabled(false);
                tv_result.setText(getString(R.string.ota_updateIng) + " 0%");
                clickStartUpdate();
            });
        }
    }

    private void clickStartUpdate() {
        // Connection, battery and music or call checks apply only to the non-BLE path, and BLE
        // goes straight to the download. Each failed check shows an error and calls
        // showUpdateResult(false), which re-enables the button.
        if (!SDKUtils.getInstance().isBle()) {
            if (!SDKUtils.getInstance().getRCSPController().isDeviceConnected()) {
                DialogUtils.showError(getContext(), R.string.headset_no_connect);
                showUpdateResult(false);
                return;
            } else {
                // A single earpiece checks only the left battery against OTA_MIN_BATTERY_LIMIT.
                if (SDKUtils.getInstance().isHeadSet()) { // 单耳
                    if (SDKUtils.getInstance().getDeviceInfo().getLeftBattery() < AppConstant.Config.OTA_MIN_BATTERY_LIMIT) {
                        DialogUtils.showError(getContext(), R.string.low_battery_hint);
                        showUpdateResult(false);
                        return;
                    }
                } else { // TWS
                    ADVInfoResponse advInfo = DeviceStatusManager.getInstance().getAdvInfo(SDKUtils.getInstance().getRCSPController().getUsingDevice());
                    // Both sides must be present, each with a quantity above zero, before their
                    // batteries are checked.
                    if (null == advInfo || advInfo.getLeftDeviceQuantity() <= 0 || advInfo.getRightDeviceQuantity() <= 0) {
                        DialogUtils.showError(getContext(), R.string.ota_tws_no_connect);
                        showUpdateResult(false);
                        return;
                    }
                    if (SDKUtils.getInstance().getDeviceInfo().getLeftBattery() < AppConstant.Config.OTA_MIN_BATTERY_LIMIT ||
                            SDKUtils.getInstance().getDeviceInfo().getRightBattery() < AppConstant.Config.OTA_MIN_BATTERY_LIMIT) {
                        DialogUtils.showError(getContext(), R.string.low_battery_hint);
                        showUpdateResult(false);
                        return;
                    }
                }
            }
            if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
                DialogUtils.showError(getContext(), R.string.ota_music_call_stop_action_hint);
                showUpdateResult(false);
                return;
            }
        }
        initOtaFile();
    }

    private void queryVersion() {
        if (SDKUtils.getInstance().isBle()) {
            // The answer arrives as a 0x93 notification in mBleEventListener, which then calls
            // checkVersion.
            mOTABleManager.getDeviceVersion();
            return;
        }
        //获取设备版本号
        SDKUtils.getInstance().JL_getDeviceInfo(new SDKUtils.DataListener<com.jieli.bluetooth.bean.device.DeviceInfo>() {
            @Override
            public void onSuccess(com.jieli.bluetooth.bean.device.DeviceInfo info) {
                if (null != info) {
                    currentVersionName = info.getVersionName();
                    // The prefix is shortened, e.g. V_0.1.2 becomes v1.2.
                    if (!TextUtils.isEmpty(currentVersionName))
                        currentVersionName = currentVersionName.replace("V_0.", "v");
                    tv_ota_version.setText(getResources().getString(R.string.version_hint) + currentVersionName);
                    LogUtils.d("ota_log", currentVersionName);
                    checkVersion();
                }
            }

            @Override
            public void onError(String s) {
                // On error the button stays disabled, since checkVersion is never reached.
                DialogUtils.showError(getContext(), R.string.get_ota_version_error);
            }
        });
    }

    private void checkVersion() {
        LogUtils.d("currentVersionName", currentVersionName);
        LogUtils.d("newVersionName", newVersionName);
        // The start button is enabled only when MyUtils.checkVersionName returns true; otherwise
        // both texts say the firmware is current.
        boolean isNewVersion = (MyUtils.checkVersionName(currentVersionName, newVersionName));
        if (isNewVersion) {
            tv_result.setEnabled(true);
            tv_ota_last_version.setText(getResources().getString(R.string.lastest_version) + "V" + newVersionName);
            tv_result.setText(R.string.start_update);
            tv_result.setTextColor(getColor(com.hjq.base.R.color.white));
            pb_ota_progress.setProgress(100);
        } else {
            tv_result.setEnabled(false);
            tv_ota_last_version.setText(R.string.ota_last_version);
            tv_result.setText(R.string.ota_last_version);
            tv_result.setTextColor(getContext().getResources().getColor(R.color.ota_text_yes));
        }
    }

    private void startBleUpdate(File otaFile) {
        mOTABleManager.setFilePath(otaFile);
        // After the handshake, data is sent in answer to the 0x90 requests handled in
        // mBleEventListener.
        mOTABleManager.handShake();
    }

    public void updateProgressBar(int bytesRead) {
        // The packet position is clamped to 0..totalCount before scaling, e.g. position 50 of 200
        // gives 25% and 250 gives 100%.
        if (bytesRead < 0) {
            bytesRead = 0;
        }
        int count;
        if (bytesRead > totalCount) {
            count = totalCount;
        } else {
            count = bytesRead;
        }
        int progress = (int) Math.round(count * 100.0 / totalCount);
        tv_result.setText(getString(R.string.ota_updateIng) + progress + "%");
        pb_ota_progress.setProgress(progress);
    }

    private void initOtaFile() {
        if (TextUtils.isEmpty(otaUrl)) {
            showUpdateResult(false);
            return;
        }
        File otaFile;
        if (SDKUtils.getInstance().isBle()) {
            // BLE firmware is saved in the app's internal files directory as OTA/Ota.MVA; the
            // other path uses the external-first app data directory as ota/ct2.ufw.
            File externalFilesDir = ContextUtil.getAppContext().getFilesDir();
            File otaFilePath = new File(externalFilesDir, "OTA");
            otaFile = new File(otaFilePath, "Ota.MVA");
        } else {
            String rootPath = PathUtils.getAppDataPathExternalFirst();
            String otaFilePath = PathUtils.join(rootPath, "ota") + "/ct2.ufw";
            otaFile = new File(otaFilePath);
        }
        EasyHttp.download(this)
                .method(HttpMethod.GET)
                .file(otaFile)//保存路径
                .url(otaUrl)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                    }

                    @Override
                    public void onProgress(File file, int current) {
                        LogUtils.d("ota_log", "download otaFile...", current);
                    }

                    @Override
                    public void onComplete(File file) {
                        LogUtils.d("ota_log", "download_complete", "下载完成");
                        LogUtils.d("ota_log", "otaFilePath", file.getAbsolutePath());
                        if (SDKUtils.getInstance().isBle()) {
                            startBleUpdate(file);
                        } else {
                            mOTAManager.getBluetoothOption().setFirmwareFilePath(file.getAbsolutePath());
                            // OTAManager gets the file path first and starts 1500 ms later, with
                            // mIUpgradeCallback reporting progress and the result.
                            postDelayed(() -> mOTAManager.startOTA(mIUpgradeCallback), 1500);
                        }
                    }

                    @Override
                    public void onEnd(File file) {
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        hideDialog();
                        // The partial file is deleted and the attempt shown as failed; the error
                        // dialog follows 200 ms later.
                        file.delete();
                        showUpdateResult(false);
                        postDelayed(() -> DialogUtils.showError(getContext(), R.string.network_error_request_failed), 200);
                    }
                })
                .start();
    }

    private void showUpdateResult(boolean isSuccess) {
        if (isSuccess) {
            // Success always shows 100% and hides the error text.
            tv_result.setText(getString(R.string.ota_complete) + "100%");
            tv_update_error.setVisibility(View.GONE);
        } else {
            tv_result.setText(getString(R.string.ota_fail) + progressPercent + "%");
            tv_update_error.setVisibility(View.VISIBLE);
            // The start button turns back on, so the update can be tried again.
            tv_result.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the non-BLE manager; for BLE the notification listener is removed so device
        // packets stop reaching this screen, and shutdownNow drops any queued notification work.
        if (null != mOTAManager) {
            mOTAManager.release();
            mOTAManager = null;
        }
        if (null != mOTABleManager) {
            mOTABleManager.removeBleEventListener();
            mOTAManager = null;
        }
        executor.shutdownNow();
    }
}
