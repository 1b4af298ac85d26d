/*
 * Copies or moves a chat message's media file into the app's folders and points message.mediaPath
 * at the new file. Both public methods start from sourceOf, which gives the existing regular file
 * behind mediaPath or null. addFile finds a MediaFolder by name and copies into its Sent folder;
 * addOrMoveStickerFile renames into Sticker, or copies and then deletes the source.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's media folders (FileUtils.getRootPath() and the kind's MediaFolder): the file of a sent message is copied
 * into the kind's "Sent" folder, a sticker's file is moved into "Sticker".
 */
public class AppFileSystem {

    public void addFile(ChatMessage message, String type) {
        File source = sourceOf(message);
        MediaFolder folder = null;
        // type is matched to each constant's name ignoring case; an unknown type leaves folder
        // null and the method returns with no change.
        for (MediaFolder f : MediaFolder.values()) {
            if (f.name().equalsIgnoreCase(type)) {
                folder = f;
            }
        }
        if (source == null || folder == null) {
            return;
        }
        // No separator is added here, so root, folderName and "Sent" are joined exactly as given.
        File dir = new File(FileUtils.getRootPath() + folder.folderName + "Sent");
        dir.mkdirs();
        File target = new File(dir, source.getName());
        // A file of the same name is never overwritten, and in that case mediaPath keeps the
        // source path; it changes only after a full copy.
        if (!target.exists() && copy(source, target)) {
            message.mediaPath = target.getPath();
        }
    }

    public void addOrMoveStickerFile(ChatMessage message, String type) {
        File source = sourceOf(message);
        if (source == null) {
            return;
        }
        File dir = new File(FileUtils.getRootPath() + "Sticker" + File.separator);
        dir.mkdirs();
        File target = new File(dir, source.getName());
        // Short-circuit order: an existing target is reused and the source is left alone;
        // otherwise rename is tried, then copy plus delete. If the copy works but the delete
        // fails, mediaPath keeps the old path.
        if (target.exists() || source.renameTo(target) || (copy(source, target) && source.delete())) {
            message.mediaPath = target.getPath();
        }
    }

    private static File sourceOf(ChatMessage message) {
        String path = FileUtils.convertPath(message.mediaPath);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return new File(path);
    }

    private static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            // read gives -1 at end of stream, which the > 0 test stops on.
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            AppUtils.logError(AppFileSystem.class, "copy");
            // The partial target is removed so a later addFile doesn't take it as already present.
            target.delete();
            return false;
        }
    }
}
