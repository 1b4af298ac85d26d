package unnamed;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
