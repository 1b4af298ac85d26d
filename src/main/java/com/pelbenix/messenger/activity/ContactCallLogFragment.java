/*
 * Shows one service contact's call log in a list, or an empty-state layout when there are no
 * calls. newInstance stores the user id as a string argument, and onAttach parses it and captures
 * the host activity. onCreateView binds the views, applies theme colors and fonts, maps the id to
 * a chat group and loads that group's call logs into the adapter. The toolbar back button calls
 * closeFragment, which pops this fragment from whichever fragment manager holds it.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.CallLogItem;
import unnamed.ChatroomManager;
import unnamed.ContactCallLogAdapter;
import unnamed.ThemeManager;

public class ContactCallLogFragment extends BaseFragment {
   @BindView(2131297980)
   TextView mTxtTitle;
   @BindView(2131296282)
   ImageView iv_toolbar_back;
   @BindView(2131297301)
   CoordinatorLayout main_content;
   @BindView(2131297758)
   RelativeLayout toolbar;
   @BindView(2131297268)
   LinearLayout noCallLayout;
   @BindView(2131297922)
   TextView tvEmptyCallLog;
   @BindView(2131297295)
   RecyclerView rvCallLogs;
   private List<CallLogItem> callLogs = new ArrayList<>();
   private MainActivity activity;
   private ContactCallLogAdapter adapter;
   private RecyclerView.LayoutManager layoutManager;
   private int userId = 0;

   /**
    * The id travels as a String. onAttach converts it with Integer.parseInt, so a value that is
    * not a decimal integer throws NumberFormatException there.
    */
   public static ContactCallLogFragment newInstance(String userId) {
      ContactCallLogFragment fragment = new ContactCallLogFragment();
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if(this.getArguments() != null) {
         this.userId = Integer.parseInt(this.getArguments().getString("user_id"));
      }

      if(context instanceof Activity) {
         // The cast assumes the host is a MainActivity. closeFragment relies on this field when
         // there is no parent fragment.
         this.activity = (MainActivity)context;
      }

   }

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(2131493000, container, false);
      // Binding must happen before any of the @BindView fields below are used, since they are null
      // until then.
      ButterKnife.bind(this, view);
      this.main_content.setBackgroundColor(ThemeManager.getColor("windowBackground"));
      this.toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
      this.tvEmptyCallLog.setTextColor(ThemeManager.getColor("defaultTitle"));
      this.tvEmptyCallLog.setTypeface(SmsApp.regularFont);
      this.mTxtTitle.setTypeface(SmsApp.regularFont);
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the empty-state text is 16sp.
      this.tvEmptyCallLog.setTextSize(2, 16.0F);
      this.rvCallLogs.setItemAnimator(null);
      this.layoutManager = new WrapLinearLayoutManager(this.getActivity());
      this.iv_toolbar_back.setOnClickListener(new CallLogBackClickListener(this));
      // Call logs are keyed by the chat group's id, so the service user id is first mapped to its
      // group.
      long chatId = ChatroomManager.getGroupByServiceId(this.userId).groupId;
      this.callLogs = SmsApp.dataManager.getCallLogs(chatId);
      this.adapter = new ContactCallLogAdapter(this, this.callLogs);
      this.rvCallLogs.setLayoutManager(this.layoutManager);
      this.rvCallLogs.setAdapter(this.adapter);
      // Visibility 8 is View.GONE and 0 is View.VISIBLE. An empty list hides the RecyclerView and
      // shows noCallLayout; otherwise it does the reverse.
      if(this.adapter.getItemCount() == 0) {
         this.rvCallLogs.setVisibility(8);
         this.noCallLayout.setVisibility(0);
      } else {
         this.noCallLayout.setVisibility(8);
         this.rvCallLogs.setVisibility(0);
      }

      return view;
   }

   public final void closeFragment() {
      // When nested in a ComposeFragment, that parent resumes its conversation before this
      // fragment is popped from the parent's child back stack. With no parent, the activity's back
      // stack is popped instead.
      if(this.getParentFragment() != null) {
         if(this.getParentFragment() instanceof ComposeFragment) {
            ((ComposeFragment)this.getParentFragment()).resumeConversation();
         }

         this.getParentFragment().getChildFragmentManager().popBackStack();
      } else {
         this.activity.getSupportFragmentManager().popBackStack();
      }

   }
}
