/*
 * Sets up the activity's platform action bar for each kind of screen. Each method installs a
 * custom bar layout, makes the platform bar's icon and backgrounds transparent or a solid color,
 * and styles the inner rlActionBar layout, title, hamburger and live icon, wiring their click
 * listeners. SetActionBarForDoors is the dispatcher for door screens: it picks the front, tablet
 * media, topic or show bar from the section, tablet flag and tab. The methods that return an int
 * return a color resource id that the caller uses for the title color. The tablet gallery, show
 * asset, asset and deep story methods instead work on a bar and a view that the caller has already
 * inflated.
 */
package com.obrirel.apps.caldelin.util;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;

public class ActionBarUtils {
    private static final String TAG = "ActionBarUtils";

    /**
     * Chooses the bar for a door screen and returns the color resource id of its title. The checks
     * run in order. Section 1 wins over any tab. On tablets, sections 4 and 3 get the media door
     * bar. Otherwise tab 1 gives a topic door bar, tab 2 gives the show bar labeled SHOWS, and any
     * other tab only sets the activity title. Example: section 4 on a phone with tab 1 falls
     * through to the topic door bar, which returns Black for section 4.
     */
    public static int SetActionBarForDoors( final Activity activity, int currTab, final int section, String category,
                                            final boolean isTabletLayout, boolean isLandscape, boolean isNotFreemiumAllowedSection, int firstVisibleListPos){
        activity.getActionBar();
        // This default is kept only by the branch that just sets the title; the topic and show
        // branches overwrite it.
        int actionBarTitleColor = R.color.White;
        CaldeLinLogs.d(TAG, "SetActionBarForDoors: section="+section+", tab="+currTab+", list pos="+firstVisibleListPos);

        // The front door and tablet media branches return straight away, so the
        // invalidateOptionsMenu call at the end is not reached for them; the tablet media method
        // calls it itself.
        if(section == 1)
            return SetActionBarForFrontDoor(activity, firstVisibleListPos);
        else if(isTabletLayout && (section == 4) ) {
            SetActionBarForTabletMediaDoor(activity, true);
            return R.color.White;
        }
        else if(isTabletLayout && (section == 3) ) {
            SetActionBarForTabletMediaDoor(activity, false);
            return R.color.White;
        }
        else if(currTab == 1){
            actionBarTitleColor = SetActionBarForTopicDoor(activity, section, category, firstVisibleListPos);
        }
        else if(currTab == 2)
            actionBarTitleColor = setActionBarForShowDoors(activity,"SHOWS", isTabletLayout);
        else{
            // No custom view is installed on this path, so the custom view and display options the
            // bar already had are left as they are.
            activity.setTitle("Live");
        }
        activity.invalidateOptionsMenu();
        return actionBarTitleColor;

    }

    /**
     * Installs the show door bar from action_show and returns White. The label is looked up in the
     * show door menu. A hit supplies the title and a color for the platform bar. A miss shows the
     * raw label over the inner layout in door black.
     */
    public static int setActionBarForShowDoors(final Activity activity, String category, final boolean isTabletLayout){
        CaldeLinLogs.d(TAG, "setActionBarForShowDoors"+", label="+category);
        ActionBar actionBar = activity.getActionBar();
        View actionBarView = activity.getLayoutInflater().inflate(R.layout.action_show,
                null);
        // The custom view is set first and DISPLAY_SHOW_CUSTOM is turned on next; the view appears
        // only when both are done.
        actionBar.setCustomView(actionBarView);
        ImageButton drawerButton = (ImageButton)actionBarView.findViewById(R.id.ibShowDrawer);
        RelativeLayout actionBarLayout = (RelativeLayout)actionBarView.findViewById(R.id.rlActionBar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        // The hamburger drawable id comes from ConfigUtils and depends on the tablet flag.
        drawerButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), ConfigUtils.getHamburgerIconWhite(isTabletLayout),null));

        // A transparent drawable as the icon means no home icon is drawn beside the custom view.
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));

        TextView show_textview = (TextView) actionBarView.findViewById(R.id.tvShowHeader);

        ShowDoorMenu showDoorMenuData = ConfigUtils.getShowDoorMenuByLabel(category);
        if(showDoorMenuData != null){
            String title = showDoorMenuData.getTitle();
            // Any menu label containing ncis gets a fixed title instead of the menu's own title.
            if(showDoorMenuData.getLabel().contains("ncis")){
                title = "Unforgettable Cases";
            }
            show_textview.setText(title);
            show_textview.setTypeface(Fonts.getProximaNovaReg(activity));
            String colorCode = showDoorMenuData.getColorCode();
            CaldeLinLogs.d(TAG, "For "+showDoorMenuData.getTitle() +"  -- get colorCode : "+colorCode);
            // The menu's color code is used first. If it is missing and the show is not marked
            // new, the default color code is used instead. A new show with no color code keeps the
            // null or empty code, which setActionBarBackground turns into its fixed fallback
            // color.
            if(colorCode == null||
                    colorCode.isEmpty()){
                if(!showDoorMenuData.isNewShow()) {
                    colorCode = showDoorMenuData.getDefaultColorCode();
                    CaldeLinLogs.d(TAG, "For " + showDoorMenuData.getLabel() + "  -- get getDefaultColorCode : " + colorCode);
                }
            }
            // In this branch the color goes on the platform bar's backgrounds, not on rlActionBar
            // as in the miss branch below.
            setActionBarBackground(actionBar,actionBarView,colorCode,isTabletLayout);
        }
        else{
            // With no menu entry, the raw category string becomes the title.
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_door_black));
            show_textview.setTypeface(Fonts.getProximaNovaReg(activity));
            show_textview.setText(category);
        }

        actionBar.show();
        activity.invalidateOptionsMenu();
        return R.color.White;
    }


    /**
     * Builds the front door bar and returns White. It hides the live icon, the title and the cast
     * button. INVISIBLE keeps their space in the layout.
     */
    private static int SetActionBarForFrontDoor(Activity activity, int firstVisibleListPos){
        int actionBarTitleColor;
        final ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setCustomView(R.layout.action_caldelin);
        // setCustomView with a layout id inflates that layout inside the bar, so the view has to
        // be read back with getCustomView before its children can be found.
        View actionBarView = actionBar.getCustomView();
        ImageButton drawerButton = (ImageButton)actionBarView.findViewById(R.id.ibStartDrawer);
        TextView tvTopicDoorTitle = (TextView)actionBarView.findViewById(R.id.tvTopicDoorTitle);
        ImageView ivActionLive = (ImageView) actionBarView.findViewById(R.id.ivActionLive);
        MediaRouteButton googleCastButton = (MediaRouteButton) actionBarView.findViewById(R.id.media_route_button);
        RelativeLayout actionBarLayout = (RelativeLayout) actionBarView.findViewById(R.id.rlActionBar);
        ivActionLive.setVisibility(View.INVISIBLE);
        tvTopicDoorTitle.setVisibility(View.INVISIBLE);
        // The cast button is hidden only when the layout has one; otherwise findViewById returns
        // null.
        if(googleCastButton != null) {
            googleCastButton.setVisibility(View.INVISIBLE);
        }
        // The inner layout turns solid door black once the list has scrolled past its first item
        // (position above 0), and stays transparent at position 0 or below. The platform bar was
        // made transparent above, so this layout's color is the one that shows.
        if(firstVisibleListPos > 0){
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_door_black));

        }else{
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

        }
        actionBarLayout.setAlpha(1.0f);
        drawerButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_hamburger_white,null));
        actionBarTitleColor = R.color.White;
        return actionBarTitleColor;
    }

    /**
     * Shared setup for topic door bars. Inflates action_caldelin, installs it and makes the
     * platform bar transparent, so only the inner rlActionBar color shows. The caller styles and
     * shows the returned view.
     */
    private static View SetActionBarForTopicDoor(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        View actionBarView = activity.getLayoutInflater().inflate(R.layout.action_caldelin,
                null);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        return actionBarView;
    }

    /**
     * Topic door bar for a free title string. It is always door black with a white hamburger and
     * title, and it returns White. The live icon, when present, opens live with section 1 and no
     * sub topic.
     */
    public static int SetActionBarForTopicDoor(final Activity activity, String sectionTitle) {
        CaldeLinLogs.d(TAG, "SetActionBarForTopicDoor: sectionTitle="+sectionTitle);
        // This calls the one-argument private overload, which installs a fresh action_caldelin
        // view on a transparent platform bar.
        View actionBarView = SetActionBarForTopicDoor(activity);

        ImageButton drawerButton = (ImageButton) actionBarView.findViewById(R.id.ibStartDrawer);
        TextView topicDoorTitle =  (TextView) actionBarView.findViewById(R.id.tvTopicDoorTitle);
        RelativeLayout actionBarLayout = (RelativeLayout) actionBarView.findViewById(R.id.rlActionBar);
        ImageView actionLive = (ImageView) actionBarView.findViewById(R.id.ivActionLive);
        if(actionLive != null){
            actionLive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtils.openLiveandDVR(activity, "live", "live-cbsn" , null, "", "","", 1, null, null);
                }
            });
        }

        // Styling needs both the hamburger and the title view; if either is missing, the bar keeps
        // the layout's own colors.
        if(drawerButton != null && topicDoorTitle != null) {
            topicDoorTitle.setText(sectionTitle);
            topicDoorTitle.setTypeface(Fonts.getProximaNovaReg(activity));
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_door_black));
            actionBarLayout.setAlpha(1.0f); // change actionbar alpha if necessary

            drawerButton.setImageDrawable(ResourcesCompat.getDrawable(actionBarView.getResources(),R.drawable.icon_hamburger_white,null));
            topicDoorTitle.setTextColor(activity.getResources().getColor(R.color.color_door_white));
        }
        final ActionBar actionBar = activity.getActionBar();
        actionBar.show();
        activity.invalidateOptionsMenu();
        return R.color.White;
    }

    /**
     * Topic door bar for a numbered section. It returns Black for sections 3, 4 and 16, and White
     * for any other section and also when the hamburger or title view is missing. Section -1
     * stands for no numbered section, and the sub topic string is shown as the title instead.
     */
    public static int SetActionBarForTopicDoor(final Activity activity, int section, String subTopic, int firstVisibleListPos) {
        int actionBarTitleColor;

        CaldeLinLogs.d(TAG, "SetActionBarForTopicDoor: section="+section+", subtopic="+subTopic);
        View actionBarView = SetActionBarForTopicDoor(activity);

        ImageButton drawerButton = (ImageButton)actionBarView.findViewById(R.id.ibStartDrawer);
        TextView topicDoorTitle =  (TextView)actionBarView.findViewById(R.id.tvTopicDoorTitle);
        RelativeLayout actionBarLayout = (RelativeLayout) actionBarView.findViewById(R.id.rlActionBar);
        final ImageView actionLive = (ImageView) actionBarView.findViewById(R.id.ivActionLive);

        // The final copies are needed because the anonymous click listener below captures them,
        // and the parameters are not final.
        final int trackSection = section;
        final String trackSubtopic = subTopic;
        if(actionLive != null){
            // Section 1 gets no live shortcut: GONE takes the icon out of the layout, while
            // INVISIBLE keeps the title's space. This runs only when the layout has a live icon.
            if(trackSection == 1){
                actionLive.setVisibility(View.GONE);
                topicDoorTitle.setVisibility(View.INVISIBLE);
            }
            else{
                actionLive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The live screen is opened with this bar's section and sub topic.
                        ActivityUtils.openLiveandDVR(activity, "live", "live-cbsn", null, "", "", "", trackSection, trackSubtopic, null);

                    }
                });
            }
        }

        if(drawerButton != null && topicDoorTitle != null) {

            topicDoorTitle.setTypeface(Fonts.getProximaNovaReg(activity));
            // Example: section 5 shows getTopicDoorName(5), while section -1 with sub topic "x"
            // shows "x".
            if(trackSection != -1)
                topicDoorTitle.setText(ConfigUtils.getTopicDoorName(trackSection));
            else
                topicDoorTitle.setText(trackSubtopic);

            if(trackSection == 3 || trackSection == 4 || trackSection == 16){ // white bar with black hamburger and title for these sections
                actionBarLayout.setBackgroundColor(activity.getResources().getColor(R.color.White));
                actionBarLayout.setAlpha(1.0f); // change actionbar alpha if necessary

                drawerButton.setImageDrawable(ResourcesCompat.getDrawable(actionBarView.getResources(),R.drawable.icon_hamburger_black,null));
                topicDoorTitle.setTextColor(activity.getResources().getColor(R.color.Black));

                actionBarTitleColor = R.color.Black;
            }
            else {
                // Other sections use ConfigUtils' section color when it has one, else door black.
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and nothing here catches it, unlike setActionBarBackground.
                if (ConfigUtils.getSectionColor(trackSection) != null)
                    actionBarLayout.setBackgroundColor( Color.parseColor(ConfigUtils.getSectionColor(trackSection)));
                else
                    actionBarLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_door_black));
                actionBarLayout.setAlpha(1.0f); // change actionbar alpha if necessary

                drawerButton.setImageDrawable(ResourcesCompat.getDrawable(actionBarView.getResources(), R.drawable.icon_hamburger_white, null));
                topicDoorTitle.setTextColor(activity.getResources().getColor(R.color.color_door_white));

                actionBarTitleColor = R.color.White;
            }
        }else
            actionBarTitleColor = R.color.White;

        final ActionBar actionBar = activity.getActionBar();
        actionBar.show();
        activity.invalidateOptionsMenu();
        return actionBarTitleColor;
    }

    /**
     * Tablet media door bar for section 4 (gallery) or section 3. The platform bar and inner
     * layout are transparent, the hamburger and title are white, and the live icon gets
     * ic_action_live_red_new. It does not call actionBar.show(), so the bar keeps its current
     * visibility.
     */
    private static void SetActionBarForTabletMediaDoor(final Activity activity, boolean isGalleryDoor) {
        CaldeLinLogs.d(TAG, "SetActionBarForTabletMediaDoor: isGallery="+isGalleryDoor);
        final ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        // One transparent drawable is shared by the main and stacked backgrounds.
        ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(android.R.color.transparent));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setStackedBackgroundDrawable(colorDrawable);

        View actionBarView = activity.getLayoutInflater().inflate(R.layout.action_caldelin,
                null);
        ImageButton drawerButton = (ImageButton)actionBarView.findViewById(R.id.ibStartDrawer);
        TextView topicDoorTitle =  (TextView)actionBarView.findViewById(R.id.tvTopicDoorTitle);
        RelativeLayout actionBarLayout = (RelativeLayout) actionBarView.findViewById(R.id.rlActionBar);

        // The children are looked up before the view is installed; findViewById works on the
        // inflated view before it is attached.
        actionBar.setCustomView(actionBarView);
        ImageView actionLive = (ImageView) actionBarView.findViewById(R.id.ivActionLive);
        // The live icon passes 4 for the gallery door and 3 otherwise, which matches the title
        // chosen below.
        final int trackingSection = isGalleryDoor ? 4 : 3;
        actionLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.openLiveandDVR(activity, "live", "live-cbsn" , null, "", "","", trackingSection, null, null);
            }
        });

        actionBarLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        drawerButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),ConfigUtils.getHamburgerIconWhite(true),null));
        if(isGalleryDoor)
            topicDoorTitle.setText(ConfigUtils.getTopicDoorName(4));
        else
            topicDoorTitle.setText(ConfigUtils.getTopicDoorName(3));

        topicDoorTitle.setTypeface(Fonts.getProximaNovaReg(activity));
        topicDoorTitle.setTextColor(activity.getResources().getColor(R.color.color_door_white));
        actionLive.setImageResource(R.drawable.ic_action_live_red_new);
        activity.invalidateOptionsMenu();
    }

    /**
     * Search bar: a white platform bar with the home icon hidden and action_search as the custom
     * view. The same listener is set on the back layout, the back arrow and the header text, so a
     * tap on any of them reaches the caller. On the results screen the header shows only spaces.
     */
    public static void SetActionBarForSearch(final Activity activity, boolean isTabletLayout,boolean isSearchResults, View.OnClickListener onClickListener){
        CaldeLinLogs.d(TAG, "SetActionBarForSearch");
        final ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.white)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.white)));
        // The bar is shown before its custom view is built; the view is swapped in further down.
        actionBar.show();
        View actionBarView = activity.getLayoutInflater().inflate(R.layout.action_search,
                null);
        RelativeLayout backLayout = (RelativeLayout) actionBarView.findViewById(R.id.actionBarBackLayout);
        ImageView backButton = (ImageView)actionBarView.findViewById(R.id.ibSearchBack);
        TextView searchText = (TextView)actionBarView.findViewById(R.id.tvSearchHeader);
        if(isSearchResults){
            searchText.setText("         ");
        }
        else {
            searchText.setTypeface(Fonts.getPublicoHeadlineBlack(activity));
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX; the plain
            // setTextSize(float) would read the value as sp and scale it a second time.
            float textSize = activity.getResources().getDimension(R.dimen.header_main_size);
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        backLayout.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        searchText.setOnClickListener(onClickListener);

        actionBar.setCustomView(actionBarView);
        // DISPLAY_SHOW_CUSTOM was already set above; this call turns the same flag on again after
        // the view is installed.
        actionBar.setDisplayShowCustomEnabled(true);
        activity.invalidateOptionsMenu();
    }

    /**
     * Tablet gallery bar built from a bar and view that the caller supplies. The title text
     * becomes spaces, with a back arrow drawable at its start. When pinned, the layout is
     * transparent with light icons. When unpinned, it uses the light background at 0.9 alpha with
     * dark icons. The listener goes on the back layout, the title and the grid button.
     */
    public static void SetActionBarForTabletGallery(final Activity activity, final ActionBar actionBar, View actionBarView, View.OnClickListener onClickListener, int fromSection, boolean isPinned){
        CaldeLinLogs.d(TAG, "SetActionBarForTabletGallery: from section "+fromSection);
        RelativeLayout backLayout = (RelativeLayout) actionBarView.findViewById(R.id.actionBarBackLayout);
        TextView galleryText = (TextView)actionBarView.findViewById(R.id.tvGalleryTitle);
        ImageButton galleryButton = (ImageButton) actionBarView.findViewById(R.id.ibGalleryGrid);
        RelativeLayout actionBarLayout = (RelativeLayout)actionBarView.findViewById(R.id.rlActionBar);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        galleryText.setText("         ");
        if(isPinned){
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            galleryText.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_back_light,null), null,
                    null, null);
            galleryButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_grid_white_tab,null));

        }
        else{
            actionBarLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
            actionBarLayout.setAlpha(0.9f);
            galleryText.setCompoundDrawablesWithIntrinsicBounds( ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_back_dark,null), null,
                    null, null);
            galleryButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.icon_grid_black_tab,null));

        }

        backLayout.setOnClickListener(onClickListener);
        galleryText.setOnClickListener(onClickListener);
        galleryButton.setOnClickListener(onClickListener);
        activity.invalidateOptionsMenu();
        actionBar.show();
    }

    /**
     * Gallery grid: installs the view on a transparent bar and then hides the whole bar, so none
     * of it shows on the grid screen.
     */
    public static void SetActionBarForTabletGalleryGrid(final Activity activity, final ActionBar actionBar, View actionBarView){
        CaldeLinLogs.d(TAG, "SetActionBarForTabletGalleryGrid");
        RelativeLayout actionBarLayout = (RelativeLayout) actionBarView.findViewById(R.id.rlActionBar);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        activity.invalidateOptionsMenu();
        actionBar.hide();
    }

    /**
     * Show asset bar. The layout and the vActionStrip view both take ConfigUtils' show background
     * color for the section, with the strip at 0.9 alpha. The title is the section header name.
     * Unlike most methods here, it neither shows the bar nor invalidates the options menu.
     */
    public static void SetActionBarForTabletShowAsset(final Activity activity, final ActionBar actionBar, View actionBarView, final int section){
        CaldeLinLogs.d(TAG, "SetActionBarForTabletShowAsset: section="+section);
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        RelativeLayout actionBarLayout = (RelativeLayout) actionBarView.findViewById(R.id.rlActionBar);
        actionBarLayout.setBackgroundColor(ConfigUtils.getShowBackgroundColor(section));
        View view = actionBarView.findViewById(R.id.vActionStrip);
        view.setBackgroundColor(ConfigUtils.getShowBackgroundColor(section));
        view.setAlpha(0.9f);
        TextView show_textview = (TextView) actionBarView.findViewById(R.id.tvShowAssetTitle);
        show_textview.setText(ConfigUtils.getSectionHeaderName(activity, section));
        show_textview.setTypeface(Fonts.getProximaNovaReg(activity));

    }

    /**
     * Tablet asset screens (article, media post, media): the screen's bar view becomes the custom
     * view, titled with the sub topic or else the section the asset was opened from.
     */
    public static void setActionBarForTabletAsset(final Activity activity, final ActionBar actionBar, View actionBarView,
                                                  View.OnClickListener onClickListener, int fromSection, String subTopic) {
        CaldeLinLogs.d(TAG, "setActionBarForTabletAsset: from section " + fromSection + ", subtopic=" + subTopic);
        // A null or empty sub topic falls back to the topic door name of fromSection. Example:
        // subTopic "" and fromSection 5 give getTopicDoorName(5).
        setAssetActionBar(activity, actionBar, actionBarView, onClickListener,
                (subTopic != null && !subTopic.isEmpty()) ? subTopic : ConfigUtils.getTopicDoorName(fromSection));
    }

    /** In-depth screens: the same bar over the story's header image, titled with the given title. */
    public static void SetActionBarForDeepStory(final Activity activity, final ActionBar actionBar, View actionBarView,
                                                boolean isTabletLayout, View.OnClickListener onClickListener, String title) {
        CaldeLinLogs.d(TAG, "SetActionBarForDeepStory: tablet=" + isTabletLayout + ", title=" + title);
        setAssetActionBar(activity, actionBar, actionBarView, onClickListener, title);
    }

    /**
     * A transparent bar with the given view; its back, title, bookmark and share views (those the
     * view has) call the screen's listener.
     */
    private static void setAssetActionBar(final Activity activity, final ActionBar actionBar, View actionBarView,
                                          View.OnClickListener onClickListener, String title) {
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        // Each id is looked up and skipped when absent, so one helper serves layouts that hold
        // different subsets of these ids. Every click goes to the one listener, which has to tell
        // the views apart by id.
        for (int id : new int[] {R.id.actionBarBackLayout, R.id.ibArticleBack, R.id.tvArticlePageTitle, R.id.ibBack,
                R.id.ibSectionHeader, R.id.tvSectionTitle, R.id.ibStoryBookmark, R.id.ibStoryShare}) {
            View v = actionBarView.findViewById(id);
            if (v != null) v.setOnClickListener(onClickListener);
        }
        // instanceof is false for null, so a missing title id is skipped; only these two ids get
        // the title text.
        for (int id : new int[] {R.id.tvArticlePageTitle, R.id.tvSectionTitle}) {
            View v = actionBarView.findViewById(id);
            if (v instanceof TextView) ((TextView) v).setText(title);
        }
        actionBar.show();
        activity.invalidateOptionsMenu();
    }

    /**
     * Sets the platform bar's main and stacked backgrounds to one ColorDrawable. A null, empty or
     * unparseable color code falls back to the fixed code "#101010". Example: "#12" makes
     * parseColor throw IllegalArgumentException, which is caught and logged before the fallback is
     * used.
     */
    private static void setActionBarBackground(ActionBar actionBar, View actionBarView, String colorCode, boolean isTabletLayout){
        CaldeLinLogs.d(TAG,"setActionBarBackground colorCode="+colorCode);
        int color;
        if (colorCode != null && !colorCode.isEmpty()) {
            try{
                color = Color.parseColor(colorCode);
            }catch(IllegalArgumentException illegalArgumentException){
                CaldeLinLogs.d(TAG, "setActionBarBackground, wrong colorCode");
                color = Color.parseColor("#101010");
            }
        } else {
            color = Color.parseColor("#101010");
        }
        ColorDrawable colorDrawable = new ColorDrawable(color);
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setStackedBackgroundDrawable(colorDrawable);
    }
}
