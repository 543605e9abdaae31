/*
 * Receives one result carrying version parts, a result byte, sweep frequency and a CRC checksum.
 */
package com.lm.sdk.inter;

public interface ILaoHuaListener {
    void laoHuaResult(int majorVersion, long subVersion, long buildVersion, byte result, int sweepFrequency, long crcChecksum);
}
