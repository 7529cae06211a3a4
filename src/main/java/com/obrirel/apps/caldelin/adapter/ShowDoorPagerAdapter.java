/*
 * Supplies one DoorFragment per show page to a ViewPager and caches the built fragments by show
 * section code, so an unchanged page can be handed back without being rebuilt. getItem resolves
 * the section for a position and compares the current active subtopic with the one the cached
 * fragment was built with. It reuses the cache only when the two match, the fragment is not added,
 * and the page is not the showing page during a refresh. The starting page gets a copy of the list
 * given to the constructor unless a refresh is pending. getItemPosition reports POSITION_NONE for
 * every non-null object, so each notifyDataSetChanged rebuilds pages through getItem.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.fragments.DoorFragment;
import com.obrirel.apps.caldelin.models.DrawerMenuItem;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.models.ShowDoorSubMenu;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter used in updating shows for Door
 */
public class ShowDoorPagerAdapter extends FragmentStatePagerAdapter {
	
	private static final String TAG = "ShowDoorPagerAdapter";

    Activity parentActivity;
    CaldeLinDBHandler cbsnewsdb;
    List<DrawerMenuItem> showOrderList;
    ArrayList<?> startingShowList;
    int startingPage;
    int showingPage;
    boolean isShowingPageRefresh;
    boolean isTablet;
    boolean isLandscape;
    /**
     * curActiveSubtopics holds the caller's map by reference, so the caller's changes show up
     * here; oldActiveSubtopics is a private copy of the subtopic each cached fragment was built
     * with.
     */
    HashMap<Integer, ShowDoorSubMenu> curActiveSubtopics;
    HashMap<Integer, ShowDoorSubMenu> oldActiveSubtopics;
    
    /**
     * Keyed by section code, not by page position.
     */
    Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>(); 

    public ShowDoorPagerAdapter(
    		Activity activity, 
    		FragmentManager fragmentManager,
    		CaldeLinDBHandler cbsnewsdb,
    		List<DrawerMenuItem> shows, 
    		ArrayList<?> showList,
    		HashMap<Integer, ShowDoorSubMenu> currentActiveShowSubtopics,
    		int startingPage, 
    		boolean isTablet,
    		boolean isLandscape) {
    	
        super(fragmentManager);

        parentActivity = activity;
        this.cbsnewsdb = cbsnewsdb;
        fragmentMap.clear(); 
        this.showOrderList = new ArrayList<DrawerMenuItem>(shows);
        this.curActiveSubtopics = currentActiveShowSubtopics;
        this.oldActiveSubtopics = new HashMap<Integer, ShowDoorSubMenu>(currentActiveShowSubtopics);
        
        if (showList != null) {
        	// A shallow clone, so later adds or removals on the caller's list do not reach this
        	// one.
        	startingShowList = (ArrayList<?>) showList.clone();
        } else {
        	startingShowList = null;
        }
        this.startingPage = startingPage;
        this.showingPage = startingPage;
        this.isShowingPageRefresh = false;
        this.isTablet = isTablet;
        this.isLandscape = isLandscape;
        CaldeLinLogs.d(TAG, ": Constructing a new ShowDoorPagerAdapter: isLandscape="+isLandscape+", starting page="+this.startingPage+", show list size="+(showList == null ? "null": showList.size()));
    }

    @Override
	public Fragment getItem(int position) {
    	CaldeLinLogs.d(TAG, "getItem, pos="+position); 
		// 1. Get the section of the item
    	int section = -1;
    	ShowDoorMenu showDoorMenu;
    	showDoorMenu = ConfigUtils.getShowDoorMenuFromList(position);
    	if (showDoorMenu != null) {
    		section = showDoorMenu.getSectionCode();
    		CaldeLinLogs.d(TAG, "  -- showDoorMenu = " + showDoorMenu.toString());
    		}
    	
    	// 2. Get corresponding sub topic
    	ShowDoorSubMenu curActiveMenu = curActiveSubtopics.get(section);
    	ShowDoorSubMenu oldActiveMenu = oldActiveSubtopics.get(section);
    	String curActiveSubtopic =  curActiveMenu != null ? curActiveMenu.getName() : null;
    	String oldActiveSubtopic = oldActiveMenu != null ? oldActiveMenu.getName() : null; 
    	boolean isShowingPage = (position == showingPage);
    	CaldeLinLogs.d(TAG, " -- sub topic of section "+section + " is ["+curActiveMenu+"], and the old sub topic is ["+oldActiveMenu+"]");
    	
    	// 3. Try to get from map first
    	if (fragmentMap.get(section) != null && !fragmentMap.get(section).isAdded()
    			&& oldActiveSubtopic != null 
    			&& oldActiveSubtopic.equals(curActiveSubtopic)) {
    		
    		// A cached fragment is returned unless this is the showing page and a refresh is
    		// pending; in that case it falls through and is rebuilt.
    		if (!isShowingPageRefresh() || !isShowingPage) {
    			CaldeLinLogs.d(TAG, "  -- found fragment in map");
    			return fragmentMap.get(section);
    		} else {
    			CaldeLinLogs.d(TAG, "  -- not found fragment in map");
    		}
    	}
    	
    	// 4. Get show list data
    	ArrayList showList = null;
    	// Only the starting page gets preloaded data, and only when no refresh is pending; every
    	// other page passes a null list.
    	if ((position == startingPage) && !isShowingPageRefresh() && (startingShowList != null)) {
    		showList = (ArrayList)startingShowList.clone();
    	}
    	
    	// Records the subtopic this fragment is built with, for the next comparison in getItem.
    	updateOldActiveSubtopics(section, curActiveMenu);
    	
    	fragmentMap.remove(section);
    	
    	Fragment showDoorFragment = DoorFragment.newInstance(cbsnewsdb, showList, showDoorMenu, curActiveMenu, null, isTablet, true);
    	
    	fragmentMap.put(section, showDoorFragment);
        return showDoorFragment;
    }

    @Override
    public int getCount() {
    	if (showOrderList == null) return 0;
        return showOrderList.size();
    }
    
    /**
     * The argument is used as a section-code key into fragmentMap.
     */
    public Fragment getFragment(int position) {
        return fragmentMap.get(position);
    }

	public List<DrawerMenuItem> getShowOrderList() {
		return showOrderList;
	}

	/**
	 * Copies into the existing list instead of replacing it, so a list already returned by
	 * getShowOrderList stays the live one.
	 */
	public void setShowOrderList(List<DrawerMenuItem> showOrderList) {
		this.showOrderList.clear();
		for(int i=0; i<showOrderList.size(); i++) {
			this.showOrderList.add(showOrderList.get(i));
		}
	}

	public boolean isShowingPageRefresh() {
		return isShowingPageRefresh;
	}

	public void setShowingPageRefresh(boolean isShowingPageRefresh) {
		this.isShowingPageRefresh = isShowingPageRefresh;
	}

	public int getShowingPage() {
		return showingPage;
	}

	public void setShowingPage(int showingPage) {
		this.showingPage = showingPage;
	}
	
	public ArrayList<ShowItem> getShowingShowList() {
		// showingPage indexes showOrderList, and that entry's section picks the cached fragment;
		// the result is the list stored in its arguments under "FRAGMENT_SHOW_LIST", or null.
		int section = showOrderList.get(showingPage).getSection();
		Fragment fragment = getFragment(section);
		if (fragment != null) {
			Bundle b = fragment.getArguments();
			if (b != null && b.getSerializable("FRAGMENT_SHOW_LIST") != null) {
				@SuppressWarnings("unchecked")
				ArrayList<ShowItem> showingShowList = (ArrayList<ShowItem>) b.getSerializable("FRAGMENT_SHOW_LIST");
				return showingShowList;
			}
		}
		return null;
	}
	
	private void updateOldActiveSubtopics(int section, ShowDoorSubMenu activeShowDoorSubMenu) {
		this.oldActiveSubtopics.remove(section) ;
		this.oldActiveSubtopics.put(section, activeShowDoorSubMenu) ;
	}
	
	@Override
     public void destroyItem(ViewGroup container, int position, Object object) {
		 CaldeLinLogs.d(TAG,"Destroying show position "+position);
		 
		 super.destroyItem(container, position, object);
     }
	 
	 @Override
	    public int getItemPosition(Object object) {
	        // Returning POSITION_NONE for every non-null object makes the pager discard and
	        // recreate each page when the data changes.
	        if (object == null) return POSITION_UNCHANGED;
	        return POSITION_NONE;
	    }
	

}
