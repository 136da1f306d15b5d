// Stand-in for the backend's web pages that the app opens in its web views (registration agreement, privacy and
// other articles, question list, notices, buy page with an always-unpaid payment, invite page, QR sign-in page)
// and for its update check and download addresses.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Pages {
    static class Page {
        final int status;
        final String type;
        final byte[] body;

        Page(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private final ServerData data;
    private final Store store;
    private final Api api;

    Pages(ServerData data, Store store, Api api) {
        this.data = data;
        this.store = store;
        this.api = api;
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br>");
    }

    static Page html(String title, String body) {
        return new Page(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    static Page notFound(String path) {
        return new Page(404, "text/html; charset=utf-8", "<html><body><h2>404</h2><p>" + esc(path) + "</p></body></html>");
    }

    /** The page at that path, or null when the path is not a page. q = query (and form) parameters. */
    Page get(String path, Map<String, String> q, String base) {
        if (path.equals("/site/register-agreement")) {
            return html("用户注册协议", "<p>" + esc(data.root.get("agreement").getAsString()) + "</p>");
        }
        if (path.startsWith("/article/view/") || path.startsWith("/article/h5-article-view/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            JsonObject article = article(id);
            return article == null ? notFound(path)
                    : html(article.get("title").getAsString(), "<p>" + esc(article.get("content").getAsString()) + "</p>");
        }
        if (path.equals("/article/android-question-list")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonElement e : data.arr("questions")) {
                JsonObject item = e.getAsJsonObject();
                sb.append("<li><a href=\"").append(base).append("/article/view/").append(item.get("id").getAsInt()).append("\">")
                        .append(esc(item.get("title").getAsString())).append("</a></li>");
            }
            return html("常见问题", sb.append("</ul>").toString());
        }
        if (path.startsWith("/notice/")) {
            JsonObject notice = byId(data.arr("notices"), path.substring("/notice/".length()));
            return notice == null ? notFound(path)
                    : html(notice.get("title").getAsString(), "<p>" + esc(notice.get("content").getAsString()) + "</p>");
        }
        if (path.equals("/page/buy")) {
            return buy(q, base);
        }
        if (path.equals("/page/buy/pay")) {
            return pay(q, base);
        }
        if (path.equals("/page/invite")) {
            return invite(q, base);
        }
        if (path.equals("/page/qr-login")) {
            return qrLogin(q);
        }
        if (path.equals("/qr/new")) {
            return new Page(200, "text/plain; charset=utf-8", newQrToken());
        }
        if (path.equals("/version/check-update")) {
            // Same envelope as the API; data = the Version fields plus version_name and update_log.
            JsonObject d = api.version(q.containsKey("version") ? q.get("version") : q.get("client_version"), base);
            return new Page(200, "application/json; charset=utf-8", Api.ok(d).toJson().toString());
        }
        if (path.startsWith("/download/")) {
            String file = path.substring("/download/".length());
            if (!file.equals(data.downloadFile())) {
                return notFound(path);
            }
            return new Page(200, "application/vnd.android.package-archive",
                    "stand-in package " + file + ", version " + data.latestVersion() + "\n");
        }
        return null;
    }

    private JsonObject article(String id) {
        JsonElement e = data.obj("articles").get(id);
        if (e != null) {
            return e.getAsJsonObject();
        }
        return byId(data.arr("questions"), id);
    }

    private static JsonObject byId(com.google.gson.JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Store.Account user(Map<String, String> q) {
        try {
            return store.accounts.get(Integer.parseInt(q.get("uid")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String status(Store.Account a) {
        long now = System.currentTimeMillis();
        String state = a.expire_at > now ? "有效" : "已过期";
        return "<p id=\"status\">账号: " + esc(a.phone) + "<br>套餐: " + esc(a.product_name) + "<br>到期时间: "
                + Store.date(a.expire_at) + " (" + state + ")" + (a.free_until > now ? "<br>免费体验剩余: "
                + Store.freeSeconds(a, now) + " 秒" : "") + "</p>";
    }

    private Page buy(Map<String, String> q, String base) {
        Store.Account a = user(q);
        if (a == null) {
            return html("购买套餐", "<p>请先登录</p>");
        }
        StringBuilder sb = new StringBuilder(status(a)).append("<ul>");
        for (JsonElement e : data.arr("plans")) {
            JsonObject plan = e.getAsJsonObject();
            sb.append("<li>").append(esc(plan.get("product_name").getAsString())).append(" ").append(plan.get("days").getAsInt())
                    .append("天 ￥").append(esc(plan.get("price").getAsString())).append(" <a href=\"").append(base)
                    .append("/page/buy/pay?uid=").append(a.uid).append("&product_id=")
                    .append(esc(plan.get("product_id").getAsString())).append("\">购买</a></li>");
        }
        sb.append("</ul>");
        if (!a.unpaid.isEmpty()) {
            sb.append("<h3>待支付订单</h3><ul>");
            for (Store.Order o : a.unpaid) {
                sb.append("<li>").append(esc(o.order_id)).append(" ").append(esc(o.product_name)).append(" ￥")
                        .append(esc(o.price)).append(" 未支付</li>");
            }
            sb.append("</ul>");
        }
        return html("购买套餐", sb.toString());
    }

    /** Makes the order; the payment stand-in never completes it, so it stays unpaid and grants no time. */
    private Page pay(Map<String, String> q, String base) {
        Store.Account a = user(q);
        JsonObject plan = q.get("product_id") == null ? null : data.plan(q.get("product_id"));
        if (a == null || plan == null) {
            return html("支付", "<p>订单无效</p>");
        }
        Store.Order order = store.newOrder(plan, "未支付", System.currentTimeMillis());
        order.before_expire_date = Store.date(a.expire_at);
        order.after_expire_date = Store.date(a.expire_at);
        a.unpaid.add(order);
        store.save();
        System.out.println("[standin-api] uid " + a.uid + " ordered " + order.product_name + " (" + order.order_id + "): unpaid");
        return html("支付", "<p id=\"pay_state\">订单 " + esc(order.order_id) + " " + esc(order.product_name) + " ￥"
                + esc(order.price) + "：未支付</p><p>支付未完成，套餐时长未变更。</p>" + status(a)
                + "<p><a href=\"" + base + "/page/buy?uid=" + a.uid + "\">返回</a></p>");
    }

    private Page invite(Map<String, String> q, String base) {
        Store.Account a = user(q);
        if (a == null) {
            return html("邀请好友", "<p>请先登录</p>");
        }
        return html("邀请好友", "<p>您的邀请码: <b id=\"invite_code\">" + Store.inviteCode(a.uid) + "</b></p>"
                + "<p>好友注册时填写邀请码即可。</p><p>已邀请: <span id=\"invited\">" + store.invitedCount(a.uid) + "</span> 人</p>");
    }

    String newQrToken() {
        Store.QrToken qr = new Store.QrToken();
        qr.expires = System.currentTimeMillis() + 5 * 60 * 1000L;
        String token = "qr-" + store.hex(8);
        store.qrTokens.put(token, qr);
        return token;
    }

    /** The other client's sign-in page: without qr_token it makes one to show as a QR code; with it, its state. */
    private Page qrLogin(Map<String, String> q) {
        String token = q.get("qr_token");
        if (token == null) {
            token = newQrToken();
            return html("扫码登录", "<p>请用手机客户端扫描二维码登录</p><p>二维码内容: <code id=\"qr_token\">" + token + "</code></p>");
        }
        Store.QrToken qr = store.qrTokens.get(token);
        String state = qr == null || (qr.uid == 0 && qr.expires < System.currentTimeMillis()) ? "二维码已失效"
                : qr.uid == 0 ? "等待扫码" : "已登录 uid " + qr.uid;
        return html("扫码登录", "<p id=\"qr_state\">" + esc(state) + "</p>");
    }
}
