package com.obrirel.apps.caldelin.adapter;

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
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.ShowRundownItem;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

/**
 * class provides custom List adapter to bind Show Rundown data into the list
 */
public class ShowRundownItemAdapter extends ArrayAdapter<ShowRundownItem> {
	Context	context;
	CaldeLinDBHandler cbsnewsdb;
	String bigTitle;
	int section;
	boolean isTablet;
	
	private Typeface proximoNovaReg;

	
	/**
	 * onClick listener to handle row item click
	 */
	private View.OnClickListener openFullStory = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The counter goes up once per row tap, before the asset is opened.
			AdvertiseHelper.adCounter++;
			ActivityUtils.LoadAssets(context, cbsnewsdb, view, section, "", isTablet,false);	
		}
	};
	
	
	/**
	 * ShowRundownItemAdapter method to assign passed parameters from UI and also to create UI Typefaces
	 * 
	 * @param context reference to the utility method context
	 * @param cbsnewsdb reference to database helper
	 * @param items list of the Show Rundown data
	 * @param section current section
	 * @param isTablet flag for the tablet user
	 */
	public ShowRundownItemAdapter(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<ShowRundownItem> items, int section, boolean isTablet) {
		// Resource id 0 is never inflated by the base class, because getView below inflates
		// show_rundown_item itself.
		super(context, 0, items);
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;
		this.section = section;
		// The header text depends only on the section, so it is looked up once here, not on every
		// bind.
		this.bigTitle = ConfigUtils.getShowRundownSectionTitle(section);
		this.isTablet = isTablet;
				
		// Creating Typeface
		this.proximoNovaReg = Fonts.getProximaNovaReg(context);	

	}

	
	/**
	 * Overrides getView method to create and customize UI view for each row item
	 * the passed in view will be reused, in this case hold cells that fit within the bounds
	 * the convertView is for the ShowRundownItem 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get data
		ShowRundownItem rundownItem = getItem(position);

		// The holder is stored as the row's tag, so findViewById runs only when a row is first
		// inflated.
		ShowRundownItemHolder holder;
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.show_rundown_item, null);

			holder = new ShowRundownItemHolder();
			// llTheRundown is looked up only on phones, so it stays null on tablets; every use
			// below is guarded by !isTablet.
			if (!isTablet) {
				holder.llTheRundown = (LinearLayout) convertView.findViewById(R.id.llTheRundown);

			}
			holder.rlRundownContent = (RelativeLayout) convertView.findViewById(R.id.rlRundownContent);
			holder.tvTheRundown = (TextView) convertView.findViewById(R.id.tvTheRundown);
			holder.tvRundownLabel = (TextView) convertView.findViewById(R.id.tvRundownLabel);
			holder.tvRundownTitle = (TextView) convertView.findViewById(R.id.tvRundownTitle);

			// Applying Fonts
			holder.tvRundownLabel.setTypeface(proximoNovaReg);
			holder.tvRundownTitle.setTypeface(proximoNovaReg);

			convertView.setTag(holder);

		} else {
			holder = (ShowRundownItemHolder) convertView.getTag();
		}

		// Populate the data into the view using the data object
		if (rundownItem != null) {

			int panelGradient = ConfigUtils.getShowPanelGradient(section);
			
			// Only phones show the big-title header row. On tablets a big-title item takes the
			// else branch and is drawn as an ordinary content row.
			if (!isTablet && rundownItem.isBigTitle()) {
				holder.llTheRundown.setVisibility(View.VISIBLE);
				holder.rlRundownContent.setVisibility(View.GONE);

				holder.llTheRundown.setBackgroundColor(panelGradient);
				holder.tvTheRundown.setText(this.bigTitle);
				holder.tvTheRundown.setTypeface(proximoNovaReg, Typeface.BOLD);
				
			} else {
				// Rows are recycled, so a row that last showed the header must hide it again here.
				if (!isTablet) {
					holder.llTheRundown.setVisibility(View.GONE);	
				}
				holder.rlRundownContent.setVisibility(View.VISIBLE);
				holder.rlRundownContent.setBackgroundColor(panelGradient);
				holder.tvRundownLabel.setText(rundownItem.getLabel());
				holder.tvRundownTitle.setText(rundownItem.getTitle());
				
				int paddingTop = 0; 
				int paddingLeft = 0;
				int paddingRight = 0;
				int paddingBottom = 0;
				
				// for default to keep Title in the center (depend on the label size)
				if(rundownItem.getLabel().isEmpty()){
					if(isTablet){
						paddingTop =  ConfigUtils.getDevicePixels(context, 8);
					}else{
						paddingTop =  ConfigUtils.getDevicePixels(context, 3);
					}
					holder.tvRundownTitle.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				} else {
				// To keep Title following the label regardless of the label size	
					if(isTablet){
						paddingTop = ConfigUtils.getDevicePixels(context, 8);
						// With a label, the title is pushed right (72dp tablet, 64dp phone) so it
						// starts after the label.
						paddingLeft = ConfigUtils.getDevicePixels(context, 72);
					} else {
						paddingTop = ConfigUtils.getDevicePixels(context, 3);
						paddingLeft = ConfigUtils.getDevicePixels(context, 64);
					}
					holder.tvRundownTitle.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);	
				}

				// Slug and content type ride on the title view itself, which is the view handed to
				// LoadAssets on click.
				holder.tvRundownTitle.setTag(R.id.tag_asset_slug, rundownItem.getSlug());
				holder.tvRundownTitle.setTag(R.id.tag_asset_content_type, rundownItem.getContentType());	
				
				holder.tvRundownTitle.setOnClickListener(openFullStory);

			}
		}//end if

		
		return convertView;
	}//end of getView

	
	/**
	 * ShowRundownItemHolder class to init UI
	 */
	private static class ShowRundownItemHolder {
		LinearLayout llTheRundown;
		RelativeLayout rlRundownContent;
		TextView tvTheRundown;
		TextView tvRundownLabel;
		TextView tvRundownTitle;
	}
	
	
}
