/*
 * Builds the device screen for the connected audio device: battery, noise mode, game and spatial
 * modes, adaptive noise control, channel balance, volume, and for some PIDs playback, lamp,
 * microphone and TWS controls. initView binds views and listeners; initData reads DeviceInfo,
 * picks the visible sections and battery layout by PID, and sends state queries whose replies come
 * back as EventBus MessageEvents handled in onMessageEvent. Those events update the widgets and
 * the fields that the click handlers use as guards: leftBattery, rightBattery, twsStatus,
 * lastSelectMode and the isOpen flags. Commands leave through three paths: DeviceCommManager
 * requests when isLanXun(), JL_ calls through SDKUtils, and BleManager writes for BLE devices.
 * onResume calls initData again on every resume after the first, and schedules a BLE query burst
 * on a single worker thread.
 */
package com.selviro.havit.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.galvozo.devicemanager.cmd.request.WorkModeRequest;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.SwitchButton;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.TitleBarFragment;
import com.selviro.havit.constant.DeviceType;
import com.selviro.havit.constant.Product;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.BleEqPreset;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.PlayStatus;
import com.selviro.havit.other.SpUtil;
import com.selviro.havit.other.VolumeChangeObserver;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.data.LampMode;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.activity.AudioLightActivity;
import com.selviro.havit.ui.activity.DualDeviceActivity;
import com.selviro.havit.ui.activity.EqualizerCustomActivity;
import com.selviro.havit.ui.activity.HomeActivity;
import com.selviro.havit.ui.activity.KeySetting670Activity;
import com.selviro.havit.ui.activity.KeySettingActivity;
import com.selviro.havit.ui.activity.MapActivity;
import com.selviro.havit.ui.activity.MicroPhoneActivity;
import com.selviro.havit.ui.activity.MoreSettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosted by HomeActivity. The back button, a failed connection check on resume, and a disconnect
 * event each switch the host to position 1 with a new DeviceListFragment.
 */
public final class DeviceFragment extends TitleBarFragment<HomeActivity> {

    /**
     * Every call creates a fresh fragment, so fields such as isFirstResume and the click
     * timestamps start from their declared defaults.
     */
    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    /**
     * Every view field below is bound in initView. The earphone row (left, right and box text) and
     * the audio battery bar are the two battery layouts that setBattery switches between.
     */
    private LinearLayout layout_earphone_battery;
    private ShapeConstraintLayout layout_audio_battery;
    private ProgressBar pb_battery;
    private LinearLayout layout_anc_adaptive_noise_control;
    private TextView tv_pb_battery;
    private TextView tv_left_battery;
    private TextView tv_box_battery;
    private TextView tv_right_battery;
    private TextView tv_lamp_mode;
    private TextView tv_space_tip;
    private TextView tv_noise_on;
    private TextView tv_noise_off;
    /**
     * Optional feature sections that each initData branch shows or hides by PID.
     */
    private ShapeLinearLayout layout_bgm_only,
            layout_microphone_setting,
            layout_tws_setting,
            layout_bass_setting,
            layout_channel_balance,
            layout_adaptive_noise_control,
            layout_gamemode;
    private ImageView iv_ktv_con1;
    private ImageView iv_ktv_con2;
    /**
     * One of two volume controls, along with sk_audio_volumn. volumeChangeListener fills both, and
     * user moves on either call setMusicVolume.
     */
    private RangeSeekBar rs_seekbar;
    private SwitchButton sb_tws_pair;
    private SwitchButton sb_bass;
    private SeekBar sk_audio_volumn;
    private TextView tv_noise_transparency;
    private TextView tv_device_name;
    private SwitchButton sb_game_mode;
    private SwitchButton sb_adaptive_noise_control;
    private SwitchButton sb_custom_adaptive_noise_control;
    /**
     * Manual noise-control level. Its progress is one above the device level: progress 5
     * corresponds to device level 4.
     */
    private RangeSeekBar rsb_anc_custom;
    private ShapeConstraintLayout layout_anc,
            layout_player;
    private LinearLayout layout_space;
    private LinearLayout layout_light_setting;
    private ShapeLinearLayout ll_anc_level;
    private LinearLayout layout_key_setting;
    private ShapeLinearLayout sk_volumn;
    private SwitchButton sb_channel_balance;
    /**
     * Channel balance slider. The code treats 100 as centre and 200 as the right end: below 100 it
     * lowers the left channel, above 100 it lowers the right.
     */
    private SeekBar rsb_channel_balance;
    private SwitchButton sb_space_mode;
    private TextView tv_channel_balance_left;
    private TextView tv_channel_balance_right;
    private ImageView iv_volume_down;
    private ImageView iv_volume_plus;
    private ImageView iv_play_pause, iv_device_icon;

    /**
     * Assigned from SDKUtils in initData. Click and event handlers read its PID and classic
     * address directly, so they depend on initData having found a device.
     */
    DeviceInfo deviceInfo;

    /**
     * Last microphone values reported through MessageEvents. STATUS drives the two connection
     * icons. VOLUME and REVERB go to MicroPhoneActivity as byte extras and stay 0 until a report
     * arrives.
     */
    private byte MICROPHONE_STATUS;
    private byte MICROPHONE_REVERB = 0;
    private byte MICROPHONE_VOLUME = 0;
    /**
     * lastAdaptiveClickTime throttles only the adaptive switch. lastNoiseModeClickTime is shared by the custom
     * adaptive switch and the off and transparency buttons. Both use a 6 s window.
     */
    private long lastAdaptiveClickTime = 0L;
    private long lastNoiseModeClickTime = 0L;
    /**
     * Set to 0 by a custom-adaptive click, to 1 when updateNoiseUI shows ANC on, and to 2 when it
     * shows transparency. updateNoiseUI(0) leaves it unchanged. The off and transparency buttons
     * apply the shared 6 s window only while it is 0.
     */
    private int lastSelectMode = 0;

    /**
     * Lets onResume skip its initData call once. initData clears it when no device is connected,
     * so the next resume runs initData.
     */
    private boolean isFirstResume = true;

    /**
     * Conflict flags used only for PID 22. The space switch refuses while LHDC, ANC on or pass is
     * set, and setNoiseMode refuses ANC or transparency while LHDC or space is set. isOpenLHDC
     * comes from LHDC_STATUS, isOpenSpace from SPACE_MODE_UPDATE, and the other two from
     * updateNoiseUI.
     */
    private boolean isOpenLHDC = false;
    private boolean isOpenAncOn = false;
    private boolean isOpenSpace = false;
    private boolean isOpenPass = false;

    /**
     * Time of the last accepted setNoiseMode call; 0 means no call yet, which lets the first call
     * through.
     */
    long quickClickTime;

    /**
     * Stays null until a LAMPMODE_UPDATE event arrives.
     */
    private LampMode LAMP_MODE;

    /**
     * Set from TWS_STATUS_UPDATE. A value of 0 clears the pair switch and any other value checks
     * it. Value 2 blocks the vocal-cut switch and resets EQ if vocal cut is on.
     */
    private byte twsStatus; // 当前 TWS 状态

    /**
     * leftBattery and rightBattery are written only by updateBattery on the non-BLE, non-headset
     * path. A zero on either side makes the space and noise guards treat the device as having one
     * earbud only.
     */
    private int leftBattery;

    private int rightBattery;
    private SwitchButton sb_bgm_only;

    private int BLE_CASE_BATTERY;

    /**
     * One worker thread, so the BLE query burst and the high-quality-audio query run in queue
     * order. Their sleeps stay off the main thread, and bursts from repeated resumes never
     * interleave.
     */
    private ExecutorService commandExecutor;

    @Override
    protected int getLayoutId() {
        return R.layout.device_fragment;
    }

    /**
     * Binds views, wires listeners and creates the executor. Nothing is sent to the device here;
     * the initial state comes from initData and the resume burst.
     */
    @Override
    protected void initView() {
        // Created before initData or onResume can queue any work on it.
        commandExecutor = Executors.newSingleThreadExecutor();
        layout_anc = findViewById(R.id.layout_anc);
        sk_volumn = findViewById(R.id.sk_volumn);
        layout_player = findViewById(R.id.layout_player);
        layout_adaptive_noise_control = findViewById(R.id.layout_adaptive_noise_control);

        layout_space = findViewById(R.id.layout_space);
        layout_gamemode = findViewById(R.id.layout_gamemode);
        layout_key_setting = findViewById(R.id.layout_key_setting);
        layout_earphone_battery = findViewById(R.id.ll_earphone_battery);
        layout_audio_battery = findViewById(R.id.ll_audio_battery);
        layout_light_setting = findViewById(R.id.layout_light_setting);
        layout_bgm_only = findViewById(R.id.layout_bgm_only);
        layout_microphone_setting = findViewById(R.id.layout_microphone_setting);
        layout_tws_setting = findViewById(R.id.layout_tws_setting);
        layout_bass_setting = findViewById(R.id.layout_bass_setting);
        layout_channel_balance = findViewById(R.id.layout_channel_balance);
        iv_device_icon = findViewById(R.id.iv_device_icon);

        tv_device_name = findViewById(R.id.tv_device_name);
        sb_game_mode = findViewById(R.id.sb_game_mode);
        sb_space_mode = findViewById(R.id.sb_space_mode);
        sb_adaptive_noise_control = findViewById(R.id.sb_adaptive_noise_control_mode);
        sb_custom_adaptive_noise_control = findViewById(R.id.sb_custom_adaptive_noise_control);
        rsb_anc_custom = findViewById(R.id.rsb_anc_custom);
        ll_anc_level = findViewById(R.id.ll_anc_level);
        layout_anc_adaptive_noise_control = findViewById(R.id.layout_anc_adaptive_noise_control);
        sb_bgm_only = findViewById(R.id.sb_bgm_only);
        sb_tws_pair = findViewById(R.id.sb_tws_pair);
        sb_bass = findViewById(R.id.sb_bass);

        iv_volume_down = findViewById(R.id.iv_volume_down);
        iv_volume_plus = findViewById(R.id.iv_volume_plus);


        iv_play_pause = findViewById(R.id.img_play_pause);
        iv_ktv_con1 = findViewById(R.id.iv_ktv_con1);
        iv_ktv_con2 = findViewById(R.id.iv_ktv_con2);
        tv_left_battery = findViewById(R.id.tv_left_battery);
        tv_box_battery = findViewById(R.id.tv_box_battery);
        tv_right_battery = findViewById(R.id.tv_right_battery);
        tv_lamp_mode = findViewById(R.id.tv_lamp_mode);
        tv_space_tip = findViewById(R.id.tv_space_tip);
        tv_pb_battery = findViewById(R.id.tv_pb_battery);
        tv_noise_on = findViewById(R.id.tv_noise_on);
        tv_noise_off = findViewById(R.id.tv_noise_off);
        tv_noise_transparency = findViewById(R.id.tv_noise_transparency);
        rs_seekbar = findViewById(R.id.rs_seekbar);
        sk_audio_volumn = findViewById(R.id.sk_audio_volumn);
        pb_battery = findViewById(R.id.pb_battery);
        sb_channel_balance = findViewById(R.id.sb_channel_balance);
        rsb_channel_balance = findViewById(R.id.rsb_channel_balance);
        tv_channel_balance_left = findViewById(R.id.tv_channel_balance_left);
        tv_channel_balance_right = findViewById(R.id.tv_channel_balance_right);

        // Starts with custom adaptive off and the level row hidden. ADAPTIVE_NOISE_MODE_UPDATE and
        // the custom switch change both later.
        sb_custom_adaptive_noise_control.setChecked(false);
        ll_anc_level.setVisibility(View.GONE);

        // The switch disables itself, so a toggle that arrives while disabled returns without
        // sending, and at most one request goes out per 2 s window. isLanXun devices get
        // WorkModeRequest with 1 for on and 0 for off. Others get setting 5 with 2 for on and 1
        // for off, the same values updateGameMode and GAME_MODE_CHANGE read back.
        sb_game_mode.setOnCheckedChangeListener((button, isChecked) -> {
            if (!sb_game_mode.isEnabled()) {
                return false;
            }
            sb_game_mode.setEnabled(false);
            if (SDKUtils.getInstance().isLanXun()) {
                WorkModeRequest workModeRequest = new WorkModeRequest(isChecked ? (byte) 1 : (byte) 0);
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(workModeRequest);
            } else {
                SDKUtils.getInstance().JL_modifyDeviceSettingsInfo(5, new byte[]{(byte) (isChecked ? 2 : 1)}, null);
            }
            // 防止连续切换，2 秒后恢复可用
            new Handler(Looper.getMainLooper()).postDelayed(() -> sb_game_mode.setEnabled(true), 2000);
            return false;
        });


        // Guards run in order. PID 13, and then PIDs 22 and 12, need a non-zero battery on both
        // earbuds. PID 22 also refuses while LHDC, ANC on or transparency is set. A refusal posts
        // the switch back to its previous state and re-enables it at once; an accepted change
        // keeps it disabled for 2 s.
        sb_space_mode.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!sb_space_mode.isEnabled()) {
                return false;
            }
            sb_space_mode.setEnabled(false);

            // Example: PID 13 with leftBattery 80 and rightBattery 0 shows the single-earbud toast
            // and flips the switch back without sending.
            if (deviceInfo.getPID() == 13) {
                if (leftBattery == 0 || rightBattery == 0) {
                    Toast.makeText(requireContext(), R.string.anc_single_tip, Toast.LENGTH_SHORT).show();
                    sb_space_mode.post(() -> sb_space_mode.setChecked(!b));
                    sb_space_mode.setEnabled(true);
                    return false;
                }
            } else if (deviceInfo.getPID() == 22 || deviceInfo.getPID() == 12) {
                // 单耳时不支持
                if (leftBattery == 0 || rightBattery == 0) {
                    Toast.makeText(getContext(), getString(R.string.single_ear_no_support), Toast.LENGTH_SHORT).show();
                    sb_space_mode.post(() -> sb_space_mode.setChecked(!b));
                    sb_space_mode.setEnabled(true);
                    return false;
                }
            }
            if (deviceInfo.getPID() == 22) {
                if (isOpenLHDC || isOpenAncOn || isOpenPass) {
                    Toast.makeText(getContext(), getString(R.string.mode_conflict), Toast.LENGTH_SHORT).show();
                    sb_space_mode.post(() -> sb_space_mode.setChecked(!b));
                    sb_space_mode.setEnabled(true);
                    return false;
                }
            }
            // On command pair (2, 6), on sends 2 and off sends 1. querySpace sends 0 on the same
            // pair, and SPACE_MODE_UPDATE maps 2 and 1 back to the switch.
            if (b) {
                // 空间音频
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 6, new Byte[]{(byte) 2}), null);
            } else {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 6, new Byte[]{(byte) 1}), null);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> sb_space_mode.setEnabled(true), 2000);
            return false;
        });

        // isCheck is taken as the requested state. Within 6000 ms of the last accepted click, the
        // switch is reverted and nothing is sent. Example: clicks at t=0 and t=5000 revert the
        // second; a click at t=6000 passes because the test is strictly less than. The first click
        // always passes because the timestamp starts at 0.
        sb_adaptive_noise_control.setOnClickListener(view -> {
            boolean isCheck = sb_adaptive_noise_control.isChecked();
            long time = System.currentTimeMillis();
            if (time - lastAdaptiveClickTime < 6000) {
                ToastUtils.show(getString(R.string.too_frequent));
                sb_adaptive_noise_control.setChecked(!isCheck);
                return;
            }
            lastAdaptiveClickTime = time;
            LogUtils.d("sb_adaptive_noise_control checked:" + isCheck);
            // Pair (2, 7) takes 2 for on and 1 for off. queryAdaptiveNoise sends 0 on the same
            // pair.
            if (isCheck) {
                //开
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 7, new Byte[]{(byte) 2}), null);
            } else {
                //关
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 7, new Byte[]{(byte) 1}), null);
            }
        });

        sb_custom_adaptive_noise_control.setOnClickListener(view -> {
            boolean isCheck = sb_custom_adaptive_noise_control.isChecked();
            long time = System.currentTimeMillis();
            // lastNoiseModeClickTime is shared with the off and transparency buttons, which apply the same
            // 6 s window while lastSelectMode is 0. Setting lastSelectMode to 0 below puts the
            // next off or transparency click under that window.
            if (time - lastNoiseModeClickTime < 6000) {
                ToastUtils.show(getString(R.string.too_frequent));
                sb_custom_adaptive_noise_control.setChecked(!isCheck);
                return;
            }
            lastNoiseModeClickTime = time;
            lastSelectMode = 0;

            // Checked means adaptive on, so the manual level slider is disabled and hidden.
            // Unchecked enables and shows it while sending off. ADAPTIVE_NOISE_MODE_UPDATE applies
            // the same pairing when the device reports back.
            if (isCheck) {

                rsb_anc_custom.setEnabled(false);
                ll_anc_level.setVisibility(View.GONE);
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 7, new Byte[]{(byte) 2}), null);
            } else {
                rsb_anc_custom.setEnabled(true);
                ll_anc_level.setVisibility(View.VISIBLE);

                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 7, new Byte[]{(byte) 1}), null);
            }
        });


        // Uses a click listener, so only user taps write EQ from here. Both this switch and
        // sb_bass write setEq presets. EQ_UPDATE tests the same first byte for 1 and 8, so at most
        // one of the two ends up checked after a report.
        sb_bgm_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TWS 状态为 2 时不支持
                if (twsStatus == 2) {
                    ToastUtils.show(getString(R.string.tws_vocal_tip));
                    sb_bgm_only.setChecked(false);
                    return;
                }
                // Turning vocal cut off writes the NONE preset, which is also what sb_bass writes
                // when turned off.
                if (sb_bgm_only.isChecked()) { // 开关已开启，去除人声
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_VOCAL_CUT));
                } else { // 开关未开启，恢复默认
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.NONE));
                }
            }
        });


        // TWS_STATUS_UPDATE later overwrites this switch from the device's report, with any
        // non-zero status shown as checked.
        sb_tws_pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sb_tws_pair.isChecked()) { // 开关已开启，开始配对
                    BleManager.getInstance().writeCommonData(BleCommand.setTwsPair((byte) 1));
                } else { // 开关未开启，停止配对
                    BleManager.getInstance().writeCommonData(BleCommand.setTwsPair((byte) 0));
                }
            }
        });

        // Turning bass off writes NONE, the same preset the vocal-cut switch writes when turned
        // off, so either switch going off resets the shared EQ setting.
        sb_bass.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // 重低音
                BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.PARTYCAST_BASS));
            } else {
                BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.NONE));
            }
            return false;
        });

        // Turning on sends pair (8, 1) with the current {left, right} from getChannelBalance.
        // Turning off first resets progress to 100, so (8, 0) always carries {100, 100}. The
        // slider is enabled only while the switch is on, here and in CHANNEL_BALANCE.
        sb_channel_balance.setOnClickListener(view -> {
            if (sb_channel_balance.isChecked()) {
                // 开启声道平衡
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 8, (byte) 1, getChannelBalance()), null);
                rsb_channel_balance.setEnabled(true);
            } else {
                // 关闭时进度条恢复为 100（左右平衡）
                rsb_channel_balance.setProgress(100);
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 8, (byte) 0, getChannelBalance()), null);
                rsb_channel_balance.setEnabled(false);
            }

        });

        // Only user drags call setMusicVolume. Progress set by volumeChangeListener arrives with
        // fromUser false and is not sent back.
        sk_audio_volumn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                if (fromUser) {
                    // mVolumeChangeObserver exists only after addListener has run at the end of
                    // initData for a connected device.
                    mVolumeChangeObserver.setMusicVolume(seek.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });


        // Only releasing the thumb sends, so a drag produces one command. Example: thumb at 5
        // sends level 4, the value the ANC-on click sends along with setting progress 5;
        // ANC_CUSTOM adds the 1 back.
        rsb_anc_custom.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // 设备等级从 0 开始，进度从 1 开始
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 17, ((byte) (view.getLeftSeekBar().getProgress() - 1))), null);

            }
        });


        // 音量设置
        rs_seekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // 在这里处理进度变化
                if (isFromUser) {
                    mVolumeChangeObserver.setMusicVolume(Math.round(view.getLeftSeekBar().getProgress()));
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // 开始滑动时的回调
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // 停止滑动时的回调
            }
        });

        rs_seekbar.setOnClickListener(view -> {
        });

        // Steps 10 on the left thumb's 0–100 scale and clamps: 7 goes to 0, and 95 stepping up
        // goes to 100. Nothing here moves the bars; in this class only volumeChangeListener sets
        // their progress.
        iv_volume_down.setOnClickListener(view -> {
            mVolumeChangeObserver.setMusicVolume(Math.max((int) rs_seekbar.getLeftSeekBar().getProgress() - 10, 0));
        });

        iv_volume_plus.setOnClickListener(view -> {
            mVolumeChangeObserver.setMusicVolume(Math.min((int) rs_seekbar.getLeftSeekBar().getProgress() + 10, 100));
        });


        // The labels follow every progress change, including the setProgress calls from the
        // switch, from initData and from CHANNEL_BALANCE. A command is sent only when the user
        // releases the thumb.
        rsb_channel_balance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 在这里处理进度变化事件
                updateChannelBalanceText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始滑动时的回调
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止滑动时的回调
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 8, (byte) 1, getChannelBalance()), null);

            }
        });

        // The slider starts enabled only if the switch is already checked. The switch click and
        // CHANNEL_BALANCE keep the two in step after that.
        rsb_channel_balance.setEnabled(sb_channel_balance.isChecked());


        // These ids go to onClick. layout_eq, layout_more_setting, img_last and img_next are
        // reached here by id only, without view fields.
        setOnClickListener(R.id.tv_noise_on,
                R.id.tv_noise_off,
                R.id.tv_noise_transparency,
                R.id.layout_key_setting,
                R.id.layout_eq,
                R.id.layout_more_setting,
                R.id.img_last,
                R.id.img_next,
                R.id.img_play_pause,
                R.id.layout_light_setting,
                R.id.layout_microphone_setting,
                R.id.layout_tws_setting);


    }

    /**
     * 更新进度条UI
     */
    private void updateChannelBalanceText(int progress) {
        // The same mapping as getChannelBalance. Example: 130 shows L 100% and R 70%, 40 shows L
        // 40% and R 100%, and 100 shows both at 100%.
        if (progress == 100) {
            // 两边都是100
            tv_channel_balance_left.setText("L 100%");
            tv_channel_balance_right.setText("R 100%");
        } else if (progress < 100) {
            // 右边始终是100 左边减少
            tv_channel_balance_left.setText("L " + progress + "%");
            tv_channel_balance_right.setText("R 100%");
        } else if (progress > 100) {
            // 左边始终是100 右边减少
            tv_channel_balance_left.setText("L 100%");
            tv_channel_balance_right.setText("R " + (200 - progress) + "%");

        }

    }

    /**
     * Builds the {left, right} payload for pair (8, …). Example: progress 130 gives {100, 70}, 40
     * gives {40, 100}, and 100 gives {100, 100}. Both values stay at or below 100, so the byte
     * casts keep them exact. CHANNEL_BALANCE applies the inverse mapping, so a value sent and then
     * reported back lands on the same progress.
     */
    private Byte[] getChannelBalance() {
        Byte[] bytes = new Byte[2];
        // 获取进度条的值
        float progress = rsb_channel_balance.getProgress();
        // 进度条为100时左右均为100
        if (progress == 100) {
            bytes[0] = 100;
            bytes[1] = 100;
        } else if (progress < 100) {
            bytes[0] = (byte) progress;
            bytes[1] = 100;
        } else if (progress > 100) {
            bytes[0] = 100;
            bytes[1] = (byte) (200 - progress);
        }
        return bytes;
    }

    @Override
    protected void initData() {
        // Returns before any layout change when there is no connected device. Visibility then
        // stays as inflated and mVolumeChangeObserver stays unset, and the next resume (the first
        // one too) sets the screen up. Listed PIDs use fixed
        // visibility sets. Any other PID starts from defaults and, when Product knows it, takes
        // its visibility and queries from Product flags.
        deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        if (deviceInfo == null || !deviceInfo.isConnect()) {
            isFirstResume = false;
            return;
        }
        LogUtils.i("PID: " + deviceInfo.getPID());
        // Each fixed branch sets its sections and picks a battery layout: setBattery 0 hides both,
        // 1 shows left and right with optional box text, 2 shows the single bar. The query calls
        // only ask the device; the answers come back as events. A view that a branch does not
        // touch, such as view_line for PID 7, keeps whatever an earlier initData run left.
        if (deviceInfo.getPID() == 3) {
            // ANC模块控制
            layout_anc.setVisibility(View.VISIBLE);
            // 游戏模块
            layout_gamemode.setVisibility(View.VISIBLE);
            // 空间模块
            layout_space.setVisibility(View.GONE);
            // 音乐播放控制模块
            layout_player.setVisibility(View.GONE);
            // 耳机音量
            sk_volumn.setVisibility(View.VISIBLE);
            // 分割线
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            // 通透模式
            tv_noise_transparency.setVisibility(View.VISIBLE);
            // 按键设置
            layout_key_setting.setVisibility(View.GONE);
            // 自适应降噪
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            // K歌话筒设置
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            // 低音效果
            layout_bass_setting.setVisibility(View.GONE);
            // 声道平衡
            layout_channel_balance.setVisibility(View.GONE);
            //电池电量
            setBattery(2, false);
            queryNoise();

        } else if (deviceInfo.getPID() == 8) {
            layout_anc.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(0, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 11) {
            layout_anc.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(0, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 14) {
            layout_anc.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(0, false);
        } else if (deviceInfo.getPID() == 15) {
            layout_anc.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(0, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 16) {
            layout_anc.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(0, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 9) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 5) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, false);
        } else if (deviceInfo.getPID() == 4) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, false);
        } else if (deviceInfo.getPID() == 7) {
            layout_anc.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, false);
        } else if (deviceInfo.getPID() == 10) {
            layout_space.setVisibility(View.GONE);
            layout_light_setting.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.VISIBLE);
            layout_anc.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.VISIBLE);
            layout_microphone_setting.setVisibility(View.VISIBLE);
            layout_tws_setting.setVisibility(View.VISIBLE);
            layout_bass_setting.setVisibility(View.VISIBLE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(2, false);
        } else if (deviceInfo.getPID() == 28) {
            layout_space.setVisibility(View.GONE);
            layout_light_setting.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.VISIBLE);
            layout_anc.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.GONE);
            layout_key_setting.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.VISIBLE);
            layout_tws_setting.setVisibility(View.VISIBLE);
            layout_bass_setting.setVisibility(View.VISIBLE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(2, false);
        } else if (deviceInfo.getPID() == 13) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            // 屏蔽本地空间提示
            tv_space_tip.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            // PID 13 and PID 19 are the only fixed branches that show the box battery text; the
            // default branch shows it unless Product says otherwise.
            setBattery(1, true);
            queryNoise();
            querySpace();
            queryAdaptiveNoise();

        } else if (deviceInfo.getPID() == 12) {
            layout_anc.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            tv_space_tip.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, false);
            querySpace();
        } else if (deviceInfo.getPID() == 17) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            sk_volumn.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.GONE);
            tv_space_tip.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(2, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 18) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.VISIBLE);
            layout_player.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            sk_volumn.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.GONE);
            tv_space_tip.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(2, false);
            queryNoise();
            querySpace();
        } else if (deviceInfo.getPID() == 19) {
            layout_anc.setVisibility(View.GONE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            tv_space_tip.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, true);
        } else if (deviceInfo.getPID() == 21) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.VISIBLE);
            tv_space_tip.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            //关闭耳机音量
            sk_volumn.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(2, false);
            queryNoise();
            querySpace();
            queryAdaptiveNoise();
            queryAncLevel();
        } else if (deviceInfo.getPID() == 22) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_space.setVisibility(View.VISIBLE);
            tv_space_tip.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            // 声道平衡
            layout_channel_balance.setVisibility(View.VISIBLE);
            setBattery(1, false);
            queryNoise();
            querySpace();
            queryAdaptiveNoise();
            // Among the fixed branches, only PID 22 queries channel balance and high-quality audio
            // and shows the balance section.
            queryChannelBalance();
            queryAncLevel();
            queryHighQualityAudio();
        } else if (deviceInfo.getPID() == 25) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            tv_space_tip.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(1, false);
            queryNoise();
        } else if (deviceInfo.getPID() == 26) {
            layout_anc.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.GONE);
            layout_space.setVisibility(View.GONE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            tv_noise_transparency.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.GONE);
            tv_space_tip.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            layout_bass_setting.setVisibility(View.GONE);
            layout_channel_balance.setVisibility(View.GONE);
            setBattery(2, false);
        } else {
            // Defaults are written first, so a PID that Product does not know still gets a
            // complete layout. When Product knows the PID, its flags overwrite these defaults:
            // non-headset types get the two-earbud battery row and headsets get the single bar.
            layout_space.setVisibility(View.GONE);
            layout_anc.setVisibility(View.GONE);
            layout_player.setVisibility(View.GONE);
            sk_volumn.setVisibility(View.VISIBLE);
            layout_gamemode.setVisibility(View.VISIBLE);
            layout_key_setting.setVisibility(View.VISIBLE);
            layout_adaptive_noise_control.setVisibility(View.GONE);
            layout_bgm_only.setVisibility(View.GONE);
            // K歌话筒设置
            layout_microphone_setting.setVisibility(View.GONE);
            layout_tws_setting.setVisibility(View.GONE);
            // 低音效果
            layout_bass_setting.setVisibility(View.GONE);
            // 声道平衡
            layout_channel_balance.setVisibility(View.GONE);
            //电池电量
            setBattery(1, true);

            // 按产品配置显示功能
            Product product = Product.getProductById(deviceInfo.getPID());
            // queryFunction sends only the queries that the same Product flags allow.
            if (product != null) {
                layout_anc.setVisibility(product.isSupportAnc() ? View.VISIBLE : View.GONE);
                layout_channel_balance.setVisibility(product.isSupportChannelBalance() ? View.VISIBLE : View.GONE);
                layout_key_setting.setVisibility(product.getType() != DeviceType.DEVICE_TYPE_HEADSET ? View.VISIBLE : View.GONE);
                layout_gamemode.setVisibility(product.isSupportGameMode() ? View.VISIBLE : View.GONE);
                layout_space.setVisibility(product.isSupportSpace() ? View.VISIBLE : View.GONE);
                tv_space_tip.setVisibility(product.isSupportSpaceTips() ? View.VISIBLE : View.GONE);
                setBattery(product.getType() != DeviceType.DEVICE_TYPE_HEADSET ? 1 : 2, product.isSupportBox());
                queryFunction(product);
            }
        }

        // Runs for every connected PID. It sets the icon and name, then centres the balance
        // slider, which also resets the labels to 100%, before any CHANNEL_BALANCE report. It then
        // replaces the volume observer and fills the battery through updateConnectStatusUI.
        iv_device_icon.setImageResource(MyUtils.getHeadsetEarImage(deviceInfo));
        tv_device_name.setText(MyUtils.getDeviceShowName(deviceInfo));
        rsb_channel_balance.setProgress(100);
        addListener();
        updateConnectStatusUI(deviceInfo.isConnect());
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // ANC on: PID 13 needs both batteries above 0. With isSupportAncLevel, the slider jumps to
        // 5 and setNoiseMode runs at once, while level 4 on pair 17 is sent 200 ms later. The
        // level is still sent if setNoiseMode's own 2 s window or guards drop the mode.
        if (view.getId() == R.id.tv_noise_on) {
            if (deviceInfo.getPID() == 13) {
                if (leftBattery > 0 && rightBattery > 0) {
                    setNoiseMode(1);
                } else {
                    Toast.makeText(requireContext(), R.string.anc_single_tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (SDKUtils.getInstance().isSupportAncLevel()) {
                    postDelayed(() -> {
                        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 17, (byte) 4), null);
                    }, 200);
                    rsb_anc_custom.setProgress(5);
                    setNoiseMode(1);
                } else {
                    setNoiseMode(1);
                }
            }
        } else if (view.getId() == R.id.tv_noise_off) {
            // On devices with either kind of adaptive ANC, and while lastSelectMode is 0, off
            // shares the custom-adaptive 6 s window: a custom toggle at t=0 blocks off until
            // t=6000. Once updateNoiseUI records mode 1 or 2, this window is skipped and only
            // setNoiseMode's 2 s window applies.
            if (SDKUtils.getInstance().isSupportNewAdaptiveAnc() || SDKUtils.getInstance().isSupportOldAdaptiveAnc()) {
                //如果支持自适应降噪
                if (lastSelectMode == 0) {
                    long time = System.currentTimeMillis();
                    if (time - lastNoiseModeClickTime < 6000) {
                        ToastUtils.show(getString(R.string.too_frequent));
                        return;
                    }
                    lastNoiseModeClickTime = time;
                }
            }
            setNoiseMode(0);
        } else if (view.getId() == R.id.tv_noise_transparency) {
            if (SDKUtils.getInstance().isSupportNewAdaptiveAnc() || SDKUtils.getInstance().isSupportOldAdaptiveAnc()) {
                //如果支持自适应降噪
                if (lastSelectMode == 0) {
                    long time = System.currentTimeMillis();
                    if (time - lastNoiseModeClickTime < 6000) {
                        ToastUtils.show(getString(R.string.too_frequent));
                        return;
                    }
                    lastNoiseModeClickTime = time;
                }
            }

            // Same single-earbud guard as ANC on. It runs after the 6 s window check, so a refused
            // PID 13 click still updates lastNoiseModeClickTime.
            if (deviceInfo.getPID() == 13) {
                if (leftBattery > 0 && rightBattery > 0) {
                    setNoiseMode(2);
                } else {
                    Toast.makeText(requireContext(), R.string.anc_single_tip, Toast.LENGTH_SHORT).show();
                }
            } else {
                setNoiseMode(2);
            }


        } else if (view.getId() == R.id.layout_key_setting) {
            // PID 21 opens KeySetting670Activity; every other PID opens KeySettingActivity.
            if (deviceInfo.getPID() == 21) {
                startActivity(KeySetting670Activity.class);
            } else {
                startActivity(KeySettingActivity.class);
            }
        } else if (view.getId() == R.id.layout_microphone_setting) {
            // K歌话筒设置

            Intent intent = new Intent(requireActivity(), MicroPhoneActivity.class);
            // Both extras are bytes and stay 0 until the microphone events have reported values.
            intent.putExtra("MICROPHONE_VOLUME", MICROPHONE_VOLUME);
            intent.putExtra("MICROPHONE_REVERB", MICROPHONE_REVERB);
            startActivity(intent);
        } else if (view.getId() == R.id.layout_more_setting) {
            // 更多设置
            startActivity(MoreSettingActivity.class);
        } else if (view.getId() == R.id.layout_eq) {
            Intent intent = new Intent(requireActivity(), EqualizerCustomActivity.class);
            // Passes the last reported TWS status as a byte extra; it is 0 if no TWS_STATUS_UPDATE
            // has arrived.
            intent.putExtra("twsStatus", twsStatus);
            startActivity(intent);
        } else if (view.getId() == R.id.layout_light_setting) {
            Intent intent = new Intent(requireActivity(), AudioLightActivity.class);
            // LAMP_MODE is only set by a 1009 report; before one, the light screen opens on its
            // first mode.
            if (LAMP_MODE != null) intent.putExtra("lamp_mode", LAMP_MODE.getValue());
            startActivity(intent);
        } else if (view.getId() == R.id.img_last) {
            BleManager.getInstance().writeCommonData(BleCommand.setPreviousSong());
        } else if (view.getId() == R.id.img_next) {
            BleManager.getInstance().writeCommonData(BleCommand.setNextSong());
        } else if (view.getId() == R.id.img_play_pause) {
            // The selected state is set only by updatePlayStatus from device reports. A tap while
            // selected sends 0 and otherwise sends 1; the icon itself changes only when
            // PLAYSTATUS_UPDATE comes back.
            if (iv_play_pause.isSelected()) {
                // 暂停
                BleManager.getInstance().writeCommonData(BleCommand.setPlayOrPause((byte) 0));
            } else {
                // 播放
                BleManager.getInstance().writeCommonData(BleCommand.setPlayOrPause((byte) 1));
            }

        }
    }


    /**
     * Runs on the main thread, so widgets are updated directly. Each case casts event.data to the
     * type its sender uses; a different type throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int type = event.type;
        switch (type) {
            case EventUtils.DEVICE_CONNECT:
                updateConnectStatusUI(true);
                break;
            case EventUtils.DEVICE_NAME_UPDATE:
                tv_device_name.setText(MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()));
                break;
            // Matching screens are collected first and finished afterwards, so the loop over
            // getActivityList never runs while activities are being finished. The host then
            // switches to the device list, and onDestroy is called directly, which unregisters the
            // volume observer.
            case EventUtils.DEVICE_DISCONNECT:
                updateConnectStatusUI(false);
                List<Activity> activityList = ActivityUtils.getActivityList();
                List<Activity> list = new ArrayList<>();
                for (Activity activity : activityList) {
                    if (activity instanceof MapActivity || activity instanceof MoreSettingActivity || activity instanceof KeySettingActivity || activity instanceof EqualizerCustomActivity || activity instanceof DualDeviceActivity) {
                        list.add(activity);
                    }
                }
                for (Activity activity : list) {
                    ActivityUtils.finishActivity(activity);
                }
                getAttachActivity().selectPosition(1, DeviceListFragment.newInstance());
                onDestroy();
                break;
            // Redraws the three noise buttons. On adaptive-capable devices it re-queries adaptive
            // state 100 ms later, because updateNoiseUI shows or hides the adaptive rows without
            // setting their switches.
            case EventUtils.NOISE_MODE_UPDATE:
                int powerMode = (int) event.data;
                updateNoiseUI(powerMode);
                if (SDKUtils.getInstance().isSupportNewAdaptiveAnc() || SDKUtils.getInstance().isSupportOldAdaptiveAnc()) {
                    postDelayed(() -> queryAdaptiveNoise(), 100);
                }

                break;
            case EventUtils.PLAYSTATUS_UPDATE:
                updatePlayStatus((PlayStatus) event.data);
                break;
            case EventUtils.LAMPMODE_UPDATE:
                // The event's byte is mapped through LampMode.valueOf. The stored mode supplies
                // the lamp_mode extra when the light screen is opened.
                LAMP_MODE = LampMode.valueOf(((byte) event.data));
                updateLampMode(LAMP_MODE);
                break;
            case EventUtils.DEVICE_INFO_UPDATE: {
                // The local deviceInfo shadows the field: the field's PID picks the branch, and
                // the event's copy supplies the values. For the listed PIDs, the left value is
                // passed as the box value too. Example: PID 8 with left 60 calls updateBattery(60,
                // right, 60).
                DeviceInfo deviceInfo = ((DeviceInfo) event.data);
                if (this.deviceInfo != null && (
                        this.deviceInfo.getPID() == 3 ||
                        this.deviceInfo.getPID() == 8 ||
                        this.deviceInfo.getPID() == 14 ||
                        this.deviceInfo.getPID() == 15 ||
                        this.deviceInfo.getPID() == 16 ||
                        this.deviceInfo.getPID() == 11)) {
                    updateBattery(deviceInfo.getLeftBattery(), deviceInfo.getRightBattery(), deviceInfo.getLeftBattery());
                } else {
                    BLE_CASE_BATTERY = deviceInfo.getCaseBattery();
                    updateBattery(deviceInfo.getLeftBattery(), deviceInfo.getRightBattery(), deviceInfo.getCaseBattery());
                }

                break;
            }
            case EventUtils.MICROPHONE_STATUS_UPDATE:
                // A status of 0, 1 or 2 shows that many connection icons; any other value leaves
                // both icons as they were.
                MICROPHONE_STATUS = ((byte) event.data);
                // 话筒连接数量
                switch (MICROPHONE_STATUS) {
                    case 0:
                        iv_ktv_con1.setVisibility(View.INVISIBLE);
                        iv_ktv_con2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        iv_ktv_con1.setVisibility(View.VISIBLE);
                        iv_ktv_con2.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        iv_ktv_con1.setVisibility(View.VISIBLE);
                        iv_ktv_con2.setVisibility(View.VISIBLE);
                        break;
                }

                break;
            case EventUtils.MICROPHONE_VOLUME_UPDATE:
                MICROPHONE_VOLUME = ((byte) event.data);
                break;
            case EventUtils.MICROPHONE_REVERB_UPDATE:
                MICROPHONE_REVERB = ((byte) event.data);
                break;
            case EventUtils.BGMONLY_STATUS_UPDATE:
                // Only 1 checks the switch; every other value unchecks it.
                sb_bgm_only.setChecked(((byte) event.data) == 1);
                break;

            case EventUtils.GAME_MODE_CHANGE: {
                // Uses the same values the switch sends on the JL path: 2 checks and 1 unchecks.
                // Other values leave the switch unchanged.
                int gameMode = (int) event.data;
                if (gameMode == 2) {
                    sb_game_mode.setChecked(true);
                } else if (gameMode == 1) {
                    sb_game_mode.setChecked(false);
                }
                break;
            }

            case EventUtils.SPACE_MODE_UPDATE: {
                // Stores the state per device under a key made of is_open_space_ plus the classic
                // address. isOpenSpace feeds the PID 22 conflict check in setNoiseMode.
                int spaceMode = (int) event.data;
                if (spaceMode == 2) {
                    sb_space_mode.setChecked(true);
                    isOpenSpace = true;
                    SpUtil.getInstance().putBoolean("is_open_space_" + deviceInfo.getClassicsAddress(), true);
                } else if (spaceMode == 1) {
                    sb_space_mode.setChecked(false);
                    isOpenSpace = false;
                    SpUtil.getInstance().putBoolean("is_open_space_" + deviceInfo.getClassicsAddress(), false);
                }
                break;
            }
            case EventUtils.ADAPTIVE_NOISE_MODE_UPDATE: {
                // 2 checks both adaptive switches and hides the manual level. 1 unchecks them, and
                // the level row is shown and re-queried only on devices with the new adaptive ANC
                // while ANC on is selected, so the slider stays hidden in off and transparency.
                int adaptiveNoise = (int) event.data;
                if (adaptiveNoise == 2) {
                    sb_adaptive_noise_control.setChecked(true);
                    sb_custom_adaptive_noise_control.setChecked(true);
                    rsb_anc_custom.setEnabled(false);
                    ll_anc_level.setVisibility(View.GONE);
                } else if (adaptiveNoise == 1) {
                    sb_adaptive_noise_control.setChecked(false);
                    sb_custom_adaptive_noise_control.setChecked(false);
                    if (SDKUtils.getInstance().isSupportNewAdaptiveAnc() && tv_noise_on.isSelected()) {
                        rsb_anc_custom.setEnabled(true);
                        ll_anc_level.setVisibility(View.VISIBLE);
                        queryAncLevel();
                    }
                }
                break;
            }
            case EventUtils.EQ_UPDATE: {
                // Handled only for BLE devices with PID 10 or 28. The first byte decides both
                // switches: 1 checks bass, 8 checks vocal cut, and anything else unchecks both.
                // Example: [8, …] leaves bass off and vocal cut on.
                if (SDKUtils.getInstance().isBle()) {
                    if (deviceInfo.getPID() == 10 || deviceInfo.getPID() == 28) {
                        LogUtils.d(" EqInfCH", Arrays.toString((byte[]) event.data));
                        if (((byte[]) event.data)[0] == 1) {
                            sb_bass.setChecked(true);
                        }else {
                            sb_bass.setChecked(false);
                        }

                        if (((byte[]) event.data)[0] == 8) {
                            sb_bgm_only.setChecked(true);
                        }else {
                            sb_bgm_only.setChecked(false);
                        }
                    }
                }
                break;
            }
            case EventUtils.TWS_STATUS_UPDATE: {
                twsStatus = ((byte) event.data);
                // Any non-zero status checks the pair switch.
                if (twsStatus == 0) {
                    sb_tws_pair.setChecked(false);
                } else {
                    sb_tws_pair.setChecked(true);
                }
                //更改伴奏状态
                if (twsStatus == 2 && sb_bgm_only.isChecked()) {
                    LogUtils.i("TWS_STATUS_UPDATE 被更改");
                    ToastUtils.show(getString(R.string.tws_vocal_tip));
                    BleManager.getInstance().writeCommonData(BleCommand.setEq(BleEqPreset.NONE));
                }
                break;
            }
            case EventUtils.ANC_CUSTOM:
                int ancLevel = (int) event.data;
                // Adds 1 to turn the device's 0-based level into slider progress; for example, a
                // reported level 4 sets progress 5.
                rsb_anc_custom.setProgress(ancLevel + 1);
                break;
            case EventUtils.CHANNEL_BALANCE:
                // Byte 0 holds the switch state (0 off, 1 on); bytes 1 and 2 hold left and right,
                // and the array must have at least three entries. The mapping is the inverse of
                // getChannelBalance: {_, 100, 70} gives progress 130, {_, 40, 100} gives 40. When
                // both bytes are below 100, no branch matches and the slider stays where it was.
                byte[] data = ((byte[]) event.data);
                LogUtils.d("ChannelBalance", Arrays.toString(data));
                // 指令启用
                if (data[0] == 0) {
                    sb_channel_balance.setChecked(false);
                    rsb_channel_balance.setEnabled(false);
                } else if (data[0] == 1) {
                    sb_channel_balance.setChecked(true);
                    rsb_channel_balance.setEnabled(true);
                }
                LogUtils.d("ChannelBalance", data[1], data[2]);

                if (data[1] == 100 && data[2] == 100) {
                    // 左右均为100
                    rsb_channel_balance.setProgress(100);
                } else if (data[1] == 100 && data[2] < 100) {
                    // 左边是100 且右边小于100 进度条在100之后
                    rsb_channel_balance.setProgress(200 - data[2]);
                } else if (data[1] < 100 && data[2] == 100) {
                    // 左边小于100且右边是100 进度条直接用左边的值
                    rsb_channel_balance.setProgress(data[1]);
                }
                break;
            case EventUtils.LHDC_STATUS: {
                // Only a value of exactly 1 sets the flag; any other value clears it.
                isOpenLHDC = ((Integer) event.data == 1);
                break;
            }
        }
    }


    /**
     * 更新设备连接状态更新UI
     */
    private void updateConnectStatusUI(boolean isConnected) {
        // On connect, refreshes game mode and name, then fills the battery from one of three
        // sources. For isLanXun, LiveData observers bound to this fragment are removed before
        // being added, so repeated calls never stack observers. BLE devices get nothing here;
        // their battery arrives through DEVICE_INFO_UPDATE. On disconnect, zeros are passed, and
        // every field shows "-".
        if (isConnected) {
            updateGameMode();
            tv_device_name.setText(MyUtils.getDeviceShowName(SDKUtils.getInstance().getDeviceInfo()));
            if (deviceInfo != null) {
                if (deviceInfo.getPID() == 3
                        || deviceInfo.getPID() == 8
                        || deviceInfo.getPID() == 14
                        || deviceInfo.getPID() == 15
                        || deviceInfo.getPID() == 16
                        || deviceInfo.getPID() == 11) {
                    updateBattery(SDKUtils.getInstance().getDeviceInfo().getLeftBattery(),
                            SDKUtils.getInstance().getDeviceInfo().getRightBattery(),
                            SDKUtils.getInstance().getDeviceInfo().getLeftBattery());
                } else if (SDKUtils.getInstance().isLanXun()) {
                    SDKUtils.getInstance().getDeviceCommManager().getDeviceName().removeObservers(this);
                    SDKUtils.getInstance().getDeviceCommManager().getDeviceName().observe(this, name -> {
                        if (name == null) return;
                        tv_device_name.setText(name);
                    });
                    SDKUtils.getInstance().getDeviceCommManager().getDevicePower().removeObservers(this);
                    SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {
                        if (devicePower != null) {
                            LogUtils.d("devicePower", devicePower.toString());
                            updateBattery(devicePower.getLeftSidePower().getPowerLevel(),
                                    devicePower.getRightSidePower().getPowerLevel(),
                                    devicePower.getCasePower().getPowerLevel());
                            // Copies the observed levels into the shared DeviceInfo, so later
                            // readers of SDKUtils.getDeviceInfo see the same values as the screen.
                            SDKUtils.getInstance().getDeviceInfo().setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
                            SDKUtils.getInstance().getDeviceInfo().setRightBattery(devicePower.getRightSidePower().getPowerLevel());
                            SDKUtils.getInstance().getDeviceInfo().setCaseBattery(devicePower.getCasePower().getPowerLevel());
                        }
                    });
                } else if (!SDKUtils.getInstance().isBle()) {
                    updateBattery(SDKUtils.getInstance().getDeviceInfo().getLeftBattery(),
                            SDKUtils.getInstance().getDeviceInfo().getRightBattery(),
                            SDKUtils.getInstance().getDeviceInfo().getCaseBattery());
                }
            }
        } else {
            updateBattery(0, 0, 0);
        }
    }

    /**
     * 查询设备功能
     *
     * @param product
     */
    private void queryFunction(Product product) {
        // Called only from the default initData branch; each Product flag gates one query. For
        // game-mode devices, updateGameMode runs again from updateConnectStatusUI at the end of
        // initData.
        if (product.isSupportGameMode()) {
            updateGameMode();
        }
        if (product.isSupportAnc()) {
            queryNoise();
        }
        if (product.isSupportAncLevel()) {
            queryAncLevel();
        }
        if (product.isSupportSpace()) {
            querySpace();
        }
        if (product.isSupportChannelBalance()) {
            queryChannelBalance();
        }
        if (product.isSupportAdaptiveAnc()) {
            queryAdaptiveNoise();
        }
    }

    private void queryNoise() {
        // isLanXun devices push ANC mode through LiveData tied to this fragment's lifecycle. Other
        // devices read the cached mode from DeviceInfo once, and NOISE_MODE_UPDATE keeps it
        // current afterwards.
        if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceAncMode().removeObservers(this);
            SDKUtils.getInstance().getDeviceCommManager().getDeviceAncMode().observe(this, mode -> {
                if (mode == null) return;
                LogUtils.d("function_log", "AncMode Change", mode);
                updateNoiseUI(mode);
            });
            return;
        }
        updateNoiseUI(SDKUtils.getInstance().getDeviceInfo().getNoiseMode());
    }

    /**
     * 查询空间音频状态
     */
    private void querySpace() {
        // Sends 0 on pair (2, 6), where the space switch sends 2 or 1. The state comes back
        // through SPACE_MODE_UPDATE.
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 6, new Byte[]{(byte) 0}), null);

    }

    /**
     * 查询自适应降噪状态
     */
    private void queryAdaptiveNoise() {
        // Sends 0 on pair (2, 7), where the adaptive switches send 2 or 1.
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 2, (byte) 7, new Byte[]{(byte) 0}), null);
    }

    /**
     * 查询声道平衡设置
     */
    private void queryChannelBalance() {
        LogUtils.i("ChannelBalance：", "查询声道平衡");
        // Sends -1 on pair 8. The reply is expected through CHANNEL_BALANCE, which sets both the
        // switch and the slider.
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 8, (byte) -1), null);

    }

    /**
     * 查询现在降噪等级
     */
    private void queryAncLevel() {
        LogUtils.i("Anc Level：", "查询降噪等级");
        // Sends -1 on pair 17, the same pair that sets the level. rsb_anc_custom is set from
        // ANC_CUSTOM events, which add 1 to the reported level.
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 17, (byte) -1), null);
    }

    /**
     * 查询高清音效
     */
    private void queryHighQualityAudio() {
        //使用子线程来处理
        commandExecutor.execute(() -> {
            // Runs on the worker thread after any burst already queued there.
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 3, (byte) -1), null);
        });
    }

    private void updateBattery(int left, int right, int box) {
        // BLE devices show the box value on the single bar. Non-BLE headsets show the left value
        // there. Everything else writes the three texts and stores left and right for the
        // single-earbud guards. Values of 0 or below show "-". Example: (70, 0, 45) on earbuds
        // shows 70%, -, 45%, and sets rightBattery to 0, which then blocks space mode for PIDs 12,
        // 13 and 22.
        boolean isBle = SDKUtils.getInstance().isBle();
        if (isBle) {
            pb_battery.setProgress(box);
            tv_pb_battery.setText(box > 0 ? box + "%" : "-");
        } else {
            if (SDKUtils.getInstance().isHeadSet()) {
                pb_battery.setProgress(left);
                tv_pb_battery.setText(left > 0 ? left + "%" : "-");
            } else {
                leftBattery = left;
                rightBattery = right;
                tv_left_battery.setText(left > 0 ? left + "%" : "-");
                tv_right_battery.setText(right > 0 ? right + "%" : "-");
                tv_box_battery.setText(box > 0 ? box + "%" : "-");
            }
        }
    }

    private void updateGameMode() {
        // isLanXun devices report 1 for game mode, and the other path reads workModel 2 as game
        // mode, matching what the switch listener sends on each path. Errors on the second path
        // are ignored, and the switch keeps its state.
        if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceWorkMode().removeObservers(this);
            SDKUtils.getInstance().getDeviceCommManager().getDeviceWorkMode().observe(this, workMode -> {
                if (workMode == null) return;
                LogUtils.d("function_log", " isGameMode", workMode == 1, workMode);
                sb_game_mode.setChecked(workMode == 1, false);
            });
            return;
        }
        SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
            @Override
            public void onSuccess(ADVInfoResponse advInfoResponse) {
                LogUtils.d("function_log", "WorkMode", advInfoResponse.getWorkModel());
                sb_game_mode.setChecked(advInfoResponse.getWorkModel() == 2, false);
            }

            @Override
            public void onError(String s) {
            }
        });
    }


    /**
     * 设置降噪模式
     *
     * @param id 0 关闭，1 降噪，2 通透
     */
    private void setNoiseMode(int id) {
        // 2 秒内的重复点击忽略
        if (quickClickTime <= 0 || TimeUtils.getNowMills() - quickClickTime >= 2000) {
            // The timestamp is taken before the PID 22 guards, so a refused attempt also starts
            // the 2 s window. Example: a refused ANC click at t=0 makes a second one at t=1500 do
            // nothing without any toast.
            quickClickTime = TimeUtils.getNowMills();
            if (deviceInfo.getPID() == 22) {
                if (leftBattery == 0 || rightBattery == 0) {
                    Toast.makeText(getContext(), getString(R.string.single_ear_no_support), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (deviceInfo.getPID() == 22 && (isOpenLHDC || isOpenSpace) && (1 == (id) || 2 == (id))) {
                Toast.makeText(getContext(), getString(R.string.mode_conflict), Toast.LENGTH_SHORT).show();
                return;
            }


            // The id goes out as a byte. The result is only logged, and the buttons change when
            // the ANC mode LiveData reports the new mode.
            if (SDKUtils.getInstance().isLanXun()) {
                AncModeRequest ancModeRequest = new AncModeRequest((byte) id);
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(ancModeRequest, new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request, Object result) {
                        LogUtils.d("function_log", "设置ANC完成", request.getPayload());

                    }

                    @Override
                    public void onTimeout(Request request) {

                    }
                });
                return;
            }
            // Looks for the VoiceMode in the device's list whose getMode equals id. If the list is
            // null or has no match, nothing is sent and no message is shown.
            VoiceMode setMode = null;
            List<VoiceMode> voiceModeList = SDKUtils.getInstance().getRCSPController().getDeviceInfo().getVoiceModeList();
            if (voiceModeList != null)
                for (VoiceMode mode : voiceModeList) {
                    if (mode.getMode() == id) {
                        setMode = mode;
                        break;
                    }
                }
            if (setMode != null)
                SDKUtils.getInstance().getRCSPController().setCurrentVoiceMode(SDKUtils.getInstance().getRCSPController().getUsingDevice(), setMode, null);
        }
    }

    private void updatePlayStatus(PlayStatus status) {
        // Any status other than ISPLAY, including null, shows the button as not playing.
        if (status == PlayStatus.ISPLAY) {
            iv_play_pause.setSelected(true);
        } else {
            iv_play_pause.setSelected(false);
        }
    }

    private void updateLampMode(LampMode mode) {
        // The label depends on the PID as well as the mode, and deviceInfo must be set before a
        // LAMPMODE_UPDATE arrives.
        tv_lamp_mode.setText(mode.getLampName(deviceInfo.getPID()));
    }

    private void updateNoiseUI(int id) {
        // Clears all three buttons first, so ids other than 0, 1 and 2 leave none selected and the
        // flags unchanged. Each handled id saves the pass and ANC flags per classic address. Mode
        // 1 shows the old or new adaptive row only when the SDK supports it, and leaves
        // ll_anc_level to ADAPTIVE_NOISE_MODE_UPDATE.
        tv_noise_on.setSelected(false);
        tv_noise_off.setSelected(false);
        tv_noise_transparency.setSelected(false);
        switch (id) {
            case 0:
                //关闭
                tv_noise_on.setSelected(false);
                tv_noise_off.setSelected(true);
                tv_noise_transparency.setSelected(false);
                layout_adaptive_noise_control.setVisibility(View.GONE);
                layout_anc_adaptive_noise_control.setVisibility(View.GONE);
                ll_anc_level.setVisibility(View.GONE);
                isOpenAncOn = false;
                isOpenPass = false;
                SpUtil.getInstance().putBoolean("is_open_pass_" + deviceInfo.getClassicsAddress(), isOpenPass);
                SpUtil.getInstance().putBoolean("is_open_anc_" + deviceInfo.getClassicsAddress(), isOpenAncOn);
                break;
            case 1:
                //开启
                tv_noise_on.setSelected(true);
                tv_noise_off.setSelected(false);
                tv_noise_transparency.setSelected(false);
                if (SDKUtils.getInstance().isSupportOldAdaptiveAnc()) {
                    layout_adaptive_noise_control.setVisibility(View.VISIBLE);
                }
                if (SDKUtils.getInstance().isSupportNewAdaptiveAnc()) {
                    layout_anc_adaptive_noise_control.setVisibility(View.VISIBLE);
                }
                lastSelectMode = 1;
                isOpenAncOn = true;
                isOpenPass = false;
                LogUtils.d("function_log", "ANC打开", true);
                SpUtil.getInstance().putBoolean("is_open_pass_" + deviceInfo.getClassicsAddress(), isOpenPass);
                SpUtil.getInstance().putBoolean("is_open_anc_" + deviceInfo.getClassicsAddress(), isOpenAncOn);
                break;
            case 2:
                //通透模式
                tv_noise_on.setSelected(false);
                tv_noise_off.setSelected(false);
                tv_noise_transparency.setSelected(true);
                layout_adaptive_noise_control.setVisibility(View.GONE);
                layout_anc_adaptive_noise_control.setVisibility(View.GONE);
                ll_anc_level.setVisibility(View.GONE);
                lastSelectMode = 2;
                isOpenAncOn = false;
                isOpenPass = true;
                SpUtil.getInstance().putBoolean("is_open_pass_" + deviceInfo.getClassicsAddress(), isOpenPass);
                SpUtil.getInstance().putBoolean("is_open_anc_" + deviceInfo.getClassicsAddress(), isOpenAncOn);
                break;
        }
    }

    private void setBattery(int mode, boolean hasBox) {
        // Mode 1 makes the box text INVISIBLE rather than GONE when there is no box, so left and
        // right keep their places in the row. Any mode other than 0, 1 or 2 leaves every battery
        // view unchanged.
        switch (mode) {
            case 0: {
                layout_earphone_battery.setVisibility(View.GONE);
                tv_left_battery.setVisibility(View.GONE);
                tv_right_battery.setVisibility(View.GONE);
                tv_box_battery.setVisibility(View.GONE);
                layout_audio_battery.setVisibility(View.GONE);
                pb_battery.setVisibility(View.GONE);
                tv_pb_battery.setVisibility(View.GONE);
                break;
            }
            case 1:
                layout_earphone_battery.setVisibility(View.VISIBLE);
                tv_left_battery.setVisibility(View.VISIBLE);
                tv_right_battery.setVisibility(View.VISIBLE);
                tv_box_battery.setVisibility(hasBox ? View.VISIBLE : View.INVISIBLE);
                layout_audio_battery.setVisibility(View.GONE);
                pb_battery.setVisibility(View.GONE);
                tv_pb_battery.setVisibility(View.GONE);
                break;
            case 2:
                layout_earphone_battery.setVisibility(View.GONE);
                tv_left_battery.setVisibility(View.GONE);
                tv_right_battery.setVisibility(View.GONE);
                tv_box_battery.setVisibility(View.GONE);
                layout_audio_battery.setVisibility(View.VISIBLE);
                pb_battery.setVisibility(View.VISIBLE);
                tv_pb_battery.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The back button on the title bar returns the host to the device list instead of leaving
        // this screen some other way.
        getAttachActivity().selectPosition(1, DeviceListFragment.newInstance());
    }

    /**
     * Null until addListener runs. It is replaced on every initData for a connected device and
     * unregistered in onDestroy.
     */
    VolumeChangeObserver mVolumeChangeObserver;

    /**
     * Creates and registers a volume observer, then pushes the current volume into both bars at
     * once. It runs at the end of initData, so only when a device is connected. Each call creates
     * a new observer in place of the one before, which stops listening.
     */
    private void addListener() {

        // Unregisters the previous observer before creating a new one, so repeated resumes leave
        // one receiver registered rather than several.
        if (mVolumeChangeObserver != null) {
            mVolumeChangeObserver.unregisterReceiver();
        }
        // init volume change observer
        mVolumeChangeObserver = new VolumeChangeObserver(getContext());
        // set volume change listener
        mVolumeChangeObserver.setVolumeChangeListener(volumeChangeListener);
        // start listen volume change
        mVolumeChangeObserver.registerReceiver();
        // get current volume
        volumeChangeListener.onVolumeChanged(mVolumeChangeObserver.getCurrentMusicVolume());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This also runs when a disconnect event calls onDestroy directly, so the observer stops
        // listening even if the fragment stays attached.
        if (mVolumeChangeObserver != null) {
            // stop listen volume change
            mVolumeChangeObserver.unregisterReceiver();
        }
    }


    /**
     * Ignores its volume argument and reads getCurrentVolumePercent, so both bars use a 0–100
     * percent scale that matches the ±10 clamps on the volume buttons.
     */
    VolumeChangeObserver.VolumeChangeListener volumeChangeListener = new VolumeChangeObserver.VolumeChangeListener() {
        @Override
        public void onVolumeChanged(int volume) {
            LogUtils.d("onVolumeChanged", volume);
            if (rs_seekbar != null)
                rs_seekbar.setProgress(mVolumeChangeObserver.getCurrentVolumePercent());
            sk_audio_volumn.setProgress(mVolumeChangeObserver.getCurrentVolumePercent());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // When the SDK is not connected, the host switches to the device list, but the rest of the
        // method still runs.
        if (!SDKUtils.getInstance().isConnect()) {
            getAttachActivity().selectPosition(1, DeviceListFragment.newInstance());
            Log.i("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
        }
        // Scheduled on every resume, the first included. isBle is checked when the delay ends, so
        // a device that disconnects in that second gets no burst.
        postDelayed(() -> {
            if (SDKUtils.getInstance().isBle()) {
                sendCommandsSequentially();
            }
        }, 1000);
        // 首次进入时跳过，之后返回时重新初始化
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        // Later resumes rebuild the layout and state from the current DeviceInfo, which also
        // replaces the volume observer through addListener.
        initData();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's answer.
        return !super.isStatusBarEnabled();
    }

    private void sendCommandsSequentially() {
        // Eight reads are written 100 ms apart on the single worker, so one burst takes about 800
        // ms, and bursts from back-to-back resumes run one after another. Replies come back
        // through onMessageEvent on the main thread.
        commandExecutor.execute(() -> {
            BleManager.getInstance().writeCommonData(BleCommand.getPlayState());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getBattery());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getLampMode());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getMicrophoneStatus());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getMicrophoneVolume());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getBgmOnly());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getTwsStatus());
            sleep(100);
            BleManager.getInstance().writeCommonData(BleCommand.getEq());
            sleep(100);
        });
    }

    private void sleep(long millis) {
        // An interrupt is printed and swallowed, so the burst carries on with its next write after
        // a shorter pause.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
