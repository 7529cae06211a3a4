/*
 * Binds one list-stack block in the tablet layout. The block holds a title, an optional view-all
 * link, a lead story with headline and image, and a fixed four-row list of further stories. After
 * construction the owner calls the setters, which fill the views and store each asset's type,
 * slug, topic slug, position, title and section as view tags. The shared openFullStory listener
 * reads those tags back, counts the click for ads, reports it to TrackingHelper and opens the
 * story through FrontDoorUtils.LoadAssets with the holder's section and subtopic. The view-all
 * link either switches the host activity to a known section or opens its URL in
 * CustomTabsActivity.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.ExpandableHeightListView;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.List;

public class ListStackComponentHolder_Tab extends RecyclerView.ViewHolder {

    /**
     * Host activity that the click handlers use to start screens and load stories.
     */
    Activity mParentActivity;
    CaldeLinDBHandler cbsnewsdb;

    @BindView(R.id.list_stack_title)
    TextView tvListStackTitle;

    @BindView(R.id.list_stack_view_all)
    TextView tvListStackViewAll;

    @BindView(R.id.ivMoreIcon)
    ImageView ivMoreIcon;

    @BindView(R.id.lead_asset_image)
    ImageView ivLeadImage;

    @BindView(R.id.lead_asset_headline)
    TextView tvLeadHeadline;

    @BindView(R.id.other_assets_list)
    ExpandableHeightListView lvOtherAssetsList;

    /**
     * Section code and subtopic given at construction. Every story click sends these to tracking
     * and loading, while the per-asset section string travels in a view tag.
     */
    int section;
    String subtopic;

    public ListStackComponentHolder_Tab(Activity context, int section, String subtopic,
                                        CaldeLinDBHandler cbsnewsdb, View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mParentActivity = context;
        this.cbsnewsdb = cbsnewsdb;
        this.section = section;
        this.subtopic = subtopic;

        // Fonts are looked up once per holder from the item view's context, not on each bind; the
        // lead headline shares the bold face with the view-all link.
        Typeface publicoHeadlineRegular = Fonts.getPublicoHeadlineBlack(itemView.getContext());
        Typeface proximaNovaBold = Fonts.getProximaNovaBold(itemView.getContext());


        tvListStackTitle.setTypeface(publicoHeadlineRegular);
        tvListStackViewAll.setTypeface(proximaNovaBold);
        // The listener is attached once here, but the URL it follows comes from the tag that
        // setViewAllUrl writes; a click before any URL was set finds a null tag and does nothing.
        tvListStackViewAll.setOnClickListener(mViewAllClickListener);
        tvLeadHeadline.setTypeface(proximaNovaBold);

    }

    public void setListStackTitle(String listStackTitle) {
        tvListStackTitle.setText(listStackTitle);
    }

    /**
     * A null or empty URL hides the link and its icon with INVISIBLE, so they keep their space in
     * the layout.
     */
    public void setViewAllUrl(String title, String viewAllUrl) {
        if (viewAllUrl == null || viewAllUrl.isEmpty()) {
            tvListStackViewAll.setVisibility(View.INVISIBLE);
            ivMoreIcon.setVisibility(View.INVISIBLE);
        } else {
            tvListStackViewAll.setVisibility(View.VISIBLE);
            ivMoreIcon.setVisibility(View.VISIBLE);
            tvListStackViewAll.setTag(viewAllUrl);
        }

    }

    private View.OnClickListener mViewAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String viewAllUrl = (String) v.getTag();
            if (viewAllUrl != null) {
                // Slashes are stripped before the section lookup, so "/world/" would be looked up
                // as "world".
                String comparebale_string = viewAllUrl.replace("/", "");
                // -1 means the name matched no section; any other value is a section code passed
                // to setGroupPosition.
                int group = ConfigUtils.getSectionCodeByName(comparebale_string);
                // The section branch casts the activity to CaldeLinActivity, so this holder must be
                // created with one.
                if (group == -1) {
                    // The raw URL, slashes included, goes to ConfigUtils to build the web address.
                    String webUrl = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);

                    mParentActivity.startActivity(new Intent(mParentActivity, CustomTabsActivity.class)
                            .putExtra("EXTERNAL_URL", webUrl)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else
                    ((CaldeLinActivity) mParentActivity).setGroupPosition(1, group);
            }
        }
    };

    /**
     * Writes the lead asset's title and full tag set onto the headline, with position 0 marking
     * the lead; listed stories use 1 and up. leadAsset and its topic must be non-null, because
     * getTopic().getSlug() is called on them directly.
     */
    public void setLeadAssetHeadline(Asset leadAsset, String section) {
        tvLeadHeadline.setText(leadAsset.getDisplayTitle());
        tvLeadHeadline.setTag(R.id.tag_asset_content_type, leadAsset.getTypeName());
        tvLeadHeadline.setTag(R.id.tag_asset_slug, leadAsset.getSlug());
        tvLeadHeadline.setTag(R.id.tag_asset_topic_slug, leadAsset.getTopic().getSlug());
        tvLeadHeadline.setTag(R.id.tag_asset_position, 0);
        tvLeadHeadline.setTag(R.id.tag_asset_title, leadAsset.getDisplayTitle());
        tvLeadHeadline.setTag(R.id.tag_asset_section, section);

        tvLeadHeadline.setOnClickListener(openFullStory);
    }

    private View.OnClickListener openFullStory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The shared ad counter goes up once for each story click on any view that carries
            // this listener.
            AdvertiseHelper.adCounter++;
            String contentType = (String) v.getTag(R.id.tag_asset_content_type);
            String slug = (String) v.getTag(R.id.tag_asset_slug);
            String topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
            String assetTitle = (String) v.getTag(R.id.tag_asset_title);
            // The position tag is unboxed to int, so every view using this listener must carry it;
            // each place in this class that attaches the listener also sets it.
            int position = (int) v.getTag(R.id.tag_asset_position);
            String assetSection = (String) v.getTag(R.id.tag_asset_section);

            // section and subtopic here are the holder's fields, not tag values; only assetSection
            // comes from the clicked view.
            TrackingHelper.assetClickAction(section, subtopic, assetSection, position, assetTitle);
            FrontDoorUtils.LoadAssets(mParentActivity, section, subtopic, contentType, slug,
                    topicSlug, true, false);
        }
    };

    /**
     * With no image, ivLeadImage is cleared and its listener removed; its tags are not touched.
     */
    public void setLeadAssetImage(Context context, Asset leadAsset, String section) {
        if (leadAsset.getImage() != null) {
            FrontDoorUtils.displayImage(leadAsset.getImage(), true, false, ivLeadImage);
            ivLeadImage.setTag(R.id.tag_asset_content_type, leadAsset.getTypeName());
            ivLeadImage.setTag(R.id.tag_asset_slug, leadAsset.getSlug());
            ivLeadImage.setTag(R.id.tag_asset_topic_slug, leadAsset.getTopic().getSlug());
            ivLeadImage.setTag(R.id.tag_asset_position, 0);
            ivLeadImage.setTag(R.id.tag_asset_title, leadAsset.getDisplayTitle());
            ivLeadImage.setTag(R.id.tag_asset_section, section);

            ivLeadImage.setOnClickListener(openFullStory);
        } else {
            // Clearing the drawable keeps a recycled holder from still showing the previous
            // story's image.
            ivLeadImage.setImageDrawable(null);
            ivLeadImage.setOnClickListener(null);
        }
    }

    /**
     * ArrayAdapter that draws the stories below the lead, one inflated row per position; each
     * headline opens its story through openFullStory.
     */
    class OtherAssetAdapter_Tab extends ArrayAdapter<Asset> {

        List<Asset> mAssestList;
        String assetSection;

        public OtherAssetAdapter_Tab(Context context, List<Asset> otherAssets, String section) {
            super(context, 0, otherAssets);
            // Kept next to the ArrayAdapter's own list so getView can check a position against its
            // size.
            mAssestList = otherAssets;
            assetSection = section;
        }

        @Override
        public int getCount() {
            // Always four rows; rows past the end of the list stay empty
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when the list hands over no view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_stack_other_asset_tab, parent, false);
            }

            // Positions past the list skip this block and come back as the view was; with two
            // assets, positions 2 and 3 get no text or listener.
            if (position < mAssestList.size()) {
                Asset asset = getItem(position);
                TextView tvAssetHeadline = convertView.findViewById(R.id.asset_headline);
                tvAssetHeadline.setText(asset.getDisplayTitle());

                tvAssetHeadline.setTypeface(Fonts.getProximaNovaBold(mParentActivity));
                tvAssetHeadline.setTag(R.id.tag_asset_content_type, asset.getTypeName());
                tvAssetHeadline.setTag(R.id.tag_asset_slug, asset.getSlug());
                tvAssetHeadline.setTag(R.id.tag_asset_topic_slug, asset.getTopic().getSlug());
                // Shifted by one so the lead keeps position 0; the row at position 2 reports 3.
                tvAssetHeadline.setTag(R.id.tag_asset_position, position + 1);
                tvAssetHeadline.setTag(R.id.tag_asset_title, asset.getDisplayTitle());
                tvAssetHeadline.setTag(R.id.tag_asset_section, assetSection);

                tvAssetHeadline.setOnClickListener(openFullStory);
            }
            return convertView;
        }
    }

    /**
     * A fresh adapter is built on every call, so the rows reflect only the list passed here.
     */
    public void setAssetsList(Context context, List<Asset> otherAssets, String section) {
        OtherAssetAdapter_Tab otherAssetAdapter = new OtherAssetAdapter_Tab(context, otherAssets, section);
        lvOtherAssetsList.setAdapter(otherAssetAdapter);
        lvOtherAssetsList.setExpanded(true);
    }
}
