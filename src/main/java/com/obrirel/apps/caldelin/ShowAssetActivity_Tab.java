/*
 * Shows a tablet pager of show items that arrive as a serialized list in the launching intent, one
 * ShowAssetAdapter_Tab page per item. onCreate reads the section, subtopic, start position and
 * list from intent extras, then colours and pads the layout and installs a custom action bar
 * before attaching the adapter. In landscape the pages are narrowed to a 16:9 box so the
 * neighbouring pages show at the sides. The adapter calls back into onClickPrevious and
 * onClickNext with the current page index, and these move the pager one page. onResume and onPause
 * report foreground or background state and start or stop tracking.
 */
package com.obrirel.apps.caldelin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.adapter.ShowAssetAdapter_Tab;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.util.ActionBarUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowAssetActivity_Tab extends Activity implements ShowAssetAdapter_Tab.PreviousClickListener, ShowAssetAdapter_Tab.NextClickListener {

    private static final String TAG = ShowAssetActivity_Tab.class.getSimpleName();

    ViewPager vvShowAssetPager;
    ShowAssetAdapter_Tab showAssetAdapter;
    ArrayList<ShowItem> showList;
    /**
     * Defaults to -1 when the intent carries no section, and this value still drives the
     * background colour and action bar set-up.
     */
    int section;
    int pagePosition;
    int headerHeight;
    boolean isLandscape;
    private final int SHOW_ASSET_MARGIN = 282;
    CaldeLinDBHandler cbsnewsdb;
    private String subtopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigUtils.checkImageLoader(getApplicationContext());

        // Set before setContentView, because a theme only affects views inflated after it is
        // applied.
        this.setTheme(R.style.TabletActionBarOverlayTheme);

        this.setContentView(R.layout.fragment_page);

        cbsnewsdb = new CaldeLinDBHandler(this);

        isLandscape = ConfigUtils.isLandscape(this);

        // Get flag from intent
        section = this.getIntent().getIntExtra("INTENT_SHOW_ASSET_SECTION", -1);
        subtopic = this.getIntent().getStringExtra("INTENT_SHOW_ASSET_SUBTOPIC");
        pagePosition = this.getIntent().getIntExtra("INTENT_SHOW_ASSET_POSITION", 0);
        CaldeLinLogs.d(TAG, "ShowAssetActivity_Tab onCreate: page position=" + pagePosition);
        LinearLayout llShowAsset = (LinearLayout)this.findViewById(R.id.llShowAsset);
        llShowAsset.setBackgroundColor(ConfigUtils.getShowBackgroundColor(section));

        vvShowAssetPager = (ViewPager)this.findViewById(R.id.showAssetsPager);

        // 65 dp converted to pixels and used as top padding, so the pager begins that far below
        // the top of the layout.
        headerHeight = ConfigUtils.getDevicePixels(this, 65);
        llShowAsset.setPadding(0, headerHeight, 0, 0);

        // Actionbar view - custom actionbar
        View view = getLayoutInflater().inflate(R.layout.action_show_asset, null);
        ActionBarUtils.SetActionBarForTabletShowAsset(this, this.getActionBar(), view, section);

        // Get the list of show assets from previous asset list
        Serializable obj = this.getIntent().getSerializableExtra("INTENT_SHOW_ASSET");
        if (obj != null) {
            // Reads the same extra a second time and casts it, and the cast does not check the
            // element type of the list.
            showList = (ArrayList<ShowItem>) this.getIntent().getSerializableExtra("INTENT_SHOW_ASSET");

            // The activity passes itself as both the previous and the next listener, so the
            // adapter's buttons route back to onClickPrevious and onClickNext.
            showAssetAdapter = new ShowAssetAdapter_Tab(this, cbsnewsdb, this, this, showList, section, subtopic, isLandscape);
            vvShowAssetPager.setAdapter(showAssetAdapter);

            if (isLandscape) {
                // Add padding of both sides, page width is 16:9 of the available height
                float height = ConfigUtils.getDeviceHeight(this) - ConfigUtils.getDevicePixels(this, 300);
                int width = (int)(height / 9.0F * 16.0F);
                if (width > ConfigUtils.getDevicePixels(this, 670)) {
                    width = ConfigUtils.getDevicePixels(this, 670);
                }
                int padding = (ConfigUtils.getDeviceWidth(this) - width)/2;
                // right padding is 10 less than the left padding
                vvShowAssetPager.setPadding(padding, 0, padding - 10, 0);
                // Without clipToPadding false the side padding would stay empty instead of showing
                // parts of the neighbouring pages.
                vvShowAssetPager.setClipToPadding(false);
                vvShowAssetPager.setPageMargin(ConfigUtils.getDevicePixels(this, 20));
                // Keeps two pages on each side alive, so the partly visible neighbours are already
                // laid out when shown.
                vvShowAssetPager.setOffscreenPageLimit(2);
            }
            
            // Page 0 is already the pager's default, so only a positive start position needs
            // setting.
            if (pagePosition > 0) {
                vvShowAssetPager.setCurrentItem(pagePosition);
            }
        } else {
            // Without a list no adapter is attached, so the pager stays empty and only the toast
            // explains why.
            CaldeLinLogs.d(TAG, "No show list passed to show asset page: ");

            Toast.makeText(this, "Not be able to get show asset list", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_slide, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        CBSApplication.setForeground();

        TrackingHelper.startActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        CBSApplication.setBackground();

        TrackingHelper.stopActivity();
    }

    public void onClickBackButton(View v) {

        this.finish();

    }

    @Override
    public void onClickPrevious(int pageIndex) {
        // On the first page this asks for -1, which ViewPager clamps to 0, so Previous then has no
        // effect.
        vvShowAssetPager.setCurrentItem(pageIndex - 1);
    }

    @Override
    public void onClickNext(int pageIndex) {
        // On the last page the index passes the end, and ViewPager clamps it back to the last
        // page.
        vvShowAssetPager.setCurrentItem(pageIndex+1);
    }
}
