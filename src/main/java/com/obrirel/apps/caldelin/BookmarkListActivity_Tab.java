/*
 * Tablet bookmark screen: a grid of bookmarks under a custom action bar with back, select/cancel
 * and delete controls. onCreate loads the bookmark list once from the database and gives it, with
 * the action bar view, to BookmarkAdapter_Tab. Select toggles editingFlag and the adapter's bin
 * mode. Delete removes every checked item from the database, reports each removal to
 * TrackingHelper, then reloads the grid. The adapter, list, database handler and views are kept in
 * static fields, so the static notifyDataSetChangedFromOutside can refresh the most recently
 * created screen without a reference to it.
 */
package com.obrirel.apps.caldelin;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrirel.apps.caldelin.adapter.BookmarkAdapter_Tab;
import com.obrirel.apps.caldelin.models.SingleAssetShow;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

/**
 * Tablet screen showing the bookmarks in a grid. Select mode lets the user
 * check bookmarks and delete them.
 */
public class BookmarkListActivity_Tab extends Activity {

    /**
     * Each onCreate overwrites these statics, so they always refer to the latest instance's views
     * and data.
     */
    private static ArrayList<SingleAssetShow> assetShowList;
    private static BookmarkAdapter_Tab bookmarkAdapter;
    private static CaldeLinDBHandler cbsnewsdb;
    private static GridView gvBookmark;
    private static TextView tvNoBookmark;
    private static TextView tvSelectCancel;

    private ImageButton ibBookmarkDelete;

    /**
     * True while the user is choosing bookmarks to delete, between a tap on Select and a tap on
     * Cancel.
     */
    private boolean editingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar feature must be requested before content is set, and the action bar is
        // configured here, before setContentView runs.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setTheme(R.style.TabletActionBarNonOverlayTheme);
        android.app.ActionBar actionBar = getActionBar();

        // Inflated with no parent. The same view is later handed to the adapter as well as
        // installed in the action bar.
        View customView = getLayoutInflater().inflate(R.layout.action_bookmark_tab, null);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // A transparent icon and white backgrounds leave only the custom view visible in the bar.
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));

        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.show();

        cbsnewsdb = new CaldeLinDBHandler(this);
        setContentView(R.layout.activity_bookmark_list_tab);

        // The list may be null or empty. Both cases fall to the no-bookmark state chosen at the
        // end of onCreate.
        assetShowList = cbsnewsdb.getAllBookmarkAssetsShow();

        // The header text and the back button share this listener, so tapping either closes the
        // screen.
        View.OnClickListener myBackOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };

        TextView tvBookmarksHeader = (TextView) customView.findViewById(R.id.tvBookmarksHeader);
        tvBookmarksHeader.setTypeface(Fonts.getPublicoHeadlineBlack(this));
        tvBookmarksHeader.setOnClickListener(myBackOnClickListener);

        tvNoBookmark = (TextView) findViewById(R.id.tvNoBookmark);

        bookmarkAdapter = new BookmarkAdapter_Tab(this, cbsnewsdb, customView, assetShowList);

		gvBookmark = (GridView)findViewById(R.id.gvBookmark);
		gvBookmark.setAdapter(bookmarkAdapter);
		gvBookmark.setPadding(0, 0, 0, 0);

        ImageButton ibBookmarkBack = (ImageButton) customView.findViewById(R.id.ibBookmarksBack);
        ibBookmarkBack.setOnClickListener(myBackOnClickListener);

        ibBookmarkDelete = (ImageButton) customView.findViewById(R.id.ibBookmarkDelete);
        ibBookmarkDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeBookmarks();
                // removeBookmarks shows the delete button again when bookmarks remain, but this
                // line runs after it, so the button ends up hidden in both cases.
                ibBookmarkDelete.setVisibility(View.GONE);
            }
        });

        // Starts hidden. In this class only removeBookmarks makes it visible.
        ibBookmarkDelete.setVisibility(View.GONE);

        tvSelectCancel = (TextView) customView.findViewById(R.id.tvSelectCancel);
        tvSelectCancel.setText(R.string.action_select);
        tvSelectCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving select mode hides delete, restores the Select label, turns off the
                // adapter's bin mode and unchecks every item. Entering it only changes the label
                // and enables the bin.
                if (editingFlag) {
                    editingFlag = false;
                    ibBookmarkDelete.setVisibility(View.GONE);
                    tvSelectCancel.setText(R.string.action_select);
                    bookmarkAdapter.setBinEnabled(false);

                    // Clearing the checks means a later select session starts with nothing
                    // checked.
                    for (int i = 0; i < bookmarkAdapter.getCount(); i++) {
                        if (bookmarkAdapter.getItem(i).isChecked()) {
                            bookmarkAdapter.getItem(i).setChecked(false);
                        }
                    }

                    bookmarkAdapter.notifyDataSetChanged();
                } else {
                    editingFlag = true;
                    tvSelectCancel.setText(R.string.action_cancel);
                    bookmarkAdapter.setBinEnabled(true);
                }
            }
        });

        // Shows the grid and the Select control only when at least one bookmark exists; otherwise
        // only the no-bookmark label is shown.
        if (assetShowList != null && assetShowList.size() > 0) {
            tvNoBookmark.setVisibility(View.GONE);
            gvBookmark.setVisibility(View.VISIBLE);
            tvSelectCancel.setVisibility(View.VISIBLE);
        } else {
            tvNoBookmark.setVisibility(View.VISIBLE);
            gvBookmark.setVisibility(View.GONE);
            tvSelectCancel.setVisibility(View.GONE);
        }

        // Asks the framework to rebuild the options menu.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CBSApplication.setForeground();

        TrackingHelper.startActivity(this);
        TrackingHelper.bookmarkState();
    }

    @Override
    protected void onPause() {
        // Only the flag is reset here; the select label and the adapter's bin mode are left as
        // they were.
        editingFlag = false;
        super.onPause();

        CBSApplication.setBackground();

        TrackingHelper.stopActivity();
    }

    /**
     * Rereads every bookmark from the database, replaces the adapter's contents and redraws, then
     * applies the same empty or non-empty visibility as onCreate. It uses the statics that
     * onCreate sets, so onCreate must have run at least once first.
     */
    public static void notifyDataSetChangedFromOutside() {
        assetShowList = cbsnewsdb.getAllBookmarkAssetsShow();
        bookmarkAdapter.clear();
        bookmarkAdapter.addAll(assetShowList);
        bookmarkAdapter.notifyDataSetChanged();

        if (assetShowList != null && assetShowList.size() > 0) {
            tvNoBookmark.setVisibility(View.GONE);
            gvBookmark.setVisibility(View.VISIBLE);
            tvSelectCancel.setVisibility(View.VISIBLE);
        } else {
            tvNoBookmark.setVisibility(View.VISIBLE);
            gvBookmark.setVisibility(View.GONE);
            tvSelectCancel.setVisibility(View.GONE);
        }
    }

    /**
     * The loop only reads the adapter and never changes it, so indices stay valid while checked
     * items are removed from the database by slug. For example, with three items and the second
     * and third checked, there are two removeBookmark calls, and the reload leaves one item.
     * Unlike notifyDataSetChangedFromOutside, the non-empty case here also shows the delete
     * button.
     */
    public void removeBookmarks() {
        for (int i = 0; i < bookmarkAdapter.getCount(); i++) {
            if (bookmarkAdapter.getItem(i).isChecked()) {
                SingleAssetShow selectedAssetShow = bookmarkAdapter.getItem(i);
                cbsnewsdb.removeBookmark(selectedAssetShow.getSlug());

                // Page and section values are fixed strings. The asset's id, content type, title
                // and topic come from the removed item, and the other arguments are empty strings
                // or null.
                TrackingHelper.removeBookmarkAction(
                        "/bookmarks",
                        "bookmarks",
                        "bookmarks",
                        "category_door",
                        selectedAssetShow.getId(),
                        selectedAssetShow.getContentType(),
                        selectedAssetShow.getTitle(),
                        "",
                        "",
                        "",
                        selectedAssetShow.getTopic(), null, null);
            }
        }

        assetShowList = cbsnewsdb.getAllBookmarkAssetsShow();
        bookmarkAdapter.clear();
        bookmarkAdapter.addAll(assetShowList);

        if (assetShowList != null && assetShowList.size() > 0) {
            tvNoBookmark.setVisibility(View.GONE);
            gvBookmark.setVisibility(View.VISIBLE);
            tvSelectCancel.setVisibility(View.VISIBLE);
            ibBookmarkDelete.setVisibility(View.VISIBLE);
        } else {
            tvNoBookmark.setVisibility(View.VISIBLE);
            gvBookmark.setVisibility(View.GONE);
            tvSelectCancel.setVisibility(View.GONE);
            ibBookmarkDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Accessors for the select-mode flag.
     */
    public boolean isEditingFlag() {
        return editingFlag;
    }

    public void setEditingFlag(boolean editingFlag) {
        this.editingFlag = editingFlag;
    }
}
