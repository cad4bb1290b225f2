package sim;

import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.DeviceInfoRequest;
import com.selviro.havit.other.BleCommand;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the earbuds themselves: one simulated device that the vendor SDK stand-ins link
 * to. It holds the state the device reports, answers each protocol as the device would, and
 * keeps what the app sent it in {@link #received}. Tests set its state before they start.
 */
public final class Earbud {
    public static String name;
    public static String bleAddress;
    public static String classicAddress;
    /** Brand id and product id in the advertisement. */
    public static int bid;
    public static int pid;
    public static int leftBattery;
    public static int rightBattery;
    public static int caseBattery;
    /** Noise control: 0 off, 1 noise cancelling, 2 transparency. */
    public static int ancMode;
    public static boolean gameMode;
    public static int eqMode;
    public static byte[] eqGains;
    /** Function of each key: 1, 3, 5, 7 left single, double, triple tap and long press; 2 to 8 right. */
    public static final Map<Integer, Integer> keys = new HashMap<>();
    /** Firmware version, "major.minor.patch". */
    public static String version;
    public static boolean ringing;
    /** Phones remembered for dual-device connection: name by MAC ("AA:BB:CC:DD:EE:FF"). */
    public static final Map<String, String> phones = new LinkedHashMap<>();
    /** The remembered phones connected now, by MAC. */
    public static final Set<String> connectedPhones = new HashSet<>();
    /** The remembered phones the earbud is reconnecting now, by MAC. */
    public static final Set<String> reconnectingPhones = new HashSet<>();
    /** State of the custom commands, by key. */
    public static final Map<String, byte[]> settings = new HashMap<>();
    /** Every command, frame or payload the app sent, in order. */
    public static final List<byte[]> received = new CopyOnWriteArrayList<>();
    private static final ByteArrayOutputStream sppInput = new ByteArrayOutputStream();
    /** Largest piece of a firmware file the BLE update takes at once. */
    private static final int OTA_PACKET_SIZE = 200;
    private static final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();
    private static boolean otaImageTaken;
    /** Set by a factory reset: the device then restarts, dropping the link (see {@link #restarts}). */
    private static boolean restarting;

    static {
        reset();
    }

    private Earbud() {
    }

    /**
     * A connected pair of earbuds of PID 21 with full batteries and factory settings.
     */
    public static synchronized void reset() {
        name = "HAVIT Buds";
        bleAddress = "C0:11:22:33:44:55";
        classicAddress = "A0:11:22:33:44:55";
        bid = 1;
        pid = 21;
        leftBattery = 90;
        rightBattery = 80;
        caseBattery = 70;
        version = "1.0.2";
        received.clear();
        sppInput.reset();
        otaImage.reset();
        otaImageTaken = false;
        factoryReset();
        restarting = false;
    }

    private static void factoryReset() {
        ancMode = 0;
        gameMode = false;
        eqMode = 0;
        eqGains = new byte[10];
        keys.clear();
        for (int key = 1; key <= 8; key++) {
            keys.put(key, (key + 1) / 2 + 2);
        }
        ringing = false;
        settings.clear();
        phones.clear();
        connectedPhones.clear();
        reconnectingPhones.clear();
        restarting = true;
    }

    /**
     * Whether the device restarts after answering what it was just sent (a factory reset): the
     * link stand-ins then drop the link.
     */
    public static synchronized boolean restarts() {
        boolean restarts = restarting;
        restarting = false;
        return restarts;
    }

    /**
     * Whether the device answers at this address, classic or BLE.
     */
    public static boolean isAt(String address) {
        return classicAddress.equalsIgnoreCase(address) || bleAddress.equalsIgnoreCase(address);
    }

    /**
     * The manufacturer data the device advertises under company id 0xCF22: brand id and product
     * id (two bytes each), classic address.
     */
    public static byte[] advertisement() {
        byte[] data = {(byte) (bid >> 8), (byte) bid, (byte) (pid >> 8), (byte) pid, 0, 0, 0, 0, 0, 0};
        String[] parts = classicAddress.split(":");
        for (int i = 0; i < 6; i++) {
            data[4 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return data;
    }

    /**
     * The firmware version as three bytes.
     */
    public static byte[] versionBytes() {
        String[] parts = version.split("\\.");
        return new byte[]{Byte.parseByte(parts[0]), Byte.parseByte(parts[1]), Byte.parseByte(parts[2])};
    }

    /**
     * Takes a firmware image, whose first line ends in its version, and runs it.
     *
     * @return false when the image names no version
     */
    public static synchronized boolean flash(byte[] image) {
        String imageVersion = versionOf(image);
        if (imageVersion != null) {
            version = imageVersion;
        }
        return imageVersion != null;
    }

    private static String versionOf(byte[] image) {
        String[] words = new String(image, StandardCharsets.UTF_8).split("\n", 2)[0].trim().split(" ");
        return words[words.length - 1].matches("\\d+\\.\\d+\\.\\d+") ? words[words.length - 1] : null;
    }

    /**
     * Answers a custom command [key, value...]: a value of 0xFF (or 0 in group 2) asks, any
     * other sets; turning one high-quality codec on (LHDC 3, AAC 4) turns the other off. Keys 2
     * and 0x12 are groups whose second byte is the sub-key. The answer is
     * [key, (sub-key,) state...]; clear pairing (0x1A) and factory reset (0x1B) get none. The
     * remembered phones' list (0x12 0x03) gets one answer a phone: [0x12, 3, index, MAC, status
     * (2 bytes: 1 connected, 2 reconnecting, else 0), name length (2 bytes), name]; an operation
     * on one (0x12 0x04 op MAC) connects it (op 0), disconnects it (1) or forgets it (2).
     */
    public static synchronized List<byte[]> custom(byte[] payload) {
        received.add(payload);
        List<byte[]> answers = new ArrayList<>();
        int key = payload[0];
        if (key == 0x1A || key == 0x1B) {
            phones.clear();
            if (key == 0x1B) {
                factoryReset();
            }
            return answers;
        }
        if (key == 0x12 && payload[1] == 3) {
            for (Map.Entry<String, String> phone : phones.entrySet()) {
                byte[] name = phone.getValue().getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream record = new ByteArrayOutputStream();
                record.write(new byte[]{0x12, 3, (byte) answers.size()}, 0, 3);
                for (String part : phone.getKey().split(":")) {
                    record.write(Integer.parseInt(part, 16));
                }
                record.write(new byte[]{0, (byte) (connectedPhones.contains(phone.getKey()) ? 1 : reconnectingPhones.contains(phone.getKey()) ? 2 : 0), 0, (byte) name.length}, 0, 4);
                record.write(name, 0, name.length);
                answers.add(record.toByteArray());
            }
            return answers;
        }
        if (key == 0x12 && payload[1] == 4) {
            StringBuilder mac = new StringBuilder();
            for (int i = 3; i < 9; i++) {
                mac.append(String.format(i < 8 ? "%02X:" : "%02X", payload[i]));
            }
            if (payload[2] == 2) {
                phones.remove(mac.toString());
            } else if (payload[2] == 0) {
                connectedPhones.add(mac.toString());
            } else {
                connectedPhones.remove(mac.toString());
            }
        }
        int head = key == 2 || key == 0x12 ? 2 : 1;
        String settingKey = head == 2 ? key + "/" + payload[1] : String.valueOf(key);
        byte[] value = Arrays.copyOfRange(payload, head, payload.length);
        boolean ask = key == 9 || value.length == 1 && (value[0] == -1 || key == 2 && value[0] == 0);
        if (!ask) {
            settings.put(settingKey, value);
            if ((key == 3 || key == 4) && value[0] == 1) {
                settings.put(String.valueOf(7 - key), new byte[]{0});
            }
        }
        byte[] state = settings.get(settingKey);
        if (state == null) {
            state = key == 8 ? new byte[]{0, 100, 100} : key == 9 ? new byte[]{0, 0} : new byte[]{(byte) (key == 2 ? 1 : 0)};
        }
        byte[] answer = Arrays.copyOf(payload, head + state.length);
        System.arraycopy(state, 0, answer, head, state.length);
        answers.add(answer);
        return answers;
    }

    /**
     * Takes bytes of the serial link and answers each whole request frame [command, length,
     * payload]: a setting with [command, 1, 0] and then the new value as information, an
     * information request with the values asked for.
     */
    public static synchronized List<byte[]> spp(byte[] data) {
        sppInput.write(data, 0, data.length);
        byte[] input = sppInput.toByteArray();
        List<byte[]> answers = new ArrayList<>();
        if (input.length < 2 || input.length < 2 + (input[1] & 0xFF)) {
            return answers;
        }
        sppInput.reset();
        sppInput.write(input, 2 + (input[1] & 0xFF), input.length - 2 - (input[1] & 0xFF));
        byte[] frame = Arrays.copyOf(input, 2 + (input[1] & 0xFF));
        received.add(frame);
        byte[] p = Arrays.copyOfRange(frame, 2, frame.length);
        byte changed;
        switch (frame[0]) {
            case Request.COMMAND_INFO:
                answers.add(info(p));
                return answers;
            case Request.COMMAND_ANC_MODE:
                ancMode = p[0];
                changed = DeviceInfoRequest.INFO_ANC_MODE;
                break;
            case Request.COMMAND_WORK_MODE:
                gameMode = p[0] == 1;
                changed = DeviceInfoRequest.INFO_WORK_MODE;
                break;
            case Request.COMMAND_EQ:
                eqMode = p[0];
                eqGains = Arrays.copyOfRange(p, 1, p.length);
                changed = DeviceInfoRequest.INFO_EQ;
                break;
            case Request.COMMAND_KEY:
                keys.put((int) p[0], (int) p[1]);
                changed = DeviceInfoRequest.INFO_KEYS;
                break;
            case Request.COMMAND_NAME:
                name = new String(p, StandardCharsets.UTF_8);
                changed = DeviceInfoRequest.INFO_NAME;
                break;
            default:
                factoryReset();
                changed = DeviceInfoRequest.INFO_ANC_MODE;
        }
        answers.add(new byte[]{frame[0], 1, 0});
        answers.add(info(new byte[]{changed}));
        return answers;
    }

    private static byte[] info(byte[] ids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte id : ids) {
            byte[] value = infoValue(id);
            out.write(id);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        byte[] values = out.toByteArray();
        byte[] frame = Arrays.copyOf(new byte[]{Request.COMMAND_INFO, (byte) values.length}, values.length + 2);
        System.arraycopy(values, 0, frame, 2, values.length);
        return frame;
    }

    private static byte[] infoValue(byte id) {
        switch (id) {
            case DeviceInfoRequest.INFO_MAX_PACKET_SIZE:
                return new byte[]{0, 64};
            case DeviceInfoRequest.INFO_NAME:
                return name.getBytes(StandardCharsets.UTF_8);
            case DeviceInfoRequest.INFO_POWER:
                return new byte[]{(byte) leftBattery, (byte) rightBattery, (byte) caseBattery};
            case DeviceInfoRequest.INFO_ANC_MODE:
                return new byte[]{(byte) ancMode};
            case DeviceInfoRequest.INFO_WORK_MODE:
                return new byte[]{(byte) (gameMode ? 1 : 0)};
            case DeviceInfoRequest.INFO_EQ:
                byte[] eq = Arrays.copyOf(new byte[]{(byte) eqMode}, eqGains.length + 1);
                System.arraycopy(eqGains, 0, eq, 1, eqGains.length);
                return eq;
            case DeviceInfoRequest.INFO_KEYS:
                byte[] functions = new byte[8];
                for (int key = 1; key <= 8; key++) {
                    functions[key - 1] = keys.get(key).byteValue();
                }
                return functions;
            case DeviceInfoRequest.INFO_TWS:
                return new byte[]{(byte) (leftBattery > 0 && rightBattery > 0 ? 1 : 0)};
            default:
                return versionBytes();
        }
    }

    /**
     * Answers a frame written to the common characteristic on the BLE path. A command frame
     * (BleCommand) with no payload asks, one with a payload sets; the answer is a frame of the
     * same layout with the state. A firmware update request (BleOTACommand) gets 0x80, the same
     * operation, then: for the handshake and each packet, the packet size (3 bytes) and the offset
     * to send next (4 bytes); once a short packet ends the file, 1 if it names a version, else 0;
     * for the version, its three bytes. The update request runs the file taken.
     */
    public static synchronized List<byte[]> gatt(byte[] frame) {
        received.add(frame);
        List<byte[]> answers = new ArrayList<>();
        if (frame[0] == BleCommand.HEAD_FLAG && frame.length >= 7) {
            byte id = frame[1];
            byte[] payload = Arrays.copyOfRange(frame, 5, 5 + ((frame[3] & 0xFF) << 8 | frame[4] & 0xFF));
            byte[] state = bleState(id, payload);
            if (state != null) {
                byte[] answer = Arrays.copyOf(new byte[]{BleCommand.HEAD_FLAG, id, 0, (byte) (state.length >> 8), (byte) state.length}, 5 + state.length);
                System.arraycopy(state, 0, answer, 5, state.length);
                byte[] crc = BleCommand.crc16(answer, answer.length);
                answer = Arrays.copyOf(answer, answer.length + 2);
                System.arraycopy(crc, 0, answer, answer.length - 2, 2);
                answers.add(answer);
            }
        } else if (frame[0] == 0 && frame.length >= 2) {
            byte op = frame[1];
            if (op == (byte) 0x90) {
                otaImage.reset();
                otaImageTaken = false;
            } else if (op == (byte) 0x91) {
                otaImage.write(frame, 2, frame.length - 2);
                if (frame.length - 2 < OTA_PACKET_SIZE) {
                    otaImageTaken = versionOf(otaImage.toByteArray()) != null;
                    answers.add(new byte[]{(byte) 0x80, (byte) 0x92, (byte) (otaImageTaken ? 1 : 0)});
                    return answers;
                }
            } else if (op == (byte) 0x92) {
                if (otaImageTaken) {
                    flash(otaImage.toByteArray());
                }
                return answers;
            } else {
                byte[] v = versionBytes();
                answers.add(new byte[]{(byte) 0x80, op, v[0], v[1], v[2]});
                return answers;
            }
            int offset = otaImage.size();
            answers.add(new byte[]{(byte) 0x80, (byte) 0x90, 0, (byte) (OTA_PACKET_SIZE >> 8), (byte) OTA_PACKET_SIZE,
                    (byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset});
        }
        return answers;
    }

    /**
     * The state a BLE command answers with after taking its payload, or null for commands that
     * answer nothing (next and previous song, factory reset).
     */
    private static byte[] bleState(byte id, byte[] payload) {
        switch (id) {
            case BleCommand.COMMAND_ID_BATTERY:
                return new byte[]{(byte) leftBattery};
            case BleCommand.COMMAND_ID_EQ:
                if (payload.length > 0) {
                    eqMode = payload[0];
                    eqGains = payload.length > 1 ? Arrays.copyOfRange(payload, 1, payload.length) : eqGains;
                }
                byte[] eq = Arrays.copyOf(new byte[]{(byte) eqMode}, eqGains.length + 1);
                System.arraycopy(eqGains, 0, eq, 1, eqGains.length);
                return eq;
            case BleCommand.COMMAND_ID_DEVICE_NAME:
                if (payload.length > 0) {
                    name = new String(payload, StandardCharsets.UTF_8);
                }
                return name.getBytes(StandardCharsets.UTF_8);
            case BleCommand.COMMAND_ID_NEXT_SONG:
            case BleCommand.COMMAND_ID_PREVIOUS_SONG:
                return null;
            case BleCommand.COMMAND_ID_FACTORY_RESET:
                factoryReset();
                return null;
            default:
                String key = "ble/" + id;
                if (payload.length > 0) {
                    settings.put(key, payload);
                }
                byte[] state = settings.get(key);
                return state != null ? state : new byte[id == BleCommand.COMMAND_ID_MICROPHONE_SETTING ? 2 : 1];
        }
    }
}
