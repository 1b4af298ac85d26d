/*
 * Shows a dialog for editing a group's username, using a custom view with a title, an input field,
 * a length counter and a link label, all colored from the theme. A text watcher checks the trimmed
 * input as the user types, enabling or disabling the save button and recoloring the counter and
 * the field. Save sends the new name through the group API and closes the dialog only on success
 * or when the name is unchanged. The watcher relies on actionButton, which is set after the dialog
 * is built and before the initial text is filled in.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.GroupApi;
import unnamed.RequestCallback;
import unnamed.RequestResult;
import unnamed.ThemeManager;

final class ChannelUsernameEditListener implements View.OnClickListener {

    final RVChannelDetailsAdapter adapter;
    /**
     * Holds the positive button of the most recent dialog for the text watcher to read, and is
     * replaced on each click.
     */
    View       actionButton;

    ChannelUsernameEditListener( RVChannelDetailsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @SuppressLint("InflateParams")
	public final void onClick(final View view)
    {
        final View dialogView = LayoutInflater.from(adapter.activity).inflate(R.layout.tmp_text_chanel, null);

        TextView textView = (TextView)dialogView.findViewById(R.id.textLayout_title);
        final EditText description = (EditText)dialogView.findViewById(R.id.textLayout_text);
        final TextView counter = (TextView)dialogView.findViewById(R.id.textLayout_counter);
        TextView tv_link = (TextView)dialogView.findViewById(R.id.tv_link);
        textView.setTextColor(ThemeManager.getColor("defaultTitle"));
        description.setTextColor(ThemeManager.getColor("defaultInputText"));
        description.setHintTextColor(ThemeManager.getColor("defaultInputHint"));
        counter.setTextColor(ThemeManager.getColor("defaultSubTitle"));
        tv_link.setTextColor(ThemeManager.getColor("defaultTitle"));
        textView.setTypeface(SmsApp.lightFont);
        description.setTypeface(SmsApp.lightFont);
        counter.setTypeface(SmsApp.lightFont);
        description.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable)
            {
            	
            	// The input is valid at 4 to 32 characters after trimming with at most one dot, so
            	// "ab.cd" (5 characters, one dot) enables save while "abc" or "a.b.cd" disables
            	// it.
            	if ( ( 4 <= editable.toString().trim().length() && editable.toString().trim().length() <= 32)&& AppUtils.countOccurrences(editable.toString().trim(), '.') <= 1){
            		actionButton.setEnabled(true);
            		counter.setTextColor(ThemeManager.getColor("defaultSubTitle"));
	            	MDTintHelper.setTint(description,ThemeManager.getColor("defaultSubTitle"));
            	}else{
            		actionButton.setEnabled(false);
            		counter.setTextColor(ThemeManager.getColor("errorTitle"));
	            	MDTintHelper.setTint(description,ThemeManager.getColor("errorTitle"));
            	}
                
                // The counter shows the trimmed length against the fixed maximum of 32, for
                // example "5/32", passed through formatDigits.
                counter.setText(AppUtils.formatDigits(String.format(Locale.getDefault(), "%d/%d", new Object[] {
                    Integer.valueOf(editable.toString().trim().length()), Integer.valueOf(32)
                })));
                
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
            }

        });
        // autoDismiss(false) keeps the dialog open after a button press, so each button callback
        // has to dismiss it itself.
        final MaterialDialog dialog = AppUtils.createDialogBuilder((Context) adapter.activity).title(R.string.dialog_title_username).customView(dialogView, false)
        		.positiveText(R.string.save).negativeText(R.string.cancel)
				.autoDismiss(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
					 // The raw, untrimmed text is what gets compared and sent.
					 String textstr = description.getText().toString();
					 try{
						 // When the text equals the group's current createdBy value, nothing is
						 // sent and the dialog just closes.
						 if (!textstr.equals(adapter.group.createdBy)) {
	                            // When validateUsername rejects the text nothing happens, and the
	                            // dialog stays open.
	                            if (AppUtils.validateUsername(description.getText().toString(), 4, true)) {
	                       adapter.pendingRequestId =  GroupApi.sendWithText(new RequestCallback() {
						@Override
						public void onSuccess(RequestResult wsMessage) {
                            AppUtils.hideKeyboard(description);
                            dialog.dismiss();
						}

						@Override
						public void onError(RequestResult wsMessage, Throwable throwable) {
							   // On error the dialog stays open, so the user can try again.
							   AppUtils.showToast(SmsApp.appContext.getString(R.string.error_code_put_back));

						}
	                   }, adapter.group.groupId, textstr);
	                            }
	                            } else {
	                                AppUtils.hideKeyboard(description);
	                                dialog.dismiss();
	                            }
					 }catch (Exception e) {
						AppUtils.showToast(SmsApp.appContext.getString(R.string.error_code_put_back));
					}
					 
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                    	AppUtils.hideKeyboard(description);
                    	dialog.dismiss();

                    }
                }).build();
        // This must be set before the setText call below, because filling the field fires
        // afterTextChanged, which calls setEnabled on this button.
        actionButton = dialog.getActionButton(DialogAction.POSITIVE);
        textView.setText(AppUtils.formatDigits(adapter.activity.getString(R.string.channel_username)));
        // Fills in the current value and moves the cursor to its end, which also runs the
        // validation once.
        description.setText(adapter.group.createdBy);
        description.setSelection(description.length());
        dialog.getWindow().setSoftInputMode(4);
        dialog.show();
    }
}
