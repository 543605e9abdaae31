package com.lm.sdk;

import com.lm.sdk.inter.ISixAxisSensorListener;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IDeviceKeyAuthListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IPPGStartListenerLite;
import com.lm.sdk.lmApiInter.IPPGStopListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.mode.TouchSupport;
import com.lm.sdk.utils.BitOperator;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.ImageSaverUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Handles the lite protocol frames. Index 3 holds the subcommand, and the byte 0xFF shows up as -1
 * in the switches. Listeners are static, so one instance of each is shared by all callers.
 */
public class LmAPILite extends BaseLmAPi {

    private static IBloodPressureAPPListenerLite iBloodPressureAPPListener;
    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;
    private static IDeviceKeyAuthListenerLite iDeviceKeyAuthListenerLite;
    private static IHeartListenerLite iHeartListener;
    private static IPPGStartListenerLite iPPGStartListener;
    private static IPPGStopListenerLite ippgStopListenerLite;
    private static IHistoryListenerLite iHistoryListener;
    private static ISixAxisSensorListener iSixAxisSensorListener;
    // 待处理的历史数据包队列
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();

    /**
     * 解析System control 指令返回的数据
     */
    private static SystemControlLiteBean getSystemControl(byte[] value) {
        // Fixed layout: bytes 0 to 63 must be present. Bytes from index 64 on are read only when
        // the frame is long enough, and fields not reached keep the bean's defaults.
        SystemControlLiteBean systemControlBean = new SystemControlLiteBean();
        byte[] buf = new byte[10];
        // The 10-byte version fields are decoded as they are, so any zero padding stays in the
        // string as NUL characters.
        System.arraycopy(value, 4, buf, 0, 10);
        // 固件版本
        systemControlBean.setFirmwareVersion(new String(buf, StandardCharsets.UTF_8));

        byte[] buf1 = new byte[10];
        System.arraycopy(value, 14, buf1, 0, 10);
        // 硬件版本
        systemControlBean.setHardwareVersion(new String(buf1, StandardCharsets.UTF_8));

        // 电池余量
        systemControlBean.setBattery(value[24]);

        // 充电状态
        systemControlBean.setChargingStatus(value[25]);

        byte[] buf2 = new byte[4];
        System.arraycopy(value, 26, buf2, 0, 4);
        // 默认采集间隔
        systemControlBean.setCollectionInterval(ConvertUtils.BytesToInt(buf2));

        byte[] buf3 = new byte[2];
        System.arraycopy(value, 30, buf3, 0, 2);
        // 计步数据
        systemControlBean.setStepCounting(new BitOperator().byteToInteger(buf3));

        byte[] buf4 = new byte[2];
        System.arraycopy(value, 32, buf4, 0, 2);
        // 按键测试
        systemControlBean.setKeyTest(new BitOperator().byteToInteger(buf4));

        byte[] buf5 = new byte[17];
        System.arraycopy(value, 34, buf5, 0, 17);
        // These are the bit strings of byte 35 (touch protocol) and byte 43 (gestures) of the
        // frame.
        char[] chars = byteToBitString(buf5[1]).toCharArray();
        char[] chars2 = byteToBitString(buf5[9]).toCharArray();
        // 固件hid触摸支持
        systemControlBean.setHIDSupport(buf5[0] == 1);
        // 触摸协议支持
        systemControlBean.setTouchSupport(getTouchSupport(chars, buf5[1]));
        // 手势支持
        systemControlBean.setGestureSupport(getGestureSupport(chars2, buf5[9]));

        byte[] buttonInputData = new byte[3];
        System.arraycopy(value, 51, buttonInputData, 0, 3);
        systemControlBean.setHidTouch(buttonInputData[0]);
        systemControlBean.setHidGesture(buttonInputData[1]);
        systemControlBean.setHidSystem(buttonInputData[2]);
        systemControlBean.setHeartRate(value[54]);
        systemControlBean.setBlood(value[55]);
        systemControlBean.setVariability(value[56]);
        systemControlBean.setPressure(value[57]);
        systemControlBean.setTemperature(value[58]);
        systemControlBean.setWomenHealth(value[59]);
        systemControlBean.setVibration(value[60]);
        systemControlBean.setElectrocardiogram(value[61]);
        systemControlBean.setMicrophone(value[62]);
        systemControlBean.setSport(value[63]);
        if (value.length >= 65) {
            systemControlBean.setBloodPressure(value[64]);
        }

        if (value.length >= 66) {
            systemControlBean.setBloodSugar(value[65]);
        }
        if (value.length >= 67) {
            systemControlBean.setFileSystem(value[66]);
        }
        if (value.length >= 68) {
            systemControlBean.setGomoreSleep(value[67]);
        }

        if (value.length >= 69) {
            systemControlBean.setGomoreAge(value[68]);
        }

        if (value.length >= 70) {
            systemControlBean.setGomoreSex(value[69]);
        }

        if (value.length >= 71) {
            // Masked to 0 to 255. For example, the byte -76 gives a height of 180.
            systemControlBean.setGomoreHeight(value[70] & 0xff);
        }

        if (value.length >= 72) {
            systemControlBean.setGomoreWeight(value[71]);
        }

        // Needs both bytes 72 and 73, read little-endian and unsigned. For example, 0x2C 0x01
        // gives 300.
        if (value.length >= 74) {
            byte[] maxHearRate = new byte[2];
            System.arraycopy(value, 72, maxHearRate, 0, 2);
            ByteBuffer buffer = ByteBuffer.wrap(maxHearRate);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 将byte数组转换为short，并转换为int以处理无符号情况
            systemControlBean.setGomoreMaxHeartRate(buffer.getShort() & 0xFFFF);
        }

        if (value.length >= 75) {
            systemControlBean.setGomoreNormalHeartRate(value[74] & 0xff);
        }

        if (value.length >= 76) {
            systemControlBean.setGomoreOxygen(value[75] & 0xff);
        }

        if (value.length >= 77) {
            systemControlBean.setBloodPressureSupport(value[76]);
        }

        if (value.length >= 78) {
            systemControlBean.setGomoreAuthorization(value[77]);
        }
        if (value.length >= 80) {
            systemControlBean.setGomoreAuthorization(value[79]);
        }

        return systemControlBean;
    }

    /**
     * hid触摸支持
     */
    private static TouchSupport getTouchSupport(char[] buf, byte b) {
        TouchSupport touchSupport = new TouchSupport();
        // Touch mode counts as supported only when all eight bits of the byte are zero. The flags
        // below are indexed from the end of the bit string, and the position length - 4 is not
        // read.
        touchSupport.setTouchModeSupport("00000000".equals(byteToBitString(b)));
        touchSupport.setPhotograph(buf[buf.length - 1] == '1');
        touchSupport.setShortVideo(buf[buf.length - 2] == '1');
        touchSupport.setMusic(buf[buf.length - 3] == '1');
        touchSupport.setAudio(buf[buf.length - 5] == '1');
        return touchSupport;
    }

    /**
     * 设置回调监听
     */
    public static void setResponseListener(byte[] value, IResponseListenerLite iResponseListener) {
        setIBLEResponseListener(value, iResponseListener);
    }

    /**
     * 解析设备密钥授权结果
     */
    private static void handleDeviceKeyAuth(byte[] value) {
        // At least 5 bytes are needed to read the subcommand at index 3 and the result at index 4.
        // Without a listener the frame is dropped.
        if (iDeviceKeyAuthListenerLite == null || value.length <= 4) return;

        int subCommand = value[3] & 0xFF; // 子命令类型
        boolean success = (value[4] == 0x00); // 0 表示成功

        // Subcommands other than 0x09 and 0x0A are ignored.
        switch (subCommand) {
            case 0x09: { // 授权结果返回
                String message = null;
                // A message exists only on success. It is every byte from index 5 to the end,
                // decoded as UTF-8. A failure always gives null.
                if (success && value.length > 5) {
                    // 验证成功时可能有附加消息
                    byte[] msgBytes = new byte[value.length - 5];
                    System.arraycopy(value, 5, msgBytes, 0, msgBytes.length);
                    message = new String(msgBytes, StandardCharsets.UTF_8);
                }
                iDeviceKeyAuthListenerLite.onDeviceKeyAuthResult(success, message);
                break;
            }
            case 0x0A: { // 密钥验证结果返回
                iDeviceKeyAuthListenerLite.onAuthStatusResult(success); // 验证状态
                break;
            }
        }

    }

    /**
     * Handles six-axis sensor frames. Subcommand 0 closes the query, 1 to 6 report axis samples,
     * and 7 and 8 are read without a callback.
     */
    private static void handleSixAxisSensorData(byte[] data) {
        if (iSixAxisSensorListener == null) return;

        byte subCommand = data[3];
        int length = data.length;
        // Payload length counts the bytes after the 4-byte header.
        int payLengthCurr = length - 4;
        switch (subCommand) {
            case 0://关闭查询
                iSixAxisSensorListener.onCloseResult();
                break;
            case 1://单独查询加速度数据
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    // Each axis value is two bytes, low byte first, and the short cast
                    // sign-extends it. For example, 0x18 0xFC gives 0xFC18, which is -1000.
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] accelData = {x, y, z};
                    iSixAxisSensorListener.onAccelerationResult(axisId, accelData);
                }
                break;

            case 2://单独查询陀螺仪数据
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] gyroData = {x, y, z};
                    iSixAxisSensorListener.onGyroscopeResult(axisId, gyroData);
                }
                break;

            case 3://同时返回加速度和陀螺仪数据
                if (payLengthCurr >= 13) {
                    int axisId = data[4] & 0xFF;
                    int accX = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int accY = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int accZ = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int gyroX = (short) ((data[12] & 0xFF) | ((data[13] & 0xFF) << 8));
                    int gyroY = (short) ((data[14] & 0xFF) | ((data[15] & 0xFF) << 8));
                    int gyroZ = (short) ((data[16] & 0xFF) | ((data[17] & 0xFF) << 8));

                    int[] acceleration = new int[]{accX, accY, accZ};
                    int[] gyroscope = new int[]{gyroX, gyroY, gyroZ};

                    iSixAxisSensorListener.onAccelerationAndGyroscopeResult(axisId, acceleration, gyroscope);
                }
                break;

            case 4://单独查询加速度数据(依靠时间戳)
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] accelData = {x, y, z};
                    iSixAxisSensorListener.onRealtimeAccelerationResult(axisId, accelData);
                }
                break;

            case 5://单独查询陀螺仪数据(依靠时间戳)
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] gyroData = {x, y, z};
                    iSixAxisSensorListener.onRealtimeGyroscopeResult(axisId, gyroData);
                }
                break;

            case 6://同时返回加速度和陀螺仪数据(依靠时间戳)
                if (payLengthCurr >= 13) {
                    int axisId = data[4] & 0xFF;
                    List<int[]> dataList = new ArrayList<>();
                    // Sample count is the bytes after index 4 divided by 12, and a trailing
                    // partial block is dropped. For example, a 41-byte frame gives (41 - 5) / 12 =
                    // 3 samples.
                    int sampleCount = (length - 5) / 12;

                    for (int i = 0; i < sampleCount; i++) {
                        int[] block = new int[6];
                        // Here the six-value blocks start right after the axis id at index 4,
                        // while cases 1 to 5 skip index 5 and read from index 6.
                        int offset = 5 + i * 12;
                        block[0] = (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
                        block[1] = (short) ((data[offset + 2] & 0xFF) | ((data[offset + 3] & 0xFF) << 8));
                        block[2] = (short) ((data[offset + 4] & 0xFF) | ((data[offset + 5] & 0xFF) << 8));
                        block[3] = (short) ((data[offset + 6] & 0xFF) | ((data[offset + 7] & 0xFF) << 8));
                        block[4] = (short) ((data[offset + 8] & 0xFF) | ((data[offset + 9] & 0xFF) << 8));
                        block[5] = (short) ((data[offset + 10] & 0xFF) | ((data[offset + 11] & 0xFF) << 8));
                        dataList.add(block);
                    }
                    iSixAxisSensorListener.onRealtimeAccelerationAndGyroscopeResult(axisId, dataList);
                }
                break;

            case 7://获取所有数据包
                if (payLengthCurr >= 1) {
                    byte axX = data[4];
                }
                break;

            case 8://获取所有加速度数据包
                if (payLengthCurr >= 4) {
                    byte axX = data[4];
                    byte axY = data[5];
                    byte axZ = data[6];
                    byte status = data[7];
                }
                break;
        }
    }

    /**
     * 血压
     */
    private static void handlerBloodPressure(byte[] value) {
        byte cmdType = value[3];
        // The state byte is read unsigned, so progress and status codes range from 0 to 255.
        int status = (int) (value[4] & 0xFF);
        switch (cmdType) {
            //测试中
            case -1:
                int progressBloodPressure = (int) status;
                iBloodPressureAPPListener.progress(progressBloodPressure);
                // success is reported after the progress call once progress reaches 100. Later
                // frames at 100 or more report it again.
                if (progressBloodPressure >= 100) {
                    iBloodPressureAPPListener.success();
                }
                break;
            case 0x00:
                if (status == 0) {
                    iBloodPressureAPPListener.error(0);
                } else if (status == 0x02) {//充电
                    iBloodPressureAPPListener.error(2);
                } else if (status == 0x03) {//结束
                    // The result frame carries the high pressure, low pressure and heart rate at
                    // indexes 5, 6 and 7.
                    int resultHighPressure = (int) (value[5] & 0xFF);
                    int resultLowPressure = (int) (value[6] & 0xFF);
                    int result_heartRate = (int) (value[7] & 0xFF);
                    iBloodPressureAPPListener.resultData(resultHighPressure, resultLowPressure, result_heartRate);
                } else if (status == 0x04) {//繁忙
                    iBloodPressureAPPListener.error(4);
                } else if (status == 0x05) {//超时
                    iBloodPressureAPPListener.error(5);
                }
                break;
            case 0x01:
                byte waveL = value[5];
                // The count is a signed byte, so 128 or more becomes negative, and the frame is
                // skipped by the check below. Each entry is 14 bytes. For example, 3 entries means
                // 42 bytes copied from index 7.
                int waveLen = waveL * 14;
                // Skips frames too short to hold all entries, so the copy below cannot run past
                // the end.
                if (waveLen < 0 || value.length - 7 < waveLen) {
                    break;
                }
                byte[] stateBuffBloodPressure = new byte[waveLen];
                System.arraycopy(value, 7, stateBuffBloodPressure, 0, stateBuffBloodPressure.length);
                String ecgDataBloodPressure = spo2hr(stateBuffBloodPressure);
                iBloodPressureAPPListener.waveformData(status, waveL, ecgDataBloodPressure);
                break;
        }

    }

    //血氧测量
    private static void handlerQ2(byte[] value) {
        byte cmdType = value[3];
        int state = (int) (value[4] & 0xFF);
        switch (cmdType) {
            //测试中
            case -1:
                iBloodOxygenListenerLite.progress((int) state);
                if (state >= 100) {
                    iBloodOxygenListenerLite.success();
                }
                break;
            case 0x00:
                if (state == 0) {
                    //未佩戴
                    iBloodOxygenListenerLite.error(0, "请正确佩戴好再测试");
                } else if (state == 0x02) {
                    //充电不能测量
                    iBloodOxygenListenerLite.error(2, "充电中不允许测试");
                } else if (state == 0x03) {
                    //结束
                    int spo2 = (int) (value[5] & 0xFF);
                    int hr = (int) (value[6] & 0xFF);
                    // HRV takes two bytes starting at index 7, after SpO2 at 5 and heart rate at
                    // 6.
                    int hrv = ByteKit.getInstance().parseIntFromBytes(value, 7, 2);
                    iBloodOxygenListenerLite.resultData(spo2, hr, hrv);
                } else if (state == 0x04) {
                    //繁忙
                    iBloodOxygenListenerLite.error(4, "繁忙，不能执行");
                }
                break;
            case 0x01:
                byte waveL = value[5];
                // Oxygen waveform entries are also 14 bytes, but they start at index 6, one byte
                // earlier than in the blood pressure frame.
                int waveLen = waveL * 14;
                if (waveLen < 0 || value.length - 6 < waveLen) {
                    break;
                }
                byte[] stateBuffOpen = new byte[waveLen];
                System.arraycopy(value, 6, stateBuffOpen, 0, stateBuffOpen.length);
                String ecgDataOpen = spo2hr(stateBuffOpen);
                List<String[]> strings = spo2hrList(stateBuffOpen);
                iBloodOxygenListenerLite.waveformData(state, waveL, ecgDataOpen, strings);
                break;
        }
    }

    //心率测量
    private static void handlerHeart(byte[] value) {
        // Guarantees bytes up to index 4 only, so the command type at 3 and the state at 4 can be
        // read.
        if (value.length < 5) return;
        byte cmdType = value[3];
        int state = (int) (value[4] & 0xFF);
        switch (cmdType) {
            //测试中
            case -1:
                int progressHr = (int) state;
                iHeartListener.progress(progressHr);
                if (progressHr >= 100) {
                    iHeartListener.success();
                }
                break;
            case 0x00:
                if (state == 0) {
                    //未佩戴
                    iHeartListener.error(0, "未佩戴");
                } else if (state == 0x02) {
                    //充电不能测量
                    iHeartListener.error(2, "充电不允许采集");
                } else if (state == 0x05) {
                    //超时
                    iHeartListener.error(4, "数据采集超时");
                } else if (state == 0x04) {
                    //繁忙
                    iHeartListener.error(4, "繁忙，不执行");
                } else if (state == 0x03) {
                    //结束
                    int heartRate = (int) (value[5] & 0xFF);
                    int heartRateShrink = (int) (value[6] & 0xFF);
                    int hrv = (int) (value[7] & 0xFF);
                    // RRI takes two bytes starting at index 8, after the three one-byte results at
                    // indexes 5 to 7.
                    int rri = ByteKit.getInstance().parseIntFromBytes(value, 8, 2);
                    iHeartListener.resultData(heartRate, heartRateShrink, hrv, rri);
                }
                break;
            case 0x01:
                byte waveLen = value[5];
                // Heart waveform entries are 10 bytes each, starting at index 6. For example, 4
                // entries need a frame of at least 46 bytes.
                int waveL = waveLen * 10;
                if (waveL < 0 || value.length - 6 < waveL) {
                    break;
                }
                byte[] state02 = new byte[waveL];
                System.arraycopy(value, 6, state02, 0, state02.length);
                String hrhrv = hrhrv(state02);
                List<String[]> strings = hrhrvDataList(state02);
                iHeartListener.waveformData(state, waveLen, hrhrv, strings);
                break;
            case 0x02:
                byte waveLen03 = value[5];
                // RR entries are 2 bytes each. For example, 5 entries copy 10 bytes from index 6.
                int waveL03 = waveLen03 * 2;
                if (waveL03 < 0 || value.length - 6 < waveL03) {
                    break;
                }
                byte[] state03 = new byte[waveL03];
                System.arraycopy(value, 6, state03, 0, state03.length);
                String converToRR = convertToRR(state03);
                iHeartListener.rriData(state, waveLen03, converToRR);
                // RRI数据包之后同样回调进度
                iHeartListener.progress(state);
                // RR frames carry progress in the state byte too, so a frame at 100 or more ends
                // the measurement.
                if (state >= 100) {
                    iHeartListener.success();
                }
                break;

        }
    }

    private static void handlerHeartWave(byte[] value) {
        byte cmdType = value[3];
        int state = (int) (value[4] & 0xFF);
        // Stays empty unless a type 5 to 10 waveform frame fails its length or timestamp check. In
        // that case the whole frame in hex is passed to the listener alongside the parsed rows.
        String hexString = "";
        switch (cmdType) {
            //测试中
            case -1:
                if (iPPGStartListener != null) {
                    iPPGStartListener.progress((int) state);
                    if (state >= 100) {
                        iPPGStartListener.success();
                    }
                }
                break;
            case 0x00:
                if (state == 0) {
                    //未佩戴
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(0, "未佩戴");
                    }
                } else if (state == 0x02) {
                    //充电不能测量
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(2, "充电不允许采集");
                    }
                } else if (state == 0x05) {
                    //超时
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(5, "数据采集超时");
                    }
                } else if (state == 0x04) {
                    //繁忙
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(4, "繁忙，不执行");
                    }
                } else if (state == 0x03) {
                    //结束
                    int spo2Shrink = (int) (value[5] & 0xFF);
                    int spo2 = (int) (value[6] & 0xFF);
                    if (iPPGStartListener != null) {
                        iPPGStartListener.resultData(spo2Shrink, spo2, 0, 0);
                    }
                }
                break;
            case 0x01: {
                int pkSpo2 = (int) (value[5] & 0xFF);
                int package_type = (int) (value[6] & 0xFF);
                // The payload is everything after the 7-byte header: command bytes, state, entry
                // count and package type.
                int packageLen = value.length - 7;
                byte[] stateBuff03 = new byte[packageLen];
                System.arraycopy(value, 7, stateBuff03, 0, stateBuff03.length);
                // The signed byte at index 6 is passed here, while package_type below holds the
                // same byte as 0 to 255.
                List<String[]> wavePPG = ppgWave(stateBuff03, value[6]);

                if (package_type == 5) {
                    // Minimum frame length for type 5 is pkSpo2 entries of 18 bytes, plus 5
                    // timestamp bytes, plus 12. For example, 4 entries need 72 + 5 + 12 = 89
                    // bytes. A shorter frame, or an invalid first timestamp, puts the raw frame
                    // hex in hexString.
                    int PPG_LEN = pkSpo2 * 18;
                    int time_LEN = 5;
                    // Any exception from the check is caught and printed, so the frame still
                    // reaches waveformData with whatever hexString holds.
                    try {
                        if (!wavePPG.isEmpty()) {
                            // The first cell of the first parsed row is treated as the timestamp
                            // for this check.
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 12) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (package_type == 6 || package_type == 7 || package_type == 8) {
                    // Types 6 to 8 use 10 bytes per entry, 7 timestamp bytes and 10 more. For
                    // example, 5 entries need 50 + 7 + 10 = 67 bytes.
                    int PPG_LEN = pkSpo2 * 10;
                    int time_LEN = 7;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 10) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (package_type == 9) {
                    // Type 9 uses 54 bytes per entry. For example, 2 entries need 108 + 5 + 12 =
                    // 125 bytes.
                    int PPG_LEN = pkSpo2 * 54;
                    int time_LEN = 5;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 12) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (package_type == 10) {
                    // Type 10 uses 22 bytes per entry. For example, 3 entries need 66 + 5 + 12 =
                    // 83 bytes.
                    int PPG_LEN = pkSpo2 * 22;
                    int time_LEN = 5;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 12) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (iPPGStartListener != null) {
                    iPPGStartListener.waveformData(state, pkSpo2, hexString, wavePPG);
                }
                break;
            }
            case 0x02: {
                // Type 2 frames have no package-type byte, and their waveform starts at index 6.
                int pkSpo2 = (int) (value[5] & 0xFF);
                int packageLen = value.length - 6;
                byte[] stateBuff = new byte[packageLen];
                System.arraycopy(value, 6, stateBuff, 0, stateBuff.length);
                List<String[]> strings = parseWaveformFromExtendedField(stateBuff, pkSpo2);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(" 原始数据" + CMDUtils.toHexString(value) + "\n");
                for (int i = 0; i < strings.size(); i++) {
                    stringBuilder.append("ppg[" + i + "]: " + Arrays.toString(strings.get(i)) + "\n");
                }
                // Every type 2 frame, together with its parsed rows, is written to a file named
                // after the current day before the listener is called.
                ImageSaverUtil.saveImageToInternalStorage(mApplication, stringBuilder.toString(), "ppg采集", DateUtils.getCurrentDay() + "_ppg.txt", true);

                if (iPPGStartListener != null) {
                    iPPGStartListener.waveformData(state, pkSpo2, "", strings);
                }
                break;
            }
            // Type 6 only signals that PPG collection stopped, and the state byte is not used.
            case 6:
                if (ippgStopListenerLite != null) {
                    ippgStopListenerLite.stop();
                }
                break;

        }
    }

    /**
     * 历史同步
     */

    private static void handlerHistory(byte[] value) {
        byte cmdType = value[3];
        int errorCode;
        switch (cmdType) {
            // Subcommand 0x03 is reported as error 3 without reading the payload.
            case 0x03:
                iHistoryListener.error(3);
                break;
            case -1:
                // The byte is read signed, so codes of 0x80 and above arrive as negative numbers.
                errorCode = value[4];
                iHistoryListener.error(errorCode);
                break;
            default:
                // Bytes 4 to 7 hold the remaining content length. Zero means nothing to sync, and
                // the listener gets success followed by noNewDataAvailable, in that order, with
                // nothing queued.
                Long contentLen = ByteKit.getInstance().parseLongFromBytes(value, 4, 4);
                if (contentLen == 0) {
                    iHistoryListener.success();
                    iHistoryListener.noNewDataAvailable();
                    return;
                }
                // The frame array itself is queued, not a copy, so the caller must not reuse that
                // buffer afterwards. It is queued before the task starts so the task finds it.
                dataDeque.addLast(value);
                startRepeatingTask();
                break;
        }
    }
}
