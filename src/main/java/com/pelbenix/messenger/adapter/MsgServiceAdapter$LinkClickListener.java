/*
 * Opens the link in a text message row. The link view's tag is first read as an in-app link and
 * handed to the adapter. Any failure falls back to opening a URL taken from the message data in a
 * browser.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.ChatMessage;

final class MsgServiceAdapter$LinkClickListener implements View.OnClickListener {
    final MsgServiceAdapter adapter;
    final MsgServiceAdapter$conversation_row_text_left holder;
    final ChatMessage message;

    MsgServiceAdapter$LinkClickListener(MsgServiceAdapter adapter, MsgServiceAdapter$conversation_row_text_left holder, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        try {
            MsgServiceAdapter.handleLinkTag(this.adapter, String.valueOf(this.holder.linkTextView.getTag()).split(">")[0].split("/")[2], String.valueOf(this.holder.linkTextView.getTag()).split(">")[0].split("/")[3].replace("'", ""), this.message.data.contains("gapRefund"));
        } catch (Exception e) {
            // Not an in-app link: open the first quoted URL in the browser
            try {
                String replace = this.message.data.split("\"")[1].replace("\"", "");
                String str = !replace.contains("http://") && !replace.contains("https://") ? "http://" + replace : replace;
                Intent data = new Intent("android.intent.action.VIEW").setData(Uri.parse(str));
                this.adapter.fragment.getActivity().startActivity(data);
            } catch (Exception ignored) {
            }
        }
    }
}
