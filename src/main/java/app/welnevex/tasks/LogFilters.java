/*
 * Fixed lookup tables that LogBuffer uses to parse a logcat line and decide whether it came from
 * the app, the SDK or elsewhere. They are built once in the static initializer and never changed.
 */
package app.welnevex.tasks;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Regex;

public abstract class LogFilters {
    public static final Set appTags;
    public static final Set sdkTags;
    public static final List sdkTagPatterns;
    public static final Regex logLinePattern;
    public static final List sdkPackagePrefixes;

    static {
        // LogBuffer checks these exact tags before sdkTags. Because of that, "WelnevexRingPlugin"
        // counts as APP, while the separate exact tag "WelnevexRing" below counts as SDK.
        appTags = SetsKt.setOf(new String[]{"WelnevexRingPlugin", "RiingvoApp", "flutter"});
        sdkTags = SetsKt.setOf(new String[]{"BLEService", "BaseLmAPi", "LmAPILite", "LmApiDataUtils", "BluetoothCommandParser", "BluetoothLeService", "ParseLeAdvData", "APP_NET", "WelnevexRing", "DatabaseUpgrade", "LocationServiceUtils", "AmOtaService", "AmotaUtils", "ImageUtils", "ImageSaver", "RxBaseActivity", "RxBaseActivity1", "MsgReceiver", "YourService", "greenDAO", "StatusBar", "OTACore", "PhyReceiver", "BleUtils", "AESTool", "FileUtils", "TAG", "tips", "result", "解绑", "resType==0", "packLength", "fileSize", "hexString", "language", "languages", "Robin", "chenxiaoming", "ssl", "fileContentAudioType", "setGoMoreAuthorization", "requestGomorePKey", "sdk内ota接口返回", "dfuUpData", "unix_time222"});
        // Each pattern must match the whole tag, because LogBuffer uses matches(). For example,
        // "parseData", "#####" and "DfuService" become SDK, but "myparseData" does not.
        sdkTagPatterns = CollectionsKt.listOf(new Regex[]{new Regex("^#{5,}$"), new Regex("^-{10,}$"), new Regex("^parse[A-Za-z0-9]+$"), new Regex("^[A-Z_]*GOMORE[A-Z_]*$"), new Regex("^Dfu[A-Za-z]*$")});
        // Needs two space-free fields, then the pid, the tid, one level letter and the tag up to
        // the first colon. For example, "a b  123  456 D BLEService: x" yields 123, 456 and
        // "BLEService"; LogBuffer trims the tag.
        logLinePattern = new Regex("^\\S+ \\S+\\s+(\\d+)\\s+(\\d+) [VDIWEF] ([^:]*):");
        // These are plain substrings searched anywhere in a buffered System.err line, not anchored
        // prefixes.
        sdkPackagePrefixes = CollectionsKt.listOf(new String[]{"com.lm.", "com.phy."});
    }
}
