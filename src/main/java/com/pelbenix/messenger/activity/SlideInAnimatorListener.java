/*
 * Animator listener for a view sliding in. It makes the view visible as soon as the animation
 * starts, so the view is on screen for the whole movement. Cancel, end and repeat do nothing, so
 * the view stays visible whatever happens after the start.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;
import android.view.View;

import com.pelbenix.messenger.gallery_picker.Components.SlideView;

/**
 * Represents interface for callback animation .
 */
final class SlideInAnimatorListener implements Animator.AnimatorListener {
	/**
	 * Represents loginActivity.
	 */
	final RegisterActivity$LoginActivity loginActivity;
	/**
	 * Represents slideView.
	 */
	final SlideView slideView;

	SlideInAnimatorListener(RegisterActivity$LoginActivity loginActivity, SlideView slideView) {
		this.loginActivity = loginActivity;
		this.slideView = slideView;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		slideView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationCancel(Animator animation) { }

	@Override
	public final void onAnimationEnd(Animator animation) { }

	@Override
	public final void onAnimationRepeat(Animator animation) { }
}
