// Stand-in for the Belsario sender SDK's ICommandCallback (the SDK package is not in the tree).
package tv.belsario.utils;

public interface ICommandCallback<T> {
    void onSuccess(T result);

    void onFailure(BelsarioError error);
}
