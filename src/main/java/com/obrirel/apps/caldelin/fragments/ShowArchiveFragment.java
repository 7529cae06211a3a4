/*
 * Shows a fixed promotional screen for a separate app. onCreateView inflates the layout, sets
 * fonts from Fonts_Tab on the text views, and wires two images to open60App, which opens that
 * app's store listing. The fragment reads no arguments and no saved state, so every instance looks
 * the same.
 */
package com.obrirel.apps.caldelin.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.Fonts_Tab;

public class ShowArchiveFragment extends Fragment {

	TextView get_more_sixty, sixty_archive_flexiblebrowsing, bookmarks, commercial, available_on_play;
	ImageView sixty_archive_cta;
	TextView dive_deeper, quick_navigate, collect_your_fav, watch_unlimited;
	ImageView cta;
	  
	public ShowArchiveFragment() {
		super();
	}

	public static ShowArchiveFragment newInstance(int section, String subtopic, boolean isCurrentPage) {

		ShowArchiveFragment myFragment = new ShowArchiveFragment();

		Bundle args = new Bundle();
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.sixty_archive, container, false);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_archive_sixty);
		
		TextView get_more_sixty = (TextView) view.findViewById(R.id.get_more_sixty);
		TextView sixty_archive_flexiblebrowsing = (TextView) view.findViewById(R.id.sixty_archive_flexiblebrowsing);
		TextView bookmarks = (TextView) view.findViewById(R.id.bookmarks);
		TextView commercial = (TextView) view.findViewById(R.id.commercial);
		TextView available_on_play = (TextView) view.findViewById(R.id.available_on_play);
		
		// The five headline texts get a bold face; the four feature texts further down get a
		// different face from Fonts_Tab.
		get_more_sixty.setTypeface(Fonts_Tab.getSourceSansProBold(getContext()));
		sixty_archive_flexiblebrowsing.setTypeface(Fonts_Tab.getSourceSansProBold(getContext()));
		bookmarks.setTypeface(Fonts_Tab.getSourceSansProBold(getContext()));
		commercial.setTypeface(Fonts_Tab.getSourceSansProBold(getContext()));
		available_on_play.setTypeface(Fonts_Tab.getSourceSansProBold(getContext()));
		
		sixty_archive_cta = (ImageView) view.findViewById(R.id.sixty_archive_cta);
		// Both images lead to the same store listing.
		sixty_archive_cta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open60App(v);
			}
		});
		cta = (ImageView) view.findViewById(R.id.cta);
		cta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open60App(v);
			}
		});
		
		TextView dive_deeper = (TextView) view.findViewById(R.id.dive_deeper);
		TextView quick_navigate = (TextView) view.findViewById(R.id.quick_navigate);
		TextView collect_your_fav = (TextView) view.findViewById(R.id.collect_your_fav);
		TextView watch_unlimited = (TextView) view.findViewById(R.id.watch_unlimited);
		
		dive_deeper.setTypeface(Fonts_Tab.getChaparralPro(getContext()));
		quick_navigate.setTypeface(Fonts_Tab.getChaparralPro(getContext()));
		collect_your_fav.setTypeface(Fonts_Tab.getChaparralPro(getContext()));
		watch_unlimited.setTypeface(Fonts_Tab.getChaparralPro(getContext()));
		
		return view;
	}
	
	/**
	 * Tries the store app's market link first. If no installed activity handles that scheme,
	 * startActivity throws ActivityNotFoundException, and the same listing is opened as a web page
	 * instead.
	 */
	public void open60App(View v){
		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.caldelin.sixtyminutes")));
		} catch (ActivityNotFoundException e) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.caldelin.sixtyminutes")));
		}
	}
}
