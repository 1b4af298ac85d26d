package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import unnamed.CategoryAdapter;
import unnamed.CategoryManager;
import unnamed.ChatCategory;
import unnamed.MessageDatabase;
import unnamed.Preferences;
import unnamed.ServerTest;

/**
 * My categories, through its rows as the user works them: a long press renames a category, the delete row removes it
 * after the confirmation, and a drag on the handle moves it above the one before; each change is in the stored list.
 * The chat list's category bar (CategorySegment) selects the category that is tapped.
 */
public class MyCategoriesEditTest extends ServerTest {
    private static ChatCategory add(long id, String title) {
        ChatCategory category = new ChatCategory();
        category.categoryId = id;
        category.title = title;
        category.userIds = new ArrayList<>();
        CategoryManager.addCategory(category);
        return category;
    }

    private static MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder row(RecyclerView list, ChatCategory category) {
        int index = CategoryManager.getCategories().indexOf(CategoryManager.getCategory(category.categoryId));
        list.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        return (MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder) list.findViewHolderForAdapterPosition(index);
    }

    private static List<Long> storedIds() {
        List<Long> ids = new ArrayList<>();
        for (ChatCategory stored : MessageDatabase.loadCategories()) ids.add(stored.categoryId);
        return ids;
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void categoryRenamedDeletedAndDraggedIsStoredSo() throws Exception {
        MainActivity activity = SettingsAndAppLockTest.loggedInMain("09120000061").get();
        ChatCategory work = add(1001L, "Work"), trips = add(1003L, "Trips"), family = add(1002L, "Family");
        MyCategoriesFragment mine = SettingsAndAppLockTest.open(activity, new MyCategoriesFragment());
        RecyclerView list = mine.mRecyclerView;

        row(list, work).tvCategoryName.performLongClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Office");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Office", CategoryManager.getCategory(1001L).title);
        assertEquals("Office", MessageDatabase.loadCategories().get(storedIds().indexOf(1001L)).title);

        row(list, trips).deleteCategory.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(-1, CategoryManager.getCategories().indexOf(CategoryManager.getCategory(1003L)));
        assertFalse(storedIds().contains(1003L));

        // a finger on Family's handle drags it above Office (within the list, so that it does not scroll)
        row(list, work);
        MyCategoriesFragment$CategoriesSettingsAdapter$ItemViewHolder dragged = row(list, family);
        int[] handle = new int[2], origin = new int[2];
        dragged.ivOrder.getLocationInWindow(handle);
        list.getLocationInWindow(origin);
        float x = handle[0] - origin[0] + dragged.ivOrder.getWidth() / 2f, y = handle[1] - origin[1] + dragged.ivOrder.getHeight() / 2f;
        int height = dragged.itemView.getHeight();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 5; step++) touch(list, MotionEvent.ACTION_MOVE, x, y - height * step / 4f);
        touch(list, MotionEvent.ACTION_UP, x, y - height * 1.25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the row settles, then the order is saved
        assertEquals(CategoryManager.getCategories().indexOf(CategoryManager.getCategory(1002L)) + 1,
                CategoryManager.getCategories().indexOf(CategoryManager.getCategory(1001L)));
        assertTrue(storedIds().indexOf(1002L) < storedIds().indexOf(1001L));
    }

    /** The chat list's category bar: the list whose adapter is the bar's. */
    private static RecyclerView bar(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CategoryAdapter) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = bar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void categoryTappedInTheChatListBarIsTheSelectedOne() throws Exception {
        SettingsAndAppLockTest.loggedInMain("09120000069");
        Preferences.put("CategoryEnabeldByUser", true);
        ChatCategory work = add(1004L, "Work");
        CategoryManager.setSelectedCategoryId(2L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = bar(main.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int index = CategoryManager.getCategories().indexOf(CategoryManager.getCategory(work.categoryId));
        categories.scrollToPosition(index + 2); // after the bar's settings and delete buttons
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        categories.findViewHolderForAdapterPosition(index + 2).itemView.performClick();
        assertEquals(1004L, Preferences.getLong("ConvsLastSelectedCategory", 2L)); // the chat list opens with it
    }
}
