/*
 * Animator listener for a view sliding out. When the animation ends it hides the view with GONE
 * and sets its x back to 0. Because Animator calls onAnimationEnd after onAnimationCancel as well,
 * a cancelled slide-out also leaves the view hidden and at x 0. Start and repeat do nothing.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.View;

import com.pelbenix.messenger.gallery_picker.Components.SlideView;

/**
 * Represents interface for callback animation .
 */
final class SlideOutAnimatorListener implements Animator.AnimatorListener {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;
	/**
	 * Represents slideView.
	 */
	final SlideView slideView;

	SlideOutAnimatorListener(RegisterActivity$LoginActivity loginActivity, SlideView slideView) {
		this.loginActivity = loginActivity;
		this.slideView = slideView;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onAnimationEnd(Animator animation) {
		slideView.setVisibility(View.GONE);
		slideView.setX(0);
	}

	@Override
	public final void onAnimationCancel(Animator animation) { }

	@Override
	public final void onAnimationStart(Animator animation) { }

	@Override
	public final void onAnimationRepeat(Animator animation) { }
}
