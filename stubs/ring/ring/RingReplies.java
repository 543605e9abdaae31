// Part of the stand-in ring for tests and runs (stubs/ring): what the ring answers to each frame the
// SDK writes. Written from the SDK's own request builders (LmAPILite / BaseLmAPi, frames made by
// BaseLmAPi.convertToBytes: [0x00][seq][cmd][payload...]) and reply parsers (LmAPILite's
// setIBLEResponseListener and the handle*/handler* methods it calls). Every reply is computed from
// the request and the RingState; multi-byte fields are little-endian, as ByteKit and ConvertUtils
// read them.
package ring;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class RingReplies {

    /** Length of the A0 status: every field getSystemControl reads, up to byte 79. */
    private static final int STATUS_LENGTH = 80;
    /** Sleep stages per staging frame, so that a frame stays within one BLE notification. */
    private static final int STAGES_PER_PACK = 200;
    private static final int EPOCH_SECONDS = 60;

    private final RingState state;
    /** Sequence byte of the next reply; it runs on so that no two frames in a row are identical. */
    private int seq;

    public RingReplies(RingState state) {
        this.state = state;
    }

    /** The frames the ring sends back, in order, for one frame the SDK wrote; empty when it has no answer. */
    public List<byte[]> answer(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        if (frame == null || frame.length < 3 || frame[0] != 0x00) {
            return out;
        }
        int cmd = frame[2] & 0xFF;
        byte[] p = Arrays.copyOfRange(frame, 3, frame.length);
        int sub = p.length > 0 ? p[0] & 0xFF : -1;
        switch (cmd) {
            case 0xA0:
                systemControl(sub, p, out);
                break;
            case 0x10:
                time(sub, p, out);
                break;
            case 0x11:
                if (sub == 0x00 || sub == 0x01) {
                    out.add(reply(0x11, sub).text(sub == 0x00 ? state.softwareVersion : state.hardwareVersion, 10).bytes());
                }
                break;
            case 0x12:
                if (sub == 0x00) {
                    out.add(reply(0x12, 0x00).u8(state.battery).bytes());
                } else if (sub == 0x01) {
                    out.add(reply(0x12, 0x01).u8(state.charging ? 1 : 0).bytes());
                }
                break;
            case 0x31:
                heart(sub, p, out);
                break;
            case 0x32:
                bloodOxygen(sub, p, out);
                break;
            case 0x34:
                out.add(reply(0x34, 0x00).u8(1).u16(state.temperature).bytes());
                break;
            case 0x35:
                if (sub == 0x00) {
                    out.add(reply(0x35, 0x00).u16(state.steps).bytes());
                } else if (sub == 0x01) {
                    state.steps = 0;
                    out.add(reply(0x35, 0x01).bytes());
                }
                break;
            case 0x36:
                if (p.length == 1 && sub == 0x03) {
                    state.history.clear();
                    out.add(reply(0x36, 0x03).bytes());
                } else if (p.length == 1 && sub == 0x05) {
                    goMoreSleep(out);
                } else if (p.length >= 5 && (sub == 0x00 || sub == 0x01)) {
                    history(sub, u32(p, 1), out);
                }
                break;
            case 0x37:
                systemSettings(sub, p, out);
                break;
            case 0x38:
                if (sub == 0x05 && p.length >= 10) {
                    state.scheduledEnabled = p[1] & 0xFF;
                    state.scheduledStart = u32(p, 2);
                    state.scheduledEnd = u32(p, 6);
                    out.add(reply(0x38, 0x05).u8(1).bytes());
                } else if (sub == 0x06) {
                    out.add(reply(0x38, 0x06).u8(state.scheduledEnabled).u32(state.scheduledStart).u32(state.scheduledEnd).bytes());
                }
                break;
            case 0x3C:
                if (sub == 0x00 && p.length >= 8) {
                    realTimePpg(p, out);
                }
                break;
            case 0x81:
                if (sub == 0x04) {
                    state.gomoreKey = new String(p, 1, p.length - 1, StandardCharsets.US_ASCII).trim();
                    state.gomoreAuthorization = 1;
                }
                if (sub == 0x03 || sub == 0x04) {
                    // status 0 = ok, then the device id with each 4-byte half reversed, as the SDK reads it back
                    byte[] id = state.gomoreDeviceId;
                    out.add(reply(0x81, sub).u8(0).raw(new byte[]{id[3], id[2], id[1], id[0], id[7], id[6], id[5], id[4]}).bytes());
                }
                break;
            case 0xF2:
                if (sub == 0x46) {
                    out.add(reply(0xF2, 0x46).raw(state.serialNumber.getBytes(StandardCharsets.US_ASCII)).bytes());
                } else if (sub == 0x45) {
                    state.serialNumber = new String(p, 1, p.length - 1, StandardCharsets.US_ASCII);
                    out.add(reply(0xF2, 0x45).u8(1).bytes());
                }
                break;
            default:
                break;
        }
        return out;
    }

    // ---- commands ----

    /**
     * A0 00 bind, 01 connect, 02 refresh: [ts8][tz][type], connect and refresh then [filter4]. The ring
     * takes the time as its clock, answers with its status, and after connect and refresh pushes
     * the history records newer than the filter time.
     */
    private void systemControl(int sub, byte[] p, List<byte[]> out) {
        if (sub != 0x00 && sub != 0x01 && sub != 0x02) {
            return;
        }
        if (p.length >= 10) {
            state.setClock(u64(p, 1), p[9]);
        }
        out.add(status(sub));
        if (sub != 0x00 && p.length >= 15) {
            history(0x01, u32(p, 11), out);
        }
    }

    /** The status getSystemControl reads. */
    private byte[] status(int sub) {
        Frame f = reply(0xA0, sub)
                .text(state.softwareVersion, 10)              // 4-13
                .text(state.hardwareVersion, 10)              // 14-23
                .u8(state.battery)                            // 24
                .u8(state.charging ? 1 : 0)                   // 25
                .u32(state.collectionInterval)                // 26-29
                .u16(state.steps)                             // 30-31
                .u16(0)                                       // 32-33 key test
                .raw(new byte[20])                            // 34-53 HID, touch and gesture support
                .flag(state.supportHeartRate)                 // 54
                .flag(state.supportBloodOxygen)
                .flag(state.supportHrv)
                .flag(state.supportStress)
                .flag(state.supportTemperature)
                .flag(state.supportWomenHealth)
                .flag(state.supportVibration)
                .flag(state.supportEcg)
                .flag(state.supportMicrophone)
                .flag(state.supportSport)                     // 63
                .flag(state.bloodPressure)                    // 64
                .flag(state.bloodSugar)
                .flag(state.fileSystem)
                .flag(state.supportGomoreSleep)               // 67
                .u8(state.gomoreAge)                          // 68
                .u8(state.gomoreSex)
                .u8(state.gomoreHeight)
                .u8(state.gomoreWeight)                       // 71
                .u16(state.gomoreMaxHeartRate)                // 72-73
                .u8(state.gomoreNormalHeartRate)              // 74
                .u8(state.gomoreOxygen)                       // 75
                .flag(state.supportBloodPressure)             // 76
                .u8(state.gomoreAuthorization)                // 77
                .u8(0)                                        // 78
                .u8(state.gomoreAuthorization);               // 79
        byte[] bytes = f.bytes();
        if (bytes.length != STATUS_LENGTH) {
            throw new IllegalStateException("A0 status is " + bytes.length + " bytes");
        }
        return bytes;
    }

    /** 10 00 [ts8][tz] sets the clock; 10 01 reads it: [ts8][tz]. */
    private void time(int sub, byte[] p, List<byte[]> out) {
        if (sub == 0x00 && p.length >= 10) {
            state.setClock(u64(p, 1), p[9]);
            out.add(reply(0x10, 0x00).bytes());
        } else if (sub == 0x01) {
            out.add(reply(0x10, 0x01).u64(state.clockNow()).u8(state.timeZone).bytes());
        }
    }

    /**
     * 31 00 [seconds][0x19][user][1][1] measures for the given seconds: one progress frame FF p per
     * second, p rising to 100, with the result 00 03 [hr][shrink][hrv][rri16] just before the last.
     * Charging answers 00 02, not worn 00 00. 31 04 stops.
     */
    private void heart(int sub, byte[] p, List<byte[]> out) {
        if (sub == 0x04) {
            out.add(reply(0x31, 0x04).bytes());
            return;
        }
        if (sub != 0x00) {
            return;
        }
        if (state.charging) {
            out.add(reply(0x31, 0x00).u8(0x02).bytes());
        } else if (!state.worn) {
            out.add(reply(0x31, 0x00).u8(0x00).bytes());
        } else {
            progress(0x31, p.length > 1 ? p[1] & 0xFF : 0, out,
                    () -> reply(0x31, 0x00).u8(0x03).u8(state.heartRate).u8(state.heartRateShrink).u8(state.hrv).u16(state.rri).bytes());
        }
    }

    /**
     * 32 00 [seconds][0x19][user][1] (or a bare 32) measures like the heart rate; the result is
     * 00 03 [spo2][hr][hrv16]. 32 06 stops.
     */
    private void bloodOxygen(int sub, byte[] p, List<byte[]> out) {
        if (sub == 0x06) {
            out.add(reply(0x32, 0x06).bytes());
            return;
        }
        if (sub != 0x00 && sub != -1) {
            return;
        }
        if (state.charging) {
            out.add(reply(0x32, 0x00).u8(0x02).bytes());
        } else if (!state.worn) {
            out.add(reply(0x32, 0x00).u8(0x00).bytes());
        } else {
            progress(0x32, p.length > 1 ? p[1] & 0xFF : 0, out,
                    () -> reply(0x32, 0x00).u8(0x03).u8(state.bloodOxygen).u8(state.heartRate).u16(state.hrv).bytes());
        }
    }

    private void progress(int cmd, int seconds, List<byte[]> out, Supplier<byte[]> result) {
        int ticks = Math.max(1, seconds);
        for (int k = 1; k <= ticks; k++) {
            if (k == ticks) {
                out.add(result.get());
            }
            out.add(reply(cmd, 0xFF).u8(k * 100 / ticks).bytes());
        }
    }

    /**
     * 36 [type][since4]: one frame per record newer than since, [total4][index4][time4][steps16][hr]
     * [spo2][hrv][stress][temp16][intensity][sleepType][marker][reserve][rrCount][rr16...] and the
     * extended fields; with none, [total4] = 0 ("no new data").
     */
    private void history(int sub, long since, List<byte[]> out) {
        List<RingState.HistoryRecord> records = new ArrayList<>();
        for (RingState.HistoryRecord record : state.history) {
            if (record.time > since) {
                records.add(record);
            }
        }
        if (records.isEmpty()) {
            out.add(reply(0x36, sub).u32(0).bytes());
            return;
        }
        int index = 0;
        for (RingState.HistoryRecord r : records) {
            index++;
            Frame f = reply(0x36, sub)
                    .u32(records.size()).u32(index).u32(r.time)
                    .u16(r.steps).u8(r.heartRate).u8(r.bloodOxygen).u8(r.hrv).u8(r.stress)
                    .u16(r.temperature).u8(r.exerciseIntensity).u8(r.sleepType).u8(r.measurementMarker).u8(r.reserve)
                    .u8(r.rr.length);
            for (int rr : r.rr) {
                f.u16(rr);
            }
            f.field(0x01, r.measureType)
                    .field(0x02, r.stepsPerUnitTime)
                    .field(0x03, r.accumulationFlag)
                    .field(0x04, r.batteryLevel)
                    .field(0x05, r.batteryVoltage)
                    .field(0x06, r.notWornReason)
                    .field(0x07, r.recordCalibrationFlag)
                    .field(0x08, r.ambientLightIntensityFactor);
            if (r.temperatureData != null) {
                f.u8(1 + 2 * r.temperatureData.length).u8(0x09);
                for (int t : r.temperatureData) {
                    f.u16(t);
                }
            }
            f.field(0x0A, r.stepRateMax, r.stepRateMin)
                    .field(0x0B, r.breathingRate, r.breathingRateConfidence)
                    .field(0x0C, r.activityStatus)
                    .field(0x0D, r.totalCalories, r.basalMetabolicCalories, r.exerciseCalories)
                    .field(0x0E, r.hardAdt)
                    .field(0x0F, r.lowBloodPressure, r.highBloodPressure);
            out.add(f.bytes());
        }
    }

    /**
     * 36 05: per session an overview (res type 0) and its stages (res type 1, in packs), then
     * "finished" (3); with no session, "no data" (2) and then "finished".
     */
    private void goMoreSleep(List<byte[]> out) {
        if (state.sleeps.isEmpty()) {
            out.add(reply(0x36, 0x05).u8(2).bytes());
        }
        for (RingState.SleepSession s : state.sleeps) {
            int n = s.stages.length;
            long endTs = s.startTs + (long) n * EPOCH_SECONDS;
            int first = -1, last = -1, wake = 0, rem = 0, light = 0, deep = 0;
            for (int i = 0; i < n; i++) {
                switch (s.stages[i]) {
                    case 0: wake++; break;
                    case 1: rem++; break;
                    case 2: light++; break;
                    case 3: deep++; break;
                    default: break;
                }
                if (s.stages[i] != 0) {
                    if (first < 0) {
                        first = i;
                    }
                    last = i;
                }
            }
            int sleep = rem + light + deep;
            // wake epochs and wake spells between falling asleep and the last sleep epoch
            int waso = 0, wakeTimes = 0;
            for (int i = first + 1; first >= 0 && i < last; i++) {
                if (s.stages[i] == 0) {
                    waso++;
                    if (s.stages[i - 1] != 0) {
                        wakeTimes++;
                    }
                }
            }
            out.add(reply(0x36, 0x05).u8(0)
                    .u32(s.startTs).u32(endTs)
                    .u16(n)                                        // epochs
                    .u16(first < 0 ? n : first)                    // latency
                    .u16(wakeTimes)
                    .u16(sleep)                                    // total sleep time
                    .u16(waso)
                    .u16(first < 0 ? 0 : last - first + 1)         // sleep period
                    .u16(n == 0 ? 0 : sleep * 10000 / n)           // efficiency
                    .u16(ratio(wake, sleep)).u16(ratio(rem, sleep)).u16(ratio(light, sleep)).u16(ratio(deep, sleep))
                    .u16(wake).u16(rem).u16(light).u16(deep)       // minutes
                    .u8(s.score).u8(s.type)
                    .f32(s.totalSleepTimeScore).f32(s.sleepEfficiencyScore).f32(s.wakeTimeScore)
                    .f32(s.deepRatioScore).f32(s.remRatioScore).f32(s.sriScore).f32(s.hrvScore)
                    .u8(s.sri).f32(s.nightlyRmssd).f32(s.sleepScore).u8(s.endSleepType)
                    .bytes());
            int packs = (n + STAGES_PER_PACK - 1) / STAGES_PER_PACK;
            for (int pack = 0; pack < packs; pack++) {
                int from = pack * STAGES_PER_PACK;
                int count = Math.min(STAGES_PER_PACK, n - from);
                Frame f = reply(0x36, 0x05).u8(1).u32(s.startTs).u32(endTs).u8(packs).u8(pack + 1).u8(count);
                for (int i = from; i < from + count; i++) {
                    f.u8(s.stages[i]);
                }
                out.add(f.bytes());
            }
        }
        out.add(reply(0x36, 0x05).u8(3).bytes());
    }

    private static int ratio(int part, int sleep) {
        return sleep == 0 ? 0 : part * 10000 / sleep;
    }

    /** 0x37: collection interval, reset, Bluetooth name, GoMore user, algorithm parameters. */
    private void systemSettings(int sub, byte[] p, List<byte[]> out) {
        switch (sub) {
            case 0x00:
                if (p.length >= 5) {
                    state.collectionInterval = (int) u32(p, 1);
                    out.add(reply(0x37, 0x00).u8(1).bytes());
                }
                break;
            case 0x01:
                out.add(reply(0x37, 0x01).u32(state.collectionInterval).bytes());
                break;
            case 0x02:
                out.add(reply(0x37, 0x02).bytes());
                break;
            case 0x03:
                if (p.length >= 2) {
                    int length = Math.min(p[1] & 0xFF, p.length - 2);
                    state.name = new String(p, 2, length, StandardCharsets.UTF_8);
                    out.add(reply(0x37, 0x03).u8(1).bytes());
                }
                break;
            case 0x04: {
                byte[] name = state.name.getBytes(StandardCharsets.UTF_8);
                name = Arrays.copyOf(name, Math.min(name.length, 255));
                out.add(reply(0x37, 0x04).u8(name.length).raw(name).bytes());
                break;
            }
            case 0x23:
                // [sex][age][height][weight][max hr16][resting hr][vo2], as SET_GOMORE_USER builds it
                if (p.length >= 9) {
                    state.gomoreSex = p[1] & 0xFF;
                    state.gomoreAge = p[2] & 0xFF;
                    state.gomoreHeight = p[3] & 0xFF;
                    state.gomoreWeight = p[4] & 0xFF;
                    state.gomoreMaxHeartRate = (int) u16(p, 5);
                    state.gomoreNormalHeartRate = p[7] & 0xFF;
                    state.gomoreOxygen = p[8] & 0xFF;
                    out.add(reply(0x37, 0x23).u8(0).bytes());
                }
                break;
            case 0x24:
                out.add(reply(0x37, 0x24).u8(state.gomoreAge).u8(state.gomoreSex).u8(state.gomoreHeight).u8(state.gomoreWeight)
                        .u16(state.gomoreMaxHeartRate).u8(state.gomoreNormalHeartRate).u8(state.gomoreOxygen).bytes());
                break;
            case 0x30:
                if (p.length >= 5) {
                    state.algorithmR = p[1] & 0xFF;
                    state.algorithmIr = p[2] & 0xFF;
                    state.algorithmG1 = p[3] & 0xFF;
                    state.algorithmG2 = p[4] & 0xFF;
                    out.add(reply(0x37, 0x30).u8(0).bytes());
                }
                break;
            case 0x3C:
                out.add(reply(0x37, 0x3C).u8(state.algorithmR).u8(state.algorithmIr).u8(state.algorithmG1).u8(state.algorithmG2).bytes());
                break;
            default:
                break;
        }
    }

    /**
     * 3C 00 [7 settings]: the time (01 [ts8][tz]), a waveform frame (02 [frame no][sampling byte of
     * the request][ts8 + 5 records of 30 bytes]), the RRI points (03 [n][n x 4 bytes]), the result
     * (05 [hr][spo2][invalid cause][spo2 RA16]) and the progress (FF 100).
     */
    private void realTimePpg(byte[] p, List<byte[]> out) {
        long now = state.clockNow();
        out.add(reply(0x3C, 0x01).u64(now).u8(state.timeZone).bytes());
        Frame wave = reply(0x3C, 0x02).u8(1).u8(p[2] & 0xFF).u64(now);
        for (int i = 0; i < 5; i++) {
            wave.u32(state.systolic).u32(state.diastolic).u32(state.bloodOxygen)
                    .u16(state.stress).raw(new byte[16]);
        }
        out.add(wave.bytes());
        out.add(reply(0x3C, 0x03).u8(1).u32(state.rri).bytes());
        if (state.worn) {
            out.add(reply(0x3C, 0x05).u8(state.heartRate).u8(state.bloodOxygen).u8(0).u16(state.spo2Ra).bytes());
        } else {
            out.add(reply(0x3C, 0x05).u8(0).u8(0).u8(1).u16(0).bytes());
        }
        out.add(reply(0x3C, 0xFF).u8(100).bytes());
    }

    /** 61 00 [key]: a key press, which the ring pushes without being asked. */
    public byte[] keyDown(int key) {
        return reply(0x61, 0x00).u8(key).bytes();
    }

    // ---- frame building ----

    private Frame reply(int cmd, int sub) {
        Frame f = new Frame();
        f.u8(0x00).u8(seq++).u8(cmd).u8(sub);
        return f;
    }

    private static long u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] b, int at) {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            v |= (b[at + i] & 0xFFL) << (8 * i);
        }
        return v;
    }

    private static long u64(byte[] b, int at) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v |= (b[at + i] & 0xFFL) << (8 * i);
        }
        return v;
    }

    /** A reply being built, little-endian. */
    private static final class Frame {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Frame u8(int v) {
            bytes.write(v & 0xFF);
            return this;
        }

        Frame flag(boolean v) {
            return u8(v ? 1 : 0);
        }

        Frame u16(long v) {
            return u8((int) v).u8((int) (v >> 8));
        }

        Frame u32(long v) {
            return u16(v).u16(v >> 16);
        }

        Frame u64(long v) {
            return u32(v).u32(v >> 32);
        }

        Frame f32(float v) {
            return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(v).array());
        }

        Frame raw(byte[] b) {
            bytes.write(b, 0, b.length);
            return this;
        }

        /** Text in a fixed-width field, cut or padded with 0. */
        Frame text(String s, int width) {
            return raw(Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), width));
        }

        /**
         * One extended history field, [length][type][values], sent when any value is set: every
         * value in the same width (1, 2 or 4 bytes), the smallest that holds them all.
         */
        Frame field(int type, Integer... values) {
            boolean set = false;
            long max = 0;
            for (Integer v : values) {
                if (v != null) {
                    set = true;
                    max = Math.max(max, v & 0xFFFFFFFFL);
                }
            }
            if (!set) {
                return this;
            }
            int width = max <= 0xFF ? 1 : max <= 0xFFFF ? 2 : 4;
            u8(1 + values.length * width).u8(type);
            for (Integer v : values) {
                long value = v == null ? 0 : v & 0xFFFFFFFFL;
                for (int i = 0; i < width; i++) {
                    u8((int) (value >> (8 * i)));
                }
            }
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }
}
