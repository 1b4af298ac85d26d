/*
 * Shows one chat's media messages of a single kind (image, video, audio or file) and lets the user
 * open, play, select, forward or delete them. Choosing a spinner entry starts a MediaLoadTask,
 * which queries the data manager in the background. When the task finishes, it replaces the shared
 * list returned by MessageManager.getMediaMessages(), and the click handlers index that list by
 * adapter position. A long press enters selection mode. After that, taps toggle message.selected,
 * and the fragment tracks the choice in selectedMessages, selectedCount and menuActions, which the
 * selection bar's buttons act on. back() and the back button unwind in order: first the child
 * media viewer, then selection mode, then this fragment, clearing the shared media list when the
 * fragment leaves.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.adapter.AdapterMediaExplor;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapGridLayoutManager;
import com.rey.material.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MediaExplorerFragment extends BaseFragment implements ComposeListener, MessageRemovedListener {

    /**
     * Spinner labels, in the order image, video, audio, file; position i here is passed straight
     * to MediaLoadTask, so this order must match its cases 0 to 3.
     */
    private final List<String> filterTitles = new ArrayList<>();
    private RelativeLayout headerLayout;
    private RelativeLayout backgroundLayout;
    private ImageView backButton;
    private TextView titleView;
    private Spinner filterSpinner;
    AdapterMediaExplor adapter;
    RelativeLayout emptyLayout;
    MaterialDialog progressDialog;
    LinearLayout selectionBar;
    private GroupInfo2 chatRoom;
    RecyclerView recyclerView;
    /**
     * True from the first long press until the selection is emptied, exited or acted on. It is
     * mirrored in adapter.selectionMode so the rows can draw their selection state.
     */
    public boolean selectionMode = false;
    /**
     * Set to 1 by a long press and moved up or down by each tap; reaching 0 ends selection mode.
     */
    private int selectedCount = 0;
    public TextView selectedCountView;
    /**
     * Read from the "chatRoomId" argument in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    long chatRoomId = 0;
    private List<ChatMessage> selectedMessages = new ArrayList<>();
    /**
     * Action keys gathered from the selected messages. updateSelection adds "favorite", and
     * updateSelectionBar hides star and forward when the set holds "forward".
     */
    private Set<String> menuActions = new HashSet<>();
    /**
     * When true, the selection bar stays visible after the selected count drops to zero.
     */
    private boolean keepBarVisible = false;


    /**
     * Adapter position of the audio row last started, or -1 before any audio is played; it is used
     * to redraw the previous row when another one is tapped.
     */
    private int playingPosition = -1;

    public MediaExplorerFragment() {
    }

    /**
     * Stores the chat id under "chatRoomId", the key onCreate reads back.
     */
    public static MediaExplorerFragment newInstance(long chatId) {

        MediaExplorerFragment fragment = new MediaExplorerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("chatRoomId", chatId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Without arguments, chatRoom stays null and nothing loads. With arguments, images (type 0)
     * start loading at once, before any view exists, which is why onPostExecute checks isVisible()
     * before touching views.
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        if (getArguments() != null) {
            chatRoomId = getArguments().getLong("chatRoomId");

            chatRoom = ChatroomManager.getGroup(chatRoomId);

            new MediaLoadTask().execute(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_media_explorer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The views are looked up through getView(), which is already set by the time
        // onViewCreated runs.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        backButton = (ImageView) getView().findViewById(R.id.imageViewBack);
        filterSpinner = (Spinner) getView().findViewById(R.id.spinnerFilter);
        selectionBar = (LinearLayout) getView().findViewById(R.id.selectionBar);
        selectedCountView = (TextView) getView().findViewById(R.id.textViewSelectedCount);
        headerLayout = (RelativeLayout) getView().findViewById(R.id.headerLayout);
        backgroundLayout = (RelativeLayout) getView().findViewById(R.id.backgroundLayout);
        titleView = (TextView) getView().findViewById(R.id.textViewTitle);
        emptyLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayoutEmptyMsg);


        // Theme
        backgroundLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        emptyLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        headerLayout.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        titleView.setTextColor(ThemeManager.getColor("defaultTitle"));
        filterSpinner.setPopupBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));

        // Fixed size lets the RecyclerView skip re-measuring itself when items change; removing
        // the item animator makes the remove-and-reinsert in the click handlers redraw in place
        // without a change animation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);


        filterTitles.clear();
        filterTitles.add(getActivity().getResources().getString(R.string.image));
        filterTitles.add(getActivity().getResources().getString(R.string.video));
        filterTitles.add(getActivity().getResources().getString(R.string.audio));
        filterTitles.add(getActivity().getResources().getString(R.string.file));


        // The spinner adapter is installed, and the selection bar hidden, only when the spinner
        // has no adapter yet.
        if (filterSpinner.getAdapter() == null) {
            ColoredStringAdapter currencyAdapter = new ColoredStringAdapter(getActivity(), filterTitles);
            currencyAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
            currencyAdapter.selectedPosition = -1;
            filterSpinner.setAdapter(currencyAdapter);

            selectionBar.setVisibility(View.GONE);
        }

        getParentFragment();
        // A new adapter is made on each view creation; setting listener to this routes row taps to
        // onItemClick and long presses to onItemLongClick.
        adapter = new AdapterMediaExplor(getActivity(), chatRoomId);
        adapter.listener = this;

        recyclerView.setAdapter(adapter);

        // Registration is guarded so it happens only once; it lets onEventMainThread receive
        // EmptyEvent and is undone in onDestroyView.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);

        // The shared media list is cleared before leaving. The pop goes to the parent fragment's
        // child manager when nested, otherwise to the activity's manager.
        backButton.setOnClickListener(v -> {

            MessageManager.clearMediaMessages();

            if (getParentFragment() != null) {
                getParentFragment().getChildFragmentManager().popBackStackImmediate();
            } else
                getActivity().getSupportFragmentManager().popBackStackImmediate();
        });


        // The selected spinner index becomes the task's media type, so choosing "audio" (index 2)
        // loads msgAudio rows.
        filterSpinner.setOnItemSelectedListener((spinner, selectedView, i, id) -> new MediaLoadTask().execute(i));
    }

    /**
     * In selection mode a tap only toggles the message and returns. Outside it, function 2 opens
     * or plays the item and function 3 stops the shared player. Example: with one message
     * selected, tapping it again sets selected false and selectedCount 0. Selection mode then
     * ends, and the bar is hidden unless keepBarVisible is true.
     */
    @Override
    public final void onItemClick(int function, int position) {

        ChatMessage message = MessageManager.getMediaMessages().get(position);

        if (selectionMode) {

            // Types missing from ApiConfig.selectableTypes cannot be toggled, so they never enter
            // selectedMessages.
            if (!isSelectable(message))
                return;

            message.selected = !message.selected;

            if (message.selected) {
                selectedMessages.add(message);
                updateSelection(message, true);

            } else {
                // On deselection, menuActions is rebuilt from the messages still selected, without
                // refreshing the bar for each one, and then the bar is updated once.
                selectedMessages.remove(message);
                menuActions.clear();

                for (int i = 0; i < selectedMessages.size(); i++)
                    updateSelection(selectedMessages.get(i), false);

                updateSelectionBar();
            }

            if (message.selected)
                ++selectedCount;
            else
                --selectedCount;

            selectedCountView.setText(String.valueOf(selectedCount));

            // Leaving selection mode restores the copy icon and clears the adapter's flag so rows
            // stop drawing as selectable.
            if (selectedCount == 0) {
                adapter.selectionMode = false;

                selectionBar.findViewById(R.id.imageViewCopy).setVisibility(View.VISIBLE);

                selectionMode = false;

                if (selectionBar != null && !keepBarVisible)
                    selectionBar.setVisibility(View.INVISIBLE);
            }

            // Removing and reinserting the same object at the same index leaves the list
            // unchanged; the following notifyItemChanged redraws just that row.
            MessageManager.getMediaMessages().remove(position);
            MessageManager.getMediaMessages().add(position, message);

            adapter.notifyItemChanged(position);

            return;
        }


        switch (function) {

            case 2:

                // Images and videos both open the viewer by serverId after the keyboard is hidden.
                if (message.type.equalsIgnoreCase("msgImage")) {

                    AppUtils.hideKeyboard(getActivity());
                    openMediaViewer(message.serverId, chatRoomId);

                } else if (message.type.equalsIgnoreCase("msgVideo")) {
                    AppUtils.hideKeyboard(getActivity());
                    openMediaViewer(message.serverId, chatRoomId);

                } else if (message.type.equalsIgnoreCase("msgAudio")) {

                    // Audio plays only when mediaPath is set, but playingPosition moves to this
                    // row either way. Example: with audio playing at 4, a tap on 7 redraws row 4
                    // and then sets playingPosition to 7.
                    try {
                        if (message.mediaPath != null)
                            MusicController.getInstance().playAudio(message);

                        if (playingPosition != -1) {

                            adapter.notifyItemChanged(playingPosition);

                            playingPosition = position;

                        } else
                            playingPosition = position;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (message.type.equalsIgnoreCase("msgFile")) {
                    try {
                        File file = new File(MessageManager.getMediaMessages().get(position).mediaPath.replace("file://", ""));

                        JSONObject jsonObject = new JSONObject(MessageManager.getMediaMessages().get(position).metadata);
                        final MimeTypeMap mime = MimeTypeMap.getSingleton();
                        String extension = getFileExtension(jsonObject.getString("filename"));
                        String type = mime.getMimeTypeFromExtension(extension);

                        Intent newIntent = new Intent(Intent.ACTION_VIEW);

                        if (type != null) {
                            newIntent.setDataAndType(Uri.fromFile(file), type);
                        } else {
                            newIntent.setDataAndType(Uri.fromFile(file), "text/plain");
                        }


                        Uri pathUri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            pathUri = FileProvider.getUriForFile(getActivity(), "ir.rightel.riphone.provider", file);
                        } else
                            pathUri = Uri.fromFile(file);

                        // This call replaces the data and type set just above, so the intent
                        // carries pathUri, not the raw file URI.
                        newIntent.setDataAndType(pathUri, type != null ? type : "text/plain");
                        getActivity().startActivityForResult(newIntent, 100);

                    } catch (Exception e) {

                        AppUtils.showToast(getActivity().getString(R.string.app_not_found));
                    }
                }

                break;

            // Stops the shared player even if the tapped row is not the one playing.
            case 3:

                MusicController.getInstance().getMediaPlayer().stop();
                break;
        }

    }

    /**
     * The viewer goes into R.id.container of this fragment's child manager under the back-stack
     * name "mediaViewer", which is where back() looks for it. commitAllowingStateLoss still
     * commits after the state is saved, but the transaction can then be lost if the fragment is
     * restored.
     */
    private void openMediaViewer(long messageId, long chId) {

        ChatroomManager.setEnabled(false);

        MediaViewerFragment mediaViewerFragment = new MediaViewerFragment();

        Bundle args = new Bundle();
        args.putLong("mId", messageId);
        args.putLong("chId", chId);
        mediaViewerFragment.setArguments(args);

        getChildFragmentManager().beginTransaction()
                .addToBackStack("mediaViewer")
                .replace(R.id.container, mediaViewerFragment, "MediaViewerFragment_TAG")
                .commitAllowingStateLoss();
    }

    /**
     * Only starts selection mode; a long press while it is already active returns without change.
     * The selection bar's click listeners are attached here each time a selection starts,
     * replacing any earlier ones.
     */
    @Override
    public final void onItemLongClick(int position) {

        ChatMessage message = MessageManager.getMediaMessages().get(position);

        if (!isSelectable(message))
            return;

        if (!selectionMode) {

            selectionMode = true;

            adapter.selectionMode = true;

            selectedCount = 1;

            menuActions.clear();

            selectionBar.setVisibility(View.VISIBLE);

            if (selectedMessages == null)
                selectedMessages = new ArrayList<>();
            else
                selectedMessages.clear();

            selectedMessages.add(message);

            selectedCountView.setText(String.valueOf(selectedCount));

            message.selected = true;

            updateSelection(message, true);

            MessageManager.getMediaMessages().remove(position);
            MessageManager.getMediaMessages().add(position, message);

            adapter.notifyItemChanged(position);

        } else
            return;


        // Both buttons forward the selection; imageViewNotMuteNotification passes noMute false and
        // imageViewStar passes noMute true.
        getView().findViewById(R.id.imageViewNotMuteNotification).setOnClickListener(v -> forwardSelected(false));

        getView().findViewById(R.id.imageViewStar).setOnClickListener(v -> forwardSelected(true));

        // After confirmation, every selected item in the static AdapterMediaExplor.items is
        // deleted, and any queued jobs tagged with its serverId are cancelled.
        getView().findViewById(R.id.imageViewDelete).setOnClickListener(v -> {
            AppUtils.createDialogBuilder((Context) getActivity()).title(R.string.forward_title)
                    .content(R.string.forward_message)
                    .positiveText(R.string.forward_delivery)
                    .negativeText(R.string.cancel)
                    .onPositive((dialog, which) -> {
                        AdapterMediaExplor explor = adapter;
                        // Fetched once before the loop; a deleted item matching it is the chat's
                        // last message, so the chat's last-message record is updated as well.
                        long lastMessageId = SmsApp.dataManager.getLastMessageId(explor.chatRoomId);
                        boolean removed = false;

                        for (int i = 0; i < AdapterMediaExplor.items.size(); i++) {
                            ChatMessage item = AdapterMediaExplor.items.get(i);
                            if (!item.selected)
                                continue;

                            if (lastMessageId == item.serverId) {
                                MessageManager.deleteMessage(AdapterMediaExplor.items.get(i));
                                ChatroomManager.updateLastMessage(explor.chatRoomId, AdapterMediaExplor.items.get(i), false);
                            } else {
                                MessageManager.deleteMessage(item);
                            }

                            // cancel pending jobs tagged with the deleted message id
                            JobQueueManager.getInstance();
                            JobQueueManager.getJobManager(JobQueueManager.queueIdMain)
                                    .cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(item.serverId));

                            // Stepping i back keeps the next item from being skipped after the
                            // shift. Example: with items 2 and 3 selected, item 2 is removed, i
                            // goes back to 1, the loop raises it to 2, and old item 3 is checked
                            // there.
                            AdapterMediaExplor.items.remove(i);
                            i--;
                            removed = true;
                        }

                        // The adapter is refreshed once after the loop instead of once per removed
                        // item.
                        if (removed) {
                            explor.notifyDataSetChanged();
                        }

                        if (removed) {
                            AppUtils.showToast(R.string.internet_toast);
                        }

                        // Selection mode ends even when nothing was removed, as long as it was
                        // still active.
                        if (selectionMode) {
                            selectionMode = false;
                            adapter.clearSelection();
                            selectionBar.setVisibility(View.INVISIBLE);
                        }

                    }).show();
        });

        // imageViewTapshot runs back(), which clears the selection when no child viewer is open.
        getView().findViewById(R.id.imageViewTapshot).setOnClickListener(v -> back());

    }

    /**
     * Looks up the bar's views again on every call and themes them. Star and forward are shown
     * unless menuActions holds "forward" or the chat's role is above 0. Share, delete, copy and
     * save are hidden on every call.
     */
    private void updateSelectionBar() {
        // Action Bar
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.selectionBar);
        ImageView backButton = (ImageView) getView().findViewById(R.id.imageViewTapshot);
        TextView actionModeCount = (TextView) getView().findViewById(R.id.textViewSelectedCount);
        View divider = getView().findViewById(R.id.divider);

        ImageView star = (ImageView) getView().findViewById(R.id.imageViewStar);
        ImageView forward = (ImageView) getView().findViewById(R.id.imageViewNotMuteNotification);
        ImageView share = (ImageView) getView().findViewById(R.id.imageViewForward);
        ImageView save = (ImageView) getView().findViewById(R.id.imageViewSave);
        ImageView copy = (ImageView) getView().findViewById(R.id.imageViewCopy);
        ImageView delete = (ImageView) getView().findViewById(R.id.imageViewDelete);

        // Theme
        linearLayout.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        backButton.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        actionModeCount.setTextColor(ThemeManager.getColor("listIcon"));
        save.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        copy.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        star.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        forward.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        share.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        delete.setColorFilter(ThemeManager.getColor("listIcon"), PorterDuff.Mode.SRC_IN);
        divider.setBackgroundColor(ThemeManager.getColor("listDivider"));


        if (menuActions.contains("forward")) {
            star.setVisibility(View.GONE);
            forward.setVisibility(View.GONE);

        } else {
            star.setVisibility(View.VISIBLE);
            forward.setVisibility(View.VISIBLE);

        }

        if (chatRoom != null && chatRoom.role > 0) {
            star.setVisibility(View.GONE);
            forward.setVisibility(View.GONE);
        }


        share.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);

        copy.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
    }

    /**
     * Adds "favorite" for image, video and audio messages. The bar is refreshed only when
     * updateTools is true, so the rebuild loop in onItemClick passes false and refreshes once
     * afterwards.
     */
    private void updateSelection(ChatMessage message, boolean updateTools) {

        if ("msgImage".equalsIgnoreCase(message.type)
                || "msgVideo".equalsIgnoreCase(message.type)
                || "msgAudio".equalsIgnoreCase(message.type))
            menuActions.add("favorite");


        if (updateTools)
            updateSelectionBar();
    }

    private static boolean isSelectable(ChatMessage message) {

        // Selectability depends only on whether the message type is listed in
        // ApiConfig.selectableTypes.
        return ApiConfig.selectableTypes.contains(message.type);
    }

    /**
     * Refills the shared SmsApp.messageList with the messages still selected, marking each with
     * noMute, sorted by serverId in ascending order (for example 30, 12, 25 becomes 12, 25, 30).
     * Only when at least one was added does it open the forward screen and leave selection mode.
     * That step casts the host to MainActivity, so this fragment must be hosted there.
     */
    public final void forwardSelected(boolean noMute) {
        SmsApp.messageList.clear();
        boolean not = false;

        for (int i = 0; i < selectedMessages.size(); i++) {
            ChatMessage message = selectedMessages.get(i);
            if (!message.selected)
                continue;

            message.noMute = noMute;
            SmsApp.messageList.add(message);
            not = true;
        }

        if (not) {
            Collections.sort(SmsApp.messageList, new Comparator<ChatMessage>() {
                public int compare(ChatMessage object1, ChatMessage object2) {
                    return Long.compare(object1.serverId, object2.serverId);
                }
            });

            ((MainActivity) getActivity()).openForwardFragment();
            selectionMode = false;
            adapter.clearSelection();
            selectionBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onMessageRemoved(long messageId) {
        // Scanning from the end removes the matching row with the highest index and stops. The
        // adapter is refreshed again afterwards, so it is redrawn even when nothing matched.
        for (int i = MessageManager.getMediaMessages().size() - 1; i >= 0; i--) {
            if (MessageManager.getMediaMessages().get(i).serverId == messageId) {
                MessageManager.getMediaMessages().remove(i);

                adapter.notifyDataSetChanged();
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Undoes what the view set up. It clears the selection, unregisters this fragment, hides the
     * bar and dismisses any progress dialog still open. It also unregisters each attached row
     * holder found registered, before the views are released.
     */
    @Override
    public void onDestroyView() {

        if (adapter != null)
            adapter.clearSelection();

        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);


        selectionMode = false;
        if (selectionBar != null)
            selectionBar.setVisibility(View.INVISIBLE);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (SmsApp.getImageLoader().isRegistered(holder))
                SmsApp.getImageLoader().unregister(holder);

        }

        super.onDestroyView();
    }

    /**
     * Any EmptyEvent just redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles back in priority order. If the child back stack is not empty, it asks the viewer in
     * R.id.container to go back, and does nothing if another fragment is there. Otherwise, in
     * selection mode, it only clears the selection. Otherwise it pops this fragment and empties
     * the shared media list.
     */
    public void back() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {

            if (getChildFragmentManager().findFragmentById(R.id.container) instanceof MediaViewerFragment)
                ((MediaViewerFragment) getChildFragmentManager().findFragmentById(R.id.container)).back();


        } else {
            if (selectionMode) {

                selectedMessages.clear();
                selectionMode = false;
                adapter.selectionMode = false;
                adapter.notifyDataSetChanged();

                if (selectionBar != null)
                    selectionBar.setVisibility(View.GONE);

                for (ChatMessage message : MessageManager.getMediaMessages())
                    message.selected = false;

                return;
            }

            if (getParentFragment() != null)
                getParentFragment().getChildFragmentManager().popBackStack();
            else
                getActivity().getSupportFragmentManager().popBackStack();

            MessageManager.clearMediaMessages();
        }
    }

    /**
     * Input is one type index from 0 to 3. The progress dialog is kept in the fragment's
     * progressDialog field, so both onPostExecute and onDestroyView can dismiss it.
     */
    private class MediaLoadTask extends AsyncTask<Integer, Void, Boolean> {

        private int mediaType = 0;
        private List<ChatMessage> messages = new ArrayList<>();

        protected final void onPreExecute() {
            super.onPreExecute();

            progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.retrieving_mediaList_message)
                    .build();

            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final Boolean doInBackground(Integer... type) {

            // The type is saved because onPostExecute only receives the result, yet it still needs
            // the type to choose the layout.
            mediaType = type[0];

            switch (type[0]) {
                case 0:
                    messages = SmsApp.dataManager.getMessagesByType(chatRoomId, "msgImage");
                    break;

                case 1:
                    messages = SmsApp.dataManager.getMessagesByType(chatRoomId, "msgVideo");
                    break;

                case 2:
                    messages = SmsApp.dataManager.getMessagesByType(chatRoomId, "msgAudio");
                    break;

                case 3:
                    messages = SmsApp.dataManager.getMessagesByType(chatRoomId, "msgFile");
                    break;

                // An unknown index sets messages to null and returns false, so onPostExecute
                // leaves the shared list untouched.
                default:
                    messages = null;
                    return false;
            }

            // An empty query result still replaces, and so empties, the shared list, but returns
            // false so the layout manager is not changed.
            return !messages.isEmpty();
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (messages != null) {
                MessageManager.clearMediaMessages();
                MessageManager.getMediaMessages().addAll(messages);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The list UI is touched only while the fragment is visible.
            if (isVisible()) {

                // Images and videos use a 3-column grid; audio and files use a single column.
                if (result) {
                    switch (mediaType) {
                        case 0:
                            recyclerView.setLayoutManager(
                                    new WrapGridLayoutManager(getActivity(), 3));

                            break;

                        case 1:
                            recyclerView.setLayoutManager(
                                    new WrapGridLayoutManager(getActivity(), 3));

                            break;

                        case 2:
                            recyclerView.setLayoutManager(
                                    new WrapGridLayoutManager(getActivity(), 1));

                            break;

                        case 3:
                            recyclerView.setLayoutManager(
                                    new WrapGridLayoutManager(getActivity(), 1));

                            break;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The empty view follows the adapter's item count, not the task's result.
                if (recyclerView.getAdapter().getItemCount() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Strips a query part, takes the text after the last dot, and cuts it at any "%" or "/".
     * Example: "Report.PDF?x=1" becomes "Report.PDF", then "PDF", then "pdf", and "song.mp3%20"
     * gives "mp3". A name with no dot returns null. Any exception, such as a null fileName,
     * returns the default extension string resource.
     */
    private String getFileExtension(String fileName) {
        String ex;
        try {
            if (fileName.indexOf("?") >= 0) {
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
            if (fileName.lastIndexOf(".") == -1) {
                return null;
            } else {
                ex = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (ex.indexOf("%") >= 0) {
                    ex = ex.substring(0, ex.indexOf("%"));
                }
                if (ex.indexOf("/") >= 0) {
                    ex = ex.substring(0, ex.indexOf("/"));
                }
                return ex.toLowerCase();

            }
        } catch (Exception e) {

            return getString(R.string.file_extension_default);
        }
    }

}
