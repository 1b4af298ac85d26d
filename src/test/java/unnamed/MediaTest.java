package unnamed;

import org.junit.After;

/** A media test class: the stand-in server for the class, and the test's MediaSession, closed after it. */
public abstract class MediaTest extends ServerTest {
    MediaSession session;

    @After
    public void close() throws Exception {
        session.close();
    }
}
