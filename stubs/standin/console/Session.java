// The phone for the start command: Robolectric hosts the app. It creates the Application and the launcher
// activity, runs the main looper in real time, starts the activities and services the app asks for, prints each
// screen the app shows (its activity, fragments, dialogs, visible texts and toasts) and reads typed commands on
// standard input. It only presses, types and waits like a person; every result comes from the app's own code.
package standin.console;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class Session {

    private static final String LAUNCHER = "com.calvozo.gogonetpas.ui.boot.BootActivity";
    private static final long TICK_MS = 50;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Intent> startIntents = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
    private String lastScreen = "";
    private long lastPrint = 0;
    private int toastsSeen = 0;
    private int sequence = 0;
    private boolean networkUp = false;
    private Intent consent;
    private boolean permissionsAsked;

    @Test
    public void run() throws Exception {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) input.put(line);
            } catch (Exception ignored) {
            }
            input.add("\u0004");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        standin.relay.TunnelRelay relay = new standin.relay.TunnelRelay(new int[]{0}, new int[]{0});
        relay.start();
        System.setProperty("standin.relay.udp", String.valueOf(relay.udpPort(0)));
        System.setProperty("standin.relay.tcp", String.valueOf(relay.tcpPort(0)));
        System.out.println("stand-in tunnel relay on 127.0.0.1 udp " + relay.udpPort(0) + " tcp " + relay.tcpPort(0));
        Packets.startNameServer();
        // endless animations (the speed-up screen's pulse) get frames at a real rate instead of keeping the looper busy
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        standin.wechat.WeChatStandIn.install(RuntimeEnvironment.getApplication());
        installApps();
        // a phone used by touch: views that only take focus from keys (a tab strip) hold none
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LAUNCHER);
        launch(launcher);
        System.out.println("commands: tap <text|id> [n-th] | type <id|hint|index> <text> | back | pull [text|id] | wait <s> | show | quit"
                + " | allow | deny (the system's VPN or permission request) | qr (point the camera at a QR sign-in code)"
                + " | ping <ip> | udp <ip> <port> <text> | dns <name> (the last three send through the VPN)");
        while (true) {
            String line = input.poll(TICK_MS, TimeUnit.MILLISECONDS);
            step();
            if (line == null) continue;
            if (line.equals("\u0004") || line.trim().equals("quit")) break;
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle(300);
            if (line.equals("show")) lastScreen = "";
            printScreen(true);
        }
        System.out.println("(the phone is switched off)");
        System.out.flush();
        System.exit(0);
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View target = find(line.substring(4).trim(), false);
                if (target == null && line.matches("tap .+ \\d+")) {
                    String text = line.substring(4, line.lastIndexOf(' ')).trim();
                    target = nth(text, Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)));
                }
                if (target == null) throw new IllegalArgumentException("nothing to tap: " + line.substring(4));
                tap(target);
                break;
            case "type":
                View field = find(words[1], true);
                if (!(field instanceof EditText)) throw new IllegalArgumentException("no field " + words[1]);
                ((EditText) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                // the back key goes down and up to the dialog on top, else the top activity; unless one of them
                // consumes the key, back is pressed
                Dialog dialog = topDialog();
                if (dialog == null && stack.isEmpty()) break;
                Window.Callback window = (dialog != null ? dialog.getWindow() : top().getWindow()).getCallback();
                boolean down = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                boolean up = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                if (down || up) break;
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "pull":
                pull(words.length > 1 ? find(line.substring(5).trim(), false) : null);
                break;
            case "wait":
                settle((long) (Double.parseDouble(words[1]) * 1000));
                break;
            case "show":
                break;
            case "allow":
            case "deny":
                if (permissionsAsked) {
                    permissionsAsked = false;
                    ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
                    int[] results = new int[asked.requestedPermissions.length];
                    boolean allow = words[0].equals("allow");
                    if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                            : android.content.pm.PackageManager.PERMISSION_DENIED);
                    top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                    break;
                }
                if (consent == null) throw new IllegalStateException("no VPN or permission request is open");
                if (words[0].equals("allow")) ShadowVpnService.setPrepareResult(null);
                shadowOf(top()).receiveResult(consent, words[0].equals("allow") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                consent = null;
                break;
            case "agent":
                // the customer-service agent writes to the user (the chat stand-in has no server to push it)
                com.meiqia.core.MQManager.getInstance(RuntimeEnvironment.getApplication()).onAgentMessage(line.substring(6).trim());
                break;
            case "restart":
                // the app is closed and opened again from the launcher; its stored data stays
                for (int i = stack.size() - 1; i >= 0; i--) stack.remove(i).pause().stop().destroy();
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), LAUNCHER));
                break;
            case "server":
                // the API server started outside the sandbox, found through the system class loader
                Class<?> server = ClassLoader.getSystemClassLoader().loadClass("standin.server.ApiServer");
                if (words[1].equals("down")) {
                    server.getMethod("stop").invoke(null);
                } else {
                    int port = java.net.URI.create(System.getProperty("gogonetpas.api")).getPort();
                    server.getMethod("start", int.class).invoke(null, port);
                }
                break;
            case "qr":
                String api = System.getProperty("gogonetpas.api");
                try (java.io.InputStream in = new java.net.URL(api + "/qr/new").openStream()) {
                    String token = new String(in.readAllBytes(), "UTF-8").trim();
                    standin.camera.Camera.pointAtQrCode(token);
                    System.out.println("(the camera sees a QR sign-in code from " + api + "/page/qr-login)");
                }
                break;
            case "ping":
                tun().write(Packets.ping(words[1], ++sequence), 36);
                break;
            case "udp":
                String[] rest = words[2].split("\\s+", 2);
                Packets.ensureEcho(words[1]);
                byte[] payload = (rest.length > 1 ? rest[1] : "").getBytes("UTF-8");
                tun().write(Packets.udp(words[1], 40000 + ++sequence, Integer.parseInt(rest[0]), payload), 28 + payload.length);
                break;
            case "dns":
                byte[] query = Packets.dnsQuery(words[1], ++sequence);
                tun().write(Packets.udp("127.0.0.1", 40000 + sequence, 53, query), 28 + query.length);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** The apps on the phone beside WeChat: a game, a video app and a browser, each with its launcher entry. */
    private static void installApps() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.getInternalMutablePackageInfo(standin.wechat.WeChatStandIn.WECHAT_PACKAGE).applicationInfo.nonLocalizedLabel = "微信";
        String[][] apps = {{"com.example.stargame", "Star Racer"}, {"com.example.moviebox", "Movie Box"},
                {"com.example.webbrowser", "Web Browser"}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            packages.installPackage(info);
            ComponentName main = new ComponentName(app[0], app[0] + ".MainActivity");
            packages.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, launcher);
        }
        // the browser opens web addresses
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(new ComponentName(apps[2][0], apps[2][0] + ".MainActivity"), web);
    }

    /** A finger pulls down the list in the SwipeRefreshLayout around the view, else the one on screen. */
    private void pull(View view) throws Exception {
        while (view != null && !(view instanceof SwipeRefreshLayout)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        for (View shown : reachableViews()) {
            if (view == null && shown instanceof SwipeRefreshLayout) view = shown;
        }
        if (view == null) throw new IllegalArgumentException("nothing to pull down here");
        // released past the threshold, the spinner stays and the layout tells its listener
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        layout.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        if (listener.get(layout) != null) ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private standin.host.TunDevice tun() {
        standin.host.TunDevice tun = standin.host.TunDevice.current();
        if (tun == null || tun.isClosed()) throw new IllegalStateException("the VPN is not running");
        return tun;
    }

    /** Moves the app on by real time: background threads run, the main looper follows the clock. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(TICK_MS);
            step();
        } while (System.currentTimeMillis() < end);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) startService(intent);
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) stopService(intent);
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) launch(intent);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) finish(i);
        }
        if (!stack.isEmpty()) drawFrame(top().getWindow().getDecorView());
        bringUpWifi();
        printToasts();
        printTun();
        printScreen();
    }

    /** What a drawn frame does for scrolling views (a pager turning its page): Robolectric draws nothing. */
    private static void drawFrame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) drawFrame(group.getChildAt(i));
        }
    }

    /** The phone is on Wi-Fi: the network appears once the VPN service listens for networks. */
    private void bringUpWifi() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (networkUp || shadowOf(manager).getNetworkCallbacks().isEmpty()) return;
        standin.host.Networks.bringUp(RuntimeEnvironment.getApplication(), android.net.NetworkCapabilities.TRANSPORT_WIFI);
        networkUp = true;
    }

    private void printTun() {
        standin.host.TunDevice tun = standin.host.TunDevice.current();
        if (tun == null || tun.isClosed()) return;
        try {
            for (byte[] packet; (packet = tun.read(0)) != null; ) System.out.println("[tun] " + Packets.describe(packet));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void launch(Intent intent) {
        Intent vpnRequest = android.net.VpnService.prepare(RuntimeEnvironment.getApplication());
        if (vpnRequest != null && intent.filterEquals(vpnRequest)) {
            consent = intent;
            System.out.println("[system] 连接请求: the app wants to set up a VPN connection (type allow or deny)");
            return;
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            permissionsAsked = true;
            System.out.println("[system] the app asks for " + java.util.Arrays.toString(
                    intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + " (type allow or deny)");
            return;
        }
        if (intent.getComponent() == null) {
            System.out.println("(the app opens " + intent + ")");
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            startIntents.put(controller.get(), intent);
        } catch (ClassNotFoundException e) {
            System.out.println("(no activity " + intent.getComponent().getClassName() + ")");
        }
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity done = controller.get();
        ShadowActivity shadow = shadowOf(done);
        if (!done.isDestroyed()) controller.pause().stop().destroy();
        Intent startedWith = startIntents.remove(done);
        if (index == stack.size() && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (shadow.getResultCode() != 0 || shadow.getResultIntent() != null) {
                try {
                    shadowOf(below.get()).receiveResult(startedWith, shadow.getResultCode(), shadow.getResultIntent());
                } catch (RuntimeException notForResult) {
                    // the activity below did not ask for a result
                }
            }
            below.restart().resume();
        }
        if (stack.isEmpty()) {
            System.out.println("(the app has closed its last screen)");
            input.add("\u0004");
        }
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, 1);
            System.out.println("(service started: " + simple(name) + ")");

        } catch (Exception e) {
            System.out.println("(service " + intent + " failed: " + e + ")");
        }
    }

    private void stopService(Intent intent) {
        Service service = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
        if (service != null) {
            service.onDestroy();
            System.out.println("(service stopped: " + simple(intent.getComponent().getClassName()) + ")");
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog on top; one whose activity is gone (closed, or the app restarted) went with it. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) return shown.get(i);
        }
        return null;
    }

    /** The visible views a person can reach: those of the dialog on top, else those of the screen. */
    private List<View> reachableViews() {
        Dialog dialog = topDialog();
        List<View> views = new ArrayList<>();
        if (dialog != null && dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), views);
        if (views.isEmpty() && !stack.isEmpty()) collect(top().getWindow().getDecorView(), views);
        return views;
    }

    private View find(String what, boolean field) {
        List<View> views = reachableViews();
        int fieldIndex = 0;
        for (View view : views) {
            if (what.equals(idName(view))) return view;
            if (field && view instanceof EditText) {
                CharSequence hint = ((EditText) view).getHint();
                if (hint != null && hint.toString().equals(what)) return view;
                if (what.equals(String.valueOf(++fieldIndex))) return view;
            }
        }
        if (field) return null;
        for (View view : views) {
            if (view instanceof android.widget.Button && what.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
            if (!(view instanceof TextView) && view.hasOnClickListeners() && what.equals(String.valueOf(view.getContentDescription()))) return view;
        }
        for (View view : views) {
            if (view instanceof TextView && what.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        }
        for (View view : views) {
            if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(what)) return view;
        }
        return null;
    }

    /** The n-th view (from 1, in screen order) whose text is exactly this. */
    private View nth(String what, int n) {
        for (View view : reachableViews()) {
            if (view instanceof TextView && what.equals(String.valueOf(((TextView) view).getText()).trim()) && --n == 0) return view;
        }
        return null;
    }

    private void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.isClickable()) target = view;
        if (target instanceof Checkable && !target.hasOnClickListeners()) ((Checkable) target).toggle();
        else target.performClick();
    }

    private static void collect(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        // pages beside the one on screen (a pager's neighbours) are not shown
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        if (view.getWidth() > 0 && (at[0] >= screenWidth || at[0] + view.getWidth() <= 0)) return;
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void printScreen() {
        printScreen(false);
    }

    private void printScreen(boolean force) {
        if (stack.isEmpty()) return;
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("== ").append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) out.append(" / ").append(fragment.getClass().getSimpleName());
            }
        }
        out.append('\n');
        describe(activity.getWindow().getDecorView(), out);
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("  [dialog]\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        String screen = out.toString();
        if (!screen.equals(lastScreen) && (force || System.currentTimeMillis() - lastPrint > 2000)) {
            lastPrint = System.currentTimeMillis();
            lastScreen = screen;
            System.out.print(screen);
        }
    }

    private void describe(View root, StringBuilder out) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        int fieldIndex = 0;
        for (View view : views) {
            if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
                out.append("  [web page] ").append(((android.webkit.WebView) view).getUrl()).append('\n');
                continue;
            }
            if (!(view instanceof TextView)) {
                if (view.hasOnClickListeners() && view.getContentDescription() != null) {
                    out.append("  [").append(view.getContentDescription()).append("]\n");
                }
                continue;
            }
            TextView text = (TextView) view;
            String id = idName(view);
            String shown = String.valueOf(text.getText());
            if (view instanceof EditText) {
                out.append("  field ").append(++fieldIndex).append(id == null ? "" : " #" + id).append(": ")
                        .append(shown.isEmpty() ? "[" + text.getHint() + "]" : shown).append('\n');
            } else if (!shown.trim().isEmpty()) {
                out.append("  ").append(view instanceof android.widget.CompoundButton ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "")
                        .append(shown.trim().replace('\n', ' ')).append(id == null ? "" : "  #" + id).append('\n');
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String simple(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
