/*
 * Receives a key-verification result byte and an MCU ID as raw bytes.
 */
package com.lm.sdk.inter;

public interface IFDListener {
    void key_verification(byte result);
    void mcu_id_fd(byte[] mcuId);
}
