/*
 * Extends the Cast framework's expanded controller screen with a cast button in its menu and a
 * custom background, and logs each lifecycle step. The menu is inflated after the parent's menu
 * setup, and the background and caption-button check run after the parent resumes.
 */
package com.caldelin.uvpplayer.cast;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.caldelin.uvpplayer.R;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    private static final String TAG = ExpandedControlsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CaldeLinLogs.d(TAG, "ExpandedControlsActivity onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CaldeLinLogs.d(TAG, "ExpandedControlsActivity onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Binds the menu's route item to the Cast button, letting the user pick or disconnect a
        // device from this screen.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CaldeLinLogs.d(TAG, "ExpandedControlsActivity onOptionsItemSelected");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        CaldeLinLogs.d(TAG, "ExpandedControlsActivity onResume");
        super.onResume();
        // Set in onResume after super.onResume, so the background is reapplied each time the
        // screen returns to the front.
        getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.chromecast_bgd_16_9));
        // Only inspects the first control slot. When it holds the closed-caption button, its
        // enabled state is logged and nothing is changed.
        ImageView ccView = getButtonImageViewAt(0);
        if (ccView != null) {
            if (R.id.cast_button_type_closed_caption == ccView.getId()) {
                CaldeLinLogs.d(TAG, "ExpandedControlsActivity ccView id is = cast_button_type_closed_caption");
                CaldeLinLogs.d(TAG, "ExpandedControlsActivity ccView is Enabled = " + ccView.isEnabled());
            }
        }
    }


    @Override
    protected void onPause() {
        CaldeLinLogs.d(TAG, "ExpandedControlsActivity onPause");
        super.onPause();
    }

}
