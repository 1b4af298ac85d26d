package unnamed;

/**
 * Server settings were refreshed.
 */
public class SettingsUpdatedEvent {
    public SettingsUpdatedEvent() {
    }
}
