/*
 * Holds a list-stack block in the phone layout: a title, a vertical RecyclerView of stories filled
 * by ListStackListAdapter, and a view-more button. setListStackAssets is the only place that sets
 * the host activity, the adapter and the button's URL tag, so the button and preview calls do
 * nothing until it has run with assets. A button click either switches the host to a known section
 * or opens the URL in CustomTabsActivity. startPreview and stopPreview, required by
 * FrontDoorViewHolder, pass through to the adapter.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.ListStackListAdapter;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;

public class ListStackHolder extends FrontDoorViewHolder {

    private static final String TAG = "ListStackHolder";

    ViewGroup rootView;
    CaldeLinDBHandler cbsnewsdb;
    /**
     * Set only by setListStackAssets when the component has assets; both the click listener and
     * startPreview depend on it.
     */
    private Activity mParentActivity;

    @BindView(R.id.list_stack_title)
    TextView tvTitle;

    @BindView(R.id.list_stack_assets_view)
    RecyclerView rvAssets;

    @BindView(R.id.stackMoreButtonLayout)
    RelativeLayout stackMoreButtonLayout;
    @BindView(R.id.tvStackViewMore)
    TextView tvViewAll;
    @BindView(R.id.ivStackMoreIcon)
    ImageView ivStackMoreIcon;

    /**
     * Rebuilt on each bind that has assets; it owns the preview state that startPreview queries.
     */
    private ListStackListAdapter mAdapter;


    public ListStackHolder(View itemView, CaldeLinDBHandler cbsnewsdb) {
        super(itemView);
        rootView = (ViewGroup) itemView;
        ButterKnife.bind(ListStackHolder.this, itemView);
        this.cbsnewsdb = cbsnewsdb;
        Typeface fontFamilyRegular = Fonts.getPublicoHeadlineBlack(itemView.getContext());
        Typeface proximaNovaBold = Fonts.getProximaNovaBold(itemView.getContext());


        tvTitle.setTypeface(fontFamilyRegular);
        tvViewAll.setTypeface(proximaNovaBold);
        // The listener and the URL tag both sit on stackMoreButtonLayout, so onClick reads the tag
        // that setListStackAssets wrote.
        stackMoreButtonLayout.setOnClickListener(mViewAllClickListener);
    }


    /**
     * Null-checked, unlike setTitle; GONE also frees the title's space.
     */
    public void hideComponentTitle() {
        if (tvTitle != null)
            tvTitle.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    private View.OnClickListener mViewAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String viewAllUrl = (String) v.getTag();
            CaldeLinLogs.d(TAG, "loadMore : viewAllUrl = " + viewAllUrl);

            if (viewAllUrl != null) {
                // Same lookup as the tablet holder: slashes removed, and -1 means no matching
                // section.
                String comparebale_string = viewAllUrl.replace("/", "");
                int group = ConfigUtils.getSectionCodeByName(comparebale_string);
                // The section branch casts mParentActivity to CaldeLinActivity.
                if (group == -1) {
                    String webUrl = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
                    mParentActivity.startActivity(new Intent(mParentActivity, CustomTabsActivity.class)
                            .putExtra("EXTERNAL_URL", webUrl)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    ((CaldeLinActivity) mParentActivity).setGroupPosition(1, group);
                }
            }
        }
    };

    /**
     * A null component, a null asset list or an empty list leaves every view as it was, including
     * an earlier bind's adapter and button state. When assets exist, component.getMetadata() must
     * be non-null.
     */
    public void setListStackAssets(final Activity context, final int section, final String subtopic,
                                   Component component, boolean imageRequired, String podSection) {


        if (component != null && component.getAssets() != null && component.getAssets().size() > 0) {

            mParentActivity = context;
            rvAssets.setVisibility(View.VISIBLE);

            mAdapter = new ListStackListAdapter(context, section, subtopic, cbsnewsdb, component.getAssets(), imageRequired, podSection);
            rvAssets.setAdapter(mAdapter);
            // A new LinearLayoutManager is set on every bind, giving a vertical list.
            rvAssets.setLayoutManager(new LinearLayoutManager(context));

            String viewAllUrl = component.getMetadata().getViewAllUrl();
            // The hidden button uses GONE here and frees its space, unlike the INVISIBLE used by
            // the tablet component holder.
            if (viewAllUrl == null || viewAllUrl.isEmpty()) {
                stackMoreButtonLayout.setVisibility(View.GONE);
                ivStackMoreIcon.setVisibility(View.GONE);
                tvViewAll.setVisibility(View.GONE);
            } else {
                stackMoreButtonLayout.setVisibility(View.VISIBLE);
                // bringToFront moves the button to the top of its parent's child order, so it
                // draws above overlapping siblings.
                stackMoreButtonLayout.bringToFront();
                ivStackMoreIcon.setVisibility(View.VISIBLE);
                tvViewAll.setVisibility(View.VISIBLE);
                stackMoreButtonLayout.setTag(viewAllUrl);
            }
        }
    }

    @Override
    public void startPreview() {

        // mAdapter is null until setListStackAssets has run with at least one asset; until then
        // this and stopPreview do nothing.
        if (mAdapter != null && !mAdapter.isPreviewPlaying()) {
            // Both the adapter and the activity must come from a bind with assets before a preview
            // starts.
            if (mParentActivity != null)
                mAdapter.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (mAdapter != null)
            mAdapter.stopPreview();
    }
}
