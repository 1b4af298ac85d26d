/*
 * Drives the group settings list. The viewTypes array fixes both the row count and each row's
 * kind; onCreateViewHolder inflates one layout per kind, and onBindViewHolder fills it from
 * groupInfo, ChatroomManager and MessageDatabase while attaching this package's listeners. Those
 * listeners share the adapter's fields, and requests they start store their id in
 * pendingRequestId. onEventMainThread, an EventBus subscriber, applies replies whose id matches
 * that field, writes the value into groupInfo and rebinds every row. Events arrive only while the
 * adapter is registered with EventBus.
 */
package com.pelbenix.messenger.adapter;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tooltip.BubbleLayout;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.ChannelErrorEvent;
import unnamed.ChatroomManager;
import unnamed.EmptyStateViewHolder;
import unnamed.GroupApi;
import unnamed.GroupInfo2;
import unnamed.GroupTag;
import unnamed.MessageDatabase;
import unnamed.MessageParser;
import unnamed.PopupFactory;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;

public class RVGroupDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Row kinds in display order; the array's length is the item count. Only the values 4, 5, 8, 9
     * and 11 get a holder in onCreateViewHolder.
     */
    private int[] viewTypes;
    Fragment fragment;
    long groupId;
    /**
     * Compared with 2 to decide whether the edit icons on the description and tags rows are shown.
     */
    int role = 0;
    /**
     * Changed in place by onEventMainThread, so the rebind that follows each event shows the new
     * values; the listeners read it as well.
     */
    GroupInfo2 groupInfo;
    String tag;
    GroupApi linkHelper = new GroupApi();
    /**
     * Stays "-1" until a request is sent. Each new request overwrites it, so only events for the
     * latest request are applied.
     */
    String pendingRequestId = "-1";

    public RVGroupDetailsAdapter(Fragment fragment, int[] viewTypes, long groupId, int role, GroupInfo2 groupInfo) {
        this.viewTypes = viewTypes;
        this.groupId = groupId;
        this.role = role;
        this.fragment = fragment;
        this.groupInfo = groupInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout names mark the kinds: 4 user, 8 owner, 9 description, 5 admin and 11 tags.
        if (viewType == 4) {

            return new RVGroupDetailsAdapter$GroupSettingsUserViewHolder(this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_settings_user, parent, false));

        } else if (viewType == 8) {

            return new RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder(this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_settings_owner, parent, false));

        } else if (viewType == 9) {

            return new RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder(this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_settings_description, parent, false));

        } else if (viewType == 5) {

            return new RVGroupDetailsAdapter$GroupSettingsAdminViewHolder(this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_settings_admin, parent, false));

        } else if (viewType == 11) {// Group tag

            return new RVGroupDetailsAdapter$GroupTagsViewHolder(this,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_settings_group_tag, parent, false));
        }

        // Any view type without a branch above reaches this null return.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EmptyStateViewHolder holder = (EmptyStateViewHolder) viewHolder;
        if (holder.getItemViewType() == 4) {
            final RVGroupDetailsAdapter$GroupSettingsUserViewHolder userViewHolder = (RVGroupDetailsAdapter$GroupSettingsUserViewHolder) holder;

            userViewHolder.mute_switch.setChecked(MessageDatabase.isMuted(groupId));
            userViewHolder.mute_switch.setOnCheckedChangeListener(new GroupMuteCheckedListener(this));
            userViewHolder.ln_gallery.setOnClickListener(new GroupGalleryClickListener(this));
            // The link and add-member rows appear only when privacy is 2 or more and an identifier
            // exists. For example, privacy 1 hides both whatever createdBy holds.
            if (groupInfo.privacy >= 2 && !TextUtils.isEmpty(groupInfo.createdBy)) {
                userViewHolder.ln_link.setVisibility(View.VISIBLE);
                // The link text is ApiConfig.linkPrefix followed by the identifier; the copy
                // listener reads it back from tvLink.
                userViewHolder.tvLink.setText(ApiConfig.linkPrefix + groupInfo.createdBy);

                userViewHolder.ln_link.setOnClickListener(new GroupUserLinkCopyClickListener(this, userViewHolder));
                userViewHolder.ln_link.setOnLongClickListener(new GroupLinkPopupLongClickListener(this));
                userViewHolder.lnAddMemberParentView.setVisibility(View.VISIBLE);
                userViewHolder.lnAddMember.setOnClickListener(new GroupAddMemberClickListener(this));

                // Add-member stays visible only while the chatroom's memberCount is below 400.
                // When it is shown, this listener replaces the one set just above.
                if (groupInfo.privacy >= 2 && ChatroomManager.getGroup(groupId).memberCount < 400) {


                    userViewHolder.lnAddMemberParentView.setVisibility(View.VISIBLE);
                    userViewHolder.lnAddMember.setOnClickListener(new GroupAddMemberClickListener(this));
                } else {
                    userViewHolder.lnAddMemberParentView.setVisibility(View.GONE);

                }
            } else {
                userViewHolder.ln_link.setVisibility(View.GONE);
                userViewHolder.lnAddMemberParentView.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == 5) {
            final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder adminViewHolder = (RVGroupDetailsAdapter$GroupSettingsAdminViewHolder) holder;

            // The admin row attaches GroupBlockCheckedListener to its switch, not the
            // GroupMuteCheckedListener used in the user row.
            adminViewHolder.mute_switch.setChecked(MessageDatabase.isMuted(groupId));
            adminViewHolder.mute_switch.setOnCheckedChangeListener(new GroupBlockCheckedListener(this));
            adminViewHolder.ln_addMember.setOnClickListener(new GroupAddMemberClickListener(this));
            adminViewHolder.ln_gallery.setOnClickListener(new GroupGalleryClickListener(this));
            // Uses the same condition as the user row; the refresh icon's visibility follows the
            // link row.
            if (groupInfo.privacy >= 2 && !TextUtils.isEmpty(groupInfo.createdBy)) {
                adminViewHolder.ln_link.setVisibility(View.VISIBLE);
                adminViewHolder.icon_refreshId.setVisibility(View.VISIBLE);
                adminViewHolder.tvLink.setText(ApiConfig.linkPrefix + groupInfo.createdBy);
                adminViewHolder.ln_link.setOnClickListener(new GroupAdminLinkCopyClickListener(this, adminViewHolder));
                adminViewHolder.ln_link.setOnLongClickListener(new GroupLinkPopupLongClickListener(this));
            } else {
                adminViewHolder.ln_link.setVisibility(View.GONE);
                adminViewHolder.icon_refreshId.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == 8) {
            final RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder ownerViewHolder = (RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder) holder;
            ownerViewHolder.lnEmpty.setOnClickListener(new GroupClearHistoryClickListener(this));

            ownerViewHolder.tvLinkIdTitle.setText(SmsApp.appContext.getString(R.string.group_link_id));
            ownerViewHolder.mute_switch.setChecked(MessageDatabase.isMuted(groupId));
            ownerViewHolder.mute_switch.setOnCheckedChangeListener(new GroupBlockCheckedListener(this));
            // The ads row depends on the global phoneVerifyEnabled setting and on the privacy
            // stored in ChatroomManager, not on groupInfo.privacy. It shows only when the setting
            // is on and that privacy equals 2.
            if (AppSettings.getInstance().phoneVerifyEnabled && ChatroomManager.getGroup(groupId).privacy == 2) {
                ownerViewHolder.ln_ads.setVisibility(View.VISIBLE);
                ownerViewHolder.divider_ads.setVisibility(View.VISIBLE);
                ownerViewHolder.switch_ads.setChecked(MessageDatabase.isAdsEnabled(groupId));
                ownerViewHolder.switch_ads.setOnCheckedChangeListener(new GroupAdsCheckedListener(this));
            } else {
                ownerViewHolder.ln_ads.setVisibility(View.GONE);
                ownerViewHolder.divider_ads.setVisibility(View.GONE);
            }

            ownerViewHolder.ln_addMember.setOnClickListener(new GroupAddMemberClickListener(this));
            ownerViewHolder.ln_gallery.setOnClickListener(new GroupGalleryClickListener(this));
            // Privacy 1 shows the invite link built from inviteLink and keeps refresh active.
            // Privacy 2 shows the identifier link and row with refresh disabled. Any other value
            // shows the identifier link and leaves tvLinkId untouched.
            switch (groupInfo.privacy) {
                case 1://link public
                    ownerViewHolder.iconRefreshLinkId.setVisibility(View.VISIBLE);
                    ownerViewHolder.iv_divider_identifier.setVisibility(View.GONE);
                    ownerViewHolder.rl_identifier.setVisibility(View.GONE);
                    ownerViewHolder.tvGroupType.setText(SmsApp.appContext.getString(R.string.linkPublic));
                    if (!TextUtils.isEmpty(groupInfo.inviteLink)) {
                        ownerViewHolder.tvLink.setText(ApiConfig.linkPrefix + groupInfo.inviteLink);
                    } else {
                        // With no invite hash the row shows only the prefix. That text is not
                        // empty, so GroupLinkCopyClickListener still copies it.
                        ownerViewHolder.tvLink.setText(ApiConfig.linkPrefix);
                    }
                    if (!TextUtils.isEmpty(groupInfo.createdBy)) {
                        ownerViewHolder.tvLinkId.setText("@" + groupInfo.createdBy);
                    } else {
                        ownerViewHolder.tvLinkId.setText("");
                    }
                    ownerViewHolder.iconRefreshLinkId.setEnabled(true);
                    ownerViewHolder.iconRefreshLinkId.setOnClickListener(new GroupLinkRefreshClickListener(this));
                    break;
                case 2:// Identifier public
                    ownerViewHolder.iconRefreshLinkId.setVisibility(View.INVISIBLE);
                    ownerViewHolder.iv_divider_identifier.setVisibility(View.VISIBLE);
                    ownerViewHolder.rl_identifier.setVisibility(View.VISIBLE);
                    ownerViewHolder.tvGroupType.setText(SmsApp.appContext.getString(R.string.identifierPublic));
                    if (!TextUtils.isEmpty(groupInfo.createdBy)) {
                        ownerViewHolder.tvLink.setText(ApiConfig.linkPrefix + groupInfo.createdBy);
                        ownerViewHolder.tvLinkId.setText("@" + groupInfo.createdBy);
                    } else {
                        ownerViewHolder.tvLink.setText(ApiConfig.linkPrefix);
                        ownerViewHolder.tvLinkId.setText("");
                    }
                    // The listener is cleared as well as disabled, so the hidden icon cannot start
                    // a refresh.
                    ownerViewHolder.iconRefreshLinkId.setOnClickListener(null);
                    ownerViewHolder.iconRefreshLinkId.setEnabled(false);
                    break;
                default:
                    ownerViewHolder.iconRefreshLinkId.setVisibility(View.INVISIBLE);
                    ownerViewHolder.tvGroupType.setText(SmsApp.appContext.getString(R.string.identifierPublic));
                    if (!TextUtils.isEmpty(groupInfo.createdBy)) {
                        ownerViewHolder.tvLink.setText(ApiConfig.linkPrefix + groupInfo.createdBy);
                    } else {
                        // createdBy is null or empty here, so the label shows nothing and
                        // GroupLinkCopyClickListener skips the copy.
                        ownerViewHolder.tvLink.setText(groupInfo.createdBy);
                    }
                    break;
            }
            // New listeners are created on every bind. Each holds this adapter, and the copy
            // listeners also hold the holder, so they read its current label when clicked.
            ownerViewHolder.iconEditLink.setOnClickListener(new GroupIdentifierEditClickListener(this));
            ownerViewHolder.rl_groupLink.setOnClickListener(new GroupLinkCopyClickListener(this, ownerViewHolder));

            ownerViewHolder.rl_groupLink.setOnLongClickListener(new GroupLinkPopupLongClickListener(this));
            ownerViewHolder.rl_groupLinkId.setOnClickListener(new GroupLinkIdCopyClickListener(this, ownerViewHolder));
            ownerViewHolder.ln_groupType.setOnClickListener(new GroupTypeClickListener(this));


        } else if (holder.getItemViewType() == 9) {

            final RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder descriptionViewHolder = (RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder) holder;

            // The description row shows avatarPath, the field that onEventMainThread fills for
            // "description" events.
            descriptionViewHolder.tv_comment.setText(groupInfo.avatarPath);

            // INVISIBLE keeps the icon's space in the layout. Only role 2 shows it, although its
            // click listener is attached in both cases.
            if (role != 2)
                descriptionViewHolder.icon_editLink.setVisibility(View.INVISIBLE);
            else
                descriptionViewHolder.icon_editLink.setVisibility(View.VISIBLE);

            descriptionViewHolder.icon_editLink.setOnClickListener(new GroupDescriptionEditClickListener(this));

            descriptionViewHolder.description_card.setOnLongClickListener(new GroupDescriptionCopyLongClickListener(this, descriptionViewHolder));
        } else if (holder.getItemViewType() == 11) {
            final RVGroupDetailsAdapter$GroupTagsViewHolder tagsViewHolder = (RVGroupDetailsAdapter$GroupTagsViewHolder) holder;
            // Tags are parsed from groupInfo.description, the field that "tags" events replace.
            ArrayList<GroupTag> tags = MessageParser.parseTagList(groupInfo.description);
            StringBuilder tagsText = new StringBuilder();
            int size = tags.size();
            // Joins the names with ", " after every entry except the last. For example, news,
            // sport and tech become "news, sport, tech"; an empty list leaves the text empty.
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    tagsText.append(tags.get(i).tagName);
                } else {
                    tagsText.append(tags.get(i).tagName + ", ");
                }
            }

            tagsViewHolder.tv_comment.setText(tagsText.toString());

            if (role != 2)
                tagsViewHolder.icon_editLink.setVisibility(View.INVISIBLE);
            else
                tagsViewHolder.icon_editLink.setVisibility(View.VISIBLE);

            // The edit listener receives the same parsed list that the row displays.
            tagsViewHolder.icon_editLink.setOnClickListener(new GroupTagsEditClickListener(this, tags));

        }
    }

    @Override
    public int getItemCount() {
        return viewTypes.length;
    }

    /**
     * EventBus calls this on the main thread, so fields and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelErrorEvent event) {

        // An event is applied only when its requestId equals the last request id, ignoring case.
        // While no request has been sent, only an event that carries "-1" passes.
        if (!TextUtils.isEmpty(event.requestId) && event.requestId.equalsIgnoreCase(this.pendingRequestId)) {
            // The type names the groupInfo field that the value replaces, or marks the event as an
            // error or notice.
            switch (event.type) {
                case "groupIdentifier": {
                    groupInfo.createdBy = event.value;
                    break;
                }
                case "error": {
                    // Unknown error codes fall back to the same toast as operation_failed.
                    switch (event.errorCode) {
                        case "invalid_identifier": {
                            AppUtils.showToast(R.string.invalid_identifier);
                            break;
                        }

                        case "operation_failed": {
                            AppUtils.showToast(R.string.group_create_error);
                            break;
                        }

                        case "same_identifier": {
                            AppUtils.showToast(R.string.same_identifier);
                            break;
                        }

                        case "duplicate_identifier": {
                            AppUtils.showToast(R.string.duplicate_identifier);
                            break;
                        }

                        default: {
                            AppUtils.showToast(R.string.group_create_error);
                            break;
                        }
                    }
                    break;
                }
                case "groupHash": {
                    groupInfo.inviteLink = event.value;
                    break;
                }
                case "empty": {
                    AppUtils.showToast(R.string.empty_max_count);
                    break;
                }
                case "tags": {
                    groupInfo.description = event.value;
                    break;
                }
                case "description": {
                    groupInfo.avatarPath = event.value;
                    break;
                }
                case "groupAccess": {
                    // Privacy is updated from the access string first. "public" then clears the
                    // invite link, while "private" also requests a fresh invite hash.
                    groupInfo.setPrivacy(event.value);
                    switch (event.value) {
                        case "public":
                            groupInfo.inviteLink = "";
                            break;
                        case "private":
                            groupInfo.inviteLink = "";
                            new GroupApi();
                            try {
                                // The new id replaces pendingRequestId, so events for this request
                                // pass the match check and events for the earlier request no
                                // longer do.
                                pendingRequestId = GroupApi.sendLong(new GroupInviteLinkCallback(this), groupInfo.groupId);
                            } catch (Exception e) {
                                AppUtils.showToast(R.string.create_group_failed);
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                }
            }
        }
        // Runs for every event, matched or not, and rebinds all rows from groupInfo.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position indexes viewTypes directly; getItemCount keeps every position below the array
        // length.
        return viewTypes[position];
    }

    /**
     * The toast shows the label passed in, not the copied text.
     */
    public static void copyToClipboard(String text, String label) {
        AppUtils.copyToClipboard(text);
        AppUtils.showToast(label);
    }

    public final void showLinkPopup(View v) {
        // The layout is inflated without a parent and measured below with unspecified specs, so
        // its height is known before it is shown.
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.popup_group_link, null);
        PopupWindow popup = PopupFactory.createPopup(fragment.getContext(), bubbleLayout);
        TextView tvLink = (TextView) bubbleLayout.findViewById(R.id.tvLink);
        tvLink.setText(ApiConfig.linkPrefix + groupInfo.createdBy);
        int[] position = new int[2];
        // Stops the parent list from taking over the touch while the popup opens from a long
        // press.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        v.getLocationInWindow(position);

        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // place the bubble above the anchor, overlapping its upper third
        int y = position[1] - (bubbleLayout.getMeasuredHeight() - (v.getHeight() / 3));

        // For example, with the anchor's top at 500 px, a 200 px bubble and a 90 px anchor, y =
        // 500 - (200 - 30) = 330, so the bubble ends at 530. The x position is always 40 dp from
        // the start edge.
        popup.showAtLocation(v, Gravity.TOP | Gravity.START,
                AppUtils.dp(40.0f), y);

    }

    /**
     * Called by GroupMuteCheckedListener. A checked switch shows the parent ComposeFragment's
     * attach button, and an unchecked one hides it while keeping its space. If the parent fragment
     * is missing or is not a ComposeFragment, the cast or call throws and only an error is logged.
     */
    static void updateComposeMuteView(RVGroupDetailsAdapter adapter, boolean checked) {
        try {
            if (checked) {
                ((ComposeFragment) adapter.fragment.getParentFragment()).attachButtonView.setVisibility(View.VISIBLE);
            } else {
                ((ComposeFragment) adapter.fragment.getParentFragment()).attachButtonView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            AppUtils.logError(RVGroupDetailsAdapter.class, "ComposeMuteChange");
        }
    }
}
