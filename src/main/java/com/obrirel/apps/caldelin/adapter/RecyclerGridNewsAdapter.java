/*
 * Drives a news RecyclerView whose rows follow a fixed pattern of story, ad and placeholder types
 * rather than the list length. The constructor picks one of six static type arrays by orientation
 * and section (1, 14 or any other) and precomputes, for each row, the index in mNewsList of the
 * story it shows; getItemViewType and getItem read those two parallel arrays. onCreateViewHolder
 * inflates a holder per type and onBindViewHolder dispatches to a bind method that fills it. Story
 * views share the openFullStory click listener, banner ads record Moat trackers in
 * allWebAdTrackers until stopMoatAdTracker runs, and Gemini rows read two native ads from static
 * fields of RecyclerFragment_Tab.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.MoatFactory;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.fragments.RecyclerFragment_Tab;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;
import com.obrirel.apps.caldelin.util.TextUtils;
import com.obrirel.apps.caldelin.util.TextWrappingImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no copy of the news list: mNewsList is the caller's list, read by index at bind time, so
 * changes to it show on the next bind while getItemCount stays the layout length.
 */
public class RecyclerGridNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The latest-news feed's conditional promo, or null when it is not shown. */
    private com.obrirel.apps.caldelin.models.ConditionalPromoModel conditionPromo;

    public void setConditionPromo(com.obrirel.apps.caldelin.models.ConditionalPromoModel conditionPromo) {
        this.conditionPromo = conditionPromo;
    }

    /**
     * Number of lines handed to the TextWrappingImage span on small-row descriptions.
     */
    private static final int WRAPPING_TEXT_LINE = 4;
    /**
     * Raw margin value; the constructor converts it once with ConfigUtils.getDevicePixels into
     * wrapTextMargin, which is what the span receives.
     */
    private static final int WRAPPING_TEXT_MARGIN = 90;
    /**
     * View-type ids: they are both the values stored in the layout arrays and the view types
     * reported to RecyclerView, so each must stay distinct; no constant uses 2.
     */
    public static final int TYPE_REGULAR_BIG_IMAGE = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_FEATURE = 3;
    public static final int TYPE_HERO = 4;
    public static final int TYPE_HERO_HEADER = 5;
    public static final int TYPE_REGULAR_SMALL_IMAGE = 6;
    public static final int TYPE_GEMINI_AD = 7;
    public static final int TYPE_PROMO = 8;

    /**
     * Static, so shared by all adapter instances; GeminiHolder creates it on first construction.
     */
    private static List<FlurryAdNative> mFlurryAdNative;
    /**
     * Typefaces assigned by every adapter constructor and read by holder constructors and bind
     * methods, so an adapter must exist before its holders are built; the most recently
     * constructed adapter's fonts apply to all.
     */
    static Typeface proximoNovaReg;
    static Typeface publicoHeadline;

    /**
     * The caller's list; ad and Gemini rows take no entry from it, while a hero-header row takes
     * three.
     */
    private List<NewsItem> mNewsList;

    /**
     * Layout elements with corresponding types of view
     */
    private static final int[] // Latest is section 1
            LATEST_PORTRAIT_LAYOUT =
            {TYPE_HERO, TYPE_REGULAR_BIG_IMAGE, TYPE_REGULAR_BIG_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
            TYPE_FEATURE, TYPE_FEATURE, TYPE_PROMO, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
            TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD, TYPE_FEATURE, TYPE_FEATURE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, 
            TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_FEATURE, TYPE_FEATURE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE},
            LATEST_LANDSCAPE_LAYOUT =
                    {TYPE_HERO_HEADER, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
                    TYPE_FEATURE, TYPE_FEATURE, TYPE_FEATURE, TYPE_PROMO, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
                    TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD, TYPE_FEATURE, TYPE_FEATURE,
                    TYPE_FEATURE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE},

    // Other sections
    PORTRAIT_LAYOUT =
            {TYPE_HERO, TYPE_REGULAR_BIG_IMAGE, TYPE_REGULAR_BIG_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
            TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
            TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
            TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE},
            LANDSCAPE_LAYOUT =
                    {TYPE_HERO_HEADER, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
                    TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
                    TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
                    TYPE_GEMINI_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE},

    // For section 14
    CRIMINAL_PORTRAIT_LAYOUT = {
            TYPE_HERO, TYPE_REGULAR_BIG_IMAGE, TYPE_REGULAR_BIG_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
            TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
            TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD
    },
            CRIMINAL_LANDSCAPE_LAYOUT = {
                    TYPE_HERO_HEADER, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_GEMINI_AD,
                    TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE,
                    TYPE_REGULAR_SMALL_IMAGE, TYPE_REGULAR_SMALL_IMAGE, TYPE_AD, TYPE_GEMINI_AD
            };

    /**
     * Parallel arrays of equal length: currentLayout[i] is the view type of row i and
     * layoutMapToItems[i] is the mNewsList index that row i reads.
     */
    private int[] currentLayout, layoutMapToItems;
    /**
     * Selects both the layout arrays and how HeroViewHolder sizes and colours its text.
     */
    public boolean isLandscape;

    /**
     * Used for colours, resources, ad loading and opening stories.
     */
    private Activity context;
    private String subTopic;
    private CaldeLinDBHandler cbsnewsdb;
    private int section;
    /**
     * Pixel margin derived once from WRAPPING_TEXT_MARGIN.
     */
    private int wrapTextMargin;
    private String TAG;

    /**
     * section selects the layout (1 and 14 have their own arrays) as well as the ad unit, topic
     * link and deep-story handling; isLandscape selects the portrait or landscape arrays. An empty
     * mNewsList is allowed: rows are still created but onBindViewHolder binds none of them.
     */
    public RecyclerGridNewsAdapter(Activity context, CaldeLinDBHandler db, List<NewsItem> mNewsList, int section, String subTopic, boolean isLandscape) {
        super();

        this.context = context;
        this.mNewsList = mNewsList;
        this.cbsnewsdb = db;
        this.section = section;
        this.isLandscape = isLandscape;
        // A null subTopic becomes the empty string so the ad unit lookup, topic link and click
        // handler always receive a String.
        if(subTopic == null){
            this.subTopic = "";
        } else {
            this.subTopic = subTopic;
        }
        wrapTextMargin = ConfigUtils.getDevicePixels(context, WRAPPING_TEXT_MARGIN);

        // Example: isLandscape true with section 14 gives CRIMINAL_LANDSCAPE_LAYOUT; section 3 in
        // portrait gives PORTRAIT_LAYOUT.
        if (isLandscape) {
            if(section == 1) {
                this.currentLayout = LATEST_LANDSCAPE_LAYOUT;
            } else if (section == 14){
                this.currentLayout = CRIMINAL_LANDSCAPE_LAYOUT;
            } else {
                this.currentLayout = LANDSCAPE_LAYOUT;
            }
        } else {
            if(section == 1) {
                this.currentLayout = LATEST_PORTRAIT_LAYOUT;
            } else if (section == 14){
                this.currentLayout = CRIMINAL_PORTRAIT_LAYOUT;
            } else {
                this.currentLayout = PORTRAIT_LAYOUT;
            }
        }

        // Map each layout position to its index in mNewsList based on the item view type
        this.layoutMapToItems = new int[currentLayout.length];
        // Worked example for LATEST_PORTRAIT_LAYOUT: rows 0-3 (hero, big, big, small) map to 0-3,
        // the ad at row 4 maps to 4 without advancing, so row 5 also maps to 4 and row 6 to 5.
        // FEATURE and PROMO rows advance the index even though they render empty.
        int currentNewsIndex = 0, currentType;
        for (int i = 0; i < currentLayout.length; i ++) {
            layoutMapToItems[i] = currentNewsIndex;

            currentType = currentLayout[i];
            // Landscape example: row 0 maps to 0, then the index rises by 2 here and by 1 below to
            // 3, so row 1 reads item 3 after the header has used items 0-2.
            if (currentType == TYPE_HERO_HEADER) {
                // Hero header holds 1 hero + 1 big + 1 small image item
                currentNewsIndex += 2;
            }
            if (currentType != TYPE_AD && currentType != TYPE_GEMINI_AD) { // Ads take no news item
                currentNewsIndex++;
            }
        }

        TAG = RecyclerGridNewsAdapter.class.getSimpleName() + " - " + ConfigUtils.getTopicDoorName(section);
        CaldeLinLogs.d(TAG, "  -- currentLayout.length="+currentLayout.length+", currentNewsIndex="
                +currentNewsIndex+", layoutMapToItems.length="+layoutMapToItems.length);

        // Static fonts are refreshed on each construction; holders built afterwards read these
        // values.
        proximoNovaReg = Fonts.getProximaNovaReg(context);
        publicoHeadline = Fonts.getPublicoHeadlineBold(context);
    }

    /**
     * Row count is the layout length whatever the list size; rows whose mapped index is past the
     * end of mNewsList get a new NewsItem from getItem instead of a story.
     */
    @Override
    public int getItemCount() {
        return currentLayout.length;
    }

    /**
     * Positions past the layout are logged and treated as small-image rows; with getItemCount
     * equal to the layout length RecyclerView does not normally ask for them.
     */
    @Override
    public int getItemViewType(int position) {
        if(position < currentLayout.length) {
            return currentLayout[position];
        } else {
            CaldeLinLogs.d(TAG, " getItemViewType position: " + position
                    +" outbound size of currentLayout array:"+currentLayout.length);
            return TYPE_REGULAR_SMALL_IMAGE;
        }
    }

    /**
     * Every row type except FEATURE and PROMO inflates its own layout; HERO passes isLandscape so
     * the hero holder sizes its text for the orientation, and BIG and SMALL share
     * RegularViewHolder over different layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HERO:
                View heroRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_hero, parent, false);
                return new HeroViewHolder(heroRow, isLandscape);

            case TYPE_AD:
                View adRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_item_ad, parent, false);
                return new AdViewHolder(adRow);

            case TYPE_REGULAR_BIG_IMAGE:
                View regularBigRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_item_regular_big_image, parent, false);
                return new RegularViewHolder(regularBigRow);
            case TYPE_HERO_HEADER:
                View headerRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_header, parent, false);
                return new HeaderViewHolder(headerRow);

            case TYPE_REGULAR_SMALL_IMAGE:
                View regularSmallRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_item_regular_small_image, parent, false);
                return new RegularViewHolder(regularSmallRow);

            case TYPE_GEMINI_AD:
                View geminiAdRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_item_gemini_ad,parent,false);
                return new GeminiHolder(geminiAdRow);

            // FEATURE and PROMO rows get a bare View with no children, and onBindViewHolder has no
            // case for them, so they fill a layout slot and consume a news index but show no
            // content.
            case TYPE_FEATURE:
            case TYPE_PROMO:
                return new EmptyViewHolder(new View(parent.getContext()));
        }
        // Reached only for a type outside the constants above; every value getItemViewType can
        // return is handled by a case.
        return null;
    }

    /**
     * With an empty mNewsList nothing is bound at all, which also guards the direct get(0) in
     * bindHeroHeader. The header and Gemini binders take no item: the header reads indices 0-2
     * itself and Gemini rows use the static native ads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mNewsList.size() > 0) {
            int viewtype = getItemViewType(position);
            switch (viewtype) {
                case TYPE_HERO:
                    bindHero(holder, getItem(position));
                    break;
                case TYPE_AD:
                    bindAD(holder, getItem(position));
                    break;
                case TYPE_REGULAR_BIG_IMAGE:
                    bindRegularBig(holder, getItem(position));
                    break;
                case TYPE_HERO_HEADER:
                    bindHeroHeader(holder);
                    break;
                case TYPE_REGULAR_SMALL_IMAGE:
                    bindRegularSmall(holder, getItem(position));
                    break;
                case TYPE_GEMINI_AD:
                    bindGeminiAd(holder);
                    break;
                // FEATURE and PROMO rows fall through here and keep their empty view.
                default:
                    break;
            }
        }
    }

    /**
     * Returns the story mapped to the row, or a new NewsItem when the mapped index is past the
     * list end, e.g. a row mapping to index 17 with only 15 stories. For AD rows the mapped index
     * is that of the next story, so the ad view bindAD caches sits on the same NewsItem the next
     * story row shows; past the list end a fresh NewsItem per call means no ad view is kept
     * between binds.
     */
    private NewsItem getItem(int position) {
        if (layoutMapToItems[position] >= mNewsList.size()) {
            return new NewsItem();
        } else {
            NewsItem currentItem = mNewsList.get(layoutMapToItems[position]);
            CaldeLinLogs.d(TAG, " getItem, position=" + position + "  NewsItem = " + currentItem.getTitle());
            return currentItem;
        }
    }

    /**
     * Fills the landscape header's three nested holders from list items 0, 1 and 2, matching the
     * three indices the constructor reserves for the header row. A missing second or third item
     * becomes a new NewsItem, so a one-story list still binds.
     */
    private void bindHeroHeader(RecyclerView.ViewHolder holder) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        NewsItem newsitem;

        newsitem = mNewsList.get(0);
        bindHero(viewHolder.heroViewHolder, newsitem);

        newsitem = mNewsList.size() > 1 ? mNewsList.get(1) : new NewsItem();
        bindRegularBig(viewHolder.bigViewHolder, newsitem);

        newsitem = mNewsList.size() > 2 ? mNewsList.get(2) : new NewsItem();
        bindRegularSmall(viewHolder.smallViewHolder, newsitem);

    }

    /**
     * Sets title and description and wires both to the story click listener; the hero image and
     * its listener are only set when the item has a photo. Also records the bound image view in
     * mHeroImage.
     */
    private void bindHero(RecyclerView.ViewHolder holder, NewsItem item) {
        HeroViewHolder hHolder = (HeroViewHolder) holder;
        // Public field pointing at the most recently bound hero image view.
        mHeroImage = hHolder.ivHeroImage;

        if (item.getNewsPhoto() != null) {
            if (isLandscape) {
                displayImageWithoutFlick(hHolder.ivHeroImage, item, "large_landscape");
            } else {
                displayImageWithoutFlick(hHolder.ivHeroImage, item, "large_portrait");

                // Portrait only: the cover image and gradient, when the layout has them, are given
                // the hero image's layout height.
                if (hHolder.ivHeroCover != null) {
                    hHolder.ivHeroCover.getLayoutParams().height = hHolder.ivHeroImage.getLayoutParams().height;
                }
                if (hHolder.vHeroGradient != null) {
                    hHolder.vHeroGradient.getLayoutParams().height = hHolder.ivHeroImage.getLayoutParams().height;
                }
            }
            setViewClickListener(hHolder.ivHeroImage, item);
        }
        hHolder.tvHeroTitle.setText(item.getTitle());
        hHolder.tvHeroTitle.setTypeface(publicoHeadline);
        setViewClickListener(hHolder.tvHeroTitle, item);

        hHolder.tvHeroDesc.setTypeface(proximoNovaReg);
        // A null description clears the text so a recycled holder does not keep the previous
        // story's; otherwise the truncated text is parsed as HTML, using the flag-taking
        // Html.fromHtml overload on API 24 (N) and later.
        if (item.getDescription() == null) {
            hHolder.tvHeroDesc.setText("");
        } else {
            String dataText = TextUtils.getTruncatedEllipsizedText(item.getDescription());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                hHolder.tvHeroDesc.setText(Html.fromHtml(dataText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                hHolder.tvHeroDesc.setText(Html.fromHtml(dataText));
            }
        }
        setViewClickListener(hHolder.tvHeroDesc, item);

        // Landscape uses the black title and dark description colours, portrait the white title
        // and light description colours.
        if (isLandscape) {
            int color = ContextCompat.getColor(context, R.color.color_door_black);
            hHolder.tvHeroTitle.setTextColor(color);
            color = ContextCompat.getColor(context, R.color.color_topic_desc_dark);
            hHolder.tvHeroDesc.setTextColor(color);
        } else {
            int color = ContextCompat.getColor(context, R.color.color_door_white);
            hHolder.tvHeroTitle.setTextColor(color);
            color = ContextCompat.getColor(context, R.color.color_topic_desc_light);
            hHolder.tvHeroDesc.setTextColor(color);
        }

        hHolder.tvHeroTitle.setTypeface(Fonts.getPublicoHeadlineBold(context));
        hHolder.tvHeroDesc.setTypeface(Fonts.getProximaNovaReg(context));
    }

    /**
     * Each AD row's ad view is created once and stored on the row's NewsItem (see getItem), then
     * moved into whichever holder shows that row later. Requires ivMPU to sit in a RelativeLayout,
     * since its layout params are cast to RelativeLayout.LayoutParams, here used only for logging
     * the size.
     */
    private void bindAD(RecyclerView.ViewHolder holder, NewsItem item) {
        CaldeLinLogs.d(TAG, " bindAD");
        AdViewHolder vHolder = (AdViewHolder) holder;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vHolder.ivMPU.getLayoutParams();
        CaldeLinLogs.d(TAG, "  -- width="+params.width+", height="+params.height);
        AdSize adSize;
        int sectionId = section;
        // Every banner requests the medium rectangle (300x250) size.
        adSize = AdSize.MEDIUM_RECTANGLE;

        // First bind for this item: AdvertiseHelper builds a targeted PublisherAdView for the
        // section's ad unit and topic link, and the listener starts a Moat web tracker when an ad
        // loads, keeping it in allWebAdTrackers for stopMoatAdTracker.
        if ((item.getAdView() == null)) {
            String AD_UNIT_ID = ConfigUtils.getAdUnitId(sectionId, this.subTopic);
            final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(context, vHolder.ivMPU, AD_UNIT_ID, adSize, 2, "Listing", ConfigUtils.getCurrentTopicLink(this.section, subTopic));
            newAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    WebAdTracker webAdTracker = MoatFactory.create().createWebAdTracker(newAdView);
                    webAdTracker.startTracking();
                    allWebAdTrackers.add(webAdTracker);
                }
            });
            // Caching the view on the item keeps the loaded ad across scrolling instead of
            // requesting a new one on every bind.
            item.setAdView(newAdView);
        } else {
            CaldeLinLogs.d(TAG, "getAdView is NOT null");
            // A View can have only one parent, so the cached ad is detached from the container of
            // whichever holder showed it before; addView would otherwise throw.
            ViewGroup oldParentToDelete = (ViewGroup) item.getAdView().getParent();
            if(oldParentToDelete != null) {
                oldParentToDelete.removeView(item.getAdView());
            }
            // Clears any other ad left in this recycled container before adding the cached one.
            vHolder.ivMPU.removeAllViews();
            vHolder.ivMPU.addView(item.getAdView());
        }
    }

    /**
     * An item without a title hides the row's text and image with INVISIBLE, keeping the cell's
     * size, and removes the content badge and play icon with GONE. Otherwise it fills title,
     * wrapped description, photo, date and content badge, sets the title's spoken description and,
     * in section 1, resets the deep-story overlay.
     */
    private void bindRegularSmall(RecyclerView.ViewHolder holder, NewsItem item) {
        RegularViewHolder hRLHolder = (RegularViewHolder) holder;
        String publishDate = "";

        if (item.getTitle() == null || item.getTitle().isEmpty()) {
            hRLHolder.tvTitleL.setVisibility(View.INVISIBLE);
            hRLHolder.ivImageL.setVisibility(View.INVISIBLE);
            hRLHolder.tvDescL.setVisibility(View.INVISIBLE);
            hRLHolder.tvPublishDateL.setVisibility(View.INVISIBLE);
            hRLHolder.ivContentIconL.setVisibility(View.GONE);
            hRLHolder.tvContentL.setVisibility(View.GONE);
            hRLHolder.ivNewsItemPlayVideo.setVisibility(View.GONE);
        } else {
            hRLHolder.tvTitleL.setVisibility(View.VISIBLE);
            hRLHolder.tvTitleL.setText(item.getTitle());
            setViewClickListener(hRLHolder.tvTitleL, item);

            hRLHolder.ivImageL.setVisibility(View.VISIBLE);

            hRLHolder.tvDescL.setVisibility(View.VISIBLE);
            if (item.getDescription() == null) {
                hRLHolder.tvDescL.setText("");
            } else {
                String dataText = TextUtils.getTruncatedEllipsizedText(item.getDescription());
                SpannableString spannableString;

                // Html.fromHtml returns a Spanned, which has no setSpan, so the result is copied
                // into a SpannableString before the wrapping span is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spannableString = new SpannableString(Html.fromHtml(dataText, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    spannableString = new SpannableString(Html.fromHtml(dataText));
                }

                // The custom span covers the whole description and is built with
                // WRAPPING_TEXT_LINE and the pixel margin computed in the constructor.
                spannableString.setSpan(new TextWrappingImage(WRAPPING_TEXT_LINE,
                        wrapTextMargin), 0, spannableString.length(), 0);
                hRLHolder.tvDescL.setText(spannableString);
            }
            setViewClickListener(hRLHolder.tvDescL, item);

            // Small rows load getPath(true, false) straight through ImageLoader on every bind,
            // unlike big and hero rows, which skip a load when the URL is unchanged.
            if (item.getNewsPhoto() != null) {
                hRLHolder.ivImageL.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getNewsPhoto().getPath(true, false), hRLHolder.ivImageL);
                setViewClickListener(hRLHolder.ivImageL, item);
            } else {
                hRLHolder.ivImageL.setVisibility(View.GONE);
            }

            hRLHolder.tvPublishDateL.setVisibility(View.VISIBLE);

            // A null display date leaves the date text empty; an updated date gets the "Updated: "
            // prefix before the upper-cased formatted date.
            if (item.getDisplayDate() != null) {
                if(item.getDisplayDate().getUpdated()) {
                    publishDate = "Updated: " + DateUtils.formatDate(item.getDisplayDate().getDate()).toUpperCase();
                } else {
                    publishDate = DateUtils.formatDate(item.getDisplayDate().getDate()).toUpperCase();
                }
            }
            hRLHolder.tvPublishDateL.setText(publishDate);

            // Order matters: this runs before the RelativeLayout step below, so whatever that step
            // brings forward is drawn on top; bindRegularBig runs the two in the opposite order.
            setupDeepStoryView(hRLHolder.flFrameCellL, hRLHolder.llDeepStoryCountL, item);

            // A null content type hides the badge and play icon and returns early, which skips the
            // spoken title description and the RelativeLayout reordering below.
            String contentType = item.getContentType();
            if (contentType == null) {
                hRLHolder.ivContentIconL.setVisibility(View.GONE);
                hRLHolder.tvContentL.setVisibility(View.GONE);
                hRLHolder.ivNewsItemPlayVideo.setVisibility(View.INVISIBLE);
                return;
            } else {
                int resTypeSpec;
                // Video items show the play icon and the video badge, galleries show the photos
                // badge, and any other type shows neither; the matching string template, formatted
                // with the title, becomes the title's content description for accessibility
                // services.
                if (contentType.equals("content_video")) {
                    hRLHolder.ivContentIconL.setVisibility(View.VISIBLE);
                    hRLHolder.tvContentL.setVisibility(View.VISIBLE);
                    hRLHolder.ivContentIconL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_video_play_dark, null));
                    hRLHolder.tvContentL.setText("VIDEO");
                    hRLHolder.ivNewsItemPlayVideo.setVisibility(View.VISIBLE);
                    resTypeSpec = R.string.video_title_template;
                } else if (contentType.equals("content_gallery")) {
                    hRLHolder.ivContentIconL.setVisibility(View.VISIBLE);
                    hRLHolder.tvContentL.setVisibility(View.VISIBLE);
                    hRLHolder.ivContentIconL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_gallery_dark, null));
                    hRLHolder.tvContentL.setText("PHOTOS");
                    hRLHolder.ivNewsItemPlayVideo.setVisibility(View.INVISIBLE);
                    resTypeSpec = R.string.gallery_title_template;
                } else {
                    hRLHolder.ivContentIconL.setVisibility(View.GONE);
                    hRLHolder.tvContentL.setVisibility(View.GONE);
                    hRLHolder.ivNewsItemPlayVideo.setVisibility(View.INVISIBLE);
                    resTypeSpec = R.string.article_title_template;
                }
                hRLHolder.tvTitleL.setContentDescription(context.getString(resTypeSpec, item.getTitle()));
            }

            // bring a RelativeLayout first child to the front of the cell
            if(hRLHolder.flFrameCellL.getChildAt(0) instanceof RelativeLayout) {
                // bringChildToFront moves the child to the end of the frame's child list, so it is
                // drawn over its siblings.
                hRLHolder.flFrameCellL.bringChildToFront(hRLHolder.flFrameCellL.getChildAt(0));
            }

        }
    }

    /**
     * Same fill rules as bindRegularSmall, with these differences: a bold headline typeface is
     * applied on each bind, the description is parsed HTML without the wrapping span, the photo
     * goes through displayImageWithoutFlick, no content description is set, and a null content
     * type does not return early.
     */
    private void bindRegularBig(RecyclerView.ViewHolder holder, NewsItem item) {
        RegularViewHolder hRLHolder = (RegularViewHolder) holder;
        String publishDate = "";

        if (item.getTitle() == null || item.getTitle().isEmpty()) {
            hRLHolder.tvTitleL.setVisibility(View.INVISIBLE);
            hRLHolder.ivImageL.setVisibility(View.INVISIBLE);
            hRLHolder.tvDescL.setVisibility(View.INVISIBLE);
            hRLHolder.tvPublishDateL.setVisibility(View.INVISIBLE);

            hRLHolder.ivContentIconL.setVisibility(View.GONE);
            hRLHolder.tvContentL.setVisibility(View.GONE);
            hRLHolder.ivNewsItemPlayVideo.setVisibility(View.GONE);
        } else {
            hRLHolder.tvTitleL.setVisibility(View.VISIBLE);
            hRLHolder.tvTitleL.setText(item.getTitle());
            hRLHolder.tvTitleL.setTypeface(publicoHeadline, Typeface.BOLD);
            setViewClickListener(hRLHolder.tvTitleL, item);

            hRLHolder.tvDescL.setVisibility(View.VISIBLE);
            hRLHolder.tvDescL.setTypeface(proximoNovaReg);
            if (item.getDescription() == null) {
                hRLHolder.tvDescL.setText("");
            } else {
                String dataText = TextUtils.getTruncatedEllipsizedText(item.getDescription());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hRLHolder.tvDescL.setText(Html.fromHtml(dataText, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    hRLHolder.tvDescL.setText(Html.fromHtml(dataText));
                }
            }
            setViewClickListener(hRLHolder.tvDescL, item);

            if (item.getNewsPhoto() != null) {
                hRLHolder.ivImageL.setVisibility(View.VISIBLE);
                displayImageWithoutFlick(hRLHolder.ivImageL, item, "medium_portrait");

                setViewClickListener(hRLHolder.ivImageL, item);
            } else {
                hRLHolder.ivImageL.setVisibility(View.GONE);
            }

            hRLHolder.tvPublishDateL.setVisibility(View.VISIBLE);

            if (item.getDisplayDate() != null) {
                if(item.getDisplayDate().getUpdated()) {
                    publishDate = "Updated: " + DateUtils.formatDate(item.getDisplayDate().getDate()).toUpperCase();
                } else {
                    publishDate = DateUtils.formatDate(item.getDisplayDate().getDate()).toUpperCase();
                }
            }
            hRLHolder.tvPublishDateL.setText(publishDate);

            // Here the RelativeLayout is brought forward before setupDeepStoryView, so in section
            // 1 the normal cell ends up on top.
            if(hRLHolder.flFrameCellL.getChildAt(0) instanceof RelativeLayout) {
                hRLHolder.flFrameCellL.bringChildToFront(hRLHolder.flFrameCellL.getChildAt(0));
            }

            setupDeepStoryView(hRLHolder.flFrameCellL, hRLHolder.llDeepStoryCountL, item);

            String contentType = item.getContentType();
            if (contentType == null) {
                hRLHolder.ivContentIconL.setVisibility(View.GONE);
                hRLHolder.tvContentL.setVisibility(View.GONE);
                hRLHolder.ivNewsItemPlayVideo.setVisibility(View.INVISIBLE);
            } else {
                if (contentType.equals("content_video")) {
                    hRLHolder.ivContentIconL.setVisibility(View.VISIBLE);
                    hRLHolder.tvContentL.setVisibility(View.VISIBLE);
                    hRLHolder.ivContentIconL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_video_play_dark, null));
                    hRLHolder.tvContentL.setText("VIDEO");
                    hRLHolder.ivNewsItemPlayVideo.setVisibility(View.VISIBLE);
                } else if (contentType.equals("content_gallery")) {
                    hRLHolder.ivContentIconL.setVisibility(View.VISIBLE);
                    hRLHolder.tvContentL.setVisibility(View.VISIBLE);
                    hRLHolder.ivContentIconL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_gallery_dark, null));
                    hRLHolder.tvContentL.setText("PHOTOS");
                    hRLHolder.ivNewsItemPlayVideo.setVisibility(View.INVISIBLE);
                } else {
                    hRLHolder.ivContentIconL.setVisibility(View.GONE);
                    hRLHolder.tvContentL.setVisibility(View.GONE);
                    hRLHolder.ivNewsItemPlayVideo.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Inflates a fresh two-cell native ad row on every bind and swaps it into the holder's root
     * only when both RecyclerFragment_Tab native ads are present; if either is null the root keeps
     * whatever it held. The static leftFlurryAdView and rightFlurryAdView are repointed at the
     * newest cells, so they hold those of the most recent Gemini row bound.
     */
    private void bindGeminiAd(RecyclerView.ViewHolder holder){
        CaldeLinLogs.d(TAG,"BIND GEMINI AD");
        ViewGroup viewGroup = ((GeminiHolder) holder).rootView;
        // Inflated with attachToRoot false, so nothing is attached until the addView below;
        // because a new row is made each time, cells hidden by setGeminiAd never carry their GONE
        // state to the next bind.
        View rows = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_grid_gemini_item,viewGroup,false);
        if (RecyclerFragment_Tab.mFlurryAdNativeOne != null && RecyclerFragment_Tab.mFlurryAdNativeTwo!= null) {
            GeminiItemHolder geminiItemHolder = new GeminiItemHolder(rows);
            setGeminiAd(RecyclerFragment_Tab.mFlurryAdNativeOne, RecyclerFragment_Tab.mFlurryAdNativeTwo, geminiItemHolder);

            LinearLayout flurryInRows = geminiItemHolder.flurryRow;
            leftFlurryAdView = geminiItemHolder.leftFlurryCell;
            rightFlurryAdView = geminiItemHolder.rightFlurryCell;
            // Removing old children first keeps only one ad row in the container when the holder
            // is rebound.
            viewGroup.removeAllViews();
            viewGroup.addView(flurryInRows);
        } else {
            CaldeLinLogs.d(TAG, "Both mFlurryAdNativeOne and mFlurryAdNativeTwo are null");
        }
    }

    /**
     * Fills the left cell from the first native ad and the right from the second by the same rule:
     * an ad without a "source" asset hides its cell with GONE; otherwise the sponsor line is
     * "Sponsored by " plus the source value, headline and image load when present, the branding
     * logo loads only for non-video ads, and the cell is registered for Flurry tracking and Moat
     * native tracking.
     */
    private void setGeminiAd(FlurryAdNative flurryAdNativeOne, FlurryAdNative flurryAdNativeTwo, GeminiItemHolder holder) {
        //FOR LEFT FLURRY AD
        if (flurryAdNativeOne.getAsset("source") != null) {
            holder.leftFlurryAdSponsor.setText("Sponsored by " + flurryAdNativeOne.getAsset("source").getValue());
            if(flurryAdNativeOne.getAsset("headline") != null){
                flurryAdNativeOne.getAsset("headline").loadAssetIntoView(holder.leftFlurryAdTitle);
            }

            if (flurryAdNativeOne.getAsset("secHqImage") != null) {
                flurryAdNativeOne.getAsset("secHqImage").loadAssetIntoView(holder.leftFlurryAdImage);
            }

            if (!flurryAdNativeOne.isVideoAd() && flurryAdNativeOne.getAsset("secHqBrandingLogo") != null) {
                flurryAdNativeOne.getAsset("secHqBrandingLogo").loadAssetIntoView(holder.leftFlurryAdIcon);
            }
            // Set tracking view provided to FlurryAdNativeOne
            flurryAdNativeOne.setTrackingView(holder.leftFlurryCell);
            MoatTrackingHelper.startNativeTracking(holder.leftFlurryCell,flurryAdNativeOne.getAdSpace());
        } else {
            holder.leftFlurryCell.setVisibility(View.GONE);
        }


        //FOR RIGHT FLURRY AD
        if (flurryAdNativeTwo.getAsset("source") != null) {
            holder.rightFlurryAdSponsor.setText("Sponsored by " + flurryAdNativeTwo.getAsset("source").getValue());
            if(flurryAdNativeTwo.getAsset("headline") != null){
                flurryAdNativeTwo.getAsset("headline").loadAssetIntoView(holder.rightFlurryAdTitle);
            }
            if (flurryAdNativeTwo.getAsset("secHqImage") != null) {
                flurryAdNativeTwo.getAsset("secHqImage").loadAssetIntoView(holder.rightFlurryAdImage);
            }
            if (!flurryAdNativeTwo.isVideoAd() && flurryAdNativeTwo.getAsset("secHqBrandingLogo") != null) {
                flurryAdNativeTwo.getAsset("secHqBrandingLogo").loadAssetIntoView(holder.rightFlurryAdIcon);
            }
            // Set tracking view provided to FlurryAdNativeTwo
            flurryAdNativeTwo.setTrackingView(holder.rightFlurryCell);
            MoatTrackingHelper.startNativeTracking(holder.rightFlurryCell,flurryAdNativeTwo.getAdSpace());
        } else {
            holder.rightFlurryCell.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the slug and content type as keyed tags, which do not disturb the plain tag
     * displayImageWithoutFlick uses for URLs, and routes clicks to openFullStory, which passes the
     * tapped view to ActivityUtils.LoadAssets.
     */
    private void setViewClickListener(View view, NewsItem item) {
        view.setTag(R.id.tag_asset_slug, item.getSlug());
        view.setTag(R.id.tag_asset_content_type, item.getContentType());
        view.setOnClickListener(openFullStory);
    }

    /**
     * Uses the view's plain tag as the last loaded URL and calls ImageLoader only when it differs,
     * so rebinding the same story does not restart a load. Example: a recycled view tagged with
     * URL A, bound to a story with URL A, is left alone; with URL B it loads B and retags.
     * Requires a non-null photo; every caller checks getNewsPhoto first.
     */
    private void displayImageWithoutFlick(ImageView imageView, NewsItem item, String type){
        String url = item.getNewsPhoto().getPath(true,true);
        if (imageView.getTag() == null || !imageView.getTag().equals(url)){
            ImageLoader.getInstance().displayImage(item.getNewsPhoto().getPath(true,true), imageView);
            imageView.setTag(url);
        }
    }

    /**
     * Acts only in section 1 and only when the row has a frame: binds a DeepStoryViewHolder to the
     * frame, which requires llNormalCell and the deep-story ids its binder looks up, paints the
     * normal cell white, brings it to the front and hides the counter view. Other sections leave
     * the cell untouched.
     */
    private void setupDeepStoryView(FrameLayout flFrameCell, View deepStoryView, NewsItem item) {
        // show the normal cell and hide the deep story count
        if((flFrameCell != null) && (section == 1)) {
            DeepStoryViewHolder deepstoryViewHolder = new DeepStoryViewHolder(flFrameCell);
            deepstoryViewHolder.normalCell.setBackgroundColor(Color.WHITE);
            flFrameCell.bringChildToFront(deepstoryViewHolder.normalCell);
            deepStoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Tags a deep-story cell the same way setViewClickListener tags a story view, but from a raw
     * slug and content type instead of a NewsItem.
     */
    private void setDeepStoryClickListener(View deepStoryCell, String slug, String contentType) {
        deepStoryCell.setTag(R.id.tag_asset_slug, slug);

        deepStoryCell.setTag(R.id.tag_asset_content_type, contentType);

        deepStoryCell.setOnClickListener(openFullStory);
    }

    /**
     * Holder for the hero row; HeaderViewHolder also nests one, always with isLandscape true.
     */
    static class HeroViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeroImage;
        ImageView ivHeroCover;
        View vHeroGradient;
        TextView tvHeroTitle;
        TextView tvHeroDesc;

        /**
         * Width example for a device width of 1080: portrait title 1080 × 0.70 = 756 and
         * description 1080 × 0.8 = 864; landscape title 1080 / 3 × 2 × 0.75 = 540, while the
         * description keeps its layout width. ButterKnife.bind fills all fields first; the
         * findViewById calls then reassign them, and in landscape the cover and gradient keep
         * whatever the binder found.
         */
        public HeroViewHolder(View itemView, boolean isLandscape) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ivHeroImage = (ImageView) itemView.findViewById(R.id.ivHeroImage);
            if (!isLandscape) {
                ivHeroCover = (ImageView) itemView.findViewById(R.id.ivHeroImageCover);
                vHeroGradient = itemView.findViewById(R.id.vGradientView);
            }

            tvHeroTitle = (TextView) itemView.findViewById(R.id.tvHeroNewsTitle);
            if (!isLandscape) {
                tvHeroTitle.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(itemView.getContext()) * 0.70f);
            } else {
                tvHeroTitle.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(itemView.getContext()) / 3f * 2f * 0.75f);
            }

            tvHeroDesc = (TextView) itemView.findViewById(R.id.tvHeroNewsDesc);
            if (!isLandscape) {
                tvHeroDesc.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(itemView.getContext()) * 0.8f);
            }

        }
    }

    /**
     * Static, set by bindGeminiAd to the cells of the most recently bound Gemini row; null until
     * one is bound.
     */
    public static View leftFlurryAdView;
    public static View rightFlurryAdView;

    /**
     * Wraps a freshly inflated Gemini row; bindGeminiAd creates one per bind rather than
     * RecyclerView, and every field is a required binding.
     */
    static class GeminiItemHolder extends RecyclerView.ViewHolder{
        LinearLayout flurryRow;
        LinearLayout leftFlurryCell;
        ImageView leftFlurryAdImage;
        TextView leftFlurryAdTitle;
        TextView leftFlurryAdSponsor;
        ImageView leftFlurryAdIcon;
        LinearLayout rightFlurryCell;
        ImageView rightFlurryAdImage;
        TextView rightFlurryAdTitle;
        TextView rightFlurryAdSponsor;
        ImageView rightFlurryAdIcon;

        public GeminiItemHolder(View view){
            super(view);

            ButterKnife.bind(this,view);
        }
    }

    /**
     * Row container whose children bindGeminiAd replaces; constructing it creates the shared
     * static mFlurryAdNative list if it does not exist yet.
     */
    static class GeminiHolder extends RecyclerView.ViewHolder {

        ViewGroup rootView;

        public GeminiHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            if(mFlurryAdNative == null){
                mFlurryAdNative = new ArrayList<>();
            }

        }

    }

    /**
     * Applies the static fonts at construction, so it must be built after an adapter constructor
     * has set them.
     */
    static class FeatureViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitleL;
        TextView tvTopicL;
        ImageButton ibMediaPlayL;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            tvTopicL.setTypeface(proximoNovaReg);
            tvTitleL.setTypeface(publicoHeadline, Typeface.BOLD);
        }
    }

    /**
     * Keeps the row's root in view alongside the three promo fields its binder requires.
     */
    static class PromoViewHolder extends RecyclerView.ViewHolder {
        TextView promoTitle;
        TextView promoText;
        ImageView promoImage;

        View view;

        public PromoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }
    }

    /**
     * Holds the blank View that onCreateViewHolder makes for FEATURE and PROMO rows; no bind
     * method touches it.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Landscape header row split into three sub-holders over its hero, big and small containers,
     * filled by bindHeroHeader from items 0-2.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ViewGroup heroImage;
        ViewGroup bigImage;
        ViewGroup smallImage;

        HeroViewHolder heroViewHolder;
        RegularViewHolder bigViewHolder;
        RegularViewHolder smallViewHolder;

        /**
         * Field initialisers run before the constructor body, so this is already true when the
         * nested HeroViewHolder is built: the header's hero always gets landscape sizing.
         */
        boolean isLandscape = true;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Each sub-holder runs its own ButterKnife binding on its container, so each container
            // must hold that holder's required ids.
            heroViewHolder = new HeroViewHolder(heroImage, isLandscape);
            bigViewHolder = new RegularViewHolder(bigImage);
            smallViewHolder = new RegularViewHolder(smallImage);

        }
    }

    /**
     * Shared by big-image rows, small-image rows and the header's big and small sub-rows.
     */
    static class RegularViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImageL;
        ImageView ivNewsItemPlayVideo;
        TextView tvTitleL;
        TextView tvDescL;
        TextView tvPublishDateL;
        ImageView ivContentIconL;
        TextView tvContentL;

        LinearLayout llDeepStoryCountL;
        //for deepstory
        FrameLayout flFrameCellL;

        public RegularViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

            // flFrameCellL is the deep-story frame: the item root itself when that is a
            // FrameLayout, otherwise the flDeepStoryL child; it is null if neither exists, a case
            // setupDeepStoryView checks for.
            if (itemView instanceof FrameLayout) {
                flFrameCellL = (FrameLayout) itemView;
            } else {
                flFrameCellL = (FrameLayout) itemView.findViewById(R.id.flDeepStoryL);
            }

            // Fonts come from the static fields, so the adapter constructor must have run first;
            // bindRegularBig later replaces the title font with a bold typeface.
            tvTitleL.setTypeface(publicoHeadline);
            tvDescL.setTypeface(proximoNovaReg);
            tvPublishDateL.setTypeface(proximoNovaReg);
            tvContentL.setTypeface(proximoNovaReg);
        }
    }

    /**
     * ivMPU is the LinearLayout container that bindAD fills with a PublisherAdView.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ivMPU;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ImageView mHeroImage;

    /**
     * Moat trackers started by loaded banner ads in this adapter; emptied by stopMoatAdTracker.
     */
    ArrayList<WebAdTracker> allWebAdTrackers = new ArrayList<>();

    /**
     * Built per bind by setupDeepStoryView on a regular row's frame rather than by RecyclerView;
     * the root must be a ViewGroup and llNormalCell must exist, since normalCell is dereferenced
     * right after construction.
     */
    static class DeepStoryViewHolder extends RecyclerView.ViewHolder {
        TextView count;
        TextView header;
        TextView title;
        TextView completeCoverage;

        ViewGroup root;
        View normalCell;
        View deepStoryCell;

        public DeepStoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            root = (ViewGroup) itemView;
            normalCell = root.findViewById(R.id.llNormalCell);
            deepStoryCell = root.findViewById(R.id.llDeepstoryCell);
        }

    }

    /**
     * One listener shared by all story views; it reads context, database, section and subTopic
     * from the adapter at click time and hands the tapped, tagged view to
     * ActivityUtils.LoadAssets.
     */
    private View.OnClickListener openFullStory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtils.LoadAssets(context, cbsnewsdb, v, section, subTopic, true, false);
        }
    };

    /**
     * Stops every tracker collected from loaded ads, empties the list so a second call stops
     * nothing twice, then calls MoatTrackingHelper.stopActivity. Ads that load after this call add
     * new trackers to the list again.
     */
    public void stopMoatAdTracker() {
        for (WebAdTracker tracker : allWebAdTrackers) {
            tracker.stopTracking();
        }
        allWebAdTrackers.clear();
        MoatTrackingHelper.stopActivity();
    }

}
