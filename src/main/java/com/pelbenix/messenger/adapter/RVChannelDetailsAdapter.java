/*
 * Backs the details screen of a group or channel as a RecyclerView adapter whose rows come from a
 * fixed array of view-type codes. onCreateViewHolder inflates one layout per code.
 * onBindViewHolder fills each row from the shared GroupInfo2 object, the chatroom data in
 * ChatroomManager and the viewer's access level, and wires switches that send MQTT commands and
 * rows that copy links to the clipboard. Once registered with EventBus, onEventMainThread takes
 * ChannelErrorEvent messages on the main thread, applies those that match pendingRequestId to the
 * shared group object, and then rebinds every row so the changes show. The row listeners call the
 * helpers showLinkPopup, copyWithToast and updateMuteIndicator.
 */
package com.pelbenix.messenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.tooltip.BubbleLayout;
import com.rey.material.widget.Switch;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import unnamed.ApiConfig;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ChannelErrorEvent;
import unnamed.ChatroomManager;
import unnamed.GroupApi;
import unnamed.GroupInfo2;
import unnamed.GroupTag;
import unnamed.MessageParser;
import unnamed.MqttCommands;
import unnamed.PlaceholderViewHolder;
import unnamed.PopupFactory;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;
import unnamed.RequestCallback;
import unnamed.RequestResult;

public class RVChannelDetailsAdapter extends RecyclerView.Adapter {

    GroupApi requestHelper = new GroupApi();
    GroupInfo2 group;
    /**
     * View-type code for each position: its length is the item count, and each entry picks a
     * layout in onCreateViewHolder.
     */
    private int[] itemTypes;
    Activity activity;
    long groupId;
    Fragment fragment;
    /**
     * Id of the request whose ChannelErrorEvent results this adapter applies. It starts at "-1"
     * and is replaced by the id that sendLong returns when a group is switched to private.
     */
    String pendingRequestId = "-1";
    /**
     * Viewer's role level: a negative value hides the add-member row of the user layout, and only
     * 2 shows the edit icons on the description and tag rows.
     */
    int accessLevel = 0;

    /**
     * Only stores references, so group is the same object that onEventMainThread later changes,
     * and its edits show after the rebind.
     */
    public RVChannelDetailsAdapter(Activity activity,Fragment fragment, int[] itemTypes, long groupId, int accessLevel,
                                   GroupInfo2 group) {
        this.itemTypes = itemTypes;
        this.activity = activity;
        this.groupId = groupId;
        this.accessLevel = accessLevel;
        this.group = group;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // The row count comes only from itemTypes, so group data never adds or removes rows.
        return itemTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes[position];
    }

    /**
     * Maps each view-type code to a layout and holder: 4 user settings, 5 admin settings, 8 owner
     * settings, 9 description, 11 tags, 7 channel list item. Any other code gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_action_settings_user_item, parent, false);
            // Decided at inflate time, not on bind, so a holder created under a negative access
            // level keeps these rows gone for as long as it lives.
            if (accessLevel < 0) {
                v.findViewById(R.id.ln_addMember).setVisibility(View.GONE);
                v.findViewById(R.id.divider_add_member).setVisibility(View.GONE);
            }
            return new RVChannelDetailsAdapter$GroupSettingsUserViewHolder(this, v);
        } else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_action_settings_admin_item, parent, false);
            return new RVChannelDetailsAdapter$GroupSettingsAdminViewHolder(this, v);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_action_settings_owner_item,
                    parent, false);
            return new RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder(this, v);
        } else if (viewType == 9) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_action_settings_description_item, parent, false);
            return new RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder(this, v);
        } else if (viewType == 11) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_action_settings_tags_item, parent, false);
            return new RVChannelDetailsAdapter$GroupTagsViewHolder(this, v);
        } else if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.channel_list_item, parent, false);
            return new RVChannelDetailsAdapter$ChannelList(this, v);
        }
        return null;

    }

    /**
     * Each branch casts the holder to the class created for its view code and fills it from group,
     * ChatroomManager and SmsApp.dataManager, so notifyDataSetChanged reapplies all of this state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerView.ViewHolder vh = holder;

        if (vh.getItemViewType() == 4) {
            final RVChannelDetailsAdapter$GroupSettingsUserViewHolder gsvh = ((RVChannelDetailsAdapter$GroupSettingsUserViewHolder) vh);
            // The switch is set from the stored mute state before the new listener is attached, so
            // this initial setChecked does not reach the listener made here.
            gsvh.mute_switch.setChecked(SmsApp.dataManager.isMuted(groupId));
            gsvh.mute_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    // On the user row the local steps (the compose-screen indicator and setPinned)
                    // run before the MQTT send, so they take effect even if building the message
                    // throws JSONException.
                    updateMuteIndicator(checked);
                    ChatroomManager.setPinned(groupId, checked);
                    try {
                        MqttCommands.getInstance().sendGroupNotification(ChatroomManager.getGroup(groupId),
                                checked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            gsvh.ln_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) fragment.getParentFragment()).openGroupFragment(groupId);
                }
            });
            // The link and identifier rows show only when privacy is 2 or more and createdBy is
            // not empty; privacy 1 or an empty createdBy hides both. Both texts come from
            // createdBy: the link prefix plus it, and "@" plus it.
            if(group.privacy >= 2 && !TextUtils.isEmpty(group.createdBy)){
                gsvh.ln_link.setVisibility(View.VISIBLE);
                gsvh.ln_identifier.setVisibility(View.VISIBLE);
                gsvh.tvLink.setText(ApiConfig.linkPrefix + group.createdBy);
                gsvh.tv_identifier.setText("@" + group.createdBy);
                gsvh.ln_identifier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies only when the label has text, so an empty row produces no
                        // clipboard change and no toast.
                        if (!TextUtils.isEmpty(gsvh.tv_identifier.getText())) {
                            copyWithToast(gsvh.tv_identifier.getText().toString(),
                                    activity.getResources().getString(R.string.message_copied));
                        }
                    }
                });
                gsvh.ln_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(gsvh.tvLink.getText())) {
                            copyWithToast(gsvh.tvLink.getText().toString(),
                                    activity.getResources().getString(R.string.message_copied));
                        }
                    }
                });
                gsvh.ln_link.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed, so when the finger
                        // lifts the row's click listener also runs and copies the link.
                        showLinkPopup(v);
                        return false;
                    }
                });
            }
            else {
                gsvh.ln_link.setVisibility(View.GONE);
                gsvh.ln_identifier.setVisibility(View.GONE);
            }

            // This layout's add-member row is hidden on every bind, whatever the access level.
            gsvh.lnAddMember.setVisibility(View.GONE);

        } else if (vh.getItemViewType() == 5) {
            final RVChannelDetailsAdapter$GroupSettingsAdminViewHolder gsvh = ((RVChannelDetailsAdapter$GroupSettingsAdminViewHolder) vh);

            gsvh.mute_switch.setChecked(SmsApp.dataManager.isMuted(groupId));
            gsvh.mute_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    // Here the MQTT send comes first; if it throws, setPinned is skipped and only
                    // a log entry under "AdminMuteClick" remains.
                    try {
                        MqttCommands.getInstance().sendGroupNotification(ChatroomManager.getGroup(groupId),
                                checked);
                        ChatroomManager.setPinned(groupId, checked);
                    } catch (Exception ignore) {
                        AppUtils.logError(RVChannelDetailsAdapter.class, "AdminMuteClick");
                    }
                }
            });

            // More than 400 members hide the add-member row. The check dereferences
            // getChatroom(groupId), so a chatroom must exist for groupId when this row binds.
            if(ChatroomManager.getGroup(groupId).memberCount>400){
                gsvh.ln_addMember.setVisibility(View.GONE);
            }
            // Opens the contact picker through the parent ComposeFragment for groupId. The
            // listener is attached even when the row above was hidden.
            gsvh.ln_addMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ComposeFragment) fragment.getParentFragment()).openContactPicker(fragment, 0, false, groupId, false);
                }
            });

            gsvh.ln_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ComposeFragment) fragment.getParentFragment()).openGroupFragment(groupId);
                }
            });

            // Same rule as the user row (privacy 2 or more and a non-empty createdBy), and the
            // refresh-identifier icon is shown and hidden together with the two rows.
            if(group.privacy >= 2 && !TextUtils.isEmpty(group.createdBy)){
                gsvh.ln_link.setVisibility(View.VISIBLE);
                gsvh.ln_identifier.setVisibility(View.VISIBLE);
                gsvh.icon_refreshId.setVisibility(View.VISIBLE);
                gsvh.tvLink.setText(ApiConfig.linkPrefix + group.createdBy);
                gsvh.tv_identifier.setText("@" + group.createdBy);
                gsvh.ln_identifier.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(gsvh.tv_identifier.getText())) {
                            copyWithToast(gsvh.tv_identifier.getText().toString(),
                                    activity.getResources().getString(R.string.message_copied));
                        }
                    }
                });
                gsvh.ln_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(gsvh.tvLink.getText())) {
                            copyWithToast(gsvh.tvLink.getText().toString(),
                                    activity.getResources().getString(R.string.message_copied));
                        }
                    }
                });
                gsvh.ln_link.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLinkPopup(v);
                        return false;
                    }
                });
            }
            else {
                gsvh.ln_link.setVisibility(View.GONE);
                gsvh.ln_identifier.setVisibility(View.GONE);
                gsvh.icon_refreshId.setVisibility(View.GONE);
            }
            return;

        } else if (vh.getItemViewType() == 9) {
            final RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder gsvh = ((RVChannelDetailsAdapter$GroupSettingsDescriptionViewHolder) vh);

            // The description row takes its text from group.avatarPath, which is the field
            // onEventMainThread fills for a "description" event.
            gsvh.tv_comment.setText(group.avatarPath);
            // INVISIBLE rather than GONE keeps the icon's space, so the text lays out the same for
            // every access level.
            if (accessLevel != 2) {
                gsvh.icon_editLink.setVisibility(View.INVISIBLE);
            } else {
                gsvh.icon_editLink.setVisibility(View.VISIBLE);
            }
            gsvh.icon_editLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            gsvh.description_card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyWithToast(gsvh.tv_comment.getText().toString(),
                            activity.getResources().getString(R.string.message_copied));
                    return false;
                }
            });
        } else if (vh.getItemViewType() == 11) {
            final RVChannelDetailsAdapter$GroupTagsViewHolder gtvh = ((RVChannelDetailsAdapter$GroupTagsViewHolder) vh);
            // Tag names are parsed from group.description and joined with ", " with no trailing
            // separator. Tags a, b and c give "a, b, c"; an empty list gives an empty string.
            ArrayList<GroupTag> tagsList = MessageParser.parseTagList(group.description);
            StringBuilder tagsBuilder = new StringBuilder();
            int size = tagsList.size();
            for (int i = 0; i < size; i++) {

                if (i == size - 1) {
                    tagsBuilder.append(tagsList.get(i).tagName);
                } else {
                    tagsBuilder.append(tagsList.get(i).tagName + ", ");
                }
            }

            gtvh.tv_comment.setText(tagsBuilder.toString());

            if (accessLevel != 2) {
                gtvh.icon_editLink.setVisibility(View.INVISIBLE);
            } else {
                gtvh.icon_editLink.setVisibility(View.VISIBLE);
            }

            gtvh.icon_editLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (vh.getItemViewType() == 8) {
            final RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder ownerHolder = ((RVChannelDetailsAdapter$GroupSettingsOwnerViewHolder) vh);
            // The owner row carries the same mute, add-member and gallery actions as the admin
            // row, plus the ads switch, group type and link and identifier rows driven by privacy.
            ownerHolder.tvLinkIdTitle.setText(activity.getResources().getString(R.string.identifier));
            ownerHolder.lnEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ownerHolder.mute_switch.setChecked(SmsApp.dataManager.isMuted(groupId));
            ownerHolder.mute_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    try {
                        MqttCommands.getInstance().sendGroupNotification(ChatroomManager.getGroup(groupId),
                                checked);
                        ChatroomManager.setPinned(groupId,
                                checked);
                    } catch (Exception ignore) {
                        AppUtils.logError(RVChannelDetailsAdapter.class, "AdminMuteClick");
                    }
                }
            });

            // Same 400-member cutoff as the admin row: 401 members hides the add-member row, and
            // 400 keeps it.
            if(ChatroomManager.getGroup(groupId).memberCount>400){
                ownerHolder.ln_addMember.setVisibility(View.GONE);
            }
            ownerHolder.ln_addMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ComposeFragment) fragment.getParentFragment()).openContactPicker(fragment, 0, false, groupId, false);
                }
            });
            // The ads row needs both the phone-verify setting and privacy 2, read here from
            // ChatroomManager's copy of the group rather than the group field. Otherwise the row
            // and its divider are hidden.
            if(AppSettings.getInstance().phoneVerifyEnabled && ChatroomManager.getGroup(groupId).privacy == 2) {
                ownerHolder.ln_ads.setVisibility(View.VISIBLE);
                ownerHolder.divider_ads.setVisibility(View.VISIBLE);
                ownerHolder.switch_ads.setChecked(SmsApp.dataManager.isAdsEnabled(groupId));
                ownerHolder.switch_ads.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final Switch view, boolean isChecked) {
                        // Switching on opens a confirmation dialog and sends nothing yet;
                        // switching off sends the change and stores it at once.
                        if(isChecked){
                            // Ads are only enabled once the user confirms the warning dialog
                            final boolean[] confirmed = {false};
                            // Body of the dialog: the warning text in the regular font at 14 sp,
                            // padded 20 dp left and right and 5 dp top and bottom.
                            EmojiTextView offTv = new EmojiTextView(activity);
                            offTv.setTypeface(SmsApp.regularFont);
                            offTv.setLineSpacing(1F, 1F);
                            offTv.setTextSize(14F);
                            offTv.setTextColor(ThemeManager.getColor("defaultTitle"));
                            offTv.setPadding(AppUtils.dp(20F),AppUtils.dp(5F),AppUtils.dp(20F),AppUtils.dp(5F));
                            offTv.setText(R.string.txt_advertisements_warning);
                            AppUtils.createDialogBuilder((Context) activity)
                                    .title(R.string.ADS_activate_warning)
                                    .customView(offTv,true)
                                    .positiveText(R.string.Yes)
                                    .negativeText(R.string.Delete)
                                    .typeface(SmsApp.mediumFont, SmsApp.regularFont)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            try{
                                                // The flag is set before the send, so the dismiss
                                                // listener still sees the confirmation even if the
                                                // send below throws.
                                                confirmed[0] = true;
                                                MqttCommands.getInstance().sendGroupAds(ChatroomManager.getGroup(groupId),true);
                                                ChatroomManager.setAdsEnabled(groupId,true);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // The negative button also unchecks the switch, and
                                            // the dismiss listener that follows leaves it
                                            // unchecked.
                                            view.setChecked(false);
                                        }
                                    })
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Covers every way the dialog closes, including back
                                            // and outside touches, and reverts the switch unless
                                            // the positive button set the flag.
                                            if(!confirmed[0]) {
                                                view.setChecked(false);
                                            }
                                        }
                                    })
                                    .show();
                        }
                        else{
                            try{
                                // The send comes before the local store, so an exception from the
                                // send leaves the stored ads state unchanged.
                                MqttCommands.getInstance().sendGroupAds(ChatroomManager.getGroup(groupId),false);
                                ChatroomManager.setAdsEnabled(groupId,false);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
            else{
                ownerHolder.ln_ads.setVisibility(View.GONE);
                ownerHolder.divider_ads.setVisibility(View.GONE);
            }

            ownerHolder.ln_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ComposeFragment) fragment.getParentFragment()).openGroupFragment(groupId);

                }
            });

            ownerHolder.tv_group_typeTitle.setText(activity.getString(R.string.chat_room_type));
            ownerHolder.rl_groupLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(ownerHolder.tvLink.getText())) {
                        copyWithToast(ownerHolder.tvLink.getText().toString(),
                                activity.getResources().getString(R.string.message_copied));
                    }
                }
            });

            ownerHolder.rl_groupLink.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showLinkPopup(view);
                    return false;
                }
            });

            ownerHolder.rl_groupLinkId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(ownerHolder.tvLinkId.getText())) {
                        // The identifier row toasts link_copied, while the link row above toasts
                        // message_copied.
                        copyWithToast("" + ownerHolder.tvLinkId.getText(),
                                activity.getResources().getString(R.string.link_copied));
                    }

                }
            });

            ownerHolder.ln_groupType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ownerHolder.tv_group_typeTitle.setText(activity.getString(R.string.chat_room_type));

            // Privacy chooses the link texts. Case 1 is labelled public, uses the invite link (the
            // prefix alone when it is empty), hides the identifier row and enables the refresh
            // icon. Case 2 is labelled private, shows the identifier row and builds both texts
            // from createdBy. Any other value sets only the createdBy link and leaves the
            // identifier row and divider as last bound.
            switch (group.privacy) {
                case 1:
                    ownerHolder.iconRefreshLinkId.setVisibility(View.VISIBLE);
                    ownerHolder.iv_divider_identifier.setVisibility(View.GONE);
                    ownerHolder.rl_identifier.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(group.inviteLink)) {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix + group.inviteLink);

                    } else {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix);
                    }
                    if (!TextUtils.isEmpty(group.createdBy)) {
                        ownerHolder.tvLinkId.setText("@" + group.createdBy);

                    } else {
                        // Cleared explicitly so a recycled holder does not keep an identifier from
                        // an earlier bind.
                        ownerHolder.tvLinkId.setText("");
                    }
                    ownerHolder.tvGroupType.setText(SmsApp.appContext.getString(R.string.Grouppublic));
                    ownerHolder.iconRefreshLinkId.setEnabled(true);
                    (ownerHolder.iconRefreshLinkId).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    break;
                case 2:
                    ownerHolder.iconRefreshLinkId.setVisibility(View.INVISIBLE);
                    ownerHolder.iv_divider_identifier.setVisibility(View.VISIBLE);
                    ownerHolder.rl_identifier.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(group.createdBy)) {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix + group.createdBy);
                        ownerHolder.tvLinkId.setText("@" + group.createdBy);
                    } else {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix);
                    }
                    ownerHolder.tvGroupType.setText(SmsApp.appContext.getString(R.string.Groupprivate));
                    (ownerHolder.iconRefreshLinkId).setOnClickListener(null);
                    ownerHolder.iconRefreshLinkId.setEnabled(false);
                    break;
                default:
                    ownerHolder.iconRefreshLinkId.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(group.createdBy)) {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix + group.createdBy);
                    } else {
                        ownerHolder.tvLink.setText(ApiConfig.linkPrefix);
                    }
                    ownerHolder.tvGroupType.setText(SmsApp.appContext.getString(R.string.Groupprivate));
                    break;
            }
            ownerHolder.iconEditLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    /**
     * Only events whose requestId matches pendingRequestId (case ignored) change the group or show
     * toasts. Every event, matched or not, ends in notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ChannelErrorEvent sub) {
        if (sub.requestId.equalsIgnoreCase(pendingRequestId)) {
            switch (sub.action) {
                case "groupAccess":
                    // The privacy string is stored first. "private" clears the invite link and
                    // sends a follow-up request whose id becomes pendingRequestId, so later events
                    // must answer that request. "public" only clears the link, and other values
                    // change nothing more.
                    group.setPrivacy(sub.value);
                    switch (sub.value) {
                        case "private":
                            group.inviteLink = "";
                            GroupApi api = new GroupApi();
                            try {
                                // If sendLong throws, pendingRequestId keeps its previous value
                                // and a request_failed toast is shown.
                                pendingRequestId = api.sendLong(new RequestCallback() {
                                    @Override
                                    public void onError(RequestResult result, Throwable error) {
                                        AppUtils.showToast(R.string.operation_failed);
                                    }

                                    @Override
                                    public void onSuccess(RequestResult result) {
                                    }
                                }, group.groupId);
                            } catch (Exception e) {
                                AppUtils.showToast(R.string.request_failed);
                                e.printStackTrace();
                            }
                            break;
                        case "public":
                            group.inviteLink = "";
                            break;
                    }
                    break;
                case "groupHash":
                    group.inviteLink = sub.value;
                    break;
                case "description":
                    group.avatarPath = sub.value;
                    break;
                case "groupIdentifier":
                    group.createdBy = sub.value;
                    break;
                case "error":
                    // Every error code, known or not, ends in a toast; unknown codes share the
                    // operation_failed message.
                    switch (sub.errorCode) {
                        case "duplicate_identifier":
                            AppUtils.showToast(R.string.identifier_is_not_available);
                            break;
                        case "invalid_identifier":
                            AppUtils.showToast(R.string.identifier_is_invalid);
                            break;
                        case "same_identifier":
                            AppUtils.showToast(R.string.identifier_is_used_previously);
                            break;
                        case "operation_failed":
                            AppUtils.showToast(R.string.operation_failed);
                            break;
                        default:
                            AppUtils.showToast(R.string.operation_failed);
                            break;
                    }

                    break;
                case "empty":
                    AppUtils.showToast(R.string.empty_field);
                    break;
            }
        }
        // This sits outside the match check, so the list rebinds even for events meant for another
        // request.
        notifyDataSetChanged();
    }

    /**
     * Copies the text and then shows the given toast. It is static because it uses no adapter
     * state.
     */
    public static void copyWithToast(final String text, final String toastMessage) {
        AppUtils.copyToClipboard(text);
        AppUtils.showToast(toastMessage);
    }

    /**
     * Shows the parent ComposeFragment's attachButtonView when true and makes it INVISIBLE,
     * keeping its space, when false. Any exception, such as a parent that is not a
     * ComposeFragment, is logged under "ComposeMuteChange" and ignored.
     */
    void updateMuteIndicator(boolean visible) {
        try {
            if (visible) {
                ((ComposeFragment) fragment.getParentFragment()).attachButtonView.setVisibility(View.VISIBLE);
            } else {
                ((ComposeFragment) fragment.getParentFragment()).attachButtonView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignore) {
            AppUtils.logError(RVChannelDetailsAdapter.class, "ComposeMuteChange");
        }
    }

    /**
     * Inflates the link bubble, fills it with the link prefix plus group.createdBy and shows it
     * just above anchor v.
     */
    public final void showLinkPopup(View v) {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_link_popup, null);
        BubbleLayout bubbleLayout = (BubbleLayout) view;
        PopupWindow popupWindow = PopupFactory.createPopup(activity, bubbleLayout);

        TextView txt_definedCountry = (TextView) bubbleLayout.findViewById(R.id.txt_definedCountry);
        txt_definedCountry.setText(ApiConfig.linkPrefix+group.createdBy);

        int[] location = new int[2];
        // Stops the parent list from taking over the touch stream while the popup opens from a
        // long press.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        v.getLocationInWindow(location);

        // UNSPECIFIED measuring gives the bubble its natural size, which is needed because it has
        // not been laid out yet.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = bubbleLayout.getMeasuredWidth();
        int anchorWidth = v.getWidth();
        // A third of the anchor's height is subtracted so the bubble overlaps the anchor's top; a
        // 150 px bubble over a 90 px anchor gives 120.
        int popupHeight = (bubbleLayout.getMeasuredHeight()) - (v.getHeight() / 3);

        // With the anchor's top at 600 px in the window and popupHeight 120, the popup's top lands
        // at 480. The x offset is always 40 dp from the start edge, wherever the anchor is.
        int y = location[1] - popupHeight;

        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, AppUtils.dp(40F), y);
    }

}
