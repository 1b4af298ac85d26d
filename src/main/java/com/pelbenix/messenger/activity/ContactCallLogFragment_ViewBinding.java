/*
 * Assigns the call log fragment's seven view fields from the inflated layout and nulls them on
 * unbind. Every lookup goes through ViewFinder.findViewAs. No listeners are attached here, because
 * the fragment sets its back button listener itself in onCreateView.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class ContactCallLogFragment_ViewBinding implements Unbinder {
   /**
    * Null once unbind has run, which is how a repeated unbind is detected.
    */
   private ContactCallLogFragment target;

   @UiThread
   public ContactCallLogFragment_ViewBinding(ContactCallLogFragment target, View source) {
      this.target = target;
      target.rvCallLogs = ViewFinder.findViewAs(source, 2131297295, "field \'rvCallLogs\'", RecyclerView.class);
      target.main_content = ViewFinder.findViewAs(source, 2131297301, "field \'main_content\'", CoordinatorLayout.class);
      target.toolbar = ViewFinder.findViewAs(source, 2131297758, "field \'toolbar\'", RelativeLayout.class);
      target.noCallLayout = ViewFinder.findViewAs(source, 2131297268, "field \'noCallLayout\'", LinearLayout.class);
      target.tvEmptyCallLog = ViewFinder.findViewAs(source, 2131297922, "field \'tvEmptyCallLog\'", TextView.class);
      target.mTxtTitle = ViewFinder.findViewAs(source, 2131297980, "field \'mTxtTitle\'", TextView.class);
      target.iv_toolbar_back = ViewFinder.findViewAs(source, 2131296282, "field \'iv_toolbar_back\'", ImageView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      ContactCallLogFragment target = this.target;
      // A second unbind throws IllegalStateException instead of nulling the fields again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Only view references are cleared. The fragment's other state, such as its adapter and
         // call log list, is left untouched.
         this.target = null;
         target.rvCallLogs = null;
         target.main_content = null;
         target.toolbar = null;
         target.noCallLayout = null;
         target.tvEmptyCallLog = null;
         target.mTxtTitle = null;
         target.iv_toolbar_back = null;
      }
   }
}
