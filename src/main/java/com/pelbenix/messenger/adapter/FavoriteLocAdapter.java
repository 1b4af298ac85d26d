/*
 * Backs an AdapterView with chat messages that carry a location, and draws each one as a left or
 * right bubble holding a static map image. getView picks the layout from the message's viewType (1
 * for left, 2 for right). It reuses a recycled row when that row's tag holds the matching holder
 * kind, then restyles the bubble, builds a Google Static Maps URL from the message data and hands
 * it to the image loader. The items list is shared by reference and read on every call. Any
 * exception while building a row is logged, and the row is returned as it stands.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ContactController;
import unnamed.ChatMessage;
import unnamed.ThemeManager;
import unnamed.AppUtils;
import unnamed.ImageRequestBuilder;

public final class FavoriteLocAdapter extends BaseAdapter {
	/**
	 * The list is kept as passed, not copied, so the caller's later changes show up on the next
	 * getCount or getView. A null list counts as empty in getCount.
	 */
	private List<ChatMessage> items = null;
	private Context context;
	
	public FavoriteLocAdapter(Context context, List<ChatMessage> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	@Override
	public long getItemId(int i) {
		// The row id is just the position, so an item's id changes when items shift.
		return i;
	}
	
	@Override
	public Object getItem(int i) {
		return items.get(i);
	}
	
	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else
			return 0;
	}
	
	/**
	 * A null or empty URI skips the request, and the view is left untouched.
	 */
	private static void loadImage(SimpleDraweeView view, String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			new ImageRequestBuilder().setUri(fileName).into(view);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int messageType = items.get(position).viewType;
		try {
			switch (messageType) {
				case 1: {
					Holder_left holder;
					// The tag check stops a recycled right-hand row from being reused as a left
					// one. When the tag does not match or convertView is null, a fresh row is
					// inflated.
					if (convertView != null && convertView.getTag() instanceof Holder_left) {
						holder = (Holder_left) convertView.getTag();
					} else {
						
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Because the parent is null, the layout's root layout params are not
						// resolved against the list.
						convertView = inflater.inflate(R.layout.chat_text_left, null);
						
						holder = new Holder_left();
						holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
						holder.name = (TextView) convertView.findViewById(R.id.name);
						holder.lnBody = (LinearLayout) convertView.findViewById(R.id.ln_body);
						holder.lnRoot = (RelativeLayout) convertView.findViewById(R.id.ln_root);
						
						// Text color is set only when the row is created, because a reused row
						// already carries it.
						holder.name.setTextColor(ThemeManager.getColor("leftBalloonText"));
						convertView.setTag(holder);
						
					}
					
					// setBackground exists from API 16 on; older devices get the same drawable
					// through setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= 16) {
						holder.lnBody.setBackground(AppUtils.getDrawable(R.drawable.mesg_left));
					} else {
						holder.lnBody.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.mesg_left));
					}
					// MULTIPLY tints the balloon with the theme color. It runs on every bind
					// because the background drawable was just replaced.
					holder.lnBody.getBackground().setColorFilter(ThemeManager.getColor("leftBalloon"), PorterDuff.Mode.MULTIPLY);
					holder.name.setText(ContactController.getInstance().getDisplayName(items.get(position).messageSender.id));
					// The template needs lat and long twice, once for the center and once for the
					// marker, plus an integer scale.
					String loc = "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false";
					try {
						// JSON data such as {"lat":"48.85","long":"2.35"} is read here. Both
						// values go through Float.parseFloat, so both must be numeric strings.
						JSONObject locJson = new JSONObject(items.get(position).data);
						// The scale is ceil(density) capped at 2: density 1.5 gives 2, 3.0 gives 3
						// and then 2, and 0.75 gives 1. Locale.US keeps a dot as the decimal
						// separator inside the URL.
						loc = String.format(Locale.US, loc, Float.parseFloat(locJson.getString("lat")), Float.parseFloat(locJson.getString("long")), Math.min(2, (int) Math.ceil(AppUtils.density)), Float.parseFloat(locJson.getString("lat")), Float.parseFloat(locJson.getString("long")));
					} catch (Exception e) {
						// Location is not JSON: read it as a plain "lat,long" string
						loc = String.format(Locale.US, loc, Float.parseFloat(items.get(position).data.split(",")[0]), Float.parseFloat(items.get(position).data.split(",")[1]), Math.min(2, (int) Math.ceil(AppUtils.density)), Float.parseFloat(items.get(position).data.split(",")[0]), Float.parseFloat(items.get(position).data.split(",")[1]));
					}
					// If the fallback split also fails (for example, data with no comma), the
					// exception reaches the outer catch and no map is requested for this row.
					FavoriteLocAdapter.loadImage(holder.image, loc);
					break;
				}
				case 2: {
					Holder_right holder;
					// Only a holder of the right-hand kind is reused here; otherwise
					// chat_text_right is inflated and tagged.
					if (convertView != null && convertView.getTag() instanceof Holder_right) {
						holder = (Holder_right) convertView.getTag();
					} else {
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.chat_text_right, null);
						
						holder = new Holder_right();
						holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
						holder.lnBody = (LinearLayout) convertView.findViewById(R.id.ln_body);
						holder.lnRoot = (RelativeLayout) convertView.findViewById(R.id.ln_root);
						
						convertView.setTag(holder);
					}
					
					if (Build.VERSION.SDK_INT >= 16) {
						// The bubble shape depends on the message before this one in this list.
						// Position 0, or a previous type 1, uses mesg_right; anything else uses
						// mesg_s_right.
						holder.lnBody.setBackground(position > 0 ? items.get(position - 1).viewType == 1 ? AppUtils.getDrawable(R.drawable.mesg_right) : AppUtils.getDrawable(R.drawable.mesg_s_right) : AppUtils.getDrawable(R.drawable.mesg_right));
					} else {
						holder.lnBody.setBackgroundDrawable(position > 0 ? items.get(position - 1).viewType == 1 ? AppUtils.getDrawable(R.drawable.mesg_right) : AppUtils.getDrawable(R.drawable.mesg_s_right) : AppUtils.getDrawable(R.drawable.mesg_right));
					}
					// The tint uses the rightBalloon theme color and is reapplied after each
					// background swap.
					holder.lnBody.getBackground().setColorFilter(ThemeManager.getColor("rightBalloon"), PorterDuff.Mode.MULTIPLY);
					// A highlighted row gets the first theme color at alpha 0x33 behind lnRoot.
					// Any other row gets fully transparent, which also clears a highlight left on
					// a recycled row.
					holder.lnRoot.setBackgroundColor(items.get(position).highlighted ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(context)[0]), Color.green(AppUtils.getThemeColors(context)[0]), Color.blue(AppUtils.getThemeColors(context)[0])) : Color.parseColor("#00000000"));
					
					// serverId goes on lnRoot's tag, while the holder stays on convertView's tag,
					// so the two tags do not collide.
					holder.lnRoot.setTag(items.get(position).serverId);
					
					String loc = "https://maps.googleapis.com/maps/api/staticmap?center=%f,%f&zoom=15&size=200x100&maptype=roadmap&scale=%d&markers=color:red|size:mid|%f,%f&sensor=false";
					try {
						JSONObject locJson = new JSONObject(items.get(position).data);
						loc = String.format(Locale.US, loc, Float.parseFloat(locJson.getString("lat")), Float.parseFloat(locJson.getString("long")), Math.min(2, (int) Math.ceil(AppUtils.density)), Float.parseFloat(locJson.getString("lat")), Float.parseFloat(locJson.getString("long")));
					} catch (Exception e) {
						// Location is not JSON: read it as a plain "lat,long" string
						loc = String.format(Locale.US, loc, Float.parseFloat(items.get(position).data.split(",")[0]), Float.parseFloat(items.get(position).data.split(",")[1]), Math.min(2, (int) Math.ceil(AppUtils.density)), Float.parseFloat(items.get(position).data.split(",")[0]), Float.parseFloat(items.get(position).data.split(",")[1]));
					}
					FavoriteLocAdapter.loadImage(holder.image, loc);
					break;
				}
			}
		} catch (Exception e) {
			// The error is logged only, and the partly built row is still returned.
			AppUtils.logError();
		}
		
		// For a viewType other than 1 or 2, no case matches and the incoming convertView comes
		// back unchanged.
		return convertView;
	}
	
	/**
	 * Views of a left row. getView fills image, name, lnBody and lnRoot; date and viewLiked are
	 * set only by the binding class.
	 */
	public static class Holder_left {
		SimpleDraweeView image;
		TextView date;
		TextView name;
		LinearLayout lnBody;
		RelativeLayout lnRoot;
		View viewLiked;
	}
	
	/**
	 * Views of a right row. getView fills image, lnBody and lnRoot, while date, status and
	 * viewLiked are set only through the binding class.
	 */
	public static class Holder_right {
		SimpleDraweeView image;
		TextView date;
		LinearLayout lnBody;
		RelativeLayout lnRoot;
		View status;
		View viewLiked;
	}
	
}
