// Stand-in for the WeChat app and WeChat's sign-in (OAuth) service, as the WeChat SDK
// (com.tencent.mm.opensdk) and wxapi.WXEntryActivity meet them.
// * On the device side (Robolectric) it installs the package com.tencent.mm, so that
//   IWXAPI.isWXAppInstalled() is true, and the SDK's token provider. When the app sends a
//   SendAuth.Req, the signed-in WeChat test account approves it: a one-time code goes back in a
//   SendAuth.Resp to the app's .wxapi.WXEntryActivity, delivered the way WeChat delivers it.
// * On the network side it listens on 127.0.0.1 and answers
//   GET /sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code
//   with the account's openid and unionid, once per code, within 5 minutes of its issue.
// Settings: standin.wechat.port (0 = any free port, the default), standin.wechat.account
// (the union_id of the signed-in account; default the first one), standin.wechat.appid and
// standin.wechat.secret (the app registered with WeChat; defaults are the app's defaults).
package standin.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WeChatStandIn {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String PROVIDER_AUTHORITY = "com.tencent.mm.sdk.comm.provider";
    static final String ENTRY_CLASS = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
    static final long CODE_TTL_MS = 5 * 60 * 1000L;

    /** A WeChat user. */
    public static final class Account {
        public final String nickname;
        public final String unionId;

        Account(String nickname, String unionId) {
            this.nickname = nickname;
            this.unionId = unionId;
        }
    }

    private static final class Grant {
        String appId;
        Account account;
        long expires;
    }

    private static WeChatStandIn instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final HttpServer server;
    private Account signedIn;
    private Application application;

    private WeChatStandIn(int port) throws IOException {
        apps.put(System.getProperty("standin.wechat.appid", "wx3f6a1c0e5b2d4978"),
                System.getProperty("standin.wechat.secret", "5b0e9d2c7a4f61382e9c0b7d4a6f1e25"));
        addAccount("微信用户A", "oUnionWx0000000000000001");
        addAccount("微信用户B", "oUnionWx0000000000000002");
        signedIn = accounts.get(System.getProperty("standin.wechat.account", "oUnionWx0000000000000001"));
        if (signedIn == null) {
            signedIn = accounts.values().iterator().next();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sns/oauth2/access_token", this::accessToken);
        server.start();
        log("sign-in service on " + address() + ", signed in: " + signedIn.nickname + " " + signedIn.unionId);
    }

    /**
     * Starts the service once per process (port from standin.wechat.port, default any free port)
     * and points the app's setting gogonetpas.wechat at it.
     */
    public static synchronized WeChatStandIn start() throws IOException {
        if (instance == null) {
            instance = new WeChatStandIn(Integer.getInteger("standin.wechat.port", 0));
        }
        System.setProperty("gogonetpas.wechat", instance.address());
        return instance;
    }

    /**
     * Starts the service and installs the WeChat app in the given (Robolectric) application.
     * Call again for each new application (each test).
     */
    public static synchronized WeChatStandIn install(Application application) throws IOException {
        WeChatStandIn standIn = start();
        standIn.application = application;
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT_PACKAGE;
        wechat.versionName = "8.0.49";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT_PACKAGE;
        wechat.signatures = new Signature[]{new Signature(standIn.sha1Hex("WeChat stand-in"))};
        Shadows.shadowOf(application.getPackageManager()).installPackage(wechat);
        ShadowContentResolver.registerProviderInternal(PROVIDER_AUTHORITY, standIn.new TokenProvider());
        return standIn;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account signedIn() {
        return signedIn;
    }

    /** Signs the WeChat app in as the account with this union_id (it must be one of accounts()). */
    public synchronized void signIn(String unionId) {
        Account account = accounts.get(unionId);
        if (account == null) {
            throw new IllegalArgumentException("no WeChat account " + unionId);
        }
        signedIn = account;
        log("signed in: " + account.nickname + " " + account.unionId);
    }

    private void addAccount(String nickname, String unionId) {
        accounts.put(unionId, new Account(nickname, unionId));
    }

    /** A new WeChat user (a new union_id), as when someone else signs up with WeChat. */
    public synchronized Account newAccount(String nickname) {
        String unionId = "oUnionWx" + hex(8);
        addAccount(nickname, unionId);
        log("new account: " + nickname + " " + unionId);
        return accounts.get(unionId);
    }

    // ------------------------------------------------------------------ device side

    /**
     * The SDK asks this provider for a message token right before it starts WeChat's entry
     * activity; the request is answered once that start has been made.
     */
    final class TokenProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
            cursor.addRow(new Object[]{hex(16)});
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answerRequest();
                }
            });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Takes the app's request to WeChat off the list of started activities and answers it.
     */
    void answerRequest() {
        Application app = application;
        Intent sent = Shadows.shadowOf(app).peekNextStartedActivity();
        if (sent == null || sent.getComponent() == null
                || !WECHAT_PACKAGE.equals(sent.getComponent().getPackageName())
                || !ENTRY_CLASS.equals(sent.getComponent().getClassName())) {
            return;
        }
        Shadows.shadowOf(app).getNextStartedActivity();
        String content = sent.getStringExtra("_mmessage_content");
        String appPackage = sent.getStringExtra("_mmessage_appPackage");
        String appId = content == null ? null : Uri.parse(content).getQueryParameter("appid");
        Bundle extras = sent.getExtras();
        if (extras == null || extras.getInt("_wxapi_command_type") != 1) {
            log("ignored a request that is not a sign-in request: " + content);
            return;
        }
        SendAuth.Req req = new SendAuth.Req(extras);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.lang = "zh_CN";
        resp.country = "CN";
        synchronized (this) {
            if (appId == null || !apps.containsKey(appId)) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp.errStr = "invalid appid";
            } else if (req.scope == null || !(req.scope.contains("snsapi_userinfo") || req.scope.contains("snsapi_base"))) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp.errStr = "invalid scope";
            } else {
                Grant grant = new Grant();
                grant.appId = appId;
                grant.account = signedIn;
                grant.expires = System.currentTimeMillis() + CODE_TTL_MS;
                resp.code = hex(16);
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                codes.put(resp.code, grant);
                log(signedIn.nickname + " approved the sign-in of " + appPackage + " (" + appId + "), code " + resp.code);
            }
        }
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = answer;
        // WeChat starts the app's entry activity itself (no PendingIntent round trip)
        args.launchMode = 0;
        final Intent[] delivered = new Intent[1];
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT_PACKAGE;
            }

            @Override
            public void startActivity(Intent intent) {
                delivered[0] = intent;
            }
        };
        MMessageActV2.send(wechat, args);
        if (delivered[0] == null) {
            log("could not answer " + appPackage);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> entry = (Class<? extends Activity>) Class.forName(delivered[0].getComponent().getClassName());
            Robolectric.buildActivity(entry, delivered[0]).setup();
        } catch (ClassNotFoundException e) {
            log("the app has no " + delivered[0].getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ network side

    private void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String body;
        synchronized (this) {
            String appId = q.get("appid");
            Grant grant = q.get("code") == null ? null : codes.get(q.get("code"));
            if (appId == null || !apps.containsKey(appId)) {
                body = error(40013, "invalid appid");
            } else if (!apps.get(appId).equals(q.get("secret"))) {
                body = error(40125, "invalid appsecret");
            } else if (!"authorization_code".equals(q.get("grant_type"))) {
                body = error(40002, "invalid grant_type");
            } else if (grant == null || !appId.equals(grant.appId) || grant.expires < System.currentTimeMillis()) {
                body = error(40029, "invalid code");
            } else {
                codes.remove(q.get("code"));
                body = "{\"access_token\":\"" + hex(32) + "\",\"expires_in\":7200,\"refresh_token\":\"" + hex(32)
                        + "\",\"openid\":\"" + openId(appId, grant.account) + "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\""
                        + grant.account.unionId + "\"}";
                log("code " + q.get("code") + " exchanged for " + grant.account.unionId);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String error(int code, String msg) {
        log("refused: " + code + " " + msg);
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + msg + "\"}";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Each app sees its own openid for a user; the union_id is the same for all apps. */
    private String openId(String appId, Account account) {
        return "o" + sha1Hex(appId + "/" + account.unionId).substring(0, 27);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String sha1Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) {
        System.out.println("[standin-wechat] " + line);
    }
}
