// Stand-in for the backend's user database and session store: accounts, passwords, login tokens, WeChat links,
// SMS codes and sms_ids, QR tokens, orders, acceleration sessions and debug uploads, kept in memory (and in the
// file named by the setting standin.state, when given).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods are called with the store's lock held (ApiServer serialises requests on it).
 */
class Store {
    static final long DAY = 24L * 3600 * 1000;

    static class Order {
        String order_id;
        String product_id;
        String product_name;
        String created_at;
        String price;
        String pay_type;
        String before_expire_date;
        String after_expire_date;
    }

    static class Account {
        int uid;
        int area_code;
        String phone;
        String password;
        String email = "";
        String nickname;
        long created_at;
        long expire_at;
        long free_until;
        boolean free_claimed;
        String product_id;
        String product_name;
        String union_id;
        int invited_by;
        int info_version;
        int login_count;
        double used_flow_kb;
        List<Order> orders = new ArrayList<>();
        List<Order> unpaid = new ArrayList<>();
        /** The newest session: its heart_beat_ack, the device it was made on and its token. */
        String session_ack;
        String session_mac;
        String session_token;
    }

    static class SmsCode {
        String code;
        long expires;
        int attempts;
    }

    static class SmsTicket {
        int area_code;
        String phone;
        int type;
        long expires;
    }

    static class Pending {
        String union_id;
        long expires;
    }

    static class QrToken {
        long expires;
        int uid;
    }

    static class Snapshot {
        int next_uid;
        List<Account> accounts;
        Map<String, Integer> tokens;
    }

    private final SecureRandom random = new SecureRandom();
    private final ServerData data;
    private final File stateFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    int nextUid = 10001;
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<Integer, SmsTicket> smsTickets = new HashMap<>();
    final Map<Integer, Pending> connectIds = new HashMap<>();
    final Map<String, QrToken> qrTokens = new LinkedHashMap<>();
    /** uid → path id of its running acceleration. */
    final Map<Integer, Integer> running = new HashMap<>();
    /** uid → last rx+tx total reported by its heartbeat, in KB. */
    final Map<Integer, Double> lastTraffic = new HashMap<>();
    final Map<Integer, List<JsonObject>> debugUploads = new HashMap<>();

    Store(ServerData data) throws IOException {
        this.data = data;
        String path = System.getProperty("standin.state");
        this.stateFile = path == null || path.isEmpty() ? null : new File(path);
        if (stateFile != null && stateFile.isFile()) {
            Snapshot s = gson.fromJson(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8), Snapshot.class);
            nextUid = s.next_uid;
            for (Account a : s.accounts) {
                accounts.put(a.uid, a);
            }
            tokens.putAll(s.tokens);
        } else {
            seed();
        }
    }

    private void seed() {
        long now = System.currentTimeMillis();
        for (JsonElement e : data.arr("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.uid = o.get("uid").getAsInt();
            a.area_code = o.get("area_code").getAsInt();
            a.phone = o.get("phone").getAsString();
            a.password = o.get("password").getAsString();
            a.nickname = o.get("nickname").getAsString();
            a.created_at = now;
            a.expire_at = now + o.get("expire_in_days").getAsLong() * DAY;
            a.product_id = o.get("product_id").getAsString();
            a.product_name = o.get("product_name").getAsString();
            a.free_claimed = o.get("free_claimed").getAsBoolean();
            if (o.has("union_id")) {
                a.union_id = o.get("union_id").getAsString();
            }
            // Seeded orders are the ones that paid for the account's current time.
            long after = a.expire_at;
            List<Order> seeded = new ArrayList<>();
            for (JsonElement oe : o.getAsJsonArray("orders")) {
                JsonObject od = oe.getAsJsonObject();
                JsonObject plan = data.plan(od.get("product_id").getAsString());
                long before = after - plan.get("days").getAsLong() * DAY;
                Order order = newOrder(plan, od.get("pay_type").getAsString(), now - od.get("days_ago").getAsLong() * DAY);
                order.before_expire_date = date(before);
                order.after_expire_date = date(after);
                seeded.add(0, order);
                after = before;
            }
            a.orders.addAll(seeded);
            accounts.put(a.uid, a);
            nextUid = Math.max(nextUid, a.uid + 1);
        }
    }

    void save() {
        if (stateFile == null) {
            return;
        }
        Snapshot s = new Snapshot();
        s.next_uid = nextUid;
        s.accounts = new ArrayList<>(accounts.values());
        s.tokens = tokens;
        try {
            Files.write(stateFile.toPath(), gson.toJson(s).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[standin-api] cannot write state file " + stateFile + ": " + e);
        }
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    int positiveInt() {
        return 100000 + random.nextInt(900000000);
    }

    Order newOrder(JsonObject plan, String payType, long createdAt) {
        Order order = new Order();
        order.order_id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(createdAt)) + (1000 + random.nextInt(9000));
        order.product_id = plan.get("product_id").getAsString();
        order.product_name = plan.get("product_name").getAsString();
        order.price = plan.get("price").getAsString();
        order.pay_type = payType;
        order.created_at = date(createdAt);
        return order;
    }

    // ------------------------------------------------------------------ accounts

    Account byPhone(Integer areaCode, String phone) {
        if (phone == null) {
            return null;
        }
        Account any = null;
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone) || phone.equalsIgnoreCase(a.email)) {
                if (areaCode == null || areaCode == a.area_code) {
                    return a;
                }
                any = a;
            }
        }
        return areaCode == null ? any : null;
    }

    Account byUnion(String unionId) {
        for (Account a : accounts.values()) {
            if (unionId != null && unionId.equals(a.union_id)) {
                return a;
            }
        }
        return null;
    }

    Account create(int areaCode, String phone, String password, int invitedBy) {
        long now = System.currentTimeMillis();
        JsonObject newUser = data.obj("new_user");
        Account a = new Account();
        a.uid = nextUid++;
        a.area_code = areaCode;
        a.phone = phone;
        a.password = password;
        a.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        a.created_at = now;
        // A new account has no paid time: it starts expired, with its free trial still to claim.
        a.expire_at = now;
        a.product_id = newUser.get("product_id").getAsString();
        a.product_name = newUser.get("product_name").getAsString();
        a.invited_by = invitedBy;
        accounts.put(a.uid, a);
        return a;
    }

    void delete(Account a) {
        accounts.remove(a.uid);
        for (Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == a.uid) {
                it.remove();
            }
        }
        running.remove(a.uid);
        lastTraffic.remove(a.uid);
        debugUploads.remove(a.uid);
    }

    /** A new session for the account on that device: a token (when asked) and a heartbeat ack. */
    String newSession(Account a, String mac, String token) {
        if (token == null) {
            token = hex(16);
            tokens.put(token, a.uid);
        }
        a.session_token = token;
        a.session_ack = hex(8);
        a.session_mac = mac;
        a.login_count++;
        return token;
    }

    static String inviteCode(int uid) {
        return "GN" + uid;
    }

    int inviterOf(String inviteCode) {
        if (inviteCode == null) {
            return 0;
        }
        for (Account a : accounts.values()) {
            if (inviteCode(a.uid).equalsIgnoreCase(inviteCode.trim())) {
                return a.uid;
            }
        }
        return 0;
    }

    int invitedCount(int uid) {
        int n = 0;
        for (Account a : accounts.values()) {
            if (a.invited_by == uid) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ time

    static int freeSeconds(Account a, long now) {
        return (int) Math.max(0, (a.free_until - now + 999) / 1000);
    }

    /** Paid time and free-trial time both gone. */
    static boolean timeRunOut(Account a, long now) {
        return a.expire_at <= now && a.free_until <= now;
    }

    JsonObject userInfo(Account a) {
        long now = System.currentTimeMillis();
        JsonObject u = new JsonObject();
        u.addProperty("uid", a.uid);
        u.addProperty("nickname", a.nickname);
        u.addProperty("phone", a.phone);
        u.addProperty("email", a.email);
        u.addProperty("expire_date", date(a.expire_at));
        u.addProperty("is_expire", a.expire_at <= now);
        u.addProperty("free_time", freeSeconds(a, now));
        // free_trial: the free trial can still be claimed (once per user).
        u.addProperty("free_trial", !a.free_claimed);
        u.addProperty("product_id", a.product_id);
        u.addProperty("product_name", a.product_name);
        u.addProperty("flow_sum", data.obj("new_user").get("flow_sum").getAsInt());
        u.addProperty("used_flow", Math.round(a.used_flow_kb / 1024.0 * 100) / 100.0);
        u.addProperty("is_china", a.area_code == 86 ? 1 : 0);
        u.addProperty("wx_bind", a.union_id != null);
        return u;
    }

    /** Changes with every change of the account's info and when its time or trial runs out. */
    String userKey(Account a) {
        long now = System.currentTimeMillis();
        return ServerData.key(a.uid + "|" + a.info_version + "|" + (a.expire_at <= now) + "|" + (a.free_until > now)
                + "|" + a.free_claimed + "|" + a.union_id + "|" + a.product_id);
    }

    // ------------------------------------------------------------------ SMS

    static String smsKey(int areaCode, String phone, int type) {
        return areaCode + "|" + phone + "|" + type;
    }

    /** Makes a fresh code (replacing any earlier one for the same phone and purpose) and writes it to the log. */
    String sendCode(int areaCode, String phone, int type) {
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + data.obj("sms").get("code_ttl_seconds").getAsLong() * 1000;
        smsCodes.put(smsKey(areaCode, phone, type), c);
        System.out.println("SMS code for +" + areaCode + " " + phone + " (type " + type + "): " + c.code);
        return c.code;
    }

    /** 0 when the code matches (it is then used up), else the error code. */
    int checkCode(int areaCode, String phone, int type, String code) {
        String key = smsKey(areaCode, phone, type);
        SmsCode c = smsCodes.get(key);
        if (c == null || c.expires < System.currentTimeMillis()) {
            smsCodes.remove(key);
            return Api.SMS_EXPIRED;
        }
        if (code == null || !c.code.equals(code.trim())) {
            if (++c.attempts >= data.obj("sms").get("max_attempts").getAsInt()) {
                smsCodes.remove(key);
            }
            return Api.SMS_WRONG;
        }
        smsCodes.remove(key);
        return 0;
    }

    int newTicket(int areaCode, String phone, int type) {
        SmsTicket t = new SmsTicket();
        t.area_code = areaCode;
        t.phone = phone;
        t.type = type;
        t.expires = System.currentTimeMillis() + data.obj("sms").get("sms_id_ttl_seconds").getAsLong() * 1000;
        int id = positiveInt();
        smsTickets.put(id, t);
        return id;
    }

    /** Uses up the sms_id if it was made for this phone and purpose and has not expired. */
    boolean takeTicket(Integer smsId, int areaCode, String phone, int type) {
        if (smsId == null) {
            return false;
        }
        SmsTicket t = smsTickets.get(smsId);
        if (t == null || t.expires < System.currentTimeMillis() || t.type != type || !t.phone.equals(phone)
                || (areaCode != 0 && t.area_code != areaCode)) {
            return false;
        }
        smsTickets.remove(smsId);
        return true;
    }

    // ------------------------------------------------------------------ load

    /** Load of a path: its base load plus ten points per acceleration running on it. */
    double load(JsonObject path) {
        int id = path.get("path_id").getAsInt();
        int users = 0;
        for (int pathId : running.values()) {
            if (pathId == id) {
                users++;
            }
        }
        return Math.min(100.0, path.get("load").getAsDouble() + 10.0 * users);
    }
}
