/*
 * Caches a folder row's title and icon views, with the adapter that created it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatFolderHolder {
    TextView titleView;
    ImageView iconView;
    final ChatFolderAdapter owner;

    ChatFolderHolder(ChatFolderAdapter adapter) {
        owner = adapter;
    }
}
