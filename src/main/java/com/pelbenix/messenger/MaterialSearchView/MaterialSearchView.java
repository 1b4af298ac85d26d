/*
 * A search bar built entirely in code. The constructor lays out a hidden horizontal bar with back,
 * query, voice and clear buttons, and showSearch and closeSearch toggle the bar together with
 * isOpen. Text changes pass through the TextWatcher to updateButtons and, only while open, to the
 * query listener; an editor action submits the text. The voice button works only after
 * setVoiceSearch has set an activity, and that activity receives the recognizer result under
 * REQUEST_VOICE.
 */
package com.pelbenix.messenger.MaterialSearchView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.OnQueryTextListener;
import unnamed.SearchViewListener;

/**
 * A search bar that covers the toolbar while open: back arrow, query field, clear button and,
 * when enabled, a voice search button. Typing and submitting go to the OnQueryTextListener,
 * opening and closing to the SearchViewListener.
 */
public class MaterialSearchView extends FrameLayout {

    /** Request code of the voice search activity. */
    public static final int REQUEST_VOICE = 9999;

    /**
     * Written only by showSearch and closeSearch; it also gates change callbacks, so text changed
     * while closed is not reported.
     */
    public boolean isOpen;
    private final LinearLayout bar;
    private final EditText queryField;
    private final ImageView clearButton;
    private final ImageView voiceButton;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    /**
     * Non-null only when voice search was enabled and a recognizer exists; it both shows the voice
     * button and receives the result.
     */
    private Activity voiceActivity;
    private String voiceLanguage;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 48 dp square for each icon, for example 144 px at density 3.
        int button = Math.round(48 * density);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView backButton = icon(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        backButton.setOnClickListener(v -> closeSearch());
        bar.addView(backButton, new LinearLayout.LayoutParams(button, button));
        queryField = new EditText(context);
        queryField.setSingleLine(true);
        // Dropping the EditText background removes its underline so the field blends with the
        // white bar.
        queryField.setBackgroundDrawable(null);
        queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
                // closeSearch sets isOpen to false before it clears the text, so that clearing is
                // not reported; showSearch sets it to true first, so its clearing is reported.
                if (queryTextListener != null && isOpen) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any editor action submits the whole current text, and returning true consumes it; the
        // keyboard hides but the bar stays open.
        queryField.setOnEditorActionListener((v, actionId, event) -> {
            if (queryTextListener != null) {
                queryTextListener.onQueryTextSubmit(queryField.getText().toString());
            }
            hideKeyboard();
            return true;
        });
        // Width 0 with weight 1 lets the query take all the room the fixed-size buttons leave.
        bar.addView(queryField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        voiceButton = icon(context, android.R.drawable.ic_btn_speak_now);
        voiceButton.setOnClickListener(v -> startVoiceSearch());
        bar.addView(voiceButton, new LinearLayout.LayoutParams(button, button));
        clearButton = icon(context, android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        clearButton.setOnClickListener(v -> queryField.setText(""));
        bar.addView(clearButton, new LinearLayout.LayoutParams(button, button));
        // The bar is pinned to the top at full width, over any other children of this view.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // the bar hides, not the view: a MaterialSearchView may also be a container (MainActivity's chats frame)
        bar.setVisibility(GONE);
        updateButtons();
    }

    private static ImageView icon(Context context, int resId) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(resId);
        view.setColorFilter(0xff757575);
        return view;
    }

    /**
     * Clear shows only when there is text, and voice only when the text is empty and voice search
     * is set up, so at most one of the two is visible.
     */
    private void updateButtons() {
        boolean empty = queryField.length() == 0;
        clearButton.setVisibility(empty ? GONE : VISIBLE);
        voiceButton.setVisibility(empty && voiceActivity != null ? VISIBLE : GONE);
    }

    /** With true a long query is cut with an ellipsis instead of scrolling. */
    public void setEllipsize(boolean ellipsize) {
        queryField.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setHintText(String hint) {
        queryField.setHint(hint);
    }

    /**
     * Shows a voice button that starts the speech recognizer in language, when the device has one.
     */
    public void setVoiceSearch(Activity activity, boolean enabled, String language) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Checks that at least one activity handles the recognizer intent; with none, the button
        // stays hidden even when enabled is true.
        boolean available = !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        // The activity is kept only when both conditions hold, while voiceLanguage is stored
        // either way.
        voiceActivity = enabled && available ? activity : null;
        voiceLanguage = language;
        updateButtons();
    }

    private void startVoiceSearch() {
        if (voiceActivity == null) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, voiceLanguage);
        // Asks for a single result; it arrives in the activity's onActivityResult with request
        // code REQUEST_VOICE.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        voiceActivity.startActivityForResult(intent, REQUEST_VOICE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** Opens the search bar with the keyboard. */
    public void showSearch(boolean animate) {
        // Calls made while already open are ignored, so the text is reset and the listener fires
        // once per opening.
        if (isOpen) {
            return;
        }
        isOpen = true;
        queryField.setText("");
        bar.setVisibility(VISIBLE);
        if (animate) {
            // Fades the whole view, not just the bar, in from transparent over 200 ms.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
        // The field takes focus before showSoftInput is asked to show the keyboard for it.
        queryField.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(queryField, 0);
        }
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /** Closes the search bar and empties the query. */
    public void closeSearch() {
        // Ignored when already closed, so onSearchViewClosed fires once per closing.
        if (!isOpen) {
            return;
        }
        isOpen = false;
        queryField.setText("");
        queryField.clearFocus();
        hideKeyboard();
        bar.setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(queryField.getWindowToken(), 0);
        }
    }
}
