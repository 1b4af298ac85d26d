/*
 * Connects ElectronicBankingFragment's nine view fields to views in its inflated layout and
 * releases them again. The constructor looks up each view by id in the source view, together with
 * the class it is expected to have, and stores it directly in the fragment's package-visible
 * field. unbind clears the same fields and the binding's own reference. One binding object covers
 * one bind/unbind cycle.
 */
package com.pelbenix.messenger.tosan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.badoualy.stepperindicator.StepperIndicator;

import unnamed.ViewFinder;

public class ElectronicBankingFragment_ViewBinding implements Unbinder {
   private ElectronicBankingFragment target;

   @UiThread
   public ElectronicBankingFragment_ViewBinding(ElectronicBankingFragment target, View source) {
      this.target = target;
      target.ln_parent = ViewFinder.findView(source, 2131297270, "field \'ln_parent\'", LinearLayout.class);
      target.mPager = ViewFinder.findView(source, 2131297397, "field \'mPager\'", NonSwipeableViewPager.class);
      target.mNextPage = ViewFinder.findView(source, 2131296305, "field \'mNextPage\'", Button.class);
      target.mBeforePage = ViewFinder.findView(source, 2131296258, "field \'mBeforePage\'", Button.class);
      target.indicator = ViewFinder.findView(source, 2131297667, "field \'indicator\'", StepperIndicator.class);
      target.iv_toolbar_back = ViewFinder.findView(source, 2131296282, "field \'iv_toolbar_back\'", ImageView.class);
      target.rl_toolbar = ViewFinder.findView(source, 2131297553, "field \'rl_toolbar\'", RelativeLayout.class);
      target.ln_stepper = ViewFinder.findView(source, 2131297282, "field \'ln_stepper\'", LinearLayout.class);
      target.rl_footer = ViewFinder.findView(source, 2131297532, "field \'rl_footer\'", RelativeLayout.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      ElectronicBankingFragment target = this.target;
      // A second unbind finds target already null and throws IllegalStateException.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The reference is cleared before the fields so the guard above catches repeat calls. The
         // fields are nulled so the fragment keeps no views after unbinding.
         this.target = null;
         target.ln_parent = null;
         target.mPager = null;
         target.mNextPage = null;
         target.mBeforePage = null;
         target.indicator = null;
         target.iv_toolbar_back = null;
         target.rl_toolbar = null;
         target.ln_stepper = null;
         target.rl_footer = null;
      }
   }
}
