/*
 * Wraps a classic Bluetooth device as an ABDevice and carries its data over an SPP link run by
 * BluetoothSppService. connect starts a dedicated handler thread whose callback turns service
 * messages into connection-state callbacks and data-delegate calls. Outgoing requests wait in
 * requestDataQueue and are paced by a delayed runnable on a second handler thread, sppSendInterval
 * milliseconds apart; send writes at once and schedules the next queued item. release cancels the
 * pacing, empties the queue and stops the service. checkIfAuthenticated gates both writes and the
 * delivery of received data.
 */
package com.selviro.havit.galvozo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.os.HandlerCompat;

import com.galvozo.devicemanager.bluetooth.BluetoothSppService;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.devicemanager.models.DeviceBeacon;
import com.galvozo.devicemanager.models.DeviceBeaconV2;

import com.selviro.havit.other.sdk.abmate.auth.Authenticator;
import java.util.Deque;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class GalvozoDevice extends ABDevice {
    private static final String TAG = GalvozoDevice.class.getSimpleName();
    private static final String SPP_THREAD_NAME = "SPP_THREAD";

    private static final UUID DEFAULT_SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID CUSTOM_SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    protected BluetoothDevice mBleDevice;
    private BluetoothDevice mBtDevice;
    private boolean isConnected;
    private boolean isConnecting;
    private ConnectionStateCallback connectionStateCallback;
    private BluetoothSppService sppService;
    private Handler sppHandler;
    private boolean useCustomSppUuid;
    private DataDelegate dataDelegate;
    private Authenticator authenticator;
    /**
     * Null until updateDeviceStatus runs, and getProductId dereferences it, so that call must come
     * first.
     */
    private DeviceBeacon deviceBeacon;

    /**
     * While false, startAuth reports success at once. When true, startAuth reports nothing.
     */
    private boolean needAuth;

    private static final int DEFAULT_SPP_SEND_INTERVAL = 15;
    private int sppSendInterval = DEFAULT_SPP_SEND_INTERVAL;
    /**
     * Non-null while a paced send is scheduled. sendRequestData treats null as the sign that no
     * chain is running.
     */
    private Runnable delaySendRunnable;
    private Handler delaySendHandler;

    /**
     * Thread-safe deque shared by callers of sendRequestData and the delay thread. Items leave
     * from the head, in FIFO order.
     */
    private final Deque<byte[]> requestDataQueue = new LinkedBlockingDeque<>();

    public GalvozoDevice(BluetoothDevice device) {
        super(new DeviceBeaconV2(new byte[1]));
        BluetoothAdapter.getDefaultAdapter();
        mBtDevice = device;
    }

    @Override
    public void setConnectionStateCallback(ConnectionStateCallback callback) {
        connectionStateCallback = callback;
    }

    @Override
    public void setDataDelegate(DataDelegate dataDelegate) {
        this.dataDelegate = dataDelegate;
    }

    /**
     * Creates DelaySendThread on first use under the instance lock. The check is repeated inside
     * the lock so two racing callers do not start two threads.
     */
    private Handler getDelaySendHandler() {
        if (delaySendHandler == null) {
            synchronized (this) {
                if (delaySendHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("DelaySendThread");
                    handlerThread.start();
                    delaySendHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return delaySendHandler;
    }

    @Override
    public void updateDeviceStatus(DeviceBeacon updatedBeacon) {
        deviceBeacon = updatedBeacon;
    }

    /**
     * Throws a NullPointerException if updateDeviceStatus has not yet supplied a beacon.
     */
    @Override
    public int getProductId() {
        return deviceBeacon.getProductId();
    }

    @Override
    public BluetoothDevice getBleDevice() {
        return mBleDevice;
    }

    @Override
    public String getBleName() {
        return mBleDevice.getName();
    }

    @Override
    public String getBleAddress() {
        return mBleDevice.getAddress();
    }

    public BluetoothDevice getBtDevice() {
        return mBtDevice;
    }

    public String getBtName() {
        return mBtDevice.getName();
    }

    public String getBtAddress() {
        return mBtDevice.getAddress();
    }

    /**
     * The generic device accessors resolve to the classic device passed to the constructor.
     */
    @Override
    public BluetoothDevice getDevice() {
        return getBtDevice();
    }

    @Override
    public String getAddress() {
        return getBtAddress();
    }

    @Override
    public String getName() {
        return getBtName();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    public int getSppSendInterval() {
        return sppSendInterval;
    }

    /**
     * 单位：ms
     */
    public void setSppSendInterval(int sppSendInterval) {
        this.sppSendInterval = sppSendInterval;
    }

    @Override
    public boolean matches(BluetoothDevice device) {
        // Compares devices by classic MAC address, the same key that equals uses for two
        // GalvozoDevice instances.
        return getBtAddress().equals(device.getAddress());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GalvozoDevice) {
            GalvozoDevice btDevice = (GalvozoDevice) obj;
            return getBtAddress().equals(btDevice.getBtAddress());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public void createBond() {
        mBtDevice.createBond();
    }

    /**
     * The SPP thread must start first, because its handler is passed into the service. Every call
     * starts a new HandlerThread, quitting the one before, and link events arrive in sppCallback
     * on that thread.
     */
    @Override
    public void connect() {
        setConnecting(true);
        startSppThread();
        UUID uuid = useCustomSppUuid ? CUSTOM_SPP_UUID : DEFAULT_SPP_UUID;
        sppService = new BluetoothSppService(sppHandler);
        sppService.connect(mBtDevice, uuid);
    }

    @Override
    public void startAuth() {
        if (!needAuth) {
            if (connectionStateCallback != null) {
                connectionStateCallback.onReceiveAuthResult(this, true);
            }
        }
    }

    @Override
    public boolean send(byte[] data) {
        // Writes at once without queueing. If the link is not in the connected state, it writes
        // nothing and returns false. Because a successful send also calls postDelaySend, a direct
        // send advances the request queue after the interval too.
        if (checkIfAuthenticated()) {
            sppSend(data);
            postDelaySend();
            return true;
        }
        return false;
    }

    @Override
    public synchronized void sendRequestData(byte[] data) {
        // Three calls while idle send the first request now and the next two about 15 ms apart
        // each. If the link is down, the polled request is dropped and the chain stops there.
        requestDataQueue.add(data);
        if (null == delaySendRunnable) {
            // 启动
            nextSend();
        }
    }

    /**
     * Cancels the pending paced send and drops queued requests before stopping the service, so a
     * later sendRequestData starts a new chain.
     */
    @Override
    public synchronized void release() {
        if (null != delaySendRunnable) {
            getDelaySendHandler().removeCallbacks(delaySendRunnable);
            delaySendRunnable = null;
        }
        requestDataQueue.clear();
        if (null != sppService) {
            // Nulling the service makes checkIfAuthenticated fail, so later send calls return
            // false.
            sppService.stop();
            sppService = null;
        }
    }

    /**
     * Passes only when the service exists and reports state 2; needAuth plays no part.
     */
    private boolean checkIfAuthenticated() {
        // 2: SPP connected
        return sppService != null && sppService.getState() == 2;
    }

    private void nextSend() {
        byte[] request = requestDataQueue.pollFirst();
        if (null != request) {
            send(request);
        }
    }

    private void postDelaySend() {
        // If a paced runnable is still pending, a direct send returns here, so its write goes out
        // unspaced while the pending runnable keeps driving the queue.
        if ((delaySendRunnable != null) && HandlerCompat.hasCallbacks(getDelaySendHandler(), delaySendRunnable)) {
            // 存在待发送的数据，暂时不控制发送频率，连续发送
            return;
        }
        delaySendRunnable = () -> {
            // Cleared before nextSend so that the send inside it posts a fresh runnable. With an
            // empty queue it stays null, so sendRequestData can restart the chain. The lock is
            // sendRequestData's, so only one chain sends at a time.
            synchronized (GalvozoDevice.this) {
                delaySendRunnable = null;
                nextSend();
            }
        };
        // Posts to DelaySendThread. With the default interval of 15, the next queued request goes
        // out no sooner than 15 ms later.
        getDelaySendHandler().postDelayed(delaySendRunnable, sppSendInterval);
    }

    /**
     * Runs on the thread started by startSppThread. Returning true marks every message handled, so
     * the Handler's own handleMessage is skipped.
     */
    private final Handler.Callback sppCallback = msg -> {
        switch (msg.what) {
            case 1: // state change
                // State values in arg1 other than 2 and 0 are ignored.
                switch (msg.arg1) {
                    case 2: // connected
                        // The flags change only when a callback is registered; without one,
                        // isConnected and isConnecting keep their old values.
                        if (connectionStateCallback != null) {
                            setConnecting(false);
                            setConnected(true);
                            connectionStateCallback.onConnected(mBtDevice);
                        }
                        break;
                    case 0: // none
                        if (connectionStateCallback != null) {
                            setConnecting(false);
                            setConnected(false);
                            connectionStateCallback.onDisconnected();
                        }
                }
                break;
            case 2: // read
                byte[] readBuf = (byte[]) msg.obj;
                handleReadData(readBuf);
                break;
            case 3: // write
                // Written bytes are echoed to the delegate only while the link reports connected.
                if (checkIfAuthenticated() && dataDelegate != null) {
                    byte[] writeBuf = (byte[]) msg.obj;
                    dataDelegate.onWriteData(writeBuf);
                }
                break;
        }
        return true;
    };

    private void handleReadData(byte[] data) {
        if (checkIfAuthenticated() && dataDelegate != null) {
            dataDelegate.onReceiveData(data);
        }
    }

    private void sppSend(byte[] data) {
        sppService.write(data);
    }

    private void startSppThread() {
        if (sppHandler != null) {
            // quitSafely still delivers messages that are already due on the old thread but drops
            // later ones. The new handler then binds sppCallback to a fresh thread.
            sppHandler.getLooper().quitSafely();
        }
        HandlerThread sppThread = new HandlerThread(SPP_THREAD_NAME);
        sppThread.start();
        sppHandler = new Handler(sppThread.getLooper(), sppCallback);
    }

}
