/*
 * Starts the backend replacement (Backend) when the test run starts and stops it when the run
 * ends, so `mvn test` and the start command need no server of their own. Registered in pom.xml
 * as surefire's JUnit listener.
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {
    Backend backend;

    @Override
    public void testRunStarted(Description description) throws Exception {
        backend = Backend.start();
    }

    @Override
    public void testRunFinished(Result result) {
        backend.stop();
    }
}
