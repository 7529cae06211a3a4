/*
 * Shows a show's rundown as two side-by-side lists inside a scroll view. onCreate takes the
 * section, subtopic and item list either from the newInstance arguments or from saved state,
 * choosing between them by a static flag that newInstance sets and onCreate clears. onCreateView
 * splits the list into left and right halves, binds one adapter to each half, and fetches the feed
 * only when the list is empty. The fetch reads a cached copy if the network call fails. A
 * successful parse from either source refills the shared list and both halves, updates the
 * fragment arguments, and passes the list to the hosting activity when the page is marked current.
 */
package com.obrirel.apps.caldelin.fragments;

import cz.msebera.android.httpclient.Header;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ShowRundownItemAdapter;
import com.obrirel.apps.caldelin.models.ShowRundownItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.ExpandableHeightListView;
import com.obrirel.apps.caldelin.util.FileUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowRundownFragment_Tab extends Fragment {
    static boolean isNewInstance = false;     // Set by newInstance so onCreate reads the arguments instead of saved state
    private static long mLastClickTime = 0;

    CaldeLinDBHandler cbsnewsdb;
    Activity parentActivity;
    ScrollView svRundownList;
    ExpandableHeightListView lvLeftRundown, lvRightRundown;
    /**
     * Left and right halves of the rundown. These list objects are passed to the adapters once and
     * are later cleared and refilled in place by SeparateRundownList before each
     * notifyDataSetChanged.
     */
    ArrayList<ShowRundownItem> lRundownList = new ArrayList<ShowRundownItem>();
    ArrayList<ShowRundownItem> rRundownList = new ArrayList<ShowRundownItem>();

    ShowRundownItemAdapter lRundownAdapter;
    ShowRundownItemAdapter rRundownAdapter;
    /**
     * Pixel values from ConfigUtils.getDevicePixels, used only as the scroll view's top padding.
     */
    int headerHeight, topMargin;
    boolean isLandscape;
    int section;
    String subtopic;
    /**
     * The full item list, including big-title items that the two halves leave out. It is written
     * to saved state and kept in the arguments.
     */
    ArrayList<ShowRundownItem> rundownList;
    static boolean isCurrentPage;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys differ from the argument keys. onCreate reads them only when the instance was
        // not just built by newInstance.
        savedInstanceState.putInt("SavedFragmentSection", section);
        savedInstanceState.putString("SavedFragmentSubTopic", subtopic);
        savedInstanceState.putSerializable("SavedFragmentShowList", rundownList);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Packs section, subtopic, current-page flag and the optional list into the arguments. The
     * database handler is set on the instance rather than put in the bundle, so a recreated
     * fragment has none until onCreateView builds one.
     */
    public static ShowRundownFragment_Tab newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<ShowRundownItem> rundownList, int showSection, String showSubTopic, boolean isCurrent) {
        ShowRundownFragment_Tab frRundown = new ShowRundownFragment_Tab();
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_SHOW_SECTION", showSection);
        args.putString("FRAGMENT_SHOW_SUBTOPIC", showSubTopic);
        args.putBoolean("FRAGMENT_IS_CURRENT_PAGE", isCurrent);
        if (rundownList != null)
            args.putSerializable("FRAGMENT_SHOW_LIST", rundownList);
        frRundown.setArguments(args);
        // The flag is static, so it is shared by every instance. It makes the next onCreate of any
        // instance read arguments even if saved state exists.
        isNewInstance = true;
        isCurrentPage = isCurrent;
        frRundown.setCbsnewdb(cbsnewsdb);
        return frRundown;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !isNewInstance) {
            section = savedInstanceState.getInt("SavedFragmentSection");
            subtopic = savedInstanceState.getString("SavedFragmentSubTopic");
            rundownList = (ArrayList<ShowRundownItem>) savedInstanceState.getSerializable("SavedFragmentShowList");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                // If a key is missing, the section falls back to 22 and the subtopic to "The
                // Rundown", the same values used when there are no arguments at all.
                section = args.getInt("FRAGMENT_SHOW_SECTION", 22);
                subtopic = args.getString("FRAGMENT_SHOW_SUBTOPIC", "The Rundown");
                if (args.getSerializable("FRAGMENT_SHOW_LIST") != null)
                    rundownList = (ArrayList<ShowRundownItem>) args.getSerializable("FRAGMENT_SHOW_LIST");
                else rundownList = new ArrayList<ShowRundownItem>();
            } else {
                section = 22;
                subtopic = "The Rundown";
                rundownList = new ArrayList<ShowRundownItem>();
            }
            // Cleared here so that a later recreation of the fragment reads its saved state
            // instead of its arguments.
            isNewInstance = false;
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports the section and subtopic only when the page becomes visible, not each time
            // it is created.
            TrackingHelper.showDoorsState(section, subtopic);
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @SuppressLint("NewApi")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Copies are taken here so the values passed to loadShowRundown are the ones set in
        // onCreate.
        final int actSection = section;
        final String actSubTopic = subtopic;

        View view = inflater.inflate(R.layout.fragment_rundown, container, false);

        ScrollView svRundownList = (ScrollView) view.findViewById(R.id.svRundownList);
        svRundownList.setBackgroundColor(getResources().getColor(ConfigUtils.getShowPanelGradient(actSection)));

        TextView tvRundown = (TextView) view.findViewById(R.id.tvRundownSection);
        Typeface sectionFont = Fonts_Tab.getFontH(parentActivity);
        tvRundown.setTypeface(sectionFont);
        tvRundown.setText(ConfigUtils.getShowRundownSectionTitle(actSection));

        // The handler is null when the fragment was recreated rather than built by newInstance, so
        // one is made from the attached activity.
        if(cbsnewsdb==null)
        	cbsnewsdb = new CaldeLinDBHandler(parentActivity); 
        
        isLandscape = ConfigUtils.isLandscape(parentActivity);


        lvLeftRundown = (ExpandableHeightListView) view.findViewById(R.id.lvLeftRundown);
        lvRightRundown = (ExpandableHeightListView) view.findViewById(R.id.lvRightRundown);
        lvLeftRundown.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        lvRightRundown.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The halves must be filled before the adapters are built on them, so that the adapters
        // start with the current data.
        SeparateRundownList(rundownList, lRundownList, rRundownList);

        headerHeight = ConfigUtils.getDevicePixels(parentActivity, 65);
        topMargin = ConfigUtils.getDevicePixels(parentActivity, 25);

        lRundownAdapter = new ShowRundownItemAdapter(parentActivity,cbsnewsdb,lRundownList, section, true);
        rRundownAdapter = new ShowRundownItemAdapter(parentActivity,cbsnewsdb,rRundownList, section, true);
        lvLeftRundown.setAdapter(lRundownAdapter);
        lvLeftRundown.setExpanded(true);
        lvLeftRundown.setFullscreen(false);
        lvRightRundown.setAdapter(rRundownAdapter);
        lvRightRundown.setExpanded(true);
        lvRightRundown.setFullscreen(false);

        // A fetch runs only when no items were supplied. It must come after the adapters are
        // created, because its callbacks call notifyDataSetChanged on them.
        if (rundownList == null || rundownList.size() <= 0)
            loadShowRundown(false, actSection, actSubTopic);

        // In landscape only the top margin is applied; in portrait the header height is added to
        // it.
        if (isLandscape)
            svRundownList.setPadding(0, topMargin, 0, 0);
        else
            svRundownList.setPadding(0, headerHeight+topMargin, 0, 0);

        return view;
    }


    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    protected void loadShowRundown(final boolean isRefresh, final int section, String subTopic) {

        // The cache file name is the show access point and the subtopic access point joined by
        // "-". The same name is written on success and read on failure, so the fallback finds the
        // last good feed.
        final String showFileName = ConfigUtils.getShowAccessPoint(section) + "-" + ConfigUtils.getShowSubTopicAccessPoint(section, subTopic);
        final ProgressDialog pDialog = ActivityUtils.createProgressDialog(parentActivity, null, null, true);

        CaldeLinRestClient.getShowDoorsSubTopic(new JsonHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, JSONObject joShowRundownFeed) {
                ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, true);
                ArrayList<ShowRundownItem> rundownShowList = CaldeLinFeedParser.parseShowRundownFeed(joShowRundownFeed);
                if (rundownShowList != null) {
                    // The existing list object is refilled rather than replaced, so
                    // onSaveInstanceState saves the new items.
                    rundownList.clear();
                    rundownList.addAll(rundownShowList);
                    SeparateRundownList(rundownShowList, lRundownList, rRundownList);
                    lRundownAdapter.notifyDataSetChanged();
                    rRundownAdapter.notifyDataSetChanged();

                    // Whether this is the current page is read from the arguments, not from the
                    // static field.
                    setFragmentArguments(rundownShowList, getArguments() != null && getArguments().getBoolean("FRAGMENT_IS_CURRENT_PAGE"));

                    // The raw feed is cached only after it parsed into a non-null list.
                    FileUtils.asyncWriteCache(parentActivity, showFileName, joShowRundownFeed);
                } else {
                    Toast.makeText(parentActivity, "Not able to load show rundown for " + ConfigUtils.getShowName(section), Toast.LENGTH_LONG).show();
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {

                ActivityUtils.checkToDissmissProgressDialog(parentActivity, pDialog, true);
                Toast.makeText(parentActivity, "Network error, trying to load show rundown for " + ConfigUtils.getShowName(section) + " from cache", Toast.LENGTH_SHORT).show();

                // If no cache file is read, the network toast is the only feedback and the lists
                // stay as they were.
                JSONObject joShowRundownFeed = FileUtils.readNewsObjects(parentActivity, showFileName);
                if (joShowRundownFeed != null) {
                    ArrayList<ShowRundownItem> rundownShowList = CaldeLinFeedParser.parseShowRundownFeed(joShowRundownFeed);
                    if (rundownShowList != null) {
                        rundownList.clear();
                        rundownList.addAll(rundownShowList);
                        SeparateRundownList(rundownShowList, lRundownList, rRundownList);
                        lRundownAdapter.notifyDataSetChanged();
                        rRundownAdapter.notifyDataSetChanged();
                        setFragmentArguments(rundownShowList, getArguments() != null && getArguments().getBoolean("FRAGMENT_IS_CURRENT_PAGE"));
                    } else {
                        Toast.makeText(parentActivity, "Not be able to load the show rundown from cache", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, 0, 0, section, subTopic, true);
    }

    /**
     * Clears both halves, then deals the non-big-title items in order: the first halfRundown go
     * left and the rest go right. halfRundown is half the full size, big titles included. For
     * example, 10 items with 2 big titles give halfRundown 5, so 5 items go left and 3 go right.
     * An empty list leaves both halves empty.
     */
    void SeparateRundownList(ArrayList<ShowRundownItem> rundownList, ArrayList<ShowRundownItem> lRundown, ArrayList<ShowRundownItem> rRundown) {
        lRundown.clear();
        rRundown.clear();

        int halfRundown = rundownList.size() / 2;
        int index = 0;
        for (int i = 0; i < rundownList.size(); i++) {
            ShowRundownItem item = rundownList.get(i);
            if (!item.isBigTitle()) { // Filter big title
                if (index >= halfRundown)
                    rRundown.add(item);
                else
                    lRundown.add(item);
                index++;
            }
        }
    }
    
    /**
     * Stores the loaded list in the arguments so that a view rebuilt from them shows it without
     * fetching again. When isCurrent is true, the host must be a CaldeLinActivity, because the
     * cast fails otherwise.
     */
    protected void setFragmentArguments(ArrayList<ShowRundownItem> rundownList,boolean isCurrent){
    	Bundle args = getArguments();
        if (args != null && rundownList != null ) {
        	args.remove("FRAGMENT_SHOW_LIST");
        	args.putSerializable("FRAGMENT_SHOW_LIST", rundownList);
        }
        
        if(isCurrent){
        	((CaldeLinActivity)parentActivity).resetCurrentShowList(rundownList, true);
        }
       
    }

	public CaldeLinDBHandler getCbsnewsdb() {
		return cbsnewsdb;
	}

	public void setCbsnewdb(CaldeLinDBHandler cbsnewsdb) { 
		this.cbsnewsdb = cbsnewsdb;
	}
}
