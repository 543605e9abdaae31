// Stand-in for the ring vendor's cloud (and later the app's own API), written from the app's
// client code: ServerApi / MainModel / GomoreSleepModel / LogicalApi (Retrofit + fastjson, reply
// envelope read by BaseSubscriber), GoMoreUtils (pkey flow) and OtaApi (checkDeviceVersion and the
// firmware download through okhttputils). State lives in memory; no canned answers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The vendor cloud's endpoints. All times are epoch seconds, as HistoryDataBean.time, GoMoreSleep's
 * startTs/endTs and the clients' request windows are; durations in replies are seconds too.
 *
 * <p>Retrofit calls get the envelope BaseSubscriber reads, always with HTTP 200 (a non-2xx reply
 * would be retried by SmartRetryInterceptor and turned into onError by Retrofit):
 * success {"code":200,"msg":"ok","data":...}, failure {"code":4xx,"msg":"..."}. Every such call
 * but createTokenForThirdPartCompany must carry a token this server issued (Authorization: Bearer
 * or access_token). OtaApi reads {"status":200,"result":"<VersionBean json>"|""} and sends no token.
 *
 * <p>Sleep and timeline rules over the uploaded history records (HistoryDataBean):
 * <ul>
 * <li>A record lasts until the next record; where no next record follows within 30 minutes, it
 * lasts as long as the gap before it (within 30 minutes), else one minute. A gap over 30 minutes
 * between records is a gap in the data.</li>
 * <li>sleepType is read with the stage codes the ring's GoMore stages use (SleepMergeUtil):
 * 0 awake / not asleep, 1 REM, 2 light, 3 deep; any other non-zero value counts as light.</li>
 * <li>A sleep runs from its first asleep record to the end of its last one; awake stretches of up
 * to 30 minutes inside it are awake time (each one a wake-up); a longer awake stretch or a data
 * gap ends it.</li>
 * <li>Timeline: each record is "sleep" (sleepType non-zero), "walk" (stepCount &gt; 0) or "rest";
 * consecutive records of one kind without a data gap make one segment.</li>
 * </ul>
 * A day's sleep is the one whose end falls in the day's window: from the stored GoMore overviews
 * (resType 0) when there are any, else from the history records; of several, the one with the most
 * sleep (for GoMore, ties go to the wider span, so a merged night wins over its parts).
 */
final class VendorCloud {
    private static final long MAX_SPAN = 30 * 60;
    private static final long DEFAULT_SPAN = 60;
    private static final long MAX_AWAKE = 30 * 60;
    /** sleepDataType in a Sleep2thBean reply: which data it was computed from. */
    private static final int FROM_HISTORY = 0;
    private static final int FROM_GOMORE = 1;

    /** The HistoryDataBean fields the cloud computes with (Gson skips the rest). */
    static final class Record {
        String mac;
        long time;
        int stepCount;
        int sleepType;
    }

    /** The GoMoreSleep fields the cloud computes with. */
    static final class GoMore {
        int resType;
        long startTs;
        long endTs;
        int totalSleepTime;
        int wakeTimes;
        int score;
        int wakeNumMinutes;
        int remNumMinutes;
        int lightNumMinutes;
        int deepNumMinutes;
        int packNo;
        Integer sleepOverviewId;
    }

    private static final class Firmware {
        final String version;
        final String fileName;
        final byte[] image;

        Firmware(String version, String fileName, byte[] image) {
            this.version = version;
            this.fileName = fileName;
            this.image = image;
        }
    }

    /** One sleep, as a Sleep2thBean / SleepBatchBean reply reports it. */
    private static final class Night {
        long start;
        long end;
        long deep;
        long light;
        long rem;
        long awake;
        int wakeups;
        int score;
        int dataType;

        long asleep() {
            return deep + light + rem;
        }
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** token -> user ("apiKey\nusername"). */
    private final Map<String, String> users = new HashMap<>();
    /** user -> records by "mac@time". */
    private final Map<String, Map<String, Record>> history = new HashMap<>();
    /** user -> GoMore sleeps by "resType/startTs/endTs/packNo/merged". */
    private final Map<String, Map<String, GoMore>> sleeps = new HashMap<>();
    /** pkeys requestGomorePKey issued. */
    private final Set<String> issuedPkeys = new HashSet<>();
    /** GoMore device id -> pkey. */
    private final Map<String, String> pkeyByDevice = new HashMap<>();
    private final Map<String, Firmware> firmware = new LinkedHashMap<>();

    VendorCloud(StandInServer server) {
        this.server = server;
    }

    void addRoutes(Map<String, StandInServer.Handler> routes) {
        routes.put("app/createTokenForThirdPartCompany", this::createToken);
        routes.put("app/loadUserLatestHistory", r -> withUser(r, this::latestHistory));
        routes.put("app/uploadHistory", r -> withUser(r, this::uploadHistory));
        routes.put("app/getSleepDataWithGoMore", r -> withUser(r, this::sleepData));
        routes.put("app/getSleepDataWithGoMoreBatch", r -> withUser(r, this::sleepDataBatch));
        routes.put("app/timeline", r -> withUser(r, this::timeline));
        routes.put("app/insertGomoreSleepList", r -> withUser(r, this::insertGoMoreSleeps));
        routes.put("app/getPKeyByDeviceId", r -> withUser(r, this::pkeyByDeviceId));
        routes.put("app/requestGomorePKey", r -> withUser(r, this::requestPKey));
        routes.put("app/saveGomorePKey", r -> withUser(r, this::savePKey));
        routes.put("app/checkDeviceVersion", this::checkDeviceVersion);
        routes.put("firmware", this::downloadFirmware);
    }

    // ---- envelope and token ----

    private interface UserHandler {
        StandInServer.Reply handle(StandInServer.Request request, String user);
    }

    private StandInServer.Reply withUser(StandInServer.Request request, UserHandler handler) {
        String user = null;
        String bearer = request.header("Authorization");
        if (bearer != null && bearer.startsWith("Bearer ")) {
            user = users.get(bearer.substring("Bearer ".length()).trim());
        }
        if (user == null && request.header("access_token") != null) {
            user = users.get(request.header("access_token").trim());
        }
        if (user == null) {
            return fail(401, "token invalid, call createToken first");
        }
        try {
            return handler.handle(request, user);
        } catch (RuntimeException e) {
            // a body or query the handler can't read (missing field, not JSON, not a number)
            return fail(400, "bad request: " + e);
        }
    }

    private static StandInServer.Reply ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return StandInServer.Reply.json(reply);
    }

    private static StandInServer.Reply fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return StandInServer.Reply.json(reply);
    }

    private static String string(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- token ----

    private StandInServer.Reply createToken(StandInServer.Request request) {
        JsonObject body = request.json().getAsJsonObject();
        String apiKey = string(body, "apiKey");
        String username = string(body, "username");
        if (isEmpty(apiKey) || isEmpty(username)) {
            return fail(400, "apiKey and username are required");
        }
        String token = randomHex(24);
        users.put(token, apiKey + "\n" + username);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    // ---- history ----

    private StandInServer.Reply uploadHistory(StandInServer.Request request, String user) {
        JsonObject body = request.json().getAsJsonObject();
        String mac = string(body, "mac");
        String data = string(body, "data");
        List<Record> records = isEmpty(data) ? new ArrayList<>()
                : StandInServer.GSON.<List<Record>>fromJson(data, new TypeToken<List<Record>>() {
        }.getType());
        Map<String, Record> kept = history.computeIfAbsent(user, k -> new HashMap<>());
        for (Record record : records) {
            if (record == null) {
                continue;
            }
            if (mac != null) {
                record.mac = mac;
            }
            kept.put(record.mac + "@" + record.time, record);
        }
        return ok(null);
    }

    private StandInServer.Reply latestHistory(StandInServer.Request request, String user) {
        Long latest = null;
        for (Record record : records(user)) {
            latest = record.time;
        }
        return ok(latest == null ? JsonNull.INSTANCE : new JsonPrimitive(latest));
    }

    /** The user's records, oldest first. */
    private List<Record> records(String user) {
        List<Record> list = new ArrayList<>(history.getOrDefault(user, new HashMap<>()).values());
        list.sort(Comparator.comparingLong((Record r) -> r.time).thenComparing(r -> String.valueOf(r.mac)));
        return list;
    }

    /** How long each record lasts (see the class comment). */
    private static long[] spans(List<Record> records) {
        long[] spans = new long[records.size()];
        for (int i = 0; i < spans.length; i++) {
            long after = i + 1 < spans.length ? records.get(i + 1).time - records.get(i).time : -1;
            long before = i > 0 ? records.get(i).time - records.get(i - 1).time : -1;
            if (after >= 0 && after <= MAX_SPAN) {
                spans[i] = after;
            } else if (before >= 0 && before <= MAX_SPAN) {
                spans[i] = before;
            } else {
                spans[i] = DEFAULT_SPAN;
            }
        }
        return spans;
    }

    private static boolean asleep(Record record) {
        return record.sleepType != 0;
    }

    // ---- timeline ----

    private StandInServer.Reply timeline(StandInServer.Request request, String user) {
        long start = Long.parseLong(request.query.get("startTime"));
        long end = Long.parseLong(request.query.get("endTime"));
        List<Record> records = records(user);
        long[] spans = spans(records);
        JsonArray segments = new JsonArray();
        JsonObject current = null;
        String currentType = null;
        long lastTime = 0;
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            if (record.time < start || record.time >= end) {
                continue;
            }
            String type = asleep(record) ? "sleep" : record.stepCount > 0 ? "walk" : "rest";
            if (current == null || !type.equals(currentType) || record.time - lastTime > MAX_SPAN) {
                current = new JsonObject();
                current.addProperty("startTime", record.time);
                current.addProperty("type", type);
                segments.add(current);
                currentType = type;
            }
            current.addProperty("endTime", Math.min(record.time + spans[i], end));
            lastTime = record.time;
        }
        return ok(segments);
    }

    // ---- sleep ----

    private StandInServer.Reply insertGoMoreSleeps(StandInServer.Request request, String user) {
        List<GoMore> list = StandInServer.GSON.fromJson(request.json(), new TypeToken<List<GoMore>>() {
        }.getType());
        Map<String, GoMore> kept = sleeps.computeIfAbsent(user, k -> new HashMap<>());
        if (list != null) {
            for (GoMore sleep : list) {
                if (sleep != null) {
                    kept.put(sleep.resType + "/" + sleep.startTs + "/" + sleep.endTs + "/" + sleep.packNo
                            + "/" + sleep.sleepOverviewId, sleep);
                }
            }
        }
        return ok(null);
    }

    private StandInServer.Reply sleepData(StandInServer.Request request, String user) {
        JsonObject body = request.json().getAsJsonObject();
        Night night = night(user, body.get("startTime").getAsLong(), body.get("endTime").getAsLong());
        return ok(night == null ? JsonNull.INSTANCE : sleep2th(night));
    }

    private StandInServer.Reply sleepDataBatch(StandInServer.Request request, String user) {
        JsonObject body = request.json().getAsJsonObject();
        String datesJson = string(body, "dates");
        List<String> dates = isEmpty(datesJson) ? new ArrayList<>()
                : StandInServer.GSON.<List<String>>fromJson(datesJson, new TypeToken<List<String>>() {
        }.getType());
        // the client's windows are local days; its zone comes as whole hours in the timeZone header
        String zone = request.header("timeZone");
        int hours = isEmpty(zone) ? 0 : Integer.parseInt(zone.trim());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("GMT" + (hours >= 0 ? "+" : "") + hours));
        JsonArray beans = new JsonArray();
        for (String date : dates) {
            long start;
            try {
                start = format.parse(date).getTime() / 1000;
            } catch (ParseException e) {
                return fail(400, "bad date: " + date);
            }
            Night night = night(user, start, start + 24 * 60 * 60);
            if (night == null) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("dayString", date);
            bean.addProperty("startTime", night.start);
            bean.addProperty("endTime", night.end);
            bean.addProperty("time", night.end - night.start);
            bean.addProperty("dayCount", night.asleep());
            bean.addProperty("highCount", night.deep);
            bean.addProperty("lowCount", night.light);
            bean.addProperty("ksCount", night.rem);
            bean.addProperty("qxCount", night.awake);
            beans.add(bean);
        }
        return ok(beans);
    }

    /** The sleep whose end falls in [start, end): from GoMore overviews, else from history. */
    private Night night(String user, long start, long end) {
        GoMore best = null;
        for (GoMore sleep : sleeps.getOrDefault(user, new HashMap<>()).values()) {
            if (sleep.resType != 0 || sleep.endTs < start || sleep.endTs >= end) {
                continue;
            }
            if (best == null || sleep.totalSleepTime > best.totalSleepTime
                    || (sleep.totalSleepTime == best.totalSleepTime
                    && sleep.endTs - sleep.startTs > best.endTs - best.startTs)) {
                best = sleep;
            }
        }
        if (best != null) {
            Night night = new Night();
            night.start = best.startTs;
            night.end = best.endTs;
            night.deep = best.deepNumMinutes * 60L;
            night.light = best.lightNumMinutes * 60L;
            night.rem = best.remNumMinutes * 60L;
            night.awake = best.wakeNumMinutes * 60L;
            night.wakeups = best.wakeTimes;
            night.score = best.score;
            night.dataType = FROM_GOMORE;
            return night;
        }
        Night found = null;
        for (Night night : nightsFromHistory(records(user))) {
            if (night.end >= start && night.end < end && (found == null || night.asleep() > found.asleep())) {
                found = night;
            }
        }
        return found;
    }

    private static List<Night> nightsFromHistory(List<Record> records) {
        long[] spans = spans(records);
        List<Night> nights = new ArrayList<>();
        Night current = null;
        long awake = 0;
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            if (current != null && i > 0 && record.time - records.get(i - 1).time > MAX_SPAN) {
                nights.add(current);
                current = null;
                awake = 0;
            }
            if (asleep(record)) {
                if (current == null) {
                    current = new Night();
                    current.start = record.time;
                    current.dataType = FROM_HISTORY;
                } else if (awake > 0) {
                    current.awake += awake;
                    current.wakeups++;
                    awake = 0;
                }
                switch (record.sleepType) {
                    case 1:
                        current.rem += spans[i];
                        break;
                    case 3:
                        current.deep += spans[i];
                        break;
                    default:
                        current.light += spans[i];
                        break;
                }
                current.end = record.time + spans[i];
            } else if (current != null) {
                awake += spans[i];
                if (awake > MAX_AWAKE) {
                    nights.add(current);
                    current = null;
                    awake = 0;
                }
            }
        }
        if (current != null) {
            nights.add(current);
        }
        for (Night night : nights) {
            // no score in the records: full marks for 8 h asleep at 100 % efficiency
            long inBed = night.end - night.start;
            night.score = inBed <= 0 ? 0
                    : (int) Math.round(100.0 * Math.min(1.0, night.asleep() / (8.0 * 3600)) * night.asleep() / inBed);
        }
        return nights;
    }

    /**
     * A Sleep2thBean as WelnevexRingPlugin.sleep2thBeanToMap reads it: sleepTime and sjTime are the
     * time asleep (as SleepBatchBean's dayCount), seconds the whole span (as its time), hours and
     * minutes the time asleep; xiaolv is asleep / span and shenshui deep / asleep, in percent.
     */
    private static JsonObject sleep2th(Night night) {
        long asleep = night.asleep();
        long span = night.end - night.start;
        JsonObject bean = new JsonObject();
        bean.addProperty("startTime", night.start);
        bean.addProperty("endTime", night.end);
        bean.addProperty("sleepTime", asleep);
        bean.addProperty("sjTime", asleep);
        bean.addProperty("seconds", span);
        bean.addProperty("hours", asleep / 3600);
        bean.addProperty("minutes", asleep % 3600 / 60);
        bean.addProperty("deepTime", night.deep);
        bean.addProperty("lowTime", night.light);
        bean.addProperty("ydTime", night.rem);
        bean.addProperty("qxTime", night.awake);
        bean.addProperty("xiaolv", span <= 0 ? 0 : Math.round(1000.0 * asleep / span) / 10.0);
        bean.addProperty("shenshui", asleep <= 0 ? 0 : Math.round(1000.0 * night.deep / asleep) / 10.0);
        bean.addProperty("score", night.score);
        bean.addProperty("wakeupCount", night.wakeups);
        bean.addProperty("sleepDataType", night.dataType);
        return bean;
    }

    // ---- GoMore pkey ----

    private StandInServer.Reply pkeyByDeviceId(StandInServer.Request request, String user) {
        String pkey = pkeyByDevice.get(request.query.get("deviceId"));
        return ok(new JsonPrimitive(pkey == null ? "" : pkey));
    }

    private StandInServer.Reply requestPKey(StandInServer.Request request, String user) {
        // SET_GOMORE_AUTHORIZATION sends up to 64 characters of it
        String pkey = randomHex(32);
        issuedPkeys.add(pkey);
        return ok(new JsonPrimitive(pkey));
    }

    private StandInServer.Reply savePKey(StandInServer.Request request, String user) {
        JsonObject body = request.json().getAsJsonObject();
        String pkey = string(body, "pkey");
        String deviceId = string(body, "deviceId");
        if (!issuedPkeys.contains(pkey)) {
            return fail(400, "pkey was not issued by requestGomorePKey");
        }
        if (isEmpty(deviceId)) {
            return fail(400, "deviceId is required");
        }
        pkeyByDevice.put(deviceId, pkey);
        return ok(null);
    }

    // ---- OTA ----

    void addFirmware(String version, byte[] image) {
        // OtaApi.otaUpdateWithVersion flashes versions starting 1, 2 (OtaManager) or 7 (Amota) from
        // a .bin, any other by Nordic DFU from a .zip
        String ext = version.startsWith("1") || version.startsWith("2") || version.startsWith("7") ? ".bin" : ".zip";
        String fileName = "firmware_" + version.replaceAll("[^A-Za-z0-9._-]", "_") + ext;
        firmware.put(fileName, new Firmware(version, fileName, image.clone()));
    }

    private StandInServer.Reply checkDeviceVersion(StandInServer.Request request) {
        JsonObject reply = new JsonObject();
        String version;
        try {
            version = string(request.json().getAsJsonObject(), "version");
        } catch (RuntimeException e) {
            version = null;
        }
        if (isEmpty(version)) {
            reply.addProperty("status", 400);
            reply.addProperty("message", "version is required");
            return StandInServer.Reply.json(reply);
        }
        Firmware newest = null;
        for (Firmware f : firmware.values()) {
            if (newest == null || compareVersions(f.version, newest.version) > 0) {
                newest = f;
            }
        }
        reply.addProperty("status", 200);
        if (newest == null || compareVersions(newest.version, version) <= 0) {
            reply.addProperty("result", "");
        } else {
            JsonObject bean = new JsonObject();
            bean.addProperty("download", server.url() + "firmware?file=" + newest.fileName);
            bean.addProperty("version", newest.version);
            bean.addProperty("upgradeDescribe", "Firmware " + version + " -> " + newest.version
                    + " (" + newest.image.length + " bytes)");
            bean.addProperty("fileName", newest.fileName);
            // OtaApi reads result as a string holding the VersionBean's JSON
            reply.addProperty("result", StandInServer.GSON.toJson(bean));
        }
        return StandInServer.Reply.json(reply);
    }

    private StandInServer.Reply downloadFirmware(StandInServer.Request request) {
        Firmware f = firmware.get(request.query.get("file"));
        if (f == null) {
            return StandInServer.Reply.notFound();
        }
        return new StandInServer.Reply(200, "application/octet-stream", f.image.clone());
    }

    /** Compares the numbers in two version strings in order ("V1.2.10" > "1.2.9"); missing count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        String[] y = b.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            BigInteger p = i < x.length && !x[i].isEmpty() ? new BigInteger(x[i]) : BigInteger.ZERO;
            BigInteger q = i < y.length && !y[i].isEmpty() ? new BigInteger(y[i]) : BigInteger.ZERO;
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }
}
