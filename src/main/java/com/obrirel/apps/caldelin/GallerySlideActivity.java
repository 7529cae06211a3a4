/*
 * Shows a photo gallery as swipeable pager pages under a translucent custom action bar, with a
 * "slide N of M" label and a dialog of per-slide info. onCreate reads a slug from the intent.
 * loadGallery gets the gallery JSON from the local database or an asynchronous REST request, and
 * falls back to the database cache when the request fails. setupGallery then parses it, builds the
 * pager adapter and wires the page and info listeners. Those listeners and the action-bar click
 * handler share gallery, slideshow, slideCount, isBookmarked and actionbar. Pager positions
 * include non-slide pages, which getActualSlideNo maps back to slide numbers.
 */
package com.obrirel.apps.caldelin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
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
import com.obrirel.apps.caldelin.adapter.GallerySlideAdapter;
import com.obrirel.apps.caldelin.models.Gallery;
import com.obrirel.apps.caldelin.models.GallerySlide;
import com.obrirel.apps.caldelin.models.SingleAssetKeep;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;
import com.obrirel.apps.caldelin.util.ViewPagerAccessibilityDelegate;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's slide-click callback, so tapping a slide runs onClickSlide and toggles
 * the overlay.
 */
public class GallerySlideActivity extends Activity implements GallerySlideAdapter.SlideClickListener {

    private ImageView ivBookmark;
    private ImageView ivShare;
    private ProgressBar progressSpinner;

    private TextView tvPageNumberOfAll;
    private ImageButton ibSlideInfo;

    private static final String TAG = GallerySlideActivity.class.getSimpleName();

    private CaldeLinDBHandler cbsnewsdb;
    /**
     * Holds one of the Constants.DB_* states for this gallery: not stored, saved without a
     * bookmark, or bookmarked. It picks the bookmark icon and decides which database call the
     * bookmark button makes.
     */
    private int isBookmarked = Constants.DB_NOT_EXIST;

    /**
     * Section code from the intent, defaulting to 4 when the extra is absent.
     */
    private int fromSection;
    /**
     * Counts page selections since the last setupGallery and stops changing once it reaches 3.
     */
    private int photoShowCounter;
    private static final String APP_INDEX_TITLE = "Pictures, News Photos, Galleries & More";
    private static final String APP_INDEX_DESC = "View pictures, news photos, event galleries and more from the CBS News team.";
    private static final String APP_INDEX_WEB_URL = "http://www.caldelin.com/pictures";
    /**
     * App-link form of the same pictures page given by APP_INDEX_WEB_URL.
     */
    private static final Uri APP_INDEX_APP_URI = Uri.parse("android-app://com.obrirel.apps.caldelin/http/www.caldelin.com/pictures");

    private Activity activity;
    private ArrayList<GallerySlide> slideshow;
    /**
     * Number of real slides, 0 until a gallery is set up. It feeds the page label and lets
     * getActualSlideNo spot the page after the last slide.
     */
    private int slideCount = 0;
    private Gallery gallery;
    private ActionBar actionbar;
    /**
     * Slide number for the page label; onCreate sets it to 1 so the first label reads slide 1
     * before any page change.
     */
    private Integer actualSlideNo;
    private GallerySlideAdapter gallerySlideAdapter;
    private ViewPager vvGalleryPager;
    /**
     * Created in onCreate but attached to the pager only in setupGallery, after
     * gallerySlideAdapter exists, because both callbacks read that adapter.
     */
    private ViewPagerAccessibilityDelegate accessibilityDelegate;
    private String pageOfAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtils.checkImageLoader(getApplicationContext());
        activity = this;

        // The theme is set before setContentView so the translucent overlay theme applies to the
        // inflated layout.
        setTheme(R.style.TranslucentActionBarOverlayTheme);
        setContentView(R.layout.activity_gallery_slide);

        fromSection = getIntent().getIntExtra("INTENT_GALLERY_SECTION", 4);
        // set action bar for gallery
        actionbar = SetActionBarForGallery(fromSection);

        // set up page of all section
        tvPageNumberOfAll = (TextView) findViewById(R.id.tvPageNumberOfAll);
        // call this for default slide number
        actualSlideNo = 1;

        ibSlideInfo = (ImageButton) findViewById(R.id.ibSlideInfo);

        vvGalleryPager = (ViewPager) findViewById(R.id.galleryPager);

        // Add support for Accessibility feature
        accessibilityDelegate = new ViewPagerAccessibilityDelegate(vvGalleryPager) {

            @Override
            public int getAccessiblePosition() {
                return gallerySlideAdapter.getAccessiblePosition(vvGalleryPager.getCurrentItem());
            }

            @Override
            public int getAccessibleCount() {
                return gallerySlideAdapter.getPhotosCount();
            }

        };

        // Database handler used for cached gallery JSON and for bookmark state.
        cbsnewsdb = new CaldeLinDBHandler(this);

        progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);

        // The slug arrives as a serializable extra and is cast to String; without it nothing loads
        // and the pager stays empty.
        if(getIntent().getSerializableExtra("intentGallerySlug") != null) {
            String intentGallerySlug = (String) getIntent().getSerializableExtra("intentGallerySlug");
            // When true, a gallery already saved in the database is shown from its stored JSON
            // with no network request.
            boolean fetchBookmark = getIntent().getBooleanExtra("INTENT_FETCH_BOOKMARK", false);
            loadGallery(intentGallerySlug, fetchBookmark);
        }
    }

    /**
     * @return the view action used for app indexing
     */
    public Action getAction() {
        // Builds a new view action on each call; onStart and onStop each build one with the same
        // title and URL.
        return Actions.newView(APP_INDEX_TITLE, APP_INDEX_WEB_URL);
    }

    @Override
    protected void onStart() {
        CaldeLinLogs.d("GallerySlideActivity onStart");
        super.onStart();

        // Each start republishes the pictures page to the on-device index as a note document, then
        // begins a view action that onStop ends.
        Indexable note = Indexables
                .noteDigitalDocumentBuilder().setName(APP_INDEX_TITLE)
                .setText(APP_INDEX_DESC).setUrl(APP_INDEX_WEB_URL).build();

        FirebaseAppIndex.getInstance().update(note);

        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    public void onStop() {
        CaldeLinLogs.d("GallerySlideActivity onStop");

        // Ends the view action begun in onStart, before the superclass stop.
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // Finishes with no enter animation and the flip_out exit animation; the action-bar back
        // target and backToGalleryList do the same.
        this.finish();
        this.overridePendingTransition(0, R.anim.flip_out);
    }

    @Override
    protected void onDestroy() {
        CaldeLinLogs.d(TAG, "GallerySlideActivity onDestory");
        super.onDestroy();
    }

    /**
     * Uses the saved row only when fetchBookmark is set and the row exists and reports saved OK.
     * Otherwise it starts a request whose callbacks run setupGallery later. Example: fetchBookmark
     * true but no row for the slug falls through to the request.
     */
    private void loadGallery(final String slug, final boolean fetchBookmark) {
        if(fetchBookmark) {
            SingleAssetKeep asset = cbsnewsdb.getAsset(slug);
            if(  asset != null && asset.isSaveOK() ) {

                try {
                    setupGallery(new JSONObject(asset.getJsonData()));
                } catch (JSONException e) {
                    CaldeLinLogs.e("DEBUG", "Fetch bookmarked slug " + slug + " caught exception: ", e);
                 }

                // Returns even when the stored JSON fails to parse, so a stored row never leads to
                // a network request.
                return;
            }
        }

        // The spinner shows only on the network path, and both callbacks hide it.
        progressSpinner.setVisibility(View.VISIBLE);

        // Get Gallery
        CaldeLinRestClient.getGallerySlides(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonGallery) {

                // Hide progressbar
                progressSpinner.setVisibility(View.GONE);
                // Only a gallery that parsed is saved, which keeps its JSON as the cache that
                // onFailure and later bookmark opens read.
                if(setupGallery(jsonGallery)) {
                    if(cbsnewsdb != null ) {
                        com.obrirel.apps.caldelin.util.ActivityUtils.saveGallery(cbsnewsdb, gallery, jsonGallery);
                        // setupGallery has just read the state from the database. If the gallery
                        // was not stored before, the save above means it now is, so the state
                        // becomes saved.
                        if( isBookmarked == Constants.DB_NOT_EXIST )
                            isBookmarked = Constants.DB_SAVED;
                    }
                } else {
                    CaldeLinLogs.d(TAG, "Gallery parsing error: " + slug);
                    // A parse failure still leaves the empty pager that setupGallery built, with
                    // this toast on top.
                    Toast.makeText(activity, "Error loading this gallery, please try again later.", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                // Hide progressbar
                progressSpinner.setVisibility(View.GONE);
                CaldeLinLogs.d("query failed on gallery api: " + res);
                Toast.makeText(activity, "Network error, trying to load gallery from cache", Toast.LENGTH_SHORT).show();
                // If failed, try to grab it from cache
                JSONObject assetData = cbsnewsdb.getAssetData(slug);
                if( assetData != null )
                    setupGallery(assetData);
                else
                Toast.makeText(activity, "No gallery data from cache", Toast.LENGTH_LONG).show();

            }

        }, slug, false);
    }

    /**
     * Returns whether the feed parsed; a parse failure still leaves an empty Gallery.
     */
    private boolean setupGallery(final JSONObject jsonGallery) {

        // When parsing fails, the else branch still installs an empty gallery and slide list. The
        // adapter, listeners and label are then set up with a count of 0, and later gallery calls
        // have an object to work on.
        gallery = CaldeLinFeedParser.parseGalleryFeed(jsonGallery);
        final boolean parsed = gallery != null;
        if( null != gallery) {

            TrackingHelper.photoStoryState( gallery.getSlug(),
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

            fromSection = getIntent().getIntExtra("INTENT_GALLERY_SECTION", 4);
            // Read before the action bar is rebuilt further down, so the rebuilt bookmark icon
            // matches the database.
            isBookmarked = cbsnewsdb.isAssetBookmarked(gallery.getSlug());
            slideshow = gallery.getSlideshow();
            QualtricsService.startPromptTargetting(activity, gallery.getTopicSlug());
        } else {
            gallery = new Gallery();
            slideshow = new ArrayList<GallerySlide>();
        }
        // Example: a 12-slide gallery gives slideCount 12, so the label is first built from 1 and
        // 12.
        slideCount = slideshow.size();

        // Each call builds a fresh adapter from the current slide list and the gallery permalink,
        // and replaces any earlier one.
        gallerySlideAdapter = new GallerySlideAdapter(this, slideshow, gallery.getPermalink());
        vvGalleryPager.setAdapter(gallerySlideAdapter);
        photoShowCounter = 0;
        // Attached only now that gallerySlideAdapter is non-null, since the delegate's callbacks
        // read it.
        ViewCompat.setAccessibilityDelegate(vvGalleryPager, accessibilityDelegate);

        // Listen for pager scrolling
        vvGalleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Counts at most three selections; once the value is 3, neither branch changes it.
                if (photoShowCounter < 2) {
                    photoShowCounter++;
                } else if (photoShowCounter == 2) {
                    photoShowCounter++;

                }

                // Converts the pager position to a 1-based slide number, where 0 marks a non-slide
                // page.
                actualSlideNo = getActualSlideNo(position);

                initPageOfAllTextView(actualSlideNo, slideCount);

                // Non-slide pages hide the label and info button and skip per-photo tracking. On
                // slide pages their visibility follows the action bar, which onClickSlide toggles.
                if (actualSlideNo == 0) {
                    tvPageNumberOfAll.setVisibility(View.GONE);
                    ibSlideInfo.setVisibility(View.GONE);

                } else {
                    if (actionbar.isShowing()) {

                        tvPageNumberOfAll.setVisibility(View.VISIBLE);
                        ibSlideInfo.setVisibility(View.VISIBLE);

                    } else {
                        tvPageNumberOfAll.setVisibility(View.GONE);
                        ibSlideInfo.setVisibility(View.GONE);

                    }

                    // Reports each slide viewed with its 1-based number.
                    TrackingHelper.singlePhotoState(gallery.getSlug(), actualSlideNo, gallery.getTopicSlug(),
                            gallery.getId(), "content_gallery", gallery.getHeadline(), gallery.getAuthorId(),
                            gallery.getAuthor(), gallery.getTopicId(), gallery.getTopicName(),
                            gallery.getPrimaryCollectionId(), gallery.getPrimaryCollectionTitle()
                    );
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // recall this for show gallery
        actionbar = SetActionBarForGallery(fromSection);

        // Separate into show or hide content info
        ibSlideInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager's current item at click time. The dialog opens only on real
                // slides, and slide number minus one indexes slideshow, so slide 1 is element 0.
                int position = vvGalleryPager.getCurrentItem();
                int actualSlideNo = getActualSlideNo(position);
                if (actualSlideNo > 0) {
                    showSlideInfo(
                            activity,
                            v,
                            actualSlideNo,
                            slideCount,
                            slideshow.get(actualSlideNo - 1));
                    TrackingHelper.photoInfoAction(gallery.getSlug(), gallery.getTopicSlug(), gallery. getId(),
                            "content_gallery", gallery.getHeadline(), gallery.getAuthorId(),
                            gallery.getAuthor(), gallery.getTopicId(), gallery.getTopicName(),
                            gallery.getPrimaryCollectionId(), gallery.getPrimaryCollectionTitle()
                    );
                }

            }
        });

        // Uses the actualSlideNo field, which is 1 after onCreate, so the label shows slide 1 of
        // slideCount before any swipe.
        initPageOfAllTextView(actualSlideNo, slideCount);

        //should we display a start index
        int i = getIntent().getIntExtra("INTENT_GALLERY_POSITION", 0);
       // A start position above 0 from the intent moves the pager there. It runs after the
       // listener is set, so the selection reaches it and the label and tracking update; the value
       // is a pager position, not a slide number.
       if( i > 0 )
        vvGalleryPager.setCurrentItem(i);
        return parsed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the app as in the foreground and starts activity tracking; onPause reverses both.
        CBSApplication.setForeground();
        TrackingHelper.startActivity(this);

        // After a network load starts, gallery is still null on the first resume because the
        // request finishes later; setupGallery reports the story state when it runs.
        if(gallery != null  )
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
        // Returning true lets the inflated gallery_slide menu be displayed.
        return true;
    }

    /**
     * Puts the action_gallery custom view on a fully transparent bar and paints its inner layout
     * white at 0.9 alpha. Each call inflates a new view and rebinds ivBookmark and ivShare to it,
     * so those fields always point at the latest bar.
     */
    public ActionBar SetActionBarForGallery(int fromSection) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        View customActionBar = getLayoutInflater().inflate(R.layout.action_gallery, null);
        actionBar.setCustomView(customActionBar);
        actionBar.show();

        RelativeLayout rlActionBar = (RelativeLayout) customActionBar.findViewById(R.id.rlActionBar);
        rlActionBar.setBackgroundColor(getResources().getColor(R.color.White));
        rlActionBar.setAlpha(.9f);

        RelativeLayout actionBarBackLayout = (RelativeLayout) customActionBar.findViewById(R.id.actionBarBackLayout);

       TextView tvPhotosLabel = (TextView) customActionBar.findViewById(R.id.tvPhotosLabel);
        // The label holds only spaces but still acts as a back target through the shared click
        // listener.
        tvPhotosLabel.setText("         ");
        ivBookmark = (ImageView) customActionBar.findViewById(R.id.ivBookmarkBlackIcon);

        // The icon reflects isBookmarked at the time of this call; on the first call from onCreate
        // it is still the initial not-stored value.
        if( isBookmarked == Constants.DB_BOOKMARKED )
            ivBookmark.setImageResource(R.drawable.ic_action_bookmarks_dark_on);
        else
            ivBookmark.setImageResource(R.drawable.ic_action_bookmarks_dark);

        ivShare = (ImageView) customActionBar.findViewById(R.id.ivShareBlackIcon);

        // All four views share one listener that switches on the view id.
        actionBarBackLayout.setOnClickListener(onMenuClickListner);
        tvPhotosLabel.setOnClickListener(onMenuClickListner);
        ivBookmark.setOnClickListener(onMenuClickListner);
        ivShare.setOnClickListener(onMenuClickListner);

        // Asks the system to rebuild the options menu after the bar changes.
        invalidateOptionsMenu();
        return actionBar;
    }

    @Override
    public void onClickSlide(View v) {
        // Toggles the bar together with the label and info button, keeping those two visible only
        // while the bar shows.
        if (actionbar.isShowing()) {
            actionbar.hide();

            tvPageNumberOfAll.setVisibility(View.GONE);
            ibSlideInfo.setVisibility(View.GONE);

        } else {
            actionbar.show();

            tvPageNumberOfAll.setVisibility(View.VISIBLE);
            ibSlideInfo.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Initialised when the instance is constructed, so it already exists when onCreate calls
     * SetActionBarForGallery.
     */
    private View.OnClickListener onMenuClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionBarBackLayout:
                case R.id.tvPhotosLabel:
                    finish();
                    overridePendingTransition(0, R.anim.flip_out);
                    break;

                case R.id.ivBookmarkBlackIcon:
                    // gallery is null until setupGallery runs, so bookmark and share taps are
                    // ignored while loading; after a failed parse it is an empty Gallery instead.
                    if( gallery == null )
                        break;
                    // Unbookmarking keeps the stored row and moves the state to saved. Bookmarking
                    // adds a new row when none exists, otherwise it flags the existing row.
                    if( isBookmarked == Constants.DB_BOOKMARKED  ) {
                        ivBookmark.setImageResource(R.drawable.ic_action_bookmarks_dark);
                        cbsnewsdb.removeBookmark(gallery.getSlug());
                        isBookmarked = Constants.DB_SAVED;


                TrackingHelper.removeBookmarkAction(
                        "/news/" + gallery.getSlug(),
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
                        gallery.getPrimaryCollectionTitle()
                );

                // Calls the main activity's static hook after the bookmark change.
                CaldeLinActivity.notifyDataSetChangedFromOutside();

                    } else {
                        ivBookmark.setImageResource(R.drawable.ic_action_bookmarks_dark_on);

                        if( isBookmarked == Constants.DB_NOT_EXIST ) {
                            // should not happen but if so, we can add gallery to this article
                           SingleAssetKeep asset =  new SingleAssetKeep(gallery.getId(), gallery.getSlug(), gallery.getHeadline(), gallery.getPublishDate(), null,  gallery.getTopicName(), "content_gallery", gallery.getDek(), gallery.getImageUrl(), "", true, true);
                           cbsnewsdb.addAsset(asset);
                            CaldeLinLogs.d(TAG, "Wierd that this article is not in DB");
                        } else
                            cbsnewsdb.setBookmark(gallery.getSlug());

                        // Set in both branches, so the next tap takes the remove path.
                        isBookmarked = Constants.DB_BOOKMARKED;

                TrackingHelper.addBookmarkAction(
                        "/news/" + gallery.getSlug(),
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
                        gallery.getPrimaryCollectionTitle()
                );

                        CaldeLinActivity.notifyDataSetChangedFromOutside();

                    }

                    break;

                case R.id.ivShareBlackIcon:
                    if( gallery == null )
                        break;
                    // Opens a share chooser with the headline and permalink.
                    ActivityUtils.startShareChooserActivity(activity, gallery.getHeadline(), gallery.getPermalink());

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
                            gallery.getPrimaryCollectionTitle()
                    );

                    break;
            }
        }
    };

    private void initPageOfAllTextView(Integer actualSlideNo, int slideCount) {
        // Fills the visible label and a separate screen-reader description from the same two
        // numbers; for example, slide 3 of 12 passes 3 and 12 to both templates.
        pageOfAll = new String(getString(R.string.page_number_of_all_template,
                actualSlideNo, slideCount));
        tvPageNumberOfAll.setText(pageOfAll);
        tvPageNumberOfAll.setContentDescription(getString(R.string.page_number_of_all_description,
                actualSlideNo, Integer.valueOf(slideCount)))
        ;
    }

    /**
     * Builds a full-width dialog pinned to the top-left. It starts below the status bar plus the
     * device-pixel value of 45 and fills the rest of the screen height. Example: if those come to
     * 135 and 72 pixels, y is 207 and height is device height minus 207.
     */
    public void showSlideInfo(Activity activity, View v, Integer slideNo, Integer slideCount, GallerySlide slide) {

        final Dialog dSlideInfo = new Dialog(GallerySlideActivity.this, R.style.DialogSlideAnim);
        dSlideInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dSlideInfo.setContentView(R.layout.dialog_slide_info);
        WindowManager.LayoutParams wmlp = dSlideInfo.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 0;
        wmlp.y = ConfigUtils.getDevicePixels(activity, 45) + ConfigUtils.getStatusBarHeight(GallerySlideActivity.this);
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = ConfigUtils.getDeviceHeight(activity) - ConfigUtils.getDevicePixels(activity, 45)
                - ConfigUtils.getStatusBarHeight(GallerySlideActivity.this);
        dSlideInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontHeadlineBold = Fonts.getPublicoHeadlineBold(GallerySlideActivity.this);
        Typeface fontProximaNovaReg = Fonts.getProximaNovaReg(GallerySlideActivity.this);

        TextView tvSlideInfoNo = (TextView) dSlideInfo.findViewById(R.id.tvSlideInfoNo);
        tvSlideInfoNo.setText(slideNo.toString());
        tvSlideInfoNo.setTypeface(fontProximaNovaReg);

        TextView tvSlideInfoCount = (TextView) dSlideInfo.findViewById(R.id.tvSlideInfoCount);
        tvSlideInfoCount.setText("/" + slideCount.toString());
        tvSlideInfoCount.setTypeface(fontProximaNovaReg);

        TextView tvSlideInfoTitle = (TextView) dSlideInfo.findViewById(R.id.tvSlideInfoTitle);
        tvSlideInfoTitle.setText(slide.getTitle());
        tvSlideInfoTitle.setTypeface(fontHeadlineBold);

        TextView tvSlideInfoCaption = (TextView) dSlideInfo.findViewById(R.id.tvSlideInfoCaption);
        tvSlideInfoCaption.setTypeface(fontProximaNovaReg);
        // The caption is parsed as HTML, and the link movement method makes its links tappable.
        tvSlideInfoCaption.setText(Html.fromHtml(slide.getCaption()));
        tvSlideInfoCaption.setMovementMethod(LinkMovementMethod.getInstance());
        tvSlideInfoCaption.setClickable(true);
        tvSlideInfoCaption.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvSlideInfoCredit = (TextView) dSlideInfo.findViewById(R.id.tvSlideInfoCredit);
        // The credit is prefixed with a fixed label and drawn bold.
        tvSlideInfoCredit.setText("Credit: " + slide.getCredit());
        tvSlideInfoCredit.setTypeface(fontProximaNovaReg, Typeface.BOLD);

        ImageButton ibSlideInfoClose = (ImageButton) dSlideInfo.findViewById(R.id.ibSlideInfoClose);
        ibSlideInfoClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The close button dismisses only this dialog.
                dSlideInfo.dismiss();
            }
        });

        dSlideInfo.show();
    }

    // maps a pager position to a 1-based slide number, 0 for pages that are not slides
    int getActualSlideNo(int position) {
        int actualSlideNo = 0;
        int adCount = 0;
        // From position 9 on, adCount counts earlier non-slide pages. Trace: positions 0 to 7 give
        // slides 1 to 8, and position 8 gives 0. Position 9 gives 9 minus 1 plus 1, so slide 9.
        // Position 17 gives adCount 1 and the value 16, a multiple of 8, so 0. Position 18 gives
        // 17, then 18 minus 2 plus 1, so slide 17.
        if (position > 8) {
            adCount = (position / 8) - 1;
        }

        // With fewer than nine slides, the page just after the last slide is a non-slide page; for
        // example, slideCount 5 and position 5 give 0.
        if (slideCount < 9 && position == slideCount) {
            actualSlideNo = 0;
        } else {
            actualSlideNo = position - adCount;
            // Position 0 would pass the multiple-of-8 test, so it is excluded and maps to slide 1.
            if (actualSlideNo % 8 == 0 && position != 0) {
                actualSlideNo = 0;
            } else {
                actualSlideNo = position - (actualSlideNo / 8) + 1;
            }
        }

        return actualSlideNo;
    }

    /**
     * Exits the same way as back; its single View parameter fits the click-handler signature.
     */
    public void backToGalleryList(View v) {
        this.finish();
        this.overridePendingTransition(0, R.anim.flip_out);
    }

}
