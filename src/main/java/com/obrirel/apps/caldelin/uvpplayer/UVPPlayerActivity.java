/*
 * Shows a video player full screen in a container built in code. On a fresh start the intent's
 * extras decide the fragment. The VOD path first fetches the video feed and only then adds the
 * fragment, while the other path builds a live fragment at once from the extras. A recreated
 * activity reuses the saved container id and leaves fragment restoring to the fragment manager.
 * Window focus changes are passed on when the current fragment is a VOD one.
 */
package com.obrirel.apps.caldelin.uvpplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.caldelin.uvpplayer.fragment.LiveDVRFragment;
import com.caldelin.uvpplayer.fragment.VODFragment;
import com.caldelin.uvpplayer.model.VideoInternal;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * The older app's full-screen video player. "videoType" picks the player fragment: "vod" loads
 * the video of INTENT_VIDEO_SLUG and plays it in a VODFragment; "live" and "dvr" play the stream
 * (INTENT_VIDEO_URL, INTENT_VIDEO_RUNDOWN, INTENT_VIDEO_MPX_REF_ID, or the slug's defaults) in a
 * LiveDVRFragment. INTENT_VIDEO_POSITION (a long) resumes at a position.
 */
public class UVPPlayerActivity extends AppCompatActivity {
    private static final String TAG = UVPPlayerActivity.class.getSimpleName();
    private static final String STATE_CONTAINER_ID = "STATE_CONTAINER_ID";

    private FrameLayout container;
    private Fragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // The id is saved in onSaveInstanceState and read back here, so a restored fragment finds
        // a container with the same id. A new id is generated only on a fresh start.
        container.setId(savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTAINER_ID, View.generateViewId())
                : View.generateViewId());
        setContentView(container);
        if (savedInstanceState != null) {
            // The fragment manager restores the earlier fragment into the container, so no new one
            // is built, and videoFragment stays null on this path.
            return;
        }

        String videoType = getIntent().getStringExtra("videoType");
        String slug = getIntent().getStringExtra("INTENT_VIDEO_SLUG");
        // The section extra is an int, 1 when absent, and is passed on as a string.
        String section = String.valueOf(getIntent().getIntExtra("INTENT_VIDEO_SECTION", 1));
        String subTopic = getIntent().getStringExtra("INTENT_VIDEO_SUBTOPIC");
        long position = getIntent().getLongExtra("INTENT_VIDEO_POSITION", 0);
        CaldeLinLogs.d(TAG, "onCreate videoType=" + videoType + ", slug=" + slug);

        // A missing type counts as VOD; any other value, not only live or dvr, takes the live path
        // with the type passed through.
        if (videoType == null || videoType.equals("vod")) {
            loadVod(slug, section, subTopic, position);
        } else {
            Bundle args = new Bundle();
            args.putString(LiveDVRFragment.ARG_VIDEO_SLUG, slug);
            args.putString(LiveDVRFragment.ARG_VIDEO_TYPE, videoType);
            args.putString(LiveDVRFragment.ARG_VIDEO_URL, getIntent().getStringExtra("INTENT_VIDEO_URL"));
            args.putString(LiveDVRFragment.ARG_VIDEO_RUNDOWN, getIntent().getStringExtra("INTENT_VIDEO_RUNDOWN"));
            args.putString(LiveDVRFragment.ARG_VIDEO_MPX_REF_ID, getIntent().getStringExtra("INTENT_VIDEO_MPX_REF_ID"));
            args.putString(LiveDVRFragment.ARG_VIDEO_SECTION, section);
            args.putString(LiveDVRFragment.ARG_VIDEO_SUBTOPIC, subTopic);
            args.putLong(LiveDVRFragment.ARG_VIDEO_POSITION, position);
            LiveDVRFragment fragment = new LiveDVRFragment();
            fragment.setArguments(args);
            show(fragment);
        }
    }

    private void loadVod(String slug, final String section, final String subTopic, final long position) {
        // Read once and used both for the request and for parsing its reply.
        final boolean isTablet = ConfigUtils.isTablet(this);
        CaldeLinRestClient.getVODVideo(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                VideoInternal video = CaldeLinFeedParser.parseVODVideoFeed(response, isTablet);
                // A feed that parses to no video, or a reply that arrives while the activity is
                // closing, ends the activity instead of showing a player.
                if (video == null || isFinishing()) {
                    finish();
                    return;
                }
                Bundle args = new Bundle();
                args.putString(VODFragment.ARG_VIDEO_SECTION, section);
                args.putString(VODFragment.ARG_VIDEO_SUBTOPIC, subTopic);
                args.putLong(VODFragment.ARG_VIDEO_POSITION, position);
                VODFragment fragment = new VODFragment();
                fragment.setArguments(args);
                fragment.setVideoObject(video);
                show(fragment);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CaldeLinLogs.d(TAG, "VOD video feed failed: " + statusCode);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CaldeLinLogs.d(TAG, "VOD video feed failed: " + statusCode);
                finish();
            }
        }, slug, isTablet);
    }

    private void show(Fragment fragment) {
        // Kept so that focus changes can be forwarded to it.
        videoFragment = fragment;
        // commitAllowingStateLoss lets the replace go through when the feed reply arrives after
        // the state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, container.getId());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the VOD fragment receives focus changes; a live fragment gets none.
        if (videoFragment instanceof VODFragment) {
            ((VODFragment) videoFragment).onWindowFocusChanged(hasFocus);
        }
    }
}
