/*
 * Renders in-depth topics as tall image cards whose height is worked out once from the device
 * height and orientation. Each card shows a title photo, the title, a story count capped at "999+"
 * and a singular or plural label. Child views are cached in a holder kept in the row's tag so
 * recycled rows skip the lookups. Tapping the image starts InDepthSecondActivity_Tab with the
 * item's slug under the extra "INTENT_DEEP_STORY_SLUG".
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.InDepthSecondActivity_Tab;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.InDepth;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts_Tab;

import java.util.ArrayList;

public class InDepthListAdapter_Tab extends ArrayAdapter<InDepth> {
    Context context;
    
    CaldeLinDBHandler cbsnewsdb;
    Typeface titleFont;
    Typeface countFont;
    Typeface storyTextFont;
    boolean isLandscape;
    /**
     * The card height in pixels applies to the row, the image, the cover and the gradient alike.
     */
    int InDepthItemHeight;
	
	public InDepthListAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<InDepth> indepthList, boolean isLandscape) {
		// Resource id 0 is passed because getView inflates indepth_item itself.
		super(context, 0, indepthList);
		
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		this.isLandscape = isLandscape;
		
		// Orientation picks the title font here and also the card height and photo crop further
		// on.
		if(isLandscape){
			titleFont = Fonts_Tab.getFontM(context);
		}else{
			titleFont = Fonts_Tab.getFontG(context);
		}
		
		countFont = Fonts_Tab.getFontB(context);
		storyTextFont = Fonts_Tab.getFontF(context);
		
		int deviceHeight = ConfigUtils.getDeviceHeight(context);

		if(isLandscape){
			// Landscape gives one card almost a full screen, for example 1200 - 200 = 1000.
			// Portrait fits three per screen, for example 1200 / 3 = 400.
			InDepthItemHeight = deviceHeight - 200;
		}else{
			InDepthItemHeight = deviceHeight / 3;
		}
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    final InDepthItemHolder holder;
        View view = convertView;
        
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.indepth_item, null);
            
            holder = new InDepthItemHolder();
            holder.rlInDepthItem = (RelativeLayout) view.findViewById(R.id.rlInDepthItem);
            holder.ivInDepthImage = (ImageView) view.findViewById(R.id.ivInDepthImage);
            holder.ivInDepthImageCover = (ImageView) view.findViewById(R.id.ivInDepthImageCover);
            holder.vInDepthImageGradient = view.findViewById(R.id.vInDepthGradient);
            holder.tvInDepthTitle = (TextView) view.findViewById(R.id.tvInDepthTitle);
            holder.tvStoryCount = (TextView) view.findViewById(R.id.tvStoryCount);
            holder.tvStoryText = (TextView) view.findViewById(R.id.tvStoryText);

            // Keeping the holder in the view tag lets the else branch reuse the cached child views
            // when the row is recycled.
            view.setTag(holder);
        } else {
            holder = (InDepthItemHolder) view.getTag();
        }

        InDepth indepthItem = getItem(position);
        // Captured before the null check so the click tag below can use it.
        final String InDepthSlug = indepthItem != null ? indepthItem.getSlug() : null;
        
        if (indepthItem != null) {
        	//set size
        	holder.rlInDepthItem.getLayoutParams().height = InDepthItemHeight;
        	// The container and the image both get the computed height, so every card has the same
        	// size whatever the photo is.
        	holder.ivInDepthImage.getLayoutParams().height = InDepthItemHeight;
        	
        	//get and display image
        	if(indepthItem.getTitlePhoto() != null){
        		// The crop key follows orientation, "cropped_landscape" or "cropped_portrait". A
        		// missing crop or a missing title photo falls back to placeholder736, which also
        		// replaces the image left over from a recycled row.
        		if(isLandscape){
        			if(indepthItem.getTitlePhoto().getPhotoFiles().get("cropped_landscape") != null){
        				ImageLoader.getInstance().displayImage(indepthItem.getTitlePhoto()
        						.getPhotoFiles().get("cropped_landscape").getPath(), holder.ivInDepthImage);
        			}else{
        				holder.ivInDepthImage.setImageResource(R.drawable.placeholder736);
        			}
        		}else{
					if (indepthItem.getTitlePhoto().getPhotoFiles().get("cropped_portrait") != null) {
						ImageLoader.getInstance().displayImage(indepthItem.getTitlePhoto().getPhotoFiles().get("cropped_portrait").getPath(), holder.ivInDepthImage);
					} else {
						holder.ivInDepthImage.setImageResource(R.drawable.placeholder736);
					}
				}
        	}else{
        		holder.ivInDepthImage.setImageResource(R.drawable.placeholder736);
        	}
        	
        	//set image height
        	holder.ivInDepthImageCover.getLayoutParams().height = InDepthItemHeight;
        	// The cover and the gradient overlay match the card height so they span the whole
        	// image.
        	holder.vInDepthImageGradient.getLayoutParams().height = InDepthItemHeight;
        	
        	holder.tvInDepthTitle.setTypeface(titleFont);
        	holder.tvInDepthTitle.setText(indepthItem.getTitle());
        	
        	holder.tvStoryCount.setTypeface(countFont);
        	
        	// Counts above 999 are capped in the label, so 1500 shows "999+" while 999 shows
        	// "999".
        	if (indepthItem.getStoryCount() > 999) {
				holder.tvStoryCount.setText("999" + "" + "+");
			} else {
				holder.tvStoryCount.setText(Integer.toString(indepthItem.getStoryCount()));
			}
        	
        	// Both 0 and 1 use the singular, so an empty topic reads "0 story".
        	if (indepthItem.getStoryCount() <= 1) {
				holder.tvStoryText.setText("story");
			} else {
				holder.tvStoryText.setText("stories");
			}
        	
        	// The slug travels on the image view and is read back by openInDepthSecond when the
        	// image is tapped.
        	holder.ivInDepthImage.setTag(R.id.tag_asset_slug, InDepthSlug);
        	holder.ivInDepthImage.setOnClickListener(openInDepthSecond);
        }

        return view;
    }
	
	private  View.OnClickListener openInDepthSecond = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The slug comes from the tapped view's tag, not from a position, so it always matches
			// the card that was bound.
			String slug = (String) v.getTag(R.id.tag_asset_slug);
			
			context.startActivity(new Intent(context, InDepthSecondActivity_Tab.class)
			.putExtra("INTENT_DEEP_STORY_SLUG", slug));
			
		}
	};

	/**
	 * Caches a card's child views so that findViewById runs only when a row is first inflated.
	 */
	private static class InDepthItemHolder {
	    RelativeLayout rlInDepthItem;
	    ImageView ivInDepthImage;
	    ImageView ivInDepthImageCover;
		View vInDepthImageGradient;
		TextView tvInDepthTitle;
		TextView tvStoryCount;
		TextView tvStoryText;
	   
	}
}
