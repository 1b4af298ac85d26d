package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.util.ClickableURLSpanHashtag;

import org.junit.Test;

import unnamed.ChatMessage;
import unnamed.ChatroomManager;
import unnamed.MessageManager;

/**
 * Search in a chat: a tap on a hashtag in a message opens the search screen in the chat with the messages that carry
 * it; a tap on an older result closes the search and shows that message in the chat's list. The chat's search field
 * shows its results in the list one at a time, the newest first.
 */
public class ChatSearchTest extends ChatSession {
    @Test
    public void hashtagSearchJumpsToAnOlderMessage() throws Exception {
        signInWithPeerMessage("09121000061", "09121000062");
        peerSends("msgText", "first #news");
        for (int i = 3; i <= 60; i++) peerSends("msgText", "m" + i);
        peerSends("msgText", "more #news");
        await(() -> ChatroomManager.getGroup(chatId).draft.serverId == 61);
        chatRow(activity.getSupportFragmentManager(), chatId).performClick();
        await(() -> compose() != null && ChatHistoryTest.indexOf(61) >= 0
                && compose().chatList.findViewHolderForAdapterPosition(ChatHistoryTest.indexOf(61)) != null);
        ComposeFragment chat = compose();
        assertEquals(-1, ChatHistoryTest.indexOf(2));

        View cell = chat.chatList.findViewHolderForAdapterPosition(ChatHistoryTest.indexOf(61)).itemView;
        hashtag(cell).onClick(cell);
        await(() -> chat.getChildFragmentManager().findFragmentByTag("SEARCH_TAG") instanceof SearchFragment
                && resultIndex((SearchFragment) chat.getChildFragmentManager().findFragmentByTag("SEARCH_TAG"), 2) >= 0);
        SearchFragment search = (SearchFragment) chat.getChildFragmentManager().findFragmentByTag("SEARCH_TAG");
        await(() -> {
            search.cRecyclerView.scrollToPosition(resultIndex(search, 2)); // the user scrolls to the older result
            return search.cRecyclerView.findViewHolderForAdapterPosition(resultIndex(search, 2)) != null;
        });
        search.cRecyclerView.findViewHolderForAdapterPosition(resultIndex(search, 2)).itemView.findViewById(R.id.rl_background).performClick();

        await(() -> chat.getChildFragmentManager().findFragmentByTag("SEARCH_TAG") == null && ChatHistoryTest.indexOf(2) >= 0);
        await(() -> chat.chatLayoutManager.findFirstVisibleItemPosition() <= ChatHistoryTest.indexOf(2)
                && ChatHistoryTest.indexOf(2) <= chat.chatLayoutManager.findLastVisibleItemPosition());
        assertTrue(compose() == chat);

        // the chat's own search: the results of the typed query, the newest shown first, the next at each press
        chat.actionBar.actionBarMenuOnItemClick.onItemClick(1);
        EditText field = chat.searchMenuItem.getSearchField();
        field.setText("news");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, chat.selectedMessages.size());
        assertEquals(View.GONE, progress(chat.actionBar).getVisibility());
        await(() -> inView(chat, 61));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> inView(chat, 2));
        field.setText(" ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(chat.selectedMessages.isEmpty());
    }

    /** The message is loaded and among the rows in view. */
    static boolean inView(ComposeFragment chat, long serverId) {
        int index = ChatHistoryTest.indexOf(serverId);
        return index >= 0 && chat.chatLayoutManager.findFirstVisibleItemPosition() <= index && index <= chat.chatLayoutManager.findLastVisibleItemPosition();
    }

    /** The search progress of the action bar. */
    static ProgressBar progress(View view) {
        if (view instanceof ProgressBar) return (ProgressBar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ProgressBar found = progress(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static int resultIndex(SearchFragment search, long serverId) {
        for (int i = 0; i < search.adapter.results.size(); i++) {
            Object item = search.adapter.results.get(i);
            if (item instanceof ChatMessage && ((ChatMessage) item).serverId == serverId) return i;
        }
        return -1;
    }

    /** The hashtag link in a cell's text. */
    static ClickableURLSpanHashtag hashtag(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableURLSpanHashtag[] spans = text.getSpans(0, text.length(), ClickableURLSpanHashtag.class);
            if (spans.length > 0) return spans[0];
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ClickableURLSpanHashtag span = hashtag(((ViewGroup) view).getChildAt(i));
                if (span != null) return span;
            }
        }
        return null;
    }
}
