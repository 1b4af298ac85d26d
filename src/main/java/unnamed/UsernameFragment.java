/*
 * Screen where the user types a recipient username, with suggestions taken from the usernames of
 * known contacts. onAttach stores the host activity and the FragmentCallback listener before
 * onCreateView inflates and themes the form and reads the contact list. Each edit goes through
 * UsernameTextWatcher to validateUsername, which shows or clears an error on the TextInputLayout
 * and returns focus to the field on failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.tosan.SendMoneyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UsernameFragment extends BaseFragment {

    public AutoCompleteTextView usernameInput;
    public FragmentCallback listener;
    /**
     * Set in onAttach only when the context is an Activity; onCreateView and focusView use it for
     * the window's soft-input settings.
     */
    private Activity activity;
    private TextInputLayout inputLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Resizes the window when the keyboard opens, so the form shrinks to fit above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.username_layout, container, false);

        usernameInput = (AutoCompleteTextView) view.findViewById(R.id.usernameInput);
        inputLayout = (TextInputLayout) view.findViewById(R.id.usernameInputLayout);
        CardView cardView = (CardView) view.findViewById(R.id.cardview);
        TextView usernameTitle = (TextView) view.findViewById(R.id.usernameTitle);
        TextView usernameDescription = (TextView) view.findViewById(R.id.usernameDescription);

        cardView.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        usernameTitle.setTextColor(ThemeManager.getColor("defaultTitle"));
        usernameDescription.setTextColor(ThemeManager.getColor("defaultTitle"));
        usernameInput.setTextColor(ThemeManager.getColor("defaultInputText"));
        usernameInput.setHintTextColor(ThemeManager.getColor("defaultInputHint"));

        // Validation runs after every edit, so errors show while typing.
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this, usernameInput));

        // The description text depends on whether the parent fragment is a SendMoneyFragment.
        if (getParentFragment() instanceof SendMoneyFragment) {
            usernameDescription.setText(getString(R.string.sendMoney_enterUsernameDescription));
        } else {
            usernameDescription.setText(getString(R.string.username_description));
        }

        // Suggestions appear from the first typed character.
        usernameInput.setThreshold(1);

        // Collect the distinct non-empty usernames of known contacts
        List<String> usernames = new ArrayList<>();
        // TextUtils.isEmpty also treats null as empty, so contacts without a username add nothing;
        // the order follows the map's iteration order.
        for (Map.Entry<Integer, UserProfile> entry : ContactController.getInstance().contactsById.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().username) && !usernames.contains(entry.getValue().username)) {
                usernames.add(entry.getValue().username);
            }
        }
        // Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(activity,android.R.layout.simple_list_item_1, usernames);
        usernameInput.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // The listener is the parent fragment when nested, otherwise the host context; whichever
        // it is must implement FragmentCallback, or the cast throws ClassCastException.
        if (this.getParentFragment() == null){
            listener = (FragmentCallback) context;
        }else {
            listener = (FragmentCallback) this.getParentFragment();
        }
    }

    /**
     * The trimmed text must have at least 2 characters of ASCII letters and digits, where single
     * underscores may only join runs: "ab_12" passes, while "_ab", "a__b", "ab_" and "a" fail. It
     * must also differ from the current user's own username. Either failure shows an error and
     * returns false; success clears the error.
     */
    public boolean validateUsername() {
        String username = usernameInput.getText().toString().trim();

        if (username.isEmpty() || username.length() < 2 || !username.matches("^[a-zA-Z0-9]+(_[a-zA-Z0-9]+)*$")) {
            inputLayout.setError(getString(R.string.errorForBadFormattedusername));
            inputLayout.setErrorEnabled(true);
            focusView(usernameInput);
            return false;
        } else {
            // equals compares exactly, so a match that differs only in case passes.
            if (username.equals(ContactController.getInstance().getMyContact().username)) {
                inputLayout.setError(getString(R.string.youCantSendMoney));
                inputLayout.setErrorEnabled(true);
                focusView(usernameInput);
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
                return true;
            }
        }
    }

    private void focusView(View view) {
        // The keyboard is asked for only when the view actually took focus.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
