/*
 * Shows one in-depth story collection on tablets, chosen by a slug taken from saved state or the
 * launching intent. onCreate sets up the shared image loader if needed, binds the views and two
 * grid adapters, and calls loadDeepStory, whose response handler fills the title, promo image,
 * "latest" and "highlights" grids and an ad module. The "Show More" label pages more latest items
 * through LoadMoreLatestDeepStory, which shares the start offset with the first load. Scrolling
 * fades the blur image in and the action-bar buttons out over the first pxScrollDistance pixels.
 */
package com.obrirel.apps.caldelin;

import cz.msebera.android.httpclient.Header;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldelin.uvpplayer.util.ActivityUtils;
import com.comscore.analytics.comScore;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obrirel.apps.caldelin.adapter.DeepStoryHighlightAdapter;
import com.obrirel.apps.caldelin.adapter.DeepStoryLatestAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.InDepthSecond;
import com.obrirel.apps.caldelin.models.InDepthSecond.DeepStory;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.ObservableScrollView;
import com.obrirel.apps.caldelin.util.ScrollViewListener;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class InDepthSecondActivity_Tab extends Activity implements ScrollViewListener  {
	private String TAG = InDepthSecondActivity_Tab.class.getSimpleName();
	
	private String slug;
	
	/**
	 * Bundle key under which onSaveInstanceState stores the slug and onCreate reads it back.
	 */
	static final String STATE_DEEPSTORY_SLUG = "SavedDeepstorySlug";
	
	private Activity activity;
	
	private GoogleApiClient mClient;
	private CaldeLinDBHandler cbsnewsdb;
	
	private ImageView ivPromoImage;
	
	private TextView tvTitle;	
	private TextView tvSectionLatest;	
	private TextView tvSectionHighlights;	
	private ExpandableHeightGridView gvLatest;
	private ExpandableHeightGridView gvHighlights;
	
	private TextView tvShowMore;
	
	private ObservableScrollView svDeepStory;

    private View vGradient;
    private ImageView ivBlurImage;
    private ImageButton ibBack, ibSectionHeader, ibStoryShare;

	
	/**
	 * Offset into the latest list. It is 0 for the first load and is advanced by
	 * LoadMoreLatestDeepStory only after a page arrives.
	 */
	private int start = 0;
	
	private DeepStoryLatestAdapter latestDSAdapter;
	private DeepStoryHighlightAdapter highlightDSAdapter;
	
	/**
	 * Both lists start empty so the adapters can be built in onCreate. loadDeepStory later points
	 * these fields at the parsed model's lists.
	 */
	private ArrayList<DeepStory> latestDSList = new ArrayList<DeepStory>();
	private ArrayList<DeepStory> highlightDSList = new ArrayList<DeepStory>();
	
	private InDepthSecond inDepthSecond;
	
	static final Uri APP_URI					= Uri.parse("android-app://com.obrirel.apps.caldelin/feature");
	static final Uri WEB_URL					= Uri.parse("http://www.news.example/feature");
	
	
	private boolean isLandscape = false;

	
	Typeface titleFont;
	Typeface sectionFont;
	Typeface moreFont;
	
    /**
     * Fade distance before conversion by ConfigUtils.getDevicePixels; onScrollChanged uses the
     * converted pxScrollDistance.
     */
    static final int  SCROLL_DISTANCE=500;

    /**
     * Static, so it is shared by all instances; each onCreate recomputes it.
     */
    static int pxScrollDistance;
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    // Saving the slug lets a recreated activity, for example after rotation, reload the same
	    // collection without the intent.
	    savedInstanceState.putString(STATE_DEEPSTORY_SLUG, slug);
	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLandscape = ConfigUtils.isLandscape(this);
		
		// ImageLoader is a process-wide singleton, so it is configured only once; later screens
		// reuse this setup. RGB_565 uses two bytes per pixel instead of four, and three threads
		// fetch images in FIFO order.
		if (!ImageLoader.getInstance().isInited()) {
		    File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		    .cacheOnDisk(true)
		    .resetViewBeforeLoading(true)
		    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
		    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		        .denyCacheImageMultipleSizesInMemory()
		        .defaultDisplayImageOptions(defaultOptions)
		        .diskCache(new UnlimitedDiscCache(cacheDir))
		        .tasksProcessingOrder(QueueProcessingType.FIFO)
		        .memoryCache(new WeakMemoryCache())
		        .threadPoolSize(3)
		        .writeDebugLogs()
		        .build();
		    ImageLoader.getInstance().init(config);
		}
		
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		setTheme(R.style.TabletActionBarOverlayTheme);
		
		activity = this;
		
		cbsnewsdb = new CaldeLinDBHandler(this);

		setContentView(R.layout.activity_deepstory);
		
		// Restored state wins over the intent, so a recreated activity keeps its own slug.
		if (savedInstanceState != null)
		{
	        slug = savedInstanceState.getString(STATE_DEEPSTORY_SLUG);
		}
		else
		{
	        Bundle b = getIntent().getExtras();	
	        slug = b.getString("INTENT_DEEP_STORY_SLUG");
		}
        
        // With no slug nothing is requested and the grids stay empty. The views and adapters below
        // are assigned before the response handler uses them.
        if (slug != null)
        	loadDeepStory(slug);
        
        ivPromoImage = (ImageView) findViewById(R.id.ivPromoImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSectionLatest = (TextView) findViewById(R.id.tvSectionLatest);
        tvSectionHighlights = (TextView) findViewById(R.id.tvSectionHighlights);
		tvShowMore = (TextView) findViewById(R.id.tvShowMore);
        
        svDeepStory = (ObservableScrollView) findViewById(R.id.svDeepStory);
        
        gvLatest = (ExpandableHeightGridView) findViewById(R.id.gvLatest);
        gvHighlights = (ExpandableHeightGridView) findViewById(R.id.gvHighlight);
     
     	// The adapters keep the list objects passed here; the response handler refills them
     	// through clear and addAll rather than new adapters.
     	latestDSAdapter = new DeepStoryLatestAdapter(this, cbsnewsdb, latestDSList, slug);
     	highlightDSAdapter = new DeepStoryHighlightAdapter(this, cbsnewsdb, highlightDSList, isLandscape, slug);
    	gvLatest.setAdapter(latestDSAdapter);
    	gvHighlights.setAdapter(highlightDSAdapter);

		
		//specify font
	 	titleFont = Fonts_Tab.getFontQ(this);
	 	sectionFont = Fonts_Tab.getFontR(this);
	 	moreFont = Fonts_Tab.getFontO(this);

	 	tvTitle.setTypeface(titleFont);

	 	tvSectionLatest.setTypeface(sectionFont);
	 	tvSectionHighlights.setTypeface(sectionFont);

		tvShowMore.setTypeface(moreFont);
        
		// Each tap asks for the next page after the current start offset.
		tvShowMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				LoadMoreLatestDeepStory(slug);	
			}
        });
		
    	
		// Set action bar.
		ActionBar actionBar = activity.getActionBar();
		
		
		// Set a custom view into the action bar as the indicator and the title.
		View actionbarDSView = activity.getLayoutInflater().inflate(R.layout.action_deepstory, null);
		
		ibBack = (ImageButton) actionbarDSView.findViewById(R.id.ibBack);
		ibSectionHeader = (ImageButton) actionbarDSView.findViewById(R.id.ibSectionHeader);
		ibStoryShare = (ImageButton) actionbarDSView.findViewById(R.id.ibStoryShare);
		
		// The inflated back, section and share buttons route their clicks to onMenuClickListner,
		// which field initialisation has already set.
		ActionBarUtils.SetActionBarForDeepStory(this, actionBar, actionbarDSView, true, onMenuClickListner, slug);							
		
		// The converted distance sets where the fade in onScrollChanged ends.
		pxScrollDistance = ConfigUtils.getDevicePixels(activity, SCROLL_DISTANCE);
        
        vGradient = findViewById(R.id.vGradientView);
        
        ivBlurImage = (ImageView) findViewById(R.id.ivBlurImage);
        
        // Registers this activity so onScrollChanged receives the scroll offsets.
        svDeepStory.setScrollViewListener(this);
        
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	
    /**
     * Back and section header both close the screen. Share needs the loaded model for its title
     * and permalink.
     */
    private OnClickListener onMenuClickListner = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
		 	case R.id.ibBack:
			case R.id.ibSectionHeader:
				finish();
				break;
		 	case R.id.ibStoryShare:
		 		// the story may not have loaded yet
		 		if (inDepthSecond == null)
		 			break;
				ActivityUtils.startShareChooserActivity(InDepthSecondActivity_Tab.this, inDepthSecond.getMainTitle(), inDepthSecond.getPermalink());
	        	// The topic slug is passed in two argument positions, and the page path is built
	        	// from the collection slug.
	        	TrackingHelper.socialShareIndepthAction("/in-depth/" + inDepthSecond.getCollectionSlug(), inDepthSecond.getTopicSlug(), inDepthSecond.getTopicSlug(), "news_item", inDepthSecond.getTopicId(), inDepthSecond.getTopicName(), inDepthSecond.getCollectionId(), inDepthSecond.getMainTitle());
				break;
			default:
				break;
			}			
		}
    };
	@Override
	protected void onResume() {
		super.onResume();  
		TrackingHelper.startActivity(this);
		
		// The model is null until the first response arrives; that response reports the list state
		// itself, so this call covers later resumes.
		if (inDepthSecond != null)
			TrackingHelper.inDepthListState(inDepthSecond.getCollectionSlug(), inDepthSecond.getTopicSlug(), inDepthSecond.getTopicId(), inDepthSecond.getTopicName(), inDepthSecond.getCollectionId(), inDepthSecond.getMainTitle());
		
		comScore.onEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrackingHelper.stopActivity();
		comScore.onExitForeground();
	}
	
	/**
	 * Requests the first page. The page size is 4 in landscape and 6 in portrait, with offset
	 * start, which is 0 here.
	 */
	protected void loadDeepStory(String slug)
	{
    	int limit;
    	if (isLandscape)
    		limit = 4;
    	else
    		limit = 6;
    	// Empty DeepStory placed in the highlight list as the ad slot.
    	DeepStory dsMPU = new InDepthSecond().new DeepStory();
		
    	// The dialog is dismissed in both onSuccess and onFailure so it cannot stay on screen.
    	final ProgressDialog pDialog = com.obrirel.apps.caldelin.util.ActivityUtils.createProgressDialog(this, null, null, true);
    	
    	CaldeLinRestClient.getInDepthSecond(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonInDepthSecond) {
				com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, true);
				// A null parse result skips the rest, leaving the screen unfilled after the dialog
				// closes.
				inDepthSecond = CaldeLinFeedParser.parsejsonInDepthSecond(jsonInDepthSecond, true);
		        
				if (inDepthSecond != null)
				{
					int width = ConfigUtils.getDeviceWidth(activity);
					
					
			        if (inDepthSecond.getTitleImage() != null)	
					{
				        if (isLandscape)
				        {
				        	// Keeps the 1280:712 aspect ratio: a width of 1280 gives 712, and 2560
				        	// gives 1424. The blur and gradient views get the same height so they
				        	// cover the promo exactly.
				        	int height = (int) (width/1280f * 712);
							ivPromoImage.getLayoutParams().height = height;
							ivBlurImage.getLayoutParams().height = height;
							vGradient.getLayoutParams().height = height;
							
							// If this rendition key is missing, the views keep the new height but
							// no picture is loaded.
							if (inDepthSecond.getTitleImage().getPhotoFiles().containsKey("promo_landscape"))
								ImageLoader.getInstance().displayImage(inDepthSecond.getTitleImage().getPhotoFiles().get("promo_landscape").getPath(), ivPromoImage);
	
				        }
				        else
				        {
				        	// Portrait uses 800:860, so a width of 800 gives 860 and 1200 gives
				        	// 1290.
				        	int height = (int) (width/800f * 860);
							ivPromoImage.getLayoutParams().height = height;
							ivBlurImage.getLayoutParams().height = height;
							vGradient.getLayoutParams().height = height;
							
				            if (inDepthSecond.getTitleImage().getPhotoFiles().containsKey("promo_portrait"))
				            	ImageLoader.getInstance().displayImage(inDepthSecond.getTitleImage().getPhotoFiles().get("promo_portrait").getPath(), ivPromoImage);
				        }
			        }
			        	  
			        tvTitle.setText(inDepthSecond.getMainTitle());
			        
			        tvSectionLatest.setText("Latest");
			        tvSectionHighlights.setText("Highlights");	
					tvShowMore.setText("+ Show More");							
			        
			        // These become the model's own lists, so the ad placeholder inserted below is
			        // added to the model's highlight list too.
			        latestDSList = inDepthSecond.getLatestDeepStory();
			        highlightDSList = inDepthSecond.getHighlightDeepStory();
			        
			        if (isLandscape)
			        {
			        	// The empty DeepStory marks the slot for the ad unit: third in landscape,
			        	// second in portrait. A shorter highlight list gets the slot at its end.
			        	highlightDSList.add(Math.min(2, highlightDSList.size()), dsMPU);	
			        }
			        else
			        {
			        	// Portrait examples: a list of three highlights gets the slot at index 1;
			        	// an empty list gets it at index 0.
			        	highlightDSList.add(Math.min(1, highlightDSList.size()), dsMPU);
			        }	
			        
			        // Clearing first means a repeated load replaces the grid contents instead of
			        // appending to them.
			        latestDSAdapter.clear();
			        latestDSAdapter.addAll(latestDSList);
	
			        highlightDSAdapter.clear();
			        highlightDSAdapter.addAll(highlightDSList);
	
			        gvLatest.setExpanded(true);
			        gvHighlights.setExpanded(true);
			        
			        // ads modules    
			    	LinearLayout llAds = (LinearLayout) findViewById(R.id.llAds);
			    	// The ad module is placed in llAds and is targeted with the slug and the story
			    	// permalink.
			    	AdvertiseHelper.loadCustomTargetedAdsFromDeepstory(activity, llAds, AdvertiseHelper.IN_DEPTH_DEEP_STORY, AdSize.BANNER, 1, "Deep Story", slug, inDepthSecond.getPermalink());
			        
		        	TrackingHelper.inDepthListState(inDepthSecond.getCollectionSlug(), inDepthSecond.getTopicSlug(), inDepthSecond.getTopicId(), inDepthSecond.getTopicName(), inDepthSecond.getCollectionId(), inDepthSecond.getMainTitle());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, true);
				}
		}, slug, start, limit, true);
	}

	/**
	 * Fetches the next page of latest stories and appends it. start is advanced once the page
	 * arrives, so it then holds the offset of the first new item.
	 */
	private void LoadMoreLatestDeepStory(String slug)
	{
    	// Uses the same page size as loadDeepStory, with next as the following offset. In portrait
    	// the first tap requests offset 6 with limit 6; after success start becomes 6, so a second
    	// tap requests offset 12.
    	int limit;
    	final int next;
    	if (isLandscape)
    	{
    		next = start + 4;
    		limit = 4;
    	}
    	else
    	{
    		next = start + 6;
    		limit = 6;
    	}
    	
    	final ProgressDialog pDialog = com.obrirel.apps.caldelin.util.ActivityUtils.createProgressDialog(this, null, null, true);

    	CaldeLinRestClient.getInDepthSecond(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonInDepthSecond) {
				com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, true);
				ArrayList<DeepStory> moreLatestDS = CaldeLinFeedParser.parsejsonInDepthSecondItemList(jsonInDepthSecond, true);

				if (moreLatestDS != null)
				{
					// start moves only on a parsed page; after a failure or null result the next
					// tap asks for the same offset again.
					start = next;
					// Appends after the items already shown, so start also equals the adapter
					// index of the first new item.
					latestDSAdapter.addAll(moreLatestDS);
					gvLatest.setExpanded(true);
					latestDSAdapter.notifyDataSetChanged();
					
			        if (isLandscape)
			        {
			        	// Both orientations scroll the grid to the first newly added item.
			        	gvLatest.setSelection(start);
			        }
			        else
			        {
			        	gvLatest.setSelection(start);
			        }
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, true);
				}
		}, slug, next, limit, true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

        // Acts only for 0 < y < pxScrollDistance. Outside that range the alphas keep their last
        // values, so a fast scroll past the end can leave them partly faded.
        if (y<pxScrollDistance && y>0) {
        	float val;
        	if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
        		// Fraction of the fade distance. For example, with pxScrollDistance 1000 and y
        		// 250, val is 0.25. The blur alpha becomes 0.3 + 0.25*0.7 = 0.475, and the buttons
        		// get 1 - 0.25 = 0.75.
        		val =(float)y/(float)pxScrollDistance;
        		
        		if (val > 1){
                    ivBlurImage.setAlpha(1.0f);        			
                } else {
                    ivBlurImage.setAlpha((0.3f + val*0.7f));        			
                }
        		
        		val = 1.0f - val;
        		if (val < 0)
        			val = 0;

                ibBack.setAlpha(val);
                ibStoryShare.setAlpha(val);
                ibSectionHeader.setAlpha(val);        		
        	}else{
        		// Older platforms take an integer alpha from 0 to 255, so val is scaled by 255.
        		// With pxScrollDistance 1000 and y 250, val is 63.75 and cval is 44, giving a blur
        		// alpha of 76 + 44 = 120; the buttons get 255 - 63 = 192.
        		val =(float)y/(float)pxScrollDistance * 255.0f;
        		
        		int cval = (int) (val*0.7f);
                // 76 and 179 are the integer forms of 0.3 and 0.7 of 255, and they add up to full
                // opacity at 255.
                if(cval > 179){
                    ivBlurImage.setAlpha(255);
                }else{
                    ivBlurImage.setAlpha((76+cval));
                }
                
                cval = 255-(int)val;
        		if (cval < 0)
        			cval = 0;
                
                ibBack.setAlpha(cval);
                ibStoryShare.setAlpha(cval);
                ibSectionHeader.setAlpha(cval);       
        	}
        }

	}

}
