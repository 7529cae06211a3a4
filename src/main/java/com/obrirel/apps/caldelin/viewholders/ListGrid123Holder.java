/*
 * Binds one Component to a grid section. When the component has assets, it sizes a
 * GridLayoutManager, shows or hides the title and the view-all control, applies colors through
 * updateColors and installs a fresh ListGrid123Adapter. With no assets, the whole row is hidden. A
 * view-all click does one of three things: it switches the activity to a known section, opens the
 * web URL in CustomTabsActivity, or registers this holder as the static DeepLinkUtils callback and
 * requests the deep-link feed. The answer to that request comes back through examineContent.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ListGrid123Adapter;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ComponentMetadata;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DeepLinkUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

public class ListGrid123Holder extends RecyclerView.ViewHolder implements DeepLinkUtils.DeepLinkCallback {

    private static final String TAG = ListGrid123Holder.class.getSimpleName();

    private Activity mParentActivity;

    private ViewGroup rootView;

    private TextView tvComponentTitle;
    private TextView tvViewAll;
    private RecyclerView lvGridList;

    private ImageView ivMoreIcon;
    private RelativeLayout moreButtonLayout;

    private Typeface proximoNovaBold;
    private Typeface publicoHeadlineBlack;

    private int textColor;

    private ArrayList<Asset> mAssets;

    /**
     * Written on each bind that has a view-all endpoint and read by the click listener at click
     * time. A click therefore uses the value from the latest bind, not the clicked view's url tag.
     * A bind without an endpoint leaves the previous value in place.
     */
    private String viewAllUrl;

    private ListGrid123Adapter mAdapter;
    private int mComponentViewType;

    public ListGrid123Holder(View view, Activity activity, int componentViewType) {
        super(view);

        mParentActivity = activity;
        mComponentViewType = componentViewType;
        rootView = ((ViewGroup) view);

        tvComponentTitle = view.findViewById(R.id.tvComponentTitle);
        tvViewAll = rootView.findViewById(R.id.tvGridViewAll);
        ivMoreIcon = rootView.findViewById(R.id.ivMoreIcon);
        moreButtonLayout = rootView.findViewById(R.id.moreButtonLayout);
        lvGridList = view.findViewById(R.id.lvGridList);

        proximoNovaBold = Fonts.getProximaNovaBold(activity);
        publicoHeadlineBlack = Fonts.getPublicoHeadlineBlack(activity);
    }

    public void setListGridData(int groupPosition, String topicName, Component component) {
        CaldeLinLogs.d(TAG, "setListGridData section=" + groupPosition + ", subtopic=" + topicName);

        mAssets = component.getAssets();

        if (mAssets != null && !mAssets.isEmpty()) {
            // Tablets get one column per asset, up to three; phones always get one. On a tablet, 2
            // assets give 2 columns and 7 assets give 3.
            int columnCount = ConfigUtils.isTablet(mParentActivity) ? Math.min(mAssets.size(), 3) : 1;

            // A new layout manager is made on every bind because the column count depends on this
            // component's asset count.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mParentActivity, columnCount);

            lvGridList.setLayoutManager(gridLayoutManager);

            boolean withBranding = component.withBranding();

            // An empty or missing show color falls back to the metadata's branding color. The
            // metadata is dereferenced without a null check.
            String brandingColor = component.getShowColor();
            if (brandingColor == null || brandingColor.isEmpty()) {
                ComponentMetadata metadata = component.getMetadata();
                brandingColor = metadata.getBrandingShowColor();
            }

            // This color goes to the title below, but updateColors later sets the title color
            // again from the branding flag.
            int textColorId = ConfigUtils.getComponentTextColor(withBranding, "list_grid");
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

            /*
             * ViewMore handling
             */
            final View viewAllView;
            // On tablets the text label is the click target and moreButtonLayout is left as it
            // was. On phones the more button layout is shown, raised and made the target.
            String apiEndpoint = metadata.getViewAllApiEndpoint();
            if (apiEndpoint != null && !apiEndpoint.isEmpty()) {
                if (ConfigUtils.isTablet(mParentActivity)) {
                    viewAllView = tvViewAll;
                } else {
                    moreButtonLayout.setVisibility(View.VISIBLE);
                    moreButtonLayout.bringToFront();
                    ivMoreIcon.setVisibility(View.VISIBLE);
                    viewAllView = moreButtonLayout;
                }
                tvViewAll.setVisibility(View.VISIBLE);
                tvViewAll.setTypeface(proximoNovaBold);

                viewAllUrl = metadata.getViewAllUrl();

                // The click listener reads the endpoint tag back from the clicked view.
                viewAllView.setTag(R.id.tag_view_all_apiEndpoint, apiEndpoint);
                viewAllView.setTag(R.id.tag_view_all_url, viewAllUrl);

                viewAllView.setOnClickListener(mViewAllClickListener);
            } else {
                // Only phones hide the more button here, matching the branch above where only
                // phones show it.
                if (!ConfigUtils.isTablet(mParentActivity)) {
                    moreButtonLayout.setVisibility(View.GONE);
                    ivMoreIcon.setVisibility(View.GONE);
                }
                tvViewAll.setVisibility(View.GONE);
            }

            // Runs after the title is set, so its title and view-all colors are the ones that
            // remain.
            updateColors(withBranding, brandingColor);

            // A new adapter is built on every bind, and the previous one is dropped along with its
            // state.
            mAdapter = new ListGrid123Adapter(mParentActivity, groupPosition, topicName, mAssets, withBranding, componentTitle, mComponentViewType);
            lvGridList.setVisibility(View.VISIBLE);
            lvGridList.bringToFront();
            lvGridList.setAdapter(mAdapter);
        } else {
            // With null or empty assets the row is hidden, and the previous adapter, colors and
            // viewAllUrl stay as they were.
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the branded palette with the given color. An empty or unparsable color gives the door
     * black background.
     */
    public void setShowColor(String color) {
        updateColors(true, color);
    }

    /**
     * Background and text follow the branding flag. Branded with "#336699" gives that blue
     * background, door white title and view-all text, the light more icon and the dark more box.
     * Branded with an unparsable string such as "#12" catches IllegalArgumentException and uses
     * door black. Unbranded always gives a White background with door black text.
     */
    private void updateColors(boolean withBranding, String brandingColor) {
        int color;
        int colorId;
        int tvMoreDrawableId;
        int moreBoxDrawableId;
        Resources resources = mParentActivity.getResources();
        color = resources.getColor(R.color.White);
        colorId = R.color.color_door_black;

        if (withBranding) {
            if (brandingColor != null && !brandingColor.isEmpty()) {
                try {
                    color = Color.parseColor(brandingColor);
                } catch (IllegalArgumentException ex) {
                    color = resources.getColor(R.color.color_door_black);
                }
            } else {
                color = resources.getColor(R.color.color_door_black);
            }
        }

        if (withBranding) {
            colorId = R.color.color_door_white;
            tvMoreDrawableId = R.drawable.ic_grid_more_light;
            moreBoxDrawableId = R.drawable.grid_list_more_background_dark;
        } else {
            color = resources.getColor(R.color.White);
            tvMoreDrawableId = R.drawable.ic_grid_more_black;
            moreBoxDrawableId = R.drawable.grid_list_more_background;
        }

        tvComponentTitle.setTextColor(resources.getColor(colorId));

        rootView.setBackgroundColor(color);

        if (moreButtonLayout != null) {
            moreButtonLayout.setBackgroundResource(moreBoxDrawableId);
        }

        if (ivMoreIcon != null) {
            ivMoreIcon.setImageResource(tvMoreDrawableId);
        }

        tvViewAll.setTextColor(resources.getColor(colorId));
    }

    /**
     * Listener for more button
     */
    private View.OnClickListener mViewAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String apiEndpoint = (String) v.getTag(R.id.tag_view_all_apiEndpoint);
            if (viewAllUrl != null) {
                //check for internal groups
                String srtViewAllUrl = viewAllUrl.replace("/", "");
                Integer groupCode = ConfigUtils.getSectionCodeByName(srtViewAllUrl);

                // A lookup result of -1 is taken to mean the URL names no internal section.
                if (groupCode == -1) {
                    if (apiEndpoint != null && !apiEndpoint.isEmpty()) {
                        // The callback is a single static field, so it must be set before the
                        // request. Whichever holder assigned it last receives examineContent for
                        // the response.
                        DeepLinkUtils.deepLinkCallback = ListGrid123Holder.this;
                        DeepLinkUtils.requestDeeplinkFeed(apiEndpoint, ConfigUtils.getViewMoreWebViewUrl(viewAllUrl), false);
                    } else { //load custom tabs
                        String url = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
                        // FLAG_ACTIVITY_NEW_TASK starts CustomTabsActivity in a new task.
                        mParentActivity.startActivity(new Intent(mParentActivity, CustomTabsActivity.class).putExtra("EXTERNAL_URL", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    // Section click
                    ((CaldeLinActivity) mParentActivity).setGroupPosition(1, groupCode);
                }
            } else {
                if (apiEndpoint != null && !apiEndpoint.isEmpty()) {
                    DeepLinkUtils.deepLinkCallback = ListGrid123Holder.this;
                    DeepLinkUtils.requestDeeplinkFeed(apiEndpoint, ConfigUtils.getViewMoreWebViewUrl(viewAllUrl), false);
                }
            }
        }
    };

    /**
     * Opens the content resolved by a deep link request
     */
    @Override
    public void examineContent(String contentType, String slug, String showUrl, String apiEndpoint) {
        // Topic and show doors open inside CaldeLinActivity, so mParentActivity must be a
        // CaldeLinActivity. Any other content type goes to the parse activity.
        if (ConfigUtils.isContentTopicDoor(contentType)) {
            // Topic door
            ((CaldeLinActivity) mParentActivity).subtopicPage(showUrl);
        } else if (ConfigUtils.isContentShowDoor(contentType)) {
            // Show door
            ((CaldeLinActivity) mParentActivity).subshowPage(showUrl);
        } else {
            // Reached for every content type that is neither a topic door nor a show door. The
            // slug and endpoint are passed on unchanged.
            DeepLinkUtils.startParseActivity(mParentActivity, slug, contentType, apiEndpoint);
        }
    }

    @Override
    public void processMagicLink(boolean toRateApp) {

    }
}
