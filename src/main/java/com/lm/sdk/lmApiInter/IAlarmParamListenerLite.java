/*
 * Callback that delivers the alarm parameters read back as an AlarmParamBean.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.AlarmParamBean;

public interface IAlarmParamListenerLite {
    void result(AlarmParamBean alarmParamBean);
}
