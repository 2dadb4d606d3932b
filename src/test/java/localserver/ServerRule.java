package localserver;

import org.junit.rules.ExternalResource;

/** The local server on its port for the time of each test. */
public class ServerRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @Override
    protected void after() {
        LocalServer.stop();
    }
}
