/*
 * Array adapter that shows submenu names as popup rows, each in the given typeface. getView
 * inflates the row layout only for a new view and keeps its TextView in the view's tag, so
 * recycled rows skip findViewById.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.util.List;

public class ShowSubmenuAdapter extends ArrayAdapter<String> {
	final static int SHOW_POPUP_SUBMENU_HEIGHT = 50;
	Context context;
	Typeface font;
	int showSection;
	List<String> submenuList;
	int submenuItemHeight;
	
	public ShowSubmenuAdapter(Context context, List<String> submenuList, Typeface font, int section) {
		super(context, 0, submenuList);
		this.context = context;
		this.submenuList = submenuList;
		this.font = font;
		this.showSection = section;
		// SHOW_POPUP_SUBMENU_HEIGHT of 50dp converted to pixels for this device.
		submenuItemHeight = ConfigUtils.getDevicePixels(context, SHOW_POPUP_SUBMENU_HEIGHT);
	}

	@Override
	public int getCount() {
		return submenuList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The context is cast to Activity, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.dialog_show_submenu_item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tvPopupShowSubMenu);
			convertView.setTag(tv);
		}
		else {
			// A recycled row gets its TextView back from the tag set when the row was inflated.
			tv = (TextView) convertView.getTag();
		}
		
		String menu = submenuList.get(position);
		
    	tv.setTypeface(font);
		tv.setText(menu);
		
		return convertView;
	}
}
