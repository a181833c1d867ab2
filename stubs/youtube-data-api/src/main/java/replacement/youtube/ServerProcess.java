// Part of the replacement server (see Server.java): starts and stops it as its own process for
// the apps' tests. Inside a Robolectric test JVM a JDK TLS server dies on its first handshake.
// It takes the key store that the test JVM trusts, and the classes named by
// -Dreplacement.server.classes.
package replacement.youtube;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ServerProcess {

    private static Process process;

    private ServerProcess() {
    }

    /** Starts the server and waits until it listens. */
    public static void start() throws IOException {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("replacement.server.classes"), "replacement.youtube.Server",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            process.destroy();
            throw new IOException("the replacement server did not start");
        }
    }

    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
