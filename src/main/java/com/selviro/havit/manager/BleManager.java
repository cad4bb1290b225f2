/*
 * Keeps one process-wide BLE link and reports its events to every registered IBleEventListener.
 * leScanCallback turns advertisements into BleAdvMsg discoveries, and connectGatt() opens a GATT
 * client whose callback runs a fixed order: connect, MTU request, service discovery, then
 * initService(). initService() looks up the common service, enables its notify characteristic and
 * marks the link ready. Reads and writes pass through requestQueue, and tryRequest() starts them
 * one at a time; each completion callback or the 2 s timeout calls notifyRequest() to release the
 * next. Connection state is kept both in the per-MAC map and in the single bluetoothGatt field,
 * and the service-ready flag applies only to that field's device.
 */
package com.selviro.havit.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.havit.other.BleRequestType;
import com.selviro.havit.other.BleServiceType;
import com.selviro.havit.other.BluetoothConstant;
import com.selviro.havit.other.ByteUtil;
import com.selviro.havit.other.CommonBluetoothUtil;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.SpUtil;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.data.BleAdvMsg;
import com.selviro.havit.other.data.BleRequest;
import com.selviro.havit.other.sdk.SDKUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 蓝牙管理类，处理设备连接、扫描及蓝牙事件通知。
 */
public class BleManager {

    /** 日志标签 */
    public static final String TAG = "BleManager";
    /** 扫描周期，60秒 */
    private static final long SCAN_PERIOD = 60000;
    /** 请求超时时间，2秒 */
    private static final long REQUEST_TIMEOUT = 2000;

    /** 蓝牙适配器 */
    private BluetoothAdapter bluetoothAdapter;
    /** 蓝牙 GATT 连接对象 */
    private BluetoothGatt bluetoothGatt;
    /** 广播扫描相关对象 */
    private BluetoothLeScanner bluetoothLeScanner;
    /** 扫描状态标志 */
    private boolean scanning;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls getInstance(). The request timeout runs on that thread.
     */
    private final Handler handler = new Handler();
    /** 是否正在发现服务 */
    private boolean isDiscoveryService;

    /** 标记通用服务是否已准备就绪 */
    private boolean isServiceReady;
    /** 通用写特征对象 */
    private BluetoothGattCharacteristic commonWriteCharacteristic;

    /** 设备连接状态映射表，key为设备MAC，value为连接状态 */
    private final Map<String, Integer> bleDeviceConnectionState = new ConcurrentHashMap<>();
    /** 蓝牙事件监听器集合 */
    private final Set<IBleEventListener> bleEventListeners = new CopyOnWriteArraySet<>();

    /**
     * Pending GATT operations, issued one at a time. Requests are added by callers of request()
     * and by GATT callbacks, but removed only inside the synchronized tryRequest(). isDeviceBusy
     * stays true from a started operation until its completion callback or the 2 s timeout.
     */
    private final Queue<BleRequest> requestQueue = new ConcurrentLinkedQueue<>();

    // 设备是否正在处理请求
    private volatile boolean isDeviceBusy;

    /**
     * 私有构造函数，防止外部实例化。
     */
    private BleManager() {
    }

    /**
     * 处理特征读取回调
     */
    private void dealCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        // The read value is only logged here. The completion matters because it frees the queue
        // for the next operation.
        LogUtils.d("onCharacteristicRead value = " + Arrays.toString(value) + " status = " + status);
        notifyRequest();
    }

    /**
     * 处理特征通知回调
     */
    private void dealCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Every notification is logged, but only the common notify characteristic's data reaches
        // listeners.
        LogUtils.d("onCharacteristicChanged value = " + ByteUtil.bytesToHexString(value));

        // Compared as a string; UUID.toString() yields lowercase, which matches this literal. This
        // is the characteristic whose notifications initCommonService() enables.
        if ("0000ff99-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
            notifyBleDataNotify(gatt.getDevice(), BleServiceType.COMMON_SERVICE, value);
        }
    }

    /**
     * 通知请求结果，准备处理下个请求
     */
    private void notifyRequest() {
        // The pending timer is cancelled first, so a stale timeout cannot later release the
        // operation that starts next. Both completion callbacks and the timeout task end here.
        handler.removeCallbacks(requestTimeoutTask);
        isDeviceBusy = false;
        tryRequest();
    }

    /**
     * 请求超时任务
     */
    private final Runnable requestTimeoutTask = () -> {
        // Runs when no completion callback arrived within REQUEST_TIMEOUT, 2000 ms after the
        // operation started. The stalled operation was already removed from the queue, so it is
        // dropped, not retried, and the queue moves on.
        LogUtils.d("request timeout");
        notifyRequest();
    };

    /**
     * 调试用：打印所有蓝牙服务、特征和描述符
     */
    private void showServices(BluetoothGatt gatt) {
        // Logs the full tree of service, characteristic and descriptor UUIDs, indented by depth.
        for (BluetoothGattService service : gatt.getServices()) {
            LogUtils.d("----Service UUID = " + service.getUuid());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                LogUtils.d("--------Characteristic UUID = " + characteristic.getUuid());
                for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                    LogUtils.d("------------Descriptor UUID = " + descriptor.getUuid());
                }
            }
        }
    }

    /**
     * 获取 BleManager 单例实例
     */
    public static BleManager getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily,
        // and class initialisation makes that thread-safe.
        return BleManager.SingleTon.instance;
    }

    /**
     * 获取当前已连接的蓝牙设备 MAC
     *
     * @return 当前设备 MAC，未连接时返回空字符串
     */
    public String getCurrentMac() {
        // Returns "" both when no GATT object exists and when the map does not hold
        // STATE_CONNECTED for its MAC, for example while connecting or after a disconnect.
        if (bluetoothGatt == null || !isBleConnected(bluetoothGatt.getDevice().getAddress())) return "";
        return bluetoothGatt.getDevice().getAddress();

    }

    /**
     * 连接指定蓝牙设备
     *
     * @param bluetoothDevice 待连接设备
     */
    public synchronized void connectGatt(BluetoothDevice bluetoothDevice) {
        // A null device is ignored, and the state is left unchanged.
        if (bluetoothDevice == null) return;

        Integer state = bleDeviceConnectionState.get(bluetoothDevice.getAddress());
        // A second connect to the same MAC while one is in flight is ignored.
        if (state != null && state == BluetoothProfile.STATE_CONNECTING) {
            LogUtils.d("connectGatt fail connecting");
            return;
        }
        // Blocks any new connection from the moment a link comes up until onServicesDiscovered()
        // runs or the link drops.
        if (isDiscoveryService) {
            LogUtils.d("connectGatt fail isDiscoveryService");
            return;
        }

        if (bluetoothGatt != null) {
            BluetoothDevice gattDevice = bluetoothGatt.getDevice();
            if (gattDevice != null) {
                // Only a different device tears down the current link. The old link is
                // disconnected and closed before the new GATT object replaces it. The same
                // device's old GATT object is closed alone, so each reconnect holds one client.
                if (!bluetoothDevice.getAddress().equals(gattDevice.getAddress())) {
                    disconnectGatt();
                    closeGatt();
                } else {
                    bluetoothGatt.close();
                }
            }
        }

        LogUtils.d("connectGatt device = " + bluetoothDevice.getAddress());
        // STATE_CONNECTING is stored before the call, so a repeated connectGatt() for this MAC is
        // rejected until onConnectionStateChange() overwrites the state.
        bleDeviceConnectionState.put(bluetoothDevice.getAddress(), BluetoothProfile.STATE_CONNECTING);
        // autoConnect false makes this a single direct attempt, and TRANSPORT_LE forces an LE
        // link. All events for the new object arrive in bluetoothGattCallback.
        bluetoothGatt = bluetoothDevice.connectGatt(ContextUtil.getAppContext(), false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * 断开当前 GATT 连接
     */
    public void disconnectGatt() {
        if (bluetoothGatt == null) return;
        BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
        // disconnect() only starts the tear-down and keeps the GATT object for reuse. The map and
        // listeners are set to DISCONNECTED at once, and the stack's own onConnectionStateChange()
        // may later report it again.
        bluetoothGatt.disconnect();
        isServiceReady = false;
        // isDiscoveryService is not cleared here, unlike in closeGatt().
        bleDeviceConnectionState.put(bluetoothDevice.getAddress(), BluetoothProfile.STATE_DISCONNECTED);
        notifyBleConnectionChange(bluetoothDevice, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * 关闭 GATT 连接并释放资源
     */
    public void closeGatt() {
        if (bluetoothGatt == null) return;
        // After close() the stack sends no more callbacks for this object, so the state is set
        // directly below. The field still refers to the closed object, and the MAC-based methods
        // keep comparing against its device.
        bluetoothGatt.close();
        isServiceReady = false;
        // Clearing this flag lets the next connectGatt() proceed even if discovery never finished.
        isDiscoveryService = false;
        BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
        bleDeviceConnectionState.put(bluetoothDevice.getAddress(), BluetoothProfile.STATE_DISCONNECTED);
        notifyBleConnectionChange(bluetoothDevice, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * 断开指定 MAC 设备的 GATT 连接
     *
     * @param mac 设备 MAC
     */
    public void disconnectGatt(String mac) {
        if (bluetoothGatt == null) return;
        // Acts only for a well-formed MAC that equals the current GATT device. Any other MAC is
        // ignored, because only one link is tracked.
        if (!CommonBluetoothUtil.isBluetoothAddress(mac)) return;
        if (mac.equals(bluetoothGatt.getDevice().getAddress())) {
            disconnectGatt();
        }
    }

    /**
     * 关闭指定 MAC 设备的 GATT 连接
     *
     * @param mac 设备 MAC
     */
    public void closeGatt(String mac) {
        if (bluetoothGatt == null) return;
        // Same matching rule as disconnectGatt(String): only the current GATT device's MAC closes
        // it.
        if (!CommonBluetoothUtil.isBluetoothAddress(mac)) return;
        if (mac.equals(bluetoothGatt.getDevice().getAddress())) {
            closeGatt();
        }
    }

    /**
     * 判断指定 MAC 设备是否已连接
     *
     * @param mac 设备地址
     * @return true 已连接，false 未连接
     */
    public boolean isBleConnected(String mac) {
        if (!CommonBluetoothUtil.isBluetoothAddress(mac)) {
            return false;
        }
        // Only the map is read. connectGatt(), disconnectGatt(), closeGatt() and
        // onConnectionStateChange() write it, and a MAC never seen counts as disconnected.
        Integer state = bleDeviceConnectionState.get(mac);
        if (state == null) state = BluetoothProfile.STATE_DISCONNECTED;
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 判断指定 MAC 设备服务是否已准备好
     *
     * @param mac 设备地址
     * @return true 已准备好，false 未准备好
     */
    public boolean isServiceReady(String mac) {
        if (bluetoothGatt == null) return false;
        if (!CommonBluetoothUtil.isBluetoothAddress(mac)) return false;
        // isServiceReady is one flag for the single link, so a MAC other than the current GATT
        // device is always reported not ready.
        if (!mac.equals(bluetoothGatt.getDevice().getAddress())) return false;
        return isServiceReady;
    }

    /**
     * 初始化通用蓝牙服务
     */
    private void initService() {
        // Called from onServicesDiscovered() only when discovery succeeded.
        if (bluetoothGatt == null) return;

        BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
        if (initCommonService()) {
            // The MAC is saved for connectLastDevice() only when the common service was found.
            saveLastDeviceMac(bluetoothDevice.getAddress());
            LogUtils.d("initService success");
            // The flag is set before listeners are told. A write they issue right away is queued
            // behind the notification-enable descriptor write, so it starts only after that write
            // completes.
            isServiceReady = true;
            notifyBleServiceReady(bluetoothDevice);
        } else {
            notifyBleServiceNotFound(bluetoothDevice);
            isServiceReady = false;
        }
    }

    /**
     * 初始化通用蓝牙服务 UUID（写特征与通知）
     *
     * @return 是否找到通用服务
     */
    private boolean initCommonService() {
        // Returns false only when the service itself is absent; the characteristics and the
        // descriptor are then looked up directly.
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString("0000ff77-0000-1000-8000-00805f9b34fb"));
        if (service == null) {
            LogUtils.d("not found common service");
            return false;
        }

        // 写特征
        commonWriteCharacteristic = service.getCharacteristic(UUID.fromString("0000ff88-0000-1000-8000-00805f9b34fb"));

        // 通知：设置通知并写入描述符
        BluetoothGattCharacteristic commonNotifyCharacteristic = service.getCharacteristic(UUID.fromString("0000ff99-0000-1000-8000-00805f9b34fb"));
        BluetoothGattDescriptor descriptor = commonNotifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // setCharacteristicNotification() only turns on local delivery. The peripheral starts
        // notifying once ENABLE_NOTIFICATION_VALUE is written to the 0x2902 descriptor, and that
        // write goes through the queue so it runs in order with other operations.
        LogUtils.d("commonNotifyCharacteristic isNotify = " + bluetoothGatt.setCharacteristicNotification(commonNotifyCharacteristic, true));
        request(new BleRequest(BleRequestType.DESCRIPTOR_WRITE, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, commonNotifyCharacteristic, descriptor));

        return true;
    }

    /**
     * 写入数据到通用写特征
     *
     * @param data 待写入数据
     */
    public void writeCommonData(byte[] data) {
        // Data is dropped silently until initCommonService() has set the write characteristic.
        // Queued writes go out in call order, one at a time.
        if (commonWriteCharacteristic == null) return;
        if (bluetoothGatt == null) return;
        if (data == null) return;
        // Only payloads shorter than 20 bytes are logged, in hex.
        if (data.length < 20) LogUtils.d("writeCommonData " + ByteUtil.bytesToHexString(data));
        request(new BleRequest(BleRequestType.CHARACTERISTIC_WRITE, data, commonWriteCharacteristic, null));
    }

    /**
     * 直接写入数据到通用写特征，不经过请求队列
     *
     * @param data 待写入数据
     */
    public void directSendCommonData(byte[] data) {
        // Skips the queue and the busy flag, so it can be issued while a queued operation is in
        // flight. Its completion still reaches onCharacteristicWrite(), which calls
        // notifyRequest() just as it does for a queued write.
        if (commonWriteCharacteristic == null || bluetoothGatt == null || data == null) {
            LogUtils.e(TAG, "Cannot send data: commonWriteCharacteristic or bluetoothGatt is null");
            return;
        }

        if (!commonWriteCharacteristic.setValue(data)) {
            LogUtils.e(TAG, "Failed to set value on characteristic");
        } else {
            // Android's writeCharacteristic() can return false while another GATT operation is
            // outstanding. In that case the failure is only logged.
            if (!bluetoothGatt.writeCharacteristic(commonWriteCharacteristic)) {
                LogUtils.e(TAG, "Failed to write characteristic");
            }
        }
    }

    /**
     * 将请求加入请求队列并尝试执行
     */
    private void request(BleRequest bleRequest) {
        if (bleRequest == null) return;
        // Always enqueued. If an operation is already running, this request waits until
        // notifyRequest() calls tryRequest() again.
        requestQueue.offer(bleRequest);
        tryRequest();
    }

    /**
     * 尝试从请求队列中执行请求
     */
    private synchronized void tryRequest() {
        // Both request() and notifyRequest() call this; synchronized keeps the peek, start and
        // remove steps from interleaving.
        if (isDeviceBusy) {
            return;
        }

        // With no GATT object, queued requests stay queued.
        if (bluetoothGatt == null) return;

        BleRequest request = requestQueue.peek();
        if (request == null) {
            LogUtils.d("requestQueue is empty");
            return;
        }
        if (request.getData().length < 20) LogUtils.d("tryRequest " + request);

        // Example: the descriptor write from initCommonService() starts and sets busy. A
        // writeCommonData() call right after only enqueues. onDescriptorWrite() → notifyRequest()
        // → tryRequest() then starts the write.
        boolean isRequestOK = false;

        // 根据请求类型处理
        if (request.getBleRequestType() == BleRequestType.CHARACTERISTIC_READ) {
            isRequestOK = bluetoothGatt.readCharacteristic(request.getTargetCharacteristic());
        } else if (request.getBleRequestType() == BleRequestType.CHARACTERISTIC_WRITE) {
            // The data is copied into the shared characteristic object just before the write, so
            // each queued write sets its own value when its turn comes.
            request.getTargetCharacteristic().setValue(request.getData());
            isRequestOK = bluetoothGatt.writeCharacteristic(request.getTargetCharacteristic());
        } else if (request.getBleRequestType() == BleRequestType.DESCRIPTOR_READ) {
            isRequestOK = bluetoothGatt.readDescriptor(request.getTargetDescriptor());
        } else if (request.getBleRequestType() == BleRequestType.DESCRIPTOR_WRITE) {
            request.getTargetDescriptor().setValue(request.getData());
            isRequestOK = bluetoothGatt.writeDescriptor(request.getTargetDescriptor());
        }

        // 如果请求成功启动，标记设备忙并设置超时处理
        if (isRequestOK) {
            // The timeout is armed only for an operation that actually started. A request the
            // stack refuses stays first in the queue, and the completion of the operation in its
            // way, or the next request, tries it again.
            requestQueue.remove(request);
            isDeviceBusy = true;
            // The timer is always cancelled in notifyRequest(), so at most one is pending for the
            // operation in flight.
            handler.postDelayed(requestTimeoutTask, REQUEST_TIMEOUT);
        }
    }

    /**
     * 通知所有监听器 GATT 连接状态变化
     */
    private void notifyBleConnectionChange(BluetoothDevice device, int state) {
        // Listeners run synchronously on the calling thread. For connection, data and service
        // events, that is the thread of the GATT callback.
        for (IBleEventListener listener : bleEventListeners) {
            listener.onBleConnectionChange(device, state);
        }
    }

    /**
     * 通知所有监听器 蓝牙设备发现
     */
    private void notifyBleDeviceDiscovery(BluetoothDevice device, BleAdvMsg bleAdvMsg) {
        for (IBleEventListener listener : bleEventListeners) {
            listener.onBleDiscovery(device, bleAdvMsg);
        }
    }

    /**
     * 通知所有监听器 蓝牙数据通知
     */
    private void notifyBleDataNotify(BluetoothDevice device, BleServiceType serviceType, byte[] data) {
        for (IBleEventListener listener : bleEventListeners) {
            listener.onBleDataNotify(device, serviceType, data);
        }
    }

    /**
     * 通知所有监听器 蓝牙服务已准备好
     */
    private void notifyBleServiceReady(BluetoothDevice device) {
        for (IBleEventListener listener : bleEventListeners) {
            listener.onBleServiceReady(device);
        }
    }

    /**
     * 通知所有监听器 蓝牙服务未找到
     */
    private void notifyBleServiceNotFound(BluetoothDevice device) {
        for (IBleEventListener listener : bleEventListeners) {
            listener.onBleServiceNotFound(device);
        }
    }

    /**
     * BLE 扫描回调，处理发现的设备
     */
    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) return;
            // Only advertisements with manufacturer-specific data under ID 53026 are reported.
            // Others are dropped, and repeated sightings of a device are reported each time.
            byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(53026);
            if (manufacturerSpecificData == null) return;
            // BleAdvMsg is built from the manufacturer payload alone; the device comes from the
            // ScanResult.
            BleAdvMsg bleAdvMsg = new BleAdvMsg(manufacturerSpecificData);
            LogUtils.d("scan result " + bleAdvMsg);
            notifyBleDeviceDiscovery(result.getDevice(), bleAdvMsg);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results are not forwarded to listeners.
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // The failure code is only logged, and no listener is told.
            LogUtils.d("onScanFailed : " + errorCode);
        }
    };

    /**
     * BLE GATT 回调，处理连接、服务发现与特征读写事件
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            if (bluetoothDevice == null) return;

            LogUtils.d("onConnectionStateChange = " + bluetoothDevice.getAddress() + " " + bluetoothDevice.getName() + " " + status + " " + newState);
            // Every new state, including CONNECTING and DISCONNECTING, overwrites the map before
            // anything else. status is only logged, so a failed attempt shows up as DISCONNECTED.
            bleDeviceConnectionState.put(bluetoothDevice.getAddress(), newState);

            // 连接成功，请求更大 MTU
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery is not started here but in onMtuChanged(), so the order is
                // connect, MTU exchange, then discovery. BLE_MTU is only requested; the granted value
                // arrives in onMtuChanged().
                gatt.requestMtu(BluetoothConstant.BLE_MTU);
                // Requests a shorter connection interval for faster transfers on this link.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

                // Blocks connectGatt() until onServicesDiscovered() or a disconnect clears it.
                isDiscoveryService = true;
            }

            // 处理断开或连接
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Operations queued for the old link are dropped so none is issued on a later
                // connection. The ready and discovery flags are reset as well.
                requestQueue.clear();
                isServiceReady = false;
                isDiscoveryService = false;
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The queue is also emptied on connect, so the new link starts with only what
                // initCommonService() adds.
                requestQueue.clear();
            }

            notifyBleConnectionChange(bluetoothDevice, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtils.d("onServicesDiscovered status = " + status);

            // Cleared whatever the status. If discovery failed, listeners get neither the ready
            // nor the not-found event.
            isDiscoveryService = false;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                initService();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // This overload has no value parameter, so the value is read from the characteristic
            // object.
            byte[] value = characteristic.getValue();
            dealCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
            super.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Every write completion releases the queue, whatever the status; the status is only
            // logged.
            LogUtils.d("onCharacteristicWrite uuid = " + characteristic.getUuid() + " status = " + status);
            notifyRequest();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] value = characteristic.getValue();
            dealCharacteristicChange(gatt, characteristic, value);
        }


        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
            super.onCharacteristicChanged(gatt, characteristic, value);

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            super.onDescriptorRead(gatt, descriptor, status, value);
            LogUtils.d("onDescriptorRead value = " + Arrays.toString(value) + " status = " + status);
            // Completion of a queued descriptor read releases the queue, whatever the status.
            notifyRequest();

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtils.d("onDescriptorWrite status = " + status);
            // This completion ends the notification-enable write from initCommonService(), so
            // queued writes can start.
            notifyRequest();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogUtils.d("MTU = " + mtu);
            // Discovery starts on every MTU callback, whether or not the requested size was
            // granted. The granted mtu is only logged.
            gatt.discoverServices();
        }
    };

    private void saveLastDeviceMac(String deviceMac) {
        // Stored under one fixed key, so only the most recent device that exposed the common
        // service is remembered.
        SpUtil.getInstance().putString("last_ble_device_mac", deviceMac);
    }

    private String getLastDeviceMac() {
        // Returns "" when nothing has been saved yet.
        return SpUtil.getInstance().getString("last_ble_device_mac", "");
    }

    public void connectLastDevice() {
        String deviceMac = getLastDeviceMac();
        // Looked up before the emptiness check, so SDKUtils also receives the saved value when it
        // is empty.
        DeviceInfo deviceInfoByMac = SDKUtils.getInstance().getDeviceInfoByMac(deviceMac);
        // Reconnects only a saved MAC that SDKUtils knows as a device.
        if (deviceMac == null || deviceMac.equals("") || deviceInfoByMac == null) return;
        BluetoothDevice bluetoothDevice = CommonBluetoothUtil.getBluetoothDevice(deviceMac);
        if (bluetoothDevice == null) return;

        // Skips an existing connection. connectGatt() itself also rejects a MAC that is still
        // connecting.
        if (!isBleConnected(deviceMac)) {
            connectGatt(bluetoothDevice);
        }
    }

    /**
     * 单例持有者
     */
    private static final class SingleTon {
        public static final BleManager instance = new BleManager();
    }

    /**
     * 蓝牙事件监听器接口，可根据需要重写对应回调方法
     */
    public static abstract class IBleEventListener {
        /**
         * Every method is a no-op by default, so subclasses override only what they use. Here
         * status is the BluetoothProfile state passed by notifyBleConnectionChange(), not a GATT
         * status code.
         */
        public void onBleConnectionChange(BluetoothDevice device, int status) {
        }

        public void onBleDiscovery(BluetoothDevice device, BleAdvMsg bleAdvMsg) {
        }

        public void onBleDataNotify(BluetoothDevice device, BleServiceType serviceType, byte[] data) {
        }

        public void onBleServiceReady(BluetoothDevice device) {
        }

        public void onBleServiceNotFound(BluetoothDevice device) {
        }

    }

    /**
     * 添加蓝牙事件监听器
     */
    public void addBleEventListener(IBleEventListener listener) {
        // null is ignored.
        if (listener == null) return;
        // Kept in a copy-on-write set, so adding the same listener twice registers it once, and a
        // listener may be added or removed while events are delivered. Every listener
        // receives events for every device.
        bleEventListeners.add(listener);
    }

    /**
     * 移除蓝牙事件监听器
     */
    public void removeBleEventListener(IBleEventListener listener) {
        if (listener == null) return;
        // Removing a listener that is not registered does nothing.
        bleEventListeners.remove(listener);
    }


}
