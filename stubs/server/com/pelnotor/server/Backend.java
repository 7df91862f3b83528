/*
 * Stand-in for the app's PHP backend (a game's server that can't be had here): a small HTTP server
 * on 127.0.0.1 that answers every script the app calls from an in-memory state tree.
 * The state is seeded from stubs/server/seed.json (settings, rates, markets, banners, app version,
 * one demo user); past results are generated at start-up from the seed's rules, and each market's
 * result is declared automatically at its close time (bets on it are settled then). Sent SMS texts
 * (OTP codes) go into an outbox that runs and tests read.
 *
 * Wallet: a user holds a deposit and winnings; "wallet" = deposit + winnings, "winwallet" =
 * winnings. A bet takes from the deposit first, then from the winnings; wins and withdrawals touch
 * the winnings only. Recharge requests are recorded as pending and never credited here.
 */
package com.pelnotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

    public static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter MARKET_TIME = DateTimeFormatter.ofPattern("hh:mma", Locale.ENGLISH);
    private static final DateTimeFormatter CLOCK_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    private final JsonObject state;
    private final List<String[]> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private LocalDate checkedDay;
    private HttpServer server;
    private ExecutorService executor;

    private Backend(JsonObject seed) {
        this.state = seed;
    }

    /** Starts a server on a free port of 127.0.0.1, seeded from the file named by -Dpelnotor.seed. */
    public static Backend start() {
        File seedFile = new File(System.getProperty("pelnotor.seed", "stubs/server/seed.json"));
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed " + seedFile.getAbsolutePath(), e);
        }
        Backend backend = new Backend(seed);
        backend.prepare();
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open a server socket", e);
        }
        backend.executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live state tree; read and change it inside synchronized (state). */
    public JsonObject state() {
        return state;
    }

    /** SMS sent so far, each {mobile (10 digits), text}. */
    public List<String[]> outbox() {
        return outbox;
    }

    /** The 6-digit code in the newest SMS sent to that mobile (with or without 91/+91), or null. */
    public String lastOtp(String mobile) {
        String wanted = mobile10(mobile);
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                String[] sms = outbox.get(i);
                if (sms[0].equals(wanted)) {
                    Matcher m = Pattern.compile("\\b(\\d{6})\\b").matcher(sms[1]);
                    return m.find() ? m.group(1) : null;
                }
            }
        }
        return null;
    }

    /** Declares (or replaces) a market's result for a session date "yyyy-MM-dd" and settles its bets. */
    public void declareResult(String gId, String date, String result) {
        synchronized (state) {
            JsonArray results = state.getAsJsonArray("results");
            for (int i = results.size() - 1; i >= 0; i--) {
                JsonObject r = results.get(i).getAsJsonObject();
                if (str(r, "g_id").equals(gId) && str(r, "date").equals(date)) results.remove(i);
            }
            addResult(gId, LocalDate.parse(date), result, now());
        }
    }

    // ---------------------------------------------------------------- start-up

    private void prepare() {
        for (String list : new String[] {"users", "markets", "results", "bets", "wallet_history",
                "recharges", "withdrawals", "banners", "verified"}) {
            if (!state.has(list)) state.add(list, new JsonArray());
        }
        if (!state.has("sessions")) state.add("sessions", new JsonObject());
        JsonObject rules = state.has("result_rules") ? state.getAsJsonObject("result_rules") : new JsonObject();
        int pastDays = rules.has("past_days") ? rules.get("past_days").getAsInt() : 40;
        declareDue(now().toLocalDate().minusDays(pastDays));

        JsonObject app = state.getAsJsonObject("app");
        files.put("app.apk", apk(str(app, "version"), str(app, "apk_note")));
        for (JsonElement e : state.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            files.put(str(b, "file"), png(720, 300, color(str(b, "from")), color(str(b, "to"))));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String script = path.substring(5);
            if (script.startsWith("files/")) {
                byte[] file = files.get(script.substring(6));
                if (file == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = script.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
                    send(ex, 200, type, file);
                }
                return;
            }
            Map<String, String> p = params(ex);
            JsonElement answer;
            synchronized (state) {
                declareDue(null);
                answer = dispatch(script, p, ex);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    obj("res", "failure", "msg", "Server error").toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement dispatch(String script, Map<String, String> p, HttpExchange ex) {
        switch (script) {
            case "login.php": return login(p);
            case "register.php": return register(p);
            case "sendandverify.php": return sendAndVerify(p, ex);
            case "send_sms.php": return sendSms(p);
            case "change_pwd.php": return changePassword(p, ex);
            case "whatsapp.php": return whatsapp();
            case "banner.php": return banners();
            case "wallet_check.php": return walletCheck(p);
            case "wallet_check_withdrawal.php": return walletCheckWithdrawal(p);
            case "game.php": return markets(false);
            case "home_result.php": return markets(true);
            case "p_current_rate.php": return currentRate(p);
            case "setting.php": return setting(p);
            case "play_game.php": return playGame(p);
            case "play_game_history.php": return playGameHistory(p);
            case "latest_result.php": return latestResult();
            case "r_history.php": return resultHistory(p);
            case "commssion.php": return commission(p);
            case "profile_view.php": return profileView(p);
            case "profile_edit.php": return profileEdit(p);
            case "apk_version.php": return apkVersion();
            case "wallet_history.php": return walletHistory(p);
            case "add_money.php": return addMoney(p);
            case "withdrawal.php": return withdrawal(p);
            case "token_update.php": return tokenUpdate(p);
            default: return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and body fields: form-encoded, or the text parts of multipart/form-data. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, type, p);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> p) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find() || headers.contains("filename=")) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement login(Map<String, String> p) {
        JsonObject user = null;
        if (p.containsKey("p_mobile")) {
            JsonObject u = userByMobile(p.get("p_mobile"));
            if (u != null && str(u, "p_password").equals(p.getOrDefault("pwd", ""))) user = u;
        } else if (!p.getOrDefault("f_id", "").isEmpty()) {
            for (JsonElement e : state.getAsJsonArray("users")) {
                if (str(e.getAsJsonObject(), "firebase_id").equals(p.get("f_id"))) user = e.getAsJsonObject();
            }
        }
        if (user == null) return obj("res", "failure", "msg", "Invalid mobile or password");
        if (!str(user, "status").equals("1")) return obj("res", "failure", "msg", "Account blocked");
        JsonObject answer = obj("res", "success", "msg", "");
        answer.add("data", one(userJson(user)));
        return answer;
    }

    private JsonElement register(Map<String, String> p) {
        if (p.containsKey("ref_id") && !p.containsKey("mobile")) {
            JsonObject parent = userByCode(p.get("ref_id"));
            return parent == null ? obj("res", "failure") : obj("res", "success", "parent_id", str(parent, "p_id"));
        }
        String name = p.getOrDefault("f_name", "").trim();
        String mobile = mobile10(p.getOrDefault("mobile", ""));
        String password = p.getOrDefault("pwd", "").trim();
        String firebaseId = p.getOrDefault("f_id", "").trim();
        if (name.isEmpty() || mobile.length() != 10 || (password.isEmpty() && firebaseId.isEmpty())) {
            return obj("res", "failure", "msg", "Name, mobile and password are required");
        }
        if (userByMobile(mobile) != null) return obj("res", "Mobile already registered");
        JsonObject parent = userByCode(p.getOrDefault("ref_idi", ""));
        int code;
        do {
            code = 100000 + random.nextInt(900000);
        } while (userByCode(String.valueOf(code)) != null);
        String id = nextId("users", "p_id");
        JsonObject user = obj("p_id", id, "id", id);
        user.addProperty("code", code);
        user.addProperty("p_f_name", name);
        user.addProperty("p_l_name", "");
        user.addProperty("p_mobile", mobile);
        user.addProperty("p_password", password);
        user.addProperty("status", "1");
        user.addProperty("deposit", 0);
        user.addProperty("winnings", 0);
        user.addProperty("parent_id", parent == null ? "" : str(parent, "p_id"));
        user.addProperty("c_rate", str(settings(), "commission"));
        user.addProperty("photo", "");
        user.addProperty("firebase_id", firebaseId);
        state.getAsJsonArray("users").add(user);
        JsonObject answer = obj("res", "success", "msg", "");
        answer.add("data", one(userJson(user)));
        return answer;
    }

    private JsonElement sendAndVerify(Map<String, String> p, HttpExchange ex) {
        String mobile = mobile10(p.getOrDefault("mobile", ""));
        String otp = p.getOrDefault("otp", "").trim();
        if (mobile.length() != 10) return obj("res", "failure", "msg", "Invalid mobile");
        JsonObject sessions = state.getAsJsonObject("sessions");
        String sessionId = cookie(ex, "PHPSESSID");
        if (otp.isEmpty()) {
            if (sessionId == null || !sessions.has(sessionId)) {
                sessionId = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sessionId + "; path=/");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            sessions.add(sessionId, obj("mobile", mobile, "otp", code));
            outbox.add(new String[] {mobile, "Your OTP is " + code});
            return obj("res", "success", "msg", "OTP sent");
        }
        JsonObject session = session(sessionId);
        if (session == null) return obj("res", "failure", "msg", "OTP expired, send it again");
        if (!str(session, "mobile").equals(mobile) || !str(session, "otp").equals(otp)) {
            return obj("res", "failure", "msg", "Invalid OTP");
        }
        session.remove("otp");
        session.addProperty("verified", "true");
        JsonArray verified = state.getAsJsonArray("verified");
        if (!contains(verified, mobile)) verified.add(mobile);
        return obj("res", "success", "verified", "true");
    }

    /** The OTP session a cookie names; null when there is none. */
    private JsonObject session(String sessionId) {
        JsonObject sessions = state.getAsJsonObject("sessions");
        return sessionId == null || !sessions.has(sessionId) ? null : sessions.getAsJsonObject(sessionId);
    }

    private JsonElement sendSms(Map<String, String> p) {
        String mobile = mobile10(p.getOrDefault("mobile", ""));
        String otp = p.getOrDefault("otp", "").trim();
        if (userByMobile(mobile) == null || otp.isEmpty()) return obj("res", "failure", "msg", "Mobile not registered");
        outbox.add(new String[] {mobile, "Your OTP is " + otp});
        JsonObject answer = obj("res", "success", "msg", "");
        answer.add("data", new JsonObject());
        return answer;
    }

    private JsonElement changePassword(Map<String, String> p, HttpExchange ex) {
        JsonObject user;
        String password;
        if (p.containsKey("mobile")) {
            // By mobile only within the session that verified an OTP for that mobile, once
            String sessionId = cookie(ex, "PHPSESSID");
            JsonObject session = session(sessionId);
            if (session == null || !"true".equals(str(session, "verified"))
                    || !str(session, "mobile").equals(mobile10(p.get("mobile")))) {
                return obj("res", "failure", "msg", "Verify the OTP first");
            }
            state.getAsJsonObject("sessions").remove(sessionId);
            user = userByMobile(p.get("mobile"));
            password = p.getOrDefault("new_pwd", "").trim();
        } else {
            user = userById(p.getOrDefault("user_id", ""));
            password = p.getOrDefault("pwd", "").trim();
            if (user != null && !str(user, "p_password").equals(p.getOrDefault("old_pwd", ""))) {
                return obj("res", "failure", "msg", "Old password is incorrect");
            }
        }
        if (user == null || password.isEmpty()) return obj("res", "failure", "msg", "Unknown user or empty password");
        user.addProperty("p_password", password);
        return obj("res", "success", "msg", "Password changed");
    }

    private JsonElement profileView(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("user_id", ""));
        JsonObject answer = obj("result", user == null ? "failure" : "success");
        JsonArray data = new JsonArray();
        if (user != null) data.add(userJson(user));
        answer.add("data", data);
        return answer;
    }

    private JsonElement profileEdit(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("user_id", ""));
        String first = p.getOrDefault("fname", "").trim();
        if (user == null || first.isEmpty()) return obj("result", "failure", "msg", "Unknown user or empty name");
        user.addProperty("p_f_name", first);
        user.addProperty("p_l_name", p.getOrDefault("lname", "").trim());
        return obj("result", "success", "msg", "Profile updated");
    }

    private JsonElement tokenUpdate(Map<String, String> p) {
        JsonObject user = userByMobile(p.getOrDefault("f_id", ""));
        String token = p.getOrDefault("token", "").trim();
        if (user == null || token.isEmpty()) return obj("res", "failure");
        user.addProperty("token", token);
        return obj("res", "success");
    }

    // ---------------------------------------------------------------- settings and content

    private JsonElement whatsapp() {
        return one(obj("whats_app", str(settings(), "whats_app")));
    }

    private JsonElement banners() {
        JsonArray data = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("banners")) {
            data.add(obj("image", baseUrl() + "files/" + str(e.getAsJsonObject(), "file")));
        }
        JsonObject answer = obj("res", "success", "msg", "");
        answer.add("data", data);
        return answer;
    }

    private JsonElement apkVersion() {
        return obj("result", "success", "version", str(state.getAsJsonObject("app"), "version"),
                "url", baseUrl() + "files/app.apk");
    }

    private JsonElement currentRate(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("f_id", ""));
        if (user == null) return obj("res", "failure");
        return obj("res", "success", "data", rate(user, false), "haruf_rate", rate(user, true));
    }

    // ---------------------------------------------------------------- wallet

    private JsonElement walletCheck(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("p_id", ""));
        if (user == null) return obj("res", "failure");
        return obj("res", "success", "wallet", String.valueOf(num(user, "deposit") + num(user, "winnings")),
                "winwallet", String.valueOf(num(user, "winnings")));
    }

    private JsonElement walletCheckWithdrawal(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("p_id", ""));
        JsonObject answer = obj("res", user == null ? "failure" : "success",
                "wallet", user == null ? "0" : String.valueOf(num(user, "winnings")));
        answer.add("data", one(settings().deepCopy()));
        return answer;
    }

    private JsonElement walletHistory(Map<String, String> p) {
        String id = p.getOrDefault("user_id", "");
        JsonArray data = new JsonArray();
        JsonArray history = state.getAsJsonArray("wallet_history");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject h = history.get(i).getAsJsonObject();
            if (str(h, "p_id").equals(id)) {
                data.add(obj("date", str(h, "date"), "description", str(h, "description"), "amount", str(h, "amount")));
            }
        }
        JsonObject answer = obj("result", userById(id) == null ? "failure" : "success");
        answer.add("data", data);
        return answer;
    }

    private JsonElement addMoney(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("p_id", ""));
        long amount = amount(p.get("amount"));
        String txn = p.getOrDefault("transaction_id", "").trim();
        if (user == null) return obj("result", "failure", "msg", "Unknown user");
        if (amount <= 0) return obj("result", "failure", "msg", "Enter a valid amount");
        if (txn.isEmpty()) return obj("result", "failure", "msg", "Enter the transaction id");
        ZonedDateTime now = now();
        JsonObject request = obj("id", nextId("recharges", "id"), "p_id", str(user, "p_id"),
                "name", p.getOrDefault("name", ""), "mobile", p.getOrDefault("mobile", ""),
                "amount", String.valueOf(amount), "date", p.getOrDefault("date", now.toLocalDate().toString()),
                "time", p.getOrDefault("time", now.format(CLOCK_TIME)), "transaction_id", txn,
                "status", "pending");
        state.getAsJsonArray("recharges").add(request);
        return obj("result", "success", "msg", "Request received: the amount is added once the payment is verified");
    }

    private JsonElement withdrawal(Map<String, String> p) {
        JsonObject user = userById(p.getOrDefault("p_id", ""));
        long amount = amount(p.get("amount"));
        long min = amount(str(settings(), "with_money"));
        long max = amount(str(settings(), "max_with_money"));
        if (user == null) return obj("result", "failure", "msg", "Unknown user");
        if (amount <= 0 || amount < min || (max > 0 && amount > max)) {
            return obj("result", "failure", "msg", "Withdrawal must be between " + min + " and " + max);
        }
        if (amount > num(user, "winnings")) return obj("result", "failure", "msg", "Insufficient winning balance");
        user.addProperty("winnings", num(user, "winnings") - amount);
        ZonedDateTime now = now();
        JsonObject request = obj("id", nextId("withdrawals", "id"), "p_id", str(user, "p_id"),
                "name", p.getOrDefault("name", ""), "bank", p.getOrDefault("bank", ""),
                "mobile", p.getOrDefault("mobile", ""), "amount", String.valueOf(amount),
                "acc_no", p.getOrDefault("acc_no", ""), "ifsc", p.getOrDefault("ifsc", ""),
                "holder_name", p.getOrDefault("holder_name", ""),
                "date", p.getOrDefault("date", now.toLocalDate().toString()), "status", "pending");
        state.getAsJsonArray("withdrawals").add(request);
        history(str(user, "p_id"), "Withdrawal", amount);
        return obj("result", "success", "msg", "Withdrawal request received");
    }

    private JsonElement commission(Map<String, String> p) {
        JsonObject parent = userById(p.getOrDefault("user_id", ""));
        if (parent == null) {
            JsonObject answer = obj("result", "failure");
            answer.add("data", new JsonArray());
            return answer;
        }
        double percent = parseDouble(str(parent, "c_rate"), parseDouble(str(settings(), "commission"), 0));
        TreeMap<String, Long> played = new TreeMap<>(Collections.reverseOrder());
        for (JsonElement e : state.getAsJsonArray("bets")) {
            JsonObject bet = e.getAsJsonObject();
            JsonObject player = userById(str(bet, "user_id"));
            if (player != null && str(player, "parent_id").equals(str(parent, "p_id"))) {
                played.merge(str(bet, "date"), num(bet, "amt"), Long::sum);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Long> day : played.entrySet()) {
            double commission = day.getValue() * percent / 100.0;
            String shown = commission == Math.rint(commission) ? String.valueOf((long) commission)
                    : String.format(Locale.ENGLISH, "%.2f", commission);
            data.add(obj("date", LocalDate.parse(day.getKey()).format(DAY),
                    "ref_play_game_amnt", String.valueOf(day.getValue()), "commission_amnt", shown));
        }
        JsonObject answer = obj("result", "success");
        answer.add("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- markets and results

    private JsonElement markets(boolean onlyWithResult) {
        String today = now().toLocalDate().toString();
        JsonArray data = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("markets")) {
            JsonObject m = e.getAsJsonObject();
            String result = "";
            for (JsonElement r : state.getAsJsonArray("results")) {
                JsonObject res = r.getAsJsonObject();
                if (str(res, "g_id").equals(str(m, "g_id")) && str(res, "declared").equals(today)) {
                    result = str(res, "result");
                }
            }
            if (onlyWithResult && result.isEmpty()) continue;
            data.add(obj("g_id", str(m, "g_id"), "g_name", str(m, "g_name"), "open_time", str(m, "open_time"),
                    "close_time", str(m, "close_time"), "result", result, "status", str(m, "status"),
                    "result_date", str(m, "result_date")));
        }
        JsonObject answer = obj("result", "success");
        answer.add("data", data);
        return answer;
    }

    private JsonElement setting(Map<String, String> p) {
        JsonObject market = market(p.getOrDefault("game_id", ""));
        return market == null ? obj("result", "failure") : obj("result", "success", "data", str(market, "result_date"));
    }

    private JsonElement latestResult() {
        JsonObject newest = null;
        for (JsonElement e : state.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            if (newest == null || num(r, "at") >= num(newest, "at")) newest = r;
        }
        if (newest == null) return obj("status", "failure", "game", "", "result", "", "result_time", "");
        JsonObject market = market(str(newest, "g_id"));
        String time = LocalDate.parse(str(newest, "declared")).format(DAY) + " " + str(newest, "time");
        return obj("status", "success", "game", market == null ? "" : str(market, "g_name"),
                "result", str(newest, "result"), "result_time", time);
    }

    private JsonElement resultHistory(Map<String, String> p) {
        int year;
        int month;
        try {
            year = Integer.parseInt(p.getOrDefault("year", "").trim());
            month = Integer.parseInt(p.getOrDefault("month", "").trim());
        } catch (NumberFormatException e) {
            return noHistory();
        }
        TreeMap<String, Map<String, String>> days = new TreeMap<>();
        for (JsonElement e : state.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(str(r, "date"));
            if (date.getYear() == year && date.getMonthValue() == month) {
                days.computeIfAbsent(str(r, "date"), d -> new HashMap<>()).put(str(r, "g_id"), str(r, "result"));
            }
        }
        if (days.isEmpty()) return noHistory();
        JsonArray response = new JsonArray();
        for (Map.Entry<String, Map<String, String>> day : days.entrySet()) {
            JsonArray row = new JsonArray();
            String shown = LocalDate.parse(day.getKey()).format(DAY);
            for (JsonElement e : state.getAsJsonArray("markets")) {
                JsonObject m = e.getAsJsonObject();
                row.add(obj("game", str(m, "g_name"), "result", day.getValue().getOrDefault(str(m, "g_id"), "-"),
                        "date", shown));
            }
            response.add(row);
        }
        JsonObject answer = obj("status", "1");
        answer.add("response", response);
        return answer;
    }

    private static JsonObject noHistory() {
        JsonObject answer = obj("status", "0");
        answer.add("response", new JsonArray());
        return answer;
    }

    /**
     * Declares every result due by now for the sessions from {@code from} to today; with null,
     * from the day before the last check (so a clock moved on by days still gets its results).
     */
    private void declareDue(LocalDate from) {
        ZonedDateTime now = now();
        LocalDate today = now.toLocalDate();
        if (from == null) {
            from = checkedDay == null || checkedDay.isAfter(today) ? today : checkedDay;
            from = from.minusDays(1);
        }
        checkedDay = today;
        JsonObject rules = state.has("result_rules") ? state.getAsJsonObject("result_rules") : new JsonObject();
        long salt = rules.has("salt") ? rules.get("salt").getAsLong() : 0;
        for (LocalDate day = from; !day.isAfter(today); day = day.plusDays(1)) {
            for (JsonElement e : state.getAsJsonArray("markets")) {
                JsonObject m = e.getAsJsonObject();
                if (day.equals(today) && !str(m, "status").equals("1")) continue;
                ZonedDateTime due = declaredAt(m, day);
                if (due == null || due.isAfter(now) || result(str(m, "g_id"), day.toString()) != null) continue;
                Random r = new Random(salt * 1_000_003L + day.toEpochDay() * 7919L + str(m, "g_id").hashCode());
                addResult(str(m, "g_id"), day, String.format(Locale.ENGLISH, "%02d", r.nextInt(100)), due);
            }
        }
    }

    private void addResult(String gId, LocalDate session, String result, ZonedDateTime at) {
        JsonObject r = obj("g_id", gId, "date", session.toString(), "result", result,
                "declared", at.toLocalDate().toString(), "time", at.format(CLOCK_TIME));
        r.addProperty("at", at.toInstant().toEpochMilli());
        state.getAsJsonArray("results").add(r);
        settle(gId, session.toString(), result);
    }

    /** Pays the pending bets of that market and session: the prize goes to the winnings. */
    private void settle(String gId, String date, String result) {
        for (JsonElement e : state.getAsJsonArray("bets")) {
            JsonObject bet = e.getAsJsonObject();
            if (!str(bet, "g_id").equals(gId) || !str(bet, "date").equals(date)
                    || !str(bet, "status").equals("pending")) {
                continue;
            }
            boolean won;
            if (!str(bet, "ah").isEmpty()) won = result.startsWith(str(bet, "ah"));
            else if (!str(bet, "bh").isEmpty()) won = result.endsWith(str(bet, "bh"));
            else won = str(bet, "no").equals(result);
            bet.addProperty("status", won ? "won" : "lost");
            JsonObject user = userById(str(bet, "user_id"));
            if (won && user != null) {
                user.addProperty("winnings", num(user, "winnings") + num(bet, "win_amt"));
                history(str(user, "p_id"), "Win Amount", num(bet, "win_amt"));
            }
        }
    }

    // ---------------------------------------------------------------- bets

    private JsonElement playGame(Map<String, String> p) {
        JsonArray bets;
        try {
            bets = JsonParser.parseString(p.getOrDefault("data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return obj("result", "failure", "msg", "Invalid bet data");
        }
        if (bets.size() == 0) return obj("result", "failure", "msg", "No bets");
        ZonedDateTime now = now();
        JsonObject user = null;
        List<JsonObject> placed = new ArrayList<>();
        long total = 0;
        for (JsonElement e : bets) {
            JsonObject in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject betUser = userById(str(in, "user_id"));
            if (betUser == null || (user != null && betUser != user)) {
                return obj("result", "failure", "msg", "Unknown user");
            }
            user = betUser;
            JsonObject market = market(str(in, "game_id"));
            if (market == null) return obj("result", "failure", "msg", "Unknown market");
            if (!str(market, "status").equals("1")) return obj("result", "failure", "msg", "Market closed today");
            long amount = amount(str(in, "amount"));
            if (amount <= 0) return obj("result", "failure", "msg", "Invalid amount");
            LocalDate date = sessionDate(market, str(in, "datee"), now);
            if (result(str(market, "g_id"), date.toString()) != null) {
                return obj("result", "failure", "msg", "Result already declared for " + str(market, "g_name"));
            }
            boolean andar = str(in, "ah").equalsIgnoreCase("Yes");
            boolean bahar = !andar && str(in, "bh").equalsIgnoreCase("Yes");
            String number;
            try {
                int n = Integer.parseInt(str(in, "number").trim());
                number = andar || bahar ? String.valueOf(Math.floorMod(n, 10))
                        : String.format(Locale.ENGLISH, "%02d", Math.floorMod(n, 100));
            } catch (NumberFormatException ex) {
                return obj("result", "failure", "msg", "Invalid number");
            }
            JsonObject bet = obj("g_id", str(market, "g_id"), "game", str(market, "g_name"),
                    "user_id", str(user, "p_id"), "user_name", str(in, "user_name"), "date", date.toString(), "datee", str(in, "datee"),
                    "ah", andar ? number : "", "bh", bahar ? number : "", "no", andar || bahar ? "" : number,
                    "time", now.format(CLOCK_TIME), "refer_id", str(in, "refer_id"), "status", "pending");
            bet.addProperty("amt", amount);
            bet.addProperty("win_amt", amount * amount(rate(user, andar || bahar)));
            placed.add(bet);
            total += amount;
        }
        long deposit = num(user, "deposit");
        long winnings = num(user, "winnings");
        if (total > deposit + winnings) return obj("result", "failure", "msg", "Insufficient balance");
        long fromDeposit = Math.min(deposit, total);
        user.addProperty("deposit", deposit - fromDeposit);
        user.addProperty("winnings", winnings - (total - fromDeposit));
        long id = Long.parseLong(nextId("bets", "id"));
        for (JsonObject bet : placed) {
            bet.addProperty("id", String.valueOf(id++));
            state.getAsJsonArray("bets").add(bet);
        }
        history(str(user, "p_id"), "Play Game", total);
        return obj("result", "success", "msg", "Bet placed");
    }

    private JsonElement playGameHistory(Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        String date = p.getOrDefault("datee", "");
        String gId = p.getOrDefault("g_id", "");
        JsonArray data = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("bets")) {
            JsonObject bet = e.getAsJsonObject();
            if (str(bet, "user_id").equals(userId) && str(bet, "date").equals(date)
                    && (gId.isEmpty() || str(bet, "g_id").equals(gId))) {
                data.add(obj("id", str(bet, "id"), "game", str(bet, "game"), "ah", str(bet, "ah"), "bh", str(bet, "bh"),
                        "no", str(bet, "no"), "amt", str(bet, "amt"), "win_amt", str(bet, "win_amt"),
                        "time", str(bet, "time")));
            }
        }
        JsonObject answer = obj("result", data.size() == 0 ? "failure" : "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * The bet's session: its datee, except that a bet placed after midnight in a market whose
     * window runs past midnight (result_date "1") belongs to the previous day's session, the one
     * My_Playgame looks up at that hour.
     */
    private LocalDate sessionDate(JsonObject market, String datee, ZonedDateTime now) {
        LocalDate date;
        try {
            date = LocalDate.parse(datee.trim());
        } catch (RuntimeException e) {
            date = now.toLocalDate();
        }
        if (str(market, "result_date").equals("1")) {
            LocalTime open = marketTime(str(market, "open_time"));
            LocalTime close = marketTime(str(market, "close_time"));
            if (open != null && close != null && close.isBefore(open) && now.toLocalTime().isBefore(close)) {
                date = date.minusDays(1);
            }
        }
        return date;
    }

    /** When the result of a session is declared: its close time, on the next day for a past-midnight window. */
    private static ZonedDateTime declaredAt(JsonObject market, LocalDate session) {
        LocalTime close = marketTime(str(market, "close_time"));
        if (close == null) return null;
        LocalDate day = str(market, "result_date").equals("1") ? session.plusDays(1) : session;
        return day.atTime(close).atZone(IST);
    }

    private static LocalTime marketTime(String text) {
        try {
            return LocalTime.parse(text.replace(" ", "").toUpperCase(Locale.ROOT), MARKET_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- state helpers

    private ZonedDateTime now() {
        return ZonedDateTime.now(IST);
    }

    private JsonObject settings() {
        return state.getAsJsonObject("settings");
    }

    private String rate(JsonObject user, boolean haruf) {
        String own = str(user, haruf ? "haruf_rate" : "jodi_rate");
        if (!own.isEmpty()) return own;
        return str(state.getAsJsonObject("rates"), haruf ? "haruf" : "jodi");
    }

    private JsonObject userById(String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "p_id").equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByMobile(String mobile) {
        String wanted = mobile10(mobile);
        if (wanted.length() != 10) return null;
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (mobile10(str(e.getAsJsonObject(), "p_mobile")).equals(wanted)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByCode(String code) {
        if (code == null || code.trim().isEmpty()) return null;
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "code").equals(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject market(String gId) {
        for (JsonElement e : state.getAsJsonArray("markets")) {
            if (str(e.getAsJsonObject(), "g_id").equals(gId)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject result(String gId, String date) {
        for (JsonElement e : state.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "g_id").equals(gId) && str(r, "date").equals(date)) return r;
        }
        return null;
    }

    /** A user as the app reads it (the keys of Register_data). */
    private static JsonObject userJson(JsonObject u) {
        JsonObject out = obj("p_id", str(u, "p_id"), "id", str(u, "id"));
        out.addProperty("code", num(u, "code"));
        for (String key : new String[] {"p_f_name", "p_l_name", "p_mobile", "p_password", "status"}) {
            out.addProperty(key, str(u, key));
        }
        out.addProperty("wallet", String.valueOf(num(u, "deposit") + num(u, "winnings")));
        out.addProperty("winwallet", String.valueOf(num(u, "winnings")));
        for (String key : new String[] {"parent_id", "c_rate", "photo", "firebase_id"}) {
            out.addProperty(key, str(u, key));
        }
        return out;
    }

    private void history(String pId, String description, long amount) {
        JsonObject h = obj("p_id", pId, "date", now().format(STAMP), "description", description,
                "amount", String.valueOf(amount));
        state.getAsJsonArray("wallet_history").add(h);
    }

    private String nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : state.getAsJsonArray(list)) {
            max = Math.max(max, amount(str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    /** The last 10 digits of a mobile number ("+91 98765 43210" → "9876543210"). */
    static String mobile10(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        return amount(str(o, key));
    }

    /** A whole amount from text; 0 when empty, -1 when not a whole number. */
    private static long amount(String text) {
        if (text == null || text.trim().isEmpty()) return 0;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- served files

    private static int color(String hex) {
        try {
            return Integer.parseInt(hex.replace("#", ""), 16);
        } catch (RuntimeException e) {
            return 0x607D8B;
        }
    }

    /** A PNG shading from one colour at the top to another at the bottom. */
    static byte[] png(int width, int height, int from, int to) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    double t = height == 1 ? 0 : y / (double) (height - 1);
                    for (int c = 0; c < 3; c++) {
                        int shift = 16 - 8 * c;
                        int a = (from >> shift) & 0xFF;
                        int b = (to >> shift) & 0xFF;
                        byte v = (byte) Math.round(a + (b - a) * t);
                        for (int x = 0; x < width; x++) row[1 + x * 3 + c] = v;
                    }
                    deflate.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** The served "APK": a zip (as an APK is) holding a note with the version. */
    static byte[] apk(String version, String note) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write((note + "\nversion " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
