/*
 * Turns a list of Component objects into a scrolling page of cards, picking a layout and holder
 * for each one and filling it from the component's assets and metadata. getItemViewType maps each
 * component to a view-type number, with component types 1 and 4 resolved to subtypes.
 * onCreateViewHolder inflates the matching layout, tags the view with a component tag string and
 * builds the holder. onBindViewHolder casts the holder back by the same number and binds it,
 * swapping in live titles from MonitorLiveTitle. Ad views persist across binds through
 * existingAdMap and each ad component's loaded flag, and the show-door constructor enables
 * menu-driven show colors.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;
import com.obrirel.apps.caldelin.viewholders.AdsHolder;
import com.obrirel.apps.caldelin.viewholders.ElectionWidgetHolder;
import com.obrirel.apps.caldelin.viewholders.EmptyComponentHolder;
import com.obrirel.apps.caldelin.viewholders.ListGrid123Holder;
import com.obrirel.apps.caldelin.viewholders.ListGridHolder;
import com.obrirel.apps.caldelin.viewholders.ListStackHolder;
import com.obrirel.apps.caldelin.viewholders.LiveShelfViewHolder;
import com.obrirel.apps.caldelin.viewholders.PullQuoteHolder;
import com.obrirel.apps.caldelin.viewholders.VideoShelfBrandingHolder;
import com.obrirel.apps.caldelin.viewholders.VideoShelfHeroHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontDoorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag strings stored on each created item view under R.id.tag_front_door_component_type, one
     * per layout that onCreateViewHolder can build; the empty fallback view gets no tag.
     */
    public static final String COMPONENT_TAG_VIDEO_SHELF_WITH_HERO = "video_shelf_with_hero";
    public static final String COMPONENT_TAG_VIDEO_SHELF_WITH_BRANDING = "video_shelf_with_branding";
    public static final String COMPONENT_TAG_LIST_STACK =  "list_stack";
    public static final String COMPONENT_TAG_VIDEO_SHELF =  "video_shelf";
    public static final String COMPONENT_TAG_LIST_GRID =  "list_grid";
    public static final String COMPONENT_TAG_LIST_GRID_123 =  "list_grid_123";
    public static final String COMPONENT_TAG_LIST_GRID_BRANDED_HERO_LIMIT_3 =  "list_grid_branded_23";

    public static final String COMPONENT_TAG_ADS =  "ads";
    public static final String COMPONENT_TAG_LIST_RIVER = "list_river";
    public static final String COMPONENT_TAG_BULK_IFRAME =  "electionWidget";
    public static final String COMPONENT_TAG_PULLQUOTE = "pull_quote";
    public static final String COMPONENT_TAG_LIVE_SHELF = "liveChannelShelf";

    /**
     * Used here only to construct ListStackHolder.
     */
    private CaldeLinDBHandler cbsnewsdb;
    private List<Component> componentList;
    private Activity mParentActivity;
    /**
     * Section and subtopic are handed unchanged to the holders' bind and click setup; the
     * front-door constructor fixes subtopic to an empty string.
     */
    private int section;
    private boolean isFrontDoor;
    private String subtopic;
    /**
     * Ad view returned by AdsHolder.setAds, keyed by adapter position. An entry belongs to
     * whatever ad component is at that position, and it is read back once that component reports
     * its ads as loaded.
     */
    private Map<Integer, PublisherAdView> existingAdMap;

    /**
     * When true, branded grids take their color from ConfigUtils.chooseShowColor with showDoorMenu
     * instead of the component's own branding color; it is set only by the second constructor.
     */
    private boolean isShowDoor;
    private ShowDoorMenu showDoorMenu;
    /**
     * Passed to setHeroPreviewUrl on video shelf binds, so a change affects holders bound after
     * it.
     */
    private boolean isCurrentlyShownToUser;
    private final static String TAG = "FrontDoorAdapter";

    /**
     * Front-door setup: no show door menu, so isShowDoor is false and showDoorMenu stays null.
     */
    public FrontDoorAdapter(Activity context, CaldeLinDBHandler cbsnewsdb, List<Component> componentList, boolean isFrontDoor, int section) {
        this.mParentActivity = context;
        this.componentList = componentList;
        this.cbsnewsdb = cbsnewsdb;
        this.existingAdMap = new HashMap<>();
        this.isFrontDoor = isFrontDoor;
        this.isCurrentlyShownToUser = false;
        this.isShowDoor = false;
        this.section = section;
        this.subtopic = "";
    }

    /**
     * Show-door setup: isFrontDoor is false, isShowDoor is true, and the menu is kept for
     * chooseShowColor in the grid cases.
     */
    public FrontDoorAdapter(Activity context, CaldeLinDBHandler cbsnewsdb, List<Component> componentList, int section, String subtopic, final ShowDoorMenu showDoorMenu) {
        CaldeLinLogs.d(TAG, "for show door constructor: section="+section);
        this.cbsnewsdb = cbsnewsdb;
        this.section = section;
        this.subtopic = subtopic;
        this.componentList = componentList;
        this.showDoorMenu = showDoorMenu;
        this.mParentActivity = context;
        this.existingAdMap = new HashMap<>();
        this.isCurrentlyShownToUser = false;
        this.isFrontDoor = false;
        this.isShowDoor = true;
    }

    /**
     * Each case pairs a view type from getItemViewType with a layout, tag and holder. Some pairs
     * share a layout and differ only in arguments: 1 and 12 pass false and true to
     * VideoShelfBrandingHolder, 4 and 2 pass their own type to ListGridHolder, and 8 and 9 do the
     * same with ListGrid123Holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 1: { // video shelf
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_shelf_branding, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_VIDEO_SHELF);
                return new VideoShelfBrandingHolder(mParentActivity, view, false);
            }
            case 11: { // video shelf with hero
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_shelf_hero, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_VIDEO_SHELF_WITH_HERO);
                return new VideoShelfHeroHolder(mParentActivity, view);
            }
            case 12: { // video shelf with branding
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_shelf_branding, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_VIDEO_SHELF_WITH_BRANDING);
                return new VideoShelfBrandingHolder(mParentActivity, view, true);
            }
            case 4: { // list grid
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_with_hero, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_GRID);
                return new ListGridHolder(view, mParentActivity, isFrontDoor, 4);
            }
            case 2: { // list river
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_with_hero, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_RIVER);
                return new ListGridHolder(view, mParentActivity, isFrontDoor, 2);
            }
            case 8: { // list grid 123
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_123, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_GRID_123);
                return new ListGrid123Holder(view, mParentActivity, 8);
            }
            case 9: { // branded list grid with hero, limit 3
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_123, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_GRID_BRANDED_HERO_LIMIT_3);
                return new ListGrid123Holder(view, mParentActivity, 9);
            }
            case 3: { // list stack
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_list_stack, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_STACK);
                return new ListStackHolder(view, cbsnewsdb);
            }
            case 5: { // pull quote
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_pull_quote, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_PULLQUOTE);
                return new PullQuoteHolder(view);
            }
            case 7: { // ads
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_ads, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_ADS);
                return new AdsHolder(view);
            }
            case 14: { // election widget
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_election_widget, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_BULK_IFRAME);
                return new ElectionWidgetHolder(view, mParentActivity, false);
            }
            case 15 : { // live shelf
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_live_shelf, parent, false);
                view.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIVE_SHELF);
                return new LiveShelfViewHolder(view, mParentActivity);
            }
            // Catches view type 0, which getItemViewType returns for a null component or one
            // without assets, and any other number without a case here.
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_empty, parent, false);
                return new EmptyComponentHolder(view);
            }
        }
    }

    /**
     * Returning true makes RecyclerView recycle an ad holder even when it reports transient state;
     * every other type keeps the default decision.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == 7) {
            return true; // always recycle ad views
        }
        return super.onFailedToRecycleView(holder);
    }

    /**
     * The view type is recomputed from the same position, so each case casts to the holder class
     * that onCreateViewHolder built for that number. withBackground starts true, and only list
     * river, list grid and list stack change it before it is written to the item view at the end.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Component component = getItem(position);
        int componentType = getItemViewType(position);
        boolean withBackground = true;
        VideoData videoData = null;
        switch(componentType) {
            // Types 1 and 12 share VideoShelfBrandingHolder and differ only in the flag given at
            // creation.
            case 1:
            case 12:{
                ArrayList<Asset> assets = component.getAssets();
                // No assets means no hero and no list, so the holder is left as created apart from
                // the background tag.
                if (assets == null || assets.isEmpty()) {
                    break;
                }
                // the first video is the hero, the remaining videos form the list
                int heroIndex = 0;
                // The hero is the first VideoData in the list, and the secondary list starts just
                // after it. For example, [article, video A, video B] gives hero A at index 1 and a
                // list of [B]. With no VideoData at all, videoData stays null, the hero block is
                // skipped, and the list scan starts at index 1.
                for (int index = 0; index < assets.size(); index++) {
                    if (assets.get(index) instanceof VideoData) {
                        videoData = (VideoData) assets.get(index);
                        heroIndex = index;
                        break;
                    }
                }
                VideoShelfBrandingHolder holder = (VideoShelfBrandingHolder) viewholder;
                holder.setScreenWidth(ConfigUtils.getDeviceWidth(mParentActivity));
                String videoBaseTitle = component.getMetadata().getTitle();
                if (videoData != null) {
                    String videoType = videoData.getMetadata().getVideoType();
                    String slug = videoData.getSlug();
                    String permalink = videoData.getPermalink();
                    String url = videoData.getMetadata().getUrl();
                    String videoTitle = videoData.getPromoTitle();
                    String rundown = videoData.getMetadata().getRundownUrl();
                    String refId = videoData.getMetadata().getMpxRefId();
                    // For a live hero with a rundown URL, the rundown is looked up in
                    // MonitorLiveTitle's rundown list, and the title at the same index in the
                    // title list replaces the promo title. The loop has no break, so the last
                    // match wins, and the asset itself is not changed.
                    if (videoType.equals("live") && rundown != null) {
                        ArrayList<String> liveRundownList = MonitorLiveTitle.getLiveRundownList();
                        ArrayList<String> liveTitleList = MonitorLiveTitle.getLiveTitleList();
                        String currentTitle = "";
                        for (int index=0; index<liveRundownList.size(); index++) {
                            if (rundown.equals(liveRundownList.get(index))) {
                                currentTitle = liveTitleList.get(index);
                                videoTitle = currentTitle;
                            }
                        }
                    }
                    // The preview only knows whether the page is currently visible through
                    // isCurrentlyShownToUser, so it matches the state at bind time.
                    holder.setHeroPreviewUrl(videoData.getPreviewUri(), isCurrentlyShownToUser);
                    holder.setTitle(videoTitle);
                    holder.setHeroImage(mParentActivity, section, subtopic, videoType, slug, permalink, url, rundown, refId, videoData.getImage(), videoBaseTitle, 1, videoTitle);
                    // Live heroes show neither date, duration nor branding. Others show either the
                    // branding image or a plain title, then date and duration.
                    if ("live".equalsIgnoreCase(videoType)) {
                        holder.hideMetaData();
                        holder.hideBranding();
                    } else {
                        if (component.withBranding()) {
                            holder.setBrandingImageWithPath(component.getMetadata().getBrandingImage(), component.getMetadata().getTitle());
                        } else {
                            holder.setNoBrandingTitle(component.getMetadata().getTitle());
                        }
                        holder.setMetaData(videoData.getDisplayDate().showDate(), videoData.getMetadata().showDuration());
                    }
                }

                // Only assets after the hero whose type name is "content_video" (any case) are
                // cast to VideoData and listed. A live one with a rundown URL matching an entry in
                // MonitorLiveTitle gets that entry's title written into both its title and promo
                // title. This changes the asset held by the component, so the title stays until a
                // later bind overwrites it.
                ArrayList<Asset> secondaryAssets = new ArrayList<>();
                ArrayList<String> liveRundownList = MonitorLiveTitle.getLiveRundownList();
                ArrayList<String> liveTitleList = MonitorLiveTitle.getLiveTitleList();
                String currentTitle = "";
                String currentUrl = "";
                // Reuses videoData, so after this loop it refers to the last secondary video
                // rather than the hero; nothing below reads it.
                for (int index = heroIndex + 1; index < assets.size(); index++) {
                    if (component.getAssets().get(index).getTypeName().equalsIgnoreCase("content_video")) {
                        videoData = (VideoData) component.getAssets().get(index);
                        if (videoData.getMetadata().getVideoType().equalsIgnoreCase("live") && videoData.getMetadata().getRundownUrl() != null) {
                            for (int subIndex = 0; subIndex < liveRundownList.size(); subIndex++) {
                                currentUrl = liveRundownList.get(subIndex);
                                if (currentUrl != null && currentUrl.equals(videoData.getMetadata().getRundownUrl())) {
                                    currentTitle = liveTitleList.get(subIndex);
                                    videoData.setTitle(currentTitle);
                                    videoData.setPromoTitle(currentTitle);
                                    break;
                                }
                            }
                        }
                        secondaryAssets.add(component.getAssets().get(index));
                    }
                }

                // Receives the filtered list, which may be empty when the hero is the only video.
                holder.setVideoList(mParentActivity, section, subtopic, secondaryAssets, videoBaseTitle);
                break;
            }
            // Same hero and list split as types 1 and 12, but every metadata read is guarded. A
            // null metadata gives an empty video type, so the live branch is skipped and date and
            // duration are hidden.
            case 11: {
                ArrayList<Asset> assets = component.getAssets();
                if (assets == null || assets.isEmpty()) {
                    break;
                }
                VideoShelfHeroHolder holder = (VideoShelfHeroHolder) viewholder;
                holder.setScreenWidth(ConfigUtils.getDeviceWidth(mParentActivity));
                String videoBaseTitle = component.getMetadata().getTitle();
                // the first video is the hero, the remaining videos form the list
                int heroIndex = 0;
                for (int index = 0; index < assets.size(); index++) {
                    if (assets.get(index) instanceof VideoData) {
                        videoData = (VideoData) assets.get(index);
                        heroIndex = index;
                        break;
                    }
                }
                if (videoData != null) {
                    String videoType = videoData.getMetadata() == null ? "" : videoData.getMetadata().getVideoType();
                    String slug = videoData.getSlug();
                    String permalink = videoData.getPermalink();
                    String url = videoData.getMetadata() == null ? null : videoData.getMetadata().getUrl();
                    String rundown = videoData.getMetadata() == null ? null : videoData.getMetadata().getRundownUrl();
                    String refId = videoData.getMetadata() == null ? null : videoData.getMetadata().getMpxRefId();
                    // Starts from the display title rather than the promo title. The live lookup
                    // stops at the first rundown match.
                    String displayTitle = videoData.getDisplayTitle();
                    if (videoType.equals("live") && rundown != null) {
                        ArrayList<String> liveRundownList = MonitorLiveTitle.getLiveRundownList();
                        ArrayList<String> liveTitleList = MonitorLiveTitle.getLiveTitleList();
                        for (int index = 0; index < liveRundownList.size(); index++) {
                            if (rundown.equals(liveRundownList.get(index))) {
                                displayTitle = liveTitleList.get(index);
                                break;
                            }
                        }
                    }
                    holder.setHeroPreviewUrl(videoData.getPreviewUri(), isCurrentlyShownToUser);
                    holder.setTitle(displayTitle);
                    holder.setHeroImage(mParentActivity, section, subtopic, videoType, slug, permalink, url, rundown, refId, videoData.getImage(), videoBaseTitle, 1, displayTitle);
                    // Live heroes get the live label and no metadata. Others get the label cleared
                    // explicitly, because a recycled holder may still show it from a live item.
                    if (videoType.equalsIgnoreCase("live")) {
                        holder.setLiveLabel(true);
                        holder.hideMetaData();
                    } else {
                        holder.setLiveLabel(false);
                        if (videoData.getMetadata() == null) {
                            holder.hideMetaData();
                        } else {
                            holder.setMetaData(videoData.getDisplayDate().showDate(), videoData.getMetadata().showDuration());
                        }
                    }
                    // The watch button gets the same routing values as the hero image, so both
                    // open the same video.
                    holder.setWatchButton(mParentActivity, section, subtopic, videoType, slug, permalink, url, rundown, refId, videoBaseTitle, 1, displayTitle);
                }

                ArrayList<Asset> secondaryAssets = new ArrayList<>();
                ArrayList<String> liveRundownList = MonitorLiveTitle.getLiveRundownList();
                ArrayList<String> liveTitleList = MonitorLiveTitle.getLiveTitleList();
                // Uses its own secondaryVideo variable, so videoData keeps pointing at the hero.
                // Matching live titles are written into the asset as in the branded shelf.
                for (int index = heroIndex + 1; index < assets.size(); index++) {
                    if (component.getAssets().get(index).getTypeName().equalsIgnoreCase("content_video")) {
                        VideoData secondaryVideo = (VideoData) component.getAssets().get(index);
                        if (secondaryVideo.getMetadata().getVideoType().equalsIgnoreCase("live") && secondaryVideo.getMetadata().getRundownUrl() != null) {
                            for (int subIndex = 0; subIndex < liveRundownList.size(); subIndex++) {
                                String currentUrl = liveRundownList.get(subIndex);
                                if (currentUrl != null && currentUrl.equals(secondaryVideo.getMetadata().getRundownUrl())) {
                                    secondaryVideo.setPromoTitle(liveTitleList.get(subIndex));
                                    secondaryVideo.setTitle(liveTitleList.get(subIndex));
                                    break;
                                }
                            }
                        }
                        secondaryAssets.add(secondaryVideo);
                    }
                }

                holder.setVideoList(mParentActivity, section, subtopic, secondaryAssets, videoBaseTitle);
                break;
            }
            // List river: the holder does its own layout from the component, and the section title
            // is hidden only when this is the first card on the page.
            case 2 : {
                ArrayList<Asset> assets = component.getAssets();
                if (null == assets || assets.isEmpty()) {
                    break;
                }
                ListGridHolder holder = (ListGridHolder) viewholder;
                holder.setListGridData(section, subtopic, component);
                withBackground = component.withBackground();
                if (position == 0) {
                    holder.hideComponentTitle();
                }
                break;
            }
            // List grid: same title rule as the river. A branded grid on a show door also gets a
            // color chosen from the menu and the component's show color.
            case 4 : {
                ArrayList<Asset> assets = component.getAssets();
                if (null == assets || assets.isEmpty()) {
                    break;
                }
                ListGridHolder holder = (ListGridHolder) viewholder;
                holder.setListGridData(section, subtopic, component);
                withBackground = component.withBackground();
                boolean withBranding = component.withBranding();

                if (position == 0) {
                    holder.hideComponentTitle();
                }

                if (isShowDoor && withBranding) {
                    holder.setShowColor(
                            ConfigUtils.chooseShowColor(showDoorMenu, component.getShowColor()));
                }

                break;
            }
            // Grid 123 and branded grid share a holder. Branding color comes from the show door
            // menu on a show door and from the component metadata elsewhere; unbranded grids get
            // no color call.
            case 8 :
            case 9 :{
                ArrayList<Asset> assets = component.getAssets();
                if (null == assets || assets.isEmpty()) {
                    break;
                }
                ListGrid123Holder holder = (ListGrid123Holder) viewholder;
                holder.setListGridData(section, subtopic, component);
                if (component.withBranding()) {
                    if (isShowDoor) {
                        holder.setShowColor(ConfigUtils.chooseShowColor(showDoorMenu, component.getShowColor()));
                    } else {
                        holder.setShowColor(component.getMetadata().getBrandingShowColor());
                    }
                }
                break;
            }
            // List stack never draws a background. Its title is read at every position but only
            // set on the header when the stack is not first, while setListStackAssets always
            // receives it. The lead-image flag is what gets passed as branding.
            case 3: {
                ArrayList<Asset> assets = component.getAssets();
                if (null == assets || assets.isEmpty()) {
                    break;
                }
                ListStackHolder holder = (ListStackHolder) viewholder;
                withBackground = false;
                String title;
                boolean hasBranding = component.withLeadImage();
                // hide title for first component
                if (position == 0) {
                    holder.hideComponentTitle();
                    title = component.getMetadata().getTitle();
                } else {
                    title = component.getMetadata().getTitle();
                    holder.setTitle(title);
                }
                holder.setListStackAssets(mParentActivity, section, subtopic, component, hasBranding, title);
                break;
            }
            // Only the first asset is used as the quote.
            case 5: {
                PullQuoteHolder holder = (PullQuoteHolder) viewholder;
                ArrayList<Asset> assets = component.getAssets();
                if (assets != null && !assets.isEmpty()) {
                    holder.setPullQuoteData(mParentActivity, assets.get(0));
                }
                break;
            }
            // Ads bind in two states. The first time, isAdsLoaded is false, so setAds gets null
            // and creates an ad view; that view is stored under this position and the component is
            // marked loaded. Later binds pass the stored view back instead of requesting a new
            // one. Size type 10 derives the size from the ad position, and any other size type is
            // mapped directly.
            case 7: {
                AdsHolder holder = (AdsHolder) viewholder;
                boolean canDisplayAd = component.isAdsLoaded();
                switch (component.getAdSizeType()) {
                    case 10: // multiple ad sizes
                        if (canDisplayAd) {
                            PublisherAdView adView = existingAdMap.get(position);
                            holder.setAds(mParentActivity, ConfigUtils.getMultipleAdSize(component.getAdPosition()),
                                    component.getAdPosition(), canDisplayAd, adView, component.getAdBackgroundColor(),
                                    component.getAdPageType(), component.getTopicSlug());
                        } else {
                            PublisherAdView adView = holder.setAds(mParentActivity,
                                    ConfigUtils.getMultipleAdSize(component.getAdPosition()),
                                    component.getAdPosition(), canDisplayAd, null,
                                    component.getAdBackgroundColor(), component.getAdPageType(), component.getTopicSlug());
                            existingAdMap.put(position, adView);
                            // Same object as component, since both come from componentList at this
                            // position.
                            componentList.get(position).setAdsLoaded(true);
                        }
                        break;
                    default:
                        if (canDisplayAd) {
                            PublisherAdView adView = existingAdMap.get(position);
                            holder.setAds(mParentActivity, ConfigUtils.mapAdSizeType(component.getAdSizeType()),
                                    component.getAdPosition(), canDisplayAd, adView, component.getAdBackgroundColor(),
                                    component.getAdPageType(), component.getTopicSlug());
                        } else {
                            PublisherAdView adView = holder.setAds(mParentActivity,
                                    ConfigUtils.mapAdSizeType(component.getAdSizeType()),
                                    component.getAdPosition(), canDisplayAd, null,
                                    component.getAdBackgroundColor(), component.getAdPageType(), component.getTopicSlug());
                            existingAdMap.put(position, adView);
                            componentList.get(position).setAdsLoaded(true);
                        }
                        break;
                }
                break;
            }
            // The widget holder is given only the endpoint from the component metadata.
            case 14: {
                ElectionWidgetHolder eWidget = (ElectionWidgetHolder) viewholder;
                eWidget.loadElectionWidget(component.getMetadata().getEndPoint());
                break;
            }
            // The metadata title is passed in as the count argument, alongside the component and
            // its assets unfiltered.
            case 15: {
                LiveShelfViewHolder liveNewsShelf = (LiveShelfViewHolder) viewholder;
                String count = component.getMetadata().getTitle();
                ArrayList<Asset> liveShelfVideo = component.getAssets();
                liveNewsShelf.setComponent(component);
                liveNewsShelf.setLiveShelfData(section, subtopic, liveShelfVideo, count);
                break;
            }
            // Shown for view type 0 and any unmatched type. A null component yields just the
            // prefix text, with no title.
            default: {
                ((EmptyComponentHolder) viewholder).setEmptyComponentText("Unknown viewType: \n" + (component == null ? "" : component.getMetadata().getTitle()));
                break;
            }
        }
        // Set on every bind, including early breaks, so a recycled view never keeps the previous
        // item's value.
        viewholder.itemView.setTag(R.id.tag_front_door_with_background, withBackground);
    }

    /**
     * Resolves the view type in order. A null component gives 0 (the empty card). Types 7 and 14
     * are returned before the asset check, because ads and the election widget bind from component
     * fields, not assets. Any other component with null or empty assets gives 0. Type 1 and type 4
     * defer to the component's subtype methods, and every other type is returned unchanged. For
     * example, type 3 with two assets gives 3 (list stack), but type 3 with none gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        Component component = componentList.get(position);
        if (component == null) {
            return 0;
        }
        int type = component.getType();
        if (type == 7 || type == 14) {
            return type;
        }
        ArrayList<Asset> assets = component.getAssets();
        if (null == assets || assets.isEmpty()) {
            return 0;
        }
        switch(type) {
            case 1 : {
                return component.getVideoShelfSubType();
            }
            case 4 : {
                return component.getListGridSubType(false);
            }
        }
        return type;
    }

    /**
     * A null list counts as empty, so no binding is attempted.
     */
    @Override
    public int getItemCount() {
        return null != componentList ? componentList.size() : 0;
    }

    /**
     * Reads the list directly with no bounds or null check; callers pass positions within
     * getItemCount.
     */
    public Component getItem(int position) {
        return componentList.get(position);
    }

    /**
     * Only stores the flag; nothing is rebound, so visible holders keep their old preview state
     * until they bind again.
     */
    public void setCurrentlyShownToUser(boolean isShown) {
        isCurrentlyShownToUser = isShown;
    }

    public boolean getCurrentlyShownToUser() {
        return isCurrentlyShownToUser;
    }
}
