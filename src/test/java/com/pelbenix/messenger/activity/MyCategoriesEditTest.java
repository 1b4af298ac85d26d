package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

import unnamed.CategoryAdapter;
import unnamed.CategoryManager;
import unnamed.ChatCategory;
import unnamed.ChatroomManager;
import unnamed.ConnectionManager;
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
        // a frame is drawn, as the device draws one, where the drag's helper lets the settled row go; then the moved row,
        // tapped, opens its own category's chats
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(row(list, family).tvCategoryName);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("CATEGORY_DETAIL_TAG") != null
                && activity.getSupportFragmentManager().findFragmentByTag("CATEGORY_DETAIL_TAG").getView() != null);
        assertEquals("Family", ((TextView) activity.getSupportFragmentManager().findFragmentByTag("CATEGORY_DETAIL_TAG").getView().findViewById(R.id.tv_title)).getText().toString());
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
        categories.scrollToPosition(categories.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageButton add = (ImageButton) ((ViewGroup) categories.findViewHolderForAdapterPosition(categories.getAdapter().getItemCount() - 1).itemView).getChildAt(0);
        assertNotNull(add.getDrawable()); // the add button at the bar's end shows its icon
    }

    /** Another category tapped in the bar, then the one-list layout picked in Appearance: all chats is selected, by id and by place. */
    @Test
    public void oneListLayoutSelectsAllChatsByIdAndPlace() throws Exception {
        MainActivity main = SettingsAndAppLockTest.loggedInMain("09120000073").get();
        RecyclerView categories = bar(main.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int other = CategoryManager.getCategories().indexOf(CategoryManager.getCategory(0L));
        categories.scrollToPosition(other + 2); // after the bar's settings and delete buttons
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(categories.findViewHolderForAdapterPosition(other + 2).itemView);
        assertEquals(0L, CategoryManager.getSelectedCategoryId());

        tap(SettingsAndAppLockTest.open(main, AppearanceSettingsFragment.newInstance()).getView().findViewById(R.id.rlChangeUx));
        main.getSupportFragmentManager().executePendingTransactions();
        View ux = main.getSupportFragmentManager().findFragmentById(2131296620).getView();
        tap(ux.findViewById(R.id.rb_ux3));
        tap(ux.findViewWithTag(1)); // done
        assertEquals(2L, Preferences.getLong("ConvsLastSelectedCategory", -1L)); // the restarted chat list opens with these
        assertEquals(CategoryManager.getCategories().indexOf(CategoryManager.getCategory(2L)), Preferences.getInt("ConvsLastSelectedCategoryPosition", -1));
    }

    /** Turns the main looper, starting the services the app asked for as the device would, until condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A new category from My categories' add button: its name, then the chats listed under it, of which the tapped one is kept. */
    @Test
    public void newCategoryKeepsTheChatPickedFromTheList() throws Exception {
        Preferences.clear(); // statics outlive a test: start from a fresh install and process
        SmsApp.isStarted = false;
        SmsApp.postInitDone = false;
        JSONObject me = register(server, "09120000071"), friend = register(server, "09120000072");
        signedIn(me, "09120000071", null, "Me");
        Preferences.put("APP_STYLE", 0); // the drawer layout, as ChangeUXFragment stores it
        SmsApp.appStyle = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ConnectionManager.getInstance().isConnected(me.getString("clientId")));
        MqttClient friendsPhone = connect(server, friend);
        send(friendsPhone, friend, me, "msgText", "hello"); // the chat the list offers
        await(() -> MessageDatabase.getAllMessages().size() == 1);
        long chatId = MessageDatabase.getAllMessages().get(0).groupId;
        await(() -> ChatroomManager.getGroupByServiceId(friend.getInt("userId")).groupId == chatId);
        friendsPhone.disconnect();

        MyCategoriesFragment mine = SettingsAndAppLockTest.open(activity, new MyCategoriesFragment());
        mine.actionBar.createMenu().getChildAt(0).performClick();
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Friends");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ADD_CATEGORY_TAG") != null);
        AddCategoryFragment picker = (AddCategoryFragment) activity.getSupportFragmentManager().findFragmentByTag("ADD_CATEGORY_TAG");
        await(() -> picker.cRecyclerView != null && picker.cRecyclerView.findViewHolderForAdapterPosition(0) != null); // laid out with room
        tap(picker.cRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.containerView));
        await(() -> "(1)".contentEquals(picker.tvSelectionCount.getText()));
        picker.iv_toolbar_done.performClick();

        ChatCategory friends = CategoryManager.getCategories().get(CategoryManager.getCategories().size() - 1);
        assertEquals("Friends", friends.title);
        assertEquals(Collections.singletonList(chatId), friends.userIds);
        assertTrue(storedIds().contains(friends.categoryId));
    }
}
