package unnamed;

import android.text.TextUtils;
import android.view.View;

final class MentionClickListener implements View.OnClickListener {
    final UserProfile contact;
    final HashtagAdapter adapter;

    MentionClickListener(HashtagAdapter hashtagAdapter, UserProfile contact) {
        this.adapter = hashtagAdapter;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        // Contacts with a username insert "@username". Those without one insert the nickname, or
        // with neither the name the row shows (for a member without a name, the number).
        if (!TextUtils.isEmpty(this.contact.username)) {
            SuggestionListener suggestionListener = this.adapter.listener;
            int i = this.adapter.replaceStart;
            int i2 = this.adapter.replaceEnd;
            StringBuilder stringBuilder = new StringBuilder("@");
            stringBuilder.append(this.contact.username);
            suggestionListener.onSuggestionSelected(i, i2, stringBuilder.toString());
            return;
        }
        this.adapter.listener.onSuggestionSelected(this.adapter.replaceStart, this.adapter.replaceEnd,
                !TextUtils.isEmpty(this.contact.nickname) ? this.contact.nickname : this.contact.getDisplayName());
    }
}
