/*
 * Asks the device for its prompt volume when the screen opens and shows it on a slider and a text.
 * When the user lets go of the slider, it writes the new level. Each time, SDKUtils.isBle()
 * chooses the transport. The reply comes back through EventBus as PROMPT_VOLUME_UPDATE, and it
 * moves both the slider and the text.
 */
package com.selviro.havit.ui.activity;

import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The volume of the device's voice prompts, in three levels (0 low, 1 medium, 2 high). BLE
 * speakers take BleCommand's prompt-volume frames, the other devices the custom command 0x10; both
 * report the level as event 1017.
 */
public final class PromptVolumeSettingActivity extends AppActivity {

    /**
     * Indexed by level, so levels 0, 1 and 2 map to low, medium and high.
     */
    private static final int[] LEVEL_NAMES = {R.string.volume_level_low, R.string.volume_level_medium, R.string.volume_level_high};

    private TextView tv_current_volume;
    private RangeSeekBar rsb_prompt_volume;

    @Override
    protected int getLayoutId() {
        return R.layout.prompt_volume_activity;
    }

    @Override
    protected void initView() {
        tv_current_volume = findViewById(R.id.tv_current_volume);
        rsb_prompt_volume = findViewById(R.id.rsb_prompt_volume);
        rsb_prompt_volume.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            // Sends only when the finger lifts, so one drag sends one command rather than one per
            // move.
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // The slider's progress is a float, and rounding picks the nearest level: 1.4
                // gives 1 and 1.6 gives 2.
                int level = Math.round(view.getLeftSeekBar().getProgress());
                showLevel(level);
                if (SDKUtils.getInstance().isBle()) {
                    BleManager.getInstance().writeCommonData(BleCommand.setPromptVolume((byte) level));
                } else {
                    SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x10, (byte) level), null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (SDKUtils.getInstance().isBle()) {
            BleManager.getInstance().writeCommonData(BleCommand.getPromptVolume());
        } else {
            // Puts 0xff in the level byte; the answer arrives as PROMPT_VOLUME_UPDATE.
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x10, (byte) 0xff), null);
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == EventUtils.PROMPT_VOLUME_UPDATE) {
            // event.data must be a Byte, and the unboxing widens it to int while keeping its sign.
            int level = (Byte) event.data;
            // Setting the progress from code is not a touch, so it does not reach
            // onStopTrackingTouch and sends nothing back to the device.
            rsb_prompt_volume.setProgress(level);
            showLevel(level);
        }
    }

    private void showLevel(int level) {
        // Levels outside 0 to 2 leave the text as it was.
        if (level >= 0 && level < LEVEL_NAMES.length) {
            tv_current_volume.setText(getString(R.string.current_volume, getString(LEVEL_NAMES[level])));
        }
    }
}
