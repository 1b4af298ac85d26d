/*
 * Opens the dialog for editing a group's link identifier when the edit icon is clicked. onClick
 * inflates and themes the layout, then wires three helpers: GroupIdentifierTextWatcher enables or
 * disables the positive button as the text changes, GroupIdentifierSaveCallback sends a changed
 * value, and GroupIdentifierCancelCallback closes the dialog. The helpers reach the adapter and
 * the positive button through this listener.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ThemeManager;
import unnamed.AppUtils;

final class GroupIdentifierEditClickListener implements View.OnClickListener {
    final RVGroupDetailsAdapter adapter;
    /**
     * Assigned in onClick once the dialog is built and read by the text watcher. It therefore
     * always refers to the button of the dialog opened most recently.
     */
    View positiveButton;

    GroupIdentifierEditClickListener(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressLint("InflateParams")
    public final void onClick(View view) {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(adapter.fragment.getContext()).inflate(R.layout.group_link_bottom_sheet, null);
        final TextView title = dialogView.findViewById(R.id.tvTitle);
        final EditText editText = dialogView.findViewById(R.id.edtInfo);
        TextView tvLimitedLink = dialogView.findViewById(R.id.tvLimitedLink);
        TextView tvLinkDetails = dialogView.findViewById(R.id.tvLinkDetails);

        title.setTextColor(ThemeManager.getColor("defaultTitle"));
        editText.setTextColor(ThemeManager.getColor("defaultInputText"));
        editText.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        tvLimitedLink.setTextColor(ThemeManager.getColor("defaultSubTitle"));
        tvLinkDetails.setTextColor(ThemeManager.getColor("defaultTitle"));

        title.setTypeface(SmsApp.lightFont);
        editText.setTypeface(SmsApp.lightFont);
        tvLimitedLink.setTypeface(SmsApp.lightFont);

        // The watcher is attached before the field is filled below, so the prefill already runs it
        // and sets the button state and counter for the initial text.
        editText.addTextChangedListener(new GroupIdentifierTextWatcher(this, tvLimitedLink, editText));
        final MaterialDialog.Builder builder = AppUtils.createDialogBuilder(adapter.fragment.getContext());
        // autoDismiss(false) keeps the dialog open after either button, so the callbacks decide
        // when to close it; a rejected or failed save leaves it on screen.
        builder.title(R.string.group_link_id)
                .customView(dialogView, false)
                .positiveText(R.string.edit)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onPositive(new GroupIdentifierSaveCallback(this, editText))
                .onNegative(new GroupIdentifierCancelCallback(this, editText));

        final MaterialDialog dialog = builder.build();

        // This must be assigned before setText below, because setText fires the watcher and the
        // watcher reads this field.
        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        title.setText(AppUtils.formatDigits(SmsApp.appContext.getString(R.string.input_id)));
        // Prefills the current identifier from groupInfo.createdBy and puts the cursor after its
        // last character.
        editText.setText(adapter.groupInfo.createdBy);
        editText.setSelection(editText.length());

        // Shows the soft keyboard together with the dialog; the callbacks hide it again before
        // dismissing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
