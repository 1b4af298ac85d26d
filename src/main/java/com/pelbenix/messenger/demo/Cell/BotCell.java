/*
 * Renders one chat row for a bot message: a vertical container holds either an ad cell or a plain
 * message cell, and below it a form balloon built from the message's JSON form description and/or
 * an inline keyboard built from JSON button rows. setHandlers supplies the callbacks and
 * bindMessage is the entry point; each bind clears the previous views and the cached side, then
 * rebuilds everything from the message. Form input is mirrored into maps on the message, keyed by
 * per-field view tags, so values survive rebinds. Submit reads the views back by those same tags
 * and publishes a name=value string over MQTT. Scanner fields open a scanner fragment, and scan
 * results return as events matched by server id, are stored on the message, and cause the adapter
 * to redraw the row.
 */
package com.pelbenix.messenger.demo.Cell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.adapter.MsgServiceAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;
import com.pelbenix.messenger.demo.Cell.CustomView.BalloonLayout;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewUnparsed;
import com.pelbenix.messenger.view.SingleRadioItemForm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdsActionListener;
import unnamed.BarcodeScanEvent;
import unnamed.BotActionCallback;
import unnamed.CellCallback;
import unnamed.ChannelInfo;
import unnamed.ChatAdapter;
import unnamed.ChatMessage;
import unnamed.ChatRow;
import unnamed.ChatroomManager;
import unnamed.GroupInfo2;
import unnamed.KeyValue;
import unnamed.LayoutParamsFactory;
import unnamed.MessageDeletedEvent;
import unnamed.MessageManager;
import unnamed.MessageUpdateEvent2;
import unnamed.MqttCommands;
import unnamed.PermissionHelper;
import unnamed.QrScannerFragment;
import unnamed.RefreshEvent;
import unnamed.ScanResultEvent;
import unnamed.AppUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * A FrameLayout row used by both chat and service adapters. It has only the two constructors
 * below, each taking the hosting fragment and one of the two adapter kinds. Its children are
 * rebuilt from scratch on every bindMessage call.
 */
@SuppressLint("ViewConstructor")
public class BotCell extends FrameLayout {
    /**
     * The message from the most recent bindMessage. The listeners created while building views
     * read this field when they fire, not when they are created, so their edits and saved values
     * go to whichever message is bound at that moment.
     */
    ChatMessage message;
    /**
     * Inline keyboard rows parsed from message.inlineKeyboard: an array of rows, where each row is
     * an array of button objects. It is replaced on every addButtons call.
     */
    JSONArray buttonRows = new JSONArray();
    /**
     * Tri-state side flag. Null means the side is not yet decided for this bind, true means
     * right-aligned and false means left-aligned. bindMessage resets it to null, and the form and
     * keyboard then reuse the first decision.
     */
    private Boolean isRtl;
    private BalloonLayout buttonsLayout;
    private int columnCount = 3;
    LayoutInflater inflater;
    /**
     * Scratch kind of the button being built: 0 plain, 1 url, 2 cb_data, 3 iap. It is a field
     * reused across loop iterations, which is why each click listener copies it into a final
     * local.
     */
    int buttonType = 0;
    final int textColor = AppUtils.getColor(R.color.white);
    /**
     * Holder that owns this cell, assigned from outside. Its adapter position is the index passed
     * when rebinding and the row reported to the adapter on change or removal.
     */
    public RecyclerView.ViewHolder viewHolder;
    /**
     * Vertical wrapper created in the constructors. It receives the message or ad cell, the form
     * balloon and the keyboard balloon, and bindMessage attaches it to this cell.
     */
    public LinearLayout container;
    public Activity activity;
    /**
     * Balloon that holds every form field view. The submit handler searches it with
     * findViewWithTag to read the current values back.
     */
    BalloonLayout formLayout;
    protected ChatAdapter adapter;
    protected MsgServiceAdapter msgServiceAdapter;
    public Fragment fragment;
    BotActionCallback actionHandler;
    CellCallback cellSettings;
    AdsActionListener cellListener;
    /**
     * One ChannelInfo per form field, with the JSON keys mapped onto reused fields. description
     * holds name, id holds type, title holds label, link holds value, isPublic holds secure and
     * members holds options or select. memberCount holds the view tag assigned when the field's
     * view is built.
     */
    List<ChannelInfo> formItems;
    /**
     * List position given to bindMessage. MessageManager.getMessageAt looks it up to decide
     * whether the form and keyboard go on the right.
     */
    int accountIndex;

    /**
     * Constructor for rows shown through a ChatAdapter; msgServiceAdapter stays null. The context
     * is cast to Activity, so it must be one. The container is only created here, and bindMessage
     * adds it to the cell.
     */
    public BotCell(@NonNull Context context, @NonNull Fragment fragment, ChatAdapter chatAdapter) {
        super(context);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = chatAdapter;
        activity = (Activity) context;
        this.fragment = fragment;
        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Constructor for rows shown through a MsgServiceAdapter; adapter stays null. Notification
     * code below tries adapter first and then msgServiceAdapter, so exactly one of them is used.
     */
    public BotCell(@NonNull Context context, @NonNull Fragment fragment, MsgServiceAdapter msgServiceAdapter) {
        super(context);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.msgServiceAdapter = msgServiceAdapter;
        activity = (Activity) context;
        this.fragment = fragment;
        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Stores the three callbacks and makes the cell full width, returning this so the call can be
     * chained with bindMessage. actionHandler runs on every keyboard click, cellSettings goes to
     * the plain message cell and cellListener goes to the ad cell, so all three must be set before
     * binding.
     */
    public final BotCell setHandlers(final BotActionCallback actionHandler, CellCallback cellSettings, final AdsActionListener cellListener) {
        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.actionHandler = actionHandler;
        this.cellSettings = cellSettings;
        this.cellListener = cellListener;
        return this;
    }

    /**
     * Builds the inline keyboard balloon. Each JSON row becomes a horizontal LinearLayout, and
     * each button object becomes a green rounded RelativeLayout holding a label plus an optional
     * corner icon or spinner. Any parse or lookup exception is logged and leaves the keyboard
     * partly or fully unbuilt.
     */
    @SuppressLint("RtlHardcoded")
    private BotCell addButtons() {
        try {
            buttonsLayout = new BalloonLayout(getContext(), message.viewType == 2);
            buttonsLayout.setGravity(Gravity.BOTTOM);
            int width;
            // Ads take their total width from SmsApp.timeoutMs as given. Other messages use 90% of
            // the display width, so 1080 px gives 972.
            if (message.isAd)
                width = SmsApp.timeoutMs;
            else
                width = Math.round(AppUtils.displaySize.x * .9f);
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);
            buttonsLayout.setMinimumWidth(AppUtils.dp(160));
            // Parsing happens before the length check below, so a null or malformed keyboard
            // string throws here and is only logged by the outer catch.
            buttonRows = new JSONArray(message.inlineKeyboard);


            // Rows are built only when the raw JSON string is longer than 4 characters. "[]" and
            // "[[]]" therefore produce no keyboard, while "[[{}]]" passes the check.
            if (message.inlineKeyboard.length() > 4) {
                for (int rows = 0; rows < buttonRows.length(); rows++) {
                    JSONArray cols = buttonRows.getJSONArray(rows);
                    LinearLayout buttonsRow = new LinearLayout(getContext());
                    // Each row fills the balloon width, gets a 4 dp bottom margin as the gap
                    // between rows, and has weight 1 inside the vertical balloon.
                    LinearLayout.LayoutParams buttonRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
                    buttonRowParam.setMargins(0, 0, 0, AppUtils.dp(4));
                    buttonsRow.setLayoutParams(buttonRowParam);
                    for (int col = 0; col < cols.length(); col++) {
                        // The nominal width is split evenly across the row's buttons, minus 4 dp
                        // for margins. At 972 px with 3 columns each button is 324 px less dp(4);
                        // the weights set below then share out any remaining space.
                        int btnWidth = width / (cols.length()) - AppUtils.dp(4);
                        final JSONObject jsonObject = cols.getJSONObject(col);
                        // chatRow is the descriptor handed to the action handler. name is the
                        // label and date is the message's serverId. id encodes the kind (-1 plain,
                        // 0 url, 1 cb_data, 2 iap), and each key checked below overwrites the
                        // previous one.
                        final ChatRow chatRow = new ChatRow();
                        chatRow.name = jsonObject.getString("text");
                        chatRow.date = message.serverId;
                        chatRow.id = -1;
                        // The kind is reset for each button. When one object holds several keys
                        // the last matching check wins, so an object with both "url" and "cb_data"
                        // becomes a callback button (id 1, type 2) while keeping the url in title.
                        buttonType = 0;
                        final EmojiTextViewUnparsed button = new EmojiTextViewUnparsed(getContext());
                        if (jsonObject.has("url")) {
                            chatRow.title = jsonObject.getString("url");
                            chatRow.id = 0;
                            buttonType = 1;
                        }
                        if (jsonObject.has("cb_data")) {
                            chatRow.avatar = jsonObject.getString("cb_data");
                            chatRow.id = 1;
                            // Only callback buttons carry their data as a view tag.
                            button.setTag(chatRow.avatar);
                            buttonType = 2;
                        }
                        // A purchase button stores the iap value in link, the currency in text
                        // (empty if absent) and the amount in count (0 if absent). read becomes
                        // true only when a charge_url is present, and that url goes into sender.
                        if (jsonObject.has("iap")) {
                            chatRow.link = jsonObject.getString("iap");
                            chatRow.id = 2;
                            if (jsonObject.has("currency")) {
                                chatRow.text = jsonObject.getString("currency");
                            } else {
                                chatRow.text = "";
                            }
                            if (jsonObject.has("amount")) {
                                chatRow.count = jsonObject.getInt("amount");
                            } else {
                                chatRow.count = 0;
                            }
                            chatRow.read = false;
                            if (jsonObject.has("charge_url")) {
                                chatRow.sender = jsonObject.getString("charge_url");
                                chatRow.read = true;
                            }
                            buttonType = 3;
                        }
                        final RelativeLayout btnLayout = new RelativeLayout(getContext());
                        btnLayout.setBackgroundResource(R.drawable.selector_rounded_button_green);
                        // Fixed 45 dp height with weight 1. The label's width matches the outer
                        // button slot computed above.
                        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(btnWidth, AppUtils.dp(45), 1f);
                        buttonParam.weight = 1f;

                        button.setGravity(Gravity.CENTER);
                        button.setPadding(0, AppUtils.dp(5), 0, AppUtils.dp(5));
                        button.setSingleLine();
                        button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        button.setTypeface(SmsApp.regularFont, Typeface.BOLD);

                        button.setTextColor(Color.WHITE);
                        // Literal "&nbsp;" entities are stripped before display. A single line
                        // with middle ellipsis keeps both ends of a long label visible.
                        button.setText(chatRow.name.replace("&nbsp;", ""));
                        button.setLayoutParams(buttonParam);
                        btnLayout.addView(button);
                        // Final copy of this button's kind for the listener, since buttonType
                        // keeps changing as the loop continues.
                        final int clickType = buttonType;
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plain and callback buttons show a spinner in the top-right
                                // corner before the handler runs. Url and purchase buttons already
                                // show a static icon there and get no spinner.
                                if (clickType != 1 && clickType != 3) {
                                    View loading = inflater.inflate(R.layout.item_loading_button, null);
                                    loading.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                                    loading.findViewById(R.id.external_link).setVisibility(View.GONE);
                                    btnLayout.removeView(loading);
                                    RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    loadingParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                    loadingParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                    btnLayout.addView(loading, loadingParam);
                                }
                                // Every kind is routed to the same handler, which receives the
                                // descriptor and this cell and decides what to do from chatRow.id.
                                actionHandler.onBotAction(chatRow, BotCell.this);
                            }
                        });
                        // Url and purchase buttons get a fixed corner icon in place of the
                        // spinner: an external-link icon for type 1 and a buy icon for type 3.
                        if (buttonType == 1 || buttonType == 3) {
                            View loading = inflater.inflate(R.layout.item_loading_button, null);
                            loading.findViewById(R.id.external_link).setVisibility(View.VISIBLE);
                            loading.findViewById(R.id.loading).setVisibility(View.GONE);
                            switch (buttonType) {
                                case 1:
                                    loading.findViewById(R.id.external_link).setBackgroundResource(R.drawable.ic_external_link);
                                    break;
                                case 3:
                                    loading.findViewById(R.id.external_link).setBackgroundResource(R.drawable.ic_buy);
                                    break;
                            }
                            RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            loadingParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                            loadingParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                            btnLayout.addView(loading, loadingParam);
                        }


                        // The outer slot repeats the computed width and weight 1, with 2 dp
                        // margins on each side, which together make up the 4 dp subtracted above.
                        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(btnWidth, AppUtils.dp(45), 1f);
                        btnLayoutParam.weight = 1f;
                        btnLayoutParam.setMargins(AppUtils.dp(2), 0, AppUtils.dp(2), 0);
                        btnLayoutParam.gravity = Gravity.CENTER;
                        buttonsRow.addView(btnLayout, btnLayoutParam);
                    }
                    // weightSum equals the number of buttons, and each slot has weight 1, so every
                    // button gets an equal share. For example, 3 buttons each take a third.
                    buttonsRow.setWeightSum(buttonsRow.getChildCount());
                    buttonsLayout.addView(buttonsRow);
                }
                try {
                    // Ad keyboards are centred with a fixed width of 320 passed to
                    // LayoutParamsFactory, and they ignore the side logic.
                    if (message.isAd) {
                        container.addView(buttonsLayout, LayoutParamsFactory.create(320, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 3));
                    } else {
                        // The side is decided once per bind, from the message at accountIndex
                        // (type 2 goes right). It is cached in isRtl until the next bind of this
                        // cell.
                        if (isRtl == null) {
                            if (MessageManager.getMessageAt(accountIndex).viewType == 2) {
                                isRtl = true;
                                container.addView(buttonsLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, 0, 10, 3));
                            } else {
                                isRtl = false;
                                // Left-side balloons get a left margin of 49 when the chat is a
                                // group that is not a channel and the message's serverId is 0, and
                                // 10 otherwise. The form placement below uses the same test.
                                container.addView(buttonsLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT, (ChatroomManager.getGroup(message.groupId).isGroup && message.serverId == 0 && !ChatroomManager.getGroup(message.groupId).isChannel ? 49 : 10), 0, 9, 3));
                            }
                        } else {
                            if (isRtl)
                                container.addView(buttonsLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, 0, 10, 3));
                            else
                                container.addView(buttonsLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT, (ChatroomManager.getGroup(message.groupId).isGroup && message.serverId == 0 && !ChatroomManager.getGroup(message.groupId).isChannel ? 49 : 10), 0, 9, 3));

                        }
                    }
                } catch (Exception e) {
                    // Failures while attaching the balloon are logged here, so the rows already
                    // built are discarded without affecting the outer handler.
                    AppUtils.logError();
                }
            }
        } catch (Exception e) {
            AppUtils.logError();
        }
        return this;
    }

    /**
     * Form field array parsed from message.form during the most recent bind.
     */
    JSONArray data;

    /**
     * Builds the form balloon, adding one view per field in list order. Each input view gets a tag
     * computed from its kind and position, and that tag is written into the field's memberCount so
     * the submit handler can find the view again. Exceptions are logged and the form is dropped.
     */
    private void addFormViews(final List<ChannelInfo> arraySettings) {

        try {
            // The balloon's style flag is true for view type 2 messages, the same rule used for
            // the keyboard.
            formLayout = new BalloonLayout(getContext(), message.viewType == 2);
            formLayout.setGravity(Gravity.BOTTOM);
            AppUtils.setBackground(formLayout, AppUtils.getDrawable(R.drawable.bg_form_balloon));
            formLayout.setMinimumWidth(AppUtils.dp(160));
            final LinearLayout btnLayout = new LinearLayout(getContext());
            btnLayout.setOrientation(LinearLayout.VERTICAL);
            btnLayout.setBackgroundResource(R.drawable.bg_form_container);
            LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            btnParam.setMargins(AppUtils.dp(16), AppUtils.dp(16), AppUtils.dp(16), AppUtils.dp(16));
            btnLayout.setLayoutParams(btnParam);
            // Field kinds are compared in lower case. Kinds not listed in the switch produce no
            // view and are also skipped on submit.
            for (int idx = 0; idx < arraySettings.size(); idx++) {
                final int index = idx;
                switch (arraySettings.get(idx).id.toLowerCase()) {
                    case "text": {
                        // Text inputs are tagged 100 plus the field's position, so a text field
                        // third in the list gets 102. The other kinds use 200, 300, 400, 500 and
                        // 600 as their bases.
                        final int tagId = 100 + index;
                        View textLayout = inflater.inflate(R.layout.item_bot_text, null);
                        TextView title = (TextView) textLayout.findViewById(R.id.btn_title);
                        title.setTypeface(SmsApp.regularFont);
                        final EditText text = (EditText) textLayout.findViewById(R.id.btn_text);
                        text.setTypeface(SmsApp.regularFont);
                        // Saved text is restored from the message's string-tag map. When the map
                        // exists but is empty, the field is cleared instead.
                        if (message.getStringTags() != null) {
                            if (!message.getStringTags().isEmpty())
                                text.setText(message.getStringTags().get(tagId));
                            else
                                text.setText("");
                        }
                        text.setBackgroundResource(R.drawable.ic_rrect);
                        // Fields whose "secure" flag was true are masked as password input.
                        if (arraySettings.get(idx).isPublic)
                            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        else
                            text.setInputType(InputType.TYPE_CLASS_TEXT);
                        text.setTag(tagId);
                        arraySettings.get(index).memberCount = tagId;
                        if (arraySettings.get(index).title != null)
                            title.setText(arraySettings.get(index).title);
                        // The watcher is attached after the restore above, so restoring the text
                        // does not write it back. Each later keystroke stores the whole current
                        // text under this field's tag.
                        text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                message.getStringTags().put(tagId, s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        // Tapping switches the window to adjust-resize so the keyboard does not
                        // cover the field, and requests focus. Returning false lets the EditText
                        // handle the touch normally.
                        text.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    text.requestFocus();
                                }

                                return false;
                            }
                        });
                        btnLayout.addView(textLayout, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));

                        break;
                    }
                    case "textarea": {
                        // Textareas keep their text in the message's string-extras map, separate
                        // from the map used by single-line text fields, and the two maps are
                        // restored the same way.
                        final int tagId = 200 + index;
                        View textareaLayout = inflater.inflate(R.layout.item_bot_textarea, null);
                        TextView title = (TextView) textareaLayout.findViewById(R.id.btn_textarea_title);
                        title.setTypeface(SmsApp.regularFont);
                        final EditText text = (EditText) textareaLayout.findViewById(R.id.btn_textarea);
                        text.setTypeface(SmsApp.regularFont);
                        text.setBackgroundResource(R.drawable.ic_rrect);
                        text.setTag(tagId);
                        arraySettings.get(index).memberCount = tagId;
                        if (message.getStringExtras() != null) {
                            if (!message.getStringExtras().isEmpty())
                                text.setText(message.getStringExtras().get(tagId));
                            else
                                text.setText("");
                        }
                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        // These margins are raw pixels passed straight to setMargins, not values
                        // converted through AppUtils.dp.
                        textParam.setMargins(30, 30, 30, 30);
                        text.setLayoutParams(textParam);
                        if (arraySettings.get(index).title != null)
                            title.setText(arraySettings.get(index).title);
                        text.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                message.getStringExtras().put(tagId, s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        text.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                    text.requestFocus();
                                }

                                return false;
                            }
                        });
                        btnLayout.addView(textareaLayout, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));

                        break;
                    }
                    case "checkbox": {
                        final int tagId = 300 + index;
                        View checkboxLayout = inflater.inflate(R.layout.item_bot_checkbox, null);
                        final CheckBox checkBox = (CheckBox) checkboxLayout.findViewById(R.id.btn_checkbox);
                        checkBox.setTag(tagId);
                        arraySettings.get(index).memberCount = tagId;
                        TextView title = (TextView) checkboxLayout.findViewById(R.id.btn_checkbox_title);
                        title.setTypeface(SmsApp.regularFont);
                        // A saved checked state is restored only when the boolean-tag map is
                        // non-empty. A missing key counts as unchecked through
                        // Boolean.TRUE.equals.
                        if (message.getBooleanTags() != null && message.getBooleanTags().size() > 0) {
                            checkBox.setChecked(Boolean.TRUE.equals(message.getBooleanTags().get(tagId)));
                        }
                        // Each toggle records the new state under this checkbox's tag. The
                        // listener is attached after the restore, so restoring does not trigger a
                        // write.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                message.getBooleanTags().put(tagId, isChecked);
                            }
                        });
                        if (arraySettings.get(index).title != null)
                            title.setText(arraySettings.get(index).title);
                        btnLayout.addView(checkboxLayout, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));

                        break;
                    }
                    case "radio": {
                        // The RadioGroup itself carries the field tag that submit searches for.
                        // Each option view inside it gets its own option tag.
                        final int tagId = 400 + index;
                        View radioLayout = inflater.inflate(R.layout.item_bot_radio, null);
                        final RadioGroup group = (RadioGroup) radioLayout.findViewById(R.id.radioGroup);
                        group.setTag(tagId);
                        arraySettings.get(index).memberCount = tagId;
                        TextView title = (TextView) radioLayout.findViewById(R.id.btn_radio_title);
                        title.setTypeface(SmsApp.regularFont);
                        if (arraySettings.get(index).title != null)
                            title.setText(arraySettings.get(index).title);
                        // One option row is added per parsed option. setKey receives KeyValue.key,
                        // which is the option's display text, while KeyValue.value is sent on
                        // submit.
                        for (int kv = 0; kv < arraySettings.get(index).members.size(); kv++) {
                            final SingleRadioItemForm singleRadioItemForm = new SingleRadioItemForm(getContext(), null);
                            // Option tags are 4000 plus 100 per field position plus the option's
                            // position, so the second option of the radio field at index 2 gets
                            // 4201. Radio values saved in the message are keyed by this tag alone.
                            final int optionTag = 4000 + index * 100 + kv;
                            singleRadioItemForm.setTag(optionTag);
                            singleRadioItemForm.setKey(arraySettings.get(index).members.get(kv).key);
                            // Option states are restored from the boolean-extras map only when
                            // that map is non-empty. An option without an entry is shown
                            // unchecked.
                            if (message.getBooleanExtras() != null && message.getBooleanExtras().size() > 0) {
                                if (message.getBooleanExtras().get(optionTag) != null)
                                    singleRadioItemForm.setCheckedState(message.getBooleanExtras().get(optionTag));
                                else
                                    singleRadioItemForm.setCheckedState(false);
                            }
                            // Every RadioButton in the group is unchecked first, which keeps the
                            // choice exclusive across the custom option rows. Then the tapped
                            // option toggles its own state.
                            singleRadioItemForm.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int ch = 0; ch < group.getChildCount(); ch++) {
                                        RadioButton radioButton = ((RadioButton) group.getChildAt(ch).findViewById(R.id.radio_button));
                                        radioButton.setChecked(false);
                                    }
                                    if (singleRadioItemForm.getCheckedState()) {
                                        singleRadioItemForm.setCheckedState(false);
                                        // Removing this field's entries first leaves one entry
                                        // per radio field, so the option clicked last in each
                                        // field is restored on rebind. A click on an already
                                        // checked option unchecks it and records false.
                                        clearRadioOptions(group);
                                        message.getBooleanExtras().put(optionTag, false);
                                    } else {
                                        singleRadioItemForm.setCheckedState(true);
                                        clearRadioOptions(group);
                                        message.getBooleanExtras().put(optionTag, true);
                                    }
                                }
                            });
                            // The inner radio button gets the same handler so that tapping the
                            // circle acts exactly like tapping the row.
                            singleRadioItemForm.getRadioButton().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int ch = 0; ch < group.getChildCount(); ch++) {
                                        RadioButton radioButton = ((RadioButton) group.getChildAt(ch).findViewById(R.id.radio_button));
                                        radioButton.setChecked(false);
                                    }
                                    if (singleRadioItemForm.getCheckedState()) {
                                        singleRadioItemForm.setCheckedState(false);
                                        clearRadioOptions(group);
                                        message.getBooleanExtras().put(optionTag, false);
                                    } else {
                                        singleRadioItemForm.setCheckedState(true);
                                        clearRadioOptions(group);
                                        message.getBooleanExtras().put(optionTag, true);
                                    }
                                }
                            });
                            group.addView(singleRadioItemForm);
                        }
                        btnLayout.addView(radioLayout, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));
                        break;
                    }
                    case "select": {
                        // The select field stores the chosen list position as text under 500 plus
                        // its position, and it also records that position on the message.
                        final int tagId = 500 + index;
                        View selectLayout = inflater.inflate(R.layout.item_bot_select, null);
                        Spinner spinner = (Spinner) selectLayout.findViewById(R.id.spinner);
                        spinner.setTag(tagId);
                        arraySettings.get(index).memberCount = tagId;
                        TextView title = (TextView) selectLayout.findViewById(R.id.btn_select_title);
                        title.setTypeface(SmsApp.regularFont);
                        if (arraySettings.get(index).title != null)
                            title.setText(arraySettings.get(index).title);
                        // The spinner shows the options' display texts in the order they were
                        // parsed, so list position n matches members.get(n) on submit.
                        List<String> selectItems = new ArrayList<>();
                        for (int kv = 0; kv < arraySettings.get(index).members.size(); kv++)
                            selectItems.add(arraySettings.get(index).members.get(kv).key);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                                android.R.layout.simple_list_item_1, selectItems);
                        adapter.setDropDownViewResource(R.layout.single_line_ltr);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen position is kept per field in the message's string
                                // map under this tag, and also on the message. When nothing is
                                // selected the message's value resets to 0.
                                if (message.getStringTags() != null)
                                    message.getStringTags().put(tagId, String.valueOf(position));
                                message.selectedIndex = position;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                message.selectedIndex = 0;
                            }
                        });
                        // A saved position string is parsed back into an int. Without one, the
                        // spinner falls back to message.selectedIndex. A non-numeric saved value
                        // throws, and the outer catch then drops the whole form.
                        String savedPosition = message.getStringTags() != null ? message.getStringTags().get(tagId) : null;
                        spinner.setSelection(savedPosition != null ? Integer.parseInt(savedPosition) : message.selectedIndex);
                        btnLayout.addView(selectLayout, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 10));

                        break;
                    }
                    // Hidden fields get no view, but their JSON "value" is still sent with the
                    // form on submit.
                    case "hidden": {
                        break;
                    }
                    case "inbuilt": {
                        LinearLayout inbuilt_1 = new LinearLayout(getContext());
                        inbuilt_1.setOrientation(LinearLayout.VERTICAL);
                        // Scanner fields are tagged 600 plus their position. The tag is placed on
                        // the tappable layout, which submit does not read; submit uses the scan
                        // result stored on the message instead.
                        final int tagId = 600 + index;
                        final RelativeLayout scanLayout = new RelativeLayout(getContext());
                        scanLayout.setGravity(Gravity.CENTER);
                        scanLayout.setTag(tagId);
                        arraySettings.get(index).memberCount = tagId;
                        final EmojiTextViewUnparsed textView = new EmojiTextViewUnparsed(getContext());
                        textView.setId(R.id.button_text_id);
                        textView.setGravity(Gravity.CENTER);
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTypeface(SmsApp.regularFont, Typeface.BOLD);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp(45));
                        textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                                AppUtils.dp(18), AppUtils.dp(18));
                        // The label needs a view id so the icon can be placed RIGHT_OF it inside
                        // the RelativeLayout.
                        imageParam.addRule(RelativeLayout.RIGHT_OF, textView.getId());
                        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageParam.leftMargin = AppUtils.dp(5);
                        imageParam.rightMargin = AppUtils.dp(5);
                        final ImageView icon = new ImageView(getContext());
                        final EmojiTextViewUnparsed hintView = new EmojiTextViewUnparsed(getContext());
                        hintView.setPadding(AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5));
                        hintView.setGravity(Gravity.CENTER);
                        hintView.setTextColor(AppUtils.getColor(R.color.black));
                        hintView.setBackground(AppUtils.getDrawable(R.drawable.bg_scan_result));
                        LinearLayout.LayoutParams hintParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17f);
                        hintParam.setMargins(AppUtils.dp(0), AppUtils.dp(2), AppUtils.dp(0), AppUtils.dp(2));
                        hintView.setLayoutParams(hintParam);

                        // The field's "value" chooses the scanner type. When the matching result
                        // already exists, the hint shows that result over a green button.
                        // Otherwise the hint is hidden and the button is blue.
                        if ("barcode".equalsIgnoreCase(arraySettings.get(index).link)) {
                            icon.setImageResource(R.drawable.barcode);
                            if (!TextUtils.isEmpty(message.barcodeResult)) {
                                hintView.setVisibility(VISIBLE);
                                hintView.setText(message.barcodeResult);
                                scanLayout.setBackgroundResource(R.drawable.rect_green_25);
                            } else {
                                hintView.setVisibility(GONE);
                                scanLayout.setBackgroundResource(R.drawable.rect_blue_25);
                            }
                        } else if ("qrcode".equalsIgnoreCase(arraySettings.get(index).link)) {
                            icon.setImageResource(R.drawable.qrcode);
                            if (!TextUtils.isEmpty(message.qrcodeResult)) {
                                hintView.setVisibility(VISIBLE);
                                hintView.setText(message.qrcodeResult);
                                scanLayout.setBackgroundResource(R.drawable.rect_green_25);
                            } else {
                                hintView.setVisibility(GONE);
                                scanLayout.setBackgroundResource(R.drawable.rect_blue_25);
                            }
                        }
                        textView.setTextColor(Color.WHITE);
                        textView.setText(arraySettings.get(index).title != null ? arraySettings.get(index).title : "");
                        scanLayout.addView(textView, textParam);
                        scanLayout.addView(icon, imageParam);
                        // A tap opens the scanner for this field's position, and the result
                        // arrives later as an event.
                        scanLayout.setOnClickListener(v -> openScanner(index, arraySettings, v));
                        inbuilt_1.addView(scanLayout);
                        inbuilt_1.addView(hintView);
                        btnLayout.addView(inbuilt_1, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 30, 0, 30, 10));
                        break;
                    }
                    // The submit button gets no tag and sets no memberCount, so it contributes
                    // nothing to the submitted data.
                    case "submit": {
                        View submitLayout = new RelativeLayout(getContext());
                        ((RelativeLayout)submitLayout).setBackgroundResource(R.drawable.selector_rounded_button);
                        final EmojiTextViewUnparsed button = new EmojiTextViewUnparsed(getContext());
                        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp(45));
                        button.setGravity(Gravity.CENTER);
                        button.setPadding(0, AppUtils.dp(5), 0, AppUtils.dp(5));
                        button.setSingleLine();
                        button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        button.setTypeface(SmsApp.regularFont, Typeface.BOLD);
                        button.setTextColor(Color.WHITE);
                        button.setText(arraySettings.get(index).title != null ? arraySettings.get(index).title : "");
                        button.setLayoutParams(buttonParam);
                        ((RelativeLayout)submitLayout).addView(button);
                        btnLayout.addView(submitLayout, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 30, 20, 30, 20));

                        // A click adds a spinner, walks the fields in list order to build
                        // "name=value&" pairs, then publishes them. For example, a text field
                        // "email" containing "a@b" followed by an unchecked checkbox "agree"
                        // produces "email=a@b&agree=&".
                        submitLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View loading = inflater.inflate(R.layout.item_loading_button, null);
                                loading.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                                ((RelativeLayout)submitLayout).removeView(loading);
                                RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                loadingParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                                loadingParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                                ((RelativeLayout)submitLayout).addView(loading, loadingParam);
                                // Form values are sent as "name=value&" pairs
                                String strdata = "";
                                for (int idx = 0; idx < arraySettings.size(); idx++) {
                                    switch (arraySettings.get(idx).id.toLowerCase()) {
                                        case "text": {
                                            // The view is found by the tag stored in memberCount
                                            // while building. An empty text is sent as "name="
                                            // with no value.
                                            EditText tt = (EditText) formLayout.findViewWithTag(arraySettings.get(idx).memberCount);
                                            if (tt.getText().toString().length() > 0)
                                                strdata = strdata + arraySettings.get(idx).description + "=" + tt.getText().toString() + "&";
                                            else
                                                strdata = strdata + arraySettings.get(idx).description + "=&";
                                            break;
                                        }
                                        case "textarea": {
                                            EditText tta = (EditText) formLayout.findViewWithTag(arraySettings.get(idx).memberCount);
                                            if (tta.getText().toString().length() > 0)
                                                strdata = strdata + arraySettings.get(idx).description + "=" + tta.getText().toString() + "&";
                                            else
                                                strdata = strdata + arraySettings.get(idx).description + "=&";
                                            break;
                                        }
                                        case "checkbox": {
                                            CheckBox ckb = (CheckBox) formLayout.findViewWithTag(arraySettings.get(idx).memberCount);
                                            // A checked box sends "true". An unchecked box sends
                                            // an empty value.
                                            if (ckb.isChecked())
                                                strdata = strdata + arraySettings.get(idx).description + "=" + "true" + "&";
                                            else
                                                strdata = strdata + arraySettings.get(idx).description + "=&";
                                            break;
                                        }
                                        case "radio": {
                                            RadioGroup radioGroup = (RadioGroup) formLayout.findViewWithTag(arraySettings.get(idx).memberCount);
                                            // The value sent is members.get(ch).value for the
                                            // first checked option. If the loop reaches the last
                                            // option without finding a checked one, an empty value
                                            // is sent. A group with no options adds no pair.
                                            for (int ch = 0; ch < radioGroup.getChildCount(); ch++) {
                                                RadioButton radioButton = ((RadioButton) radioGroup.getChildAt(ch).findViewById(R.id.radio_button));
                                                if (radioButton.isChecked()) {
                                                    strdata = strdata + arraySettings.get(idx).description + "=" + arraySettings.get(idx).members.get(ch).value + "&";
                                                    break;
                                                }
                                                if (ch == radioGroup.getChildCount() - 1) {
                                                    strdata = strdata + arraySettings.get(idx).description + "=&";
                                                }
                                            }
                                            break;
                                        }
                                        case "select": {
                                            Spinner sp = (Spinner) formLayout.findViewWithTag(arraySettings.get(idx).memberCount);
                                            // The spinner's current position indexes the options
                                            // list, and the option's value, not its label, is
                                            // sent. The pair is skipped if the spinner is not
                                            // found.
                                            if (sp != null)
                                                strdata = strdata + arraySettings.get(idx).description + "=" + arraySettings.get(idx).members.get(sp.getSelectedItemPosition()).value + "&";
                                            break;
                                        }
                                        case "inbuilt": {
                                            // Scanner fields send the result stored on the message
                                            // by the scan event handlers, not a value read from a
                                            // view.
                                            if ("barcode".equalsIgnoreCase(arraySettings.get(idx).link))
                                                strdata = strdata + arraySettings.get(idx).description + "=" + message.barcodeResult + "&";
                                            else if ("qrcode".equalsIgnoreCase(arraySettings.get(idx).link))
                                                strdata = strdata + arraySettings.get(idx).description + "=" + message.qrcodeResult + "&";
                                            break;
                                        }
                                        case "hidden": {
                                            // Hidden fields send their fixed JSON "value".
                                            strdata = strdata + arraySettings.get(idx).description + "=" + arraySettings.get(idx).link + "&";
                                            break;
                                        }
                                    }
                                }
                                try {
                                    MqttCommands mqttCmd = MqttCommands.getInstance();
                                    GroupInfo2 info = ChatroomManager.getGroup(ChatroomManager.getCurrentGroupId());
                                    // message_id is the serverId of the message bound to this cell.
                                    long msgId = message.serverId;
                                    // The trailing "&" is cut off. If no field added a pair,
                                    // strdata is empty, substring(0, -1) throws, and the catch
                                    // removes the spinner without publishing anything.
                                    String data = strdata.substring(0, strdata.length() - 1);
                                    String identifier = MqttCommands.randomIdentifier();
                                    JSONObject jsonSent = new JSONObject();
                                    // The payload is {"topic", "type": "submitForm", "data":
                                    // {data, message_id, identifier}}, sent to the topic of the
                                    // group currently open.
                                    jsonSent.put("topic", AppUtils.getTopic(info));
                                    jsonSent.put("type", "submitForm");
                                    JSONObject data2 = new JSONObject();
                                    data2.put("data", data);
                                    data2.put("message_id", msgId);
                                    data2.put("identifier", identifier);
                                    jsonSent.put("data", data2);
                                    mqttCmd.publish(jsonSent.toString(), AppUtils.getTopic(info), null, 2);
                                    // The random identifier is recorded in MqttCommands.pendingIds
                                    // with a null value right after publishing.
                                    MqttCommands.pendingIds.put(identifier, null);
                                    new StringBuilder("strdata edited :  ").append(strdata.substring(0, strdata.length() - 1));
                                } catch (Exception e) {
                                    AppUtils.logError();
                                    ((RelativeLayout)submitLayout).removeView(loading);
                                }


                            }
                        });
                        break;
                    }
                }
            }
            // The form balloon is placed the way the keyboard is, centred for ads and otherwise on
            // the cached or newly decided side, with 3 added above and below it.
            formLayout.addView(btnLayout);
            if (message.isAd) {
                container.addView(formLayout, LayoutParamsFactory.create(308, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 3, 0, 3));
            } else if (isRtl == null) {
                if (MessageManager.getMessageAt(accountIndex).viewType == 2) {
                    isRtl = true;
                    container.addView(formLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, 3, 10, 3));
                } else {
                    isRtl = false;
                    container.addView(formLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT, (ChatroomManager.getGroup(message.groupId).isGroup && message.serverId == 0 && !ChatroomManager.getGroup(message.groupId).isChannel ? 49 : 10), 3, 9, 3));
                }
            } else {
                if (isRtl)
                    container.addView(formLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 9, 3, 10, 3));
                else
                    container.addView(formLayout, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT, (ChatroomManager.getGroup(message.groupId).isGroup && message.serverId == 0 && !ChatroomManager.getGroup(message.groupId).isChannel ? 49 : 10), 3, 9, 3));
            }

        } catch (Exception e) {
            AppUtils.logError();
            new StringBuilder("addFormViews: ").append(e.getMessage());
        }
    }

    /**
     * Drops the saved state of every option in the group, using each option view's tag as the key.
     * This way the next put leaves at most one entry per radio field.
     */
    private void clearRadioOptions(RadioGroup group) {
        for (int ch = 0; ch < group.getChildCount(); ch++)
            message.getBooleanExtras().remove(group.getChildAt(ch).getTag());
    }

    /**
     * Set by openScanner: the form position of the scanner field that was tapped and the serverId
     * of the bound message.
     */
    public int clickedPosition;
    public long messageServerId;

    /**
     * Opens the camera scanner for a barcode or QR field. The bundle carries the message's
     * serverId, which the result events later carry back so the matching cell stores the result.
     * Nothing happens unless the fragment is a ComposeFragment, a camera exists and the permission
     * request returns true.
     */
    private void openScanner(int position, List<ChannelInfo> arraySettings, View v) {
        clickedPosition = position;
        messageServerId = message.serverId;
        Bundle bundle = new Bundle();
        bundle.putLong("msg_server_id", messageServerId);
        // Barcode fields ask for REQUEST_CODE 160 and ONE_D_MODE, and QR fields ask for 150 and
        // QR_CODE_MODE. Any other value leaves both keys unset.
        if ("barcode".equalsIgnoreCase(arraySettings.get(position).link)) {
            bundle.putInt("REQUEST_CODE", 160);
            bundle.putString("SCAN_MODE", "ONE_D_MODE");
        } else if ("qrcode".equalsIgnoreCase(arraySettings.get(position).link)) {
            bundle.putInt("REQUEST_CODE", 150);
            bundle.putString("SCAN_MODE", "QR_CODE_MODE");
        }

        if (fragment instanceof ComposeFragment) {
            ComposeFragment composeFragment = (ComposeFragment) fragment;
            if (AppUtils.isCameraAvailable()) {
                boolean hasPermission = PermissionHelper.getInstance().requestCameraPermission(composeFragment.getActivity());
                if (hasPermission) {
                    // Scanner area is 70% of the screen width, capped at 600
                    int scanWidth = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                    // The height uses the same formula as the width, so the scan area is square. A
                    // 1080 px display gives round(756) capped to 600, and a 720 px display gives
                    // 504.
                    int scanHeight = (int) (Math.round(AppUtils.displaySize.x * 0.7) > 600 ? 600 : Math.round(AppUtils.displaySize.x * 0.7));
                    bundle.putInt("SCAN_WIDTH", scanWidth);
                    bundle.putInt("SCAN_HEIGHT", scanHeight);

                    // ChatroomManager is disabled before the scanner fragment replaces the content
                    // of frame_layout1.
                    ChatroomManager.setEnabled(false);
                    // Adding to the back stack lets Back return to the chat.
                    // commitAllowingStateLoss still commits when the fragment's state has already
                    // been saved.
                    composeFragment.getChildFragmentManager().beginTransaction().replace(
                            R.id.frame_layout1,
                            QrScannerFragment.newInstance(bundle),
                            QrScannerFragment.class.getSimpleName()).addToBackStack(QrScannerFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
            }
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Binds a message at the given list position. It clears all views and the cached side, adds an
     * ad cell or a plain message cell, then for view type 11 adds the form and/or keyboard.
     * Finally it sets the selection tint and uses the serverId as the view tag. It returns this.
     */
    public final BotCell bindMessage(ChatMessage object, int index) {
        message = object;
        accountIndex = index;
        // The side must be decided again for the new message, so the cache is cleared before any
        // balloon is built.
        isRtl = null;
        BaseCell cell;
        // Clearing both this cell and the container detaches the old container too. It is attached
        // again below only for the form or keyboard branches.
        this.removeAllViews();
        if (container != null)
            this.container.removeAllViews();
        // Ad messages get an AdsBaseCell tied to whichever adapter this cell was constructed with,
        // centred with a fixed width of 320.
        if (message.isAd) {
            AdsBaseCell adCell = null;
            if (msgServiceAdapter != null) {
                AdsBaseCell baseCell = new AdsBaseCell(getContext(), msgServiceAdapter);
                baseCell = baseCell.setActionListener(cellListener);
                adCell = baseCell;
            } else if (adapter != null) {
                AdsBaseCell baseCell = new AdsBaseCell(getContext(), adapter);
                baseCell = baseCell.setActionListener(cellListener);
                adCell = baseCell;
            }
            if (adCell != null) {
                adCell.viewHolder = getViewHolder();
                container.addView(adCell, LayoutParamsFactory.create(320, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 3, 0, 3));
                adCell.bind(message);
            }
        } else if (!TextUtils.isEmpty(message.data)) {
            cell = new BaseCell(getContext(), adapter).setup(false, cellSettings);
            cell.viewHolder = getViewHolder();
            container.addView(cell, LayoutParamsFactory.create(LayoutParams.WRAP_CONTENT, -2.0F, Gravity.LEFT, 0.0F, 3.0F, 0.0F, 3.0F));
            cell.setMessage(message);
        }

        if (message.viewType == 11 && message.hasForm) {
            // The container is added only when it is not already a child, because the keyboard
            // branch below runs the same check after this one.
            if (indexOfChild(container) < 0)
                addView(container, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, message.isAd ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT));
            try {
                // As with the keyboard, a form string of 4 or fewer characters, such as "[]",
                // builds nothing.
                if (message.form != null && message.form.length() > 4) {
                    data = new JSONArray(message.form);
                    formItems = new ArrayList<>();
                    for (int idx = 0; idx < data.length(); idx++) {
                        ChannelInfo channelInfo = new ChannelInfo();
                        if (data.getJSONObject(idx).has("name") && data.getJSONObject(idx).getString("name") != null) {
                            channelInfo.description = data.getJSONObject(idx).getString("name");
                        }
                        if (data.getJSONObject(idx).has("type") && data.getJSONObject(idx).getString("type") != null) {
                            channelInfo.id = data.getJSONObject(idx).getString("type");
                        }
                        if (data.getJSONObject(idx).has("label") && data.getJSONObject(idx).getString("label") != null) {
                            channelInfo.title = data.getJSONObject(idx).getString("label");
                        }
                        if (data.getJSONObject(idx).has("value") && data.getJSONObject(idx).getString("value") != null) {
                            channelInfo.link = data.getJSONObject(idx).getString("value");
                        }
                        if (data.getJSONObject(idx).has("secure") && data.getJSONObject(idx).getString("secure") != null) {
                            channelInfo.isPublic = data.getJSONObject(idx).getBoolean("secure");
                        }
                        // Each option is an object with a single key/value pair
                        if (data.getJSONObject(idx).has("options") && data.getJSONObject(idx).getJSONArray("options") != null) {
                            JSONArray jsonArray = data.getJSONObject(idx).getJSONArray("options");
                            List<KeyValue> keyValues = new ArrayList<>();
                            for (int kv = 0; kv < jsonArray.length(); kv++) {
                                KeyValue keyValue = new KeyValue();
                                JSONObject jsonObject = jsonArray.optJSONObject(kv);
                                // Each option object is read by its first key. For {"m":"Male"},
                                // key becomes "Male", which is the displayed text, and value
                                // becomes "m", which is the submitted value.
                                String key = (String) jsonObject.keys().next();
                                String value = jsonObject.getString(key);
                                keyValue.key = value;
                                keyValue.value = key;
                                keyValues.add(keyValue);
                            }
                            channelInfo.members = keyValues;
                        }
                        // When a field has both "options" and "select", the "select" list is read
                        // second and replaces the options.
                        if (data.getJSONObject(idx).has("select") && data.getJSONObject(idx).getJSONArray("select") != null) {
                            JSONArray jsonArray = data.getJSONObject(idx).getJSONArray("select");
                            List<KeyValue> keyValues = new ArrayList<>();
                            for (int kv = 0; kv < jsonArray.length(); kv++) {
                                KeyValue keyValue = new KeyValue();
                                JSONObject jsonObject = jsonArray.optJSONObject(kv);
                                String key = (String) jsonObject.keys().next();
                                String value = jsonObject.getString(key);
                                keyValue.key = value;
                                keyValue.value = key;
                                keyValues.add(keyValue);
                            }
                            channelInfo.members = keyValues;
                        }
                        formItems.add(channelInfo);
                    }
                    addFormViews(formItems);

                }
            } catch (Exception e) {
                AppUtils.logError();
            }
        }

        if (message.viewType == 11 && message.hasButtons) {
            if (indexOfChild(container) < 0)
                addView(container, LayoutParamsFactory.create(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, message.isAd ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT));
            addButtons();
        }

        // Selected rows are tinted with the first theme colour at alpha 0x33, which is 51 of 255
        // or about 20%. Unselected rows are transparent.
        this.setBackgroundColor(message.selected ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(getContext())[0]),
                Color.green(AppUtils.getThemeColors(getContext())[0]), Color.blue(AppUtils.getThemeColors(getContext())[0])) : Color.parseColor("#00000000"));
        // The serverId tag makes the view findable by message id.
        setTag(message.serverId);
        return this;
    }

    /**
     * When the chat that is open reports an update for this message, the message is marked
     * delivered (not pending, state 1) and takes the new keyboard JSON from the event. It is
     * rebound only when it has a form or buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageUpdateEvent2 messageUpdateEvent) {
        try {
            if (ChatroomManager.getCurrentGroupId() == messageUpdateEvent.chatId && message.serverId == messageUpdateEvent.serverId) {
                message.isPending = false;
                message.setState(1);
                message.inlineKeyboard = messageUpdateEvent.buttons;
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message.hasForm || message.hasButtons)
                            bindMessage(message, viewHolder.getAdapterPosition());
                    }
                });

            }
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    /**
     * Rebuilds form and keyboard rows on a refresh event, rebinding only messages of view type 11.
     * Nothing happens unless one of the balloons was ever built for this cell.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RefreshEvent refresh) {
        try {
            if (buttonsLayout != null || formLayout != null) {
                removeView(buttonsLayout);
                removeView(formLayout);
                if (message.viewType == 11)
                    bindMessage(message, getViewHolder().getAdapterPosition());
            }
        } catch (Exception e) {
            AppUtils.logError();
        }
    }

    /**
     * A message whose type is "deleted" triggers a full adapter reload in place of registration.
     * Any other message registers this cell with SmsApp.getImageLoader(), and the isRegistered
     * check prevents a second registration on re-attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ("deleted".equalsIgnoreCase(message.type)) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            else if (msgServiceAdapter != null)
                msgServiceAdapter.notifyDataSetChanged();
        } else if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }

    /**
     * Unregisters on detach, so this cell is registered only while it is on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
    }

    /**
     * Stores a barcode result for the matching message (empty when none) and asks the adapter to
     * redraw this row. The redraw rebinds the row, and the scanner field then shows the result
     * over a green button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BarcodeScanEvent barcodeEvent) {
        if (barcodeEvent != null) {
            if (barcodeEvent.serverId == message.serverId) {
                message.barcodeResult = !TextUtils.isEmpty(barcodeEvent.result) ? barcodeEvent.result : "";
                if (adapter != null)
                    adapter.notifyItemChanged(getViewHolder().getAdapterPosition());
                else if (msgServiceAdapter != null)
                    msgServiceAdapter.notifyItemChanged(getViewHolder().getAdapterPosition());
            }
        }
    }

    /**
     * The same flow for QR results, stored in qrcodeResult and shown by the QR scanner field after
     * the row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanResultEvent qrcodeEvent) {
        if (qrcodeEvent != null) {
            if (qrcodeEvent.serverId == message.serverId) {
                message.qrcodeResult = !TextUtils.isEmpty(qrcodeEvent.result) ? qrcodeEvent.result : "";
                if (adapter != null)
                    adapter.notifyItemChanged(getViewHolder().getAdapterPosition());
                else if (msgServiceAdapter != null)
                    msgServiceAdapter.notifyItemChanged(getViewHolder().getAdapterPosition());
            }
        }
    }

    /**
     * POSTING mode runs this on the poster's thread, so the removal notice for a matching message
     * in the open chat is posted to the UI thread. Errors inside that task are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(final MessageDeletedEvent mEvent) {
        new StringBuilder("BusObject.MessageDelete  BotCell messageObject.getServerId()=")
                .append(message.serverId).append("    object.serverId=").append(mEvent.serverId);
        if (ChatroomManager.getCurrentGroupId() == mEvent.chatId && message.serverId == mEvent.serverId) {
            try {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapter != null)
                                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                            else if (msgServiceAdapter != null) {
                                msgServiceAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception e) {
                AppUtils.logError(BotCell.class, "BusObject.MessageDelete");
            }
        }

    }
}
