/*
 * Runs a full-screen doodle editor on a DrawingView, with a toolbar for colour, brush, eraser,
 * background image, clear, undo, redo and done. Clicks go through onClick and onLongClick. Undo,
 * redo and clear change the view's paths and undonePaths lists directly and then redraw. Picking a
 * photo or taking one goes out through onActivityResult and loads into the same view. On done, the
 * view's drawing cache is saved as a bitmap, and its file URI is sent to the parent fragment's
 * onActivityResult under the request code stored in the arguments. Colour and size choices are
 * kept in Preferences so the next session starts with them.
 */
package com.pelbenix.messenger.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;
import com.pelbenix.messenger.view.DrawingView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseFragment;
import unnamed.BitmapEntry;
import unnamed.BubbleConfigBuilder;
import unnamed.ColorSelectedEvent;
import unnamed.ImageLoadListener;
import unnamed.ImageRequestBuilder;
import unnamed.AppUtils;
import unnamed.Preferences;
import unnamed.PhotoPickerFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeManager;

/**
 * Handles both short and long clicks itself, so onCreateView must register it as the listener on
 * each toolbar icon.
 */
public class DoodleFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    @BindView(R.id.fragment_doodle_tool_bar)
    RelativeLayout rl_toolbar;
    @BindView(R.id.ln_footer)
    LinearLayout ln_footer;
    @BindView(R.id.fragment_doodle_drawing_view)
    DrawingView drawingView;
    @BindView(R.id.fragment_doodle_ic_color)
    ImageView imageView_icColor;
    @BindView(R.id.fragment_doodle_ic_brush)
    ImageView imageView_icBrush;
    @BindView(R.id.fragment_doodle_ic_eraser)
    ImageView imageView_icEraser;
    @BindView(R.id.fragment_doodle_ic_image)
    ImageView imageView_icImage;
    @BindView(R.id.fragment_doodle_ic_clear)
    ImageView imageView_icClear;


    /**
     * Set in onAttach and used as the Context for every dialog, so dialogs must not open before
     * attach.
     */
    private MainActivity activity;
    private BubbleSeekBar brushSeekBar,eraserSeekBar;
    /**
     * Path given by AppUtils.capturePhoto when the camera is started; read back when request 2
     * returns.
     */
    private String imagePath;
    /**
     * True once a background image has loaded into the drawing view. It adds the third "remove"
     * entry to the image dialog.
     */
    boolean hasImage;

    /**
     * Stores request code 66 in the arguments; the done button passes this code back to the parent
     * fragment's onActivityResult.
     */
    public static DoodleFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("requestCode",66);
        DoodleFragment fragment = new DoodleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            this.activity = (MainActivity) context;

        // The isRegistered check keeps a second attach from registering twice. onDetach removes
        // the registration, and the @Subscribe colour handler depends on it.
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(2131493015, container, false);
        ButterKnife.bind(this, v);

        rl_toolbar.setBackgroundColor(ThemeManager.getColor("primaryColor"));
        ln_footer.setBackgroundColor(ThemeManager.getColor("windowBackground"));

        imageView_icBrush.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
        imageView_icEraser.setColorFilter(ThemeManager.getColor("widgetNormal"), PorterDuff.Mode.SRC_IN);
        imageView_icImage.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
        imageView_icClear.setColorFilter(ThemeManager.getColor("widgetActivate"), PorterDuff.Mode.SRC_IN);
        // The done button reads getDrawingCache, so the cache has to be on before the user starts
        // drawing.
        drawingView.setDrawingCacheEnabled(true);
        // Only on API levels above 16: the colour icon gets a layered drawable whose gradient
        // layer is given a 3dp ring in the active widget colour.
        if (Build.VERSION.SDK_INT > 16) {
            LayerDrawable layerDrawable = (LayerDrawable) AppUtils.getDrawable(2131230874);
            GradientDrawable circleShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawable);
            circleShape.setStroke(AppUtils.dpToPx(3.0F), ThemeManager.getColor("widgetActivate"));
            imageView_icColor.setImageDrawable(layerDrawable);
        }
        // The circle behind the colour icon shows the saved doodle colour, or the view's current
        // colour if none has been saved yet.
        imageView_icColor.setBackground(createCircleDrawable(Preferences.init().getInt("DOODLE_DEFAULT_COLOR", drawingView.getColor())));
        imageView_icBrush.setOnClickListener(this);
        imageView_icEraser.setOnClickListener(this);
        imageView_icEraser.setOnLongClickListener(this);
        imageView_icBrush.setOnLongClickListener(this);
        v.findViewById(R.id.fragment_doodle_back).setOnClickListener(this);
        imageView_icImage.setOnClickListener(this);
        v.findViewById(R.id.fragment_doodle_ic_clear).setOnClickListener(this);
        v.findViewById(R.id.fragment_doodle_ic_undo).setOnClickListener(this);
        v.findViewById(R.id.fragment_doodle_ic_redo).setOnClickListener(this);
        v.findViewById(R.id.fragment_doodle_ic_done).setOnClickListener(this);
        v.findViewById(R.id.color_picker).setOnClickListener(this);

        return v;
    }

    private static Drawable createCircleDrawable(int color) {
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        sd.getPaint().setColor(color);
        return sd;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_doodle_ic_undo:
                // moves the last drawn path to the undone list
                if (drawingView.paths.size() > 0) {
                    // Marks the history as edited, then moves the newest path onto undonePaths so
                    // redo can bring it back. Nothing happens when no paths exist.
                    drawingView.historyChanged = true;
                    drawingView.undonePaths.add(drawingView.paths.remove(drawingView.paths.size() - 1));
                    drawingView.invalidate();
                }
                break;
            case R.id.fragment_doodle_ic_image:
                // Switches the view back to the mode the brush button also sets before the image
                // dialog opens.
                drawingView.setPaintWithEraser(true);
                String title = getString(2131756486);
                CharSequence[] items = new CharSequence[]{
                        getString(2131755458),
                        getString(2131755459)
                };

                // Once an image is present the dialog gets a new title and a third item. That item
                // is position 2 in onImageSourceSelected, which removes the image.
                if (hasImage) {
                    title = getString(2131755433);
                    items = new String[]{
                            getString(2131755458),
                            getString(2131755459),
                            getString(2131756430)
                    };
                }
                AppUtils.createDialogBuilder((Context) activity)
                        .title(title)
                        .items(items)
                        .itemsCallback((dialog, itemView, position, text) -> onImageSourceSelected(dialog, itemView, position, text))
                        .show();
                break;
            case R.id.fragment_doodle_ic_clear:
                // Asks for confirmation. Only the positive button reaches onClearConfirmed, which
                // empties the paths.
                AppUtils.createDialogBuilder((Context) activity)
                        .title(getString(2131755465))
                        .content(getString(2131755514))
                        .positiveText(2131756255)
                        .negativeText(2131755415)
                        .onPositive((dialog, which) -> onClearConfirmed(dialog, which))
                        .show();
                break;
            case R.id.fragment_doodle_ic_redo:
                // moves the last undone path back to the drawn paths
                if (drawingView.undonePaths.size() > 0) {
                    // Same as undo in reverse: the most recently undone path goes back to the end
                    // of paths.
                    drawingView.historyChanged = true;
                    drawingView.paths.add(drawingView.undonePaths.remove(drawingView.undonePaths.size() - 1));
                    drawingView.invalidate();
                }
                break;
            case R.id.fragment_doodle_back:
                close();
                break;
            case R.id.fragment_doodle_ic_brush:
                // Brush and eraser icons are tinted as a pair so that only the active tool shows
                // the active colour.
                imageView_icBrush.setColorFilter(ThemeManager.getColor("widgetActivate"));
                imageView_icEraser.setColorFilter(ThemeManager.getColor("widgetNormal"));
                drawingView.setPaintWithEraser(true);
                break;
            case R.id.fragment_doodle_ic_eraser:
                imageView_icEraser.setColorFilter(ThemeManager.getColor("widgetActivate"));
                imageView_icBrush.setColorFilter(ThemeManager.getColor("widgetNormal"));
                drawingView.setPaintWithEraser(false);
                break;
            case R.id.color_picker:
                drawingView.setPaintWithEraser(true);
                // The chooser preselects the saved colour, falling back to the view's current
                // colour.
                ColorChooserDialog dialog = new ColorChooserDialog.Builder(activity, 2131755346)
                        .customColors(2130903050, null)
                        .preselect(Preferences.init().getInt("DOODLE_DEFAULT_COLOR", drawingView.getColor()))
                        .doneButton(2131756255)
                        .cancelButton(2131755415)
                        .typeface(SmsApp.currentFontFile, SmsApp.currentFontFile)
                        .backButton(2131755368)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .show(activity);
                // Runs the dialog's pending fragment transaction right away so getDialog() is
                // non-null and the window background can be themed at once.
                activity.getSupportFragmentManager().executePendingTransactions();
                if (dialog.getDialog() != null && dialog.getDialog().getWindow() != null) {
                    dialog.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor("windowBackground")));
                }
                break;
            case R.id.fragment_doodle_ic_done:
                // Gives a transparent canvas a white background, so the saved bitmap is not
                // transparent where nothing was drawn.
                if (drawingView.getBackground() == null)
                    drawingView.setBackgroundColor(Color.WHITE);
                Bitmap bitmap = drawingView.getDrawingCache();
                String path = null;
                try {
                    path = AppUtils.saveBitmap(bitmap);
                    drawingView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, and releases the cached bitmap that was
                    // just saved.
                    drawingView.setDrawingCacheEnabled(false);
                }
                // On failure the cache is turned back on and the fragment stays open, so the user
                // can press done again.
                if (path == null) {
                    drawingView.setDrawingCacheEnabled(true);
                    break;
                }
                String pathFile = "file://" + path;
                Intent intent = new Intent();
                intent.putExtra("IMAGEURI", pathFile);
                // Hands the result to the parent fragment as if it were an activity result, using
                // the code stored in newInstance (66), with the file URI under "IMAGEURI".
                this.getParentFragment().onActivityResult(getArguments().getInt("requestCode"), Activity.RESULT_OK, intent);
                close();
                break;
        }
    }

    /**
     * Item positions follow the dialog list. Position 0 starts the camera (request 2) and keeps
     * its output path, and position 1 opens the photo picker (request 1). Position 2 exists only
     * when hasImage is true; it clears the flag and puts a plain white placeholder in place of the
     * image.
     */
    private void onImageSourceSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 0)
            imagePath = AppUtils.capturePhoto(this, 2);
        if (position == 1)
            PhotoPickerFragment.openPicker(DoodleFragment.this, 1);
        if (position == 2) {
            hasImage = false;
            ImageRequestBuilder.setPlaceholder(drawingView, new ColorDrawable(Color.WHITE));
        }
    }

    private void onClearConfirmed(MaterialDialog dialog, DialogAction which) {
        // Empties the drawn paths and sets clearRequested for the view's next draw. undonePaths is
        // left as it is.
        drawingView.paths.clear();
        drawingView.clearRequested = true;
        drawingView.invalidate();
        dialog.cancel();
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_doodle_ic_eraser:
                imageView_icEraser.setColorFilter(ThemeManager.getColor("widgetActivate"));
                imageView_icBrush.setColorFilter(ThemeManager.getColor("widgetNormal"));
                drawingView.setPaintWithEraser(false);
                // The slider is built only once and the same instance is reused each time the
                // dialog opens.
                if (eraserSeekBar == null) {
                    eraserSeekBar = new BubbleSeekBar(activity);
                    eraserSeekBar.setOnProgressChangedListener((progress, fromUser) -> {
                        if (fromUser) {
                            // The slider step (1-5) is turned into a pixel size, for example step
                            // 4 becomes 50. That size is applied and saved.
                            int size = progressToSize(progress);
                            drawingView.setSizeEraser(size);
                            Preferences.init().putInt("DOODLE_DEFAULT_ERASER_SIZE", size);
                        }
                    });
                    BubbleConfigBuilder config = eraserSeekBar.getConfigBuilder().withDefaults();
                    // Five steps and four sections give one mark per entry in progressToSize's
                    // list. Seeking by section snaps the thumb onto those marks.
                    config.max = 5.0F;
                    // The saved size is turned back into a step, for example 30 becomes 3.
                    config.progress = progressToSize(Preferences.init().getInt("DOODLE_DEFAULT_ERASER_SIZE", drawingView.getSizeEraser()));
                    config.sectionCount = 4;
                    config = config.trackColor(ThemeManager.getColor("widgetNormal"))
                            .secondTrackColor(ThemeManager.getColor("widgetActivate"));
                    config.thumbColor = ThemeManager.getColor("widgetActivate");
                    config.showSectionText = true;
                    config.sectionTextColor = ThemeManager.getColor("widgetNormal");
                    config = config.withThumbText();
                    config.showThumbText = true;
                    config.touchToSeek = true;
                    config.thumbTextColor = ThemeManager.getColor("widgetActivate");
                    config = config.withBubble();
                    config.bubbleColor = ThemeManager.getColor("widgetActivate");
                    config = config.withSectionMarks();
                    config.showSectionMark = true;
                    config.seekBySection = true;
                    config.autoAdjustSectionMark = true;
                    config.sectionTextPosition = 2;
                    config.build();
                }
                // Shows the shared eraser slider as the dialog's custom view; the dialog has only
                // a negative button to close it.
                AppUtils.createDialogBuilder((Context) activity)
                        .title(activity.getString(2131756577))
                        .negativeText(activity.getString(2131755466))
                        .customView(eraserSeekBar, false)
                        .show();
                return true;
            case R.id.fragment_doodle_ic_brush:
                imageView_icBrush.setColorFilter(ThemeManager.getColor("widgetActivate"));
                imageView_icEraser.setColorFilter(ThemeManager.getColor("widgetNormal"));
                drawingView.setPaintWithEraser(true);
                // Mirrors the eraser branch, but writes the brush size and stores it under
                // DOODLE_DEFAULT_BRUSH_SIZE.
                if (brushSeekBar == null) {
                    brushSeekBar = new BubbleSeekBar(activity);
                    brushSeekBar.setOnProgressChangedListener((progress, fromUser) -> {
                        if (fromUser) {
                            int size = progressToSize(progress);
                            drawingView.setSizeBrish(size);
                            Preferences.init().putInt("DOODLE_DEFAULT_BRUSH_SIZE", size);
                        }
                    });
                    BubbleConfigBuilder config = brushSeekBar.getConfigBuilder().withDefaults();
                    config.max = 5.0F;
                    config.progress = progressToSize(Preferences.init().getInt("DOODLE_DEFAULT_BRUSH_SIZE", drawingView.getSizeEraser()));
                    config.sectionCount = 4;
                    config = config.trackColor(ThemeManager.getColor("widgetNormal"))
                            .secondTrackColor(ThemeManager.getColor("widgetActivate"));
                    config.thumbColor = ThemeManager.getColor("widgetActivate");
                    config.showSectionText = true;
                    config.sectionTextColor = ThemeManager.getColor("widgetNormal");
                    config = config.withThumbText();
                    config.showThumbText = true;
                    config.touchToSeek = true;
                    config.thumbTextColor = ThemeManager.getColor("widgetActivate");
                    config = config.withBubble();
                    config.bubbleColor = ThemeManager.getColor("widgetActivate");
                    config = config.withSectionMarks();
                    config.showSectionMark = true;
                    config.seekBySection = true;
                    config.autoAdjustSectionMark = true;
                    config.sectionTextPosition = 2;
                    config.build();
                }
                AppUtils.createDialogBuilder((Context) activity)
                        .title(activity.getString(2131755398))
                        .negativeText(activity.getString(2131755466))
                        .customView(brushSeekBar, false)
                        .show();
                return true;
        }
        return false;
    }

    // Maps a stored size to its slider step (1-5), or a slider step back to its size.
    public static int progressToSize(int progress) {
        // The sizes (10-80) and the steps (1-5) do not overlap, so a value that is in the list is
        // a size and anything else is a step. For example, size 30 is at index 2, giving step 3,
        // and step 4 gives list entry 3, which is 50. Any step outside 1-5, such as 0 or 6, throws
        // inside get and falls back to 20.
        List<Integer> sizeList = Arrays.asList(10, 20, 30, 50, 80);
        if (sizeList.contains(progress)) {
            return sizeList.indexOf(progress) + 1;
        } else {
            try {
                return sizeList.get(progress - 1);
            } catch (Exception ignored) {
                return sizeList.get(1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return here without reaching super.onActivityResult.
        if (resultCode != Activity.RESULT_OK)
            return;
        try {
            switch (requestCode) {
                case 1:
                    // The picker result carries a list under "MEDIA", and the first entry's title
                    // is used as the file path. A null intent or an empty list throws and ends in
                    // the catch below.
                    List<BitmapEntry> images = (List<BitmapEntry>) data.getSerializableExtra("MEDIA");
                    File file = new File(images.get(0).title);
                    // A missing file shows a toast and returns early, which also skips
                    // super.onActivityResult.
                    if (!file.exists()) {
                        AppUtils.showToast(2131756496);
                        return;
                    }
                    String path = "file://" + file.getAbsolutePath();

                    // Decodes at the drawing view's current size. hasImage is set only once the
                    // load succeeds, so the remove option appears only for an image that really
                    // loaded.
                    new ImageRequestBuilder()
                            .setUri(path)
                            .setResizeOptions(drawingView.getWidth(), drawingView.getHeight())
                            .setControllerListener(new ImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    hasImage = true;
                                }
                            })
                            .into(drawingView);
                    break;
                case 2:
                    // Reads imagePath, stored when the camera was started, and makes the new photo
                    // known to the media scanner before loading it.
                    AppUtils.scanMediaFile(imagePath);
                    new ImageRequestBuilder()
                            .setUri("file://" + imagePath)
                            .setResizeOptions(drawingView.getWidth(), drawingView.getHeight())
                            .setControllerListener(new ImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    hasImage = true;
                                }
                            }).into(drawingView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        // Mirrors onAttach, so the fragment stops getting colour events once it is detached.
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColorSelectedEvent event) {
        drawingView.setColor(event.color);
        imageView_icColor.setBackground(createCircleDrawable(event.color));
        Preferences.init().putInt("DOODLE_DEFAULT_COLOR", event.color);
    }

    public final void close() {
        // If this fragment's own back stack has entries and the photo picker is showing, back is
        // sent to the picker instead of closing the editor. If the stack has entries but the
        // picker is not showing, nothing happens.
        if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (this.getChildFragmentManager().findFragmentById(R.id.photo_picker_host) instanceof PhotoPickerFragment) {
                ((PhotoPickerFragment) this.getChildFragmentManager().findFragmentById(R.id.photo_picker_host)).actionBar.onBackPressed();
            }
        } else if (this.getParentFragment() != null) {
            // With no child entries, the editor removes itself by popping the parent fragment's
            // child back stack; without a parent nothing is popped.
            this.getParentFragment().getChildFragmentManager().popBackStack();
        }
    }
}
