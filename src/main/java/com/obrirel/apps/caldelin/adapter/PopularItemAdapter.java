/*
 * Renders a mixed list of popular items in which section entries show only a header and all other
 * entries show a rank, a title and one metric. The metric is chosen by matching the item's section
 * header text. Child views are cached in a holder kept in the row's tag. Tapping a title passes
 * the view, tagged with slug and content type, to ActivityUtils.LoadAssets.
 */
package com.obrirel.apps.caldelin.adapter;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.PopularItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

public class PopularItemAdapter extends ArrayAdapter<PopularItem> {
    Context context;
    
    CaldeLinDBHandler cbsnewsdb;
    Typeface sectionHeaderFont;
    Typeface titleFont;
    Typeface orderNoFont;
    Typeface metaFont;
	
	public PopularItemAdapter(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<PopularItem> popularList) {
		super(context, 0, popularList);
		
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		
		// The four fonts are loaded once here and reapplied on each bind.
		sectionHeaderFont = Fonts_Tab.getFontC(context);
		titleFont = Fonts_Tab.getFontD(context);
		orderNoFont = Fonts_Tab.getFontA(context);
		metaFont = Fonts_Tab.getFontP(context);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    final PopularItemHolder holder;
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both the header part and the content part live in the one popular_item layout, and
            // getView shows one of them by toggling visibility.
            view = vi.inflate(R.layout.popular_item, null);
            
            holder = new PopularItemHolder();
            holder.llPopularSection = (LinearLayout) view.findViewById(R.id.llPopularSection);
            holder.rlPopularContent = (RelativeLayout) view.findViewById(R.id.rlPopularContent);
            holder.tvPopularSection = (TextView) view.findViewById(R.id.tvPopularSection);
            holder.tvPopularNo = (TextView) view.findViewById(R.id.tvPopularNo);
            holder.tvPopularTitle = (TextView) view.findViewById(R.id.tvPopularTitle);
            holder.tvPopularMetaNumber = (TextView) view.findViewById(R.id.tvPopularMetaNumber);
            holder.tvPopularMeta = (TextView) view.findViewById(R.id.tvPopularMeta);

            view.setTag(holder);
        } else {
            holder = (PopularItemHolder) view.getTag();
        }

        PopularItem popularItem = getItem(position);
        if (popularItem != null) {
        	// A section row shows the header block and hides the content block, and content rows
        	// do the reverse. Both are set every time because a recycled view may have last shown
        	// the other kind.
        	if (popularItem.isSection()) {
        		holder.llPopularSection.setVisibility(View.VISIBLE);
        		holder.rlPopularContent.setVisibility(View.GONE);
        		holder.tvPopularSection.setTypeface(sectionHeaderFont);
        		holder.tvPopularSection.setText(popularItem.getSectionHeader());
        	}
        	else {
        		holder.llPopularSection.setVisibility(View.GONE);
        		holder.rlPopularContent.setVisibility(View.VISIBLE);
        		holder.tvPopularNo.setTypeface(orderNoFont);
        		holder.tvPopularTitle.setTypeface(titleFont);
        		holder.tvPopularMetaNumber.setTypeface(metaFont);
        		holder.tvPopularMeta.setTypeface(metaFont);
        		
        		// The rank is shown as its plain number, so an order number of 3 reads "3".
        		holder.tvPopularNo.setText(Integer.toString(popularItem.getOrderNo()));
        		holder.tvPopularTitle.setText(popularItem.getTitle());
        		
        		// The metric follows the exact header text: "Most Popular" shows view count and
        		// "VIEWS", "Most Shared" shows share count and "SHARES", "Most Discussed" shows
        		// comment count and "COMMENTS". Any other header leaves both meta labels as they
        		// were, and a content item needs a non-null header since equals is called on it.
        		if (popularItem.getSectionHeader().equals("Most Popular")) {
        			holder.tvPopularMetaNumber.setText(Integer.toString(popularItem.getViewCount()));
        			holder.tvPopularMeta.setText("VIEWS");
        		}
        		else if (popularItem.getSectionHeader().equals("Most Shared")) {
        			holder.tvPopularMetaNumber.setText(Integer.toString(popularItem.getShareCount()));
        			holder.tvPopularMeta.setText("SHARES");
        		}
        		else if (popularItem.getSectionHeader().equals("Most Discussed")) {
        			holder.tvPopularMetaNumber.setText(Integer.toString(popularItem.getCommentCount()));
        			holder.tvPopularMeta.setText("COMMENTS");
        		}
        		
        		// These tags let the click handler act on the right story without looking up the
        		// item by position.
        		holder.tvPopularTitle.setTag(R.id.tag_asset_slug, popularItem.getSlug());
            	holder.tvPopularTitle.setTag(R.id.tag_asset_content_type, popularItem.getContentType());
        		holder.tvPopularTitle.setOnClickListener(openFullStory);
        	}
        }

        return view;
    }
    
    /**
     * Passes the clicked title with the fixed arguments 2, "", false and false.
     */
    private  View.OnClickListener openFullStory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtils.LoadAssets(context, cbsnewsdb, v, 2, "", false, false);
		}
	};

	/**
	 * Holds both the section views and the content views, since any recycled row may be needed as
	 * either kind.
	 */
	private static class PopularItemHolder {
	    LinearLayout llPopularSection;
	    RelativeLayout rlPopularContent;
	    TextView tvPopularSection;
	    TextView tvPopularNo;
	    TextView tvPopularTitle;
	    TextView tvPopularMetaNumber;
	    TextView tvPopularMeta;
	}
}
