/*
 * Shows a one-screen promotion for the live stream with two exits. The phone button opens the live
 * stream through ActivityUtils.openLiveandDVR and closes this screen, and the no-thanks text just
 * closes it. The display and each choice are recorded through TrackingHelper.
 */
package com.obrirel.apps.caldelin;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

public class CbsnPromo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cbsn_promo);

		// Records the promotion's display once per creation, before any button can be pressed.
		TrackingHelper.cbsnLiveUpsellState();
		
		ImageButton phoneimage = (ImageButton)findViewById(R.id.cbsn_promo_button_phone);
		
		phoneimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrackingHelper.cbsnLiveUpsellWatchNowAction();
								
				ActivityUtils.openLiveandDVR(CbsnPromo.this, "live", "live-cbsn", null, "", "", "", 1, null, null);
				
				// Finishing after the launch removes this promotion from the back stack, so
				// leaving the live player does not return here.
				finish();				
			}
		});
		
		((TextView) findViewById(R.id.no_thanks_show_me_the_latest)).setTypeface(Fonts_Tab.getFontF2(this));
		((TextView) findViewById(R.id.no_thanks_show_me_the_latest)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				TrackingHelper.cbsnLiveUpsellNoThanksAction();
				finish();
			}
		});
		
		((TextView) findViewById(R.id.no_thanks_show_me_the_latest)).setTypeface(Fonts_Tab.getFontF2(this));
		
		((TextView) findViewById(R.id.introducing_cbsn)).setTypeface(Fonts_Tab.getFontF(this));
		((TextView) findViewById(R.id.our_live_streaming)).setTypeface(Fonts_Tab.getFontH(this));
		((TextView) findViewById(R.id.cbs_news_is_live_now)).setTypeface(Fonts_Tab.getFontF2(this));
		
	}
}
