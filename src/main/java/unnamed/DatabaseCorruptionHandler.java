/*
 * On SQLite corruption, deletes the sam.sqlite database and clears GROUP_IMPORTED, which
 * CategoryManager checks before refreshing badges from the database.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.pelbenix.messenger.app.SmsApp;

final class DatabaseCorruptionHandler implements DatabaseErrorHandler {

  @Override
  public void onCorruption(SQLiteDatabase dbObj) {
    SmsApp.appContext.deleteDatabase("sam.sqlite");
    Preferences.init();
    Preferences.put("GROUP_IMPORTED", false);
  }
}
