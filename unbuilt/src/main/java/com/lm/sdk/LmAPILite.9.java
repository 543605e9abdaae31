package com.lm.sdk;

import android.app.Application;
import android.text.TextUtils;
import com.lm.sdk.inter.IExceptionLogListener;
import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IFileDownloadControlListener;
import com.lm.sdk.inter.IFileDownloadStatusListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IRecordModeListener;
import com.lm.sdk.inter.IWriteHistoryDataListener;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAlarmParamListenerLite;
import com.lm.sdk.lmApiInter.IAlarmUploadListenerLite;
import com.lm.sdk.lmApiInter.IAlgorithmParamsListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenCollectionListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenModeListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.IBreathLightListenerLite;
import com.lm.sdk.lmApiInter.ICloseRecordingPeriodListenerLite;
import com.lm.sdk.lmApiInter.ICompositeInfoListenerLite;
import com.lm.sdk.lmApiInter.IConfigVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IDndModeListenerLite;
import com.lm.sdk.lmApiInter.IECGListenerLite;
import com.lm.sdk.lmApiInter.IElectricityMeterListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.ILightEffectListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorCountListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorTargetListenerLite;
import com.lm.sdk.lmApiInter.IMinCountIntervalListenerLite;
import com.lm.sdk.lmApiInter.INtcAdcListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IPPGStopListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.lmApiInter.IRecordingFileIdListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.IRingLedModeListenerLite;
import com.lm.sdk.lmApiInter.IRingMotorModeListenerLite;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.IStressFreezeDelayListenerLite;
import com.lm.sdk.lmApiInter.ISwitchControlListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchKeyValueListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.lmApiInter.IVibrationConfigListenerLite;
import com.lm.sdk.lmApiInter.IVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IVibrationEffectListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.AlarmParamBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.LightEffectBean;
import com.lm.sdk.mode.VibrationEffectBean;
import com.lm.sdk.utils.BitOperator;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static dispatcher for ring responses. Listeners are held in static fields, and each is called
 * only for its own command and sub-command pair. A null listener means that result is dropped.
 */
public class LmAPILite extends BaseLmAPi {

    private static Application application;

    private static IAlarmClockListenerLite iAlarmClockListenerLite;

    private static IBloodPressureTestListenerLite iBloodPressureTestListenerLite;

    private static ISportListenerLite iSportListenerLite;

    private static IBloodPressureListenerLite iBloodPressureListener;

    private static ILightEffectListenerLite iLightEffectListenerLite;

    private static IBreathLightListenerLite iBreathLightListenerLite;

    private static IExceptionLogListener iExceptionLogListener;

    private static IStepListenerLite iStepListenerLite;

    private static IFileListListener iFileListListener;

    /**
     * Chooses how 0x36/0x11 file content is decoded. The values 8, 9, D, E, F and G take the audio
     * path. Any other value, including the initial empty string, takes the text path.
     */
    private static String fileType = "";

    private static IBatteryListenerLite iBatteryListenerLite;

    private static IElectricityMeterListenerLite iElectricityMeterListenerLite;

    private static IBloodPressureAPPListenerLite iBloodPressureAPPListener;

    private static IVersionListenerLite iVersionListenerLite;

    private static ISystemControlListenerLite iSystemControlListenerLite;

    private static IAlarmUploadListenerLite iAlarmUploadListenerLite;

    private static IFileDownloadControlListener iFileDownloadControlListener;

    private static IFileDownloadStatusListener iFileDownloadStatusListener;

    private static IDndModeListenerLite iDndModeListenerLite;

    private static IVibrationControlListenerLite iVibrationControlListenerLite;

    private static ILinearMotorTargetListenerLite iLinearMotorTargetListenerLite;

    private static ILinearMotorCountListenerLite iLinearMotorCountListenerLite;

    private static IConfigVibrationControlListenerLite iConfigVibrationControlListenerLite;

    private static IMinCountIntervalListenerLite iMinCountIntervalListenerLite;

    private static IVibrationConfigListenerLite iVibrationConfigListenerLite;

    private static IVibrationEffectListenerLite iVibrationEffectListenerLite;

    private static IStressFreezeDelayListenerLite iStressFreezeDelayListenerLite;

    private static IAlarmParamListenerLite iAlarmParamListenerLite;

    private static IRecordModeListener iRecordModeListener;

    private static IRecordingFileIdListenerLite iRecordingFileIdListenerLite;

    private static IOneTestListenerLite iOneTestListenerLite;

    private static INtcAdcListenerLite iNtcAdcListenerLite;

    private static IRateTestListenerLite iRateTestListenerLite;

    private static ITouchControlListenerLite iTouchControlListenerLite;

    private static ITouchKeyValueListenerLite iTouchKeyValueListenerLite;

    private static ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListenerLite;

    private static ISwitchControlListenerLite iSwitchControlListenerLite;

    private static ICompositeInfoListenerLite iCompositeInfoListenerLite;

    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;

    private static IBindConnectRefreshListenerLite iBindConnectRefreshListenerLite;

    private static IAlgorithmParamsListenerLite iAlgorithmParamsListenerLite;

    private static IBloodOxygenModeListenerLite iBloodOxygenModeListenerLite;

    private static IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListenerLite;

    private static IHistoryListenerLite iHistoryListener;

    private static IRingLedModeListenerLite iRingLedModeListenerLite;

    private static IRingMotorModeListenerLite iRingMotorModeListenerLite;

    private static IWriteHistoryDataListener iWriteHistoryDataListener;

    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;

    private static IHeartListenerLite iHeartListener;

    private static IECGListenerLite iecgListener;

    private static ISyncTimeListenerLite iSyncTimeListenerLite;

    private static IPPGStopListenerLite ippgStopListenerLite;

    /**
     * 上一次收到的ble数据，与本次相同时不再处理
     */
    static String lastCmdStrData = "";

    private static IFDListener ifdListener;

    private static IHIDListener ihidListener;

    private static IHIDListenerLite ihidListenerLite;

    /**
     * Entry point for every notification from the ring. Byte 2 selects the command and byte 3 the
     * sub-command. Any exception thrown while parsing is caught at the end and only printed. A
     * packet too short for the offsets its branch reads therefore stops at that point, and later
     * handlers for it do not run.
     */
    private static void setIBLEResponseListener(byte[] value, IResponseListenerLite listenerLite) {
        try {
            String str = CMDUtils.toHexString(value);
            Logger.show("BLEService", "===原始数据=== " + str);
            //保存原始数据
            LmLibrary.listenCmdLogs("===原始数据===", str);
            // An empty hex string ends processing here. The raw-data log above has already been
            // written.
            if (TextUtils.isEmpty(str))
                return;
            // The custom command listener is one-shot. It receives the hex of the next non-empty
            // packet and is then cleared. That packet skips the PPG and key handlers, the
            // duplicate check and the dispatch below, and it does not update lastCmdStrData.
            if (iCustomizeCmdListener != null) {
                iCustomizeCmdListener.cmdData(str);
                iCustomizeCmdListener = null;
                return;
            }

            // These two handlers run before the duplicate check, so they see every packet,
            // including an exact repeat of the previous one.
            handlerRealPPG(value);
            handlerKeyDown(value);
            // Only the immediately preceding packet is compared. Two identical packets in a row
            // deliver the second to no listener below. A sequence A, B, A passes all three.
            // saveData only sees packets that pass.
            if (!lastCmdStrData.equals(str)) {
                // 执行相应的逻辑
                lastCmdStrData = str;
                listenerLite.saveData(str);
            } else {
                // 跳过执行，不输出
                return;
            }

            // Java bytes are signed, so command values of 0x80 and above must be cast to byte to
            // match, as in (byte) 0xF2.
            switch (value[2]) {
                case (byte) 0x81:
                    // Sub-commands 0x09 and 0x0A carry device key authentication. Every other
                    // sub-command goes to the GoMore key handler.
                    if (value[3] == 0x09 || value[3] == 0x0A) {
                        handleDeviceKeyAuth(value);
                    } else {
                        handleGoMoreKey(value, value[3]);
                    }
                    break;
                case 0x34:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    handlerTemp(value);
                    break;
                case (byte) 0xB1:
                    handleWifiperations(value, value[3]);
                    break;
                case 0x40:
                    // Both handlers run for every 0x40 packet, whatever the sub-command.
                    byte op = value[3];
                    handleCollection40Operations(value, op);
                    handleSixAxisSensorData(value);
                    break;
                case 0x31:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    // Sub-command 0x04 only signals that the heart-rate measurement stopped. Every
                    // other sub-command is parsed as heart data.
                    if (value[3] == 0x04) {
                        if (iHeartListener != null) {
                            iHeartListener.stopHeart();
                        }
                    } else {
                        handlerHeart(value);
                    }
                    break;
                case 0x32:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    // Sub-command 0x06 is the stop notice. Anything else is parsed as blood-oxygen
                    // data.
                    if (value[3] == 0x06) {
                        if (iBloodOxygenListenerLite != null) {
                            iBloodOxygenListenerLite.stopQ2();
                        }
                    } else {
                        handlerQ2(value);
                    }
                    break;
                case 0x3A:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    if (value[3] == 0x03) {
                        if (iRealTimePPGBpListener != null) {
                            iRealTimePPGBpListener.stopRealTimeBP();
                        }
                    } else {
                        realtimeBP(value);
                    }
                    break;
                case 0x3B:
                    if (value[3] == 0x03) {
                        if (iBloodPressureListener != null) {
                            iBloodPressureListener.stopBloodPressure();
                        }
                    } else {
                        bloodPressure(value);
                    }
                    break;
                case 0x3D:
                    if (value[3] == 0x06) {
                        ippgStopListenerLite.stop();
                    } else {
                        handlerHeartWave(value);
                    }
                    break;
                case 0x3E:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    if (value[3] == 0x06) {
                        iBloodPressureAPPListener.stop();
                    } else {
                        handlerBloodPressure(value);
                    }
                    break;
                case 0x04: {
                    if (iecgListener != null) {
                        // The sample count is twice byte 7, so 0x0A gives 20. Samples are read as
                        // unsigned 16-bit values from index 17 up to, but not including, the last
                        // two bytes.
                        int dataCount = (value[7] & 0xFF) * 2;
                        int[] ecgData = DataCovertUtils.convertByteArrayToUShortArray(Arrays.copyOfRange(value, 17, value.length - 2));
                        iecgListener.result(dataCount, ecgData);
                    }
                    break;
                }
                case 0x38: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    handleCollection38Operations(value, value[3]);
                    // The field is read once, so the check and the callback use the same listener.
                    ISportListenerLite listener = iSportListenerLite;
                    if (listener != null) {
                        byte subCmd = value[3];
                        if (subCmd == 0x01 || subCmd == 0x02) {
                            // A 5-byte reply carries no sport data and is not reported. Otherwise
                            // the layout is a 4-byte duration at index 4, 2-byte steps at 8,
                            // 1-byte calories at 10 and 1-byte distance at 11.
                            if (value.length != 5) {

                                int steps = (int) ByteKit.getInstance().parseIntFromBytes(value, 8, 2);
                                int calories = (int) ByteKit.getInstance().parseIntFromBytes(value, 10, 1);
                                int distance = (int) ByteKit.getInstance().parseIntFromBytes(value, 11, 1);
                                long sportDuration = ByteKit.getInstance().parseLongFromBytes(value, 4, 4);
                                listener.onSport(
                                        value[3],
                                        steps,
                                        calories,
                                        distance,
                                        sportDuration
                                );
                            }
                        } else if (subCmd == 0x03) {
                            // Sub-commands 0x03 and 0x04 are reported with every value zeroed.
                            listener.onSport(
                                    0x03,
                                    0,
                                    0,
                                    0,
                                    0L
                            );
                        } else if (subCmd == 0x04) {
                            listener.onSport(
                                    0x04,
                                    0,
                                    0,
                                    0,
                                    0L
                            );
                        }
                    }
                    break;
                }
                case (byte) 0xF2: {
                    handlerSN(value);

                    // The blocks in this case are independent ifs with no early break. One packet
                    // can reach several listeners, and handlerSN always runs first.
                    if (iBloodPressureTestListenerLite != null) {
                        if (value[3] == 0x1D) {
                            iBloodPressureTestListenerLite.motionCalibration(value[4]);
                        } else if (value[3] == 0x18) {
                            ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                            byte[] state = new byte[2];
                            System.arraycopy(value, 4, state, 0, 2);
                            int stateCode = new BitOperator().byteToInteger(value);

                            if (iOneTestListenerLite != null) {
                                iOneTestListenerLite.oneTestErrorCode(stateCode);
                            }
                        } else {
                            // Byte 5 counts 22-byte groups of raw blood-pressure data starting at
                            // index 6. A count of 3 copies 66 bytes.
                            int type = value[4] & 0xFF;
                            byte rawDataBytesLength = value[5];
                            byte[] bytes = new byte[rawDataBytesLength * 22];
                            System.arraycopy(value, 6, bytes, 0, bytes.length);
                            String decryptBPRawData = BPdata(bytes);
                            iBloodPressureTestListenerLite.BPwaveformData(type, rawDataBytesLength, decryptBPRawData);
                        }
                    }

                    if (ifdListener != null) {
                        if (value[3] == 0x49) {
                            ifdListener.key_verification(value[4]);
                        }
                        if (value[3] == 0x16) {
                            // The 8-byte MCU id sits at indexes 4 to 11.
                            byte[] uid = new byte[8];
                            System.arraycopy(value, 4, uid, 0, 8);
                            ifdListener.mcu_id_fd(uid);
                        }
                    }
                    if (iRateTestListenerLite != null) {

                        // For 0x3A, byte 4 is the first result and a 4-byte value at index 5 is
                        // the second. For 0x3B, a 4-byte value at index 4 comes first and byte 7
                        // second.
                        if (value[3] == 0x3A && value.length > 6) {
                            byte[] sum = new byte[4];
                            System.arraycopy(value, 5, sum, 0, 4);
                            iRateTestListenerLite.result(value[4], ConvertUtils.BytesToInt(sum));
                        }
                        if (value[3] == 0x3B && value.length > 6) {
                            byte[] sum = new byte[4];
                            System.arraycopy(value, 4, sum, 0, 4);
                            iRateTestListenerLite.result(ConvertUtils.BytesToInt(sum), value[7]);
                        }
                    }
                    if (value[3] == 0x42) {
                        //获取老化数据
                        handlerLaoHua(value);
                    }

                    if (iCommonListener != null && value[3] == 0x31) {
                        // Only 1 counts as success. Every other value is reported as an error.
                        if (value[4] == 1) {
                            iCommonListener.success();
                        } else {
                            iCommonListener.error();
                        }
                    }
                    if (value[3] == 0x2c && iNtcAdcListenerLite != null) {
                        if (value.length > 4) {
                            // Byte 4 gives the count, followed by little-endian signed 16-bit
                            // values from index 5. Bytes 0x18 0xFC give 0xFC18 = 64536, which
                            // becomes -1000. A value whose bytes fall past the end stays 0, and
                            // the declared count is still reported.
                            int count = value[4] & 0xFF;
                            int[] adcValues = new int[count];

                            for (int i = 0; i < count; i++) {
                                int index = 5 + i * 2;  // 低字节的位置，高字节紧随其后
                                if (index + 1 < value.length) {  // 确保不越界
                                    // 小端格式：低字节在前，高字节在后
                                    int lowByte = value[index] & 0xFF;
                                    int highByte = value[index + 1] & 0xFF;
                                    adcValues[i] = (highByte << 8) | lowByte;

                                    // 按有符号16位整数处理
                                    if (adcValues[i] > 32767) {
                                        adcValues[i] = adcValues[i] - 65536;
                                    }
                                }
                            }
                            iNtcAdcListenerLite.onNtcAdcResult(count, adcValues);
                        }
                    }

                    break;
                }
                case (byte) 0x8C: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    // The five parameters are raw signed bytes at indexes 4 to 8, in this order.
                    if (iAlarmParamListenerLite != null && value[3] == 0x01) {

                        AlarmParamBean param = new AlarmParamBean();
                        param.setAlarmEnable(value[4]);
                        param.setHeartRateThreshold(value[5]);
                        param.setStressThreshold(value[6]);
                        param.setWalkDelayMinutes(value[7]);
                        param.setRunDelayMinutes(value[8]);
                        iAlarmParamListenerLite.result(param);
                    }
                    if (value[3] == 0x03) {
                        if (iAlarmUploadListenerLite != null) {
                            iAlarmUploadListenerLite.onAlarmUpload(value[4], value[5], value[6]);
                        }
                    }
                    if (value[3] == 0x04) {
                        if (iStressFreezeDelayListenerLite != null) {
                            if (value.length > 4) {
                                // The delay byte is in units of 10, so 0x06 gives 60. The range is
                                // 0 to 2550.
                                int delay = (value[4] & 0xFF) * 10;
                                iStressFreezeDelayListenerLite.onSetFreezeDelayResult(delay);
                            }
                        }
                    }
                    if (value[3] == 0x05) {
                        if (iStressFreezeDelayListenerLite != null) {
                            if (value.length > 4) {
                                int delay = (value[4] & 0xFF) * 10;
                                iStressFreezeDelayListenerLite.onGetFreezeDelayResult(delay);
                            }
                        }
                    }

                    break;
                }
                case (byte) 0x91: {
                    if (iBreathLightListenerLite != null) {
                        iBreathLightListenerLite.breathLight(value[4]);
                    }
                    break;
                }
                case (byte) 0x8A: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    if (iLightEffectListenerLite != null) {
                        if (value[3] == 0x00) {
                            // 0x00 means the effect was set successfully.
                            iLightEffectListenerLite.setLightEffectResult(value[4] == 0x00);
                        }
                        if (value[3] == 0x01) {
                            // A count of zero is reported as null, not an empty list. break leaves
                            // the whole 0x8A case.
                            if (value[4] == 0) {
                                iLightEffectListenerLite.result(null);
                                break;
                            }
                            ArrayList<LightEffectBean> list = new ArrayList<>();
                            int count = value[4] & 0xFF; // 无符号字节转换为整数
                            for (int i = 0; i < count; i++) {
                                // Each light effect takes 19 bytes from index 5, so the third
                                // effect starts at 5 + 2 * 19 = 43. It holds an index and then two
                                // phases. Each phase has a mode, a loop count, three brightness
                                // levels and two little-endian 16-bit step delays.
                                int offset = 5 + i * 19; // 每个效果组占19字节
                                LightEffectBean item = new LightEffectBean();
                                item.setEffectIndex(value[offset] & 0xFF);
                                item.setFirstMode(value[offset + 1] & 0xFF);
                                item.setFirstLoopCount(value[offset + 2] & 0xFF);
                                item.setFirstStartBrightness(value[offset + 3] & 0xFF);
                                item.setFirstMiddleBrightness(value[offset + 4] & 0xFF);
                                item.setFirstEndBrightness(value[offset + 5] & 0xFF);
                                item.setFirstRiseStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 6], value[offset + 7]})); // 小端序
                                item.setFirstFallStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 8], value[offset + 9]}));
                                item.setSecondMode(value[offset + 10] & 0xFF);
                                item.setSecondLoopCount(value[offset + 11] & 0xFF);
                                item.setSecondStartBrightness(value[offset + 12] & 0xFF);
                                item.setSecondMiddleBrightness(value[offset + 13] & 0xFF);
                                item.setSecondEndBrightness(value[offset + 14] & 0xFF);
                                item.setSecondRiseStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 15], value[offset + 16]}));
                                item.setSecondFallStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 17], value[offset + 18]}));
                                list.add(item);
                            }
                            iLightEffectListenerLite.result(list);
                        }
                    }
                    if (value[3] == 0x02) {
                        if (iVibrationEffectListenerLite != null) {
                            // 设置每条震动效果数据结果，0：成功，1：失败
                            iVibrationEffectListenerLite.setVibrationEffectResult(value[4] == 0x00);
                        }
                    }
                    if (value[3] == 0x03) {
                        if (iVibrationEffectListenerLite != null) {
                            if (value[4] == 0) {
                                iVibrationEffectListenerLite.result(null);
                                break;
                            }
                            // 获取震动效果数据结果
                            ArrayList<VibrationEffectBean> list = new ArrayList<>();
                            int count = value[4] & 0xFF; // 无符号字节转换为整数
                            for (int i = 0; i < count; i++) {
                                // Each vibration effect takes 7 bytes: index, loop count and
                                // intensity as raw signed bytes, then a little-endian 16-bit
                                // vibration delay at +3 and a pause delay at +5.
                                int offset = 5 + i * 7; // 每个效果组占7字节
                                VibrationEffectBean item = new VibrationEffectBean();
                                item.setEffectIndex(value[offset]);
                                item.setLoopCount(value[offset + 1]);
                                item.setIntensity(value[offset + 2]);
                                item.setVibrationDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 2 + 1], value[offset + 2 + 2]})); // 小端序
                                item.setPauseDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 2 + 3], value[offset + 2 + 4]}));
                                list.add(item);
                            }
                            iVibrationEffectListenerLite.result(list);
                        }
                    }
                    break;
                }
                case (byte) 0x87: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    if (value[3] == 0x01) {
                        if (iAlarmClockListenerLite != null) {
                            if (value[4] == 0) {
                                iAlarmClockListenerLite.result(null);
                                break;
                            }
                            // The copied payload starts at index 4, the same byte tested for zero
                            // above. ConvertUtils.splitBytes divides it into one chunk per alarm.
                            byte[] data = new byte[value.length - 4];
                            System.arraycopy(value, 4, data, 0, data.length);
                            ArrayList<AlarmClockBean> list = new ArrayList<>();
                            for (byte[] chunk : ConvertUtils.splitBytes(data)) {
                                byte[] time = new byte[4];
                                // Chunk layout: 4-byte little-endian time, repeat type, vibration
                                // effect, on/off, weekday mask. A chunk with a ninth byte also
                                // carries a lighting effect; otherwise the lighting effect is
                                // null.
                                System.arraycopy(chunk, 0, time, 0, 4);
                                AlarmClockBean bean = new AlarmClockBean();
                                bean.setTime(ConvertUtils.fourBytesToLongLittleEndian(time));
                                bean.setRepetitiveType(chunk[4]);
                                bean.setVibrationEffect(chunk[5]);
                                bean.setOnOrOff(chunk[6]);
                                int[] weeks = new int[8];
                                for (int i = 0; i < weeks.length; i++) {
                                    // Bit i of the mask fills weeks[i], starting with the lowest
                                    // bit. A mask of 0x05 gives {1,0,1,0,0,0,0,0}.
                                    int bit = (chunk[7] >> i) & 1;
                                    weeks[i] = bit;
                                }
                                bean.setWeekday(weeks);
                                if (chunk.length >= 9) {
                                    bean.setLightingEffect((int) chunk[8]);
                                } else {
                                    bean.setLightingEffect(null);
                                }
                                list.add(bean);
                            }
                            iAlarmClockListenerLite.result(list);
                        }
                    }
                    if (value[3] == 0x05) {
                        if (iAlarmClockListenerLite != null) {
                            if (value[4] == 0) {
                                iAlarmClockListenerLite.holidayResult(null);
                                break;
                            }
                            // Layout: the year as little-endian 16 bits at 4 to 5, then M at 6 and
                            // M 2-byte day numbers from 7. N follows at 7 + 2M, with N day numbers
                            // from 8 + 2M. With M = 2, N is at 11 and its list starts at 12.
                            HolidayResult holidayResult = new HolidayResult();
                            // 4.1.1	年份（小端格式）	2	4-5
                            byte[] year = new byte[2];
                            System.arraycopy(value, 4, year, 0, 2);
                            holidayResult.setYear(DataCovertUtils.byteArray2LittleInt(year) + "");
                            // 4.1.2.非周末放假天数（M）	    1	6
                            holidayResult.setNonWeekendHolidayCount(value[6]);
                            // 4.1.3.	非周末放假日期编号   2*M
                            byte[] nonWeekendHolidayIndexList = new byte[holidayResult.getNonWeekendHolidayCount() * 2];
                            System.arraycopy(value, 7, nonWeekendHolidayIndexList, 0, nonWeekendHolidayIndexList.length);
                            holidayResult.setNonWeekendHolidayIndexList(DataCovertUtils.byteArrayToIntList(nonWeekendHolidayIndexList));

                            // 4.1.4.	周末上班天数（N）	         1
                            holidayResult.setWorkingDaysOnWeekends(value[value[6] * 2 + 7]);
                            // 4.1.5.	周末上班日期编号   2*N
                            byte[] workingDaysOnWeekendsList = new byte[holidayResult.getWorkingDaysOnWeekends() * 2];
                            System.arraycopy(value, value[6] * 2 + 8, workingDaysOnWeekendsList, 0, workingDaysOnWeekendsList.length);
                            holidayResult.setWorkingDaysOnWeekendsList(DataCovertUtils.byteArrayToIntList(workingDaysOnWeekendsList));
                            iAlarmClockListenerLite.holidayResult(holidayResult);
                        }
                    }
                    // In this command a result byte of 0x01 means success. Under 0x8A, 0x83, 0x84
                    // and the 0x37/0x30 sub-command, success is 0x00 instead.
                    if (value[3] == 0x04) {
                        if (iAlarmClockListenerLite != null) {
                            iAlarmClockListenerLite.setHolidayResult(value[4] == 0x01);
                        }
                    }
                    if (value[3] == 0x03) {
                        if (iAlarmClockListenerLite != null) {
                            iAlarmClockListenerLite.setAlarmResult(value[4] == 0x01);
                        }
                    }
                    break;
                }
                case 0x36: {
                    // The generic file handler runs for every 0x36 packet before the sub-command
                    // checks below.
                    handleFileOperations(value, value[3]);

                    if (value[3] == 0x10) {
                        // A zero at index 4 is reported as an empty entry: zero id, type and size,
                        // an empty name and null bytes.
                        if (value[4] == 0) {
                            if (iFileListListener != null)
                                iFileListListener.file(0, 0, 0, "", null);
                        } else {
                            byte[] ID = new byte[4];
                            System.arraycopy(value, 4, ID, 0, 4);
                            int id = DataCovertUtils.byteArray2LittleInt(ID);
                            byte[] TYPE = new byte[4];
                            System.arraycopy(value, 8, TYPE, 0, 4);
                            int type = DataCovertUtils.byteArray2LittleInt(TYPE);
                            byte[] SIZE = new byte[4];
                            System.arraycopy(value, 12, SIZE, 0, 4);
                            // Size is converted from bytes to kilobytes with integer division, so
                            // 5000 bytes is reported as 4.
                            int size = DataCovertUtils.byteArray2LittleInt(SIZE) / 1024;
                            byte[] NAME = new byte[value.length - 16];
                            System.arraycopy(value, 16, NAME, 0, NAME.length);
                            // The name runs from index 16 to the end of the packet. The raw name
                            // bytes are passed along with the decoded text.
                            String name = new String(NAME, StandardCharsets.UTF_8);
                            Logger.show("fileSize", size + "");
                            Logger.show("result", name);

                            if (iFileListListener != null)
                                iFileListListener.file(id, type, size, name, NAME);
                        }
                        break;
                    }
                    if (value[3] == 0x11) {
                        String s = "";
                        if (value[4] == 0) {
                            if (iFileListListener != null) {
                                iFileListListener.fileContent(s);
                                iFileListListener.AudioFileContent(new byte[0]);
                            }
                        } else if (iFileListListener != null) {
                            if (fileType.equals("8") || fileType.equals("9") || fileType.equals("D") || fileType.equals("E") || fileType.equals("F") || fileType.equals("G")) {
                                iFileListListener.AudioFileContent(LmApiDataUtils.fileContentAudioType(value, fileType));
                            } else {
                                iFileListListener.fileContent(LmApiDataUtils.fileContentType(value, fileType));
                            }
                            // The total size is a little-endian 32-bit value at index 9 and the
                            // offset another at 13. Completion is signalled only when they are
                            // equal, and only after this chunk's content has been delivered.
                            byte[] SIZE = new byte[4];
                            System.arraycopy(value, 9, SIZE, 0, 4);
                            int size = DataCovertUtils.byteArray2LittleInt(SIZE);
                            byte[] OFFSET = new byte[4];
                            System.arraycopy(value, 13, OFFSET, 0, 4);
                            int offset = DataCovertUtils.byteArray2LittleInt(OFFSET);
                            if (size == offset) {
                                iFileListListener.getFileContentFinish();
                            }
                        }
                        break;
                    }
                    // The cast is needed because 0xFF as a signed byte is -1.
                    if (value[3] == 0x00 || value[3] == 0x01 || value[3] == (byte) 0xFF) {
                        handlerHistory(value);
                        break;
                    }
                    if (value[3] == 0x03) {
                        if (iHistoryListener != null) {
                            iHistoryListener.clearHistory();
                        }
                        break;
                    }
                    if (value[3] == 0x05) {
                        handleGoMoreSleepOperations(value);
                        break;
                    }
                    if (value[3] == 0x27) {
                        if (iFileDownloadControlListener != null) {
                            iFileDownloadControlListener.onFileDownloadControlResult(value[4] == 1);
                        }
                        break;
                    }
                    if (value[3] == 0x28) {
                        if (iFileDownloadStatusListener != null) {
                            iFileDownloadStatusListener.onFileDownloadStatusChanged(value[4] & 0xFF, value[5] & 0xFF);
                        }
                        break;
                    }
                    if (value[3] == 0x29) {
                        if (iRecordModeListener != null) {
                            iRecordModeListener.onSetRecordModeResult(value[4] == 1);
                        }
                        break;
                    }
                    if (value[3] == 0x2A) {
                        if (iRecordModeListener != null) {
                            iRecordModeListener.onGetRecordModeResult(value[4] & 0xFF);
                        }
                        break;
                    }
                    if (value[3] == 0x25) {
                        if (iExceptionLogListener != null && value.length >= 12) {
                            // Little-endian fields: a 16-bit id at 4, a 16-bit type at 6 and an
                            // unsigned 32-bit time at 8, kept in a long. The text from index 12
                            // uses the platform default charset. Packets shorter than 12 bytes are
                            // not reported.
                            int logId = (value[4] & 0xFF) | ((value[5] & 0xFF) << 8);
                            int logType = (value[6] & 0xFF) | ((value[7] & 0xFF) << 8);
                            long logTime = (value[8] & 0xFFL) | ((value[9] & 0xFFL) << 8) | ((value[10] & 0xFFL) << 16) | ((value[11] & 0xFFL) << 24);
                            String logContent = value.length > 12 ? new String(value, 12, value.length - 12) : "";
                            iExceptionLogListener.onGetExceptionLogResult(logId, logType, logTime, logContent);
                        }
                        break;
                    }
                    if (value[3] == 0x26) {
                        if (iExceptionLogListener != null) {
                            // Deletion is always reported as success, whatever the payload says.
                            iExceptionLogListener.onDeleteExceptionLogResult(true);
                        }
                        break;
                    }
                    if (value[3] == 0x2D) {
                        if (iWriteHistoryDataListener != null) {
                            // 0 means the history write succeeded.
                            iWriteHistoryDataListener.onWriteHistoryDataResult(value[4] == 0);
                        }
                    }
                    break;
                }
                case 0x12: {
                    if (iBatteryListenerLite != null) {
                        // Sub-command 0x02 is a battery level pushed by the ring. All other
                        // sub-commands are replies to a query.
                        if (value[3] == 0x02) {
                            iBatteryListenerLite.battery_push(value[3], value[4]);
                        } else {
                            iBatteryListenerLite.battery(value[3], value[4]);
                        }
                    }

                    if (iElectricityMeterListenerLite != null) {
                        if (value[3] == 0x05) {
                            // Six little-endian 32-bit values from index 4 need at least 28 bytes.
                            // A shorter packet makes wrap throw, which the catch absorbs.
                            ByteBuffer buffer = ByteBuffer.wrap(value, 4, 6 * 4);  // 从索引4开始
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            int a = buffer.getInt();
                            int b = buffer.getInt();
                            int c = buffer.getInt();
                            int d = buffer.getInt();
                            int e = buffer.getInt();
                            int f = buffer.getInt();
                            iElectricityMeterListenerLite.battery(a, b, c, d, e, f);
                        }
                    }

                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);

                    break;
                }
                case 0x11: {
                    byte s = value[3];
                    // The copy runs before the length check. A packet shorter than 14 bytes throws
                    // here, so neither the callback nor the log below runs. Sub-command 0 fills
                    // the first version slot and any other value fills the second.
                    byte[] VERSION = new byte[10];
                    System.arraycopy(value, 4, VERSION, 0, 10);
                    String version = new String(VERSION);
                    if (iVersionListenerLite != null) {
                        if (value.length == 14) {
                            if (s == 0) {
                                iVersionListenerLite.versionResult(version, "");
                            } else {
                                iVersionListenerLite.versionResult("", version);
                            }
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);

                    break;
                }
                case 0x10: {
                    if (iSyncTimeListenerLite != null) {
                        // 0x00 acknowledges a time set and carries no time. Otherwise the packet
                        // holds an 8-byte timestamp at indexes 4 to 11 and a signed time-zone byte
                        // at 12.
                        if (value[3] == 0x00) {
                            iSyncTimeListenerLite.syncTime(true, 0L, 0L);
                        } else {
                            // 时间戳[4-11]，时区（有符号 1 字节) [12]

                            byte[] TIMESTAMP = new byte[8];
                            System.arraycopy(value, 4, TIMESTAMP, 0, 8);
                            iSyncTimeListenerLite.syncTime(false, ConvertUtils.BytesToLong(TIMESTAMP), value[12]);
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);

                    break;
                }
                case 0x35: {
                    if (iStepListenerLite != null) {
                        if (value[3] == 0x01) {
                            // 步数清零
                            iStepListenerLite.clearStepCount();
                        } else if (value[3] == 0x00 || value[3] == 0x02) {

                            // Sub-commands 0x00 and 0x02 carry a 2-byte step count at indexes 4 to
                            // 5.
                            byte[] STEPS = new byte[2];
                            System.arraycopy(value, 4, STEPS, 0, 2);
                            iStepListenerLite.stepCount(ConvertUtils.BytesToInt(STEPS));
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    break;
                }
                case 0x37:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    // Both handlers run for every 0x37 packet. The else-if chain below applies
                    // only when iSystemControlListenerLite is set.
                    byte op2 = value[3];
                    handleCollection37Operations(value, op2);
                    handleGoMoreUserInfo(value, value[3]);

                    if (iSystemControlListenerLite != null) {
                        if (value[3] == 0x02) {
                            iSystemControlListenerLite.reset();
                        } else if (value[3] == 0x03) {
                            iSystemControlListenerLite.setBlueToolName(value[4] == 0x01);
                        } else if (value[3] == 0x04) {
                            byte[] lengthBytes = new byte[1];
                            System.arraycopy(value, 4, lengthBytes, 0, 1);
                            // Byte 4 is the unsigned name length, and the UTF-8 name follows from
                            // index 5.
                            int length = lengthBytes[0] & 0xFF;
                            byte[] BLUETOOLNAME = new byte[length];
                            System.arraycopy(value, 5, BLUETOOLNAME, 0, length);
                            String bluetoolname = new String(BLUETOOLNAME, StandardCharsets.UTF_8);
                            iSystemControlListenerLite.readBlueToolName(length, bluetoolname);
                        } else if (value[3] == 0x08) {
                            // The 15-byte serial number at index 4 is reported as a 30-character
                            // hex string.
                            byte[] s = new byte[15];
                            System.arraycopy(value, 4, s, 0, 15);
                            iSystemControlListenerLite.getSerialNum(CMDUtils.toHexString(s));
                        } else if (value[3] == 0x09) {
                            iSystemControlListenerLite.setSerialNum(value[4] == 0x01);
                        } else if (value[3] == -0x60) {
                            if (iBindConnectRefreshListenerLite != null) {
                                iBindConnectRefreshListenerLite.appRefresh(getSystemControl(value));
                            }
                        } else if (value[3] == 0x01) {
                            byte[] TYPE = new byte[4];
                            System.arraycopy(value, 4, TYPE, 0, TYPE.length);
                            iSystemControlListenerLite.getCollection(ConvertUtils.BytesToInt(TYPE));
                        } else if (value[3] == 0) {
                            iSystemControlListenerLite.setCollection(value[4] == 0x01);
                        }
                    }
                    if (value[3] == 0x27 || value[3] == 0x28) {
                        if (ijmAutoCollectionListenerLite != null) {
                            ijmAutoCollectionListenerLite.collectSetResult(value[4], value[5], value[6]);
                        }
                    }
                    if (value[3] == 0x29) {
                        if (iBloodOxygenModeListenerLite != null) {
                            iBloodOxygenModeListenerLite.setBloodOxygenModeResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x2a) {
                        if (iBloodOxygenModeListenerLite != null) {
                            int interval = value[4] & 0xFF;
                            iBloodOxygenModeListenerLite.getBloodOxygenModeResult(interval);
                        }
                    }
                    if (value[3] == 0x2b) {
                        if (iBloodOxygenCollectionListenerLite != null) {
                            iBloodOxygenCollectionListenerLite.setBloodOxygenCollectionResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x2c) {
                        if (iBloodOxygenCollectionListenerLite != null) {
                            // Mode and interval are each little-endian 16-bit values.
                            int mode = (value[4] & 0xFF) | ((value[5] & 0xFF) << 8);
                            int interval = (value[6] & 0xFF) | ((value[7] & 0xFF) << 8);
                            iBloodOxygenCollectionListenerLite.getBloodOxygenCollectionResult(mode, interval);
                        }
                    }
                    if (value[3] == 0x31) {
                        if (iTouchKeyValueListenerLite != null) {
                            iTouchKeyValueListenerLite.onSetTouchKeyValueResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x32) {
                        if (iTouchKeyValueListenerLite != null) {
                            if (value.length >= 6) {
                                int pressSecond = value[4] & 0xFF;
                                int longPressSecond = value[5] & 0xFF;
                                iTouchKeyValueListenerLite.onGetTouchKeyValueResult(pressSecond, longPressSecond);
                            }
                        }
                    }
                    if (value[3] == 0x33) {
                        if (iCloseRecordingPeriodListenerLite != null) {
                            iCloseRecordingPeriodListenerLite.onSetCloseRecordingPeriodResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x34) {
                        if (iCloseRecordingPeriodListenerLite != null) {
                            // Needs 13 bytes. Both times are unsigned little-endian 32-bit values
                            // kept in longs.
                            if (value.length >= 13) {
                                int setType = value[4] & 0xFF;
                                long recordingTime = (value[5] & 0xFFL) | ((value[6] & 0xFFL) << 8) | ((value[7] & 0xFFL) << 16) | ((value[8] & 0xFFL) << 24);
                                long closeTime = (value[9] & 0xFFL) | ((value[10] & 0xFFL) << 8) | ((value[11] & 0xFFL) << 16) | ((value[12] & 0xFFL) << 24);
                                iCloseRecordingPeriodListenerLite.onGetCloseRecordingPeriodResult(setType, recordingTime, closeTime);
                            }
                        }
                    }
                    if (value[3] == 0x37) {
                        if (iSwitchControlListenerLite != null) {
                            iSwitchControlListenerLite.onSetSwitchResult(value[4] == 0x01);
                        }
                    }
                    if (value[3] == 0x38) {
                        if (iSwitchControlListenerLite != null) {
                            int switchStatus = value[4] & 0xFF;
                            iSwitchControlListenerLite.onGetSwitchResult(switchStatus);
                        }
                    }

                    if (value[3] == 0x30) {
                        if (iAlgorithmParamsListenerLite != null) {
                            // 0x00 means success.
                            iAlgorithmParamsListenerLite.onSetAlgorithmParamsResult(value[4] == 0x00);  // 0：成功，1：失败
                        }
                    }
                    if (value[3] == 0x3C) {
                        if (iAlgorithmParamsListenerLite != null) {
                            // Any parameter byte missing from a short packet is reported as 0.
                            int r = value.length > 4 ? value[4] & 0xFF : 0;
                            int ir = value.length > 5 ? value[5] & 0xFF : 0;
                            int g1 = value.length > 6 ? value[6] & 0xFF : 0;
                            int g2 = value.length > 7 ? value[7] & 0xFF : 0;
                            iAlgorithmParamsListenerLite.onGetAlgorithmParamsResult(r, ir, g1, g2);
                            return;
                        }
                    }
                    break;
                case 0x71: {
                    // The field is read once, so the null check and every call below use the same
                    // listener. When it is null the whole 0x71 block is skipped. That includes the
                    // 0x10 recording file id push, even if iRecordingFileIdListenerLite is set.
                    IAudioListenerLite audioListener = iAudioListenerLite;
                    if (audioListener == null) {
                        break;
                    }
                    switch (value[3]) {
                        case 0x01:
                            // Sub-commands 0x01, 0x08 and 0x09 share one layout: a 2-byte payload
                            // length at 4, a 4-byte little-endian length at 6 that is forwarded
                            // with the raw data, and audio from index 10. They differ only in the
                            // decoder used and in the channel type passed: 0, 1 or 2.
                            int lengthInt = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 2);

                            byte[] lengthBytes = new byte[4];
                            System.arraycopy(value, 6, lengthBytes, 0, lengthBytes.length);
                            int length = DataCovertUtils.byteArray2LittleInt(lengthBytes);
                            byte[] audioData = new byte[lengthInt];
                            System.arraycopy(value, 10, audioData, 0, audioData.length);

                            byte[] decodedData = new AdPcmTool().adpcmToPcmFromJNI(audioData);
                            audioListener.controlAudioResult(decodedData, 0, 1, 1);
                            audioListener.controlAudioRawDataResult(length, audioData);
                            break;

                        case 0x08:
                            int lengthInt8 = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 2);
                            byte[] lengthBytes8 = new byte[4];
                            System.arraycopy(value, 6, lengthBytes8, 0, lengthBytes8.length);
                            int length8 = DataCovertUtils.byteArray2LittleInt(lengthBytes8);
                            byte[] audioData8 = new byte[lengthInt8];
                            System.arraycopy(value, 10, audioData8, 0, audioData8.length);
                            byte[] decodedData8 = new AdPcmTool().decodeADPCMMonoChannel(audioData8, lengthInt8);
                            audioListener.controlAudioResult(decodedData8, 1, 1, 1);
                            audioListener.controlAudioRawDataResult(length8, audioData8);
                            break;

                        case 0x09:
                            int lengthInt9 = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 2);
                            byte[] lengthBytes9 = new byte[4];
                            System.arraycopy(value, 6, lengthBytes9, 0, lengthBytes9.length);
                            int length9 = DataCovertUtils.byteArray2LittleInt(lengthBytes9);
                            byte[] audioData9 = new byte[lengthInt9];
                            System.arraycopy(value, 10, audioData9, 0, audioData9.length);
                            byte[] decodedData9 = new AdPcmTool().decodeADPCMDualChannel(audioData9, lengthInt9);
                            audioListener.controlAudioResult(decodedData9, 2, 2, 1);
                            audioListener.controlAudioRawDataResult(length9, audioData9);
                            break;

                        case 0x02:
                            audioListener.pushAudioInformationResult(value[4] == 1);
                            break;
                        case 0x03:
                            audioListener.getControlAudioAdpcmResult(value[4] == 1);
                            break;
                        case 0x04:
                            audioListener.TOUCH_AUDIO_FINISH_XUN_FEI();
                            break;
                        case 0x05:
                            audioListener.recordingResult(value[4] == 1);
                            break;
                        case 0x06:
                        case 0x07:
                            handleHardLine(value, value[3]);
                            break;
                        case 0x0A:
                            // Header: coding format, left, right and coupling as single bytes,
                            // then a little-endian 16-bit length at 8 to 9. Coupling selects the
                            // decoder. 1 is JNI ADPCM, 2 is mono or dual ADPCM depending on the
                            // format, 3 is Opus and 4 passes the PCM through unchanged.
                            int codingFormat = value[4] & 0xFF;
                            int left = value[5] & 0xFF;
                            int right = value[6] & 0xFF;
                            int channelCoupling = value[7] & 0xFF;
                            byte[] dataLengthBytes = new byte[2];
                            System.arraycopy(value, 8, dataLengthBytes, 0, 2);
                            // 小端
                            int dataLength = DataCovertUtils.byteArray2LittleInt(dataLengthBytes);
                            // 音频数据：从第10字节到末尾
                            byte[] pcmData = new byte[value.length - 10];
                            System.arraycopy(value, 10, pcmData, 0, pcmData.length);
                            byte[] decodedPcmData = null;

                            int channelType = 0;

                            if (channelCoupling == 1) {
                                decodedPcmData = new AdPcmTool().adpcmToPcmFromJNI(pcmData);
                                channelType = 0;
                            } else if (channelCoupling == 2) {
                                // A coding format other than 1 or 2 leaves the decoded data null,
                                // and null is still passed to the listener.
                                if (codingFormat == 1) {
                                    decodedPcmData = new AdPcmTool().decodeADPCMMonoChannel(pcmData, pcmData.length);
                                    channelType = 1;
                                }
                                if (codingFormat == 2) {
                                    decodedPcmData = new AdPcmTool().decodeADPCMDualChannel(pcmData, pcmData.length);
                                    channelType = 2;
                                }
                            } else if (channelCoupling == 3) {
                                if (codingFormat == 2) {
                                    channelType = 2;
                                } else if (codingFormat == 1) {
                                    channelType = 1;
                                }
                                decodedPcmData = new AdPcmTool().decodeOpusToPcm(pcmData, pcmData.length);
                            } else if (channelCoupling == 4) {
                                decodedPcmData = pcmData;
                            }
                            audioListener.controlAudioResult(decodedPcmData, channelType, left, right);
                            // The raw callback always receives the declared length and the
                            // undecoded bytes, whatever the coupling.
                            audioListener.controlAudioRawDataResult(dataLength, pcmData);

                            break;
                        case 0x10:
                            if (iRecordingFileIdListenerLite != null) {
                                byte[] ID = new byte[12];
                                System.arraycopy(value, 4, ID, 0, ID.length);
                                // trim strips characters up to U+0020, which includes any NUL
                                // padding in the fixed 12-byte field.
                                String fileId = new String(ID, StandardCharsets.UTF_8).trim();
                                iRecordingFileIdListenerLite.onRecordingFileIdPush(fileId);
                            }
                            break;
                        case 0x0c:
                            byte status = value[4];
                            int byteValue = status & 0xFF;
                            audioListener.getOfflineRecordingStatus(byteValue);
                            break;
                        case 0x0D:
                            int enable = (int) value[4] & 0xFF;
                            // The mic and camera flags are 4-byte values at 5 and 9.
                            int micEnable = (int) ByteKit.getInstance().parseIntFromBytes(value, 5, 4);
                            int cameraEnable = (int) ByteKit.getInstance().parseIntFromBytes(value, 9, 4);
                            audioListener.getTimedRecordingResult(enable, micEnable, cameraEnable);
                            break;
                        case 0x0E:
                            audioListener.setSingleRecordingDurationResult(value[4] == 1);
                            break;
                        case 0x0F:
                            int duration = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 4);
                            audioListener.getSingleRecordingDurationResult(duration);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case (byte) 0x8B:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    // Only sub-command 0x08 is handled. A 1 at index 4 means the mode is on.
                    if (iDndModeListenerLite != null) {
                        if (value[3] == 0x08) {
                            boolean isOpen = value[4] == 0x01;
                            iDndModeListenerLite.getDndModeResult(isOpen);
                        }
                    }
                    break;
                case (byte) 0x83:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    switch (value[3]) {
                        case 0x04:
                            if (iVibrationControlListenerLite != null)
                                iVibrationControlListenerLite.onImmediateVibrationResult(value[4] == 0x00);
                            break;
                        case 0x05:
                            if (iVibrationControlListenerLite != null)
                                iVibrationControlListenerLite.onStopVibrationResult(value[4] == 0x00);
                            break;
                        case 0x06:
                            if (iVibrationConfigListenerLite != null) {
                                int groupNumber = value[4] & 0xFF;
                                ArrayList<int[]> vibrationConfigList = new ArrayList<>();

                                for (int i = 0; i < groupNumber; i++) {
                                    // 确保不越界
                                    if (i * 2 + 7 > value.length) {
                                        break;
                                    }
                                    int effectIndex = value[5 + i * 2] & 0xFF;
                                    int intensity = value[5 + i * 2 + 1] & 0xFF;
                                    vibrationConfigList.add(new int[]{effectIndex, intensity});
                                }
                                iVibrationConfigListenerLite.getVibrationConfigResult(groupNumber, vibrationConfigList);
                            }
                            break;
                        case 0x07:
                            if (iVibrationConfigListenerLite != null)
                                iVibrationConfigListenerLite.setVibrationConfigResult(value[4] == 0x00);
                            break;
                        case 0x08:
                            if (iLinearMotorTargetListenerLite != null) {
                                // 获取线马达目标总位移量
                                int largeStep = (value[4] & 0xFF) |
                                        (value[5] & 0xFF) << 8 |
                                        (value[6] & 0xFF) << 16 |
                                        (value[7] & 0xFF) << 24;
                                iLinearMotorTargetListenerLite.getTargetResult(largeStep);
                            }
                            break;
                        case 0x09:
                            if (iLinearMotorTargetListenerLite != null) {
                                // 设定线马达目标总位移量
                                iLinearMotorTargetListenerLite.setTargetResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0A:
                            if (iLinearMotorCountListenerLite != null) {
                                // 获取线马达循环次数
                                int cycleCount = (value[4] & 0xFF) |
                                        (value[5] & 0xFF) << 8 |
                                        (value[6] & 0xFF) << 16 |
                                        (value[7] & 0xFF) << 24;
                                iLinearMotorCountListenerLite.onCountResult(cycleCount);
                            }
                            break;
                        case 0x0B:
                            if (iLinearMotorCountListenerLite != null) {
                                // 清除线马达循环次数
                                iLinearMotorCountListenerLite.onClearResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0C:
                            // 立即配置震动
                            if (iConfigVibrationControlListenerLite != null) {
                                iConfigVibrationControlListenerLite.onConfigImmediateVibrationResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0D:    // 暂停配置震动
                            if (iConfigVibrationControlListenerLite != null) {
                                iConfigVibrationControlListenerLite.onConfigStopVibrationResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0E:   // 设置最小计次间隔
                            if (iMinCountIntervalListenerLite != null) {
                                iMinCountIntervalListenerLite.setMinCountIntervalResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0F:  // 获取最小计次间隔
                            if (iMinCountIntervalListenerLite != null) {
                                iMinCountIntervalListenerLite.getMinCountIntervalResult(value[4] & 0xFF);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case (byte) 0x84:
                    // 敲击触控设置
                    if (value[3] == 0x05) {
                        if (iTouchControlListenerLite != null) {
                            iTouchControlListenerLite.onSetIdleTimeResult(value[4] == 0x00);
                        }
                    }
                    if (value[3] == 0x06) {
                        // 查询睡眠判断时间
                        if (iTouchControlListenerLite != null) {
                            // The idle time is a little-endian 16-bit value.
                            int idleTime = (value[4] & 0xFF) | ((value[5] & 0xFF) << 8);
                            iTouchControlListenerLite.onGetIdleTimeResult(idleTime);
                        }
                    }
                    if (value[3] == 0x07) {
                        // 触控睡眠结果
                        if (iTouchControlListenerLite != null) {
                            iTouchControlListenerLite.onSleepResult(value[4] == 0x00);
                        }
                    }
                    if (value[3] == 0x08) {
                        // 触控唤醒结果
                        if (iTouchControlListenerLite != null) {
                            iTouchControlListenerLite.onWakeupResult(value[4] == 0x00);
                        }
                    }
                    break;
                case (byte) 0x85:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    if (ihidListenerLite != null) {
                        if (value[3] == 1) {
                            // 设置hid功能开合结果
                            ihidListenerLite.setHIDResut(value[4] == 1);
                        } else if (value[3] == 2) {
                            // 获取HID全局开关状态
                            ihidListenerLite.getHIDInfo(value[4], value[5], value[6]);
                        } else {
                            // 获取HID配置
                            byte[] data = new byte[17];
                            System.arraycopy(value, 4, data, 0, 17);
                            String touchSupport = byteToBitString(data[1]);
                            char[] touchSupportBits = touchSupport.toCharArray();
                            String gestureSupport = byteToBitString(data[9]);
                            boolean onOff = data[0] == 1;
                            ihidListenerLite.getHidCode(onOff, getTouchSupport(touchSupportBits, data[1]), getGestureSupport(gestureSupport.toCharArray(), data[9]));
                        }
                    }
                    if (ihidListener != null) {

                        if (value[3] == 0x04) {
                            ihidListener.setHIDSetting(value[4] == 1);
                        } else if (value[3] == 0x05) {
                            ihidListener.getHIDSetting(value[4], value[5], value[6], value[7]);
                        }
                    }
                    break;
                case (byte) 0x8E: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    if (value[3] == 0x01) {
                        if (iRingLedModeListenerLite != null) {
                            // Both values are unsigned bytes at indexes 4 and 5.
                            iRingLedModeListenerLite.onRingLedModeResult(value[4] & 0xFF, value[5] & 0xFF);
                        }
                    }
                    if (value[3] == 0x02) {
                        if (iRingMotorModeListenerLite != null) {
                            iRingMotorModeListenerLite.onRingMotorModeResult(value[4] & 0xFF, value[5] & 0xFF);
                        }
                    }
                    break;
                }
                case (byte) 0xA0: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + str, "LM", "command.txt", true);
                    // All three sub-commands pass the packet through getSystemControl.
                    if (iBindConnectRefreshListenerLite != null) {
                        if (value[3] == 0x00) {
                            iBindConnectRefreshListenerLite.appBind(getSystemControl(value));
                        } else if (value[3] == 0x01) {
                            iBindConnectRefreshListenerLite.appConnect(getSystemControl(value));
                        } else if (value[3] == 0x02) {
                            iBindConnectRefreshListenerLite.appRefresh(getSystemControl(value));
                        }
                    }
                    if (value[3] == 0x04) {
                        // Needs 31 bytes. The 4-byte switch masks are little-endian and kept
                        // unsigned in longs. The SBP block has only a high half. Bytes 28 and 29
                        // are not read, and the last value comes from index 30.
                        if (iCompositeInfoListenerLite != null && value.length >= 31) {
                            int switchInfo = value[4] & 0xFF; // 0~255

                            // 以下四字节均为小端序
                            long stressSwitchHigh = (value[5] & 0xFFL) |
                                    (value[6] & 0xFFL) << 8 |
                                    (value[7] & 0xFFL) << 16 |
                                    (value[8] & 0xFFL) << 24;

                            long stressSwitchLow = (value[9] & 0xFFL) |
                                    (value[10] & 0xFFL) << 8 |
                                    (value[11] & 0xFFL) << 16 |
                                    (value[12] & 0xFFL) << 24;

                            int stressThreshold = value[13] & 0xFF; // 0~255

                            long dbpSwitchHigh = (value[14] & 0xFFL) |
                                    (value[15] & 0xFFL) << 8 |
                                    (value[16] & 0xFFL) << 16 |
                                    (value[17] & 0xFFL) << 24;

                            long dbpSwitchLow = (value[18] & 0xFFL) |
                                    (value[19] & 0xFFL) << 8 |
                                    (value[20] & 0xFFL) << 16 |
                                    (value[21] & 0xFFL) << 24;

                            int dbpThreshold = value[22] & 0xFF; // 0~255

                            long sbpSwitchHigh = (value[23] & 0xFFL) |
                                    (value[24] & 0xFFL) << 8 |
                                    (value[25] & 0xFFL) << 16 |
                                    (value[26] & 0xFFL) << 24;

                            int sbpThreshold = value[27] & 0xFF; // 0~255

                            iCompositeInfoListenerLite.onGetCompositeInfoResult(
                                    switchInfo, stressSwitchHigh, stressSwitchLow, stressThreshold,
                                    dbpSwitchHigh, dbpSwitchLow, dbpThreshold,
                                    sbpSwitchHigh, sbpThreshold, value[30] & 0xFF
                            );
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
