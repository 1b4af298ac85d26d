package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbenix.messenger.R;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.ApiConfig;
import unnamed.FileUtils;
import unnamed.MediaFolder;
import unnamed.MessageManager;
import unnamed.ServiceListFragment;

/**
 * Save from the service chat's message menu: the chat opened from the services tab (a service, its details page,
 * subscribing), the service's file message is downloaded by its row's button (its redrawn row, with both rows in view,
 * leaves the go-down button hidden), a tap on its caption opens the menu, and "save to downloads" copies the file into
 * the public Downloads folder. With 15 more posts, scrolled up, the go-down button's touch brings the list down to the newest and hides.
 */
public class ServiceChatSaveTest extends ChatSession {
    @Test
    public void fileMessageIsSavedToDownloads() throws Exception {
        signInWithPeerMessage("09120000071", "09120000072");
        // the services tab: a tap on the first service opens its details page
        unnamed.MainTabsAdapter tabs = ReflectionHelpers.getField(activity, "pagerAdapter");
        int tab = 0;
        while (!(tabs.getFragmentAt(tab) instanceof ServiceListFragment)) tab++;
        ((AHBottomNavigation) ReflectionHelpers.getField(activity, "bottomNavigation")).setCurrentItem(tab);
        RecyclerView sections = ReflectionHelpers.getField(tabs.getFragmentAt(tab), "recyclerView");
        await(() -> sections.findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) ReflectionHelpers.getField(sections.findViewHolderForAdapterPosition(0), "itemList")).findViewHolderForAdapterPosition(0) != null);
        RecyclerView cells = ReflectionHelpers.getField(sections.findViewHolderForAdapterPosition(0), "itemList");
        ((View) ReflectionHelpers.getField(cells.findViewHolderForAdapterPosition(0), "content")).performClick();
        subscribeOnDetailsPage();
        await(() -> service() != null && MessageManager.getMessages().size() == 2 && ApiConfig.roleFlags.containsKey(1) && fileRow() != null);
        byte[] notes = "Terms of Mobile top-up".getBytes(StandardCharsets.UTF_8);

        // a phone with mounted storage, room on it and the download service the app binds to (as MediaSession's)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent bind = new Intent(activity, FileDownloadService.SeparateProcessService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        tap(fileRow().findViewById(R.id.control_frame)); // download
        File downloaded = new File(FileUtils.getRootPath() + MediaFolder.valueOf("msgFile").folderName + "terms.txt");
        await(() -> downloaded.length() == notes.length);
        // Robolectric's download service reports no progress or end (DownloadEvent) back: the row is redrawn as that event redraws it
        service().messageAdapter.notifyItemChanged(1);
        await(() -> "open".equals(fileRow().findViewById(R.id.control_frame).getTag()));
        // both rows in view, the newest whole: the redrawn row leaves the go-down button hidden
        await(() -> service().chatLayoutManager.findFirstVisibleItemPosition() == 0 && service().chatLayoutManager.findLastCompletelyVisibleItemPosition() == 1);
        ShadowLooper.idleMainLooper();
        assertFalse(service().iv_down.isShown());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(fileRow().findViewById(R.id.caption));
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        View[] save = {null};
        await(() -> (save[0] = unnamed.MediaSession.item(menu, activity.getString(R.string.save_to_downloads))) != null && save[0].isShown());
        tap(save[0]);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                activity.getString(R.string.media_folder_name) + "/terms.txt");
        await(saved::exists);
        await(() -> Files.readAllBytes(saved.toPath()).length == notes.length);
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));

        // 15 more posts: scrolled up, the go-down button shows; its touch brings the list down to the newest post and hides it
        for (int i = 1; i <= 15; i++) server.broadcast("service1", "post " + i);
        await(() -> MessageManager.getMessages().size() == 17);
        drag(service().chatList, -400);
        await(() -> service().iv_down.isShown());
        tap(service().iv_down);
        await(() -> service().chatLayoutManager.findLastVisibleItemPosition() == 16 && !service().chatList.canScrollVertically(1) && !service().iv_down.isShown());
    }

    private ComposeServiceFragment service() {
        return (ComposeServiceFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_SERVICE_TAG");
    }

    private View fileRow() {
        RecyclerView.ViewHolder row = service().chatList.findViewHolderForAdapterPosition(1);
        return row == null ? null : row.itemView;
    }
}
