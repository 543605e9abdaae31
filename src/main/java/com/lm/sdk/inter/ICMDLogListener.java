/*
 * Receives one command log entry as a tag, an sn and message text.
 */
package com.lm.sdk.inter;

public interface ICMDLogListener {
    void log(String tag, String sn, String msg);
}
