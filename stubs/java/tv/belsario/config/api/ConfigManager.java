// Stand-in for the Belsario sender SDK's ConfigManager (the SDK package is not in the tree): there is no
// config service behind it, so its stored values are never loaded and reading them fails.
package tv.belsario.config.api;

public class ConfigManager {

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String getExternalIPV4Address() throws ConfigDBException {
        throw new ConfigDBException("Config is not loaded");
    }
}
