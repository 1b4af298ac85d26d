/*
 * Lists chats as plain text rows, one per id in items, titled from ChatroomManager.getGroup;
 * tapping a row asks the activity to open that chat's compose screen. Each holder's single
 * TextView is built in code, so no layout inflation is involved.
 */
package com.pelbenix.messenger.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.activity.MainActivity;

import java.util.List;

import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.SimpleViewHolder;
import unnamed.ThemeManager;

/**
 * The quick-conversation side panel of the service chat: one row with the title of each chat in
 * folder 1; a tap opens that chat.
 */
public class QuickConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a MainActivity: the row click casts it, so any other Activity fails with
     * ClassCastException on the first tap.
     */
    final Activity activity;
    public List<Long> items;

    public QuickConversationAdapter(Activity activity, List<Long> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never runs against it.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView title = new TextView(activity);
        // setPadding takes pixels, so the 24 is not scaled for screen density.
        title.setPadding(24, 24, 24, 24);
        title.setTextColor(ThemeManager.getColor("cardviewText"));
        return new SimpleViewHolder(title);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The id is read at bind time; each rebind sets a fresh listener, so a recycled holder
        // always opens the chat it now shows.
        final long chatId = items.get(position);
        ((TextView) holder.itemView).setText(ChatroomManager.getGroup(chatId).title);
        holder.itemView.setOnClickListener(view -> {
            ((MainActivity) activity).openCompose(new ChatOpenRequest(chatId, 0, false, 0L));
        });
    }
}
