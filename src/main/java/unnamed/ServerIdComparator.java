/*
 * Orders ChatMessage objects by ascending serverId.
 */
package unnamed;

import java.util.Comparator;

public final class ServerIdComparator implements Comparator
{
    final MusicController controller;
    
    public ServerIdComparator(MusicController controller) {
        this.controller = controller;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        final ChatMessage to = (ChatMessage)o;
        final ChatMessage to2 = (ChatMessage)o2;
        // The long difference is cast to int, so the sign is right only while two ids differ by
        // less than 2^31.
        return (int)(to.serverId - to2.serverId);
    }
}
