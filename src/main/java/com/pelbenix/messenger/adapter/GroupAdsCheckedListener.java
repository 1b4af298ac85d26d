/*
 * Handles the ads switch in the group details screen. Turning it on applies nothing yet: it opens
 * a confirmation dialog whose positive, negative and dismiss handlers share one flag, so the
 * switch stays on only after confirmation. Turning it off sends the disabled state through
 * MqttCommands and then stores it with ChatroomManager.
 */
package com.pelbenix.messenger.adapter;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.Switch;

import unnamed.AppUtils;
import unnamed.ChatroomManager;
import unnamed.MqttCommands;
import unnamed.ThemeManager;

final class GroupAdsCheckedListener implements Switch.OnCheckedChangeListener {

	final RVGroupDetailsAdapter adapter;

	GroupAdsCheckedListener(final RVGroupDetailsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(final Switch switchView, final boolean isChecked) {
		if (isChecked) {
			// A one-element array is used because the separate callback objects must write and
			// read the same value, which a plain local boolean cannot allow.
			final boolean[] flags = {false};
			final EmojiTextView emojiTextView = new EmojiTextView(this.adapter.fragment.getContext());
			emojiTextView.setTypeface(SmsApp.regularFont);
			emojiTextView.setLineSpacing(1.0f, 1.0f);
			emojiTextView.setTextSize(14.0f);
			emojiTextView.setTextColor(ThemeManager.getColor("defaultTitle"));
			emojiTextView.setPadding(AppUtils.dp(20.0f), AppUtils.dp(5.0f), AppUtils.dp(20.0f), AppUtils.dp(5.0f));
			emojiTextView.setText(2131755634);
			AppUtils.createDialogBuilder(this.adapter.fragment.getContext())
					.title(2131756105)
					.customView(emojiTextView, true)
					.positiveText(2131756255)
					.negativeText(2131755415)
					.typeface(SmsApp.mediumFont, SmsApp.regularFont)
					.onPositive(new GroupAdsConfirmCallback(this, flags))
					.onNegative(new GroupAdsCancelCallback(this, switchView))
					.dismissListener(new GroupAdsDismissListener(this, flags, switchView))
					.show();
		} else {
			// If sendGroupAds throws, setAdsEnabled is never reached and the exception is only
			// printed, while the switch stays off.
			try {
				MqttCommands.getInstance().sendGroupAds(ChatroomManager.getGroup(this.adapter.groupId), false);
				ChatroomManager.setAdsEnabled(this.adapter.groupId, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
