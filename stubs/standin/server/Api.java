// Stand-in for the backend's API methods (one per ApiService / ApiRepository method, POST /api/<name>): each does
// its work on the Store and the ServerData and answers {code, msg, data} with the app's model field names.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class Api {
    // Answer codes. 3121, 3123, 3143, 3147, 3281 and 1000 are the ones the app's callers branch on.
    static final int OK = 0;
    static final int NO_ACCOUNT = 1000;
    static final int BAD_PARAM = 1001;
    static final int PHONE_TAKEN = 2001;
    static final int PHONE_UNKNOWN = 2002;
    static final int WRONG_PASSWORD = 2003;
    static final int SMS_WRONG = 2004;
    static final int SMS_EXPIRED = 2005;
    static final int SMS_ID_INVALID = 2006;
    static final int TOKEN_INVALID = 2007;
    static final int WX_TAKEN = 2008;
    static final int CONNECT_ID_INVALID = 2009;
    static final int PASSWORD_INVALID = 2010;
    static final int FREE_TIME_TAKEN = 2011;
    static final int QR_INVALID = 2012;
    static final int WX_NOT_BOUND = 2013;
    static final int VIP_EXPIRED_RUNNING = 3121;
    static final int REMOTE_LOGIN = 3123;
    static final int PATHS_CHANGED = 3143;
    static final int TIME_RUN_OUT = 3147;
    static final int WX_FIRST_LOGIN = 3281;

    static class Reply {
        final int code;
        final String msg;
        final JsonObject data;

        Reply(int code, String msg, JsonObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data == null ? new JsonObject() : data;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", data);
            return o;
        }
    }

    private final ServerData data;
    private final Store store;

    Api(ServerData data, Store store) {
        this.data = data;
        this.store = store;
    }

    static Reply ok(JsonObject d) {
        return new Reply(OK, "success", d);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    /** Runs the API method of that name; null when there is none. base = the server's own address. */
    Reply call(String method, JsonObject req, String base) {
        switch (method) {
            case "preprocess": return preprocess(req, base);
            case "login": return login(req);
            case "loginWx": return loginWx(req);
            case "loginToken": return loginToken(req);
            case "getPhoneCode": return getPhoneCode(req);
            case "verifyPhoneCode": return verifyPhoneCode(req);
            case "registerPhone": return registerPhone(req);
            case "bindAccount": return bindAccount(req);
            case "forgetPassword": return forgetPassword(req);
            case "start": return start(req);
            case "heartBeat": return heartBeat(req);
            case "order": return order(req);
            case "resetPassword": return resetPassword(req);
            case "uploadQrToken": return uploadQrToken(req);
            case "checkVersion": return checkVersion(req, base);
            case "debug": return debug(req);
            case "news": return news(base);
            case "end": return end(req);
            case "updateUserinfo": return updateUserinfo(req);
            case "unbindWx": return unbindWx(req);
            case "bindWx": return bindWx(req);
            case "getFreeTime": return getFreeTime(req);
            case "deleteAccount": return deleteAccount(req);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ request fields

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer num(JsonObject o, String name) {
        String s = str(o, name);
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(s.trim().replace("+", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String name) {
        String s = str(o, name);
        return s != null && (s.equals("true") || s.equals("1"));
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("[0-9]{5,15}");
    }

    static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /** The request's area code; when it sends none (or 0), the area of the account that has the phone, else 86. */
    int area(JsonObject req, String phone) {
        Integer area = num(req, "area_code");
        if (area != null && area != 0) {
            return area;
        }
        Store.Account a = store.byPhone(null, phone);
        return a != null ? a.area_code : 86;
    }

    Store.Account account(JsonObject req) {
        Integer uid = num(req, "uid");
        return uid == null ? null : store.accounts.get(uid);
    }

    static Reply noAccount() {
        return fail(NO_ACCOUNT, "账号不存在或已注销，请重新登录");
    }

    // ------------------------------------------------------------------ shared answers

    JsonArray loadInfo(JsonArray groups) {
        JsonArray loads = new JsonArray();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            JsonObject load = new JsonObject();
            load.addProperty("group_id", group.get("group_id").getAsInt());
            JsonArray paths = new JsonArray();
            for (JsonElement p : group.getAsJsonArray("path_list")) {
                JsonObject path = p.getAsJsonObject();
                JsonObject pl = new JsonObject();
                pl.addProperty("path_id", path.get("path_id").getAsInt());
                pl.addProperty("load_value", store.load(path));
                pl.addProperty("b_delay", path.get("b_delay").getAsInt());
                paths.add(pl);
            }
            load.add("path_list", paths);
            loads.add(load);
        }
        return loads;
    }

    JsonObject cacheKeys(Store.Account a) {
        JsonObject keys = new JsonObject();
        keys.addProperty("entrance_info", ServerData.key(data.entranceInfo()));
        keys.addProperty("group_info", ServerData.key(data.groupInfo()));
        keys.addProperty("proxy_rule", ServerData.key(data.proxyRule()));
        keys.addProperty("user_info", store.userKey(a));
        return keys;
    }

    /** LoginData: each cached section only when the client's key for it differs. */
    JsonObject loginData(Store.Account a, JsonObject req, String token) {
        JsonObject d = new JsonObject();
        JsonObject keys = cacheKeys(a);
        d.add("cache_keys", keys);
        if (!keys.get("user_info").getAsString().equals(str(req, "key_user_info"))) {
            d.add("user_info", store.userInfo(a));
        }
        if (!keys.get("entrance_info").getAsString().equals(str(req, "key_entrance_info"))) {
            d.add("entrance_info", data.entranceInfo());
        }
        JsonArray groups = data.groupInfo();
        if (!keys.get("group_info").getAsString().equals(str(req, "key_group_info"))) {
            d.add("group_info", groups);
        }
        if (!keys.get("proxy_rule").getAsString().equals(str(req, "key_proxy_rule"))) {
            d.add("proxy_rule", data.proxyRule());
        }
        d.add("load_info", loadInfo(groups));
        d.add("ports", data.ports());
        d.add("switch_list", data.obj("switch_list").deepCopy());
        d.addProperty("max_speed", data.num("max_speed", 100));
        d.addProperty("heart_beat_ack", a.session_ack);
        d.addProperty("token", token);
        d.addProperty("is_first", a.login_count == 1);
        d.addProperty("connect_id", 0);
        return d;
    }

    JsonObject userInfoAnswer(Store.Account a) {
        JsonObject d = new JsonObject();
        d.add("cache_keys", cacheKeys(a));
        d.addProperty("key_user_info", store.userKey(a));
        d.add("user_info", store.userInfo(a));
        return d;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Version: is_newest from the client's version against the data's, need_update from the data (or its setting). */
    JsonObject version(String clientVersion, String base) {
        JsonObject v = new JsonObject();
        JsonObject dv = data.obj("version");
        String latest = data.latestVersion();
        v.addProperty("is_newest", clientVersion != null && compareVersions(clientVersion, latest) >= 0);
        v.addProperty("need_update", data.needUpdate());
        v.addProperty("download_url", base + "/download/" + data.downloadFile());
        v.addProperty("sha1", dv.get("sha1").getAsString());
        v.addProperty("version_name", latest);
        v.addProperty("update_log", dv.get("update_log").getAsString());
        return v;
    }

    // ------------------------------------------------------------------ methods

    Reply preprocess(JsonObject req, String base) {
        JsonObject d = new JsonObject();
        d.add("version", version(str(req, "client_version"), base));
        JsonArray domains = new JsonArray();
        domains.add(base);
        d.add("api_domain_list", domains);
        return ok(d);
    }

    Reply login(JsonObject req) {
        String username = str(req, "username");
        String password = str(req, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return fail(BAD_PARAM, "请输入账号和密码");
        }
        Integer area = num(req, "area_code");
        Store.Account a = store.byPhone(area != null && area != 0 ? area : null, username.trim());
        if (a == null) {
            return fail(PHONE_UNKNOWN, "账号不存在，请先注册");
        }
        if (!a.password.equals(password)) {
            return fail(WRONG_PASSWORD, "账号或密码错误");
        }
        String token = store.newSession(a, str(req, "mac"), null);
        return ok(loginData(a, req, token));
    }

    Reply loginToken(JsonObject req) {
        String token = str(req, "token");
        Integer uid = token == null ? null : store.tokens.get(token);
        Store.Account a = uid == null ? null : store.accounts.get(uid);
        if (a == null) {
            return fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        store.newSession(a, str(req, "mac"), token);
        return ok(loginData(a, req, token));
    }

    Reply loginWx(JsonObject req) {
        String unionId = str(req, "union_id");
        if (unionId == null || unionId.isEmpty()) {
            return fail(BAD_PARAM, "微信授权失败");
        }
        Store.Account a = store.byUnion(unionId);
        if (a != null) {
            String token = store.newSession(a, str(req, "mac"), null);
            return ok(loginData(a, req, token));
        }
        Store.Pending pending = new Store.Pending();
        pending.union_id = unionId;
        pending.expires = System.currentTimeMillis() + 30 * 60 * 1000L;
        int connectId = store.positiveInt();
        store.connectIds.put(connectId, pending);
        JsonObject d = new JsonObject();
        d.addProperty("connect_id", connectId);
        return new Reply(WX_FIRST_LOGIN, "微信首次登录需要绑定手机号", d);
    }

    Reply getPhoneCode(JsonObject req) {
        String phone = str(req, "phone");
        Integer type = num(req, "code_type");
        if (!validPhone(phone)) {
            return fail(BAD_PARAM, "请输入正确的手机号");
        }
        if (type == null || !(type == 1 || type == 2 || type == 3 || type == 4 || type == 7)) {
            return fail(BAD_PARAM, "验证码类型错误");
        }
        int area = area(req, phone);
        boolean exists = store.byPhone(area, phone) != null;
        if (type == 1 && exists) {
            return fail(PHONE_TAKEN, "该手机号已注册，请直接登录");
        }
        if ((type == 2 || type == 4 || type == 7) && !exists) {
            return fail(PHONE_UNKNOWN, "该手机号未注册");
        }
        store.sendCode(area, phone, type);
        JsonObject d = new JsonObject();
        d.addProperty("is_new_user", !exists);
        d.addProperty("need_password", !exists);
        return ok(d);
    }

    Reply verifyPhoneCode(JsonObject req) {
        String phone = str(req, "phone");
        Integer type = num(req, "code_type");
        if (!validPhone(phone) || type == null) {
            return fail(BAD_PARAM, "请输入正确的手机号");
        }
        int area = area(req, phone);
        int result = store.checkCode(area, phone, type, str(req, "code"));
        if (result == SMS_EXPIRED) {
            return fail(SMS_EXPIRED, "验证码已失效，请重新获取");
        }
        if (result == SMS_WRONG) {
            return fail(SMS_WRONG, "验证码错误");
        }
        JsonObject d = new JsonObject();
        d.addProperty("sms_id", store.newTicket(area, phone, type));
        return ok(d);
    }

    Reply registerPhone(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        if (!validPhone(phone)) {
            return fail(BAD_PARAM, "请输入正确的手机号");
        }
        int area = area(req, phone);
        if (store.byPhone(area, phone) != null) {
            return fail(PHONE_TAKEN, "该手机号已注册，请直接登录");
        }
        if (!validPassword(password)) {
            return fail(PASSWORD_INVALID, "密码长度应为6-20位");
        }
        if (!store.takeTicket(num(req, "sms_id"), area, phone, 1)) {
            return fail(SMS_ID_INVALID, "验证已失效，请重新获取验证码");
        }
        Store.Account a = store.create(area, phone, password, store.inviterOf(str(req, "invite_code")));
        String token = store.newSession(a, str(req, "mac"), null);
        System.out.println("[standin-api] registered uid " + a.uid + " for +" + area + " " + phone);
        return ok(loginData(a, req, token));
    }

    Reply bindAccount(JsonObject req) {
        Integer connectId = num(req, "connect_id");
        Store.Pending pending = connectId == null ? null : store.connectIds.get(connectId);
        if (pending == null || pending.expires < System.currentTimeMillis()) {
            return fail(CONNECT_ID_INVALID, "微信授权已失效，请重新登录");
        }
        String phone = str(req, "phone");
        if (!validPhone(phone)) {
            return fail(BAD_PARAM, "请输入正确的手机号");
        }
        int area = area(req, phone);
        Store.Account linked = store.byUnion(pending.union_id);
        Store.Account a = store.byPhone(area, phone);
        if ((linked != null && linked != a) || (a != null && a.union_id != null && !a.union_id.equals(pending.union_id))) {
            return fail(WX_TAKEN, "该手机号或微信已绑定其他账号");
        }
        String password = str(req, "password");
        if (a == null && !validPassword(password)) {
            return fail(PASSWORD_INVALID, "密码长度应为6-20位");
        }
        if (!store.takeTicket(num(req, "sms_id"), area, phone, 3)) {
            return fail(SMS_ID_INVALID, "验证已失效，请重新获取验证码");
        }
        if (a == null) {
            a = store.create(area, phone, password, store.inviterOf(str(req, "invite_code")));
        }
        a.union_id = pending.union_id;
        a.info_version++;
        store.connectIds.remove(connectId);
        String token = store.newSession(a, str(req, "mac"), null);
        return ok(loginData(a, req, token));
    }

    Reply forgetPassword(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        if (!validPhone(phone)) {
            return fail(BAD_PARAM, "请输入正确的手机号");
        }
        int area = area(req, phone);
        Store.Account a = store.byPhone(area, phone);
        if (a == null) {
            return fail(PHONE_UNKNOWN, "该手机号未注册");
        }
        if (!validPassword(password)) {
            return fail(PASSWORD_INVALID, "密码长度应为6-20位");
        }
        if (!store.takeTicket(num(req, "sms_id"), area, phone, 4)) {
            return fail(SMS_ID_INVALID, "验证已失效，请重新获取验证码");
        }
        a.password = password;
        return ok(userInfoAnswer(a));
    }

    Reply resetPassword(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        String password = str(req, "password");
        if (!validPassword(password)) {
            return fail(PASSWORD_INVALID, "密码长度应为6-20位");
        }
        a.password = password;
        return ok(userInfoAnswer(a));
    }

    /** Delay measured to an entrance: the best usable average of the client's probes, else 500 ms. */
    static int measured(JsonObject req, String entranceIp) {
        int best = 500;
        JsonElement delay = req.get("delay");
        if (delay == null || !delay.isJsonObject()) {
            return best;
        }
        for (String proto : new String[]{"tcp", "udp"}) {
            JsonElement list = delay.getAsJsonObject().get(proto);
            if (list == null || !list.isJsonArray()) {
                continue;
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject info = e.getAsJsonObject();
                if (entranceIp.equals(str(info, "entrance_ip")) && bool(info, "usable") && num(info, "avg_delay") != null) {
                    best = Math.min(best, num(info, "avg_delay"));
                }
            }
        }
        return best;
    }

    /** The path of that type (2 game, 1 video) with the least backbone delay + measured delay + load. */
    JsonObject bestPath(int type, JsonObject req) {
        JsonObject best = null;
        double bestScore = Double.MAX_VALUE;
        for (JsonElement g : data.groupInfo()) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("path_list")) {
                JsonObject path = p.getAsJsonObject();
                if (path.get("type").getAsInt() != type) {
                    continue;
                }
                double score = path.get("b_delay").getAsInt() + measured(req, path.get("entrance_ip").getAsString()) + store.load(path);
                if (score < bestScore) {
                    bestScore = score;
                    best = path;
                }
            }
        }
        return best;
    }

    JsonObject tunnel(JsonObject path) {
        JsonObject t = new JsonObject();
        t.addProperty("pid", path.get("path_id").getAsInt());
        t.addProperty("dev", 0);
        t.addProperty("tcp_port", data.relayTcp());
        t.addProperty("udp_port", data.relayUdp());
        t.addProperty("entrance_ip", path.get("entrance_ip").getAsString());
        t.addProperty("exit_ip", path.get("exit_ip").getAsString());
        t.addProperty("transfer_ip", path.get("entrance_ip").getAsString());
        t.addProperty("speed", 0);
        return t;
    }

    Reply start(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        String mac = str(req, "mac");
        if (a.session_mac != null && mac != null && !a.session_mac.equals(mac)) {
            return fail(REMOTE_LOGIN, "您的账号已在其他设备登录，请重新登录");
        }
        if (Store.timeRunOut(a, System.currentTimeMillis())) {
            return fail(TIME_RUN_OUT, "您的会员已到期，请购买套餐或领取免费体验");
        }
        JsonArray groups = data.groupInfo();
        String entranceKey = ServerData.key(data.entranceInfo());
        String groupKey = ServerData.key(groups);
        boolean auto = bool(req, "is_auto_path");
        Integer userPid = num(req, "user_pid");
        JsonObject chosen = auto || userPid == null ? null : data.findPath(userPid);
        boolean pathGone = !auto && chosen == null;
        boolean entranceStale = !entranceKey.equals(str(req, "key_entrance_info"));
        boolean groupStale = !groupKey.equals(str(req, "key_group_info"));
        if (entranceStale || groupStale || pathGone) {
            JsonObject d = new JsonObject();
            if (entranceStale) {
                d.add("entrance_info", data.entranceInfo());
                d.addProperty("key_entrance_info", entranceKey);
            }
            if (groupStale || pathGone) {
                d.add("group_info", groups);
                d.addProperty("key_group_info", groupKey);
            }
            d.add("load_info", loadInfo(groups));
            return new Reply(PATHS_CHANGED, "线路信息已更新，正在重新测速", d);
        }
        Integer mode = num(req, "acceleration_mode");
        JsonObject gamePath;
        JsonObject moviesPath;
        if (auto) {
            gamePath = bestPath(2, req);
            moviesPath = bestPath(1, req);
            chosen = mode != null && mode == 2 ? gamePath : moviesPath;
        } else {
            gamePath = chosen;
            moviesPath = chosen;
        }
        JsonObject start = data.obj("start");
        JsonObject d = new JsonObject();
        d.addProperty("pid", chosen.get("path_id").getAsInt());
        d.addProperty("mtu", start.get("mtu").getAsInt());
        d.add("dns", start.get("dns").deepCopy());
        d.addProperty("protocol", start.get("protocol").getAsString());
        d.addProperty("ab_delay_upload", start.get("ab_delay_upload").getAsBoolean());
        d.add("loss_config", start.get("loss_config").deepCopy());
        d.add("switch_list", start.get("switch_list").deepCopy());
        d.addProperty("max_speed", chosen.get("max_speed").getAsInt());
        d.add("game_tunnel", tunnel(gamePath));
        d.add("movies_tunnel", tunnel(moviesPath));
        String ruleKey = ServerData.key(data.proxyRule());
        if (!ruleKey.equals(str(req, "key_proxy_rule"))) {
            d.add("proxy_rule", data.proxyRule());
        }
        d.addProperty("key_proxy_rule", ruleKey);
        d.addProperty("key_entrance_info", entranceKey);
        d.addProperty("key_group_info", groupKey);
        store.running.put(a.uid, chosen.get("path_id").getAsInt());
        System.out.println("[standin-api] uid " + a.uid + " speeds up on path " + chosen.get("path_id").getAsInt()
                + (auto ? " (auto, mode " + mode + ")" : " (chosen)"));
        return ok(d);
    }

    Reply heartBeat(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        if (a.session_ack != null && !a.session_ack.equals(str(req, "heart_beat_ack"))) {
            store.running.remove(a.uid);
            return fail(REMOTE_LOGIN, "您的账号已在其他设备登录，请重新登录");
        }
        Integer status = num(req, "user_status");
        long now = System.currentTimeMillis();
        if (status != null && status == 4 && Store.timeRunOut(a, now)) {
            store.running.remove(a.uid);
            return fail(VIP_EXPIRED_RUNNING, "您的会员已到期，加速已停止");
        }
        if (status != null && status != 4) {
            // An idle heartbeat means no acceleration runs for this user any more.
            store.running.remove(a.uid);
        }
        double total = 0;
        for (String name : new String[]{"rx", "tx"}) {
            String v = str(req, name);
            total += v == null ? 0 : Double.parseDouble(v);
        }
        Double last = store.lastTraffic.get(a.uid);
        a.used_flow_kb += last != null && total >= last ? total - last : total;
        store.lastTraffic.put(a.uid, total);
        JsonObject d = new JsonObject();
        String key = store.userKey(a);
        d.addProperty("heart_beat_ack", a.session_ack);
        d.addProperty("key_user_info", key);
        if (!key.equals(str(req, "key_user_info"))) {
            d.add("user_info", store.userInfo(a));
        }
        d.addProperty("is_debug", data.obj("start").getAsJsonObject("switch_list").get("is_debug").getAsBoolean());
        d.addProperty("max_speed", data.num("max_speed", 100));
        d.addProperty("game_max_speed", data.num("game_max_speed", 100));
        return ok(d);
    }

    Reply order(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        JsonArray list = new JsonArray();
        List<Store.Order> orders = a.orders;
        for (int i = orders.size() - 1; i >= 0; i--) {
            Store.Order o = orders.get(i);
            JsonObject h = new JsonObject();
            h.addProperty("order_id", o.order_id);
            h.addProperty("product_name", o.product_name);
            h.addProperty("created_at", o.created_at);
            h.addProperty("price", o.price);
            h.addProperty("pay_type", o.pay_type);
            h.addProperty("before_expire_date", o.before_expire_date);
            h.addProperty("after_expire_date", o.after_expire_date);
            list.add(h);
        }
        JsonObject d = new JsonObject();
        d.add("order_history", list);
        return ok(d);
    }

    Reply uploadQrToken(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        String token = str(req, "qr_token");
        Store.QrToken qr = token == null ? null : store.qrTokens.get(token.trim());
        if (qr == null || qr.uid != 0 || qr.expires < System.currentTimeMillis()) {
            return fail(QR_INVALID, "二维码已失效，请刷新后重试");
        }
        qr.uid = a.uid;
        System.out.println("[standin-api] QR token " + token.trim() + " signed in as uid " + a.uid);
        return ok(new JsonObject());
    }

    Reply checkVersion(JsonObject req, String base) {
        JsonObject d = new JsonObject();
        d.add("version", version(str(req, "client_version"), base));
        return ok(d);
    }

    Reply debug(JsonObject req) {
        Integer uid = num(req, "uid");
        int key = uid == null ? 0 : uid;
        List<JsonObject> uploads = store.debugUploads.computeIfAbsent(key, k -> new java.util.ArrayList<>());
        uploads.add(req);
        if (uploads.size() > 20) {
            uploads.remove(0);
        }
        System.out.println("[standin-api] debug upload from uid " + key + ": entrance " + str(req, "entrance_ip")
                + ":" + str(req, "port") + ", " + size(req, "dns") + " dns, " + size(req, "request_ip") + " requests, "
                + size(req, "response_ip") + " responses, " + size(req, "system_info") + " system samples");
        return ok(new JsonObject());
    }

    static int size(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().size() : 0;
    }

    static JsonArray notices(JsonArray items, String base, String path) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("url", base + path + n.get("id").getAsInt());
            list.add(n);
        }
        return list;
    }

    Reply news(String base) {
        JsonObject d = new JsonObject();
        d.add("notice_list", notices(data.arr("notices"), base, "/notice/"));
        d.add("question_list", notices(data.arr("questions"), base, "/article/view/"));
        return ok(d);
    }

    Reply end(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        Integer pathId = store.running.remove(a.uid);
        if (pathId != null) {
            System.out.println("[standin-api] uid " + a.uid + " stopped on path " + pathId);
        }
        return ok(new JsonObject());
    }

    Reply updateUserinfo(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        JsonObject d = new JsonObject();
        d.add("user_info", store.userInfo(a));
        return ok(d);
    }

    Reply unbindWx(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        if (a.union_id == null) {
            return fail(WX_NOT_BOUND, "该账号未绑定微信");
        }
        a.union_id = null;
        a.info_version++;
        return ok(userInfoAnswer(a));
    }

    Reply bindWx(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        String unionId = str(req, "union_id");
        if (unionId == null || unionId.isEmpty()) {
            return fail(BAD_PARAM, "微信授权失败");
        }
        Store.Account other = store.byUnion(unionId);
        if (other != null && other != a) {
            return fail(WX_TAKEN, "该微信已绑定其他账号");
        }
        a.union_id = unionId;
        a.info_version++;
        return ok(userInfoAnswer(a));
    }

    Reply getFreeTime(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        if (a.free_claimed) {
            return fail(FREE_TIME_TAKEN, "每个账号只能领取一次免费体验");
        }
        long now = System.currentTimeMillis();
        a.free_claimed = true;
        a.free_until = now + data.num("free_time_seconds", 3600) * 1000L;
        a.info_version++;
        System.out.println("[standin-api] uid " + a.uid + " claimed free time until " + Store.date(a.free_until));
        return ok(userInfoAnswer(a));
    }

    Reply deleteAccount(JsonObject req) {
        Store.Account a = account(req);
        if (a == null) {
            return noAccount();
        }
        if (!store.takeTicket(num(req, "sms_id"), a.area_code, a.phone, 7)) {
            return fail(SMS_ID_INVALID, "验证已失效，请重新获取验证码");
        }
        store.delete(a);
        System.out.println("[standin-api] deleted account uid " + a.uid + " (+" + a.area_code + " " + a.phone + ")");
        return ok(new JsonObject());
    }
}
