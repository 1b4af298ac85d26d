package com.pelbenix.messenger.activity;

import com.tylersuehr.chips.ChipsInputLayout;

import unnamed.GroupTag;

/**
 * Tag dialog: a typed comma ends a tag, which becomes a chip (a GroupTag) and leaves the field
 * empty; an empty tag or one already chosen is dropped.
 */
final class GroupTagInputListener implements ChipsInputLayout.OnChipsInputTextChangedListener {
    final MainActivity activity;
    final ChipsInputLayout layout;

    GroupTagInputListener(MainActivity activity, ChipsInputLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onChipsInputTextChanged(CharSequence text) {
        String typed = text.toString();
        if (!typed.endsWith(",")) {
            return;
        }
        String tag = typed.substring(0, typed.length() - 1).trim();
        layout.getInputEditText().setText("");
        for (Object chip : layout.getSelectedChips()) {
            if (((GroupTag) chip).tagName.equals(tag)) {
                return;
            }
        }
        if (tag.length() > 0) {
            layout.addSelectedChip(new GroupTag("", tag));
        }
    }
}
