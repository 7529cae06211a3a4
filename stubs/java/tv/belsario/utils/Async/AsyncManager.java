// Stand-in for the Belsario sender SDK's AsyncManager (the SDK package is not in the tree): runs work on a
// shared background thread.
package tv.belsario.utils.Async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncManager {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
