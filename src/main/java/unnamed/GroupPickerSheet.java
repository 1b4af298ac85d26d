/*
 * Shows a bottom sheet listing the members loaded for the group id passed to newInstance, with a
 * header search field that filters the list as the user types. The id travels through the fragment
 * arguments and is read in onAttach, which loads the list that onCreateView then wraps in the
 * adapter, so attach must come before view creation. While attached, the fragment is registered
 * with the bus returned by SmsApp.getImageLoader(), and its @Subscribe handler closes the sheet on
 * a DismissDialogEvent. A cancel is passed on to onDismissListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Components.EditTextBoldCursor;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupPickerSheet extends BottomSheetDialogFragment {
    public DialogInterface.OnDismissListener onDismissListener;
    /**
     * Created in onCreateView from groups; the search watcher sends every text change to its
     * filter.
     */
    SearchResultAdapter adapter;
    private MainActivity activity;
    /**
     * Filled in onAttach; it stays null when the fragment has no arguments, and the adapter is
     * then built from null.
     */
    private List<UserProfile> groups;

    /**
     * The id is stored under CurrentGroupId, and onAttach reads it back with 0 as the default.
     */
    public static GroupPickerSheet newInstance(long groupId) {
        Bundle b = new Bundle();
        b.putLong("CurrentGroupId", groupId);
        GroupPickerSheet sheet = new GroupPickerSheet();
        sheet.setArguments(b);
        return sheet;
    }

    /**
     * onDismissListener must be set before the sheet can be cancelled, because it is called here
     * without a check.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onDismissListener.onDismiss(dialog);
    }

    /**
     * Any Activity host is cast to MainActivity. The isRegistered check keeps the same subscriber
     * from being registered twice if onAttach runs again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = ((MainActivity) context);
        }
        if (getArguments() != null) {
            long id = getArguments().getLong("CurrentGroupId", 0);
            groups = SmsApp.dataManager.loadMembers(id, false, 0);
        }
        if (!SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().register(this);
    }

    /**
     * Unregistering before the detach stops the bus from calling dismiss on a fragment that is no
     * longer attached.
     */
    @Override
    public void onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this))
            SmsApp.getImageLoader().unregister(this);
        super.onDetach();
    }

    /**
     * Delivered on the main thread, where dismiss must run because it touches the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissDialogEvent event) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view tree is built in code. The root is returned even if a step below throws,
        // in which case it may be only partly filled.
        LinearLayout linearLayout = new LinearLayout(activity);
        try {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // Touches that reach the root are consumed, so they go no further.
            linearLayout.setOnTouchListener(GroupPickerSheet::consumeTouch);
            LinearLayout header = new LinearLayout(activity);
            header.setBackground(AppUtils.getDrawable(2131231817));
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setOrientation(LinearLayout.HORIZONTAL);
            RecyclerView list = new RecyclerView(activity);
            ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
            list.setAdapter(adapter = new SearchResultAdapter(groups));
            list.setHasFixedSize(true);
            // The list starts at half the screen height; once the dialog shows, syncMinHeight
            // raises this to the sheet frame's height if that is larger.
            list.setMinimumHeight(AppUtils.screenSize.y / 2);
            getDialog().setOnShowListener(dialog -> syncMinHeight(list, dialog));
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            list.setLayoutManager(layoutManager);
            list.addItemDecoration(new DividerItemDecoration(list.getContext(), layoutManager.getOrientation()));

            EditTextBoldCursor searchField = new EditTextBoldCursor(activity);
            searchField.setTypeface(SmsApp.lightFont);
            searchField.setHint(activity.getString(2131755291));
            searchField.setMaxLines(1);
            searchField.setSingleLine(true);
            searchField.setGravity(Gravity.CENTER_VERTICAL);
            searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            searchField.setBackgroundDrawable(null);
            searchField.setHintTextColor(ThemeManager.getColor("dialogTextHint"));
            searchField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            searchField.setCursorColor(ThemeManager.getColor("dialogTextBlack"));
            searchField.setCursorSize(AppUtils.dp(20));
            searchField.setCursorWidth(1.5f);
            searchField.setTextColor(ThemeManager.getColor("dialogTextBlack"));
            // Only afterTextChanged acts: each edit passes the whole current text to the adapter's
            // filter.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (adapter != null) {
                        adapter.filter.filter(s.toString());
                    }
                }
            });
            ImageView icon = new ImageView(activity);
            icon.setImageResource(2131231528);
            icon.setColorFilter(
                    new PorterDuffColorFilter(
                            ThemeManager.getColor("dialogIcon"),
                            PorterDuff.Mode.MULTIPLY)
            );
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setPadding(0, AppUtils.dp(2), 0, 0);

            LinearLayout buttonLayout = new LinearLayout(activity);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
            buttonLayout.setBackground(
                    DrawableUtils.createSelectorDrawable(
                            ThemeManager.getColor("dialogButtonSelector"),
                            0
                    )
            );

            // Header first, then the list. Both take the full width; the header has a fixed height
            // of 48 and the list wraps its content.
            linearLayout.addView(header, LayoutParamsFactory.createLinear(-1, 48));
            linearLayout.addView(list, LayoutParamsFactory.createLinear(-1, -2));
            // The header order is mirrored by language. For Persian it is icon, field, button from
            // the left; otherwise it is button, field, icon. The field takes the remaining width
            // through zero width and weight 1.
            if (SmsApp.isPersianLanguage) {
                header.addView(icon, LayoutParamsFactory.createLinear(48, 48, Gravity.CENTER_VERTICAL | Gravity.LEFT));
                header.addView(searchField, LayoutParamsFactory.createLinear(0, -1, 1.0f));
                header.addView(buttonLayout, LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, -1, 5, 0, 5, 0));
            } else {
                header.addView(buttonLayout,
                        LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, -1,
                                5,
                                0,
                                5,
                                0));
                header.addView(searchField, LayoutParamsFactory.createLinear(0, -1, 1.0f));
                header.addView(icon, LayoutParamsFactory.createLinear(48, 48, Gravity.CENTER_VERTICAL | Gravity.LEFT));
            }
        } catch (Exception e) {
            AppUtils.logError(PinnedForwardSheet.class, "onViewCreated");
        }
        return linearLayout;
    }

    /**
     * Example: on a screen 1920 pixels tall the floor is 960. A sheet frame measuring 1100 raises
     * the list minimum to 1100, and one measuring 700 leaves it at 960. Nothing changes if the
     * frame isn't found.
     */
    private static void syncMinHeight(RecyclerView list, DialogInterface dialog) {
        final FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null)
            list.setMinimumHeight(Math.max(AppUtils.screenSize.y / 2, bottomSheet.getHeight()));
    }

    /**
     * Always returns true, marking every touch on the root as handled.
     */
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
