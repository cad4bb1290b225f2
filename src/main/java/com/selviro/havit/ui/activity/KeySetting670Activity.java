/*
 * Lets the user pick one of two key-function plans for the connected headset and shows which
 * actions the four swipe gestures trigger under each plan. initView binds the views, sets fixed
 * gesture labels and icons, and shows the left plan by default. initData and onResume send a
 * command with the second byte 0xff. Tapping a plan, or receiving a CUSTOM_KEY_SETTING event, goes
 * through switchEarbud so the selection highlight and the function labels change together; tapping
 * also sends that plan's index (0 or 1) to the device.
 */
package com.selviro.havit.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 按键功能设置
 */
public final class KeySetting670Activity extends AppActivity {


    private ImageView iv_key_headset;
    /**
     * The tv_click labels are rewritten by updateButton, the tv_single to tv_long labels are set
     * once in initView, and the four arrows are always hidden.
     */
    private TextView tv_left, tv_right,tv_click_1, tv_click_2, tv_click_3,
            tv_click_long, tv_single, tv_double, tv_third, tv_long,tv_arrow1,tv_arrow2,tv_arrow3,tv_arrow4;

    private LinearLayout layout_left, layout_right;

    private ImageView iv_click_1, iv_click_2, iv_click_3, iv_click_4;

    /**
     * Set only in initData and may be null when the SDK has no device info.
     */
    DeviceInfo mDeviceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.key_setting_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        iv_key_headset = findViewById(R.id.iv_key_headset);

        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        layout_left = findViewById(R.id.layout_left);
        layout_right = findViewById(R.id.layout_right);

        tv_click_1 = findViewById(R.id.tv_click_1);
        tv_click_2 = findViewById(R.id.tv_click_2);
        tv_click_3 = findViewById(R.id.tv_click_3);
        tv_click_long = findViewById(R.id.tv_click_long);

        tv_single = findViewById(R.id.tv_single);
        tv_double = findViewById(R.id.tv_double);
        tv_third = findViewById(R.id.tv_third);
        tv_long = findViewById(R.id.tv_long);

        tv_arrow1 = findViewById(R.id.tv_arrow1);
        tv_arrow2 = findViewById(R.id.tv_arrow2);
        tv_arrow3 = findViewById(R.id.tv_arrow3);
        tv_arrow4 = findViewById(R.id.tv_arrow4);

        iv_click_1 = findViewById(R.id.iv_click_1);
        iv_click_2 = findViewById(R.id.iv_click_2);
        iv_click_3 = findViewById(R.id.iv_click_3);
        iv_click_4 = findViewById(R.id.iv_click_long);

        tv_left.setText(getString(R.string.plan_one));
        tv_right.setText(getString(R.string.plan_two));

        tv_single.setText(getString(R.string.swipe_up));
        tv_double.setText(getString(R.string.swipe_up_hold));
        tv_third.setText(getString(R.string.swipe_down));
        tv_long.setText(getString(R.string.swipe_down_hold));

        iv_click_1.setImageResource(R.mipmap.ic_pull_up);
        iv_click_2.setImageResource(R.mipmap.ic_pull_up_stop);
        iv_click_3.setImageResource(R.mipmap.ic_pull_down);
        iv_click_4.setImageResource(R.mipmap.ic_pull_down_stop);

        // Fills the function labels with the left plan even before any plan is selected, so they
        // are never blank when no device is connected.
        updateButton(true);

        tv_arrow1.setVisibility(View.GONE);
        tv_arrow2.setVisibility(View.GONE);
        tv_arrow3.setVisibility(View.GONE);
        tv_arrow4.setVisibility(View.GONE);

        // Only the two plan containers get clicks; onClick tells them apart by view id.
        setOnClickListener(R.id.layout_left, R.id.layout_right);
    }


    @Override
    protected void initData() {
        mDeviceInfo = SDKUtils.getInstance().getDeviceInfo();
        // When the info is null or the device is not connected, the headset image keeps its layout
        // default and neither plan is marked selected.
        if (mDeviceInfo != null) {
            if (mDeviceInfo.isConnect()) {
                iv_key_headset.setImageResource(MyUtils.getHeadsetEarImage(mDeviceInfo));
                switchEarbud(true);
            }
        }
        // Sent whether or not the device is connected, with no callback, so any reply must arrive
        // some other way, such as through onMessageEvent.
        SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 6, (byte) 0xff), null);

    }


    /**
     * Keeps the label, the container and the function set in step, with exactly one side selected.
     */
    private void switchEarbud(boolean isLeft) {
        tv_left.setSelected(isLeft);
        tv_right.setSelected(!isLeft);

        layout_left.setSelected(isLeft);
        layout_right.setSelected(!isLeft);

        updateButton(isLeft);

    }

    /**
     * The right plan swaps pairs of the left one: previous and volume up trade places, as do next
     * and volume down. For example, the first gesture reads previous on the left plan and volume
     * up on the right.
     */
    private void updateButton(boolean isLeft) {
        if (isLeft) {
            tv_click_1.setText(getString(R.string.function_previous));
            tv_click_2.setText(getString(R.string.function_volume_up));
            tv_click_3.setText(getString(R.string.function_next));
            tv_click_long.setText(getString(R.string.function_volume_down));
        } else {
            tv_click_1.setText(getString(R.string.function_volume_up));
            tv_click_2.setText(getString(R.string.function_previous));
            tv_click_3.setText(getString(R.string.function_volume_down));
            tv_click_long.setText(getString(R.string.function_next));
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.layout_left) {
            switchEarbud(true);
            // The UI switches before the command is sent and is not reverted, because the command
            // is sent with no callback.
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 6, (byte) 0), null);

        } else if (viewId == R.id.layout_right) {
            switchEarbud(false);
            SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 6, (byte) 1), null);

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent obj) {

        if (obj.type == EventUtils.CUSTOM_KEY_SETTING) {
            // data must be an Integer; the value 0 selects the left plan, 1 the right, and any
            // other value leaves the selection as it is.
            if ((Integer) obj.data == 0) {

                switchEarbud(true);

            } else if ((Integer) obj.data == 1) {

                switchEarbud(false);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not end this method, so the log below prints true and the delayed task is
        // still posted.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            Log.i("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
        }
        // Re-sends the same command as initData half a second after each resume, but only over a
        // BLE link.
        postDelayed(() -> {
            boolean ble = SDKUtils.getInstance().isBle();
            if (ble) {
                SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 6, (byte) 0xff), null);
            }
        }, 500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
