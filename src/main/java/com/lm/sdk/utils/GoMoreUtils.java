package com.lm.sdk.utils;

import android.bluetooth.BluetoothDevice;

import com.lm.sdk.BaseLmAPi;
import com.lm.sdk.inter.IGoMoreKeyListener;
import com.lm.sdk.library.http.BaseSubscriber;
import com.lm.sdk.model.GomoreSleepModel;

/**
 * GoMore 算法授权：
 * 1. 从指环读取 GoMore 设备 ID（0x81 子命令 0x03）；
 * 2. 云端按设备 ID 查询已有 pkey；没有则向云端申请新 pkey，并把 mac、pkey、设备 ID、apiKey 保存到云端；
 * 3. 把 pkey 写入指环（0x81 子命令 0x04），指环应答成功为已授权，失败为未授权。
 * 云端接口的 result 为 pkey 字符串，空串表示没有。
 */
public class GoMoreUtils {

    public interface IGomoreListener {
        /**
         * 指环已写入 pkey，授权成功
         */
        void authorization();

        /**
         * 出错（读取设备 ID 失败、网络或接口错误）
         */
        void error(int code, String msg);

        /**
         * 云端没有可用的 pkey，或指环拒绝了 pkey
         */
        void unauthorization();
    }

    public static void goMoreAuthorizationKey(final String mac, final String apiKey, final IGomoreListener listener) {
        BaseLmAPi.GET_GOMORE_AUTHORIZATION(new IGoMoreKeyListener() {
            // 读取应答（子命令 0x03）也会走到 setGoMoreAuthorization，写入 pkey 之后才处理该回调
            private boolean keySent = false;

            @Override
            public void getGoMoreAuthorization(boolean success, final String deviceId) {
                if (keySent) {
                    // SET_GOMORE_AUTHORIZATION 发送异常时经此回调失败
                    if (!success) {
                        listener.error(-1, "set GoMore authorization failed");
                    }
                    return;
                }
                if (!success) {
                    listener.error(-1, "get GoMore device id failed");
                    return;
                }
                final IGoMoreKeyListener keyListener = this;
                GomoreSleepModel.getPKeyByDeviceId(deviceId).subscribe(new AuthSubscriber(listener) {
                    @Override
                    public void onSuccess(String pkey) {
                        if (!StringUtils.isEmpty(pkey)) {
                            sendKey(pkey, keyListener);
                            return;
                        }
                        BluetoothDevice device = GlobalParameterUtils.getInstance().getDevice();
                        String deviceType = device != null ? device.getName() : "";
                        GomoreSleepModel.requestGomorePKey(deviceType, "").subscribe(new AuthSubscriber(listener) {
                            @Override
                            public void onSuccess(final String newKey) {
                                Logger.show("requestGomorePKey", newKey);
                                if (StringUtils.isEmpty(newKey)) {
                                    listener.unauthorization();
                                    return;
                                }
                                GomoreSleepModel.saveGomorePKey(mac, newKey, deviceId, apiKey).subscribe(new AuthSubscriber(listener) {
                                    @Override
                                    public void onSuccess(String jsonObject) {
                                        sendKey(newKey, keyListener);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void setGoMoreAuthorization(boolean success, String authorization) {
                if (!keySent) {
                    return;
                }
                Logger.show("setGoMoreAuthorization", success + "," + authorization);
                if (success) {
                    listener.authorization();
                } else {
                    listener.unauthorization();
                }
            }

            private void sendKey(String pkey, IGoMoreKeyListener keyListener) {
                keySent = true;
                BaseLmAPi.SET_GOMORE_AUTHORIZATION(pkey, keyListener);
            }
        });
    }

    /**
     * 云端接口失败时回调 error，同时保留全局的 http 错误回调
     */
    private abstract static class AuthSubscriber extends BaseSubscriber {
        private final IGomoreListener listener;

        AuthSubscriber(IGomoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            listener.error(-1, e.getMessage());
        }

        @Override
        public void onFail(int status, String msg) {
            super.onFail(status, msg);
            listener.error(status, msg);
        }
    }
}
