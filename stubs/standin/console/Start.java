// The start command: runs the app the way a phone would, with Robolectric as the host. It starts the stand-in
// servers on 127.0.0.1, then runs Session (the app itself) inside Robolectric's sandbox.
package standin.console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            // -Dname=value sets a setting, e.g. -Dstandin.need_update=true
            if (arg.startsWith("-D") && arg.contains("=")) {
                System.setProperty(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        int apiPort = standin.server.ApiServer.start(Integer.getInteger("standin.port", 0));
        System.setProperty("gogonetpas.api", "http://127.0.0.1:" + apiPort);
        System.out.println("stand-in API server on http://127.0.0.1:" + apiPort);
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("app stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
