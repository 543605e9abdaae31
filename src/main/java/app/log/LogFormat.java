package app.log;

public final class LogFormat {
    /**
     * Ordinal of a device state. The OTA core's states are enum constants stored as ints, each as its
     * ordinal + 1 (0 stands for no state), so the ordinal is one less.
     */
    public static int ordinal(int state) {
        return state - 1;
    }
}
