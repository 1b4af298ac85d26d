/*
 * Shows mixed search results in one RecyclerView. Each entry's class picks its row: chat rooms,
 * contacts, section headers, matched messages, a strip of recent contacts, recent searches,
 * services or an empty item. getItemViewType maps the entry class to a number, and
 * onCreateViewHolder both inflates that number as a layout and switches on it to pick the holder,
 * so the two methods must stay in step. onBindViewHolder then dispatches on the holder's class and
 * fills the row. Clicks go to small listener classes that hold the adapter and call its
 * clickListener, or else its itemListener.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import unnamed.AppUtils;
import unnamed.AvatarDrawable;
import unnamed.CellIcons;
import unnamed.ChatroomManager;
import unnamed.ContactController;
import unnamed.EmptyItem;
import unnamed.FileAttachment;
import unnamed.GroupInfo2;
import unnamed.HiddenSearchViewHolder;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ItemSelectionListener;
import unnamed.AdminActionListener;
import unnamed.RecentContactsItem;
import unnamed.SearchBaseViewHolder;
import unnamed.SearchViewHolder;
import unnamed.SectionHeader;
import unnamed.Service2;
import unnamed.ChatMessage;
import unnamed.ThemeManager;
import unnamed.UserProfile;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives a plain ViewHolder and casts
 * it.
 */
public class RVSearchAdapter extends RecyclerView.Adapter {
    /**
     * Entries can be Long (a chat id resolved at bind), GroupInfo2, UserProfile, SectionHeader,
     * ChatMessage, RecentContactsItem, FileAttachment, Service2 or EmptyItem. Any other type gets
     * the default row. A null list counts as zero items.
     */
    public List<Object> results = null;
    /**
     * The click listeners use it to hide the keyboard from its view, reach its parent fragment and
     * reach its activity.
     */
    final Fragment fragment;
    /**
     * Taken from the fragment's activity at construction and used to inflate rows, read resources
     * and build views, so the fragment should already be attached when the adapter is created.
     */
    Context context;

    /**
     * Only stores references. Either listener may be null; the click handlers then fall back to
     * the other listener or only hide the keyboard.
     */
    public RVSearchAdapter(Fragment fragment, List<Object> results, SharedPreferences preferences,
                           AdminActionListener listener, ItemSelectionListener itemSelectionListener) {
        this.results = results;
        this.fragment = fragment;
        context = fragment.getActivity();
        this.preferences = preferences;
        clickListener = listener;
        itemListener = itemSelectionListener;
    }

    /**
     * SearchChatroomClickListener writes each clicked chat that has a creator here, keyed by the
     * group id.
     */
    SharedPreferences preferences;
    /**
     * When non-null, every click handler calls it instead of itemListener; it is also the only
     * receiver of recent-search long clicks.
     */
    AdminActionListener clickListener;
    /**
     * Used by the click handlers only when clickListener is null; it receives the item without its
     * position.
     */
    ItemSelectionListener itemListener;

    // the view type is the layout resource id to inflate
    @Override
    public int getItemViewType(int position) {
        // A null list maps to the same fallback number as an unknown entry, which becomes a hidden
        // row.
        if (results == null) return 2131492945;
        // The first matching instanceof wins, and Long and GroupInfo2 share the chat room layout.
        // Each number returned is also the layout inflated in onCreateViewHolder, so any new type
        // needs a matching case there.
        if (results.get(position) instanceof Long || results.get(position) instanceof GroupInfo2) {
            return 2131493187;
        } else if (results.get(position) instanceof UserProfile) {
            return 2131493183;
        }else if (results.get(position) instanceof SectionHeader) {
            return 2131493232;
        } else if (results.get(position) instanceof ChatMessage) {
            return 2131493212;
        } else if (results.get(position) instanceof RecentContactsItem) {
            return 2131493214;
        } else if (results.get(position) instanceof FileAttachment) {
            return 2131493215;
        } else if (results.get(position) instanceof Service2) {
            return 2131493222;
        } else if (results.get(position) instanceof EmptyItem) {
            return 2131492946;
        } else {
            // Unknown types fall back to this value, which onCreateViewHolder turns into a
            // HiddenSearchViewHolder.
            return 2131492945;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception inside this try stops the row's binding at the failing step and is only
        // logged, so views not yet reached keep what an earlier bind put there.
        try {
            // Every holder from onCreateViewHolder extends SearchBaseViewHolder, so this cast
            // matches; the branch below is picked by holder class, not by the entry's class.
            final SearchBaseViewHolder baseViewHolder = (SearchBaseViewHolder) holder;
            if (baseViewHolder instanceof RVSearchAdapter$ChatroomViewHolder) {
                GroupInfo2 item;
                // A Long entry is a group id, resolved through ChatroomManager at bind time; any
                // other entry in a chat room row is cast to GroupInfo2.
                if (results.get(position) instanceof Long)
                    item = ChatroomManager.getGroup((Long) results.get(position));
                else
                    item = (GroupInfo2) results.get(position);

                ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setText(item.title);
                //mute group
                if (item.muted && item.role <= 0) {
                    // The chain is tested top down, so a muted chat with role 0 or less shows the
                    // muted icon even when it also has local data. In Persian the state icon goes
                    // at the start and the archive slot at the end; otherwise the two sides swap.
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.mutedIconRtl, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.mutedIconLtr, null);
                }
                else if (item.hasLocalData && item.role <= 0) {
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.localDataIcon, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.localDataIcon, null);
                }
                //admin with mute
                else if (item.role > 0 && item.muted) {
                    // A role above 0 fails both branches above, which need a role of 0 or less; a
                    // muted admin gets stateIconA.
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconA, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.stateIconA, null);
                }
                //admin
                else if (item.role > 0 && !item.muted) {
                    // With a role above 0 the muted test above has already failed, so an unmuted
                    // admin lands here. The final else runs only for role 0 or less, not muted and
                    // without local data, and puts empty icons on both sides.
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconB, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.stateIconB, null);
                }
                //empty
                else {
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.emptyIcon, null, CellIcons.emptyIcon, null);
                }
                ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvName.setCompoundDrawablePadding(5);

                String color;
                // The placeholder's color comes from the group id, and its initials from the
                // title.
                color = AppUtils.getColorHex(item.groupId);
                AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                        .beginConfig()
                        .useFont(SmsApp.mediumFont)
                        .endConfig()
                        .build(AppUtils.getInitials(item.title), Color.parseColor(color));

                // The initials drawable is the placeholder of a circular hierarchy; the request
                // then loads item.getPath() into ivAvatar over it.
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                new ImageRequestBuilder()
                        .setUri(item.getPath())
                        .setHierarchy(hierarchyBuilder.setCircular())
                        .into(((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).ivAvatar);

                // The subtitle is the creator prefixed with @, or it is cleared so a reused holder
                // shows no stale text.
                if (!TextUtils.isEmpty(item.createdBy))
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvMsg.setText("@" + item.createdBy);
                else
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvMsg.setText("");
                // the found group's member count
                if (item.memberCount > 0) {
                    // tvDate is widened to a fixed dimension only when there is a count.
                    // The plural form is chosen by the raw count and shows the formatted one; for
                    // example, memberCount 3 selects the form for 3 and inserts formatCount(3).
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvDate.getLayoutParams();
                    // The width is read in pixels from a dimension resource and set only on binds
                    // that show a count.
                    lp.width = context.getResources().getDimensionPixelSize(2131165622);
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvDate.setLayoutParams(lp);
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvDate.setVisibility(View.VISIBLE);
                    String count = AppUtils.formatNumber(item.memberCount);
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvDate.setText(String.valueOf(context.getResources().getQuantityString(2131623938, item.memberCount, count)));
                } else
                    ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvDate.setVisibility(View.GONE);

                ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).tvBadge.setVisibility(View.GONE);
                ((RVSearchAdapter$ChatroomViewHolder) baseViewHolder).rl_background.setOnClickListener(new SearchChatroomClickListener(this, item, position));
            } else if (baseViewHolder instanceof RVSearchAdapter$ContactViewHolder) {
                // Contact rows are created only for UserProfile entries, so this cast matches the
                // view type chosen for the same position.
                final UserProfile entity = (UserProfile) results.get(position);
                // A user who is not a contact has no display name: the row shows the nickname the server gave.
                String displayName = TextUtils.isEmpty(entity.getDisplayName()) ? entity.nickname : entity.getDisplayName();
                ((RVSearchAdapter$ContactViewHolder) baseViewHolder).tv_last_seen.setVisibility(View.GONE);
                ((RVSearchAdapter$ContactViewHolder) baseViewHolder).name.setText(displayName);
                ((RVSearchAdapter$ContactViewHolder) baseViewHolder).tvInvite.setVisibility(View.GONE);
                AvatarDrawable avatarDrawable;

                // Positive user ids get a per-user color. Zero or negative ids fall back to the
                // first entry of AppUtils.getThemeColors.
                if (entity.userId > 0) {
                    String color;
                    color = AppUtils.getColorHex(entity.userId);
                    // Contact avatars are built with the builder's default font, with no
                    // beginConfig step as in the group rows.
                    avatarDrawable = AvatarDrawable.builder()
                            .build(AppUtils.getInitials(displayName), Color.parseColor(color));
                } else {
                    avatarDrawable = AvatarDrawable.builder()
                            .build(AppUtils.getInitials(displayName), AppUtils.getThemeColors(context)[0]);
                }
                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                new ImageRequestBuilder()
                        .setUri(entity.getAvatarPath())
                        .setHierarchy(hierarchyBuilder.setCircular())
                        .into(((RVSearchAdapter$ContactViewHolder) baseViewHolder).thumbnail);


                ((RVSearchAdapter$ContactViewHolder) baseViewHolder).rl_contact.setOnClickListener(new SearchContactClickListener(this, entity, position));
            } else if (baseViewHolder instanceof RVSearchAdapter$Seprator) {
                // Header rows only set the label; their colors were fixed when the holder was
                // created.
                SectionHeader item = (SectionHeader) results.get(position);
                ((RVSearchAdapter$Seprator) baseViewHolder).label.setText(item.title);
            }
            else if (baseViewHolder instanceof RVSearchAdapter$MessageViewHolder) {
                ChatMessage entity = (ChatMessage) results.get(position);
                // The message's group is looked up by its groupId; the title, icons, avatar and
                // click target all depend on that group's role, muted and hasLocalData.
                GroupInfo2 item = ChatroomManager.getGroup(entity.groupId);
                // A role above 0, or local data with muted, shows the chat title; the unmuted
                // cases show the sender's display name. For example, role 0 with hasLocalData true
                // and muted false shows the sender's name.
                if (item.role > 0) {
                    ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setText(item.title);
                } else if (item.hasLocalData && item.muted) {
                    ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setText(item.title);
                } else if (item.hasLocalData && !item.muted) {
                    ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setText(ContactController.getInstance().getDisplayName(entity.messageSender.id));
                } else if (!item.hasLocalData && !item.muted) {
                    ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setText(ContactController.getInstance().getDisplayName(entity.messageSender.id));
                }
                //mute group
                if (item.muted && item.role <= 0) {
                    // Same icon chain as the chat room rows, except that the final else here
                    // clears all four drawables instead of setting empty icons.
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.mutedIconRtl, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.mutedIconLtr, null);
                }
                else if (item.hasLocalData && item.role <= 0) {
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.localDataIcon, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.localDataIcon, null);
                }
                //admin with mute
                else if (item.role > 0 && item.muted) {
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconA, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.stateIconA, null);
                }
                //admin
                else if (item.role > 0 && !item.muted) {
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconB, null, item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null);
                    else
                        ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(item.archived ? CellIcons.archivedIcon : CellIcons.emptyIcon, null, CellIcons.stateIconB, null);
                }
                //empty
                else {
                    ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvName.setCompoundDrawablePadding(5);

                String color;
                // Both avatar cases below take their color from the group id, even when the
                // initials are the sender's.
                color = AppUtils.getColorHex(item.groupId);
                //if local data chat show group title
                if (!item.hasLocalData) {
                    // Without local data the avatar is the sender's: initials from the sender's
                    // display name and the image from the contact's avatar URI.
                    AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                            .beginConfig()
                            .useFont(SmsApp.mediumFont)
                            .endConfig()
                            .build(AppUtils.getInitials(ContactController.getInstance().getDisplayName(entity.messageSender.id)), Color.parseColor(color));

                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                    new ImageRequestBuilder()
                            .setUri(ContactController.getInstance().getAvatarUri(entity.messageSender.id))
                            .setHierarchy(hierarchyBuilder.setCircular())
                            .into(((RVSearchAdapter$MessageViewHolder) baseViewHolder).ivAvatar);
                } else {
                    // With local data the avatar is the chat's, built as in a chat room row.
                    AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                            .beginConfig()
                            .useFont(SmsApp.mediumFont)
                            .endConfig()
                            .build(AppUtils.getInitials(item.title), Color.parseColor(color));

                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                    new ImageRequestBuilder()
                            .setUri(item.getPath())
                            .setHierarchy(hierarchyBuilder.setCircular())
                            .into(((RVSearchAdapter$MessageViewHolder) baseViewHolder).ivAvatar);
                }

                ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvMsg.setText(entity.data);

                ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvDate.setText(entity.getTimeText());
                ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvDate.setTypeface(SmsApp.digitRegularFont);

                ((RVSearchAdapter$MessageViewHolder) baseViewHolder).tvBadge.setVisibility(View.GONE);

                ((RVSearchAdapter$MessageViewHolder) baseViewHolder).rl_background.setOnClickListener(new SearchMessageClickListener(this, entity, item));
            }else if (baseViewHolder instanceof RVSearchAdapter$RecentContactViewHolder) {
                // The recent-contacts row rebuilds its strip on every bind, with one vertical cell
                // per contact in list order.
                RecentContactsItem item = (RecentContactsItem) results.get(position);
                // A fresh container is built on each bind and replaces the scroll view's old child
                // below.
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (final UserProfile contact : item.contacts) {
                    LinearLayout ll = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.setGravity(Gravity.CENTER);
                    ll.setLayoutParams(layoutParams);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    // This padding and the margins below are raw pixels; only sizes passed through
                    // dpToPx scale with screen density.
                    ll.setPadding(16, 0, 16, 0);

                    SimpleDraweeView image = new SimpleDraweeView(context);
                    // The avatar is 55 by 55 dp, with 10 pixels of margin above it and 4 below it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(55), AppUtils.dpToPx(55));
                    params.setMargins(0, 10, 0, 4);
                    image.setLayoutParams(params);
                    ll.addView(image);

                    AvatarDrawable avatarDrawable;
                    // Same color rule as the contact rows: a positive id gets an id-based color,
                    // and any other id gets the first theme color.
                    if (contact.userId > 0) {
                        String color;
                        color = AppUtils.getColorHex(contact.userId);
                        avatarDrawable = AvatarDrawable.builder()
                                .build(AppUtils.getInitials(contact.getDisplayName()), Color.parseColor(color));
                    } else {
                        avatarDrawable = AvatarDrawable.builder()
                                .build(AppUtils.getInitials(contact.getDisplayName()), AppUtils.getThemeColors(context)[0]);
                    }
                    HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                    hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                    new ImageRequestBuilder()
                            .setUri(contact.getAvatarPath())
                            .setHierarchy(hierarchyBuilder.setCircular())
                            .into(image);

                    // The name label is 64 dp wide, so longer names wrap to at most two lines and
                    // end with an ellipsis; a size of 12 is in sp, TextView's default unit.
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(64), ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setGravity(Gravity.CENTER);
                    viewParams.setMargins(0, 10, 0, 0);
                    textView.setLayoutParams(viewParams);
                    textView.setText(contact.getDisplayName());
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setTextSize(12);
                    textView.setTextColor(ThemeManager.getColor("listTitle"));
                    textView.setTypeface(SmsApp.lightFont);
                    ll.addView(textView);

                    // Each cell gets its own listener carrying its contact, but all cells share
                    // the row's adapter position.
                    ll.setOnClickListener(new RecentContactClickListener(this, contact, position));
                    linearLayout.addView(ll);
                }
                // a scroll view hosts a single child, so drop the one from a previous bind
                ((RVSearchAdapter$RecentContactViewHolder) baseViewHolder).hsRecentContact.removeAllViews();
                ((RVSearchAdapter$RecentContactViewHolder) baseViewHolder).hsRecentContact.addView(linearLayout);
            } else if (baseViewHolder instanceof RVSearchAdapter$RecentSearchViewHolder) {
                // title, size and path are used as the chat title, color seed and avatar URI,
                // matching how SearchChatroomClickListener fills them. Because size holds the
                // group id there, a chat saved from a chat room row passes the same value to
                // getColorHex as that row did.
                final FileAttachment item = (FileAttachment) results.get(position);

                ((RVSearchAdapter$RecentSearchViewHolder) baseViewHolder).tvName.setText(item.title);
                String color;
                color = AppUtils.getColorHex(item.size);
                AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                        .beginConfig()
                        .useFont(SmsApp.mediumFont)
                        .endConfig()
                        .build(AppUtils.getInitials(item.title), Color.parseColor(color));

                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                new ImageRequestBuilder()
                        .setUri(item.path)
                        .setHierarchy(hierarchyBuilder.setCircular())
                        .into(((RVSearchAdapter$RecentSearchViewHolder) baseViewHolder).ivAvatar);
                ((RVSearchAdapter$RecentSearchViewHolder) baseViewHolder).rl_background.setOnClickListener(new RecentSearchClickListener(this, item, position));
                ((RVSearchAdapter$RecentSearchViewHolder) baseViewHolder).rl_background.setOnLongClickListener(new RecentSearchLongClickListener(this, item, position));
            } else if (!(baseViewHolder instanceof HiddenSearchViewHolder) && baseViewHolder instanceof RVSearchAdapter$ServiceViewHolder) {
                final Service2 item = (Service2) results.get(position);

                ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvName.setText(item.name);

                // Status 1 selects stateIconA and status 2 selects stateIconB, at the start in
                // Persian and at the end otherwise; any other status sets no drawables here.
                if (item.status == 1) {
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconA, null, null, null);
                    else
                        ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, CellIcons.stateIconA, null);
                } else if (item.status == 2) {
                    if (SmsApp.isPersianLanguage)
                        ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.stateIconB, null, null, null);
                    else
                        ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, CellIcons.stateIconB, null);
                }

                ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvName.setCompoundDrawablePadding(5);

                String color;
                // The color comes from serviceId, the initials from the service name, and the
                // image from item.url.
                color = AppUtils.getColorHex(item.serviceId);
                AvatarDrawable avatarDrawable = AvatarDrawable.builder()
                        .beginConfig()
                        .useFont(SmsApp.mediumFont)
                        .endConfig()
                        .build(AppUtils.getInitials(item.name), Color.parseColor(color));

                HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
                hierarchyBuilder.setPlaceholderImage(avatarDrawable);
                new ImageRequestBuilder()
                        .setUri(item.url)
                        .setHierarchy(hierarchyBuilder.setCircular())
                        .into(((RVSearchAdapter$ServiceViewHolder) baseViewHolder).ivAvatar);


                // As in the chat room row, the subtitle is @username, or it is cleared for a
                // reused holder.
                if (!TextUtils.isEmpty(item.username))
                    ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvMsg.setText("@" + item.username);
                else
                    ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvMsg.setText("");

                ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvDate.setVisibility(View.GONE);
                ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).tvBadge.setVisibility(View.GONE);
                ((RVSearchAdapter$ServiceViewHolder) baseViewHolder).rl_background.setOnClickListener(new ServiceResultClickListener(this, item, position));

            }
        }catch (Exception e){
            // Only logged; the adapter neither rethrows nor notifies its listeners.
            AppUtils.logError();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing shows until results is set and the adapter is
        // notified.
        return results != null ? results.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is used directly as a layout resource id, so every value getItemViewType
        // returns must name a layout. The row is inflated with parent for layout params but is not
        // attached to it.
        View v = LayoutInflater.from(context).inflate(context.getResources().getLayout(viewType), parent, false);
        SearchBaseViewHolder vh;
        // Each case mirrors a return in getItemViewType. For example, a UserProfile entry yields
        // 2131493183, which inflates that layout and builds a ContactViewHolder.
        switch (viewType) {
            case 2131493187:
                vh = new RVSearchAdapter$ChatroomViewHolder(this, v);
                break;
            case 2131493183:
                vh = new RVSearchAdapter$ContactViewHolder(this, v);
                break;
            case 2131493232:
                vh = new RVSearchAdapter$Seprator(this, v);
                break;
            case 2131493212:
                vh = new RVSearchAdapter$MessageViewHolder(this, v);
                break;
            case 2131493214:
                vh = new RVSearchAdapter$RecentContactViewHolder(this, v);
                break;
            case 2131493215:
                vh = new RVSearchAdapter$RecentSearchViewHolder(this, v);
                break;
            case 2131493222:
                vh = new RVSearchAdapter$ServiceViewHolder(this, v);
                break;
            // EmptyItem rows get a SearchViewHolder, which has no branch of its own in
            // onBindViewHolder.
            case 2131492946:
                vh = new SearchViewHolder(this, v);
                break;
            // The fallback for a null list and for unknown entries; default also catches any view
            // type not listed above.
            case 2131492945:
            default:
                vh = new HiddenSearchViewHolder(this, v);
                break;
        }
        return vh;
    }
}
