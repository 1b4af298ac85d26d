/*
 * Turns callbacks from the caption screen's suggestion list into changes on its owner. A picked
 * suggestion is spliced into the caption field and the list is hidden. A long press hides the list
 * and offers to delete a stored hashtag. All list visibility goes through owner.showMentionList,
 * and the caption text is read and written directly on owner.captionEditText.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.HashtagManager;
import unnamed.SuggestionListener;

final class CaptionSuggestionListener implements SuggestionListener {
    /**
     * The caption screen this listener edits; its package-private captionEditText is used without
     * any getter.
     */
    final PhotoViewerCaptionEnterView owner;

    CaptionSuggestionListener(PhotoViewerCaptionEnterView owner) {
        this.owner = owner;
    }

    private void showMentionList(boolean shouldVisible) {
        owner.showMentionList(shouldVisible);
    }

    @Override
    public final void onVisibilityChanged(boolean shouldVisible) {
        // This is the only callback that hands the list toggle to AppUtils.runOnUiThread; the
        // others call showMentionList directly.
        AppUtils.runOnUiThread(() -> showMentionList(shouldVisible));
    }

    @Override
    public final void onSuggestionSelected(int id, int startIndex, String docID) {
        try {
            EventLogger.logEvent("HASHTAG", "onItemClick : " + String.valueOf(id) + " : " + String.valueOf(startIndex) + " : " + docID);
            EventLogger.logEvent("SELECTION", "getSelectionStart : " + String.valueOf(owner.captionEditText.getSelectionStart()) + " getSelectionEnd : " + String.valueOf(owner.captionEditText.getSelectionEnd()) + " length : " + owner.captionEditText.getText().length());
            // Empty caption: the whole text becomes the suggestion padded with spaces, and the
            // cursor goes to the end. For example, "#cat" gives " #cat " with the cursor at 6.
            if (TextUtils.isEmpty(owner.captionEditText.getText().toString())) {
                owner.captionEditText.setText(" " + docID + " ");
                owner.captionEditText.setSelection(owner.captionEditText.length());
                owner.showMentionList(false);
                return;
            }

            SpannableStringBuilder editTextStringBuilder = new SpannableStringBuilder(owner.captionEditText.getText());
            // id is used as the start and startIndex as the end of the replaced range. For
            // example, in "hi #ca" with id 3 and startIndex 6, "#cat" gives "hi #cat ".
            editTextStringBuilder.replace(
                    id,
                    startIndex,
                    docID + " "
            );

            owner.captionEditText.setText(editTextStringBuilder);
            // The cursor lands just past the added space: 3 + 4 + 1 = 8 in the example above.
            owner.captionEditText.setSelection(id + docID.length() + 1);
            EventLogger.logEvent("SELECTION", "getSelectionStart : " + String.valueOf(owner.captionEditText.getSelectionStart()) + " getSelectionEnd : " + String.valueOf(owner.captionEditText.getSelectionEnd()) + " length : " + owner.captionEditText.getText().length());
            owner.showMentionList(false);

        } catch (Exception e) {
            // Any exception, such as indices outside the current text, is swallowed, and the list
            // is still hidden.
            owner.showMentionList(false);
        }
    }

    @Override
    public final void onSuggestionLongClick(final int id, String docID) {
        // Here id is used as a position in HashtagManager's hashtags list, whose element supplies
        // the id that is removed.
        EventLogger.logEvent("HASHTAG", "onItemLongClick : " + String.valueOf(id) + " : " + docID);
        owner.showMentionList(false);
        // The list lookup by position runs only when the positive button is pressed, so the list
        // contents at that moment decide which tag goes.
        AppUtils.createDialogBuilder(owner.getParentActivity())
                .content(owner.getParentActivity().getString(R.string.deletehashtag))
                .positiveText(owner.getParentActivity().getString(R.string.delete))
                .negativeText(owner.getParentActivity().getString(R.string.cancel))
                .onPositive((dialog, which) ->
                        HashtagManager.getInstance().removeHashtag(HashtagManager.getInstance().hashtags.get(id).id)
                ).show();
    }
}
