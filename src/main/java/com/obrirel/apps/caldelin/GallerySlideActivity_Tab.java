/*
 * Shows one photo gallery as a swipeable tablet slideshow. onCreate picks a layout for the current
 * orientation, sets up the action bar and then calls loadGallery with the slug from the intent.
 * loadGallery takes the gallery JSON from the bookmark database, from the network, or from the
 * cache after a network failure, and passes it to setupGallery, which builds the pager adapter,
 * the listeners and the bookmark icon. A single click listener serves both the action bar and the
 * slide buttons: it closes the screen, opens the grid, toggles the bookmark or shares. The grid
 * activity sends back a chosen index through onActivityResult, and the lifecycle methods report
 * App Indexing actions and tracking.
 */
package com.obrirel.apps.caldelin;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.ActivityUtils;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.adapter.GallerySlideAdapter_Tab;
import com.obrirel.apps.caldelin.models.Gallery;
import com.obrirel.apps.caldelin.models.GallerySlide;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GallerySlideActivity_Tab extends Activity {
	
	private static final String TAG = GallerySlideActivity_Tab.class.getSimpleName();

    /**
     * Bundle key for the application-wide gallery interstitial flag; the Boolean is stored as a
     * Serializable and cast back in onCreate.
     */
    static final String STATE_GALLERY_INTERSTICIAL_AD_ORIENTATION = "state_launcher_ad_orientation";
	
	/**
	 * Holds the same instance as this, so the anonymous listeners can pass the activity to helper
	 * classes.
	 */
	Activity activity = this;
	private Context context;
	
	/**
	 * Section number from INTENT_GALLERY_SECTION, or 4 when the extra is absent; the value 42
	 * makes a bookmark toggle refresh the bookmark list screen.
	 */
	private int fromSection;
	
	/**
	 * Marks the grid activity's result so onActivityResult can tell it apart from other results.
	 */
	public static final int GRID_REQUEST_CODE = 50;

	
	RelativeLayout rlGallerySlide;
	ViewPager vvGalleryPager;
	ImageButton ibBookmark;
	ImageButton ibShare;
	ProgressBar progressSpinner;
	ImageButton ibCaptionOn;
	
	
	CaldeLinDBHandler cbsnewsdb;  // SQLLite database 
	
	ArrayList<GallerySlide> slideshow;
	Gallery gallery;
	GallerySlideAdapter_Tab gallerySlideAdapter;

	/**
	 * Set in onCreate as 65 dp in pixels; used as top padding in portrait so the slides start
	 * below the overlay action bar.
	 */
	int headerHeight;
	
	// bookmark state of this gallery in the DB
	private int isBookmarked = Constants.DB_NOT_EXIST;
	
	/**
	 * Caption toggle state, used only in landscape where the caption button is wired; it starts
	 * false to match the icon_info_off image that setupGallery sets.
	 */
	private boolean isCaptionOn = false;
	boolean isLandscape;
	
	// configuration changes (ex, landscape to portrait)
	boolean isConfigurationChanged = false;
	
	/**
	 * setupGallery resets this to 0, and each page selection raises it until it reaches 3, after
	 * which it stays at 3; selections one, two, three and four give 1, 2, 3 and 3.
	 */
	private int photoShowCounter;
		
	/**
	 * Pager position saved when the grid opens, so the index the grid returns can be compared
	 * against it.
	 */
	int currentSlideIndex;	
	
	//  App Indexing
	static final String APP_INDEX_WEB_URL = "http://www.caldelin.com/pictures";
	static final Uri  APP_INDEX_APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/http/www.caldelin.com/pictures");
	static final String APP_INDEX_TITLE = "Pictures, News Photos, Galleries & More";
	static final String APP_INDEX_DESC = "View pictures, news photos, event galleries and more from the CBS News team.";

	
	@Override
	protected void onStart() {
		super.onStart();		
		
		// Builds the index entry from the fixed title, description and URL constants and pushes it
		// on every start.
		Indexable newsAppObject =
				Indexables.noteDigitalDocumentBuilder()
						.setName(APP_INDEX_TITLE)
						.setText(APP_INDEX_DESC)
						.setUrl(APP_INDEX_WEB_URL)
						.build();
		FirebaseAppIndex.getInstance().update(newsAppObject);		
		
		// Starts a view action; onStop ends an action built by getAction from the same title and
		// URL, so the two calls match.
		FirebaseUserActions.getInstance().start(getAction());
	}	
	
	@Override
	public void onStop() {
		super.onStop();
		
		FirebaseUserActions.getInstance().end(getAction());
	}	


	@Override
	public void onBackPressed() {
		finish();
		// No enter animation (0) and a flip_out exit; the back-layout and title clicks close the
		// screen with the same pair.
		overridePendingTransition(0, R.anim.flip_out);
	}	


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The flag is written before super so it is part of the saved state.
		outState.putSerializable(STATE_GALLERY_INTERSTICIAL_AD_ORIENTATION, CBSApplication.showGalleryIntersticial);

		super.onSaveInstanceState(outState);
	}	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		 
		
		super.onCreate(savedInstanceState);
		context = this;


		// check the image loader
		ConfigUtils.checkImageLoader(getApplicationContext());
		
		// Orientation has to be known before the theme, the action bar and the layout are chosen,
		// because SetActionBarForGallery also reads isLandscape.
		isLandscape = ConfigUtils.isLandscape(this);

		// The theme is set before setContentView so the inflated views use the overlay action bar
		// theme.
		setTheme(R.style.TabletActionBarOverlayTheme);
		
		fromSection = getIntent().getIntExtra("INTENT_GALLERY_SECTION", 4);

		// onMenuClickListner is a field initializer, so it already exists when this call passes it
		// to the action bar.
		SetActionBarForGallery(fromSection);

		
		if(isLandscape){
			setContentView(R.layout.activity_gallery_slide_tab_land);
		}
		else{
			setContentView(R.layout.activity_gallery_slide_tab);
		}


		// Initiate the DB reference
		cbsnewsdb = new CaldeLinDBHandler(this);		

		
	    // On a first launch the bundle is null and the application flag keeps its current value.
	    if (savedInstanceState != null) {
	    	CBSApplication.showGalleryIntersticial = (Boolean) savedInstanceState.getSerializable(STATE_GALLERY_INTERSTICIAL_AD_ORIENTATION);
	    }
	    
		rlGallerySlide = (RelativeLayout) findViewById(R.id.rlGallerySlide);

		RelativeLayout rlGallerySlide = (RelativeLayout) findViewById(R.id.rlGallerySlide);
		vvGalleryPager = (ViewPager)findViewById(R.id.galleryPager);
		
		ibBookmark = (ImageButton)findViewById(R.id.ibSlideBookmark);
		ibShare = (ImageButton)findViewById(R.id.ibSlideShare);

		progressSpinner = ( ProgressBar)findViewById(R.id.progressSpinner);


		headerHeight = ConfigUtils.getDevicePixels(this, 65) ;

		
		// Landscape uses no padding; portrait pushes the content down by headerHeight.
		if(isLandscape){   
			rlGallerySlide.setPadding(0, 0, 0, 0);
		}	
		else{
			rlGallerySlide.setPadding(0, headerHeight, 0, 0);			
		}	

		// Without a slug extra nothing loads: gallery stays null, the pager has no adapter and the
		// buttons get no listeners, so onResume skips the gallery tracking.
		if(getIntent().getSerializableExtra("intentGallerySlug") != null){
			loadGallery((String)getIntent().getSerializableExtra("intentGallerySlug"),
					getIntent().getBooleanExtra("INTENT_FETCH_BOOKMARK", false) );
		}


	}

	/**
	 * With fetchBookmark set, a saved asset whose isSaveOK is true is shown straight from its
	 * stored JSON and no request is made. Otherwise the spinner is shown and the slides are
	 * requested over the network.
	 */
	private void loadGallery(final String galSlug, final boolean fetchBookmark){
		
		// query bookmark database first
		if(fetchBookmark){
			
			SingleAssetKeep savedAsset = cbsnewsdb.getAsset(galSlug);
			
			if(savedAsset != null && savedAsset.isSaveOK()){
				try {
					JSONObject jsonAsset = new JSONObject(savedAsset.getJsonData());
					setupGallery(jsonAsset);
				} catch (JSONException e) {
					CaldeLinLogs.e( "Fetch bookmarked slug "+ galSlug + " caught exception: "+e.getMessage(),e);
				}

				// Returns even when the stored JSON fails to parse, so a bad saved copy is logged
				// and no network request follows.
				return;
			}
			
		}

		progressSpinner.setVisibility(View.VISIBLE);	
		
		CaldeLinRestClient.getGallerySlides(new JsonHttpResponseHandler(){

			@Override	
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonGalleryObj) {
				progressSpinner.setVisibility(View.GONE);

				// Only a feed that parses is saved to the database; isBookmarked then becomes
				// DB_SAVED unless it is already DB_BOOKMARKED, so a later bookmark tap calls
				// setBookmark instead of addAsset.
				if(setupGallery(jsonGalleryObj)){
					
					
					if(cbsnewsdb != null){
						com.obrirel.apps.caldelin.util.ActivityUtils.saveGallery(cbsnewsdb, gallery, jsonGalleryObj);
						if(isBookmarked != Constants.DB_BOOKMARKED){
							isBookmarked = Constants.DB_SAVED;
						}
					}
				}
				else{
					CaldeLinLogs.d( "Gallery parsing error: " + galSlug);
					Toast.makeText(context, "Error loading this gallery, please try again later.", Toast.LENGTH_LONG).show();

				}
			}

				
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				CaldeLinLogs.d( "query failed on gallery api: " +responseString);
				
				Toast.makeText(context, "Network error, trying to load gallery from cache", Toast.LENGTH_SHORT).show();

				// Falls back to the cached JSON for the same slug; setupGallery's result is
				// ignored here, and the spinner is hidden after either branch.
				JSONObject resultJson = cbsnewsdb.getAssetData(galSlug); 

				if(resultJson != null){

					setupGallery(resultJson);
				}
				else{
					Toast.makeText(context, "No gallery data from cache", Toast.LENGTH_LONG).show();
				}

				progressSpinner.setVisibility(View.GONE);

			}

		},galSlug, true);		

	}
	
	
	/**
	 * Never leaves gallery null: a parse failure gives an empty Gallery and an empty slideshow, so
	 * the pager, listeners and grid button are still wired up. Returns whether the feed parsed.
	 */
	private boolean setupGallery(final JSONObject jsonGalleryObj){
		
		gallery = CaldeLinFeedParser.parseGalleryFeed(jsonGalleryObj);
		final boolean parsed = gallery != null;
		if(gallery != null){
			// Gallery state
			TrackingHelper.photoStoryState(gallery.getSlug(), 
					gallery.getTopicSlug(), 
					gallery.getId(), 
					"content_gallery", 
					gallery.getHeadline(),
					gallery.getAuthorId(), 
					gallery.getAuthor(), 
					gallery.getTopicId(), 
					gallery.getTopicName(), 
					gallery.getPrimaryCollectionId(), 
					gallery.getPrimaryCollectionTitle());

			// Reads the bookmark state from the database and picks the icon: white in landscape,
			// black in portrait, with the "_on" variant when the gallery is bookmarked.
			isBookmarked = cbsnewsdb.isAssetBookmarked(gallery.getSlug());

			if(isBookmarked == Constants.DB_BOOKMARKED){
				if(isLandscape){
					ibBookmark.setImageResource(R.drawable.icon_bookmark_white_circle_on);					
				}
				else{
					ibBookmark.setImageResource(R.drawable.icon_bookmark_black_circle_on);					
				}

			}
			else{
				if(isLandscape){
					ibBookmark.setImageResource(R.drawable.icon_bookmark_white_circle);
				}
				else{
					ibBookmark.setImageResource(R.drawable.icon_bookmark_black_circle);
				}

			}
			
			
			// For QualtricsService setup
			QualtricsService.startPromptTargetting(activity, gallery.getTopicSlug());
			
			
			// Keeps the parsed slide list for the grid button, which turns it into thumbnail
			// paths.
			slideshow = gallery.getSlideshow();

		}
		else{
			gallery = new Gallery();
			slideshow = new ArrayList<GallerySlide>();
		}

		// Each call makes a new adapter and a new page listener, replacing any earlier ones, so a
		// second load starts fresh.
		gallerySlideAdapter = new GallerySlideAdapter_Tab(this,cbsnewsdb,gallery);
		vvGalleryPager.setAdapter(gallerySlideAdapter);
		photoShowCounter = 0;
		vvGalleryPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Each page change updates the counter and sends a single-photo page view with the
			// selected index.
			@Override
			public void onPageSelected(int slideIndex) {
				
				// count shown photos
				if(photoShowCounter < 2 ){
					photoShowCounter++;
				}
				else if(photoShowCounter == 2 ){
					photoShowCounter++;
				}
				
				// single photo pageview
				TrackingHelper.singlePhotoState(gallery.getSlug(),
						slideIndex,
						gallery.getTopicSlug(), 
						gallery.getId(), 
						"content_gallery", 
						gallery.getHeadline(),
						gallery.getAuthorId(), 
						gallery.getAuthor(), 
						gallery.getTopicId(), 
						gallery.getTopicName(), 
						gallery.getPrimaryCollectionId(), 
						gallery.getPrimaryCollectionTitle());	

			}

		});	 
		
		// The slide buttons share the action bar's listener, which dispatches by view id.
		ibBookmark.setOnClickListener(onMenuClickListner);
		ibShare.setOnClickListener(onMenuClickListner);
		
		
		if(isLandscape){
			// The caption button is looked up only in landscape, so in portrait ibCaptionOn stays
			// null.
			ibCaptionOn  = (ImageButton) findViewById(R.id.ibSlideCaptionOn);
			ibCaptionOn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_info_off, null));
			
			ibCaptionOn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {	
					// Each branch swaps the icon, sets the adapter flag and the field, then calls
					// notifyDataSetChanged so the pages rebind with or without captions; tracking
					// is sent only when captions turn on.
					if(isCaptionOn){
			    		ibCaptionOn.setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), R.drawable.icon_info_off, null));
						gallerySlideAdapter.setGalleryCaptionOn(false);
						isCaptionOn = false;
						gallerySlideAdapter.notifyDataSetChanged();
					
					}
					else{
						ibCaptionOn.setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), R.drawable.icon_info_on, null));
						gallerySlideAdapter.setGalleryCaptionOn(true);
						isCaptionOn = true;
						// Photo Caption action
						TrackingHelper.photoInfoAction(gallery.getSlug(),
								gallery.getTopicSlug(), 
								gallery.getId(), 
								"content_gallery", 
								gallery.getHeadline(),
								gallery.getAuthorId(), 
								gallery.getAuthor(), 
								gallery.getTopicId(), 
								gallery.getTopicName(), 
								gallery.getPrimaryCollectionId(), 
								gallery.getPrimaryCollectionTitle());	
						
						gallerySlideAdapter.notifyDataSetChanged();					
					}

				}

			});		
		}	
		
		// Asks the framework to rebuild the options menu through onCreateOptionsMenu now that the
		// gallery is set.
		invalidateOptionsMenu();
		
		return parsed;
	}
	
	/**
	 * Inflates the custom action bar view and hands it, with the shared click listener, the
	 * section and the orientation, to ActionBarUtils.
	 */
	public void SetActionBarForGallery(int section){		
		 
		LayoutInflater inflator = this
				.getLayoutInflater();
		View v = inflator.inflate(R.layout.action_gallery_tab, null,
				false);
		ActionBar actionBar = getActionBar();

		ActionBarUtils.SetActionBarForTabletGallery(this,actionBar,v,onMenuClickListner, section, isLandscape);


	}		
	
	// interpreter the click events
	private View.OnClickListener onMenuClickListner = new View.OnClickListener(){

		@Override
		public void onClick(View view) {

			// The ids come from the action bar's custom view (back layout, grid, title) and from
			// the slide buttons (bookmark, share).
			switch(view.getId()){
			case R.id.actionBarBackLayout:
				finish();
				overridePendingTransition(0, R.anim.flip_out);
				break;
			case R.id.ibGalleryGrid:							

				// Saved so that onActivityResult moves the pager only when the grid returns a
				// different index.
				currentSlideIndex = vvGalleryPager.getCurrentItem();
				
				Intent gridIntent = new Intent(GallerySlideActivity_Tab.this, GalleryGridActivity_Tab.class);

				gridIntent.putExtra("INTENT_GALLERY_GRID", getSlidesForGrids(slideshow));
				gridIntent.putExtra("INTENT_GALLERY_INDEX", currentSlideIndex);

				startActivityForResult(gridIntent, GRID_REQUEST_CODE);

				break;


			case R.id.ibSlideBookmark:
				
				// Turns the bookmark on when it is not DB_BOOKMARKED. With DB_NOT_EXIST a new
				// asset row is added; with DB_SAVED the existing row is flagged through
				// setBookmark. Either way the state becomes DB_BOOKMARKED.
				if(isBookmarked != Constants.DB_BOOKMARKED){
				
					if(isLandscape){
						((ImageButton)view).setImageResource(R.drawable.icon_bookmark_white_circle_on);
					}
					else{
						((ImageButton)view).setImageResource(R.drawable.icon_bookmark_black_circle_on);
					}
				
				
				
					// add to DB if bookmark is not in db and set as bookmarked
					if(isBookmarked == Constants.DB_NOT_EXIST){
	
						SingleAssetKeep galToBookmark = new SingleAssetKeep(gallery.getId(),
								gallery.getSlug(),
								gallery.getHeadline(),
								gallery.getPublishDate(),
								null,
								gallery.getTopicName(), 
								"content_gallery",
								gallery.getDek(),
								gallery.getImageUrl(),
								"",
								true, 
								true
								);
						cbsnewsdb.addAsset(galToBookmark);
						CaldeLinLogs.d(TAG,"Wierd that this gallery is not in DB");
	
					}
					else{
						// set bookmark
						cbsnewsdb.setBookmark(gallery.getSlug());
	
					}
	
					// Fire the bookmark add tracking
					TrackingHelper.addBookmarkAction("/news/" + gallery.getSlug(), 
							gallery.getTopicSlug(), 
							gallery.getTopicSlug(), 
							"news_item", 
							gallery.getId(), 
							"content_article", 
							gallery.getHeadline(), 
							gallery.getAuthorId(), 
							gallery.getAuthor(), 
							gallery.getTopicId(), 
							gallery.getTopicName(), 
							gallery.getPrimaryCollectionId(), 
							gallery.getPrimaryCollectionTitle());	
	
					isBookmarked = Constants.DB_BOOKMARKED;
					// The view tag mirrors isBookmarked so the button carries its own state.
					view.setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);					
				}
				else{
					if(isLandscape){
						((ImageButton)view).setImageResource(R.drawable.icon_bookmark_white_circle);
					}
					else{
						((ImageButton)view).setImageResource(R.drawable.icon_bookmark_black_circle);
					}

					
					cbsnewsdb.removeBookmark(gallery.getSlug());
					// Turning the bookmark off leaves the row in the database, so the state is
					// DB_SAVED rather than DB_NOT_EXIST, and the next tap takes the setBookmark
					// path.
					isBookmarked = Constants.DB_SAVED;
					view.setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);
					
					// Bookmark delete tracking
					TrackingHelper.removeBookmarkAction("/news/" + gallery.getSlug(), 
							gallery.getTopicSlug(), 
							gallery.getTopicSlug(), 
							"news_item", 
							gallery.getId(), 
							"content_article", 
							gallery.getHeadline(), 
							gallery.getAuthorId(), 
							gallery.getAuthor(), 
							gallery.getTopicId(), 
							gallery.getTopicName(), 
							gallery.getPrimaryCollectionId(), 
							gallery.getPrimaryCollectionTitle());					
					
				}
				

				
				// to make the DB change effective, need to notify the activity of bookmark list

				if(fromSection == 42){
					// Refreshes the bookmark list through a static call, but only when this screen
					// was opened from section 42.
					BookmarkListActivity_Tab.notifyDataSetChangedFromOutside();
				}
				
				
				break;
				
			case R.id.ibSlideShare:
				
				// Shares the gallery's headline and permalink through a chooser, then sends a
				// share tracking action.
				ActivityUtils.startShareChooserActivity(activity,gallery.getHeadline(),gallery.getPermalink());
				
				TrackingHelper.socialShareAction("/news/" + gallery.getSlug(), 
						gallery.getTopicSlug(), 
						gallery.getTopicSlug(), 
						"news_item", 
						gallery.getId(), 
						"content_gallery", 
						gallery.getHeadline(), 
						gallery.getAuthorId(), 
						gallery.getAuthor(), 
						gallery.getTopicId(), 
						gallery.getTopicName(), 
						gallery.getPrimaryCollectionId(), 
						gallery.getPrimaryCollectionTitle());
				
				break;
				
			// Tapping the title closes the screen with the same animation as the back layout.
			case R.id.tvGalleryTitle:
				finish();
				overridePendingTransition(0, R.anim.flip_out);					
				break;
				
			}

		}
		
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While this flag is set, onResume skips TrackingHelper.startActivity; only the gallery
		// state tracking is sent again.
		isConfigurationChanged = true;
		
		CaldeLinLogs.d(TAG," configuration changed");
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// setForeground here pairs with setBackground in onPause.
		CBSApplication.setForeground();
		
		if(!isConfigurationChanged){
			TrackingHelper.startActivity(this);
		}
		
		// gallery is null until setupGallery has run, so the gallery state is sent again only once
		// a gallery is set.
		if(gallery != null)
		{
			// Gallery state
			TrackingHelper.photoStoryState(gallery.getSlug(), 
					gallery.getTopicSlug(), 
					gallery.getId(), 
					"content_gallery", 
					gallery.getHeadline(),
					gallery.getAuthorId(), 
					gallery.getAuthor(), 
					gallery.getTopicId(), 
					gallery.getTopicName(), 
					gallery.getPrimaryCollectionId(), 
					gallery.getPrimaryCollectionTitle());			

		}
	}	
		
	
	@Override
	protected void onPause() {
		super.onPause();
		CBSApplication.setBackground();
				
		TrackingHelper.stopActivity();

	}	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gallery_slide, menu);
		// Returning true shows the inflated gallery_slide menu.
		return true;
	}	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// check if result is from grid activity
		if (requestCode == GRID_REQUEST_CODE ) {
			
			// check if result is succeed
	    	if(resultCode == Activity.RESULT_OK){ 
	    		
	    		
	    		// The resultIntent contains the return intent data 
	    		int newCurrentSlideIndex = data.getIntExtra("INTENT_GALLERY_INDEX", currentSlideIndex);
	    		
	    		if(newCurrentSlideIndex != currentSlideIndex){
	    			vvGalleryPager.setCurrentItem(newCurrentSlideIndex);
	    			currentSlideIndex = newCurrentSlideIndex;
	    		}

	    	}
	    }			
	}
	
	/**
	 * App Indexing view action for the pictures page.
	 */
	public Action getAction() {
		// Builds a new Action on each call from the same title and URL, so the start call in
		// onStart and the end call in onStop describe the same view.
		return Actions.newView(APP_INDEX_TITLE, APP_INDEX_WEB_URL);
	}	
	
	/**
	 * Turns each slide into the path of its "small" photo file, in slide order, so a grid position
	 * matches a pager index.
	 */
	private ArrayList<String> getSlidesForGrids(final ArrayList<GallerySlide> slides){
		
		ArrayList<String> thumbnails = new ArrayList<String>();
		for(GallerySlide singleslide:slides){

			Photo slidePhoto = singleslide.getPhoto();
			Photo.PhotoFile photoFile = slidePhoto.getPhotoFiles().get("small");
			thumbnails.add(photoFile.getPath());
		} 
		
		
		return thumbnails;		
		
	}
	
}
