package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's own server: the hosts api.example, www.log-service.example, upload.example,
 * www.server.example, www.app-server.example and bundle-host.example that the code calls. It is an HTTPS
 * server on 127.0.0.1:443 (tests map the host names there with jdk.net.hosts.file and trust its certificate,
 * stubs/server/server.p12, through javax.net.ssl.trustStore). Endpoints are matched by path on every host.
 * Uploaded files go to {@link #root}; a GET of any other path serves the file of that path under {@link #root}
 * (e.g. /index.android.bundle), or 404. IM state (message flags, answer flag, answerers, bookings, orders,
 * conferences, STS tokens, fault reports) lives in memory; tests seed it with the public methods below.
 */
public final class ApiServer {

    /** Folder for uploads and files served by GET; a test may set it before requests. */
    public static volatile File root = new File(System.getProperty("apiserver.dir",
            new File(System.getProperty("java.io.tmpdir"), "apiserver").getPath()));

    private static final String RUNNING = "server.ApiServer.running";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static ApiServer instance;

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: query and form/multipart fields in params, uploaded files in files, a JSON body in json. */
    private static final class Req {
        String method, host;
        Map<String, String> params = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        JsonElement json;
        int status = 200;

        /** A field of {"data":{...}} or of the bare JSON body, else a form/query field; null if absent. */
        String field(String name) {
            if (json != null && json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                if (o.has("data") && o.get("data").isJsonObject()) o = o.getAsJsonObject("data");
                if (o.has(name) && !o.get(name).isJsonNull()) return o.get(name).getAsString();
            }
            return params.get(name);
        }
    }

    private final HttpsServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    // in-memory state
    private static final Map<String, int[]> messageFlags = new LinkedHashMap<>();
    private static final Map<String, Integer> answerFlags = new HashMap<>();
    private static final Map<String, Answerer> answerers = new HashMap<>();
    private static final List<Map<String, String>> bookings = new ArrayList<>();
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private static final Map<String, Conference> conferences = new HashMap<>();
    private static final Map<String, String[]> stsTokens = new HashMap<>();
    private static final List<Map<String, String>> faults = new ArrayList<>();
    private static final List<File> uploads = new ArrayList<>();
    private static int orderSeq;

    private static final class Answerer {
        int channel;
        String channelName;
        Map<Integer, String> concerns;
        Map<String, Object> profile;
        boolean busy;
        int answerCount;
    }

    private static final class Conference {
        String groupNo, roomNo;
        Map<Long, JsonObject> members = new LinkedHashMap<>();
    }

    // ---- life cycle ----

    /** Starts the server once (idempotent) and returns it. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (Exception e) {
                throw new IllegalStateException("ApiServer could not start", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            System.getProperties().remove(RUNNING);
            instance = null;
        }
    }

    /** Forgets all in-memory state (files under root stay). */
    public static synchronized void reset() {
        messageFlags.clear();
        answerFlags.clear();
        answerers.clear();
        bookings.clear();
        orders.clear();
        conferences.clear();
        stsTokens.clear();
        faults.clear();
        uploads.clear();
    }

    private ApiServer() throws Exception {
        // A server left by another class loader (another Robolectric sandbox) gives up the port.
        Object old = System.getProperties().get(RUNNING);
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        String store = System.getProperty("javax.net.ssl.trustStore", "stubs/server/server.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        }));
        handlers.put("/q/app/uploadMarkLog.jhtml", r -> uploadLog(r, "mark"));
        handlers.put("/q/app/uploadNimLog.jhtml", r -> uploadLog(r, "nim"));
        handlers.put("/q/im/user/getStsToken.jhtml", ApiServer::stsToken);
        handlers.put("/q/im/group/getMessageFlag.jhtml", r -> getMessageFlag());
        handlers.put("/q/im/group/getGroupAnswerFlag.jhtml", ApiServer::groupAnswerFlag);
        handlers.put("/q/im/group/bookClass.jhtml", ApiServer::bookClass);
        handlers.put("/q/im/group/isAnswerFree.jhtml", ApiServer::isAnswerFree);
        handlers.put("/q/im/group/answerImmediately.jhtml", ApiServer::answerImmediately);
        handlers.put("/q/im/conference/getConferenceState.jhtml", ApiServer::conferenceState);
        handlers.put("/q/im/conference/getConferenceMembers.jhtml", ApiServer::conferenceMembers);
        handlers.put("/q/answer/reportFaults.jhtml", ApiServer::reportFaults);
        http.createContext("/", this::serve);
        http.start();
        System.getProperties().put(RUNNING, http);
    }

    // ---- seeding and reading state ----

    /** Flags getMessageFlag.jhtml returns for a group. */
    public static synchronized void setMessageFlag(String groupNo, int memberMessageFlag, int dynamicMessageFlag, int groupMessageFlag) {
        messageFlags.put(groupNo, new int[]{memberMessageFlag, dynamicMessageFlag, groupMessageFlag});
    }

    /** The group's answer flag (1 = quick answers allowed); groups not set answer 0. */
    public static synchronized void setGroupAnswerFlag(String groupNo, int flag) {
        answerFlags.put(groupNo, flag);
    }

    /**
     * A teacher who answers questions: channel, its name, concerns by code, and the profile answerImmediately
     * returns (nickName, sex, educationDegreeName, educationGradeName, childDegreeName, selfRemark, starFlag,
     * satisfiedCount, evaluateCount, answerCount; missing ones are "" or 0).
     */
    public static synchronized void addAnswerer(String memberId, int channel, String channelName,
                                                Map<Integer, String> concerns, Map<String, Object> profile) {
        Answerer a = new Answerer();
        a.channel = channel;
        a.channelName = channelName;
        a.concerns = new LinkedHashMap<>(concerns);
        a.profile = profile == null ? new HashMap<>() : new HashMap<>(profile);
        Object n = a.profile.get("answerCount");
        a.answerCount = n instanceof Number ? ((Number) n).intValue() : 0;
        answerers.put(memberId, a);
    }

    public static synchronized void setAnswererBusy(String memberId, boolean busy) {
        answerers.get(memberId).busy = busy;
    }

    /** Ends an answer order; its answerer is free again. */
    public static synchronized void finishOrder(String orderId) {
        Map<String, String> o = orders.get(orderId);
        if (o != null && "open".equals(o.put("state", "done"))) {
            Answerer a = answerers.get(o.get("answererMemberId"));
            if (a != null) a.busy = false;
        }
    }

    /** A running voice conference in a group; members are added with {@link #addConferenceMember}. */
    public static synchronized void startConference(String groupNo, String roomNo) {
        Conference c = new Conference();
        c.groupNo = groupNo;
        c.roomNo = roomNo;
        conferences.put(roomNo, c);
    }

    /** memberType 1 = the inviting head teacher, 2 = a member; communicationStatus as the call screen reads it. */
    public static synchronized void addConferenceMember(String roomNo, long memberId, int memberType, int communicationStatus, String avatarUrl) {
        JsonObject m = new JsonObject();
        m.addProperty("memberId", memberId);
        m.addProperty("memberType", memberType);
        m.addProperty("roomNo", roomNo);
        m.addProperty("rtcToken", "rtc-" + roomNo + "-" + memberId + "-" + hex(8));
        m.addProperty("communicationStatus", communicationStatus);
        m.addProperty("avatarUrl", avatarUrl);
        conferences.get(roomNo).members.put(memberId, m);
    }

    public static synchronized void endConference(String roomNo) {
        conferences.remove(roomNo);
    }

    /** Bookings made by bookClass.jhtml: groupNo, questionerMemberId, answererMemberId. */
    public static synchronized List<Map<String, String>> bookings() {
        return new ArrayList<>(bookings);
    }

    /** Orders made by answerImmediately.jhtml, by orderId: groupNo, members, answerChannel, answerConcern, state. */
    public static synchronized Map<String, Map<String, String>> orders() {
        return new LinkedHashMap<>(orders);
    }

    /** Reports made by reportFaults.jhtml (roomNo, faultCode). */
    public static synchronized List<Map<String, String>> faults() {
        return new ArrayList<>(faults);
    }

    /** Files stored by the log uploads, oldest first. */
    public static synchronized List<File> uploads() {
        return new ArrayList<>(uploads);
    }

    /** True if getStsToken.jhtml issued this key, secret and token and they have not expired; memberId via stsMember. */
    public static synchronized boolean isStsValid(String accessKeyId, String accessKeySecret, String securityToken) {
        String[] t = stsTokens.get(accessKeyId);
        return t != null && t[0].equals(accessKeySecret) && t[1].equals(securityToken) && Long.parseLong(t[3]) > System.currentTimeMillis();
    }

    public static synchronized String stsMember(String accessKeyId) {
        String[] t = stsTokens.get(accessKeyId);
        return t == null ? null : t[2];
    }

    /** Writes a file the server serves at https://&lt;any host&gt;/path (e.g. "index.android.bundle"). */
    public static File putFile(String path, byte[] data) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    // ---- endpoints ----

    private static Object uploadLog(Req r, String kind) throws IOException {
        String roomNo = r.params.get("roomNo");
        String fileName = r.params.get("fileName");
        String systemType = r.params.get("systemType");
        if (r.files.isEmpty() || empty(roomNo) || empty(fileName) || empty(systemType)) return error(r, 400, "missing fields");
        String part = r.files.keySet().iterator().next();
        String original = r.fileNames.get(part);
        int dot = original == null ? -1 : original.lastIndexOf('.');
        String name = safe(fileName) + (dot > 0 ? safe(original.substring(dot)) : "");
        String rel = "logs/" + kind + "/" + safe(systemType) + "/" + safe(roomNo) + "/" + name;
        File f = putFile(rel, r.files.get(part));
        synchronized (ApiServer.class) {
            uploads.add(f);
        }
        JsonObject url = new JsonObject();
        url.addProperty("url", "https://" + r.host + "/" + rel);
        JsonObject o = ok(null);
        o.addProperty("result", url.toString());
        return o;
    }

    private static synchronized Object stsToken(Req r) {
        String memberId = r.params.get("memberId");
        if (empty(memberId) || "null".equals(memberId)) return error(r, 401, "not logged in");
        long expires = System.currentTimeMillis() + 3600_000L;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        String ak = "STS." + hex(8);
        String[] t = {hex(16), hex(24), memberId, String.valueOf(expires)};
        stsTokens.put(ak, t);
        o.addProperty("accessKeyId", ak);
        o.addProperty("accessKeySecret", t[0]);
        o.addProperty("securityToken", t[1]);
        o.addProperty("expiration", iso.format(new Date(expires)));
        return o;
    }

    private static synchronized Object getMessageFlag() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> e : messageFlags.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("groupNo", e.getKey());
            g.addProperty("memberMessageFlag", e.getValue()[0]);
            g.addProperty("dynamicMessageFlag", e.getValue()[1]);
            g.addProperty("groupMessageFlag", e.getValue()[2]);
            list.add(g);
        }
        return ok(list);
    }

    private static synchronized Object groupAnswerFlag(Req r) {
        String groupNo = r.field("groupNo");
        if (empty(groupNo)) return fail("groupNo is required");
        return ok(GSON.toJsonTree(answerFlags.getOrDefault(groupNo, 0)));
    }

    private static synchronized Object bookClass(Req r) {
        Map<String, String> b = fields(r, "groupNo", "questionerMemberId", "answererMemberId");
        if (b == null) return fail("missing fields");
        if (!answerers.containsKey(b.get("answererMemberId"))) return fail("该老师不提供答疑");
        if (bookings.contains(b)) return fail("您已预约过该老师，请等待班主任安排");
        bookings.add(b);
        return ok(null);
    }

    private static synchronized Object isAnswerFree(Req r) {
        Map<String, String> q = fields(r, "groupNo", "questionerMemberId", "answererMemberId");
        if (q == null) return fail("missing fields");
        Answerer a = answerers.get(q.get("answererMemberId"));
        if (a == null) return fail("该老师不提供答疑");
        JsonObject e = new JsonObject();
        e.addProperty("answerFree", !a.busy);
        e.addProperty("answerChannel", a.channel);
        e.addProperty("answerChannelName", a.channelName);
        JsonArray concerns = new JsonArray();
        for (Map.Entry<Integer, String> c : a.concerns.entrySet()) {
            JsonObject one = new JsonObject();
            one.addProperty(String.valueOf(c.getKey()), c.getValue());
            concerns.add(one);
        }
        e.add("answerConcerns", concerns);
        return ok(e);
    }

    private static synchronized Object answerImmediately(Req r) {
        Map<String, String> q = fields(r, "groupNo", "answerChannel", "answerConcern", "questionerMemberId", "answererMemberId");
        if (q == null) return fail("missing fields");
        Answerer a = answerers.get(q.get("answererMemberId"));
        if (a == null) return fail("该老师不提供答疑");
        if (a.busy) return fail("老师正在答疑中，请稍后再试");
        if (!String.valueOf(a.channel).equals(q.get("answerChannel"))
                || !a.concerns.containsKey(Integer.valueOf(q.get("answerConcern")))) {
            return fail("关注点不存在");
        }
        long now = System.currentTimeMillis();
        String orderId = "AO" + now + (++orderSeq);
        q.put("state", "open");
        q.put("orderCreateTm", String.valueOf(now));
        orders.put(orderId, q);
        a.busy = true;
        a.answerCount++;
        JsonObject e = new JsonObject();
        e.addProperty("orderId", orderId);
        e.addProperty("orderCreateTm", now);
        e.addProperty("answerCount", a.answerCount);
        for (String k : new String[]{"satisfiedCount", "evaluateCount"}) {
            Object v = a.profile.get(k);
            e.addProperty(k, v instanceof Number ? ((Number) v).intValue() : 0);
        }
        for (String k : new String[]{"nickName", "sex", "starFlag", "educationDegreeName", "educationGradeName",
                "childDegreeName", "selfRemark"}) {
            Object v = a.profile.get(k);
            e.addProperty(k, v == null ? "" : String.valueOf(v));
        }
        return ok(e);
    }

    private static synchronized Object conferenceState(Req r) {
        String groupNo = r.field("groupNo");
        if (empty(groupNo) || empty(r.field("memberId"))) return fail("groupNo and memberId are required");
        JsonObject e = new JsonObject();
        for (Conference c : conferences.values()) {
            if (c.groupNo.equals(groupNo)) {
                e.addProperty("roomNo", c.roomNo);
                e.addProperty("groupNo", c.groupNo);
                e.addProperty("rtcToken", "rtc-" + c.roomNo + "-" + r.field("memberId") + "-" + hex(8));
            }
        }
        return ok(e);
    }

    private static synchronized Object conferenceMembers(Req r) {
        Conference c = conferences.get(r.field("roomNo"));
        if (c == null || !c.groupNo.equals(r.field("groupNo"))) return fail("语音通话已结束");
        JsonArray list = new JsonArray();
        for (JsonObject m : c.members.values()) list.add(m.deepCopy());
        return ok(list);
    }

    private static synchronized Object reportFaults(Req r) {
        JsonObject o = new JsonObject();
        Map<String, String> f = fields(r, "roomNo", "faultCode");
        o.addProperty("success", String.valueOf(f != null));
        if (f != null) faults.add(f);
        return o;
    }

    // ---- plumbing ----

    private static Map<String, String> fields(Req r, String... names) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String n : names) {
            String v = r.field(n);
            if (empty(v)) return null;
            m.put(n, v);
        }
        return m;
    }

    private static JsonObject ok(JsonElement extResult) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("resultCode", 200);
        o.addProperty("resultMessage", "success");
        if (extResult != null) o.add("extResult", extResult);
        return o;
    }

    /** A refused request: HTTP 200 with resultCode 500 and the reason in resultMessage. */
    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("resultCode", 500);
        o.addProperty("resultMessage", message);
        return o;
    }

    private static JsonObject error(Req r, int status, String message) {
        r.status = status;
        JsonObject o = fail(message);
        o.addProperty("resultCode", status);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            Handler h = handlers.get(ex.getRequestURI().getPath());
            byte[] out;
            String type = "application/json;charset=utf-8";
            if (h != null) {
                out = h.handle(r).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
                if (("GET".equals(r.method) || "HEAD".equals(r.method)) && f.isFile()
                        && f.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    out = Files.readAllBytes(f.toPath());
                    type = "application/octet-stream";
                } else {
                    out = error(r, 404, "not found").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(r.method);
            ex.sendResponseHeaders(r.status, head ? -1 : out.length == 0 ? -1 : out.length);
            if (!head && out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Exception e) {
            byte[] out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "api.example" : host.replaceFirst(":443$", "");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) parseMultipart(new String(body, StandardCharsets.ISO_8859_1), b.group(1), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (body.length > 0) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{") || s.startsWith("[")) r.json = JsonParser.parseString(s);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** body holds the raw bytes as ISO-8859-1 characters, so each part's bytes come back unchanged. */
    private static void parseMultipart(String body, String boundary, Req r) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String data = part.substring(end + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = name.matcher(head);
            if (!n.find()) continue;
            Matcher f = file.matcher(head);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) {
                r.files.put(n.group(1), bytes);
                r.fileNames.put(n.group(1), new String(f.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                r.params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String safe(String s) {
        String t = s.replaceAll("[^A-Za-z0-9_.\\-]", "_");
        return t.replace("..", "__");
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
