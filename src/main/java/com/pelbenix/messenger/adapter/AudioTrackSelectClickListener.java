/*
 * Toggles one track's selection when its row is tapped. It keeps the adapter's selected ids and
 * the controller's path list in step, and posts the new selection count.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AudioSelectionChangedEvent;
import unnamed.MusicController;

final class AudioTrackSelectClickListener implements View.OnClickListener {
    final AudioAdapter adapter;
    final AudioAdapter$AudioViewHolder holder;
    final int position;

    AudioTrackSelectClickListener(AudioAdapter adapter, AudioAdapter$AudioViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (!holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(true);
            adapter.selectedIds.add(Long.valueOf((adapter.tracks.get(position)).id));
            MusicController.getInstance().paths.add((adapter.tracks.get(position)).path.replace("file://", ""));
        } else {
            holder.checkBox.setChecked(false);
            // Boxing the id makes this remove(Object), which removes by value; a plain int would
            // remove by index.
            adapter.selectedIds.remove(Long.valueOf((adapter.tracks.get(position)).id));
            MusicController.getInstance().paths.remove((adapter.tracks.get(position)).path.replace("file://", ""));
        }
        // The posted event carries the count after the change, for example 1 after the first
        // selection.
        SmsApp.getImageLoader().post(new AudioSelectionChangedEvent(adapter.selectedIds.size()));
    }
}
