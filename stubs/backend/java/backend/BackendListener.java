/*
 * Starts the backend replacement (Backend) in its own JVM when the test run starts and stops it
 * when the run ends, so `mvn test` and the start command need no server of their own. Its own JVM,
 * because Robolectric's security provider in the test JVM stalls an https server's handshakes.
 * Registered in pom.xml as surefire's JUnit listener.
 */
package backend;

import java.io.File;
import java.nio.file.Files;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    Process backend;

    @Override
    public void testRunStarted(Description description) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File("target/backend/backend.log");
        log.getParentFile().mkdirs();
        Files.deleteIfExists(log.toPath());
        backend = new ProcessBuilder(java, "-cp", cp, Backend.class.getName()).redirectErrorStream(true)
                .redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        while (backend.isAlive()) {
            if (log.exists() && Files.readAllLines(log.toPath()).contains("backend ready")) {
                return;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the backend replacement did not start: " + Files.readAllLines(log.toPath()));
    }

    @Override
    public void testRunFinished(Result result) {
        backend.destroy();
    }
}
