// Stand-in for the Belsario sender SDK's INetworkHandler (the SDK package is not in the tree): one link of
// the chain a network change passes through.
package tv.belsario.environment.net.handler;

import tv.belsario.environment.net.info.InternalNetworkInfo;

public interface INetworkHandler {

    void addNext(INetworkHandler nextHandler);

    void handle(InternalNetworkInfo networkInfo, Callback sender);

    interface Callback {
        void onCompletion(boolean shouldGoToNextHandler, InternalNetworkInfo intermediaryOutput);
    }
}
