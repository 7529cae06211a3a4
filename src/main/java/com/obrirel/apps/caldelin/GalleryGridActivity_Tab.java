/*
 * Shows a grid of gallery items handed over by the caller and reports the user's choice back as an
 * activity result. The item list arrives as a serializable string list extra and goes to the
 * adapter together with whether the screen is in landscape. Tapping a cell returns its position
 * under INTENT_GALLERY_INDEX with RESULT_OK, while the close button returns RESULT_CANCELED; both
 * show the action bar again before finishing. Resuming and pausing report foreground or background
 * state to the application and start or stop tracking.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.adapter.GalleryGridAdapter_Tab;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class GalleryGridActivity_Tab extends Activity {
	final private static String TAG = GalleryGridActivity_Tab.class.getSimpleName();

	GalleryGridAdapter_Tab galleryGridAdapter;
	ArrayList<String> slideshow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.TabletActionBarOverlayTheme);  // Need this call before setContentView() !
		setContentView(R.layout.activity_gallery_grid);

		// Apply custom layout to Action Bar for Tab
		LayoutInflater mInflater = getLayoutInflater();
		View customView = mInflater.inflate(R.layout.action_gallery_tab, null);
		ActionBarUtils.SetActionBarForTabletGalleryGrid(this, getActionBar(), customView);

		GridView gridView = (GridView) findViewById(R.id.gvGallery);
		ImageButton ibCloseGrid = (ImageButton) findViewById(R.id.ibCloseGrid);
		// Raises the close button above its siblings so the grid does not draw over it.
		ibCloseGrid.bringToFront();
		
		slideshow = (ArrayList<String>) getIntent().getSerializableExtra("INTENT_GALLERY_GRID");
		// A missing extra becomes an empty list so the adapter always receives a non-null list.
		if (slideshow == null) {
			CaldeLinLogs.d(TAG, "There is no gallery passed into grid");
			slideshow = new ArrayList<String>();
		}
		
		// Orientation is read once at creation and passed to the adapter.
		final boolean orientationIsLandscape = ConfigUtils.isLandscape(this);
		
		galleryGridAdapter = new GalleryGridAdapter_Tab(this, slideshow, orientationIsLandscape);
		gridView.setAdapter(galleryGridAdapter);
		
		final GalleryGridActivity_Tab thisGridActivity = this;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				// The position is the cell's index in the slideshow list, so the caller can map it
				// back to the item it sent.
				intent.putExtra("INTENT_GALLERY_INDEX", position);
				setResult(RESULT_OK, intent);
				getActionBar().show();
				((Activity) thisGridActivity).finish();
			}
		});	
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CBSApplication.setForeground();
		TrackingHelper.startActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();    
		CBSApplication.setBackground();
		TrackingHelper.stopActivity();
	}
	
	/**
	 * No index is put in the result; RESULT_CANCELED tells the caller that nothing was picked.
	 */
	public void OnClickCloseGridButton(View view) { 
		setResult(RESULT_CANCELED);
		getActionBar().show();
		finish();
		
	}
	
}
