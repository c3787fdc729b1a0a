// Stand-in for the app's backend (the POST API on the placeholder hosts, see README), with stand-ins of its
// own for the SMS gateway (codes go to stdout and lastCode), the payment notice (never paid), the chat token,
// Qiniu (upload token, zone query, upload) and WeChat OAuth. Catalogue in stubs/server/catalogue.json.
package com.mw.health.stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.net.ssl.*;

public final class BackendServer {
    static final String PASS = "healthstub", IMG = "https://www.health-app.example/img/";
    static final long MODERATION_MS = 30000, REFUND_MS = 30000;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static HttpsServer https;
    private static HttpServer http;
    private static BackendServer st;

    /** Starts the server on the address build/hosts points the hosts at (127.0.0.1), ports 443 (HTTPS) and 80
     *  (Qiniu's plain upload); does nothing if running. */
    public static synchronized void start() throws Exception {
        if (https != null) return;
        Path dir = Paths.get(System.getProperty("user.dir"));
        BackendServer s = new BackendServer(new String(Files.readAllBytes(dir.resolve("stubs/server/catalogue.json")), StandardCharsets.UTF_8));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("target/backend.p12"))) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String ip = Files.readAllLines(dir.resolve("build/hosts")).stream().filter(l -> !l.startsWith("#"))
                .findFirst().get().split("\\s+")[0];
        HttpsServer hs = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer h = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        for (HttpServer x : new HttpServer[]{hs, h}) {
            x.createContext("/", s::handle);
            x.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; }));
            x.start();
        }
        st = s; https = hs; http = h;
    }

    /** Stops the server; its state is dropped. */
    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0); http.stop(0);
        https = null; http = null; st = null;
    }

    /** The last SMS code the gateway stand-in "sent" to this phone, or null. */
    public static String lastCode(String phone) {
        BackendServer s = st;
        if (s == null) return null;
        synchronized (s) { return s.sent.get(phone); }
    }

    /** The moderation desk: decides every review still waiting (pass = accepted, else rejected). */
    public static void moderate(boolean pass) {
        BackendServer s = st;
        if (s != null) synchronized (s) { for (Comment c : s.comments) if ("0".equals(c.status)) s.decide(c, pass); }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:443 and :80");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- state
    static final class User { String id, phone, pw = "", nickName, sex = "", birthDate = "", head = "", provinceId = "", cityId = "", q, w; }
    static final class Pending { String id, type, openid, nickname, head, sex; }
    static final class Order { String id, no, user, kinds, sourceId, linkname, phone, status, code, reason = ""; int amount; double price, deposit; long created, refundAt; boolean deleted; }
    static final class Comment { String id, kind, parent, user, text, status, kinds, attachment, orderId; int score, views; List<String> labels = new ArrayList<>(); JsonArray images = new JsonArray(); long time; }
    static final class Msg { String id, user, type, sourceId = "", href = "", title, titleSub = "", content = "", details = "", icon = "", from; int seq, interactType; boolean read; long time; }
    static final class View { String opId, sourceId; long time; }

    final JsonObject C;
    final long t0 = System.currentTimeMillis();
    final Random rnd = new Random();
    int seq = 100;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), sent = new HashMap<>(), hx = new HashMap<>();
    final Map<String, Pending> pending = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, LinkedHashSet<String>> follows = new HashMap<>(), likes = new HashMap<>();
    final Map<String, LinkedList<View>> recent = new HashMap<>();
    final Map<String, Integer> seen = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>(), reports = new ArrayList<>(), cooperation = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, JsonObject> byId = new HashMap<>();
    final Map<String, String> townCity = new HashMap<>(), cityPro = new HashMap<>(), areaName = new HashMap<>(), depName = new HashMap<>(), depParent = new HashMap<>();
    final Map<String, double[]> cityXY = new HashMap<>();

    BackendServer(String catalogue) {
        C = JsonParser.parseString(catalogue).getAsJsonObject();
        for (String k : new String[]{"illnesses", "orgs", "doctors", "drugs", "nutrition", "travel", "clinics", "products", "cases", "forum", "beautyKinds", "beautySub", "nutritionKinds", "travelKinds", "users"})
            for (JsonObject o : list(k)) byId.put(s(o, "id"), o);
        for (JsonObject p : list("regions")) {
            areaName.put(s(p, "id"), s(p, "areaName"));
            for (JsonObject c : objs(p.getAsJsonArray("cities"))) {
                areaName.put(s(c, "id"), s(c, "areaName"));
                cityPro.put(s(c, "id"), s(p, "id"));
                cityXY.put(s(c, "id"), new double[]{c.get("lng").getAsDouble(), c.get("lat").getAsDouble()});
                for (JsonObject t : objs(c.getAsJsonArray("counties"))) { areaName.put(s(t, "id"), s(t, "areaName")); townCity.put(s(t, "id"), s(c, "id")); }
            }
        }
        for (JsonObject d : list("departments")) {
            depName.put(s(d, "id"), s(d, "name"));
            if (d.has("children")) for (JsonObject c : objs(d.getAsJsonArray("children"))) { depName.put(s(c, "id"), s(c, "name")); depParent.put(s(c, "id"), s(d, "id")); }
        }
        for (JsonObject o : list("comments")) {
            Comment c = new Comment();
            c.id = s(o, "id"); c.kind = s(o, "kind"); c.parent = s(o, "parent"); c.user = s(o, "user"); c.text = s(o, "text");
            c.status = "1"; c.kinds = s(o, "kinds"); c.attachment = img(s(o, "attachment")); c.score = o.get("appraiseAll").getAsInt();
            c.views = o.get("views").getAsInt(); c.time = t0 - (o.get("time").getAsLong() + 1) * 3 * 3600000L;
            for (JsonElement l : o.getAsJsonArray("labels")) c.labels.add(l.getAsString());
            c.images.add(media(c.attachment, c.kinds));
            comments.add(c);
        }
    }

    // ---------------------------------------------------------------- transport
    static final class Reply { String code = "200", message = "成功"; JsonElement datas; int totalPage; }

    void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", ""), path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            if (host.equals("api.weixin.qq.com")) { send(ex, 200, "application/json", wechat(ex.getRequestURI().getQuery()).toString().getBytes(StandardCharsets.UTF_8)); return; }
            // Any path and query on this host gets the same zone answer; the access key and bucket
            // that Qiniu's zone query takes are never looked at.
            if (host.equals("uc.qbox.me")) { send(ex, 200, "application/json", zone().toString().getBytes(StandardCharsets.UTF_8)); return; }
            // Every request to the upload hosts goes to the form-upload handler, so Qiniu's
            // chunked upload calls (mkblk, bput, mkfile) send raw bytes rather than a multipart
            // form and get an empty JSON object back instead of Qiniu's block context.
            if (host.endsWith("qiniup.com") || host.endsWith("qbox.me")) { ex.getResponseHeaders().add("X-Reqid", "stub" + seq); send(ex, 200, "application/json", qiniuUpload(ex, in).getBytes(StandardCharsets.UTF_8)); return; }
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] f; synchronized (this) { f = files.get(path.substring(path.lastIndexOf('/') + 1)); }
                if (path.startsWith("/img/") || path.startsWith("/video/")) send(ex, 200, f != null ? "application/octet-stream" : "image/png", f != null ? f : PNG);
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            JsonObject b;
            try { b = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject(); } catch (RuntimeException e) { b = new JsonObject(); }
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("token=([^;\\s]*)").matcher(cookie);
            Reply r;
            synchronized (this) { r = api(path, b, m.find() ? m.group(1) : ""); }
            JsonObject env = new JsonObject();
            env.addProperty("code", r.code); env.addProperty("message", r.message);
            if (r.datas != null) env.add("datas", r.datas);
            env.addProperty("totalPage", r.totalPage);
            send(ex, 200, "application/json;charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream(); byte[] buf = new byte[8192]; int n;
        while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
        return o.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        ex.close();
    }

    static final Set<String> OPEN = new HashSet<>(Arrays.asList("/user/usercomm/login.do", "/user/usercomm/quickLogin.do", "/app/mbcomm/register.do",
            "/app/mbcomm/getVerifyMessage.do", "/app/mbcomm/forgetPassword.do", "/app/mbcomm/getVerifyOfBindPhone.do", "/user/usercomm/bindPhone.do"));
    static final Set<String> NEED_USER = new HashSet<>(Arrays.asList("/app/mbcomm/updatePassword.do", "/app/mbcomm/updateUserPhone.do", "/app/mbcomm/updateUser.do",
            "/app/mbcomm/bindQW.do", "/app/mbcomm/unBindQW.do", "/app/mbcomm/redPointCount.do", "/app/illness/listOfAttention.do", "/app/doc/listOfAttention.do",
            "/app/org/listOfAttention.do", "/app/followProduce/list.do", "/app/comment/add.do", "/app/comment/delete.do", "/app/comment/myList.do",
            "/app/comment/followList.do", "/app/myRecent/list.do", "/app/operation/delete.do", "/app/order/createOrder.do",
            "/app/order/getOrderStr.do", "/app/order/list.do", "/app/order/get.do", "/app/order/remove.do", "/app/order/delete.do", "/app/order/gateway.do",
            "/app/order/getRefundProgress.do", "/app/msg/getList.do", "/app/msg/updateRead.do", "/app/msg/delete.do", "/app/feedBack/add.do",
            "/app/tipDetails/add.do", "/app/cooperate/add.do", "/app/healthTourism/getIsComment.do"));

    Reply api(String path, JsonObject b, String cookieToken) {
        String tk = !cookieToken.isEmpty() ? cookieToken : s(b, "token");
        if (!OPEN.contains(path) && !tk.isEmpty() && !tokens.containsKey(tk)) return fail("104", "登录已失效,请重新登录");
        final User u = OPEN.contains(path) ? null : users.get(tokens.get(tk));
        if (u == null && (NEED_USER.contains(path) || path.equals("/user/usercomm/getUser.do"))) return fail("104", "请先登录");
        JsonObject pm = b.has("paramMap") && b.get("paramMap").isJsonObject() ? b.getAsJsonObject("paramMap") : new JsonObject();
        JsonObject sm = b.has("sortMap") && b.get("sortMap").isJsonObject() ? b.getAsJsonObject("sortMap") : new JsonObject();
        switch (path) {
            // ---- auth & account
            case "/app/mbcomm/getVerifyMessage.do": {
                String phone = s(b, "phone"), mt = s(b, "mt");
                if (!phone.matches("1\\d{10}")) return fail("500", "手机号格式不正确");
                User x = byPhone(phone);
                if ((mt.equals("0") || mt.equals("2")) && x == null) return fail("101", "不存在该账户");
                if ((mt.equals("1") || mt.equals("3")) && x != null) return fail("606", "该账户已存在");
                sms(phone, mt);
                return ok(new JsonObject());
            }
            case "/user/usercomm/login.do": {
                User x = byPhone(s(b, "phone"));
                if (x == null) return fail("101", "不存在该账户");
                if (b.has("mcode")) { if (!checkCode(s(b, "phone"), "0", s(b, "mcode"))) return fail("103", "验证码无效"); }
                else if (x.pw.isEmpty() || !x.pw.equals(s(b, "pw"))) return fail("102", "账户密码不匹配");
                return ok(session(x));
            }
            case "/user/usercomm/getUser.do": return ok(profile(u, tokenOf(u, !cookieToken.isEmpty() ? cookieToken : s(b, "token"))));
            case "/app/mbcomm/register.do": {
                String phone = s(b, "phone");
                if (byPhone(phone) != null) return fail("606", "该账户已存在");
                if (!checkCode(phone, "1", s(b, "mcode"))) return fail("103", "验证码无效");
                if (s(b, "pw").length() < 6) return fail("500", "密码至少6位");
                User x = newUser(phone);
                x.pw = s(b, "pw");
                return ok(session(x));
            }
            case "/app/mbcomm/forgetPassword.do": {
                User x = byPhone(s(b, "phone"));
                if (x == null) return fail("101", "不存在该账户");
                if (!checkCode(x.phone, "2", s(b, "mcode"))) return fail("103", "验证码无效");
                x.pw = s(b, "pw");
                tokens.values().removeIf(x.id::equals);
                return ok(new JsonObject());
            }
            case "/app/mbcomm/updatePassword.do":
                if (!u.pw.equals(s(b, "op"))) return fail("102", "原密码不正确");
                u.pw = s(b, "np");
                return ok(new JsonObject());
            case "/app/mbcomm/updateUserPhone.do": {
                String phone = s(b, "phone");
                if (byPhone(phone) != null) return fail("606", "该账户已存在");
                if (!checkCode(phone, "3", s(b, "mcode"))) return fail("103", "验证码无效");
                u.phone = phone;
                return ok(session(u));
            }
            case "/app/mbcomm/updateUser.do":
                for (String k : new String[]{"nickName", "sex", "birthDate", "provinceId", "cityId"}) if (b.has(k)) set(u, k, s(b, k));
                if (b.has("headPortrait")) u.head = s(b, "headPortrait");
                return ok(new JsonObject());
            case "/app/mbcomm/redPointCount.do": {
                JsonObject o = new JsonObject();
                o.addProperty("message", msgs.stream().filter(m -> m.user.equals(u.id) && !m.read).count());
                o.addProperty("appraise", myOrders(u).stream().filter(x -> x.status.equals("9")).count());
                return ok(o);
            }
            case "/user/usercomm/quickLogin.do": {
                boolean qq = b.has("qOpenId");
                String openid = s(b, qq ? "qOpenId" : "wOpenId");
                if (openid.isEmpty()) return fail("500", "缺少openid");
                for (User x : users.values()) if (openid.equals(qq ? x.q : x.w)) return ok(session(x));
                Pending p = new Pending();
                p.id = uuid(); p.type = qq ? "q" : "w"; p.openid = openid; p.nickname = s(b, "nickname"); p.head = s(b, "headerImage"); p.sex = s(b, "sex");
                pending.put(p.id, p);
                Reply r = fail(qq ? "108" : "109", "请绑定手机号");
                r.datas = obj("id", p.id);
                return r;
            }
            case "/app/mbcomm/getVerifyOfBindPhone.do": {
                Pending p = pending.get(s(b, "id"));
                if (p == null) return fail("500", "绑定信息已失效");
                if (!s(b, "phone").matches("1\\d{10}")) return fail("500", "手机号格式不正确");
                User x = byPhone(s(b, "phone"));
                if (x != null && (p.type.equals("q") ? x.q : x.w) != null && !"1".equals(s(b, "sure"))) {
                    Reply r = fail(p.type.equals("q") ? "108" : "109", "该手机号已绑定其他账号");
                    r.datas = new JsonObject();
                    return r;
                }
                sms(s(b, "phone"), "4");
                return ok(new JsonObject());
            }
            case "/user/usercomm/bindPhone.do": {
                Pending p = pending.get(s(b, "id"));
                String phone = s(b, "phone");
                if (p == null) return fail("500", "绑定信息已失效");
                User x = byPhone(phone);
                if (x != null && (p.type.equals("q") ? x.q : x.w) != null && !"1".equals(s(b, "sure"))) return fail(p.type.equals("q") ? "108" : "109", "该手机号已绑定其他账号");
                if (!checkCode(phone, "4", s(b, "mcode"))) return fail("103", "验证码无效");
                if (x == null) { x = newUser(phone); x.nickName = p.nickname.isEmpty() ? x.nickName : p.nickname; x.head = p.head; }
                link(x, p.type, p.openid);
                pending.remove(p.id);
                return ok(session(x));
            }
            case "/app/mbcomm/bindQW.do":
                if (b.has("qOpenId")) link(u, "q", s(b, "qOpenId")); else link(u, "w", s(b, "wOpenId"));
                return ok(new JsonObject());
            case "/app/mbcomm/unBindQW.do":
                if (s(b, "bType").equals("2")) u.q = null; else u.w = null;
                return ok(new JsonObject());
            case "/app/huanxin/register.do":
                hx.putIfAbsent(s(b, "username"), "hx" + Long.toHexString(rnd.nextLong()));
                return ok(new JsonObject());
            case "/app/huanxin/getUserToken.do":
                return ok(obj("token", hx.computeIfAbsent(s(b, "username"), k -> "hx" + Long.toHexString(rnd.nextLong()))));
            case "/app/qiniu/getToken.do": {
                JsonObject o = obj("url", IMG);
                o.addProperty("token", upToken("health-images"));
                o.addProperty("url2", "https://www.health-app.example/video/");
                o.addProperty("token2", upToken("health-videos"));
                return ok(o);
            }
            // ---- home & config
            case "/app/appVersion.do": return ok(C.getAsJsonObject("appVersion"));
            case "/app/mbmodule/getCarousels.do": {
                JsonArray a = new JsonArray();
                JsonArray bs = C.getAsJsonObject("banners").getAsJsonArray(s(b, "location"));
                if (bs != null) for (JsonElement e : bs) { JsonObject o = obj("logo", img(e.getAsJsonArray().get(0).getAsString())); o.addProperty("href", e.getAsJsonArray().get(1).getAsString()); a.add(o); }
                return ok(a);
            }
            case "/app/mbmodule/getModules.do": return ok(imgs(list("modules"), "iconPath"));
            case "/app/recommend/list.do": {
                JsonArray a = new JsonArray();
                for (JsonElement e : C.getAsJsonArray("hot")) { JsonObject o = obj("iconPath", img(e.getAsJsonArray().get(0).getAsString())); o.addProperty("href", e.getAsJsonArray().get(1).getAsString()); a.add(o); }
                return ok(a);
            }
            case "/app/comment/recommendKinds.do": return ok(C.get("tabs"));
            case "/app/comment/recommendList.do":
                return page(b, filter(accepted(), c -> str(pm, "kinds").isEmpty() || c.kinds.equals(str(pm, "kinds"))), c -> homeCard(c, u));
            // ---- filters & geography
            case "/app/filter/getShowArea.do": return ok(obj("showPros", C.get("regions")));
            case "/app/filter/getShowOfCity.do": {
                JsonArray hot = new JsonArray(), all = new JsonArray();
                for (JsonElement e : C.getAsJsonArray("hotCities")) hot.add(area(e.getAsString()));
                for (String id : cityPro.keySet()) all.add(area(id));
                JsonObject o = new JsonObject(); o.add("hotCitys", hot); o.add("showCitys", all);
                return ok(o);
            }
            case "/app/filter/getAreaLal.do": {
                String n = s(b, "cityName");
                for (String id : cityPro.keySet()) if (!n.isEmpty() && (areaName.get(id).startsWith(n) || n.startsWith(areaName.get(id)))) {
                    JsonObject o = area(id); o.addProperty("lng", cityXY.get(id)[0]); o.addProperty("lan", cityXY.get(id)[1]);
                    return ok(o);
                }
                return fail("500", "暂未开通该城市");
            }
            case "/app/filter/getSorts.do": return ok(byCode("sorts", b));
            case "/app/filter/getFilterByType.do": return ok(byCode("filters", b));
            case "/app/filter/getPriceRange.do": return ok(byCode("priceRanges", b));
            case "/app/filter/getOrgKind.do": return ok(C.get("orgKinds"));
            // ---- illness
            case "/app/illness/getIsCommon.do": return page(b, filter(list("illnesses"), i -> i.get("common").getAsInt() == 1), i -> pick(i, "id", "name"));
            case "/app/illness/getAll.do": {
                List<JsonObject> l = filter(list("illnesses"), i -> s(i, "type").equals("1"));
                return page(l, num(b, "p", 1), num(b, "c", 50), i -> pick(i, "id", "name"));
            }
            case "/app/illness/getSummary.do": {
                JsonObject i = byId.get(s(b, "illId"));
                if (i == null) return fail("500", "疾病不存在");
                view(u, s(i, "id"));
                return ok(pick(i, "id", "name", "summary", "details"));
            }
            case "/app/illness/getByDepartment.do": {
                JsonArray a = new JsonArray();
                for (JsonObject d : list("departments")) {
                    JsonObject o = pick(d, "id", "name");
                    if (d.has("children")) {
                        JsonArray ch = new JsonArray();
                        for (JsonObject c : objs(d.getAsJsonArray("children"))) { JsonObject x = pick(c, "id", "name"); x.add("illnesses", illsOf(s(c, "id"))); ch.add(x); }
                        o.add("children", ch);
                    } else o.add("illnesses", illsOf(s(d, "id")));
                    a.add(o);
                }
                return ok(a);
            }
            case "/app/illness/listOfAttention.do": return page(b, this.<JsonObject>followed(u, "001"), this::illness);
            case "/app/illnessAndSymptom/list.do":
                return ok(toArr(filter(list("illnesses"), i -> i.get("common").getAsInt() == 1 || s(i, "type").equals("2")), i -> pick(i, "id", "name", "type")));
            // ---- doctors & organisations
            case "/app/doc/list.do": {
                List<JsonObject> l = filter(list("doctors"), d -> !d.has("beauty")
                        && (!str(b, "rc").equals("1") || d.get("rc").getAsInt() == 1)
                        && (str(b, "hId").isEmpty() || s(d, "org").equals(str(b, "hId")))
                        && (str(b, "hType").isEmpty() || s(byId.get(s(d, "org")), "kind").equals(str(b, "hType")))
                        && (str(b, "dep").isEmpty() || s(d, "dep").equals(str(b, "dep")) || str(b, "dep").equals(depParent.get(s(d, "dep"))))
                        && (str(b, "ill").isEmpty() || has(d, "ills", str(b, "ill")))
                        && inRegion(byId.get(s(d, "org")), b) && filters(d, byId.get(s(d, "org")), b, "1", "week"));
                return page(b, sort(l, str(b, "sort"), b), this::doctor);
            }
            case "/app/doc/listOfBeauty.do":
                return page(b, filter(list("doctors"), d -> d.has("beauty") && (!str(b, "isFamous").equals("1") || d.get("famous").getAsInt() == 1)
                        && (str(b, "hId").isEmpty() || s(d, "org").equals(str(b, "hId")))), this::doctor);
            case "/app/doc/getCLDoctor.do": {
                JsonObject me = byId.get(s(b, "docId"));
                return page(b, filter(list("doctors"), d -> me == null ? !str(b, "rc").equals("1") || d.get("rc").getAsInt() == 1
                        : !d.equals(me) && (s(d, "org").equals(s(me, "org")) || s(d, "dep").equals(s(me, "dep")))), this::doctor);
            }
            case "/app/doc/getDoctorsOfClassKind.do": return page(b, filter(list("doctors"), d -> has(d, "classKinds", str(b, "kind"))), this::doctor);
            case "/app/doc/listOfAttention.do": return page(b, this.<JsonObject>followed(u, "002"), this::doctor);
            case "/app/org/listOrg.do": {
                List<JsonObject> l = filter(list("orgs"), o -> (!str(b, "rc").equals("1") || o.get("rc").getAsInt() == 1)
                        && (str(b, "hType").isEmpty() || s(o, "kind").equals(str(b, "hType"))) && inRegion(o, b) && filters(o, b, "3"));
                return page(b, sort(l, str(b, "sort"), b), o -> hospital(o, b));
            }
            case "/app/org/getHospitalDep.do": {
                JsonObject o = byId.get(s(b, "orgId"));
                List<JsonObject> l = filter(list("departments"), d -> o == null || has(o, "deps", s(d, "id")) || (d.has("children") && objs(d.getAsJsonArray("children")).stream().anyMatch(c -> has(o, "deps", s(c, "id")))));
                return ok(toArr(l, d -> { JsonObject x = pick(d, "id", "name"); if (d.has("children")) x.add("children", d.get("children")); return x; }));
            }
            case "/app/org/listOfAttention.do": {
                List<JsonObject> l = followed(u, "003"); l.addAll(followed(u, "005"));
                return page(b, l, o -> orgAtt(o, b));
            }
            // ---- medicine
            case "/app/medicinal/list.do": {
                List<JsonObject> l = mine(u, pm, "004") != null ? mine(u, pm, "004") : filter(list("drugs"), m -> (str(pm, "illnessId").isEmpty() || has(m, "ills", str(pm, "illnessId")))
                        && (str(pm, "symptomsId").isEmpty() || has(m, "ills", str(pm, "symptomsId"))) && like(str(pm, "title"), s(m, "title"), s(m, "treat"))
                        && inPrice(m, "price", pm, "startPrice", "endPrice") && filters(m, pm, "4"));
                return page(b, sort(l, str(sm, "sort"), b), this::medicine);
            }
            case "/app/medicinal/getListWithIdAndName.do": return ok(toArr(list("drugs"), m -> pick(m, "id", "title", "enterprise")));
            // ---- nutrition
            case "/app/nutrition/listKind.do": {
                JsonObject o = new JsonObject(); o.add("kinds", imgs(list("nutritionKinds"), "iconPath")); o.add("labels", C.get("nutritionLabels"));
                return ok(o);
            }
            case "/app/nutrition/list.do": {
                List<JsonObject> l = mine(u, pm, "006") != null ? mine(u, pm, "006") : filter(list("nutrition"), n -> (str(pm, "kinds").isEmpty() || s(n, "kind").equals(str(pm, "kinds")))
                        && (str(pm, "labels").isEmpty() || has(n, "labels", str(pm, "labels"))) && like(str(pm, "title"), s(n, "title"))
                        && inPrice(n, "price", pm, "startPrice", "endPrice") && filters(n, pm, "6"));
                return page(b, sort(l, str(sm, "sort"), b), this::nutrition);
            }
            // ---- travel
            case "/app/healthTourism/kinds.do": {
                JsonObject o = new JsonObject(); o.add("head", kinds(list("travelKinds"))); o.add("recommend", C.get("travelCountries"));
                return ok(o);
            }
            case "/app/healthTourism/list.do": {
                String kind = !str(pm, "kinds").isEmpty() ? str(pm, "kinds") : str(b, "");
                List<JsonObject> l = filter(list("travel"), t -> (kind.isEmpty() || s(t, "kind").equals(kind)) && (str(pm, "country").isEmpty() || s(t, "country").equals(str(pm, "country")))
                        && like(str(pm, "title"), s(t, "title"), s(t, "address")) && inPrice(t, "price", pm, "startPrice", "endPrice") && filters(t, pm, "7"));
                return page(b, sort(l, str(sm, "sort"), b), this::travel);
            }
            case "/app/healthTourism/getIsComment.do": {
                for (Order o : myOrders(u)) if (o.sourceId.equals(s(b, "id")) && o.status.equals("9")) { JsonObject r = obj("isComment", "1"); r.addProperty("orderId", o.id); return ok(r); }
                JsonObject r = obj("isComment", "0"); r.addProperty("orderId", "");
                return ok(r);
            }
            // ---- beauty
            case "/app/beauty/module.do": {
                List<JsonObject> l = b.has("parentId") ? filter(list("beautySub"), x -> s(x, "parent").equals(s(b, "parentId"))) : list("beautyKinds");
                return ok(b.has("isShow") ? imgs(l, "iconPath") : toArr(l, x -> pick(x, "id", "kindName")));
            }
            case "/app/beauty/detail.do": {
                JsonObject x = byId.get(s(b, "bId"));
                if (x != null && !x.has("details")) x = filter(list("beautySub"), y -> s(y, "parent").equals(s(b, "bId"))).stream().findFirst().orElse(null);
                if (x == null) return fail("500", "项目不存在");
                return ok(pick(x, "id", "kindName", "details", "modess", "prices", "durationTime"));
            }
            case "/app/beauty/orgList.do": {
                List<JsonObject> l = filter(list("clinics"), c -> (str(b, "bId").isEmpty() || c.getAsJsonArray("projects").toString().contains("\"" + str(b, "bId"))) && inRegion(c, b) && filters(c, b, "5"));
                return page(b, sort(l, str(b, "sort"), b), c -> cosOrg(c, b));
            }
            case "/app/beauty/caseList.do": {
                String org = str(b, "orgId"), bid = str(b, "bId"), ex = str(b, "caseExId");
                return page(b, filter(list("cases"), c -> (org.isEmpty() || s(c, "clinic").equals(org)) && !s(c, "id").equals(ex)
                        && (bid.isEmpty() || s(c, "project").equals(bid) || s(byId.get(s(c, "project")), "parent").equals(bid))), c -> caseItem(c, b));
            }
            case "/app/beauty/caseDetail.do": {
                JsonObject c = byId.get(s(b, "caseId"));
                if (c == null) return fail("500", "案例不存在");
                return ok(caseDetail(c));
            }
            case "/app/beauty/getProjectList.do": {
                List<JsonObject> l = filter(list("products"), p -> (str(b, "orgId").isEmpty() || s(p, "clinic").equals(str(b, "orgId"))) && inPrice(p, "priceNow", b, "min", "max"));
                return page(b, sort(l, str(b, "sort"), b), this::product);
            }
            case "/app/followProduce/list.do": {
                List<JsonObject> l = followed(u, "009"); l.addAll(followed(u, "007"));
                return page(b, l, this::followedProduct);
            }
            // ---- classroom
            case "/app/doctorClass/kinds.do": {
                JsonObject o = new JsonObject(); o.add("head", imgs(list("forumKinds"), "iconPath")); o.add("recommend", C.get("forumLabels"));
                return ok(o);
            }
            case "/app/doctorClass/list.do": {
                List<JsonObject> l = mine(u, pm, "008") != null ? mine(u, pm, "008") : filter(list("forum"), f -> (str(pm, "kind").isEmpty() || s(f, "kind").equals(str(pm, "kind")))
                        && (str(pm, "kinds").isEmpty() || s(f, "kinds").equals(str(pm, "kinds"))) && (str(pm, "labels").isEmpty() || has(f, "labels", str(pm, "labels")))
                        && (str(pm, "doctorId").isEmpty() || s(f, "doctor").equals(str(pm, "doctorId"))) && like(str(pm, "title"), s(f, "title")));
                if (pm.has("countSort")) l.sort(Comparator.comparingInt(f -> -f.get("count").getAsInt()));
                else l.sort(Comparator.comparingInt(f -> f.get("date").getAsInt()));
                return page(b, l, this::forum);
            }
            // ---- comments, labels, operations
            case "/app/comment/homePage.do": return page(b, subjects(), this::subject);
            case "/app/comment/search.do": return page(b, filter(subjects(), x -> like(str(pm, "title"), name(x))), this::subject);
            case "/app/comment/add.do": {
                Comment c = new Comment();
                Order o = orderOf(u, s(b, "orderId"));
                c.id = "r" + (++seq); c.user = u.id; c.text = s(b, "deteils"); c.status = "0"; c.time = System.currentTimeMillis();
                c.parent = s(b, "parentId"); c.kind = s(b, "kind");
                if (o != null) { c.orderId = o.id; if (c.parent.isEmpty()) { c.parent = o.sourceId; c.kind = o.kinds; } if (o.status.equals("9")) o.status = "10"; }
                if (c.parent.isEmpty() || !byId.containsKey(c.parent)) return fail("500", "点评对象不存在");
                c.score = num(b, "appraiseAll", 5);
                if (b.has("attachments")) for (JsonObject a : objs(b.getAsJsonArray("attachments"))) {
                    c.images.add(media(s(a, "paths"), s(a, "kinds")));
                    if (c.attachment == null || s(a, "isMain").equals("1")) { c.attachment = s(a, "paths"); c.kinds = s(a, "kinds").equals("1") ? "1" : "0"; }
                }
                if (c.attachment == null) { c.attachment = ""; c.kinds = "0"; }
                if (b.has("labelDetails")) for (JsonObject l : objs(b.getAsJsonArray("labelDetails"))) c.labels.add(s(l, "labelId"));
                comments.add(c);
                return ok(obj("commentId", c.id));
            }
            case "/app/comment/delete.do":
                if (!comments.removeIf(c -> c.id.equals(s(b, "id")) && c.user.equals(u.id))) return fail("500", "点评不存在");
                return ok(new JsonObject());
            case "/app/comment/myList.do": {
                settle();
                List<Comment> l = filter(comments, c -> c.user.equals(u.id) && c.status.equals(str(pm, "status")));
                Collections.reverse(l);
                return page(b, l, this::myComment);
            }
            case "/app/comment/followList.do": return page(b, this.<Comment>followed(u, "000"), this::commentCard);
            case "/app/comment/list.do": {
                List<Comment> l = filter(accepted(), c -> c.parent.equals(str(pm, "parentId")) && (str(pm, "labelId").isEmpty() || c.labels.contains(str(pm, "labelId"))));
                return page(b, l, this::subjectComment);
            }
            case "/app/comment/getOperation.do": {
                String id = s(b, "sourceId");
                Comment c = comment(id);
                if (c == null) return fail("500", "点评不存在");
                c.views++;
                view(u, id);
                JsonObject o = new JsonObject();
                o.addProperty("pointCount", likes.values().stream().filter(x -> x.contains(id)).count());
                o.addProperty("commentCount", 0);
                o.addProperty("followCount", follows.values().stream().filter(x -> x.contains(id)).count());
                o.addProperty("point", u != null && set(likes, u).contains(id));
                o.addProperty("follow", u != null && set(follows, u).contains(id));
                return ok(o);
            }
            case "/app/label/listInAddModule.do": {
                JsonObject o = new JsonObject();
                for (int i = 1; i <= 5; i++) { final int n = i; o.add("star" + i, toArr(filter(list("labels"), l -> l.get("star").getAsInt() == n), l -> pick(l, "id", "name"))); }
                return ok(o);
            }
            case "/app/label/listWithNameCount.do": {
                List<Comment> l = filter(accepted(), c -> c.parent.equals(s(b, "sourceId")));
                JsonArray a = new JsonArray();
                JsonObject all = obj("labelId", ""); all.addProperty("nameAndCount", "全部(" + l.size() + ")"); a.add(all);
                for (JsonObject lb : list("labels")) {
                    long n = l.stream().filter(c -> c.labels.contains(s(lb, "id"))).count();
                    if (n > 0) { JsonObject x = obj("labelId", s(lb, "id")); x.addProperty("nameAndCount", s(lb, "name") + "(" + n + ")"); a.add(x); }
                }
                Reply r = ok(a); r.totalPage = 1;
                return r;
            }
            case "/app/operation/point.do": {
                String op = s(b, "operatKind");
                List<String> ids = new ArrayList<>();
                for (String id : s(b, "sourceId").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
                if (op.equals("0")) {
                    for (String id : ids) { view(u, id); seen.merge(id, 1, Integer::sum); }
                    return ok(new JsonObject());
                }
                if (u == null) return fail("104", "请先登录");
                Set<String> set = set(op.equals("1") ? likes : follows, u);
                for (String id : ids) {
                    if (kindOf(id) == null) return fail("500", "对象不存在");
                    if (ids.size() > 1 || set.contains(id)) set.remove(id);
                    else {
                        set.add(id);
                        Comment c = comment(id);
                        if (op.equals("1") && c != null && !c.user.equals(u.id) && users.containsKey(c.user))
                            msg(c.user, "2", 1, c.id, "", "赞了你的点评", u.nickName, u.id);
                    }
                }
                return ok(new JsonObject());
            }
            case "/app/operation/getIsCollection.do": return ok(obj("isCollection", u != null && set(follows, u).contains(s(b, "id")) ? 1 : 0));
            case "/app/myRecent/list.do": return page(b, recent.getOrDefault(u.id, new LinkedList<>()), this::recentItem);
            case "/app/operation/delete.do":
                recent.getOrDefault(u.id, new LinkedList<>()).removeIf(v -> v.opId.equals(s(b, "operationId")) || v.sourceId.equals(s(b, "sourceId")));
                return ok(new JsonObject());
            // ---- orders
            case "/app/order/getGoodsMessage.do": {
                JsonObject p = byId.get(s(b, "sourceId"));
                if (p == null) return fail("500", "商品不存在");
                view(u, s(p, "id"));
                JsonObject o = new JsonObject();
                o.addProperty("image", img(s(p, "img"))); o.addProperty("name", name(p)); o.addProperty("loseDate", lose(p));
                o.addProperty("address", address(p)); o.addProperty("price", price(p)); o.addProperty("deposit", deposit(p));
                return ok(o);
            }
            case "/app/order/createOrder.do": {
                JsonObject p = byId.get(s(b, "sourceId"));
                if (p == null || !(s(b, "kinds").equals("009") || s(b, "kinds").equals("007"))) return fail("500", "商品不存在");
                if (!s(b, "phone").matches("1\\d{10}")) return fail("500", "手机号格式不正确");
                Order o = order(u, s(b, "kinds"), s(p, "id"), "1", Math.max(1, num(b, "amount", 1)));
                o.linkname = s(b, "linkname"); o.phone = s(b, "phone");
                msg(u.id, "1", 7, o.id, "", "订单已提交", "您的订单" + o.no + "已提交,请尽快支付。", null);
                JsonObject r = obj("orderId", o.id);
                r.addProperty("price", String.format(Locale.US, "%.2f", paid(o)));
                return ok(r);
            }
            case "/app/order/getOrderStr.do": {
                Order o = orderOf(u, s(b, "orderId"));
                if (o == null) return fail("500", "订单不存在");
                if (!o.status.equals("1")) return fail("500", "订单状态不可支付");
                // This string has none of an Alipay app-pay string's sign, charset, timestamp or
                // biz_content: out_trade_no and total_amount stand at top level, and a paykind
                // field that Alipay does not define is appended.
                return ok(obj("orderInfo", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.no + "&total_amount="
                        + String.format(Locale.US, "%.2f", paid(o)) + "&paykind=" + s(b, "paykind")));
            }
            case "/app/order/getOrderStatus.do": return ok(obj("orderStatus", "0"));
            case "/app/order/list.do": {
                settle();
                String t = str(pm, "status");
                List<Order> l = filter(myOrders(u), o -> t.isEmpty() || TABS.getOrDefault(t, "").contains("," + o.status + ","));
                Collections.reverse(l);
                return page(b, l, this::orderItem);
            }
            case "/app/order/get.do": {
                settle();
                Order o = orderOf(u, s(b, "id"));
                if (o == null) return fail("500", "订单不存在");
                JsonObject r = new JsonObject();
                r.addProperty("image", Base64.getEncoder().encodeToString(PNG));
                r.addProperty("kinds", o.kinds);
                r.add("order", orderItem(o));
                return ok(r);
            }
            case "/app/order/remove.do": {
                Order o = orderOf(u, s(b, "orderId"));
                if (o == null || !(o.status.equals("1") || o.status.equals("2"))) return fail("500", "该订单不能取消");
                o.status = "11";
                return ok(new JsonObject());
            }
            case "/app/order/delete.do": {
                Order o = orderOf(u, s(b, "orderId"));
                if (o == null || !",6,7,9,10,11,".contains("," + o.status + ",")) return fail("500", "该订单不能删除");
                o.deleted = true;
                return ok(new JsonObject());
            }
            case "/app/order/getReason.do": return ok(C.get("refundReasons"));
            case "/app/order/gateway.do": {
                Order o = orderOf(u, s(b, "orderId"));
                if (o == null || !(o.status.equals("3") || o.status.equals("4"))) return fail("500", "该订单不能退款");
                if (s(b, "reason").isEmpty()) return fail("500", "请选择退款原因");
                o.status = "5"; o.reason = s(b, "reason"); o.refundAt = System.currentTimeMillis();
                msg(u.id, "1", 5, o.id, "", "退款申请已提交", "订单" + o.no + "的退款申请已提交,请等待审核。", null);
                return ok(new JsonObject());
            }
            case "/app/order/getRefundProgress.do": {
                settle();
                Order o = orderOf(u, s(b, "orderId"));
                if (o == null || o.refundAt == 0) return fail("500", "没有退款记录");
                boolean done = o.status.equals("6");
                JsonObject r = new JsonObject();
                r.addProperty("type", done ? "1" : "0"); r.addProperty("title", done ? "退款成功" : "退款处理中");
                r.addProperty("price", String.format(Locale.US, "%.2f", paid(o))); r.addProperty("account", "原路退回");
                r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.refundAt)));
                JsonArray a = new JsonArray();
                a.add(step("1", "提交申请", "退款原因:" + o.reason, o.refundAt));
                a.add(step(done ? "1" : "0", "商家审核", done ? "审核通过" : "审核中", o.refundAt + REFUND_MS / 2));
                a.add(step(done ? "1" : "0", "退款到账", done ? "款项已原路退回" : "预计1-3个工作日", o.refundAt + REFUND_MS));
                r.add("list", a);
                return ok(r);
            }
            // ---- messages
            case "/app/msg/getList.do": {
                settle();
                List<Msg> l = filter(msgs, m -> m.user.equals(u.id) && m.type.equals(s(b, "type")));
                l.sort((x, y) -> y.seq - x.seq);
                int cur = str(b, "curseId").isEmpty() ? Integer.MAX_VALUE : num(b, "curseId", Integer.MAX_VALUE);
                List<Msg> after = filter(l, m -> m.seq < cur);
                Reply r = ok(toArr(after.subList(0, Math.min(10, after.size())), this::msgItem));
                r.totalPage = (l.size() + 9) / 10;
                return r;
            }
            case "/app/msg/updateRead.do":
            case "/app/msg/delete.do": {
                boolean del = path.endsWith("delete.do");
                for (Msg m : filter(msgs, m -> m.user.equals(u.id) && m.id.equals(s(b, "messageId")))) { if (del) msgs.remove(m); else m.read = true; }
                JsonArray a = new JsonArray();
                for (String t : new String[]{"1", "2", "3"}) { JsonObject o = obj("type", t); o.addProperty("count", msgs.stream().filter(m -> m.user.equals(u.id) && m.type.equals(t) && !m.read).count()); a.add(o); }
                Reply r = ok(a); r.totalPage = 1;
                return r;
            }
            // ---- search
            case "/app/search/getHotSearch.do": {
                JsonArray a = new JsonArray();
                for (JsonElement e : C.getAsJsonArray("hotSearch")) a.add(obj("dictName", e.getAsString()));
                return ok(a);
            }
            case "/app/search/searchOfIndex.do": return search(b, null);
            case "/app/search/searchOrg.do": return search(b, Arrays.asList("11000701", "11000702", "11000703", "11000704"));
            case "/app/search/searchBeautyOrg.do":
                if (b.has("hType") && !str(b, "hType").equals("5") && !str(b, "hType").equals("9"))
                    return page(b, filter(list("clinics"), c -> like(str(b, "search"), s(c, "name"), String.valueOf(c.get("labels"))) && (str(b, "hType").isEmpty()
                            || c.getAsJsonArray("projects").toString().contains("\"" + str(b, "hType")))), c -> cosOrg(c, b));
                return search(b, Arrays.asList("5", "9"));
            case "/app/search/searchIll.do": return page(b, filter(list("illnesses"), i -> like(str(b, "search"), s(i, "name"))), i -> pick(i, "id", "name"));
            case "/app/search/searchDepOfHos.do": {
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, String> e : depName.entrySet()) if (like(str(b, "search"), e.getValue())) { JsonObject o = obj("id", e.getKey()); o.addProperty("name", e.getValue()); l.add(o); }
                return page(b, l, x -> x);
            }
            case "/app/search/searchCity.do": return ok(toArr(filter(new ArrayList<>(cityPro.keySet()), id -> like(str(b, "search"), areaName.get(id))), this::area));
            case "/app/search/searchHospital.do":
                return page(b, filter(list("orgs"), o -> like(str(b, "search"), s(o, "name")) && (str(b, "hType").isEmpty() || s(o, "kind").equals(str(b, "hType")))), o -> hospital(o, b));
            case "/app/search/searchDoctorByName.do":
            case "/app/search/searchDoctorByHIN.do":
                return page(b, filter(list("doctors"), d -> like(str(b, "search"), s(d, "name"), name(byId.get(s(d, "org"))), String.valueOf(d.get("items")), depName.getOrDefault(s(d, "dep"), ""))
                        && (str(b, "orgId").isEmpty() || s(d, "org").equals(str(b, "orgId"))) && (str(b, "depId").isEmpty() || s(d, "dep").equals(str(b, "depId")))), this::doctor);
            case "/app/search/searchQuestion.do": return page(b, filter(list("questions"), q -> like(str(b, "search"), s(q, "titile"))), q -> q);
            // ---- feedback, reports, cooperation
            case "/app/feedBack/add.do":
                if (s(b, "content").trim().isEmpty()) return fail("500", "请填写反馈内容");
                return store(feedback, b, u);
            case "/app/tipDetails/kinds.do": return ok(C.get("reportKinds"));
            case "/app/tipDetails/add.do":
                if (s(b, "tipKind").isEmpty()) return fail("500", "请选择举报原因");
                return store(reports, b, u);
            case "/app/cooperate/kinds.do": return ok(C.get("coopKinds"));
            case "/app/cooperate/phone.do": return ok(obj("phone", C.get("coopPhone").getAsString()));
            case "/app/cooperate/add.do":
                if (s(b, "name").isEmpty() || !s(b, "phone").matches("1\\d{10}")) return fail("500", "请填写姓名和手机号");
                return store(cooperation, b, u);
            default:
                if (path.matches("/app/(nutrition|healthTourism)/kinds/get/[^/]+\\.do")) {
                    JsonObject k = byId.get(path.replaceAll(".*/get/([^/]+)\\.do", "$1"));
                    if (k == null) return fail("500", "分类不存在");
                    JsonObject x = pick(k, "id", "kindName", "details");
                    x.addProperty("iconPath", img(s(k, "iconPath"))); x.addProperty("iconFlag", img(s(k, "iconPath")));
                    return ok(obj("kind", x));
                }
                return fail("500", "接口不存在: " + path);
        }
    }

    static final Map<String, String> TABS = new HashMap<>();
    static { TABS.put("0", ",1,"); TABS.put("1", ",3,4,"); TABS.put("2", ",5,6,7,"); TABS.put("3", ",9,"); TABS.put("4", ",10,"); TABS.put("5", ",11,"); }

    // ---------------------------------------------------------------- state helpers
    Reply store(List<JsonObject> l, JsonObject b, User u) { JsonObject o = b.deepCopy(); o.addProperty("userId", u.id); o.addProperty("time", System.currentTimeMillis()); l.add(o); return ok(new JsonObject()); }

    User byPhone(String phone) { for (User x : users.values()) if (x.phone.equals(phone)) return x; return null; }

    void sms(String phone, String mt) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(phone + "|" + mt, code); sent.put(phone, code);
        System.out.println("[sms-gateway] to " + phone + " (mt " + mt + "): 您的验证码是" + code);
    }

    boolean checkCode(String phone, String mt, String code) { return !code.isEmpty() && code.equals(codes.get(phone + "|" + mt)) && codes.remove(phone + "|" + mt) != null; }

    JsonObject session(User x) {
        tokens.values().removeIf(x.id::equals);
        String t = uuid().replace("-", "");
        tokens.put(t, x.id);
        JsonObject o = obj("token", t); o.addProperty("id", x.id);
        return o;
    }

    String tokenOf(User u, String t) { return tokens.containsKey(t) ? t : session(u).get("token").getAsString(); }

    User newUser(String phone) {
        User x = new User();
        x.id = uuid(); x.phone = phone; x.nickName = "用户" + phone.substring(phone.length() - 4);
        users.put(x.id, x);
        for (JsonObject h : list("orderHistory")) {
            Order o = order(x, s(h, "kinds"), s(h, "sourceId"), s(h, "status"), 1);
            o.created -= 3 * 86400000L;
        }
        for (JsonObject m : list("messages")) {
            Msg g = msg(x.id, s(m, "type"), num(m, "interactType", 0), "", s(m, "href"), s(m, "title"), s(m, "details"), null);
            g.titleSub = s(m, "titleSub"); g.content = s(m, "content"); g.icon = img(s(m, "iconPath"));
        }
        return x;
    }

    void link(User x, String type, String openid) {
        for (User y : users.values()) if (openid.equals(type.equals("q") ? y.q : y.w)) { if (type.equals("q")) y.q = null; else y.w = null; }
        if (type.equals("q")) x.q = openid; else x.w = openid;
    }

    void set(User u, String k, String v) {
        switch (k) { case "nickName": u.nickName = v; break; case "sex": u.sex = v; break; case "birthDate": u.birthDate = v; break; case "provinceId": u.provinceId = v; break; default: u.cityId = v; }
    }

    JsonObject profile(User u, String token) {
        JsonObject o = obj("id", u.id);
        o.addProperty("nickName", u.nickName); o.addProperty("name", u.nickName); o.addProperty("phone", u.phone);
        o.addProperty("bindQ", u.q != null); o.addProperty("bindW", u.w != null); o.addProperty("token", token);
        o.addProperty("sex", u.sex); o.addProperty("birthDate", u.birthDate); o.addProperty("headPortrait", u.head);
        String city = !u.cityId.isEmpty() ? u.cityId : "", pro = !u.provinceId.isEmpty() ? u.provinceId : cityPro.getOrDefault(city, "");
        o.addProperty("provinceId", pro); o.addProperty("provinceName", areaName.getOrDefault(pro, ""));
        o.addProperty("cityId", city); o.addProperty("cityName", areaName.getOrDefault(city, ""));
        o.addProperty("townId", ""); o.addProperty("townName", "");
        String full = (areaName.getOrDefault(pro, "") + " " + areaName.getOrDefault(city, "")).trim();
        o.addProperty("full", full); o.addProperty("residence", full); o.addProperty("remarks", "");
        return o;
    }

    Order order(User u, String kinds, String src, String status, int amount) {
        JsonObject p = byId.get(src);
        Order o = new Order();
        o.id = uuid(); o.no = "HO" + (System.currentTimeMillis() / 1000) + (++seq); o.user = u.id; o.kinds = kinds; o.sourceId = src; o.status = status;
        o.amount = amount; o.price = price(p); o.deposit = deposit(p); o.created = System.currentTimeMillis();
        o.code = String.format("%08d", rnd.nextInt(100000000)); o.linkname = u.nickName; o.phone = u.phone;
        orders.add(o);
        return o;
    }

    List<Order> myOrders(User u) { return filter(orders, o -> o.user.equals(u.id) && !o.deleted); }

    Order orderOf(User u, String id) { for (Order o : myOrders(u)) if (o.id.equals(id)) return o; return null; }

    Msg msg(String user, String type, int it, String src, String href, String title, String details, String from) {
        Msg m = new Msg();
        m.seq = ++seq; m.id = "msg" + m.seq; m.user = user; m.type = type; m.interactType = it; m.sourceId = src; m.href = href;
        m.title = title; m.details = details; m.content = details; m.from = from; m.time = System.currentTimeMillis();
        msgs.add(m);
        return m;
    }

    /** Lets time pass: reviews waiting longer than MODERATION_MS are accepted, refunds older than REFUND_MS are paid back. */
    void settle() {
        long now = System.currentTimeMillis();
        for (Comment c : comments) if ("0".equals(c.status) && now - c.time > MODERATION_MS) decide(c, true);
        for (Order o : orders) if (o.status.equals("5") && now - o.refundAt > REFUND_MS) {
            o.status = "6";
            msg(o.user, "1", 6, o.id, "", "退款成功", "订单" + o.no + "的退款已原路退回。", null);
        }
    }

    void decide(Comment c, boolean pass) {
        c.status = pass ? "1" : "2";
        msg(c.user, "1", 9, c.id, "https://www.health-app.example/appweb/detail/commentDetail.html?name=commentDetail&id=" + c.id + "&",
                pass ? "点评审核通过" : "点评审核未通过", pass ? "您的点评已发布。" : "您的点评未通过审核。", null);
    }

    List<Comment> accepted() { settle(); List<Comment> l = filter(comments, c -> c.status.equals("1")); l.sort((x, y) -> Long.compare(y.time, x.time)); return l; }

    Comment comment(String id) { for (Comment c : comments) if (c.id.equals(id)) return c; return null; }

    void view(User u, String id) {
        if (u == null || kindOf(id) == null) return;
        LinkedList<View> l = recent.computeIfAbsent(u.id, k -> new LinkedList<>());
        l.removeIf(v -> v.sourceId.equals(id));
        View v = new View(); v.opId = "op" + (++seq); v.sourceId = id; v.time = System.currentTimeMillis();
        l.addFirst(v);
    }

    Set<String> set(Map<String, LinkedHashSet<String>> m, User u) { return m.computeIfAbsent(u.id, k -> new LinkedHashSet<>()); }

    /** Followed items of one kind; comments come back as Comment, catalogue items as JsonObject. */
    @SuppressWarnings("unchecked")
    <T> List<T> followed(User u, String kind) {
        List<T> l = new ArrayList<>();
        for (String id : set(follows, u)) if (kind.equals(kindOf(id))) {
            Object o = kind.equals("000") ? comment(id) : byId.get(id);
            if (o != null) l.add((T) o);
        }
        Collections.reverse(l);
        return l;
    }

    List<JsonObject> mine(User u, JsonObject pm, String kind) { return str(pm, "operatKind").equals("2") && u != null ? followed(u, kind) : null; }

    String kindOf(String id) {
        if (id.startsWith("r")) return comment(id) != null ? "000" : null;
        JsonObject o = byId.get(id);
        if (o == null || id.startsWith("u") || id.startsWith("b") || id.startsWith("nk") || id.startsWith("tk")) return null;
        return KINDS.get(id.substring(0, 1));
    }

    static final Map<String, String> KINDS = new HashMap<>();
    static { String[] k = {"i001", "s001", "d002", "h003", "m004", "c005", "n006", "t007", "f008", "p009", "x010"}; for (String x : k) KINDS.put(x.substring(0, 1), x.substring(1)); }

    // ---------------------------------------------------------------- catalogue helpers
    List<JsonObject> list(String k) { return objs(C.getAsJsonArray(k)); }

    static List<JsonObject> objs(JsonArray a) { List<JsonObject> l = new ArrayList<>(); if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject()); return l; }

    static <T> List<T> filter(Collection<T> l, Predicate<T> p) { List<T> r = new ArrayList<>(); for (T t : l) if (p.test(t)) r.add(t); return r; }

    static <T> JsonArray toArr(List<T> l, java.util.function.Function<T, JsonElement> f) { JsonArray a = new JsonArray(); for (T t : l) a.add(f.apply(t)); return a; }

    JsonElement byCode(String k, JsonObject b) { JsonElement e = C.getAsJsonObject(k).get(s(b, "code")); return e != null ? e : new JsonArray(); }

    JsonArray imgs(List<JsonObject> l, String key) { return toArr(l, o -> { JsonObject x = o.deepCopy(); x.addProperty(key, img(s(o, key))); return x; }); }

    JsonArray kinds(List<JsonObject> l) { return toArr(l, o -> { JsonObject x = pick(o, "id", "kindName", "details"); x.addProperty("iconPath", img(s(o, "iconPath"))); x.addProperty("iconFlag", img(s(o, "iconPath"))); return x; }); }

    JsonArray illsOf(String dep) { return toArr(filter(list("illnesses"), i -> has(i, "dep", dep)), i -> pick(i, "id", "name")); }

    JsonObject area(String id) { JsonObject o = obj("id", id); o.addProperty("areaName", areaName.get(id)); return o; }

    static boolean has(JsonObject o, String k, String v) { if (o == null || !o.has(k)) return false; for (JsonElement e : o.getAsJsonArray(k)) if (e.getAsString().equals(v)) return true; return false; }

    static boolean like(String q, String... in) {
        if (q.trim().isEmpty()) return true;
        for (String s : in) if (s != null && s.toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    boolean inRegion(JsonObject o, JsonObject b) {
        if (o == null) return str(b, "town").isEmpty() && str(b, "city").isEmpty() && str(b, "pro").isEmpty();
        String town = s(o, "town"), city = townCity.getOrDefault(town, ""), pro = cityPro.getOrDefault(city, "");
        return (str(b, "town").isEmpty() || town.equals(str(b, "town"))) && (str(b, "city").isEmpty() || city.equals(str(b, "city")))
                && (str(b, "pro").isEmpty() || pro.equals(str(b, "pro")));
    }

    /** The chosen values of the filter groups of this code (and extra keys), sent under each group's type. */
    boolean filters(JsonObject item, JsonObject b, String code, String... extra) {
        return filters(item, null, b, code, extra);
    }

    /** The same on a doctor list, where the institution groups (code 3) may be picked too: a pick holds for the doctor or its hospital org. */
    boolean filters(JsonObject item, JsonObject org, JsonObject b, String code, String... extra) {
        List<String> keys = new ArrayList<>(Arrays.asList(extra));
        for (String c : org == null ? new String[]{code} : new String[]{code, "3"}) {
            JsonArray groups = C.getAsJsonObject("filters").getAsJsonArray(c);
            if (groups != null) for (JsonObject g : objs(groups)) keys.add(s(g, "type"));
        }
        for (String k : keys) {
            String v = str(b, k);
            if (v.isEmpty()) continue;
            Set<String> want = new HashSet<>(Arrays.asList(v.split(",")));
            boolean hit = false;
            for (JsonObject o : org == null ? new JsonObject[]{item} : new JsonObject[]{item, org}) {
                JsonElement e = o.get(k);
                if (e != null && e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) hit |= want.contains(x.getAsString()); }
                else hit |= e != null && want.contains(e.getAsString());
            }
            if (!hit) return false;
        }
        return true;
    }

    boolean inPrice(JsonObject o, String key, JsonObject b, String lo, String hi) {
        double p = Double.parseDouble(s(o, key)), min = dbl(b, lo, -1), max = dbl(b, hi, -1);
        return (min < 0 || p >= min) && (max < 0 || p <= max);
    }

    List<JsonObject> sort(List<JsonObject> l, String sort, JsonObject b) {
        switch (sort) {
            case "star": l.sort(Comparator.comparingInt(o -> -num(o, o.has("star") ? "star" : "evaluate", 0))); break;
            case "level": l.sort(Comparator.comparingInt(o -> Arrays.asList("主任医师", "副主任医师", "主治医师").indexOf(s(o, "level")))); break;
            case "dist": if (b.has("lng")) l.sort(Comparator.comparingDouble(o -> dist(o, b))); break;
            case "price_asc": l.sort(Comparator.comparingDouble(this::price)); break;
            case "price_desc": l.sort(Comparator.comparingDouble(o -> -price(o))); break;
            default:
        }
        return l;
    }

    double[] xy(JsonObject o) {
        double[] c = cityXY.getOrDefault(townCity.get(s(o, "town")), new double[]{120.16, 30.27});
        int h = Math.abs(s(o, "id").hashCode());
        return new double[]{c[0] + (h % 97) / 1000.0 - 0.05, c[1] + (h % 89) / 1000.0 - 0.04};
    }

    double dist(JsonObject o, JsonObject b) {
        double[] p = xy(o);
        double lng = dbl(b, "lng", p[0]), lat = dbl(b, "lan", p[1]);
        double dx = Math.toRadians(p[0] - lng) * Math.cos(Math.toRadians((p[1] + lat) / 2)), dy = Math.toRadians(p[1] - lat);
        return Math.sqrt(dx * dx + dy * dy) * 6371;
    }

    String distance(JsonObject o, JsonObject b) { return b.has("lng") && b.has("lan") ? String.format(Locale.US, "%.1fkm", dist(o, b)) : ""; }

    double price(JsonObject p) {
        if (p == null) return 0;
        return p.has("priceNow") ? Double.parseDouble(s(p, "priceNow")) : p.has("price") ? Double.parseDouble(s(p, "price")) : 0;
    }

    /** What the order costs the buyer in the app: a travel order (007) the full price, others the deposit. */
    double paid(Order o) { return (o.kinds.equals("007") ? o.price : o.deposit) * o.amount; }
    double deposit(JsonObject p) { return p == null ? 0 : p.has("deposit") ? Double.parseDouble(s(p, "deposit")) : p.has("priceFavourable") ? Double.parseDouble(s(p, "priceFavourable")) : price(p); }

    long lose(JsonObject p) { return t0 + 30 * 86400000L + (p.has("lose") ? p.get("lose").getAsLong() * 60000L : 0); }

    String name(JsonObject o) { return o == null ? "" : o.has("name") ? s(o, "name") : o.has("title") ? s(o, "title") : s(o, "kindName"); }

    String town(JsonObject o) { return areaName.getOrDefault(s(o, "town"), ""); }

    String address(JsonObject p) {
        if (p == null) return "";
        if (p.has("address")) return s(p, "address");
        JsonObject org = byId.get(p.has("clinic") ? s(p, "clinic") : s(p, "org"));
        if (org != null) return areaName.getOrDefault(townCity.get(s(org, "town")), "") + town(org) + " " + name(org);
        return p.has("town") ? areaName.getOrDefault(townCity.get(s(p, "town")), "") + town(p) : "";
    }

    List<JsonObject> subjects() {
        List<JsonObject> l = new ArrayList<>();
        for (String k : new String[]{"doctors", "orgs", "clinics", "products", "travel", "drugs", "nutrition"}) l.addAll(list(k));
        l.sort(Comparator.comparing(o -> s(o, "id").substring(1)));
        return l;
    }

    // ---------------------------------------------------------------- item shapes
    JsonObject doctor(JsonObject d) {
        JsonObject o = pick(d, "id", "name", "level", "sex");
        o.addProperty("hospitalName", name(byId.get(s(d, "org")))); o.addProperty("departmentName", depName.getOrDefault(s(d, "dep"), "医学美容科"));
        o.addProperty("mwDoctorItems", d.get("items").toString()); o.addProperty("starCount", d.get("star").getAsInt()); o.addProperty("headPortrait", img(s(d, "img")));
        return o;
    }

    JsonObject hospital(JsonObject h, JsonObject b) {
        JsonObject o = pick(h, "id", "name");
        o.addProperty("pId", s(h, "kind")); o.addProperty("imageBig", img(s(h, "img"))); o.addProperty("townName", town(h));
        o.addProperty("distance", distance(h, b)); o.addProperty("starCount", h.get("star").getAsInt()); o.add("orgLabel", h.get("labels"));
        o.addProperty("labels", s(h, "level")); o.addProperty("organizationKind", kindName(s(h, "kind")));
        return o;
    }

    String kindName(String v) { for (JsonObject k : list("orgKinds")) if (s(k, "value").equals(v)) return s(k, "name"); return ""; }

    JsonObject orgAtt(JsonObject h, JsonObject b) {
        boolean cl = s(h, "id").startsWith("c");
        JsonObject o = pick(h, "id", "name");
        o.addProperty("kind", cl ? "005" : "003"); o.addProperty("pId", cl ? h.getAsJsonArray("projects").get(0).getAsString() : s(h, "kind"));
        o.addProperty("imageBig", img(s(h, "img"))); o.addProperty("townName", town(h)); o.addProperty("identification", num(h, "ident", 0) == 1 ? "1" : "");
        o.addProperty("distance", distance(h, b)); o.addProperty("orgLabel", h.get("labels").toString()); o.addProperty("starCount", h.get("star").getAsInt());
        return o;
    }

    JsonObject cosOrg(JsonObject c, JsonObject b) {
        JsonObject o = pick(c, "id", "name");
        o.addProperty("imageBig", img(s(c, "img"))); o.addProperty("townName", town(c)); o.addProperty("distance", distance(c, b));
        o.addProperty("identification", num(c, "ident", 0) == 1 ? "1" : ""); o.addProperty("starCount", c.get("star").getAsInt()); o.add("orgLabel", c.get("labels"));
        return o;
    }

    JsonObject medicine(JsonObject m) { JsonObject o = pick(m, "id", "title", "treat", "price", "evaluate"); o.addProperty("image", img(s(m, "img"))); return o; }

    JsonObject nutrition(JsonObject n) { JsonObject o = pick(n, "id", "title", "details", "price", "evaluate"); o.addProperty("imageBig", img(s(n, "img"))); return o; }

    JsonObject travel(JsonObject t) { JsonObject o = pick(t, "id", "title", "address", "price", "evaluate"); o.addProperty("imageBig", img(s(t, "img"))); o.addProperty("loseDate", lose(t)); return o; }

    JsonObject product(JsonObject p) {
        JsonObject o = pick(p, "id", "name", "priceFavourable", "priceNow", "priceSales");
        o.addProperty("imageBig", img(s(p, "img"))); o.addProperty("labels", p.get("labels").toString()); o.addProperty("loseDate", lose(p));
        o.addProperty("starCount", p.get("star").getAsInt());
        return o;
    }

    JsonObject followedProduct(JsonObject p) {
        boolean tr = s(p, "id").startsWith("t");
        JsonObject o = pick(p, "id");
        o.addProperty("type", tr ? "0" : "1"); o.addProperty("name", name(p)); o.addProperty("hospital", tr ? s(p, "address") : name(byId.get(s(p, "clinic"))));
        o.addProperty("image", img(s(p, "img"))); o.addProperty("price", tr ? s(p, "price") : s(p, "priceNow")); o.addProperty("oldPrice", tr ? "" : s(p, "priceSales"));
        o.addProperty("lose", false); o.addProperty("loseDate", lose(p)); o.addProperty("labels", tr ? "[]" : p.get("labels").toString());
        o.addProperty("evaluate", num(p, tr ? "evaluate" : "star", 5));
        return o;
    }

    JsonObject caseItem(JsonObject c, JsonObject b) {
        JsonObject o = pick(c, "id", "title", "useInfo", "useAge", "solution", "solutiontime", "referenceprice", "labels", "details");
        JsonObject cl = byId.get(s(c, "clinic"));
        int seeCount = c.get("seeCount").getAsInt() + seen.getOrDefault(s(c, "id"), 0);
        o.addProperty("cosmeticId", s(cl, "id")); o.addProperty("useinfo", s(c, "useInfo")); o.addProperty("kinds", s(c, "project"));
        o.addProperty("imageFront", img(s(c, "img"))); o.addProperty("imageAfter", img(s(c, "img")));
        o.addProperty("headPortrait", img(s(byId.get(s(c, "doctor")), "img"))); o.addProperty("seeCount", seeCount); o.addProperty("seeCountStr", String.valueOf(seeCount));
        JsonObject m = pick(cl, "name");
        m.addProperty("townName", town(cl)); m.addProperty("distance", distance(cl, b)); m.addProperty("starCount", cl.get("star").getAsInt());
        m.addProperty("identification", num(cl, "ident", 0) == 1 ? "1" : "");
        o.add("mwSysCosmetic", m);
        return o;
    }

    JsonObject caseDetail(JsonObject c) {
        JsonObject o = caseItem(c, new JsonObject()), cl = byId.get(s(c, "clinic")), p = byId.get(s(c, "product"));
        o.addProperty("mwSysDoctorName", name(byId.get(s(c, "doctor")))); o.addProperty("mwSysCosmeticName", name(cl));
        o.addProperty("mwSysCosmeticPhone", "0571-8800" + s(cl, "id").substring(1) + "00"); o.addProperty("lastUpdateDate", t0 - 86400000L);
        JsonArray ps = new JsonArray(); ps.add(product(p)); o.add("mwCosmeticProducts", ps);
        JsonArray pr = new JsonArray();
        for (JsonObject x : objs(c.getAsJsonArray("process"))) {
            JsonObject y = pick(x, "title", "details"); JsonArray at = new JsonArray(); at.add(obj("paths", img(s(c, "img")))); y.add("mwAttachmentsList", at); pr.add(y);
        }
        o.add("mwCosmeticCaseProcessList", pr);
        return o;
    }

    JsonObject forum(JsonObject f) {
        JsonObject o = pick(f, "id", "kinds", "title"), d = byId.get(s(f, "doctor"));
        o.addProperty("imageBig", img(s(f, "img"))); o.addProperty("videoUrl", s(f, "kinds").equals("1") ? "https://www.health-app.example/video/" + s(f, "id") + ".mp4" : "");
        o.addProperty("doctorName", name(d)); o.addProperty("doctorHospital", name(byId.get(s(d, "org")))); o.addProperty("doctorDepartment", depName.getOrDefault(s(d, "dep"), ""));
        o.addProperty("doctorDictName", s(d, "level"));
        JsonArray ln = new JsonArray();
        for (JsonObject l : list("forumLabels")) if (has(f, "labels", s(l, "id"))) ln.add(s(l, "dictName"));
        o.addProperty("labelNames", ln.toString());
        return o;
    }

    JsonObject illness(JsonObject i) {
        JsonObject o = pick(i, "id", "name", "summary");
        StringBuilder sb = new StringBuilder();
        for (JsonElement d : i.getAsJsonArray("dep")) sb.append(sb.length() > 0 ? "," : "").append(depName.get(d.getAsString()));
        o.addProperty("departmentName", sb.toString());
        return o;
    }

    JsonObject subject(JsonObject x) {
        String id = s(x, "id"), kind = kindOf(id);
        JsonObject o = obj("id", id);
        o.addProperty("type", kind); o.addProperty("name", name(x)); o.addProperty("image", img(s(x, "img")));
        o.addProperty("pid", kind.equals("003") ? s(x, "kind") : kind.equals("005") ? x.getAsJsonArray("projects").get(0).getAsString() : "");
        JsonObject org = byId.get(s(x, "org"));
        o.addProperty("hospital", kind.equals("002") ? name(org) : kind.equals("009") ? name(byId.get(s(x, "clinic"))) : "");
        o.addProperty("department", depName.getOrDefault(s(x, "dep"), ""));
        o.addProperty("dictName", kind.equals("002") ? s(x, "level") : kind.equals("003") ? s(x, "level") : "");
        o.addProperty("address", kind.equals("002") ? "" : address(x));
        o.addProperty("date", kind.equals("007") || kind.equals("009") ? String.valueOf(lose(x)) : "");
        o.addProperty("sex", s(x, "sex").equals("1") ? 1 : 0);
        return o;
    }

    JsonObject author(String userId, JsonObject o) {
        User u = users.get(userId); JsonObject seed = byId.get(userId);
        o.addProperty("userName", u != null ? u.nickName : s(seed, "nickName"));
        o.addProperty("userImage", u != null ? u.head : img(s(seed, "headPortrait")));
        return o;
    }

    JsonObject homeCard(Comment c, User u) {
        JsonObject o = author(c.user, obj("id", c.id));
        o.addProperty("kind", c.kind); o.addProperty("kinds", c.kinds); o.addProperty("deteils", c.text); o.addProperty("attachment", c.attachment);
        o.addProperty("pointCount", likes.values().stream().filter(x -> x.contains(c.id)).count()); o.addProperty("point", u != null && set(likes, u).contains(c.id));
        return o;
    }

    JsonObject commentCard(Comment c) {
        JsonObject o = author(c.user, obj("id", c.id));
        o.addProperty("deteils", c.text); o.addProperty("parentName", name(byId.get(c.parent))); o.addProperty("kinds", c.kinds); o.addProperty("attachment", c.attachment);
        return o;
    }

    JsonObject myComment(Comment c) {
        JsonObject o = author(c.user, obj("id", c.id)), p = byId.get(c.parent);
        o.addProperty("kind", c.kind); o.addProperty("status", c.status); o.addProperty("commentTime", c.time); o.addProperty("deteils", c.text);
        JsonObject pm = obj("id", c.parent);
        pm.addProperty("type", c.kind); pm.addProperty("pid", p == null ? "" : subject(p).get("pid").getAsString()); pm.addProperty("name", name(p));
        pm.addProperty("address", address(p)); pm.addProperty("image", img(s(p, "img"))); pm.addProperty("discard", p == null ? "1" : "0");
        o.add("parentMessage", pm); o.add("imageList", c.images);
        return o;
    }

    JsonObject subjectComment(Comment c) {
        JsonObject o = author(c.user, obj("id", c.id));
        o.addProperty("kind", c.kind); o.addProperty("commentTime", c.time); o.addProperty("deteils", c.text);
        o.addProperty("getCount", c.views); o.addProperty("appraiseAll", String.valueOf(c.score)); o.add("imageList", c.images);
        return o;
    }

    static JsonObject media(String path, String kinds) { JsonObject o = obj("paths", path); o.addProperty("kinds", kinds.equals("1") ? "1" : "0"); return o; }

    JsonObject recentItem(View v) {
        String kind = kindOf(v.sourceId);
        JsonObject x = byId.get(v.sourceId), o = obj("id", v.sourceId);
        o.addProperty("type", kind == null ? "" : kind); o.addProperty("operationId", v.opId);
        if (x != null) { JsonObject sj = kind.equals("001") || kind.equals("008") || kind.equals("010") ? null : subject(x);
            o.addProperty("name", name(x)); o.addProperty("address", sj == null ? "" : s(sj, "address")); o.addProperty("pid", sj == null ? "" : s(sj, "pid")); o.addProperty("kinds", s(x, "kinds")); }
        else { Comment c = comment(v.sourceId); o.addProperty("name", c == null ? "" : c.text); o.addProperty("address", ""); o.addProperty("pid", ""); o.addProperty("kinds", c == null ? "" : c.kinds); }
        return o;
    }

    static final String[] STATUS = {"", "待付款", "已失效", "可使用", "可使用", "退款中", "已退款", "退款失败", "已使用", "待评价", "已完成", "已取消", "联系客服"};

    JsonObject orderItem(Order o) {
        JsonObject p = byId.get(o.sourceId), r = obj("id", o.id);
        r.addProperty("orderStatus", o.status); r.addProperty("orderStatusStr", STATUS[Integer.parseInt(o.status)]); r.addProperty("kinds", o.kinds);
        r.addProperty("amount", String.valueOf(o.amount)); r.addProperty("loseDate", lose(p));
        r.addProperty("productDeposit", String.format(Locale.US, "%.2f", paid(o))); r.addProperty("productPrice", String.format(Locale.US, "%.2f", o.price * o.amount));
        r.addProperty("productParentName", o.kinds.equals("007") ? s(p, "address") : name(byId.get(s(p, "clinic")))); r.addProperty("productName", name(p));
        r.addProperty("productImage", img(s(p, "img"))); r.addProperty("productAddress", address(p)); r.addProperty("sourceId", o.sourceId); r.addProperty("paykind", "0");
        r.addProperty("code", ",3,4,".contains("," + o.status + ",") ? o.code : ""); r.addProperty("orderNo", o.no); r.addProperty("creationDate", o.created);
        r.addProperty("linkname", o.linkname); r.addProperty("phone", o.phone);
        return r;
    }

    JsonObject msgItem(Msg m) {
        JsonObject o = obj("id", m.id);
        o.addProperty("curseId", String.valueOf(m.seq)); o.addProperty("isRead", m.read ? "1" : "0"); o.addProperty("interactType", m.interactType);
        o.addProperty("sourceId", m.sourceId); o.addProperty("href", m.href); o.addProperty("title", m.title); o.addProperty("titleSub", m.titleSub);
        o.addProperty("content", m.content); o.addProperty("details", m.details); o.addProperty("sendTime", m.time); o.addProperty("iconPath", m.icon);
        JsonObject f = obj("id", m.from == null ? "" : m.from);
        User fu = m.from == null ? null : users.get(m.from);
        f.addProperty("nickName", fu == null ? "健康服务" : fu.nickName); f.addProperty("headPortrait", fu == null ? img("u1.png") : fu.head);
        o.add("fromUser", f);
        return o;
    }

    static JsonObject step(String type, String title, String message, long date) {
        JsonObject o = obj("type", type); o.addProperty("title", title); o.addProperty("message", message); o.addProperty("date", date); return o;
    }

    Reply search(JsonObject b, List<String> codes) {
        String q = str(b, "search");
        Map<String, List<JsonObject>> g = new LinkedHashMap<>();
        Map<String, String> title = new HashMap<>();
        if (codes == null || codes.contains("0")) { g.put("0", toObjs(filter(accepted(), c -> like(q, c.text, name(byId.get(c.parent)))), this::commentCard)); title.put("0", "点评"); }
        add(g, title, codes, "1", "疾病", filter(list("illnesses"), i -> like(q, s(i, "name"))), this::illness);
        add(g, title, codes, "2", "医生", filter(list("doctors"), d -> like(q, s(d, "name"), String.valueOf(d.get("items")))), this::doctor);
        for (JsonObject k : list("orgKinds"))
            add(g, title, codes, s(k, "value"), s(k, "name"), filter(list("orgs"), o -> s(o, "kind").equals(s(k, "value")) && like(q, s(o, "name"), String.valueOf(o.get("labels")))), o -> orgAtt(o, b));
        add(g, title, codes, "4", "药品", filter(list("drugs"), m -> like(q, s(m, "title"), s(m, "treat"))), this::medicine);
        add(g, title, codes, "5", "医美机构", filter(list("clinics"), c -> like(q, s(c, "name"), String.valueOf(c.get("labels")))), c -> orgAtt(c, b));
        add(g, title, codes, "6", "滋补保健", filter(list("nutrition"), n -> like(q, s(n, "title"))), this::nutrition);
        add(g, title, codes, "7", "医疗出行", filter(list("travel"), t -> like(q, s(t, "title"), s(t, "address"))), this::travel);
        add(g, title, codes, "8", "健康讲堂", filter(list("forum"), f -> like(q, s(f, "title"))), this::forum);
        add(g, title, codes, "9", "医美产品", filter(list("products"), p -> like(q, s(p, "name"))), this::product);
        if (b.has("hType")) {
            String h = str(b, "hType");
            List<JsonObject> l = h.equals("3") ? toObjs(filter(list("orgs"), o -> like(q, s(o, "name"))), o -> orgAtt(o, b)) : g.getOrDefault(h, new ArrayList<>());
            return page(b, l, x -> x);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : g.entrySet()) if (!e.getValue().isEmpty()) {
            JsonObject o = obj("code", e.getKey()); o.addProperty("name", title.get(e.getKey()));
            o.add("datas", toArr(e.getValue().subList(0, Math.min(10, e.getValue().size())), x -> x));
            a.add(o);
        }
        Reply r = ok(a); r.totalPage = 1;
        return r;
    }

    <T> void add(Map<String, List<JsonObject>> g, Map<String, String> title, List<String> codes, String code, String name, List<T> l, java.util.function.Function<T, JsonObject> f) {
        if (codes != null && !codes.contains(code)) return;
        g.put(code, toObjs(l, f)); title.put(code, name);
    }

    static <T> List<JsonObject> toObjs(List<T> l, java.util.function.Function<T, JsonObject> f) { List<JsonObject> r = new ArrayList<>(); for (T t : l) r.add(f.apply(t)); return r; }

    // ---------------------------------------------------------------- third-party stand-ins
    JsonObject wechat(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) for (String p : query.split("&")) { int i = p.indexOf('='); if (i > 0) q.put(p.substring(0, i), p.substring(i + 1)); }
        JsonObject o = new JsonObject();
        // WeChat's code exchange checks appid and secret and accepts each code only once; here
        // only an empty code is refused, and any other code, however often it is sent, gives
        // openid wx-<code> and token wxat-<code>, with no refresh_token or scope. A call without a
        // code is answered as a user-info query whose access token is not checked and whose
        // nickname, picture and sex are the same for every openid.
        if ("".equals(q.get("code"))) { o.addProperty("errcode", 40029); o.addProperty("errmsg", "invalid code"); }
        else if (q.containsKey("code")) { o.addProperty("openid", "wx-" + q.get("code")); o.addProperty("access_token", "wxat-" + q.get("code")); o.addProperty("expires_in", 7200); }
        else { o.addProperty("openid", q.getOrDefault("openid", "")); o.addProperty("nickname", "微信用户"); o.addProperty("headimgurl", img("u2.png")); o.addProperty("sex", 1); }
        return o;
    }

    String upToken(String bucket) {
        // A Qiniu upload token is the access key, the URL-safe Base64 of an HMAC-SHA1 of the
        // encoded policy, and the encoded policy; here the middle part is Base64 of random hex, so
        // the token has Qiniu's shape but no signature Qiniu would accept. The deadline is one
        // hour from now, in seconds.
        String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        Base64.Encoder e = Base64.getUrlEncoder();
        return "stubak:" + e.encodeToString(Long.toHexString(rnd.nextLong()).getBytes(StandardCharsets.UTF_8)) + ":" + e.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject zone() {
        JsonObject up = new JsonObject();
        // Qiniu's zone answer also has an io section and names different hosts for the accelerated
        // and source kinds; here all four up kinds, main and backup alike, list only
        // upload.qiniup.com.
        for (String k : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonObject o = new JsonObject(); JsonArray m = new JsonArray(); m.add("upload.qiniup.com");
            o.add("main", m); o.add("backup", m.deepCopy()); up.add(k, o);
        }
        JsonObject z = new JsonObject(); z.addProperty("ttl", 86400); z.add("up", up);
        return z;
    }

    /** Qiniu form upload: keeps the "file" part and answers its key, served back under /img/ and /video/. */
    synchronized String qiniuUpload(HttpExchange ex, byte[] in) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        // Qiniu answers a body that is not a multipart form with an HTTP error status; here it
        // still gets HTTP 200 with an empty JSON object.
        if (!ct.contains("boundary=")) return "{}";
        String body = new String(in, StandardCharsets.ISO_8859_1), bnd = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String key = null, name = "file";
        byte[] data = null;
        // The token field of the form is never read, so an upload with any token or none is kept,
        // whereas Qiniu rejects a missing or bad token with 401.
        for (String part : body.split(java.util.regex.Pattern.quote(bnd))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            if (head.contains("name=\"key\"")) key = val;
            else if (head.contains("name=\"file\"")) {
                data = val.getBytes(StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (m.find()) name = m.group(1);
            }
        }
        // A form without a file part gets HTTP 200 with an error field here, where Qiniu answers
        // with an HTTP error status.
        if (data == null) return "{\"error\":\"no file\"}";
        // Without a key, Qiniu names the file by its content hash unless the policy sets a save
        // key; here it is q, the shared counter and the extension of the part's filename, e.g.
        // photo.jpg with seq at 120 becomes q121.jpg.
        if (key == null || key.isEmpty()) key = "q" + (++seq) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(key, data);
        // The hash is the hex of Arrays.hashCode of the bytes, not Qiniu's etag of the content, so
        // it will not match a hash a client computes the Qiniu way.
        JsonObject o = obj("key", key); o.addProperty("hash", Integer.toHexString(Arrays.hashCode(data)));
        return o.toString();
    }

    // ---------------------------------------------------------------- small helpers
    static Reply ok(JsonElement datas) { Reply r = new Reply(); r.datas = datas; return r; }

    static Reply fail(String code, String message) { Reply r = new Reply(); r.code = code; r.message = message; return r; }

    static String uuid() { return UUID.randomUUID().toString(); }

    static String img(String v) { return v == null || v.isEmpty() || v.contains("://") ? (v == null ? "" : v) : IMG + v; }

    static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof JsonElement) o.add(k, (JsonElement) v); else if (v instanceof Number) o.addProperty(k, (Number) v); else o.addProperty(k, String.valueOf(v));
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from != null && from.has(k) ? from.get(k) : new JsonPrimitive(""));
        return o;
    }

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k) { return s(o, k).trim(); }

    static int num(JsonObject o, String k, int def) { try { return (int) Double.parseDouble(s(o, k)); } catch (RuntimeException e) { return def; } }

    static double dbl(JsonObject o, String k, double def) { try { return Double.parseDouble(s(o, k)); } catch (RuntimeException e) { return def; } }

    static <T> Reply page(JsonObject b, List<T> l, java.util.function.Function<T, JsonElement> f) {
        int size = b.has("pageList") ? num(b, "pageList", 10) : num(b, "pageSize", 10);
        return page(l, num(b, "page", 1), size, f);
    }

    static <T> Reply page(List<T> l, int page, int size, java.util.function.Function<T, JsonElement> f) {
        size = Math.max(1, size); page = Math.max(1, page);
        int from = Math.min(l.size(), (page - 1) * size);
        Reply r = ok(toArr(l.subList(from, Math.min(l.size(), from + size)), f));
        r.totalPage = (l.size() + size - 1) / size;
        return r;
    }
}
