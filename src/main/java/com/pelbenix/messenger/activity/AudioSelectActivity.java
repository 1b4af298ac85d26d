/*
 * Lets the user pick audio from a list loaded in the background and returns a result to the
 * caller. onCreate themes the toolbar and count badge, gives MusicController an empty path list,
 * sets up the list and starts LoadAudioTask with this activity. adapter, progressview,
 * recyclerView and selectedItems are public so code outside the activity can reach them. A
 * selection-count event updates the badge. Send finishes with RESULT_OK, Cancel or Back finishes
 * with result 0, and the player is stopped or reset on the way out.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.AudioAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AudioItem;
import unnamed.AudioSelectionChangedEvent;
import unnamed.LoadAudioTask;
import unnamed.MusicController;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;

public class AudioSelectActivity extends BaseActivity {

	@BindView(R.id.rl_parent) RelativeLayout rl_parent;
	@BindView(R.id.rl_toolbar) RelativeLayout rl_toolbar;
	@BindView(R.id.tvSelectedCount) TextView tvSelectedCount;
	@BindView(R.id.cancelTextView) TextView cancelTextView;
	@BindView(R.id.sendTextView) TextView sendTextView;
	@BindView(R.id.divider) View divider;
	@BindView(R.id.progressview) public ProgressView progressview;
	@BindView(R.id.recyclerView) public RecyclerView recyclerView;
	public final ArrayList<AudioItem> selectedItems = new ArrayList<>();
	public AudioAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		rl_parent.setBackgroundColor(ThemeManager.getColor("windowBackground"));
		rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
		cancelTextView.setTextColor(ThemeManager.getColor("differentTitle"));
		sendTextView.setTextColor(ThemeManager.getColor("differentTitle"));
		divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
		// SRC_IN paints the badge background with the differentTitle color while keeping the
		// drawable's shape.
		PorterDuffColorFilter porterDuffColorFilter = new
						PorterDuffColorFilter(ThemeManager
						.getColor("differentTitle"), PorterDuff.Mode.SRC_IN);
		tvSelectedCount.getBackground().setColorFilter(porterDuffColorFilter);
		tvSelectedCount.setTypeface(SmsApp.digitRegularFont);

		// Each opening of the activity starts with an empty path list in the shared
		// MusicController.
		MusicController.getInstance().paths = new ArrayList<>();
		WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		LoadAudioTask task = new LoadAudioTask(this);
		AppUtils.executeTask(task);
		SmsApp.getImageLoader().register(this);

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicController.getInstance().resetPlayer();
				onBackPressed();
			}
		});
		// The result intent carries no extras, and playback is reset only when the adapter reports
		// that it is playing.
		sendTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				if (adapter != null && adapter.playing)
					MusicController.getInstance().resetPlayer();
				finish();
			}
		});
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.activity_audio_selection;
	}

	@Override
	protected final View getContentView() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SmsApp.getImageLoader().unregister(this);
	}

	public void backPressed(View view) {
		onBackPressed();
	}

	/**
	 * Stops the media player when the adapter is playing, then sets result 0, the value of
	 * Activity.RESULT_CANCELED, with an empty intent.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (adapter != null && adapter.playing)
			MusicController.getInstance().getMediaPlayer().stop();
		Intent intent = new Intent();
		setResult(0, intent);
		finish();
	}

	/**
	 * Delivered on the main thread. A positive count shows the number on the badge, while zero or
	 * less hides it with INVISIBLE so the toolbar layout does not shift.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AudioSelectionChangedEvent event) {
		if (event.count > 0) {
			tvSelectedCount.setVisibility(View.VISIBLE);
			tvSelectedCount.setText(String.valueOf(event.count));
		} else {
			tvSelectedCount.setVisibility(View.INVISIBLE);
		}
	}
}
