/*
 * Lets the user switch between LHDC and AAC, which can't both be on, by sending protocol commands
 * through the SDK singleton, and shows the device's replies in two checkboxes. The click handlers
 * rely on initData having set mDeviceInfo and the three mode flags it reads from SpUtil. Status
 * queries go out on a single-thread executor at start and again on each resume through delayed
 * posts. Replies arrive as EventBus MessageEvents on the main thread; a reply that turns one codec
 * on also clears the other box.
 */
package com.selviro.havit.ui.activity;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.hjq.shape.view.ShapeTextView;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.SpUtil;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HighQualityAudioActivity extends AppActivity {

    /**
     * Loaded from preferences in initData. If any of these is true and the device PID is 0x0016,
     * turning LHDC on is refused with a conflict toast.
     */
    private boolean isOpenAncOn = false;
    private boolean isOpenSpace = false;
    private boolean isOpenPass = false;

    private CheckBox cb_lhdc;
    private CheckBox cb_aac;

    private ShapeTextView tv_high_quality_submit;

    private boolean high_quality_submit;
    /**
     * A single worker thread runs the two query commands in order with their pause between them,
     * off the main thread. It is shut down in onDestroy.
     */
    private ExecutorService commandExecutor;

    DeviceInfo mDeviceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.high_quality_audio_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        cb_lhdc = findViewById(R.id.cb_lhdc);
        cb_aac = findViewById(R.id.cb_aac);
        tv_high_quality_submit = findViewById(R.id.tv_high_quality_submit);


        cb_lhdc = findViewById(R.id.cb_lhdc);

        // The box has already toggled when this runs, so isChecked() gives the new state. On a
        // conflict the box is forced back to unchecked before any command is sent.
        cb_lhdc.setOnClickListener(v -> {
            if (mDeviceInfo.getPID() == 0x0016){
                if (isOpenAncOn||isOpenSpace||isOpenPass){
                    Toast.makeText(HighQualityAudioActivity.this, getString(R.string.mode_conflict), Toast.LENGTH_SHORT).show();
                    cb_lhdc.setChecked(false);
                    return;
                }
            }
            // Command type 3 is sent with 1 to enable and 0 to disable. Enabling unchecks AAC only
            // on screen; no AAC off command is sent.
            if (cb_lhdc.isChecked()) {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 3, (byte) 1), null);
                cb_aac.setChecked(false);
            } else {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 3, (byte) 0), null);
            }
        });

        // AAC has no mode-conflict check. It mirrors the LHDC handler with command type 4.
        cb_aac.setOnClickListener(v -> {
            if (cb_aac.isChecked()) {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 4, (byte) 1), null);
                cb_lhdc.setChecked(false);
            } else {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 4, (byte) 0), null);
            }
        });
    }

    @Override
    protected void initData() {

        mDeviceInfo = SDKUtils.getInstance().getDeviceInfo();
        commandExecutor = Executors.newSingleThreadExecutor();
        // Each key joins a fixed prefix with the device's classic address, so every device keeps
        // its own flags. A missing key reads as false.
        isOpenAncOn = SpUtil.getInstance().getBoolean("is_open_anc_" + mDeviceInfo.getClassicsAddress(), false);
        isOpenSpace = SpUtil.getInstance().getBoolean("is_open_space_" + mDeviceInfo.getClassicsAddress(), false);
        isOpenPass = SpUtil.getInstance().getBoolean("is_open_pass_" + mDeviceInfo.getClassicsAddress(), false);

        queryHighQualityAudio();
    }

    /**
     *  查询LHDC和AAC状态
     */
    private void queryHighQualityAudio() {
        // Both query paths send 0xff in place of 1 or 0. The 200 ms pause keeps the type 3 and
        // type 4 queries apart.
        commandExecutor.execute(() -> {
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 3, (byte) 0xff), null);
            sleep(200);
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 4, (byte) 0xff), null);
        });
    }

    /**
     * An interruption is printed and swallowed, so the caller goes on; here the second query is
     * still sent.
     */
    private void sleep(long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * event.data is cast to int. A 1 for one codec checks its box and clears the other, a 0 clears
     * only its own box, and any other value leaves both boxes as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case EventUtils.LHDC_STATUS:
                int lhdcState = (int) event.data;
                if (lhdcState == 1) {
                    cb_lhdc.setChecked(true);
                    cb_aac.setChecked(false);
                } else if (lhdcState == 0) {
                    cb_lhdc.setChecked(false);
                }
                break;
            case EventUtils.AAC_STATUS:
                int aacState = (int) event.data;
                if (aacState == 1) {
                    cb_aac.setChecked(true);
                    cb_lhdc.setChecked(false);
                } else if (aacState == 0) {
                    cb_aac.setChecked(false);
                }
                break;

            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return, so the delayed queries below are still posted. Each one checks
        // isBle() again before sending.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            Log.i("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
        }
        // Every resume queries both states again: type 3 after 500 ms, then type 4 another 500 ms
        // later.
        postDelayed(() -> {
            if (SDKUtils.getInstance().isBle()){
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 3, (byte) 0xff), null);
                postDelayed(() -> {
                    if (SDKUtils.getInstance().isBle()){
                        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 4, (byte) 0xff), null);
                    }
                },500);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A query task already queued still finishes, but no new tasks are accepted.
        commandExecutor.shutdown();

    }
}
