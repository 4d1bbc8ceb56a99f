// Stand-in for the SDK's own server, which can't be had here: a small working server on 127.0.0.1 (JDK
// httpserver) that answers every call of the SDK from its in-memory state (users, sessions, entries, tickets,
// addresses, logs), seeded from seed.json beside this file. Started by the README's example and by the tests;
// the SDK reaches it through FenneTiaSdk.initializeWithServerUrl(..., server.serverListUrl()).
package app.fennetia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Runs an HTTP server on a free loopback port whose one handler serves generated solid-colour PNGs
 * under img/ and answers every other path with JSON built from seed.json and from per-user state
 * kept in memory. Query and form-body fields are merged, the call is logged, and the answer is
 * built while holding the server's lock, which the public methods calls, setConfig, draw and
 * confirmAddress also take. Register and both login paths open a session whose sid cookie later
 * calls must send, or they get 401; missing fields give 400 and unknown paths 404. Entries count
 * against a free limit that refills once a refill period has passed since the period's first
 * entry.
 */
public class StubServer {
    /** A user account and what the server keeps for it. */
    public static class User {
        public int uid;
        public String username, password, nickname, facebookId, facebookToken;
        public int gender, age, point, enteredTimes, themeId, announcedWins, loginDays;
        public long periodStart, lastSignInDay;
        public final List<Integer> tickets = new ArrayList<>();
        public final Map<Integer, Integer> entries = new LinkedHashMap<>();
        public final Map<Integer, Long> lastEntryTimes = new HashMap<>();
        public final List<Integer> wins = new ArrayList<>();
        public final Map<Integer, Map<String, String>> addresses = new HashMap<>();
        /** The multiple-entry ticket from the last opened present, held until an entry uses it; null without one. */
        public Map<String, Object> specialEntry;
    }

    /** A call that the server recorded: its path and form fields. */
    public static class Call {
        public final String path;
        public final Map<String, String> form;
        Call(String path, Map<String, String> form) { this.path = path; this.form = form; }
    }

    public final JsonObject seed;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    public final Map<String, Integer> facebookTokens = new HashMap<>();
    public final List<Call> calls = new ArrayList<>();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private int nextUid = 1001, nextTicket = 3001;

    private StubServer() throws IOException {
        seed = gson.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String serverListUrl() {
        return baseUrl() + "server_list.json";
    }

    /** The calls made to a path, oldest first. */
    public synchronized List<Call> calls(String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) if (call.path.equals(path)) found.add(call);
        return found;
    }

    /** Sets a remote config value that users receive on sign-in. */
    public synchronized void setConfig(String name, int value) {
        seed.getAsJsonObject("configs").addProperty(name, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("img/")) {
                body = png(path.substring(4));
                type = "image/png";
            } else {
                Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
                form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                Object answer;
                synchronized (this) {
                    calls.add(new Call(path, form));
                    answer = answer(path, form, cookie, exchange);
                }
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> form, String cookie, HttpExchange exchange) {
        switch (path) {
            case "server_list.json": return serverList();
            case "announcement/get": return announcement();
            case "user/register_v4": return register(form, exchange);
            case "user/login_v4": return login(form, exchange);
            case "user/facebook_login_v4": return facebookLogin(form, exchange);
            case "log/send":
            case "rewarded_video/ccr_log_v2":
            case "rewarded_video/back_interstitial_log":
                return ok();
        }
        User user = user(cookie);
        switch (path) {
            case "user/get_basic_information_v2": return basicInformation(user);
            case "user/set_basic_information": return setBasicInformation(user, form);
            case "user/set_extra":
            case "user/update_adid":
            case "free_gift/get_2019_easter_egg":
                return ok();
            case "user/get_available_themes": return themes(user);
            case "user/enter_promo_code": return promoCode(form);
            case "user/facebook_check": return facebookCheck(form);
            case "user/facebook_connect_v4": return facebookConnect(user, form);
            case "config/get_remote_button_configs": return seed.get("remote_button");
            case "deadline_gift/get_list": return giftList(user, form);
            case "deadline_gift/participate_v2": return participate(user, form);
            case "deadline_gift/get_info": return giftInfo(user, form);
            case "deadline_gift/get_instant_gift": return instantGift(user, form);
            case "deadline_gift/get_entry_records": return entryRecords(user);
            case "deadline_gift/get_lucky_histories": return luckyHistories(user);
            case "deadline_gift/get_shipping_address": return shippingAddress(user, form);
            case "deadline_gift/update_shipping_address": return updateShippingAddress(user, form);
            case "deadline_gift/get_leaderboard": return leaderboard(user);
            case "free_gift/get_lottery_info": return lotteryInfo(user);
            case "free_gift/start_lottery": return startLottery(user, form);
            case "qa/get_list": return questions();
            case "invites/get_promo_link_v2": return promoLink(user, form);
            case "winner/get_comments": return comments();
        }
        throw new HttpError(404, "no such call: " + path);
    }

    // ---- accounts

    private Object serverList() {
        JsonArray list = new JsonArray();
        for (String country : new String[]{"US", "TW", "JP", "DE"}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("country_code", country);
            entry.addProperty("base_url", baseUrl());
            list.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("default", "US");
        result.addProperty("announcement_url", "announcement/get");
        result.add("list", list);
        return result;
    }

    private Object announcement() {
        JsonObject seeded = seed.getAsJsonObject("announcement");
        Map<String, Object> result = ok();
        result.put("forced_update", seeded.get("forced_update").getAsBoolean());
        result.put("optional_update", seeded.get("optional_update").getAsBoolean());
        if (!seeded.get("image").isJsonNull()) {
            Map<String, Object> announcement = new LinkedHashMap<>();
            announcement.put("image", picture(seeded.get("image").getAsString()));
            announcement.put("accept_text", "OK");
            announcement.put("accept_text_color", "#FFFFFF");
            announcement.put("accept_background_color", "#FF5722");
            announcement.put("cancel_text_color", "#333333");
            announcement.put("cancel_background_color", "#EEEEEE");
            result.put("announcement", announcement);
        }
        return result;
    }

    private Object register(Map<String, String> form, HttpExchange exchange) {
        require(form, "package_name", "version");
        User user = new User();
        user.uid = nextUid++;
        user.username = "u" + user.uid;
        user.password = UUID.randomUUID().toString().substring(0, 8);
        user.nickname = "Guest" + user.uid;
        user.tickets.add(nextTicket++);
        for (int i = 1; i < seed.getAsJsonObject("lottery").get("tickets").getAsInt(); i++) user.tickets.add(nextTicket++);
        user.point = seed.getAsJsonObject("lottery").get("point").getAsInt();
        users.put(user.uid, user);
        Map<String, Object> result = signIn(user, exchange);
        result.put("username", user.username);
        result.put("password", user.password);
        return result;
    }

    private Object login(Map<String, String> form, HttpExchange exchange) {
        require(form, "username", "password");
        for (User user : users.values()) {
            if (user.username.equals(form.get("username")) && user.password.equals(form.get("password"))) {
                return signIn(user, exchange);
            }
        }
        return status("FAILED");
    }

    private Object facebookLogin(Map<String, String> form, HttpExchange exchange) {
        require(form, "facebook_id", "facebook_token");
        for (User user : users.values()) {
            if (form.get("facebook_id").equals(user.facebookId) && form.get("facebook_token").equals(user.facebookToken)) {
                return signIn(user, exchange);
            }
        }
        return status("FAILED");
    }

    private Object facebookCheck(Map<String, String> form) {
        require(form, "access_token");
        Integer uid = facebookTokens.get(form.get("access_token"));
        Map<String, Object> result = ok();
        result.put("connected", uid != null);
        if (uid != null) {
            User owner = users.get(uid);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", owner.uid);
            user.put("nickname", owner.nickname);
            user.put("registered_time", time(0));
            result.put("user", user);
        }
        return result;
    }

    private Object facebookConnect(User user, Map<String, String> form) {
        require(form, "access_token");
        Integer owner = facebookTokens.get(form.get("access_token"));
        if (owner != null) user = users.get(owner);
        facebookTokens.put(form.get("access_token"), user.uid);
        user.facebookId = "fb" + user.uid;
        user.facebookToken = UUID.randomUUID().toString();
        Map<String, Object> result = userFields(user);
        result.put("facebook_id", user.facebookId);
        result.put("token", user.facebookToken);
        result.put("avatar", picture("avatar"));
        return result;
    }

    private Map<String, Object> signIn(User user, HttpExchange exchange) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user.uid);
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        // Consecutive days of sign-in (UTC days): the streak goes on from yesterday and starts again after a gap.
        long today = System.currentTimeMillis() / 86400000L;
        if (user.lastSignInDay != today) user.loginDays = user.lastSignInDay == today - 1 ? user.loginDays + 1 : 1;
        user.lastSignInDay = today;
        Map<String, Object> result = userFields(user);
        result.put("is_winner", !user.wins.isEmpty());
        // The first win not yet announced (-1 when none); once answered, every win so far counts as announced.
        result.put("unread_lucky", user.announcedWins < user.wins.size() ? user.wins.get(user.announcedWins) : -1);
        user.announcedWins = user.wins.size();
        result.put("timestamp", System.currentTimeMillis() / 1000);
        return result;
    }

    private Map<String, Object> userFields(User user) {
        refill(user);
        Map<String, Object> result = ok();
        result.put("uid", user.uid);
        result.put("nickname", user.nickname);
        result.put("avatar_picture", picture("avatar"));
        result.put("current_point", user.point);
        result.put("entered_times", user.enteredTimes);
        result.put("free_entry_limit", seed.get("free_entry_limit").getAsInt());
        result.put("limited_entry", seed.get("limited_entry").getAsInt());
        result.put("refill_period", seed.get("refill_period").getAsInt());
        result.put("remain_refill_time", remainRefillTime(user));
        result.put("continuous_login_days", user.loginDays);
        result.put("first_gift_id", 0);
        result.put("promo_code", "P" + user.uid);
        result.put("invitation_count", 0);
        result.put("promo_code_event", false);
        result.put("promo_code_entered", false);
        result.put("scratchoff", false);
        result.put("entries_to_scratchoff", 0);
        Map<String, Object> adInfo = new LinkedHashMap<>();
        adInfo.put("impressions", 0);
        adInfo.put("clicks", 0);
        adInfo.put("ctr", 0.0);
        adInfo.put("last_500_ctr", 0.0);
        result.put("ad_info", adInfo);
        result.put("strings", seed.get("strings"));
        result.put("drawables", new JsonArray());
        result.put("forms", new JsonArray());
        List<Map<String, Object>> configs = new ArrayList<>();
        for (Map.Entry<String, JsonElement> config : seed.getAsJsonObject("configs").entrySet()) {
            configs.add(nameValue(config.getKey(), config.getValue().getAsInt()));
        }
        result.put("configs", configs);
        List<Map<String, Object>> docs = new ArrayList<>();
        docs.add(nameValue("giveaway_disclaimer", baseUrl() + "docs/disclaimer.html"));
        result.put("in_app_docs_urls", docs);
        Map<String, Object> ccr = new LinkedHashMap<>();
        ccr.put("adunitid", "*");
        ccr.put("probabilities", new int[]{200, 200, 200, 200, 200});
        result.put("ccr_configs", new Object[]{ccr});
        Map<String, Object> retry = new LinkedHashMap<>();
        retry.put("no", 1);
        retry.put("fail_retry", 5000);
        retry.put("dismiss_retry", 0);
        result.put("stinky_tanner_configs", new Object[]{retry});
        return result;
    }

    private User user(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("sid=") && sessions.containsKey(part.substring(4))) {
                    return users.get(sessions.get(part.substring(4)));
                }
            }
        }
        throw new HttpError(401, "not signed in");
    }

    // ---- profile

    private Object basicInformation(User user) {
        Map<String, Object> result = ok();
        result.put("nickname", user.nickname);
        result.put("gender", user.gender);
        result.put("age", user.age);
        return result;
    }

    private Object setBasicInformation(User user, Map<String, String> form) {
        require(form, "nickname", "gender", "age");
        String nickname = form.get("nickname").trim();
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("bad_nickname", null);
        errors.put("duplicated_nickname", false);
        // A refused nickname still answers SUCCESS: the SDK reads the errors of a SUCCESS answer only.
        Map<String, Object> result = ok();
        boolean refused = false;
        if (nickname.isEmpty() || nickname.length() > 20 || !nickname.matches("[\\p{L}\\p{N} _.-]+")) {
            errors.put("bad_nickname", nickname);
            refused = true;
        } else {
            for (User other : users.values()) {
                if (other != user && other.nickname.equalsIgnoreCase(nickname)) {
                    errors.put("duplicated_nickname", true);
                    refused = true;
                }
            }
        }
        if (!refused) {
            user.nickname = nickname;
            user.gender = Integer.parseInt(form.get("gender"));
            user.age = Integer.parseInt(form.get("age"));
        }
        result.put("nickname", user.nickname);
        result.put("avatar_picture", picture("avatar"));
        result.put("errors", gson.toJsonTree(errors));
        return result;
    }

    private Object themes(User user) {
        Map<String, Object> result = ok();
        result.put("themes", seed.get("themes"));
        result.put("selected_theme_id", user.themeId);
        return result;
    }

    private Object promoCode(Map<String, String> form) {
        require(form, "promo_code");
        for (JsonElement code : seed.getAsJsonArray("promo_codes")) {
            if (code.getAsString().equalsIgnoreCase(form.get("promo_code").trim())) return ok();
        }
        return status("INVALID");
    }

    private Object promoLink(User user, Map<String, String> form) {
        require(form, "gift_id");
        Map<String, Object> result = ok();
        result.put("link", baseUrl() + "i/P" + user.uid + "?gift=" + form.get("gift_id"));
        result.put("hashtag", "#gift");
        return result;
    }

    // ---- deadline gifts

    private JsonObject gift(int id) {
        for (JsonElement gift : seed.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("id").getAsInt() == id) return gift.getAsJsonObject();
        }
        return null;
    }

    /** A gift as the given user sees it, with the user's own entries. */
    private Map<String, Object> giftFields(User user, JsonObject gift) {
        int days = gift.get("days_left").getAsInt();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", gift.get("id").getAsInt());
        bean.put("name", gift.get("name").getAsString());
        bean.put("main_picture", picture(gift.get("picture").getAsString()));
        bean.put("pictures", new String[]{picture(gift.get("picture").getAsString()), picture(gift.get("picture").getAsString() + "2")});
        bean.put("start_time", time(days - 7));
        bean.put("end_time", time(days));
        bean.put("status", gift.get("status").getAsInt());
        bean.put("visibility", 1);
        bean.put("entry_count", user.entries.getOrDefault(gift.get("id").getAsInt(), 0));
        bean.put("is_instant_gift", gift.has("instant"));
        bean.put("lucky_users", gift.has("lucky_users") ? gift.get("lucky_users") : new JsonArray());
        bean.put("description", gift.get("description").getAsString());
        bean.put("rule", gift.get("rule").getAsString());
        return bean;
    }

    private Object giftList(User user, Map<String, String> form) {
        require(form, "list_type", "start");
        String type = form.get("list_type");
        List<Object> gifts = new ArrayList<>();
        for (JsonElement gift : seed.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("list").getAsString().equals(type)) gifts.add(giftFields(user, gift.getAsJsonObject()));
        }
        // The opened list comes in pages from start; next is where the following page starts.
        int start = Math.max(0, Integer.parseInt(form.get("start")));
        int next = -1;
        if (type.equals("opened")) {
            int end = Math.min(gifts.size(), start + seed.get("page_size").getAsInt());
            gifts = new ArrayList<>(gifts.subList(Math.min(start, end), end));
            next = end;
        }
        Map<String, Object> result = ok();
        result.put("next", next);
        result.put("special_entry", type.equals("hot") ? user.specialEntry : null);
        result.put("lucky_user_count", seed.get("lucky_user_count"));
        result.put("gift_list", gifts);
        result.put("entered_times", user.enteredTimes);
        return result;
    }

    private Object giftInfo(User user, Map<String, String> form) {
        require(form, "d_gift_id");
        JsonObject gift = gift(Integer.parseInt(form.get("d_gift_id")));
        if (gift == null) return status("NOT_FOUND");
        int id = gift.get("id").getAsInt();
        Map<String, Object> bean = giftFields(user, gift);
        bean.remove("visibility");
        bean.put("restriction", bean.remove("rule"));
        // The product page: the stand-in serves the gift's picture there.
        bean.put("page_link", picture(gift.get("picture").getAsString()));
        // A drawn gift (see draw) is opened, its winners among the lucky users; histories: who entered it, latest first.
        JsonArray lucky = ((JsonArray) bean.get("lucky_users")).deepCopy();
        List<User> entrants = new ArrayList<>();
        for (User other : users.values()) {
            if (other.wins.contains(id)) {
                lucky.add(other.nickname);
                bean.put("status", 3);
            }
            if (other.lastEntryTimes.containsKey(id)) entrants.add(other);
        }
        bean.put("lucky_users", lucky);
        entrants.sort((a, b) -> Long.compare(b.lastEntryTimes.get(id), a.lastEntryTimes.get(id)));
        List<Object> histories = new ArrayList<>();
        for (User entrant : entrants) {
            Map<String, Object> who = new LinkedHashMap<>();
            who.put("id", entrant.uid);
            who.put("nickname", entrant.nickname);
            who.put("avatar_picture", picture("avatar"));
            Map<String, Object> history = new LinkedHashMap<>();
            history.put("time", timeAt(entrant.lastEntryTimes.get(id)));
            history.put("user", who);
            histories.add(history);
        }
        Map<String, String> address = user.addresses.get(id);
        Map<String, Object> result = ok();
        result.put("gift", bean);
        result.put("hunt_histories", histories);
        result.put("is_lucky_user", user.wins.contains(id));
        result.put("reply", address == null ? "" : address.get("reply"));
        return result;
    }

    private Object participate(User user, Map<String, String> form) {
        require(form, "d_gift_id", "version");
        JsonObject gift = gift(Integer.parseInt(form.get("d_gift_id")));
        if (gift == null) throw new HttpError(400, "no such gift");
        Map<String, Object> result;
        if (!gift.get("list").getAsString().equals("hot")) {
            result = status("CLOSED");
        } else {
            refill(user);
            result = ok();
            int limit = seed.get("free_entry_limit").getAsInt();
            int participate = 0;
            if (user.specialEntry != null) {
                // A held ticket enters twice, past the free limit too, and is used up.
                user.specialEntry = null;
                user.entries.merge(gift.get("id").getAsInt(), 2, Integer::sum);
                user.lastEntryTimes.put(gift.get("id").getAsInt(), System.currentTimeMillis());
                participate = 2;
            } else if (user.enteredTimes < limit) {
                if (user.enteredTimes == 0) user.periodStart = System.currentTimeMillis();
                user.enteredTimes++;
                user.entries.merge(gift.get("id").getAsInt(), 1, Integer::sum);
                user.lastEntryTimes.put(gift.get("id").getAsInt(), System.currentTimeMillis());
                user.point++;
                participate = 1;
            }
            result.put("participate", participate);
        }
        result.put("entered_times", user.enteredTimes);
        result.put("free_entry_limit", seed.get("free_entry_limit").getAsInt());
        result.put("limited_entry", seed.get("limited_entry").getAsInt());
        result.put("entries_to_scratchoff", 0);
        result.put("refill_period", seed.get("refill_period").getAsInt());
        result.put("remain_refill_time", remainRefillTime(user));
        result.put("low_show_rate", false);
        result.put("low_show_rate_reminder", false);
        result.put("num_lottery_tickets", user.tickets.size());
        result.put("special_entry", user.specialEntry);
        return result;
    }

    /** Entries refill when a refill period has passed since the first entry of the period. */
    private void refill(User user) {
        long period = seed.get("refill_period").getAsLong() * 1000;
        if (user.enteredTimes > 0 && System.currentTimeMillis() - user.periodStart >= period) {
            user.enteredTimes = 0;
        }
    }

    private long remainRefillTime(User user) {
        if (user.enteredTimes == 0) return 0;
        long period = seed.get("refill_period").getAsLong() * 1000;
        return Math.max(0, (user.periodStart + period - System.currentTimeMillis()) / 1000);
    }

    /** Draws a gift: the user with the most entries in it wins. Returns the winner, or null without entries. */
    public synchronized User draw(int giftId) {
        User winner = null;
        for (User user : users.values()) {
            int count = user.entries.getOrDefault(giftId, 0);
            if (count > 0 && (winner == null || count > winner.entries.getOrDefault(giftId, 0))) winner = user;
        }
        if (winner != null) winner.wins.add(giftId);
        return winner;
    }

    private Object instantGift(User user, Map<String, String> form) {
        require(form, "d_gift_id", "email");
        int id = Integer.parseInt(form.get("d_gift_id"));
        JsonObject gift = gift(id);
        if (gift == null || !gift.has("instant") || !user.wins.contains(id)) return status("FAILED");
        Map<String, Object> instant = new LinkedHashMap<>();
        instant.put("expire_time", time(30));
        instant.put("link", baseUrl() + "code/" + id + "/" + user.uid);
        Map<String, Object> result = ok();
        result.put("instant_gift", instant);
        return result;
    }

    private Object entryRecords(User user) {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : user.entries.entrySet()) {
            Map<String, Object> record = giftFields(user, gift(entry.getKey()));
            record.put("count", entry.getValue());
            // A drawn gift is opened here too, as get_info answers it.
            for (User other : users.values()) if (other.wins.contains(entry.getKey())) record.put("status", 3);
            records.add(record);
        }
        Map<String, Object> result = ok();
        result.put("records", records);
        return result;
    }

    private Object luckyHistories(User user) {
        List<Object> histories = new ArrayList<>();
        for (int id : user.wins) {
            Map<String, Object> history = giftFields(user, gift(id));
            Map<String, String> address = user.addresses.get(id);
            history.put("shipping_status", address == null ? 0 : Integer.parseInt(address.get("status")));
            history.put("reply", address == null ? null : address.get("reply"));
            histories.add(history);
        }
        Map<String, Object> result = ok();
        result.put("lucky_histories", histories);
        return result;
    }

    private static final String[] ADDRESS_FIELDS = {"mail", "full_name", "street_address", "street_address_2", "city",
            "region", "zip", "phone", "birth_year", "cellphone"};

    private Object shippingAddress(User user, Map<String, String> form) {
        require(form, "d_gift_id");
        int id = Integer.parseInt(form.get("d_gift_id"));
        if (!user.wins.contains(id)) return status("FAILED");
        Map<String, String> saved = user.addresses.get(id);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("id", id);
        address.put("status", saved == null ? 0 : Integer.parseInt(saved.get("status")));
        for (String field : ADDRESS_FIELDS) {
            String value = saved == null ? "" : saved.get(field);
            address.put(field, field.equals("birth_year") ? (Object) (value.isEmpty() ? 0 : Integer.parseInt(value)) : value);
        }
        address.put("reply", saved == null ? "" : saved.get("reply"));
        Map<String, Object> result = ok();
        result.put("address_needed", !gift(id).has("instant"));
        result.put("shipping_address", address);
        return result;
    }

    private Object updateShippingAddress(User user, Map<String, String> form) {
        require(form, "d_gift_id");
        require(form, ADDRESS_FIELDS);
        int id = Integer.parseInt(form.get("d_gift_id"));
        if (!user.wins.contains(id)) return status("FAILED");
        Map<String, String> address = new HashMap<>();
        for (String field : ADDRESS_FIELDS) address.put(field, form.get(field));
        address.put("reply", "");
        address.put("status", "1");
        user.addresses.put(id, address);
        return ok();
    }

    /** The staff's part: confirms the saved address of a won gift (it then reads back locked) and adds a reply. */
    public synchronized void confirmAddress(int giftId, String reply) {
        for (User user : users.values()) {
            Map<String, String> address = user.addresses.get(giftId);
            if (address != null) {
                address.put("status", "2");
                address.put("reply", reply);
            }
        }
    }

    private Object leaderboard(User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        int uid = 1;
        for (JsonElement leader : seed.getAsJsonArray("leaders")) {
            JsonObject row = leader.getAsJsonObject();
            rows.add(leader(String.valueOf(uid++), row.get("nickname").getAsString(), row.get("entries").getAsInt(), 0));
        }
        int total = 0;
        for (int count : user.entries.values()) total += count;
        rows.add(leader(String.valueOf(user.uid), user.nickname, total, 0));
        rows.sort((a, b) -> (Integer) b.get("entries") - (Integer) a.get("entries"));
        Map<String, Object> mine = null;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
            if (rows.get(i).get("uid").equals(String.valueOf(user.uid))) mine = rows.get(i);
        }
        int rank = (Integer) mine.get("rank");
        Map<String, Object> result = ok();
        result.put("remaining_time", secondsToMidnight());
        result.put("leaders", rows);
        result.put("user", mine);
        result.put("prev_user", rank > 1 ? rows.get(rank - 2) : null);
        result.put("post_user", rank < rows.size() ? rows.get(rank) : null);
        result.put("last_user", rows.get(rows.size() - 1));
        return result;
    }

    private Map<String, Object> leader(String uid, String nickname, int entries, int rank) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("nickname", nickname);
        row.put("entries", entries);
        row.put("last_entered_time", time(0));
        row.put("rank", rank);
        return row;
    }

    // ---- free gifts

    private Object lotteryInfo(User user) {
        JsonObject lottery = seed.getAsJsonObject("lottery");
        JsonObject box = lottery.getAsJsonObject("box");
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("config_name", box.get("config_name").getAsString());
        config.put("gift_box_pic", picture(box.get("gift_box_pic").getAsString()));
        config.put("gift_open_pic", picture(box.get("gift_open_pic").getAsString()));
        config.put("description", box.get("description").getAsString());
        Map<String, Object> result = new LinkedHashMap<>();
        int step = lottery.get("end").getAsInt() - lottery.get("start").getAsInt();
        int start = user.point - Math.floorMod(user.point, step);
        result.put("lottery_point", user.point);
        result.put("lottery_point_start", start);
        result.put("lottery_point_end", start + step);
        result.put("gift_box_config", new Object[]{config});
        List<Object> tickets = new ArrayList<>();
        if (!user.tickets.isEmpty()) {
            Map<String, Object> ticket = new LinkedHashMap<>();
            ticket.put("config_name", box.get("config_name").getAsString());
            ticket.put("lottery_ids", user.tickets);
            tickets.add(ticket);
        }
        result.put("lottery_tickets", tickets);
        result.put("special_entry", user.specialEntry);
        return result;
    }

    private Object startLottery(User user, Map<String, String> form) {
        require(form, "lid");
        Integer lid = Integer.valueOf(form.get("lid"));
        if (!user.tickets.remove(lid)) return status("FAILED");
        JsonArray presents = seed.getAsJsonObject("lottery").getAsJsonArray("presents");
        String name = presents.get(lid % presents.size()).getAsString();
        user.point += seed.getAsJsonObject("lottery").get("points_per_present").getAsInt();
        Map<String, Object> result = ok();
        result.put("name", name);
        result.put("description", name);
        result.put("main_picture", picture("present"));
        result.put("shipping_needed", false);
        Map<String, Object> special = new LinkedHashMap<>();
        special.put("main_picture", picture("present"));
        special.put("name", name);
        user.specialEntry = special;
        result.put("special_entry", special);
        return result;
    }

    private Object questions() {
        Map<String, Object> result = ok();
        result.put("list", seed.get("questions"));
        return result;
    }

    private Object comments() {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            String image = comment.get("image").getAsString();
            comment.addProperty("image", image.isEmpty() ? "" : picture(image));
            comment.addProperty("gift_image", picture(comment.get("gift_image").getAsString()));
            list.add(comment);
        }
        Map<String, Object> result = ok();
        result.put("comment_list", list);
        return result;
    }

    // ---- helpers

    private static Map<String, Object> ok() {
        return status("SUCCESS");
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        return result;
    }

    private static Map<String, Object> nameValue(String name, Object value) {
        Map<String, Object> pair = new LinkedHashMap<>();
        pair.put("name", name);
        pair.put("value", value);
        return pair;
    }

    private String picture(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    /** A plain picture: one solid colour taken from its name. */
    private static byte[] png(String file) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(file.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new HttpError(500, e.toString());
        }
        return out.toByteArray();
    }

    private static String time(int daysFromNow) {
        return timeAt(System.currentTimeMillis() + daysFromNow * 86400000L);
    }

    private static String timeAt(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static long secondsToMidnight() {
        long day = 86400000L;
        return (day - System.currentTimeMillis() % day) / 1000;
    }

    private static void require(Map<String, String> form, String... fields) {
        for (String field : fields) {
            if (!form.containsKey(field)) throw new HttpError(400, "missing field: " + field);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
