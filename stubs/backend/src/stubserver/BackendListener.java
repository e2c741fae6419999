// Part of the backend stand-in: starts it, as a process of its own, when a test run (or the start
// command) begins, so README's commands need no manual step; it ends with the run.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.net.Socket;

public class BackendListener extends RunListener {
    private Process backend;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (listening()) return;
        backend = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
                "-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
                "stubserver.Backend").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        for (int i = 0; i < 200 && !listening(); i++) {
            if (!backend.isAlive()) throw new IllegalStateException("the backend stand-in did not start");
            Thread.sleep(50);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (backend != null) backend.destroy();
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
