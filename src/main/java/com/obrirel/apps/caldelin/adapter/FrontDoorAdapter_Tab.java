/*
 * Adapts a list of front door components into tablet RecyclerView rows, one row per component. The
 * constructors scan the list for list-stack components, getItemViewType turns each component's
 * numeric type (or its subtype) into a view type, onCreateViewHolder inflates and tags a matching
 * layout, and onBindViewHolder fills it from the component. Holders for the list grid, list river
 * and live shelf are kept in fields so notifyOrientationChange can refresh them later. Ad views
 * are cached by position, and ad holders stay non-recyclable while attached.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.MonitorLiveTitle;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.viewholders.AdsHolder;
import com.obrirel.apps.caldelin.viewholders.ElectionWidgetHolder;
import com.obrirel.apps.caldelin.viewholders.EmptyComponentHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.ListGrid123Holder;
import com.obrirel.apps.caldelin.viewholders.ListGridHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.ListRiverHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.ListStackHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.LiveShelfViewHolder;
import com.obrirel.apps.caldelin.viewholders.PullQuoteHolder;
import com.obrirel.apps.caldelin.viewholders.VideoShelfBrandingHolder_Tab;
import com.obrirel.apps.caldelin.viewholders.VideoShelfHeroHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontDoorAdapter_Tab extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = FrontDoorAdapter_Tab.class.getSimpleName();

    /**
     * Tag values stored on each inflated row view under tag_front_door_component_type, one per
     * layout family; the list grid layouts for view types 16, 13 and 4 share
     * COMPONENT_TAG_LIST_GRID.
     */
    public static final String COMPONENT_TAG_ADS = "ads";
    private static final String COMPONENT_TAG_BULK_IFRAME = "electionWidget";
    public static final String COMPONENT_TAG_LIST_RIVER = "list_river";
    public static final String COMPONENT_TAG_VIDEO_SHELF = "video_shelf";
    public static final String COMPONENT_TAG_VIDEO_SHELF_WITH_HERO = "video_shelf_with_hero";
    public static final String COMPONENT_TAG_VIDEO_SHELF_WITH_BRANDING = "video_shelf_with_branding";
    public static final String COMPONENT_TAG_LIST_STACK = "list_stack";
    public static final String COMPONENT_TAG_LIST_GRID = "list_grid";
    public static final String COMPONENT_TAG_LIST_GRID_123 = "list_grid_123";
    public static final String COMPONENT_LIST_GRID_BRANDED_HERO_LIMIT_3 = "list_grid_branded_23";
    public static final String COMPONENT_TAG_PULLQUOTE = "pull_quote";
    private static final String COMPONENT_TAG_LIVE_SHELF = "liveChannelShelf";

    /**
     * Used both to build holders and to read screen configuration and network state during
     * binding.
     */
    private Activity mParentActivity;
    /**
     * Section and subtopic are passed unchanged to almost every holder; subtopic is the empty
     * string when the first constructor is used.
     */
    private int section;
    private String subtopic;
    /**
     * Last live shelf holder bound, kept only so notifyOrientationChange can reach it.
     */
    private LiveShelfViewHolder liveShelfHolder;

    /**
     * Adapter position of the first type 3 component that has assets, or -1 when there is none;
     * getItemViewType renders only this position as a list stack.
     */
    private int firstListStackPos = -1;
    /**
     * Every type 3 component with assets, in list order; the single list-stack row at
     * firstListStackPos shows all of them together.
     */
    private List<Component> listStacks;

    private List<Component> componentList;

    private CaldeLinDBHandler cbsnewsdb;

    /**
     * Only set by the show door constructor; read only when isShowDoor is true, so it may stay
     * null otherwise.
     */
    private ShowDoorMenu showDoorMenu;
    private boolean isShowDoor;

    /**
     * Passed to the video shelf holders with each preview URL, so rows bound before
     * setCurrentlyShownToUser is called use the older value.
     */
    private boolean isCurrentlyShownToUser;

    /**
     * Last list river and list grid holders bound; onBindViewHolder overwrites them, so only the
     * most recent one of each is refreshed on rotation.
     */
    private ListRiverHolder_Tab lrholder;
    private ListGridHolder_Tab lgholder;

    /**
     * Set once a list river holder has been created and never cleared, which lets
     * notifyOrientationChange refresh lrholder.
     */
    private boolean isListRiver;
    private boolean isSimpleListGrid;

    /**
     * Maps adapter position to the ad view created on the first bind of that position, so later
     * binds reuse the same view instead of requesting a new ad.
     */
    private Map<Integer, PublisherAdView> existingAdMap;

    /**
     * Refreshes the kept holders after a rotation without rebinding the whole list; each call is
     * skipped when its holder has not been bound yet.
     */
    public void notifyOrientationChange() {

        if (lgholder != null) {

            lgholder.notifyListGrid(section, subtopic);
        }

        if (liveShelfHolder != null) {
            liveShelfHolder.notifyOrientationChange(section, subtopic);
        }

        // The river holder is refreshed only when a river row has been created in this adapter.
        if (isListRiver) {
            if (lrholder != null) {
                lrholder.setListRiverData(section, subtopic);
            }
        }
    }

    /**
     * Constructor for a regular section door: no show menu, so isShowDoor is false and branding
     * colors come from the component metadata.
     */
    public FrontDoorAdapter_Tab(Activity parent, CaldeLinDBHandler cbsnewsdb, List<Component> componentList, int section) {

        this.mParentActivity = parent;
        this.cbsnewsdb = cbsnewsdb;
        this.componentList = componentList;
        this.existingAdMap = new HashMap<Integer, PublisherAdView>();
        this.isCurrentlyShownToUser = false;
        // Must run after componentList is assigned; it fills listStacks and firstListStackPos,
        // which getItemViewType depends on.
        findFirstListStackPosition(componentList);
        isShowDoor = false;
        this.section = section;
        this.subtopic = "";
    }

    /**
     * Constructor for a show door: keeps the menu so branded list grids can take their color
     * through ConfigUtils.chooseShowColor.
     */
    public FrontDoorAdapter_Tab(Activity parent, CaldeLinDBHandler cbsnewsdb, List<Component> componentList, int section, String subtopic, ShowDoorMenu menu) {

        this.mParentActivity = parent;
        this.cbsnewsdb = cbsnewsdb;
        this.componentList = componentList;
        this.showDoorMenu = menu;
        this.existingAdMap = new HashMap<Integer, PublisherAdView>();
        this.isCurrentlyShownToUser = false;
        isShowDoor = true;
        this.section = section;
        this.subtopic = subtopic;
        findFirstListStackPosition(componentList);
    }

    /**
     * Collects type 3 components with a non-empty asset list and records the index of the first
     * one. For example, stacks at indexes 2 and 5 give listStacks of both and firstListStackPos 2.
     * A null list leaves listStacks null. firstListStackPos is only set while it is -1, so a
     * second call keeps the earlier position.
     */
    public void findFirstListStackPosition(List<Component> componentList) {

        if (componentList != null) {
            listStacks = new ArrayList<Component>();
            for (int i = 0; i < componentList.size(); i++) {
                Component component = componentList.get(i);
                if (component.getType() == 3 && component.getAssets() != null && !component.getAssets().isEmpty()) {
                    listStacks.add(component);
                    if (firstListStackPos == -1) {
                        firstListStackPos = i;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null component list shows no rows, so getItemViewType and onBindViewHolder are never
        // asked for a position.
        return componentList != null ? componentList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Null components, later list stacks and components without assets all map to 0, which
        // onCreateViewHolder turns into the empty layout.
        Component componentObj = componentList.get(position);

        if (componentObj == null) {
            return 0;
        }
        else if (componentObj.getType() == 3 && position != firstListStackPos) {
            return 0;
        }
        else if (componentObj.getType() == 7 || componentObj.getType() == 14) {
            return componentObj.getType();
        }
        else if (componentObj.getAssets() == null || componentObj.getAssets().isEmpty()){
            return 0;
        }
        else {
            // Video shelves (type 1) use their shelf subtype and list grids (type 4) use
            // getListGridSubType(true) as the view type; every other type is used directly.
            return componentObj.getType() == 1 ? componentObj.getVideoShelfSubType() : componentObj.getType() == 4 ? componentObj.getListGridSubType(true) : componentObj.getType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        // Each case inflates a layout without attaching it to the parent, tags the view with its
        // component family and wraps it in the matching holder; unknown types fall to the empty
        // layout.
        switch (viewType) {

            case 4:
                // Records that a simple list grid was created, then shares the hero list grid
                // layout and holder with view type 16.
                isSimpleListGrid = true;
                // no break occurs here as case 4 needs to fall through
            case 16:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_with_hero_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_GRID);
                return new ListGridHolder_Tab(v, mParentActivity);

            // Uses the same holder class as 16 and 4 but a layout that adds a list under the hero.
            case 13:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_with_hero_with_list_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_GRID);
                return new ListGridHolder_Tab(v, mParentActivity);

            // View types 8 and 9 share one layout, and the number passed to ListGrid123Holder
            // tells them apart.
            case 8:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_123, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_GRID_123);
                return new ListGrid123Holder(v, mParentActivity, 8);

            case 9:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_123, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_LIST_GRID_BRANDED_HERO_LIMIT_3);
                return new ListGrid123Holder(v, mParentActivity, 9);

            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_pull_quote, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_PULLQUOTE);
                return new PullQuoteHolder(v);

            case 11:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_shelf_hero_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_VIDEO_SHELF_WITH_HERO);
                return new VideoShelfHeroHolder(mParentActivity, v);

            // View types 1 and 12 share the branding layout and differ only in the boolean passed
            // to the holder.
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_shelf_branding_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_VIDEO_SHELF_WITH_BRANDING);
                return new VideoShelfBrandingHolder_Tab(mParentActivity, v, false);

            case 12:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_shelf_branding_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_VIDEO_SHELF_WITH_BRANDING);
                return new VideoShelfBrandingHolder_Tab(mParentActivity, v, true);

            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_list_stack_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_STACK);
                return new ListStackHolder_Tab(v, cbsnewsdb, section, subtopic);

            case 2:
                // Lets notifyOrientationChange refresh the river holder.
                isListRiver = true;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_list_river_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIST_RIVER);
                return new ListRiverHolder_Tab(v, mParentActivity);

            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_ads_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_ADS);
                return new AdsHolder(v);

            case 14:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_election_widget_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_BULK_IFRAME);
                return new ElectionWidgetHolder(v, mParentActivity, true);

            case 15:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_live_shelf_tab, parent, false);
                v.setTag(R.id.tag_front_door_component_type, COMPONENT_TAG_LIVE_SHELF);
                return new LiveShelfViewHolder(v, mParentActivity);

            case 0:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_empty, parent, false);
                return new EmptyComponentHolder_Tab(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {

        // getItemViewType is computed again here, so the binding branch always matches the holder
        // that onCreateViewHolder built for the same rule.
        Component c = getItem(position);
        ArrayList<String> liverundownlist=null;
        String videoTitle;
        int viewType = getItemViewType(position);

        CaldeLinLogs.d(TAG, "onBindViewHolder position = " + position);

        // Rows have a background unless a case below changes it; the value is stored on the row
        // view after the switch.
        boolean hasBackground = true;
        String orientation = ConfigUtils.isLandscape(mParentActivity)?"Landscape":"Portrait";
        // Screen width divided by ConfigUtils.deviceDpr, used only for the ad size rule in case 7.
        // For example, 1536 pixels at 2.0 gives 768, while 1200 pixels gives 600.
        int width = (int)(ConfigUtils.getDeviceWidth(mParentActivity)/ConfigUtils.deviceDpr);
        switch (viewType){

            case 1:
            case 12:
                CaldeLinLogs.d(TAG, "  -- component is video shelf with branding");
                // The first VideoData asset becomes the hero, and only content_video assets after
                // its index go into the shelf list. When no VideoData is found, videoStartIndex
                // stays 0 and the list starts at index 1.
                if (c.getAssets() != null && !c.getAssets().isEmpty()) {
                    int videoStartIndex = 0;
                    VideoData vd = null;
                    ArrayList<Asset> assetList = c.getAssets();
                    for (int index = 0; index < assetList.size(); index++) {
                        if (assetList.get(index) instanceof VideoData) {
                            videoStartIndex = index;
                            vd = (VideoData) assetList.get(index);
                            break;
                        }
                    }

                    String componentUrl = c.getMetadata().getTitle();

                    if (vd != null){
                        String type = vd.getMetadata().getVideoType();
                        String permalink = vd.getSlug();
                        String slug = vd.getPermalink();
                        String videoLocation = vd.getMetadata().getUrl();
                        String rundownURL = vd.getMetadata().getRundownUrl();
                        String mpxRefId = vd.getMetadata().getMpxRefId();

                        videoTitle=vd.getPromoTitle();
                        String videoDesc=vd.getPromDescription();
                        // For a live hero with a rundown URL, the promo title is replaced with the
                        // current live title. The two MonitorLiveTitle lists are read in parallel
                        // by index. Without a break, the last matching rundown wins.
                        if(type.equals("live")&& rundownURL!=null) {
                                liverundownlist = MonitorLiveTitle.getLiveRundownList();
                                ArrayList<String> titleList = MonitorLiveTitle.getLiveTitleList();


                                for (int i = 0; i < liverundownlist.size(); i++) {
                                    String rundownurlfrmarray = liverundownlist.get(i);
                                    if (rundownurlfrmarray != null) {
                                        if (rundownURL.equals(rundownurlfrmarray)) {
                                            videoTitle = titleList.get(i);

                                        }
                                    }
                                }


                        }
                        ((VideoShelfBrandingHolder_Tab) vh).setTitleDesc(videoTitle,videoDesc);
                        ((VideoShelfBrandingHolder_Tab) vh).setHeroImage(mParentActivity, section, subtopic, type, permalink, slug, videoLocation, rundownURL, mpxRefId, vd.getImage(), componentUrl, position + 1,videoTitle);

                        ((VideoShelfBrandingHolder_Tab) vh).setHeroPreviewUrl(vd.getPreviewUri(), isCurrentlyShownToUser);

                        // A branded shelf takes the metadata branding color, or the component's
                        // show color when that is null or empty.
                        if (c.withBranding()) {
                            String color = c.getMetadata().getBrandingShowColor();
                            if (color == null || color.isEmpty()){ color = c.getShowColor(); }
                            ((VideoShelfBrandingHolder_Tab) vh).setBrandingColor(color, c.getMetadata().getBrandingTopic());
                        }
                        else {
                            ((VideoShelfBrandingHolder_Tab) vh).setNoBrandingColor();
                        }
                        ((VideoShelfBrandingHolder_Tab) vh).setNoBrandingTitle(c.getMetadata().getTitle());

                        // Live videos have no date or duration, so the metadata line is hidden
                        // instead of filled.
                        if ("live".equals(type)) {
                            ((VideoShelfBrandingHolder_Tab) vh).hideMetaData();
                        }
                        else {
                            ((VideoShelfBrandingHolder_Tab) vh).setMetaData(
                                    vd.getDisplayDate().showDate(),
                                    vd.getMetadata().showDuration());
                        }
                    }

                    // Builds the shelf list from the assets after the hero. For live items whose
                    // rundown URL is in the monitor list, the title and promo title are
                    // overwritten on the asset itself, so the component keeps the live title for
                    // later binds.
                    ArrayList<Asset> tempList = new ArrayList<>();
                    VideoData videoData=null;

                    ArrayList<String> rundownlist = MonitorLiveTitle.getLiveRundownList();
                    ArrayList<String>  titlelist = MonitorLiveTitle.getLiveTitleList();
                    for (int i = videoStartIndex + 1; i < assetList.size(); i++) {
                        if (c.getAssets().get(i).getTypeName().equalsIgnoreCase("content_video")) {
                            videoData =((VideoData) c.getAssets().get(i));
                            if(videoData.getMetadata().getVideoType().equalsIgnoreCase("live") ){
                                if( videoData.getMetadata().getRundownUrl() !=null) {
                                    for (int j = 0; j < rundownlist.size(); j++) {
                                        String rundown = rundownlist.get(j);
                                        if(rundown!=null ) {
                                            if (rundown.equals(videoData.getMetadata().getRundownUrl()))
                                            {
                                                videoData.setTitle(titlelist.get(j));
                                                videoData.setPromoTitle(titlelist.get(j));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            tempList.add(c.getAssets().get(i));
                        }
                    }

                    ((VideoShelfBrandingHolder_Tab) vh).setVideoList(mParentActivity, section, subtopic, tempList, componentUrl);
                }

                break;

            // Stores the river holder for orientation refreshes; a river at the top of the list
            // hides its component title.
            case 2:
                lrholder = (ListRiverHolder_Tab) vh;
                lrholder.setListRiverData(section, subtopic, c);

                if (position == 0) {
                    lrholder.hideComponentTitle();
                }

                break;

            case 3:
                // List stack rows never get a background, and only the first stack position is
                // filled, using the whole listStacks collection.
                hasBackground = false;
                if (position == firstListStackPos) {
                    ((ListStackHolder_Tab) vh).setListStackGrid(mParentActivity, section, subtopic, listStacks);
                }
                break;

            // list grid simple
            case 4:
            case 16:

            // list grid with list
            case 13:
                // Stores the grid holder for orientation refreshes and takes the background flag
                // from the component. A title is hidden at position 0, and on a show door a
                // branded grid gets its color from the show menu.
                lgholder = (ListGridHolder_Tab) vh;
                lgholder.setListGridData(section, subtopic, c);
                hasBackground = c.withBackground();
                boolean isBranding = c.withBranding();

                if (position == 0) {
                    lgholder.hideComponentTitle();
                }

                if (isShowDoor && isBranding) {
                    lgholder.setShowColor(ConfigUtils.chooseShowColor(showDoorMenu, c.getShowColor()));
                }

                break;


            case 8:
            case 9:
                // Unlike list grids, the 123 grids are bound only when assets exist. The show
                // color comes from the show menu on a show door, and from the metadata branding
                // color otherwise.
                ArrayList<Asset> assets = c.getAssets();
                if (assets != null && !assets.isEmpty()) {
                    ((ListGrid123Holder) vh).setListGridData(section, subtopic, c);

                    if (c.withBranding()) {
                        if (isShowDoor) {
                            ((ListGrid123Holder) vh).setShowColor(ConfigUtils.chooseShowColor(showDoorMenu, c.getShowColor()));
                        } else {
                            ((ListGrid123Holder) vh).setShowColor(c.getMetadata().getBrandingShowColor());
                        }
                    }
                }

                break;

            case 5:
                // Only the first asset is shown as the quote; an empty or null asset list leaves
                // the holder unbound.
                PullQuoteHolder holder = (PullQuoteHolder) vh;
                assets = c.getAssets();
                if (assets != null && !assets.isEmpty()) {
                    holder.setPullQuoteData(mParentActivity, assets.get(0));
                }
                break;


            case 0:
                // empty components have nothing to bind
                break;

            // Any view type without its own case was built as an EmptyComponentHolder_Tab, so the
            // cast holds. The row shows the orientation and component title as a diagnostic.
            default:
                ((EmptyComponentHolder_Tab) vh).setEmptyComponentText(orientation + " - Unknown viewType: \n" + c.getMetadata().getTitle());
                break;

            case 11:
                // Same hero and list split as the branding shelf, but the hero title starts from
                // the display title and the matching loop stops at the first live rundown match.
                if (c.getAssets() != null) {
                    int videoStartIndex = 0;
                    VideoData vd = null;
                    ArrayList<Asset> assetList = c.getAssets();
                    for (int index = 0; index < assetList.size(); index++) {
                        if (assetList.get(index) instanceof VideoData) {
                            videoStartIndex = index;
                            vd = (VideoData) assetList.get(index);
                            break;
                        }
                    }

                    VideoShelfHeroHolder shelfHeroHolder = (VideoShelfHeroHolder) vh;
                    // Gets the raw device width from ConfigUtils, not the dp-scaled width computed
                    // above.
                    shelfHeroHolder.setScreenWidth(ConfigUtils.getDeviceWidth(mParentActivity));
                    String componentUrl = c.getMetadata().getTitle();

                    if (vd != null) {
                        String type = vd.getMetadata().getVideoType();
                        String permalink = vd.getSlug();
                        String slug = vd.getPermalink();
                        String videoLocation = vd.getMetadata().getUrl();
                        String rundownURL=  vd.getMetadata().getRundownUrl();
                        String mpxrefid = vd.getMetadata().getMpxRefId();

                        videoTitle=vd.getDisplayTitle();

                        if(type.equals("live")&& rundownURL!=null) {
                            liverundownlist = MonitorLiveTitle.getLiveRundownList();
                            ArrayList<String> titleList = MonitorLiveTitle.getLiveTitleList();



                            for (int i = 0; i < liverundownlist.size(); i++) {
                                String rundownurlfrmarray = liverundownlist.get(i);
                                CaldeLinLogs.d(TAG,"i="+i+", rundown="+rundownurlfrmarray);
                                if (rundownurlfrmarray != null) {
                                    if (rundownURL.equals(rundownurlfrmarray)) {
                                        videoTitle = titleList.get(i);
                                        CaldeLinLogs.d(TAG,"HeroHolder videoTitle ="+videoTitle);

                                        break;
                                    }
                                }
                            }

                        }

                        shelfHeroHolder.setHeroPreviewUrl(vd.getPreviewUri(), isCurrentlyShownToUser);
                        shelfHeroHolder.setTitle(videoTitle);
                        shelfHeroHolder.setHeroImage(mParentActivity, section, subtopic, type, permalink, slug, videoLocation, rundownURL, mpxrefid, vd.getImage(), componentUrl, position + 1,videoTitle);

                        // Live heroes show a live label and hide date and duration; other videos
                        // show both.
                        if (type.equalsIgnoreCase("live")) {
                            shelfHeroHolder.setLiveLabel(true);
                            shelfHeroHolder.hideMetaData();
                        }
                        else {
                            shelfHeroHolder.setLiveLabel(false);
                            shelfHeroHolder.setMetaData(vd.getDisplayDate().showDate(), vd.getMetadata().showDuration());
                        }

                        shelfHeroHolder.setWatchButton(mParentActivity, section, subtopic, type, permalink, slug, videoLocation, rundownURL, mpxrefid, componentUrl, position + 1,videoTitle);
                    }

                    ArrayList<Asset> tempList = new ArrayList<>();

                    ArrayList<String> rundownlist = MonitorLiveTitle.getLiveRundownList();
                    ArrayList<String>  titlelist = MonitorLiveTitle.getLiveTitleList();

                    VideoData videoData = null;
                    for (int i = videoStartIndex + 1; i < assetList.size(); i++) {
                        if (c.getAssets().get(i).getTypeName().equalsIgnoreCase("content_video")) {
                            videoData = (VideoData) (c.getAssets().get(i));
                            if(videoData.getMetadata().getVideoType().equalsIgnoreCase("live") ){
                                if( videoData.getMetadata().getRundownUrl() !=null) {
                                  for (int j = 0; j < rundownlist.size(); j++) {
                                      String rundown = rundownlist.get(j);
                                      if(rundown!=null ) {
                                        if (rundown.equals(videoData.getMetadata().getRundownUrl()))
                                           {
                                            videoData.setTitle(titlelist.get(j));
                                            videoData.setPromoTitle(titlelist.get(j));
                                            break;
                                           }
                                      }
                                 }
                                }

                            }
                            tempList.add(videoData);
                        }
                    }
                    shelfHeroHolder.setVideoList(mParentActivity, section, subtopic, tempList, componentUrl);

                    // The hero preview starts automatically only when ConfigUtils' network check
                    // reports Wi-Fi.
                    if (NetworkService.isWifiConnected(mParentActivity)) {
                        shelfHeroHolder.startPreview();
                    }

                }
                break;

            case 14:
                ((ElectionWidgetHolder) vh).loadElectionWidget(c.getMetadata().getEndPoint());
                break;

            case 7:
                AdsHolder adsHolder = (AdsHolder) vh;

                // Ads with size type 4 fall back to a standard banner on screens under 768 dp
                // wide; 600 dp does, 768 dp keeps the mapped size.
                int adSizeType = c.getAdSizeType();
                AdSize adSize = ConfigUtils.mapAdSizeType(adSizeType);

                if (width < 768 && adSizeType == 4) {
                    adSize = AdSize.BANNER;
                }

                boolean isAdsLoaded = c.isAdsLoaded();

                // The first bind asks the holder to create an ad, caches the returned view under
                // this position and marks the component loaded. Later binds hand the cached view
                // back with the loaded flag instead of making a new request.
                if (isAdsLoaded) {
                    PublisherAdView ads = existingAdMap.get(position);
                    adsHolder.setAds(mParentActivity, adSize, c.getAdPosition(), true, ads, c.getAdBackgroundColor(), c.getAdPageType(), c.getTopicSlug());
                }
                else {
                    PublisherAdView ads = adsHolder.setAds(mParentActivity, adSize, c.getAdPosition(), false, null, c.getAdBackgroundColor(), c.getAdPageType(), c.getTopicSlug());
                    existingAdMap.put(position, ads);
                    componentList.get(position).setAdsLoaded(true);
                }
                break;

            case 15:
                // Stores the live shelf holder so notifyOrientationChange can redraw it with the
                // current section and subtopic.
                liveShelfHolder = (LiveShelfViewHolder)vh;
                String title = c.getMetadata().getTitle();
                ArrayList<Asset> assetllist = c.getAssets();
                liveShelfHolder.setComponent(c);
                liveShelfHolder.setLiveShelfData(section, subtopic, assetllist, title);

                break;
        }

        // appends a tag saying if the component has a background
        vh.itemView.setTag(R.id.tag_front_door_with_background, hasBackground);
    }

    /**
     * No bounds or null check; callers pass positions within getItemCount.
     */
    public Component getItem(int position) { return componentList.get(position); }

    /**
     * Affects only rows bound after this call, because the value is read when a video shelf
     * preview URL is set.
     */
    public void setCurrentlyShownToUser(boolean isCurrentlyShownToUser) {
        this.isCurrentlyShownToUser = isCurrentlyShownToUser;
    }

    /**
     * Returning true tells RecyclerView to recycle a holder even when its view still has transient
     * state.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Always agree to recycling
        return true;
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder){
        if (holder instanceof AdsHolder) {
            holder.setIsRecyclable(false);
        }

        super.onViewAttachedToWindow(holder);
    }
    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        // Releases the hold taken on attach, so a detached ad holder can be recycled again.
        if (holder instanceof AdsHolder) {
            holder.setIsRecyclable(true);
        }

        super.onViewDetachedFromWindow(holder);
    }
}
