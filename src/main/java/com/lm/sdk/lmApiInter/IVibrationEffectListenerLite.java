/*
 * Reports the set result, or the effect list as VibrationEffectBean items, mirroring
 * ILightEffectListenerLite.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.VibrationEffectBean;

import java.util.List;

public interface IVibrationEffectListenerLite {
    void setVibrationEffectResult(boolean state);

    void result(List<VibrationEffectBean> vibrationEffectBean);
}
