package startup;

import net.fortuna.ical4j.model.TimeZoneRegistryFactory;

/**
 * Work done once when the application class loads: builds ical4j's time zone registry, after the
 * time zone cache implementation has been chosen.
 */
public final class StartupInitializer {

    private static final StartupInitializer INSTANCE = new StartupInitializer();

    private StartupInitializer() {
    }

    public static StartupInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        TimeZoneRegistryFactory.getInstance().createRegistry();
    }
}
