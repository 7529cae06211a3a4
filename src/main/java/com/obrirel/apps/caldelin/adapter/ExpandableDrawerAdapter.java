/*
 * Feeds a navigation drawer's expandable list, with one group row for each DrawerMenuItem and
 * child rows for show-tab groups taken from a ShowDoorMenu list loaded through ConfigUtils. Each
 * group row inflates one layout that holds three panels, and the item's tab value picks which
 * panel is visible and how it is filled. Show groups look up their ShowDoorMenu by the same group
 * position, so the drawer list and the show menu list must line up index for index. Child clicks
 * and radio switch toggles go to the hosting Activity, which the constructor casts to both
 * listener interfaces.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.DrawerMenuItem;
import com.obrirel.apps.caldelin.models.ShowDoorMenu;
import com.obrirel.apps.caldelin.service.PodcastService;
import com.obrirel.apps.caldelin.util.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableDrawerAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so remove and insert below change the caller's
	 * data as well.
	 */
	private List<DrawerMenuItem> drawerMenuList;
	/**
	 * Pixel height computed once in the constructor from 56 dp on tablets or 45 dp otherwise; for
	 * example, 45 dp at density 2.0 gives 90 px.
	 */
	private int showMenuItemHeight;
	private int newsMenuItemHeight;
	private Context context;
	/**
	 * May be null if ConfigUtils has nothing yet; getShowSubShowTitle retries the load lazily, and
	 * retrieveShowMenu replaces it on demand.
	 */
	private ArrayList<ShowDoorMenu> mShowDoorMenuList;
	private ShowSubMenuClickListener showSubMenuClickListener;
	private Typeface menuFont;
    private RadioSwitchListener radioSwitchListener;

    /**
     * The context must be an Activity that implements both ShowSubMenuClickListener and
     * RadioSwitchListener, because it is cast to each here and to Activity when inflating rows.
     */
    public ExpandableDrawerAdapter(Context context, List<DrawerMenuItem> list, Typeface font,boolean isTablet) {
        this.context = context;
        drawerMenuList = list;
		menuFont = font;
		// Read once here, so later changes to the show menu only appear after retrieveShowMenu is
		// called.
		mShowDoorMenuList = ConfigUtils.getShowDoorMenuList();
		if (isTablet){
			// applyDimension returns float pixels; the int cast truncates any fraction.
			showMenuItemHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					56,
					context.getResources().getDisplayMetrics());
			newsMenuItemHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					56,
					context.getResources().getDisplayMetrics());
		}else {
			showMenuItemHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					45,
					context.getResources().getDisplayMetrics());
			newsMenuItemHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					45,
					context.getResources().getDisplayMetrics());
		}
		showSubMenuClickListener = (ShowSubMenuClickListener) context;
        radioSwitchListener = (RadioSwitchListener) context;
	}

	/**
	 * Inflates a fresh view on every call and ignores convertView, so no listener or visibility
	 * from an earlier bind carries over; the holder is only a local bundle of lookups.
	 */
	public View getGroupView(final int showMenuPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.drawer_menu_item, parent, false);
		DrawerItemHolder drawerItemHolder = new DrawerItemHolder();
		drawerItemHolder.tvNewsMenuItem = (TextView)view.findViewById(R.id.tvNewsMenuItem);
		drawerItemHolder.tvNewsMenuItem.setTypeface(menuFont);
		drawerItemHolder.ivNewsMenuState = (ImageView) view.findViewById(R.id.ivNewsMenuState);
		drawerItemHolder.ivNewsMenuExpand = (ImageView)view.findViewById(R.id.ivNewsMenuExpand);
		drawerItemHolder.tvShowMenuItem = (TextView)view.findViewById(R.id.tvShowMenuItem);
		drawerItemHolder.tvShowMenuItem.setTypeface(menuFont);
		drawerItemHolder.ivShowMenuExpand = (ImageView)view.findViewById(R.id.ivShowMenuExpand);
		drawerItemHolder.tvLiveMenuItem = (TextView)view.findViewById(R.id.tvLiveMenuItem);
		drawerItemHolder.tvLiveMenuItem.setTypeface(menuFont);
		drawerItemHolder.drawerNewsMenu = (LinearLayout)view.findViewById(R.id.drawerNewsMenu);
		drawerItemHolder.drawerShowMenu = (LinearLayout)view.findViewById(R.id.drawerShowMenu);
		drawerItemHolder.drawerLiveMenu = (LinearLayout)view.findViewById(R.id.drawerLiveMenu);
        drawerItemHolder.rgRadioSwitch = (RadioGroup)view.findViewById(R.id.rgRadioSwitch);
        drawerItemHolder.rbRadioOn = (RadioButton)drawerItemHolder.rgRadioSwitch.findViewById(R.id.rbRadioOn);
        drawerItemHolder.rbRadioOff = (RadioButton)drawerItemHolder.rgRadioSwitch.findViewById(R.id.rbRadioOff);


        // Tab 2: shows, tab 1: news, tab 3: live
        if (drawerMenuList.get(showMenuPosition).getTab() == 2){
			// INVISIBLE rather than GONE keeps the hidden panels taking part in the
			// RelativeLayout's layout.
			drawerItemHolder.drawerNewsMenu.setVisibility(View.INVISIBLE);
			drawerItemHolder.drawerLiveMenu.setVisibility(View.INVISIBLE);
			drawerItemHolder.drawerShowMenu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams showMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerShowMenu.getLayoutParams();
			RelativeLayout.LayoutParams newsMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerNewsMenu.getLayoutParams();
			RelativeLayout.LayoutParams liveMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerLiveMenu.getLayoutParams();
			// All three panels get the same height so the row keeps a fixed height whichever panel
			// shows.
			showMenuParams.height = showMenuItemHeight;
			newsMenuParams.height = showMenuItemHeight;
			liveMenuParams.height = showMenuItemHeight;
			drawerItemHolder.drawerShowMenu.requestLayout();
			// The show entry is found by group position, so the show list needs an entry at every
			// show group's position; a shorter list makes get throw.
			if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()) {
				ShowDoorMenu showDoorMenu = mShowDoorMenuList
						.get(showMenuPosition);
				// The expand arrow appears only for more than one sub show, matching
				// getChildrenCount, which reports zero children when there is just one.
				if (showDoorMenu.getSubShowsCount() > 1) {
					drawerItemHolder.ivShowMenuExpand
							.setVisibility(View.VISIBLE);
					drawerItemHolder.ivShowMenuExpand
							.setImageResource(isExpanded ? R.drawable.ic_list_collapse
									: R.drawable.ic_list_expand);
				} else {
					drawerItemHolder.ivShowMenuExpand.setVisibility(View.INVISIBLE);
				}
				drawerItemHolder.tvShowMenuItem.setText(showDoorMenu.getTitle());
				view.setContentDescription(showDoorMenu.getTitle());
			}
		}else if (drawerMenuList.get(showMenuPosition).getTab() == 1) {
			drawerItemHolder.drawerShowMenu.setVisibility(View.INVISIBLE);
			drawerItemHolder.drawerLiveMenu.setVisibility(View.INVISIBLE);
			drawerItemHolder.drawerNewsMenu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams showMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerShowMenu.getLayoutParams();
			RelativeLayout.LayoutParams newsMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerNewsMenu.getLayoutParams();
			RelativeLayout.LayoutParams liveMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerLiveMenu.getLayoutParams();
			newsMenuParams.height = newsMenuItemHeight;
			showMenuParams.height = newsMenuItemHeight;
			liveMenuParams.height = newsMenuItemHeight;
			drawerItemHolder.drawerNewsMenu.requestLayout();
			// News titles come from a string resource id, while show and live titles are set from
			// text.
			drawerItemHolder.tvNewsMenuItem.setText(drawerMenuList.get(showMenuPosition).getTitleResId());
			drawerItemHolder.ivNewsMenuExpand.setVisibility(View.GONE);
			// PodcastService.isPodcastPlaying is read only at bind time, so the animated state
			// icon for section 16 changes only when the row is bound again.
			if (drawerMenuList.get(showMenuPosition).getSection() == 16 && PodcastService.isPodcastPlaying){
				drawerItemHolder.ivNewsMenuState.setVisibility(View.VISIBLE);
				drawerItemHolder.ivNewsMenuState.setBackgroundResource(R.drawable.anim_podcast);
				AnimationDrawable frameAnimation =
						(AnimationDrawable) drawerItemHolder.ivNewsMenuState.getBackground();
				// setOneShot(false) makes the frame animation loop until the view is discarded.
				frameAnimation.setOneShot(false);
				frameAnimation.start();
			}else  {
                drawerItemHolder.ivNewsMenuState.setVisibility(View.GONE);
            }
            // Only section 15 shows the on/off switch; other news rows hide it with GONE so it
            // takes no space.
            if (drawerMenuList.get(showMenuPosition).getSection() == 15){
                final DrawerMenuItem drawerItem = drawerMenuList.get(showMenuPosition);
                drawerItemHolder.rgRadioSwitch.setVisibility(View.VISIBLE);
                // The initial check runs before the listener is attached, so restoring the saved
                // state does not call the host.
                if (drawerItem.isOn())
                    drawerItemHolder.rgRadioSwitch.check(drawerItemHolder.rbRadioOn.getId());
                else
                    drawerItemHolder.rgRadioSwitch.check(drawerItemHolder.rbRadioOff.getId());
                // The listener stores the choice on the item, so the next rebind restores it, and
                // then informs the host Activity.
                drawerItemHolder.rgRadioSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        switch(checkedId)
                        {
                            case R.id.rbRadioOn:
                                drawerItem.setIsOn(true);
                                radioSwitchListener.onRadioSwitchOnOff(true);
                                break;
                            case R.id.rbRadioOff:
                                drawerItem.setIsOn(false);
                                radioSwitchListener.onRadioSwitchOnOff(false);
                                break;
                        }
                    }
                });
            }else {
                drawerItemHolder.rgRadioSwitch.setVisibility(View.GONE);
            }
		} else if (drawerMenuList.get(showMenuPosition).getTab() == 3) {
			drawerItemHolder.drawerShowMenu.setVisibility(View.INVISIBLE);
			drawerItemHolder.drawerNewsMenu.setVisibility(View.INVISIBLE);
			drawerItemHolder.drawerLiveMenu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams showMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerShowMenu.getLayoutParams();
			RelativeLayout.LayoutParams newsMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerNewsMenu.getLayoutParams();
			RelativeLayout.LayoutParams liveMenuParams = (RelativeLayout.LayoutParams) drawerItemHolder.drawerLiveMenu.getLayoutParams();
			// The show panel gets showMenuItemHeight while the others get newsMenuItemHeight; the
			// constructor gives both the same value.
			newsMenuParams.height = newsMenuItemHeight;
			showMenuParams.height = showMenuItemHeight;
			liveMenuParams.height = newsMenuItemHeight;
			drawerItemHolder.drawerLiveMenu.requestLayout();
			drawerItemHolder.tvLiveMenuItem.setText(drawerMenuList.get(showMenuPosition).getTitle());
		}

		return view;
	}

	/**
	 * Tabs 1 and 3 have no children; every other tab value is treated as a show group and looked
	 * up by position.
	 */
	public Object getChild(int showMenuPosition, int showSubmenuPosition) {
		int section = drawerMenuList.get(showMenuPosition).getTab();
		int subSection = drawerMenuList.get(showMenuPosition).getSection();
		if (section == 3){
			return null;
		}else if(section == 1){
			return null;
		}else {
			return getShowSubShowTitle(showMenuPosition, showSubmenuPosition);
		}
	}

	/**
	 * Returns null when the list is still unavailable after a reload, when it is empty, or when
	 * the entry at that position is null.
	 */
	private String getShowSubShowTitle(int showMenuPosition, int showSubmenuPosition){
		if (mShowDoorMenuList == null){
			mShowDoorMenuList = ConfigUtils.getShowDoorMenuList();
		}
		if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()){
			ShowDoorMenu showDoorMenu = mShowDoorMenuList.get(showMenuPosition);
			if (showDoorMenu != null){
				return showDoorMenu.getSubShowTitle(showSubmenuPosition);
			}
		}
		return null;
	}

	/**
	 * Child ids are just positions; hasStableIds returns false, so the list does not rely on them
	 * across data changes.
	 */
	public long getChildId(int showMenuPosition, int showSubmenuPosition) {
		return showSubmenuPosition;
	}

	/**
	 * Returns null for tabs 1 and 3 and for show groups with at most one sub show, which are the
	 * cases where getChildrenCount reports zero, so the list does not request these rows.
	 */
	public View getChildView(final int showMenuPosition, final int showSubmenuPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final String sShowSubMenu = (String) getChild(showMenuPosition, showSubmenuPosition);
		int menuTab = drawerMenuList.get(showMenuPosition).getTab();
		if (menuTab == 3){
			return null;
		}else if(menuTab == 1){
			return null;
		}else if (menuTab == 2){
			if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()){
				ShowDoorMenu showDoorMenu = mShowDoorMenuList.get(showMenuPosition);
				if (showDoorMenu != null && showDoorMenu.getSubShowsCount() <= 1){
					return null;
				}
			}else{
				return null;
			}
		}
		// Reuses the recycled row when given one; inflating with a null parent means the layout's
		// root layout params are not applied.
		if(convertView == null) {
			LayoutInflater infalInflater = ((Activity)context).getLayoutInflater();
			convertView = infalInflater.inflate(R.layout.drawer_submenu_item, null);
		}
		TextView tvSubMenu = (TextView) convertView.findViewById(R.id.tvSubMenu);
		// Background, font and text are reset on every bind because a recycled view may still
		// carry values from another row.
		tvSubMenu.setBackgroundResource(R.color.color_drawer_background);
		tvSubMenu.setTypeface(menuFont);
		tvSubMenu.setText(sShowSubMenu);
		// Both listeners are replaced on each bind and capture the final positions of this call.
		tvSubMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubMenuClickListener.onClickShowSubMenu(showMenuPosition, showSubmenuPosition);
			}
		});
		tvSubMenu.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showSubMenuClickListener.onLongClickShowSubMenu(showMenuPosition);
				// Returning false leaves the long press unconsumed, so the normal click listener
				// also fires when the finger lifts.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * For example, a show group with 3 sub shows reports 3 children, while one with a single sub
	 * show reports 0 and stays a plain row.
	 */
	public int getChildrenCount(int showMenuPosition) {
		if (drawerMenuList.get(showMenuPosition).getTab() == 2){
			if (mShowDoorMenuList != null && !mShowDoorMenuList.isEmpty()){
				ShowDoorMenu showDoorMenu = mShowDoorMenuList.get(showMenuPosition);
				if (showDoorMenu != null && showDoorMenu.getSubShowsCount() > 1){
					return showDoorMenu.getSubShowsCount();
				}
			}
		}
		return 0;
	}

    /**
     * Child taps are handled by the click listener on tvSubMenu rather than by list selection.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

	public Object getGroup(int showMenuPosition) {
		return drawerMenuList.get(showMenuPosition);
	}

	public long getGroupId(int showMenuPosition) {
		return showMenuPosition;
	}

	public int getGroupCount() {
		return drawerMenuList.size();
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Neither remove nor insert notifies observers; the caller must call notifyDataSetChanged
	 * afterwards so the list redraws.
	 */
	public void remove(DrawerMenuItem item) {
		drawerMenuList.remove(item);
	}

	public void insert(DrawerMenuItem item, int position) {
		drawerMenuList.add(position, item);
	}

	/**
	 * Swaps in the current show menu; rows only reflect it after the next rebind.
	 */
	public void retrieveShowMenu(){
		mShowDoorMenuList = ConfigUtils.getShowDoorMenuList();
	}

    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
	/**
	 * Implemented by the hosting Activity; it receives the group and child positions of the tapped
	 * sub show row.
	 */
	public interface ShowSubMenuClickListener{
		public void onClickShowSubMenu(int showMenuPosition, int showSubmenuPosition);
		public void onLongClickShowSubMenu(int showMenupPosition);
	}

	/**
	 * Filled fresh in every getGroupView call and never stored as a view tag, so it only groups
	 * lookups within one bind.
	 */
	private static class DrawerItemHolder {
		LinearLayout drawerNewsMenu;
		LinearLayout drawerShowMenu;
		LinearLayout drawerLiveMenu;
		TextView tvNewsMenuItem;
		TextView tvShowMenuItem;
		TextView tvLiveMenuItem;
		ImageView ivNewsMenuExpand;
		ImageView ivNewsMenuState;
		ImageView ivShowMenuExpand;
        private RadioGroup rgRadioSwitch;
        private RadioButton rbRadioOn;
        private RadioButton rbRadioOff;

    }
    /**
     * Implemented by the hosting Activity and called with the new state each time the section 15
     * switch changes.
     */
    public interface RadioSwitchListener {
        public void onRadioSwitchOnOff(boolean isOn);
    }
}
