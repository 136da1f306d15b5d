// Stand-in for the backend's configuration tables (groups, paths, entrances, ports, proxy rules, switches, version,
// notices, articles, plans, seed accounts): read from standin-data.json, which the stand-in API server ships.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The data file, found through the setting standin.data (a file path), else on the class path as
 * standin/server/standin-data.json, else as stubs/standin/server/standin-data.json under the working
 * directory. Settings read on every use: standin.need_update, standin.latest_version,
 * standin.relay.tcp, standin.relay.udp, standin.echo.tcp, standin.echo.udp.
 */
class ServerData {
    static final String RESOURCE = "standin/server/standin-data.json";

    final JsonObject root;

    private ServerData(JsonObject root) {
        this.root = root;
    }

    static ServerData load() throws IOException {
        String path = System.getProperty("standin.data");
        if (path != null && !path.isEmpty()) {
            return fromFile(new File(path));
        }
        InputStream in = ServerData.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new ServerData(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return fromFile(new File("stubs/" + RESOURCE));
    }

    private static ServerData fromFile(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new ServerData(JsonParser.parseString(text).getAsJsonObject());
    }

    JsonObject obj(String name) {
        return root.getAsJsonObject(name);
    }

    JsonArray arr(String name) {
        return root.getAsJsonArray(name);
    }

    int num(String name, int fallback) {
        JsonElement e = root.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    int relayTcp() {
        return Integer.getInteger("standin.relay.tcp", obj("relay").get("tcp_port").getAsInt());
    }

    int relayUdp() {
        return Integer.getInteger("standin.relay.udp", obj("relay").get("udp_port").getAsInt());
    }

    int echoTcp() {
        return Integer.getInteger("standin.echo.tcp", Integer.getInteger("standin.relay.tcp", obj("echo").get("tcp_port").getAsInt()));
    }

    int echoUdp() {
        return Integer.getInteger("standin.echo.udp", Integer.getInteger("standin.relay.udp", obj("echo").get("udp_port").getAsInt()));
    }

    String latestVersion() {
        return System.getProperty("standin.latest_version", obj("version").get("latest_version").getAsString());
    }

    String downloadFile() {
        return obj("version").get("download_file").getAsString().replace("{version}", latestVersion());
    }

    boolean needUpdate() {
        String flag = System.getProperty("standin.need_update");
        return flag != null ? Boolean.parseBoolean(flag) : obj("version").get("need_update").getAsBoolean();
    }

    /** The entrance list as the client caches it. */
    JsonArray entranceInfo() {
        return arr("entrance_info").deepCopy();
    }

    /** Echo ports on every entrance, probed by DetectionManager before a start. */
    JsonObject ports() {
        JsonObject ports = new JsonObject();
        JsonArray tcp = new JsonArray();
        tcp.add(echoTcp());
        JsonArray udp = new JsonArray();
        udp.add(echoUdp());
        ports.add("tcp_ports", tcp);
        ports.add("udp_ports", udp);
        return ports;
    }

    /** Groups with their paths; every path enters at the first entrance, on the relay's port. */
    JsonArray groupInfo() {
        JsonArray groups = arr("groups").deepCopy();
        String entrance = arr("entrance_info").get(0).getAsString();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            JsonArray groupPorts = new JsonArray();
            groupPorts.add(relayUdp());
            group.add("group_port_list", groupPorts);
            for (JsonElement p : group.getAsJsonArray("path_list")) {
                JsonObject path = p.getAsJsonObject();
                path.addProperty("entrance_ip", entrance);
                path.addProperty("entrnace_port", relayUdp());
                JsonArray pathPorts = new JsonArray();
                pathPorts.add(relayTcp());
                pathPorts.add(relayUdp());
                path.add("ports", pathPorts);
                path.addProperty("delay", path.get("b_delay").getAsInt());
            }
        }
        return groups;
    }

    JsonObject findPath(int pathId) {
        for (JsonElement g : groupInfo()) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("path_list")) {
                if (p.getAsJsonObject().get("path_id").getAsInt() == pathId) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    JsonObject proxyRule() {
        return obj("proxy_rule").deepCopy();
    }

    JsonObject plan(String productId) {
        for (JsonElement e : arr("plans")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Cache key of a section: a digest of its JSON, so it changes exactly when the section does. */
    static String key(Object section) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(section).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
