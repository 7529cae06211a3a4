// Stand-in for the Belsario sender SDK's BelsarioError (the SDK package is not in the tree).
package tv.belsario.utils;

public class BelsarioError {

    private final String message;

    public BelsarioError(String message) {
        this.message = message;
    }

    public static BelsarioError newError(String message) {
        return new BelsarioError(message);
    }

    @Override
    public String toString() {
        return "BelsarioError: " + message;
    }
}
