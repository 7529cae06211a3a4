/*
 * Shows one in-depth collection as a paged list, identified by the slug in the
 * INTENT_DEEP_STORY_SLUG extra. onCreate builds the action bar and views, then loadInDepthSecond
 * fetches the first page through CaldeLinRestClient. Once that page is parsed, it sizes the top
 * image, adds a header with title and banner ad, sets InDepthListAdapter, and adds a footer whose
 * load-more button calls loadMoreData. loadMoreData requests the next offset, 25 further on, and
 * appends the result to the list the adapter shows. A scroll listener fades in the blurred image
 * and fades out the action bar controls as the header scrolls away.
 */
package com.obrirel.apps.caldelin;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import cz.msebera.android.httpclient.Header;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.obrirel.apps.caldelin.adapter.InDepthListAdapter;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.InDepthSecond;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class InDepthSecondActivity extends Activity {

    private String TAG = "InDepthSecondActivity";

    private Activity activity;
    private CaldeLinDBHandler cbsnewsdb;

    private ImageButton ibBack, ibShare;
    private TextView tvSectionTitle;
    private String actionBarTitle;

    private View vGradient;
    private ImageView ivBackgroundImage, ivBlurImage;

    private ListView lv;
    private View moreButtonLayout;
    static final int SCROLL_DISTANCE = 300;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate recomputes it, and
     * the scroll listener divides by it.
     */
    static int pxScrollDistance;

    /* Google Play Services */
    private GoogleApiClient mClient;

    static final Uri APP_URI = Uri
            .parse("android-app://com.obrirel.apps.caldelin/feature");
    static final Uri WEB_URL = Uri.parse("http://www.news-site.example/feature");

    private InDepthListAdapter inDepthListViewAdapter;
    /**
     * The same list object the adapter displays; loadMoreData appends each new page into it.
     */
    private ArrayList<InDepthSecond.DeepStory> dataDeepStorySecondList;
    /**
     * Stays null until the first page is parsed; sharing and the onResume list-state tracking do
     * nothing while it is null.
     */
    private InDepthSecond inDepthSecond;

    private String slug;
    /**
     * Offset of the page to request: 0 for the first load, raised by 25 before each load-more
     * request and lowered by 25 again if that request fails.
     */
    private int start = 0;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -- Initialize ImageLoader with configuration.
        if (!ImageLoader.getInstance().isInited()) {
            // This configuration tuning is custom. You can tune every option, you may tune some of them,
            // or you can create default configuration by
            //  ImageLoaderConfiguration.createDefault(this);
            // method.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
            // Images are cached on disk, subsampled, and decoded as RGB_565, which uses 2 bytes
            // per pixel instead of 4.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The memory cache holds weak references and keeps one size per image; the disk cache
            // has no size limit; three threads load images in FIFO order.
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

        // The theme must be set before setContentView so the inflated layout picks it up.
        setTheme(R.style.TranslucentActionBarOverlayTheme);
        setContentView(R.layout.in_depth_second_view);

        activity = this;
        cbsnewsdb = new CaldeLinDBHandler(this);

        // Get actionbar title string from intent extras, fall back to a default title if none is given
        actionBarTitle = getIntent().getExtras().getString(
                "INTENT_IN_DEPTH_SECOND_TITLE");
        if (actionBarTitle == null) {
            actionBarTitle = "In-Depth";
        }

        ActionBar actionBar = activity.getActionBar();
        View actionbarDSView = activity.getLayoutInflater().inflate(R.layout.action_deepstory, null);
        // One click listener serves back, title and share. The button and title views are looked
        // up afterwards so the scroll listener can fade them.
        ActionBarUtils.SetActionBarForDeepStory(this, actionBar, actionbarDSView,
                false, onMenuClickListener, actionBarTitle);

        ibBack = (ImageButton) actionbarDSView.findViewById(R.id.ibBack);
        tvSectionTitle = (TextView) actionbarDSView
                .findViewById(R.id.tvSectionTitle);
        ibShare = (ImageButton) actionbarDSView.findViewById(R.id.ibStoryShare);


        // Distance over which the fade runs, as ConfigUtils.getDevicePixels returns it for
        // SCROLL_DISTANCE.
        pxScrollDistance = ConfigUtils.getDevicePixels(activity, SCROLL_DISTANCE);
        vGradient = findViewById(R.id.gradient_view);
        ivBackgroundImage = (ImageView) findViewById(R.id.background_deepstory_image);
        ivBlurImage = (ImageView) findViewById(R.id.background_deepstory_blur);
        lv = (ListView) findViewById(R.id.list);

        // As with the title, the intent must carry extras. With no slug nothing is fetched, and
        // the list stays empty.
        slug = getIntent().getExtras().getString("INTENT_DEEP_STORY_SLUG");
        if (slug != null) {
            loadInDepthSecond(slug);
        }
        // Registered after lv, ibBack, ibShare and tvSectionTitle are assigned, since the listener
        // reads all four.
        listenToScroll();

        /* Google Play Service */
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    // handles clicks on the action bar buttons
    private View.OnClickListener onMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Back arrow and section title both close the screen.
                case R.id.ibBack:
                case R.id.tvSectionTitle:
                    finish();
                    break;
                case R.id.ibStoryShare:
                    // Sharing needs the loaded collection for its title and permalink, so taps
                    // before the first page arrives are ignored. After tracking, the case falls
                    // through to default, which only breaks.
                    if (inDepthSecond == null) break;
                    ActivityUtils.startShareChooserActivity(InDepthSecondActivity.this, inDepthSecond.getMainTitle(), inDepthSecond.getPermalink());

                    TrackingHelper.socialShareIndepthAction("/in-depth/" + inDepthSecond.getCollectionSlug(),
                            inDepthSecond.getTopicSlug(), inDepthSecond.getTopicSlug(), "news_item",
                            inDepthSecond.getTopicId(), inDepthSecond.getTopicName(),
                            inDepthSecond.getCollectionId(), inDepthSecond.getMainTitle());


                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // startActivity and comScore.onEnterForeground are paired with stopActivity and
        // onExitForeground in onPause.
        TrackingHelper.startActivity(this);

        // The list-state event is recorded only when the collection is already loaded, for example
        // when returning to this screen.
        if (inDepthSecond != null) {
            TrackingHelper.inDepthListState(inDepthSecond.getCollectionSlug(),
                    inDepthSecond.getTopicSlug(), inDepthSecond.getTopicId(),
                    inDepthSecond.getTopicName(), inDepthSecond.getCollectionId(),
                    inDepthSecond.getMainTitle()
            );
        }

        comScore.onEnterForeground();

    }

    @Override
    protected void onPause() {
        super.onPause();

        TrackingHelper.stopActivity();

        comScore.onExitForeground();
    }

    /**
     * Fetches the page for slug at offset start, which is 0 on the call from onCreate, and builds
     * the whole screen in the success callback. The progress dialog is dismissed in both
     * callbacks.
     */
    protected void loadInDepthSecond(String slug) {
        // start progress dialog
        final ProgressDialog pDialog = com.obrirel.apps.caldelin.util.ActivityUtils.createProgressDialog(this, null, null, false);

        // get the in-depth collection from server
        CaldeLinRestClient.getInDepthSecond(
                new JsonHttpResponseHandler() {
                    // On success, parse data into InDepthSecond
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonInDepthSecond) {
                        com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(
                                InDepthSecondActivity.this.activity, pDialog, false);
                        inDepthSecond = CaldeLinFeedParser.parsejsonInDepthSecond(
                                jsonInDepthSecond,
                                false);

                        // The parser may return null; then nothing is built, and the screen keeps
                        // its empty list.
                        if (inDepthSecond != null) {
                            // Adjust height of top image

                            // screen size
                            int deviceWidth = ConfigUtils
                                    .getDeviceWidth(InDepthSecondActivity.this.activity);

                            // The top image keeps a 320:450 width-to-height ratio: a
                            // 1080-pixel-wide device gives 1080 / 320 * 450 = 1518.75, truncated
                            // to 1518. Background, blur and gradient views get the same height.
                            int calculatedHeight = (int) ((float) deviceWidth / 320 * 450);

                            InDepthSecondActivity.this.ivBackgroundImage.getLayoutParams().height = calculatedHeight;
                            InDepthSecondActivity.this.ivBlurImage.getLayoutParams().height = calculatedHeight;
                            vGradient.getLayoutParams().height = calculatedHeight;


                            // load image
                            if (inDepthSecond.getTitleImage() != null) {
                                // Expects the title image's photo files to contain a "large"
                                // entry.
                                ImageLoader.getInstance().displayImage(inDepthSecond
                                        .getTitleImage().getPhotoFiles().get("large").getPath(),
                                        ivBackgroundImage);
                            }

                            // header
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View headerSecondList = inflater.inflate(R.layout.in_depth_second_list_header, null);

                            // Initializing Custom Ad Targeting
                            LinearLayout medium_rectange_ads_rel = (LinearLayout) headerSecondList
                                    .findViewById(R.id.ad_banner_container);

                            // Banner-sized targeted ad in the header, passed the slug and the
                            // collection permalink.
                            AdvertiseHelper.loadCustomTargetedAdsFromDeepstory(
                                    InDepthSecondActivity.this,
                                    medium_rectange_ads_rel,
                                    AdvertiseHelper.IN_DEPTH_DEEP_STORY,
                                    AdSize.BANNER, 1, "Deep Story",
                                    slug, inDepthSecond.getPermalink());


                            ((TextView) headerSecondList
                                    .findViewById(R.id.in_depth_headline))
                                    .setText("IN-DEPTH COVERAGE");
                            ((TextView) headerSecondList
                                    .findViewById(R.id.in_depth_headline))
                                    .setTypeface((Fonts_Tab.getFontP(getApplicationContext())));
                            ((TextView) headerSecondList
                                    .findViewById(R.id.in_depth_main_title))
                                    .setText(inDepthSecond.getMainTitle());
                            ((TextView) headerSecondList
                                    .findViewById(R.id.in_depth_main_title))
                                    .setTypeface((Fonts_Tab.getFontB(getApplicationContext())));
                            // Added before setAdapter, which older ListView releases require for
                            // header views. loadInDepthSecond is called only from onCreate, so the
                            // header is added once.
                            lv.addHeaderView(headerSecondList);


                            // The adapter gets the collection's own list object, which
                            // loadMoreData later extends in place.
                            dataDeepStorySecondList = inDepthSecond.getLatestDeepStory();
                            inDepthListViewAdapter = new InDepthListAdapter(InDepthSecondActivity.this, cbsnewsdb, dataDeepStorySecondList, slug);
                            lv.setAdapter(inDepthListViewAdapter);

                            LayoutInflater inflatermoreButton = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            moreButtonLayout = inflatermoreButton.inflate(R.layout.in_depth_more_button, null);
                            final ImageButton load_more = (ImageButton) moreButtonLayout.findViewById(R.id.load_more);

                            // Initializing Custom Ad Targeting For Footer
                            RelativeLayout medium_rectange_ads = (RelativeLayout) moreButtonLayout
                                    .findViewById(R.id.medium_rectangle_ads_rel);
                            // The footer carries a medium-rectangle ad below the load-more button,
                            // set up like the header ad.
                            AdvertiseHelper.loadCustomTargetedAdsFromDeepstory(InDepthSecondActivity.this,
                                    medium_rectange_ads,
                                    AdvertiseHelper.IN_DEPTH_DEEP_STORY,
                                    AdSize.MEDIUM_RECTANGLE,
                                    1,
                                    "Deep Story",
                                    slug,
                                    inDepthSecond.getPermalink());

                            lv.addFooterView(moreButtonLayout);

                            load_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    loadMoreData(slug);
                                }
                            });

                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                        com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, false);
                    }

                }, slug, start, 0, false);
    }


    /**
     * Advances start by 25 before sending the request at the new offset, and both failure
     * callbacks roll it back, so the next tap retries the same page. Example: start 0, tap sends
     * 25, failure restores 0, next tap sends 25 again.
     */
    private void loadMoreData(String slug) {
        // start loading progress dialog
        start = start + 25;
        final ProgressDialog pDialog = com.obrirel.apps.caldelin.util.ActivityUtils.createProgressDialog(this, null, null, false);

        CaldeLinRestClient.getInDepthSecond(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonInDepthSecond) {
                // dismiss load progress dialog
                com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, false);

                ArrayList<InDepthSecond.DeepStory> inDepthDataDeepStorySecondList = new ArrayList<InDepthSecond.DeepStory>();
                // The list allocated above is replaced at once by the parser's result.
                inDepthDataDeepStorySecondList = CaldeLinFeedParser.parsejsonInDepthSecondItemList(jsonInDepthSecond, false);
                // Appends only after the first page has loaded and set dataDeepStorySecondList.
                if (dataDeepStorySecondList != null) {
                    // Hands the collection the same list object that is then extended, so the
                    // collection and the adapter share one list.
                    inDepthSecond.setLatestDeepStory(dataDeepStorySecondList);
                    dataDeepStorySecondList.addAll(inDepthDataDeepStorySecondList);

                    // keep the scroll position after reloading the data
                    int currentPosition = lv.getFirstVisiblePosition();

                    // A new adapter over the grown list replaces the old one; header and footer
                    // were added to the ListView itself, so they remain.
                    inDepthListViewAdapter = new InDepthListAdapter(InDepthSecondActivity.this, cbsnewsdb, dataDeepStorySecondList, slug);
                    lv.setAdapter(inDepthListViewAdapter);
                    inDepthListViewAdapter.notifyDataSetChanged();

                    // setAdapter returns the list to its top, so the list is moved to one row past
                    // the row that was first visible before the reload.
                    lv.setSelectionFromTop(currentPosition + 1, 0);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, false);
                start = start - 25;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                com.obrirel.apps.caldelin.util.ActivityUtils.checkToDissmissProgressDialog(activity, pDialog, false);
                start = start - 25;
            }

        }, slug, this.start, 0, false);
    }

    /**
     * The float setAlpha on views needs API 11; the listener checks SDK_INT and uses 0–255 integer
     * alphas on older releases.
     */
    @SuppressLint("NewApi")
    private void listenToScroll() {

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Check if the first item is already reached to top.
                if (view.getChildAt(0) != null
                        && firstVisibleItem < 1) {
                    View firstVisibleItemView = view.getChildAt(0);
                    // fade in the blurred image and fade out the action bar while scrolling the header
                    int scrollY = -(firstVisibleItemView.getTop());
                    // Outside the open range from 0 to pxScrollDistance, the alphas keep their
                    // last values.
                    if (scrollY < pxScrollDistance && scrollY > 0) {
                        float val;
                        if (Build.VERSION.SDK_INT >= 11) {

                            // Float path: with f = scrollY / pxScrollDistance, blur alpha runs
                            // from 0.3 to 1.0 as 0.3 + 0.7f, and the controls fade as 1 - f. For
                            // pxScrollDistance 600 and scrollY 150, f = 0.25, blur is 0.475, and
                            // the controls are 0.75.
                            val = (float) scrollY / pxScrollDistance;
                            if (val > 1) {
                                ivBlurImage.setAlpha(1f);
                            } else {
                                ivBlurImage.setAlpha(val * 0.7f + 0.3f);
                            }
                            val = 1 - val;
                            if (val < 0)
                                val = 0f;
                            ibBack.setAlpha(val);
                            ibShare.setAlpha(val);
                            tvSectionTitle.setAlpha(val);

                        } else {
                            // Integer path on the 0–255 scale, where 179 and 76 are the
                            // counterparts of 0.7 and 0.3. With scrollY 150 of 600, val is 63.75,
                            // blur is 76 + 44 = 120, and the controls are 255 - 63 = 192.
                            val = (float) scrollY / pxScrollDistance * 255;
                            int alpha = (int) (val * 0.7f);

                            if (alpha > 179)
                                ivBlurImage.setAlpha(255);
                            else
                                ivBlurImage.setAlpha(76 + alpha);
                            val = 255 - (int) val;
                            if (val < 0)
                                val = 0;
                            ibBack.setAlpha((int) val);
                            ibShare.setAlpha((int) val);
                            tvSectionTitle.setAlpha((int) val);
                        }
                    }
                }
            }
        });
    }

}
