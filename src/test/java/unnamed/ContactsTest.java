package unnamed;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** A contacts or groups test class: the stand-in server for the class and its ContactsSession. */
@RunWith(RobolectricTestRunner.class)
public abstract class ContactsTest {
    static ContactsSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = new ContactsSession(StubServer.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        session.server.stop();
    }

    /**
     * Runs what the app still posts to the main thread: the next test's looper drops it, and the app's EventBus
     * (a static, kept between tests) then never delivers a main-thread event again.
     */
    @After
    public void settle() throws Exception {
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
    }
}
