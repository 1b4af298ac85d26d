package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A received file's body (its path, name, size and description) is read as the message's metadata: the chat's file
 * cell shows the name, and the message carries the name and description.
 */
public class MediaMessageMetadataTest extends MediaTest {
    @Test
    public void fileCellShowsTheNameFromTheMessagesBody() throws Exception {
        session = new MediaSession(server);
        long chatId = session.signInWithChat("09120000361", "09120000362");
        session.activity.openCompose(new ChatOpenRequest(chatId, 0));
        // the chat shows what it holds (its load is done) before the file arrives
        session.await(() -> compose() != null && compose().getView() != null && hasText(compose().chatList, "hello"));
        String url = session.uploads(MediaSession.tone(), "report.pdf");
        session.peerSends("msgFile", new JSONObject().put("path", url).put("filename", "report.pdf").put("filesize", "2048").put("desc", "Q3").toString());

        session.await(() -> MessageManager.getMessages().size() > 1 && "msgFile".equals(MessageManager.getLastMessage().type)
                && hasText(compose().chatList, "report.pdf"));
        ChatMessage file = MessageManager.getLastMessage();
        assertEquals("report.pdf", file.resolvedFileName);
        assertEquals("Q3", file.description);
        assertEquals(url, file.mediaPath);
    }

    private ComposeFragment compose() {
        return (ComposeFragment) session.activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_TAG");
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
