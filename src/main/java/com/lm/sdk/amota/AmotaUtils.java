/*
 * Runs a firmware upgrade over BLE as one static state machine. init opens a GATT connection.
 * Service discovery and the notification descriptor write then mark the link ready, and startAmota
 * either sends the header at once or leaves it pending until then. Each outgoing packet is cut
 * into frames in a queue, and each frame goes out only after the previous write's callback, which
 * is posted to the main thread. Replies arrive as notifications and drive onReply through header,
 * data packets to the end of the file, verify and reset. The synchronized static methods and the
 * callbacks' synchronized blocks share the class lock that guards all state, and a non-null
 * listener marks an active run.
 */
package com.lm.sdk.amota;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lm.sdk.inter.LmOtaProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Firmware upgrade of an Ambiq ring over Ambiq's AMOTA service. init connects to the ring,
 * startAmota sends the image: the 48-byte firmware header, then the rest in 512-byte data packets,
 * then verify and reset, each answered by the ring with [len, cmd, status, ...] on the TX
 * characteristic. A packet is [length (2, LE, data + CRC), command, data, CRC32 of data (4, LE)],
 * written in 20-byte pieces.
 */
public class AmotaUtils {
    private static final String TAG = "AmotaUtils";
    private static final UUID AMOTA_SERVICE = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001");
    private static final UUID AMOTA_RX = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0001");
    private static final UUID AMOTA_TX = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0002");
    /**
     * Standard BLE client characteristic configuration descriptor, written on TX to ask the ring
     * for notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int CMD_FW_HEADER = 1;
    private static final int CMD_FW_DATA = 2;
    private static final int CMD_FW_VERIFY = 3;
    private static final int CMD_FW_RESET = 4;
    /**
     * The first 48 file bytes are the header packet; offsets and progress count only the bytes
     * after them.
     */
    private static final int FW_HEADER_SIZE = 48;
    /**
     * With the 3-byte prefix and 4-byte CRC, a full data packet is 519 bytes, written as 26
     * frames: 25 of 20 bytes and one of 19.
     */
    private static final int FW_PACKET_SIZE = 512;
    private static final int FRAME_SIZE = 20;

    /**
     * Listener calls and the handling of every write callback and notification run on the main
     * thread through this handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * destoryAmota leaves this unchanged; only init replaces it.
     */
    private static String filePath;
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic rxCharacteristic;
    /**
     * Set once notifications are set up; startPending records a startAmota that came earlier.
     */
    private static boolean ready;
    private static boolean startPending;
    /**
     * Non-null only while a run is active; fail and complete clear it, and replies and write
     * callbacks are ignored from then on.
     */
    private static LmOtaProgressListener listener;
    private static byte[] firmware;
    /**
     * Image bytes sent, or reported held by the ring, counted past the header; the next data
     * packet starts at file position 48 + fileOffset.
     */
    private static int fileOffset;
    /**
     * Last percentage posted, so each value reaches the listener once.
     */
    private static int lastProgress;
    private static final ArrayDeque<byte[]> frames = new ArrayDeque<>();
    /**
     * Once set, the restart disconnect is expected rather than a failure, and the last write
     * callback completes the run.
     */
    private static boolean resetSent;

    /**
     * Connects to the ring at mac; the image at filePath is read when startAmota runs.
     */
    public static synchronized void init(String filePath, String mac, Activity activity) {
        // Clears any earlier connection first; callbacks from an old BluetoothGatt are then
        // dropped by their g != gatt checks.
        destoryAmota(activity);
        AmotaUtils.filePath = filePath;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // gatt stays null, so a later startAmota reports "device not connected".
        if (adapter == null) {
            Log.e(TAG, "no Bluetooth adapter");
            return;
        }
        // Direct connection over LE; the outcome arrives in onConnectionStateChange.
        gatt = adapter.getRemoteDevice(mac).connectGatt(activity, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public static synchronized void startAmota(Activity activity, LmOtaProgressListener lmOtaProgressListener) {
        listener = lmOtaProgressListener;
        // The file is read at start, so a null filePath (no init) fails here.
        firmware = readFile(filePath);
        // Rejecting files of 48 bytes or fewer also keeps the progress divisor in onReply above
        // zero.
        if (firmware == null || firmware.length <= FW_HEADER_SIZE) {
            fail("firmware file invalid: " + filePath);
            return;
        }
        if (gatt == null) {
            fail("device not connected");
            return;
        }
        // Otherwise onReady sends the header once discovery and notification setup finish.
        if (ready) {
            sendHeader();
        } else {
            startPending = true;
        }
    }

    /**
     * Ends the connection and forgets the run; does nothing when no AMOTA upgrade was set up.
     */
    public static synchronized void destoryAmota(Activity activity) {
        // With gatt null, callbacks still arriving from the closed connection fail their g != gatt
        // checks.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        rxCharacteristic = null;
        ready = false;
        startPending = false;
        // A run ended here gets neither error nor complete.
        listener = null;
        firmware = null;
        frames.clear();
        resetSent = false;
    }

    /**
     * Returns the whole file, or null for a null path, an open or read error, or a file that ends
     * before its reported length.
     */
    private static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                // read may return fewer bytes than asked, so the loop runs until the buffer is
                // full.
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    return null;
                }
                off += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.e(TAG, "read " + path + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void sendHeader() {
        // The ring's header reply may still move fileOffset forward; lastProgress of -1 makes even
        // 0% get posted.
        fileOffset = 0;
        lastProgress = -1;
        resetSent = false;
        Log.d(TAG, "send firmware header, image " + (firmware.length - FW_HEADER_SIZE) + " bytes");
        sendPacket(CMD_FW_HEADER, Arrays.copyOfRange(firmware, 0, FW_HEADER_SIZE));
    }

    private static void sendData() {
        // For a 1048-byte file: the first packet covers bytes 48 to 560 (fileOffset 512), and the
        // second covers 560 to 1048, 488 bytes (fileOffset 1000, the whole image).
        int start = FW_HEADER_SIZE + fileOffset;
        int end = Math.min(start + FW_PACKET_SIZE, firmware.length);
        // Advanced before the reply, so the progress in onReply already counts this packet.
        fileOffset += end - start;
        sendPacket(CMD_FW_DATA, Arrays.copyOfRange(firmware, start, end));
    }

    private static void sendPacket(int cmd, byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long crc = crc32.getValue();
        // len excludes the 3-byte prefix: a 48-byte header gives len 52 and a 55-byte packet, sent
        // as frames of 20, 20 and 15 bytes.
        int len = data.length + 4;
        byte[] packet = new byte[3 + len];
        // Low byte first; len is at most 516 here, so two bytes hold it.
        packet[0] = (byte) len;
        packet[1] = (byte) (len >> 8);
        packet[2] = (byte) cmd;
        System.arraycopy(data, 0, packet, 3, data.length);
        for (int i = 0; i < 4; i++) {
            // CRC bytes go low byte first.
            packet[3 + data.length + i] = (byte) (crc >> (8 * i));
        }
        for (int off = 0; off < packet.length; off += FRAME_SIZE) {
            frames.add(Arrays.copyOfRange(packet, off, Math.min(off + FRAME_SIZE, packet.length)));
        }
        // Writes only the first frame; onCharacteristicWrite sends the rest one at a time.
        writeNextFrame();
    }

    private static void writeNextFrame() {
        // The packet is fully written; the next packet waits for the ring's reply.
        byte[] frame = frames.poll();
        if (frame == null) {
            return;
        }
        rxCharacteristic.setValue(frame);
        // On a false return no write callback will follow, so the frame chain cannot continue.
        if (!gatt.writeCharacteristic(rxCharacteristic)) {
            fail("write failed");
        }
    }

    private static void onReply(byte[] value) {
        // Too short for cmd and status, or no active run.
        if (value.length < 4 || listener == null) {
            return;
        }
        // Byte 2 is the answered command and byte 3 its status; any nonzero status ends the run.
        int cmd = value[2] & 0xFF;
        int status = value[3] & 0xFF;
        if (status != 0) {
            fail("AMOTA command " + cmd + " failed, status " + status);
            return;
        }
        switch (cmd) {
            case CMD_FW_HEADER:
                // the ring may resume: it answers with the image offset it already holds
                if (value.length >= 8) {
                    // Little endian: bytes 00 10 00 00 give 4096, so the first data packet starts
                    // at file byte 4144.
                    fileOffset = (value[4] & 0xFF) | (value[5] & 0xFF) << 8 | (value[6] & 0xFF) << 16 | (value[7] & 0xFF) << 24;
                }
                sendData();
                break;
            case CMD_FW_DATA:
                // Long arithmetic keeps fileOffset * 100 from overflowing; 512 of 1000 bytes gives
                // 51.
                final int percent = (int) (fileOffset * 100L / (firmware.length - FW_HEADER_SIZE));
                if (percent != lastProgress) {
                    lastProgress = percent;
                    final LmOtaProgressListener l = listener;
                    // The copy l lets the posted task call the listener even after a later fail or
                    // complete clears the field.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onProgress(percent);
                        }
                    });
                }
                // At the end of the file the next packet is an empty verify instead of more data.
                if (FW_HEADER_SIZE + fileOffset >= firmware.length) {
                    sendPacket(CMD_FW_VERIFY, new byte[0]);
                } else {
                    sendData();
                }
                break;
            case CMD_FW_VERIFY:
                // Set before sending, so the ring's disconnect as it restarts is not reported as
                // an error.
                resetSent = true;
                sendPacket(CMD_FW_RESET, new byte[0]);
                break;
            // A reset reply is ignored; the run completes from the reset packet's write callback.
            default:
                break;
        }
    }

    /**
     * The reset packet is out: the ring restarts into the new image.
     */
    private static void complete() {
        // Read and cleared together, so a run reports complete or error once.
        final LmOtaProgressListener l = listener;
        listener = null;
        Log.d(TAG, "AMOTA complete");
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete();
                }
            });
        }
    }

    private static void fail(final String msg) {
        Log.e(TAG, msg);
        final LmOtaProgressListener l = listener;
        listener = null;
        // Emptying the queue stops the write chain; the pending write callback also finds listener
        // null.
        frames.clear();
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.error(msg);
                }
            });
        }
    }

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // GATT callbacks come on a binder thread, so they take the same lock as the public
            // methods.
            synchronized (AmotaUtils.class) {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // The AMOTA characteristics can be looked up only after discovery, which ends
                    // in onServicesDiscovered.
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // A failure status or disconnect before the reset packet ends the run; with no
                    // run active, fail only logs.
                    ready = false;
                    if (!resetSent) {
                        fail("device disconnected");
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (AmotaUtils.class) {
                if (g != gatt) {
                    return;
                }
                BluetoothGattService service = g.getService(AMOTA_SERVICE);
                BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(AMOTA_TX);
                rxCharacteristic = service == null ? null : service.getCharacteristic(AMOTA_RX);
                if (tx == null || rxCharacteristic == null) {
                    fail("AMOTA service not found");
                    return;
                }
                // Local enabling routes notifications to onCharacteristicChanged; the descriptor
                // write asks the ring to send them.
                g.setCharacteristicNotification(tx, true);
                BluetoothGattDescriptor descriptor = tx.getDescriptor(CLIENT_CONFIG);
                // Without the descriptor notifications cannot be requested, and the link counts as
                // ready at once.
                if (descriptor == null) {
                    onReady();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (AmotaUtils.class) {
                // Ready follows this write whatever its status.
                if (g == gatt) {
                    onReady();
                }
            }
        }

        // the next write goes out from the main thread, not from inside the previous one's callback
        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (AmotaUtils.class) {
                        // A stale connection, or a run already ended by fail or complete.
                        if (g != gatt || listener == null) {
                            return;
                        }
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            fail("write failed, status " + status);
                        } else if (!frames.isEmpty()) {
                            writeNextFrame();
                        } else if (resetSent) {
                            // Queue empty after the reset packet's last frame: the upgrade is
                            // done; after other packets the next step waits for a reply.
                            complete();
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only TX notifications carry replies.
            if (!AMOTA_TX.equals(characteristic.getUuid())) {
                return;
            }
            // The value is read on the callback thread and passed to the main-thread task.
            final byte[] value = characteristic.getValue();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (AmotaUtils.class) {
                        if (g == gatt) {
                            onReply(value);
                        }
                    }
                }
            });
        }
    };

    /**
     * Called once notifications are set up, or cannot be; a start asked for earlier is sent now.
     */
    private static void onReady() {
        ready = true;
        if (startPending) {
            startPending = false;
            sendHeader();
        }
    }
}
