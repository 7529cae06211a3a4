/*
 * A variant of the popular-list adapter that renders every item as a ranked content row, with no
 * branch for section headers and its own three fonts from Fonts_Tab. The metric shown still
 * depends on the item's section header text. Child views are cached in a holder kept in the row's
 * tag. A title click passes true rather than false as the sixth argument to
 * ActivityUtils.LoadAssets.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.PopularItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;

import java.util.ArrayList;

public class PopularItemAdapter_Tab extends ArrayAdapter<PopularItem> {
    Context context;
    
    CaldeLinDBHandler cbsnewsdb;
    Typeface titleFont;
    Typeface orderNoFont;
    Typeface metaFont;
	
	public PopularItemAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<PopularItem> popularList) {
		super(context, 0, popularList);
		
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		// The fonts are loaded once in the constructor and reapplied on every bind.
		titleFont = Fonts_Tab.getFontH(context);
		orderNoFont = Fonts_Tab.getFontB(context);
		metaFont = Fonts_Tab.getFontO(context);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    final PopularItemHolder holder;
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The same popular_item layout is inflated, but only the content part is looked up, so
            // the header part keeps whatever visibility the layout gives it.
            view = vi.inflate(R.layout.popular_item, null);
            
            holder = new PopularItemHolder();
            holder.rlPopularContent = (RelativeLayout) view.findViewById(R.id.rlPopularContent);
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
        		// The content block is always made visible, so an item flagged as a section still
        		// renders as a ranked row.
        		holder.rlPopularContent.setVisibility(View.VISIBLE);
        		holder.tvPopularNo.setTypeface(orderNoFont);
        		holder.tvPopularTitle.setTypeface(titleFont);
        		holder.tvPopularMetaNumber.setTypeface(metaFont);
        		holder.tvPopularMeta.setTypeface(metaFont);
        		
        		// The order number is shown as is, for example 5 becomes "5".
        		holder.tvPopularNo.setText(Integer.toString(popularItem.getOrderNo()));
        		holder.tvPopularTitle.setText(popularItem.getTitle());
        		
        		// "Most Popular", "Most Shared" and "Most Discussed" pick views, shares or
        		// comments. Any other header leaves the previous meta text in place, and a null
        		// header throws when equals is called on it.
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
        		
        		// The slug and content type tags ride on the title view into openFullStory.
        		holder.tvPopularTitle.setTag(R.id.tag_asset_slug, popularItem.getSlug());
            	holder.tvPopularTitle.setTag(R.id.tag_asset_content_type, popularItem.getContentType());
        		holder.tvPopularTitle.setOnClickListener(openFullStory);
        	}
        return view;
    }
    
    private  View.OnClickListener openFullStory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The same call as the non-tab adapter, except that the sixth argument is true.
			ActivityUtils.LoadAssets(context, cbsnewsdb, v, 2, "", true, false);
		}
	};

	/**
	 * Caches only the content views, because this adapter never touches the section header views.
	 */
	private static class PopularItemHolder {
	    RelativeLayout rlPopularContent;
	    TextView tvPopularNo;
	    TextView tvPopularTitle;
	    TextView tvPopularMetaNumber;
	    TextView tvPopularMeta;
	}
}
