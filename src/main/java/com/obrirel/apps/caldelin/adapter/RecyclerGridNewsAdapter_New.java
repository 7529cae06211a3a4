/*
 * Drives a fixed-length RecyclerView news grid whose slot plan depends on the section number and
 * orientation. getItemCount and the two getItemViewType variants decide how many slots exist and
 * which slot is a hero, a three-story header, a promo bar, a feature, an ad or a regular story.
 * onBindViewHolder then dispatches to one bind method per type, and getItem turns a slot position
 * into an index into mNewsList by skipping slots that take no story. getItem reads the layoutType
 * field, which only the type lookups write, so a position's type must be computed before its story
 * is fetched. Story views share one click listener that reads keyed tags, and section 1 rows add
 * an expandable list of related links through setupDeepStoryView.
 */
package com.obrirel.apps.caldelin.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.fragments.RecyclerFragment_Tab;
import com.obrirel.apps.caldelin.models.DeepStoryLink;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TextUtils;
import com.obrirel.apps.caldelin.util.TextWrappingImage;

import java.util.ArrayList;
import java.util.List;

public class RecyclerGridNewsAdapter_New extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder. Each code maps to one layout, but the big and small regular types share
     * RegularViewHolder.
     */
    public static final int TYPE_REGULAR_BIG_IMAGE = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_RED_HEADER = 2;
    public static final int TYPE_FEATURE = 3;
    public static final int TYPE_HERO = 4;
    public static final int TYPE_HERO_HEADER = 5;
    public static final int TYPE_REGULAR_SMALL_IMAGE = 6;
    public static final int TYPE_GEMINI_AD = 7;
    /**
     * Used for resources, fonts, ad loading and the shared click listener that opens stories.
     */
    private Activity context;
    /**
     * Stories in feed order. The adapter adds or removes no entries; getItem maps slot positions
     * onto it with per-layout offsets.
     */
    private List<NewsItem> mNewsList;
    /**
     * Static, so one list is shared by every adapter instance; GeminiHolder's constructor creates
     * it empty when it is still null.
     */
    private static List<FlurryAdNative> mFlurryAdNative;
    /**
     * Replaced on each bindHero call, so it points at the hero image bound most recently.
     */
    public ImageView mHeroImage;
    /**
     * Set by bindRedHeader in section 1 to the whole promo bar view.
     */
    public View redHeader;
    /**
     * Written by the type lookup when it meets the promo bar: 1 in landscape and 3 in portrait,
     * both only for section 1.
     */
    public int redHeaderPosition;
    public boolean isLandscape;
    /**
     * Passed through to ActivityUtils.LoadAssets whenever a story view is tapped.
     */
    private CaldeLinDBHandler cbsnewsdb;
    private String subTopic;
    private int itemIndex;
    private int section;
    /**
     * Computed once in the constructor from WRAPPING_TEXT_MARGIN via ConfigUtils.getDevicePixels,
     * then reused as the wrap margin in every small cell.
     */
    private int wrapTextMargin;
    /**
     * Holds one of the six layout constants below. It is written as a side effect of the type
     * lookup and read by getItem, so it reflects the last position whose type was asked.
     */
    private int layoutType;

    /**
     * Passed to TextWrappingImage as its margin (before conversion) and line count for small-cell
     * descriptions.
     */
    private static final int WRAPPING_TEXT_MARGIN = 90;
    private static final int WRAPPING_TEXT_LINE = 4;
    /**
     * Keys for getItem's offset tables: one for each pairing of section group (section 1, section
     * 14, all others) with orientation.
     */
    private static final int CRIME_LANDSCAPE = 2;
    private static final int CRIME_PORTRAIT = 3;
    private static final int LATEST_LANDSCAPE = 0;
    private static final int LATEST_PORTRAIT = 1;
    private static final int LANDSCAPE = 4;
    private static final int PORTRAIT = 5;

    /**
     * A null subTopic is stored as an empty string, so the click listener never passes null on to
     * LoadAssets.
     */
    public RecyclerGridNewsAdapter_New(Activity context, CaldeLinDBHandler cbsnewsdb, List<NewsItem> newsList, int section,
                                       String subTopic, boolean isLandscape) {
        this.context = context;

        this.mNewsList = newsList;
        this.cbsnewsdb = cbsnewsdb;
        this.section = section;
        this.isLandscape = isLandscape;
        if (subTopic == null) this.subTopic = "";
        else this.subTopic = subTopic;
        wrapTextMargin = ConfigUtils.getDevicePixels(context, WRAPPING_TEXT_MARGIN);
        itemIndex = 0;
    }

    /**
     * The slot count is fixed by section and orientation, not by list size. Landscape gives 30 for
     * section 1, 20 for section 14 and 26 otherwise; portrait gives 32, 23 and 29. The list must
     * hold enough stories for the highest index getItem reaches (27 for section 1), or
     * mNewsList.get throws.
     */
    @Override
    public int getItemCount() {
        return isLandscape ? (section == 1 ? 30 : section == 14 ? 20 : 26) : (section == 1 ? 32 : section == 14 ? 23 : 29);
    }

    /**
     * Besides returning the type, this sets layoutType and, for the promo bar, redHeaderPosition;
     * getItem depends on that side effect.
     */
    @Override
    public int getItemViewType(int position) {
        return isLandscape ? getItemViewTypeLandscape(position) : getItemViewTypePortrait(position);
    }

    /**
     * Any position not listed falls back to a small-image regular cell. Position 0 is always the
     * three-story header in landscape. Example for section 1: 0 header, 1 promo bar, 4 and 18 ads,
     * 8-9 and 22-23 Gemini ad cells, 10-12 and 24-26 features, and every other slot a small cell.
     * Section 14 has no feature slots.
     */
    private int getItemViewTypeLandscape(int position) {
        int viewType = TYPE_REGULAR_SMALL_IMAGE;
        switch (section) {
            case 1: // latest news
                layoutType = LATEST_LANDSCAPE;
                switch (position) {
                    case 0:
                        viewType = TYPE_HERO_HEADER;
                        break;
                    case 1:
                        viewType = TYPE_RED_HEADER;
                        redHeaderPosition = position;
                        break;
                    case 4:
                    case 18:
                        viewType = TYPE_AD;
                        break;
                    case 8:
                    case 9:
                    case 22:
                    case 23:
                        viewType = TYPE_GEMINI_AD;
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 24:
                    case 25:
                    case 26:
                        viewType = TYPE_FEATURE;
                        break;
                }
                break;
            case 14: // crime & justice
                layoutType = CRIME_LANDSCAPE;
                switch (position) {
                    case 0:
                        viewType = TYPE_HERO_HEADER;
                        break;
                    case 3:
                    case 14:
                        viewType = TYPE_AD;
                        break;
                    case 7:
                    case 8:
                    case 18:
                    case 19:
                        viewType = TYPE_GEMINI_AD;
                        break;
                }
                break;
            default: // other sections
                layoutType = LANDSCAPE;
                switch (position) {
                    case 0:
                        viewType = TYPE_HERO_HEADER;
                        break;
                    case 3:
                    case 17:
                        viewType = TYPE_AD;
                        break;
                    case 7:
                    case 8:
                    case 21:
                    case 22:
                        viewType = TYPE_GEMINI_AD;
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 23:
                    case 24:
                    case 25:
                        viewType = TYPE_FEATURE;
                        break;
                }
                break;
        }
        return viewType;
    }

    /**
     * Portrait puts a single hero at 0 and big-image cells at 1 and 2 in every section. Only
     * section 1 has a promo bar (at 3). Unlisted positions become small cells, as in landscape.
     */
    private int getItemViewTypePortrait(int position) {
        int viewType = TYPE_REGULAR_SMALL_IMAGE;
        switch (section) {
            case 1: // latest news
                layoutType = LATEST_PORTRAIT;
                switch (position) {
                    case 0:
                        viewType = TYPE_HERO;
                        break;
                    case 1:
                    case 2:
                        viewType = TYPE_REGULAR_BIG_IMAGE;
                        break;
                    case 3:
                        viewType = TYPE_RED_HEADER;
                        redHeaderPosition = position;
                        break;
                    case 5:
                    case 24:
                        viewType = TYPE_AD;
                        break;
                    case 8:
                    case 9:
                    case 18:
                    case 19:
                        viewType = TYPE_GEMINI_AD;
                        break;
                    case 10:
                    case 11:
                    case 20:
                    case 21:
                    case 28:
                    case 29:
                        viewType = TYPE_FEATURE;
                        break;
                }
                break;
            case 14: // crime & justice
                layoutType = CRIME_PORTRAIT;
                switch (position) {
                    case 0:
                        viewType = TYPE_HERO;
                        break;
                    case 1:
                    case 2:
                        viewType = TYPE_REGULAR_BIG_IMAGE;
                        break;
                    case 4:
                    case 11:
                    case 20:
                        viewType = TYPE_AD;
                        break;
                    case 7:
                    case 8:
                    case 15:
                    case 16:
                        viewType = TYPE_GEMINI_AD;
                        break;
                }
                break;
            default: // other sections
                layoutType = PORTRAIT;
                switch (position) {
                    case 0:
                        viewType = TYPE_HERO;
                        break;
                    case 1:
                    case 2:
                        viewType = TYPE_REGULAR_BIG_IMAGE;
                        break;
                    case 4:
                    case 13:
                    case 24:
                        viewType = TYPE_AD;
                        break;
                    case 7:
                    case 8:
                    case 17:
                    case 18:
                        viewType = TYPE_GEMINI_AD;
                        break;
                    case 9:
                    case 10:
                    case 19:
                    case 20:
                    case 27:
                    case 28:
                        viewType = TYPE_FEATURE;
                        break;
                }
                break;
        }
        return viewType;
    }

    /**
     * Each type inflates its own layout without attaching it (the false argument), because
     * RecyclerView attaches rows itself. An unknown type returns null. The hero holder receives
     * isLandscape so its text widths match the orientation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_REGULAR_BIG_IMAGE:
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recycler_grid_item_regular_big_image, viewGroup, false);
                holder = new RegularViewHolder(view);
                break;
            case TYPE_AD:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recycler_grid_item_ad, viewGroup, false);
                holder = new AdViewHolder(view);
                break;
            case TYPE_RED_HEADER:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cbsn_promo_bar, viewGroup, false);
                holder = new RedHeaderViewHolder(view);
                break;
            case TYPE_FEATURE:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recycler_grid_item_feature, viewGroup, false);
                holder = new FeatureViewHolder(view);
                break;
            case TYPE_HERO:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_item_hero, viewGroup, false);
                holder = new HeroViewHolder(view, isLandscape);
                break;
            case TYPE_HERO_HEADER:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recycler_grid_header, viewGroup, false);
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_REGULAR_SMALL_IMAGE:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recycler_grid_item_regular_small_image, viewGroup, false);
                holder = new RegularViewHolder(view);
                break;
            case TYPE_GEMINI_AD:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.recycler_grid_item_gemini_ad, viewGroup, false);
                holder = new GeminiHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Nothing is bound while the list is empty, so rows keep their inflated defaults. The type is
     * recomputed here because that call also sets layoutType, which getItem reads next.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mNewsList.size() > 0) {
            int getItemViewType = getItemViewType(position);
            switch (getItemViewType) {
                case TYPE_REGULAR_BIG_IMAGE:
                    bindRegularBig(holder, getItem(position));
                    break;
                case TYPE_AD:
                    bindAD(holder, getItem(position));
                    break;
                case TYPE_RED_HEADER:
                    // The promo bar, the hero header and Gemini slots take no story from getItem;
                    // the header reads stories 0-2 directly.
                    bindRedHeader(holder);
                    break;
                case TYPE_FEATURE:
                    bindFeature(holder, getItem(position));
                    break;
                case TYPE_HERO:
                    bindHero(holder, getItem(position));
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
            }
        }
    }

    /**
     * position can not give the right newsItem due the layout's special item type
     *
     * @param position : position of holder's item
     * @return return the NewsItem data
     */
    private NewsItem getItem(int position) {
        // Each layout case shifts the position by the number of story-less slots before it.
        // Positions that map to no story, such as the promo bar and Gemini slots, return null. Ad
        // slots do take a story, because bindAD caches its ad view on that NewsItem.
        NewsItem item = null;
        switch (layoutType) {
            // Positions 0-6 map directly and 7-8 are Gemini slots. Positions 9-16 shift by 2 (9
            // reads 7) and 19-28 shift by 4 (28 reads 24), so 25 stories are needed.
            case PORTRAIT:
                if (position < 7) item = mNewsList.get(position);
                else if (position > 8 && position < 17)
                    item = mNewsList.get(position - 2);
                else if (position > 18 && position <= 28)
                    item = mNewsList.get(position - 4);
                break;
            // Slot 0 is the header holding stories 0-2, so slots 1-6 read 3-8. After Gemini slots
            // 7-8 the offset returns to zero (9 reads 9). After Gemini slots 21-22, slots 23-25
            // read 21-23.
            case LANDSCAPE:
                if (position < 7 && position > 0)
                    item = mNewsList.get(position + 2);
                else if (position > 8 && position < 21)
                    item = mNewsList.get(position);
                else if (position > 22 && position <= 25)
                    item = mNewsList.get(position - 2);
                break;
            // Positions 0-6 map directly, 9-14 read 7-12 and 17-22 read 13-18; Gemini slots 7-8
            // and 15-16 get null. At least 19 stories are needed.
            case CRIME_PORTRAIT:
                if (position < 7) item = mNewsList.get(position);
                else if (position > 8 && position < 15)
                    item = mNewsList.get(position - 2);
                else if (position > 16 && position <= 22)
                    item = mNewsList.get(position - 4);
                break;
            // Slot 0 is the header and slots 7-8 and 18-19 are Gemini ads, so at least 18 stories
            // are needed.
            case CRIME_LANDSCAPE:
                // Slots 1-6 read 3-8, and slots 9-17 read 9-17.
                if (position < 7 && position > 0)
                    item = mNewsList.get(position + 2);
                else if (position > 8 && position < 18)
                    item = mNewsList.get(position);
                break;
            // Slot 3 is the promo bar, so 4-7 read 3-6. After Gemini slots 8-9 the offset is 3 (10
            // reads 7). After Gemini slots 18-19 it is 5 (31 reads 26), so 27 stories are needed.
            case LATEST_PORTRAIT:
                if (position < 3) item = mNewsList.get(position);
                else if (position > 3 && position < 8)
                    item = mNewsList.get(position - 1);
                else if (position > 9 && position < 18)
                    item = mNewsList.get(position - 3);
                else if (position > 19 && position <= 31)
                    item = mNewsList.get(position - 5);
                break;
            // The header at 0 takes stories 0-2 and the promo bar sits at 1, so slots 2-7 read
            // 3-8. Slots 10-21 read 9-20 and 24-29 read 21-26.
            case LATEST_LANDSCAPE:
                if (position < 8 && position > 1) item = mNewsList.get(position + 1);
                else if (position > 9 && position < 22)
                    item = mNewsList.get(position - 1);
                else if (position > 23 && position <= 29)
                    item = mNewsList.get(position - 3);
                break;
        }
        return item;
    }

    /**
     * Fills the header's three nested holders from stories 0, 1 and 2 directly, which is why the
     * landscape offset tables start at story 3. It needs at least three stories.
     */
    private void bindHeroHeader(RecyclerView.ViewHolder vh) {
        HeaderViewHolder holder = (HeaderViewHolder) vh;
        NewsItem newsItem = mNewsList.get(0);
        bindHero(holder.heroViewHolder, newsItem);
        newsItem = mNewsList.get(1);
        bindRegularBig(holder.bigViewHolder, newsItem);
        newsItem = mNewsList.get(2);
        bindRegularSmall(holder.smallViewHolder, newsItem);
    }

    /**
     * Sets mHeroImage before any check, so it is updated even for a story without a photo.
     */
    private void bindHero(RecyclerView.ViewHolder vh, NewsItem heroItem) {
        HeroViewHolder holder = (HeroViewHolder) vh;
        mHeroImage = holder.ivHeroImage;
        // Without a photo, only the image load and the image's click listener are skipped; the
        // title and description are still set.
        if (heroItem.getNewsPhoto() != null) {
            if (isLandscape) {
                displayImageWithoutFlick(holder.ivHeroImage, heroItem, "large_landscape");
            } else {
                displayImageWithoutFlick(holder.ivHeroImage, heroItem, "large_portrait");
                // Cover and gradient are null-checked because the binder looks them up as
                // optional. Their heights copy the hero image's layout height so they span the
                // image exactly.
                if (holder.ivHeroCover != null)
                    holder.ivHeroCover.getLayoutParams().height = holder.ivHeroImage.getLayoutParams().height;
                if (holder.vHeroGradient != null)
                    holder.vHeroGradient.getLayoutParams().height = holder.ivHeroImage.getLayoutParams().height;
            }
            setViewClickListener(holder.ivHeroImage, heroItem);
        }
        holder.tvHeroTitle.setText(heroItem.getTitle());
        setViewClickListener(holder.tvHeroTitle, heroItem);

        // A null description becomes empty text, so a recycled view does not keep the previous
        // story's text.
        if (heroItem.getDescription() == null)
            holder.tvHeroDesc.setText("");
        else
            holder.tvHeroDesc.setText(Html.fromHtml(heroItem.getDescription()));
        setViewClickListener(holder.tvHeroDesc, heroItem);
    }

    /**
     * In section 1 both the button and the whole bar open the live view, and the bar is stored in
     * redHeader. For any other section the bar is hidden with GONE.
     */
    private void bindRedHeader(RecyclerView.ViewHolder vh) {
        RedHeaderViewHolder holder = (RedHeaderViewHolder) vh;

        if (section == 1) {
            holder.promo_live_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.openLiveandDVR((Activity) v.getContext());
                }
            });
            holder.promo_live_title.setTypeface(Fonts_Tab.getAvenirNextCondensedRegular(holder.view.getContext()));
            MonitorLive.setLiveBarValuesFromFeedinList(holder.promo_live_title);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.openLiveandDVR((Activity) v.getContext());
                }
            });
            redHeader = holder.view;
        } else {
            holder.view.setVisibility(View.GONE);
        }
    }

    /**
     * DFP AD
     *
     * @param vh          AD view holder
     * @param newsItem AD item
     */
    private void bindAD(RecyclerView.ViewHolder vh, NewsItem newsItem) {
        // The ad view is created once per story and cached on the NewsItem, so later binds of the
        // same slot reuse it instead of requesting a new ad.
        AdViewHolder holder = (AdViewHolder) vh;
        int adSection = section;

        View currentMPU = newsItem.getAdView();
        // First bind for this story: AdvertiseHelper loads a medium-rectangle ad for holder.ivMPU
        // using the section's ad unit id and the story permalink. The returned view is cached on
        // the item.
        if (currentMPU == null) {
            PublisherAdView mAdView = AdvertiseHelper.loadCustomTargetedAds(context, holder.ivMPU, ConfigUtils.getAdUnitId(adSection),
                    AdSize.MEDIUM_RECTANGLE, 2, "Listing", newsItem.getPermalink());
            newsItem.setAdView(mAdView);
        } else {
            // A View can have only one parent, so the cached ad is detached from the row that held
            // it before being added here.
            ViewGroup v = ((ViewGroup) newsItem.getAdView().getParent());

            if (v != null) {
                v.removeView(newsItem.getAdView());
            }
            // Clears whatever this recycled container showed for an earlier story.
            holder.ivMPU.removeAllViews();
            holder.ivMPU.addView(newsItem.getAdView());
        }
    }

    /**
     * Title, topic and play button are forced visible on every bind because holders are recycled,
     * while the image is hidden when the story has no photo. The topic line shows getFeature().
     * The play icon comes from ConfigUtils.getEnterprisePlayButton for the content type.
     */
    private void bindFeature(RecyclerView.ViewHolder vh, NewsItem item) {
        FeatureViewHolder holder = (FeatureViewHolder) vh;
        holder.tvTitleL.setVisibility(View.VISIBLE);
        holder.tvTitleL.setText(item.getTitle());
        setViewClickListener(holder.tvTitleL, item);
        if (item.getNewsPhoto() != null) {
            holder.ivImage.setVisibility(View.VISIBLE);
            if (isLandscape) {
                // The photo size key depends on orientation; the chosen key must exist in the
                // photo's file map.
                displayImageWithoutFlick(holder.ivImage, item, "enterprise_medium_landscape");
            } else {
                displayImageWithoutFlick(holder.ivImage, item, "enterprise_medium_portrait");
            }
            setViewClickListener(holder.ivImage, item);
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        holder.tvTopicL.setVisibility(View.VISIBLE);
        holder.tvTopicL.setText(item.getFeature());
        holder.ibMediaPlayL.setVisibility(View.VISIBLE);
        holder.ibMediaPlayL.setImageResource(ConfigUtils.getEnterprisePlayButton(item.getContentType()));
        setViewClickListener(holder.ibMediaPlayL, item);
    }

    /**
     * Works like bindRegularBig with two differences. The description gets a TextWrappingImage
     * span, and the thumbnail loads through ImageLoader directly, without the tag check, so it
     * reloads on every bind.
     */
    private void bindRegularSmall(RecyclerView.ViewHolder vh, NewsItem newsItemL) {
        RegularViewHolder holder = (RegularViewHolder) vh;
        holder.tvTitleL.setVisibility(View.VISIBLE);
        holder.tvTitleL.setText(newsItemL.getTitle());
        setViewClickListener(holder.tvTitleL, newsItemL);
        holder.ivImageL.setVisibility(View.VISIBLE);
        holder.tvDescL.setVisibility(View.VISIBLE);
        if (newsItemL.getDescription() == null) {
            holder.tvDescL.setText("");
        } else {
            // The span covers the whole description, from 0 to its length, with no flags.
            SpannableString ss = new SpannableString(Html.fromHtml(newsItemL.getDescription()));
            ss.setSpan(new TextWrappingImage(WRAPPING_TEXT_LINE, wrapTextMargin), 0, ss.length(), 0);
            holder.tvDescL.setText(ss);
        }
        setViewClickListener(holder.tvDescL, newsItemL);

        if (newsItemL.getNewsPhoto() != null) {
            holder.ivImageL.setVisibility(View.VISIBLE);
            // Uses the "thumb" size key from the photo's file map.
            ImageLoader.getInstance().displayImage(newsItemL.getNewsPhoto().getPhotoFiles().get("thumb").getPath(), holder.ivImageL);
            setViewClickListener(holder.ivImageL, newsItemL);
        } else {
            holder.ivImageL.setVisibility(View.GONE);
        }
        holder.tvPublishDateL.setVisibility(View.VISIBLE);
        holder.tvPublishDateL.setText(DateUtils.formatDate(newsItemL.getPublishDate()).toUpperCase());
        holder.tvTopicL.setVisibility(View.VISIBLE);
        holder.tvTopicL.setText(newsItemL.getTopic().getName());

        // Only does anything in section 1 and when the row has a frame.
        setupDeepStoryView(holder.flFrameCellL, holder.llDeepStoryCountL, newsItemL);

        String contentType = newsItemL.getContentType();

        if (contentType == null) {
            holder.ivContentIconL.setVisibility(View.GONE);
            holder.tvContentL.setVisibility(View.GONE);
        } else {
            // Only the "content_video" and "content_gallery" types show an icon and label; any
            // other value hides both, so a recycled row drops an old badge.
            if (contentType.equals("content_video")) {
                holder.ivContentIconL.setVisibility(View.VISIBLE);
                holder.tvContentL.setVisibility(View.VISIBLE);
                holder.ivContentIconL.setImageDrawable(context.getResources().getDrawable(R.drawable.meta_door_video));
                holder.tvContentL.setText("VIDEO");
            } else if (contentType.equals("content_gallery")) {
                holder.ivContentIconL.setVisibility(View.VISIBLE);
                holder.tvContentL.setVisibility(View.VISIBLE);
                holder.ivContentIconL.setImageDrawable(context.getResources().getDrawable(R.drawable.meta_door_gallery));
                holder.tvContentL.setText("PHOTOS");
            } else {
                holder.ivContentIconL.setVisibility(View.GONE);
                holder.tvContentL.setVisibility(View.GONE);
            }
            // bindRegularSmall runs this only for non-null content types and after
            // setupDeepStoryView. bringChildToFront moves a child to the end of the draw order, so
            // the frame's current first child, if it is a RelativeLayout, ends up above the cells
            // that method raised.
            if(holder.flFrameCellL.getChildAt(0) instanceof RelativeLayout)
                holder.flFrameCellL.bringChildToFront(holder.flFrameCellL.getChildAt(0));
        }
    }

    /**
     * Loads the medium_portrait size in both orientations through the tag-checked loader, and uses
     * plain HTML description text without wrapping.
     */
    private void bindRegularBig(RecyclerView.ViewHolder vh, NewsItem newsItemL) {
        RegularViewHolder holder = (RegularViewHolder) vh;
        holder.tvTitleL.setVisibility(View.VISIBLE);
        holder.tvTitleL.setText(newsItemL.getTitle());
        setViewClickListener(holder.tvTitleL, newsItemL);
        holder.tvDescL.setVisibility(View.VISIBLE);
        if (newsItemL.getDescription() == null) {
            holder.tvDescL.setText("");
        } else {
            holder.tvDescL.setText(Html.fromHtml(newsItemL.getDescription()));
        }
        setViewClickListener(holder.tvDescL, newsItemL);

        if (newsItemL.getNewsPhoto() != null) {
            holder.ivImageL.setVisibility(View.VISIBLE);
            displayImageWithoutFlick(holder.ivImageL, newsItemL, "medium_portrait");
            setViewClickListener(holder.ivImageL, newsItemL);
        } else {
            holder.ivImageL.setVisibility(View.GONE);
        }
        holder.tvPublishDateL.setVisibility(View.VISIBLE);
        holder.tvPublishDateL.setText(DateUtils.formatDate(newsItemL.getPublishDate()).toUpperCase());
        holder.tvTopicL.setVisibility(View.VISIBLE);
        holder.tvTopicL.setText(newsItemL.getTopic().getName());
        
        // Here the RelativeLayout raise runs before setupDeepStoryView, which may then raise its
        // own cells above it.
        if(holder.flFrameCellL.getChildAt(0) instanceof RelativeLayout)
            holder.flFrameCellL.bringChildToFront(holder.flFrameCellL.getChildAt(0));

        setupDeepStoryView(holder.flFrameCellL, holder.llDeepStoryCountL, newsItemL);

        String contentType = newsItemL.getContentType();

        // Same badge rules as the small cell: only video and gallery types show an icon and label.
        if (contentType == null) {
            holder.ivContentIconL.setVisibility(View.GONE);
            holder.tvContentL.setVisibility(View.GONE);
        } else if (contentType.equals("content_video")) {
            holder.ivContentIconL.setVisibility(View.VISIBLE);
            holder.tvContentL.setVisibility(View.VISIBLE);
            holder.ivContentIconL.setImageDrawable(context.getResources().getDrawable(R.drawable.meta_door_video));
            holder.tvContentL.setText("VIDEO");
        } else if (contentType.equals("content_gallery")) {
            holder.ivContentIconL.setVisibility(View.VISIBLE);
            holder.tvContentL.setVisibility(View.VISIBLE);
            holder.ivContentIconL.setImageDrawable(context.getResources().getDrawable(R.drawable.meta_door_gallery));
            holder.tvContentL.setText("PHOTOS");
        } else {
            holder.ivContentIconL.setVisibility(View.GONE);
            holder.tvContentL.setVisibility(View.GONE);
        }
    }

    /**
     * Each bind inflates a fresh item layout, but only its ad image view is moved into the row
     * root. The previously added image is found through the root's tag and removed first, so
     * images do not pile up across rebinds. The ad comes from the static
     * RecyclerFragment_Tab.mFlurryAdNativeOne; when it is null the row is left as it was.
     */
    private void bindGeminiAd(RecyclerView.ViewHolder vh) {
        Log.d("DEBUG", "BIND GEMINI AD");
        ViewGroup rootView = ((GeminiHolder) vh).rootView;
        View view = LayoutInflater.from(rootView.getContext())
                .inflate(R.layout.recycler_grid_gemini_item, rootView, false);
        FlurryAdNative flurry = RecyclerFragment_Tab.mFlurryAdNativeOne;
        if (flurry != null) {
            final GeminiItemHolder holder = new GeminiItemHolder(view);
            setGeminiAd(flurry, holder);
            ((ViewGroup) holder.imageView_door_left_flurry.getParent()).removeView(holder.imageView_door_left_flurry);
            // The root's plain tag holds the image view added by the last bind of this row.
            Object previousImage = rootView.getTag();
            if (previousImage instanceof View) {
                rootView.removeView((View) previousImage);
            }
            rootView.addView(holder.imageView_door_left_flurry);
            rootView.setTag(holder.imageView_door_left_flurry);
        } else {
            Log.d("DEBUG", "FlrryAdNativeOne is null");
        }
    }

    /**
     * Each asset is optional. The sponsor text is set only when a source asset exists. The
     * headline fills the title and makes viewLeft the tracking view; without it the cell is
     * hidden. The image loads from secHqImage, and the branding logo loads only for non-video ads.
     */
    private void setGeminiAd(FlurryAdNative flurry, GeminiItemHolder holder) {
        Log.d("DEBUG", "SET GEMINI AD: SOURCE=" + (flurry.getAsset("source") != null ? flurry.getAsset("source").getValue() : null)
                + ", headline=" + String.valueOf(flurry.getAsset("headline")));
        if(flurry.getAsset("source") != null)
            holder.textView_sponcered.setText("Sponsored by " + flurry.getAsset("source").getValue());

        if (flurry.getAsset("headline") != null) {
            flurry.getAsset("headline").loadAssetIntoView(holder.flurry_door_ad_title);
            flurry.setTrackingView(holder.viewLeft);
        } else {
            holder.viewLeft.setVisibility(View.GONE);
        }
        if (flurry.getAsset("secHqImage") != null)
            flurry.getAsset("secHqImage").loadAssetIntoView(holder.imageView_door_left_flurry);
        if (!flurry.isVideoAd() && flurry.getAsset("secHqBrandingLogo") != null)
            flurry.getAsset("secHqBrandingLogo").loadAssetIntoView(holder.flurry_ad_icon);
    }

    /**
     * One listener instance serves every story view. It passes the tapped view, section and
     * subTopic to ActivityUtils.LoadAssets, so which story to open travels in the view's keyed
     * tags.
     */
    private View.OnClickListener openFullStory = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityUtils.LoadAssets(context, cbsnewsdb, v, section, subTopic, true, false);
        }
    };

    /**
     * Keyed tags (setTag with an id) are separate from the plain tag that displayImageWithoutFlick
     * uses for the image path, so the two coexist on the same ImageView. The enterprise label tag
     * is written only for editorial items.
     */
    private void setViewClickListener(View v, NewsItem newsitem) {
        v.setTag(R.id.tag_asset_slug, newsitem.getSlug());
        v.setTag(R.id.tag_asset_content_type, newsitem.getContentType());
        if (newsitem.isEditorial()) {
            v.setTag(R.id.tag_asset_enterprise_label, newsitem.getFeature());
        }
        v.setOnClickListener(openFullStory);
    }

    /**
     * The image path is stored in the view's plain tag after a load, and a rebind with the same
     * path skips ImageLoader so the image is not blanked and reloaded. Example: a hero rebound
     * with an unchanged large_portrait path does nothing, while a new path loads and replaces the
     * tag.
     */
    private void displayImageWithoutFlick(ImageView imageView, NewsItem newsitem, String imagesize) {
        String imagePath = newsitem.getNewsPhoto().getPhotoFiles().get(imagesize).getPath();
        if (imageView.getTag() == null || !imageView.getTag().equals(imagePath)) {
            ImageLoader.getInstance().displayImage(newsitem.getNewsPhoto().getPhotoFiles().get(imagesize).getPath(), imageView);
            imageView.setTag(imagePath);
        }
    }

    /**
     * Same tagging as setViewClickListener but with an explicit slug and content type, for
     * deep-story links that are not NewsItems; the complete-coverage link passes "feature".
     */
    private void setDeepStoryClickListener(View v, String slug, String contentType) {
        v.setTag(R.id.tag_asset_slug, slug);
        v.setTag(R.id.tag_asset_content_type, contentType);
        v.setOnClickListener(openFullStory);
    }


    /**
     * Runs only in section 1 and only when the row has a frame. The frame stacks a normal cell, a
     * deep-story cell and a counter bar. A tap on the counter slides the deep-story cell up over
     * the normal cell, and a second tap slides it back. The caret's rotation holds the state: 0
     * means collapsed and 180 expanded. Everything is reset to collapsed on each bind because the
     * frame belongs to a recycled holder.
     */
    private void setupDeepStoryView(final FrameLayout root, final View deepStoryCount, NewsItem newsItem) {
        if (root != null && section == 1) {
            // A new DeepStoryViewHolder is built over the same frame on every bind only to look up
            // its child views; it is never handed to RecyclerView.
            final DeepStoryViewHolder vh = new DeepStoryViewHolder(root);

            // The collapse animation ends white but the expand ends gray, so a frame recycled
            // while expanded must be reset here.
            vh.normalCell.setBackgroundColor(Color.WHITE);
            root.bringChildToFront(vh.normalCell);

            // Needs both the deep-story flag and a positive count; otherwise the counter is
            // hidden.
            if (newsItem.isDeepStory() && newsItem.getDeepStoryCount() > 0) {
                ArrayList<DeepStoryLink> links = newsItem.getDeepStoryLinks();

                // Hides the counter and returns when there are no links.
                if (links == null || links.size() == 0) {
                    deepStoryCount.setVisibility(View.GONE);
                    return;
                }

                // Only three link slots exist, so links after the third are not shown.
                final int deepstoryLinkIds[] = {
                        R.id.title_link_0, R.id.title_link_1, R.id.title_link_2
                };

                deepStoryCount.setVisibility(View.VISIBLE);
                root.bringChildToFront(deepStoryCount);

                // reset stuff to default
                vh.deepStoryCell.setTranslationY(0);
                final View ivCaret = deepStoryCount.findViewById(R.id.ivCaret);
                deepStoryCount.setTranslationY(0);
                // Rotation 0 is the collapsed state the click handler tests.
                ivCaret.setRotation(0);
                deepStoryCount.findViewById(R.id.tvDeepStoryCount).setVisibility(View.VISIBLE);
                deepStoryCount.findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
                // The counter shows getDeepStoryCount(), which can differ from the number of links
                // shown.
                vh.count.setText(String.valueOf(newsItem.getDeepStoryCount()));
                vh.header.setText(TextUtils.toCamelCase(newsItem.getDeepStoryTitle()));
                setDeepStoryClickListener(vh.completeCoverage, newsItem.getDeepStorySlug(), "feature");

                // The animators start with placeholder values once per bind. The click handler
                // sets real values from the measured heights at tap time, after layout has run.
                // ArgbEvaluator makes the colour animation blend each channel instead of the raw
                // int.
                final ObjectAnimator slideCell = ObjectAnimator.ofFloat(vh.deepStoryCell, "translationY", 0, 0);
                final ObjectAnimator slideCaret = ObjectAnimator.ofFloat(deepStoryCount, "translationY", 0, 0);
                final ObjectAnimator rotateCaret = ObjectAnimator.ofFloat(ivCaret, "rotation", 0, 180);
                final ObjectAnimator darkenCellBackground = ObjectAnimator.ofInt(vh.normalCell, "backgroundColor", Color.WHITE, Color.GRAY);
                darkenCellBackground.setEvaluator(new ArgbEvaluator());
                // One AnimatorSet is reused for both directions; only its values and listener
                // change per tap.
                final AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(slideCell, slideCaret, rotateCaret, darkenCellBackground);

                // Re-enables the counter when the expand finishes. It then removes every listener
                // from the set, so the next tap attaches only the opposite listener.
                final Animator.AnimatorListener slideUpListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deepStoryCount.setClickable(true);
                        animation.removeAllListeners();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                };

                // After a collapse, returns the deep-story cell to its rest position, raises the
                // normal cell and counter again, and reshows the count and more icon hidden during
                // expand.
                final Animator.AnimatorListener slideDownListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        deepStoryCount.setClickable(true);
                        animation.removeAllListeners();
                        vh.deepStoryCell.setTranslationY(0);
                        root.bringChildToFront(vh.normalCell);
                        root.bringChildToFront(deepStoryCount);
                        deepStoryCount.findViewById(R.id.tvDeepStoryCount).setVisibility(View.VISIBLE);
                        deepStoryCount.findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                };

                deepStoryCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled for the run so a second tap cannot start another run; both
                        // listeners re-enable it on end.
                        deepStoryCount.setClickable(false);
                        long fullAnimTime = context.getResources().getInteger(android.R.integer.config_longAnimTime);

                        // Expand branch. The deep-story cell and counter are raised above the
                        // normal cell first, so the sliding cell is drawn on top.
                        if (ivCaret.getRotation() == 0) {
                            root.bringChildToFront(vh.deepStoryCell);
                            root.bringChildToFront(deepStoryCount);
                            deepStoryCount.findViewById(R.id.tvDeepStoryCount).setVisibility(View.INVISIBLE);
                            deepStoryCount.findViewById(R.id.ivMore).setVisibility(View.INVISIBLE);

                            // Example with a 300 px frame and a 60 px counter: the cell starts 240
                            // px down and slides to 0, while the counter moves from 0 to -240, to
                            // the top of the frame.
                            slideCell.setFloatValues(root.getHeight() - deepStoryCount.getHeight(), 0);
                            slideCell.setDuration(fullAnimTime);

                            slideCaret.setFloatValues(0, deepStoryCount.getHeight() - root.getHeight());
                            slideCaret.setDuration(fullAnimTime);

                            rotateCaret.setFloatValues(0, 180);
                            // The caret turns in the last 30% of the run: with a 500 ms duration
                            // it waits 350 ms and rotates for 150 ms.
                            rotateCaret.setDuration((long) (fullAnimTime * .3f));
                            rotateCaret.setStartDelay((long) (fullAnimTime * .7f));

                            darkenCellBackground.setIntValues(Color.WHITE, Color.GRAY);
                            darkenCellBackground.setDuration(fullAnimTime);

                            animSet.addListener(slideUpListener);
                        } else {
                            // Collapse branch, the exact reverse. With the same sizes the cell
                            // goes from 0 to 240, the counter from -240 to 0, the caret from 180
                            // to 0 and the colour from gray to white.
                            slideCell.setFloatValues(0, root.getHeight() - deepStoryCount.getHeight());
                            slideCell.setDuration(fullAnimTime);

                            slideCaret.setFloatValues(deepStoryCount.getHeight() - root.getHeight(), 0);
                            slideCaret.setDuration(fullAnimTime);

                            rotateCaret.setFloatValues(180, 0);
                            rotateCaret.setDuration((long) (fullAnimTime * .3f));
                            rotateCaret.setStartDelay((long) (fullAnimTime * .7f));

                            darkenCellBackground.setIntValues(Color.GRAY, Color.WHITE);
                            darkenCellBackground.setDuration(fullAnimTime);

                            animSet.addListener(slideDownListener);
                        }

                        animSet.start();
                    }
                });


                // Slots without a link become INVISIBLE rather than GONE, so the layout keeps its
                // spacing. Example with two links: slots 0 and 1 show titles and click through,
                // and slot 2 is invisible.
                final Typeface deepStoryFont = Fonts_Tab.getHelveticaNeueLight(context);

                for (int i = 0; i < deepstoryLinkIds.length; i++) {
                    TextView textView = (TextView) root.findViewById(deepstoryLinkIds[i]);
                    textView.setTypeface(deepStoryFont);
                    if (i < links.size()) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(links.get(i).getTitle());
                        setDeepStoryClickListener(textView, links.get(i).getSlug(), links.get(i).getContentType());
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                deepStoryCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps a row's deep-story frame rather than a RecyclerView row. Its fonts are applied each
     * time setupDeepStoryView builds it, and normalCell and deepStoryCell are looked up by id in
     * the frame.
     */
    static class DeepStoryViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tvDeepStoryCount)
        TextView count;
        @Bind(R.id.header)
        TextView header;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.tvAllStories)
        TextView completeCoverage;

        ViewGroup root;
        View normalCell;
        View deepStoryCell;

        public DeepStoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            root = (ViewGroup) itemView;

            Typeface newsTagFont = Fonts_Tab.getFontE(itemView.getContext());
            Typeface topicFont = Fonts_Tab.getFontF(itemView.getContext());
            Typeface deepstoryHeaderFont = Fonts_Tab.getHelveticaNeueBold(itemView.getContext());
            Typeface deepStoryFont = Fonts_Tab.getHelveticaNeueLight(itemView.getContext());
            count.setTypeface(newsTagFont);
            normalCell = root.findViewById(R.id.llNormalCell);
            deepStoryCell = root.findViewById(R.id.llDeepstoryCell);
            title.setTypeface(topicFont);
            header.setTypeface(deepstoryHeaderFont);
            completeCoverage.setTypeface(deepStoryFont);
        }
    }

    /**
     * Splits the header into three nested holders so bindHeroHeader can reuse bindHero and the
     * regular binders. isLandscape is fixed true, which matches how the type lookup uses this
     * header: it is only chosen for landscape slots.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.recycler_header_hero)
        ViewGroup heroImage;
        @Bind(R.id.recycler_header_item_big_image)
        ViewGroup bigImage;
        @Bind(R.id.recycler_header_item_small_image)
        ViewGroup smallImage;
        boolean isLandscape = true;

        HeroViewHolder heroViewHolder;
        RegularViewHolder bigViewHolder, smallViewHolder;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            heroViewHolder = new HeroViewHolder(heroImage, isLandscape);
            bigViewHolder = new RegularViewHolder(bigImage);
            smallViewHolder = new RegularViewHolder(smallImage);
        }
    }

    /**
     * Serves the big and small story rows and the header's two sub-areas.
     */
    static class RegularViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flFrameCellL;
        @Bind(R.id.ivNewsItemImageL)
        ImageView ivImageL;
        @Bind(R.id.tvNewsItemTitleL)
        TextView tvTitleL;
        @Bind(R.id.tvNewsItemDescL)
        TextView tvDescL;
        @Bind(R.id.tvNewsItemPublishDateL)
        TextView tvPublishDateL;
        @Bind(R.id.tvNewsItemTopicL)
        TextView tvTopicL;
        @Bind(R.id.ivNewsItemContentIconL)
        ImageView ivContentIconL;
        @Bind(R.id.tvNewsItemContentL)
        TextView tvContentL;
        @Bind(R.id.llCounterL)
        LinearLayout llDeepStoryCountL;

        public RegularViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // flFrameCellL is the row itself when that is a FrameLayout, otherwise the child
            // flDeepStoryL. If that id is absent, findViewById returns null and setupDeepStoryView
            // skips the row.
            if(view instanceof FrameLayout) flFrameCellL = (FrameLayout) view;
            else flFrameCellL = (FrameLayout) view.findViewById(R.id.flDeepStoryL);
            Typeface newsHedFont = Fonts_Tab.getFontB(itemView.getContext());
            Typeface newsTagFont = Fonts_Tab.getFontE(itemView.getContext());
            tvTitleL.setTypeface(newsHedFont);
            tvPublishDateL.setTypeface(newsTagFont);
            tvTopicL.setTypeface(newsTagFont);
            tvPublishDateL.setTypeface(newsTagFont);
            tvTopicL.setTypeface(newsTagFont);
            tvContentL.setTypeface(newsTagFont);
        }
    }

    /**
     * The binder sets all fields first; the constructor then looks the same ids up again. The
     * cover and gradient are only re-read in portrait, so in landscape they keep the binder's
     * result.
     */
    static class HeroViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivHeroImage)
        ImageView ivHeroImage;
        @Nullable
        @Bind(R.id.ivHeroImageCover)
        ImageView ivHeroCover;
        @Nullable
        @Bind(R.id.vGradientView)
        View vHeroGradient;
        @Bind(R.id.tvHeroNewsTitle)
        TextView tvHeroTitle;
        @Bind(R.id.tvHeroNewsDesc)
        TextView tvHeroDesc;

        public HeroViewHolder(View view, boolean isLandscape) {
            super(view);
            ButterKnife.bind(this, view);
            ivHeroImage = (ImageView) view.findViewById(R.id.ivHeroImage);
            if (!isLandscape) {
                ivHeroCover = (ImageView) view.findViewById(R.id.ivHeroImageCover);
                vHeroGradient = view.findViewById(R.id.vGradientView);
            }
            tvHeroTitle = (TextView) view.findViewById(R.id.tvHeroNewsTitle);

            if (!isLandscape) {
                // Example on a 1080 px wide device: the portrait title is 756 px and the
                // description 864 px. The landscape title is 1080 / 3 * 2 * 0.75 = 540 px, half
                // the width, and its description width is left unchanged.
                tvHeroTitle.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(view.getContext()) * 0.7f);
            } else {
                tvHeroTitle.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(view.getContext()) / 3.0f * 2.0f * 0.75f);
            }
            tvHeroDesc = (TextView) view.findViewById(R.id.tvHeroNewsDesc);
            if (!isLandscape)
                tvHeroDesc.getLayoutParams().width = (int) (ConfigUtils.getDeviceWidth(view.getContext()) * 0.8f);
            Typeface heroTitleFont = Fonts_Tab.getFontA(view.getContext());
            tvHeroTitle.setTypeface(heroTitleFont);
        }
    }

    /**
     * Uses the same image, title and topic ids as the regular rows, but in the feature layout,
     * plus a play button.
     */
    static class FeatureViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivNewsItemImageL)
        ImageView ivImage;
        @Bind(R.id.tvNewsItemTitleL)
        TextView tvTitleL;
        @Bind(R.id.tvNewsItemTopicL)
        TextView tvTopicL;
        @Bind(R.id.ibMediaPlayL)
        ImageButton ibMediaPlayL;

        public FeatureViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            Typeface enterpriseFont = Fonts_Tab.getFontH(itemView.getContext());
            tvTitleL.setTypeface(enterpriseFont);
        }
    }

    /**
     * view keeps the whole bar so bindRedHeader can set its click listener or hide it.
     */
    static class RedHeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.promo_live_title)
        TextView promo_live_title;
        @Bind(R.id.promo_live_text)
        TextView textView_live_cbsn_promo;
        @Bind(R.id.promo_live_button)
        ImageButton promo_live_button;
        View view;

        public RedHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
            textView_live_cbsn_promo.setTypeface(Fonts_Tab.getAvenirNextCondensedDemiBold(view.getContext()));
        }
    }

    /**
     * ivMPU is the container bindAD fills with the cached ad view.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ivNewsItemMPU)
        LinearLayout ivMPU;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Built on a freshly inflated item layout in each bindGeminiAd call, and never returned to
     * RecyclerView.
     */
    static class GeminiItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.left_flurry_cell)
        LinearLayout viewLeft;
        @Bind(R.id.left_flurry_ad_image)
        ImageView imageView_door_left_flurry;
        @Bind(R.id.left_flurry_ad_title)
        TextView flurry_door_ad_title;
        @Bind(R.id.left_flurry_ad_sponsor)
        TextView textView_sponcered;
        @Bind(R.id.left_flurry_ad_icon)
        ImageView flurry_ad_icon;

        public GeminiItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            flurry_door_ad_title.setTypeface(Fonts_Tab.getFontN(view.getContext()));
            textView_sponcered.setTypeface(Fonts_Tab.getFontG(view.getContext()));
        }
    }


    /**
     * Holds the row container that bindGeminiAd fills. The constructor lazily creates the static
     * list shared by all adapter instances.
     */
    static class GeminiHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.recycler_grid_gemini_root)
        ViewGroup rootView;

        public GeminiHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            if(mFlurryAdNative == null){
                mFlurryAdNative = new ArrayList<>();
            }
        }
    }
}
