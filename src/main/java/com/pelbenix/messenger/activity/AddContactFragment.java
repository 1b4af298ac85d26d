/*
 * Lets the user create a new device contact from a first name, family name, country and local
 * number, then mirrors it into the app's own contact store. onCreateView wires the views, theme
 * and a country picker, and prefills country and dial code from the network or SIM country;
 * newInstance(name, phone) can also prefill name and number through arguments. The country name
 * field and the code field are kept in step by codeWatcher and setCountry. onConfirmClick checks
 * the fields in a fixed order, writes the contact with one ContentProviderOperation batch,
 * restores or inserts the local record, syncs it and closes the fragment.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarMenuListener;
import unnamed.BaseFragment;
import unnamed.ContactController;
import unnamed.CountryInfo;
import unnamed.CountryLookup;
import unnamed.CountryPickerBuilder;
import unnamed.KeyboardHelper;
import unnamed.LayoutParamsFactory;
import unnamed.MessageDatabase;
import unnamed.PermissionHelper;
import unnamed.AppUtils;
import unnamed.ThemeManager;
import unnamed.UserProfile;

public class AddContactFragment extends BaseFragment {

    public static final String TAG = AddContactFragment.class.getSimpleName();
    private final String countryCodePrefix = "+";
    @BindView(R.id.edtNumber)
    EditText edtNumber;
    @BindView(R.id.edt_name_family)
    EditText edt_name_family;
    @BindView(R.id.edtCountry)
    android.widget.EditText edtCountry;
    @BindView(R.id.edtCode)
    EditText edtCode;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.editName)
    EditText mEtName;
    @BindView(R.id.btn_confirm_info)
    Button btn_confirm_info;
    /**
     * Set only in onAttach. onCreateView, codeWatcher, filterCode and onConfirmClick all
     * dereference it, so they rely on onAttach having run first.
     */
    MainActivity activity;
    /**
     * Built in onCreateView before the listeners that use it are attached.
     */
    CountryLookup countryPicker;
    /**
     * Written by onKey as the zero-stripped entry. onConfirmClick reads the field text again
     * rather than this value.
     */
    private String phoneNumber;
    /**
     * Created in onCreateView and used in onPause to hide the keyboard, so onPause assumes the
     * view was created.
     */
    private KeyboardHelper keyboardHelper;

    public AddContactFragment() {
    }

    public static AddContactFragment newInstance() {
        AddContactFragment fragment = new AddContactFragment();
        return fragment;
    }

    /**
     * Both values go into arguments under "NAME" and "PHONE". onCreateView applies them only when
     * "NAME" is present, and it runs the phone through cleanNumber first.
     */
    public static AddContactFragment newInstance(String name, String phone) {
        Bundle args = new Bundle();
        args.putString("NAME", name);
        args.putString("PHONE", phone);
        AddContactFragment fragment = new AddContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_add_contact, container, false);
        ButterKnife.bind(this, view);
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.SettingsAddContact));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {

            @Override
            public void onDialogResult(int result) {
                if (result == -1)
                    closeFragment();
            }
        });
        view.addView(actionBar, 0, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        edtNumber.setTypeface(SmsApp.regularFont);
        edtCountry.setTypeface(SmsApp.regularFont);
        edtCode.setTypeface(SmsApp.regularFont);
        mEtName.setTypeface(SmsApp.regularFont);
        edt_name_family.setTypeface(SmsApp.regularFont);

        ln_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        mEtName.setTextColor(ThemeManager.getColor("defaultTitle"));
        mEtName.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edt_name_family.setTextColor(ThemeManager.getColor("defaultTitle"));
        edt_name_family.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edtCountry.setTextColor(ThemeManager.getColor("defaultTitle"));
        edtCountry.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edtCode.setTextColor(ThemeManager.getColor("defaultTitle"));
        edtCode.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        edtNumber.setTextColor(ThemeManager.getColor("defaultTitle"));
        edtNumber.setHintTextColor(ThemeManager.getColor("defaultTitle"));
        btn_confirm_info.setBackgroundColor(ThemeManager.getColor("widgetActivate"));

        CountryPickerBuilder pickerBuilder = new CountryPickerBuilder();
        pickerBuilder.context = activity;
        pickerBuilder.listener = this::setCountry;
        pickerBuilder.sortMode = 1;
        pickerBuilder.layoutType = 1;
        pickerBuilder.showFlags = true;
        countryPicker = pickerBuilder.build();
        edtNumber.setOnKeyListener(this::onKey);
        edtNumber.setOnFocusChangeListener(this::onFocusChange);

        // Country detection falls back in three steps: network country, then SIM country, then the
        // fixed "ir". Each lookup has its own try, so an exception in one step, including one from
        // a null ISO string, just moves on to the next step.
        String countryIso = null;
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                countryIso = telephonyManager.getNetworkCountryIso().toLowerCase();
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(countryIso)) {
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null) {
                    countryIso = telephonyManager.getSimCountryIso().toLowerCase();
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "ir";
        }
        // If the picker does not know the ISO, both fields keep their layout text, and
        // onConfirmClick refuses to save until the country field is filled.
        CountryInfo countryInfo = countryPicker.findCountryByIso(countryIso);
        if (countryInfo != null) {
            edtCountry.setText(countryInfo.name);
            edtCode.setText(countryInfo.dialCode);
        }

        // The watcher is attached only after the initial text is set, so the prefill above does
        // not start a dial-code lookup.
        edtCode.addTextChangedListener(codeWatcher);

        // The length filter caps the code at 4 characters, and filterCode then runs on whatever
        // that filter lets through.
        edtCode.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4),
                this::filterCode
        });
        edtCountry.setOnClickListener(this::showCountryPicker);
        btn_confirm_info.setOnClickListener(this::onConfirmClick);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("NAME")) {
            mEtName.setText(bundle.getString("NAME"));
            // For example, a passed "+98 (912) 123-4567" arrives in the field as "9121234567".
            edtNumber.setText(cleanNumber(bundle.getString("PHONE")));
        }
        keyboardHelper = new KeyboardHelper(getActivity());
        // Resizing the window for the soft keyboard keeps the lower fields and the confirm button
        // reachable while typing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    /**
     * Keeps the country name in step with a hand-typed dial code. It acts only while edtCode holds
     * focus, so setText calls made elsewhere do not re-run the lookup.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getId() != edtCode.getId())
                return;
            // A trimmed code with no match clears the country name, and onConfirmClick then
            // reports that as an invalid country.
            CountryInfo countryInfo = countryPicker.findCountryByDialCode(s.toString().trim());
            if (countryInfo != null) {
                edtCountry.setText(countryInfo.name);
            } else {
                edtCountry.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Callback from the country picker. The watcher is detached and focus is moved to the number
     * field before the texts change, so setting the code cannot loop back and overwrite the
     * country name. The watcher is reattached afterwards. Exceptions are logged rather than
     * thrown.
     */
    private void setCountry(CountryInfo country) {
        try {
            edtCode.removeTextChangedListener(codeWatcher);
            edtNumber.requestFocus();
            edtCountry.setText(country.name);
            edtCode.setText(country.dialCode);
            edtCode.addTextChangedListener(codeWatcher);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * When the Enter key is released, this drops focus and checks the number. Leading zeros are
     * stripped, but an all-zero entry keeps one, and anything that is not exactly 10 digits gets
     * an error on the field. For example, "09121234567" becomes "9121234567" and passes, while
     * "0912123" becomes "912123" and is flagged. Returning false leaves the key event unconsumed.
     */
    private boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                edtNumber.clearFocus();
                phoneNumber = edtNumber.getText().toString().replaceAll("^0+(?!$)", "");
                if (TextUtils.isEmpty(phoneNumber) || (phoneNumber.length() != 10 || !TextUtils.isDigitsOnly(phoneNumber))) {
                    edtNumber.setError(getString(R.string.ValidPhoneNumber));
                }
            }
        }
        return false;
    }

    /**
     * Clears that error as soon as the field is focused again.
     */
    private void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            edtNumber.setError(null);
        }
    }

    /**
     * Input filter for edtCode. While the field is not focused, it accepts any change as given.
     * While focused, an edit that starts at index 0 is replaced by the text it would overwrite, so
     * the first character cannot be typed over or deleted. Returning null accepts edits further
     * right. For example, with "+98", deleting the "+" (dstart 0, dend 1) returns "+" and the text
     * stays "+98".
     */
    private CharSequence filterCode(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getId() != edtCode.getId())
            return source;
        if (dstart <= 0) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }

    private void showCountryPicker(View view) {
        try {
            countryPicker.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the characters listed in the class below, such as brackets, dashes, quotes and
     * spaces. Digits, letters and "+" are kept. It then drops a leading "+98" so the rest fits the
     * local number field. Null or empty input is returned unchanged, and on an exception the value
     * as far as it got is logged and returned.
     */
    private static String cleanNumber(String number) {
        String cleaned = number;
        try {
            if (TextUtils.isEmpty(number)) {
                return number;
            }
            cleaned = number.replaceAll("[-\\[\\]^/,'\":.!><~@$%=?|\"\\\\\\(\\) ]+", "");
            if (cleaned.startsWith("+98")) cleaned = cleaned.substring(3);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return cleaned;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other Activity host throws here.
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard when leaving, passing the name field to the helper.
        keyboardHelper.setImeVisible(mEtName, false);
        super.onPause();
    }

    /**
     * Returns to the previous screen. When the fragment is nested, a ComposeFragment or
     * ComposeServiceFragment parent is told first, then the parent's child back stack is popped.
     * Otherwise the activity's back stack is popped at once. Errors are only printed.
     */
    public final void closeFragment() {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).resumeConversation();
                } else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment) getParentFragment()).leaveChat();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the fragment is visible and only if the contacts permission request returns
     * true; a false result ends the click here.
     */
    private void onConfirmClick(View view){
        if (isVisible()) {
            PermissionHelper.getInstance();
            if(!PermissionHelper.requestContactsPermission(getActivity())
                    )
                return;
            // The checks run in the order name, country, empty number, then number shorter than 4.
            // The first failure shows a toast, vibrates for 200 ms, shakes the field and refocuses
            // it with the keyboard, so only one field is reported per click. Each failure leaves
            // allowSave false, which skips the save below.
            boolean allowSave = true;
            if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                AppUtils.showToast(SmsApp.appContext.getString(R.string.InvalidName));
                allowSave = false;

                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }

                AppUtils.shakeView(mEtName, 2, 0);
                mEtName.requestFocus();
                AppUtils.hideKeyboard(activity);
                AppUtils.showKeyboard(mEtName);

            } else if (TextUtils.isEmpty(edtCountry.getText().toString().trim())) {
                allowSave = false;
                AppUtils.showToast(SmsApp.appContext.getString(R.string.InvalidCoutry));

                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }

                AppUtils.shakeView(edtCode, 2, 0);
                edtCode.requestFocus();
                AppUtils.hideKeyboard(activity);
                AppUtils.showKeyboard(edtCode);

            } else if (TextUtils.isEmpty(edtNumber.getText().toString().trim().replaceAll("^0+(?!$)", ""))) {
                allowSave = false;
                AppUtils.showToast(SmsApp.appContext.getString(R.string.ValidPhoneNumber));

                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }

                AppUtils.shakeView(edtNumber, 2, 0);
                edtNumber.requestFocus();
                AppUtils.hideKeyboard(activity);
                AppUtils.showKeyboard(edtNumber);


            } else if (edtNumber.getText().toString().trim().replaceAll("^0+(?!$)", "").length() < 4) {
                allowSave = false;
                AppUtils.showToast(SmsApp.appContext.getString(R.string.ValidPhoneNumber));

                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }

                AppUtils.shakeView(edtNumber, 2, 0);
                edtNumber.requestFocus();
                AppUtils.hideKeyboard(activity);
                AppUtils.showKeyboard(edtNumber);

                return;
            }
            if (allowSave) {
                // With the code exactly "+98", the stripped number must be 10 characters long;
                // "09121234567" passes as "9121234567". Other codes need only the 4-character
                // minimum.
                if ("+98".equals(edtCode.getText().toString().trim()) && (edtNumber.getText().toString().trim().replaceAll("^0+(?!$)", "").length() != 10)) {
                    allowSave = false;
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.ValidPhoneNumber));

                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(200);
                    }

                    AppUtils.shakeView(edtNumber, 2, 0);
                    edtNumber.requestFocus();
                    AppUtils.hideKeyboard(activity);
                    AppUtils.showKeyboard(edtNumber);

                    return;
                }

                // The saved number is the code text joined to the stripped local part, so "+98"
                // and "09121234567" give "+989121234567". The name is the first and family names
                // joined by a space and trimmed, so an empty family name leaves just the first
                // name.
                String number = edtCode.getText() + edtNumber.getText().toString().trim().replaceAll("^0+(?!$)", "");
                String name = mEtName.getText().toString().trim() + " " + edt_name_family.getText().toString().trim();
                final String fullName = name.trim();

                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                // Inserts a raw contact with null account type and name. The name and phone rows
                // point back to it through back reference 0, the index of this operation, so this
                // insert must stay first in the list.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

                if (!TextUtils.isEmpty(fullName)) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fullName)
                            .build());
                }

                if (!TextUtils.isEmpty(number)) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            .build());
                }

                try {
                    // applyBatch runs all the inserts in one call. A failure here, or in any later
                    // step, lands in the catch and shows the error toast instead of closing the
                    // fragment.
                    activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.ContactSaved));
                    ContactController contactController = ContactController.getInstance();

                    MessageDatabase db = SmsApp.dataManager;
                    boolean updated = false;
                    UserProfile contact_db = null;

                    // If a local contact row with this number is marked deleted = 1, it is
                    // restored with deleted = 0 and the formatted name. That row is then re-read,
                    // and its cached profile in contactsById is unmuted and renamed instead of a
                    // new profile being saved.
                    ContentValues values = new ContentValues();
                    values.put("deleted", 0);
                    values.put("local_name", AppUtils.formatText(fullName, false));
                    int update_local = db.database.update("contact", values, "number = ? AND " + "deleted" + " = ? ", new String[]{String.valueOf(number), "1"});
                    if (update_local > 0) contact_db = db.getContactByNumber(number);
                    if (contact_db != null) {
                        contact_db = contactController.contactsById.get(contact_db.userId);
                        contact_db.muted = false;
                        contact_db.fallbackName = fullName;
                        updated = true;
                    }
                    // If no row was restored, a new profile is saved. In both cases a one-item
                    // list is passed to syncContacts before the fragment closes.
                    if (!updated) {
                        ContactController.getInstance();
                        ContactController.saveContact(new UserProfile(number, fullName));
                    }
                    List<UserProfile> profiles = new ArrayList<>();
                    profiles.add(new UserProfile(number, fullName));
                    ContactController.getInstance().syncContacts(profiles);
                    closeFragment();
                } catch (Exception e) {
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.ErrorEditingContact));
                }
            }
        }
    }


}
