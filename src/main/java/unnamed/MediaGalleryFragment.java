/*
 * Runs a password-protection screen in one of two modes, fixed by the constructor argument. In
 * type 0 it loads the account's password state from the device endpoint and checks an entered
 * password. It then shows a row list whose positions refresh assigns. In type 1 it walks a
 * step-by-step form that collects a new password, its confirmation, a hint, an e-mail address or a
 * recovery code. Both modes build one view tree in createView, share one progress dialog, and
 * handle each HttpClient request in callbacks that dismiss that dialog before acting on the
 * result. A type 1 screen opened from a type 0 screen reports success by posting
 * PasswordChangedEvent, which the registered type 0 screen handles by reloading.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;
import com.pelbenix.messenger.gallery_picker.Components.EmptyTextProgressView;
import com.pelbenix.messenger.gallery_picker.Components.RecyclerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The mode in type never changes after construction. The opening screen fills step, emailMode and
 * info before presentFragment, and createView and setStep read them later.
 */
public final class MediaGalleryFragment extends BaseCaptionEnterView {

    /**
     * Created only for type 0. It stays null for type 1, and refresh checks for that before
     * touching it, scrollView or emptyView.
     */
    private RecyclerListView list;
    /**
     * Holds the form (title, input, notice, action text). refresh shows it in place of the list
     * when locked is false.
     */
    private ScrollView scrollView;
    private EmptyTextProgressView emptyView;
    private TextView titleView;
    private TextView noticeView;
    private TextView actionView;
    /**
     * Null until createView runs, so setStep, focusInput and showKeyboard return early while it is
     * missing.
     */
    EditTextBoldCursor inputField;
    private SettingsAdapter adapter;
    /**
     * The action bar item with id 1, whose click calls onSubmit. refresh hides it while locked is
     * true.
     */
    private ActionBarMenuItem menuItem;
    /**
     * Stage of the type 1 form: 0 new password, 1 confirmation, 2 hint, 3 e-mail, 4 recovery code.
     * Openers may preset it to 3 or 4 before createView applies it.
     */
    int step;
    int type;
    /**
     * Set only by a non-incremental loadDevice and cleared by either callback. While true, refresh
     * assigns no rows.
     */
    boolean loading;
    /**
     * Captured at step 0 and compared at step 1. submit sends it as the new password when it is
     * non-empty.
     */
    String newPassword;
    /**
     * Captured at step 2 and sent with every new-password request.
     */
    private String passwordHint;
    /**
     * Typed at step 3, or set to "" at step 2 when info already has an address. Whether it is
     * empty decides which endpoint submit calls.
     */
    private String email;
    /**
     * Set when the list's e-mail row opens the form. That form starts at step 3 with no new
     * password, so submit goes to changeEmail, and setStep hides the action text.
     */
    private boolean emailMode;
    /**
     * While true, the row list is shown, the form is hidden and onSubmit ignores input. It starts
     * true, so no password is accepted before the first device load decides otherwise.
     */
    boolean locked = true;
    /**
     * Recomputed on each successful load. It chooses between the two row layouts in refresh.
     */
    boolean hasUnverifiedEmail;

    /**
     * A type 0 screen starts its device request here, before any view exists. If no parent
     * activity is attached yet, showProgress skips the dialog, and adapter is still null.
     */
    MediaGalleryFragment(int messageId) {
        type = messageId;
        if (type == 0) {
            loadDevice(false);
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Only resets the row indices at this point, because the list and form views have not been
        // built yet.
        super.onFragmentCreate();
        refresh();
        // Only type 0 listens for PasswordChangedEvent. The isRegistered check keeps a repeated
        // create from registering twice.
        if (type == 0 && !SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Undoes the type 0 setup: stops events and cancels a pending retry.
        if (type == 0) {
            if (SmsApp.getImageLoader().isRegistered(this)) {
                SmsApp.getImageLoader().unregister(this);
            }
            if (retryTask != null) {
                AppUtils.cancelRunOnUIThread(retryTask);
                retryTask = null;
            }
            // Marks the screen gone, so a device-load failure that arrives later does not schedule
            // another retry.
            detached = true;
        }
        // Dismisses a dialog left open by a request that has not answered yet. The catch keeps a
        // dismiss on a dead window from stopping teardown.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                AppUtils.logError();
            }
            progressDialog = null;
        }
        // Pairs with requestAdjustResize in onResume.
        AppUtils.removeAdjustResize(getParentActivity());
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public View createView(Context context) {
        actionBar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        actionBar.setBackButtonImage(2131231334);
        actionBar.setAllowOverlayTitle(false);
        // Id -1 is the back button, and id 1 matches the menu item created below, so clicking it
        // submits the current input.
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    onSubmit();
                }
            }
        });

        // The root frame holds the scrolling form and, for type 0, the list on top of it. refresh
        // decides which of the two is visible.
        this.fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) this.fragmentView;
        frameLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));

        // Item id 1 is what routes the click to onSubmit through the listener above.
        menuItem = actionBar.createMenu().addItem(1, 2131231399, AppUtils.dp(56.0f));

        scrollView = new ScrollView(context);
        // Fill-viewport lets the inner layout take the full height, so linearLayout2 can push
        // actionView to the bottom.
        scrollView.setFillViewport(true);
        frameLayout.addView(scrollView, LayoutParamsFactory.create(-1, -1.0f));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, LayoutParamsFactory.create(-1, -2.0f));

        titleView = new TextView(context);
        titleView.setTextColor(ThemeManager.getColor("defaultTitle"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTypeface(SmsApp.regularFont);
        linearLayout.addView(titleView, LayoutParamsFactory.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 38, 0, 0));

        inputField = new EditTextBoldCursor(context);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        inputField.setTextColor(ThemeManager.getColor("defaultInputText"));
        inputField.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        inputField.setBackgroundDrawable(DrawableUtils.createEditTextDrawable(context));
        inputField.setMaxLines(1);
        inputField.setLines(1);
        inputField.setGravity(Gravity.CENTER_HORIZONTAL);
        inputField.setSingleLine(true);
        // The field starts as a masked single-line password entry. Steps 2 to 4 unmask it, and
        // steps 3 and 4 change its input type.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        inputField.setTypeface(Typeface.DEFAULT);
        inputField.setCursorColor(ThemeManager.getColor("widgetActivate"));
        inputField.setCursorSize(AppUtils.dp(20.0f));
        inputField.setCursorWidth(1.5f);
        linearLayout.addView(inputField, LayoutParamsFactory.createLinear(-1, 36, Gravity.TOP | Gravity.LEFT, 40, 32, 40, 0));
        // Both the Next and Done keyboard actions submit, so each step's IME option only changes
        // the key label.
        inputField.setOnEditorActionListener((v, actionId, event) -> MediaGalleryFragment.this.onEditorAction(v, actionId, event));
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so no copy, cut or paste toolbar appears on this field.
        inputField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // Hidden by refresh and by steps 0 to 2. Only steps 3 and 4 make it visible.
        this.noticeView = new TextView(context);
        this.noticeView.setTextColor(ThemeManager.getColor("defaultTitle"));
        this.noticeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        this.noticeView.setGravity((SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP);
        this.noticeView.setTypeface(SmsApp.regularFont);
        this.noticeView.setText(SmsApp.appContext.getString(2131755239));
        linearLayout.addView(this.noticeView, LayoutParamsFactory.createLinear(-2, -2, (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, 40, 30, 40, 0));

        // Takes the remaining height with bottom gravity, which places actionView at the bottom of
        // the screen.
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(Gravity.BOTTOM);
        linearLayout.addView(linearLayout2, LayoutParamsFactory.createLinear(-1, -1));

        actionView = new TextView(context);
        actionView.setTextColor(ThemeManager.getColor("widgetActivate"));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        actionView.setGravity((SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM);
        actionView.setTypeface(SmsApp.regularFont);
        actionView.setPadding(0, AppUtils.dp(10.0f), 0, 0);
        linearLayout2.addView(actionView, LayoutParamsFactory.createLinear(-2, -2, (SmsApp.isPersianLanguage ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM, 40, 0, 40, 14));
        // Tapping the action text starts the forgot-password flow in type 0, or shows a message at
        // step 4 of type 1.
        actionView.setOnClickListener(v -> MediaGalleryFragment.this.onForgotPassword(v));

        // Only type 0 gets the list. It starts with a progress indicator as its empty view until
        // rows exist.
        if (type == 0) {
            emptyView = new EmptyTextProgressView(context);
            emptyView.showProgress();
            list = new RecyclerListView(context);
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            list.setEmptyView(emptyView);
            list.setVerticalScrollBarEnabled(false);
            frameLayout.addView(list, LayoutParamsFactory.create(-1, -1.0f));
            list.setAdapter(adapter = new SettingsAdapter(this, context));
            list.setOnItemClickListener((view, position) -> MediaGalleryFragment.this.onItemClick(view, position));

            // Runs again now that the views exist, so the locked or unlocked visibility is applied
            // to them.
            refresh();
            actionBar.setTitle(SmsApp.appContext.getString(2131755218));
            titleView.setText(SmsApp.appContext.getString(2131755141));
        } else if (type == 1) {
            // Applies the step preset by the opener, or step 0 by default.
            setStep(step);
        }

        return this.fragmentView;
    }

    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other editor actions return false, leaving them to the default handling.
        if (i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_DONE) {
            onSubmit();
            return true;
        }
        return false;
    }

    /**
     * In type 0 this asks the server to start password recovery. The reply's e-mail is shown, and
     * dismissing that dialog opens a type 1 screen at step 4 for the code.
     */
    private void onForgotPassword(View view) {
        if (type == 0) {
            showProgress();
            HttpClient.getInstance().request(AppSettings.getInstance().apiUrl + "/user/requestForgotPassword.json", 1, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        progressDialog = null;
                    }

                    // Stays "" if the body has no data.email or fails to parse. The dialog and the
                    // step-4 screen still open with that empty address.
                    String email = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.body);
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("email") && !data.isNull("email")) {
                                email = data.getString("email");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local so the dismiss lambda can capture it.
                    final String finalEmail = email;
                    AppUtils.createDialogBuilder((Context) getParentActivity()).content(SmsApp.appContext.getString(2131755150, email))
                            .positiveText(SmsApp.appContext.getString(2131756255))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show()
                            .setOnDismissListener(di -> openEmailChange(finalEmail, di));
                }

                // The new screen gets this screen's own PasswordInfo object, so writing its email
                // also changes info here until the next load replaces it.
                private void openEmailChange(String email, DialogInterface di) {
                    MediaGalleryFragment fragment = new MediaGalleryFragment(1);
                    fragment.info = info;
                    fragment.info.email = email;
                    fragment.step = 4;
                    presentFragment(fragment);
                }

                // Builds the message shown to the user. The top-level message is used unless data
                // holds string arrays, whose entries replace it.
                @Override
                public void onFailure(HttpResponse response) {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        progressDialog = null;
                    }

                    String description = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body);
                        if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                            description = jsonObject.getString("message");
                        }
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            List<String> errors = new ArrayList<>();
                            JSONObject descriptions = jsonObject.getJSONObject("data");
                            // Each key of data is expected to map to an array of strings. Keys
                            // whose value is not an array throw and are skipped by the inner
                            // catch.
                            for (Iterator<String> iter = descriptions.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                try {
                                    JSONArray array = descriptions.getJSONArray(key);
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            errors.add(array.getString(i));
                                        }
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                            // For example, {"message":"Bad","data":{"email":["taken","too long"]}}
                            // shows "taken\ntoo long" instead of "Bad".
                            if (errors.size() > 0) {
                                description = TextUtils.join("\n", errors);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If both the message and the arrays are missing or empty, no dialog is shown
                    // at all.
                    if (!TextUtils.isEmpty(description)) {
                        showError(description);
                    }
                }
            });
        } else if (step == 4) {
            showError(SmsApp.appContext.getString(2131755153));
        }
    }

    /**
     * Matches the tapped position against the indices from refresh. Absent rows hold -1, so they
     * never match, and positions of other rows are ignored here.
     */
    private void onItemClick(View view, final int position) {
        if (position == passwordIndex || position == passwordIndexAlt) {
            // Opens the new-password form at step 0, sharing this screen's info.
            MediaGalleryFragment fragment = new MediaGalleryFragment(1);
            fragment.info = info;
            presentFragment(fragment);
        } else if (position == emailIndexAlt) {
            // Opens the form straight at the e-mail step in emailMode. newPassword stays empty
            // there, so submit takes the changeEmail branch.
            MediaGalleryFragment fragment = new MediaGalleryFragment(1);
            fragment.info = info;
            fragment.emailMode = true;
            fragment.step = 3;
            presentFragment(fragment);
        } else if (position == deleteIndexAlt || position == deleteIndex) {
            // Removal runs only from the positive button of this confirmation dialog.
            AppUtils.createDialogBuilder((Context) getParentActivity())
                    .content(SmsApp.appContext.getString(2131755217))
                    .positiveText(SmsApp.appContext.getString(2131756255))
                    .negativeText(SmsApp.appContext.getString(2131755027))
                    .onPositive((di, action) -> onDialogDismiss(di))
                    .show();
        }
    }

    /**
     * Called from the positive button, not on dismiss. It sends the removal request with
     * submit(true).
     */
    private void onDialogDismiss(DialogInterface dialog) {
        submit(true);
    }

    /**
     * Delivered on the main thread. It reloads the state as a first load, so locked is recomputed,
     * and refreshes rows after a type 1 screen reports a change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PasswordChangedEvent event) {
        loadDevice(false);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == 1) {
            // The 200 ms delay lets the resumed view settle before it takes focus and opens the
            // keyboard.
            AppUtils.runOnUiThread(() -> focusInput(), 200);
        }
        // Pairs with removeAdjustResize in onFragmentDestroy.
        AppUtils.requestAdjustResize(getParentActivity());
    }

    private void focusInput() {
        if (inputField == null) {
            return;
        }
        inputField.requestFocus();
        AppUtils.showKeyboard(inputField);
    }

    @Override
    public void onTransitionAnimationEnd(boolean ok, boolean value) {
        // For type 1, the keyboard is opened again once the opening animation has finished.
        if (ok && type == 1) {
            AppUtils.showKeyboard(inputField);
        }
    }

    /**
     * The pending delayed retry for the device load, or null. Only one retry is scheduled at a
     * time, and destroy cancels it.
     */
    Runnable retryTask;
    boolean detached;
    /**
     * The last loaded password state, shared by reference with any type 1 screen opened from here.
     * setStep reads it at steps 0 and 4, and refresh reads it to lay out rows.
     */
    PasswordInfo info;

    /**
     * inc is true only for the automatic retry. A retry neither sets loading nor, on success,
     * changes locked. A normal load does both.
     */
    private void loadDevice(boolean inc) {
        if (!inc) {
            loading = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        showProgress();
        HttpClient.getInstance().request(AppSettings.getInstance().apiUrl + "/device/1.json", 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                loading = false;
                // Ends as 1 only when data exists and carries a non-null password_hint; otherwise
                // it stays 0. It is passed to PasswordInfo and drives locked.
                int newHint = 0;
                String hint = null;
                String email = null;
                String unverifiedEmail = null;
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        newHint = 1;
                        if (data.has("password_hint") && !data.isNull("password_hint")) {
                            hint = data.getString("password_hint");
                        } else {
                            newHint = 0;
                        }
                        if (data.has("email") && !data.isNull("email")) {
                            email = data.getString("email");
                        } else {
                            email = null;
                        }
                        if (data.has("unverified_email") && !data.isNull("unverified_email")) {
                            unverifiedEmail = data.getString("unverified_email");
                        } else {
                            unverifiedEmail = null;
                        }
                    }
                } catch (Exception e) {
                    // On a parse error the values read so far are kept, and they still replace
                    // info below.
                    AppUtils.logError(DeviceSettingsLoader.class, "device -> Success");
                    AppUtils.logException(e);
                }
                if (!inc) {
                    // The form is shown (locked false) only when no info existed before and a hint
                    // arrived. For example, a first load with a hint gives locked = false || false
                    // = false. A later reload, with info already set, gives true.
                    locked = info != null || newHint != 1;
                }
                // Every successful load replaces info with a fresh object built from the parsed
                // values.
                info = new PasswordInfo(newHint);
                info.hint = hint;
                info.email = email;
                info.unverifiedEmail = unverifiedEmail;
                hasUnverifiedEmail = !TextUtils.isEmpty(info.unverifiedEmail) && info.unverifiedEmail.length() > 0;
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        AppUtils.logError();
                    }
                    progressDialog = null;
                }
                // Recomputes rows and visibility from the new info and locked.
                refresh();
            }

            @Override
            public void onFailure(HttpResponse response) {
                // loading is cleared on failure too, so refresh can leave the list empty rather
                // than waiting.
                loading = false;
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        AppUtils.logError();
                    }
                    progressDialog = null;
                }
                // Retry later while the screen is still shown and a connection is available
                if (type == 0 && !detached && retryTask == null && AppUtils.isOnline()) {
                    retryTask = () -> onRetry();
                    // The retry runs on the UI thread after 5000 ms through onRetry.
                    AppUtils.runOnUiThread(retryTask, 5000);
                }
                refresh();
            }

            // A null retryTask means destroy cancelled it, so nothing is loaded. Clearing it after
            // the call lets a failure reported afterwards schedule a new retry.
            private void onRetry() {
                if (retryTask == null) {
                    return;
                }
                loadDevice(true);
                retryTask = null;
            }
        });
    }

    /**
     * Without views the step is not even stored, so openers set the step field directly and
     * createView applies it.
     */
    private void setStep(int step) {
        if (inputField == null) {
            return;
        }
        this.step = step;
        if (this.step == 0) {
            actionBar.setTitle(SmsApp.appContext.getString(2131755240));
            // The step 0 title depends on info.status, so info must already be set by the opener.
            if (info.status != 1) {
                titleView.setText(SmsApp.appContext.getString(2131755142));
            } else {
                titleView.setText(SmsApp.appContext.getString(2131755143));
            }
            inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            noticeView.setVisibility(View.INVISIBLE);
            actionView.setVisibility(View.INVISIBLE);
        } else if (this.step == 1) {
            actionBar.setTitle(SmsApp.appContext.getString(2131755240));
            titleView.setText(SmsApp.appContext.getString(2131755144));
            inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            noticeView.setVisibility(View.INVISIBLE);
            actionView.setVisibility(View.INVISIBLE);
        } else if (this.step == 2) {
            actionBar.setTitle(SmsApp.appContext.getString(2131755127));
            titleView.setText(SmsApp.appContext.getString(2131755128));
            inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // The hint is typed unmasked, unlike the two password steps.
            inputField.setTransformationMethod(null);
            noticeView.setVisibility(View.INVISIBLE);
            actionView.setVisibility(View.INVISIBLE);
        } else if (this.step == 3) {
            actionBar.setTitle(SmsApp.appContext.getString(2131755149));
            titleView.setText(SmsApp.appContext.getString(2131755236));
            inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inputField.setTransformationMethod(null);
            // The e-mail step switches the keyboard to e-mail entry. Done replaces Next because
            // this is the last field before submitting.
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            noticeView.setVisibility(View.VISIBLE);
            // In emailMode the action text is hidden, so it cannot be tapped at this step.
            actionView.setVisibility(emailMode ? View.INVISIBLE : View.VISIBLE);
        } else if (this.step == 4) {
            actionBar.setTitle(SmsApp.appContext.getString(2131755129));
            titleView.setText(SmsApp.appContext.getString(2131755124));
            noticeView.setText(SmsApp.appContext.getString(2131755151));
            // The recovery step shows the address taken from info.email, which the forgot-password
            // flow writes before opening this screen.
            actionView.setText(SmsApp.appContext.getString(2131755152, info.email));
            inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            inputField.setTransformationMethod(null);
            // The recovery code is entered with the phone keypad.
            inputField.setInputType(InputType.TYPE_CLASS_PHONE);
            noticeView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.VISIBLE);
        }
        // Each step starts with an empty field, so the previous step's answer is never carried
        // over.
        inputField.setText("");
    }

    /**
     * Row count and row positions set by refresh. A -1 index means that row is absent.
     */
    int itemCount;
    int passwordIndex;
    int emailIndex;
    int passwordIndexAlt;
    int deleteIndexAlt;
    int emailIndexAlt;
    int deleteIndex;
    int changePasswordIndex;
    int unverifiedIndex;
    int verifyIndex;
    int changeEmailIndex;

    // Assigns list row positions for the current password state
    final void refresh() {
        // Positions are handed out in order from 0. Four layouts are possible, plus an empty list
        // while loading or before info exists.
        itemCount = 0;
        passwordIndex = emailIndex = passwordIndexAlt = deleteIndexAlt = emailIndexAlt =
                deleteIndex = changePasswordIndex = unverifiedIndex = verifyIndex = changeEmailIndex = -1;

        // While loading, or when info is null, itemCount stays 0 and every index stays -1.
        if (!loading && info != null) {
            // For example, a status other than 1 with no unverified address gives passwordIndex 0,
            // emailIndex 1 and itemCount 2. Status 1 with an unverified address gives
            // passwordIndexAlt 0, deleteIndexAlt 1, emailIndexAlt 2, verifyIndex 3 and itemCount
            // 4.
            if (info.status != 1) {
                if (hasUnverifiedEmail) {
                    changePasswordIndex = itemCount++;
                    deleteIndex = itemCount++;
                    changeEmailIndex = itemCount++;
                } else {
                    passwordIndex = itemCount++;
                    emailIndex = itemCount++;
                }
            } else {
                passwordIndexAlt = itemCount++;
                deleteIndexAlt = itemCount++;
                emailIndexAlt = itemCount++;
                if (hasUnverifiedEmail) {
                    verifyIndex = itemCount++;
                } else {
                    unverifiedIndex = itemCount++;
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // While locked, the list and its empty view are shown over a hidden form, and the submit
        // item is hidden. Each block checks its own views, because the list exists only in type 0.
        if (locked) {
            if (list != null) {
                list.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                list.setEmptyView(emptyView);
            }
            if (inputField != null) {
                menuItem.setVisibility(View.GONE);
                inputField.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                noticeView.setVisibility(View.INVISIBLE);
                actionView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Unlocked shows the password form instead. The list's empty view is detached so it
            // cannot reappear over the form.
            if (list != null) {
                list.setEmptyView(null);
                list.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }
            if (inputField != null) {
                menuItem.setVisibility(View.VISIBLE);
                inputField.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.INVISIBLE);
                // In the unlocked form the action text shows this fixed label. Tapping it starts
                // the forgot-password flow.
                actionView.setText(SmsApp.appContext.getString(2131755070));
                // Uses the server's hint as the field's hint text when one was loaded, and
                // otherwise clears it.
                if (info.hint != null && info.hint.length() > 0) {
                    inputField.setHint(info.hint);
                } else {
                    inputField.setHint("");
                }
                // The keyboard is opened after a 200 ms delay.
                AppUtils.runOnUiThread(() -> showKeyboard(), 200);
            }
        }
    }

    private void showKeyboard() {
        if (inputField == null) {
            return;
        }
        inputField.requestFocus();
        AppUtils.showKeyboard(inputField);
    }

    /**
     * The one progress dialog shared by every request. Each callback dismisses it and sets it to
     * null.
     */
    MaterialDialog progressDialog;

    private void showProgress() {
        // No dialog is created when there is no parent activity or it is finishing.
        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }
        // An open dialog is reused, so overlapping requests share it, and the first answer to
        // arrive closes it.
        if (progressDialog != null) {
            return;
        }
        progressDialog = AppUtils.createProgressDialog(getParentActivity(), 2131755092).show();
        // Cannot be cancelled by the user, so it stays up until a callback dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    private void showError(String description) {
        AppUtils.createDialogBuilder((Context) getParentActivity()).content(description)
                .positiveText(SmsApp.appContext.getString(2131756255))
                .show();
    }

    /**
     * Picks the endpoint by checking, in order, removal, then new password with e-mail, then new
     * password only, then e-mail only. act records the choice for the success handler.
     */
    private void submit(final boolean removePassword) {
        String url = null;
        Map<String, String> params = new HashMap<>();
        int action = -1;
        if (removePassword) {
            // With no stored password the pending request is cancelled without parameters.
            // Otherwise the stored password goes with the removal request.
            if (TextUtils.isEmpty(SmsApp.flavorName)) {
                url = AppSettings.getInstance().apiUrl + "/user/cancelPasswordRequest.json";
            } else {
                params.put("password", SmsApp.flavorName);
                url = AppSettings.getInstance().apiUrl + "/user/removePassword.json";
            }
            action = 1;
        } else if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(email)) {
            url = AppSettings.getInstance().apiUrl + "/user/setPassword.json";
            params.put("password", newPassword);
            params.put("password_hint", passwordHint);
            params.put("email", email);
            action = 3;
        } else if (!TextUtils.isEmpty(newPassword)) {
            url = AppSettings.getInstance().apiUrl + "/user/changePassword.json";
            params.put("password", newPassword);
            params.put("password_hint", passwordHint);
            params.put("old_password", SmsApp.flavorName);
            action = 2;
        } else if (!TextUtils.isEmpty(email)) {
            url = AppSettings.getInstance().apiUrl + "/user/changeEmail.json";
            params.put("email", email);
            params.put("password", SmsApp.flavorName);
            action = 0;
        }

        showProgress();
        // Captured as final for the anonymous callback.
        final int act = action;
        HttpClient.getInstance().request(url, 1, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        AppUtils.logError();
                    }
                    progressDialog = null;
                }
                // For the e-mail cases, a dialog is shown whose dismissal posts the change event
                // and closes this screen. Action 3 also stores the new password first.
                if (act == 0 || act == 3) {
                    if (act == 3) {
                        SmsApp.flavorName = newPassword;
                    }
                    AppUtils.createDialogBuilder((Context) getParentActivity())
                            .title(SmsApp.appContext.getString(2131755237))
                            .content(SmsApp.appContext.getString(2131755238))
                            .positiveText(SmsApp.appContext.getString(2131756255))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show()
                            .setOnDismissListener(di -> onDismissNotify(di));
                } else if (act == 1) {
                    // After removal the stored password is cleared and info is dropped. The next
                    // load then treats itself as a first load, and locked becomes true unless a
                    // hint comes back.
                    SmsApp.flavorName = "";
                    info = null;
                    loadDevice(false);
                    refresh();
                } else if (act == 2) {
                    // The new password is stored before the dialog, so later requests use it as
                    // the current one.
                    SmsApp.flavorName = newPassword;
                    AppUtils.createDialogBuilder((Context) getParentActivity())
                            .title(SmsApp.appContext.getString(2131755241))
                            .content(SmsApp.appContext.getString(2131755242))
                            .positiveText(SmsApp.appContext.getString(2131756255))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show()
                            .setOnDismissListener(di -> onDismissLogout(di));
                }
            }

            // Posting the event makes the registered type 0 screen reload before this screen
            // closes.
            private void onDismissNotify(DialogInterface dialog) {
                SmsApp.getImageLoader().post(new PasswordChangedEvent());
                finishFragment();
            }

            private void onDismissLogout(DialogInterface dialog) {
                SmsApp.getImageLoader().post(new PasswordChangedEvent());
                finishFragment();
            }

            @Override
            public void onFailure(HttpResponse response) {
                // Failure messages are built the same way as in the forgot-password request: data
                // arrays take precedence over message.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        AppUtils.logError();
                    }
                    progressDialog = null;
                }

                String description = null;
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                        description = jsonObject.getString("message");
                    }
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        List<String> errors = new ArrayList<>();
                        JSONObject descriptions = jsonObject.getJSONObject("data");
                        for (Iterator<String> iter = descriptions.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            try {
                                JSONArray array = descriptions.getJSONArray(key);
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        errors.add(array.getString(i));
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        }
                        if (errors.size() > 0) {
                            description = TextUtils.join("\n", errors);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(description)) {
                    showError(description);
                }
            }
        });
    }

    /**
     * type 0 checks the typed password against the server. type 1 moves the form one step forward
     * or sends its final request.
     */
    final void onSubmit() {
        if (type == 0) {
            // Input is ignored while the list is shown.
            if (locked) {
                return;
            }
            String password = inputField.getText().toString();
            if (password.length() == 0) {
                shake(false);
                return;
            }
            // The typed password is stored before the server answers, and it stays stored if the
            // check fails.
            SmsApp.flavorName = password;

            Map<String, String> params = new HashMap<>();
            params.put("password", password);
            showProgress();
            HttpClient.getInstance().request(AppSettings.getInstance().apiUrl + "/user/checkPassword.json", 1, params, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        progressDialog = null;
                    }
                    // A correct password switches to the row list and closes the keyboard.
                    locked = true;
                    AppUtils.hideKeyboard(inputField);
                    refresh();
                }

                @Override
                public void onFailure(HttpResponse response) {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        progressDialog = null;
                    }
                    // A wrong password vibrates, clears the field and shakes the title. The
                    // server's message is shown as a toast.
                    shake(true);

                    String description = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response.body);
                        if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                            description = jsonObject.getString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppUtils.showToast(description);
                }
            });
        } else if (type == 1) {
            if (step == 0) {
                // An empty password only shakes, without clearing anything.
                if (inputField.getText().length() == 0) {
                    shake(false);
                    return;
                }
                titleView.setText(SmsApp.appContext.getString(2131755146));
                newPassword = inputField.getText().toString();
                setStep(1);
            } else if (step == 1) {
                // A mismatch clears the confirmation field but keeps newPassword, so the user can
                // retype it at the same step.
                if (!newPassword.equals(inputField.getText().toString())) {
                    AppUtils.showToast(SmsApp.appContext.getString(2131755125));
                    shake(true);
                    return;
                }
                setStep(2);
            } else if (step == 2) {
                passwordHint = inputField.getText().toString();
                // The hint may not equal the password ignoring case. For example, hint "Secret"
                // with password "secret" is rejected.
                if (passwordHint.toLowerCase().equals(newPassword.toLowerCase())) {
                    AppUtils.showToast(SmsApp.appContext.getString(2131755123));
                    shake(false);
                    return;
                }
                // Without a known address the form asks for one at step 3. Otherwise e-mail is set
                // to "" so submit picks changePassword.
                if (TextUtils.isEmpty(info.email)) {
                    setStep(3);
                } else {
                    email = "";
                    submit(false);
                }
            } else if (step == 3) {
                email = inputField.getText().toString();
                String r1 = email;
                // Simple e-mail check: an '@' must come before the last '.'
                boolean ok = true;
                if (r1 != null && r1.length() >= 3) {
                    int dot = r1.lastIndexOf('.');
                    int dog = r1.lastIndexOf('@');
                    if (dot < 0 || dog < 0 || dot < dog) {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
                if (!ok) {
                    shake(false);
                    return;
                }
                submit(false);
            } else if (step == 4) {
                // An empty code shakes without sending a request.
                String code = inputField.getText().toString();
                if (code.length() == 0) {
                    shake(false);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                showProgress();
                // Sends the recovery code. Success shows a dialog whose positive button posts the
                // change event and closes the screen.
                HttpClient.getInstance().request(AppSettings.getInstance().apiUrl + "/user/forgotPassword.json", 1, params, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                AppUtils.logError();
                            }
                            progressDialog = null;
                        }
                        AppUtils.createDialogBuilder((Context) getParentActivity())
                                .title(SmsApp.appContext.getString(2131755346))
                                .content(SmsApp.appContext.getString(2131755130))
                                .positiveText(SmsApp.appContext.getString(2131756255))
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .onPositive((dialog1, action) -> onPositiveClick(dialog1, action))
                                .show();
                    }

                    private void onPositiveClick(MaterialDialog dialog, DialogAction action) {
                        SmsApp.getImageLoader().post(new PasswordChangedEvent());
                        finishFragment();
                    }

                    @Override
                    public void onFailure(HttpResponse response) {
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                AppUtils.logError();
                            }
                            progressDialog = null;
                        }
                        // A rejected code clears the field, shakes, and shows the server's message
                        // as a toast.
                        shake(true);

                        String description = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body);
                            if (jsonObject.has("message") && !jsonObject.isNull("message")) {
                                description = jsonObject.getString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppUtils.showToast(description);
                    }
                });
            }
        }
    }

    /**
     * Gives feedback for invalid input: a 200 ms vibration when the service exists, an optional
     * clearing of the field, and a shake of the title.
     */
    final void shake(boolean clearText) {
        // Returns before anything else when no activity is attached, so neither the text nor the
        // title is touched then.
        if (getParentActivity() == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        // Callers pass true after a server rejection or a mismatch, and false for local checks
        // such as empty input.
        if (clearText) {
            inputField.setText("");
        }
        AppUtils.shakeView(titleView, 2.0f, 0);
    }
}
