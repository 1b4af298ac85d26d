/*
 * Applies a theme change when the drawer's theme switch is flipped. Turning it on saves the chat
 * image and applies the second theme and its wallpaper; turning it off restores the saved image
 * and theme. In both cases it refreshes the chat rooms, stores the previous theme index and a
 * change flag, then restarts the activity.
 */
package unnamed;

import com.pelbenix.messenger.activity.SettingsFragment;
import com.rey.material.widget.Switch;

final class ThemeSwitchListener implements Switch.OnCheckedChangeListener {
    final int position;
    final DrawerMenuAdapter adapter;

    ThemeSwitchListener(DrawerMenuAdapter drawerMenuAdapter, int i) {
        this.adapter = drawerMenuAdapter;
        this.position = i;
    }

    @Override
    public final void onCheckedChanged(Switch switchView, boolean isChecked) {
        // The drawer attaches this listener to the switch of every row, so it acts only for the
        // item with the theme id.
        if (this.adapter.items.get(this.position).id == 2131296734) {
            // Taken before the change, so PREVIOUS_THEME records the theme that was active when
            // the switch flipped.
            int indexOf = ThemeManager.themes.indexOf(ThemeManager.getCurrentTheme());
            if (isChecked) {
                ThemeManager.savePreviousChatImage();
                ThemeManager.applyTheme(ThemeManager.themes.get(1));
                Preferences.init();
                Preferences.put("OVERRIDE_THEME_WALLPAPER", Boolean.valueOf(false));
                ThemeManager.applyChatWallpaper();
            } else {
                ThemeManager.restorePreviousChatImage();
                ThemeManager.applySavedTheme();
            }
            ChatroomManager.refreshAll();
            Preferences.init();
            Preferences.put("PREVIOUS_THEME", Integer.valueOf(indexOf));
            Preferences.init();
            Preferences.put("CHANGE_THEME", Boolean.valueOf(true));
            SettingsFragment.restartActivity(this.adapter.activity);
        }
    }
}
