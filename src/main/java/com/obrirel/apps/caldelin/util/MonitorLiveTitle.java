/*
 * Keeps the headlines of live items in a list current by polling each item's rundown feed, once at
 * start and then every 15 seconds. Callers register items with addLiveItem, set the adapter with
 * setAdapter, then call startMonitoring. The parallel lists share one index per item, which is why
 * addLiveItem fills them together. Each poll clears processedPos and posts checkRundownFeed to
 * liveHandler, which sends one request per rundown. A changed headline is written into
 * liveTitleList, and the adapter is told to redraw that position.
 */
package com.obrirel.apps.caldelin.util;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.CBSParserPlayer;
import com.caldelin.uvpplayer.model.LiveModel;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

// check and set new headlines for live items
public class MonitorLiveTitle {
    private static final String TAG = MonitorLiveTitle.class.getSimpleName();

    /**
     * Parallel lists in which index i refers to the same item; liveTitleSaved keeps the title each
     * item was first added with.
     */
    private static ArrayList<Integer> livePosList = new ArrayList<Integer>();
    private static ArrayList<String> liveRundownList = new ArrayList<String>();
    private static ArrayList<String> liveSlugList = new ArrayList<String>();
    private static ArrayList<String> liveTitleList = new ArrayList<String>();
    private static ArrayList<String> liveTitleSaved = new ArrayList<String>();
    /**
     * Adapter positions already updated in the current poll. Clearing it at each poll lets a
     * position be redrawn at most once per poll.
     */
    private static List<Integer> processedPos = new ArrayList<Integer>();
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> fdAdapter;
    private static Timer timer;
    private static boolean isTablet;
    static boolean isMonitoring = false;
	private static Map<String,Boolean> rundownConfigMap;
	
	public static void clearAllItems() {
        livePosList.clear();
        liveRundownList.clear();
        liveTitleList.clear();
        liveTitleSaved.clear();
        liveSlugList.clear();
        processedPos.clear();
		rundownConfigMap = null;
    }

    public static void addLiveItem(int pos, String rundown, String title, String slug) {
        livePosList.add(pos);
        liveRundownList.add(rundown);
        liveTitleList.add(title);
        liveTitleSaved.add(title);
        liveSlugList.add(slug);
    }

    public static void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        fdAdapter = adapter;
    }

    /**
     * A call made while monitoring is already running does nothing. The first poll runs at once,
     * and the timer waits 15000 ms before each later poll.
     */
    public static void startMonitoring(Context context) {
        if (isMonitoring) {
            return;
        }

        isTablet = CommonUtils.isTablet(context);
		
        // first run immediately, then every 15 sec
        pollLiveFeed();

        if (timer == null) {
             timer = new Timer();
             // The TimerTask runs on the Timer's background thread; pollLiveFeed passes the work
             // to liveHandler, so checkRundownFeed runs on the handler's thread.
             timer.scheduleAtFixedRate(new TimerTask() {
                 public void run() {
                     pollLiveFeed();
                 }
             }, 15000L, 15000L);
         }

        isMonitoring = true;
    }

    /**
     * A cancelled Timer cannot be scheduled again, so it is set to null to let startMonitoring
     * create a new one.
     */
    public static void stopMonitoring() {
        if (timer != null && isMonitoring) {
            timer.cancel();
            timer = null;
        }
        isMonitoring = false;
    }

    public static ArrayList<Integer> getLivePosList() {
        return livePosList;
    }

    public static void setLivePosList(ArrayList<Integer> livePosList) {
        MonitorLiveTitle.livePosList = livePosList;
    }

    public static ArrayList<String> getLiveRundownList() {
        return liveRundownList;
    }

    public static void setLiveRundownList(ArrayList<String> liveRundownList) {
        MonitorLiveTitle.liveRundownList = liveRundownList;
    }

    public static ArrayList<String> getLiveTitleList() {
        return liveTitleList;
    }

    public static void setLiveTitleList(ArrayList<String> liveTitleList) {
        MonitorLiveTitle.liveTitleList = liveTitleList;
    }

    /**
     * The no-argument Handler binds to the Looper of whichever thread first initializes this
     * class.
     */
    static final Handler liveHandler = new Handler();
    static final Runnable liveRunnable = new Runnable() {
        @Override
        public void run() {
			checkRundownFeed();
        }
    };
	
    private static void pollLiveFeed() {
        processedPos.clear();
        liveHandler.post(liveRunnable);
    }
	
	
	private static void checkRundownFeed() {
        for (int i = 0; i < liveRundownList.size(); i++) {
           final int rundownIndex=i;
            CBSParserPlayer.getLiveTitleFromRundown(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject joLiveObject) {
                    LiveModel mLiveModel = CBSParserPlayer.parsejsonLive(joLiveObject);
                    if (mLiveModel != null && mLiveModel.getLiveData() != null &&
                            mLiveModel.getLiveData().size() > 0) {
                        String newLiveTitle = mLiveModel.getLiveData().get(0).getShortHeadline();
                        // This placeholder headline is shown as "Continuing Coverage" instead.
                        if (newLiveTitle.equalsIgnoreCase("We'll Be Right Back")) {
                            newLiveTitle = "Continuing Coverage";
                        }
                        // The size check covers lists that were cleared between request and reply.
                        // For example, index 0 at position 3 with title "A" gets "B": the title is
                        // set, position 3 is redrawn and then marked, so any later reply for
                        // position 3 in the same poll is ignored.
                        if (liveTitleList.size() > rundownIndex &&
                                !newLiveTitle.equals(liveTitleList.get(rundownIndex)) &&
                                !processedPos.contains(livePosList.get(rundownIndex))) {
                            liveTitleList.set(rundownIndex, newLiveTitle);
                            if (fdAdapter != null) {
								CaldeLinLogs.d(TAG, "notifyItemChanged pos = " + String.valueOf(livePosList.get(rundownIndex)));
                                fdAdapter.notifyItemChanged(livePosList.get(rundownIndex));
                            }
                            processedPos.add(livePosList.get(rundownIndex));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					CaldeLinLogs.d(TAG, "getLiveTitleFromRundown failed statusCode=" + statusCode + ", error=" +
						((throwable == null) ? "null" : throwable.getMessage()) +
						"json response=" + ((errorResponse != null) ? errorResponse.toString() : "null"));
				}
            }, liveRundownList.get(i));
        }
    }
}
