/*
 * Callbacks that MemberViewHolder fires with its bound user on a tap, a long press or an
 * action-button press.
 */
package unnamed;

public interface MemberActionListener {
    void onMemberClick(UserProfile user);

    void onMemberLongClick(UserProfile user);

    void onMemberActionClick(UserProfile user);
}
