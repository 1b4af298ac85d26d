/*
 * Shows a list of audio tracks, each with its title, album, artist, duration, a play button and a
 * selection checkbox. The adapter holds the state that its listeners share: the ids of selected
 * tracks, the playing position and the playing flag. onBindViewHolder renders from that state, and
 * fresh play and select listeners, built around the bound position, change it.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.AudioItem;

public final class AudioAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this initial empty list with the caller's list, which is then used
     * directly.
     */
    List<AudioItem> tracks = new ArrayList<>();
    /**
     * Ids of checked tracks. The select listener adds and removes them, and binding reads them to
     * restore each checkbox.
     */
    List<Long> selectedIds = new ArrayList<>();
    public boolean playing = false;
    /**
     * Position of the row shown as playing, or -1 when no row is playing.
     */
    int playingPosition = -1;
    final Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        AudioAdapter$AudioViewHolder holder = (AudioAdapter$AudioViewHolder) h;
        AudioItem track = tracks.get(p);
        holder.aud_Name.setText(track.album);
        holder.aud_title.setText(track.title);
        // The duration is boxed to Long for formatting, and an empty result is shown as an empty
        // string.
        String duration = AppUtils.formatDuration(Long.valueOf(track.duration));
        holder.aud_duration.setText(TextUtils.isEmpty(duration) ? "" : duration);
        holder.audAuthor.setText(track.artist);
        // Only the row at playingPosition gets the playing icon; every other row gets the idle
        // icon.
        if (playingPosition == p)
            holder.playBtn.setImageResource(2131231589);
        else holder.playBtn.setImageResource(2131231592);
        if (selectedIds.contains(track.id)) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The false second argument sets the state without animation, so recycled rows don't
            // replay the checkbox animation.
            holder.checkBox.setChecked(true, false);
        } else {
            holder.checkBox.setChecked(false, false);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Both listeners capture the position p used at this bind, so a row must be rebound for
        // its listeners to see a new position.
        holder.playBtn.setOnClickListener(new AudioPlayClickListener(this, p, holder));
        holder.trackItem.setOnClickListener(new AudioTrackSelectClickListener(this, holder, p));
    }

    public AudioAdapter(Context context, List<AudioItem> audList) {
        this.context = context;
        this.tracks = audList;
    }

    @Override
    public final int getItemCount() {
        return tracks.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View audioView = LayoutInflater.from(parent.getContext())
                .inflate(2131492928, parent, false);
        return new AudioAdapter$AudioViewHolder(this, audioView);
    }
}
