/*
 * Runs an earphone fit test on the connected device and shows one result per ear. initView finds
 * the views and builds a looping spinner animation. Tapping the start area clears old results,
 * locks the button, sends the test command through SDKUtils and starts the spinner. The answer
 * arrives later as an EARPHONE_FIT_RESULT event on the main thread, which unlocks the button,
 * fills in both ears' text and stops the spinner. initData swaps in ear pictures for the device
 * model, and onResume closes the screen once no device is connected.
 */
package com.selviro.havit.ui.activity;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EarphoneFitActivity extends AppActivity {
    private ShapeTextView tv_left;
    private ShapeTextView tv_right;
    private ShapeTextView tv_start;
    private ShapeConstraintLayout cl_start;
    private ImageView iv_loading;
    private ImageView iv_earphone1;
    private ImageView iv_earphone2;
    private ObjectAnimator rotateAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.earphone_fit_activity;
    }

    @Override
    protected void initView() {
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_start = findViewById(R.id.tv_start);
        cl_start = findViewById(R.id.cl_start);
        iv_loading = findViewById(R.id.iv_loading);
        iv_earphone1 = findViewById(R.id.iv_earphone1);
        iv_earphone2 = findViewById(R.id.iv_earphone2);
        // Turns the loading icon from 0 to 360 degrees in 800 ms, repeated with no end; the linear
        // interpolator keeps the speed even, so there is no visible pause at each loop, and only
        // an explicit cancel stops it.
        rotateAnimator = ObjectAnimator.ofFloat(iv_loading, "rotation", 0f, 360f);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        cl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_left.setText("");
                tv_right.setText("");
                // The start area stays disabled until the result event re-enables it, so a second
                // tap cannot send another test while one is running.
                cl_start.setEnabled(false);
                // Command 9 starts the earphone fit test
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 9, (byte) 0x00), null);
                tv_start.setText(getString(R.string.testing));
                iv_loading.setVisibility(View.VISIBLE);
                rotateAnimator.start();
            }
        });
    }

    @Override
    protected void initData() {
        DeviceInfo deviceInfo = SDKUtils.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            updateImage(deviceInfo);
        }
    }

    private void updateImage(DeviceInfo deviceInfo) {
        // A result of 0 means no image for this model, and the layout's default background and
        // image stay as they are.
        if (MyUtils.getHeadsetLeftEarImage(deviceInfo) != 0) {
            // The background is cleared so the layout default does not show behind the
            // device-specific image.
            iv_earphone1.setBackground(null);
            iv_earphone1.setImageResource(MyUtils.getHeadsetLeftEarImage(deviceInfo));
        }
        if (MyUtils.getHeadsetRightEarImage(deviceInfo) != 0) {
            iv_earphone2.setBackground(null);
            iv_earphone2.setImageResource(MyUtils.getHeadsetRightEarImage(deviceInfo));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case EventUtils.EARPHONE_FIT_RESULT:
                // data[0] / data[1]: fit result of the left / right earphone
                byte[] data = (byte[]) messageEvent.data;
                tv_start.setText(getString(R.string.retest));
                cl_start.setEnabled(true);
                // Byte 0 gives status1 and any other value gives status2; the right ear follows
                // the same rule with data[1].
                tv_left.setText(getString(data[0] == 0 ? R.string.earphone_fit_status1 : R.string.earphone_fit_status2));
                tv_right.setText(getString(data[1] == 0 ? R.string.earphone_fit_status1 : R.string.earphone_fit_status2));
                // The animator repeats forever, so it must be cancelled here or the spinner would
                // keep turning while hidden.
                rotateAnimator.cancel();
                iv_loading.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked each time the screen comes back to the foreground, not only when it is
        // first opened.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            Log.i("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the endless spinner in case the screen closes while a test is still running.
        rotateAnimator.cancel();
    }
    @Override
    protected boolean isUseEventBus() {
        return true;
    }

}
