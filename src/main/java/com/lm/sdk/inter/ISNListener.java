/*
 * Returns an sn string on read and a boolean flag on write.
 */
package com.lm.sdk.inter;

public interface ISNListener {
    void getInfo( String sn);
    void setInfo( boolean flag);
}
