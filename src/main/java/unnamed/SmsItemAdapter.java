/*
 * Fills a list of user profiles, showing each mobile number with a menu icon and an action icon.
 * Profiles with a positive userId use the contact row layout with theme tints; others use the SMS
 * row layout. The menu icon opens a dialog whose items come from one of two string arrays, and the
 * row's item listener matches the chosen label against string resources to start a call or run an
 * action. The action icon opens a chat for registered users and otherwise starts an SMS invite.
 */
package unnamed;

import com.pelbenix.messenger.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

public final class SmsItemAdapter extends BaseAdapter {
		List<UserProfile> items;
		Context context;
		MaterialDialog dialog;
		/**
		 * Labels of the dialog shown last; the item listener reads them by index, so they must be
		 * set before the dialog opens.
		 */
		String[] menuItems;
		/**
		 * Adapter of the row whose menu icon was tapped last, set again on each tap.
		 */
		DialogItemAdapter menuAdapter;

		public SmsItemAdapter(Context context, List<UserProfile> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the index of the first equal item, so a duplicate profile shares the id of
			// its first copy.
			return items.indexOf(getItem(position));
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 for userId above zero, 1 otherwise, matching the two layouts in getView and
			// the type count of 2.
			return items.get(position).userId > 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = 
				(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh holder is filled only for a new view; a recycled view brings its holder back
			// through the tag.
			SmsItemHolder holder = new SmsItemHolder(this);
			if (convertView == null) {
				if(items.get(position).userId>0){
					convertView = inflater.inflate(R.layout.contactrow, parent, false);
					holder.titleView = convertView.findViewById(R.id.contactTitleView);
					holder.iconView = convertView.findViewById(R.id.callIcon);
					holder.actionView = convertView.findViewById(R.id.callIcon2);

					// Only contact rows get the theme tints and text color.
					holder.iconView.setColorFilter(ThemeManager.getColor("widgetActivate"));
					holder.actionView.setColorFilter(ThemeManager.getColor("widgetActivate"));
					holder.titleView.setTextColor(ThemeManager.getColor("cardviewText"));
				}
				else{
					convertView = inflater.inflate(R.layout.sms_list_row, parent, false);
					holder.titleView = convertView.findViewById(R.id.contactTitleView);
					holder.iconView = convertView.findViewById(R.id.callIcon);
					holder.actionView = convertView.findViewById(R.id.callIcon2);

				}

				convertView.setTag(holder);
			} else {
				holder = (SmsItemHolder) convertView.getTag();
			}
			final UserProfile user = items.get(position);

			holder.titleView.setTypeface(SmsApp.digitRegularFont);
			holder.titleView.setText(user.mobile);
			final DialogItemAdapter rowMenuAdapter = new DialogItemAdapter(context, new DialogItemClickListener() {
				@Override
				public void onItemClicked(MaterialDialog dialog, int position, DialogItem item) {
					// Labels are compared with localized string resources, so the arrays must hold
					// the same strings for a choice to match.
					if (menuItems[position].equals(context.getString(R.string.main_call))) {
						// The request carries the user's number, the own contact's number and the
						// user id.
						CallRequest request = new CallRequest(user.mobile,
								ContactController.getInstance().getMyContact().mobile, user.userId, false);
						((MainActivity) context).startCall(request);
					} else if (menuItems[position].equals(context.getString(R.string.dialog_free_call))) {
						AppUtils.runPrimaryAction(user.mobile);
					} else if (menuItems[position].equals(context.getString(R.string.main_showStatus))) {
						AppUtils.runSecondaryAction(user.mobile);
						AppUtils.showToast(R.string.aparat_text1);
					}
					// Every choice closes the dialog, even one matching no label.
					if (SmsItemAdapter.this.dialog != null) {
						SmsItemAdapter.this.dialog.dismiss();
					}
				}
			});
			menuAdapter = rowMenuAdapter;

			holder.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the menu acts on the user of the clicked row
					menuAdapter = rowMenuAdapter;
					// smsRow1 appears only on debug builds for numbers in fileTypeIds that are not
					// the own account; every other case gets SmsRow2.
					if (AppSettings.getInstance().debugBuild && SmsApp.fileTypeIds.containsKey(user.mobile)
							&& items.get(position).userId != ContactController.getInstance().getMyContact().userId) {
						menuItems = context.getResources().getStringArray(R.array.smsRow1);
						menuAdapter.clearItems();
						for (String label : menuItems) {
							menuAdapter.addItem(new DialogItemBuilder().text(label).build());
						}
						dialog = AppUtils.createDialogBuilder(context)
								.adapter(menuAdapter, null)
								.show();
					} else {
						menuItems = context.getResources().getStringArray(R.array.SmsRow2);
						menuAdapter.clearItems();
						for (String label : menuItems) {
							menuAdapter.addItem(new DialogItemBuilder().text(label).build());
						}
						dialog = AppUtils.createDialogBuilder(context)
								.adapter(menuAdapter, null)
								.show();
					}
					// Title and content text are both set to textSizeNormal after the dialog is
					// shown.
					dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
							context.getResources().getDimension(R.dimen.textSizeNormal));
					dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
							context.getResources().getDimension(R.dimen.textSizeNormal));

				}


			});

			holder.actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Registered users get a chat-open request posted through
					// SmsApp.getImageLoader(); others get the SMS app with an invite whose
					// download link depends on the build flavor.
					if (user.userId > 0) {
						SmsApp.getImageLoader().post(new ChatOpenRequest(0, user.userId, false, 0));
					} else {
						try {
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", user.mobile, null));
							String message = context.getString(R.string.utils_invite1, context.getString(R.string.app_name),
									context.getString(R.string.app_name));
							String middleMsg = context.getString(R.string.utils_invite3, context.getString(R.string.app_name));
							if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor)) {
								message = message + "https://cafebazaar.ir/app/com.example.messenger/?l=fa" + middleMsg;
							} else {
								message = message + ApiConfig.downloadUrl + middleMsg;
							}
							sendIntent.putExtra("sms_body", message);
							// Any exception from building or starting the intent is caught and
							// dropped, so the tap then does nothing.
							context.startActivity(sendIntent);
						} catch (Exception e) {
						}
					}
				}
			});
			return convertView;
		}

	}
