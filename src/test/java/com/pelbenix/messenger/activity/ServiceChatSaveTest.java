package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbenix.messenger.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.ApiConfig;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomManager;
import unnamed.FileUtils;
import unnamed.MediaFolder;
import unnamed.MessageManager;

/**
 * Save from the service chat's message menu: the file message is downloaded by its row's button, a tap on its caption
 * opens the menu, and "save to downloads" copies the file into the public Downloads folder.
 */
public class ServiceChatSaveTest extends ChatSession {
    @Test
    public void fileMessageIsSavedToDownloads() throws Exception {
        signInWithPeerMessage("09120000071", "09120000072");
        // the stand-in holds no service chats: this chat stands for service 1's (a chat's role is its service id)
        ChatroomManager.getGroup(chatId).role = 1;
        activity.openComposeService(new ChatOpenRequest(chatId, 0));
        await(() -> service() != null && MessageManager.getMessages().size() == 1 && ApiConfig.roleFlags.containsKey(1));
        byte[] notes = "the notes".getBytes(StandardCharsets.UTF_8);
        String url = upload("5a7e", notes);
        peerSends("msgFile", new JSONObject().put("path", url).put("filename", "notes.txt").put("size", notes.length).put("desc", "read me").toString());
        await(() -> MessageManager.getMessages().size() == 2 && fileRow() != null);

        // a phone with mounted storage, room on it and the download service the app binds to (as MediaSession's)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent bind = new Intent(activity, FileDownloadService.SeparateProcessService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        fileRow().findViewById(R.id.control_frame).performClick(); // download
        File downloaded = new File(FileUtils.getRootPath() + MediaFolder.valueOf("msgFile").folderName + "notes.txt");
        await(() -> downloaded.length() == notes.length);
        // Robolectric's download service reports no progress or end (DownloadEvent) back: the row is redrawn as that event redraws it
        service().messageAdapter.notifyItemChanged(1);
        await(() -> "open".equals(fileRow().findViewById(R.id.control_frame).getTag()));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fileRow().findViewById(R.id.caption).performClick();
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            if (activity.getString(R.string.save_to_downloads).equals(((TextView) item.findViewById(android.R.id.title)).getText().toString())) item.performClick();
        }

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                activity.getString(R.string.media_folder_name) + "/notes.txt");
        await(saved::exists);
        await(() -> Files.readAllBytes(saved.toPath()).length == notes.length);
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));
    }

    private ComposeServiceFragment service() {
        return (ComposeServiceFragment) activity.getSupportFragmentManager().findFragmentByTag("COMPOSE_SERVICE_TAG");
    }

    private View fileRow() {
        RecyclerView.ViewHolder row = service().chatList.findViewHolderForAdapterPosition(1);
        return row == null ? null : row.itemView;
    }

    /** The peer's file, as its client uploads it (multipart, under the name key); the answer is its address. */
    private String upload(String key, byte[] file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "/upload/file/" + key).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(file);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getString("path");
    }
}
