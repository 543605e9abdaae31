/*
 * Reports the set result, or the effect list as LightEffectBean items.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.LightEffectBean;

import java.util.List;

public interface ILightEffectListenerLite {
    void setLightEffectResult(boolean state);

    void result(List<LightEffectBean> lightEffectBean);
}
