/*
 * Lists the favorite folders from SmsApp.dataManager. A tap opens a folder, the floating button
 * adds one, and a long press offers delete or rename. The groups list is the shared state:
 * onAttach loads it, the adapter displays that same instance, and each dialog callback updates the
 * data manager first, then the list, then calls notifyDataSetChanged. An empty-state view takes
 * the list's place when there are no folders.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

import unnamed.ActionBarMenuListener;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ChatFolderAdapter;
import unnamed.MessageManager;
import unnamed.NamedId;
import unnamed.ThemeManager;

public class FavoriteGroupFragment extends BaseFragment {

    public static final String TAG = "FavoriteGroupFragment";
    @BindView(R.id.groups_list)
    ListView groups_list;
    @BindView(R.id.ln_parent)
    LinearLayout ln_parent;
    @BindView(R.id.ln_parent_toolbar)
    View mToolBar;
    @BindView(R.id.ln_empty)
    LinearLayout mLinearEmpty;
    @BindView(R.id.fab_favorite_group)
    FloatingActionButton fab;
    /**
     * Loaded in onAttach, so it exists before onCreateView hands it to the adapter. Edits made
     * here reach the screen only through adapter.notifyDataSetChanged.
     */
    ArrayList<NamedId> groups;
    ChatFolderAdapter adapter;
    MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        // The list is reloaded on every attach and replaces any earlier instance.
        groups = SmsApp.dataManager.getGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite_group, container, false);
        // Binding must happen before the themed views and the toolbar placeholder are used.
        ButterKnife.bind(this, v);
        ln_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));
        fab.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getColor("accentColor")));
        fab.setRippleColor(ThemeManager.getColor("primaryDarkColor"));
        createActionBar(activity);
        actionBar.setTitle(activity.getString(R.string.faf_group));
        actionBar.setActionBarMenuOnItemClick(new ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Unlike FavoriteFragment, this handler pops the back stack without checking
                // visibility.
                if (id == -1) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        mToolBar.setVisibility(View.VISIBLE);
        // swap the layout's placeholder toolbar for the fragment's action bar
        ViewGroup parent = (ViewGroup) mToolBar.getParent();
        // The index must be read before removeView so the action bar takes the placeholder's exact
        // slot.
        int index = parent.indexOfChild(mToolBar);
        parent.removeView(mToolBar);
        parent.addView(actionBar, index);
        adapter = new ChatFolderAdapter(activity, groups);
        groups_list.setAdapter(adapter);
        // The empty view and the list are shown exclusively, based on the count loaded in
        // onAttach.
        if (groups.size() == 0) {
            mLinearEmpty.setVisibility(View.VISIBLE);
            groups_list.setVisibility(View.GONE);
        } else {
            mLinearEmpty.setVisibility(View.GONE);
            groups_list.setVisibility(View.VISIBLE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name dialog accepts 1 to 32 characters and does not allow empty input.
                AppUtils.createDialogBuilder((Context) activity)
                        .content(R.string.input_name)
                        .inputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .inputRange(1, 32)
                        .input("", "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                if (input.toString().length() > 0) {
                                    NamedId namedId = new NamedId();
                                    namedId.name = input.toString();
                                    // The id returned by insertGroup is stored on the new entry.
                                    // Later taps, renames and deletes use that id.
                                    namedId.id = SmsApp.dataManager.insertGroup(namedId);
                                    groups.add(namedId);
                                    adapter.notifyDataSetChanged();
                                    // the first folder takes the empty view's place
                                    mLinearEmpty.setVisibility(View.GONE);
                                    groups_list.setVisibility(View.VISIBLE);
                                }
                            }

                        }).show();
            }
        });

        groups_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes groups directly because the adapter was built on the same
                // list. The folder's name and id become the new FavoriteFragment's arguments.
                activity.replaceFragment(R.id.composeFrame, FavoriteFragment.newInstance(groups.get(position).name, groups.get(position).id), FavoriteFragment.TAG);
            }
        });

        groups_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The first folder gets no context menu. Returning false leaves the long press
                // unconsumed.
                if (position == 0) {
                    return false;
                }
                AppUtils.createDialogBuilder((Context) activity)
                        .items(R.array.group_context_menu)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int index, CharSequence text) {
                                // Menu index 0 deletes and index 1 renames, following the order of
                                // R.array.group_context_menu.
                                if (index == 0) {
                                    AppUtils.createDialogBuilder((Context) activity)
                                            .title(R.string.delete_title)
                                            .content(R.string.delete_group_warning)
                                            .positiveText(R.string.ok)
                                            .negativeText(R.string.cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    if (position == 0) {
                                                        AppUtils.showToast(SmsApp.appContext.getString(R.string.cannot_delete));
                                                        return;
                                                    }
                                                    // The id is read before the list entry is removed.
                                                    // The stored group is deleted, listeners are told
                                                    // about the id, and only then does the in-memory
                                                    // list drop the row.
                                                    SmsApp.dataManager.deleteGroup(groups.get(position).id);
                                                    MessageManager.notifyMessageDeleted(groups.get(position).id);
                                                    groups.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }).show();
                                }
                                if (index == 1) {

                                    AppUtils.createDialogBuilder((Context) activity)
                                            .title(R.string.favorite_group_renamer)
                                            .content(R.string.input_name)
                                            .inputType(InputType.TYPE_CLASS_TEXT
                                                    | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                                            .positiveText(R.string.ok)
                                            .negativeText(R.string.cancel)
                                            .inputRange(1, 32)
                                            .input("", groups.get(position).name, false, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                    // The store is renamed first, then the in-memory
                                                    // entry, so the adapter shows the same name the data
                                                    // manager holds.
                                                    if (!TextUtils.isEmpty(input.toString())) {
                                                        SmsApp.dataManager.renameGroup(groups.get(position).id, input.toString());
                                                        groups.get(position).name = input.toString();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        })
                        .show();
                return true;
            }
        });
        return v;
    }

}
