/*
 * Edits the microphone volume and reverb of the connected device with two vertical seek bars.
 * Starting values come from the launching intent; initData then asks the device for its current
 * values, and the replies arrive as EventBus events that move the bars. Releasing either bar
 * writes one command carrying both values, so each bar sends along the other's latest stored
 * value.
 */
package com.selviro.havit.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicroPhoneActivity extends AppActivity {

    VerticalRangeSeekBar rs_reverb, rs_volume;
    TextView tv_volume_value, tv_reverb_value;
    /**
     * Last known values, kept as bytes because both go into a single setMicrophoneVolume command.
     * Each is updated from the intent, from a bar release or from a device event.
     */
    byte reverb_value, volume_value;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_micro_phone;
    }

    @Override
    protected void initView() {
        rs_reverb = findViewById(R.id.rs_reverb);
        rs_volume = findViewById(R.id.rs_volume);
        tv_volume_value = findViewById(R.id.tv_volume_value);
        tv_reverb_value = findViewById(R.id.tv_reverb_value);
        Intent intent = getIntent();
        // A missing extra defaults to 0 for either value.
        volume_value = intent.getByteExtra("MICROPHONE_VOLUME", (byte) 0);
        reverb_value = intent.getByteExtra("MICROPHONE_REVERB", (byte) 0);

        rs_volume.setProgress(volume_value);
        rs_reverb.setProgress(reverb_value);
        // The labels read back from the bars rather than from the extras, so they show the
        // position each bar actually took.
        tv_volume_value.setText(String.valueOf((int) rs_volume.getLeftSeekBar().getProgress()));
        tv_reverb_value.setText(String.valueOf((int) rs_reverb.getLeftSeekBar().getProgress()));


        rs_reverb.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The label follows the thumb while dragging, but no command is sent until the
                // touch ends.
                tv_reverb_value.setText(String.valueOf((int) leftValue));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // The (byte) cast truncates the float progress and keeps the low 8 bits, so 37.8
                // becomes 37; values up to 127 pass unchanged.
                reverb_value = (byte) view.getLeftSeekBar().getProgress();
                LogUtils.i("reverb_value:" + reverb_value + "  volume_value:" + volume_value);
                // Sends the reverb just chosen together with the current volume_value, since the
                // command always carries both.
                BleManager.getInstance().writeCommonData(BleCommand.setMicrophoneVolume(reverb_value, volume_value));

            }
        });

        rs_volume.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                tv_volume_value.setText(String.valueOf((int) leftValue));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                volume_value = (byte) view.getLeftSeekBar().getProgress();
                LogUtils.i("reverb_value:" + reverb_value + "  volume_value:" + volume_value);

                BleManager.getInstance().writeCommonData(BleCommand.setMicrophoneVolume(reverb_value, volume_value));

            }
        });

    }

    @Override
    protected void initData() {
        // Asks the device for its current microphone settings; the answer is handled in
        // onMessageEvent, not here.
        BleManager.getInstance().writeCommonData(BleCommand.getMicrophoneVolume());
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the seek bars can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            // microphone volume reported by the device
            case EventUtils.MICROPHONE_VOLUME_UPDATE:
                // Storing the reported value means the next reverb command carries the device's
                // current volume, not a stale one.
                volume_value = (byte) messageEvent.data;
                rs_volume.setProgress(volume_value);
                LogUtils.i("microphone value2 " + volume_value);

                break;
            // microphone reverb reported by the device
            case EventUtils.MICROPHONE_REVERB_UPDATE:
                reverb_value = (byte) messageEvent.data;
                rs_reverb.setProgress(reverb_value);
                LogUtils.i("microphone value1 " + reverb_value);

                break;
            default:
                break;
        }
    }
}
