package unnamed;

/**
 * Delivers a chat once it is known (loaded from the database or the server), or the server's error.
 */
public interface GroupListener {
    void onGroupLoaded(GroupInfo2 group);

    void onError(HttpResponse response);
}
