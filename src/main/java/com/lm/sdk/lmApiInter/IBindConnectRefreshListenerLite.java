/*
 * Three callbacks, for bind, connect and refresh, each handed a SystemControlLiteBean.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.SystemControlLiteBean;

public interface IBindConnectRefreshListenerLite {
    void appBind(SystemControlLiteBean bean);
    void appConnect(SystemControlLiteBean bean);
    void appRefresh(SystemControlLiteBean bean);
}
