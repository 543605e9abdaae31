// Stand-in for the app's own backend (the RingVo API under "<server>/app/"), written from the
// app's client code: network/ApiService, RequestManager, NetworkClient (token header, 401 ->
// refresh/token, 403 -> logout), TokenManager, SSEProcessor and the data classes beside them; a
// real server can't be had here. State lives in memory; every reply is computed from what earlier
// requests gave it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app API's endpoints (POST unless noted; paths as ApiService names them).
 *
 * <p>Envelopes: success {"code":0,"tip":"success","info":...}, list endpoints under "list"
 * (FlexibleResponse); ai/chat/send answers code 200, as ChatManager requires. A failure is
 * {"code":1,"tip":"..."} with HTTP 200. Auth: header "Authorization: &lt;token&gt;" (no "Bearer")
 * as login or refresh issued it; an unknown or expired access token gets HTTP 401, a locked or
 * deleted (logged-off) user HTTP 403. Captcha, login, refresh, app version, documents and uploaded
 * files need no token (the app asks for some of them signed out).
 *
 * <p>Health data comes only from device/report/data: reportType 1 steps (reportValue = steps),
 * 2 sleep (reportValue = the ring's stage: 0 awake, 1 REM, 2 light, 3 deep, any other non-zero
 * light; REM counts as light, the app shows deep/light/awake), 3 heart rate, 4 SpO2 (fatigue in
 * fatigueValue); times are epoch seconds. A record with the type, start and end of an earlier one
 * replaces it (the ring's 7-day history is uploaded again on every sync). A sleep record lasts from
 * start to end; when both are equal, until the next sleep record (within 30 minutes), else one
 * minute. Every record counts as the ring being worn.
 *
 * <p>Query windows come as "yyyy-MM-dd HH:mm:ss" in the JVM's zone (the app's); a window of up to
 * one day is split by hour, a longer one by day. Sleep belongs to the day on which its
 * 21:00-to-21:00 span ends (the app's day tab asks for that span), so a night is never split
 * across two days. All durations are seconds.
 */
public final class AppApi {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final long CODE_TTL_MS = 5 * 60 * 1000L;
    /** Access token lifetime in seconds, as LoginResponse.expiration carries it (relative). */
    private static final long EXPIRATION = 2592000L;
    private static final long HOUR = 3600;
    private static final long DAY = 24 * HOUR;
    private static final long MAX_GAP = 30 * 60;
    private static final long DEFAULT_SPAN = 60;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Push switch types the app's screens filter on, with their names. */
    private static final Object[][] SWITCHES = {
            {3, "佩戴状态变更提醒"}, {4, "拍一拍提醒"}, {5, "配对邀请通知"}, {6, "健康异常提醒"},
            {7, "系统消息通知"}, {11, "Ring宝每日问候"}, {12, "Ring宝共享健康概况"}, {13, "Ring宝共享实时位置"},
            {14, "消息推送"}};
    /** Each sign from its first day (month * 100 + day); before 1.20 it is Capricorn. */
    private static final int[] SIGN_STARTS = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final String[] PROVERBS = {"千里之行，始于足下。", "知足者常乐。", "非宁静无以致远。",
            "天行健，君子以自强不息。", "海纳百川，有容乃大。", "不积跬步，无以至千里。", "早睡早起，方能养生。"};
    /** Questions the chat answers from the user's data (see answer). */
    private static final List<String> PRESETS = List.of("我昨晚睡得怎么样？", "我最近的心率怎么样？", "我今天走了多少步？",
            "我的血氧正常吗？");
    /** Document titles by type 3..8 (DocumentType; 8 = help) and lang 1..3 (LanguageType). */
    private static final String[][] DOCUMENTS = {
            {"用户协议", "用戶協議", "User Agreement"}, {"隐私政策", "隱私政策", "Privacy Policy"},
            {"关于我们", "關於我們", "About Us"}, {"第三方SDK信息共享清单", "第三方SDK信息共享清單", "Third-Party SDK Sharing List"},
            {"儿童个人信息保护规则", "兒童個人信息保護規則", "Children's Privacy Rules"}, {"使用指南", "使用指南", "User Guide"}};
    private static final String[] DOCUMENT_TEXT = {"《%s》适用于RingVo应用及配套智能戒指，请在使用前仔细阅读。",
            "《%s》適用於RingVo應用及配套智慧戒指，請在使用前仔細閱讀。",
            "The %s applies to the RingVo app and its smart ring; please read it before use."};

    /** One stored ReportDataItem; fatigue is null when it came empty. */
    public record Report(String deviceMac, int type, double value, Double fatigue, long start, long end) {
    }

    private static final class User {
        final String id;
        final String phone;
        final long created = System.currentTimeMillis();
        String name, avatar, background, birthday, location, pushDeviceId;
        Integer sex, height, weight;
        boolean locked, deleted;
        /** When device/report/data last came (ms), 0 if never. */
        long lastUpload;
        int missStatus;
        final List<Long> misses = new ArrayList<>();
        /** mac -> DeviceInfo. */
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<JsonObject> switches = new ArrayList<>();
        /** "type/start/end" -> record. */
        final Map<String, Report> reports = new HashMap<>();
        final List<JsonObject> chat = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /** One login's tokens; the access token is good for EXPIRATION seconds from issued (ms). */
    private record Session(User user, String access, String refresh, long serial, long issued) {
        boolean live(long expiredBefore) {
            return serial >= expiredBefore && issued + EXPIRATION * 1000 > System.currentTimeMillis();
        }
    }

    private static final class Pairing {
        final String id;
        final User inviter;
        final User invited;
        final long created = System.currentTimeMillis();
        long updated = created;
        long accepted;
        int status;
        String updateBy;
        boolean deleted;

        Pairing(String id, User inviter, User invited) {
            this.id = id;
            this.inviter = inviter;
            this.invited = invited;
            this.updateBy = inviter.id;
        }
    }

    private record Sms(String code, long at) {
    }

    private record StoredFile(String type, byte[] bytes) {
    }

    /** Sleep seconds in one bucket or night; first/last bound the time asleep (epoch s). */
    private static final class Sleep {
        long deep, light, awake, first = -1, last;

        long asleep() {
            return deep + light;
        }

        void add(Sleep s) {
            deep += s.deep;
            light += s.light;
            awake += s.awake;
            if (s.first >= 0) {
                first = first < 0 ? s.first : Math.min(first, s.first);
                last = Math.max(last, s.last);
            }
        }

        /** Full marks for 8 h asleep with no time awake in between. */
        long quality() {
            long inBed = last - first;
            return asleep() == 0 || inBed <= 0 ? 0
                    : Math.round(100 * Math.min(1.0, asleep() / 28800.0) * Math.min(1.0, (double) asleep() / inBed));
        }
    }

    /** Ends a request with a failure envelope carrying the tip. */
    private static final class Failure extends RuntimeException {
        Failure(String tip) {
            super(tip);
        }
    }

    private interface Action {
        StandInServer.Reply run(StandInServer.Request request, JsonObject body, User user);
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;
    /** Sessions with a lower serial count as expired (expireAccessTokens). */
    private long expiredBefore;
    /** Live accounts by phone. */
    private final Map<String, User> users = new HashMap<>();
    /** The last captcha sent to each phone; removed once used. */
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final List<Pairing> pairings = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private String latestVersion;
    private String latestPath;

    AppApi(StandInServer server) {
        this.server = server;
    }

    void addRoutes(Map<String, StandInServer.Handler> routes) {
        open(routes, "send/sms/code/get", (r, b, u) -> {
            String phone = str(b, "phone");
            check(phone != null && PHONE.matcher(phone).matches(), "手机号格式不正确");
            // four digits: the app's code field takes exactly 4 (VerificationCodeActivity)
            String code = String.format("%04d", random.nextInt(10_000));
            sms.put(phone, new Sms(code, System.currentTimeMillis()));
            lastSms.put(phone, code);
            return ok(null);
        });
        open(routes, "user/login/code/v1", this::login);
        open(routes, "refresh/token", (r, b, u) -> {
            // the refresh token stays good (the client refreshes once per failed request, several at once)
            Session old = byRefresh.get(String.valueOf(str(b, "refreshToken")));
            check(old != null, "refreshToken无效或已过期");
            check(!old.user().locked && !old.user().deleted, "账号已被锁定或注销");
            return ok(session(old.user(), old.refresh()));
        });
        open(routes, "get/app/latest/version", (r, b, u) -> {
            check(latestVersion != null, "暂无版本信息");
            return ok(obj("appLatestVersion", latestVersion, "path", latestPath));
        });
        open(routes, "information/get", (r, b, u) -> {
            int type = b.get("type").getAsInt();
            int lang = b.get("lang").getAsInt();
            check(type >= 3 && type < 3 + DOCUMENTS.length && lang >= 1 && lang <= DOCUMENT_TEXT.length, "文档不存在");
            String title = DOCUMENTS[type - 3][lang - 1];
            return ok(obj("title", title, "content", String.format(DOCUMENT_TEXT[lang - 1], title)));
        });
        routes.put("app/file", r -> {
            StoredFile f = files.get(r.query.get("id"));
            return f == null ? StandInServer.Reply.notFound()
                    : new StandInServer.Reply(200, f.type(), f.bytes().clone());
        });

        auth(routes, "user/get", (r, b, u) -> ok(userInfo(u)));
        auth(routes, "user/update", this::updateUser);
        auth(routes, "user/logout", (r, b, u) -> {
            String refresh = byAccess.get(r.header("Authorization").trim()).refresh();
            byRefresh.remove(refresh);
            byAccess.values().removeIf(s -> s.refresh().equals(refresh));
            return ok(null);
        });
        auth(routes, "user/logoff", (r, b, u) -> {
            u.deleted = true;
            users.remove(u.phone);
            pairingsOf(u).forEach(p -> p.deleted = true);
            return ok(null);
        });
        auth(routes, "user/updateAddress", (r, b, u) -> {
            String location = String.valueOf(r.query.get("location"));
            check(location.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?"), "location应为\"经度,纬度\"");
            u.location = location;
            return ok(null);
        });
        auth(routes, "user/report/deviceMark", (r, b, u) -> {
            String id = str(b, "deviceId");
            check(id != null && !id.isEmpty(), "deviceId不能为空");
            u.pushDeviceId = id;
            return ok(null);
        });
        auth(routes, "upload/file", this::upload);

        auth(routes, "pairing/query", (r, b, u) -> okList(array(pairingsOf(u).stream()
                .map(p -> pairingInfo(p, u)).toList())));
        auth(routes, "pairing/send", this::pairingSend);
        auth(routes, "pairing/update/status", this::pairingStatus);
        auth(routes, "pairing/unpaired", (r, b, u) -> {
            Pairing p = paired(u);
            check(p != null, "当前没有配对");
            p.deleted = true;
            p.updated = System.currentTimeMillis();
            p.updateBy = u.id;
            return ok(null);
        });
        auth(routes, "pairing/report/miss/status", (r, b, u) -> {
            check(paired(u) != null, "当前没有配对");
            u.missStatus = b.get("status").getAsInt();
            if (u.missStatus == 1) {
                u.misses.add(System.currentTimeMillis());
            }
            return ok(null);
        });
        auth(routes, "pairing/details", this::pairingDetails);

        auth(routes, "device/list", (r, b, u) -> okList(array(u.devices.values())));
        auth(routes, "device/bind", (r, b, u) -> {
            bind(u, str(b, "mac"), str(b, "name"));
            return ok(null);
        });
        auth(routes, "device/unbind", (r, b, u) -> {
            check(u.devices.remove(String.valueOf(str(b, "mac"))) != null, "未绑定该设备");
            return ok(null);
        });
        auth(routes, "device/report/data", this::reportData);

        auth(routes, "data/statistics/heartRate", (r, b, u) -> ok(heartRate(u, period(str(b, "dataType")))));
        auth(routes, "data/statistics/bloodOxygen", (r, b, u) -> ok(bloodOxygen(u, period(str(b, "dataType")))));
        auth(routes, "data/statistics/motion", (r, b, u) -> ok(motion(u, period(str(b, "dataType")))));
        auth(routes, "data/statistics/sleep", (r, b, u) -> {
            // SleepStatisticsResponse: the night ending at 21:00 today, the last 7 and 30 days
            long evening = parseTime(format("yyyy-MM-dd 21:00:00", System.currentTimeMillis() / 1000));
            return ok(obj("day", sleepSummary(u, new long[]{evening - DAY, evening}),
                    "week", sleepSummary(u, period("week")), "month", sleepSummary(u, period("month"))));
        });
        auth(routes, "data/statistics/sleep/byTime", (r, b, u) -> ok(sleepSummary(u, window(b))));
        auth(routes, "data/statistics/sleep/trends/byTime", (r, b, u) -> ok(sleepTrends(u, window(b))));
        auth(routes, "data/statistics/motion/trends/byTime", (r, b, u) -> ok(motion(u, window(b))));
        auth(routes, "data/statistics/vital/signs", (r, b, u) -> ok(obj("heartRateDataObj", heartRate(u, window(b)),
                "bloodOxygenDataObj", bloodOxygen(u, window(b)))));
        auth(routes, "data/statistics/wear/day/person", (r, b, u) -> ok(obj("days", days(u).size(),
                "totalDays", daysSince(u.created))));
        auth(routes, "data/statistics/wear/day/sum", (r, b, u) -> {
            Pairing p = paired(u);
            return ok(obj("days", p == null ? 0 : togetherDays(p),
                    "totalDays", p == null ? null : daysSince(p.accepted)));
        });

        auth(routes, "push/switch/list", (r, b, u) -> okList(array(u.switches)));
        auth(routes, "push/switch/update", (r, b, u) -> {
            JsonObject s = u.switches.stream().filter(x -> x.get("switchId").getAsString().equals(str(b, "switchId")))
                    .findFirst().orElseThrow(() -> new Failure("开关不存在"));
            s.addProperty("switchStatus", b.get("switchStatus").getAsBoolean());
            return ok(null);
        });

        auth(routes, "ring/issus/presets", (r, b, u) -> okList(array(PRESETS)));
        auth(routes, "ring/ai/chat/record", (r, b, u) -> okList(array(u.chat)));
        auth(routes, "ring/ai/chat/stream/new", this::chatStream);
        auth(routes, "ai/chat/send", (r, b, u) -> {
            String q = str(b, "message");
            check(q != null && !q.isEmpty(), "message不能为空");
            String conversation = str(b, "conversationId");
            JsonObject rec = record(u, q);
            return StandInServer.Reply.json(obj("code", 200, "tip", "success", "info", obj("messageId", rec.get("id"),
                    "content", rec.get("ringReplyMessage"), "isComplete", true,
                    "conversationId", conversation != null ? conversation : "c" + nextId++)));
        });
        auth(routes, "daily/proverbs/constellation", (r, b, u) -> {
            check(u.birthday != null, "请先设置生日");
            LocalDate d = LocalDate.parse(u.birthday);
            int md = d.getMonthValue() * 100 + d.getDayOfMonth();
            int sign = SIGNS.length - 1;
            for (int i = 0; i < SIGN_STARTS.length; i++) {
                sign = md >= SIGN_STARTS[i] ? i : sign;
            }
            String text = PROVERBS[(LocalDate.now().getDayOfYear() + sign) % PROVERBS.length];
            return ok(obj("text", text, "constellation", SIGNS[sign]));
        });
    }

    // ---- hooks for tests (they lock the server as the handlers do) ----

    /** The captcha last sent by "SMS" to the phone (still readable once used), or null. */
    public String lastSmsCode(String phone) {
        return locked(() -> lastSms.get(phone));
    }

    /** What get/app/latest/version answers from now on. */
    public void setLatestAppVersion(String version, String path) {
        locked(() -> {
            latestVersion = version;
            return latestPath = path;
        });
    }

    /** Every access token issued so far expires (the next call gets 401; refresh still works). */
    public void expireAccessTokens() {
        locked(() -> expiredBefore = nextId);
    }

    /** Every refresh token issued so far stops working. */
    public void revokeRefreshTokens() {
        locked(() -> {
            byRefresh.clear();
            return null;
        });
    }

    /** Locks the account (made if the phone has none yet): its tokens get 403, login and refresh fail. */
    public void lockUser(String phone) {
        locked(() -> user(phone, true).locked = true);
    }

    /** Binds a ring to the account (made if the phone has none yet), as device/bind does. */
    public void bindDevice(String phone, String mac, String name) {
        locked(() -> bind(user(phone, true), mac, name));
    }

    /** The account as user/get shows it, plus location, pushDeviceId and locked; null if none. */
    public JsonObject user(String phone) {
        return locked(() -> {
            User u = users.get(phone);
            JsonObject info = u == null ? null : userInfo(u);
            if (info != null) {
                info.addProperty("location", u.location);
                info.addProperty("pushDeviceId", u.pushDeviceId);
                info.addProperty("locked", u.locked);
            }
            return info;
        });
    }

    /** The health records the account reported, oldest first. */
    public List<Report> reports(String phone) {
        return locked(() -> users.containsKey(phone) ? sorted(users.get(phone), 0) : new ArrayList<>());
    }

    /** When (ms) the account reported missing its partner (status 1). */
    public List<Long> missReports(String phone) {
        return locked(() -> users.containsKey(phone) ? new ArrayList<>(users.get(phone).misses) : new ArrayList<>());
    }

    private <T> T locked(Supplier<T> body) {
        synchronized (server) {
            return body.get();
        }
    }

    // ---- envelope and auth ----

    private void open(Map<String, StandInServer.Handler> routes, String path, Action action) {
        routes.put("app/" + path, r -> run(r, action, null));
    }

    private void auth(Map<String, StandInServer.Handler> routes, String path, Action action) {
        routes.put("app/" + path, r -> {
            String token = r.header("Authorization");
            Session s = token == null ? null : byAccess.get(token.trim());
            if (s == null || !s.live(expiredBefore)) {
                return status(401, "token无效或已过期");
            }
            if (s.user().locked || s.user().deleted) {
                return status(403, "账号已被锁定或注销");
            }
            return run(r, action, s.user());
        });
    }

    private static StandInServer.Reply run(StandInServer.Request r, Action action, User user) {
        try {
            JsonElement json = r.body.trim().startsWith("{") ? JsonParser.parseString(r.body) : new JsonObject();
            return action.run(r, json.getAsJsonObject(), user);
        } catch (Failure e) {
            return fail(e.getMessage());
        } catch (RuntimeException e) {
            // a body or query the handler can't read (missing field, not JSON, not a number or date)
            return fail("bad request: " + e);
        }
    }

    private static void check(boolean condition, String tip) {
        if (!condition) {
            throw new Failure(tip);
        }
    }

    private static StandInServer.Reply ok(JsonElement info) {
        return StandInServer.Reply.json(obj("code", 0, "tip", "success", "info", info));
    }

    private static StandInServer.Reply okList(JsonArray list) {
        return StandInServer.Reply.json(obj("code", 0, "tip", "success", "list", list));
    }

    private static StandInServer.Reply fail(String tip) {
        return StandInServer.Reply.json(obj("code", 1, "tip", tip));
    }

    private static StandInServer.Reply status(int status, String tip) {
        return new StandInServer.Reply(status, "application/json; charset=utf-8",
                StandInServer.GSON.toJson(obj("code", status, "tip", tip)).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from name/value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : StandInServer.GSON.toJsonTree(v));
            }
        }
        return o;
    }

    private static JsonArray array(Iterable<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(i instanceof JsonElement ? (JsonElement) i : StandInServer.GSON.toJsonTree(i)));
        return a;
    }

    private static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String randomHex() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // ---- account ----

    private User user(String phone, boolean create) {
        User u = users.get(phone);
        if (u == null && create) {
            u = new User(String.valueOf(nextId++), phone);
            for (Object[] s : SWITCHES) {
                u.switches.add(obj("switchId", String.valueOf(nextId++), "switchName", s[1], "switchStatus", true,
                        "type", s[0]));
            }
            users.put(phone, u);
        }
        return u;
    }

    private StandInServer.Reply login(StandInServer.Request r, JsonObject b, User none) {
        String phone = String.valueOf(str(b, "phone"));
        Sms s = sms.get(phone);
        check(s != null, "请先获取验证码");
        check(System.currentTimeMillis() - s.at() <= CODE_TTL_MS, "验证码已过期");
        check(s.code().equals(str(b, "code")), "验证码错误");
        User u = users.get(phone);
        check(u == null || !u.locked, "账号已被锁定");
        sms.remove(phone);
        JsonObject info = session(u == null ? user(phone, true) : u, randomHex());
        info.addProperty("isRegister", u == null);
        return ok(info);
    }

    /** New tokens for the user, as LoginResponse (a refresh keeps its refresh token). */
    private JsonObject session(User u, String refresh) {
        Session s = new Session(u, randomHex(), refresh, nextId++, System.currentTimeMillis());
        byAccess.put(s.access(), s);
        byRefresh.put(s.refresh(), s);
        return obj("token", s.access(), "refreshToken", s.refresh(), "expiration", EXPIRATION, "name", u.name);
    }

    private static JsonObject userInfo(User u) {
        Integer age = u.birthday == null ? null
                : Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
        return obj("userId", u.id, "userName", u.phone, "name", u.name, "phone", u.phone, "sex", u.sex, "age", age,
                "height", u.height, "weight", u.weight, "birthday", u.birthday, "avatar", u.avatar,
                "background", u.background);
    }

    /** Stores the fields present (all strings); nothing is stored when one can't be read. */
    private StandInServer.Reply updateUser(StandInServer.Request r, JsonObject b, User u) {
        String birthday = b.has("birthday") ? LocalDate.parse(str(b, "birthday")).toString() : u.birthday;
        Integer sex = b.has("sex") ? Integer.valueOf(str(b, "sex")) : u.sex;
        Integer height = b.has("height") ? Integer.valueOf(str(b, "height")) : u.height;
        Integer weight = b.has("weight") ? Integer.valueOf(str(b, "weight")) : u.weight;
        u.birthday = birthday;
        u.sex = sex;
        u.height = height;
        u.weight = weight;
        u.name = b.has("name") ? str(b, "name") : u.name;
        u.avatar = b.has("avatar") ? str(b, "avatar") : u.avatar;
        u.background = b.has("background") ? str(b, "background") : u.background;
        return ok(null);
    }

    /** Stores the multipart part "file"; its URL is served back by GET app/file?id=. */
    private StandInServer.Reply upload(StandInServer.Request r, JsonObject b, User u) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.header("Content-Type")));
        check(boundary.find(), "需要multipart/form-data");
        // ISO-8859-1 maps each byte to one char, so the part's bytes come back unchanged
        String raw = new String(r.bytes, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            String fileName = name.find() ? name.group(1) : "file";
            String id = randomHex().substring(0, 16) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(id, new StoredFile(type.find() ? type.group(1) : "application/octet-stream",
                    content.getBytes(StandardCharsets.ISO_8859_1)));
            return ok(obj("fileUrl", server.url() + "app/file?id=" + id, "fileName", fileName));
        }
        throw new Failure("缺少文件");
    }

    // ---- devices ----

    /** Binds the ring to the user (again: renames it); fails when another account holds it. */
    private JsonObject bind(User u, String mac, String name) {
        check(mac != null && !mac.isEmpty(), "mac不能为空");
        check(users.values().stream().noneMatch(o -> o != u && o.devices.containsKey(mac)), "该设备已被其他用户绑定");
        JsonObject known = u.devices.get(mac);
        JsonObject device = obj("id", known != null ? known.get("id") : String.valueOf(nextId++), "mac", mac,
                "name", name, "status", 1);
        u.devices.put(mac, device);
        return device;
    }

    private StandInServer.Reply reportData(StandInServer.Request r, JsonObject b, User u) {
        List<Report> list = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("data")) {
            JsonObject item = e.getAsJsonObject();
            int type = Integer.parseInt(str(item, "reportType"));
            check(type >= 1 && type <= 4, "未知的reportType: " + type);
            long start = Long.parseLong(str(item, "startTimeStamp"));
            String end = str(item, "endTimeStamp");
            String fatigue = str(item, "fatigueValue");
            list.add(new Report(str(b, "deviceMac"), type, Double.parseDouble(str(item, "reportValue")),
                    fatigue == null || fatigue.isEmpty() ? null : Double.valueOf(fatigue), start,
                    end == null || end.isEmpty() ? start : Long.parseLong(end)));
        }
        list.forEach(x -> u.reports.put(x.type() + "/" + x.start() + "/" + x.end(), x));
        u.lastUpload = System.currentTimeMillis();
        return ok(null);
    }

    // ---- pairing ----

    private List<Pairing> pairingsOf(User u) {
        return pairings.stream().filter(p -> !p.deleted && (p.inviter == u || p.invited == u)).toList();
    }

    private Pairing paired(User u) {
        return pairingsOf(u).stream().filter(p -> p.status == 1).findFirst().orElse(null);
    }

    private static User other(Pairing p, User u) {
        return p.inviter == u ? p.invited : p.inviter;
    }

    private StandInServer.Reply pairingSend(StandInServer.Request r, JsonObject b, User u) {
        User to = users.get(String.valueOf(str(b, "phone")));
        check(to != null, "对方尚未注册");
        check(to != u, "不能邀请自己");
        check(paired(u) == null, "你已有配对");
        check(paired(to) == null, "对方已有配对");
        for (Pairing p : pairingsOf(u)) {
            if (other(p, u) == to) {
                check(p.status != 0, "已有待处理的邀请");
                p.deleted = true; // a rejected invitation gives way to the new one
            }
        }
        pairings.add(new Pairing(String.valueOf(nextId++), u, to));
        return ok(null);
    }

    private StandInServer.Reply pairingStatus(StandInServer.Request r, JsonObject b, User u) {
        int status = b.get("status").getAsInt();
        Pairing p = pairingsOf(u).stream().filter(x -> x.id.equals(str(b, "id"))).findFirst()
                .orElseThrow(() -> new Failure("邀请不存在"));
        check(p.invited == u, "只有被邀请人可以处理邀请");
        check(p.status == 0, "邀请已处理");
        check(status == 1 || status == 2, "status应为1（接受）或2（拒绝）");
        check(status == 2 || paired(u) == null && paired(p.inviter) == null, "一方已有配对");
        p.status = status;
        p.updated = System.currentTimeMillis();
        p.updateBy = u.id;
        p.accepted = status == 1 ? p.updated : 0;
        return ok(null);
    }

    /**
     * PairingInfo as the user sees it ("my" = the user). Online: holds a live access token; wearing:
     * a record of theirs ended within the last hour; connect status: 1 with a ring bound; miss
     * status: their last pairing/report/miss/status was 1; data1/data2 and *LastReportTime: the
     * inviter's and the invited's health and whether they uploaded in the last 24 hours.
     */
    private JsonObject pairingInfo(Pairing p, User me) {
        User other = other(p, me);
        return obj("id", p.id, "status", p.status,
                "inviterUserName", p.inviter.name, "inviterUserPhone", p.inviter.phone,
                "invitedUserName", p.invited.name, "invitedUserPhone", p.invited.phone,
                "inviterUserId", p.inviter.id, "invitedUserId", p.invited.id,
                "inviterAvatar", p.inviter.avatar, "invitedAvatar", p.invited.avatar,
                "inviterSex", p.inviter.sex, "invitedSex", p.invited.sex,
                "myOnlineStatus", online(me), "otherPartyOnlineStatus", online(other),
                "myWearStatus", wearing(me), "otherPartyWearStatus", wearing(other),
                "myConnectStatus", me.devices.isEmpty() ? 0 : 1,
                "otherPartyConnectStatus", other.devices.isEmpty() ? 0 : 1,
                "myMissStatus", me.missStatus == 1, "otherPartyMissStatus", other.missStatus == 1,
                "heShareWearing", true, "heSharedHealth", true,
                "createBy", p.inviter.id, "updateBy", p.updateBy, "deleted", 0,
                "createTime", format(TIME, p.created / 1000), "updateTime", format(TIME, p.updated / 1000),
                "togetherWearingDays", togetherDays(p),
                "data1", health(p.inviter), "data2", health(p.invited),
                "inviterLastReportTime", p.inviter.lastUpload > System.currentTimeMillis() - DAY * 1000,
                "invitedLastReportTime", p.invited.lastUpload > System.currentTimeMillis() - DAY * 1000);
    }

    private boolean online(User u) {
        return byAccess.values().stream().anyMatch(s -> s.user() == u && s.live(expiredBefore));
    }

    private static boolean wearing(User u) {
        long now = System.currentTimeMillis() / 1000;
        return u.reports.values().stream().anyMatch(r -> r.end() >= now - HOUR);
    }

    /** PairingHealthData: latest SpO2 and fatigue, and the quality of the sleep in the last 24 hours. */
    private static JsonObject health(User u) {
        JsonObject o2 = bloodOxygen(u, new long[]{0, Long.MAX_VALUE});
        long now = System.currentTimeMillis() / 1000;
        JsonObject sleep = sleepSummary(u, new long[]{now - DAY + 1, now + 1});
        return obj("latestBloodOxygen", o2.get("latestBloodOxygen"), "latestFatigueValue", o2.get("latestFatigueValue"),
                "sleepQuality", sleep.get("totalSleep").getAsString().equals("0") ? null : sleep.get("sleepQuality"));
    }

    /** Days since the pairing was accepted on which both wore their rings. */
    private static int togetherDays(Pairing p) {
        if (p.status != 1) {
            return 0;
        }
        String since = format("yyyy-MM-dd", p.accepted / 1000);
        Set<String> both = days(p.inviter);
        both.retainAll(days(p.invited));
        both.removeIf(d -> d.compareTo(since) < 0);
        return both.size();
    }

    private static Set<String> days(User u) {
        Set<String> days = new HashSet<>();
        u.reports.values().forEach(r -> days.add(format("yyyy-MM-dd", r.start())));
        return days;
    }

    private static int daysSince(long ms) {
        return (int) (LocalDate.now().toEpochDay() - LocalDate.parse(format("yyyy-MM-dd", ms / 1000)).toEpochDay()) + 1;
    }

    /**
     * The wear history of the user or their partner: 24 hourly slots ending in the hour of their
     * last upload (the app's refresh, latestTime in ms), each counting the records that start in it;
     * wearCount is the number of slots worn.
     */
    private StandInServer.Reply pairingDetails(StandInServer.Request r, JsonObject b, User u) {
        String id = String.valueOf(str(b, "userId"));
        Pairing p = paired(u);
        User target = u.id.equals(id) ? u : p != null && other(p, u).id.equals(id) ? other(p, u) : null;
        check(target != null, "无权查看该用户");
        JsonArray data = new JsonArray();
        int worn = 0;
        long last = target.lastUpload == 0 ? 0 : parseTime(format("yyyy-MM-dd HH:00:00", target.lastUpload / 1000));
        for (long slot = last - 23 * HOUR; last > 0 && slot <= last; slot += HOUR) {
            long from = slot;
            long count = target.reports.values().stream()
                    .filter(x -> x.start() >= from && x.start() < from + HOUR).count();
            worn += count > 0 ? 1 : 0;
            data.add(obj("count", count, "date", format(TIME, slot)));
        }
        return ok(obj("wearCount", worn, "latestTime", last > 0 ? String.valueOf(target.lastUpload) : null,
                "data", data));
    }

    // ---- health statistics ----

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(seconds * 1000));
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat(TIME, Locale.ROOT).parse(text).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("bad time: " + text);
        }
    }

    /** A HealthDataTimeRequest's window, [start, end) in epoch seconds. */
    private static long[] window(JsonObject b) {
        return new long[]{parseTime(str(b, "startTime")), parseTime(str(b, "endTime"))};
    }

    /** A dataType's window up to now: the last 7 ("week...") or 30 ("month...") days, else today. */
    private static long[] period(String dataType) {
        String type = String.valueOf(dataType);
        int days = type.startsWith("week") ? 7 : type.startsWith("month") ? 30 : 1;
        long now = System.currentTimeMillis() / 1000;
        return new long[]{parseTime(format("yyyy-MM-dd 00:00:00", now - (days - 1) * DAY)), now + 1};
    }

    private static boolean hourly(long[] w) {
        return w[1] - w[0] <= DAY;
    }

    /** Bucket starts covering [w[0], w[1]): whole hours for a window of up to a day, else days. */
    private static List<Long> buckets(long[] w) {
        check(w[1] > w[0], "endTime应晚于startTime");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parseTime(format(hourly(w) ? "yyyy-MM-dd HH:00:00" : "yyyy-MM-dd 00:00:00", w[0])) * 1000);
        List<Long> starts = new ArrayList<>();
        for (; c.getTimeInMillis() / 1000 < w[1]; c.add(hourly(w) ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH, 1)) {
            starts.add(c.getTimeInMillis() / 1000);
        }
        return starts;
    }

    /** The user's records of a type (0: all), oldest first. */
    private static List<Report> sorted(User u, int type) {
        List<Report> list = new ArrayList<>(u.reports.values());
        list.removeIf(r -> type != 0 && r.type() != type);
        list.sort(Comparator.comparingLong(Report::start));
        return list;
    }

    private static List<Report> within(User u, int type, long[] w) {
        List<Report> list = sorted(u, type);
        list.removeIf(r -> r.start() < w[0] || r.start() >= w[1]);
        return list;
    }

    private static int round(double v) {
        return (int) Math.round(v);
    }

    /** HeartRateDataObj over the window; fields left out when there is no reading. */
    private static JsonObject heartRate(User u, long[] w) {
        List<Report> list = within(u, 3, w);
        if (list.isEmpty()) {
            return new JsonObject();
        }
        double[] values = list.stream().mapToDouble(Report::value).toArray();
        return obj("minHeartRate", round(Arrays.stream(values).min().getAsDouble()),
                "maxHeartRate", round(Arrays.stream(values).max().getAsDouble()),
                "avgHeartRate", String.valueOf(round(Arrays.stream(values).average().getAsDouble())),
                "latest", round(values[values.length - 1]));
    }

    /** BloodOxygenDataObj over the window; fields left out when there is no reading. */
    private static JsonObject bloodOxygen(User u, long[] w) {
        List<Report> list = within(u, 4, w);
        List<Report> fatigue = list.stream().filter(r -> r.fatigue() != null).toList();
        return obj("bloodOxygenAvg", list.isEmpty() ? null
                        : String.valueOf(round(list.stream().mapToDouble(Report::value).average().getAsDouble())),
                "latestBloodOxygen", list.isEmpty() ? null : round(list.get(list.size() - 1).value()),
                "fatigueValueAvg", fatigue.isEmpty() ? null
                        : String.valueOf(round(fatigue.stream().mapToDouble(Report::fatigue).average().getAsDouble())),
                "latestFatigueValue", fatigue.isEmpty() ? null : round(fatigue.get(fatigue.size() - 1).fatigue()));
    }

    /** MotionTrendsResponse: total steps and one trend entry per bucket (hour or day). */
    private static JsonObject motion(User u, long[] w) {
        List<Long> starts = buckets(w);
        long[] steps = new long[starts.size()];
        for (Report r : within(u, 1, new long[]{starts.get(0), w[1]})) {
            int i = starts.size() - 1;
            while (starts.get(i) > r.start()) {
                i--;
            }
            steps[i] += Math.round(r.value());
        }
        JsonArray trends = new JsonArray();
        for (int i = 0; i < steps.length; i++) {
            trends.add(obj("date", format(hourly(w) ? "yyyy-MM-dd HH:00:00" : "yyyy-MM-dd 00:00:00", starts.get(i)),
                    "step", steps[i]));
        }
        return obj("totalSteps", String.valueOf(Arrays.stream(steps).sum()), "trends", trends);
    }

    /** The user's sleep per bucket of the window: hours for a window of up to a day, else sleep days. */
    private static TreeMap<Long, Sleep> sleepBuckets(User u, long[] w) {
        List<Long> starts = buckets(w);
        // a sleep day runs 21:00 to 21:00, so the window's last day takes sleep up to its 21:00
        long shift = hourly(w) ? 0 : 3 * HOUR;
        long limit = hourly(w) ? w[1] : starts.get(starts.size() - 1) + DAY;
        TreeMap<Long, Sleep> out = new TreeMap<>();
        starts.forEach(s -> out.put(s, new Sleep()));
        List<Report> all = sorted(u, 2);
        for (int i = 0; i < all.size(); i++) {
            Report r = all.get(i);
            long t = r.start() + shift;
            if (t < starts.get(0) || t >= limit) {
                continue;
            }
            long next = i + 1 < all.size() ? all.get(i + 1).start() - r.start() : -1;
            long span = r.end() > r.start() ? r.end() - r.start() : next > 0 && next <= MAX_GAP ? next : DEFAULT_SPAN;
            Sleep s = out.floorEntry(t).getValue();
            int stage = (int) r.value();
            s.awake += stage == 0 ? span : 0;
            s.deep += stage == 3 ? span : 0;
            s.light += stage != 0 && stage != 3 ? span : 0;
            if (stage != 0) {
                s.first = s.first < 0 ? r.start() : Math.min(s.first, r.start());
                s.last = Math.max(s.last, r.start() + span);
            }
        }
        return out;
    }

    /**
     * SleepDataResponse over the window: a window of up to a day is one night, a longer one has a
     * night per sleep day; stages and avg are per night (over the nights with sleep), totalSleep all
     * time asleep, sleepQuality the nights' mean in percent, start/end "HH:mm" of the first night's
     * falling asleep and the last night's waking.
     */
    private static JsonObject sleepSummary(User u, long[] w) {
        List<Sleep> nights = new ArrayList<>();
        Sleep whole = new Sleep();
        for (Sleep s : sleepBuckets(u, w).values()) {
            whole.add(s);
            if (!hourly(w) && s.asleep() > 0) {
                nights.add(s);
            }
        }
        if (hourly(w) && whole.asleep() > 0) {
            nights.add(whole);
        }
        Sleep sum = new Sleep();
        nights.forEach(sum::add);
        int n = Math.max(1, nights.size());
        return obj("deep", sum.deep / n, "light", sum.light / n, "awake", sum.awake / n, "avg", sum.asleep() / n,
                "totalSleep", String.valueOf(sum.asleep()),
                "sleepQuality", Math.round(nights.stream().mapToLong(Sleep::quality).sum() / (double) n) + "%",
                "startSleepTime", nights.isEmpty() ? null : format("HH:mm", nights.get(0).first),
                "endSleepTime", nights.isEmpty() ? null : format("HH:mm", nights.get(nights.size() - 1).last));
    }

    /** SleepTrendData per bucket, keyed "yyyy-MM-dd HH:00:00" (hours) or "yyyy-MM-dd" (days). */
    private static JsonObject sleepTrends(User u, long[] w) {
        JsonObject trends = new JsonObject();
        sleepBuckets(u, w).forEach((start, s) -> trends.add(
                format(hourly(w) ? "yyyy-MM-dd HH:00:00" : "yyyy-MM-dd", start), obj("deepSleep",
                        String.valueOf(s.deep), "lightSleep", String.valueOf(s.light), "awake", String.valueOf(s.awake))));
        return trends;
    }

    // ---- chat ----

    /** The reply to a question: from the user's own data where it asks about it, else an echo. */
    private static String answer(User u, String question) {
        String q = question.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis() / 1000;
        StringBuilder a = new StringBuilder();
        if (q.contains("睡") || q.contains("sleep")) {
            JsonObject s = sleepSummary(u, new long[]{now - DAY + 1, now + 1});
            long total = Long.parseLong(s.get("totalSleep").getAsString());
            a.append(total == 0 ? "最近24小时还没有你的睡眠记录，戴着戒指睡一晚再来问我吧。"
                    : String.format("最近24小时你睡了%d小时%d分钟，深睡%d分钟，浅睡%d分钟，清醒%d分钟，睡眠质量%s。",
                    total / 3600, total % 3600 / 60, s.get("deep").getAsLong() / 60, s.get("light").getAsLong() / 60,
                    s.get("awake").getAsLong() / 60, s.get("sleepQuality").getAsString()));
        }
        List<Report> hr = sorted(u, 3);
        if (q.contains("心率") || q.contains("heart")) {
            a.append(hr.isEmpty() ? "还没有你的心率记录。" : String.format("你最近一次心率是%dBPM（%s）。",
                    round(hr.get(hr.size() - 1).value()), format("M月d日 HH:mm", hr.get(hr.size() - 1).start())));
        }
        if (q.contains("步") || q.contains("step")) {
            a.append("你今天走了").append(motion(u, period("daily")).get("totalSteps").getAsString()).append("步。");
        }
        List<Report> o2 = sorted(u, 4);
        if (q.contains("血氧") || q.contains("oxygen") || q.contains("spo2")) {
            a.append(o2.isEmpty() ? "还没有你的血氧记录。" : String.format("你最近一次血氧是%d%%（%s）。",
                    round(o2.get(o2.size() - 1).value()), format("M月d日 HH:mm", o2.get(o2.size() - 1).start())));
        }
        return a.length() > 0 ? a.toString() : "你说的是「" + question + "」。我是Ring宝，可以问我睡眠、心率、步数和血氧。";
    }

    /** Answers the question and keeps both in the user's chat record (RingChatRecord). */
    private JsonObject record(User u, String question) {
        long now = System.currentTimeMillis();
        JsonObject rec = obj("id", String.valueOf(nextId++), "userId", u.id, "createBy", u.id, "createTime", now,
                "userMessage", question, "ringReplyMessage", answer(u, question),
                "expirationTime", format(TIME, now / 1000 + 30 * DAY));
        u.chat.add(rec);
        return rec;
    }

    /** GET ?message=: the reply as SSE, four characters per event, content being the delta. */
    private StandInServer.Reply chatStream(StandInServer.Request r, JsonObject b, User u) {
        String question = r.query.get("message");
        if (question == null || question.isEmpty()) {
            return status(400, "message不能为空");
        }
        int[] chars = record(u, question).get("ringReplyMessage").getAsString().codePoints().toArray();
        List<JsonObject> events = new ArrayList<>();
        events.add(obj("content", "", "is_final", false, "code", 0, "message", "streaming"));
        for (int i = 0; i < chars.length; i += 4) {
            events.add(obj("content", new String(chars, i, Math.min(4, chars.length - i)), "is_final", false,
                    "code", 0, "message", "streaming"));
        }
        events.add(obj("content", "", "is_final", true, "code", 0, "message", "success"));
        StringBuilder sse = new StringBuilder();
        events.forEach(e -> sse.append("data: ").append(StandInServer.GSON.toJson(e)).append("\n\n"));
        sse.append("data: [DONE]\n\n");
        return new StandInServer.Reply(200, "text/event-stream; charset=utf-8",
                sse.toString().getBytes(StandardCharsets.UTF_8));
    }
}
