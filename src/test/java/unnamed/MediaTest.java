package unnamed;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A media test class: the stand-in server for the class, and the test's MediaSession, closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaTest {
    static StubServer server;
    MediaSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(AppSettings.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void close() throws Exception {
        session.close();
    }
}
