/*
 * Feeds a RecyclerView of chat messages from MessageManager's cache and turns taps on cells into
 * downloads, uploads, payments, link openings and fragment transactions. getItemViewType maps each
 * message's viewType to a code, onCreateViewHolder turns that code into a BaseCell, a BotCell or
 * an inflated layout holder, and onBindViewHolder fills the holder from the message at the same
 * position. Cells report user actions through cellCallback, botActionCallback and
 * adsActionListener, which resolve the adapter position and then either forward to itemListener or
 * act directly. A worker thread is started on construction and on attach, is stopped on detach,
 * and drains MusicController's task queue to check download and upload state off the main thread.
 * The message cache, the current group and the holders list are read both by the main thread and
 * by that worker.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.Fragment.LocationFragment;
import com.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.AddContactFragment;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Adv.AdsBaseCell;
import com.pelbenix.messenger.demo.Cell.BaseCell;
import com.pelbenix.messenger.demo.Cell.BotCell;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.gotev.uploadservice.UploadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The owning ComposeFragment; dialogs, fragment transactions, channel-mode checks and the
     * activity used for file and location intents all come from it.
     */
    public final ComposeFragment fragment;
    /**
     * Receives forwarded clicks; it may be null, and every forwarding site checks it first, so
     * with no listener those taps do nothing.
     */
    public ItemPressListener itemListener;
    /**
     * Set in onAttachedToRecyclerView; refreshItem looks holders up through it, so before
     * attachment refreshItem falls back to notifyItemChanged.
     */
    public RecyclerView recyclerView;
    /**
     * Last plain link opened from a bot row, always given an http or https scheme before it is
     * used.
     */
    String linkUrl;
    /**
     * Taken from fragment.getContext() at construction; it is used for inflating, strings, dialogs
     * and starting activities, and openUrlWithToken casts it to Activity.
     */
    final Context context;
    public final EditMessageHelper editHelper;
    /**
     * When true, the worker also calls downloadMessage for each item whose download state it has
     * just checked.
     */
    public boolean autoPlayVoice = true;
    /**
     * Loop flag for runWorker; startWorker sets it and stopWorker clears it before interrupting
     * the thread.
     */
    public boolean running = true;
    /**
     * The single worker thread; startWorker replaces it only when it is null or no longer alive.
     */
    public Thread workerThread;
    /**
     * Ties the worker to the RecyclerView's window: detaching the list from its window stops the
     * thread, and reattaching starts a fresh one. It is added in onAttachedToRecyclerView and
     * removed in onDetachedFromRecyclerView.
     */
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            startWorker();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopWorker();
        }
    };
    /**
     * Holders the worker walks when it takes a Long off the queue; each itemView is cast to
     * BaseCell, and a holder that is not one only logs an error.
     */
    public ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
    public final CellConfig config = new CellConfig();
    /** Set while a page of history is being loaded; ResetFlagRunnable clears it. */
    public boolean isLoading;
    /**
     * Handles button rows from bot messages, chosen by row.id: -1 does nothing, 2 runs a payment
     * confirmation, 1 sends a trigger for the message's server id, and 0 opens the row's title as
     * an invoice, a wallet page or a link. Other ids are ignored.
     */
    BotActionCallback botActionCallback = new BotActionCallback() {

        @Override
        public void onBotAction(ChatRow row, BotCell botCell) {
            // pos is only used by the trigger case, but it is computed up front from the cell's
            // holder.
            int pos = getPosition(botCell.getViewHolder());

            switch (row.id) {
                case -1:
                    return;
                case 2: {
                    int count = row.count;
                    String currency;
                    // The currency code is matched case-insensitively; each known code picks its
                    // own string resource, and any other code leaves the currency blank, so the
                    // dialog shows only the count.
                    switch (row.text.toLowerCase()) {
                        case "irt":
                            currency = context.getString(2131756697);
                            break;
                        case "irr":
                            currency = context.getString(2131756029);
                            break;
                        case "coin":
                            currency = context.getString(2131755490);
                            break;
                        case "usd":
                            currency = context.getString(2131755646);
                            break;
                        case "eur":
                            currency = context.getString(2131755768);
                            break;
                        default:
                            currency = "";
                            break;
                    }
                    // Confirmation dialog formatted with the count and the currency; tapping
                    // outside does not close it, so the user must pick a button.
                    AppUtils.createDialogBuilder(context)
                            .title(row.name)
                            .content(context.getString(2131755967, count, currency))
                            .canceledOnTouchOutside(false)
                            .positiveText(2131756772)
                            .negativeText(2131756204)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // date and read are copied from the row before the request
                                    // starts, so the asynchronous callbacks see the values from
                                    // confirmation time.
                                    long date = row.date;
                                    boolean read = row.read;
                                    Preferences.init();
                                    // The wallet method preference is read once here; on a payment
                                    // error it decides whether WalletActivity opens instead of the
                                    // web page.
                                    final String wallet = Preferences.getString("method_wallet", "");

                                    if (AppUtils.isNetworkAvailable()) {
                                        Map<String, String> params = new HashMap<>();
                                        // Request parameters: the row's link as "ed", a fixed
                                        // platform, and a JSON string whose message_id is the
                                        // row's date; for example, date 1700 gives
                                        // {"message_id":1700}.
                                        params.put("ed", row.link);
                                        params.put("platform", "android");
                                        params.put("extra_params", "{\"message_id\":" + date + "}");

                                        final MaterialDialog progressDialog = AppUtils.createProgressDialog(context, 2131755645).show();
                                        new HttpClient().request(ApiConfig.baseUrl + "/payment/pay.json", 1, params, new HttpCallback() {
                                            @Override
                                            public void onSuccess(HttpResponse response) {
                                                try {
                                                    // Only code 200 in the success body refreshes the
                                                    // wallet; a body that fails to parse is ignored, and
                                                    // the progress dialog closes either way.
                                                    JSONObject json = new JSONObject(AppUtils.objectToString((Object) response.body));
                                                    if (json.has("code") && json.getInt("code") == 200) {
                                                        AppUtils.refreshWallet();
                                                    }
                                                } catch (Exception e) {
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onError(HttpResponse response) {
                                                // The error path closes the dialog and posts a
                                                // RefreshEvent first, so both happen even when the
                                                // body is not JSON.
                                                try {
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    SmsApp.getImageLoader().post(new RefreshEvent());
                                                    JSONObject jsonObject = new JSONObject(response.body);
                                                    if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                                                        // A non-empty error message opens WalletActivity
                                                        // only for one build flavor, and only with a
                                                        // non-empty wallet method other than the forced
                                                        // value, the wallet enabled and a coin row.
                                                        // Otherwise a web token is fetched and the web
                                                        // section opens with it.
                                                        if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) && !TextUtils.isEmpty(wallet)
                                                                && !"mihanpayment_force".equalsIgnoreCase(wallet) && WalletActivity.isWalletEnabled()
                                                                && "coin".equalsIgnoreCase(row.text)) {
                                                            context.startActivity(new Intent(context, WalletActivity.class));
                                                        } else {
                                                            new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new HttpCallback() {
                                                                @Override
                                                                public void onSuccess(HttpResponse tokenResponse) {
                                                                    // The token travels as an X-Token entry in the
                                                                    // bundle given to BrowserLauncher, not in the URL;
                                                                    // an empty token opens nothing, but the dialog still
                                                                    // closes.
                                                                    String token = MessageParser.parseToken(tokenResponse.body);
                                                                    if (!token.isEmpty()) {
                                                                        String url = ApiConfig.webUrl + "?section=gap_app";

                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("X-Token", token);

                                                                        BrowserLauncher.openUrl(context, Uri.parse(Uri.decode(url)), bundle);
                                                                    }
                                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(HttpResponse tokenResponse) {
                                                                    try {
                                                                        // A token error shows the server's message; a body
                                                                        // without one only prints the stack trace.
                                                                        AppUtils.showToast(new JSONObject(tokenResponse.body).getString("message"));
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                    // Runs independently of the message branch: for a
                                                    // read row, error code 1000 refreshes the item at
                                                    // the index parsed from row.sender, which must be a
                                                    // decimal integer.
                                                    if (read) {
                                                        if (jsonObject.has("code") && jsonObject.getInt("code") == 1000) {
                                                            refreshItem(Integer.parseInt(row.sender));
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        AppUtils.showToast(context.getString(2131756220));
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Declining also posts a RefreshEvent, as the payment error
                                    // path does.
                                    SmsApp.getImageLoader().post(new RefreshEvent());
                                }
                            })
                            .show();
                }
                break;
                case 1:
                    try {
                        // The trigger carries the server id of the message at this cell's position
                        // and the row's avatar value; any failure, such as a stale position, is
                        // swallowed.
                        long mId = MessageManager.getMessageAt(pos).serverId;
                        MqttCommands.getInstance().
                                sendTriggerButton(ChatroomManager.getCurrentGroup(), mId, row.avatar);
                    } catch (Exception e) {
                    }
                    break;
                case 0: {
                    // An empty title gives nothing to open, so the row does nothing.
                    if (TextUtils.isEmpty(row.title)) {
                        return;
                    }

                    Preferences.init();
                    final String wallet = Preferences.getString("method_wallet", "");

                    // Three title forms are told apart: an invoice link, a link containing the
                    // configured web URL, and anything else, which is treated as a plain link.
                    // Every check here is case-insensitive.
                    if (row.title.toLowerCase().contains("gapinvoice")) {

                        String data = row.title.toLowerCase().replace("gapinvoice://", "");
                        String[] parts = data.split("/");
                        final String invoiceId = parts[0];
                        final String sign = parts[1];

                        if (AppUtils.isNetworkAvailable()) {

                            final MaterialDialog dialog = AppUtils.createProgressDialog(context, 2131755645).show();
                            // The invoice is checked first; only a success with a non-empty ref
                            // code offers the pay dialog, and the progress dialog closes in every
                            // case.
                            new HttpClient().request(ApiConfig.baseUrl + "/payment/checkInvoice.json?invoice_id=" + invoiceId + "&sign=" + sign, 0, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResponse response) {
                                    String refCode = MessageParser.parseRefCode(response);
                                    if (!refCode.isEmpty()) {
                                        AppUtils.createDialogBuilder(context)
                                                .title(2131755565)
                                                .content(2131756280)
                                                .positiveText(2131756772)
                                                .negativeText(2131756204)
                                                .onPositive((dialog1, which) -> payInvoice(refCode, dialog1, which))
                                                .show();
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(HttpResponse response) {
                                    try {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        JSONObject jsonObject = new JSONObject(response.body);
                                        if (jsonObject.has("code")) {
                                            // Only codes 400 and 1000 are acted on: 400 shows the
                                            // message as formatted HTML text, while 1000 shows it
                                            // plainly and then opens the web section for this
                                            // invoice with a fresh token.
                                            switch (jsonObject.getInt("code")) {
                                                case 400:
                                                    if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                                                        AppUtils.showToast(AppUtils.formatHtml(jsonObject.getString("message")).toString());
                                                    }
                                                    break;
                                                case 1000:
                                                    if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                                                        AppUtils.showToast(jsonObject.getString("message"));
                                                    }
                                                    if (AppUtils.isNetworkAvailable()) {
                                                        final MaterialDialog tokenDialog = AppUtils.createProgressDialog(context, 2131755645).show();
                                                        new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new HttpCallback() {
                                                            @Override
                                                            public void onSuccess(HttpResponse response) {
                                                                String token = MessageParser.parseToken(response.body);
                                                                if (!token.isEmpty()) {
                                                                    // The invoice id and the sign go in the query
                                                                    // string, while the token goes in the X-Token bundle
                                                                    // entry.
                                                                    String url = ApiConfig.webUrl + "?section=gap_app&invoice_id=" + invoiceId + "&sign=" + sign;

                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("X-Token", token);

                                                                    BrowserLauncher.openUrl(context, Uri.parse(Uri.decode(url)), bundle);
                                                                }
                                                                if (tokenDialog != null && tokenDialog.isShowing()) {
                                                                    tokenDialog.dismiss();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(HttpResponse response) {
                                                                if (tokenDialog != null && tokenDialog.isShowing()) {
                                                                    tokenDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        AppUtils.showToast(context.getString(2131756220));
                                                    }
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Pays a checked invoice by its ref code: code 200 in the reply
                                // refreshes the wallet, and an error reply shows its message.
                                // Without a network, only a toast is shown.
                                private void payInvoice(String refCode, MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (AppUtils.isNetworkAvailable()) {
                                        final MaterialDialog dialog1 = AppUtils.createProgressDialog(context, 2131755645).show();
                                        Map<String, String> params = new HashMap<>();
                                        params.put("ref_code", refCode);
                                        new HttpClient().request(ApiConfig.baseUrl + "/payment/payInvoice.json", 1, params, new HttpCallback() {
                                            @Override
                                            public void onSuccess(HttpResponse response) {
                                                try {
                                                    JSONObject json = new JSONObject(AppUtils.objectToString((Object) response.body));
                                                    if (json.has("code") && json.getInt("code") == 200) {
                                                        AppUtils.refreshWallet();
                                                    }
                                                } catch (Exception e) {
                                                }
                                                if (dialog1 != null && dialog1.isShowing()) {
                                                    dialog1.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onError(HttpResponse response) {
                                                try {
                                                    if (dialog1 != null && dialog1.isShowing()) {
                                                        dialog1.dismiss();
                                                    }
                                                    JSONObject jsonObject = new JSONObject(response.body);
                                                    if (jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                                                        AppUtils.showToast(jsonObject.getString("message"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        AppUtils.showToast(context.getString(2131756220));
                                    }
                                }
                            });
                        } else {
                            AppUtils.showToast(context.getString(2131756220));
                        }
                    } else if (row.title.toLowerCase().contains(ApiConfig.webUrl.toLowerCase())) {
                        // Checked in order: the flavor-and-wallet-method test, or a disabled
                        // wallet, opens WalletActivity; otherwise the link opens with a token when
                        // the flavor differs or the wallet method is the forced value. With the
                        // checked flavor, the wallet enabled and an empty method, neither branch
                        // runs and nothing opens.
                        if (("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) && !TextUtils.isEmpty(wallet)
                                && !wallet.equalsIgnoreCase("mihanpayment_force")) || !WalletActivity.isWalletEnabled()) {
                            context.startActivity(new Intent(context, WalletActivity.class));
                        } else if (!"cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor)
                                || (!TextUtils.isEmpty(wallet) && wallet.equalsIgnoreCase("mihanpayment_force"))) {
                            String url = row.title;
                            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                                url = "http://" + url;
                            }
                            openUrlWithToken(url);
                        }
                    } else {
                        linkUrl = row.title;
                        if (!linkUrl.toLowerCase().startsWith("http://") && !linkUrl.toLowerCase().startsWith("https://")) {
                            linkUrl = "http://" + linkUrl;
                        }

                        // Links on this one fixed host are resolved in-app through LinkResolver
                        // and AppUtils.handleDetectionResponse; links on any other host open in
                        // the browser.
                        if ("chat.example".equals(AppUtils.getHost(linkUrl).toLowerCase())) {
                            try {
                                LinkResolver instantView = new LinkResolver(linkUrl, new KeyboardListener() {
                                    @Override
                                    public void onDetectionResult(Object profile, String mime, int resultType, String message, long wp) {
                                        AppUtils.handleDetectionResponse(fragment.getActivity(), null, profile, mime, wp, resultType, message);
                                    }
                                });
                                try {
                                    // Encoding errors from resolve are printed, and so are any
                                    // errors raised while building the resolver.
                                    instantView.resolve();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BrowserLauncher.openUrl(context, Uri.decode(linkUrl));
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Routes taps on message cells; most handlers look up the adapter position, then forward to
     * itemListener in channel mode and act locally otherwise.
     */
    public CellCallback cellCallback = new CellCallback() {

        @Override
        public void onCellClick(BaseCell cell) {
            int pos = getPosition(cell.getViewHolder());
            if (itemListener != null) {
                itemListener.onItemClick(pos, cell);
            }
        }

        @Override
        public void onCellLongClick(BaseCell cell) {
            int pos = getPosition(cell.getViewHolder());
            cell.getViewHolder().itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // A long press on a viewType 3 message is treated as a plain click, so those messages
            // never reach onItemLongClick.
            if (cell.message.viewType == 3) {
                if (itemListener != null) {
                    itemListener.onItemClick(pos, cell);
                }
            } else {
                if (itemListener != null) {
                    itemListener.onItemLongClick(pos, cell);
                }
            }
        }

        @Override
        public void onLikeClick(BaseCell cell) {
            int pos = getPosition(cell.getViewHolder());
            if (itemListener != null) {
                // In channel mode a like tap is forwarded as a click; otherwise the like view is
                // animated. Both cases need a listener.
                if (fragment.isChannelMode) {
                    itemListener.onItemClick(pos, cell);
                } else if (cell.getTvLike() != null) {
                    Animation anim = AnimationUtils.loadAnimation(context, 2130771983);
                    SmoothInterpolator interpolator = new SmoothInterpolator();
                    anim.setInterpolator(interpolator);
                    cell.getTvLike().startAnimation(anim);
                }
            }

            // The like toggle does not depend on the listener: it needs a current group that is
            // not hidden, a like view and a message state above zero.
            if (!ChatroomManager.getCurrentGroup().hidden && cell.getTvLike() != null && cell.message.getState() > 0) {
                MessageManager.toggleMessageLike(cell.message);
            }
        }

        @Override
        public void onImageClick(BaseCell cell) {
            AppUtils.dismissKeyboard();

            // Needs a media path and no active download task for the message's downloadId;
            // otherwise the tap does nothing.
            if (!TextUtils.isEmpty(cell.message.mediaPath) && (!TextUtils.isEmpty(cell.message.mediaPath) || new File(cell.message.mediaPath.replace("file://", "")).exists())) {
                MusicController.getInstance();
                if (DownloadManager.getTask(cell.message.downloadId) == null) {
                    try {
                        if (!fragment.isChannelMode) {
                            MusicController.getInstance();
                            // A playable message opens MediaViewerFragment; one that is not
                            // playable yet has needsRefresh cleared, is rebound and is then
                            // downloaded.
                            if (MusicController.isPlayable(cell.message)) {
                                AppUtils.hideKeyboard(fragment.getView());

                                MediaViewerFragment fragment1 = new MediaViewerFragment();
                                Bundle bundle = new Bundle();
                                // The viewer is keyed by local id when that is positive and by
                                // server id otherwise, along with the current group's id.
                                if (cell.message.localId > 0) {
                                    bundle.putLong("mId", cell.message.localId);
                                } else {
                                    bundle.putLong("serverId", cell.message.serverId);
                                }
                                bundle.putLong("chId", ChatroomManager.getCurrentGroup().groupId);
                                fragment1.setArguments(bundle);
                                // The quick conversation is closed before the viewer opens over the
                                // whole chat, its header and input bar included.
                                fragment.closeQuickConversation();
                                FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                                transaction.addToBackStack("MediaViewerFragment");
                                // Added to the back stack, so pressing back returns to the chat;
                                // replace swaps out whatever occupies full_screen_content.
                                transaction.replace(R.id.full_screen_content, fragment1, "MediaViewerFragment_TAG").commit();

                                AppUtils.logMessage("openImage");
                            } else {
                                cell.message.needsRefresh = false;
                                notifyItemChanged(cell.getViewHolder().getAdapterPosition());
                                MusicController.getInstance().startDownload(cell.message);
                            }
                        } else {
                            if (itemListener != null) {
                                int pos = getPosition(cell.getViewHolder());
                                itemListener.onItemClick(pos, cell);
                            }
                        }
                    } catch (Exception fnfe) {
                        AppUtils.logError(MusicController.class, "image_onclick");
                    }
                }
            }
        }

        @Override
        public void onActionClick(BaseCell cell, View view) {
            // Actions are keyed by the tapped view's tag string; in channel mode, or when the view
            // has no tag, the tap is forwarded as a click instead.
            if (!fragment.isChannelMode && view.getTag() != null) {
                String downloadTag = view.getTag().toString();
                switch (downloadTag) {
                    case "download": {
                        cell.refreshProgress();
                        // A download request is handed to MusicController's task runner instead of
                        // starting here.
                        MusicController.getInstance().taskRunner.enqueue(new ViewHolderItem(cell.message, false));

                    }
                    break;
                    case "play": {
                        MusicController.getInstance();
                        if (MusicController.isPlayable(cell.message)) {
                            // A video opens the viewer only once its message state is above zero,
                            // and any playing audio is paused first; if opening fails, a media
                            // hint for the type is shown.
                            if (cell.message.getState() > 0 && cell.getMsgType().equals("msgVideo")) {
                                String filePath = cell.message.mediaPath;
                                String msgType = cell.getMsgType();
                                long local_id = cell.message.localId;
                                long serverId = cell.message.serverId;
                                if (MusicController.getInstance().isPlaying2()) {
                                    MusicController.getInstance().pauseAudio();
                                }
                                if (!TextUtils.isEmpty(filePath)) {
                                    try {
                                        AppUtils.hideKeyboard(fragment.getView());

                                        MediaViewerFragment fragment1 = new MediaViewerFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("mId", local_id);
                                        bundle.putLong("serverId", serverId);
                                        bundle.putLong("chId", ChatroomManager.getCurrentGroupId());
                                        fragment1.setArguments(bundle);
                                        fragment.closeQuickConversation();
                                        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                                        transaction.addToBackStack("MediaViewerFragment");
                                        transaction.replace(R.id.full_screen_content, fragment1, "MediaViewerFragment_TAG").commit();
                                    } catch (Exception e) {
                                        AppUtils.showMediaHint(fragment.getActivity(), msgType);
                                    }
                                }
                            } else if (cell.getMsgType().equals("msgAudio") || cell.getMsgType().equals("msgVoice")) {
                                MusicController.getInstance().playMessage(cell.message);
                            } else if (cell.getMsgType().equals("msgFile")) {
                                // Opens a received file in another app; the MIME type comes from
                                // the extension of the filename in the message's JSON data, with
                                // text/plain when none is known.
                                try {
                                    File file = new File(cell.message.mediaPath.replace("file://", ""));
                                    JSONObject json = new JSONObject(cell.message.data);
                                    final String extension = getFileExtension(json.getString("filename"));
                                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    if (type != null) {
                                        intent.setDataAndType(Uri.fromFile(file), type);
                                    } else {
                                        intent.setDataAndType(Uri.fromFile(file), "text/plain");
                                    }
                                    Uri myUri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        myUri = FileProvider.getUriForFile(fragment.getActivity(), "ir.rightel.riphone.provider", file);
                                    } else {
                                        myUri = Uri.fromFile(file);
                                    }
                                    // Resets the data to the Uri chosen above, replacing the
                                    // earlier setDataAndType call.
                                    intent.setDataAndType(myUri, type != null ? type : "text/plain");
                                    fragment.getActivity().startActivityForResult(intent, 100);
                                } catch (Exception e) {
                                    // Any failure, including no installed app that handles the
                                    // type, shows an error toast.
                                    AppUtils.showToast(context.getString(2131755417));
                                }
                            }
                        } else {
                            cell.message.needsRefresh = false;
                            notifyItemChanged(cell.getViewHolder().getAdapterPosition());
                            // A message that is not playable yet takes the same download path as
                            // an image tap.
                            MusicController.getInstance().startDownload(cell.message);
                        }
                    }
                    break;
                    case "cancel": {
                        // An empty url means the message is an outgoing upload, which is stopped
                        // and deleted locally; otherwise the running download is cancelled.
                        if (TextUtils.isEmpty(cell.message.url) || cell.message.url == null) {
                            try {
                                cell.showRetry();
                                SmsApp.getInstance().removeViewHolder(cell.message.downloadId);
                                UploadService.stopUpload(String.valueOf(cell.message.downloadId));
                                // The action key joins groupId and downloadId with an underscore;
                                // for example, group 42 and download 7 give "42_7".
                                String key = String.valueOf(cell.message.groupId) + "_" + String.valueOf(cell.message.downloadId);
                                MqttCommands.getInstance().stopAction(key);
                                // Deletes only this message, by position, and not for all members.
                                deleteSelected(false, getPosition(cell.getViewHolder()), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            MusicController.getInstance().cancelDownload(cell.message, false);
                        }
                    }
                    break;
                    case "upload": {
                        cell.refreshProgress();
                        retryMessage(cell);
                    }
                    break;
                }
            } else {
                if (itemListener != null) {
                    int pos = getPosition(cell.getViewHolder());
                    itemListener.onItemClick(pos, cell);
                }
            }
        }

        @Override
        public void onViewClick(BaseCell cell, View view) {
            int pos = getPosition(cell.getViewHolder());
            if (itemListener != null) {
                if (fragment.isChannelMode) {
                    itemListener.onItemClick(pos, cell);
                } else {
                    // Outside channel mode the tapped child view is passed instead of the cell, so
                    // the listener can tell which part was hit.
                    itemListener.onItemClick(pos, view);
                }
            }
        }

        @Override
        public void onTextClick(BaseCell cell, View view) {
            // Text taps only matter on replies; with no reply, or a reply whose type is deleted,
            // nothing happens.
            if (cell.message.replyTo == null || "deleted".equalsIgnoreCase(cell.message.replyTo.type)) {
                return;
            }
            int pos = getPosition(cell.getViewHolder());
            if (itemListener != null) {
                if (fragment.isChannelMode) {
                    itemListener.onItemClick(pos, cell);
                } else {
                    itemListener.onItemClick(pos, view);
                }
            }
        }

        @Override
        public void onAvatarClick(BaseCell cell, View view) {
            int pos = getPosition(cell.getViewHolder());
            if (itemListener != null) {
                if (fragment.isChannelMode) {
                    itemListener.onItemClick(pos, cell);
                } else {
                    itemListener.onItemClick(pos, view);
                }
            }
        }

        @Override
        public void onLocationClick(BaseCell cell) {
            int pos = getPosition(cell.getViewHolder());
            if (itemListener != null) {
                if (fragment.isChannelMode) {
                    itemListener.onItemClick(pos, cell);
                } else {
                    // Needs location services on and non-empty message data; the map opens only
                    // when permission is granted and no LocationFragment is already in the child
                    // manager, so repeated taps do not stack copies.
                    if (AppUtils.isLocationEnabled(context)) {
                        if (TextUtils.isEmpty(cell.message.data)) {
                            return;
                        }
                        PermissionHelper.getInstance();
                        if (PermissionHelper.requestLocationPermissionAlt(fragment.getActivity()) && fragment.getChildFragmentManager().findFragmentByTag(LocationFragment.class.getSimpleName()) == null) {
                            try {
                                // The data is first read as JSON with lat and long strings; if
                                // that fails for any reason, it is read as "lat,long" text, so
                                // "35.7,51.4" gives 35.7 and 51.4. The map opens at zoom 15.
                                JSONObject json = new JSONObject(cell.message.data);
                                fragment.getChildFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008)
                                        .replace(R.id.full_screen_content, LocationFragment.newInstance(Double.parseDouble(json.getString("lat")), Double.parseDouble(json.getString("long")), 15.0F),
                                                LocationFragment.class.getSimpleName())
                                        .addToBackStack(LocationFragment.class.getSimpleName())
                                        .commit();
                            } catch (Exception e) {
                                fragment.getChildFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008)
                                        .replace(R.id.full_screen_content, LocationFragment.newInstance(Double.parseDouble(cell.message.data.split(",")[0]), Double.parseDouble(cell.message.data.split(",")[1]), 15.0F),
                                                LocationFragment.class.getSimpleName())
                                        .addToBackStack(LocationFragment.class.getSimpleName())
                                        .commit();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onUploadClick(BaseCell cell) {
            try {
                int pos = getPosition(cell.getViewHolder());
                // A position of -1 means the holder is no longer bound, so nothing happens.
                if (pos != -1 && itemListener != null) {
                    if (fragment.isChannelMode) {
                        itemListener.onItemClick(pos, cell);
                    } else {
                        retryMessage(cell);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onContactClick(BaseCell cell) {
            try {
                ComposeFragment f = fragment;
                String name = new JSONObject(cell.message.data).getString("name");
                String phone = new JSONObject(cell.message.data).getString("phone");
                // Contact mode is turned off before AddContactFragment opens with the name and
                // phone from the message's JSON data.
                ChatroomManager.setContactMode(false);
                f.getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008)
                        .replace(R.id.full_screen_content, AddContactFragment.newInstance(name, phone),
                                AddContactFragment.TAG)
                        .addToBackStack(AddContactFragment.TAG)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                AppUtils.logError(ChatAdapter.class, "addContactClick");
            }
        }

        @Override
        public void onMessageDeleted(BaseCell cell) {
            int pos = getPosition(cell.getViewHolder());
            // The bounds check stops a stale position from removing a wrong entry; the message is
            // removed from the cache before the list is notified.
            if (pos >= 0 && pos < MessageManager.getMessageCache().size()) {
                MessageManager.removeMessageAt(pos);
                notifyItemRemoved(pos);
            }
        }
    };
    /**
     * Handles actions on ad cells, keyed by the tapped view's tag; the tag must be set, since
     * toString is called on it directly. Play only handles video, which goes to the fragment's
     * player.
     */
    private AdsActionListener adsActionListener = new AdsActionListener() {

        @Override
        public void onAdsAction(AdsBaseCell cell, View view) {
            String downloadTag = view.getTag().toString();
            switch (downloadTag) {
                case "download": {
                    cell.refreshProgress();
                    MusicController.getInstance().taskRunner.enqueue(new ViewHolderItem(cell.message, false));
                }
                break;
                case "play": {
                    if (cell.message.type.equals("msgVideo")) {
                        fragment.playVideo(cell.message.mediaPath);
                    }
                }
                break;
                case "cancel": {
                    MusicController.getInstance().cancelDownload(cell.message, false);
                }
                break;
            }
        }
    };

    /**
     * Sets up MusicController's task runner if it is missing and initializes cell icons, then
     * starts the worker at once, before the adapter is attached anywhere.
     */
    public ChatAdapter(ComposeFragment fragment, EditMessageHelper editHelper) {
        if (MusicController.getInstance().taskRunner == null) {
            MusicController.getInstance().initTaskRunner();
        }
        this.context = fragment.getContext();
        this.editHelper = editHelper;
        this.fragment = fragment;
        CellIcons.initialize(context);

        startWorker();
    }

    /**
     * Dispatches on the type of each queued object. A ViewHolderItem with a selection applies it.
     * One with an upload URL, or of a type other than 2 in an unmuted group, has its download state checked.
     * Any other ViewHolderItem refreshes its upload status. A Long re-requests downloads for every
     * tracked holder. An Exception is only logged.
     */
    private void runWorker() {
        while (running) {
            try {
                // Each pass takes one object from the front of MusicController's task runner
                // queue.
                Object object = MusicController.getInstance().taskRunner.getQueue().takeFirst();
                if (object instanceof ViewHolderItem) {
                    ViewHolderItem holderItem = (ViewHolderItem) object;
                    if (holderItem.selected != null) {
                        MusicController.getInstance().applySelection(holderItem.item, holderItem.selected);

                    } else if (!TextUtils.isEmpty(holderItem.item.url) || holderItem.item.viewType != 2 && !(ChatroomManager.getCurrentGroup().muted)) {
                        MusicController.getInstance().checkDownloadStatus(holderItem.item);
                        if (autoPlayVoice) {
                            MusicController controller = MusicController.getInstance();
                            ChatroomManager.getCurrentGroupId();
                            controller.downloadMessage(holderItem.item);
                        }
                    } else {
                        checkUploadStatus(holderItem.holder, holderItem.item.downloadId);
                    }

                } else if (object instanceof Long) {
                    // A Long entry asks for downloadMessage on every tracked holder's message; a
                    // holder that fails is logged, and the rest still run.
                    for (RecyclerView.ViewHolder holder : holders) {
                        try {
                            MusicController controller = MusicController.getInstance();
                            ChatMessage message = ((BaseCell) holder.itemView).message;
                            ChatroomManager.getCurrentGroupId();
                            controller.downloadMessage(message);
                        } catch (Exception e) {
                            AppUtils.logError(MusicController.class, "onAttachedToRecyclerView - >");
                        }
                    }
                } else if (object instanceof Exception) {
                    AppUtils.logError(MusicController.class, "onBindViewHolder -> voice server info");
                }

            } catch (Exception e) {
                AppUtils.logError(MusicController.class, "RunThread");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypeId) {
        try {
            RecyclerView.ViewHolder viewHolder;
            // Codes 0, 100, 200 and 300 build holders in code, and any other code is a layout
            // resource inflated into parent. For example, viewType 2 maps to 100, a BaseCell set
            // up with true, and viewType 1 maps to 200, a BaseCell set up with false.
            if (viewTypeId == 0) {
                viewHolder = new SimpleViewHolder(new FrameLayout(this.context));
            } else if (viewTypeId == 100) {
                BaseCell baseCell = new BaseCell(context, this)
                        .setup(true, cellCallback);
                // The cell keeps its own holder, so callbacks can find the adapter position from
                // the cell.
                viewHolder = baseCell.viewHolder = new SimpleViewHolder(baseCell);

            } else if (viewTypeId == 200) {
                BaseCell baseCell = new BaseCell(context, this)
                        .setup(false, cellCallback);
                viewHolder = baseCell.viewHolder = new SimpleViewHolder(baseCell);
            } else if (viewTypeId == 300) {
                BotCell botCell = new BotCell(context, fragment, this)
                        .setHandlers(botActionCallback, cellCallback, adsActionListener);
                viewHolder = botCell.viewHolder = new SimpleViewHolder(botCell);
            } else {
                // The code is used directly as a layout resource id, so for these cases
                // getItemViewType must return real layout ids.
                View view = LayoutInflater.from(this.context).inflate(this.context.getResources().getLayout(viewTypeId), parent, false);
                switch (viewTypeId) {
                    case 2131492945:
                        viewHolder = new TextItemHolder(this, view);
                        break;
                    case 2131492946:
                        viewHolder = new HiddenItemHolder(this, view);
                        break;
                    case 2131492949:
                        viewHolder = new MessageViewHolder(this, view);
                        break;
                    case 2131492950:
                        viewHolder = new ComposeViewHolder(this, view);
                        break;
                    default:
                        // A layout code without a holder class here gets an empty View.
                        viewHolder = new SimpleViewHolder(new View(this.context));
                        break;
                }
            }
            return viewHolder;
        } catch (Exception e) {
            // Any failure while creating a holder yields an empty holder instead of a crash in the
            // list.
            return new SimpleViewHolder(new FrameLayout(this.context));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The message is looked up by the same position the view type was taken from.
            ChatMessage message = MessageManager.getMessageAt(position);
            if (holder.itemView instanceof BaseCell) {
                BaseCell cell = (BaseCell) holder.itemView;

                holder.itemView.setTag(Long.valueOf(message.groupId));
                // Binding a BaseCell is left to the cell itself.
                cell.setMessage(message);
            } else if (holder.itemView instanceof BotCell) {
                ((BotCell) holder.itemView).bindMessage(message, position);
            } else {
                boolean showDate = true;
                // Position 0 always shows the date. A cached showDate is reused. Otherwise the
                // scan walks back to the nearest non-deleted message down to index 0, and the date
                // shows only when that message falls on another day. For example, at position 3,
                // with message 2 deleted and message 1 on the same day, no date is shown.
                if (position != 0) {
                    try {
                        if (message.showDate != null) {
                            showDate = message.showDate;
                        } else {
                            showDate = false;
                            for (int i = position - 1; i >= 0; i--) {
                                ChatMessage newerMessage = (ChatMessage) MessageManager.getMessages().get(i);
                                if (!"deleted".equalsIgnoreCase(newerMessage.type)) {
                                    if (!AppUtils.isSameDay(newerMessage.sentTime, message.sentTime)) {
                                        message.showDate = showDate = true;
                                    } else {
                                        message.showDate = false;
                                    }

                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        showDate = false;
                    }
                }
                // Only viewTypes 3 and 9 fill holder content here; other non-cell holders keep
                // their layout as inflated.
                switch (message.viewType) {
                    case 3: {
                        MessageViewHolder holder1 = (MessageViewHolder) holder;
                        holder1.item = message;
                        holder1.messageText.setText(message.data);

                        if (showDate) {
                            holder1.titleText.setVisibility(View.VISIBLE);
                            holder1.titleText.setText(AppUtils.formatDate(message.sentTime));
                        } else {
                            holder1.titleText.setVisibility(View.GONE);
                        }

                        // Selected rows are tinted with the theme's first color at alpha 0x33 (51
                        // of 255); unselected rows are fully transparent.
                        int color = message.selected ? Color.argb(Color.alpha(0x33000000), Color.red(AppUtils.getThemeColors(context)[0]), Color.green(AppUtils.getThemeColors(context)[0]), Color.blue(AppUtils.getThemeColors(context)[0])) : Color.parseColor("#00000000");

                        holder1.container.setBackgroundColor(color);
                        holder1.container.setTag(message.serverId);

                        // The formatted service text is built once and cached on the message, and
                        // later binds reuse it.
                        if (TextUtils.isEmpty(message.formattedText)) {
                            MessageFormatter formatter = new MessageFormatter();
                            message.formattedText = formatter.formatServiceMessage(ChatroomManager.getGroup(message.groupId), message);
                        }
                        // LinkMovementMethod makes the link spans in the text clickable.
                        holder1.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                        holder1.messageText.setText(message.formattedText == null ? "" : message.formattedText,
                                TextView.BufferType.SPANNABLE);
                    }
                    break;
                    case 9: {
                        ((ComposeViewHolder) holder).titleText.setText(2131756726);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            // A failed bind is only logged, and the holder keeps whatever it showed before.
            AppUtils.logError(ChatAdapter.class, "onBindViewHolder");
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The window listener restarts the worker when the list returns to a window, since
        // detaching from the window stopped it.
        recyclerView.addOnAttachStateChangeListener(windowListener);
        startWorker();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        stopWorker();
    }

    /**
     * Sets running first, so a thread that is still alive keeps looping instead of exiting; a new
     * thread starts only when none is alive.
     */
    private void startWorker() {
        running = true;
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new Thread(this::runWorker);
            workerThread.start();
        }
    }

    /**
     * Clears running and then interrupts, so a waiting worker can leave its wait and see the
     * cleared flag.
     */
    private void stopWorker() {
        running = false;
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MessageViewHolder) {
            // Only MessageViewHolder holders are registered with the image loader, and only while
            // attached to the window; the isRegistered checks keep each holder registered at most
            // once.
            if (SmsApp.getImageLoader().isRegistered(holder)) {
                SmsApp.getImageLoader().unregister(holder);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MessageViewHolder) {
            if (!SmsApp.getImageLoader().isRegistered(holder)) {
                SmsApp.getImageLoader().register(holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from MessageManager's message cache.
        return MessageManager.getMessageCache().size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty cache returns code 0, which gives an empty frame holder.
        if (MessageManager.getMessageCache().size() == 0) {
            return 0;
        }

        ChatMessage message = (ChatMessage) MessageManager.getMessages().get(position);
        switch (message.viewType) {
            case 1:
                return 200;
            case 2:
                return 100;
            case 3:
                return 2131492949;
            case 5:
                return 2131492946;
            case 8:
                return 2131492945;
            case 9:
                return 2131492950;
            case 11:
                return 300;
        }
        // Any unmapped viewType also gets code 0.
        return 0;
    }
    public final void clearSelection() {
        // Walks every cached message and rebinds only those that were selected.
        for (int itemCount = 0; itemCount < MessageManager.getMessageCache().size(); itemCount++) {
            if (MessageManager.getMessageAt(itemCount).selected) {
                MessageManager.getMessageAt(itemCount).selected = false;
                refreshItem(itemCount);
            }
        }
    }
    /**
     * With deleteAll, every selected message that is not already deleted is handled, starting from
     * the end; otherwise only the message at position is. Sent messages (state above zero) add
     * their server id to a single deletion command sent at the end with forAll, while unsent ones
     * are removed locally at once.
     */
    public final void deleteSelected(boolean deleteAll, int position, boolean forAll) {
        try {
            JSONArray serverIds = new JSONArray();
            if (deleteAll) {
                int itemPosition;
                int itemCount = MessageManager.getMessageCache().size();
                ArrayList<Long> mIds = new ArrayList<>();
                for (itemPosition = itemCount - 1; itemPosition >= 0; itemPosition--) {
                    ChatMessage message = MessageManager.getMessageAt(itemPosition);
                    if (message.selected && !message.type.equals("deleted")) {
                        mIds.add(message.localId);
                        if (message.getState() > 0) {
                            serverIds.put((int) message.serverId);
                            MessageManager.resendMessage(message);

                        } else {
                            MessageManager.removeMessage(ChatroomManager.getCurrentGroupId(), message.localId, message.downloadId);
                            // The preview refresh is told whether the group's draft is among the
                            // local ids collected so far.
                            ChatroomManager.refreshChatPreview(ChatroomManager.getCurrentGroupId(),
                                    MessageManager.getLastMessage(), mIds.contains(ChatroomManager.getCurrentGroup().draft.localId), mIds.contains(ChatroomManager.getCurrentGroup().draft.localId));
                            notifyDataSetChanged();
                        }
                        // Drops any cached holder state, stops any running upload for the
                        // message's downloadId, then cancels queued jobs tagged with its local id.
                        if (SmsApp.getInstance().getHolderCache().get(message.downloadId) != null) {
                            CacheManager.getInstance().remove(message.downloadId);
                        }
                        if (SmsApp.getInstance().getViewHolder(message.downloadId) != null) {
                            UploadService.stopUpload(String.valueOf(message.downloadId));
                        }
                        JobQueueManager.getInstance();
                        JobQueueManager.getJobManager(JobQueueManager.queueIdMain).cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(message.localId));
                        // Clearing showDate makes the date header be recomputed on the next bind.
                        MessageManager.getMessageAt(itemPosition).showDate = null;
                    }
                }
                // The collected local ids are cleaned up on the message executor with no delay.
                CleanupTask task = new CleanupTask(mIds, 1);
                MessageManager.getMessageExecutor().postDelayed(task, 0L);

            } else {
                ChatMessage message = MessageManager.getMessageAt(position);
                if (message.getState() > 0) {
                    serverIds.put((int) message.serverId);
                    MessageManager.resendMessage(message);

                } else {
                    MessageManager.removeMessage(ChatroomManager.getCurrentGroupId(), message.localId, message.downloadId);
                    ChatroomManager.refreshChatPreview(ChatroomManager.getCurrentGroupId(),
                            MessageManager.getLastMessage(), message.localId == ChatroomManager.getCurrentGroup().draft.localId,
                            message.localId == ChatroomManager.getCurrentGroup().draft.localId);
                    notifyDataSetChanged();
                }
                // After the removal, the message that now sits at position has its showDate
                // cleared, so its date header is recomputed.
                MessageManager.getMessageCache().remove(message);
                JobQueueManager.getInstance();
                JobQueueManager.getJobManager(JobQueueManager.queueIdMain).cancelJobsInBackground(null, TagConstraint.ANY,
                        String.valueOf(message.localId));
                MessageManager.getMessageAt(position).showDate = null;

            }
            // The server deletion is sent only when at least one sent message was included; if it
            // fails, the error is printed and the local removal stays.
            if (serverIds.length() > 0) {
                try {
                    MqttCommands.getInstance();
                    MqttCommands.deleteMessages(ChatroomManager.getGroup(ChatroomManager.getCurrentGroupId()), serverIds, forAll);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            AppUtils.logError(ChatAdapter.class, "deleteAllChecked");
        }
    }

    /**
     * Returns the adapter position, or the layout position if that call throws; getAdapterPosition
     * returns -1 (NO_POSITION) for a holder that is not bound.
     */
    static int getPosition(RecyclerView.ViewHolder viewHolder) {
        try {
            return viewHolder.getAdapterPosition();
        } catch (Exception e) {
            return viewHolder.getLayoutPosition();
        }
    }

    /**
     * For example, "Report.Final.PDF?x=1" drops the query, takes the text after the last dot and
     * lowercases it to "pdf", and "a.mp3%20b" stops at the % to give "mp3". No dot gives null,
     * while a null input throws inside and returns a fixed fallback string.
     */
    static String getFileExtension(String url) {
        try {
            if (url.indexOf("?") > -1) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (url.lastIndexOf(".") == -1) {
                return null;
            } else {
                String ext = url.substring(url.lastIndexOf(".") + 1);
                if (ext.indexOf("%") > -1) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                if (ext.indexOf("/") > -1) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                return ext.toLowerCase();

            }
        } catch (Exception e) {
            return "ناشناس";
        }
    }

    /**
     * Synchronized, so checks from the worker do not interleave. Restores a cell's upload display
     * from three sources in order: an active UploadService task, a holder already registered for
     * the downloadId, and then the message state.
     */
    private synchronized void checkUploadStatus(RecyclerView.ViewHolder holder, int uploadId) {
        try {
            EventLogger.logEvent("CheckUploadStatus", "-------------------------------------------------------------");
            // The message is read at the holder's current position, so a recycled holder reports
            // the message it now shows.
            ChatMessage item = MessageManager.getMessageAt(getPosition(holder));
            new StringBuilder("msg.URL=").append(item.url);
            // An active upload task registers this holder under the upload id, so progress updates
            // reach it, and the message's saved progress is shown.
            if (UploadService.getTaskList().contains(String.valueOf(uploadId))) {
                new StringBuilder("(1)").append(MessageManager.getMessageAt(getPosition(holder)).localId);
                SmsApp.getInstance().putViewHolder(uploadId, holder);
                ((BaseCell) holder.itemView).setDownloadProgress(MessageManager.getMessageAt(getPosition(holder)).progress);

            } else if (TextUtils.isEmpty(item.url) && item.downloadId != 0) {
                if (SmsApp.getInstance().getViewHolder(item.downloadId) != null) {
                    new StringBuilder("(2)").append(MessageManager.getMessageAt(getPosition(holder)).localId);
                    ((BaseCell) holder.itemView).setDownloadProgress(MessageManager.getMessageAt(getPosition(holder)).progress);
                } else {
                    // State -2 is what retryMessage sets: the holder is registered and a small
                    // 0.01 progress is shown, while any other state shows the retry control.
                    if (item.getState() == -2) {
                        new StringBuilder("(6)").append(MessageManager.getMessageAt(getPosition(holder)).localId);
                        SmsApp.getInstance().putViewHolder(uploadId, holder);
                        ((BaseCell) holder.itemView).setDownloadProgress(0.01f);
                    } else {
                        new StringBuilder("(3)").append(MessageManager.getMessageAt(getPosition(holder)).localId);
                        ((BaseCell) holder.itemView).showRetry();
                    }
                }
            }
        } catch (Exception e) {
            EventLogger.logEvent("CheckUploadStatus", "Exception=" + e.getMessage());
        }
    }

    protected final void openUrlWithToken(final String url) {
        if (AppUtils.isNetworkAvailable()) {
            final MaterialDialog dialog = AppUtils.createProgressDialog(context, 2131755645).show();
            new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // An empty token skips the launch; the dialog closes on success and on error
                    // alike.
                    String token = MessageParser.parseToken(response.body);
                    if (!token.isEmpty()) {
                        String loadUrl;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            loadUrl = "http://" + url;
                        } else {
                            loadUrl = url;
                        }

                        ShareBuilder builder = new ShareBuilder();
                        builder.setTheme(SmsApp.getPrimaryColor());
                        // context must be an Activity for this cast, and the URL is decoded before
                        // it is parsed.
                        builder.build().launch(((Activity) context), Uri.parse(Uri.decode(loadUrl + (loadUrl.contains("?") ? "&t=" : "?t=") + token)));
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onError(HttpResponse response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            AppUtils.showToast(context.getString(2131756220));
        }
    }

    public final void refreshItem(int pos) {
        try {
            // Rebinds the cell in place with its own message; if the holder is not laid out or is
            // not a BaseCell, this falls back to notifyItemChanged and logs.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
            ((BaseCell) holder.itemView).setMessage(((BaseCell) holder.itemView).message);
        } catch (Exception e) {
            notifyItemChanged(pos);
            AppUtils.logError(ChatAdapter.class, "LongClickItem");
        }
    }

    public final void retryMessage(BaseCell cell) {
        // An unsent file (non-zero downloadId and no url yet) is uploaded again with an UploadJob;
        // anything else is resent as JSON through SendMessageJob.
        if (cell.message.downloadId != 0 && TextUtils.isEmpty(cell.message.url)) {
            cell.message.queued = true;
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new UploadJob(cell.message));

        } else {
            // The topic is recomputed from the current group before the job is built.
            cell.message.topic = AppUtils.getTopic(ChatroomManager.getCurrentGroup());
            JobQueueManager.getInstance();
            JobQueueManager.getJobManager(JobQueueManager.queueIdMain).addJobInBackground(new SendMessageJob(MessageManager.messageToJson(cell.message)
                    , cell.message.topic, cell.message.type, cell.message.localId, cell.message.groupId));
        }

        // The message is marked -2 both in memory and in the store, then rebound;
        // checkUploadStatus treats -2 as a pending upload.
        cell.message.updateState(-2, cell.message.serverId, cell.message.localId);
        MessageManager.updateMessageStatusByServerId(ChatroomManager.getCurrentGroupId(), cell.message.localId, cell.message.downloadId, -2);
        notifyItemChanged(cell.getViewHolder().getAdapterPosition());

    }
}
