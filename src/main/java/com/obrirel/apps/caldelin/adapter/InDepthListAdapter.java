/*
 * Binds a list of deep stories to rows of the in_depth_second_item layout, filling in the title,
 * the formatted publish date, the topic and an optional video or photos badge. getView finds each
 * child view afresh on every bind. It stores the story slug, the content type and the adapter's
 * own slug as tags on the title view. Tapping the title hands that tagged view to
 * ActivityUtils.LoadAssets, so those tags go with the click.
 */
package com.obrirel.apps.caldelin.adapter;

import com.obrirel.apps.caldelin.util.Fonts_Tab;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.InDepthSecond;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

public class InDepthListAdapter extends ArrayAdapter<InDepthSecond.DeepStory> {
	
	private Context context = null;
	
	/**
	 * Handed to ActivityUtils.LoadAssets on every title click along with the context.
	 */
	CaldeLinDBHandler cbsnewsdb;
	Typeface metaFont;
	private String TAG = "InDepthListViewAdapter";
	
	private ArrayList<InDepthSecond.DeepStory> dpstList;
	private String slug;
	
	/**
	 * These fields hold the views of whichever row getView bound last, because each call reassigns
	 * them.
	 */
	TextView name;
	TextView date;
	TextView topic;
	ImageView typeIcon;
	TextView type;
	
	/**
	 * Passes the clicked title view with the fixed arguments 5, "", false and false, so whatever
	 * LoadAssets does with the row comes from the tags set in getView.
	 */
	private  	View.OnClickListener openFullStory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtils.LoadAssets(context, cbsnewsdb, v, 5, "", false, false);
		}
	};
	
	public InDepthListAdapter(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<InDepthSecond.DeepStory> dpstList, String slug) {
		super(context, R.layout.in_depth_second_item, dpstList);
		
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		this.dpstList = dpstList;
		this.slug = slug;
		
		// Loaded once and reused for the date, topic and type labels, while the title font is
		// fetched again on each bind.
		metaFont = Fonts_Tab.getFontP(context);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows empty instead of failing.
		return dpstList == null ? 0 : dpstList.size();                         
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The item is read before the view check, so position must be a valid index into dpstList.
        InDepthSecond.DeepStory dpst = dpstList.get(position);
        
        if (vi == null) {
        	// Inflating with a null parent means the layout root's own layout params are not
        	// applied.
        	vi = LayoutInflater.from(getContext()).inflate(R.layout.in_depth_second_item, null);
        }
        
        if (dpst != null) {
        	name = (TextView) vi.findViewById(R.id.in_depth_item_title);
        	name.setTypeface(Fonts_Tab.getFontD(context));
        	
        	// With a null title a recycled row keeps the text it had before.
        	if (dpst.getTitle() != null) {
        		name.setText(dpst.getTitle());
        	}
        	// These three tags on the title view carry the story slug, its content type and the
        	// adapter slug into the click handler.
        	name.setTag(R.id.tag_asset_slug, dpst.getSlug());
        	name.setTag(R.id.tag_asset_content_type, dpst.getContentType());
        	name.setTag(R.id.tag_in_depth_second_slug, slug);
        	name.setOnClickListener(openFullStory);
        	
        	date = (TextView) vi.findViewById(R.id.in_depth_item_date);
        	date.setTypeface(metaFont);
        	// The date is formatted by DateUtils and then upper-cased for display.
        	date.setText(DateUtils.formatDate(dpst.getPublishDate()).toUpperCase());
        	
        	topic = (TextView) vi.findViewById(R.id.in_depth_item_topic_name);
        	
        	topic.setTypeface(metaFont);
        	if (dpst.getTopicName() != null) {
        		topic.setText(dpst.getTopicName());
        	} else {
        		// Clearing the text explicitly stops a recycled row from showing the previous
        		// story's topic.
        		topic.setText("");
        	}
        	
        	
        	typeIcon = (ImageView) vi.findViewById(R.id.in_depth_item_topic_icon);
        	type = (TextView) vi.findViewById(R.id.in_depth_item_content);
        	type.setTypeface(metaFont);
        	
        	String contentType = dpst.getContentType();
        	// "content_video" shows the video icon and "VIDEO", "content_gallery" shows the
        	// gallery icon and "PHOTOS", and any other type hides both. Each branch sets
        	// visibility because a recycled row may carry the badge state of another story.
        	if (contentType.equals("content_video")) {
        		typeIcon.setVisibility(View.VISIBLE);
        		type.setVisibility(View.VISIBLE);
        		typeIcon.setImageResource(R.drawable.meta_door_video_white);
        		type.setText("VIDEO");
        	}
        	else if (contentType.equals("content_gallery")) {
        		typeIcon.setVisibility(View.VISIBLE);
        		type.setVisibility(View.VISIBLE);
        		typeIcon.setImageResource(R.drawable.meta_door_gallery_white);
        		type.setText("PHOTOS");
        	}
        	else {
        		typeIcon.setVisibility(View.GONE);
        		type.setVisibility(View.GONE);
        	}
        	
        }

        return vi;
    }
}
