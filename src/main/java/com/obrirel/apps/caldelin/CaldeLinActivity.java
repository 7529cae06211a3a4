/*
 * Builds the hub's screen in code: a DrawerLayout holds a ViewPager and an ExpandableListView
 * drawer, and both are fed from the same newsMenu list, so a pager position and a drawer group
 * index name the same section. Drawer clicks and setGroupPosition all move the pager, and its page
 * listener keeps currentSection and the action bar title in step. A static runningInstance lets
 * other screens and services reach the live hub to redraw bookmarks or the radio switch. A sub
 * topic door is a fragment added over the content, and back or hideSubTopicDoor removes it.
 */
package com.obrirel.apps.caldelin;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.adapter.ExpandableDrawerAdapter;
import com.obrirel.apps.caldelin.adapter.NewsDoorPagerAdapter;
import com.obrirel.apps.caldelin.adapter.ShowDoorPagerAdapter;
import com.obrirel.apps.caldelin.fragments.FrontDoorFragment;
import com.obrirel.apps.caldelin.fragments.FrontDoorFragment_Tab;
import com.obrirel.apps.caldelin.models.DrawerMenuItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The older app's hub, started by StartActivity with the prefetched front door
 * (INTENT_START_NEWS_LIST) and the tab to open (INTENT_START_TAB). A drawer lists the news
 * sections of ConfigUtils.InitNewsMenu(); a pager shows one door per section
 * (NewsDoorPagerAdapter); on the shows tab (INTENT_START_TAB 2, as ActivityUtils.loadShowDoor starts it)
 * the drawer and pager list the shows of the show list the start loaded (ShowDoorPagerAdapter), opened at
 * the show of INTENT_START_SECTION. The doors call back on their host for the current section, their
 * scroll positions and their lists, and to open a topic or show door.
 */
public class CaldeLinActivity extends FragmentActivity
        implements ExpandableDrawerAdapter.ShowSubMenuClickListener, ExpandableDrawerAdapter.RadioSwitchListener {
    private static final String TAG = CaldeLinActivity.class.getSimpleName();

    /**
     * Set again on each onCreate from ConfigUtils, and passed to the drawer, the adapters and the
     * door factories to pick tablet layouts.
     */
    public static boolean isTablet = false;

    /**
     * The most recently created or resumed hub, or null when none exists. The static entry points
     * read it and post their view work through runOnUiThread.
     */
    private static CaldeLinActivity runningInstance;

    private CaldeLinDBHandler cbsnewsdb;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private ExpandableDrawerAdapter drawerAdapter;
    private ViewPager pager;
    private NewsDoorPagerAdapter pagerAdapter;
    /**
     * Only one of pagerAdapter and showPagerAdapter is set, depending on the menu chosen in
     * onCreate; onPageSelected and notifyDataSetChangedFromOutside branch on which one it is.
     */
    private ShowDoorPagerAdapter showPagerAdapter;
    /** The sections of the drawer and the pager: the news menu, or the show menu on the shows tab. */
    private ArrayList<DrawerMenuItem> newsMenu;

    /**
     * Section id of the page on screen. Doors compare their own section with it to know whether
     * they are the visible one (resetCurrentNewsList, redrawActionBar).
     */
    private int currentSection = 1;
    private String currentTitle = "";
    private boolean configurationChanged = false;
    /**
     * Saved list scroll position per section id; a section that was never saved reads as 0.
     */
    private final SparseIntArray newsListPosMap = new SparseIntArray();
    private List<?> currentNewsList;
    private List<?> currentShowList;
    private boolean currentShowListIsRundown;
    /**
     * The sub topic door added over the pager, or null when none is shown.
     */
    private Fragment subTopicFragment;
    private int castIconColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = ConfigUtils.isTablet(this);
        cbsnewsdb = new CaldeLinDBHandler(this);
        int startTab = getIntent().getIntExtra("INTENT_START_TAB", 1);
        // Tab 1 is the default. The shows tab is used only when the show menu is already fetched;
        // otherwise a request for tab 2 falls back to the news menu.
        boolean showsTab = startTab == 2 && ConfigUtils.isShowMenuFetched();
        newsMenu = showsTab ? ConfigUtils.InitShowMenu() : ConfigUtils.InitNewsMenu();
        String topicUrl = getIntent().getStringExtra("INTENT_START_SECTION_URL");
        ArrayList<?> startingList = (ArrayList<?>) getIntent().getSerializableExtra("INTENT_START_NEWS_LIST");
        // Clamps the tab-derived page into the menu. For example, tab 1 gives page 0, and tab 3
        // with a two-item menu gives min(2, 1) = 1.
        int startPage = Math.max(0, Math.min(startTab - 1, newsMenu.size() - 1));
        if (showsTab) {
            startPage = 0;
            // On the shows tab, the start page is the one whose section matches
            // INTENT_START_SECTION. The loop keeps the last match, and page 0 stays when no
            // section matches.
            for (int i = 0; i < newsMenu.size(); i++) {
                if (newsMenu.get(i).getSection() == getIntent().getIntExtra("INTENT_START_SECTION", -1)) startPage = i;
            }
        }
        // Set before any page change can fire, so the doors built for the first page already see
        // their own section as current.
        currentSection = newsMenu.get(startPage).getSection();

        drawerLayout = new DrawerLayout(this);
        pager = new ViewPager(this);
        // The ViewPager needs a view id so that its fragment pages can be attached through the
        // FragmentManager.
        pager.setId(View.generateViewId());
        drawerLayout.addView(pager, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerList = new ExpandableListView(this);
        drawerList.setBackgroundColor(getResources().getColor(R.color.White));
        // The drawer is 280 dp wide, converted to pixels by the screen density. Gravity.START
        // makes it the start-side drawer, which isDrawerOpen and closeDrawer look for.
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (280 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        drawerLayout.addView(drawerList, drawerParams);
        setContentView(drawerLayout);

        drawerAdapter = new ExpandableDrawerAdapter(this, newsMenu, Typeface.DEFAULT, isTablet);
        drawerList.setAdapter(drawerAdapter);
        // Tapping a group opens that section's page instead of expanding the group; returning true
        // consumes the click.
        drawerList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            setGroupPosition(1, newsMenu.get(groupPosition).getSection());
            return true;
        });

        if (showsTab) {
            showPagerAdapter = new ShowDoorPagerAdapter(this, getSupportFragmentManager(), cbsnewsdb, newsMenu,
                    null, ConfigUtils.InitShowSubTopics(), startPage, isTablet, ConfigUtils.isLandscape(this));
            pager.setAdapter(showPagerAdapter);
        } else {
            pagerAdapter = new NewsDoorPagerAdapter(this, getSupportFragmentManager(), cbsnewsdb, newsMenu,
                    startingList, startPage, topicUrl, isTablet);
            pager.setAdapter(pagerAdapter);
        }
        // Called before the listener is added, so the start page does not trigger onPageSelected;
        // the start section was already set above.
        pager.setCurrentItem(startPage);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes newsMenu because both adapters were built from that list.
                // Show items carry a title string and news items a string resource id, which is
                // why there are two branches.
                DrawerMenuItem page = newsMenu.get(position);
                if (showPagerAdapter != null) {
                    showPagerAdapter.setShowingPage(position);
                    setCurrentSection(page.getSection(), page.getTitle());
                } else {
                    pagerAdapter.setShowingPage(position);
                    setCurrentSection(page.getSection(), getString(page.getTitleResId()));
                }
            }
        });
        runningInstance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that, when more than one hub exists, the statics reach the one in
        // front.
        runningInstance = this;
        // Each resume adds one to the CBSApplication foreground count and each pause removes one,
        // so the two calls must stay paired.
        CBSApplication.setForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CBSApplication.setBackground();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this instance is still the current one, so an older hub being destroyed
        // does not drop a newer hub's reference.
        if (runningInstance == this) {
            runningInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stays true until a door calls setConfigurationChanged(false).
        configurationChanged = true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then removes an open sub topic door, and only then leaves
        // the hub.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else if (subTopicFragment != null) {
            hideSubTopicDoor();
        } else {
            super.onBackPressed();
        }
    }

    // ---- statics used by other screens and services ----

    public static boolean isActivityRunning() {
        return runningInstance != null;
    }

    /** A bookmark changed elsewhere: the doors redraw their bookmark marks. */
    public static void notifyDataSetChangedFromOutside() {
        // Read once into a local, so the field cannot change between the null check and its use.
        // On the shows tab pagerAdapter is null, so nothing is redrawn.
        CaldeLinActivity hub = runningInstance;
        if (hub == null || hub.pagerAdapter == null) {
            return;
        }
        hub.runOnUiThread(() -> hub.pagerAdapter.notifyDataSetChanged());
    }

    /** The radio service started playing: the drawer's radio switch shows on. */
    public static void RadioSwitchOn() {
        setRadioSwitch(true);
    }

    /** The radio service stopped: the drawer's radio switch shows off. */
    public static void RadioSwitchOff() {
        setRadioSwitch(false);
    }

    private static void setRadioSwitch(boolean isOn) {
        CaldeLinActivity hub = runningInstance;
        if (hub == null) {
            return;
        }
        // Updates the radio item in the shared menu list before notifying, so the drawer rows read
        // the new state when they redraw.
        for (DrawerMenuItem item : hub.newsMenu) {
            if (item.getSection() == Constants.SECTION_RADIO) {
                item.setIsOn(isOn);
            }
        }
        // runningInstance is assigned only after drawerAdapter exists, so the adapter is set
        // whenever the hub is reachable here.
        hub.runOnUiThread(() -> hub.drawerAdapter.notifyDataSetChanged());
    }

    // ---- calls the doors make on their host ----

    public int getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(int section, String title) {
        currentSection = section;
        currentTitle = title;
        ActionBar actionBar = getActionBar();
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }

    public boolean isConfigurationChanged() {
        return configurationChanged;
    }

    public void setConfigurationChanged(boolean changed) {
        configurationChanged = changed;
    }

    public void resetCurrentNewsList(List<?> list, int section) {
        // Only the door of the current section may replace the list; calls from another section's
        // door are ignored.
        if (section == currentSection) {
            currentNewsList = list;
        }
    }

    public void resetCurrentShowList(List<?> list, boolean isRundown) {
        // Unlike the news list, there is no section check, so the last caller's list wins.
        currentShowList = list;
        currentShowListIsRundown = isRundown;
    }

    public void resetNewsListPosMap(int section, int position) {
        newsListPosMap.put(section, position);
    }

    public int getNewsListPos(int section) {
        return newsListPosMap.get(section, 0);
    }

    /** Redraws the action bar for a section: its title, shown while the list is near the top. */
    public void redrawActionBar(int section, String subTopic, int firstVisibleItem) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || section != currentSection) {
            return;
        }
        // A non-empty sub topic name takes the place of the section title. The bar is shown again
        // in either case.
        String title = subTopic != null && !subTopic.isEmpty() ? subTopic : currentTitle;
        actionBar.setTitle(title);
        actionBar.show();
    }

    public void setRedHeader() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                    getResources().getColor(R.color.color_live_red)));
        }
    }

    /** The cast icon takes the colour of the action bar's icons (a colour resource). */
    public void repaintCastIcon(int colorResId) {
        // Resolves the resource to a colour now, and rebuilds the options menu so that it is drawn
        // with the new colour.
        castIconColor = getResources().getColor(colorResId);
        invalidateOptionsMenu();
    }

    /** Opens the pager page of a section (group 1: the news sections of the drawer). */
    public void setGroupPosition(int group, int section) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        // Searches newsMenu by section id, so it works with whichever menu the hub holds; the
        // group argument is only logged. An unknown section leaves the page unchanged.
        for (int i = 0; i < newsMenu.size(); i++) {
            if (newsMenu.get(i).getSection() == section) {
                pager.setCurrentItem(i);
                return;
            }
        }
        CaldeLinLogs.d(TAG, "setGroupPosition: no page for group=" + group + ", section=" + section);
    }

    public void setSubTopicFragment(Fragment fragment) {
        subTopicFragment = fragment;
    }

    /** Shows the door of a sub topic (its API end point) over the pager. */
    public void showSubTopicDoor(String apiEndpoint) {
        // The door is built for the current section and the sub topic's end point, then added over
        // the whole window content (android.R.id.content) rather than inside the pager.
        // commitAllowingStateLoss lets the transaction run even after the state was saved. Keeping
        // it in subTopicFragment lets back remove it.
        Fragment door = isTablet
                ? FrontDoorFragment_Tab.newInstance(cbsnewsdb, null, currentSection, false, apiEndpoint)
                : FrontDoorFragment.newInstance(cbsnewsdb, null, currentSection, false, apiEndpoint);
        subTopicFragment = door;
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, door)
                .commitAllowingStateLoss();
    }

    public void hideSubTopicDoor() {
        if (subTopicFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(subTopicFragment)
                    .commitAllowingStateLoss();
            // Cleared so that the next back press goes on to the default handling.
            subTopicFragment = null;
        }
    }

    /**
     * Topic links and show links (subshowPage) open the same kind of door; only the end point
     * differs.
     */
    public void subtopicPage(String url) {
        showSubTopicDoor(url);
    }

    public void subshowPage(String url) {
        showSubTopicDoor(url);
    }

    // ---- drawer callbacks ----

    @Override
    public void onClickShowSubMenu(int showMenuPosition, int showSubmenuPosition) {
        // The sub menu position is not used; the click opens the page of the show row's section.
        setGroupPosition(1, newsMenu.get(showMenuPosition).getSection());
    }

    @Override
    public void onLongClickShowSubMenu(int showMenuPosition) {
        // long clicks on a drawer row do nothing here
    }

    @Override
    public void onRadioSwitchOnOff(boolean isOn) {
        // Records the new state in the menu first, then starts or stops CaldeLinRadioService with
        // an explicit intent.
        for (DrawerMenuItem item : newsMenu) {
            if (item.getSection() == Constants.SECTION_RADIO) {
                item.setIsOn(isOn);
            }
        }
        android.content.Intent intent = new android.content.Intent(this, CaldeLinRadioService.class);
        if (isOn) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }
}
