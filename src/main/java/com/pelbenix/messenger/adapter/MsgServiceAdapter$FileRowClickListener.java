/*
 * Click handler for the action button of a file message row. Outside selection mode, a tagged view
 * runs one action chosen by its tag: queue a download task, start an upload, cancel an upload, or
 * open the file in another app. Each message lookup goes through MessageManager with the row's
 * current adapter position. In selection mode, or when the view has no tag, the click goes to the
 * adapter's item listener instead.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.MessageManager;
import unnamed.MusicController;
import unnamed.ViewHolderItem;

final class MsgServiceAdapter$FileRowClickListener implements View.OnClickListener {
    final MsgServiceAdapter$conversation_row_file_left row;

    MsgServiceAdapter$FileRowClickListener(MsgServiceAdapter$conversation_row_file_left row) {
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        // Selection mode and untagged views skip the file actions and fall through to the item
        // listener at the end.
        if (!this.row.adapter.fragment.selectionMode && view.getTag() != null) {
            String tag = view.getTag().toString();
            // The tag on the action button tells which file action to run
            int action = -1;
            // The string switch compares the hash first, then equals, to rule out collisions. An
            // unknown tag leaves action at -1 and returns without reaching the item listener.
            switch (tag.hashCode()) {
                case -1367724422:
                    if (tag.equals("cancel")) {
                        action = 2;
                    }
                    break;
                case -838595071:
                    if (tag.equals("upload")) {
                        action = 1;
                    }
                    break;
                case 3417674:
                    if (tag.equals("open")) {
                        action = 3;
                    }
                    break;
                case 1427818632:
                    if (tag.equals("download")) {
                        action = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (action) {
                case 0:
                    // Download queues a ViewHolderItem, built from the message at this row's
                    // position and Boolean.FALSE, on the shared task runner.
                    MusicController.getInstance().taskRunner.execute(new ViewHolderItem(MessageManager.getMessageAt(this.row.getAdapterPosition()), Boolean.FALSE));
                    return;
                case 1:
                    MsgServiceAdapter.startUpload(this.row.adapter, this.row.holder);
                    return;
                case 2:
                    // When uploadTaskNames has no non-empty name for the message's localId, the
                    // adapter's own cancelUpload handles the holder; otherwise MusicController
                    // cancels by message. Audio playback is stopped in both cases.
                    if (TextUtils.isEmpty(MessageManager.uploadTaskNames.get(MessageManager.getMessageAt(this.row.getAdapterPosition()).localId)) || MessageManager.uploadTaskNames.get(MessageManager.getMessageAt(this.row.getAdapterPosition()).localId) == null) {
                        MsgServiceAdapter.cancelUpload(this.row.adapter, this.row.holder);
                    } else {
                        MusicController.getInstance().cancelUpload(MessageManager.getMessageAt(this.row.getAdapterPosition()), false);
                    }
                    MusicController.getInstance().stopAudio();
                    return;
                case 3:
                    if (!this.row.adapter.fragment.selectionMode) {
                        try {
                            File file = new File(MessageManager.getMessageAt(this.row.getAdapterPosition()).getFilePath().replace("file://", ""));
                            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MsgServiceAdapter.getFileExtension(new JSONObject(MessageManager.getMessageAt(this.row.getAdapterPosition()).data).getString("filename")));
                            Intent intent = new Intent("android.intent.action.VIEW");
                            if (mimeTypeFromExtension != null) {
                                intent.setDataAndType(Uri.fromFile(file), mimeTypeFromExtension);
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "text/plain");
                            }
                            Uri fromFile;
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.addFlags(2);
                                intent.addFlags(1);
                                fromFile = FileProvider.getUriForFile(this.row.adapter.fragment.getActivity(), "ir.rightel.riphone.provider", file);
                            } else {
                                fromFile = Uri.fromFile(file);
                            }
                            // This replaces the data and type set above, so the viewer gets the
                            // URI picked by API level.
                            intent.setDataAndType(fromFile, mimeTypeFromExtension != null ? mimeTypeFromExtension : "text/plain");
                            this.row.adapter.fragment.getActivity().startActivityForResult(intent, 100);
                            return;
                        } catch (Exception e) {
                            // Any failure shows an error toast and ends the click. Failures
                            // include missing JSON, no filename field, or no activity able to open
                            // the type.
                            AppUtils.showToast(this.row.adapter.context.getString(2131755417));
                        }
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        if (this.row.adapter.itemListener != null) {
            this.row.adapter.itemListener.onItemClick(this.row.getAdapterPosition(), view);
        }
    }
}
