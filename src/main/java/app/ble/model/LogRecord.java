package app.ble.model;

/**
 * One line of the OTA core's log output (OtaManager.log), handed to BleCallback.onLogOutput.
 */
public class LogRecord {
    public final int level;
    public final String message;

    public LogRecord(int level, String message) {
        this.level = level;
        this.message = message;
    }
}
