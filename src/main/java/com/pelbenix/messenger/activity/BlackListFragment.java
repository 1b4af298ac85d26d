/*
 * Lists blocked users inside a PrivacyFragment's child area, under a themed action bar. Its back
 * icon pops the parent's child back stack, and its menu icon opens a contact picker built by
 * ContactPickerFragment.newBlackListInstance(). onAttach stores the host activity, and
 * onCreateView binds the views, loads the blocked users from SmsApp.dataManager and shows an empty
 * placeholder when there are none. Taps go to BlockedUserItemListener, which reads blockedUsers,
 * emptyLayout, listView and adapter directly. These package-private fields are therefore state
 * shared with the unblock callbacks.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.Fragment.PrivacyFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CustomTextView;

import java.util.List;

import unnamed.ItemListAdapter;
import unnamed.ContactItemListener;
import unnamed.BlockedUser;
import unnamed.ThemeManager;
import unnamed.BaseFragment;

/**
 * A fragment that lists the blocked users.
 * Use the {@link BlackListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BlackListFragment extends BaseFragment {
public static final String TAG = BlackListFragment.class.getSimpleName();
  @BindView(R.id.frmChild)
  FrameLayout frmChild;
  @BindView(R.id.lblActiobarDone)
  TextView lblActiobarDone;
  @BindView(R.id.lblActiobarTittle)
  TextView lblActiobarTittle;
  @BindView(R.id.imgActiobarBack)
  ImageView imgActiobarBack;
  @BindView(R.id.imgActiobarMenu)
  ImageView imgActiobarMenu;
  @BindView(R.id.rl_parent)
  RelativeLayout rl_parent;
  @BindView(R.id.ab_txt)
  CustomTextView ab_txt;
  @BindView(R.id.actionbar)
  View actionbar;

  /**
   * Set in onAttach, which runs before onCreateView hands it to the adapter.
   */
  MainActivity mainActivity;
  /**
   * The same list instance the adapter displays, so removals made by the unblock callback appear
   * once notifyDataSetChanged is called.
   */
  List<BlockedUser> blockedUsers;
  ItemListAdapter adapter;
  LinearLayout emptyLayout;
  ListView listView;

  public static BlackListFragment newInstance() {
    return new BlackListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    RelativeLayout v = (RelativeLayout) inflater.inflate(2131492999,
            container, false);
    // Binding must come before the theming and listener setup below, because those steps use the
    // @BindView fields.
    ButterKnife.bind(this, v);
    rl_parent.setBackgroundColor(ThemeManager.getColor(
            "defaultBackground"));
    actionbar.setBackgroundColor(ThemeManager.getColor(
            "primaryColor"));
    ab_txt.setTextColor(ThemeManager.getColor(
            "defaultTitle"));
    lblActiobarTittle.setText(getContext().getString(2131755381));
    imgActiobarMenu.setImageDrawable(getContext().getResources().getDrawable(2131231332));
    lblActiobarDone.setVisibility(View.GONE);
    imgActiobarBack.setOnClickListener(this::onBackClicked);
    imgActiobarMenu.setOnClickListener(this::onAddContactClicked);

    emptyLayout = (LinearLayout) v.findViewById(R.id.blackListEmptyLayout);
    listView = (ListView) v.findViewById(R.id.blackListListView);
    // When the list is non-empty, the list and placeholder keep the visibility set in the layout.
    // Only the empty case is switched here.
    blockedUsers = SmsApp.dataManager.getBlockedUsers();
    adapter = new ItemListAdapter(mainActivity, blockedUsers, itemListener);
    listView.setAdapter(adapter);

    if (blockedUsers.size() == 0) {
      emptyLayout.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    }

    return v;
  }

  /**
   * Initialized when the fragment is constructed, so it already exists when onCreateView passes it
   * to the adapter.
   */
  private ContactItemListener itemListener = new BlockedUserItemListener(this);

  private void onBackClicked(View view) {
    back();
  }

  private void onAddContactClicked(View view) {
    // Acts only when nested in a PrivacyFragment. The picker replaces the same container that
    // BlockedUserItemListener uses and gets a back stack entry, so back() returns to this list.
    if (getParentFragment() != null && getParentFragment() instanceof PrivacyFragment) {
      ((PrivacyFragment) getParentFragment())
              .getChildFragmentManager()
              .beginTransaction()
              .setCustomAnimations(2130772006, 2130772007, 2130772005, 2130772008)
              .replace(2131297437, ContactPickerFragment.newBlackListInstance(), ContactPickerFragment.class.getSimpleName())
              .addToBackStack(ContactPickerFragment.class.getSimpleName())
              .commitAllowingStateLoss();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast assumes the host is a MainActivity; any other Activity throws ClassCastException
    // here.
    if (context instanceof Activity) {
      mainActivity = (MainActivity) context;
    }
  }

  public void back() {
    // Requires a parent fragment: it pops that parent's child back stack, not this fragment's own.
    getParentFragment().getChildFragmentManager().popBackStack();
  }
}
