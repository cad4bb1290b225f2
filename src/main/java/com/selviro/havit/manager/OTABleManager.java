/*
 * Runs a firmware update over BleManager's common channel. Handshake, version query and
 * begin-update commands go through the queued writeCommonData(), while each firmware chunk from
 * startUpdate() goes through directSendCommonData() and skips the queue. The file given to
 * setFilePath() is read into memory on the first startUpdate() and sliced by byte offset into
 * pieces of up to mtuSize bytes, so setMtuSize() and setFilePath() must be called first. Listener
 * registration is forwarded to BleManager, so the caller receives device responses as BleManager
 * events.
 */
package com.selviro.havit.manager;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.havit.other.BleOTACommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OTABleManager implements OTASevice {
    private static OTABleManager instance;

    private int mtuSize;
    private File filePath;
    /**
     * Holds only the most recent listener. Calling setBleEventListener() again leaves the earlier
     * one registered in BleManager, and removeBleEventListener() removes only this one.
     */
    BleManager.IBleEventListener mBleEventListener;
    private BleManager bleManager;



    public static OTABleManager getInstance() {
        if (instance == null) {
            synchronized (OTABleManager.class) {
                if (instance == null) {
                    // Created on the first call; the constructor ties it to the BleManager
                    // singleton.
                    instance = new OTABleManager();
                }
            }
        }
        return instance;
    }

    private OTABleManager() {
        bleManager = BleManager.getInstance();
    }

    public void setBleEventListener(BleManager.IBleEventListener bleEventListener) {
        this.mBleEventListener = bleEventListener;
        bleManager.addBleEventListener(bleEventListener);
    }

    public void removeBleEventListener() {
        if (this.mBleEventListener != null) {
            bleManager.removeBleEventListener(mBleEventListener);
        }
    }

    public void setMtuSize(int size) {
        // Used as the chunk size in bytes by startUpdate() and getTotalCount().
        this.mtuSize = size;
    }

    public long getMtuSize() {
        return this.mtuSize;
    }

    @Override
    public void setFilePath(File filePath) {
        this.filePath = filePath;
        // Clearing the cache makes the next startUpdate() read the new file.
        this.fullFileData = null;
    }

    @Override
    public void handShake() {
        bleManager.writeCommonData(BleOTACommand.handShake());
    }

    // 整个升级文件的内存缓存
    private byte[] fullFileData;

    /**
     * The offset is in bytes, not multiplied by mtuSize. For example, with a 1000-byte file and
     * mtuSize 240, offset 960 sends the last 40 bytes.
     */
    @Override
    public void startUpdate(long offset) {
        // The file is read once after each setFilePath() and kept. An IOException surfaces
        // unchecked.
        if (fullFileData == null) { // 首次加载文件
            try {
                fullFileData = loadFileToMemory(filePath);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // The chunk has at most mtuSize bytes; at the end of the file it is shorter.
        byte[] chunk = readChunkFromMemory(fullFileData, offset, mtuSize);

        // The chunk is wrapped by BleOTACommand.sendOtaData() and written at once, outside
        // BleManager's queue.
        bleManager.directSendCommonData(BleOTACommand.sendOtaData(chunk));
    }



    @Override
    public void startDeviceUpdate() {
        bleManager.writeCommonData(BleOTACommand.beginUpdate());
    }

    @Override
    public void getDeviceVersion() {
        bleManager.writeCommonData(BleOTACommand.getVersion());
    }

    @Override
    public long getFileSize() {
        return filePath.length();
    }

    public int getTotalCount() {
        // Integer division counts only full chunks. With 1000 bytes and mtuSize 240 it returns 4,
        // and the trailing 40-byte chunk is not counted.
        return (int) (getFileSize() / mtuSize);
    }

    // 将文件拆分成多个 byte 数组
    private static List<byte[]> splitFileIntoChunks(File file, int chunkSize) throws IOException {
        List<byte[]> chunks = new ArrayList<>();
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[chunkSize];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                // A short read is copied down to its length. A full buffer is stored as is, and a
                // new buffer is allocated so later reads do not overwrite it.
                if (bytesRead < chunkSize) {
                    byte[] lastChunk = Arrays.copyOfRange(buffer, 0, bytesRead);
                    chunks.add(lastChunk);
                } else {
                    chunks.add(buffer);
                    buffer = new byte[chunkSize]; // 重新分配缓冲区
                }
            }
        }
        return chunks;
    }

    // 按照指定的 offset 读取一个块大小的字节数组
    private static byte[] readChunkAtOffset(File file, long offset, int chunkSize) throws IOException {
        byte[] chunk;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Seeks to a byte offset and reads up to chunkSize bytes with a single read() call.
            raf.seek(offset);
            byte[] buffer = new byte[chunkSize];
            int bytesRead = raf.read(buffer);
            // A short read near the end of the file is trimmed to the bytes actually read.
            if (bytesRead < chunkSize) {
                chunk =  Arrays.copyOf(buffer, bytesRead);
                LogUtils.d("end data:", chunk);
            } else {
                chunk =  buffer;
            }
        }
        return chunk;
    }

    public static byte[] loadFileToMemory(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            // Sized from File.length() cast to int. A single read() must fill the whole buffer, or
            // an IOException is thrown.
            int fileSize = (int) file.length();
            byte[] buffer = new byte[fileSize];
            int bytesRead = fis.read(buffer);
            if (bytesRead != fileSize) {
                throw new IOException("未能完整读取文件");
            }
            return buffer;
        }
    }

    public static byte[] readChunkFromMemory(byte[] fileData, long offset, int chunkSize) {
        int totalLength = fileData.length;
        int start = (int) offset;
        // Example: with 1000 bytes, offset 720 and chunkSize 240, end = 720 + min(240, 280) = 960,
        // so 240 bytes are copied. Offset 1000 gives end 1000 and an empty array.
        int end = start + Math.min(chunkSize, totalLength - start);
        return Arrays.copyOfRange(fileData, start, end);
    }

}
