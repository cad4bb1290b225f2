package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.List;

/**
 * Stands in for the JieLi RCSP SDK's device event listener. Connection status: 0 disconnected,
 * 1 connected, 2 failed, 3 connecting. Every event has an empty default.
 */
public abstract class BTRcspEventCallback {

    public void onAdapterStatus(boolean bEnabled, boolean bEnabling) {
    }

    public void onDiscoveryStatus(boolean bStart, boolean bNewWork) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
    }

    public void onBondStatus(BluetoothDevice device, int status) {
    }

    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg message) {
    }

    public void onDeviceSettingsInfo(BluetoothDevice device, int mask, ADVInfoResponse info) {
    }

    public void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected) {
    }

    public void onBatteryChange(BluetoothDevice device, BatteryInfo battery) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModes) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
    }

    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo info) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo info) {
    }

    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo music) {
    }

    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo status) {
    }

    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo mode) {
    }
}
