/*
 * Uppercase hexadecimal digit table: index 0–15 gives that nibble's character.
 */
package app.ble.util;

public final class HexUtil {
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
}
