/*
 * Binds and releases FourthFragment's one text view: the constructor finds it by id in the
 * inflated layout and stores it in tv_success, and unbind clears it.
 */
package com.pelbenix.messenger.tosan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.ViewFinder;

public class FourthFragment_ViewBinding implements Unbinder {
   private FourthFragment target;

   @UiThread
   public FourthFragment_ViewBinding(FourthFragment target, View source) {
      this.target = target;
      target.tv_success = ViewFinder.findView(source, 2131297953, "field \'tv_success\'", TextView.class);
   }

   @Override
   @CallSuper
   public final void unbind() {
      FourthFragment target = this.target;
      // Calling unbind twice throws IllegalStateException, because target is cleared on the first
      // call.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tv_success = null;
      }
   }
}
