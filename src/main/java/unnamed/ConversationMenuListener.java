/*
 * Carries out the entry picked in a chat row's long-press menu. The dialog reports only an index,
 * so the text at that index in items is compared with each stored label in a fixed order, and the
 * first match decides the action. Pin, unpin, the mute toggle, dialing a contact and copy run at
 * once. Delete, clear, block, exit, delete-history and report first open a confirmation dialog,
 * whose positive button passes the chat to its own callback class.
 */
package unnamed;

import com.pelbenix.messenger.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.demo.Cell.ConversationCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

final class ConversationMenuListener implements DialogItemClickListener {
    final ConversationCellListener outer;
    /**
     * The labels shown in the menu, in display order; the dialog's index i is looked up here.
     */
    final List items;
    /**
     * These texts were captured when the menu was built. Matching is by text, so two actions with
     * the same label text would both run whichever branch is checked first.
     */
    final String pinLabel;
    final ConversationCell cell;
    final String unpinLabel;
    final String categoryOpenLabel;
    final String categoryMoveLabel;
    final String deleteLabel;
    final String clearLabel;
    final String blockLabel;
    final String exitLabel;
    final String contactLabel;
    final String deleteHistoryLabel;
    final String reportLabel;
    final String copyLabel;

    ConversationMenuListener(ConversationCellListener outer, List items, String pinLabel, ConversationCell cell, String unpinLabel, String categoryOpenLabel, String categoryMoveLabel, String deleteLabel, String clearLabel, String blockLabel, String exitLabel, String contactLabel, String deleteHistoryLabel, String reportLabel,String copyLabel) {
        this.outer = outer;
        this.items = items;
        this.pinLabel = pinLabel;
        this.cell = cell;
        this.unpinLabel = unpinLabel;
        this.categoryOpenLabel = categoryOpenLabel;
        this.categoryMoveLabel = categoryMoveLabel;
        this.deleteLabel = deleteLabel;
        this.clearLabel = clearLabel;
        this.blockLabel = blockLabel;
        this.exitLabel = exitLabel;
        this.contactLabel = contactLabel;
        this.deleteHistoryLabel = deleteHistoryLabel;
        this.reportLabel = reportLabel;
        this.copyLabel=copyLabel;
    }

    @Override
    public final void onItemClicked(MaterialDialog materialDialog, int i, DialogItem dialogItem) {
        // The menu is dismissed before any action, so a follow-up dialog opens on its own rather
        // than on top of the menu.
        materialDialog.dismiss();
        if (((String) items.get(i)).equals(pinLabel)) {
            // Pin and unpin pass callbacks that post a refresh event only on completion; start and
            // error are ignored, so a failed request gives no feedback.
            ControllerPinToTop.Companion.getInstance().pin(cell.item.groupId, true, new PinCallback(outer.adapter,cell.item));
        } else if (((String) items.get(i)).equals(unpinLabel)) {
            ControllerPinToTop.Companion.getInstance().unpin(cell.item.groupId, true, new UnpinCallback(outer.adapter,cell.item));
        } else if (((String) items.get(i)).equals(categoryOpenLabel)) {
            // When the selected category id is valid, every category whose id isValidCategoryId
            // rejects is offered. Titles and ids go into separate lists at the same positions,
            // which CategorySelectCallback relies on.
            List<String> categoryList = new ArrayList<>();
            List<Long> categoryIds = new ArrayList<>();
            if (CategoryManager.isValidCategoryId(CategoryManager.getSelectedCategoryId())) {
                for (int j = 0; j < CategoryManager.getCategories().size(); j++) {
                    if (!CategoryManager.isValidCategoryId(CategoryManager.getCategories().get(j).categoryId)) {
                        categoryList.add(CategoryManager.getCategories().get(j).title);
                        categoryIds.add(CategoryManager.getCategories().get(j).categoryId);
                    }
                }

                // If no category qualifies, a notice is shown instead; its only button just
                // dismisses it.
                if (categoryList.size() > 0) {
                    AppUtils.createDialogBuilder(outer.adapter.context).title(outer.adapter.context.getString(R.string.select_category))
                            .items(categoryList).itemsCallback(new CategorySelectCallback(outer.adapter,categoryIds,cell.item))
                            .show();
                } else {
                    AppUtils.createDialogBuilder(outer.adapter.context).title(outer.adapter.context.getString(R.string.packs_AlertTitle))
                            .content(outer.adapter.context.getString(R.string.crush_no_category_available))
                            .negativeText(outer.adapter.context.getString(R.string.ok))
                            .onNegative(new DismissCallback(outer.adapter))
                            .show();
                }
            } else {
                // When the selected category id is not valid, the dialog names the chat and the
                // selected category. Confirming sets the chat's badge to zero and then moves the
                // chat into the selected category.
                AppUtils.createDialogBuilder(outer.adapter.context).title(outer.adapter.context.getString(R.string.packs_AlertTitle))
                        .content(outer.adapter.context.getString(R.string.crush_add_category_chat_content,
                                cell.item.title,
                                CategoryManager.getCategoryTitle(CategoryManager.getSelectedCategoryId())))
                        .positiveText(outer.adapter.context.getString(R.string.ok))
                        .negativeText(outer.adapter.context.getString(R.string.ban))
                        .onPositive((MaterialDialog dialog, DialogAction action) -> {
                            ChatroomManager.getGroup(cell.item.groupId).updateBadgeCount(0);
                            ChatroomManager.moveToCategory(CategoryManager.getSelectedCategoryId(), cell.item.groupId);
                        }).show();
            }

        } else if (((String) items.get(i)).equals(categoryMoveLabel)) {
            // Runs the same steps as the add-to-category branch, for the move label.
            List<String> categoryList = new ArrayList<>();
            List<Long> categoryIds = new ArrayList<>();
            if (CategoryManager.isValidCategoryId(CategoryManager.getSelectedCategoryId())) {
                for (int j = 0; j < CategoryManager.getCategories().size(); j++) {
                    if (!CategoryManager.isValidCategoryId(CategoryManager.getCategories().get(j).categoryId)) {
                        categoryList.add(CategoryManager.getCategories().get(j).title);
                        categoryIds.add(CategoryManager.getCategories().get(j).categoryId);
                    }
                }

                if (categoryList.size() > 0) {
                    AppUtils.createDialogBuilder(outer.adapter.context).title(outer.adapter.context.getString(R.string.select_category))
                            .items(categoryList).itemsCallback(new CategorySelectCallback(outer.adapter,categoryIds,cell.item))
                            .show();
                } else {
                    AppUtils.createDialogBuilder(outer.adapter.context).title(outer.adapter.context.getString(R.string.packs_AlertTitle))
                            .content(outer.adapter.context.getString(R.string.crush_no_category_available))
                            .negativeText(outer.adapter.context.getString(R.string.ok))
                            .onNegative(new DismissCallback(outer.adapter))
                            .show();
                }
            } else {
                AppUtils.createDialogBuilder(outer.adapter.context).title(outer.adapter.context.getString(R.string.packs_AlertTitle))
                        .content(outer.adapter.context.getString(R.string.crush_add_category_chat_content,
                                cell.item.title,
                                CategoryManager.getCategoryTitle(CategoryManager.getSelectedCategoryId())))
                        .positiveText(outer.adapter.context.getString(R.string.ok))
                        .negativeText(outer.adapter.context.getString(R.string.ban))
                        .onPositive((MaterialDialog dialog, DialogAction action) -> {
                            ChatroomManager.getGroup(cell.item.groupId).updateBadgeCount(0);
                            ChatroomManager.moveToCategory(CategoryManager.getSelectedCategoryId(), cell.item.groupId);
                        }).show();
            }

        } else if (((String) items.get(i)).equals(deleteLabel)) {
            // Each of the following confirmations runs its callback with the row's chat only on
            // the positive button; the negative button has no handler set here, so the dialog just
            // closes.
            AppUtils.createDialogBuilder(outer.adapter.context).title(R.string.packs_AlertTitle)
                    .content(R.string.exit_chat_content)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.ban)
                    .onPositive(new RemoveChatCallback(outer.adapter,cell.item))
                    .show();
        } else if (((String) items.get(i)).equals(clearLabel)) {
            AppUtils.createDialogBuilder(outer.adapter.context).title(R.string.packs_AlertTitle)
                    .content(R.string.clear_chat_confirmation)
                    .contentGravity(GravityEnum.START)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.ban)
                    .onPositive(new ClearMessagesCallback(outer.adapter,cell.item))
                    .show();
        } else if (((String) items.get(i)).equals(blockLabel)) {
            AppUtils.createDialogBuilder(outer.adapter.context).title(R.string.packs_AlertTitle)
                    .content(R.string.block_chat_confirmation)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.ban)
                    .onPositive(new BlockChatCallback(outer.adapter,cell.item))
                    .show();
        } else if (((String) items.get(i)).equals(exitLabel)) {
            AppUtils.createDialogBuilder(outer.adapter.context).title(R.string.packs_AlertTitle)
                    .content(R.string.exit_chat_confirmation)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.ban)
                    .onPositive(new ExitChatCallback(outer.adapter,cell.item))
                    .show();
        } else if (((String) items.get(i)).equals(outer.adapter.menuLabel)) {
            // Flips the chat's pinned flag through ChatroomManager, refreshes the cell's mute
            // display, then sends the mute command. A JSONException from sendMute is printed, and
            // the local change is kept.
            ChatroomManager.setPinned(cell.item.groupId, !cell.item.pinned);
            cell.setMute();
            try {
                MqttCommands.getInstance();
                MqttCommands.sendMute(cell.item, cell.item.pinned);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (((String) items.get(i)).equals(contactLabel)) {
            // The contact is looked up again at tap time, so nothing is dialed if it has left
            // contactsById since the menu was built.
            if (ContactController.getInstance().contactsById.containsKey(cell.item.avatarType))
                AppUtils.dialNumber(ContactController.getInstance().contactsById.get(cell.item.avatarType).mobile);
        } else if (((String) items.get(i)).equals(deleteHistoryLabel)) {
            AppUtils.createDialogBuilder(outer.adapter.context).title(R.string.packs_AlertTitle)
                    .content(R.string.clear_history_content)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.ban)
                    .onPositive(new DeleteHistoryCallback(outer.adapter,cell.item))
                    .show();
        } else if (((String) items.get(i)).equals(reportLabel)) {
            AppUtils.createDialogBuilder(outer.adapter.context).title(R.string.packs_AlertTitle)
                    .content(R.string.report_chat_content)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.ban)
                    .onPositive(new ReportChatCallback(outer.adapter,cell.item))
                    .show();
        }
        else if (((String) items.get(i)).equals(copyLabel)){
            AppUtils.copyChat(cell.item);
        }


    }
}
