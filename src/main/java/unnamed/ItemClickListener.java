/*
 * Handles a tap on one language row. It looks up the language at its stored position and does
 * nothing if that language equals the saved LANGUAGE preference, ignoring case. Otherwise it saves
 * the language, sets LANGUAGE_CHANGED, refreshes chatrooms and clears categories when backups are
 * enabled. It then resets the nicknames of two fixed contacts, refetches abuse sections and
 * restarts the activity.
 */
package unnamed;

import android.view.View;

import com.pelbenix.messenger.activity.LanguageSettingsFragment;
import com.pelbenix.messenger.activity.SettingsFragment;
import com.pelbenix.messenger.app.SmsApp;

final class ItemClickListener implements View.OnClickListener {
    /**
     * The position is fixed at construction; getView builds a fresh listener on each bind.
     */
    final FavoritesAdapter adapter; final int position;

    ItemClickListener(FavoritesAdapter adapter2, int i) {
        this.adapter = adapter2;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        String language = (String) LanguageSettingsFragment.getLanguages(adapter.fragment).get(position);
        Preferences.init();
        if (!Preferences.getString("LANGUAGE", "").equalsIgnoreCase(language)) {
            // Store the new language and reload state that depends on it
            Preferences.init();
            Preferences.putValue("LANGUAGE", language);
            Preferences.init();
            Preferences.putValue("LANGUAGE_CHANGED", Boolean.TRUE);
            ChatroomManager.refreshAll();
            ChatroomManager.refreshAll();
            if (AppSettings.getInstance().backupEnabled) {
                EventLogger.logEvent("categories", "LanguageSettingsFragment -> change language");
                CategoryManager.clearCategories();
            }
            // Contacts with ids 1 and 3, if present in the map, get their nicknames re-read from
            // string resources after the switch.
            ContactController instance = ContactController.getInstance();
            if (instance.contactsById.containsKey(1)) {
                instance.contactsById.get(1).nickname = SmsApp.appContext.getString(2131755840);
            }
            if (instance.contactsById.containsKey(3)) {
                instance.contactsById.get(3).nickname = SmsApp.appContext.getString(2131755839);
            }
            AbuseReporter.fetchAbuseSections();
            // The restart runs last, after every preference and cache update above.
            SettingsFragment.restartActivity(adapter.fragment.getActivity());
        }
    }
}
