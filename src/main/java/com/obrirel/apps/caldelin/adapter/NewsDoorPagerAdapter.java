/*
 * Supplies a ViewPager with one fragment per entry of a drawer-order list, choosing the fragment
 * type from the entry's section number and the tablet flag. getItem maps a position to its section
 * through getSectionByPos, reuses the fragment cached for that section unless the shown page is
 * flagged for refresh, and otherwise builds, caches and returns a new one. The news list passed to
 * the constructor goes only to the starting page, and only while no refresh is flagged. saveState
 * drops the base class's fragment states, and getItemPosition answers POSITION_NONE for any
 * non-null object, so notifyDataSetChanged makes the pager call getItem again; setShowingPage and
 * setShowingPageRefresh decide which page skips the cache on that pass.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.fragments.FrontDoorFragment;
import com.obrirel.apps.caldelin.fragments.FrontDoorFragment_Tab;
import com.obrirel.apps.caldelin.fragments.GalleryDoorFragment;
import com.obrirel.apps.caldelin.fragments.GalleryDoorFragment_Tab;
import com.obrirel.apps.caldelin.fragments.PodcastsFragment;
import com.obrirel.apps.caldelin.fragments.VideoDoorFragment;
import com.obrirel.apps.caldelin.fragments.VideoDoorFragment_Tab;
import com.obrirel.apps.caldelin.models.DrawerMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsDoorPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = NewsDoorPagerAdapter.class.getSimpleName();
    private CaldeLinDBHandler cbsnewsdb;
    private ArrayList<DrawerMenuItem> newsOrderList;
    private ArrayList<?> startingNewsList;
    /**
     * Keyed by section number, not pager position, so two entries with the same section share one
     * cache slot.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private boolean isFrontDoor;
    private boolean isTablet;
    private int startingPage;
    /**
     * Starts equal to startingPage; on a refresh, the cache is bypassed only for the page at this
     * position.
     */
    private int showingPage;
    private boolean isShowingPageRefresh;
    private String subTopic;

    public NewsDoorPagerAdapter(Activity activity, FragmentManager fm,
                                CaldeLinDBHandler cbsnewsdb,
                                ArrayList<DrawerMenuItem> newsOrderList,
                                ArrayList<?> newsList, int startingPage, String subTopic,
                                boolean isTablet) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.cbsnewsdb = cbsnewsdb;
        fragmentMap.clear();
        // Copied, so later changes to the caller's list do not alter getCount or the
        // position-to-section mapping.
        this.newsOrderList = new ArrayList<DrawerMenuItem>(newsOrderList);
        // keep the original list!
        if (newsList != null) {
            // clone gives a shallow copy: the list is new but its elements are shared.
            this.startingNewsList = (ArrayList<?>) newsList.clone();
        } else {
            this.startingNewsList = null;
        }
        this.startingPage = startingPage;
        this.showingPage = startingPage;
        this.isShowingPageRefresh = false; // initially it's false so that it "uses" the fragment
        // data that's passed in
        if (subTopic == null) {
            // A null sub topic is stored as an empty string, so the logs and
            // PodcastsFragment.newInstance always receive a non-null value.
            this.subTopic = "";
        } else {
            this.subTopic = subTopic;
        }
        this.isTablet = isTablet;

        CaldeLinLogs.d(TAG, "NewsDoorPagerAdapter: Constructing a new NewsDoorPagerAdapter,"
                + " starting page=" + this.startingPage
                + ", sub topic=" + this.subTopic
                + ", news list size="
                + (newsList == null ? "null" : newsList.size()));
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();

        if (bundle != null) {
            // Never maintain any states from the base class, just null it out
            bundle.putParcelableArray("states", null);
        }

        return bundle;
    }

    @Override
    public Fragment getItem(int pos) {
        int section = getSectionByPos(pos);
        // reuse the cached fragment for this section when available
        Fragment fragId = fragmentMap.get(section);
        boolean isPossibleShowingPage = false; // the requested page is the one currently shown
        // Compared against showingPage and not startingPage, so after setShowingPage the refresh
        // check follows the page that is now shown.
        if (pos == showingPage) {
            isPossibleShowingPage = true;
        }
        if (fragId != null) {
            CaldeLinLogs.d(TAG, "NewsDoorPagerAdapter getItem: pos=" + pos + ", mapped to section="
                    + section + ", sub topic=" + subTopic
                    + ", showingPage=" + showingPage
                    + ", isShowingPageRefresh=" + isShowingPageRefresh()
                    + ", it has previous fragment available");
            // Both conditions are needed: during a refresh, only the shown page is rebuilt and
            // neighbouring pages keep their cached fragments.
            if (isShowingPageRefresh() && isPossibleShowingPage) {
                // do not use the cached fragment, the current page is being
                // refreshed and needs a fresh fragment
                CaldeLinLogs.d(TAG, "However, not using this fragment "
                        + "since it's a current page refresh");
            } else {

                return fragId;
            }
        } else {
            CaldeLinLogs.d(TAG, "NewsDoorPagerAdapter getItem: pos=" + pos + ", mapped to section="
                    + section + ", sub topic=" + subTopic
                    + ", showingPage=" + showingPage
                    + ", isShowingPageRefresh=" + isShowingPageRefresh()
                    + ", does not have previous fragment available");
        }

        ArrayList newsList = null;
        // The starting list is cloned on each use, so every new fragment for the starting page
        // gets its own list copy. After a refresh the fragment gets null and must load its own
        // data.
        if (pos == this.startingPage && !isShowingPageRefresh()
                && this.startingNewsList != null) {
            newsList = (ArrayList) this.startingNewsList.clone();
            CaldeLinLogs.d(TAG, "setting existing news list, size=" + newsList.size());
        }

        // remove the cached fragment
        fragmentMap.remove(section); // clear the fragment from the local map
        isFrontDoor = false;
        Fragment retFrag;
        // Section 1 and every unlisted section share this branch, but only section 1 sets
        // isFrontDoor; for example, section 7 builds a FrontDoorFragment with isFrontDoor false.
        switch (section) {
            case 1:
            default:
                if (section == 1) {
                    isFrontDoor = true;
                }
                if (newsList == null) {
                    CaldeLinLogs.d(TAG, "Normal text section, null existing news list");
                } else {
                    CaldeLinLogs.d(TAG, "Normal text section, existing news size="
                            + newsList.size());
                }
                if (isTablet) {
                    retFrag = FrontDoorFragment_Tab.newInstance(cbsnewsdb, newsList,
                            section, isFrontDoor, null);
                } else {
                    retFrag = FrontDoorFragment.newInstance(cbsnewsdb, newsList,
                            section, isFrontDoor, null);
                }
                break;
            // The tablet video and gallery fragments also receive isPossibleShowingPage; the phone
            // variants do not.
            case 3:
                if (isTablet) {
                    retFrag = VideoDoorFragment_Tab.newInstance(cbsnewsdb, newsList, isPossibleShowingPage);
                } else {
                    retFrag = VideoDoorFragment.newInstance(cbsnewsdb, newsList);
                }
                break;
            case 4:
                if (isTablet) {
                    retFrag = GalleryDoorFragment_Tab.newInstance(cbsnewsdb, newsList, isPossibleShowingPage);
                } else {
                    retFrag = GalleryDoorFragment.newInstance(cbsnewsdb, newsList);
                }
                break;
            // Podcasts use the same fragment on phone and tablet, and it is the only type that
            // receives subTopic.
            case 16:
                retFrag = PodcastsFragment.newInstance(cbsnewsdb, newsList, section, subTopic);
                break;
        }

        // cache the fragment so we can use it from list later on
        fragmentMap.put(section, retFrag);
        return retFrag;
    }

    @Override
    public int getCount() {
        // An empty or null order list gives zero pages, so getItem is not called.
        if (newsOrderList == null) {
            return 0;
        }
        return newsOrderList.size();
    }

    /**
     * Takes a section number, not a pager position; use getSectionByPos to convert.
     */
    public Fragment getFragment(int section) {
        return fragmentMap.get(section);
    }

    public void setShowingPage(int pos) {
        showingPage = pos;
    }

    public int getShowingPage() {
        return showingPage;
    }

    /**
     * When true, only the fragment being shown will be created as a new fragment and
     * such fragment will not come from list of old fragments.
     *
     * @return boolean isRefresh
     */
    private boolean isShowingPageRefresh() {
        return isShowingPageRefresh;
    }

    public void setShowingPageRefresh(boolean isShowingPageRefresh) {
        this.isShowingPageRefresh = isShowingPageRefresh;
    }

    public ArrayList<?> getShowingNewsList() {
        // Reads the "FRAGMENT_NEWS_LIST" argument of the cached fragment for the shown page. It
        // returns null when no fragment is cached, the fragment has no arguments, or the entry is
        // missing.
        int mappedSection = getSectionByPos(showingPage);
        Fragment frag = getFragment(mappedSection);
        if (frag != null) {
            Bundle args = frag.getArguments();
            if (args != null) {
                if (args.getSerializable("FRAGMENT_NEWS_LIST") != null) {
                    return (ArrayList<?>) args.getSerializable("FRAGMENT_NEWS_LIST");
                }
            }
        }
        return null;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CaldeLinLogs.d(TAG, "Destroying news position " + position);
        super.destroyItem(container, position, object);
    }

    // maps a pager position to its drawer menu section
    private int getSectionByPos(int pos) {
        // With a null order list every position maps to section 1; otherwise pos must be a valid
        // index or get throws IndexOutOfBoundsException.
        if (newsOrderList == null) {
            return 1;
        }
        return newsOrderList.get(pos).getSection();
    }

    public String getSubTopic() {
        return subTopic;
    }

    public void setSubTopic(String topic) {
        this.subTopic = topic;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every non-null object makes each page be destroyed and requested again
        // on notifyDataSetChanged, which is how a refresh flag or a new showingPage takes effect.
        if (object == null) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }
}
