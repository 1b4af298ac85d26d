/*
 * Adapts a group tag to the chips library's Chip: the chip shows tagName as its title and an empty
 * subtitle, and groupId is kept privately alongside it.
 */
package unnamed;

import com.tylersuehr.chips.Chip;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class GroupTag extends Chip {
    private String groupId;
    public String tagName;

    public GroupTag(final String groupId, final String tagName) {
        this.groupId = groupId;
        this.tagName = tagName;
    }

    @NonNull
    @Override
    public final String getTitle() {
        return this.tagName;
    }

    @Nullable
    @Override
    public final String getSubtitle() {
        return "";
    }
}
