/*
 * Binds one Component to a vertical list section with a more button in one of three modes.
 * View-all applies when the component type is 4 or the holder is on the front door. Load-more
 * applies when a non-front-door type 2 component has a load-more endpoint. Otherwise the button is
 * hidden. Load-more fetches the next page, appends it to mAssetsForList and the adapter, and
 * stores the next endpoint in the button's tag so clicks walk page by page. View-all clicks switch
 * section, open a custom tab or make a deep-link request answered through examineContent; preview
 * start and stop are forwarded to the adapter.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.GridListAdapter;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ComponentMetadata;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DeepLinkUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListGridHolder extends FrontDoorViewHolder implements DeepLinkUtils.DeepLinkCallback {

    private static final String TAG = ListGridHolder.class.getSimpleName();

    private Activity mParentActivity;
    /**
     * Front-door holders only ever get the view-all mode, never load-more.
     */
    private boolean isFrontDoor;

    private ViewGroup rootView;

    private TextView tvComponentTitle;
    private TextView tvViewMore;
    private RecyclerView lvGridList;
    private ProgressBar pbLoadMore;

    private ImageView ivMoreIcon;
    private RelativeLayout moreButtonLayout;

    private Typeface proximoNovaBold;
    private Typeface publicoHeadlineBlack;

    private int textColor;

    private Component mComponent;
    private ArrayList<Asset> mAssets;
    /**
     * The list handed to the adapter. It is rebuilt on every bind and grows as load-more pages
     * arrive, while mAssets stays the component's own list.
     */
    private ArrayList<Asset> mAssetsForList;

    /**
     * Shared between the last bind and the view-all listener, which reads it at click time. A bind
     * that does not take the view-all branch keeps the old value.
     */
    private String viewAllUrl;

    private GridListAdapter mAdapter;
    private int mComponentType;

    public ListGridHolder(View view, Activity activity, boolean isFrontDoor, int componentType) {
        super(view);
        mParentActivity = activity;
        this.isFrontDoor = isFrontDoor;
        mComponentType = componentType;
        rootView = ((ViewGroup) view);

        tvComponentTitle = view.findViewById(R.id.tvComponentTitle);
        tvViewMore = rootView.findViewById(R.id.tvViewMore);
        ivMoreIcon = rootView.findViewById(R.id.ivMoreIcon);
        moreButtonLayout = rootView.findViewById(R.id.moreButtonLayout);
        lvGridList = view.findViewById(R.id.lvGridList);
        pbLoadMore = view.findViewById(R.id.pbLoadMore);

        // The layout manager is set once per holder and reused across binds, with auto-measure
        // turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(false);
        lvGridList.setLayoutManager(layoutManager);

        proximoNovaBold = Fonts.getProximaNovaBold(activity);
        publicoHeadlineBlack = Fonts.getPublicoHeadlineBlack(activity);
    }

    /**
     * The title stays hidden until the next bind with a non-empty title makes it visible again.
     */
    public void hideComponentTitle() {
        if (tvComponentTitle != null) {
            tvComponentTitle.setVisibility(View.GONE);
        }
    }

    public void setListGridData(int groupPosition, String topicName, Component component) {
        CaldeLinLogs.d(TAG, "setListGridData section=" + groupPosition + ", subtopic=" + topicName);

        mComponent = component;

        mAssets = component.getAssets();
        // Recreated before the asset check, so a hidden row also drops pages loaded for the
        // previous component.
        mAssetsForList = new ArrayList<>();

        if (mAssets != null && !mAssets.isEmpty()) {
            boolean withBackground = component.withBackground();
            boolean withBranding = component.withBranding();

            String brandingColor = component.getShowColor();
            // An empty or missing show color falls back to the metadata's branding color.
            if (brandingColor == null || brandingColor.isEmpty()) {
                ComponentMetadata metadata = component.getMetadata();
                brandingColor = metadata.getBrandingShowColor();
            }

            boolean withHero = component.withHero();
            boolean withList = component.withList();

            // The adapter treats either a background or branding as the transparent style.
            boolean isTransparent = withBackground || withBranding;

            int textColorId = ConfigUtils.getComponentTextColor(withBackground || withBranding, "list_grid");
            int colorId = mParentActivity.getResources().getColor(textColorId);
            textColor = colorId;

            ComponentMetadata metadata = component.getMetadata();
            String componentTitle = metadata.getTitle();
            rootView.setVisibility(View.VISIBLE);

            if (componentTitle != null && !componentTitle.isEmpty()) {
                tvComponentTitle.setVisibility(View.VISIBLE);
                tvComponentTitle.setTextColor(textColor);
                tvComponentTitle.setText(componentTitle);
                tvComponentTitle.setTypeface(publicoHeadlineBlack);
            } else {
                tvComponentTitle.setVisibility(View.GONE);
            }

            String loadMoreApiEndpoint = metadata.getLoadMoreApiEndpoint();
            String viewAllApiEndpoint = metadata.getViewAllApiEndpoint();
            // View-all wins when both endpoints exist, so a type 4 component with both comes here.
            // A front-door type 2 component with only a load-more endpoint falls through to the
            // hidden branch.
            if ((mComponentType == 4 || isFrontDoor) && viewAllApiEndpoint != null && !viewAllApiEndpoint.isEmpty()) {
                moreButtonLayout.setVisibility(View.VISIBLE);
                moreButtonLayout.bringToFront();
                ivMoreIcon.setVisibility(View.VISIBLE);

                tvViewMore.setVisibility(View.VISIBLE);
                tvViewMore.setTypeface(proximoNovaBold);

                viewAllUrl = metadata.getViewAllUrl();

                moreButtonLayout.setTag(R.id.tag_view_all_apiEndpoint, viewAllApiEndpoint);
                moreButtonLayout.setTag(R.id.tag_view_all_url, viewAllUrl);

                // Both modes use the same layout, and setOnClickListener replaces whichever
                // listener an earlier bind installed.
                moreButtonLayout.setOnClickListener(mViewAllClickListener);
            } else if (!isFrontDoor && mComponentType == 2 && loadMoreApiEndpoint != null && !loadMoreApiEndpoint.isEmpty()) {

                moreButtonLayout.setVisibility(View.VISIBLE);
                moreButtonLayout.bringToFront();
                ivMoreIcon.setVisibility(View.VISIBLE);

                tvViewMore.setVisibility(View.VISIBLE);
                tvViewMore.setTypeface(proximoNovaBold);

                // The endpoint lives in the tag so loadMoreData can replace it with the next
                // page's endpoint without a rebind.
                moreButtonLayout.setTag(R.id.tag_load_more_apiEndpoint, loadMoreApiEndpoint);
                moreButtonLayout.setOnClickListener(mLoadMoreClickListener);

            } else {
                moreButtonLayout.setVisibility(View.GONE);
                tvViewMore.setVisibility(View.GONE);
                ivMoreIcon.setVisibility(View.GONE);
            }
            // Runs after the title is set, so updateColors decides the final title color and may
            // hide the title again for a background-only component.
            updateColors(withBackground, withBranding, brandingColor);
            // Copied in, so pages that loadMoreData appends to mAssetsForList leave the
            // component's own list unchanged.
            mAssetsForList.addAll(mAssets);
            mAdapter = new GridListAdapter(mParentActivity, groupPosition, topicName, mAssetsForList, isTransparent, withHero, withList, componentTitle);
            lvGridList.setVisibility(View.VISIBLE);
            lvGridList.bringToFront();
            lvGridList.setAdapter(mAdapter);
        } else {
            rootView.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the dark branded palette with the given background color. Unlike updateColors, it
     * logs an unparsable color before falling back to door black, and it null-checks each view.
     */
    public void setShowColor(String color) {
        int bgColor;

        Resources r = mParentActivity.getResources();

        if (color != null && !color.isEmpty()) {
            try {
                bgColor = Color.parseColor(color);
            } catch (IllegalArgumentException ex) {
                CaldeLinLogs.e(TAG, "setShowColor error color code: " + ex.getMessage(), ex);
                bgColor = r.getColor(R.color.color_door_black);
            }
        } else {
            bgColor = r.getColor(R.color.color_door_black);
        }

        rootView.setBackgroundColor(bgColor);

        if (tvComponentTitle != null) {
            tvComponentTitle.setTextColor(r.getColor(R.color.color_door_white));
        }

        if (moreButtonLayout != null) {
            moreButtonLayout.setBackgroundResource(R.drawable.grid_list_more_background_dark);
        }

        if (tvViewMore != null) {
            tvViewMore.setTextColor(r.getColor(R.color.color_door_white));
        }

        if (ivMoreIcon != null) {
            ivMoreIcon.setImageResource(R.drawable.ic_grid_more_light);
        }
    }

    /**
     * Branding outranks background. Branded uses the parsed color, or door black if the color is
     * empty or unparsable. Background-only uses door black and hides the title. Neither gives a
     * White background with door black text. Either flag switches the text to door white, with the
     * light icon and the dark more box.
     */
    private void updateColors(boolean withBackground, boolean withBranding, String bgColor) {
        Resources r = mParentActivity.getResources();
        int color = r.getColor(R.color.White);
        int colorId = R.color.color_door_black;

        if (withBranding) {
            if (bgColor != null && !bgColor.isEmpty()) {
                try {
                    color = Color.parseColor(bgColor);
                } catch (IllegalArgumentException ex) {
                    color = r.getColor(R.color.color_door_black);
                }
            } else {
                color = r.getColor(R.color.color_door_black);
            }
        } else if (withBackground) {
            color = r.getColor(R.color.color_door_black);
            tvComponentTitle.setVisibility(View.GONE);
        }

        int tvMoreDrawableId;
        int moreBoxDrawableId;
        if (withBackground || withBranding) {
            colorId = R.color.color_door_white;
            tvMoreDrawableId = R.drawable.ic_grid_more_light;
            moreBoxDrawableId = R.drawable.grid_list_more_background_dark;
        } else {
            color = r.getColor(R.color.White);
            tvMoreDrawableId = R.drawable.ic_grid_more_black;
            moreBoxDrawableId = R.drawable.grid_list_more_background;
        }
        tvComponentTitle.setTextColor(r.getColor(colorId));

        rootView.setBackgroundColor(color);

        moreButtonLayout.setBackgroundResource(moreBoxDrawableId);

        tvViewMore.setTextColor(r.getColor(colorId));
        ivMoreIcon.setImageResource(tvMoreDrawableId);
    }

    /**
     * mAdapter is assigned only by a setListGridData call that had assets; until then the preview
     * calls do nothing.
     */
    @Override
    public void startPreview() {
        // Skips the call when the adapter reports a preview already playing, so repeated calls do
        // not restart it.
        if (mAdapter != null && !mAdapter.isPreviewPlaying()) {
            mAdapter.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (mAdapter != null)
            mAdapter.stopPreview();
    }

    /**
     * Listener for more button
     */
    private View.OnClickListener mViewAllClickListener = new View.OnClickListener() {
        // A -1 section code sends the click to the deep-link request when an endpoint is tagged,
        // or to a custom tab otherwise. Any other code switches the activity's group, which needs
        // mParentActivity to be a CaldeLinActivity.
        @Override
        public void onClick(View v) {
            String apiEndpoint = (String) v.getTag(R.id.tag_view_all_apiEndpoint);
            if (viewAllUrl != null) {
                //check for internal groups
                String srtViewAllUrl = viewAllUrl.replace("/", "");
                Integer groupCode = ConfigUtils.getSectionCodeByName(srtViewAllUrl);

                if (groupCode == -1) {
                    if (apiEndpoint != null && !apiEndpoint.isEmpty()) {
                        // Set before the request because the callback is one static field; the
                        // most recently clicked holder gets the result.
                        DeepLinkUtils.deepLinkCallback = ListGridHolder.this;
                        DeepLinkUtils.requestDeeplinkFeed(apiEndpoint, ConfigUtils.getViewMoreWebViewUrl(viewAllUrl), false);
                    } else { //load custom tabs
                        String url = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
                        mParentActivity.startActivity(new Intent(mParentActivity, CustomTabsActivity.class).putExtra("EXTERNAL_URL", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    // Section click
                    ((CaldeLinActivity) mParentActivity).setGroupPosition(1, groupCode);
                }
            } else {
                if (apiEndpoint != null && !apiEndpoint.isEmpty()) {
                    DeepLinkUtils.deepLinkCallback = ListGridHolder.this;
                    DeepLinkUtils.requestDeeplinkFeed(apiEndpoint, ConfigUtils.getViewMoreWebViewUrl(viewAllUrl), false);
                }
            }
        }
    };

    /**
     * Listen on more button click
     */
    private View.OnClickListener mLoadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The endpoint is read at click time, so after each page it is the one that
            // loadMoreData stored last.
            String loadMoreApiEndpoint = (String) view.getTag(R.id.tag_load_more_apiEndpoint);
            if (loadMoreApiEndpoint != null && !loadMoreApiEndpoint.isEmpty()) {
                loadMoreData(loadMoreApiEndpoint);
            }
        }
    };

    /**
     * Load more data
     *
     * @param loadMoreEndpoint: Apiendpoint for the current list
     **/
    private void loadMoreData(final String loadMoreEndpoint) {

        // Shown for the duration of the request and hidden again on both success and failure.
        if (pbLoadMore != null) {
            pbLoadMore.setVisibility(View.VISIBLE);
        }

        // The request is asynchronous and the button is not disabled meanwhile; its tag changes
        // only when a page with assets arrives.
        CaldeLinRestClient.getTopicDoorMoreData(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
                // A null component or an empty asset list is treated as no new page.
                Component component = CaldeLinFeedParser.parseLoadMoreComponent(jObject, false);
                ArrayList<Asset> moreAssetsList = null;
                if (component != null) {
                    moreAssetsList = component.getAssets();
                }

                if (moreAssetsList != null && moreAssetsList.size() > 0) {
                    // Captured before the append. With 10 items shown and 5 new ones,
                    // notifyItemRangeInserted(10, 5) covers positions 10 to 14.
                    int positionStart = mAssetsForList.size();

                    lvGridList.requestFocus();

                    mAssetsForList.addAll(moreAssetsList);

                    mAdapter.addAssets(moreAssetsList);
                    mAdapter.notifyItemRangeInserted(positionStart, moreAssetsList.size());
                    lvGridList.stopScroll();

                    // Paging chains through the tag. The page's own load-more endpoint becomes the
                    // next click's target, and a page without one hides the button, which ends
                    // paging.
                    String nextLoadEndpoint = null;
                    if (component.getMetadata() != null) {
                        nextLoadEndpoint = component.getMetadata().getLoadMoreApiEndpoint();
                    }

                    if (nextLoadEndpoint == null || nextLoadEndpoint.isEmpty()) {
                        moreButtonLayout.setVisibility(View.GONE);
                    } else {
                        moreButtonLayout.setTag(R.id.tag_load_more_apiEndpoint, nextLoadEndpoint);
                    }

                } else {
                    // The button and its endpoint stay as they were, so the next click repeats the
                    // same request.
                    CaldeLinLogs.d(TAG, " loadMoreData: moreAssetsList is NULL");
                }

                if (pbLoadMore != null) {
                    pbLoadMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // The tag is left untouched, so the same page can be requested again.
                if (pbLoadMore != null) {
                    pbLoadMore.setVisibility(View.GONE);
                }
                CaldeLinLogs.d(TAG, "loadMoreData : query failed :  " + t.toString() + res);
            }
        }, loadMoreEndpoint);
    }

    /**
     * Opens the content resolved by a deep link request
     */
    @Override
    public void examineContent(String contentType, String slug, String showUrl, String apiEndpoint) {
        // Topic and show doors open inside CaldeLinActivity, so mParentActivity must be one. Other
        // content goes to the parse activity.
        if (ConfigUtils.isContentTopicDoor(contentType)) {
            // Topic door
            ((CaldeLinActivity) mParentActivity).subtopicPage(showUrl);
        } else if (ConfigUtils.isContentShowDoor(contentType)) {
            // Show door
            ((CaldeLinActivity) mParentActivity).subshowPage(showUrl);
        } else {
            // Any content type other than a topic or show door is handed to the parse activity
            // with its slug and endpoint.
            DeepLinkUtils.startParseActivity(mParentActivity, slug, contentType, apiEndpoint);
        }
    }

    @Override
    public void processMagicLink(boolean toRateApp) {

    }
}
