/*
 * Converts between bytes and packed 8421 BCD: each byte holds two decimal digits, high nibble
 * first. string2Bcd packs a digit string into bytes through ascII2Bcd, and bcd2String expands
 * bytes back into digit text.
 */
package com.lm.sdk.utils;

/**
 * 字节和8421BCD码转换处理类
 */
public class BCD8421Operater {

	// 构造函数
	public BCD8421Operater() {
		super();
	}

	/**
	 * BCD转字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public String bcd2String(byte[] bytes) {
		StringBuilder temp = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// Each nibble is appended as a number, so byte 0x12 gives "12".
			temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
			temp.append((byte) (bytes[i] & 0x0f));
		}
		return temp.toString();
	}

	/**
	 * 字符串转BCD
	 * 
	 * @param asc
	 * @return
	 */
	public byte[] string2Bcd(String asc) {
		// 如果是奇数个字符串，则加0
		if ((asc.length() & 1) == 1) {
			// Padding keeps every digit paired; "123" becomes "0123" and packs to {0x01, 0x23}. An
			// empty string yields an empty array.
			asc = "0" + asc;
		}
		int len = asc.length();

		if (len >= 2) {
			len = len / 2;
		}

		byte bbt[] = new byte[len];

		byte abt[] = asc.getBytes();
		int j, k;
		for (int p = 0; p < asc.length() / 2; p++) {
			j = p * 2;
			k = ascII2Bcd(abt[j]);
			bbt[p] = (byte) (k << 4);
			k = ascII2Bcd(abt[j + 1]);
			bbt[p] = (byte) (bbt[p] | k);
		}
		return bbt;
	}

	/**
	 * ascII2Bcd
	 * 
	 * @param btA
	 * @return
	 */
	private byte ascII2Bcd(byte btA) {
		// 'A' (65) minus 55 and 'a' (97) minus 87 both give 10. Any other character still falls
		// back to subtracting '0'.
		if ((btA >= '0') && (btA <= '9'))
			return (byte) (btA - '0');
		else if ((btA >= 'A') && (btA <= 'F'))
			return (byte) (btA - small2BigLetter);
		else if ((btA >= 'a') && (btA <= 'f'))
			return (byte) (btA - big2SmallLetter);
		else
			return (byte) (btA - '0');
	}

	private static final int small2BigLetter = 55;
	private static final int big2SmallLetter = 87;
}
