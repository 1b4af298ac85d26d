/*
 * Forwards text edits to UsernameFragment: after each change, validateUsername runs if the watched
 * view's id is usernameInput; for any other id nothing happens.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelbenix.messenger.R;

final class UsernameTextWatcher implements TextWatcher {

    private View watchedView;
    final UsernameFragment fragment;

    UsernameTextWatcher(UsernameFragment fragment, View view) {
        this.fragment = fragment;
        this.watchedView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Keyed on the view's id; the Editable passed in is not read, because validateUsername
        // reads the field's text itself.
        switch (watchedView.getId()) {
            case R.id.usernameInput:
                fragment.validateUsername();
                break;
        }
    }
}
