/*
 * Full-screen Cast controller screen that reuses the framework's expanded controller, adds a Cast
 * route button to its options menu, and resets the window background each time it resumes.
 */
package com.galsavio.cbsplayer.cast;

import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import com.galsavio.cbsplayer.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.expanded_controller, menu);
		// Binds the media_route_menu_item inflated just above to the Cast route chooser, so the
		// inflation must come first.
		CastButtonFactory.setUpMediaRouteButton(this,
				menu, R.id.media_route_menu_item);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// View.setBackground exists only from API 16, so older devices take the
		// setBackgroundDrawable path.
		if (Build.VERSION.SDK_INT < 16) {
			this.getWindow().getDecorView().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.chromecast_bgd_16_9));
		} else {
			this.getWindow().getDecorView().setBackground(
					getResources().getDrawable(R.drawable.chromecast_bgd_16_9));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
