// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// the remote-control screen of a cast session; with no session it has nothing to control and closes.
package tv.belsario.api;

import android.app.Activity;
import android.os.Bundle;

public class RemoteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BelsarioContext.getInstance().getSessionManager() == null
                || BelsarioContext.getInstance().getSessionManager().getCurrentSession() == null) {
            finish();
        }
    }
}
