/*
 * Watches the caption field and drives the owner's hashtag and mention search. Deletions are
 * handled before the change lands, and insertions after it. Every change also copies the full text
 * into owner.caption. A change that grows the text by two or more characters sets pasteDetected in
 * onTextChanged. afterTextChanged then consumes the flag by stripping ImageSpans and re-running
 * emoji replacement on the whole text.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import unnamed.EmojiLoader;

final class CaptionTextWatcher implements TextWatcher {
    final PhotoViewerCaptionEnterView owner;

    /**
     * Set by a net growth of at least two characters in one change, and cleared once
     * afterTextChanged has re-rendered emoji.
     */
    boolean pasteDetected;

    CaptionTextWatcher(PhotoViewerCaptionEnterView owner) {
        this.owner = owner;
        pasteDetected = false;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Handles deletions only: nothing is inserted (after == 0) and at least one character is
        // removed (count > 0).
        if (after == 0 && count > 0) {
            // When start > 1, deleting a '#' or '@' stops the search. Otherwise the search
            // restarts one character before the deletion, using the text as it was before the
            // delete.
            if (start > 1) {
                if (charSequence.charAt(start) == '#' || charSequence.charAt(start) == '@') {
                    owner.mentionAdapter.cancelSearch();
                } else {
                    owner.mentionAdapter.search(String.valueOf(charSequence), start - 1, count);
                }
            } else if (start == 0) {
                // Deleting the first character cancels the search only when that character is a
                // marker.
                if (charSequence.charAt(0) == '#' || charSequence.charAt(0) == '@') {
                    owner.mentionAdapter.cancelSearch();
                }
            } else if (start == 1) {
                // Deleting the second character after a leading marker searches with just the
                // marker, as when "#c" becomes "#".
                if (charSequence.charAt(0) == '#' || charSequence.charAt(0) == '@') {
                    if (charSequence.charAt(0) == '#') {
                        owner.mentionAdapter.search("#", 0, count);
                    } else if (charSequence.charAt(0) == '@') {
                        owner.mentionAdapter.search("@", 0, count);
                    }
                }
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            // && binds tighter than ||. The search runs for any insertion after position 0, or a
            // single-character insertion at 0. A multi-character insertion at 0 does not search.
            if (count > 0 && start > 0 || count == 1 && start == 0) {
                owner.mentionAdapter.search(String.valueOf(charSequence), start, count);
            } else if (charSequence.toString().isEmpty() && count == 0 && start == 0) {
                owner.mentionAdapter.clearResults();
                owner.showMentionList(false);
            }

            owner.caption = String.valueOf(charSequence);

            if (before != count) {
                // For example, pasting 5 characters (before 0, count 5) sets the flag. Typing one
                // character, or replacing 3 characters with 4, gives a growth of 1 and does not.
                if (count - before > 1) {
                    pasteDetected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (pasteDetected) {
            // Every ImageSpan across the whole text is removed first, then emoji replacement runs
            // over the full Editable using the field's paint.
            for (ImageSpan span : editable.getSpans(0, editable.length(), ImageSpan.class)) {
                editable.removeSpan(span);
            }

            EmojiLoader.replaceEmoji(editable, owner.captionEditText.getPaint());

            pasteDetected = false;
        }
    }
}
