// Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK HttpServer on
// 127.0.0.1, Gson) that answers every call of com.pelravo.app.net.Api and
// com.android.common.upgrade.UpgradeApi under /pelravo/ with the app's envelope
// {code, message, responseData, timestamp}, working on in-memory state seeded from data.json.
// It also serves the web pages (/privateRight.html, /registrationProtocol.html, ...), the images
// named by articles and banners (/img/*.png) and the upgrade package (/app/<downloadUrl>).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.Model.Appointment;
import backend.Model.Article;
import backend.Model.Band;
import backend.Model.Exam;
import backend.Model.ExamType;
import backend.Model.Factor;
import backend.Model.Message;
import backend.Model.Office;
import backend.Model.Option;
import backend.Model.Question;
import backend.Model.Remark;
import backend.Model.Target;
import backend.Model.User;

public final class BackendStub {
    /** Envelope codes: 0 success, 1 any refused call (message says why), 995-997 image captcha, 999 login expired. */
    public static final int OK = 0, FAIL = 1, CAPTCHA_NEEDED = 995, CAPTCHA_WRONG = 996, CAPTCHA_EXPIRED = 997, LOGIN_FIRST = 999;

    /** Calls that work without an authToken header. */
    private static final Set<String> OPEN = Set.of("login", "getVerifyCode", "getVerifyImage", "loginByMobile",
            "logout", "user/loginOut", "bizUser/register", "office/findOfficeByExternalCode", "office/getOfficeByExternalCode",
            "bizUser/getAllDictData", "bizUser/getAreaList", "appVersion/updateClientVersion");
    /** Role ennames that see everyone's results and warnings (the ones HomeFragment shows those screens to). */
    private static final Set<String> MANAGERS = Set.of("master", "office", "company", "dept");
    private static final Map<String, String> STATUS_NAMES = Map.of("wait", "待受理", "run", "已受理", "reject", "已驳回", "finish", "已完成");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long SMS_VALID_MS = 5 * 60_000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new SecureRandom();
    private Model.Data d = Model.load();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();       // token -> user id
    private final Map<String, String> captchas = new HashMap<>();     // login name or mobile -> code to type
    private final Set<String> captchaNeeded = new HashSet<>();        // login names / mobiles after a failed login
    private final Map<String, String[]> smsCodes = new HashMap<>();   // mobile -> {code, expiry millis}
    private final Map<String, String> smsLog = new HashMap<>();       // mobile -> last code sent
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;
    private String lastCaptcha;
    private int seq = 1000;

    private interface Route { Object call(Req q); }

    /** A refused call: becomes the envelope {code, message}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    /** A success whose envelope message is not the default one. */
    private record Reply(String message, Object data) {}

    private static final class Req {
        final Map<String, String> form = new HashMap<>();
        JsonObject json;
        User user;
        String token, base;

        String s(String k) {
            String v = form.get(k);
            return v == null || v.isBlank() ? null : v.trim();
        }

        long l(String k, long def) {
            try { return Long.parseLong(s(k)); } catch (RuntimeException e) { return def; }
        }
    }

    // ---------------------------------------------------------------- public API

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendStub(int port) throws IOException {
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Back to the seed data, sessions kept: tests share one server per JVM. */
    public synchronized void reset() { d = Model.load(); captchas.clear(); captchaNeeded.clear(); smsCodes.clear(); }

    /** The last SMS code "sent" to the mobile, as an SMS gateway's log would show it (null if none). */
    public synchronized String lastSmsCode(String mobile) { return smsLog.get(mobile); }

    /** The code drawn in the last captcha image (null if none yet). */
    public synchronized String lastCaptcha() { return lastCaptcha; }

    public void log(String line) { System.out.println("[backend] " + line); }

    public static void main(String[] args) {
        BackendStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running at http://127.0.0.1:" + s.port() + "/ (API http://127.0.0.1:"
                + s.port() + "/pelravo/); accounts user/123456 and admin/123456");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pelravo/")) {
                api(ex, path.substring("/pelravo/".length()));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", images.computeIfAbsent(path, Pictures::solid));
            } else if (path.startsWith("/app/") && d.appVersion != null && path.substring(5).equals(d.appVersion.downloadUrl)) {
                send(ex, 200, "application/vnd.android.package-archive",
                        Pictures.upgradePackage(d.appVersion.downloadUrl, d.appVersion.clientVersion));
            } else if (d.pages.containsKey(path.substring(1))) {
                send(ex, 200, "text/html; charset=utf-8", d.pages.get(path.substring(1)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Route route = routes.get(name);
        if (route == null) {
            sendJson(ex, 404, envelope(404, "接口不存在：" + name, null));
            return;
        }
        Req q = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        q.token = ex.getRequestHeaders().getFirst("authToken");
        q.user = q.token == null ? null : user(tokens.get(q.token));
        parseForm(q, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Map<String, Object> env;
        try {
            if (type.contains("json") || body.trim().startsWith("{")) {
                try {
                    q.json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw fail("请求数据格式错误");
                }
            } else {
                parseForm(q, body);
            }
            if (q.user == null && !OPEN.contains(name)) throw new Fail(LOGIN_FIRST, "登录已过期，请重新登录");
            Object data = route.call(q);
            env = data instanceof Reply r ? envelope(OK, r.message(), r.data()) : envelope(OK, "操作成功", data);
        } catch (Fail f) {
            env = envelope(f.code, f.getMessage(), null);
        }
        log(ex.getRequestMethod() + " /pelravo/" + name + " -> " + env.get("code")
                + (OK == (int) env.get("code") ? "" : " " + env.get("message")));
        sendJson(ex, 200, env);
    }

    private static void parseForm(Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("responseData", data);
        env.put("timestamp", System.currentTimeMillis());
        return env;
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        routes.put("login", this::login);
        routes.put("getVerifyImage", this::verifyImage);
        routes.put("getVerifyCode", this::verifyCode);
        routes.put("loginByMobile", this::loginByMobile);
        routes.put("logout", this::logout);
        routes.put("user/loginOut", q -> { String id = q.s("userId"); tokens.values().removeIf(u -> u.equals(id)); return m(); });
        routes.put("bizUser/register", this::register);
        routes.put("office/findOfficeByExternalCode", q -> {
            Office o = officeByCode(q);
            return m("office", officeV(o), "companyId", company(o).id);
        });
        routes.put("office/getOfficeByExternalCode", q -> officeTree(company(officeByCode(q))));
        routes.put("office/findUserOfficeList", q -> {
            Office o = office(q.user.officeId);
            if (o == null) throw fail("当前用户未分配机构");
            return officeTree(company(o));
        });
        routes.put("bizUser/getAreaList", q -> {
            String parent = Objects.requireNonNullElse(q.s("parentId"), "1");
            return d.areas.stream().filter(a -> parent.equals(a.parentId)).map(a -> m("id", a.id, "name", a.name)).toList();
        });
        routes.put("bizUser/getAllDictData", q -> m("nationList", d.nations, "educationList", d.educations));
        routes.put("bizUser/getMyInfo", q -> detailV(q.user));
        routes.put("bizUser/saveMyInfo", this::saveMyInfo);
        routes.put("user/modifyPassword", this::modifyPassword);
        routes.put("user/counselorUser", q -> page(q, filter(d.users, u -> u.roles.contains("counselor")), this::userV));
        routes.put("bizAppointment/myList", q -> page(q, sorted(filter(d.appointments, a -> a.userId.equals(q.user.id)),
                a -> a.createDate), this::appointmentV));
        routes.put("bizAppointment/save", this::saveAppointment);
        routes.put("bizAppointment/delete", this::deleteAppointment);
        routes.put("bizChat/save", this::saveMessage);
        routes.put("bizChat/list", q -> page(q, sorted(filter(d.messages, x -> x.userId.equals(q.user.id)),
                x -> x.createDate), this::messageV));
        routes.put("bizChat/show", q -> messageV(d.messages.stream()
                .filter(x -> x.id.equals(q.s("id")) && x.userId.equals(q.user.id)).findFirst()
                .orElseThrow(() -> fail("留言不存在"))));
        routes.put("article/list", q -> {
            String sign = q.s("articleSign"), flag = q.s("articleFlag");
            return page(q, sorted(filter(d.articles, a -> (sign == null || sign.equals(a.articleSign))
                    && (flag == null || flag.equals(a.articleFlag))), a -> a.createDate), a -> articleV(q, a));
        });
        routes.put("banner/bannerList", q -> d.banners.stream()
                .map(b -> m("title", b.title, "path", abs(q, b.path), "redirectUrl", abs(q, b.redirectUrl))).toList());
        routes.put("bizExamType/list", q -> {
            String kind = Objects.requireNonNullElse(q.s("bizExamType"), "0");
            return page(q, filter(d.examTypes, t -> kind.equals(t.vcExamType)), this::typeV);
        });
        routes.put("bizExamTarget/userExamTargetList", q -> page(q, sorted(myTargets(q, 0), t -> t.createDate), this::targetV));
        routes.put("bizExamTarget/userExamTargetListFinish", q -> page(q, sorted(myTargets(q, 1), t -> t.finishDate), this::targetV));
        routes.put("bizExamTarget/getStatistics", q -> {
            Map<String, Integer> n = new HashMap<>();
            for (Target t : d.targets) if (t.vcUserId.equals(q.user.id)) n.merge(kind(exam(t.vcExamId)) + t.blFinish, 1, Integer::sum);
            return m("psyUnFinishCount", n.getOrDefault("00", 0), "psyFinishCount", n.getOrDefault("01", 0),
                    "invUnFinishCount", n.getOrDefault("10", 0), "surUnFinishCount", n.getOrDefault("20", 0));
        });
        routes.put("bizScore/form", q -> {
            Exam e = exam(q.s("examId"));
            if (e == null) throw fail("问卷不存在");
            long now = System.currentTimeMillis();
            return e.questions.stream().map(x -> questionItemV(e, x, null, now)).toList();
        });
        routes.put("bizScore/save", this::saveChoices);
        routes.put("bizSurveyScore/save", this::saveChoices);
        routes.put("bizAnswer/save", this::saveTexts);
        routes.put("bizInvestigationTarget/showReport", this::answersReport);
        routes.put("bizSurveyTarget/showReport", this::answersReport);
        routes.put("bizExamTarget/showReport", this::psyReport);
        routes.put("bizExamTargetRemark/save", this::saveRemark);
        routes.put("bizRecord/examRecordList", q -> {
            requireManager(q);
            String kind = q.s("bizExamType");
            Predicate<Target> f = filterOf(q, "bizExamName");
            return page(q, sorted(filter(d.targets, t -> t.blFinish == 1 && (kind == null || kind.equals(kind(exam(t.vcExamId))))
                    && f.test(t)), t -> t.finishDate), this::targetV);
        });
        routes.put("bizUserFactorWarn/list", q -> {
            requireManager(q);
            Predicate<Target> f = filterOf(q, "examName");
            return page(q, sorted(filter(d.targets, t -> t.warnDate != null && f.test(t)), t -> t.warnDate), this::warnV);
        });
        routes.put("appVersion/updateClientVersion", this::checkVersion);
    }

    // ---------------------------------------------------------------- login, captcha, SMS, register

    private Object login(Req q) {
        String name = q.s("username"), password = q.s("password");
        if (name == null || password == null) throw fail("用户名和密码不能为空");
        checkCaptcha(name, q.s("captcha"));
        User u = userBy(x -> name.equals(x.loginName));
        if (u == null || !password.equals(u.password)) throw loginFailed(name, "用户名或密码错误");
        return loggedIn(u, name);
    }

    private Object loginByMobile(Req q) {
        String mobile = q.s("mobile"), code = q.s("verifyCode");
        if (mobile == null || code == null) throw fail("手机号和验证码不能为空");
        checkCaptcha(mobile, q.s("captcha"));
        User u = userBy(x -> mobile.equals(x.mobile));
        String[] sent = smsCodes.get(mobile);
        if (u == null) throw loginFailed(mobile, "该手机号未注册");
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(code)) {
            throw loginFailed(mobile, "短信验证码错误或已过期");
        }
        smsCodes.remove(mobile);
        return loggedIn(u, mobile);
    }

    /** Once a login for this name/mobile has failed, every attempt must carry the code of the last image. */
    private void checkCaptcha(String key, String given) {
        if (!captchaNeeded.contains(key)) return;
        String code = captchas.get(key);
        if (given == null) throw new Fail(CAPTCHA_NEEDED, "请输入图片验证码");
        if (code == null) throw new Fail(CAPTCHA_EXPIRED, "图片验证码已失效，请重新获取");
        captchas.remove(key);  // one attempt per image
        if (!code.equalsIgnoreCase(given)) throw new Fail(CAPTCHA_WRONG, "图片验证码错误");
    }

    /** The first failure is a plain error; later ones (the image was used up) ask for a new captcha. */
    private Fail loginFailed(String key, String message) {
        boolean had = !captchaNeeded.add(key);
        return had ? new Fail(CAPTCHA_NEEDED, message + "，请输入新的图片验证码") : fail(message);
    }

    private Object loggedIn(User u, String key) {
        captchaNeeded.remove(key);
        captchas.remove(key);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return m("token", token, "userInfo", userV(u));
    }

    private Object verifyImage(Req q) {
        String key = Objects.requireNonNullElse(q.s("username"), Objects.requireNonNullElse(q.s("mobile"), ""));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(rnd.nextInt(CAPTCHA_CHARS.length())));
        captchas.put(key, code.toString());
        lastCaptcha = code.toString();
        log("captcha for " + key + ": " + code);
        return m("image", Base64.getEncoder().encodeToString(Pictures.captcha(code.toString(), rnd)));
    }

    private Object verifyCode(Req q) {
        String mobile = q.s("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (userBy(x -> mobile.equals(x.mobile)) == null) throw fail("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        smsLog.put(mobile, code);
        log("SMS to " + mobile + ": 您的登录验证码为 " + code + "，5分钟内有效");
        return m();
    }

    private Object logout(Req q) {
        if (q.token != null) tokens.remove(q.token);
        return m();
    }

    private Object register(Req q) {
        String name = need(q, "name", "姓名"), login = need(q, "loginName", "登录名"), password = need(q, "password", "密码");
        if (userBy(x -> login.equals(x.loginName)) != null) throw fail("登录名已存在");
        String mobile = q.s("mobile");
        if (mobile != null && userBy(x -> mobile.equals(x.mobile)) != null) throw fail("该手机号已被注册");
        String officeId = Objects.requireNonNullElse(q.s("officeId"), Objects.toString(q.s("companyId"), ""));
        if (!officeId.isEmpty() && office(officeId) == null) throw fail("所选机构不存在");
        User u = new User();
        u.id = nextId("u");
        u.loginName = login;
        u.password = password;
        u.name = name;
        u.officeId = officeId.isEmpty() ? null : officeId;
        u.remarks = q.s("remarks");
        u.roles.add("user");
        fillProfile(u, q);
        d.users.add(u);
        return "注册成功，请登录";
    }

    // ---------------------------------------------------------------- my info

    private Object saveMyInfo(Req q) {
        User me = q.user;
        if (!("d" + me.id).equals(q.s("id")) || !me.id.equals(q.s("sysUserId"))) throw fail("只能修改自己的资料");
        String name = need(q, "name", "姓名"), login = need(q, "loginName", "登录名"), mobile = q.s("mobile");
        if (userBy(x -> x != me && login.equals(x.loginName)) != null) throw fail("登录名已存在");
        if (mobile != null && userBy(x -> x != me && mobile.equals(x.mobile)) != null) throw fail("该手机号已被使用");
        me.name = name;
        me.loginName = login;
        fillProfile(me, q);
        return m();
    }

    private static void fillProfile(User u, Req q) {
        u.email = q.s("email");
        u.phone = q.s("phone");
        u.mobile = q.s("mobile");
        u.idCard = q.s("idCard");
        u.nationId = q.s("nationId");
        u.birthday = q.s("birthday");
        u.birthplaceProvinceId = q.s("birthplaceProvinceId");
        u.birthplaceCityId = q.s("birthplaceCityId");
        u.birthplaceCountyId = q.s("birthplaceCountyId");
        u.blOneChild = q.s("blOneChild");
        u.sex = q.s("sex");
        u.education = q.s("education");
        u.blMarriage = q.s("blMarriage");
    }

    private Object modifyPassword(Req q) {
        String old = need(q, "oldPassword", "原密码"), now = need(q, "newPassword", "新密码");
        if (!old.equals(q.user.password)) throw fail("原密码错误");
        q.user.password = now;
        return m();
    }

    // ---------------------------------------------------------------- appointments and messages

    private Object saveAppointment(Req q) {
        User c = counselor(q.s("vcConsultantId"));
        if (d.appointments.stream().anyMatch(a -> a.userId.equals(q.user.id) && a.vcConsultantId.equals(c.id)
                && (a.vcStatus.equals("wait") || a.vcStatus.equals("run")))) {
            throw fail("您已预约该咨询师，请耐心等待");
        }
        Appointment a = new Appointment();
        a.id = nextId("p");
        a.userId = q.user.id;
        a.vcConsultantId = c.id;
        a.vcStatus = "wait";
        a.createDate = now();
        d.appointments.add(a);
        return m();
    }

    private Object deleteAppointment(Req q) {
        Appointment a = d.appointments.stream().filter(x -> x.id.equals(q.s("id")) && x.userId.equals(q.user.id))
                .findFirst().orElseThrow(() -> fail("预约不存在"));
        if (!a.vcStatus.equals("wait") && !a.vcStatus.equals("reject")) throw fail("该预约当前状态不能删除");
        d.appointments.remove(a);
        return m();
    }

    private Object saveMessage(Req q) {
        User c = counselor(q.s("vcCustomerId"));
        Message x = new Message();
        x.id = nextId("m");
        x.userId = q.user.id;
        x.counselorId = c.id;
        x.vcContent = need(q, "vcContent", "留言内容");
        x.createDate = now();
        d.messages.add(x);
        return m();
    }

    private User counselor(String id) {
        User c = user(id);
        if (c == null || !c.roles.contains("counselor")) throw fail("咨询师不存在");
        return c;
    }

    // ---------------------------------------------------------------- exams: answering and reports

    private List<Target> myTargets(Req q, int finished) {
        String kind = q.s("bizExamType");
        return filter(d.targets, t -> t.vcUserId.equals(q.user.id) && t.blFinish == finished
                && (kind == null || kind.equals(kind(exam(t.vcExamId)))));
    }

    /** bizScore/save and bizSurveyScore/save: vcContent is "titleNum@optionCode;" per question. */
    private Object saveChoices(Req q) {
        Target t = openTarget(q, q.s("vcExamTargetId"));
        Exam e = exam(t.vcExamId);
        String content = need(q, "vcContent", "答案");
        Map<String, String> answers = new LinkedHashMap<>();
        for (String part : content.split(";")) {
            if (part.isBlank()) continue;
            int at = part.indexOf('@');
            if (at < 0) throw fail("答案格式错误：" + part);
            String num = part.substring(0, at).trim(), code = part.substring(at + 1).trim();
            Question x = e.questions.stream().filter(y -> num.equals(y.vcTitleNum)).findFirst()
                    .orElseThrow(() -> fail("第" + num + "题不存在"));
            if (x.options.stream().noneMatch(o -> code.equals(o.vcCode))) throw fail("第" + num + "题没有选项" + code);
            answers.put(x.id, code);
        }
        finish(t, e, answers, q.l("startTime", 0), content);
        return m();
    }

    /** bizAnswer/save: JSON SurveyAnswerResult {bizAnswers: [{vcQuestionId, vcDiscribe, ...}], vcExamTargetId, dtStartTime}. */
    private Object saveTexts(Req q) {
        JsonObject j = q.json;
        if (j == null) throw fail("请求数据格式错误");
        Target t = openTarget(q, str(j.get("vcExamTargetId")));
        Exam e = exam(t.vcExamId);
        JsonElement list = j.has("bizAnswers") ? j.get("bizAnswers") : j.get("answers");
        if (list == null || !list.isJsonArray()) throw fail("答案不能为空");
        Map<String, String> answers = new LinkedHashMap<>();
        for (JsonElement a : (JsonArray) list) {
            if (!a.isJsonObject()) throw fail("答案格式错误");
            String qid = str(a.getAsJsonObject().get("vcQuestionId")), text = str(a.getAsJsonObject().get("vcDiscribe"));
            Question x = e.questions.stream().filter(y -> y.id.equals(qid)).findFirst().orElseThrow(() -> fail("题目不存在：" + qid));
            if (text != null && !text.isBlank()) answers.put(x.id, text.trim());
        }
        String start = str(j.has("dtStartTime") ? j.get("dtStartTime") : j.get("startTime"));
        long startTime;
        try { startTime = Long.parseLong(start); } catch (RuntimeException ex) { startTime = 0; }
        finish(t, e, answers, startTime, null);
        return m();
    }

    private Target openTarget(Req q, String id) {
        Target t = target(id);
        if (t == null || !t.vcUserId.equals(q.user.id)) throw fail("问卷不存在");
        if (t.blFinish == 1) throw fail("该问卷已提交，不能重复提交");
        return t;
    }

    /** Moves the target to done and works out its score, factor scores and warning. */
    private void finish(Target t, Exam e, Map<String, String> answers, long start, String content) {
        for (Question x : e.questions) if (!answers.containsKey(x.id)) throw fail("请回答第" + x.vcTitleNum + "题");
        long now = System.currentTimeMillis();
        double total = 0;
        boolean scored = false;
        Map<String, Double> factorScores = new LinkedHashMap<>();
        for (Factor f : e.factors) factorScores.put(f.id, 0.0);
        for (Question x : e.questions) {
            Option o = x.options.stream().filter(y -> y.vcCode.equals(answers.get(x.id))).findFirst().orElse(null);
            if (o == null) continue;
            double v = number(o.flValue);
            total += v;
            scored = true;
            if (x.factorId != null) factorScores.merge(x.factorId, v, Double::sum);
        }
        t.answers = answers;
        t.vcContent = content;
        t.startTime = start > now - 86_400_000L && start <= now ? start : now;  // a start not from the last day is ignored
        t.finishTime = now;
        t.finishDate = format(now);
        t.blFinish = 1;
        t.scoreId = nextId("s");
        t.flScore = scored ? num(total) : null;
        t.factorScores = factorScores;
        t.warnDate = e.factors.stream().anyMatch(f -> f.warnScore != null && factorScores.get(f.id) >= f.warnScore) ? t.finishDate : null;
    }

    private Target reportTarget(Req q) {
        String id = q.s("examTargetId"), userId = q.s("userId"), examId = q.s("examId"), bind = q.s("bindId");
        Target t = id != null ? target(id) : d.targets.stream().filter(x -> x.vcUserId.equals(userId)
                && x.vcExamId.equals(examId) && (bind == null || bind.equals(x.vcBindId))).findFirst().orElse(null);
        if (t == null) throw fail("记录不存在");
        if (!t.vcUserId.equals(q.user.id) && !manager(q.user)) throw fail("无权查看该结果");
        if (t.blFinish != 1) throw fail("该问卷尚未完成");
        return t;
    }

    /** SurveyResult: the answered questions with selectedOption (choice) or answer (text) filled. */
    private Object answersReport(Req q) {
        Target t = reportTarget(q);
        Exam e = exam(t.vcExamId);
        return m("user", userV(user(t.vcUserId)), "bizScore", scoreV(t), "spanTime", span(t),
                "questions", e.questions.stream().map(x -> questionItemV(e, x, t, null)).toList());
    }

    /** PsyReport: factor scores with the explanation and suggestion of their band, and the remarks. */
    private Object psyReport(Req q) {
        Target t = reportTarget(q);
        Exam e = exam(t.vcExamId);
        List<Object> factors = new ArrayList<>();
        for (Factor f : e.factors) {
            double s = t.factorScores.getOrDefault(f.id, 0.0);
            Band band = null;
            for (Band b : f.bands) if (s >= b.min && (band == null || b.min >= band.min)) band = b;
            factors.add(m("bizFactor", m("id", f.id, "vcName", f.vcName, "vcNum", f.vcNum), "flScore", num(s),
                    "resultExplan", band == null ? null : band.explan, "resultSuggest", band == null ? null : band.suggest));
        }
        List<Object> remarks = d.remarks.stream().filter(r -> r.vcExamTargetId.equals(t.id))
                .map(r -> m("id", r.id, "vcExamTargetId", r.vcExamTargetId, "createBy", userV(user(r.createById)), "remarks", r.remarks))
                .collect(Collectors.toList());
        return m("user", userV(user(t.vcUserId)), "bizScore", scoreV(t), "spanTime", span(t),
                "bizUserFactorScoreList", factors, "remarkList", remarks);
    }

    private Object saveRemark(Req q) {
        if (!q.user.roles.contains("master")) throw fail("只有管理员可以添加评语");
        Target t = target(q.s("examTargetId"));
        if (t == null || t.blFinish != 1) throw fail("测评记录不存在或尚未完成");
        Remark r = new Remark();
        r.id = nextId("r");
        r.vcExamTargetId = t.id;
        r.createById = q.user.id;
        r.remarks = need(q, "remark", "评语");
        r.createDate = now();
        d.remarks.add(r);
        return m();
    }

    private void requireManager(Req q) {
        if (!manager(q.user)) throw fail("无权查看");
    }

    /** Filters of the result and warning lists; a blank field does not filter. */
    private Predicate<Target> filterOf(Req q, String examNameField) {
        String typeId = q.s("bizExamTypeId"), examName = q.s(examNameField), userName = q.s("userName"), officeId = q.s("officeId");
        return t -> {
            Exam e = exam(t.vcExamId);
            User u = user(t.vcUserId);
            return (typeId == null || typeId.equals(e.vcExamTypeId))
                    && (examName == null || e.vcName.contains(examName))
                    && (userName == null || Objects.toString(u.name, "").contains(userName) || u.loginName.contains(userName))
                    && (officeId == null || within(office(u.officeId), officeId));
        };
    }

    private Object checkVersion(Req q) {
        Model.AppVersion v = d.appVersion;
        String client = Objects.requireNonNullElse(q.s("clientVersion"), "0");
        if (v != null && compareVersions(v.clientVersion, client) > 0) {
            return new Reply("发现新版本 " + v.clientVersion, m("clientVersion", v.clientVersion, "forceUpdate", v.forceUpdate,
                    "downloadUrl", v.downloadUrl, "updateInfo", v.updateInfo));
        }
        return new Reply("当前已经是最新版本", m("clientVersion", v == null ? client : v.clientVersion, "forceUpdate", 0));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        String digits = s.replaceAll("^\\D*(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 15 ? digits.substring(0, 15) : digits);
    }

    // ---------------------------------------------------------------- views (the app's beans)

    private Object userV(User u) {
        if (u == null) return null;
        Office o = office(u.officeId);
        List<Object> roles = u.roles.stream().map(en -> d.roles.stream().filter(r -> en.equals(r.enname)).findFirst()
                .map(r -> (Object) m("id", r.id, "name", r.name, "enname", r.enname)).orElse(m("enname", en))).toList();
        return m("id", u.id, "loginName", u.loginName, "no", u.no, "name", u.name, "email", u.email, "phone", u.phone,
                "mobile", u.mobile, "company", officeV(company(o)), "office", officeV(o), "roleList", roles);
    }

    private Object detailV(User u) {
        return m("id", "d" + u.id, "idCard", u.idCard, "birthday", u.birthday, "nationId", u.nationId,
                "birthplaceProvinceId", u.birthplaceProvinceId, "birthplaceCityId", u.birthplaceCityId,
                "birthplaceCountyId", u.birthplaceCountyId, "residenceProvinceId", u.residenceProvinceId,
                "residenceCityId", u.residenceCityId, "residenceCountyId", u.residenceCountyId, "blOneChild", u.blOneChild,
                "sex", u.sex, "education", u.education, "blMarriage", u.blMarriage, "sysUserId", u.id, "user", userV(u),
                "nationStr", d.nations.stream().filter(n -> n.id.equals(u.nationId)).map(n -> n.nation).findFirst().orElse(null),
                "educationStr", d.educations.stream().filter(n -> n.value.equals(u.education)).map(n -> n.label).findFirst().orElse(null),
                "birthplaceProvince", areaName(u.birthplaceProvinceId), "birthplaceCity", areaName(u.birthplaceCityId),
                "birthplaceCounty", areaName(u.birthplaceCountyId));
    }

    private static Object officeV(Office o) {
        return o == null ? null : m("id", o.id, "parentId", o.parentId, "parentIds", o.parentIds, "name", o.name);
    }

    /** UserOffices: the company and all offices under it, flat; the app builds the tree from parentId. */
    private Object officeTree(Office company) {
        return m("offices", d.offices.stream().filter(o -> within(o, company.id)).map(BackendStub::officeV).toList(),
                "parentOfficeId", company.parentId);
    }

    private Object typeV(ExamType t) {
        return t == null ? null : m("id", t.id, "vcExamType", t.vcExamType, "vcName", t.vcName);
    }

    private Object examV(Exam e) {
        return m("id", e.id, "vcName", e.vcName, "intNum", String.valueOf(e.questions.size()), "vcExamTypeId", e.vcExamTypeId,
                "vcCode", e.vcCode, "vcNote", e.vcNote, "vcGuide", e.vcGuide, "vcNotice", e.vcNotice, "vcEndNote", e.vcEndNote,
                "intOrder", e.intOrder, "vcAnswerType", e.vcAnswerType, "bizExamExtra", e.bizExamExtra,
                "bizExamType", typeV(type(e.vcExamTypeId)));
    }

    private Object targetV(Target t) {
        Exam e = exam(t.vcExamId);
        User u = user(t.vcUserId);
        Office o = office(u.officeId);
        return m("id", t.id, "vcBindId", t.vcBindId, "vcUserId", t.vcUserId, "vcExamId", t.vcExamId, "answerUser", userV(u),
                "blFinish", t.blFinish, "bizExam", examV(e), "bizExamType", typeV(type(e.vcExamTypeId)),
                "company", officeV(company(o)), "office", officeV(o), "createBy", userV(user(t.createById)),
                "createDate", t.createDate, "finishDate", t.finishDate);
    }

    /** QuestionItem; with a target, the user's choice (selectedOption = option code) or text (answer) is filled. */
    private Object questionItemV(Exam e, Question x, Target t, Long timestamp) {
        String answer = t == null ? null : t.answers.get(x.id);
        boolean text = "answer".equals(x.vcAnswerType);
        return m("question", m("id", x.id, "vcTopic", x.vcTopic, "vcType", x.vcType, "vcTitleNum", x.vcTitleNum,
                        "vcAnswerType", x.vcAnswerType, "vcExamId", e.id),
                "options", x.options.stream().map(o -> m("id", o.id, "vcCode", o.vcCode, "flValue", o.flValue,
                        "vcDiscribe", o.vcDiscribe, "vcQuestionId", x.id)).toList(),
                "selectedOption", text ? null : answer, "answer", text ? answer : null, "timestamp", timestamp);
    }

    private Object scoreV(Target t) {
        return m("id", t.scoreId, "flScore", t.flScore, "vcExamTargetId", t.id, "vcContent", t.vcContent,
                "dtStartTime", format(t.startTime), "bizExam", examV(exam(t.vcExamId)), "createDate", t.finishDate);
    }

    private Object warnV(Target t) {
        Exam e = exam(t.vcExamId);
        ExamType type = type(e.vcExamTypeId);
        return m("user", userV(user(t.vcUserId)), "bizExam", examV(e), "vcExamTypeName", type == null ? null : type.vcName,
                "examTargetId", t.id, "vcBindId", t.vcBindId, "vcUserId", t.vcUserId, "vcExamId", t.vcExamId, "createDate", t.warnDate);
    }

    private Object appointmentV(Appointment a) {
        return m("id", a.id, "vcStatus", a.vcStatus, "statusName", STATUS_NAMES.get(a.vcStatus),
                "user", userV(user(a.vcConsultantId)), "createDate", a.createDate);
    }

    private Object messageV(Message x) {
        return m("id", x.id, "vcContent", x.vcContent, "vcReContent", x.vcReContent, "user", userV(user(x.counselorId)),
                "createDate", x.createDate, "replyCount", x.vcReContent == null || x.vcReContent.isBlank() ? 0 : 1);
    }

    private Object articleV(Req q, Article a) {
        return m("articleTitle", a.articleTitle, "articleAuthor", a.articleAuthor, "articleImg", abs(q, a.articleImg),
                "articleContent", a.articleContent);
    }

    /** Page {list, pages, total}; pageNum counts from 1. */
    private static <T> Object page(Req q, List<T> all, Function<T, Object> view) {
        long size = Math.max(1, q.l("pageSize", 10)), num = Math.max(1, q.l("pageNum", 1));
        int total = all.size();
        int from = (int) Math.min(total, (num - 1) * size), to = (int) Math.min(total, num * size);
        return m("list", all.subList(from, to).stream().map(view).toList(), "pages", (int) ((total + size - 1) / size), "total", total);
    }

    // ---------------------------------------------------------------- lookups and helpers

    private User user(String id) { return id == null ? null : userBy(u -> id.equals(u.id)); }

    private User userBy(Predicate<User> p) { return d.users.stream().filter(p).findFirst().orElse(null); }

    private Office office(String id) { return id == null ? null : d.offices.stream().filter(o -> id.equals(o.id)).findFirst().orElse(null); }

    private Office officeByCode(Req q) {
        String code = need(q, "code", "机构编码");
        return d.offices.stream().filter(o -> code.equals(o.code)).findFirst().orElseThrow(() -> fail("机构编码不存在"));
    }

    /** The topmost office above o (o itself when it has no parent office). */
    private Office company(Office o) {
        while (o != null && office(o.parentId) != null) o = office(o.parentId);
        return o;
    }

    private boolean within(Office o, String ancestorId) {
        for (; o != null; o = office(o.parentId)) if (o.id.equals(ancestorId)) return true;
        return false;
    }

    private Exam exam(String id) { return id == null ? null : d.exams.stream().filter(e -> id.equals(e.id)).findFirst().orElse(null); }

    private ExamType type(String id) { return d.examTypes.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null); }

    private Target target(String id) { return id == null ? null : d.targets.stream().filter(t -> id.equals(t.id)).findFirst().orElse(null); }

    /** "0" psychometry, "1" investigation, "2" survey: the vcExamType of the exam's type. */
    private String kind(Exam e) {
        ExamType t = e == null ? null : type(e.vcExamTypeId);
        return t == null ? "" : t.vcExamType;
    }

    private static boolean manager(User u) { return u.roles.stream().anyMatch(MANAGERS::contains); }

    private String areaName(String id) {
        return id == null ? null : d.areas.stream().filter(a -> id.equals(a.id)).map(a -> a.name).findFirst().orElse(null);
    }

    private static String abs(Req q, String path) { return path != null && path.startsWith("/") ? q.base + path : path; }

    private static <T> List<T> filter(List<T> all, Predicate<T> p) { return all.stream().filter(p).collect(Collectors.toList()); }

    /** Newest first by the given date string (yyyy-MM-dd HH:mm:ss sorts as text). */
    private static <T> List<T> sorted(List<T> list, Function<T, String> date) {
        list.sort(Comparator.comparing(date, Comparator.nullsLast(Comparator.reverseOrder())));
        return list;
    }

    private static String span(Target t) {
        long s = Math.max(0, (t.finishTime - t.startTime) / 1000);
        return (s >= 3600 ? s / 3600 + "小时" : "") + (s % 3600) / 60 + "分" + s % 60 + "秒";
    }

    private static String need(Req q, String key, String label) {
        String v = q.s(key);
        if (v == null) throw fail(label + "不能为空");
        return v;
    }

    private static String str(JsonElement e) { return e == null || e.isJsonNull() ? null : e.getAsString(); }

    private static double number(String s) {
        try { return Double.parseDouble(s); } catch (RuntimeException e) { return 0; }
    }

    private static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }

    private static String now() { return format(System.currentTimeMillis()); }

    private static String format(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private String nextId(String prefix) { return prefix + (++seq); }

    private static Fail fail(String message) { return new Fail(FAIL, message); }

    /** An ordered map of the given key/value pairs, leaving out null values. */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
