/*
 * Text watcher bound to one field of a TransferAmountFragment. After every edit it checks which
 * view it was built with and runs the fragment's card or amount validation; the other two
 * callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelbenix.messenger.R;

final class ViewTextWatcher implements TextWatcher {
    final TransferAmountFragment owner;
    private View view;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The id comes from the view given at construction, not from the edited text; ids other
        // than toET and amountET are ignored.
        switch (view.getId()) {
            case R.id.toET: {
                owner.validateCard();

                break;
            }
            case R.id.amountET: {
                owner.validateAmount();
                break;
            }
        }
    }

    ViewTextWatcher(TransferAmountFragment transferAmountFragment, View view) {
        this.owner = transferAmountFragment;

        this.view = view;
    }

    ViewTextWatcher(TransferAmountFragment transferAmountFragment, View view, byte b) {
        this(transferAmountFragment, view);
    }
}
