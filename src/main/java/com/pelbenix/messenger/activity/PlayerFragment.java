/*
 * Builds its whole view tree in code and keeps no playback state of its own: every button reads or
 * drives the MusicController singleton, and only the play button is kept in a field so its icon
 * can be redrawn after a toggle.
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatroomManager;
import unnamed.MusicController;

/**
 * The full-screen music player opened from the bottom bar (MainActivity.openPlayer) and from a chat
 * (ComposeServiceFragment.showPlayerFragment): the track's title, previous / play-pause / next.
 */
public class PlayerFragment extends BaseFragment {

    private ImageView playButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        // A clickable root takes the touches itself, so taps on empty parts of the player do not
        // reach the screen underneath.
        root.setClickable(true);
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        // The title is read once, when the view is built.
        title.setText(MusicController.getInstance().title);
        root.addView(title);
        LinearLayout controls = new LinearLayout(getContext());
        controls.setGravity(Gravity.CENTER);
        TextView previous = new TextView(getContext());
        previous.setText("<");
        previous.setOnClickListener(v -> MusicController.getInstance().skipTrack("<"));
        controls.addView(previous);
        playButton = new ImageView(getContext());
        playButton.setOnClickListener(v -> togglePlay());
        controls.addView(playButton);
        TextView next = new TextView(getContext());
        next.setText(">");
        next.setOnClickListener(v -> MusicController.getInstance().skipTrack(">"));
        controls.addView(next);
        root.addView(controls);
        // Must come after playButton is created above, since updatePlayButton writes to that
        // field.
        updatePlayButton();
        return root;
    }

    /**
     * Flips playback by asking the controller whether it plays now: pause if so, otherwise play
     * its current item; the icon is then redrawn from the new state.
     */
    private void togglePlay() {
        if (MusicController.getInstance().isPlaying2()) {
            MusicController.getInstance().pauseAudio();
        } else {
            MusicController.getInstance().playMessage(MusicController.getCurrentItem());
        }
        updatePlayButton();
    }

    private void updatePlayButton() {
        // Same icons as MainActivity's bottom bar: pause while playing, play otherwise.
        playButton.setImageDrawable(AppUtils.getDrawable(MusicController.getInstance().isPlaying2() ? 2131231502 : 2131231512));
    }

    /** Closes the player and lets chat events through again (openers disabled them). */
    public void back() {
        ChatroomManager.setEnabled(true);
        // Null once the fragment is detached; the chat events are enabled again even then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
