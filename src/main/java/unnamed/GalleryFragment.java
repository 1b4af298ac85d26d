/*
 * Shows one user's media gallery: a large header with one item's image, caption and like control,
 * and a three-column grid of the remaining items. It first fills the list from rows cached in
 * SmsApp.dataManager, then fetches page 1 from the server on a worker thread, stores the rows, and
 * rebuilds the list from the database on the UI thread; later pages load as the grid is scrolled.
 * New media comes from the picker, camera or video capture and returns through onActivityResult,
 * which queues upload jobs on the main job queue. Upload progress and like changes arrive as bus
 * events that patch the header or single rows. items, currentItem, page and hasMore are shared by
 * network callbacks, worker threads and event handlers, and every reload keeps currentItem out of
 * items.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.birbit.android.jobqueue.JobManager;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_profile.FooterView;
import com.pelbenix.messenger.gallery_profile.PreUploadFragment;
import com.pelbenix.messenger.view.WrapGridLayoutManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also a ResultCallback, so onResult can hand this fragment a finished image path, caption and
 * avatar flag to queue as an upload.
 */
public class GalleryFragment extends BaseFragment implements ResultCallback {
    public static final String TAG = "aui";
    /**
     * Next server page to request. It is 1 for the first request, and each full page moves it on
     * by one, e.g. after a full page 1 it becomes 2.
     */
    int page = 1;
    int totalCount = 0;
    /**
     * A response with exactly this many rows is taken to mean more pages may follow; any other
     * count ends paging.
     */
    int pageSize = 50;
    String userId;
    /**
     * Grid contents, passed to GalleryAdapter. Every reload empties and refills it in place, then
     * removes the first stored row into currentItem. For the own profile, channelCache entries are
     * appended after the stored rows.
     */
    List<MediaItem2> items = new ArrayList<>();
    /**
     * Gate for scroll paging. It is cleared while a page request is in flight and set again only
     * by a full page or a failed request.
     */
    boolean hasMore = false;
    MainActivity activity;

    RecyclerView recyclerView;
    ImageView likeIcon;
    WrapGridLayoutManager layoutManager;
    GalleryAdapter adapter;
    /**
     * Output path returned by captureVideo, read back when the request 103 result arrives.
     */
    private String videoPath;
    /**
     * Item shown in the large header; null when the user has no stored media, in which case the
     * header shows the default avatar and hides the like button.
     */
    MediaItem2 currentItem;
    /**
     * Output path returned by capturePhoto; request 102 scans it and opens the pre-upload screen
     * with it.
     */
    private String photoPath;
    /**
     * Created lazily the first time an empty cache is loaded while online, then reused; dismissed
     * when the first page succeeds or fails.
     */
    MaterialDialog progressDialog;

    private SimpleDraweeView avatarImage;
    private TextView likeCountText, captionText;
    private View likeButton;

    /**
     * Stores the user id under "user_id" in the fragment arguments so it is restored with the
     * fragment; onAttach reads it back into userId.
     */
    public static GalleryFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments userId stays null, and the later equalsIgnoreCase calls on it would
        // throw.
        if (getArguments() != null)
            userId = getArguments().getString("user_id");
        // Precondition: the host activity must be a MainActivity, or this cast throws
        // ClassCastException.
        if (context instanceof Activity)
            activity = (MainActivity) context;
        // Registers with the bus from SmsApp.getImageLoader() so the @Subscribe methods below
        // receive events. The check keeps a repeated attach from registering twice.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this);
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before detaching, so refresh, like and upload events no longer reach a
        // fragment whose views may be gone.
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this);
        }
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        CollapsingToolbarLayout toolbarLayout = view.findViewById(R.id.toolbar_layout);
        avatarImage = view.findViewById(R.id.avatar);
        likeCountText = view.findViewById(R.id.like_count);
        captionText = view.findViewById(R.id.caption);
        likeIcon = view.findViewById(R.id.like);
        likeButton = view.findViewById(R.id.like_button);
        View addButton = view.findViewById(R.id.add);
        TextView headerText = view.findViewById(R.id.header);
        recyclerView = view.findViewById(R.id.gallery_list);
        // Toolbar scrim and list background take their colours from the current theme instead of
        // fixed layout values.
        toolbarLayout.setContentScrimColor(ThemeManager.getColor("primaryColor"));
        recyclerView.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // Makes the header image a square as wide as the screen, e.g. a 1080-pixel-wide screen
        // gives a 1080 x 1080 header.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.screenSize.x, AppUtils.screenSize.x);
        params.gravity = Gravity.CENTER;
        avatarImage.setLayoutParams(params);
        likeCountText.setTypeface(SmsApp.digitRegularFont);
        captionText.setTypeface(SmsApp.digitRegularFont);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Per-row changes go through notifyItemChanged, and disabling change animations earlier
        // stops each progress update from cross-fading the cell.
        recyclerView.setHasFixedSize(true);
        // The grid has three columns; the span lookup below decides which positions fill a whole
        // row.
        layoutManager = new WrapGridLayoutManager(activity, 3);
        headerText.setTypeface(SmsApp.boldFont);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions whose adapter view type is 1 take all three spans, and every other
                // position takes one cell.
                return adapter.getItemViewType(position) == 1 ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        avatarImage.setOnClickListener(this::onPhotoClick);
        // Requests the next page when the user scrolls down and the last position is on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This cast works because the grid manager accepts a SpanSizeLookup, so it is a
                // GridLayoutManager and therefore a LinearLayoutManager.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) GalleryFragment.this.recyclerView.getLayoutManager();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (dy > 0) {
                    // The end is reached when the visible count equals the positions left after
                    // the first visible one, e.g. 60 items, first visible 48 and 12 on screen
                    // gives 12 == 60 - 48.
                    if (visibleItemCount == totalItemCount - pastVisibleItems) {
                        // Clearing hasMore before the request stops further scroll callbacks from
                        // firing duplicate requests for the same page while this one is in flight.
                        if (hasMore && items.size() > 0) {
                            hasMore = false;
                            // Adds a footer view after the last item so the grid shows loading
                            // while the page is fetched; both outcomes remove it later.
                            adapter.footerView = new FooterView(activity);
                            adapter.notifyItemInserted(adapter.items.size());
                            // Uses the current page value, which the previous full page has
                            // already moved past the last one loaded.
                            String api = "/gallery.json?user_id=" + userId + "&page=" + page;
                            HttpClient.getInstance().request(ApiConfig.baseUrl + api, 0, new HttpCallback() {
                                @Override
                                public void onSuccess(HttpResponse response) {
                                    // Parsing and database writes run on a new thread, and
                                    // parseRows switches back to the UI thread before touching the
                                    // list or views.
                                    new Thread(() -> parseRows(response)).start();
                                }

                                @Override
                                public void onFailure(HttpResponse response) {
                                    // On failure the footer is removed and hasMore is restored, so
                                    // the same page is tried again on the next scroll to the end.
                                    adapter.removeFooter();
                                    hasMore = true;
                                    try {
                                        JSONObject responseObject = new JSONObject(response.body);
                                        if (responseObject.has("message")) {
                                            if (!TextUtils.isEmpty(responseObject.getString("message")))
                                                AppUtils.showToast(responseObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Saves each row of this page to the database. The list is then
                                // rebuilt from everything stored for the user, so earlier pages
                                // stay in it and only a full page allows another request.
                                private void parseRows(HttpResponse response) {
                                    try {
                                        JSONObject resObj = new JSONObject(response.body);
                                        if (resObj.has("data") && !resObj.isNull("data")) {
                                            JSONObject obj = resObj.getJSONObject("data");
                                            if (obj.has("rows") && !obj.isNull("rows")) {
                                                JSONArray array = obj.getJSONArray("rows");
                                                // Example: with pageSize 50, a 50-row page 2 sets
                                                // hasMore and moves page to 3, while a 37-row page
                                                // leaves hasMore false and stops paging.
                                                if (array.length() == pageSize) {
                                                    hasMore = true;
                                                    page++;
                                                } else {
                                                    hasMore = false;
                                                }
                                                for (int ii = 0; ii < array.length(); ii++) {
                                                    JSONObject item = array.getJSONObject(ii);
                                                    MediaItem2 mediaItem = GalleryUtils.parseItem(item);
                                                    ContentValues values = mediaItem.toContentValues();
                                                    SmsApp.dataManager.saveMedia(values);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // items and the adapter are only touched on the UI thread; a
                                    // parse error still reaches this step, and the list is rebuilt
                                    // from whatever is stored.
                                    AppUtils.runOnUiThread(() -> {
                                        items.clear();
                                        items.addAll(SmsApp.dataManager.getMediaByUser(userId));
                                        refreshList();
                                    });
                                }

                                // Repeats the reload rules: the first stored row becomes the
                                // header, and the own profile gets channelCache entries appended
                                // and counted.
                                private void refreshList() {
                                    if (items.size() > 0)
                                        currentItem = items.remove(0);
                                    if (userId.equalsIgnoreCase(String.valueOf(ContactController.getInstance().getMyContact().userId))) {
                                        items.addAll(SmsApp.channelCache.values());
                                        totalCount = SmsApp.dataManager.getMediaCountByUser(userId) + SmsApp.channelCache.size();
                                    }

                                    // The footer is removed before refreshViews re-sorts and
                                    // notifies the whole data set.
                                    adapter.removeFooter();
                                    refreshViews();
                                }
                            });
                        }
                    }
                }
            }
        });
        // Clicks on grid cells open the pager at that item; the bounds check ignores positions
        // outside items, such as the footer or a position from an outdated bind.
        adapter = new GalleryAdapter(this, items, new ItemClickListener3() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && items.size() > position) {
                    showPreviewFragment(userId, items.get(position).id);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Only the logged-in user's own gallery gets the add button. Integer.valueOf throws
        // NumberFormatException if userId is not numeric.
        if (ContactController.getInstance().getMyContact().userId == Integer.valueOf(userId)) {
            addButton.setVisibility(View.VISIBLE);
        }

        addButton.setOnClickListener(this::onAddClick);
        likeButton.setOnClickListener(this::onLikeClick);

        // Shows cached rows at once, before the network answers; page starts again at 1 because
        // the request below fetches the first page.
        items.clear();
        page = 1;
        items.addAll(SmsApp.dataManager.getMediaByUser(userId));
        totalCount = SmsApp.dataManager.getMediaCountByUser(userId);
        // The progress dialog appears only when nothing is cached and the device is online; with
        // cached rows the list is shown at once.
        if (items.size() == 0) {
            if (AppUtils.isOnline()) {
                if (progressDialog == null) {
                    progressDialog = AppUtils.createProgressDialog(activity, R.string.loading_text_profile).show();
                } else {
                    progressDialog.show();
                }
            }
        } else {
            currentItem = items.remove(0);
        }
        // For the own profile, entries in SmsApp.channelCache are appended to the grid and added
        // to totalCount.
        if (userId.equalsIgnoreCase(String.valueOf(ContactController.getInstance().getMyContact().userId))) {
            items.addAll(SmsApp.channelCache.values());
            totalCount += SmsApp.channelCache.size();
        }
        refreshViews();
        // Always fetches page 1, even when cached rows are shown, so the cache is replaced with
        // the server's current first page.
        String api = "/gallery.json?page=1&user_id=" + userId;
        HttpClient.getInstance().request(ApiConfig.baseUrl + api, 0, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // The response is parsed on a new thread because parseResponse writes to the
                // database and may call downloadAvatar, which does network and file I/O.
                new Thread(() -> {
                    parseResponse(response);
                }).start();
            }

            @Override
            public void onFailure(HttpResponse response) {
                // The dialog is only dismissed while the fragment is still added or visible.
                if (isAdded() || isVisible()) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // A failure body is read as JSON only to show its "message" text; a body that is
                // not JSON is logged and nothing is shown.
                try {
                    JSONObject responseObject = new JSONObject(response.body);
                    if (responseObject.has("message")) {
                        if (!TextUtils.isEmpty(responseObject.getString("message")))
                            AppUtils.showToast(responseObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Clears the user's stored media and count, saves the page-1 rows, and records
            // num_rows as the new count. The list is then rebuilt on the UI thread even if parsing
            // threw.
            private void parseResponse(HttpResponse response) {
                try {
                    SmsApp.dataManager.clearMedia(userId);
                    SmsApp.dataManager.updateMediaCount(userId, 0);

                    JSONObject resObj = new JSONObject(response.body);
                    if (resObj.has("data") && !resObj.isNull("data")) {
                        JSONObject obj = resObj.getJSONObject("data");
                        if (obj.has("rows") && !obj.isNull("rows")) {
                            JSONArray array = obj.getJSONArray("rows");
                            // Same page rule as scrolling: a full page of 50 sets hasMore and
                            // moves page from 1 to 2, and anything shorter disables paging.
                            if (array.length() == pageSize) {
                                hasMore = true;
                                page++;
                            } else {
                                hasMore = false;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                MediaItem2 mediaItem = GalleryUtils.parseItem(item);
                                ContentValues values = mediaItem.toContentValues();
                                SmsApp.dataManager.saveMedia(values);
                            }

                            // An empty own gallery is seeded with the current avatar
                            if (array.length() == 0) {
                                // An empty first page for the own profile with a non-empty avatar
                                // URL downloads that avatar and uploads it as the first gallery
                                // item, still on this worker thread.
                                if (userId.equalsIgnoreCase(String.valueOf(ContactController.getInstance().getMyContact().userId))) {
                                    if (!TextUtils.isEmpty(ContactController.getInstance().getMyContact().getAvatarUrl()))
                                        downloadAvatar();
                                }
                            }
                        }
                        // num_rows is the server's total and replaces totalCount, and it is stored
                        // so the next cached load starts from it.
                        if (obj.has("num_rows") && !obj.isNull("num_rows")) {
                            totalCount = obj.getInt("num_rows");
                            SmsApp.dataManager.updateMediaCount(userId, totalCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebuilding the list and dismissing the dialog must happen on the UI thread,
                // hence the hop.
                AppUtils.runOnUiThread(() -> refreshList());
            }

            // Rebuilds from the freshly stored rows: first row to the header, the rest plus
            // own-profile channelCache entries to the grid.
            private void refreshList() {
                items.clear();
                items.addAll(SmsApp.dataManager.getMediaByUser(userId));
                if (items.size() > 0)
                    currentItem = items.remove(0);
                if (userId.equalsIgnoreCase(String.valueOf(ContactController.getInstance().getMyContact().userId))) {
                    items.addAll(SmsApp.channelCache.values());
                    totalCount += SmsApp.channelCache.size();
                }

                // The dialog is dismissed before refreshViews so the list and header appear
                // without it.
                if (isAdded() || isVisible()) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                refreshViews();
            }
        });
        return view;
    }

    /**
     * The back button uses the same routing as popFragment, closing open child screens before
     * leaving the gallery.
     */
    private void onBackClick(View view) {
        popFragment();
    }

    /**
     * Tapping the header opens the pager at the header item; with no header item the tap does
     * nothing.
     */
    private void onPhotoClick(View view) {
        if (currentItem != null) {
            showPreviewFragment(userId, currentItem.id);
        }
    }

    /**
     * Builds a three-entry chooser: photo, camera and video. onAddMenuSelected relies on this
     * order, so positions 0, 1 and 2 must stay in step with it.
     */
    private void onAddClick(View view) {
        DialogItemAdapter adapter = new DialogItemAdapter(getContext(), this::onAddMenuSelected);
        DialogItemBuilder photoItem = new DialogItemBuilder().textRes(R.string.gallery_add_photo_text)
                .iconRes(R.drawable.ic_photo);
        photoItem.color = ThemeManager.getColor("widgetActivate");
        adapter.addItem(photoItem.build());
        DialogItemBuilder cameraItem = new DialogItemBuilder().textRes(R.string.cameraText)
                .iconRes(R.drawable.ic_camera_2);
        cameraItem.color = ThemeManager.getColor("widgetActivate");
        adapter.addItem(cameraItem.build());
        DialogItemBuilder videoItem = new DialogItemBuilder().textRes(R.string.gallery_add_video_text)
                .iconRes(R.drawable.ic_play_large);
        videoItem.color = ThemeManager.getColor("widgetActivate");
        adapter.addItem(videoItem.build());
        adapter.iconOnRight = true;
        AppUtils.createDialogBuilder(activity)
                .adapter(adapter, null)
                .show();
    }

    /**
     * Maps chooser positions to actions; each action's request code picks the onActivityResult
     * branch that handles it.
     */
    private void onAddMenuSelected(MaterialDialog dialog, int i, DialogItem item) {
        dialog.dismiss();
        switch (i) {
            case 0:
                // The picker opens only if the storage read permission check returns true;
                // otherwise nothing is opened here.
                if (PermissionHelper.getInstance().requestReadStoragePermission(activity)) {
                    PhotoPickerFragment fragment = PhotoPickerFragment.newEmptyInstance(false, false, 100);
                    // Making this fragment the picker's target, with request code 105, sends the
                    // picked media back to onActivityResult case 105.
                    fragment.setTargetFragment(this, 105);
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(PhotoPickerFragment.class.getSimpleName()).commit();
                    }
                }
                break;
            case 1:
                // The returned path is kept so that result 102 knows which file the camera wrote.
                photoPath = AppUtils.capturePhoto(this, 102);
                break;
            case 2:
                // The returned path is kept so that result 103 can fall back to it when the
                // capture intent carries no data.
                videoPath = AppUtils.captureVideo(this, 103);
                break;
        }
    }

    /**
     * Updates the header like state locally right after calling toggleLike. The button is hidden
     * while currentItem is null, so this runs only with a header item.
     */
    private void onLikeClick(View view) {
        GalleryUtils.toggleLike(currentItem);

        // A liked item becomes unliked: the outline icon returns and the count drops by one, shown
        // as empty text at zero, e.g. 1 like becomes "".
        if (currentItem.liked) {
            likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_like));
            likeIcon.setColorFilter(Color.WHITE);
            currentItem.liked = false;
            currentItem.likes -= 1;
            if (currentItem.likes > 0) {
                likeCountText.setText(String.valueOf(currentItem.likes));
            } else {
                likeCountText.setText("");
            }
        } else {
            // An unliked item becomes liked and the count rises by one; the filled red icon is set
            // when the animation starts, not before.
            currentItem.liked = true;
            currentItem.likes += 1;
            likeCountText.setText(String.valueOf(currentItem.likes));
            Animation animation = GalleryUtils.createAnimation(activity, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_liked));
                    likeIcon.setColorFilter(Color.RED);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            likeIcon.startAnimation(animation);

        }
    }

    /**
     * Opens GalleryPagerFragment at the given item, with add so the gallery stays underneath and
     * back returns to it. The container depends on the host.
     */
    private void showPreviewFragment(String userId, String imageId) {
        // Inside ComposeFragment it goes into pager_container, and inside ContactDetailsFragment
        // into parallaxContainer. Any other parent fragment gets no preview.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ComposeFragment) {
                getParentFragment().getChildFragmentManager().beginTransaction()
                        .add(R.id.pager_container, GalleryPagerFragment.newInstance(userId, imageId),
                                GalleryPagerFragment.class.getSimpleName())
                        .addToBackStack(GalleryPagerFragment.class.getSimpleName()).commit();
            } else if (getParentFragment() instanceof ContactDetailsFragment) {
                getParentFragment().getChildFragmentManager().beginTransaction()
                        .add(R.id.parallaxContainer, GalleryPagerFragment.newInstance(userId, imageId),
                                GalleryPagerFragment.class.getSimpleName())
                        .addToBackStack(GalleryPagerFragment.class.getSimpleName()).commit();
            }
        } else {
            // With no parent fragment the pager is added to the activity's rootView.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.rootView, GalleryPagerFragment.newInstance(userId, imageId),
                            GalleryPagerFragment.class.getSimpleName())
                    .addToBackStack(GalleryPagerFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not visible, or are not RESULT_OK, are
        // dropped.
        if (isVisible()) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Video capture result. When the file at videoPath already exists the intent's
                    // data is ignored; otherwise a data URI from the intent replaces videoPath.
                    case 103:
                        try {
                            if (data != null && videoPath != null) {
                                File file = new File(videoPath);
                                if (file.exists())
                                    data = null;
                            }
                            if (data != null && data.getData() != null) {
                                videoPath = data.getData().toString();
                            }
                            // The path is URI-decoded before parsing, and resolveMediaPath turns
                            // it into a file path; an empty result queues nothing.
                            Uri videoUri = Uri.parse(Uri.decode(videoPath));
                            String path = GalleryUtils.resolveMediaPath(this, videoUri);
                            // Clearing videoPath here means an old path cannot be reused by a
                            // later capture result.
                            videoPath = null;
                            if (!TextUtils.isEmpty(path))
                                enqueueMediaJob(Uri.parse(path), "", "video");
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        break;
                    // Picker result. Entries with selected set are treated as videos and the rest
                    // as images.
                    case 105:
                        try {
                            List<BitmapEntry> media = (List<BitmapEntry>) data.getSerializableExtra("MEDIA");
                            if (media == null) break;
                            List<BitmapEntry> videos = new ArrayList<>(), images = new ArrayList<>();
                            for (BitmapEntry entry : media) {
                                File file = new File(entry.title);
                                // One file over ApiConfig.maxUploadSize shows a toast and returns,
                                // so nothing from this selection is queued, not even files already
                                // checked.
                                if (file.length() > ApiConfig.maxUploadSize) {
                                    AppUtils.showToast(activity.getString(R.string.upload_size_limit));
                                    return;
                                }
                                if (entry.selected)
                                    videos.add(entry);
                                else
                                    images.add(entry);
                            }

                            // A mix of videos and images is queued in the picker's order, each
                            // with an empty caption.
                            if (videos.size() > 0 && images.size() > 0) {
                                for (BitmapEntry entry : media) {
                                    if (!entry.selected)
                                        enqueueMediaJob(Uri.parse(entry.title), "", "image");
                                    else {
                                        enqueueMediaJob(Uri.parse(entry.title), "", "video");
                                    }
                                }
                            } else if (videos.size() > 0) {
                                // A single video is queued only if its path resolves to a
                                // non-empty value; the job still gets the original URI, and
                                // enqueueMediaJob resolves the path again.
                                if (videos.size() == 1) {
                                    String path = GalleryUtils.resolveMediaPath(this, Uri.parse(videos.get(0).title));
                                    if (!TextUtils.isEmpty(path)) enqueueMediaJob(Uri.parse(videos.get(0).title), "", "video");
                                } else {
                                    for (BitmapEntry entry : videos) {
                                        enqueueMediaJob(Uri.parse(entry.title), "", "video");
                                    }
                                }
                            } else if (images.size() > 0) {
                                // A single image opens the pre-upload screen; several images are
                                // queued straight away, with entry.url passed as the caption
                                // argument.
                                if (images.size() == 1) {
                                    showPreUploadFragment(images.get(0).title, images.get(0).url);
                                } else {
                                    for (BitmapEntry entry : images) {
                                        enqueueMediaJob(Uri.parse(entry.title), entry.url, "image");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        break;
                    // Camera result. The photo at photoPath is scanned first, then opened in the
                    // pre-upload screen with an empty url.
                    case 102:
                        try {
                            AppUtils.scanMediaFile(photoPath);
                            showPreUploadFragment(photoPath, "");
                        } catch (Exception e) {
                            AppUtils.logError();
                        }
                        break;
                    // Result with an "error_original" flag that defaults to true: true uploads the
                    // "source" path, false uploads the decoded "result" path. Both keep the
                    // returned caption.
                    case 106:
                        if (data != null) {
                            try {
                                Boolean isOriginal = data.getBooleanExtra("error_original", true);
                                String caption = data.getStringExtra("caption");
                                if (isOriginal) {
                                    enqueueMediaJob(Uri.parse(data.getStringExtra("source")),
                                            caption, "video");
                                } else {
                                    Uri uri = Uri.parse(Uri.decode(data.getStringExtra("result")));
                                    // Treats the decoded result string as a file path and makes it
                                    // absolute before building the upload URI.
                                    String filePath = new File(uri.toString()).getAbsolutePath();
                                    enqueueMediaJob(Uri.parse(filePath), caption, "video");
                                }
                            } catch (Exception e) {
                                AppUtils.logError();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Queues one upload on the main job queue. The URI is turned into a file path when possible,
     * falling back to uri.getPath() when lookup fails or returns an empty path.
     */
    private static void enqueueMediaJob(Uri uri, String caption, String type) {
        String path;
        try {
            path = AppUtils.getFilePathFromUri(uri);
            if (TextUtils.isEmpty(path))
                path = uri.getPath();
        } catch (Exception e) {
            path = uri.getPath();
        }
        // The fixed key is passed to FileUploader.generateId to build this upload's id, which
        // later UploadEvents use to find the row.
        String id = "GalleryJob";
        JobManager jobManager = JobQueueManager.getInstance()
                .getJobManager(JobQueueManager.queueIdMain);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.type = type;
        uploadRequest.filePath = path;
        uploadRequest.caption = caption;
        uploadRequest.isAvatar = false;
        uploadRequest.id = FileUploader.generateId(id);
        jobManager.addJobInBackground(new GalleryUploadJob(uploadRequest));
    }

    /**
     * Queues an existing item again with its stored type, path, caption and uploadId. Reusing
     * uploadId lets progress events match the same grid row; isAvatar is true only for the text
     * "yes", in any case.
     */
    protected static void enqueueItemJob(MediaItem2 item) {
        JobManager jobManager = JobQueueManager.getInstance()
                .getJobManager(JobQueueManager.queueIdMain);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.type = item.type;
        uploadRequest.filePath = item.path;
        uploadRequest.caption = item.caption;
        uploadRequest.isAvatar = "yes".equalsIgnoreCase(item.isAvatar);
        uploadRequest.id = item.uploadId;
        jobManager.addJobInBackground(new GalleryUploadJob(uploadRequest));
    }

    /**
     * Sorts the grid and redraws it, then shows currentItem in the header: image, caption if any,
     * like count if above zero, and the matching icon.
     */
    final void refreshViews() {
        // Sorting happens after currentItem was taken out, so the header is the first row from
        // getMediaByUser, not the newest item after sorting.
        Collections.sort(items, GalleryFragment::compareByDate);
        adapter.notifyDataSetChanged();
        // With no header item, the like button and caption are hidden and an empty URI is loaded
        // so only the default avatar placeholder shows.
        if (currentItem == null) {
            likeButton.setVisibility(View.GONE);
            captionText.setVisibility(View.GONE);
            ImageRequestBuilder request = new ImageRequestBuilder().setUri("");
            HierarchyBuilder hierarchy = new HierarchyBuilder();
            hierarchy.setPlaceholderImage(AppUtils.getDrawable(R.drawable.default_avatar));
            request.setHierarchy(hierarchy.setAllImages(ImageScale.CENTER_CROP))
                    .into(avatarImage);
        } else {
            likeButton.setVisibility(View.VISIBLE);
            new ImageRequestBuilder().setUri(currentItem.url)
                    .setHierarchy(new HierarchyBuilder()
                            .setAllImages(ImageScale.CENTER_CROP))
                    .into(avatarImage);
            if (TextUtils.isEmpty(currentItem.caption)) {
                captionText.setVisibility(View.GONE);
            } else {
                captionText.setVisibility(View.VISIBLE);
                captionText.setText(currentItem.caption);
            }
            // A count of zero or less shows empty text instead of "0".
            if (currentItem.likes > 0) {
                likeCountText.setText(String.valueOf(currentItem.likes));
            } else {
                likeCountText.setText("");
            }
            if (currentItem.liked) {
                likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_liked));
                likeIcon.setColorFilter(Color.RED);
            } else {
                likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_like));
                likeIcon.setColorFilter(Color.WHITE);
            }
        }
    }

    /**
     * Back handling in order: screens in this fragment's own child back stack first, then a picker
     * in the outer container, then the parent or activity back stack.
     */
    public final void popFragment() {
        // A pre-upload screen is dismissed, and a picker is sent through its own action bar back
        // handling, so each can close itself.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.container) instanceof PreUploadFragment) {
                ((PreUploadFragment) (getChildFragmentManager().findFragmentById(R.id.container)))
                        .dismiss();
            } else if (getChildFragmentManager().findFragmentById(R.id.container) instanceof PhotoPickerFragment) {
                ((PhotoPickerFragment) (getChildFragmentManager().findFragmentById(R.id.container)))
                        .actionBar.onBackPressed();
            }
        } else {
            if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.container) instanceof PhotoPickerFragment) {
                ((PhotoPickerFragment) (getFragmentManager().findFragmentById(R.id.container)))
                        .actionBar.onBackPressed();
            } else if (getParentFragment() != null) {
                // When leaving the gallery inside ComposeFragment, the conversation is resumed
                // before the gallery is popped.
                if (getParentFragment() instanceof ComposeFragment)
                    ((ComposeFragment) getParentFragment()).resumeConversation();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Full reload from the database, posted after uploadImage saves an item. Unlike the other
     * reloads, it sets currentItem to null when nothing is stored, so the header falls back to the
     * placeholder.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(GalleryRefreshEvent refreshEvent) {
        items.clear();
        items.addAll(SmsApp.dataManager.getMediaByUser(userId));
        totalCount = SmsApp.dataManager.getMediaCountByUser(userId);
        if (items.size() > 0)
            currentItem = items.remove(0);
        else
            currentItem = null;
        if (userId.equalsIgnoreCase(String.valueOf(ContactController.getInstance().getMyContact().userId))) {
            items.addAll(SmsApp.channelCache.values());
            totalCount += SmsApp.channelCache.size();
        }
        refreshViews();
    }

    /**
     * Applies a like change from elsewhere. A match on the header updates the header views, and a
     * match in the grid updates that row; an item matching neither is ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(GalleryItemChangedEvent changedEvent) {
        if (changedEvent.item == null) return;
        // Ids are compared ignoring case. Only the header plays the like animation, and only when
        // the item is now liked.
        if (currentItem != null && currentItem.id.equalsIgnoreCase(changedEvent.item.id)) {
            currentItem.likes = changedEvent.item.likes;
            currentItem.liked = changedEvent.item.liked;
            if (currentItem.likes > 0) {
                likeCountText.setText(String.valueOf(currentItem.likes));
            } else {
                likeCountText.setText("");
            }

            if (currentItem.liked) {
                Animation animation = GalleryUtils.createAnimation(activity, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_liked));
                        likeIcon.setColorFilter(Color.RED);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                likeIcon.startAnimation(animation);
            } else {
                likeIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_like));
                likeIcon.setColorFilter(Color.WHITE);
            }
        } else if (items.size() > 0 && adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equalsIgnoreCase(changedEvent.item.id)) {
                    MediaItem2 item = items.get(i);
                    item.liked = changedEvent.item.liked;
                    item.likes = changedEvent.item.likes;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Uploads the image at path through GalleryUtils.showUploadDialog. On success the returned
     * item is stored, the user is flagged as having an avatar, and a refresh event reloads the
     * gallery.
     */
    private void uploadImage(String path) {
        GalleryUtils.showUploadDialog(this, "image", path, "", new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                try {
                    JSONObject resObj = new JSONObject(response.body);
                    if (resObj.has("data") && !resObj.isNull("data")) {
                        MediaItem2 item = GalleryUtils.parseItem(resObj.getJSONObject("data"));
                        ContentValues values = item.toContentValues();
                        SmsApp.dataManager.saveMedia(values);
                        SmsApp.dataManager.setUserAvatar(userId, true);
                        // Posting the event rather than calling refreshViews directly sends the
                        // reload through onEventMainThread(GalleryRefreshEvent), which runs on the
                        // main thread.
                        SmsApp.getImageLoader().post(new GalleryRefreshEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpResponse response) {
                try {
                    JSONObject resObj = new JSONObject(response.body);
                    // Failure bodies show their non-null "message" text; bodies that are not JSON
                    // are ignored without a toast.
                    if (resObj.has("message") && !resObj.isNull("message"))
                        AppUtils.showToast(resObj.getString("message"));
                } catch (JSONException e) {
                }
            }
        });

    }

    /**
     * Opens PreUploadFragment in this fragment's own child container, where popFragment can find
     * and dismiss it.
     */
    private void showPreUploadFragment(String title, String url) {
        // commitAllowingStateLoss lets the transaction go through even if state was already saved;
        // this runs from onActivityResult, when a plain commit could throw IllegalStateException.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, PreUploadFragment.newInstance(userId, title, url), PreUploadFragment.TAG)
                .addToBackStack(PreUploadFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Queues a finished image as an upload on the main queue, with the same job setup as
     * enqueueMediaJob except that the path is used as given and the avatar flag is passed through.
     */
    @Override
    public final void onResult(String path, String caption, boolean isAvatar) {
        String id = "GalleryJob";
        JobManager jobManager = JobQueueManager.getInstance()
                .getJobManager(JobQueueManager.queueIdMain);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.type = "image";
        uploadRequest.filePath = path;
        uploadRequest.caption = caption;
        uploadRequest.isAvatar = isAvatar;
        uploadRequest.id = FileUploader.generateId(id);
        jobManager.addJobInBackground(new GalleryUploadJob(uploadRequest));
    }

    /**
     * Tracks upload jobs for the own profile by uploadId: -1 shows the error message, 0 updates
     * progress, 1 marks state 1, 2 puts the server's item in place, and 3 removes the row.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(UploadEvent uploadEvent) {
        // Other users' galleries ignore upload events, because uploads only come from the own
        // profile.
        if (!userId.equalsIgnoreCase(String.valueOf(ContactController.getInstance().getMyContact().userId)))
            return;
        try {
            if (uploadEvent.type == -1) {
                JSONObject responseObject = new JSONObject(uploadEvent.response);
                if (responseObject.has("message") && !responseObject.isNull("message")) {
                    AppUtils.showToast(responseObject.getString("message"));
                }
            } else if (uploadEvent.type == 0) {
                // Progress updates the first row whose uploadId matches, ignoring case, and
                // redraws only that row.
                for (int i = 0; i < items.size(); i++) {
                    if (uploadEvent.uploadId.equalsIgnoreCase(items.get(i).uploadId)) {
                        items.get(i).progress = uploadEvent.progress;
                        items.get(i).uploadState = 0;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else if (uploadEvent.type == 1) {
                for (int i = 0; i < items.size(); i++) {
                    if (uploadEvent.uploadId.equalsIgnoreCase(items.get(i).uploadId)) {
                        items.get(i).uploadState = 1;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else if (uploadEvent.type == 2) {
                // A finished avatar upload reloads everything from the database, so the new avatar
                // row can become the header.
                if ("yes".equalsIgnoreCase(uploadEvent.mediaItem.isAvatar)) {
                    items.clear();
                    page = 1;
                    items.addAll(SmsApp.dataManager.getMediaByUser(userId));
                    totalCount = SmsApp.dataManager.getMediaCountByUser(userId);
                    // Takes the first stored row as the header; if nothing is stored this throws,
                    // and the catch below ends handling of the event.
                    currentItem = items.remove(0);
                    items.addAll(SmsApp.channelCache.values());
                    totalCount += SmsApp.channelCache.size();
                    refreshViews();
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        if (uploadEvent.uploadId != null) {
                            if (uploadEvent.uploadId.equalsIgnoreCase(items.get(i).uploadId)) {
                                uploadEvent.mediaItem.uploadState = 2;
                                items.set(i, uploadEvent.mediaItem);
                                // With no header yet, the finished item leaves the grid and
                                // becomes the header.
                                if (currentItem == null) {
                                    currentItem = items.remove(i);
                                    refreshViews();
                                } else if ("no".equalsIgnoreCase(currentItem.isAvatar)) {
                                    // set returns the element it replaces, which is the finished
                                    // item stored just above. So the finished item becomes the
                                    // header and the old non-avatar header takes its grid slot;
                                    // e.g. header A and finished B at i=4 end as header B with A
                                    // at 4.
                                    currentItem = items.set(i, currentItem);
                                    refreshViews();
                                } else {
                                    // When the header is an avatar item, it stays and only the
                                    // updated row is redrawn.
                                    adapter.notifyItemChanged(i);
                                }
                                break;
                            }
                        }
                    }
                }
            } else if (uploadEvent.type == 3) {
                // A cancelled or removed upload loses its grid row, and its channelCache entry is
                // dropped so later reloads do not add it back.
                for (int i = 0; i < items.size(); i++) {
                    if (uploadEvent.uploadId.equalsIgnoreCase(items.get(i).uploadId)) {
                        items.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
                SmsApp.channelCache.remove(uploadEvent.uploadId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Comparator for newest first: a larger date sorts earlier.
     */
    private static int compareByDate(MediaItem2 i1, MediaItem2 i2) {
        // Example: dates 5 and 3 return -1, so 5 comes first; equal dates return 0.
        return i1.date > i2.date ? -1 : (i1.date == i2.date ? 0 : 1);
    }

    /**
     * Runs on the parseResponse worker thread. It reads the own avatar URL into memory, writes it
     * to avatar.jpg, then starts uploadImage on the UI thread.
     */
    private void downloadAvatar() {
        try {
            URL url = new URL(ContactController.getInstance().getMyContact().getAvatarUrl());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The whole body is read in 1024-byte chunks into memory before any file is written,
            // so a failed read leaves any previous file untouched.
            try (InputStream inputStream = new BufferedInputStream(url.openStream())) {
                byte[] byteChunk = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(byteChunk)) != -1) {
                    byteArrayOutputStream.write(byteChunk, 0, bytesRead);
                }
            }
            byteArrayOutputStream.close();

            byte[] fileBytes = byteArrayOutputStream.toByteArray();
            String baseDir = FileUtils.getRootPath() + "Image";
            // If getRootPath() returns null, string concatenation yields "nullImage". That
            // case falls back to the public Pictures directory.
            if (baseDir.contains("null")) {
                baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "";
            }
            // The fixed file name means each download overwrites the previous avatar.jpg.
            String filePath = baseDir + File.separator + "avatar.jpg";
            File file = new File(filePath);
            try {
                // A failed createNewFile is only logged; if the directory is missing, the
                // FileOutputStream below throws too, and the outer catch skips the upload.
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                fileOutputStream.write(fileBytes);
            }
            // uploadImage opens a dialog, so it is called on the UI thread and not on this worker
            // thread.
            AppUtils.runOnUiThread(() -> uploadImage(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
