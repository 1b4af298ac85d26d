/*
 * Shows a status line, either who is typing or a name or "online" text, and reveals it a few
 * characters at a time. showTypingUsers builds animatedText and the starting visibleLength, clears
 * the view, and posts typingRunnable on handler2 after characterDelay2. Each tick adds 4 to
 * visibleLength and posts itself again until the whole text is shown, then sets the delay to 250
 * ms. animateNames and animateText both go through showTypingUsers, and stopTyping cancels the
 * pending tick.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewTyping;

import java.util.Collections;
import java.util.List;

public class AnimateTextView extends EmojiTextViewTyping {

    /**
     * Delay in ms before each tick; it starts at 500, becomes 250 after any full reveal, and
     * setCharacterDelay sets it to 80.
     */
    long characterDelay2 = 500;
    String animatedText;
    /**
     * Characters already counted as shown; each tick adds 4 and then shows visibleLength + 1
     * characters.
     */
    int visibleLength;
    Handler handler2 = new Handler();

    public AnimateTextView(Context context) {
        super(context);
    }

    public AnimateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            visibleLength += 4;

            // Typing example: for a 20-character text, visibleLength starts at 16, and the
            // prepended mark makes the text 21 long. The first tick gives 20 < 21 and shows all 21
            // characters. The second tick gives 24, which sets the full text and stops.
            if (visibleLength < animatedText.length()) {
                setText(animatedText.subSequence(0, visibleLength + 1));
                handler2.postDelayed(this, characterDelay2);
            } else {
                setText(animatedText);
                // This also overwrites the 80 ms from setCharacterDelay once a reveal ends.
                characterDelay2 = 250;
            }
        }
    };

    public final void showTypingUsers(@Nullable List<String> typingList, boolean isTyping, String commands) {
        // direction mark prefixed to the shown text
        String str = SmsApp.isRtl ? "\u202a" : "\u200f";
        animatedText = "";

        if (isTyping) {
            if (typingList.size() == 1) {
                animatedText = typingList.get(0) + " " + commands;
                visibleLength = animatedText.length() - 4;
            } else {
                // With more than three users, only a count is shown, for example " 5 <users>
                // <typing>", which keeps its leading space.
                if (typingList.size() > 3) {
                    animatedText = " " + typingList.size() + " " + getResources().getString(R.string.users)
                            + " " + getResources().getString(R.string.typing);
                } else {
                    for (int i = 0; i < typingList.size(); i++) {
                        // The names are joined as " ,A ,B".
                        animatedText += " ," + typingList.get(i);
                    }
                    animatedText = animatedText + " " + getResources().getString(R.string.typing);
                    visibleLength = animatedText.length() - 4;

                }

                // This drops the leading " ," of a joined list, giving "A ,B <typing>". In the
                // count text, index 1 is a digit, so that text is left as it is.
                if (animatedText.subSequence(1, 2).equals(",")) {
                    animatedText = animatedText.substring(2);
                }
                // This is computed before the mark is prepended, so it is one less than the final
                // length minus 4.
                visibleLength = animatedText.length() - 4;
            }
        } else {
            if (typingList.size() != 0) {
                animatedText = typingList.get(0);
            } else {
                animatedText = getResources().getString(R.string.online);
            }
            // When no one is typing, the reveal starts from the first character.
            visibleLength = 0;
        }

        animatedText = str + animatedText;
        setText("");
        // Removing the pending tick first keeps a single chain of ticks running on handler2.
        handler2.removeCallbacks(typingRunnable);
        handler2.postDelayed(typingRunnable, characterDelay2);
    }

    /** The pending names, shown as showTypingUsers shows the typing users. */
    public final void animateNames(List<String> names, boolean isTyping, String commands) {
        showTypingUsers(names, isTyping, commands);
    }

    /** Reveals the text shown now again, a few characters a tick. */
    public final void animateText() {
        // The current text already holds the mark from an earlier call, so a second mark is
        // prepended to it.
        showTypingUsers(Collections.singletonList(getText().toString()), false, "");
    }

    /**
     * You can change the typing speed here.
     */
    public void setCharacterDelay() {

        characterDelay2 = 80;
    }

    @Override
    public final void stopTyping() {


        // Text already on screen stays as it is; only the next tick is dropped.
        handler2.removeCallbacks(typingRunnable);
    }
}
