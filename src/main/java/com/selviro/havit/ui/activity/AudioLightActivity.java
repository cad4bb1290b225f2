/*
 * Lists the device's lamp effects in a two-column grid and keeps the selected one in the static
 * lamp_mode. A tap writes the effect to the device over BLE and marks it selected. A
 * LAMPMODE_UPDATE event from the bus marks the mode the device reports. The starting selection
 * comes from the lamp_mode intent extra and defaults to 0.
 */
package com.selviro.havit.ui.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.bean.LightInfo;
import com.selviro.havit.other.data.LampMode;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.adapter.LightListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能灯效 界面
 */
public final class AudioLightActivity extends AppActivity {

    private RecyclerView rv_light;
    private List<LightInfo> lightInfoList = new ArrayList<>();

    private LightListAdapter adapter;

    /**
     * Because this is static, the value outlives this activity and is shared by every instance. It
     * is reassigned in initView, on taps and on each update event.
     */
    public static int lamp_mode ;

    private LampMode LAMP_MODE;

    @Override
    protected int getLayoutId() {
        return R.layout.audio_light_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        rv_light = findViewById(R.id.rv_light);

        rv_light.setLayoutManager(new GridLayoutManager(this, 2));


        lamp_mode = getIntent().getIntExtra("lamp_mode", 0);

    }

    @Override
    protected void initData() {


        // The product ID from the SDK's device info chooses each mode's name and whether an eighth
        // mode is offered.
        int pID = SDKUtils.getInstance().getDeviceInfo().getPID();


        // Entries are added in mode order, byte 0 through 6, so list position matches the mode
        // number; the same name is passed for both text arguments.
        lightInfoList.add(new LightInfo((byte) 0, LampMode.MODE1.getLampName(pID), LampMode.MODE1.getLampName(pID), getDrawable(R.drawable.ic_light)));
        lightInfoList.add(new LightInfo((byte) 1, LampMode.MODE2.getLampName(pID), LampMode.MODE2.getLampName(pID), getDrawable(R.drawable.ic_light)));
        lightInfoList.add(new LightInfo((byte) 2, LampMode.MODE3.getLampName(pID), LampMode.MODE3.getLampName(pID), getDrawable(R.drawable.ic_light)));
        lightInfoList.add(new LightInfo((byte) 3, LampMode.MODE4.getLampName(pID), LampMode.MODE4.getLampName(pID), getDrawable(R.drawable.ic_light)));
        lightInfoList.add(new LightInfo((byte) 4, LampMode.MODE5.getLampName(pID), LampMode.MODE5.getLampName(pID), getDrawable(R.drawable.ic_light)));
        lightInfoList.add(new LightInfo((byte) 5, LampMode.MODE6.getLampName(pID), LampMode.MODE6.getLampName(pID), getDrawable(R.drawable.ic_light)));
        lightInfoList.add(new LightInfo((byte) 6, LampMode.MODE7.getLampName(pID), LampMode.MODE7.getLampName(pID), getDrawable(R.drawable.ic_light)));

        // 仅 PID 为 10 的设备有第八种灯效
        if(pID == 10) {
            lightInfoList.add(new LightInfo((byte) 7, LampMode.MODE8.getLampName(pID), LampMode.MODE8.getLampName(pID), getDrawable(R.drawable.ic_light)));
        }

        adapter = new LightListAdapter(lightInfoList);
        rv_light.setAdapter(adapter);

        adapter.setOnItemClickListener(new LightListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LightInfo info, int mode) {
                // The command is written first, and the selection changes without waiting for the
                // device to confirm, so a later LAMPMODE_UPDATE can override it.
                BleManager.getInstance().writeCommonData(BleCommand.setLampMode(info.getData()));

                lamp_mode = mode;
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Uses the enum's numeric value as the selected mode, then redraws every row.
     */
    private void updateLampMode(LampMode LAMP_MODE) {
        lamp_mode = LAMP_MODE.getValue();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        switch (messageEvent.type) {

            case EventUtils.LAMPMODE_UPDATE:

                // The payload must be a Byte, or the cast fails; valueOf maps that byte to a
                // LampMode.
                LAMP_MODE = LampMode.valueOf((Byte) messageEvent.data);
                LogUtils.d("LAMP_MODE",LAMP_MODE.name());
                updateLampMode(LAMP_MODE);

                break;



        }
    }

}
