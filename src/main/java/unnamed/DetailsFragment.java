/*
 * Shows a details page for a sticker pack, a service or a group, built from a JSON document
 * fetched from a server path given in the arguments, and runs the install, remove, buy, subscribe
 * and unsubscribe actions its rows offer. loadDetails parses the response's data array into
 * ProductEntry sections, each a header module plus a list of offers, and hands them to a
 * ServiceListAdapter2 whose MarketListener calls back into this fragment. Actions either call the
 * server directly or resolve a link, while one shared progressDialog is shown and later dismissed
 * by the HTTP callbacks or by the bus events that report the outcome. The fragment registers on
 * the event bus in onAttach and unregisters in onDetach; sticker, group and result events patch
 * the loaded offers in place or trigger a full reload. A paid sticker purchase stores a check path
 * and polls it once, thirty seconds later, through checkRunnable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.ProgressView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailsFragment extends BaseFragment {
    /**
     * Used both as the fragment tag of each nested DetailsFragment that openModule adds and as the
     * name of its back-stack entry.
     */
    public static final String TAG = "aek";
    /**
     * Set in onAttach from the attaching context; the action bar, dialogs, intents and link
     * handlers below all use it, so it is null until the fragment is attached.
     */
    MainActivity activity;
    /**
     * Hidden once a details response arrives and made visible again when a load fails.
     */
    ProgressView progressView;
    private LinearLayout container;
    RecyclerView recyclerView;
    /**
     * Created in onCreateView; the load callback sets its items, so a load must only start after
     * it exists.
     */
    ServiceListAdapter2 adapter;
    /**
     * One wait dialog shared by every action on this page: created on first use, shown again
     * afterwards, and dismissed by whichever HTTP callback or bus event ends the action. The
     * no-items ServiceDetails subscribe path always replaces it with a new one.
     */
    MaterialDialog progressDialog;
    /**
     * Parsed result of the last successful load, cleared and rebuilt each time. The event handlers
     * edit offers in it directly and use each section's index as the outer adapter position.
     */
    List<ProductEntry> sections = new ArrayList<>();
    /**
     * Server path of the settlement check for the last paid sticker order, built from the
     * section_id of the pay response; checkRunnable does nothing while it is null or empty.
     */
    String checkPath;
    /**
     * url is a path that loadDetails appends to ApiConfig.baseUrl. title goes to the action
     * bar.
     */
    public static DetailsFragment newInstance(String title, String url) {
        // Arguments are kept across fragment re-creation; onCreateView reads Title and loadDetails
        // reads URL back under these exact keys.
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("URL", url);
        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The details page of the service chat named by the "chatRoomId" argument. */
    public static DetailsFragment newInstance(Bundle args) {
        // Looks up the cached group for the chat id and builds the details path from its service
        // id, e.g. service id 42 gives /modules/service_detail/42.jsonp. Locale.US keeps the
        // digits ASCII whatever the device locale, so the path is always the same.
        GroupInfo2 group = ChatroomManager.getGroup(args.getLong("chatRoomId"));
        return newInstance(group.title, String.format(Locale.US, "/modules/service_detail/%d.jsonp", group.serviceId));
    }

    // Checks the settlement state of a pending sticker payment and reloads on success
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once per post: it is scheduled thirty seconds after a successful pay request
            // and cancelled in onDetach or when a success ResultEvent arrives.
            if (!TextUtils.isEmpty(checkPath))
                new HttpClient().request(ApiConfig.baseUrl + checkPath, 0,
                       new HttpCallback() {
                           @Override
                           public final void onSuccess(HttpResponse response) {
                               // A settled order changes the page, so the whole document is
                               // fetched again; that load's success callback dismisses the wait
                               // dialog.
                               loadDetails();
                           }
                           @Override
                           public final void onFailure(HttpResponse response) {
                                // The error body is read as JSON with a message field; a parse
                                // failure is only logged, and the wait dialog is still dismissed
                                // below.
                                try {
                                    JSONObject error = new JSONObject(response.body);
                                    AppUtils.showToast(error.getString("message"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                           }
                       });
        }
    };

    /**
     * Builds the page as a vertical LinearLayout with the action bar inserted at the top, sets up
     * the list and its listener, then starts the first load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_service_details, container, false);
        // createActionBar is given the activity stored by onAttach, so the view can only be built
        // after attach.
        this.createActionBar(activity);

        if (getArguments() != null) {
            actionBar.setTitle(getArguments().getString("Title"));
        }
        // Item id -1 runs the same steps as back(): notify the parent compose screen, then pop the
        // back stack that holds this page. Exceptions there are swallowed.
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    try {
                        if (getParentFragment() != null) {
                            if (getParentFragment() instanceof ComposeFragment)
                                ((ComposeFragment) getParentFragment()).resumeConversation();
                            else if (getParentFragment() instanceof ComposeServiceFragment)
                                ((ComposeServiceFragment) getParentFragment()).leaveChat();
                            // When nested, the page lives in the parent's child back stack,
                            // otherwise in the activity's stack, matching where openModule adds
                            // it.
                            getParentFragment().getChildFragmentManager().popBackStack();
                        } else {
                            activity.getSupportFragmentManager().popBackStack();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Index 0 puts the action bar above the views inflated from the layout.
        v.addView(actionBar, 0, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container = (LinearLayout) v.findViewById(R.id.containerDetails);
        progressView = (ProgressView) v.findViewById(R.id.pb);
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        // The background colour comes from the current theme by key rather than from the layout.
        this.container.setBackgroundColor(ThemeManager.getColor("marketBackground"));
        // Auto-measure lets the list size itself by its rows; nested scrolling is turned off below
        // so the list does not take part in nested scroll dispatch with a scrolling parent.
        final LinearLayoutManager llm = new WrapLinearLayoutManager(activity);
        llm.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ServiceListAdapter2(activity);
        // Receives every tap from the list. Its two fields hold the URL-encoded service id and
        // category of the last service item chosen, read later when the payment URL is built.
        adapter.listener = new MarketListener() {
            // Both start at -1 and keep their last value if encoding fails; the web-token callback
            // reads them when the token arrives, not when the dialog opened.
            private String encodedServiceId = "-1";
            private String encodedCategory = "-1";

            @Override
            public void onSelected(int position) {

            }

            @Override
            public void openChat(String text) {
                // Closes this page onto the chat behind it. A non-empty text is the buy request,
                // sent to that chat.
                back();
                // Only a ComposeFragment parent can send the text; with any other parent the text
                // is dropped after the page closes.
                if (!TextUtils.isEmpty(text) && getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).sendReplyMessage("msgText", text, new ChatMessage());
                }
            }

            // Stacks another details page for the given path on top of this one, in the container
            // and back stack that back() later pops: the parent's child manager into
            // compose_service_package when nested, else the activity's manager into composeFrame.
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of losing it if that state is restored.
            @Override
            public void openModule(String title, String url) {
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.scale_rotate_open, R.anim.scale_rotate_close, 2130772005, 2130772008)
                            .add(R.id.compose_service_package, DetailsFragment.newInstance(title, url), TAG).addToBackStack(TAG).commitAllowingStateLoss();
                } else {
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.scale_rotate_open, R.anim.scale_rotate_close, 2130772005, 2130772008)
                            .add(R.id.composeFrame, DetailsFragment.newInstance(title, url), TAG).addToBackStack(TAG).commitAllowingStateLoss();
                }
            }

            // Opens a sticker preview for the tapped item: description yes marks it animated,
            // imageUrl and link become the thumbnail and full image, and the item's id is wrapped
            // as the emoji field of a small JSON object.
            @Override
            public void onItemClick(View view, ModuleMeta info) {
                StickerViewItem item = new StickerViewItem();
                item.animated = "yes".equalsIgnoreCase(info.description);
                item.thumbUrl = info.imageUrl;
                item.fullUrl = info.link;
                JSONObject object = new JSONObject();
                try {
                    object.put("emoji", info.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.json = object;
                AppUtils.showStickerPreview(activity, (ImageView) view, item);
            }

            @Override
            public void onUrlClick(String url) {
                // An empty URL just closes the page; otherwise the link is resolved and its result
                // handed to AppUtils with this fragment as context, and a failure there is only
                // logged.
                if (TextUtils.isEmpty(url)) {
                    back();
                } else {
                    LinkResolver linkResolver = new LinkResolver(url, new KeyboardListener() {
                        @Override
                        public void onDetectionResult(Object result, String username, int code, String identifier, long messageId) {
                            try {
                                AppUtils.handleDetectionResponse(activity, DetailsFragment.this, result, username, 0, code, identifier);
                            } catch (Exception e) {
                                AppUtils.logError(DetailsFragment.class, "GetDetectionResponse");
                            }
                        }
                    });
                    try {
                        linkResolver.resolve();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Dispatches a tap by the section's header type: StickerDetails installs, removes or
            // sells a sticker pack; ServiceDetails and Services subscribe, pay or unsubscribe;
            // GroupDetails opens the group's link. Any other type does nothing.
            @Override
            public void onModuleSelected(final ProductEntry section, final int position) {
                if ("StickerDetails".equalsIgnoreCase(section.header.type)) {
                    // A sticker details section is read through its first offer only.
                    final ModuleInfo offer = section.offers.get(0);

                    // The offer title holds the installed flag that
                    // onEventMainThread(StickerUpdateEvent) writes as yes or no. An installed pack
                    // is removed here, and the wait dialog closes when a matching
                    // StickerUpdateEvent arrives.
                    if (!TextUtils.isEmpty(offer.title) && "yes".equalsIgnoreCase(offer.title)) {
                        if (progressDialog == null) {
                            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                        } else {
                            progressDialog.show();
                        }
                        StickerManager.removeSticker(offer.groupName, -1);
                    } else if (offer.timestamp > 0 && offer.count == 0){
                        String raw = String.valueOf(offer.timestamp);
                        // For price code IRR the amount is divided by 10 before display; e.g.
                        // timestamp 250000 becomes 25000, which the next step then formats.
                        if ("IRR".equalsIgnoreCase(offer.price)) {
                            raw = String.valueOf(offer.timestamp / 10);
                        }
                        String humanReadable = raw;
                        // IRT and IRR amounts get grouping separators in the device locale, so
                        // 25000 shows as 25,000 in an English locale; other codes only pass
                        // through formatDigits. The label for the code is then appended after a
                        // space.
                        if ("IRT".equalsIgnoreCase(offer.price) || "IRR".equalsIgnoreCase(offer.price))
                            humanReadable = String.format(Locale.getDefault(), "%,d", Long.parseLong(raw));
                        else
                            humanReadable = AppUtils.formatDigits(raw);
                        humanReadable += " " + AppUtils.getCurrencyLabel(offer.price);

                        // autoDismiss is off, so each callback dismisses the dialog itself; a
                        // confirm while logged out leaves it open with a toast.
                        MaterialDialog.Builder dialog = AppUtils.createDialogBuilder(activity)
                                .title(R.string.aggrement)
                                .content(activity.getString(R.string.confirm_price, offer.type, AppUtils.formatDigits(humanReadable)))
                                .positiveText(R.string.confirm)
                                .negativeText(R.string.cancel)
                                .autoDismiss(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                        if (AppUtils.isLoggedIn()) {
                                            dialog.dismiss();

                                            // The wait dialog covers the pay request and stays up
                                            // until the settlement check or a reload ends it.
                                            if (progressDialog == null) {
                                                progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                                            } else {
                                                progressDialog.show();
                                            }

                                            // The pay request sends the offer's updatedAt field as
                                            // ed, together with the platform name.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("ed", offer.updatedAt);
                                            params.put("platform", "android");
                                            new HttpClient().request(ApiConfig.baseUrl + "/payment/pay.json",
                                                    1, params,
                                                    new HttpCallback() {
                                                        @Override
                                                        public void onSuccess(HttpResponse response) {
                                                            try {
                                                                JSONObject json = new JSONObject(response.body);
                                                                // The check path is built from data.section_id; if
                                                                // that is missing the exception is logged and
                                                                // checkPath keeps its previous value.
                                                                checkPath = "/stickers/checkSettelement.json?order_id=" + json.getJSONObject("data").getString("section_id");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The check is posted whatever the parse result; it
                                                            // runs once, 30000 ms later, unless onDetach or a
                                                            // success ResultEvent cancels it first.
                                                            SmsApp.mainHandler.postDelayed(checkRunnable, 30000);


                                                        }

                                                        @Override
                                                        public void onFailure(HttpResponse response) {
                                                            // The wait dialog goes away before any error message
                                                            // or follow-up dialog is shown.
                                                            if (progressDialog != null && progressDialog.isShowing())
                                                                progressDialog.dismiss();
                                                            try {
                                                                JSONObject error = new JSONObject(response.body);
                                                                // Error code 1000 opens a second dialog with the
                                                                // limit_exceeded text whose OK leads to topping up,
                                                                // through the wallet screen or a web payment page.
                                                                // Any other error only shows the server message.
                                                                if (error.has("code") && error.getInt("code") == 1000) {
                                                                    AppUtils.createDialogBuilder(activity)
                                                                            .title(getString(R.string.aggrement))
                                                                            .content(getString(R.string.limit_exceeded))
                                                                            .positiveText(R.string.ok)
                                                                            .negativeText(R.string.cancel)
                                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                                @Override
                                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                                    Preferences.getInstance();
                                                                                    String prefPaymentMethod = Preferences.getString("method_wallet", "");
                                                                                    // The wallet screen is used only on one build
                                                                                    // flavor, when the stored method_wallet preference
                                                                                    // is empty or not the forcing value, the wallet is
                                                                                    // enabled and the price code is coin; every other
                                                                                    // case goes to the web payment page.
                                                                                    if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) && (TextUtils.isEmpty(prefPaymentMethod) || !prefPaymentMethod.equalsIgnoreCase("mihanpayment_force")) && WalletActivity.isEnabled() && "coin".equalsIgnoreCase(offer.price)) {
                                                                                        activity.startActivity(new Intent(activity, WalletActivity.class));
                                                                                    } else {
                                                                                        if (progressDialog != null)
                                                                                            progressDialog.show();
                                                                                        // A web token is fetched first; it goes both into
                                                                                        // the payment URL's t parameter and into an X-Token
                                                                                        // header handed to BrowserLauncher with the URL.
                                                                                        new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0,
                                                                                                new HttpCallback() {
                                                                                                    @Override
                                                                                                    public void onSuccess(HttpResponse response) {
                                                                                                        try {
                                                                                                            JSONObject body = new JSONObject(AppUtils.objectToString((Object) response.body));
                                                                                                            if (body.has("data") && body.getJSONObject("data").has("token")) {
                                                                                                                String token = body.getJSONObject("data").getString("token");
                                                                                                                String servicePayUrl = ApiConfig.webBaseUrl + "stickerPayment/index/" + offer.id + "/android?section=gap_app&t=" + token;
                                                                                                                Bundle header = new Bundle();
                                                                                                                header.putString("X-Token", token);
                                                                                                                BrowserLauncher.open(activity, Uri.parse(servicePayUrl), header);
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            e.printStackTrace();
                                                                                                        }
                                                                                                        // The dialog is dismissed even when the body had no
                                                                                                        // token and no page was opened.
                                                                                                        if (progressDialog != null && progressDialog.isShowing())
                                                                                                            progressDialog.dismiss();
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onFailure(HttpResponse error) {
                                                                                                        // A failed token request shows the server message if
                                                                                                        // the body parses, then closes the wait dialog.
                                                                                                        try {
                                                                                                            JSONObject body = new JSONObject(error.body);
                                                                                                            AppUtils.showToast(body.getString("message"));
                                                                                                        } catch (Exception e) {
                                                                                                            e.printStackTrace();
                                                                                                        }
                                                                                                        if (progressDialog != null && progressDialog.isShowing())
                                                                                                            progressDialog.dismiss();
                                                                                                    }

                                                                                                });
                                                                                    }
                                                                                }
                                                                            })
                                                                            .show();
                                                                } else {
                                                                    AppUtils.showToast(error.getString("message"));
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Not logged in: the confirm dialog stays open because
                                            // autoDismiss is off.
                                            AppUtils.showToast(activity.getString(R.string.login_error));
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The negative button must dismiss the dialog itself,
                                        // again because autoDismiss is off.
                                        dialog.dismiss();
                                    }
                                });

                        dialog.show();
                    } else {
                        // Remaining cases add the pack directly; the wait dialog closes when the
                        // matching StickerUpdateEvent arrives.
                        if (progressDialog == null) {
                            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                        } else {
                            progressDialog.show();
                        }
                        StickerManager.addSticker(offer.groupName);
                    }
                } else if ("ServiceDetails".equalsIgnoreCase(section.header.type)) {
                    // As with stickers, the service details section is read through its first
                    // offer.
                    final ModuleInfo offer = section.offers.get(0);

                    // downloads 0 takes the join path; onEventMainThread(GroupActionEvent) sets it
                    // to 1 on a join, so the next tap offers to unsubscribe instead.
                    if (section.offers.get(0).downloads == 0) {
                        // Without sub-items the service is joined at once, with no confirmation
                        // dialog.
                        if (offer.items == null || offer.items.size() <= 0) {
                            // This path always creates a fresh dialog and stores it in the shared
                            // field, replacing any earlier one.
                            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                            Map<String, String> params = new HashMap<>();
                            params.put("service_id", offer.id);
                            new HttpClient().request(ApiConfig.baseUrl + "/subscribes.json",
                                    1, params,
                                    new HttpCallback() {
                                        @Override
                                        public void onSuccess(HttpResponse response) {
                                            try {
                                                JSONObject body = new JSONObject(response.body);
                                                if (body.has("data") && !body.isNull("data")) {
                                                    // Posting a success ResultEvent makes this
                                                    // fragment's own handler cancel any pending check
                                                    // and reload the page, which also closes the wait
                                                    // dialog.
                                                    SmsApp.getImageLoader().post(new ResultEvent("service_market", "success", body.getJSONObject("data").getInt("service_id")));
                                                    // A non-null group_id in the response is reported as
                                                    // a joined group.
                                                    if (body.getJSONObject("data").has("group_id") && !body.getJSONObject("data").isNull("group_id")) {
                                                        AppUtils.onGroupJoined(body.getJSONObject("data").getInt("group_id"));
                                                    }
                                                }
                                                // After joining, the user is taken to the group link
                                                // built from the tapped offer's coverUrl, unless the
                                                // current user created the room with that id, in
                                                // which case the page just closes.
                                                String url = activity.getString(R.string.group_info_url, section.offers.get(position).coverUrl);
                                                int chatId = Integer.parseInt(section.offers.get(position).id);
                                                String creatorId = ChatroomManager.getRoom(ChatType.GROUP, chatId).createdBy;
                                                if (String.valueOf(ChatroomManager.getCurrentUserId()).equals(creatorId))
                                                    url = "";
                                                if (TextUtils.isEmpty(url))
                                                    back();
                                                else {
                                                    LinkResolver linkResolver = new LinkResolver(url, new KeyboardListener() {
                                                        @Override
                                                        public void onDetectionResult(Object result, String username, int code, String identifier, long messageId) {
                                                            try {
                                                                AppUtils.handleDetectionResponse(activity, DetailsFragment.this, result, username, 0, code, identifier);
                                                            } catch (Exception e) {
                                                                AppUtils.logError(DetailsFragment.class, "GetDetectionResponse");
                                                            }
                                                        }
                                                    });

                                                    try {
                                                        linkResolver.resolve();
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpResponse response) {
                                            try {
                                                JSONObject error = new JSONObject(response.body);
                                                AppUtils.showToast(error.getString("message"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Besides the server message, response code 264 also
                                            // shows the login error text.
                                            if (response.code == 264) {
                                                AppUtils.showToast(activity.getString(R.string.login_error));
                                            }
                                            // Every failure ends the wait, whether or not a
                                            // message could be shown.
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    });
                        } else {
                            try {
                                // UTF-8 is a charset every Java platform supports, so the catch is
                                // not expected to run. URLEncoder turns a space into +, e.g. a
                                // category gold plan becomes gold+plan in the payment URL.
                                encodedServiceId = URLEncoder.encode(offer.id, "UTF-8");
                                encodedCategory = URLEncoder.encode(offer.items.get(position).category, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Only an item whose flags are no gets the confirmation dialog; any
                            // other value makes the tap do nothing here.
                            if ("no".equalsIgnoreCase(offer.items.get(position).flags)) {
                                AppUtils.createDialogBuilder(activity)
                                        .title(getString(R.string.aggrement))
                                        .content(getString(R.string.service_subscription_confirm))
                                        .positiveText(R.string.ok)
                                        .negativeText(R.string.cancel)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (progressDialog == null) {
                                                    progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                                                } else {
                                                    progressDialog.show();
                                                }
                                                // Item type 0 is subscribed for free with the same
                                                // request as above; any other type goes to payment.
                                                if ("0".equalsIgnoreCase(offer.items.get(position).type)) {
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("service_id", offer.id);
                                                    new HttpClient().request(ApiConfig.baseUrl + "/subscribes.json",
                                                            1, params,
                                                            new HttpCallback() {
                                                                @Override
                                                                public void onSuccess(HttpResponse response) {
                                                                    try {
                                                                        JSONObject body = new JSONObject(response.body);
                                                                        // Unlike the no-items path, success here neither
                                                                        // joins a group nor follows a link; the wait dialog
                                                                        // is closed by the reload that the posted
                                                                        // ResultEvent starts.
                                                                        if (body.has("data") && !body.isNull("data"))
                                                                            SmsApp.getImageLoader().post(new ResultEvent("service_market", "success", body.getJSONObject("data").getInt("service_id")));
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(HttpResponse response) {
                                                                    try {
                                                                        JSONObject error = new JSONObject(response.body);
                                                                        AppUtils.showToast(error.getString("message"));
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    if (response.code == 264) {
                                                                        AppUtils.showToast(activity.getString(R.string.login_error));
                                                                    }
                                                                    if (progressDialog != null && progressDialog.isShowing())
                                                                        progressDialog.dismiss();
                                                                }
                                                            });
                                                } else {
                                                    Preferences.getInstance();
                                                    String prefPaymentMethod = Preferences.getString("method_wallet", "");
                                                    // Same wallet rule as for sticker top-ups, except
                                                    // that the currency is read from the chosen item's
                                                    // title.
                                                    if ("cafe_bazaar".equalsIgnoreCase(AppSettings.getInstance().flavor) && (TextUtils.isEmpty(prefPaymentMethod) || !prefPaymentMethod.equalsIgnoreCase("mihanpayment_force")) && WalletActivity.isEnabled() && "coin".equalsIgnoreCase(offer.items.get(position).title)) {
                                                        activity.startActivity(new Intent(activity, WalletActivity.class));
                                                    } else {
                                                        if (progressDialog != null)
                                                            progressDialog.show();
                                                        new HttpClient().request(ApiConfig.baseUrl + "/user/getWebToken.json", 0,
                                                                new HttpCallback() {
                                                                    @Override
                                                                    public void onSuccess(HttpResponse response) {
                                                                        try {
                                                                            JSONObject body = new JSONObject(AppUtils.objectToString((Object) response.body));
                                                                            if (body.has("data") && body.getJSONObject("data").has("token")) {
                                                                                String token = body.getJSONObject("data").getString("token");
                                                                                // Example: with encoded id 7 and category gold+plan
                                                                                // the path is
                                                                                // servicePayment/index/7/gold+plan/android?t=
                                                                                // followed by the token.
                                                                                String servicePayUrl = ApiConfig.webBaseUrl + "servicePayment/index/" + encodedServiceId + "/" + encodedCategory + "/android?t=" + token;
                                                                                Bundle header = new Bundle();
                                                                                header.putString("X-Token", token);
                                                                                BrowserLauncher.open(activity, Uri.parse(servicePayUrl), header);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        if (progressDialog != null && progressDialog.isShowing())
                                                                            progressDialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onFailure(HttpResponse error) {
                                                                        try {
                                                                            JSONObject body = new JSONObject(error.body);
                                                                            AppUtils.showToast(body.getString("message"));
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        if (progressDialog != null && progressDialog.isShowing())
                                                                            progressDialog.dismiss();
                                                                    }

                                                                });
                                                    }
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                    } else {
                        // An already joined service gets an unsubscribe confirmation; the second
                        // text is appended when the service has sub-items.
                        String content = getString(R.string.service_flag);
                        if (offer.items != null && offer.items.size() > 0)
                            content += getString(R.string.service_flag2);

                        AppUtils.createDialogBuilder(activity)
                                .title(R.string.service_unsubscribtion)
                                .content(content)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (progressDialog == null) {
                                            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                                        } else {
                                            progressDialog.show();
                                        }
                                        // The unsubscribe request goes to the per-service path.
                                        // Its success callback is empty, so only the bus handlers
                                        // update the page and the wait dialog after it.
                                        new HttpClient().request(ApiConfig.baseUrl + "/subscribes/" + offer.id + ".json",
                                                3,
                                                new HttpCallback() {
                                                    @Override
                                                    public void onSuccess(HttpResponse httpResponse) {

                                                    }

                                                    @Override
                                                    public void onFailure(HttpResponse response) {
                                                        try {
                                                            JSONObject error = new JSONObject(response.body);
                                                            AppUtils.showToast(error.getString("message"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Response code 264 adds the login error text after
                                                        // the server message.
                                                        if (response.code == 264) {
                                                            AppUtils.showToast(activity.getString(R.string.login_error));
                                                        }
                                                        if (progressDialog != null && progressDialog.isShowing())
                                                            progressDialog.dismiss();
                                                    }
                                                });
                                    }
                                }).show();
                    }
                } else if ("GroupDetails".equalsIgnoreCase(section.header.type)) {
                    // The group's link is built from the tapped offer's coverUrl and resolved;
                    // loadUrl dismisses the wait dialog once the result arrives.
                    String url = activity.getString(R.string.group_info_url, section.offers.get(position).coverUrl);
                    loadUrl(url);
                } else if ("Services".equalsIgnoreCase(section.header.type)) {
                    // A Services section is a list, so the tapped position picks the offer.
                    final ModuleInfo offer = section.offers.get(position);
                    // Inside this branch the header type is Services, so the value reduces to
                    // downloads == 0, and true leads to the subscribe request.
                    boolean isSubscribed = "Services".equalsIgnoreCase(section.header.type) ? section.offers.get(position).downloads == 0 : ("Groups".equalsIgnoreCase(section.header.type) && section.offers.get(position).flags == 0);
                    if (isSubscribed) {
                        if (progressDialog == null) {
                            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                        } else {
                            progressDialog.show();
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("service_id", offer.id);
                        new HttpClient().request(ApiConfig.baseUrl + "/subscribes.json",
                                1, params,
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(HttpResponse response) {
                                        try {
                                            JSONObject body = new JSONObject(response.body);
                                            if (body.has("data") && !body.isNull("data"))
                                                SmsApp.getImageLoader().post(new ResultEvent("service_market", "success", body.getJSONObject("data").getInt("service_id")));
                                            // Same follow-up as the ServiceDetails join: open the
                                            // group link unless the current user created that
                                            // room, otherwise close the page.
                                            String url = activity.getString(R.string.group_info_url, section.offers.get(position).coverUrl);
                                            int chatId = Integer.parseInt(section.offers.get(position).id);
                                            String creatorId = ChatroomManager.getRoom(ChatType.GROUP, chatId).createdBy;
                                            if (String.valueOf(ChatroomManager.getCurrentUserId()).equals(creatorId))
                                                url = "";
                                            if (TextUtils.isEmpty(url))
                                                back();
                                            else {
                                                LinkResolver linkResolver = new LinkResolver(url, new KeyboardListener() {
                                                    @Override
                                                    public void onDetectionResult(Object result, String username, int code, String identifier, long messageId) {
                                                        try {
                                                            AppUtils.handleDetectionResponse(activity, DetailsFragment.this, result, username, 0, code, identifier);
                                                        } catch (Exception e) {
                                                            AppUtils.logError(DetailsFragment.class, "GetDetectionResponse");
                                                        }
                                                    }
                                                });

                                                try {
                                                    linkResolver.resolve();
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpResponse response) {
                                        try {
                                            JSONObject error = new JSONObject(response.body);
                                            AppUtils.showToast(error.getString("message"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (response.code == 264) {
                                            AppUtils.showToast(activity.getString(R.string.login_error));
                                        }
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                    } else {
                        // An already joined service gets the same unsubscribe confirmation as in
                        // the ServiceDetails branch.
                        String content = getString(R.string.service_flag);
                        if (offer.items != null && offer.items.size() > 0)
                            content += getString(R.string.service_flag2);

                        AppUtils.createDialogBuilder(activity)
                                .title(R.string.service_unsubscribtion)
                                .content(content)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (progressDialog == null) {
                                            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
                                        } else {
                                            progressDialog.show();
                                        }
                                        // Same per-service unsubscribe request, with an empty
                                        // success callback.
                                        new HttpClient().request(ApiConfig.baseUrl + "/subscribes/" + offer.id + ".json",
                                                3,
                                                new HttpCallback() {
                                                    @Override
                                                    public void onSuccess(HttpResponse response) {
                                                    }

                                                    @Override
                                                    public void onFailure(HttpResponse response) {
                                                        try {
                                                            JSONObject error = new JSONObject(response.body);
                                                            AppUtils.showToast(error.getString("message"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (response.code == 264) {
                                                            AppUtils.showToast(activity.getString(R.string.login_error));
                                                        }
                                                        if (progressDialog != null && progressDialog.isShowing())
                                                            progressDialog.dismiss();
                                                    }
                                                });
                                    }
                                }).show();
                    }
                }
            }
        };
        // Started last because the response callback fills the adapter and list set up above.
        loadDetails();

        return v;
    }


    /**
     * Keeps the context as the MainActivity and joins the event bus. The isRegistered check avoids
     * a second registration, which greenrobot EventBus rejects with an exception, when the
     * fragment attaches again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
        // Any open keyboard is hidden as the page appears.
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Leaves the bus and cancels any pending settlement check, so neither events nor the delayed
     * check reach a detached fragment.
     */
    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        SmsApp.mainHandler.removeCallbacks(checkRunnable);
        super.onDetach();
    }

    /**
     * Closes this page: a ComposeFragment parent resumes its conversation, a
     * ComposeServiceFragment parent leaves its chat, then the back stack that openModule pushed to
     * is popped. Any exception is caught and not rethrown.
     */
    public void back() {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment)
                    ((ComposeFragment) getParentFragment()).resumeConversation();
                else if (getParentFragment() instanceof ComposeServiceFragment)
                    ((ComposeServiceFragment) getParentFragment()).leaveChat();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            StringBuilder b = new StringBuilder();
            b.append("back()");
            b = b.append(e.getMessage());
        }
    }

    /**
     * Fetches the document at ApiConfig.baseUrl plus the URL argument and rebuilds sections from
     * it; does nothing without arguments. Runs at view creation, after a successful settlement
     * check, on a success ResultEvent and when a group with sub-items is left.
     */
    void loadDetails() {
        if (getArguments() != null) {
            new HttpClient().request(ApiConfig.baseUrl + getArguments().getString("URL"), 0,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            // Responses that arrive while the page is not visible are dropped
                            // before anything is touched, including the wait dialog.
                            if (!isVisible())
                                return;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // sections is cleared before the error check, so an error or empty
                            // body leaves it empty and the adapter is not updated.
                            sections.clear();
                            progressView.setVisibility(View.GONE);
                            if (response.error != null || TextUtils.isEmpty(response.body))
                                return;
                            try {
                                JSONArray jsonModule;
                                JSONObject dataModule;
                                JSONObject result = new JSONObject(response.body);
                                List<ModuleInfo> sublist;
                                ProductEntry section;
                                // Each element of data becomes one section: its module object is
                                // the header, and module_data is a string holding JSON, parsed
                                // again with JSONTokener. For example module_data [{...},{...}]
                                // gives two offers, {...} gives one, and any other value gives
                                // none.
                                if (result.has("data")) {
                                    jsonModule = result.getJSONArray("data");
                                    for (int i = 0; i < jsonModule.length(); i++) {
                                        sublist = new ArrayList<>();
                                        section = new ProductEntry();
                                        section.offers = sublist;
                                        dataModule = jsonModule.getJSONObject(i);
                                        if (dataModule.has("module"))
                                            section.header = ModuleParser.parseModule(dataModule.getJSONObject("module"));
                                        if (dataModule.has("module_data")) {
                                            String data = dataModule.getString("module_data");
                                            Object json = new JSONTokener(data).nextValue();
                                            if (json instanceof JSONObject)
                                                sublist.add(ModuleParser.parseItem(section.header.type, (JSONObject) json));
                                            else if (json instanceof JSONArray) {
                                                JSONArray array = (JSONArray) json;
                                                for (int j = 0; j < array.length(); j++) {
                                                    sublist.add(ModuleParser.parseItem(section.header.type, array.getJSONObject(j)));
                                                }
                                            }
                                        }
                                        // A section is added even when it has no module_data, in
                                        // which case its offer list is empty.
                                        sections.add(section);

                                    }
                                }
                                // The adapter is set again after every load, which rebinds all
                                // rows.
                                adapter.setItems(sections);
                                recyclerView.setAdapter(adapter);

                            } catch (JSONException e) {
                                // A malformed document is logged; sections then holds only what
                                // was parsed before the error.
                                AppUtils.logError(DetailsFragment.class, "setStickerDetails");
                                AppUtils.logException(e);
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse error) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            // On failure the progress spinner is shown again and the server's
                            // message, if the body parses, is shown as a toast.
                            progressView.setVisibility(View.VISIBLE);
                            try {
                                JSONObject e = new JSONObject(error.body);
                                AppUtils.showToast(e.getString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Resolves a link and hands the result to AppUtils with code 0 and an empty identifier. The
     * shared wait dialog is dismissed first, which ends the wait opened by
     * onEventMainThread(ChatSendEvent).
     */
    void loadUrl(String url) {
        LinkResolver linkResolver = new LinkResolver(url, new KeyboardListener() {
            @Override
            public void onDetectionResult(Object result, String username, int code, String identifier, long messageId) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AppUtils.handleDetectionResponse(activity, DetailsFragment.this, result, username, 0, 0, "");
            }
        });

        try {
            linkResolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every offer whose groupName equals event.key, ignoring case, as installed or not by
     * writing yes or no into its title, then refreshes its row. A match also needs a free offer
     * (timestamp 0), a REMOVE action, or an ADD on an offer with count 1; e.g. an ADD for
     * timestamp 5000 and count 0 changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerUpdateEvent event) {
        Analytics.track("", 0, true);
        boolean isUpdated = false;
        for (int i = 0; i < sections.size(); i++) {
            for (int j = 0; j < sections.get(i).offers.size(); j++) {
                if (sections.get(i).offers.get(j).groupName.equalsIgnoreCase(event.key) && (sections.get(i).offers.get(j).timestamp == 0 || "REMOVE".equalsIgnoreCase(event.action) || ("ADD".equalsIgnoreCase(event.action) && sections.get(i).offers.get(j).count == 1))) {
                    sections.get(i).offers.get(j).title = "REMOVE".equalsIgnoreCase(event.action) ? "no" : "yes";
                    // The section index is used as the outer adapter position; a null holder means
                    // that row is not laid out, and it is skipped.
                    RecyclerView.ViewHolder parent = recyclerView.findViewHolderForAdapterPosition(i);
                    if (parent != null) {
                        adapter.refreshNestedAdapter(parent, j);
                    }
                    isUpdated = true;
                }
            }
        }
        // The wait dialog closes only when some offer matched.
        if (isUpdated && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Maps groupJoin to 1, groupKick to 0 and anything else to -1, and writes that value into
     * downloads and flags of each offer whose id equals the group id, so the next tap in
     * onModuleSelected picks join or unsubscribe from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupActionEvent event) {
        Analytics.track("", 0, false);
        int type = -1;
        if ("groupJoin".equals(event.action)) {
            type = 1;
        } else if ("groupKick".equals(event.action)) {
            type = 0;
        }
        boolean isUpdated = false;
        String id = String.valueOf(event.groupId);

        // When groupId is 0 the id is taken from the cached group of event.chatId.
        if("0".equalsIgnoreCase(id))
            id = String.valueOf(ChatroomManager.getGroup(event.chatId).groupId);
        try {
            for (int i = 0; i < sections.size(); i++) {
                for (int j = 0; j < sections.get(i).offers.size(); j++) {

                    // Offers with sub-items are not patched in place: a kick on such an offer
                    // reloads the whole page and stops the scan, while a join leaves it unchanged.
                    boolean subGroups = sections.get(i).offers.get(j).items != null && sections.get(i).offers.get(j).items.size() > 0;
                    if (sections.get(i).offers.get(j).id.equalsIgnoreCase(id) && !subGroups) {
                        isUpdated = true;
                        sections.get(i).offers.get(j).downloads = type;
                        sections.get(i).offers.get(j).flags = type;
                        RecyclerView.ViewHolder parent = recyclerView.findViewHolderForAdapterPosition(i);
                        if (parent != null) {
                            adapter.refreshNestedAdapter(parent, j);
                        }
                        isUpdated = true;
                    } else if (sections.get(i).offers.get(j).id.equalsIgnoreCase(id) && subGroups && type == 0) {
                        loadDetails();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with sticker events, the wait dialog closes only after some offer was updated; the
        // reload path leaves it to loadDetails.
        if (isUpdated && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A success from either market cancels the pending settlement check and reloads the page; the
     * subscribe requests on this page post such an event themselves. Other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultEvent event) {
        if ("success".equalsIgnoreCase(event.status)) {
            if ("sticker_market".equalsIgnoreCase(event.type))
                Analytics.track("", 0, true);
            else if("service_market".equalsIgnoreCase(event.type))
                Analytics.track("", 0, false);

            SmsApp.mainHandler.removeCallbacks(checkRunnable);
            loadDetails();
        }
    }

    /**
     * Treats the event content as a link: the wait dialog is shown here and loadUrl dismisses it
     * when the link resolves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatSendEvent event) {
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(activity, R.string.wait).show();
        } else {
            progressDialog.show();
        }
        loadUrl(event.content);
    }

    /**
     * Resolves the shared content as a link and, unlike loadUrl, passes the detected code and
     * identifier through and leaves the wait dialog alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent event) {
        LinkResolver linkResolver = new LinkResolver(event.content, new KeyboardListener() {
            @Override
            public void onDetectionResult(Object result, String username, int code, String identifier, long messageId) {
                AppUtils.handleDetectionResponse(activity, DetailsFragment.this, result, username, 0, code, identifier);
            }
        });

        try {
            linkResolver.resolve();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
