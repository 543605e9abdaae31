/*
 * Four-method callback contract covering the alarm list and holiday table results, plus a boolean
 * outcome for setting each.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.HolidayResult;

import java.util.List;

public interface IAlarmClockListenerLite {
    void result(List<AlarmClockBean> alarmClockBeans);
    void holidayResult(HolidayResult holidayResult);
    void setHolidayResult(boolean success);
    void setAlarmResult(boolean success);
}
