/*
 * Binds one list-grid component to a recycler item, either as a plain grid when the component has
 * no hero, or as one or two hero cards plus an optional side list and a horizontal pager when it
 * does. setListGridData is the entry point: it stores the component, picks the layout, and calls
 * setGridData or setHeroData, which in turn calls setRelatedItem and updateColors. It may then
 * start a muted, looping video preview over Wi-Fi. Hero card views are looked up inside
 * setHeroData, so setShowColor, startPreview, stopPreview and the show/hide image methods treat
 * them as possibly null. Taps on hero cards and related items open article, gallery or video
 * screens. The view-all button switches section, requests a deep-link feed with this holder as
 * callback, or opens a browser tab.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.GridListAdapter_Tab;
import com.obrirel.apps.caldelin.adapter.GridListPagerAdapter;
import com.obrirel.apps.caldelin.adapter.SimpleListGridAdapter_Tab;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.models.ArticleData;
import com.obrirel.apps.caldelin.models.Asset;
import com.obrirel.apps.caldelin.models.Component;
import com.obrirel.apps.caldelin.models.ComponentMetadata;
import com.obrirel.apps.caldelin.models.GalleryData;
import com.obrirel.apps.caldelin.models.ImageObj;
import com.obrirel.apps.caldelin.models.MediaPostData;
import com.obrirel.apps.caldelin.models.VideoData;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.util.DeepLinkUtils;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.MutedVideoView;
import com.obrirel.apps.caldelin.util.NetworkService;
import com.obrirel.apps.caldelin.util.ObservableScrollView;
import com.obrirel.apps.caldelin.util.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the deep-link callback so that a feed request started from mViewAllClickListener
 * reports back to this holder through examineContent.
 */
public class ListGridHolder_Tab extends FrontDoorViewHolder implements DeepLinkUtils.DeepLinkCallback {

	private static final String TAG = ListGridHolder_Tab.class.getSimpleName();

	/**
	 * The item view cast to ViewGroup. Its visibility hides the whole component when there are no
	 * assets, and its background carries the component color.
	 */
	private ViewGroup rootView;

	private TextView tvComponentTitle, tvViewAll, tvGridNewsTitle;

	/**
	 * Two hero card containers. In hero mode the left one takes asset 0, and the right one takes
	 * asset 1 only when the component has no side list.
	 */
	private View gridHeroLayoutLeft, gridHeroLayoutRight;

	private ImageView ivMoreIcon;

	private CustomViewPager gridListPager;

	private RecyclerView lvGridListTab;

	private Activity mParentActivity;
	/**
	 * Preview state set by setListGridData. playPreview is true only in hero-with-list mode, and
	 * startPreview plays only when the hero type is content_video.
	 */
	private String mHeroAssetType, mPreviewUri;
	private boolean playPreview;

	/**
	 * These text views are looked up again inside whichever hero layout setHeroData filled last,
	 * so after a no-list bind they point at the right-hand card.
	 */
	private TextView tvGridNewsDesc, tvGridTime, tvGridItemDuration,
			tvGridNewsRelatedItem, tvGridNewsRelatedItem2;

	private ImageView ivGridHero, ivGridPlayVideo, ivGridItemContentIcon;

	private RelativeLayout moreButtonLayout;

	/**
	 * Set by setRelatedItem and read by mClickListener when one of the two related-item text views
	 * is tapped.
	 */
	private Asset relatedAsset1, relatedAsset2;

	private ExpandableHeightGridView gvListGrid;

	private LinearLayout gridListListLayout, gridListPagerLayout;

	private View horizontalDivider;
	private MutedVideoView vvGridHeroPreview;

	private GridListAdapter_Tab gridListAdapter;

	private GridListPagerAdapter gridListPagerAdapter;

	private ObservableScrollView listStackScroll;

	private Typeface proximoNovaReg, proximoNovaBold, publicoHeadlineBold;

	private Component mComponent;
	private String mComponentTitle;

	private SimpleListGridAdapter_Tab simpleGridAdapter;

	private int textColor;

	/**
	 * Caps for the hero-with-list split. After the hero, up to 3 assets go to the pager and the
	 * next up to 5 go to the side list; any further assets are not shown.
	 */
	private static final int PAGER_LIST_SIZE = 3;
	private static int LIST_GRID_LIST_SIZE = 5;

	/**
	 * Looks up only the views shared by the whole item; the views of each hero card are looked up
	 * later in setHeroData. The typefaces are loaded once here and reused on every bind.
	 */
	public ListGridHolder_Tab(View v, Activity parentActivity) {
		super(v);
		rootView = (ViewGroup) v;
		this.mParentActivity = parentActivity;

		tvComponentTitle = (TextView) rootView.findViewById(R.id.tvComponentTitle);
		moreButtonLayout = (RelativeLayout) rootView.findViewById(R.id.moreButtonLayout);
		tvViewAll = (TextView) rootView.findViewById(R.id.tvViewAll);
		ivMoreIcon = (ImageView) rootView.findViewById(R.id.ivMoreIcon);
		listStackScroll = (ObservableScrollView) rootView.findViewById(R.id.list_stack_scroll);
		gvListGrid = (ExpandableHeightGridView) rootView.findViewById(R.id.gvListGrid);
		horizontalDivider = rootView.findViewById(R.id.horizontalDivider);
		gridHeroLayoutLeft = rootView.findViewById(R.id.gridHeroLayoutLeft);
		gridHeroLayoutRight = rootView.findViewById(R.id.gridHeroLayoutRight);
		gridListListLayout = (LinearLayout) rootView.findViewById(R.id.gridListListLayout);
		lvGridListTab = (RecyclerView) rootView.findViewById(R.id.lvGridListTab);
		gridListPagerLayout = (LinearLayout) rootView.findViewById(R.id.gridListPagerLayout);
		gridListPager = (CustomViewPager) rootView.findViewById(R.id.gridListPager);

		proximoNovaReg = Fonts.getProximaNovaReg(parentActivity);
		proximoNovaBold = Fonts.getProximaNovaBold(parentActivity);
		publicoHeadlineBold = Fonts.getPublicoHeadlineBold(parentActivity);

	}

	public void hideComponentTitle() {
		if (tvComponentTitle != null) {
			tvComponentTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Hero text views stay null until setHeroData has run, hence the checks. A color
	 * that fails to parse keeps the black default.
	 */
	public void setShowColor(String showColor) {
		CaldeLinLogs.d(TAG, "setShowColor=" + showColor);
		Resources res = mParentActivity.getResources();
		int backgroundColor = res.getColor(R.color.color_door_black);
		if (showColor != null && !showColor.isEmpty()) {
			try {
				backgroundColor = Color.parseColor(showColor);
			} catch (IllegalArgumentException e) {
				CaldeLinLogs.e(TAG, "setShowColor error color code: " + e.getMessage(), e);
			}
		}
		// Whatever color results, component and hero text turns white, dates and durations turn
		// grey, and the more icon switches to its light variant.
		rootView.setBackgroundColor(backgroundColor);
		if (listStackScroll != null) {
			listStackScroll.setBackgroundColor(backgroundColor);
		}
		if (tvGridNewsTitle != null) {
			tvGridNewsTitle.setTextColor(res.getColor(R.color.color_door_white));
		}
		if (tvViewAll != null) {
			tvViewAll.setTextColor(res.getColor(R.color.color_door_white));
		}
		if (ivMoreIcon != null)
			ivMoreIcon.setImageResource(R.drawable.ic_grid_more_light);
		if (tvComponentTitle != null) {
			tvComponentTitle.setTextColor(res.getColor(R.color.color_door_white));
		}
		if (tvGridNewsDesc != null) {
			tvGridNewsDesc.setTextColor(res.getColor(R.color.color_door_white));
		}
		if (tvGridTime != null) {
			tvGridTime.setTextColor(res.getColor(R.color.color_info_date_grey));
		}
		if (tvGridItemDuration != null) {
			tvGridItemDuration.setTextColor(res.getColor(R.color.color_info_date_grey));
		}
		if (tvGridNewsRelatedItem != null) {
			tvGridNewsRelatedItem.setTextColor(res.getColor(R.color.color_door_white));
		}
		if (tvGridNewsRelatedItem2 != null) {
			tvGridNewsRelatedItem2.setTextColor(res.getColor(R.color.color_door_white));
		}
	}

	/**
	 * Worked example in hero-with-list mode with 10 assets: asset 0 is the hero, assets 1 to 3
	 * fill the pager, 4 to 8 fill the side list, and asset 9 is not shown. In hero-without-list
	 * mode, assets 0 and 1 are heroes and every remaining asset goes to the pager with no cap.
	 */
	public void setListGridData(final int tabTag, final String trackingId, Component component) {
		CaldeLinLogs.d(TAG, "setListGridData, component title=" + component.getMetadata().getTitle());
		// The latest component bound is kept, so setGridData, setHeroData and notifyListGrid
		// take branding and colors from it.
		mComponent = component;
		ArrayList<Asset> assetList = component.getAssets();
		ArrayList<Asset> gridPagerList = new ArrayList<Asset>();
		// An empty or null asset list hides the whole item. mComponent has already been replaced
		// at this point, so a later notifyListGrid re-runs with this empty component and stays
		// hidden.
		if (assetList == null || assetList.isEmpty()) {
			rootView.setVisibility(View.GONE);
			return;
		} else {
			rootView.setVisibility(View.VISIBLE);
		}
		boolean withBackground = component.withBackground();
		boolean withBranding = component.withBranding();
		boolean withList = component.withList();
		boolean withHero = component.withHero();
		CaldeLinLogs.d(TAG, "  -- withHero =  " + withHero + ", withBranding=" + withBranding);

		// Text color depends on the flags: the same light color is used whether the component has
		// a background, branding, or both.
		textColor = mParentActivity.getResources().getColor(
				ConfigUtils.getComponentTextColor(withBackground || withBranding, "list_grid"));
		ComponentMetadata meta = component.getMetadata();
		mComponentTitle = meta.getTitle();
		if (mComponentTitle != null && !mComponentTitle.isEmpty()) {
			tvComponentTitle.setVisibility(View.VISIBLE);
			tvComponentTitle.setTextColor(textColor);
			tvComponentTitle.setText(mComponentTitle);
			tvComponentTitle.setTypeface(Fonts.getPublicoHeadlineBlack(mParentActivity));
		} else {
			tvComponentTitle.setVisibility(View.GONE);
		}

		String loadMoreApiEndpoint = meta.getLoadMoreApiEndpoint();
		String viewAllApiEndpoint = meta.getViewAllApiEndpoint();
		String viewAllUrl = meta.getViewAllUrl();
		// The more button appears only when a load-more or view-all endpoint exists; a view-all
		// URL alone does not show it. The three values travel on the view's tags to
		// mViewAllClickListener.
		if (moreButtonLayout != null && tvViewAll != null) {
			if ((loadMoreApiEndpoint != null && !loadMoreApiEndpoint.isEmpty())
					|| (viewAllApiEndpoint != null && !viewAllApiEndpoint.isEmpty())) {
				moreButtonLayout.setVisibility(View.VISIBLE);
				tvViewAll.setVisibility(View.VISIBLE);
				ivMoreIcon.setVisibility(View.VISIBLE);
				tvViewAll.setTypeface(proximoNovaBold);

				moreButtonLayout.setTag(R.id.tag_load_more_apiEndpoint, loadMoreApiEndpoint);
				moreButtonLayout.setTag(R.id.tag_view_all_apiEndpoint, viewAllApiEndpoint);
				moreButtonLayout.setTag(R.id.tag_view_all_url, viewAllUrl);
				moreButtonLayout.setOnClickListener(mViewAllClickListener);

			} else {
				moreButtonLayout.setVisibility(View.GONE);
				tvViewAll.setVisibility(View.GONE);
			}
		}

		// With no hero, the grid path takes the whole asset list and never plays a preview.
		if (!withHero) {
			CaldeLinLogs.d(TAG, "Simple Grid");
			playPreview = false;
			setGridData(tabTag, trackingId, assetList, withBackground, withBranding);
		} else {
			if (gvListGrid != null) {
				gvListGrid.setVisibility(View.GONE);
			}
			gridHeroLayoutLeft.setVisibility(View.VISIBLE);
			gridHeroLayoutRight.setVisibility(View.VISIBLE);
			horizontalDivider.setVisibility(View.VISIBLE);
			// Asset 0 is read here, and in the no-list branch asset 1 is read without a size
			// check, so that branch needs at least two assets.
			Asset asset = assetList.get(0);
			setHeroData(tabTag, trackingId, gridHeroLayoutLeft, asset, withBackground, withList);

			if (withList) {
				playPreview = true;
				mHeroAssetType = asset.getTypeName();

				if ("content_video".equals(mHeroAssetType)) {
					// The cast relies on the type name content_video always belonging to a
					// VideoData instance.
					VideoData video = (VideoData) asset;
					mPreviewUri = video.getPreviewUri();
				}

				gridListListLayout.setVisibility(View.VISIBLE);
				lvGridListTab.setVisibility(View.VISIBLE);
				// bringToFront moves these views to the top of their parent's drawing order, so
				// they draw above any overlapping sibling.
				gridListListLayout.bringToFront();
				lvGridListTab.bringToFront();
				ArrayList<Asset> gridList = new ArrayList<Asset>();
				// Working on a copy leaves the component's own asset list intact, which matters
				// because notifyListGrid rebinds from the same component.
				ArrayList<Asset> assetListCopy = new ArrayList<Asset>(assetList);
				assetListCopy.remove(0);
				for (Asset a : assetListCopy) {
					if (gridPagerList.size() < PAGER_LIST_SIZE)
						gridPagerList.add(a);
					else if (gridList.size() < LIST_GRID_LIST_SIZE) {
						gridList.add(a);
					} else {
						break;
					}
				}

				lvGridListTab.setHasFixedSize(true);
				// A new layout manager and adapter are built on every bind, so a rebind always
				// replaces the previous list contents.
				lvGridListTab.setLayoutManager(new LinearLayoutManager(mParentActivity));
				gridListAdapter = new GridListAdapter_Tab(mParentActivity, tabTag, trackingId, gridList,
						withBackground || withBranding, mComponentTitle);
				lvGridListTab.setAdapter(gridListAdapter);
			} else {
				playPreview = false;
				gridListListLayout.setVisibility(View.GONE);
				// Copying every asset and removing index 0 twice drops the two hero assets; for
				// example, 6 assets leave assets 2 to 5 (four items) for the pager.
				Asset asset2 = assetList.get(1);
				setHeroData(tabTag, trackingId, gridHeroLayoutRight, asset2, withBackground, withList);
				gridPagerList.addAll(assetList);
				gridPagerList.remove(0);
				gridPagerList.remove(0);
			}

			// An empty pager list, such as a hero-with-list component of only one asset, hides the
			// pager entirely.
			if (gridPagerList.isEmpty()) {
				gridListPagerLayout.setVisibility(View.GONE);
				gridListPager.setVisibility(View.GONE);
			} else {
				gridListPagerLayout.setVisibility(View.VISIBLE);
				gridListPagerLayout.bringToFront();
				gridListPager.setVisibility(View.VISIBLE);
				gridListPager.bringToFront();
				gridListPagerAdapter = new GridListPagerAdapter(mParentActivity, tabTag, trackingId, gridPagerList,
						withBackground || withBranding);
				// Paging is off for three or fewer items. A hero-with-list pager is capped at 3,
				// so it never swipes; only the no-list case with four or more extra assets enables
				// swiping.
				if (gridPagerList.size() <= 3) {
					gridListPager.setPagingEnabled(false);
				} else {
					gridListPager.setPagingEnabled(true);
				}
				// Right padding with clipToPadding turned off lets the next page show at the right
				// edge. Padding and page margin are raw pixels, not density-scaled values.
				gridListPager.setPadding(0, 0, 70, 0);
				gridListPager.setClipToPadding(false);
				gridListPager.setPageMargin(35);
				gridListPager.setOffscreenPageLimit(3);
				gridListPager.setAdapter(gridListPagerAdapter);
			}
		}

		// The preview starts only on Wi-Fi. startPreview checks the hero type again, so a
		// non-video hero does nothing here.
		if (playPreview) {
			if (NetworkService.isWifiConnected(mParentActivity))
				startPreview();
		}
	}

	/**
	 * Simple grid mode. It hides every hero, pager and list container, colors the root, and then
	 * gives only the six supported content types to the grid adapter. Other types are skipped, so
	 * the grid can show fewer items than the component carries.
	 */
	private void setGridData(final int tabTag, final String trackingId, ArrayList<Asset> assetList,
			boolean withBackground, boolean withBranding) {
		CaldeLinLogs.d(TAG, "setGridData for " + mComponentTitle);
		gridHeroLayoutLeft.setVisibility(View.GONE);
		gridHeroLayoutRight.setVisibility(View.GONE);
		horizontalDivider.setVisibility(View.GONE);
		gridListPagerLayout.setVisibility(View.GONE);
		gridListPager.setVisibility(View.GONE);
		gridListListLayout.setVisibility(View.GONE);
		Resources res = mParentActivity.getResources();

		int backgroundColor = res.getColor(R.color.White);
		// The component's own show color takes precedence; the metadata branding color is used
		// only when that one is null or empty.
		String brandingShowColor = mComponent.getShowColor();
		if (brandingShowColor == null || brandingShowColor.isEmpty()) {
			brandingShowColor = mComponent.getMetadata().getBrandingShowColor();
		}
		CaldeLinLogs.d(TAG, "setGridData withBranding = " + withBranding);
		// Background rules: branding with a parseable color uses that color; branding with a
		// missing or unparseable color uses door black; background without branding uses door
		// black and hides the title; neither flag keeps white.
		if (withBranding) {

			if (brandingShowColor != null && !brandingShowColor.isEmpty()) {
				CaldeLinLogs.d(TAG, "setGridData 1");
				try {
					backgroundColor = Color.parseColor(brandingShowColor);
				} catch (IllegalArgumentException e) {
					backgroundColor = res.getColor(R.color.color_door_black);
				}
			} else {
				CaldeLinLogs.d(TAG, "setGridData 2");
				backgroundColor = res.getColor(R.color.color_door_black);
			}

		} else if (withBackground) {
			CaldeLinLogs.d(TAG, "setGridData 3");
			backgroundColor = res.getColor(R.color.color_door_black);

			// Do not show the component title for background section
			if (tvComponentTitle != null) {
				tvComponentTitle.setVisibility(View.GONE);
			}

		}
		rootView.setBackgroundColor(backgroundColor);

		Iterator<Asset> iterator = assetList.iterator();
		ArrayList<Asset> gridAssetList = new ArrayList<Asset>();
		while (iterator.hasNext()) {
			Asset a = iterator.next();
			String assetType = a.getTypeName();
			// The type match ignores case here, while the type switches in setHeroData and
			// mClickListener compare case-sensitively.
			if (assetType.equalsIgnoreCase("content_video") || assetType.equalsIgnoreCase("content_gallery")
					|| assetType.equalsIgnoreCase("content_article") || assetType.equalsIgnoreCase("content_media_post")
					|| assetType.equalsIgnoreCase("content_live_blog")
					|| assetType.equalsIgnoreCase("content_updating_story"))
				gridAssetList.add(a);
		}

		gvListGrid.setVisibility(View.VISIBLE);
		gvListGrid.setExpanded(true);
		gvListGrid.setNestedScrollingEnabled(false);
		simpleGridAdapter = new SimpleListGridAdapter_Tab(mParentActivity, tabTag, trackingId, gridAssetList,
				mComponentTitle, withBackground || withBranding);
		gvListGrid.setAdapter(simpleGridAdapter);
	}

	/**
	 * Fills one hero card. It finds the card's child views, pulls the title, description, date,
	 * image, slug and related items from the asset by its type name, and sizes the image for the
	 * current mode. It then applies colors and stores navigation data on the card's tags for
	 * mClickListener.
	 */
	private void setHeroData(final int tabTag, final String trackingId, View gridHeroLayout, Asset asset,
			boolean withBackground, boolean withList) {
		ivGridHero = (ImageView) gridHeroLayout.findViewById(R.id.ivGridHero);
		ivGridPlayVideo = (ImageView) gridHeroLayout.findViewById(R.id.ivGridPlayVideo);
		vvGridHeroPreview = (MutedVideoView) gridHeroLayout.findViewById(R.id.vvGridHeroPreview);
		// Marks the preview as allowed. startPreview checks this tag and the error listener clears
		// it, so one failed playback blocks retries until the next bind resets it here.
		if (vvGridHeroPreview != null) {
			vvGridHeroPreview.setTag(R.id.tag_video_preview, true);
		}
		tvGridNewsTitle = (TextView) gridHeroLayout.findViewById(R.id.tvGridNewsTitle);
		tvGridNewsTitle.setMinLines(2);
		tvGridNewsDesc = (TextView) gridHeroLayout.findViewById(R.id.tvGridNewsDesc);
		tvGridTime = (TextView) gridHeroLayout.findViewById(R.id.tvGridTime);
		ivGridItemContentIcon = (ImageView) gridHeroLayout.findViewById(R.id.ivGridItemContentIcon);
		tvGridItemDuration = (TextView) gridHeroLayout.findViewById(R.id.tvGridItemDuration);
		tvGridNewsRelatedItem = (TextView) gridHeroLayout.findViewById(R.id.tvGridNewsRelatedItem);
		tvGridNewsRelatedItem2 = (TextView) gridHeroLayout.findViewById(R.id.tvGridNewsRelatedItem2);

		// Branding is read from the stored component rather than passed in, so mComponent must
		// already be set, as setListGridData does first.
		boolean withBranding = mComponent.withBranding();
		String brandingShowColor = mComponent.getShowColor();
		if (brandingShowColor == null || brandingShowColor.isEmpty()) {
			brandingShowColor = mComponent.getMetadata().getBrandingShowColor();
		}

		String slug = null;
		String type = asset.getTypeName();
		ArrayList<Asset> relatedItems = null;
		String topicSlug = null;
		String itemDate = "";
		String displayTitle = "";
		String description = "";
		String itemDuration = "";
		// contentIconResId starts at -1 and is set only for video and gallery. It is applied only
		// when durationVisibility is VISIBLE, which holds for those two types alone.
		int playButtonVisibility, durationVisibility, contentIconResId = -1;
		ImageObj image = null;
		switch (type) {
		case "content_video":
			playButtonVisibility = View.VISIBLE;
			durationVisibility = View.VISIBLE;
			VideoData video = (VideoData) asset;
			image = video.getImage();
			displayTitle = video.getDisplayTitle();
			description = video.getDescription();
			itemDate = video.getDisplayDate().showDate();
			itemDuration = video.getMetadata().showDuration();
			// The light icon is chosen from withBackground only; a branded component without a
			// background gets the dark icon.
			contentIconResId = withBackground ? R.drawable.ic_metadata_video_play_light
					: R.drawable.ic_metadata_video_play_dark;
			slug = video.getSlug();
			relatedItems = video.getMetadata().getRelatedItems();
			break;
		case "content_article":
			playButtonVisibility = View.INVISIBLE;
			durationVisibility = View.INVISIBLE;
			ArticleData article = (ArticleData) asset;
			image = article.getImage();
			displayTitle = article.getDisplayTitle();
			description = article.getDescription();
			itemDate = article.getDisplayDate().showDate();
			slug = article.getSlug();
			topicSlug = article.getTopicSlug();
			relatedItems = article.getMetadata().getRelatedItems();
			break;
		case "content_gallery":
			playButtonVisibility = View.INVISIBLE;
			durationVisibility = View.VISIBLE;
			GalleryData gallery = (GalleryData) asset;
			image = gallery.getImage();
			displayTitle = gallery.getDisplayTitle();
			description = gallery.getDescription();
			itemDate = gallery.getDisplayDate().showDate();
			slug = gallery.getSlug();
			relatedItems = gallery.getMetadata().getRelatedItems();
			// The gallery reuses the duration slot for its photo count; for example, a count of 12
			// shows "12 PHOTOS".
			itemDuration = gallery.getMetadata().getPhotoCount() + " PHOTOS";
			contentIconResId = withBackground ? R.drawable.ic_metadata_gallery_light
					: R.drawable.ic_metadata_gallery_dark;
			break;
		case "content_media_post":
		case "content_updating_story":
		case "content_live_blog":
			MediaPostData media = (MediaPostData) asset;
			playButtonVisibility = View.INVISIBLE;
			durationVisibility = View.INVISIBLE;
			image = media.getImage();
			displayTitle = media.getDisplayTitle();
			description = media.getDescription();
			itemDate = media.getDisplayDate().showDate();
			relatedItems = media.getMetadata().getRelatedItems();
			slug = media.getSlug();
			topicSlug = media.getTopicSlug();
			break;
		// An unknown type returns before any view, color or tag is changed, so the card keeps
		// whatever an earlier bind put there.
		default:
			CaldeLinLogs.d(TAG, "setListGridData invalid asset type " + asset.getTypeName());
			return;
		}

		ivGridPlayVideo.setVisibility(playButtonVisibility);
		tvGridItemDuration.setVisibility(durationVisibility);
		// The content icon shares the duration's visibility, so videos and galleries show both and
		// the other types hide both.
		ivGridItemContentIcon.setVisibility(durationVisibility);
		if (durationVisibility == View.VISIBLE) {
			ivGridItemContentIcon.setImageResource(contentIconResId);
			tvGridItemDuration.setText(itemDuration);
			tvGridItemDuration.setTypeface(proximoNovaReg);
		}

		tvGridNewsTitle.setText(displayTitle);
		tvGridNewsTitle.setTypeface(publicoHeadlineBold, Typeface.BOLD);
		tvGridTime.setText(itemDate);
		tvGridTime.setTypeface(proximoNovaReg);

		int itemHeight = 0;
		// Only the with-list layout shows the description and related items; in no-list mode those
		// views are not touched.
		if (withList) {
			itemHeight = (int) mParentActivity.getResources().getDimension(R.dimen.grid_hero_item_with_list_height);
			tvGridNewsDesc.setVisibility(View.VISIBLE);
			tvGridNewsDesc.setText(TextUtils.getTruncatedEllipsizedText(description));
			tvGridNewsDesc.setTypeface(proximoNovaReg);
			setRelatedItem(relatedItems);
		} else {
			itemHeight = (int) mParentActivity.getResources().getDimension(R.dimen.grid_hero_height);
		}
		// The height is written into the existing layout params object. The layout pass that
		// requestLayout schedules runs after this method returns, so it picks up the new height.
		ivGridHero.requestLayout();
		ivGridHero.getLayoutParams().height = itemHeight;

		if (image != null)
			FrontDoorUtils.displayImage(image, true, true, ivGridHero);

		updateColors(withBackground, withBranding, brandingShowColor);

		// tabTag is boxed to an Integer here, and mClickListener reads it back with an Integer
		// cast.
		gridHeroLayout.setTag(R.id.tag_asset_section, tabTag);
		gridHeroLayout.setTag(R.id.tag_asset_subtopic, trackingId);
		gridHeroLayout.setTag(R.id.tag_grid_slug, slug);
		gridHeroLayout.setTag(R.id.tag_asset_topic_slug, topicSlug);
		gridHeroLayout.setTag(R.id.tag_grid_asset_type, type);
		gridHeroLayout.setOnClickListener(mClickListener);
	}

	/**
	 * Shared by hero cards and the two related-item views, which are told apart by view id.
	 * Related items use the fields set in setRelatedItem, with section 1 and no tracking id; cards
	 * read every value from their tags.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int assetSection = 0;
			String trackingId = null, slug = null, type = null, topicSlug = null;

			if (v.getId() == R.id.tvGridNewsRelatedItem) {
				slug = relatedAsset1.getSlug();
				topicSlug = relatedAsset1.getTopicSlug();
				type = relatedAsset1.getTypeName();
				assetSection = 1;
			} else if (v.getId() == R.id.tvGridNewsRelatedItem2) {
				slug = relatedAsset2.getSlug();
				topicSlug = relatedAsset2.getTopicSlug();
				type = relatedAsset2.getTypeName();
				assetSection = 1;
			} else {
				assetSection = (Integer) v.getTag(R.id.tag_asset_section);
				trackingId = (String) v.getTag(R.id.tag_asset_subtopic);
				slug = (String) v.getTag(R.id.tag_grid_slug);
				topicSlug = (String) v.getTag(R.id.tag_asset_topic_slug);
				type = (String) v.getTag(R.id.tag_grid_asset_type);
			}

			// With no slug there is nothing to open, so the tap is ignored.
			if (slug == null || slug.isEmpty())
				return;

			switch (type) {
			// Articles and the three post-like types share the article screen; galleries and
			// videos each have their own.
			case "content_article":
			case "content_media_post":
			case "content_updating_story":
			case "content_live_blog":
				ActivityUtils.loadArticle(mParentActivity, slug, null, topicSlug, type, assetSection, "", false);
				break;
			case "content_gallery":
				ActivityUtils.loadGallery(mParentActivity, slug, assetSection, true, false, 0);
				break;
			case "content_video":
				ActivityUtils.loadVideo(mParentActivity, slug, assetSection, trackingId, false, null);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Shows up to two related items. A one-item list hides the second view, and relatedAsset2 then
	 * keeps whatever an earlier bind stored, which stays unreachable while that view is hidden.
	 */
	private void setRelatedItem(ArrayList<Asset> relatedItems) {
		if (relatedItems == null || relatedItems.isEmpty()) {
			tvGridNewsRelatedItem.setVisibility(View.GONE);
			tvGridNewsRelatedItem2.setVisibility(View.GONE);
			return;
		}

		relatedAsset1 = relatedItems.get(0);
		String relatedItem1 = relatedAsset1.getDisplayTitle();
		tvGridNewsRelatedItem.setVisibility(View.VISIBLE);
		tvGridNewsRelatedItem.setText(relatedItem1);
		tvGridNewsRelatedItem.setTypeface(proximoNovaBold);
		tvGridNewsRelatedItem.setOnClickListener(mClickListener);
		if (relatedItems.size() >= 2) {
			relatedAsset2 = relatedItems.get(1);
			String relatedItem2 = relatedAsset2.getDisplayTitle();
			tvGridNewsRelatedItem2.setVisibility(View.VISIBLE);
			tvGridNewsRelatedItem2.setText(relatedItem2);
			tvGridNewsRelatedItem2.setTypeface(proximoNovaBold);
			tvGridNewsRelatedItem2.setOnClickListener(mClickListener);
		} else {
			tvGridNewsRelatedItem2.setVisibility(View.GONE);
		}
	}

	/**
	 * Decision order: a view-all URL whose name, with slashes removed, matches a known section
	 * switches the activity to that section. Otherwise, an API endpoint requests a deep-link feed
	 * that is answered in examineContent, and failing that, the URL opens in CustomTabsActivity.
	 * Without a URL only the endpoint path applies. The load-more tag is not read here.
	 */
	private View.OnClickListener mViewAllClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String viewAllApiEndpoint = (String) v.getTag(R.id.tag_view_all_apiEndpoint);
			String viewAllUrl = (String) v.getTag(R.id.tag_view_all_url);

			CaldeLinLogs.d(TAG, "mViewAllClickListener viewAllApiEndpoint = " + viewAllApiEndpoint + ", viewAllUrl="
					+ viewAllUrl);
			if (viewAllUrl != null && !viewAllUrl.isEmpty()) {
				// replace strips every slash, so "/news/" becomes "news" before the section
				// lookup; -1 means no match.
				int sectionCode = ConfigUtils.getSectionCodeByName(viewAllUrl.replace("/", ""));
				if (sectionCode != -1) {
					((CaldeLinActivity) mParentActivity).setGroupPosition(1, sectionCode);
				} else {
					if (viewAllApiEndpoint != null && !viewAllApiEndpoint.isEmpty()) {
						// The callback is a static field, so the holder that most recently
						// requested a feed is the one that receives the result.
						DeepLinkUtils.deepLinkCallback = ListGridHolder_Tab.this;
						String originalUrl = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
						DeepLinkUtils.requestDeeplinkFeed(viewAllApiEndpoint, originalUrl, true);
					} else {
						String originalUrl = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
						Activity parentActivity = mParentActivity;
						// FLAG_ACTIVITY_NEW_TASK starts the browser tab activity in a new task.
						parentActivity.startActivity(new Intent(parentActivity, CustomTabsActivity.class)
								.putExtra("EXTERNAL_URL", originalUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			} else {
				if (viewAllApiEndpoint != null && !viewAllApiEndpoint.isEmpty()) {
					DeepLinkUtils.deepLinkCallback = ListGridHolder_Tab.this;
					String originalUrl = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
					DeepLinkUtils.requestDeeplinkFeed(viewAllApiEndpoint, originalUrl, true);
				}
			}
		}
	};

	/**
	 * Called from setHeroData after the hero views are found, which is why the title, time and
	 * duration views are used without null checks. Unlike setShowColor, it picks the text color
	 * from the flags: light text and a light icon on branded or background components, and black
	 * text on white otherwise.
	 */
	private void updateColors(boolean withBackground, boolean withBranding, String brandingShowColor) {
		CaldeLinLogs.d(TAG, "updateColors withBackground = " + withBackground + "   withBranding  = " + withBranding
				+ "  brandingColor  = " + brandingShowColor);
		Resources res = mParentActivity.getResources();
		int backgroundColor = res.getColor(R.color.White);
		// This local holds a color resource id, not a color value, and it shadows the textColor
		// field.
		int textColor = R.color.color_door_black;
		int iconResID = R.drawable.ic_grid_more_black;
		// Branding takes priority over background. A branding color that is missing or fails to
		// parse falls back to door black.
		if (withBranding) {
			if (brandingShowColor != null && !brandingShowColor.isEmpty()) {
				try {
					backgroundColor = Color.parseColor(brandingShowColor);
				} catch (IllegalArgumentException e) {
					backgroundColor = res.getColor(R.color.color_door_black);
				}
			} else {
				backgroundColor = res.getColor(R.color.color_door_black);
			}
		} else if (withBackground) {
			backgroundColor = res.getColor(R.color.color_door_black);
			tvComponentTitle.setVisibility(View.GONE);
		}

		if (withBackground || withBranding) {
			textColor = R.color.color_door_white;
			iconResID = R.drawable.ic_grid_more_light;
		} else {
			backgroundColor = res.getColor(R.color.White);
		}
		rootView.setBackgroundColor(backgroundColor);
		tvComponentTitle.setTextColor(res.getColor(textColor));
		tvGridNewsTitle.setTextColor(res.getColor(textColor));
		tvViewAll.setTextColor(res.getColor(textColor));
		ivMoreIcon.setImageResource(iconResID);
		if (tvGridNewsDesc != null)
			tvGridNewsDesc.setTextColor(res.getColor(textColor));
		tvGridTime.setTextColor(res.getColor(R.color.color_info_date_grey));
		tvGridItemDuration.setTextColor(res.getColor(R.color.color_info_date_grey));
		if (tvGridNewsRelatedItem != null)
			tvGridNewsRelatedItem.setTextColor(res.getColor(textColor));
		if (tvGridNewsRelatedItem2 != null)
			tvGridNewsRelatedItem2.setTextColor(res.getColor(textColor));
	}

	/**
	 * Restores the image and play button that hideGridHeroImage set to INVISIBLE.
	 */
	public void showGridHeroImage() {
		if (ivGridHero != null) {
			ivGridHero.setVisibility(View.VISIBLE);
		}
		if (ivGridPlayVideo != null) {
			ivGridPlayVideo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the views' space, and stopPreview uses this INVISIBLE state
	 * to tell that the image was hidden for a preview.
	 */
	public void hideGridHeroImage() {
		if (ivGridHero != null) {
			ivGridHero.setVisibility(View.INVISIBLE);
		}
		if (ivGridPlayVideo != null) {
			ivGridPlayVideo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Plays only in hero-with-list mode with a video hero. It returns early, showing the image,
	 * when the card has no preview view, and it returns when the tag records an earlier failed
	 * attempt.
	 */
	public void startPreview() {
		CaldeLinLogs.d(TAG, " List Grid  startPreview ");
		if ("content_video".equals(mHeroAssetType) && playPreview) {
			if (vvGridHeroPreview == null) {
				showGridHeroImage();
				return;
			}
			// The tag is set to true in setHeroData and cleared by the error listener below.
			if (!(Boolean) vvGridHeroPreview.getTag(R.id.tag_video_preview)) {
				return;
			}

			hideGridHeroImage();

			if (mPreviewUri != null && !mPreviewUri.isEmpty()) {
				vvGridHeroPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Muting and looping are applied once the player is prepared, so the
						// preview repeats silently.
						mp.setVolume(0f, 0f);
						mp.setLooping(true);
					}
				});

				vvGridHeroPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						CaldeLinLogs.e("Error playing videoPreview : What " + what + "  Extra " + extra);
						showGridHeroImage();
						vvGridHeroPreview.setTag(R.id.tag_video_preview, false);
						// Returning true marks the error as handled, so MediaPlayer does not go on
						// to report completion.
						return true;
					}
				});
				vvGridHeroPreview.setVisibility(View.VISIBLE);
				vvGridHeroPreview.setVideoPath(mPreviewUri);
				vvGridHeroPreview.start();
			}
		} else {
			CaldeLinLogs.d(TAG, " List Grid  Not Video Asset -- no Preview ");
			return;
		}
	}

	/**
	 * Restores the hero image when playback was running or the image was hidden for it.
	 */
	public void stopPreview() {
		if (vvGridHeroPreview != null) {
			// isPlaying is read before stopPlayback, because stopping clears it.
			boolean wasPlaying = vvGridHeroPreview.isPlaying();
			vvGridHeroPreview.stopPlayback();
			if (wasPlaying || (ivGridHero != null && ivGridHero.getVisibility() == View.INVISIBLE))
				showGridHeroImage();
		}
	}

	/**
	 * Rebinds from the stored component, which rebuilds the adapters and may restart the preview;
	 * the simple grid adapter is then set again so the grid redraws.
	 */
	public void notifyListGrid(int tabTag, String trackingId) {
		CaldeLinLogs.d("notifyListGrid");
		if (rootView != null && mComponent != null) {
			rootView.invalidate();
			setListGridData(tabTag, trackingId, mComponent);
		}
		if (gvListGrid != null && simpleGridAdapter != null) {
			gvListGrid.invalidateViews();
			gvListGrid.setAdapter(simpleGridAdapter);
		}
	}

	@Override
	public void examineContent(String contentType, String slug, String url, String originalUrl) {
		CaldeLinLogs.d(TAG, "examineContent contentType=" + contentType + ", slug=" + slug + ", url=" + url
				+ ", originalUrl=" + originalUrl);
		if (ConfigUtils.isContentTopicDoor(contentType)) {
			((CaldeLinActivity) mParentActivity).subtopicPage(url);
		} else if (ConfigUtils.isContentShowDoor(contentType)) {
			((CaldeLinActivity) mParentActivity).subshowPage(url);
		} else {
			DeepLinkUtils.startParseActivity(mParentActivity, slug, contentType, originalUrl);
		}
	}

	@Override
	public void processMagicLink(boolean toRateApp) {
	}

}
