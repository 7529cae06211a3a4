/*
 * Shows a grid of podcast episodes fetched over REST and drives their playback through a bound
 * PodcastService. onCreateView builds the adapter, a PlaybackInfoListener that turns service
 * position and state updates into single-row adapter refreshes, and a ServiceConnection that
 * registers that listener once bound; it then either reuses the held list or fetches a new one.
 * loadPodcasts drops episodes without a playback URL or duration, gives the rest to the adapter,
 * re-syncs playback state if bound, and binds and starts the service the first time. Item taps
 * reach the service only after binding; onStart rebinds when a podcast is already playing, and
 * onDestroy unbinds.
 */
package com.obrirel.apps.caldelin.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.QualtricsService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.PodcastsAdapter;
import com.obrirel.apps.caldelin.listener.OnPodcastItemPlayListener;
import com.obrirel.apps.caldelin.listener.PlaybackInfoListener;
import com.obrirel.apps.caldelin.models.GetPodcastResponse;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.models.Podcast;
import com.obrirel.apps.caldelin.models.PodcastResponse;
import com.obrirel.apps.caldelin.service.PodcastService;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class PodcastsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "PodcastsFragment";

	private RecyclerView mRecyclerView;
	private PodcastsAdapter adapter;
	/**
	 * List handed to the adapter in onCreateView; if it already holds items when the view is
	 * recreated, no fetch is made.
	 */
	private ArrayList<Podcast> podcasts = new ArrayList<>();
	private SwipeRefreshLayout refreshLayout;
	private ProgressBar progressSpinner;

	/**
	 * Non-null once a bind has been made: startPodcastService binds only while it is null, and
	 * onDestroy unbinds only when it is set.
	 */
	private Intent playIntent;
	/**
	 * Set in onServiceConnected and null until then, which is why every item handler checks it
	 * before use.
	 */
	private PodcastService service;
	private CaldeLinDBHandler cbsnewsdb;
	private PlaybackInfoListener playbackInfoListener;
	private ServiceConnection serviceConnection;

	private static boolean isNewInstance = false;

	/**
	 * True after onServiceConnected, false after disconnect or onDestroy; onStart reads it to
	 * avoid binding twice.
	 */
	private boolean isServiceBound;

	private Activity parentActivity;

	/**
	 * Last value passed to setUserVisibleHint, read in onResume to decide whether to track.
	 */
	boolean isVisible = false;

	/**
	 * Only the news list goes into the arguments Bundle; the database handler is set directly on
	 * the new instance.
	 */
	public static PodcastsFragment newInstance(CaldeLinDBHandler cbsnewsdb, ArrayList<NewsItem> newsList, int section, String subtopic) {

		PodcastsFragment newsListFragment = new PodcastsFragment();
		Bundle args = new Bundle();
		if (newsList != null) {
			args.putSerializable("FRAGMENT_NEWS_LIST", newsList);
		}
		newsListFragment.setArguments(args);
		isNewInstance = true;
		newsListFragment.setCbsnewsdb(cbsnewsdb);
		return newsListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_podcasts, container, false);
		final Context context = getActivity();

		refreshLayout = root.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(this);
		progressSpinner = root.findViewById(R.id.progressSpinner);

		// The adapter is built before the listeners below because their callbacks read the adapter
		// field.
		adapter = new PodcastsAdapter(getActivity(), cbsnewsdb, podcasts);
		playbackInfoListener = new PlaybackInfoListener() {

			@Override
			public void onPositionChanged(int position, Podcast podcast) {
				if (adapter != null) {
					// A result of -1 means the podcast is not in the list, so no row is refreshed;
					// otherwise the position is passed as a payload so only that row rebinds.
					int podcastPosition = adapter.getPodcastPosition(podcast);
					if (podcastPosition != -1) {
						adapter.notifyItemChanged(podcastPosition, position);
					}
				}
			}

			@Override
			public void onStateChanged(int state, Podcast podcast) {
				CaldeLinLogs.d(TAG, "onStateChanged: " + PlaybackInfoListener.convertStateToString(state));
				updateAdapterState(state, podcast);
			}
		};

		serviceConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName className, IBinder binder) {
				CaldeLinLogs.d(TAG, "onServiceConnected()");
				// Once bound, the listener is registered and the adapter is synced at once, so an
				// episode that was already playing shows its current state.
				PodcastService.MusicBinder b = (PodcastService.MusicBinder) binder;
				service = b.getService();
				service.setPlaybackInfoListener(playbackInfoListener);
				updateAdapterState(service.getState(), service.getPlayingPodcast());
				isServiceBound = true;
			}

			public void onServiceDisconnected(ComponentName className) {
				CaldeLinLogs.d(TAG, "onServiceDisconnected()");
				isServiceBound = false;
			}
		};

		adapter.setItemPlayListener(new OnPodcastItemPlayListener() {

			@Override
			public void onItemPlay(Podcast podcastToPlay) {
				CaldeLinLogs.d(TAG, "onItemPlay podcastToPlay = " + podcastToPlay.toString());
				// Before the service is bound, a tap only tracks the action.
				// The spinner is hidden when the state-0 update arrives.
				if (service != null) {
					progressSpinner.setVisibility(View.VISIBLE);
					((CaldeLinActivity) context).onRadioSwitchOnOff(false);
					service.playPodcast(podcastToPlay);
				}

				// Tracking runs on every tap, even before the service is bound.
				TrackingHelper.podcastPlayAction(podcastToPlay.podcastTitle, podcastToPlay.episodeTitle);
			}

			@Override
			public void onItemPause() {
				CaldeLinLogs.d(TAG, "onItemPause");
				if (service != null) {
					service.pausePlayer();
				}
			}

			@Override
			public void onStartTouchingSeekBar() {
				if (service != null) {
					// Position callbacks stop while the user drags the seek bar so updates don't
					// move it under the finger; onSeekTo restarts them.
					service.stopUpdatingCallbackWithPosition();
				}
			}

			@Override
			public void onSeekTo(int pos) {
				CaldeLinLogs.d(TAG, "onSeekTo " + pos + " msec");
				if (service != null) {
					service.seekTo(pos);
					CaldeLinLogs.d(TAG, "startUpdatingCallbackWithPosition in onSeekTo");
					service.startUpdatingCallbackWithPosition();
				}
			}
		});

		mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
		// One column on phones, two on tablets in portrait, three on tablets in landscape.
		int numOfColumns = 1;
		if (ConfigUtils.isTablet(context)) {
			if (ConfigUtils.isLandscape(context)) {
				numOfColumns = 3;
			} else {
				numOfColumns = 2;
			}
		}
		GridLayoutManager manager = new GridLayoutManager(context, numOfColumns);
		mRecyclerView.setLayoutManager(manager);
		// Attach snap helper
		if (!ConfigUtils.isTablet(context)) {
			// Paging snap is attached only on phones, so one item settles per swipe.
			SnapHelper snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(mRecyclerView);
		}
		mRecyclerView.setAdapter(adapter);
		if (podcasts != null && podcasts.size() > 0) {
			// Append an empty trailing item
			podcasts.add(new Podcast());
		} else {
			// An empty list triggers a network fetch instead.
			loadPodcasts();
		}
		return root;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		CaldeLinLogs.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		// Tracking fires each time the page becomes visible to the user.
		if (isVisibleToUser) {
			TrackingHelper.podcastDoorState();
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}

	@Override
	public void onStart() {
		CaldeLinLogs.d(TAG, "onStart()");
		super.onStart();
		// Binds here only when the service reports a podcast playing; otherwise binding waits for
		// a successful load.
		if (PodcastService.isPodcastPlaying && !isServiceBound) {
			playIntent = new Intent(getActivity(), PodcastService.class);
			getActivity().bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (isServiceBound) {
			// When already bound, the rows are refreshed from the service's current state and
			// episode.
			updateAdapterState(service.getState(), service.getPlayingPodcast());
		}
	}

	@Override
	public void onResume() {
		CaldeLinLogs.d(TAG, "onResume");
		super.onResume();
		// Tracks only when this page is visible and the activity's current section is 16; if a
		// Qualtrics survey was presenting, that one resume skips tracking and clears the flag.
		if ((isVisible || getUserVisibleHint()) && 16 == ((CaldeLinActivity) parentActivity).getCurrentSection()) {
			if (!QualtricsService.isQualtricsPresenting()) {
				TrackingHelper.podcastDoorState();
			} else {
				QualtricsService.setQualtricsPresenting(false);
			}
		}
	}

	@Override
	public void onStop() {
		CaldeLinLogs.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unbinds only if a bind was made and the activity is still attached; clearing playIntent
		// lets a later load bind again.
		if (playIntent != null && getActivity() != null) {
			getActivity().unbindService(serviceConnection);
			playIntent = null;
			isServiceBound = false;
		}
		super.onDestroy();
	}

	/**
	 * Each branch records the playing row and refreshes it with the state string as payload; state
	 * 0 also restarts position callbacks and hides the spinner. A null adapter or podcast returns
	 * without changes.
	 */
	private void updateAdapterState(int state, Podcast servicePodcast) {
		if (adapter == null || servicePodcast == null) return;
		String currentState = PlaybackInfoListener.convertStateToString(state);
		adapter.setCurrentState(currentState);

		int podcastPosition = adapter.getPodcastPosition(servicePodcast);
		if (state == 0) {
			if (service != null) {
				service.startUpdatingCallbackWithPosition();
			}
			adapter.setCurrentPlayingPosition(podcastPosition);
			adapter.notifyItemChanged(podcastPosition, currentState);
			progressSpinner.setVisibility(View.GONE);
		} else if (state == 1) {
			adapter.setCurrentPlayingPosition(podcastPosition);
			adapter.notifyItemChanged(podcastPosition, currentState);
		} else {
			adapter.setCurrentPlayingPosition(podcastPosition);
			adapter.notifyItemChanged(podcastPosition, currentState);
		}
	}

	private void loadPodcasts() {
		// Stops the pull-to-refresh indicator and shows the spinner instead; both callbacks hide
		// it again.
		refreshLayout.setRefreshing(false);
		progressSpinner.setVisibility(View.VISIBLE);
		CaldeLinRestClient.getPodcast(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				refreshLayout.setRefreshing(false);
				progressSpinner.setVisibility(View.GONE);
				PodcastResponse getPodcastResponse = GetPodcastResponse.fromJson(response);
				// A null parsed response or list leaves the adapter untouched and the service
				// unstarted.
				ArrayList<Podcast> podcasts = getPodcastResponse != null ? getPodcastResponse.podcasts : null;
				if (podcasts != null) {
					// Filtering runs before the adapter sees the list, so unplayable episodes
					// never appear.
					filterPodcasts(podcasts);
					adapter.updateItemList(podcasts);
					adapter.notifyDataSetChanged();
					if (isServiceBound && service != null) {
						CaldeLinLogs.d(TAG, "isServiceBound updateAdapterState after notifyDataSetChanged");
						// Resyncs after notifyDataSetChanged because rebinding every row would
						// otherwise lose the playing state shown.
						updateAdapterState(service.getState(), service.getPlayingPodcast());
					}
					if (getActivity() != null) {
						// Runs after each successful load, but startPodcastService binds only once
						// per playIntent.
						startPodcastService(getActivity());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
				refreshLayout.setRefreshing(false);
				progressSpinner.setVisibility(View.GONE);
				// On failure the shown list stays as it was; only a log line is written.
				CaldeLinLogs.d(TAG, "Query failed on pictures api: " + res);
			}
		});
	}

	public void setCbsnewsdb(CaldeLinDBHandler cbsnewsdb) {
		this.cbsnewsdb = cbsnewsdb;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always refetches from the network.
		loadPodcasts();
	}

	/**
	 * Needs onCreateView to have run first, since the adapter is created there.
	 */
	public void notifyDataSetChangedFromOutside() {
		adapter.notifyDataSetChanged();
	}

	private void startPodcastService(Context context) {
		CaldeLinLogs.d("PodcastsFragment startPodcastService");
		// Binding with BIND_AUTO_CREATE and also starting the service keeps it alive past
		// unbinding; API 26 and later require startForegroundService.
		if (null == playIntent) {
			playIntent = new Intent(context, PodcastService.class);
			context.bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CaldeLinLogs.d("  -- start foreground service for Android 8+");
				context.startForegroundService(playIntent);
			} else {
				context.startService(playIntent);
			}
		}
	}

	/**
	 * Removes through the iterator so the list can change while it is walked; TextUtils.isEmpty
	 * treats null and "" alike. For example, three episodes where one lacks a duration leave two.
	 */
	private void filterPodcasts(ArrayList<Podcast> podcasts) {
		for (Iterator<Podcast> iterator = podcasts.iterator(); iterator.hasNext(); ) {
			Podcast podcast = iterator.next();
			if (TextUtils.isEmpty(podcast.episodePlaybackUrl) || TextUtils.isEmpty(podcast.episodeDuration)) {
				iterator.remove();
			}
		}
	}
}
