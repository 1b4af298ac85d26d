/*
 * Shows how much disk space five media folders use, lets the user tick some of them and deletes
 * their files after a confirmation. onCreateView builds the UI, computes each folder's size with
 * getDirectorySize and stores it in items. The clear button sums the ticked sizes with
 * computeSelectedSize, then hands clearDirectory calls to the shared clearCacheTask. It then posts
 * the list and button refresh back through SmsApp.mainHandler. Ticking a row calls
 * onItemCheckChanged, which recomputes the total shown on the button.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CacheItem;
import unnamed.CheckableListAdapter;
import unnamed.LayoutParamsFactory;
import unnamed.LooperThread;
import unnamed.OnItemCheckListener;
import unnamed.ThemeManager;

/**
 * <p>
 * Clear Cache and manage storage usage of different media. user can check
 * desired media for calculate selected items size, then can clear selected
 * items.
 */
public class CacheSetting_Fragment extends BaseFragment implements OnItemCheckListener {

    /**
     * One static task shared by every instance of the fragment, so clear jobs from recreated
     * fragments go to the same queue.
     */
    public static volatile LooperThread clearCacheTask = new LooperThread("clearCacheTask");
    public static String TAG = CacheSetting_Fragment.class.getSimpleName();
    /**
     * Set in onCreateView from SmsApp.mediaDirectory; each is both measured and cleared.
     */
    File imageDir, videoDir, voiceDir, audioDir, fileDir;
    /**
     * One entry per folder, in the order Videos, Photos, Voice, Audio, Files. The clear job
     * matches entries to folders by comparing title with the same string resources.
     */
    List<CacheItem> items = new ArrayList<>();
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.btn_clear)
    Button mBtnClear;
    @BindView(R.id.cacheItemList)
    ListView listView;
    @BindView(R.id.cardview)
    CardView cardview;
    /**
     * Set in onAttach, which Android calls before onCreateView, so activity is non-null when the
     * view is built.
     */
    MainActivity activity;

    public static CacheSetting_Fragment newInstance() {
        CacheSetting_Fragment fragment = new CacheSetting_Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_clear_cache, container, false);
        // Must run before any @BindView field is touched below.
        ButterKnife.bind(this, root);

        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.ClearCacheSetting));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it leaves the screen by popping the back stack.
                if (id == -1) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Index 0 puts the action bar above the inflated content.
        root.addView(actionBar, 0,
                LayoutParamsFactory.createLinear(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ln_parent.setBackgroundColor(ThemeManager.getColor
                ("defaultBackground"));

        listView.setDivider(AppUtils.getDrawableWithColor(
                R.drawable.list_divider, ThemeManager.getColor("listDivider")));

        cardview.setCardBackgroundColor(ThemeManager.getColor("cardviewBackground"));
        mBtnClear.setBackgroundColor(ThemeManager.getColor("primaryColor"));

        mBtnClear.setTypeface(SmsApp.boldFont);

        videoDir = new File(SmsApp.mediaDirectory + File.separator + "Video");
        imageDir = new File(SmsApp.mediaDirectory + File.separator + "Image");
        voiceDir = new File(SmsApp.mediaDirectory + File.separator + "Voice");
        audioDir = new File(SmsApp.mediaDirectory + File.separator + "Audio");
        fileDir = new File(SmsApp.mediaDirectory + File.separator + "File");

        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sums the stored sizes without touching the button text, so the check uses the
                // sizes from the last measurement rather than re-reading the disk.
                long size = computeSelectedSize(false);
                if (0 == size) {
                    AppUtils.showToast(getString(R.string.nothingSelected));
                    return;
                }
                AppUtils.createDialogBuilder((Context) activity)
                    .title(R.string.clearCacheCaption)
                    .content(R.string.cacheWarning)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            final ProgressDialog progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage(getString(R.string.waitping));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // With a delay of 0, the deletion is queued on clearCacheTask at once,
                            // while the progress dialog blocks input until the UI step below
                            // dismisses it.
                            clearCacheTask.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < items.size(); i++) {
                                        CacheItem cacheItem = items.get(i);
                                        // Skips ticked items already at 0 bytes. After clearing,
                                        // size is measured again rather than set to 0, because
                                        // files named .nomedia are kept.
                                        if (cacheItem.checked && cacheItem.size > 0) {
                                            if (getString(R.string.Videos).equals(cacheItem.title)) {
                                                clearDirectory(videoDir);
                                                cacheItem.size = getDirectorySize(videoDir);
                                                SmsApp.dataManager.clearCachedMedia("msgVideo");
                                            } else if (getString(R.string.Photos).equals(cacheItem.title)) {
                                                clearDirectory(imageDir);
                                                cacheItem.size = getDirectorySize(imageDir);
                                                SmsApp.dataManager.clearCachedMedia("msgImage");
                                            } else if (getString(R.string.Voice).equals(cacheItem.title)) {
                                                clearDirectory(voiceDir);
                                                cacheItem.size = getDirectorySize(voiceDir);
                                                SmsApp.dataManager.clearCachedMedia("msgVoice");
                                            } else if (getString(R.string.Audio).equals(cacheItem.title)) {
                                                clearDirectory(audioDir);
                                                cacheItem.size = getDirectorySize(audioDir);
                                                // Audio and Files go through clearCachedFiles,
                                                // whereas Videos, Photos and Voice use
                                                // clearCachedMedia.
                                                SmsApp.dataManager.clearCachedFiles("msgAudio");
                                            } else if (getString(R.string.Files).equals(cacheItem.title)) {
                                                clearDirectory(fileDir);
                                                cacheItem.size = getDirectorySize(fileDir);
                                                SmsApp.dataManager.clearCachedFiles("msgFile");
                                            }
                                        }
                                    }
                                    // Child views and the button are changed only in this runnable
                                    // posted to the main handler, not on the clearing thread.
                                    SmsApp.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < items.size(); i++) {
                                                CacheItem cacheItem = items.get(i);
                                                if (cacheItem.checked) {
                                                    int first = listView.getFirstVisiblePosition();
                                                    int last = listView.getLastVisiblePosition();
                                                    // A ListView has child views only for visible rows,
                                                    // so getChildAt(i - first) maps position i to its
                                                    // child. For example, with first = 2, item 3 is
                                                    // child 1. Rows outside that range are skipped.
                                                    if (i >= first && i <= last) {
                                                        View view = listView.getChildAt(i - first);
                                                        TextView tvSize = (TextView) view.findViewById(R.id.subtitle);
                                                        tvSize.setText(AppUtils.formatFileSize(cacheItem.size));
                                                    }
                                                }
                                            }
                                            // Recomputes the total and refreshes the button label
                                            // from the new sizes before the progress dialog
                                            // closes.
                                            computeSelectedSize(true);
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }, 0);
                        }
                    })
                    .show();
            }
        });
        // Sizes are measured here, when the view is built, so the list shows disk usage at that
        // moment.
        items.add(new CacheItem(getString(R.string.Videos), getDirectorySize(videoDir)));
        items.add(new CacheItem(getString(R.string.Photos), getDirectorySize(imageDir)));
        items.add(new CacheItem(getString(R.string.Voice), getDirectorySize(voiceDir)));
        items.add(new CacheItem(getString(R.string.Audio), getDirectorySize(audioDir)));
        items.add(new CacheItem(getString(R.string.Files), getDirectorySize(fileDir)));

        // The fragment passes itself as the check listener, which ties row ticks to
        // onItemCheckChanged.
        listView.setAdapter(new CheckableListAdapter(activity, items, CacheSetting_Fragment.this));
        computeSelectedSize(true);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    /**
     * Adds up file lengths recursively. For example, a folder holding a 100-byte file and a
     * subfolder with a 50-byte file gives 150. A null path gives 0, a plain file gives its own
     * length, and a path that does not exist gives 0.
     */
    private long getDirectorySize(File path) {
        long size = 0;
        if (path == null)
            return size;
        if (path.isDirectory()) {
            try {
                File[] files = path.listFiles();
                // listFiles returns null when the folder cannot be read, which counts as 0 bytes.
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            size += getDirectorySize(file);
                        } else {
                            size += file.length();
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(CacheSetting_Fragment.class, "getDirectorySize");
            }
        } else if (path.isFile()) {
            size += path.length();
        }
        return size;
    }

    /**
     * Deletes every file under path at any depth except files named .nomedia, compared
     * case-insensitively. Subfolders are emptied but not removed, and failed deletes are not
     * reported.
     */
    private void clearDirectory(File path) {
        if (path == null)
            return;
        try {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.getName().toLowerCase().equals(".nomedia")) {
                        if (file.isFile()) {
                            file.delete();
                        } else if (file.isDirectory()) {
                            clearDirectory(file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(CacheSetting_Fragment.class, "clearDirectory");
        }
    }

    /**
     * Returns the sum of size over ticked items. When setText is true, it writes that sum into the
     * button label in parentheses, for example "(3 MB)" as formatted by AppUtils.formatFileSize,
     * or an empty string when the sum is 0.
     */
    private long computeSelectedSize(boolean setText) {
        long size = 0L;
        for (CacheItem c : items) {
            if (c.checked)
                size += c.size;
        }
        if (setText)
            mBtnClear.setText(getString(R.string.clearCache,
                    size > 0 ? "(" + AppUtils.formatFileSize(size) + ")" : ""));
        return size;
    }

    /**
     * Called through OnItemCheckListener whenever a row's check state changes, so the button total
     * follows the ticks.
     */
    @Override
    public final void onItemCheckChanged() {
        computeSelectedSize(true);
    }
}
