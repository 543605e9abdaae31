package app.welnevex.tasks;

/**
 * The file kinds RingFileLog writes, each to "<prefix>.<day>.log" with its own daily byte cap:
 * raw SDK frames, and one line per history record.
 */
public enum LogCategory {
    SDK("ring_sdk", 5242880L),
    HISTORY("ring_history", 1572864L);

    public final String prefix;
    public final long dailyCap;

    LogCategory(String prefix, long dailyCap) {
        this.prefix = prefix;
        this.dailyCap = dailyCap;
    }
}
