/*
 * A caption editor shown over a local image file. createView inflates the layout and binds the
 * optional mention views. It configures the edit text and attaches a CaptionTextWatcher, then
 * builds a HashtagAdapter whose callbacks go to a CaptionSuggestionListener, and loads the file
 * into a zoomable view. The watcher and listener both use this class's package-private fields and
 * call showMentionList. The keyboard is requested when the screen is shown; on hide, the keyboard
 * is hidden and resize mode is cleared. The toolbar button passes the current text to
 * mentionListener and closes the screen.
 */
package com.pelbenix.messenger.gallery_picker.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.pelbenix.messenger.view.CustomeLinearLayout;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.EditText;

import unnamed.AppUtils;
import unnamed.BaseCaptionEnterView;
import unnamed.HashtagAdapter;
import unnamed.EventLogger;
import unnamed.HierarchyBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.MentionSearchListener;
import unnamed.ThemeManager;

public class PhotoViewerCaptionEnterView extends BaseCaptionEnterView {

    /**
     * Filled by the generated binding and marked nullable, but createView uses it directly, so the
     * layout has to contain this id.
     */
    @Nullable
    @BindView(R.id.mention_list)
    RecyclerView recycle_mention;
    /**
     * Created in createView; the text watcher calls it on every edit.
     */
    HashtagAdapter mentionAdapter;

    /**
     * Must be set by the caller before the toolbar button is tapped, because onMentionQueryClick
     * calls it directly.
     */
    public MentionSearchListener mentionListener;
    /**
     * Starts as the constructor's text; the watcher then overwrites it with the field's full text
     * on every change.
     */
    String caption;
    EditText captionEditText;
    @Nullable
    @BindView(R.id.li_mention)
    CustomeLinearLayout liMention;
    private String filePath;

    public PhotoViewerCaptionEnterView(String filePath, String caption) {
        this.filePath = filePath;
        this.caption = caption;
    }

    @Override
    public final void onHide() {
        // The keyboard is hidden both through the field and through the activity. Resize mode is
        // removed and the soft input set to hidden before the base class hides.
        AppUtils.hideKeyboard(captionEditText);
        AppUtils.hideKeyboard(getParentActivity());
        AppUtils.removeAdjustResize(getParentActivity());
        getParentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onHide();
    }

    @Override
    public final void onShowChanged(boolean shown, boolean animated) {
        // This acts only when shown and after createView has created the field; before that,
        // captionEditText is null and nothing happens.
        if (shown && captionEditText != null) {
            AppUtils.requestAdjustResize(getParentActivity());
            captionEditText.requestFocus();
            AppUtils.showKeyboard(captionEditText);
            AppUtils.showKeyboard(captionEditText);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public final View createView(Context context) {
        // Adjust-resize is set here, and onHide later replaces the mode with
        // SOFT_INPUT_STATE_HIDDEN.
        getParentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        actionBar.setVisibility(View.GONE);

        fragmentView = LayoutInflater.from(context).inflate(R.layout.photo_viewer_caption_enter_view, null, false);
        // Binding has to happen here, before recycle_mention and liMention are used further down.
        ButterKnife.bind(this, fragmentView);
        PhotoViewerCaptionEnterView self = this;

        RelativeLayout frameLayout = (RelativeLayout) fragmentView;
        frameLayout.setBackgroundColor(0xff000000);

        ImageView ivMentionToolbar = (ImageView) frameLayout.findViewById(R.id.imbtnmentiontoolbar);
        ivMentionToolbar.setOnClickListener(v -> self.onMentionQueryClick(v));
        frameLayout.findViewById(R.id.caption_background).setBackgroundColor(0xFF384052);

        final ZoomableDraweeView ivPhoto = (ZoomableDraweeView) frameLayout.findViewById(R.id._zoom_image_view_);

        captionEditText = (EditText) frameLayout.findViewById(R.id.tel_photoEditText);
        captionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        captionEditText.setPadding(AppUtils.dp(10), AppUtils.dp(11), AppUtils.dp(10), AppUtils.dp(12));
        captionEditText.setBackgroundDrawable(null);
        captionEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        captionEditText.setMaxLines(4);
        // Captions are limited to 512 characters; the filter truncates longer input.
        captionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(512)});
        captionEditText.setHorizontallyScrolling(false);
        captionEditText.setTypeface(SmsApp.digitRegularFont);
        captionEditText.setTextColor(Color.WHITE);
        captionEditText.setHintTextColor(0xffb2b2b2);
        captionEditText.addTextChangedListener(new CaptionTextWatcher(this));

        mentionAdapter = new HashtagAdapter(getParentActivity().getApplicationContext(), new CaptionSuggestionListener(this));
        WrapLinearLayoutManager llm = new WrapLinearLayoutManager(getParentActivity());
        recycle_mention.setHasFixedSize(true);
        recycle_mention.setLayoutManager(llm);
        recycle_mention.setAdapter(mentionAdapter);

        // The initial text is set only after the adapter exists at 348. The watcher is already
        // attached, so this setText goes through it with a ready adapter.
        captionEditText.setText(caption);

        Uri uri = Uri.parse("file://" + filePath);
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder();
        requestBuilder.uri = uri;
        HierarchyBuilder hierarchyBuilder = new HierarchyBuilder();
        hierarchyBuilder.setPlaceholderImage(R.drawable.placeholder_pin_circle);
        requestBuilder.setHierarchy(hierarchyBuilder.setAllImages(ImageScale.DEFAULT)).into(ivPhoto);

        recycle_mention.setBackgroundColor(ThemeManager.getColor("windowBackground"));
        // Set as a raw 500, unlike the other sizes in this method, which go through AppUtils.dp.
        liMention.maxHeight = 500;
        return fragmentView;
    }

    private void onMentionQueryClick(View view) {
        // The current caption goes to mentionListener first, then the screen is closed.
        mentionListener.onTextChanged(captionEditText.getText().toString());
        finishFragment();
    }

    public final void showMentionList(final boolean shouldVisible) {
        try {
            // Showing refreshes the adapter. Hiding uses INVISIBLE, so the list keeps its layout
            // space.
            if (shouldVisible) {
                fragmentView.findViewById(R.id.mention_list).setVisibility(View.VISIBLE);
                mentionAdapter.refresh();
            } else {
                fragmentView.findViewById(R.id.mention_list).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Errors, such as fragmentView not yet existing, are logged rather than thrown.
            EventLogger.logEvent("gap1", "showMentionList Error Occure > " + e.toString());
        }
    }
}
