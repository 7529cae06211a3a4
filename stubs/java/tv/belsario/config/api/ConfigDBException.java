// Stand-in for the Belsario sender SDK's ConfigDBException (the SDK package is not in the tree).
package tv.belsario.config.api;

public class ConfigDBException extends Exception {
    public ConfigDBException(String message) {
        super(message);
    }
}
