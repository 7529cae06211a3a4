package tv.belsario.environment.net.handler.base;

import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;

/**
 * Basic implementation of INetworkHandler for all common functionalities that may be shared among all
 * implementations.
 *
 */
public abstract class BaseNetworkHandler implements INetworkHandler {

    private final static String LOG_TAG = "NetworkHandler";

    /**
     * This is resolved per instance from the runtime class, so every subclass logs under its own
     * simple name.
     */
    private final String CHILD_LOG_TAG = this.getClass().getSimpleName();

    protected INetworkHandler nextHandler;

    /**
     * Appends to the end of the chain recursively. Calling addNext(C) on A in an A -> B chain
     * links C after B, not after A.
     */
    @Override
    public void addNext(INetworkHandler nextHandler) {
        if (this.nextHandler == null) {
            this.nextHandler = nextHandler;
        } else {
            this.nextHandler.addNext(nextHandler);
        }
    }

    /**
     * The caller's sender is called exactly once, either by the last handler reached or by the
     * handler that stops the chain.
     */
    @Override
    public void handle(final InternalNetworkInfo networkInfo, final Callback sender) {
        log("[TX=%s] Handling input %s, intermediary output %s", networkInfo.getTransactionId(), networkInfo.getNewNetworkInfo(), networkInfo.getUpdatedNetworkInfo());
        doWork(networkInfo, new Callback() {
            @Override
            public void onCompletion(boolean shouldGoToNextHandler, InternalNetworkInfo intermediaryOutput) {

                log("[TX=%s] Finished handling input %s, intermediary output %s, shouldGoToNextHandler %s",
                        intermediaryOutput != null ? intermediaryOutput.getTransactionId() : "",
                        intermediaryOutput != null ? intermediaryOutput.getNewNetworkInfo() : null,
                        intermediaryOutput != null ? intermediaryOutput.getUpdatedNetworkInfo() : null,
                        shouldGoToNextHandler);

                // Order of checks matters as we want shouldGoToNextHandler to be false if intermediaryOutput is null
                // even if the particular handler had sent shouldGoToNextHandler as true. If we don't do this the next handler
                // will get intermediaryOutput to be null and throw an exception
                if (shouldGoToNextHandler &&
                        intermediaryOutput != null &&
                        nextHandler != null) {
                    // The original sender is passed on unchanged, so only the end of the chain
                    // reports back to the caller.
                    nextHandler.handle(intermediaryOutput, sender);
                } else {
                    sender.onCompletion(shouldGoToNextHandler, intermediaryOutput);
                }
            }
        });
    }

    public abstract void doWork(InternalNetworkInfo networkInfo, Callback sender);

    /**
     * Utility functions
     */

    protected void log(String line, Object... data) {
        log(Logger.TYPE.VERBOSE, line, data);
    }

    protected void log(Logger.TYPE type, String line, Object... data) {
        // The class name is cut or padded to 26 characters to keep log columns aligned. For
        // example, "WifiChangeFalsePositiveHandler" (30 chars) prints as
        // "WifiChangeFalsePositiveHan". Any '%' in line is treated as a format specifier.
        Logger.log(LOG_TAG, String.format("%-26s: ",
                CHILD_LOG_TAG.substring(0, Math.min(CHILD_LOG_TAG.length(), 26))) +
                String.format(line, data) +
                " Thread Id: " + Thread.currentThread().getId(), type);
    }
}
