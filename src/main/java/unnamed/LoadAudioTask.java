/*
 * Loads the device's mp3 audio entries from MediaStore for AudioSelectActivity off the main
 * thread. onPreExecute shows the progress view. doInBackground appends one AudioItem per row to
 * the activity's selectedItems list. onPostExecute then hides the progress view and builds an
 * AudioAdapter over that list. The activity's list and views are shared state, so they must exist
 * before the task runs.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.pelbenix.messenger.activity.AudioSelectActivity;
import com.pelbenix.messenger.adapter.AudioAdapter;
import com.pelbenix.messenger.app.SmsApp;

public final class LoadAudioTask extends AsyncTask {
    final AudioSelectActivity activity;

    public LoadAudioTask(AudioSelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return queryAudioFiles();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        this.activity.progressview.setVisibility(View.GONE);
        this.activity.adapter = new AudioAdapter(this.activity, this.activity.selectedItems);
        this.activity.recyclerView.setAdapter(this.activity.adapter);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.progressview.setVisibility(View.VISIBLE);
    }

    private Void queryAudioFiles() {
        String[] projection = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};
        Cursor cursor = null;
        try {
            // Only rows whose MIME type equals the one mapped from the mp3 extension are returned,
            // sorted by title.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
            cursor = SmsApp.appContext.getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                            "mime_type=?", new String[]{mimeType}, MediaStore.Audio.Media.TITLE);
            while (cursor.moveToNext()) {
                final AudioItem item = new AudioItem();
                // Column indexes follow the projection order: id, artist, title, data path,
                // duration, album.
                item.id = cursor.getInt(0);
                item.artist = cursor.getString(1);
                item.title = cursor.getString(2);
                item.path = cursor.getString(3);
                // Duration is kept as its decimal string.
                item.duration = String.valueOf(cursor.getLong(4));
                item.album = cursor.getString(5);
                activity.selectedItems.add(item);
            }
        } catch (Exception e) {
        } finally {
            // Any exception, including one from a null cursor, ends the loop and keeps the rows
            // read so far. The cursor is closed in every case.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
