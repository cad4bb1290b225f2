package com.galvozo.devicemanager;

import android.os.Handler;
import android.os.Looper;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.payloadhandler.PayloadHandler;
import com.galvozo.devicemanager.models.ABDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the galvozo SDK's request channel to a device: it sends request frames through
 * the device in packets of at most the device's packet size, matches the answers to the
 * requests and hands reported values to the registered callbacks, all on the main thread. A
 * request the device does not answer in three seconds times out.
 */
public class DeviceCommManager {
    private static final long TIMEOUT = 3000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Pending> pending = new ArrayList<>();
    private final Map<Byte, Registration<?>> infoCallbacks = new HashMap<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ABDevice commDelegate;
    private ResponseErrorHandler responseErrorHandler;
    private int maxPacketSize = 20;

    public void setCommDelegate(ABDevice device) {
        commDelegate = device;
    }

    public void setResponseErrorHandler(ResponseErrorHandler handler) {
        responseErrorHandler = handler;
    }

    public void setMaxPacketSize(int size) {
        maxPacketSize = size;
    }

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    public void sendRequest(Request request, RequestCallback callback) {
        Pending entry = new Pending(request, callback);
        synchronized (pending) {
            pending.add(entry);
        }
        mainHandler.postDelayed(entry, TIMEOUT);
        ABDevice device = commDelegate;
        byte[] frame = request.toFrame();
        for (int start = 0; device != null && start < frame.length; start += maxPacketSize) {
            device.sendRequestData(Arrays.copyOfRange(frame, start, Math.min(frame.length, start + maxPacketSize)));
        }
    }

    /**
     * Takes bytes as they arrive from the device; each whole frame is handled on the main thread.
     */
    public synchronized void handleData(byte[] data) {
        received.write(data, 0, data.length);
        byte[] buffer = received.toByteArray();
        int start = 0;
        while (buffer.length - start >= 2 && buffer.length - start >= 2 + (buffer[start + 1] & 0xFF)) {
            byte[] frame = Arrays.copyOfRange(buffer, start, start + 2 + (buffer[start + 1] & 0xFF));
            mainHandler.post(() -> dispatch(frame));
            start += frame.length;
        }
        received.reset();
        received.write(buffer, start, buffer.length - start);
    }

    public <T> void registerDeviceInfoCallback(byte infoId, Class<? extends PayloadHandler<T>> handlerClass, DeviceInfoCallback<T> callback) {
        try {
            infoCallbacks.put(infoId, new Registration<>(handlerClass.getDeclaredConstructor().newInstance(), callback));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void unregisterDeviceInfoCallback(byte infoId) {
        infoCallbacks.remove(infoId);
    }

    /**
     * Drops the requests waiting for an answer and any partly received frame.
     */
    public synchronized void reset() {
        synchronized (pending) {
            for (Pending entry : pending) {
                mainHandler.removeCallbacks(entry);
            }
            pending.clear();
        }
        received.reset();
    }

    /**
     * Called on the main thread for each value the device reports.
     */
    protected void onDeviceInfo(byte infoId, byte[] value) {
    }

    private void dispatch(byte[] frame) {
        byte command = frame[0];
        Object response = null;
        if (command == Request.COMMAND_INFO) {
            for (int i = 2; i + 1 < frame.length; i += 2 + (frame[i + 1] & 0xFF)) {
                byte[] value = Arrays.copyOfRange(frame, i + 2, i + 2 + (frame[i + 1] & 0xFF));
                Registration<?> registration = infoCallbacks.get(frame[i]);
                if (registration != null) {
                    registration.deliver(value);
                }
                onDeviceInfo(frame[i], value);
            }
        } else if (frame.length > 2) {
            response = (int) frame[2];
            if (frame[2] != 0 && responseErrorHandler != null) {
                responseErrorHandler.onError(frame[2]);
            }
        }
        Pending entry = null;
        synchronized (pending) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext() && entry == null; ) {
                Pending next = it.next();
                if (next.request.getCommand() == command) {
                    entry = next;
                    it.remove();
                }
            }
        }
        if (entry != null) {
            mainHandler.removeCallbacks(entry);
            if (entry.callback != null) {
                entry.callback.onComplete(entry.request, response);
            }
        }
    }

    /**
     * The answer to one request.
     */
    public interface RequestCallback {
        void onComplete(Request request, Object response);

        void onTimeout(Request request);
    }

    /**
     * Told the status of each setting the device refused.
     */
    public interface ResponseErrorHandler {
        void onError(int status);
    }

    /**
     * Told each value the device reports under one id.
     */
    public interface DeviceInfoCallback<T> {
        void onDeviceInfo(T value);
    }

    private static final class Registration<T> {
        final PayloadHandler<T> handler;
        final DeviceInfoCallback<T> callback;

        Registration(PayloadHandler<T> handler, DeviceInfoCallback<T> callback) {
            this.handler = handler;
            this.callback = callback;
        }

        void deliver(byte[] value) {
            callback.onDeviceInfo(handler.handle(value));
        }
    }

    /**
     * A request waiting for its answer; run, it times the request out.
     */
    private final class Pending implements Runnable {
        final Request request;
        final RequestCallback callback;

        Pending(Request request, RequestCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            synchronized (pending) {
                pending.remove(this);
            }
            if (callback != null) {
                callback.onTimeout(request);
            }
        }
    }
}
