/*
 * Bottom sheet for forwarding the messages in SmsApp.messageList to chats and contacts the user
 * picks. buildLayout creates a header with a debounced search field and two button groups, an
 * optional row of eligible pinned chats, and a paged grid of chats fed by
 * ChatroomManager.searchChats through onResultsLoaded. toggleSelection keeps selectedItems,
 * holding Long chat ids and Integer contact ids, and switches between the counter/pin/send group
 * and the share-only group. Sending splits the selection by type, sets the first message's pin
 * flag and forwards the whole list through MessageManager; sharing copies a link to the single
 * message.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.AdapterPinnedForwardBottomsheet;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;
import com.pelbenix.messenger.view.WrapGridLayoutManager;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PinnedForwardSheet extends BottomSheetDialogFragment {

    private MainActivity activity;
    /**
     * Created inside buildLayout, so it is null until buildLayout runs; onCreateView,
     * refreshSearch, onLoadMore and onResultsLoaded all read its text.
     */
    EditTextBoldCursor searchField;
    private TextView counterView;
    private LinearLayout primaryButtons;
    private LinearLayout secondaryButtons;

    /**
     * Tracks paging for the chat grid; refreshSearch resets it before requesting page 1 of a new
     * query.
     */
    private PagingScrollListener scrollListener;


    private ListSelectionAdapter chatAdapter;
    private AdapterPinnedForwardBottomsheet pinnedAdapter;
    /**
     * Chat of the only message when exactly one is being forwarded; it stays null with several
     * messages, which toggleSelection checks before reading it.
     */
    private GroupInfo2 singleChat;

    public static PinnedForwardSheet newInstance() {
        return new PinnedForwardSheet();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout linearLayout = new LinearLayout(activity);
        buildLayout(linearLayout);
        ChatroomManager.resetSearch();
        // buildLayout must run first because it creates searchField; resetSearch clears earlier
        // results before page 1 is requested. This first load passes the empty text as a string,
        // while onLoadMore passes null for an empty field.
        ChatroomManager.searchChats(1, ChatroomManager.categoryId, searchField.getText().toString(), this::onResultsLoaded);
        return linearLayout;
    }

    @SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
    private void buildLayout(LinearLayout rootLayout) {
        try {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            // Returning true consumes every touch that reaches the root layout itself, after its
            // children have had the chance to handle it.
            rootLayout.setOnTouchListener((v, motionEvent) -> true);

            LinearLayout headerLayout = new LinearLayout(activity);
            headerLayout.setBackgroundColor(ThemeManager.getColor("differentBackground"));
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);

            RecyclerView pinnedRecyclerView = null;
            // The pinned row is built only when the encryption setting and the PinEnabledByUser
            // preference, true by default, are both on; Preferences.init runs before the read.
            if (AppSettings.getInstance().encryptionEnabled) {
                Preferences.init();
                boolean pinEnabled = Preferences.getBoolean("PinEnabledByUser", true);
                if (pinEnabled) {
                    List<Long> pinnedIds = new ArrayList<>();
                    ControllerPinToTop pinController = PinToTopHolder.get();
                    List<Long> conversationIds = ControllerPinToTop.getInstance().getPinnedIds();
                    for (int i = 0; i < conversationIds.size(); i++) {
                        long chatId = conversationIds.get(i);
                        GroupInfo2 groupInfo2 = ChatroomManager.getGroup(chatId);
                        // Skips an id already accepted, so an id repeated in the pinned list gives
                        // a single row.
                        if (pinnedIds.contains(chatId)) continue;
                        // Three cases, chosen by muted then hasLocalData: a muted chat needs
                        // canForwardToGroup on groupId; a chat without local data needs
                        // canForwardToUser on avatarType, avatarType positive and not 1, a
                        // non-negative groupId and a non-empty title; any other chat passes when
                        // role is at most 0 or canForwardToChannel accepts extra.
                        boolean isEligible = groupInfo2.muted
                                ? AppUtils.canForwardToGroup(groupInfo2.groupId)
                                : !groupInfo2.hasLocalData
                                ? AppUtils.canForwardToUser(groupInfo2.avatarType) && groupInfo2.avatarType > 0 && groupInfo2.groupId >= 0 && groupInfo2.avatarType != 1 && !TextUtils.isEmpty(groupInfo2.title)
                                : groupInfo2.role <= 0 || AppUtils.canForwardToChannel(groupInfo2.extra);
                        if (isEligible) {
                            pinnedIds.add(chatId);
                        }
                    }

                    // With no eligible ids pinnedRecyclerView stays null, and no pinned row or
                    // border is added below.
                    if (pinnedIds.size() > 0) {
                        pinnedRecyclerView = new RecyclerView(activity);
                        pinnedAdapter = new AdapterPinnedForwardBottomsheet(this, pinnedIds);
                        pinnedRecyclerView.setAdapter(pinnedAdapter);
                        pinnedRecyclerView.setHasFixedSize(true);
                        pinnedRecyclerView.setLayoutManager(
                                new WrapLinearLayoutManager(getActivity(), SmsApp.showPreview));
                        // The short pinned row does not report nested scrolls, while the chat grid
                        // below keeps nested scrolling on so its scrolling is passed to the bottom
                        // sheet.
                        pinnedRecyclerView.setNestedScrollingEnabled(false);
                    }
                }
            }

            RecyclerView chatRecyclerView = new RecyclerView(activity);
            ((SimpleItemAnimator) chatRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            chatAdapter = new ListSelectionAdapter(this);
            chatRecyclerView.setAdapter(chatAdapter);
            chatRecyclerView.setNestedScrollingEnabled(true);
            // Half the screen height is a first minimum; adjustSheetHeight raises it once the
            // dialog is shown and the sheet's height is known.
            chatRecyclerView.setMinimumHeight(AppUtils.screenSize.y / 2);
            getDialog().setOnShowListener(dialogInterface ->
                    adjustSheetHeight(chatRecyclerView, dialogInterface));

            DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            // widthPixels over densityDpi is the screen width in inches; doubling and flooring
            // gives two columns per inch, capped at 4. Example: 1080 px at 420 dpi is 2.57,
            // doubled 5.14, floored 5, capped 4; 600 px at 320 dpi is 1.875, doubled 3.75, so 3
            // columns.
            double widthDp = (double) metrics.widthPixels / metrics.densityDpi;
            double d1 = widthDp * 2;
            int columns = (int) Math.floor(d1);
            if (columns > 4) {
                columns = 4;
            }
            WrapGridLayoutManager gridLayoutManager =
                    new WrapGridLayoutManager(activity, columns);
            chatRecyclerView.setLayoutManager(gridLayoutManager);
            chatRecyclerView.setHasFixedSize(true);
            scrollListener = new PagingScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(final int page, int totalItemsCount) {
                    // An empty field sends null as the keyword; otherwise the text is lower-cased
                    // in the default locale and leading zeros are stripped by the same rule
                    // refreshSearch uses.
                    String keyword = !TextUtils.isEmpty(searchField.getText().toString()) ?
                            searchField.getText().toString().toLowerCase(Locale.getDefault()).replaceFirst("^0+(?!$)", "") : null;
                    ChatroomManager.searchChats(page, ChatroomManager.categoryId, keyword, PinnedForwardSheet.this::onResultsLoaded);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView) {

                }
            };

            chatRecyclerView.addOnScrollListener(scrollListener);
            // Replacing the animator drops the earlier change-animation setting, so it is turned
            // off again on the next line; with it on, notifyItemChanged from toggleSelection would
            // cross-fade the item.
            chatRecyclerView.setItemAnimator(new DefaultItemAnimator());
            ((SimpleItemAnimator) chatRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            searchField = new EditTextBoldCursor(activity);
            searchField.setTypeface(SmsApp.lightFont);
            searchField.setHint(activity.getString(R.string.search));
            searchField.setMaxLines(1);
            searchField.setSingleLine(true);
            // 19 is Gravity.LEFT (3) combined with Gravity.CENTER_VERTICAL (16).
            searchField.setGravity(19);
            searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            searchField.setBackgroundDrawable(null);
            searchField.setHintTextColor(ThemeManager.getColor("defaultTitle"));
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen edit
            // mode, for example in landscape.
            searchField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            searchField.setCursorColor(ThemeManager.getColor("dialogTextBlack"));
            searchField.setCursorSize(AppUtils.dp(20.0F));
            searchField.setCursorWidth(1.5f);
            searchField.setTextColor(ThemeManager.getColor("defaultTitle"));
            // The handler is bound to the thread running buildLayout, so refreshSearch runs on
            // that same thread.
            Handler handler = new Handler();
            Runnable searchRunnable = this::refreshSearch;
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit cancels the pending search and schedules a new one 300 ms later,
                    // so typing "abc" quickly triggers one search for "abc" instead of three; this
                    // handler queues nothing else, so clearing all its callbacks is enough.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(searchRunnable, 300);
                }
            });

            ImageView searchIcon = new ImageView(activity);
            searchIcon.setImageResource(R.drawable.search_text);
            searchIcon.setColorFilter(new PorterDuffColorFilter(
                    ThemeManager.getColor("listIcon"), PorterDuff.Mode.MULTIPLY));
            searchIcon.setScaleType(ImageView.ScaleType.CENTER);

            primaryButtons = new LinearLayout(activity);
            primaryButtons.setOrientation(LinearLayout.HORIZONTAL);
            primaryButtons.setGravity(Gravity.CENTER_VERTICAL);
            primaryButtons.setBackground(DrawableUtils.createSelectorDrawable(ThemeManager.getColor("dialogButtonSelector"), 0));

            secondaryButtons = new LinearLayout(activity);
            secondaryButtons.setOrientation(LinearLayout.HORIZONTAL);
            secondaryButtons.setGravity(Gravity.CENTER_VERTICAL);
            secondaryButtons.setBackground(DrawableUtils.createSelectorDrawable(ThemeManager.getColor("dialogButtonSelector"), 0));

            counterView = new TextView(activity);
            counterView.setTypeface(SmsApp.digitRegularFont);
            counterView.setTextColor(Color.WHITE);
            counterView.setGravity(Gravity.CENTER);
            counterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // INVISIBLE rather than GONE keeps the counter's 40 by 25 slot, so the pin and send
            // icons do not shift when the count appears.
            counterView.setVisibility(View.INVISIBLE);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The eight values are x and y radii for the four corners; 50 on each rounds the
            // 25-high counter into a pill.
            gradientDrawable.setCornerRadii(new float[]{50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F, 50.0F});
            gradientDrawable.setColor(ThemeManager.getColor("widgetActivate"));
            counterView.setBackground(gradientDrawable);

            ImageView pinIcon = new ImageView(activity);
            pinIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_pin));
            pinIcon.setColorFilter(new PorterDuffColorFilter(
                    ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN));
            // Pin forwards with the first message flagged as pinned, send forwards with the flag
            // cleared; both do nothing while the selection is empty.
            pinIcon.setOnClickListener(this::sendAsPinned);

            ImageView sendIcon = new ImageView(activity);
            sendIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_send));
            sendIcon.setColorFilter(new PorterDuffColorFilter(
                    ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN));
            sendIcon.setOnClickListener(this::sendWithoutPin);

            ImageView shareIcon = new ImageView(activity);
            shareIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_share));
            shareIcon.setColorFilter(AppUtils.getColor(R.color.accent_default));
            shareIcon.setOnClickListener(this::onShareClick);

            rootLayout.addView(
                    headerLayout,
                    LayoutParamsFactory.createLinear(MATCH_PARENT, 48));

            if (pinnedRecyclerView != null) {
                LinearLayout borderLayout = new LinearLayout(getContext());
                borderLayout.setGravity(Gravity.CENTER);
                // Above API 21 a one-dp elevation shadow sets off the pinned row; on older
                // versions a 1 px stroke in the divider color draws the edge instead.
                if (Build.VERSION.SDK_INT > 21) {
                    borderLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
                    borderLayout.setElevation(AppUtils.dp(1.0F));
                } else {
                    GradientDrawable roundRect = new GradientDrawable();
                    roundRect.setColor(ThemeManager.getColor("windowBackground"));
                    roundRect.setStroke(1, ThemeManager.getColor("listDivider"));
                    borderLayout.setBackground(roundRect);
                }

                borderLayout.addView(pinnedRecyclerView);

                rootLayout.addView(
                        borderLayout,
                        LayoutParamsFactory.create(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 1));
            }
            rootLayout.addView(chatRecyclerView,
                    LayoutParamsFactory.createLinear(MATCH_PARENT, WRAP_CONTENT));

            // Primary button group: counter, pin and send
            primaryButtons.addView(counterView,
                    LayoutParamsFactory.createLinear(40, 25, 5.0F, 1.0F, 15.0F, 2.0F));
            primaryButtons.addView(pinIcon,
                    LayoutParamsFactory.createLinear(24, 24, 10.0F, 5.0F, 15.0F, 5.0F));
            primaryButtons.addView(sendIcon,
                    LayoutParamsFactory.createLinear(24, 24, 10.0F, 5.0F, 5.0F, 5.0F));

            // With a single message, show the share button instead of the send buttons when the chat qualifies
            if (SmsApp.messageList.size() == 1) {
                singleChat = ChatroomManager.getGroup(SmsApp.messageList.get(0).groupId);
                // The chat qualifies when privacy is not 1, it has no local data or is muted, and
                // createdBy is non-empty; toggleSelection repeats this same test when the
                // selection becomes empty.
                if (singleChat.privacy != 1 && (!singleChat.hasLocalData || singleChat.muted)
                        && singleChat.createdBy != null && !singleChat.createdBy.isEmpty()) {
                    primaryButtons.setVisibility(View.GONE);
                    secondaryButtons.setVisibility(View.VISIBLE);
                } else {
                    primaryButtons.setVisibility(View.VISIBLE);
                    secondaryButtons.setVisibility(View.GONE);
                }
            } else {
                // With several messages the share group stays hidden and the primary group keeps
                // its default visibility.
                secondaryButtons.setVisibility(View.GONE);
            }

            // Secondary button group: share icon only
            secondaryButtons.addView(shareIcon,
                    LayoutParamsFactory.createLinear(24, 24, 0.0F, 0.0F, 5.0F, 0.0F));

            // Header layout content
            headerLayout.addView(searchIcon, LayoutParamsFactory.createLinear(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL));
            headerLayout.addView(searchField, LayoutParamsFactory.createLinear(0, MATCH_PARENT, 1.0F));
            headerLayout.addView(primaryButtons, LayoutParamsFactory.createLinear(
                    WRAP_CONTENT, MATCH_PARENT,
                    5.0F, 0.0F, 5.0F, 0.0F));
            headerLayout.addView(secondaryButtons, LayoutParamsFactory.createLinear(
                    WRAP_CONTENT, MATCH_PARENT,
                    5.0F, 0.0F, 5.0F, 0.0F));
        } catch (Exception e) {
            // An exception stops building at the step that threw and is only logged, so the sheet
            // shows whatever views were added by then.
            AppUtils.logError(PinnedForwardSheet.class, "onViewCreated");
        }
    }

    /**
     * Adjusts the minimum height of the chat list to at least half the screen or the sheet height.
     */
    private static void adjustSheetHeight(RecyclerView list, DialogInterface dialog) {
        // Called from the dialog's show listener, once the sheet has a height; design_bottom_sheet
        // is the frame BottomSheetDialog puts the content in. Example: on a 1920 px screen a 700
        // px sheet gives max(960, 700) = 960, a 1200 px sheet gives 1200.
        BottomSheetDialog dialog1 = (BottomSheetDialog) dialog;
        FrameLayout sheet = (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            int minHeight = Math.max(AppUtils.screenSize.y / 2, sheet.getHeight());
            list.setMinimumHeight(minHeight);
        }
    }

    private void refreshSearch() {
        scrollListener.reset();
        // "^0+(?!$)" removes a leading run of zeros unless it is the whole text, so "00123"
        // becomes "123" and "000" becomes "0".
        String query = searchField.getText().toString().toLowerCase(Locale.getDefault()).replaceFirst("^0+(?!$)", "");
        ChatroomManager.resetSearch();
        ChatroomManager.searchChats(1, ChatroomManager.categoryId, query, this::onResultsLoaded);
    }

    private void sendAsPinned(View view) {
        if (selectedItems.size() > 0) {
            // Long values are chat ids and Integer values are contact ids; values of any other
            // type are ignored.
            ArrayList<Long> chatIds = new ArrayList<>();
            ArrayList<Integer> contactIds = new ArrayList<>();
            for (Object item : selectedItems) {
                if (item instanceof Long) {
                    chatIds.add((Long) item);
                } else if (item instanceof Integer) {
                    contactIds.add((Integer) item);
                }
            }
            // Only the first message's flag is set, then the whole list is forwarded and the sheet
            // dismissed.
            SmsApp.messageList.get(0).isPinned = true;
            List<ChatMessage> messages = SmsApp.messageList;
            ChatroomManager.clearSelection();
            MessageManager.sendMultipleForward(messages, chatIds, contactIds, null);
            dismiss();
        }
    }

    private void sendWithoutPin(View view) {
        if (selectedItems.size() > 0) {
            ArrayList<Long> chatIds = new ArrayList<>();
            ArrayList<Integer> contactIds = new ArrayList<>();
            for (Object item : selectedItems) {
                if (item instanceof Long) {
                    chatIds.add((Long) item);
                } else if (item instanceof Integer) {
                    contactIds.add((Integer) item);
                }
            }
            // Same as sendAsPinned, except that the first message's flag is cleared and
            // clearSelection is not called.
            SmsApp.messageList.get(0).isPinned = false;
            MessageManager.sendMultipleForward(SmsApp.messageList, chatIds, contactIds, null);
            dismiss();
        }
    }

    private void onShareClick(View v) {
        try {
            if (SmsApp.messageList.size() == 1) {
                // The link joins the domain setting, createdBy and the message's serverId; it is
                // copied when lastSender is non-empty, or otherwise when role is positive and
                // createdBy is non-empty. Exceptions are swallowed, and the finally block
                // dismisses the sheet in every case, even when nothing was copied.
                if (singleChat.lastSender != null && !singleChat.lastSender.isEmpty()) {
                    AppUtils.copyToClipboard(
                            "https://" + AppSettings.getInstance().domain +
                                    "/" + singleChat.createdBy + "/" +
                                    String.valueOf(SmsApp.messageList.get(0).serverId));
                    AppUtils.showToast(R.string.copied);
                } else if (singleChat.role > 0) {
                    if (singleChat.createdBy != null && !singleChat.createdBy.isEmpty()) {
                        AppUtils.copyToClipboard(
                                "https://" + AppSettings.getInstance().domain +
                                        "/" + singleChat.createdBy + "/" +
                                        String.valueOf(SmsApp.messageList.get(0).serverId));
                        AppUtils.showToast(R.string.copied);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            dismiss();
        }
    }

    private void onResultsLoaded(List<Object> results) {
        // While the search field is empty, the user's own chat is inserted at position 0 of the
        // forward list unless its groupId is 0 or the results already contain it; a search with
        // text never adds it.
        GroupInfo2 myChat = ChatroomManager.getGroupByServiceId(ContactController.getInstance().getMyContact().userId);
        if (TextUtils.isEmpty(searchField.getText().toString())) {
            if (myChat.groupId != 0 && !results.contains(myChat.groupId)) {
                ChatroomManager.getForwardList().add(0, myChat.groupId);
            }
        }
        // runOnUiThread makes the adapter refresh run on the UI thread whichever thread delivers
        // the results.
        AppUtils.runOnUiThread(this::notifyDataChanged);
    }

    private void notifyDataChanged() {
        chatAdapter.notifyDataSetChanged();
    }

    // ── Selection ─────────────────────────────────────────────────────────────────
    public List<Object> selectedItems = new ArrayList<>();

    /**
     * Toggles a value (Long or Integer) in {@link #selectedItems}, updates
     * the counter, and switches the visible button group accordingly.
     */
    public final void toggleSelection(Object value) {
        // Because the parameter is an Object, remove(Object) removes by equality, so an Integer
        // contact id is never taken as an index; equality also keeps Long 5 and Integer 5 as
        // separate entries.
        if (!selectedItems.contains(value)) {
            selectedItems.add(value);
        } else {
            selectedItems.remove(value);
        }

        // Any selection shows the counter and the primary group and hides the share group; an
        // empty selection hides the counter and brings back the share group only for a qualifying
        // single-message chat, otherwise both groups keep their current state.
        if (selectedItems.size() > 0) {
            counterView.setVisibility(View.VISIBLE);
            counterView.setText(String.valueOf(selectedItems.size()));
            primaryButtons.setVisibility(View.VISIBLE);
            secondaryButtons.setVisibility(View.GONE);
        } else {
            counterView.setVisibility(View.INVISIBLE);
            boolean singleNonWritable = singleChat != null
                    && singleChat.privacy != 1
                    && (!singleChat.hasLocalData || singleChat.muted)
                    && singleChat.createdBy != null && !singleChat.createdBy.isEmpty();
            if (singleNonWritable) {
                primaryButtons.setVisibility(View.GONE);
                secondaryButtons.setVisibility(View.VISIBLE);
            }
        }

        // Only Long chat ids can appear in the pinned row, so only they are looked up there and
        // the row at that id's position is redrawn.
        if (pinnedAdapter != null && value instanceof Long) {
            Long selected = (Long) value;
            if (pinnedAdapter.conversationIds.contains(selected)) {
                pinnedAdapter.notifyItemChanged(pinnedAdapter.conversationIds.indexOf(selected));
            }
        }
        if (chatAdapter != null) {
            // Redraws the grid item at the value's position in the forward list, so its selected
            // state updates.
            chatAdapter.notifyItemChanged(ChatroomManager.getForwardList().indexOf(value));
        }
    }
}
