/*
 * Bridges a Flutter app and a BLE ring SDK: one method channel takes commands from Dart, and
 * eleven event channels push scan results, connection and Bluetooth state, history records, sync
 * status, measurement progress, sleep data, PPG, battery, OTA progress and debug lines back. Most
 * ring commands keep the Dart Result in a pending field for their kind and fail any earlier one
 * still waiting with CANCELLED. They then hand a listener object, built once with this plugin, to
 * the SDK. A history session counter and its timestamps tie bind, appConnect, appRefresh and
 * readHistory to the push that follows; they drive the fallback read and the battery arming, and
 * they flag ring commands that overlap a push. Connect attempts carry a 45 second timeout plus
 * bookkeeping that compares our in-flight flag with the SDK's connecting gate.
 */
package com.elrelin.welnevex_ring_plugin

import app.welnevex.tasks.AlgorithmParamsListener
import app.welnevex.tasks.BatteryListener
import app.welnevex.tasks.BindRefreshListener
import app.welnevex.tasks.BloodOxygenListener
import app.welnevex.tasks.CheckOtaVersionListener
import app.welnevex.tasks.CollectionListener
import app.welnevex.tasks.CreateTokenListener
import app.welnevex.tasks.GoMoreSleepCollector
import app.welnevex.tasks.GoMoreUserInfoListener
import app.welnevex.tasks.GomoreListener
import app.welnevex.tasks.HeartListener
import app.welnevex.tasks.HistoryUploadListener
import app.welnevex.tasks.LastHistoryTimeListener
import app.welnevex.tasks.LogBuffer
import app.welnevex.tasks.LogSource
import app.welnevex.tasks.OtaProgressListener
import app.welnevex.tasks.ReadTimeListener
import app.welnevex.tasks.RealTimePpgListener
import app.welnevex.tasks.ResultDispatchTask
import app.welnevex.tasks.RingFileLog
import app.welnevex.tasks.SnListener
import app.welnevex.tasks.StepCountListener
import app.welnevex.tasks.SyncTimeListener
import app.welnevex.tasks.TempListener
import app.welnevex.tasks.TimelineListener
import app.welnevex.tasks.VersionListener
import app.welnevex.tasks.WebSleepBatchListener
import app.welnevex.tasks.WebSleepDataListener
import app.welnevex.tasks.BluetoothStateReceiver
import app.welnevex.tasks.SdkListener
import app.welnevex.tasks.HistoryListener
import app.welnevex.tasks.SystemControlListener
import app.welnevex.tasks.HandlerTask

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log

import com.lm.sdk.BLEService
import com.lm.sdk.BaseLmAPi
import com.lm.sdk.LmAPILite
import com.lm.sdk.LogicalApi
import com.lm.sdk.OtaApi
import com.lm.sdk.library.AppConfig
import com.lm.sdk.library.constant.Constant
import com.lm.sdk.library.utils.PreferencesUtils
import com.lm.sdk.mode.GoMoreSleep
import com.lm.sdk.mode.HistoryDataBean
import com.lm.sdk.mode.Sleep2thBean
import com.lm.sdk.mode.SleepBatchBean
import com.lm.sdk.mode.SystemControlLiteBean
import com.lm.sdk.utils.BLEUtils
import com.lm.sdk.utils.GoMoreUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class WelnevexRingPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * All twelve channels are lateinit and created in onAttachedToEngine; onDetachedFromEngine
     * touches each of them, so it must not run before attach has completed.
     */
    private lateinit var methodChannel: MethodChannel
    private lateinit var connectionStateChannel: EventChannel
    private lateinit var scanResultChannel: EventChannel
    private lateinit var bluetoothStateChannel: EventChannel
    private lateinit var historyDataChannel: EventChannel
    private lateinit var syncCompleteChannel: EventChannel
    private lateinit var measureProgressChannel: EventChannel
    private lateinit var gomoreSleepChannel: EventChannel
    private lateinit var realtimePpgChannel: EventChannel
    private lateinit var batteryUpdateChannel: EventChannel
    private lateinit var otaProgressChannel: EventChannel
    private lateinit var debugLogChannel: EventChannel

    /**
     * Non-null only while an activity is attached; OTA start and check and requestEnableBluetooth
     * need it, and scan, connect and settings prefer it over applicationContext.
     */
    private var activity: Activity? = null
    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine; init fails, dumpNativeLogs
     * returns empty lists and currentBluetoothState skips its feature check while it is null.
     */
    private var applicationContext: Context? = null
    private var bluetoothStateReceiver: BroadcastReceiver? = null

    /**
     * Each sink is non-null only between onListen and onCancel of its channel; pushes in this
     * class go through ?. so an event sent while Dart is not listening is discarded, except debug
     * lines, which dlog buffers.
     */
    var connectionStateSink: EventChannel.EventSink? = null
    private var scanResultSink: EventChannel.EventSink? = null
    @JvmField var bluetoothStateSink: EventChannel.EventSink? = null
    var historyDataSink: EventChannel.EventSink? = null
    private var syncCompleteSink: EventChannel.EventSink? = null
    var measureProgressSink: EventChannel.EventSink? = null
    @JvmField var gomoreSleepSink: EventChannel.EventSink? = null
    @JvmField var realtimePpgSink: EventChannel.EventSink? = null
    var batteryUpdateSink: EventChannel.EventSink? = null
    private var otaProgressSink: EventChannel.EventSink? = null
    @JvmField var debugLogSink: EventChannel.EventSink? = null

    /**
     * Main-looper handler: sink writes and Result replies are posted through it, and it also
     * carries the delayed connect timeout, the battery arming task and the history fallback task.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    // Lines logged before Dart listens on debug_log are buffered (up to 300), the rest is counted as dropped.
    fun dlog(msg: String, warn: Boolean = false) {
        if (warn) Log.w(TAG, msg) else Log.d(TAG, msg)
        // The sink check and the buffer update both run inside the posted block, so in this class
        // debugLogBuffer and debugLogDropped are only changed on the main thread and the onListen
        // replay cannot interleave with them.
        mainHandler.post {
            val sink = debugLogSink
            if (sink != null) {
                sink.success(msg)
                return@post
            }
            if (debugLogBuffer.size < 300) {
                debugLogBuffer.add(msg)
                return@post
            }
            // Only the first dropped line logs the backlog warning; later ones just raise the
            // counter until onListen reports it and resets it to zero.
            if (debugLogDropped == 0) {
                Log.w(TAG, "debug_log backlog full (300), dropping until Dart subscribes")
            }
            debugLogDropped++
        }
    }

    /**
     * Backlog that the debug_log onListen handler replays and clears; the cap of 300 is enforced
     * in dlog, not here.
     */
    @JvmField val debugLogBuffer = ArrayList<String>()
    @JvmField var debugLogDropped = 0


    /**
     * Guards startOtaUpgrade against a second concurrent upgrade; set only after all argument
     * checks pass and cleared by finishOta or when the start call throws.
     */
    @Volatile
    private var otaInProgress = false
    /**
     * Wall-clock start of the upgrade, used as the lower bound for the logcat -T filter in
     * captureOtaLogcat.
     */
    @Volatile
    private var otaStartedWallMs = 0L
    /**
     * Monotonic start of the upgrade, so the elapsed figure in reportOtaFailure is not skewed if
     * the wall clock changes mid-upgrade.
     */
    @Volatile
    private var otaStartedElapsedMs = 0L
    /**
     * Reset to -1 at each OTA start; reportOtaFailure prints it, so -1 in that line means the
     * field was not changed since the upgrade began.
     */
    @Volatile
    @JvmField var otaLastProgress = -1

    /**
     * Reset to zero whenever an upgrade starts.
     */
    @JvmField val otaErrorCount = AtomicInteger(0)

    /**
     * Upper bound on how long reportOtaFailure blocks its caller while waiting for the logcat
     * capture thread.
     */
    private val otaCaptureWaitMs = 1500L

    /**
     * Shared by appConnect and appRefresh, so a newer call of either fails the older waiting
     * Result with CANCELLED.
     */
    var pendingConnectResult: Result? = null

    /**
     * Holds the single armed timeout task so cancelConnectTimeout can remove it before a new
     * connect and on disconnect, unbind and dispose.
     */
    private var connectTimeoutRunnable: Runnable? = null

    /**
     * True from beginConnectAttempt until markConnectAttemptEnded; compared with
     * BLEUtils.isConnecting() to spot an SDK gate left closed while no attempt of ours is running.
     */
    @Volatile
    var bleConnectInFlight = false

    /**
     * Elapsed-realtime stamp of the last ended attempt; 0 means none has ended yet, which
     * lastConnectEndText reports as none.
     */
    @Volatile
    private var lastConnectEndAt = 0L
    @Volatile
    private var lastConnectEndReason = "none"

    /**
     * Called on timeout, disconnect, unbind, dispose and on exceptions raised after the SDK
     * connect was reached; it only resets our side, so callers that also need the SDK flag cleared
     * call BLEUtils.setConnecting(false) themselves.
     */
    fun markConnectAttemptEnded(reason: String) {
        bleConnectInFlight = false
        lastConnectEndReason = reason
        lastConnectEndAt = SystemClock.elapsedRealtime()
    }

    /**
     * Example: reason "disconnect" recorded 1200 ms before this call gives "disconnect 1200ms
     * ago".
     */
    fun lastConnectEndText(): String {
        if (lastConnectEndAt == 0L) return "none"
        val age = SystemClock.elapsedRealtime() - lastConnectEndAt
        return "$lastConnectEndReason ${age}ms ago"
    }

    /**
     * Reads both gates before marking our attempt as started, so the log shows the state left
     * behind by earlier attempts; it only logs and never stops the connect.
     */
    private fun beginConnectAttempt(entry: String, ctx: Context) {
        val sdkGate = BLEUtils.isConnecting()
        val sdkGateInFlight = bleConnectInFlight
        dlog("$entry: connectLockByBLE ctx=${ctx.javaClass.simpleName} " +
            "isConnecting=$sdkGate inFlight=$sdkGateInFlight")
        // This combination is only warned about; the connect still proceeds, and if no SDK
        // callback arrives scheduleConnectTimeoutNow fails the Result after CONNECT_TIMEOUT_MS.
        if (sdkGate && !sdkGateInFlight) {
            dlog("$entry: SDK connecting gate is closed with no attempt in flight " +
                "(last end: ${lastConnectEndText()}) — SDK will silently skip this connect, expect timeout", true)
        }
        bleConnectInFlight = true
    }

    /**
     * MAC from the latest connect or reconnect, stored before their context and device checks, so
     * it changes even when those calls fail; history upload paths use it and fall back to
     * non-upload reads when it is null or empty.
     */
    @Volatile
    private var connectedMac: String? = null

    /**
     * getVersion clears this before sending its query, so an older value cannot stand in for the
     * new answer.
     */
    @Volatile
    @JvmField var cachedFirmwareVersion: String? = null


    /**
     * filterTime from the last appConnect or appRefresh, reused as the start filter when
     * readHistoryFromDevice does an explicit upload read.
     */
    @Volatile
    private var lastHistoryFilterTime = 0L

    /**
     * Period requested by the latest setCollectPeriod, stored before the SDK call is made; a
     * superseded call still leaves its value here until the next one overwrites it.
     */
    @Volatile
    var pendingCollectPeriodValue: Int? = null

    /**
     * One slot per ring command kind: each handler fails the previous occupant with CANCELLED
     * before storing its own Result. cancelPendingResults clears the device slots,
     * cancelCloudPendingResults the cloud and OTA-check slots, and pendingReadHistoryResult is in
     * neither.
     */
    var pendingBleConnectResult: Result? = null
    var pendingBindResult: Result? = null
    var pendingMeasureResult: Result? = null
    /**
     * In this class only finishReadHistory or a newer readHistory call completes this Result.
     */
    private var pendingReadHistoryResult: Result? = null
    var pendingTempResult: Result? = null
    var pendingBatteryResult: Result? = null
    var pendingChargingResult: Result? = null
    var pendingCollectPeriodResult: Result? = null
    var pendingSetCollectResult: Result? = null
    var pendingGomoreAuthResult: Result? = null
    var pendingSetGomoreUserResult: Result? = null
    var pendingGetGomoreUserResult: Result? = null
    var pendingGetBluetoothNameResult: Result? = null
    var pendingSetBluetoothNameResult: Result? = null
    var pendingGetSnResult: Result? = null
    var pendingSetSnResult: Result? = null
    var pendingResetResult: Result? = null
    var pendingVersionResult: Result? = null
    var pendingStepCountResult: Result? = null
    var pendingClearStepResult: Result? = null
    var pendingSyncTimeResult: Result? = null
    var pendingReadTimeResult: Result? = null
    var pendingSetScheduledResult: Result? = null
    @JvmField var pendingGetScheduledResult: Result? = null
    var pendingGetAlgorithmParamsResult: Result? = null
    var pendingSetAlgorithmParamsResult: Result? = null
    var pendingCreateTokenResult: Result? = null
    var pendingLastHistoryTimeResult: Result? = null
    @JvmField var pendingSleepDataResult: Result? = null
    @JvmField var pendingSleepBatchResult: Result? = null
    @JvmField var pendingTimelineResult: Result? = null
    @JvmField var pendingCheckOtaResult: Result? = null

    /**
     * Elapsed time of the latest history event in the current session, 0 until one arrives; the
     * overlap check and fallbackHistoryRead both read 0 as nothing received yet.
     */
    @Volatile
    @JvmField var lastHistoryEventAt = 0L

    /**
     * Stamped by onHistoryPushExpected; it opens the 3 s window in which a ring that has not yet
     * sent a packet still counts as about to push.
     */
    @Volatile
    private var historyA0RepliedAt = 0L

    /**
     * Incremented by beginHistorySession; delayed tasks capture its value when posted, so when
     * they run after a newer session has begun they can tell they are stale.
     */
    @Volatile
    @JvmField var historySession = 0
    /**
     * Reset per session and set on the main thread by armBatteryPushAfterHistory, so the
     * post-history battery query goes out once per session.
     */
    @Volatile
    @JvmField var batteryArmedThisSession = false

    /**
     * Index and total of the latest history packet; an index still at 0 is how noteHistoryPacket
     * recognises the first packet of a session.
     */
    @Volatile
    var historyLastIndex = 0L
    @Volatile
    private var historyTotal = 0L
    /**
     * Once true, the overlap check stops warning and onHistoryPushExpected skips syncStarted;
     * within this class it is only ever reset to false here.
     */
    @Volatile
    var historyDone = false

    /**
     * Called by bind, readHistory, appConnect and appRefresh before their SDK call, so that
     * packets and delayed tasks that follow are counted against the new session; the counter is
     * bumped and every per-session field returns to its zero value.
     */
    private fun beginHistorySession() {
        historySession++
        lastHistoryEventAt = 0L
        batteryArmedThisSession = false
        historyA0RepliedAt = 0L
        historyLastIndex = 0L
        historyTotal = 0L
        historyDone = false
    }

    // Arms the battery push at most once per history session.
    fun armBatteryPushAfterHistory() {
        // The check and the set both run inside the posted block on the main thread, so calls
        // arriving from several threads still arm only once.
        mainHandler.post {
            if (batteryArmedThisSession) return@post
            batteryArmedThisSession = true
            armBatteryPush("history done")
        }
    }

    /**
     * Sends GET_BATTERY with argument 0, the same request and listener getDeviceStatus uses, but
     * stores no Result.
     */
    fun armBatteryPush(where: String) {
        dlog("armBatteryPush (after $where)")
        LmAPILite.GET_BATTERY(0, batteryListener)
    }

    /**
     * The session is captured at call time and passed with this plugin to a HandlerTask run 2000
     * ms later, so the task holds the session current when the call was made, not when it runs.
     */
    fun armBatteryPushWhenHistoryQuiet() {
        val session = historySession

        mainHandler.postDelayed(HandlerTask(session, this), 2000)
    }

    /**
     * Returns none until a packet with a positive total has been noted; for example index 12 of 40
     * gives "12/40".
     */
    fun historyProgressText(): String {
        if (historyTotal <= 0L) return "none"
        return "$historyLastIndex/$historyTotal"
    }

    // Warns when a ring command is sent while the ring is still pushing history data.
    private fun warnIfRingCommandDuringHistoryPush(method: String) {
        // Only names in ringCommandMethods are checked; readHistory, connect, scan, cloud and
        // settings calls pass without a warning.
        if (method !in ringCommandMethods) return
        val now = SystemClock.elapsedRealtime()
        val a0 = historyA0RepliedAt
        val lastEv = lastHistoryEventAt
        // With packets seen, history counts as in flight while the last event is under 2 s old;
        // before the first packet, while under 3 s have passed since the A0 reply. Example: A0 at
        // t=10000 ms and no packet; a command at 12500 warns awaiting first packet, one at 13500
        // does not.
        val inFlight = !historyDone && if (lastEv != 0L) {
            now - lastEv < 2000L
        } else {
            a0 != 0L && now - a0 < 3000L
        }
        if (inFlight) {
            val where = if (lastEv == 0L) {
                "awaiting first packet"
            } else {
                "in flight ${historyProgressText()}"
            }
            dlog("WARN cmd '$method' issued during history push ($where)", true)
        }
    }

    /**
     * Creates each channel on the engine's messenger and registers the Bluetooth state receiver;
     * all sinks stay null until Dart listens, so nothing pushed before then reaches Dart except
     * the buffered debug lines.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext

        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, METHOD_CHANNEL)
        methodChannel.setMethodCallHandler(this)

        connectionStateChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            CONNECTION_STATE_CHANNEL
        )
        // createStreamHandler stores the sink on onListen and null on onCancel, so each sink field
        // tracks whether Dart is currently listening on its channel.
        connectionStateChannel.setStreamHandler(createStreamHandler { sink ->
            connectionStateSink = sink
        })

        scanResultChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            SCAN_RESULT_CHANNEL
        )
        scanResultChannel.setStreamHandler(createStreamHandler { sink ->
            scanResultSink = sink
        })

        bluetoothStateChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            BLUETOOTH_STATE_CHANNEL
        )
        bluetoothStateChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                bluetoothStateSink = events
            }
            override fun onCancel(arguments: Any?) {
                bluetoothStateSink = null
            }
        })

        // registerBluetoothStateReceiver returns early when a receiver is already held, so a
        // second attach does not register a duplicate; onDetachedFromEngine removes it.
        registerBluetoothStateReceiver(applicationContext!!)

        historyDataChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            HISTORY_DATA_CHANNEL
        )
        historyDataChannel.setStreamHandler(createStreamHandler { sink ->
            historyDataSink = sink
        })

        syncCompleteChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            SYNC_COMPLETE_CHANNEL
        )
        syncCompleteChannel.setStreamHandler(createStreamHandler { sink ->
            syncCompleteSink = sink
        })

        measureProgressChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            MEASURE_PROGRESS_CHANNEL
        )
        measureProgressChannel.setStreamHandler(createStreamHandler { sink ->
            measureProgressSink = sink
        })

        gomoreSleepChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            GOMORE_SLEEP_CHANNEL
        )
        gomoreSleepChannel.setStreamHandler(createStreamHandler { sink ->
            gomoreSleepSink = sink
        })

        realtimePpgChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            REALTIME_PPG_CHANNEL
        )
        realtimePpgChannel.setStreamHandler(createStreamHandler { sink ->
            realtimePpgSink = sink
        })

        batteryUpdateChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            BATTERY_UPDATE_CHANNEL
        )
        batteryUpdateChannel.setStreamHandler(createStreamHandler { sink ->
            batteryUpdateSink = sink
        })

        otaProgressChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            OTA_PROGRESS_CHANNEL
        )
        otaProgressChannel.setStreamHandler(createStreamHandler { sink ->
            otaProgressSink = sink
        })

        debugLogChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            DEBUG_LOG_CHANNEL
        )
        // onListen replays the backlog: one line with the number of dropped messages first, then
        // the buffered lines in order, after which both the counter and the buffer are reset.
        debugLogChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                debugLogSink = events
                if (debugLogBuffer.isNotEmpty() || debugLogDropped > 0) {
                    // debugLogSink is set before this post, so dlog blocks that are already queued
                    // send straight to Dart and can arrive ahead of the older lines replayed here.
                    mainHandler.post {
                        if (debugLogDropped > 0) {
                            debugLogSink?.success("… earlier logs dropped: $debugLogDropped")
                            debugLogDropped = 0
                        }
                        for (msg in debugLogBuffer) debugLogSink?.success(msg)
                        debugLogBuffer.clear()
                    }
                }
            }
            override fun onCancel(arguments: Any?) {
                debugLogSink = null
            }
        })
    }

    /**
     * Maps onListen to callback(events) and onCancel to callback(null), so one lambda both
     * attaches and detaches a sink.
     */
    private fun createStreamHandler(onListenCallback: (EventChannel.EventSink?) -> Unit): EventChannel.StreamHandler {
        return object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                onListenCallback(events)
            }

            override fun onCancel(arguments: Any?) {
                onListenCallback(null)
            }
        }
    }



    /**
     * Runs on the platform thread; the overlap warning is checked before dispatch, so it fires
     * even for calls that later fail their argument checks.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        warnIfRingCommandDuringHistoryPush(call.method)
        when (call.method) {
            "init" -> {
                val ctx: Context = applicationContext ?: run {
                    result.error("NO_CONTEXT", "Application context not available", null)
                    return
                }
                AppConfig.setOverseas(false)
                LmAPILite.setDebug(true)
                RingFileLog.INSTANCE.initialize(ctx)
                // LmAPILite.init takes an Application, so the application context is cast when ctx
                // is not one itself. It sets up the SDK's broadcast manager, DataApi, LmLibrary and
                // OtaApi, which the listener registration below and every ring command rely on.
                val appCtx = (ctx as? Application) ?: ctx.applicationContext as Application
                LmAPILite.init(appCtx)
                // Binds the SDK listener to the activity when one is attached;
                // onDetachedFromActivity later moves it to the application context if it was bound
                // to that activity.
                val registerTarget: Context = activity ?: ctx
                Log.d(TAG, "init: registering listener with ${registerTarget.javaClass.simpleName}")
                registerSdkListener(registerTarget)

                // Registers historyListener with READ_HISTORY_AUTO, the non-upload variant that
                // registerHistoryAutoUpload also falls back to when no MAC is known.
                LmAPILite.READ_HISTORY_AUTO(historyListener)
                result.success(null)
            }

            "getConnectionState" -> {
                // The token check comes first, so 4 wins when both flags are set; otherwise 2
                // while the SDK reports connecting, else 0, the same value the timeout pushes on
                // connection_state.
                val state = when {
                    BLEUtils.isGetToken() -> 4
                    BLEUtils.isConnecting() -> 2
                    else -> 0
                }
                result.success(state)
            }

            "startScan" -> {
                // Only "on" falls through; every other state from currentBluetoothState returns a
                // specific error before any scan call is made.
                when (val state = currentBluetoothState()) {
                    "off" -> {
                        result.error("BLE_DISABLED", "Bluetooth is turned off, please enable it in system settings", null)
                        return
                    }
                    "unsupported" -> {
                        result.error("BLE_UNAVAILABLE", "Device does not support Bluetooth LE", null)
                        return
                    }
                    "unknown", "turningOn", "turningOff" -> {
                        result.error("BLE_PREPARING", "Bluetooth adapter is $state, wait for STATE_ON", null)
                        return
                    }
                }
                val ctx: Context? = activity ?: applicationContext
                // Below API 31 a BLE scan needs a location provider enabled; either GPS or network
                // is enough, and the check is skipped when no context exists.
                if (ctx != null && scanRequiresLocationService()) {
                    val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                    val gpsOn = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
                    val netOn = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
                    if (!gpsOn && !netOn) {
                        result.error(
                            "LOCATION_DISABLED",
                            "System location service is off, BLE scan requires it to be enabled",
                            null,
                        )
                        return
                    }
                }
                Log.d(TAG, "startScan (BLEUtils.startLeScan)")
                // Both caches are cleared on every scan, so a later connect finds only devices
                // seen in this scan and otherwise builds the device from its MAC.
                scannedDevices.clear()
                scanAdvNames.clear()
                try {
                    // Stopping first ends any scan still running with the same callback before a
                    // new one starts.
                    BLEUtils.stopLeScan(ctx, leScanCallback)
                    BLEUtils.startLeScan(ctx, leScanCallback)
                    result.success(null)
                } catch (e: SecurityException) {
                    Log.e(TAG, "startScan permission denied", e)
                    result.error("PERMISSION_DENIED", "BLE scan requires BLUETOOTH_SCAN (or location on Android 11-) permission", null)
                } catch (e: Exception) {
                    Log.e(TAG, "startScan failed", e)
                    result.error("SCAN_FAILED", "Failed to start BLE scan: ${e.message}", null)
                }
            }

            "stopScan" -> {
                Log.d(TAG, "stopScan")
                val ctx: Context? = activity ?: applicationContext
                try {
                    BLEUtils.stopLeScan(ctx, leScanCallback)
                } catch (e: SecurityException) {
                    Log.e(TAG, "stopScan permission denied", e)
                } catch (e: Exception) {
                    Log.w(TAG, "stopScan error: ${e.message}")
                }
                result.success(null)
            }

            "connect" -> {
                // connect and reconnect follow the same steps; only connect also sets
                // BLEUtils.isHIDDevice to false before connecting.
                val mac: String? = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGUMENT", "mac is required", null)
                    return
                }
                // Stored before the context and device checks below, so a call that fails still
                // changes the MAC used by history upload.
                connectedMac = mac
                dlog("connect mac=$mac")
                val ctx: Context = activity ?: applicationContext ?: run {
                    result.error("NO_CONTEXT", "No context available", null)
                    return
                }
                // A device from the latest scan is preferred; otherwise one is built from the MAC,
                // which needs only a default adapter, not a prior scan.
                val device = scannedDevices[mac]
                    ?: (BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(mac))
                if (device == null) {
                    result.error("BLE_UNAVAILABLE", "BluetoothAdapter not available", null)
                    return
                }
                Log.d(TAG, "connect using ${if (scannedDevices.containsKey(mac)) "scanned" else "remote"} device, ctx=${ctx.javaClass.simpleName}")
                var sdkInvoked = false
                try {
                    // Order: cancel the old timeout, swap in the new Result and fail the old one,
                    // rebind the SDK listener to this context, record the attempt, connect, then
                    // arm a fresh timeout.
                    cancelConnectTimeout()
                    val previous = pendingBleConnectResult
                    pendingBleConnectResult = result
                    if (previous != null) {
                        dlog("connect: superseding an unresolved in-flight connect (mac=$mac) — connection churn")
                    }
                    previous?.let { tryError(it, "CANCELLED", "Superseded by new connect call", reason = "connect-superseded") }
                    // Clearing then adding rebinds sdkListener to this context; the registration
                    // flags are updated so the activity attach and detach handlers can move it
                    // later.
                    LmAPILite.clearWLSCmdListener()
                    LmAPILite.addWLSCmdListener(ctx, sdkListener)
                    sdkListenerContext = ctx
                    sdkListenerRegistered = true
                    BLEUtils.isHIDDevice = false
                    beginConnectAttempt("connect", ctx)
                    // Set after beginConnectAttempt, so the catch blocks call
                    // markConnectAttemptEnded only when our in-flight flag was actually raised.
                    sdkInvoked = true
                    BLEUtils.connectLockByBLE(ctx, device)
                    scheduleConnectTimeout()
                } catch (e: SecurityException) {
                    // The slot is cleared and this Result failed directly; any previous Result was
                    // already failed as superseded above.
                    pendingBleConnectResult = null
                    if (sdkInvoked) markConnectAttemptEnded("connect-permission-denied")
                    Log.e(TAG, "connect permission denied", e)
                    result.error("PERMISSION_DENIED", "BLE connect requires BLUETOOTH_CONNECT permission", null)
                } catch (e: Exception) {
                    pendingBleConnectResult = null
                    if (sdkInvoked) markConnectAttemptEnded("connect-error")
                    Log.e(TAG, "connect unexpected error", e)
                    result.error("CONNECTION_FAILED", "Unexpected: ${e.message}", null)
                }
            }

            "reconnect" -> {
                val mac: String? = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGUMENT", "mac is required", null)
                    return
                }
                connectedMac = mac
                dlog("reconnect mac=$mac")
                val ctx: Context = activity ?: applicationContext ?: run {
                    result.error("NO_CONTEXT", "No context available", null)
                    return
                }
                val device = scannedDevices[mac]
                    ?: (BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(mac))
                if (device == null) {
                    result.error("BLE_UNAVAILABLE", "BluetoothAdapter not available", null)
                    return
                }
                Log.d(TAG, "reconnect using ${if (scannedDevices.containsKey(mac)) "scanned" else "remote"} device, ctx=${ctx.javaClass.simpleName}")
                var sdkInvoked = false
                try {
                    cancelConnectTimeout()
                    val previous = pendingBleConnectResult
                    pendingBleConnectResult = result
                    if (previous != null) {
                        dlog("reconnect: superseding an unresolved in-flight connect (mac=$mac) — connection churn")
                    }
                    previous?.let { tryError(it, "CANCELLED", "Superseded by new reconnect call", reason = "reconnect-superseded") }
                    LmAPILite.clearWLSCmdListener()
                    LmAPILite.addWLSCmdListener(ctx, sdkListener)
                    sdkListenerContext = ctx
                    sdkListenerRegistered = true
                    beginConnectAttempt("reconnect", ctx)
                    sdkInvoked = true
                    BLEUtils.connectLockByBLE(ctx, device)
                    Log.d(TAG, "reconnect: connectLockByBLE returned")
                    scheduleConnectTimeout()
                } catch (e: SecurityException) {
                    pendingBleConnectResult = null
                    if (sdkInvoked) markConnectAttemptEnded("reconnect-permission-denied")
                    Log.e(TAG, "reconnect permission denied", e)
                    result.error("PERMISSION_DENIED", "BLE connect requires BLUETOOTH_CONNECT permission", null)
                } catch (e: Exception) {
                    pendingBleConnectResult = null
                    if (sdkInvoked) markConnectAttemptEnded("reconnect-error")
                    Log.e(TAG, "reconnect SDK call threw (safely handled), mac=$mac", e)
                    tryError(result, "CONNECTION_FAILED", "Unexpected: ${e.message}", reason = "reconnect-error")
                }
            }

            "bind" -> {
                // When ringTimeMillis is given it replaces the phone clock for the ring, and the
                // SDK overload also receives the UTC offset in whole hours at that instant.
                val ringMillis = ringTimeArg(call)
                Log.d(TAG, "bind ringTime=${describeRingTime(ringMillis)}")
                pendingBindResult?.let { tryError(it, "CANCELLED", "Superseded by new bind call") }
                pendingBindResult = result
                // A new history session starts before APP_BIND, so events that follow the bind are
                // counted against it.
                beginHistorySession()
                if (ringMillis == null) {
                    LmAPILite.APP_BIND(bindConnectRefreshListener)
                } else {
                    LmAPILite.APP_BIND(ringMillis, ringTimeZoneHours(ringMillis), bindConnectRefreshListener)
                }
            }

            "measureHeartRate" -> {
                // collectTime defaults to 30; heart rate and blood oxygen share
                // pendingMeasureResult, so starting one fails a waiting call of the other.
                val time = call.argument<Int>("collectTime") ?: 30
                Log.d(TAG, "measureHeartRate time=$time")
                pendingMeasureResult?.let { tryError(it, "CANCELLED", "Superseded by new measurement") }
                pendingMeasureResult = result
                // A reading left over from an earlier run must not answer this one.
                lastHeartResult = null
                // Records which kind is running so stopMeasurement sends the matching stop
                // command.
                isMeasuringBloodOxygen = false
                LmAPILite.GET_HEART_ROTA(0, time, heartListener)
            }

            "measureBloodOxygen" -> {
                val time = call.argument<Int>("collectTime") ?: 30
                Log.d(TAG, "measureBloodOxygen time=$time")
                pendingMeasureResult?.let { tryError(it, "CANCELLED", "Superseded by new measurement") }
                pendingMeasureResult = result
                lastBloodOxygenResult = null
                isMeasuringBloodOxygen = true
                // Both values are narrowed with toByte, so the SDK receives collectTime modulo 256
                // as a signed byte: 30 stays 30, 200 becomes -56 and 300 becomes 44.
                LmAPILite.GET_HEART_Q2_WITH_TIME(0.toByte(), time.toByte(), bloodOxygenListener)
            }

            "measureTemperature" -> {
                Log.d(TAG, "measureTemperature")
                pendingTempResult?.let { tryError(it, "CANCELLED", "Superseded by new measurement") }
                pendingTempResult = result
                LmAPILite.READ_TEMP(tempListener)
            }

            "stopMeasurement" -> {
                Log.d(TAG, "stopMeasurement isMeasuringBloodOxygen=$isMeasuringBloodOxygen")
                // Picks STOP_Q2 or STOP_HEART from the flag set by the last measure call; when
                // nothing is running STOP_HEART is sent. Cached readings are cleared and any
                // waiting measurement fails before the success reply.
                if (isMeasuringBloodOxygen) {
                    LmAPILite.STOP_Q2(bloodOxygenListener)
                } else {
                    LmAPILite.STOP_HEART(heartListener)
                }
                isMeasuringBloodOxygen = false
                lastHeartResult = null
                lastBloodOxygenResult = null
                pendingMeasureResult?.let { tryError(it, "CANCELLED", "Measurement stopped by user") }
                pendingMeasureResult = null
                result.success(null)
            }

            "startOtaUpgrade" -> {
                // Checks run in this order: version, mac, activity, an upgrade already running,
                // then the device; none of them changes OTA state, which is set only once all
                // pass.
                val version: String? = call.argument<String>("version")
                if (version == null) {
                    result.error("INVALID_ARGUMENT", "version is required", null)
                    return
                }
                val mac: String? = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGUMENT", "mac is required", null)
                    return
                }
                val rssi: Int = call.argument<Int>("rssi") ?: 0
                Log.d(TAG, "startOtaUpgrade version=$version mac=$mac rssi=$rssi")
                val ctx: Activity = activity ?: run {
                    result.error("NO_CONTEXT", "Activity not available for OTA upgrade", null)
                    return
                }
                if (otaInProgress) {
                    result.error("OTA_IN_PROGRESS", "An OTA upgrade is already running", null)
                    return
                }
                val device: BluetoothDevice = scannedDevices[mac]
                    ?: (BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(mac))
                    ?: run {
                        result.error("BLE_UNAVAILABLE", "BluetoothAdapter not available", null)
                        return
                    }
                // State is set before the SDK call, so callbacks arriving during it see a running
                // upgrade with progress -1 and a zero error count.
                otaInProgress = true
                otaStartedWallMs = System.currentTimeMillis()
                otaStartedElapsedMs = SystemClock.elapsedRealtime()
                otaLastProgress = -1
                otaErrorCount.set(0)
                try {
                    OtaApi.otaUpdateWithCheckVersion(
                        version, ctx, device, rssi,
                        OtaProgressListener(this, version),
                    )
                    // Success only means the upgrade was started; its later states are sent
                    // separately on ota_progress through pushOtaEvent and finishOta.
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "startOtaUpgrade failed", e)
                    otaInProgress = false
                    result.error("OTA_START_FAILED", "Unexpected: ${e.message}", null)
                }
            }

            "getVersion" -> {
                Log.d(TAG, "getVersion")
                pendingVersionResult?.let { tryError(it, "CANCELLED", "Superseded by new getVersion call") }
                pendingVersionResult = result
                cachedFirmwareVersion = null
                LmAPILite.GET_VERSION(true, versionListener)
            }

            "getStepCount" -> {
                Log.d(TAG, "getStepCount")
                pendingStepCountResult?.let { tryError(it, "CANCELLED", "Superseded by new getStepCount call") }
                pendingStepCountResult = result
                LmAPILite.STEP_COUNTING(stepListener)
            }

            "clearStepCount" -> {
                Log.d(TAG, "clearStepCount")
                pendingClearStepResult?.let { tryError(it, "CANCELLED", "Superseded by new clearStepCount call") }
                pendingClearStepResult = result
                LmAPILite.CLEAR_COUNTING(stepListener)
            }

            "syncTime" -> {
                val ringMillis = ringTimeArg(call)
                dlog("syncTime ringTime=${describeRingTime(ringMillis)}")
                pendingSyncTimeResult?.let { tryError(it, "CANCELLED", "Superseded by new syncTime call") }
                pendingSyncTimeResult = result
                if (ringMillis == null) {
                    LmAPILite.SYNC_TIME(syncTimeListener)
                } else {
                    LmAPILite.SYNC_TIME(ringMillis, ringTimeZoneHours(ringMillis), syncTimeListener)
                }
            }

            "readTime" -> {
                Log.d(TAG, "readTime")
                pendingReadTimeResult?.let { tryError(it, "CANCELLED", "Superseded by new readTime call") }
                pendingReadTimeResult = result
                LmAPILite.READ_TIME(readTimeListener)
            }

            "getDeviceStatus" -> {
                Log.d(TAG, "getDeviceStatus")
                pendingBatteryResult?.let { tryError(it, "CANCELLED", "Superseded by new getDeviceStatus call") }
                pendingBatteryResult = result

                // Argument 0 is the value armBatteryPush also sends; getChargingState sends 1 and
                // keeps a separate slot, although both go to batteryListener.
                LmAPILite.GET_BATTERY(0, batteryListener)
            }

            "getChargingState" -> {
                Log.d(TAG, "getChargingState")
                pendingChargingResult?.let { tryError(it, "CANCELLED", "Superseded by new getChargingState call") }
                pendingChargingResult = result
                LmAPILite.GET_BATTERY(1, batteryListener)
            }

            "getBluetoothName" -> {
                Log.d(TAG, "getBluetoothName")
                pendingGetBluetoothNameResult?.let { tryError(it, "CANCELLED", "Superseded by new getBluetoothName call") }
                pendingGetBluetoothNameResult = result
                LmAPILite.Get_BlueTooth_Name(systemControlListener)
            }

            "setBluetoothName" -> {
                val name: String? = call.argument<String>("name")
                if (name == null) {
                    result.error("INVALID_ARGUMENT", "name is required", null)
                    return
                }
                Log.d(TAG, "setBluetoothName name=$name")
                pendingSetBluetoothNameResult?.let { tryError(it, "CANCELLED", "Superseded by new setBluetoothName call") }
                pendingSetBluetoothNameResult = result
                LmAPILite.Set_BlueTooth_Name(name, systemControlListener)
            }

            "getSerialNumber" -> {
                Log.d(TAG, "getSerialNumber")
                pendingGetSnResult?.let { tryError(it, "CANCELLED", "Superseded by new getSerialNumber call") }
                pendingGetSnResult = result
                BaseLmAPi.GET_SN(snListener)
            }

            "setSerialNumber" -> {
                val sn: String? = call.argument<String>("serialNumber")
                if (sn == null) {
                    result.error("INVALID_ARGUMENT", "serialNumber is required", null)
                    return
                }
                Log.d(TAG, "setSerialNumber sn=$sn")
                pendingSetSnResult?.let { tryError(it, "CANCELLED", "Superseded by new setSerialNumber call") }
                pendingSetSnResult = result
                BaseLmAPi.SET_SN(sn, snListener)
            }

            "resetDevice" -> {
                dlog("resetDevice: RESET (37 02) requested")
                pendingResetResult?.let { tryError(it, "CANCELLED", "Superseded by new resetDevice call") }
                pendingResetResult = result
                LmAPILite.RESET(systemControlListener)
            }

            "readHistory" -> {
                // sinceSeconds accepts any Dart number and defaults to 0; the slot is swapped
                // before the old Result is failed, the same order connect uses.
                val sinceSeconds: Long = call.argument<Number>("sinceSeconds")?.toLong() ?: 0L
                dlog("readHistory (read-only 0x36, no A0, no upload) since=$sinceSeconds")
                val previous = pendingReadHistoryResult
                pendingReadHistoryResult = result
                previous?.let {
                    tryError(it, "CANCELLED", "Superseded by new readHistory call",
                        reason = "readHistory-superseded")
                }
                beginHistorySession()

                // Reads with mode 1 from sinceSeconds through the shared historyListener and
                // uploads nothing; the Result waits in pendingReadHistoryResult for
                // finishReadHistory.
                LmAPILite.READ_HISTORY(
                    1,
                    sinceSeconds,
                    historyListener,
                )
            }

            "getCollectPeriod" -> {
                Log.d(TAG, "getCollectPeriod")
                pendingCollectPeriodResult?.let { tryError(it, "CANCELLED", "Superseded by new getCollectPeriod call") }
                pendingCollectPeriodResult = result
                LmAPILite.GET_COLLECTION(systemControlListener)
            }

            "setCollectPeriod" -> {
                // periodSeconds defaults to 300, the same fallback systemControlToMap uses when
                // the reported interval does not parse.
                val period = call.argument<Int>("periodSeconds") ?: 300
                Log.d(TAG, "setCollectPeriod period=$period")
                pendingCollectPeriodValue = period
                pendingSetCollectResult?.let { tryError(it, "CANCELLED", "Superseded by new setCollectPeriod call") }
                pendingSetCollectResult = result
                LmAPILite.SET_COLLECTION(period, systemControlListener)
            }

            "gomoreAuthorize" -> {
                val mac: String? = call.argument<String>("mac")
                if (mac == null) {
                    result.error("INVALID_ARGUMENT", "mac is required", null)
                    return
                }
                val apiKey: String? = call.argument<String>("apiKey")
                if (apiKey == null) {
                    result.error("INVALID_ARGUMENT", "apiKey is required", null)
                    return
                }
                Log.d(TAG, "gomoreAuthorize mac=$mac")
                pendingGomoreAuthResult?.let { tryError(it, "CANCELLED", "Superseded by new gomoreAuthorize call") }
                pendingGomoreAuthResult = result
                GoMoreUtils.goMoreAuthorizationKey(mac, apiKey, gomoreAuthListener)
            }

            "setGomoreUser" -> {
                // Missing age, sex, height and weight are sent as 0 and the three heart and oxygen
                // values as -1; note the SDK call takes sex before age.
                val age = call.argument<Int>("age") ?: 0
                val sex = call.argument<Int>("sex") ?: 0
                val height = call.argument<Int>("height") ?: 0
                val weight = call.argument<Int>("weight") ?: 0
                val hrHigh = call.argument<Int>("maximumHeartRate") ?: -1
                val hrNormal = call.argument<Int>("normalHeartRate") ?: -1
                val vo2 = call.argument<Int>("maximalOxygenUptake") ?: -1
                Log.d(TAG, "setGomoreUser age=$age sex=$sex height=$height weight=$weight")
                pendingSetGomoreUserResult?.let { tryError(it, "CANCELLED", "Superseded by new setGomoreUser call") }
                pendingSetGomoreUserResult = result
                BaseLmAPi.SET_GOMORE_USER(sex, age, height, weight, hrHigh, hrNormal, vo2, gomoreUserListener)
            }

            "getGomoreUser" -> {
                Log.d(TAG, "getGomoreUser")
                pendingGetGomoreUserResult?.let { tryError(it, "CANCELLED", "Superseded by new getGomoreUser call") }
                pendingGetGomoreUserResult = result
                BaseLmAPi.GET_GOMORE_USERINFO(gomoreUserListener)
            }

            "getGomoreSleep" -> {
                Log.d(TAG, "getGomoreSleep")
                if (gomoreSleepSink == null) {
                    Log.w(TAG, "getGomoreSleep: gomoreSleepSink is null, Dart side not listening yet")
                }
                // Replies at once without waiting for data; the sleep records are not part of this
                // reply, hence the warning when no gomore_sleep listener is attached. Each call
                // gets its own accumulator list.
                val accumulated = ArrayList<GoMoreSleep>()
                BaseLmAPi.GET_GOMORE_SLEEP(0L, GoMoreSleepCollector(accumulated, this))
                result.success(null)
            }

            "setScheduledCollection" -> {
                // enable defaults to 0; start and end accept any Dart number and default to 0.
                val enable = call.argument<Int>("enable") ?: 0
                val start = call.argument<Number>("startTime")?.toLong() ?: 0L
                val end = call.argument<Number>("endTime")?.toLong() ?: 0L
                Log.d(TAG, "setScheduledCollection enable=$enable start=$start end=$end")
                pendingSetScheduledResult?.let { tryError(it, "CANCELLED", "Superseded by new setScheduledCollection call") }
                pendingSetScheduledResult = result
                BaseLmAPi.SET_SCHEDULED_STARTUP(enable, start, end, collectionListener)
            }

            "getScheduledCollection" -> {
                Log.d(TAG, "getScheduledCollection")
                pendingGetScheduledResult?.let { tryError(it, "CANCELLED", "Superseded by new getScheduledCollection call") }
                pendingGetScheduledResult = result
                BaseLmAPi.GET_SCHEDULED_STARTUP(collectionListener)
            }

            "getAlgorithmParams" -> {
                Log.d(TAG, "getAlgorithmParams")
                pendingGetAlgorithmParamsResult?.let { tryError(it, "CANCELLED", "Superseded by new getAlgorithmParams call") }
                pendingGetAlgorithmParamsResult = result
                LmAPILite.GET_ALGORITHM_PARAMS(algorithmParamsListener)
            }

            "setAlgorithmParams" -> {
                val start = call.argument<Int>("longSleepStartHour")
                val end = call.argument<Int>("longSleepEndHour")
                val step = call.argument<Int>("stepInitialThreshold")
                val ppg = call.argument<Int>("ppgMeasureDuration")
                // All four values are required; unlike the other setters there are no defaults.
                if (start == null || end == null || step == null || ppg == null) {
                    result.error("INVALID_ARGUMENT", "all four algorithm params are required", null)
                    return
                }
                Log.d(TAG, "setAlgorithmParams start=$start end=$end step=$step ppg=$ppg")
                pendingSetAlgorithmParamsResult?.let { tryError(it, "CANCELLED", "Superseded by new setAlgorithmParams call") }
                pendingSetAlgorithmParamsResult = result
                LmAPILite.SET_ALGORITHM_PARAMS(start, end, step, ppg, algorithmParamsListener)
            }

            "checkOtaUpdate" -> {
                val version: String? = call.argument<String>("version")
                if (version == null) {
                    result.error("INVALID_ARGUMENT", "version is required", null)
                    return
                }
                Log.d(TAG, "checkOtaUpdate version=$version")
                val ctx: Activity = activity ?: run {
                    result.error("NO_CONTEXT", "Activity not available for OTA check", null)
                    return
                }
                pendingCheckOtaResult?.let { tryError(it, "CANCELLED", "Superseded by new checkOtaUpdate call") }
                pendingCheckOtaResult = result
                // This slot is cleared by cancelCloudPendingResults, not cancelPendingResults, so
                // disconnect and unbind leave an OTA check waiting.
                OtaApi.checkCurrentVersionNeedUpdate(version, ctx, CheckOtaVersionListener(this))
            }

            "localCalorieAndDistance" -> {
                val stepCount = call.argument<Int>("stepCount") ?: 0
                val heightCmArg = call.argument<Double>("height") ?: 0.0
                val weightKgArg = call.argument<Double>("weight") ?: 0.0
                Log.d(TAG, "localCalorieAndDistance steps=$stepCount height=$heightCmArg weight=$weightKgArg")
                // stride = height cm × 0.415 / 100 m, distance = steps × stride, kcal = distance
                // km × weight kg × 1.036. Example: 10000 steps at 170 cm and 60 kg give 0.7055 m
                // stride, 7055 m and 7.055 × 60 × 1.036 ≈ 438.5 kcal.
                val strideMeters = heightCmArg * 0.415 / 100.0
                val distanceMeters = stepCount * strideMeters
                val distanceKm = distanceMeters / 1000.0
                val calorieKcal = distanceKm * weightKgArg * 1.036
                result.success(mapOf(
                    "calorie" to calorieKcal,
                    "distanceMeters" to distanceMeters,
                ))
            }

            "getCloudToken" -> {
                // Reads the token the SDK keeps in preferences under Constant.TOKEN; a missing
                // value is returned as an empty string, and only its length is logged.
                val token = PreferencesUtils.getString(Constant.TOKEN, "") ?: ""
                Log.d(TAG, "getCloudToken len=${token.length}")
                result.success(token)
            }

            "clearCloudToken" -> {
                Log.d(TAG, "clearCloudToken")
                LogicalApi.setToken("")
                result.success(null)
            }

            "createToken" -> guardCloud(result, onFail = { pendingCreateTokenResult = null }) {
                // If the block throws, onFail clears this slot and Dart gets CLOUD_UNAVAILABLE;
                // the same wrapper guards all five cloud calls, and the returns below leave
                // onMethodCall itself because guardCloud is inline.
                val apiKey: String? = call.argument<String>("apiKey")
                if (apiKey == null) {
                    result.error("INVALID_ARGUMENT", "apiKey is required", null)
                    return
                }
                val username: String? = call.argument<String>("username")
                if (username == null) {
                    result.error("INVALID_ARGUMENT", "username is required", null)
                    return
                }
                Log.d(TAG, "createToken")
                pendingCreateTokenResult?.let { tryError(it, "CANCELLED", "Superseded by new createToken call") }
                pendingCreateTokenResult = result
                LogicalApi.createToken(apiKey, username, CreateTokenListener(this))
            }

            "getLastHistoryTime" -> guardCloud(result, onFail = { pendingLastHistoryTimeResult = null }) {
                Log.d(TAG, "getLastHistoryTime")
                pendingLastHistoryTimeResult?.let { tryError(it, "CANCELLED", "Superseded by new getLastHistoryTime call") }
                pendingLastHistoryTimeResult = result
                LogicalApi.loadUserLatestHistory(LastHistoryTimeListener(this))
            }

            "getCloudSleepData" -> guardCloud(result, onFail = { pendingSleepDataResult = null }) {
                val date: String? = call.argument<String>("date")
                if (date == null) {
                    result.error("INVALID_ARGUMENT", "date is required", null)
                    return
                }
                Log.d(TAG, "getCloudSleepData date=$date")
                pendingSleepDataResult?.let { tryError(it, "CANCELLED", "Superseded by new getCloudSleepData call") }
                pendingSleepDataResult = result
                LogicalApi.getSleepFromServiceWithGomore(date, WebSleepDataListener(this))
            }

            "getCloudSleepBatch" -> guardCloud(result, onFail = { pendingSleepBatchResult = null }) {
                val dates: List<String>? = call.argument<List<String>>("dates")
                if (dates == null) {
                    result.error("INVALID_ARGUMENT", "dates is required", null)
                    return
                }
                Log.d(TAG, "getCloudSleepBatch dates=$dates")
                pendingSleepBatchResult?.let { tryError(it, "CANCELLED", "Superseded by new getCloudSleepBatch call") }
                pendingSleepBatchResult = result
                LogicalApi.getSleepDataWithGoMoreBatch(dates, WebSleepBatchListener(this))
            }

            "getTimeline" -> guardCloud(result, onFail = { pendingTimelineResult = null }) {
                // Both bounds accept any Dart number; either one missing fails with
                // INVALID_ARGUMENT before the pending slot is touched.
                val startTime = call.argument<Number>("startTime")?.toLong()
                    ?: run {
                        result.error("INVALID_ARGUMENT", "startTime is required", null)
                        return
                    }
                val endTime = call.argument<Number>("endTime")?.toLong()
                    ?: run {
                        result.error("INVALID_ARGUMENT", "endTime is required", null)
                        return
                    }
                Log.d(TAG, "getTimeline start=$startTime end=$endTime")
                pendingTimelineResult?.let { tryError(it, "CANCELLED", "Superseded by new getTimeline call") }
                pendingTimelineResult = result
                LogicalApi.getTimeLineWithHistory(startTime, endTime, TimelineListener(this))
            }

            "requestEnableBluetooth" -> {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val ctx = activity
                // Replies false, not an error, when there is no adapter, no activity, or the
                // adapter is in any state other than STATE_OFF, including while it is turning on
                // or off.
                if (adapter == null || ctx == null || adapter.state != BluetoothAdapter.STATE_OFF) {
                    result.success(false)
                } else if (Build.VERSION.SDK_INT >= 31 && ctx.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    dlog("requestEnableBluetooth: skipped, BLUETOOTH_CONNECT not granted")
                    result.success(false)
                } else {
                    try {
                        // Started without a result callback, so true means only that the system
                        // dialog was launched, not that Bluetooth came on; the change is reported
                        // on bluetooth_state.
                        ctx.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                        result.success(true)
                    } catch (e: Exception) {
                        Log.w(TAG, "requestEnableBluetooth failed: ${e.message}")
                        result.success(false)
                    }
                }
            }

            "openSystemSettings" -> {
                val ctx = activity ?: applicationContext
                // No context gives false, as does any target other than bluetooth, location and
                // app.
                if (ctx == null) {
                    result.success(false)
                } else when (call.argument<String>("target")) {
                    "bluetooth" -> {
                        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                        // Without an activity the application context starts the screen, and
                        // Android needs FLAG_ACTIVITY_NEW_TASK for that.
                        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            ctx.startActivity(intent)
                            result.success(true)
                        } catch (e: Exception) {
                            Log.w(TAG, "openSystemSettings failed: ${e.message}")
                            result.success(false)
                        }
                    }
                    "location" -> {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            ctx.startActivity(intent)
                            result.success(true)
                        } catch (e: Exception) {
                            Log.w(TAG, "openSystemSettings failed: ${e.message}")
                            result.success(false)
                        }
                    }
                    "app" -> {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", ctx.packageName, null),
                        )
                        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            ctx.startActivity(intent)
                            result.success(true)
                        } catch (e: Exception) {
                            Log.w(TAG, "openSystemSettings failed: ${e.message}")
                            result.success(false)
                        }
                    }
                    else -> result.success(false)
                }
            }

            "dumpNativeLogs" -> {
                // Replies with three lists of file paths, sdk, app and other; without an
                // application context all three are empty.
                val ctx = applicationContext
                if (ctx == null) {
                    result.success(mapOf("sdk" to emptyList<String>(), "app" to emptyList<String>(), "other" to emptyList<String>()))
                } else {
                    val verbose = call.argument<Boolean>("verbose") ?: false
                    // Runs on a new thread because it blocks on the file-log writer and on a
                    // logcat process; the reply is posted back to the main thread at the end.
                    Thread {
                        var sdkLogFiles: List<String> = emptyList()
                        val dir = RingFileLog.logDir
                        if (dir != null) {
                            try {
                                // Let pending file-log writes finish before collecting the files.
                                RingFileLog.writer.submit { }.get(5, TimeUnit.SECONDS)
                                // Only .log files in RingFileLog.logDir are considered, newest
                                // modification time first; an unreadable directory gives an empty
                                // array.
                                val ordered = (dir.listFiles { f -> f.name.endsWith(".log") }
                                    ?: emptyArray())
                                    .sortedByDescending { it.lastModified() }
                                // Newest files first, up to 30 MB in total (always at least one file).
                                val picked = mutableListOf<File>()
                                var total = 0L
                                for (f in ordered) {
                                    // Example with files of 20, 8 and 5 MB, newest first: 20 is
                                    // taken, 28 stays within the cap so 8 is taken, 33 would
                                    // exceed it so the loop stops and older files are skipped even
                                    // if smaller.
                                    if (picked.isNotEmpty() &&
                                        f.length() + total > 31_457_280L) break
                                    picked.add(f)
                                    total += f.length()
                                }
                                // Reversed to oldest first so the paths are listed in time order.
                                val chronological =
                                    if (picked.size > 1) picked.reversed() else picked.toList()
                                sdkLogFiles = chronological.map { it.absolutePath }
                            } catch (e: Exception) {
                                Log.w(TAG, "RingSdkFileLog collect failed: ${e.message}")
                            }
                        }

                        val sdkFiles = sdkLogFiles.toMutableList()
                        val appFiles = mutableListOf<String>()
                        val otherFiles = mutableListOf<String>()
                        try {
                            // Logcat parts are appended after the file logs; the SDK part joins
                            // the sdk list and only parts that received lines are present in the
                            // map.
                            val split = dumpLogcatSplit(ctx, verbose)
                            split[LogSource.SDK]?.let { sdkFiles.add(it) }
                            split[LogSource.APP]?.let { appFiles.add(it) }
                            split[LogSource.OTHER]?.let { otherFiles.add(it) }
                        } catch (e: Exception) {
                            Log.w(TAG, "dumpNativeLogs logcat failed: ${e.message}")
                        }
                        // The Result is answered on the main thread, as Flutter requires.
                        mainHandler.post {
                            result.success(mapOf(
                                "sdk" to sdkFiles,
                                "app" to appFiles,
                                "other" to otherFiles,
                            ))
                        }
                    }.start()
                }
            }

            "getBluetoothState" -> {
                result.success(currentBluetoothState())
            }

            "onAppForeground" -> {
                result.success(null)
            }

            "onAppBackground" -> {
                result.success(null)
            }

            "appConnect" -> {
                // filterTime is remembered for a later fallback read; a new history session starts
                // and auto upload is registered before APP_CONNECT is sent. appRefresh below does
                // the same with APP_REFRESH and shares the pending slot.
                val filterTimeValue = call.argument<Number>("filterTime")?.toLong() ?: 0L
                lastHistoryFilterTime = filterTimeValue
                val ringMillis = ringTimeArg(call)
                val ringDesc = describeRingTime(ringMillis)
                val autoUploadDesc = if (connectedMac.isNullOrEmpty()) "none(no mac)" else "on"
                dlog("appConnect filterTime=$filterTimeValue ringTime=$ringDesc autoUpload=$autoUploadDesc")
                pendingConnectResult?.let { tryError(it, "CANCELLED", "Superseded by new appConnect call") }
                pendingConnectResult = result
                beginHistorySession()
                registerHistoryAutoUpload()
                if (ringMillis == null) {
                    LmAPILite.APP_CONNECT(filterTimeValue, bindConnectRefreshListener)
                } else {
                    LmAPILite.APP_CONNECT(filterTimeValue, ringMillis, ringTimeZoneHours(ringMillis), bindConnectRefreshListener)
                }
            }

            "appRefresh" -> {
                // Same steps as appConnect, so a refresh fails a waiting appConnect Result with
                // CANCELLED and the other way round.
                val filterTimeValue = call.argument<Number>("filterTime")?.toLong() ?: 0L
                lastHistoryFilterTime = filterTimeValue
                val ringMillis = ringTimeArg(call)
                val ringDesc = describeRingTime(ringMillis)
                val autoUploadDesc = if (connectedMac.isNullOrEmpty()) "none(no mac)" else "on"
                dlog("appRefresh filterTime=$filterTimeValue ringTime=$ringDesc autoUpload=$autoUploadDesc")
                pendingConnectResult?.let { tryError(it, "CANCELLED", "Superseded by new appRefresh call") }
                pendingConnectResult = result
                beginHistorySession()
                registerHistoryAutoUpload()
                if (ringMillis == null) {
                    LmAPILite.APP_REFRESH(filterTimeValue, bindConnectRefreshListener)
                } else {
                    LmAPILite.APP_REFRESH(filterTimeValue, ringMillis, ringTimeZoneHours(ringMillis), bindConnectRefreshListener)
                }
            }

            "startRealtimePpg" -> {
                // Defaults: 40 for collect time, 100 for frequency, 20 for each LED, and 1 for
                // waveform and progress; the reply comes at once and the samples are not part of
                // it.
                val collectTime = call.argument<Int>("collectTime") ?: 40
                val collectFreq = call.argument<Int>("collectFrequency") ?: 100
                val greenLed1 = call.argument<Int>("greenLed1") ?: 20
                val greenLed2 = call.argument<Int>("greenLed2") ?: 20
                val irLed = call.argument<Int>("irLed") ?: 20
                val waveform = call.argument<Int>("enableWaveform") ?: 1
                val progress = call.argument<Int>("enableProgress") ?: 1
                Log.d(TAG, "startRealtimePpg time=$collectTime freq=$collectFreq")
                if (realtimePpgSink == null) {
                    Log.w(TAG, "startRealtimePpg: realtimePpgSink is null, Dart side not listening yet")
                }
                BaseLmAPi.START_REAL_TIME_PPG(collectTime, collectFreq, greenLed1, greenLed2, irLed, waveform, progress, RealTimePpgListener(this))
                result.success(null)
            }

            "stopRealtimePpg" -> {
                Log.d(TAG, "stopRealtimePpg")
                BaseLmAPi.STOP_REAL_TIME_PPG()
                result.success(null)
            }

            "setMotor" -> {
                // No listener or pending slot: success only means the command was handed to the
                // SDK. setMotorParam below works the same way.
                val time = call.argument<Int>("time") ?: 1
                val type = call.argument<Int>("type") ?: 1
                Log.d(TAG, "setMotor time=$time type=$type")
                LmAPILite.SET_MOTOR(time, type)
                result.success(null)
            }

            "setMotorParam" -> {
                val time = call.argument<Int>("time") ?: 1
                val type = call.argument<Int>("type") ?: 1
                val intensity = call.argument<Int>("intensity") ?: 100
                val count = call.argument<Int>("count") ?: 1
                Log.d(TAG, "setMotorParam time=$time type=$type intensity=$intensity count=$count")
                LmAPILite.SET_MOTOR_PARAM(time, type, intensity, count)
                result.success(null)
            }

            "disconnect" -> {
                // Cancels the timeout and fails every device Result before disconnecting, then
                // clears both the SDK connecting flag and our in-flight flag so the next connect
                // starts with both gates open.
                dlog("disconnect")
                cancelConnectTimeout()
                cancelPendingResults("Disconnected")
                try {
                    BLEUtils.disconnectBLE(applicationContext)
                } catch (e: SecurityException) {
                    Log.e(TAG, "disconnect permission denied", e)
                }
                BLEUtils.setConnecting(false)
                markConnectAttemptEnded("disconnect")
                result.success(null)
            }

            "unbind" -> {
                dlog("unbind")
                cancelConnectTimeout()
                cancelPendingResults("Unbound")
                try {
                    BLEUtils.disconnectBLE(applicationContext)
                    // Besides disconnecting, removes the bond of the device the BLE service last
                    // held, when there is one.
                    val dev = BLEService.getmBluetoothDevice()
                    if (dev != null) BLEUtils.removeBond(dev)
                } catch (e: SecurityException) {
                    Log.e(TAG, "unbind permission denied", e)
                }
                BLEUtils.setConnecting(false)
                markConnectAttemptEnded("unbind")
                result.success(null)
            }

            "dispose" -> {
                // Does what disconnect does, and also fails the cloud Results and unbinds the SDK
                // listener; the channels stay registered.
                dlog("dispose")
                cancelConnectTimeout()
                cancelPendingResults("Plugin disposed")
                cancelCloudPendingResults("Plugin disposed")
                unregisterSdkListener()
                try {
                    BLEUtils.disconnectBLE(applicationContext)
                } catch (e: SecurityException) {
                    Log.e(TAG, "dispose disconnectBLE permission denied", e)
                }
                BLEUtils.setConnecting(false)
                markConnectAttemptEnded("dispose")
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    // Splits a logcat dump into app / ring SDK / other files; only files that received lines are returned.
    private fun dumpLogcatSplit(context: Context, verbose: Boolean): Map<LogSource, String> {
        val level = if (verbose) "D" else "I"
        val pid = android.os.Process.myPid()
        // -d dumps the current buffer and exits, so the reader below reaches end of stream.
        val proc = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "threadtime", "*:$level"))
        val files = mapOf(
            LogSource.APP to File(context.cacheDir, "app_logcat.log"),
            LogSource.SDK to File(context.cacheDir, "ring_sdk_logcat.log"),
            LogSource.OTHER to File(context.cacheDir, "other_logcat.log"),
        )
        val writers = files.mapValues { (_, f) -> f.bufferedWriter() }
        val counts = LinkedHashMap<LogSource, Int>()
        try {
            for (w in writers.values) {
                w.write("--------- exampleapp logcat dump: current pid=$pid (other pids are earlier processes)")
                w.newLine()
            }
            // LogBuffer chooses each line's destination; the callback writes the line and counts
            // it per destination, forEachLine feeds every line and closes the reader, and
            // flushBuffer runs once after the last line.
            val buf = LogBuffer { dest: LogSource, line: String ->
                val w = writers.getValue(dest)
                w.write(line)
                w.newLine()
                counts[dest] = (counts[dest] ?: 0) + 1
            }
            proc.inputStream.bufferedReader().forEachLine(buf::feed)
            buf.flushBuffer()
        } finally {
            // Writers are closed even if reading fails; waitFor below is reached only after a
            // normal finish.
            writers.values.forEach { it.close() }
        }
        proc.waitFor()
        // Files that got no lines besides the header are left out of the result but stay on disk.
        return files
            .filter { (counts[it.key] ?: 0) > 0 }
            .mapValues { it.value.absolutePath }
    }

    /**
     * Called on disconnect, unbind, dispose and engine detach; each device slot, including connect
     * and bind, is failed with CANCELLED and the reason as message, then cleared, and tryError
     * stops a slot that was already answered from throwing.
     */
    fun cancelPendingResults(reason: String) {
        pendingBleConnectResult?.let { tryError(it, "CANCELLED", reason) }
        pendingBleConnectResult = null
        pendingBindResult?.let { tryError(it, "CANCELLED", reason) }
        pendingBindResult = null
        pendingConnectResult?.let { tryError(it, "CANCELLED", reason) }
        pendingConnectResult = null
        pendingMeasureResult?.let { tryError(it, "CANCELLED", reason) }
        pendingMeasureResult = null
        pendingTempResult?.let { tryError(it, "CANCELLED", reason) }
        pendingTempResult = null
        pendingBatteryResult?.let { tryError(it, "CANCELLED", reason) }
        pendingBatteryResult = null
        pendingChargingResult?.let { tryError(it, "CANCELLED", reason) }
        pendingChargingResult = null
        pendingCollectPeriodResult?.let { tryError(it, "CANCELLED", reason) }
        pendingCollectPeriodResult = null
        pendingSetCollectResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSetCollectResult = null
        pendingGomoreAuthResult?.let { tryError(it, "CANCELLED", reason) }
        pendingGomoreAuthResult = null
        pendingSetGomoreUserResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSetGomoreUserResult = null
        pendingGetGomoreUserResult?.let { tryError(it, "CANCELLED", reason) }
        pendingGetGomoreUserResult = null
        pendingGetBluetoothNameResult?.let { tryError(it, "CANCELLED", reason) }
        pendingGetBluetoothNameResult = null
        pendingSetBluetoothNameResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSetBluetoothNameResult = null
        pendingGetSnResult?.let { tryError(it, "CANCELLED", reason) }
        pendingGetSnResult = null
        pendingSetSnResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSetSnResult = null
        pendingResetResult?.let { tryError(it, "CANCELLED", reason) }
        pendingResetResult = null
        pendingVersionResult?.let { tryError(it, "CANCELLED", reason) }
        pendingVersionResult = null
        pendingStepCountResult?.let { tryError(it, "CANCELLED", reason) }
        pendingStepCountResult = null
        pendingClearStepResult?.let { tryError(it, "CANCELLED", reason) }
        pendingClearStepResult = null
        pendingSyncTimeResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSyncTimeResult = null
        pendingReadTimeResult?.let { tryError(it, "CANCELLED", reason) }
        pendingReadTimeResult = null
        pendingSetScheduledResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSetScheduledResult = null
        pendingGetScheduledResult?.let { tryError(it, "CANCELLED", reason) }
        pendingGetScheduledResult = null
        pendingGetAlgorithmParamsResult?.let { tryError(it, "CANCELLED", reason) }
        pendingGetAlgorithmParamsResult = null
        pendingSetAlgorithmParamsResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSetAlgorithmParamsResult = null
    }

    /**
     * Only dispose and engine detach call this, so cloud requests and the OTA check outlive
     * disconnect and unbind.
     */
    private fun cancelCloudPendingResults(reason: String) {
        pendingCreateTokenResult?.let { tryError(it, "CANCELLED", reason) }
        pendingCreateTokenResult = null
        pendingLastHistoryTimeResult?.let { tryError(it, "CANCELLED", reason) }
        pendingLastHistoryTimeResult = null
        pendingSleepDataResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSleepDataResult = null
        pendingSleepBatchResult?.let { tryError(it, "CANCELLED", reason) }
        pendingSleepBatchResult = null
        pendingTimelineResult?.let { tryError(it, "CANCELLED", reason) }
        pendingTimelineResult = null
        pendingCheckOtaResult?.let { tryError(it, "CANCELLED", reason) }
        pendingCheckOtaResult = null
    }

    /**
     * Cancels any earlier timeout first, so only the newest connect attempt can time out.
     */
    private fun scheduleConnectTimeout() {
        cancelConnectTimeout()
        connectTimeoutRunnable = Runnable { scheduleConnectTimeoutNow() }
        mainHandler.postDelayed(connectTimeoutRunnable!!, CONNECT_TIMEOUT_MS)
    }

    // Runs when no SDK connect callback arrived in time: resets the connect state and fails the pending Result.
    fun scheduleConnectTimeoutNow() {
        dlog("BLE connect timeout (${CONNECT_TIMEOUT_MS / 1000}s), SDK callback not received", true)
        // Order: clear the SDK connecting flag and our bookkeeping, force a disconnect, push 0 on
        // connection_state, and only then fail the waiting Result.
        BLEUtils.setConnecting(false)
        markConnectAttemptEnded("timeout-45s")
        // A SecurityException from the forced disconnect is ignored, so the Result is still
        // failed.
        try { BLEUtils.disconnectBLE(applicationContext) } catch (_: SecurityException) {}
        connectionStateSink?.success(0)
        val pending = pendingBleConnectResult
        pendingBleConnectResult = null
        pending?.let { tryError(it, "TIMEOUT", "BLE connection timed out (no SDK callback)", reason = "connect-timeout-45s") }
    }

    /**
     * Does nothing when no timeout is armed.
     */
    fun cancelConnectTimeout() {
        connectTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        connectTimeoutRunnable = null
    }

    /**
     * Runs on the scan callback's thread; devices for which the SDK returns no info are neither
     * cached nor reported, and the event is posted to the main thread for the sink. scanAdvNames
     * is written here and cleared on the main thread.
     */
    private fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
        val info = LogicalApi.getBleDeviceInfoWhenBleScan(device, rssi, scanRecord, false) ?: return

        // Prefer the name from the advertisement (0x09 complete / 0x08 shortened), then the
        // last advertised name seen for this address; device.getName() is only a fallback.
        val parsedName = parseLocalName(scanRecord)
        if (parsedName != null) {
            scanAdvNames[device.address] = parsedName
        }
        // An empty name is sent when no source gives one; a blank device name counts as none.
        val advName: String = parsedName
            ?: scanAdvNames[device.address]
            ?: (try { device.name } catch (_: SecurityException) { null })?.takeIf { it.isNotBlank() }
            ?: ""

        // Remember the device for later connect()
        scannedDevices[device.address] = info.device ?: device

        // chargingState goes through chargingRawToDart, so raw 1 reaches Dart as 2, the value
        // systemControlToMap also uses for charging status 1.
        val event = mapOf(
            "mac" to device.address,
            "name" to advName,
            "rssi" to rssi,
            "protocolVersion" to info.communicationProtocolVersion,
            "bondType" to info.bindingIndicatorBit,
            "chargingState" to chargingRawToDart(info.chargingIndicator),
        )
        mainHandler.post { deliverScanResult(event) }
    }

    /** Extract the Local Name (AD type 0x09 complete / 0x08 shortened) from a raw
     *  advertisement payload, or null. The complete local name (0x09) takes priority
     *  over the shortened one (0x08). */
    private fun parseLocalName(bytes: ByteArray?): String? {
        if (bytes == null) return null
        var shortened: String? = null
        var i = 0
        // Walks AD structures: a length byte, then that many bytes of type and data. It stops at a
        // zero length or at a structure running past the buffer. Example: [5, 0x09, a, b, c, d]
        // gives length 5, type 0x09, a 4-byte name, and the next structure at index 6.
        while (i + 1 < bytes.size) {
            val len = bytes[i].toInt() and 0xFF
            if (len == 0) break
            val recordEnd = i + 1 + len
            if (recordEnd > bytes.size) break
            val type = bytes[i + 1].toInt() and 0xFF
            if (type == 0x08 || type == 0x09) {
                val nameLen = len - 1
                if (nameLen > 0) {
                    // Decoded with the platform default charset and trimmed; an all-blank name is
                    // ignored and the search continues.
                    val name = String(bytes, i + 2, nameLen).trim()
                    if (name.isNotEmpty()) {
                        // A complete name returns at once; only the first shortened name is kept,
                        // returned if no complete name follows.
                        if (type == 0x09) return name
                        if (shortened == null) shortened = name
                    }
                }
            }
            i = recordEnd
        }
        return shortened
    }

    fun deliverScanResult(event: Map<String, Any?>) {
        scanResultSink?.success(event)
    }

    /**
     * Clears the in-progress flag first so a new upgrade can start. It releases the SDK's OTA
     * state through the activity when one is attached and then pushes the final state; a failure
     * in the release is logged and does not stop the push.
     */
    fun finishOta(state: Map<String, Any?>) {
        otaInProgress = false
        val ctx = activity
        if (ctx != null) {
            try {
                OtaApi.destoryOta(ctx)
            } catch (e: Exception) {
                Log.e(TAG, "destoryOta failed (ignored)", e)
            }
        }
        pushOtaEvent(state)
    }

    /**
     * Posted, so callers on any thread reach the sink on the main thread.
     */
    fun pushOtaEvent(event: Map<String, Any?>) {
        mainHandler.post { otaProgressSink?.success(event) }
    }

    /**
     * A null errorCode means success. The slot is read and cleared on the main thread, so a second
     * call finds it empty and does nothing.
     */
    fun finishReadHistory(errorCode: Int?) {
        mainHandler.post {
            val pending = pendingReadHistoryResult ?: return@post
            pendingReadHistoryResult = null
            if (errorCode == null) {
                trySuccess(pending, null, "readHistory")
            } else {
                tryError(pending, "HISTORY_FAILED", "history error code=$errorCode", null, "readHistory")
            }
        }
    }

    /**
     * Blocks the caller for at most otaCaptureWaitMs (1500 ms). If the capture takes longer, the
     * thread keeps running and still writes the file log, but its key lines are not sent to
     * debug_log. Each forwarded line is cut to 300 characters.
     */
    fun reportOtaFailure(version: String, message: String) {
        val elapsed = SystemClock.elapsedRealtime() - otaStartedElapsedMs
        val header = "OTA error: $message version=$version lastProgress=$otaLastProgress elapsed=${elapsed}ms"
        // Capture logcat on a worker thread and wait at most otaCaptureWaitMs for it;
        // if it has not finished by then, only the header is logged.
        val sink = AtomicReference<List<String>?>(null)
        val worker = Thread {
            try {
                sink.set(captureOtaLogcat(otaStartedWallMs, header))
            } catch (e: Exception) {
                Log.w(TAG, "OTA logcat capture failed: ${e.message}")
            }
        }
        worker.start()
        try {
            worker.join(otaCaptureWaitMs)
        } catch (e: InterruptedException) {
            // Restores the interrupt flag for the caller; the summary then reports the capture as
            // not finished when no lines were stored yet.
            Thread.currentThread().interrupt()
        }
        val lines = sink.get()
        val summary = if (lines == null) "capture not finished/failed" else "sdk key lines=${lines.size}"
        dlog("$header ($summary)", true)
        lines?.forEach { dlog("OTA sdk: ${it.take(300)}", true) }
    }

    private fun captureOtaLogcat(sinceWallMs: Long, header: String): List<String> {
        // V-level threadtime logcat limited to (a) our process by --pid, (b) the OTA-relevant
        // tags (tag:V overrides the `*:S` base, `*:S` silences everything else) and (c) lines
        // from shortly before the OTA start. All lines go to the SDK file log; only lines
        // containing a failure-related keyword are returned.
        val pid = android.os.Process.myPid()
        // Starts one second before the recorded OTA start, in the month-day time format logcat -T
        // accepts; Locale.US keeps the digits ASCII. Example: a start at 10:00:05.250 gives a
        // since time of 10:00:04.250 on the same day.
        val since = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(Date(sinceWallMs - 1000))
        val args = mutableListOf(
            "logcat", "-d", "-v", "threadtime",
            "--pid=$pid", "-T", since,
        )
        // Each tag becomes tag:V and *:S comes last, so only these tags pass, at every priority.
        args.addAll(OTA_LOGCAT_TAGS.map { "$it:V" })
        args.add("*:S")
        val proc = Runtime.getRuntime().exec(args.toTypedArray())
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        val lines = proc.inputStream.bufferedReader().use { it.readLines() }
        proc.waitFor()

        val dir = RingFileLog.logDir
        if (dir != null) {
            try {
                if (!dir.exists()) dir.mkdirs()
                val now = Date()
                // The file name comes from RingFileLog.fileDateFormat applied to now; each failure
                // appends a block headed by a timestamp, the header text and the line count.
                val file = File(dir, "ota." + (RingFileLog.fileDateFormat.get() as SimpleDateFormat).format(now) + ".log")
                // The day's OTA log file is capped at 2 MB.
                if (file.length() < 2_097_152L) {
                    // The size is checked before writing, so one appended block can take the file
                    // past 2 MB; after that no further blocks are written to it.
                    val block = StringBuilder()
                    block.append("===== ")
                    block.append((RingFileLog.cleanupDateFormat.get() as SimpleDateFormat).format(now))
                    block.append(' ')
                    block.append(header)
                    block.append(" (sdk logcat lines=")
                    block.append(lines.size)
                    block.append(") =====\n")
                    for (line in lines) {
                        block.append(line)
                        block.append('\n')
                    }
                    FileOutputStream(file, true).use { it.write(block.toString().toByteArray(Charsets.UTF_8)) }
                }
            } catch (e: Exception) {
                Log.w(TAG, "RingSdkFileLog ota capture write failed: ${e.message}")
            }
        }

        // Returns at most the first 8 lines containing any keyword, ignoring case; for example
        // "Upload Timeout" matches timeout.
        return lines
            .filter { line -> OTA_FAILURE_KEYWORDS.any { kw -> line.contains(kw, ignoreCase = true) } }
            .take(8)
    }

    /**
     * Each listener is created once and reused by every call of its command; some serve several
     * kinds, such as stepListener for getStepCount and clearStepCount, and systemControlListener
     * for name, reset and collect-period calls.
     */
    private val bindConnectRefreshListener = BindRefreshListener(this)

    private val historyListener = HistoryListener(this)

    private val gomoreAuthListener = GomoreListener(this)

    private val gomoreUserListener = GoMoreUserInfoListener(this)

    private val collectionListener = CollectionListener(this)

    private val versionListener = VersionListener(this)

    private val stepListener = StepCountListener(this)

    private val syncTimeListener = SyncTimeListener(this)

    private val readTimeListener = ReadTimeListener(this)

    private val snListener = SnListener(this)

    private val algorithmParamsListener = AlgorithmParamsListener(this)

    private val sdkListener = SdkListener(this)

    /**
     * Upload callback paired with historyListener in both upload-to-server history calls.
     */
    private val webHistoryResult = HistoryUploadListener(this)


    /**
     * progressPercent is null unless supplied; rrBytes become unsigned ints 0..255, so a byte 0xF0
     * reaches Dart as 240, not -16.
     */
    fun historyDataToMap(bean: HistoryDataBean, progressPercent: Int? = null): Map<String, Any?> =
        mapOf(
            "time" to bean.time,
            "progress" to progressPercent,
            "totalNumber" to bean.totalNumber,
            "indexNumber" to bean.indexNumber,
            "stepCount" to bean.stepCount,
            "heartRate" to bean.heartRate,
            "bloodOxygen" to bean.bloodOxygen,
            "heartRateVariability" to bean.heartRateVariability,
            "stressIndex" to bean.stressIndex,
            "temperature" to bean.temperature,
            "exerciseIntensity" to bean.exerciseIntensity,
            "sleepType" to bean.sleepType,
            "measurementMarker" to bean.measurementMarker,
            "measureType" to bean.measureType,
            "rrCount" to bean.rrCount,
            "rrBytes" to bean.rrBytes?.map { it.toInt() and 0xFF },
            "breathingRate" to bean.breathingRate,
            "breathingRateConfidence" to bean.breathingRateConfidence,
            "totalCalories" to bean.totalCalories,
            "basalCalories" to bean.basalMetabolicCalories,
            "exerciseCalories" to bean.exerciseCalories,
            "stepRateMax" to bean.stepRateMax,
            "stepRateMin" to bean.stepRateMin,
            "activityStatus" to bean.activityStatus,
            "highBloodPressure" to bean.highBloodPressure,
            "lowBloodPressure" to bean.lowBloodPressure,
            "batteryLevel" to bean.batteryLevel,
            "batteryVoltage" to bean.batteryVoltage,
            "stepsPerUnitTime" to bean.stepsPerUnitTime,
            "accumulationFlag" to bean.accumulationFlag,
            "notWornReason" to bean.notWornReason,
            "recordCalibrationFlag" to bean.recordCalibrationFlag,
            "ambientLightIntensityFactor" to bean.ambientLightIntensityFactor,
        )

    /**
     * Renames the bean's count fields to sleep stage keys; a null dayString becomes an empty
     * string.
     */
    fun sleepBatchBeanToMap(bean: SleepBatchBean): Map<String, Any?> =
        mapOf(
            "dayString" to (bean.dayString ?: ""),
            "deepTime" to bean.highCount,
            "lightTime" to bean.lowCount,
            "remTime" to bean.ksCount,
            "awakeTime" to bean.qxCount,
            "sleepTime" to bean.dayCount,
            "totalTime" to bean.time,
        )

    companion object {
        private const val TAG = "WelnevexRingPlugin"
        private const val METHOD_CHANNEL = "com.elrelin.welnevex_ring/methods"
        private const val CONNECTION_STATE_CHANNEL = "com.elrelin.welnevex_ring/connection_state"
        private const val SCAN_RESULT_CHANNEL = "com.elrelin.welnevex_ring/scan_results"
        private const val BLUETOOTH_STATE_CHANNEL = "com.elrelin.welnevex_ring/bluetooth_state"
        private const val HISTORY_DATA_CHANNEL = "com.elrelin.welnevex_ring/history_data"
        private const val SYNC_COMPLETE_CHANNEL = "com.elrelin.welnevex_ring/sync_complete"
        private const val MEASURE_PROGRESS_CHANNEL = "com.elrelin.welnevex_ring/measurement_progress"
        private const val GOMORE_SLEEP_CHANNEL = "com.elrelin.welnevex_ring/gomore_sleep"
        private const val REALTIME_PPG_CHANNEL = "com.elrelin.welnevex_ring/realtime_ppg"
        private const val BATTERY_UPDATE_CHANNEL = "com.elrelin.welnevex_ring/battery_update"
        private const val OTA_PROGRESS_CHANNEL = "com.elrelin.welnevex_ring/ota_progress"
        private const val DEBUG_LOG_CHANNEL = "com.elrelin.welnevex_ring/debug_log"
        private const val CONNECT_TIMEOUT_MS = 45000L
        private const val HISTORY_QUIET_BEFORE_ARM_MS = 2000L
        // Delay after the A0 reply before the fallback task may read history explicitly; the 3000
        // ms literal in the overlap check has the same value.
        private const val HISTORY_PUSH_GRACE_MS = 3000L

        // Tags passed to captureOtaLogcat at V level, each matched exactly as written.
        private val OTA_LOGCAT_TAGS = listOf(
            "AmOtaService", "AmotaUtils", "BluetoothLeService",
            "DfuBaseService", "DfuImpl", "OTACore",
            "PhyReceiver",
            "sdk内ota接口返回","#####", "dfuUpData",
        )

        // Matched as substrings, ignoring case, against every captured OTA line.
        private val OTA_FAILURE_KEYWORDS = listOf("fail", "timeout", "error","unknown response","not initialized")


        // Methods checked by warnIfRingCommandDuringHistoryPush; readHistory, connect, reconnect
        // and the cloud calls are not in the set.
        private val ringCommandMethods = setOf(
            "measureHeartRate", "measureBloodOxygen", "measureTemperature", "stopMeasurement",
            "gomoreAuthorize", "setGomoreUser", "getGomoreUser", "getGomoreSleep",
            "setMotor", "setMotorParam", "setScheduledCollection", "getScheduledCollection",
            "startOtaUpgrade", "startRealtimePpg", "stopRealtimePpg",
            "getVersion", "getStepCount", "clearStepCount", "syncTime", "readTime",
            "getBluetoothName", "setBluetoothName", "getSerialNumber", "setSerialNumber", "resetDevice",
            "getCollectPeriod", "setCollectPeriod",
            "getDeviceStatus", "getChargingState", "bind", "appConnect", "appRefresh",
        )
    }

    /**
     * The SDK reports a percentage (index / total × 100), truncated here. Examples: 0.5 → 0,
     * 42.0 → 42, 99.9 → 99, 150.0 → null. NaN and negatives give null.
     */
    fun normalizeProgressPercent(value: Double): Int? {
        if (value.isNaN() || value < 0.0) return null
        // Exactly 100.0 is kept and gives 100; only values above it are rejected.
        if (value > 100.0) return null
        return value.toInt()
    }

    /**
     * Renames the SDK fields to Dart keys one to one without converting any value.
     */
    fun sleep2thBeanToMap(bean: Sleep2thBean): Map<String, Any?> = mapOf(
        "startTime" to bean.startTime,
        "endTime" to bean.endTime,
        "sleepTime" to bean.sleepTime,
        "deepTime" to bean.deepTime,
        "lightTime" to bean.lowTime,
        "remTime" to bean.ydTime,
        "awakeTime" to bean.qxTime,
        "totalSeconds" to bean.seconds,
        "hours" to bean.hours,
        "minutes" to bean.minutes,
        "actualSleepTime" to bean.sjTime,
        "efficiency" to bean.xiaolv,
        "deepRatio" to bean.shenshui,
        "score" to bean.score,
        "wakeupCount" to bean.wakeupCount,
        "sleepDataType" to bean.sleepDataType,
    )

    /**
     * Carries type "overview"; gomoreStagingEvent builds the "staging" counterpart from the same
     * bean, and both share startTs, endTs, resType and sleepOverviewId.
     */
    fun gomoreOverviewEvent(bean: GoMoreSleep): Map<String, Any?> = mapOf(
        "type" to "overview",
        "startTs" to bean.startTs,
        "endTs" to bean.endTs,
        "totalSleepTime" to bean.totalSleepTime,
        "latency" to bean.latency,
        "wakeTimes" to bean.wakeTimes,
        "waso" to bean.waso,
        "sleepPeriod" to bean.sleepPeriod,
        "efficiency" to bean.efficiency,
        "score" to bean.score,
        "sleepType" to bean.type,
        "wakeRatio" to bean.wakeRatio,
        "remRatio" to bean.remRatio,
        "lightRatio" to bean.lightRatio,
        "deepRatio" to bean.deepRatio,
        "wakeMinutes" to bean.wakeNumMinutes,
        "remMinutes" to bean.remNumMinutes,
        "lightMinutes" to bean.lightNumMinutes,
        "deepMinutes" to bean.deepNumMinutes,
        "resType" to bean.resType,
        "sleepOverviewId" to bean.sleepOverviewId,
        "totalSleepTimeScore" to bean.totalSleepTimeScore,
        "sleepEfficiencyScore" to bean.sleepEfficiencyScore,
        "wakeTimeScore" to bean.wakeTimeScore,
        "deepRatioScore" to bean.deepRatioScore,
        "remRatioScore" to bean.remRatioScore,
        "sriScore" to bean.sriScore,
        "hrvScore" to bean.hrvScore,
        "sri" to bean.sri,
        "nightlyRmssd" to bean.nightlyRmssd,
        "sleepScore" to bean.sleepScore,
    )

    fun gomoreStagingEvent(bean: GoMoreSleep): Map<String, Any?> {
        // Stage codes 0 and 1 are remapped to 1 and 4, other codes pass through unchanged, and a
        // null stage array gives an empty list. Example: [0, 1, 2, 3] becomes [1, 4, 2, 3].
        val converted = bean.stages?.map { stage ->
            when (stage.toInt()) {
                0 -> 1
                1 -> 4
                else -> stage.toInt()
            }
        } ?: emptyList<Int>()
        return mapOf(
            "type" to "staging",
            "startTs" to bean.startTs,
            "endTs" to bean.endTs,
            "stages" to converted,
            "resType" to bean.resType,
            "sleepOverviewId" to bean.sleepOverviewId,
        )
    }

    fun systemControlToMap(bean: SystemControlLiteBean): Map<String, Any?> {
        val chargingStatus = bean.chargingStatus
        // chargingStatus 1 maps to 2 and any other value to 1, so this map never reports 0.
        val stateValue = if (chargingStatus == 1) 2 else 1
        val firmwareVer = bean.firmwareVersion ?: ""
        val hardwareVer = bean.hardwareVersion ?: ""
        val currentSteps = bean.stepCounting
        val intervalStr = bean.collectionInterval.toString()
        // The interval is parsed from its string form; a value that is not a valid Int falls back
        // to 300.
        val periodVal = intervalStr.toIntOrNull() ?: 300
        val resultMap = mapOf(
            "battery" to bean.battery,
            "chargingState" to stateValue,
            "firmwareVersion" to firmwareVer,
            "hardwareVersion" to hardwareVer,
            "currentSteps" to currentSteps,
            "collectPeriod" to periodVal,
            "supportHeartRate" to (bean.heartRate.toInt()),
            "supportBloodOxygen" to (bean.blood.toInt()),
            "supportHrv" to (bean.variability.toInt()),
            "supportStress" to (bean.pressure.toInt()),
            "supportTemperature" to (bean.temperature.toInt()),
            "supportEcg" to (bean.electrocardiogram.toInt()),
            "supportSport" to (bean.sport.toInt()),
            "supportWomenHealth" to (bean.womenHealth.toInt()),
            "supportVibration" to (bean.vibration.toInt()),
            "supportMicrophone" to (bean.microphone.toInt()),
            "supportBloodPressure" to bean.bloodPressureSupport,
            "supportGomoreSleep" to bean.gomoreSleep,
            "gomoreAuthorization" to bean.gomoreAuthorization,
        )
        // Every conversion also replaces lastStatusMap, so it holds the status from the most
        // recent call, whoever made it.
        lastStatusMap = resultMap
        return resultMap
    }

    /**
     * Cleared when a heart-rate measurement starts and on stop, so a stored value belongs to the
     * current measurement.
     */
    @Volatile
    @JvmField var lastHeartResult: Map<String, Any?>? = null
    @Volatile
    @JvmField var lastBloodOxygenResult: Map<String, Any?>? = null
    @Volatile
    var lastStatusMap: Map<String, Any?>? = null

    private val heartListener = HeartListener(this)

    private val bloodOxygenListener = BloodOxygenListener(this)

    private val tempListener = TempListener(this)

    private val batteryListener = BatteryListener(this)

    private val systemControlListener = SystemControlListener(this)

    /**
     * Keyed by MAC, filled by onLeScan and cleared at each startScan; connect, reconnect and
     * startOtaUpgrade read it before building a device with getRemoteDevice.
     */
    private val scannedDevices = mutableMapOf<String, BluetoothDevice>()

    /**
     * Last advertised name per address, used when a later packet of the same device carries no
     * name.
     */
    private val scanAdvNames = ConcurrentHashMap<String, String>()

    /**
     * One callback instance for the plugin's lifetime, since stopLeScan stops only the scan
     * started with that same callback.
     */
    private val leScanCallback = BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
        onLeScan(device, rssi, scanRecord)
    }

    /**
     * Set by the measure calls and reset on stop; stopMeasurement sends STOP_Q2 or STOP_HEART from
     * it.
     */
    private var isMeasuringBloodOxygen = false

    /**
     * Records whether and where sdkListener is bound, because removeWLSCmdListener needs that
     * context and the activity handlers rebind only an existing registration.
     */
    private var sdkListenerRegistered = false
    private var sdkListenerContext: Context? = null

    /**
     * Removes any current registration first, so the listener is bound to one context at a time.
     */
    private fun registerSdkListener(context: Context) {
        unregisterSdkListener()
        LmAPILite.addWLSCmdListener(context, sdkListener)
        sdkListenerContext = context
        sdkListenerRegistered = true
        Log.d(TAG, "SDK listener registered with ${context.javaClass.simpleName}")
    }

    private fun unregisterSdkListener() {
        if (sdkListenerRegistered) {
            // Falls back to applicationContext when no context was stored.
            val ctx = sdkListenerContext ?: applicationContext
            if (ctx != null) {
                LmAPILite.removeWLSCmdListener(ctx)
            }
            sdkListenerRegistered = false
            sdkListenerContext = null
            Log.d(TAG, "SDK listener removed")
        }
    }


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Only rebinds a listener already registered by init or connect; otherwise nothing is
        // registered here.
        if (sdkListenerRegistered) {
            registerSdkListener(binding.activity)
        }
    }

    /**
     * Only the reference is dropped; a listener bound to the old activity stays bound until the
     * reattach handler rebinds it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        if (sdkListenerRegistered) {
            registerSdkListener(binding.activity)
        }
    }

    override fun onDetachedFromActivity() {
        val detached = activity
        activity = null
        // A listener tied to the departing activity moves to the application context.
        val appCtx = applicationContext
        // The identity check leaves a listener already on the application context, or on another
        // activity, where it is.
        if (sdkListenerRegistered && detached != null && sdkListenerContext === detached && appCtx != null) {
            registerSdkListener(appCtx)
        }
    }

    /**
     * Fails every pending Result, unbinds the SDK listener and releases the channels and the
     * receiver; unlike dispose, it does not close the BLE connection.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        cancelPendingResults("Engine detached")
        cancelCloudPendingResults("Engine detached")
        unregisterSdkListener()
        methodChannel.setMethodCallHandler(null)
        connectionStateChannel.setStreamHandler(null)
        scanResultChannel.setStreamHandler(null)
        bluetoothStateChannel.setStreamHandler(null)
        unregisterBluetoothStateReceiver(binding.applicationContext)
        historyDataChannel.setStreamHandler(null)
        syncCompleteChannel.setStreamHandler(null)
        measureProgressChannel.setStreamHandler(null)
        gomoreSleepChannel.setStreamHandler(null)
        realtimePpgChannel.setStreamHandler(null)
        batteryUpdateChannel.setStreamHandler(null)
        otaProgressChannel.setStreamHandler(null)
        debugLogChannel.setStreamHandler(null)
        debugLogSink = null
        applicationContext = null
    }

    // Android BluetoothAdapter state constant → name.
    fun adapterStateName(state: Int): String = when (state) {
        // Any constant other than the four adapter states maps to "unknown", which startScan
        // answers with BLE_PREPARING.
        BluetoothAdapter.STATE_OFF -> "off"
        BluetoothAdapter.STATE_TURNING_ON -> "turningOn"
        BluetoothAdapter.STATE_ON -> "on"
        BluetoothAdapter.STATE_TURNING_OFF -> "turningOff"
        else -> "unknown"
    }

    /**
     * No adapter, or a package manager lacking the BLE feature, gives unsupported; without a
     * context the feature check is skipped and the adapter state alone decides.
     */
    fun currentBluetoothState(): String {
        val ctx = applicationContext
        val adapter = BluetoothAdapter.getDefaultAdapter()
            ?: return "unsupported"
        val pm = ctx?.packageManager
        if (pm != null && !pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return "unsupported"
        }
        return adapterStateName(adapter.state)
    }

    /**
     * True below API 31, where BLE scans still depend on location services.
     */
    private fun scanRequiresLocationService(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S

    private fun ringTimeArg(call: MethodCall): Long? =
        call.argument<Number>("ringTimeMillis")?.toLong()

    /**
     * Example: a ring time 1000 ms behind the phone clock gives drift=-1000ms.
     */
    private fun describeRingTime(ringTimeMillis: Long?): String {
        if (ringTimeMillis == null) return "phone"
        val driftMs = ringTimeMillis - System.currentTimeMillis()
        return "external($ringTimeMillis, drift=${driftMs}ms)"
    }

    /**
     * Uses the default zone's offset at the ring time, so daylight saving at that instant counts.
     * Integer division truncates toward zero, so +5:30 gives 5 and -3:30 gives -3.
     */
    private fun ringTimeZoneHours(ringTimeMillis: Long): Byte {
        val offsetMs = TimeZone.getDefault().getOffset(ringTimeMillis)
        return (offsetMs / 3_600_000L).toByte()
    }

    /**
     * Raw 1 becomes 2, raw 0 and 2 become 1, anything else 0; for example raw 3 gives 0.
     */
    fun chargingRawToDart(raw: Int): Int = when (raw) {
        1 -> 2
        0, 2 -> 1
        else -> 0
    }

    /**
     * Only fallbackHistoryRead calls this. With a MAC it reads from lastHistoryFilterTime and
     * uploads through webHistoryResult; without one it reads from 0 with no upload.
     */
    private fun readHistoryFromDevice() {
        val mac = connectedMac
        if (!mac.isNullOrEmpty()) {
            Log.d(TAG, "readHistoryFromDevice → upload to server mac=$mac filter=$lastHistoryFilterTime")
            LmAPILite.READ_HISTORY_UPDATE_TO_SERVER(
                1.toByte(),
                lastHistoryFilterTime,
                mac,
                historyListener,
                webHistoryResult,
            )
        } else {
            Log.w(TAG, "readHistoryFromDevice → no mac, fallback non-upload READ_HISTORY")
            LmAPILite.READ_HISTORY(1, 0L, historyListener)
        }
    }

    /**
     * Called by appConnect and appRefresh after the new session starts and before their SDK
     * command, so auto history is registered before the command goes out.
     */
    private fun registerHistoryAutoUpload() {
        val mac = connectedMac
        if (!mac.isNullOrEmpty()) {
            LmAPILite.READ_HISTORY_AUTO_UPDATE_TO_SERVER(mac, historyListener, webHistoryResult)
        } else {
            Log.w(TAG, "registerHistoryAutoUpload: no mac, history read without vendor upload")
            LmAPILite.READ_HISTORY_AUTO(historyListener)
        }
    }

    /**
     * Stamps the A0 reply time; if history already finished before this ran, syncStarted is
     * skipped so Dart does not get a start after the end.
     */
    fun onHistoryPushExpected() {
        historyA0RepliedAt = SystemClock.elapsedRealtime()
        if (historyDone) {
            dlog("history already done before A0 reply handled, skip syncStarted")
        } else {
            sendSyncStarted()
        }
        // The session is captured now and handed to the delayed task, so it can be compared with
        // historySession when the task runs.
        val session = historySession

        // If the ring pushed nothing for this session within the grace period, read history explicitly.
        mainHandler.postDelayed(ResultDispatchTask(session, this), HISTORY_PUSH_GRACE_MS)
    }

    /**
     * Reads explicitly only when the session is unchanged and no event arrived. Example: A0 in
     * session 3 and no packet within 3 s leads to a read; if appRefresh moved the session to 4 in
     * the meantime, nothing happens.
     */
    fun fallbackHistoryRead(session: Int) {
        if (session == historySession && lastHistoryEventAt == 0L) {
            dlog("history: no push within 3000ms after A0, fallback 0x36", true)
            readHistoryFromDevice()
        }
    }

    /**
     * Any nonzero value here stops the fallback read and moves the overlap check to the 2 s window
     * after the last event.
     */
    fun noteHistoryEvent() {
        lastHistoryEventAt = SystemClock.elapsedRealtime()
    }

    /**
     * historyLastIndex still at 0 marks the first packet, logged with its delay after the A0 reply
     * or n/a; a packet whose index is 0 leaves the next one also treated as first.
     */
    fun noteHistoryPacket(indexNumber: Long, totalNumber: Long) {
        val isFirst = historyLastIndex == 0L
        historyLastIndex = indexNumber
        historyTotal = totalNumber
        if (isFirst) {
            val a0 = historyA0RepliedAt
            val firstIn = if (a0 == 0L) "n/a" else "+${SystemClock.elapsedRealtime() - a0}ms"
            dlog("history push: first packet $firstIn after A0 reply (idx=$indexNumber total=$totalNumber)")
        }
    }

    /**
     * Unlike postSyncComplete it writes to the sink directly without posting, and its map is the
     * only one carrying the syncStarted key.
     */
    private fun sendSyncStarted() {
        syncCompleteSink?.success(
            mapOf("syncStarted" to true, "historyRead" to false, "cloudUploaded" to false),
        )
    }

    /**
     * Posted, so callers on any thread reach the sink on the main thread; the map carries no
     * syncStarted key.
     */
    fun postSyncComplete(historyRead: Boolean, cloudUploaded: Boolean) {
        mainHandler.post {
            syncCompleteSink?.success(
                mapOf("historyRead" to historyRead, "cloudUploaded" to cloudUploaded),
            )
        }
    }


    /**
     * Catches anything the Result throws, such as a second reply to the same call, and logs it
     * with the reason tag instead of letting it reach the caller.
     */
    fun trySuccess(result: Result, value: Any?, reason: String = "reply") {
        try {
            result.success(value)
        } catch (t: Throwable) {
            dlog("reply dropped [$reason] success (duplicate reply intercepted): $t", true)
        }
    }

    fun tryError(result: Result, code: String, message: String?, details: Any? = null,
    reason: String = "reply") {
        try {
            result.error(code, message, details)
        } catch (t: Throwable) {
            dlog("reply dropped [$reason] error=$code (duplicate reply intercepted): $t", true)
        }
    }


    /**
     * Declared inline, so a return inside block exits onMethodCall directly; Throwable is caught,
     * so Errors such as a missing class also become an error reply after onFail has run.
     */
    private inline fun guardCloud(result: Result, onFail: () -> Unit, block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            Log.e(TAG, "cloud call failed (missing deps?)", t)
            onFail()
            result.error(
                "CLOUD_UNAVAILABLE",
                "云端服务不可用（缺少 Retrofit 等依赖）：${t.javaClass.simpleName}",
                null,
            )
        }
    }


    private fun registerBluetoothStateReceiver(context: Context) {
        if (bluetoothStateReceiver != null) return
        val receiver = BluetoothStateReceiver(this)
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
        // cannot send to it; older versions use the call without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        bluetoothStateReceiver = receiver
    }

    /**
     * The field is cleared before unregistering, so no receiver stays recorded even if
     * unregistering fails; a receiver that was already removed is only logged.
     */
    private fun unregisterBluetoothStateReceiver(context: Context) {
        val receiver = bluetoothStateReceiver ?: return
        bluetoothStateReceiver = null
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "bluetooth state receiver already unregistered: ${e.message}")
        }
    }
}
