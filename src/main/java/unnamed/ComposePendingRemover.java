/*
 * Runs later to drop one name from the compose screen's pending recipients together with its
 * Handler, then refreshes the animated header text. When no names remain and a group is open, it
 * shows the group's member count; otherwise it replays the remaining names.
 */
package unnamed;

import android.os.Handler;

import com.pelbenix.messenger.activity.ComposeFragment;

import java.util.List;

public final class ComposePendingRemover implements Runnable {
    final ComposeFragment fragment;
    private String name;
    private int index;
    private String key;

    public ComposePendingRemover(ComposeFragment fragment, int index, String name, String key) {
        this.fragment = fragment;
        this.name = name;
        this.index = index;
        this.key = key;
    }

    @Override
    public final void run() {
        // Breaking right after the removal keeps the for-each loop from going on over a list it
        // has changed.
        for (String recipient : (List<String>) ComposeFragment.getPendingRecipients(fragment)) {
            if (recipient.equals(this.name)) {
                // names and handlers are parallel lists; earlier removals shift this name's index
                int position = ComposeFragment.getPendingRecipients(fragment).indexOf(this.name);
                ComposeFragment.getPendingRecipients(fragment).remove(position);
                ((Handler) fragment.getHandlers().get(position)).removeCallbacksAndMessages(null);
                fragment.getHandlers().remove(position);
                break;
            }
        }
        // Nothing is shown when the text view is missing or no group is current.
        if (ComposeFragment.getAnimatedTextView(fragment) != null && ChatroomManager.getCurrentGroupId() != 0) {
            if (ComposeFragment.getPendingRecipients(fragment).size() == 0) {
                // The member-count text needs resources, so it is set only while the fragment is
                // added.
                if (fragment.isAdded()) {
                    ComposeFragment.getAnimatedTextView(fragment).setText(String.valueOf(fragment.getResources().getQuantityString(2131623938, ChatroomManager.getCurrentGroup().memberCount, Integer.valueOf(ChatroomManager.getCurrentGroup().memberCount))));
                    ComposeFragment.getAnimatedTextView(fragment).animateText();
                    return;
                }
                return;
            }
            ComposeFragment.getAnimatedTextView(fragment).setCharacterDelay();
            ComposeFragment.getAnimatedTextView(fragment).animateNames(ComposeFragment.getPendingRecipients(fragment), true, this.key);
        }
    }
}
