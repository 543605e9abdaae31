package app.welnevex.tasks;

/**
 * Where a logcat line came from, as LogBuffer sorts it: the app's own tags, the ring SDK, or
 * anything else.
 */
public enum LogSource {
    APP,
    SDK,
    OTHER
}
