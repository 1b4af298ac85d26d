/*
 * Turns taps on chat-list rows into actions, and the action depends on which fragment hosts the
 * adapter. In the conversation list, a tap opens the chat and a long press builds a context menu
 * whose entries follow the chat's flags and app settings. In the forward screen, a tap first
 * checks whether the chat may receive a forward, then selects it, with a confirmation first if the
 * fragment asks for one. The menu's label strings go to ConversationMenuListener, which matches
 * the tapped text back to an action.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.ConversationCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter creates one instance and gives it to every cell, so each handler reads the row only
 * from the cell it is passed.
 */
final class ConversationCellListener implements CellActionListener {
    final ConversationAdapter adapter;

    ConversationCellListener(ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCellClick(ConversationCell view) {
        // Any exception, such as the host activity not being a MainActivity, is caught and
        // printed, so a failing tap is only logged.
        try {
            if (adapter.fragment instanceof ConversationListFragment) {
                AppUtils.hideKeyboard(adapter.fragment.getView());
                // A row opens through openComposeServiceDelayed only when role is above 0 and
                // muted is set; every other row goes through openComposeDelayed. Both get the same
                // request built from the group id.
                if (view.item.role > 0 && view.item.muted) {
                    MainActivity activity = (MainActivity) adapter.fragment.getActivity();
                    activity.openComposeServiceDelayed(new ChatOpenRequest
                            (view.item.groupId, 0, false, 0L));
                } else {
                    MainActivity activity = (MainActivity) adapter.fragment.getActivity();
                    activity.openComposeDelayed(new ChatOpenRequest
                            (view.item.groupId, 0, false, 0L));
                }
            } else if (adapter.fragment instanceof ForwardFragment) {

                // The forward checks run in this order and stop at the first refusal, each with
                // its own toast. A muted row needs canForwardToGroup. A row without local data
                // needs canForwardToUser, and must not have a negative avatarType, a negative
                // group id or an avatarType of 1. Any other row with role above 0 needs
                // canForwardToChannel on extra. For example, a row that has local data, is not
                // muted and has role 0 passes all checks.
                if (view.item.muted) {
                    if (!AppUtils.canForwardToGroup(view.item.groupId)) {
                        AppUtils.showToast(adapter.context.getString(R.string.crush_muted_chat_forward));
                        return;
                    }
                } else if (!view.item.hasLocalData) {
                    if (!AppUtils.canForwardToUser(view.item.avatarType)) {
                        AppUtils.showToast(adapter.context.getString(R.string.crush_private_chat_forward));
                        return;
                    } else if (view.item.avatarType < 0 ||
                            view.item.groupId < 0 || view.item.avatarType == 1) {
                        AppUtils.showToast(adapter.context.getString(R.string.crush_public_chat_forward));
                        return;
                    }
                } else if (view.item.role > 0 && !AppUtils.canForwardToChannel(view.item.extra)) {
                    AppUtils.showToast(adapter.context.getString(R.string.crush_channel_post_forward));
                    return;
                }

                // With showConfirm set, the row is selected only from the dialog's positive
                // button; otherwise it is selected at once.
                if (((ForwardFragment) adapter.fragment).showConfirm) {
                    AppUtils.createDialogBuilder(adapter.context).title(SmsApp.appContext.getString(R.string.confirm_title))
                            .content(SmsApp.appContext.getString(R.string.do_you_want_to_forward, view.item.getTitle()))
                            .positiveText(SmsApp.appContext.getString(R.string.ok))
                            .negativeText(SmsApp.appContext.getString(R.string.cancel))
                            .onPositive((MaterialDialog dialog, DialogAction action) -> onForwardConfirmed(view, dialog, action))
                            .show();
                } else {
                    selectCell(view);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * The dialog and action arguments are ignored; confirming only selects the row.
     */
    private void onForwardConfirmed(ConversationCell view, MaterialDialog dialog, DialogAction action) {
        selectCell(view);
    }

    /**
     * Adds the group to the forward fragment's selection, redraws the row at its current adapter
     * position, and hides the unread badge if the cell has one.
     */
    private void selectCell(ConversationCell view) {
        ((ForwardFragment) adapter.fragment).addSelected(view.item.groupId, 0);
        adapter.notifyItemChanged(view.getViewHolder().getAdapterPosition());
        if (view.unreadBadge != null)
            view.unreadBadge.setVisibility(View.GONE);
    }

    @Override
    public final void onCellLongClick(ConversationCell view) {
        try {
            // A long press only has an effect in the conversation list; in any other fragment it
            // does nothing.
            if (adapter.fragment instanceof ConversationListFragment) {
                String pinLabel = adapter.context.getString(R.string.pin_to_top);
                String unpinLabel = adapter.context.getString(R.string.unpin_from_top);

                String categoryOpenLabel = adapter.context.getString(R.string.crush_add_to_category);
                String categoryMoveLabel = adapter.context.getString(R.string.move_to_category);


                String deleteLabel = adapter.context.getString(R.string.delete_title);
                String clearLabel = adapter.context.getString(R.string.clear_history);
                String blockLabel = adapter.context.getString(R.string.block_chat_title);
                String exitLabel = adapter.context.getString(R.string.exit_chat_title);
                String copyLabel = adapter.context.getString(R.string.copy);
                String contactLabel = adapter.context.getString(R.string.view_contact);
                String deleteHistoryLabel = adapter.context.getString(R.string.delete_post);
                String reportLabel = adapter.context.getString(R.string.report_chat_title);

                // Each row gets one class. Role above 0 makes it channel. Otherwise, a row with
                // local data is direct when muted and hidden when not. A row without local data is
                // deleted, and also myChat when avatarType is negative. For example, role 0, no
                // local data and avatarType -5 give deleted plus myChat.
                boolean channel = false;
                boolean myChat = false;
                boolean hidden = false;
                boolean deleted = false;
                boolean direct = false;
                if (view.item.role > 0) {
                    channel = true;
                } else {
                    if (view.item.hasLocalData) {
                        if (view.item.muted) {
                            direct = true;
                        } else {
                            hidden = true;
                        }
                    } else {
                        if (view.item.avatarType < 0) {
                            myChat = true;
                        }
                        deleted = true;
                    }
                }

                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // labels and icons are filled in step, so index j of one matches index j of the
                // other; every branch below adds exactly one entry to each list.
                List<String> labels = new ArrayList<>();
                List<Integer> icons = new ArrayList<>();
                // The menu opens only while the row's adapter position is below the size of the
                // selected category's list; with 3 chats, for example, position 3 or higher shows
                // nothing.
                if (view.getViewHolder().getAdapterPosition() < ChatroomManager.getCategoryList(CategoryManager.getSelectedCategoryId()).size()) {
                    // Pin or unpin is offered only if encryptionEnabled is on, the
                    // PinEnabledByUser preference is true (its default) and the row is not myChat.
                    // ControllerPinToTop's current state for the group decides which of the two
                    // labels appears.
                    if (AppSettings.getInstance().encryptionEnabled) {
                        Preferences.getInstance();
                        if (Preferences.getBoolean("PinEnabledByUser", true) && !myChat) {
                            if (ControllerPinToTop.Companion.getInstance().isPinned(view.item.groupId)) {
                                labels.add(unpinLabel);
                                icons.add(R.drawable.ic_unpin);
                            } else {
                                labels.add(pinLabel);
                                icons.add(R.drawable.ic_pin);
                            }
                        }
                    }
                    // The category entry needs backupEnabled, the CategoryEnabeldByUser preference
                    // (which defaults to categoriesEnabledByDefault) and a row that is not myChat.
                    // An invalid selected category id gives the move label; a valid one gives the
                    // add label.
                    if (AppSettings.getInstance().backupEnabled) {
                        Preferences.getInstance();
                        if (Preferences.getBoolean("CategoryEnabeldByUser", AppSettings.getInstance().categoriesEnabledByDefault) && !myChat) {
                            if (!CategoryManager.isValidCategoryId(CategoryManager.getSelectedCategoryId())) {
                                labels.add(categoryMoveLabel);
                                icons.add(R.drawable.ic_category);
                            } else {
                                labels.add(categoryOpenLabel);
                                icons.add(R.drawable.ic_category_add);
                            }
                        }
                    }
                    // Every row that is not myChat gets this entry. The text depends on
                    // item.pinned and is stored on the adapter so the menu listener can match it.
                    // The icon is added before the label, but each list still gets one entry.
                    if (!myChat) {
                        if (view.item.pinned) {
                            adapter.menuLabel = adapter.context.getString(R.string.chat_list_dialog_unmute);
                            icons.add(R.drawable.ic_unmuted);
                        } else {
                            adapter.menuLabel = adapter.context.getString(R.string.chat_list_dialog_mute);
                            icons.add(R.drawable.ic_muted);
                        }
                        labels.add(adapter.menuLabel);
                    }
                    // Direct rows get exit when getChatType returns 2; otherwise they get block,
                    // except for one fixed group id, which gets neither. Hidden rows get
                    // clear-history. Deleted rows get delete unless avatarType is 1.
                    if (direct) {
                        if (ChatroomManager.getChatType(view.item.groupId) == 2) {
                            labels.add(exitLabel);
                            icons.add(R.drawable.ic_exit_chat);
                        } else if (view.item.groupId != 17801936L) {
                            labels.add(blockLabel);
                            icons.add(R.drawable.ic_contact_block);
                        }
                    } else if (hidden) {
                        labels.add(clearLabel);
                        icons.add(R.drawable.ic_delete_chat);
                    } else if (deleted && view.item.avatarType != 1) {
                        labels.add(deleteLabel);
                        icons.add(R.drawable.ic_exit_chat);
                    }
                    // This test passes for rows that are neither channel nor direct. myChat is
                    // only ever set on deleted rows, where both of those flags are false, so it
                    // never widens the test.
                    if ((!channel || myChat) && (!direct || myChat)) {
                        if (hidden) {
                            // Hidden rows get report when getChatType returns 2, and
                            // delete-history otherwise.
                            if (ChatroomManager.getChatType(view.item.groupId) == 2) {
                                labels.add(reportLabel);
                                icons.add(R.drawable.ic_exit_chat);
                            } else {
                                labels.add(deleteHistoryLabel);
                                icons.add(R.drawable.ic_contact_block);
                            }
                        } else if (deleted) {
                            // A deleted row that is not myChat gets view-contact only when
                            // avatarType differs from the user's own userId, is a key in
                            // contactsById, and that contact's mobile number is not empty.
                            if (!myChat && ContactController.getInstance().getMyContact().userId != view.item.avatarType &&
                                    ContactController.getInstance().contactsById.containsKey(view.item.avatarType)) {
                                if (!TextUtils.isEmpty(ContactController.getInstance().contactsById.get
                                        (view.item.avatarType).mobile)) {
                                    labels.add(contactLabel);
                                    icons.add(R.drawable.ic_store);
                                }
                            }
                        }
                    }

                    // The listener gets the same labels list, so a tapped index can be read back
                    // as text, along with every label string it compares against.
                    ConversationMenuListener menuitemlistener = new ConversationMenuListener(this, labels, pinLabel, view, unpinLabel, categoryOpenLabel, categoryMoveLabel, deleteLabel, clearLabel, blockLabel, exitLabel, contactLabel, deleteHistoryLabel, reportLabel, copyLabel);
                    DialogItemAdapter dialogitemadapter = new DialogItemAdapter(adapter.context, menuitemlistener);

                    // Builds one dialog item per label, paired with the icon at the same index and
                    // tinted with the widgetActivate theme color; icons are shown on the right.
                    for (int j = 0; j < labels.size(); j++) {
                        DialogItemBuilder itemBuilder = new DialogItemBuilder().text(labels.get(j)).iconRes(icons.get(j));
                        itemBuilder.color = ThemeManager.getColor("widgetActivate");
                        dialogitemadapter.addItem(itemBuilder.build());
                    }
                    dialogitemadapter.iconOnRight = true;
                    AppUtils.createDialogBuilder(adapter.context).adapter(dialogitemadapter, null).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onAvatarClick(ConversationCell view) {
        // Only a row with a non-null item, no local data and a positive avatarType opens a
        // profile; the avatarType is passed as a decimal string.
        if (view.item != null &&
                !view.item.hasLocalData &&
                view.item.avatarType > 0)
            ((MainActivity) adapter.fragment.getActivity()).openAuiIfValid(String.valueOf(view.item.avatarType));
    }
}
