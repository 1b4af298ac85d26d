/*
 * Redraws a message cell's delivery icon, count text and edited mark from a delivery state and a
 * count. It first reads the message's forward JSON to learn whether the message came from a
 * channel or service. It then takes one of three paths. Private rooms (positive roomId, not a
 * group) change only the state icon on outgoing messages. Channels and groups place the icon by
 * direction and show the count beside it. All other cells show the state icon on outgoing messages
 * and a count only for channel or service forwards. The state codes are -2 error, -1 pending, 1
 * sent, 2 delivered and 3 seen, and any other value gets the done-all drawable.
 */
package com.pelbenix.messenger.demo.Cell;

import android.text.TextUtils;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CellIcons;

final class CellDeliveryStatusRunnable implements Runnable {
    final BaseCell cell;
    final int state;
    final int count;

    CellDeliveryStatusRunnable(BaseCell cell, int state, int count) {
        this.cell = cell;
        this.state = state;
        this.count = count;
    }

    @Override
    public final void run() {
        // Set only when the forward JSON has a type of channel or service, case-insensitive.
        // Malformed JSON leaves it false after the stack trace is printed.
        boolean isChannel = false;
        if (!TextUtils.isEmpty(cell.message.forward)) {
            try {
                JSONObject json = new JSONObject(cell.message.forward);
                if (json.has("type")) {
                    String type = json.getString("type");
                    if ("channel".equalsIgnoreCase(type) || "service".equalsIgnoreCase(type)) {
                        isChannel = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In this branch an incoming message leaves the status view untouched, and nothing is
        // relaid out.
        if (cell.roomId > 0 && !cell.isGroup) {
            if (cell.isOutgoing()) {
                // The icon goes in the end slot only; for example, state 2 gives the delivered
                // icon, and state 0 or 4 gives the done-all drawable.
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        (state == -2) ? CellIcons.errorIcon :
                                (state == -1) ? CellIcons.pendingIcon :
                                        (state == 1) ? CellIcons.sentIcon :
                                                (state == 2) ? CellIcons.deliveredIcon :
                                                        (state == 3) ? CellIcons.seenIcon : AppUtils.getDrawable(R.drawable.ic_done_all), null);
            }
        } else if (cell.isChannel || cell.isGroup) {
            // In channels and groups the icon sits at the start for incoming messages and at the
            // end for outgoing ones, and a single space replaces any count text.
            if (state == -1) {
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : CellIcons.pendingIcon, null, cell.isOutgoing() ? CellIcons.pendingIcon : null, null);
                cell.statusView.setText(" ");
            } else if (state == -2) {
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : CellIcons.errorIcon, null, cell.isOutgoing() ? CellIcons.errorIcon : null, null);
                cell.statusView.setText(" ");
                // Among the negative states only the error case relays out the cell; the pending
                // case does not.
                cell.refreshLayout();
            } else if (state > 0) {
                // Outgoing messages and channel or service forwards show seen once count exceeds 1
                // and sent otherwise; for example, count 5 gives seen and count 1 gives sent.
                if (cell.isOutgoing() || isChannel) {
                    if (count > 1) {
                        cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : CellIcons.seenIcon, null, cell.isOutgoing() ? CellIcons.seenIcon : null, null);
                    } else {
                        cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : CellIcons.sentIcon, null, cell.isOutgoing() ? CellIcons.sentIcon : null, null);
                    }
                } else {
                    // Since this path is incoming only, a group picks seen or sent by count on the
                    // start side, while a channel always shows seen.
                    if (cell.isGroup)
                        cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : (count > 1 ? CellIcons.seenIcon : CellIcons.sentIcon), null, cell.isOutgoing() ? CellIcons.seenIcon : null, null);
                    else
                        cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(cell.isOutgoing() ? null : CellIcons.seenIcon, null, cell.isOutgoing() ? CellIcons.seenIcon : null, null);
                }
                // The edited icon appears at the start of the date view whenever the message has a
                // positive editTime.
                cell.dateView.setCompoundDrawablesRelativeWithIntrinsicBounds((cell.message.editTime > 0L) ? CellIcons.editedIcon : null, null, null, null);

                // Counts of 0 and 1 print no number. For non-Persian text the space sits on the
                // icon's side, and Persian swaps it. For example, an outgoing message with count
                // 12 in non-Persian text gives the formatted 12 followed by a space.
                if (count >= 0) {
                    String c = AppUtils.formatNumber(count);
                    if (cell.isOutgoing()) {
                        if (SmsApp.isPersianLanguage) {
                            cell.statusView.setText(" " + ((count <= 1) ? "" : c));
                        } else
                            cell.statusView.setText(((count <= 1) ? "" : c) + " ");
                    } else {
                        if (SmsApp.isPersianLanguage) {
                            cell.statusView.setText(((count <= 1) ? "" : c) + " ");
                        } else
                            cell.statusView.setText(" " + ((count <= 1) ? "" : c));

                    }
                } else {
                    // A negative count clears the text entirely.
                    cell.statusView.setText("");
                }
                cell.refreshLayout();
            } else {
                // State 0 lands here and clears every drawable on the status view.
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                cell.refreshLayout();
            }
        } else {
            // Outgoing messages use the same end-slot state icons as private rooms. Incoming ones
            // show seen at the start only for a channel or service forward.
            if (cell.isOutgoing()) {
                cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        (state == -2) ? CellIcons.errorIcon :
                                (state == -1) ? CellIcons.pendingIcon :
                                        (state == 1) ? CellIcons.sentIcon :
                                                (state == 2) ? CellIcons.deliveredIcon :
                                                        (state == 3) ? CellIcons.seenIcon : AppUtils.getDrawable(R.drawable.ic_done_all), null);
            } else {
                if (isChannel)
                    cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(CellIcons.seenIcon, null, null, null);
                else
                    cell.statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            cell.dateView.setCompoundDrawablesRelativeWithIntrinsicBounds((cell.message.editTime > 0L) ? CellIcons.editedIcon : null, null, null, null);
            // A number is shown only on forwarded non-sticker messages from a channel or service,
            // and only when count exceeds 1 and state is positive; for example, count 3 with state
            // -1 prints just the space.
            if (!TextUtils.isEmpty(cell.message.forward) && !cell.message.type.equalsIgnoreCase("msgSticker")) {
                if (count >= 0 && isChannel) {
                    String c = AppUtils.formatNumber(count);

                    if (cell.isOutgoing()) {
                        if (SmsApp.isPersianLanguage) {
                            cell.statusView.setText(" " + ((count <= 1 || state <= 0) ? "" : c));
                        } else
                            cell.statusView.setText(((count <= 1 || state <= 0) ? "" : c) + " ");
                    } else {
                        if (SmsApp.isPersianLanguage) {
                            cell.statusView.setText(((count <= 1 || state <= 0) ? "" : c) + " ");
                        } else
                            cell.statusView.setText(" " + ((count <= 1 || state <= 0) ? "" : c));

                    }
                } else {
                    cell.statusView.setText("");
                }
            } else {
                cell.statusView.setText("");
            }
            // The pending state skips the relayout here.
            if (state != -1) {
                cell.refreshLayout();
            }
        }
    }
}
