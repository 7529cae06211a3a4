/*
 * Shows the stored bookmarks in a list, with a label in its place when there are none, and an edit
 * button that toggles a delete mode in which tapping a row does nothing. onCreate finds the views
 * and wires the buttons. Every onResume builds a new BookmarkAdapter over the database handler and
 * chooses between the list and the empty label from its row count. onPause turns delete mode off.
 * The mode lives in the public static deletingFlag, so one value is shared by every instance and
 * can be read outside this class.
 */
package com.obrirel.apps.caldelin;

import android.app.ListActivity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.adapter.BookmarkAdapter;
import com.obrirel.apps.caldelin.models.SingleAssetShow;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

/**
 * Shows the list of bookmarks. The edit button toggles a delete mode in which
 * list items are not opened.
 */
public class BookmarkListActivity extends ListActivity {

    /**
     * Null until the first onResume. The edit handler and onListItemClick use it, so both rely on
     * onResume having run first.
     */
    private BookmarkAdapter bookmarkListAdapter;
    private CaldeLinDBHandler cbsnewsdb;
    private ListView bookmarkListView;
    private TextView tvNoBookmark;
    private TextView editButton;

    /**
     * Static, so it outlives any single activity. onPause resets it to false, which makes each
     * visit start in normal mode.
     */
    public static boolean deletingFlag = false;

    private ImageView ivClose;
    private TextView tvBookmarkTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CaldeLinLogs.d("BookmarkListActivity onCreate");
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(R.style.TranslucentActionBarOverlayTheme);
        cbsnewsdb = new CaldeLinDBHandler(this);
        setContentView(R.layout.activity_bookmark_list);
        bookmarkListView = getListView();

        ivClose = (ImageView) findViewById(R.id.close_bookmark_list);
        tvBookmarkTitle = (TextView) findViewById(R.id.tvBookmarkTitle);

        Typeface publicoTypeface = Fonts.getPublicoHeadlineBlack(this);
        tvBookmarkTitle.setTypeface(publicoTypeface);

        tvNoBookmark = (TextView) findViewById(R.id.noBookmark);
        editButton = (TextView) findViewById(R.id.edit_done);

        Typeface typeFaceProximaNovaReg = Fonts.getProximaNovaReg(this);

        tvNoBookmark.setTypeface(typeFaceProximaNovaReg);
        editButton.setTypeface(typeFaceProximaNovaReg);

        // A polite live region lets accessibility services announce the label change between Edit
        // and Done without moving focus.
        ViewCompat.setAccessibilityLiveRegion(editButton, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);

        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label always names what the next tap will do: Done while deleting, Edit
                // otherwise.
                if (deletingFlag) {
                    deletingFlag = false;
                    editButton.setText(R.string.action_edit);
                } else {
                    deletingFlag = true;
                    editButton.setText(R.string.action_done);
                }

                // With no rows the button is kept visible, unlike in onResume, so the user can
                // still leave the mode they just switched.
                if (bookmarkListView.getCount() == 0) {
                    editButton.setVisibility(View.VISIBLE);
                    bookmarkListView.setVisibility(View.GONE);
                    tvNoBookmark.setVisibility(View.VISIBLE);

                } else {
                    // Redraws the rows so they are rebuilt under the new mode.
                    bookmarkListAdapter.notifyDataSetChanged();

                    editButton.setVisibility(View.VISIBLE);
                    bookmarkListView.setVisibility(View.VISIBLE);
                    tvNoBookmark.setVisibility(View.GONE);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        CaldeLinLogs.d("BookmarkListActivity onResume");
        super.onResume();

        CBSApplication.setForeground();

        // Replaces the previous visit's adapter on every resume. The row count checked below comes
        // from this new adapter.
        bookmarkListAdapter = new BookmarkAdapter(this, cbsnewsdb);
        bookmarkListView.setAdapter(bookmarkListAdapter);

        // Zero rows hides both the edit button and the list. For example, an empty bookmark table
        // shows only the no-bookmark label.
        if (bookmarkListView.getCount()  == 0) {
            editButton.setVisibility(View.GONE);
            bookmarkListView.setVisibility(View.GONE);
            tvNoBookmark.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            bookmarkListView.setVisibility(View.VISIBLE);
            tvNoBookmark.setVisibility(View.GONE);
        }

        TrackingHelper.startActivity(this);
        TrackingHelper.bookmarkState();
    }

    @Override
    protected void onPause() {
        // The label is reset together with the flag, so a return visit shows Edit in normal mode.
        deletingFlag = false;
        editButton.setText(R.string.action_edit);
        super.onPause();

        CBSApplication.setBackground();

        TrackingHelper.stopActivity();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // do nothing if we are in delete mode
        if (deletingFlag) {
            return;
        }

        SingleAssetShow selectedVideo = (SingleAssetShow) bookmarkListAdapter.getItem(position);
        // The slug and content type go onto the tapped row view as tags, and that view is what
        // ActivityUtils.LoadAssets receives.
        v.setTag(R.id.tag_asset_slug, selectedVideo.getSlug());
        v.setTag(R.id.tag_asset_content_type, selectedVideo.getContentType());

        if (selectedVideo != null) {
            ActivityUtils.LoadAssets(this, cbsnewsdb, v, 42, "", false, true);
        }

    }
}
