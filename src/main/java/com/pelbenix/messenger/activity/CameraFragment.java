/*
 * Hosts a shared CameraView full-screen under a ComposeFragment and draws camera controls over it:
 * a centred shutter, a front/back switch button and a pair of flash icons that cross-slide to show
 * the next flash mode. onViewCreated moves the CameraView into rootView and builds the controls,
 * and back() pops this fragment and moves the CameraView into the parent's cameraContainer. The
 * flags takingPhoto and switching are shared by the click handlers and animation callbacks, and
 * they block new actions while a capture or a flash animation is running. A finished capture
 * removes the camera, calls back() and posts a PhotoTakenEvent carrying the saved file's path.
 */
package com.pelbenix.messenger.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.camera.CameraView;
import com.pelbenix.messenger.view.camera.ShutterButton;

import java.io.File;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CameraAnimatorListener;
import unnamed.CameraController;
import unnamed.LayoutParamsFactory;
import unnamed.PhotoTakenEvent;
import unnamed.ShutterButtonDelegate;
import unnamed.ShutterState;

/**
 * The lint warning is suppressed because this fragment has a constructor with arguments. Only
 * newInstance supplies the CameraView; the public no-argument constructor leaves cameraView null.
 */
@SuppressLint("ValidFragment")
public class CameraFragment extends BaseFragment {

    public static String TAG = "CAMERA_FRAGMENT";

    @BindView(R.id.rootView)
    FrameLayout rootView;

    /**
     * Shared with the parent fragment: onViewCreated re-parents it into rootView, and back() hands
     * it to parentFragment.cameraContainer.
     */
    CameraView cameraView;
    /**
     * True from a successful takePicture call until its completion callback runs; shutter and
     * switch clicks are ignored meanwhile.
     */
    boolean takingPhoto;
    ShutterButton shutterButton;
    /**
     * Two icons for the same flash control. One shows the current mode while the other waits
     * hidden, and each click slides them past each other so their roles swap.
     */
    ImageView[] flashIcons = new ImageView[2];
    TextView timerView;
    private int[] translation = new int[2];
    ComposeFragment parentFragment;
    /**
     * True while a flash icon animation runs, so a second click cannot start an overlapping swap.
     */
    boolean switching;
    private FrameLayout container;
    ImageView switchButton;
    /**
     * Timer callback that stopping or discarding a recording cancels through
     * AppUtils.cancelRunOnUIThread and then clears.
     */
    Runnable timerRunnable;
    /**
     * File of the capture in progress; it is set just before takePicture and nulled once the
     * PhotoTakenEvent has been posted.
     */
    File photoFile;

    public CameraFragment() {

    }

    public static CameraFragment newInstance(CameraView cameraView) {
        return new CameraFragment(cameraView);
    }

    private CameraFragment(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ComposeFragment, or this cast throws ClassCastException; back() later
        // needs its cameraContainer and resumeConversation().
        parentFragment = (ComposeFragment) getParentFragment();
        return inflater.inflate(R.layout.fragment_camera_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds rootView from the inflated layout, and must run before rootView is used below.
        ButterKnife.bind(this, getView());

        // Fullscreen system UI flags are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        try {
            // Index 0 keeps the camera preview beneath every control added afterwards. addView
            // throws if cameraView still has another parent, and the catch at the end then calls
            // back().
            rootView.addView(cameraView, 0, LayoutParamsFactory.create(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Overrides onLayout without calling super, so child gravities are ignored and only
            // measured sizes count: the shutter is centred, and the flash and switch buttons sit
            // halfway between it and the edges. The children it positions are created further
            // down, and layout only runs after this method has returned.
            container = new FrameLayout(SmsApp.getInstance()) {
                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    int x = getMeasuredWidth() / 2;
                    int y = getMeasuredHeight() / 2;
                    shutterButton.layout(x - shutterButton.getMeasuredWidth() / 2, y - shutterButton.getMeasuredHeight() / 2, x + shutterButton.getMeasuredWidth() / 2, y + shutterButton.getMeasuredHeight() / 2);
                    int switchX;
                    int switchY;
                    int flashX;
                    int flashY;
                    // A width of 100dp means the controls are stacked vertically
                    if (getMeasuredWidth() == AppUtils.dp(100.0f)) {
                        switchX = getMeasuredWidth() / 2;
                        // Vertical case, e.g. height 600 px: y = 300 and offsetY = 150, so flash
                        // is centred at 150 - 17dp and the switch at 450 + 17dp, both on the
                        // horizontal centre.
                        int offsetY = y / 2;
                        switchY = y + offsetY + AppUtils.dp(17.0f);
                        flashY = offsetY - AppUtils.dp(17.0f);
                        flashX = switchX;
                    } else {
                        // Horizontal case, e.g. width 1080 px: x = 540 and offsetX = 270, so flash
                        // is centred at 270 - 17dp and the switch at 810 + 17dp, both on the
                        // vertical centre.
                        int offsetX = x / 2;
                        switchX = x + offsetX + AppUtils.dp(17.0f);
                        flashX = offsetX - AppUtils.dp(17.0f);
                        flashY = getMeasuredHeight() / 2;
                        switchY = flashY;
                    }
                    switchButton.layout(switchX - switchButton.getMeasuredWidth() / 2, switchY - switchButton.getMeasuredHeight() / 2, switchX + switchButton.getMeasuredWidth() / 2, switchY + switchButton.getMeasuredHeight() / 2);
                    // Both flash icons share one slot, so the swap animation only has to move them
                    // vertically.
                    for (int a = 0; a < 2; a++) {
                        flashIcons[a].layout(flashX - flashIcons[a].getMeasuredWidth() / 2, flashY - flashIcons[a].getMeasuredHeight() / 2, flashX + flashIcons[a].getMeasuredWidth() / 2, flashY + flashIcons[a].getMeasuredHeight() / 2);
                    }
                }
            };
            switchButton = new ImageView(SmsApp.getInstance());
            switchButton.setScaleType(ImageView.ScaleType.CENTER);
            container.addView(switchButton, LayoutParamsFactory.create(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching is refused while a capture is pending or the camera is not
                    // initialized. isInitialized is cleared below, so repeated taps are ignored
                    // until it is set again.
                    if (takingPhoto || cameraView == null || !cameraView.isInitialized) {
                        return;
                    }
                    // The old session is closed and forgotten before the facing is flipped and
                    // reconfigure() is called.
                    if (cameraView.session != null) {
                        CameraController.getInstance().closeSession(cameraView.session, null);
                        cameraView.session = null;
                    }
                    cameraView.isInitialized = false;
                    cameraView.isFrontCamera = !cameraView.isFrontCamera;
                    cameraView.reconfigure();
                    // Front camera: both flash icons are hidden and reset. Back camera: icon 0
                    // shows the current flash mode and icon 1 is hidden, whichever icon was
                    // showing before.
                    if (cameraView.isFrontCamera) {
                        for (int a = 0; a < 2; a++) {
                            flashIcons[a].setVisibility(View.INVISIBLE);
                            flashIcons[a].setAlpha(0.0f);
                            flashIcons[a].setTranslationY(0);
                        }
                    } else {
                        setFlashIcon(flashIcons[0], cameraView.getCameraSession().currentFlashMode);
                        for (int a = 0; a < 2; a++) {
                            flashIcons[a].setVisibility(a == 0 ? View.VISIBLE : View.INVISIBLE);
                            flashIcons[a].setAlpha(a == 0 ? 1.0f : 0.0f);
                            flashIcons[a].setTranslationY(0);
                        }
                    }
                    // Shrinks scaleX to 0 in 100 ms and swaps the drawable at the end to match the
                    // new facing. It then grows back to 1 in another 100 ms, so the icon appears
                    // to flip.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(switchButton, "scaleX", 0.0f).setDuration(100);
                    animator.addListener(new CameraAnimatorListener(CameraFragment.this) {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            switchButton.setImageResource(cameraView.isFrontCamera ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
                            ObjectAnimator.ofFloat(switchButton, "scaleX", 1.0f).setDuration(100).start();
                        }
                    });
                    animator.start();
                }
            });

            // The control strip spans the full width with height 80 at the bottom; the onLayout
            // override above places its children.
            rootView.addView(container, LayoutParamsFactory.create(FrameLayout.LayoutParams.MATCH_PARENT, 80, Gravity.LEFT | Gravity.BOTTOM));
            timerView = new TextView(SmsApp.getInstance());
            timerView.setTypeface(SmsApp.regularFont);
            timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            timerView.setTextColor(0xffffffff);
            timerView.setText("00:00");
            // The timer text starts fully transparent.
            timerView.setAlpha(0.0f);
            timerView.setPadding(AppUtils.dp(10.0f), AppUtils.dp(5.0f), AppUtils.dp(10.0f), AppUtils.dp(5.0f));
            // The timer sits top-centre with a top margin of 16.
            rootView.addView(timerView, LayoutParamsFactory.create(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 16, 0, 0));

            shutterButton = new ShutterButton(SmsApp.getInstance());
            container.addView(shutterButton, LayoutParamsFactory.create(84, 84, Gravity.CENTER));
            shutterButton.setDelegate(new ShutterButtonDelegate() {
                @Override
                public void onShutter() {
                    if (takingPhoto) {
                        return;
                    }
                    // Tapping while recording stops it. The controls come back, the timer hides
                    // and is stopped, the session restarts and the shutter returns to DEFAULT.
                    if (shutterButton.getState() == ShutterState.RECORDING) {
                        for (int a = 0; a < 2; a++) {
                            flashIcons[a].setAlpha(1.0f);
                        }
                        switchButton.setAlpha(1.0f);
                        timerView.setAlpha(0.0f);
                        AppUtils.cancelRunOnUIThread(timerRunnable);
                        timerRunnable = null;
                        CameraController.getInstance().restartSession(cameraView.getCameraSession());
                        shutterButton.setState(ShutterState.DEFAULT, true);
                    } else {
                        // Otherwise a still photo is taken into a new image file. takingPhoto
                        // keeps takePicture's return value, so a capture that does not start
                        // leaves the shutter usable.
                        photoFile = AppUtils.createImageFile();
                        takingPhoto = CameraController.getInstance().takePicture(photoFile, cameraView.getCameraSession(), new Runnable() {
                            @Override
                            public void run() {
                                // Clears takingPhoto first, so the controls unlock even when no
                                // file is recorded.
                                takingPhoto = false;
                                if (photoFile == null) {
                                    return;
                                }
                                new StringBuilder("TakePic path=").append(photoFile.getPath());
                                // The camera is detached from rootView before back() re-adds it to
                                // the parent's container, since a view can have only one parent.
                                rootView.removeView(cameraView);
                                back();
                                // Posts PhotoTakenEvent through SmsApp.getImageLoader(). photoFile
                                // is then cleared, so a repeated callback returns early at the
                                // null check.
                                SmsApp.getImageLoader().post(new PhotoTakenEvent(photoFile.getAbsolutePath()));
                                photoFile = null;
                            }
                        });
                    }
                }

                @Override
                public void onDiscard() {
                    // Discarding deletes the capture file and restores the same state as stopping
                    // a recording, except that shutterButton.setState is not called.
                    photoFile.delete();
                    for (int a = 0; a < 2; a++) {
                        flashIcons[a].setAlpha(1.0f);
                    }
                    switchButton.setAlpha(1.0f);
                    timerView.setAlpha(0.0f);
                    AppUtils.cancelRunOnUIThread(timerRunnable);
                    timerRunnable = null;
                    CameraController.getInstance().restartSession(cameraView.getCameraSession());
                }
            });

            for (int a = 0; a < 2; a++) {
                // Both icons start invisible; the block after this loop decides whether icon 0 is
                // shown.
                flashIcons[a] = new ImageView(SmsApp.getInstance());
                flashIcons[a].setScaleType(ImageView.ScaleType.CENTER);
                flashIcons[a].setVisibility(View.INVISIBLE);
                container.addView(flashIcons[a], LayoutParamsFactory.create(48, 48, Gravity.LEFT | Gravity.TOP));
                flashIcons[a].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Ignored while a swap is animating or the camera is not ready.
                        if (switching || cameraView == null || !cameraView.isInitialized) {
                            return;
                        }
                        String current = cameraView.getCameraSession().currentFlashMode;
                        String next = cameraView.getCameraSession().getNextFlashMode();
                        // If getNextFlashMode returns the current mode there is nothing to switch
                        // to, so the click does nothing.
                        if (current.equals(next)) {
                            return;
                        }
                        // The mode is applied to the session before the animation starts, so the
                        // icons only reflect a change already made.
                        cameraView.getCameraSession().setCurrentFlashMode(next);
                        switching = true;
                        // The incoming icon is whichever of the pair was not clicked; e.g.
                        // clicking icon 0 brings in icon 1 showing the next mode.
                        final ImageView nextIcon = flashIcons[0] == v ? flashIcons[1] : flashIcons[0];
                        nextIcon.setVisibility(View.VISIBLE);
                        setFlashIcon(nextIcon, next);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Over 200 ms the clicked icon slides down 48dp and fades out, while the
                        // other slides from 48dp above into place and fades in.
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(v, "translationY", 0, AppUtils.dp(48.0f)),
                                ObjectAnimator.ofFloat(nextIcon, "translationY", -AppUtils.dp(48.0f), 0),
                                ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f),
                                ObjectAnimator.ofFloat(nextIcon, "alpha", 0.0f, 1.0f));
                        animatorSet.setDuration(200);
                        animatorSet.addListener(new CameraAnimatorListener(CameraFragment.this) {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Clears the lock and hides the outgoing icon, leaving the
                                // incoming one as the clickable icon for the next swap.
                                switching = false;
                                v.setVisibility(View.INVISIBLE);
                            }
                        });
                        animatorSet.start();
                    }
                });
            }

            // The switch button shows the drawable for the current facing and stays hidden unless
            // CameraView reports more than one camera.
            switchButton.setImageResource(cameraView.isFrontCamera ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
            switchButton.setVisibility(CameraView.hasMultipleCameras() ? View.VISIBLE : View.INVISIBLE);
            cameraView.setTranslationX(translation[0]);
            cameraView.setTranslationY(translation[1]);

            // Flash icons are hidden when getNextFlashMode equals the current mode. Otherwise icon
            // 0 shows the current mode and icon 1 waits hidden.
            if (cameraView.getCameraSession().currentFlashMode.equals(cameraView.getCameraSession().getNextFlashMode())) {
                for (int a = 0; a < 2; a++) {
                    flashIcons[a].setVisibility(View.INVISIBLE);
                    flashIcons[a].setAlpha(0.0f);
                    flashIcons[a].setTranslationY(0);
                }
            } else {
                setFlashIcon(flashIcons[0], cameraView.getCameraSession().currentFlashMode);
                for (int a = 0; a < 2; a++) {
                    flashIcons[a].setVisibility(a == 0 ? View.VISIBLE : View.INVISIBLE);
                    flashIcons[a].setAlpha(a == 0 ? 1.0f : 0.0f);
                    flashIcons[a].setTranslationY(0);
                }
            }
        } catch (Exception e) {
            back();
        }
    }

    /**
     * Closes this fragment by popping the parent's child back stack, then returns cameraView to
     * position 0 of the parent's cameraContainer and resumes the conversation. The removal is
     * needed because addView refuses a view that still has a parent. Any exception is logged
     * instead of thrown.
     */
    public void back() {
        try {
            getParentFragment().getChildFragmentManager().popBackStack();
            if (rootView.getChildCount() > 0){
                rootView.removeView(cameraView);
            }
            parentFragment.cameraContainer.addView(cameraView, 0, LayoutParamsFactory.create(80, 80.0f));
            parentFragment.resumeConversation();
        } catch (Exception e) {
            AppUtils.logError(CameraFragment.class, "back");
        }
    }

    /**
     * Maps the auto, on and off flash mode strings to their icons; any other mode keeps the
     * current image, and the view is made visible in every case. mode must not be null, since a
     * switch on a null String throws NullPointerException.
     */
    static void setFlashIcon(ImageView iconView, String mode) {
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_AUTO:
                iconView.setImageResource(R.drawable.ic_action_flash_auto_white);
                break;
            case Camera.Parameters.FLASH_MODE_ON:
                iconView.setImageResource(R.drawable.ic_action_flash_on_white);
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                iconView.setImageResource(R.drawable.ic_action_flash_off_white);
                break;
        }
        iconView.setVisibility(View.VISIBLE);
    }

}
