/*
 * Holds the views of one audio track row and gives each of them its theme color and font once,
 * when the row is created. The adapter later fills in the text, the play icon and the checkbox
 * state, and attaches click listeners to the play button and to the row.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.AnimCheckBox;
import com.pelbenix.messenger.view.CircleButton;

import unnamed.ThemeManager;

public class AudioAdapter$AudioViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.aud_author)
    TextView audAuthor;
    @BindView(R.id.aud_Name)
    TextView aud_Name;
    @BindView(R.id.aud_length)
    TextView aud_duration;
    @BindView(R.id.play_audio_audio)
    TextView aud_title;
    @BindView(R.id.play_pause_btn)
    CircleButton playBtn;
    @BindView(R.id.audootionBox)
    AnimCheckBox checkBox;
    @BindView(R.id.divde)
    View divider;
    @BindView(R.id.track_item)
    RelativeLayout trackItem;
    /**
     * Back-reference kept for the row's listeners and adapter state.
     */
    final AudioAdapter adapter;

    public AudioAdapter$AudioViewHolder(AudioAdapter adapter, View itemview) {
        super(itemview);
        this.adapter = adapter;
        // Binding must come before the theming calls below, which would otherwise run on null
        // fields.
        ButterKnife.bind(this, itemview);
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));
        aud_title.setTextColor(ThemeManager.getColor("listTitle"));
        aud_Name.setTextColor(ThemeManager.getColor("listSubTitle"));
        audAuthor.setTextColor(ThemeManager.getColor("listSubTitle"));
        aud_duration.setTextColor(ThemeManager.getColor("listDate"));
        checkBox.setCircleColor(ThemeManager.getColor("differentTitle"));
        checkBox.setStrokeColor(ThemeManager.getColor("differentTitle"));
        playBtn.setColor(ThemeManager.getColor("primaryColor"));
        // Only the duration uses the digit font, so its numerals render differently from the other
        // text.
        aud_duration.setTypeface(SmsApp.digitRegularFont);
    }
}
