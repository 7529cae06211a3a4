/*
 * Binds one feed component into a RecyclerView row: an optional large hero for the first asset,
 * shown in portrait only, then a nested vertical list of the remaining assets, and a "more"
 * button. The three-argument setListRiverData stores the component, section and subtopic in fields
 * that the click listeners read later. setHeroData fills the hero views, and setRelatedItem wires
 * up to three related-item links to the same click listener. The more button either pages in
 * further assets through loadMoreData, opens a sub-topic door fragment, or routes by the view-all
 * URL. The two-argument setListRiverData only re-renders once a non-null component has been bound.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obrirel.apps.caldelin.CaldeLinActivity;
import com.obrirel.apps.caldelin.CaldeLinFeedParser;
import com.obrirel.apps.caldelin.CaldeLinRestClient;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.adapter.RiverListAdapter_Tab;
import com.obrirel.apps.caldelin.customtabs.CustomTabsActivity;
import com.obrirel.apps.caldelin.fragments.FrontDoorFragment_Tab;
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
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.FrontDoorUtils;
import com.obrirel.apps.caldelin.util.TextUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ListRiverHolder_Tab shows a component as an optional hero item followed by a list of river items.
 */
public class ListRiverHolder_Tab extends RecyclerView.ViewHolder{

	private static final String TAG = ListRiverHolder_Tab.class.getSimpleName();
    private ViewGroup rootView;

    /**
     * Looked up once in the constructor and may be null when the layout lacks it; the bind code
     * checks it before use.
     */
    private View riverHeroLayout;
	private TextView tvComponentTitle;
	private RelativeLayout rlMoreButton;
	private TextView tvViewMore;
	private ImageView ivMoreIcon;
	private ProgressBar pbLoadMore;

	//	riverHeroLayout or heroLayout
	private ImageView ivRiverHero,ivRiverPlayVideo;
	private TextView tvRiverNewsTitle,tvRiverNewsDesc;
	private TextView tvRiverTime,tvRiverItemDuration;
	private ImageView ivRiverItemContentIcon;
	private TextView tvRiverNewsRelatedItem,tvRiverNewsRelatedItem2,tvRiverNewsRelatedItem3;
	/**
	 * Filled by setRelatedItem and read by mClickListener when one of the three related-item
	 * TextViews is tapped.
	 */
	private Asset relatedAsset1,relatedAsset2,relatedAsset3;

	private RecyclerView lvRiverListTab;
	/**
	 * Holds the assets currently in the nested list. loadMoreData appends each fetched page here
	 * and uses its size before the append as the insertion position.
	 */
	private ArrayList<Asset> mAssetsForList;
	/**
	 * The last non-null component bound. The two-argument setListRiverData re-renders from it.
	 */
	private Component mComponent;

	private Activity mParentActivity;

	/**
	 * The title is passed to every new list adapter. section and subtopic are read by
	 * mClickListener when it opens video, gallery or article screens.
	 */
	private String mComponentTitle;
	private int section;
	private String subtopic;

	//	Fonts
	private Typeface proximoNovaReg;
	private Typeface proximoNovaBold;
	private Typeface publicoHeadlineBold;

	/**
	 * Resolves the row's fixed views and loads three typefaces once per holder. The hero's inner
	 * views are looked up on each setHeroData call instead.
	 */
	public ListRiverHolder_Tab(View itemView, Activity parentActivity) {

        super(itemView);

        // The cast requires the item view to be a ViewGroup.
        rootView = (ViewGroup)itemView;
        mParentActivity = parentActivity;

        riverHeroLayout = rootView.findViewById(R.id.riverHeroLayout);
        tvComponentTitle = (TextView) rootView.findViewById(R.id.tvComponentTitle);
		rlMoreButton = (RelativeLayout) rootView.findViewById(R.id.rlMoreButton);
		tvViewMore = (TextView) rootView.findViewById(R.id.tvViewMore);
		ivMoreIcon = (ImageView) rootView.findViewById(R.id.ivMoreIcon);
		pbLoadMore = (ProgressBar)itemView.findViewById(R.id.pbLoadMore);

		lvRiverListTab = (RecyclerView) rootView.findViewById(R.id.lvRiverListTab);
		proximoNovaReg = Fonts.getProximaNovaReg(parentActivity);
		proximoNovaBold = Fonts.getProximaNovaBold(parentActivity);
		publicoHeadlineBold = Fonts.getPublicoHeadlineBold(parentActivity);
	}

    /**
     * Rebinds the stored component with the given section and subtopic.
     */
    public void setListRiverData(int section, String subTopic) {

		// These assignments happen before the delegate call, so they take effect even when
		// mComponent is still null and the delegate returns at once.
		this.section = section;
		this.subtopic = subTopic;

        setListRiverData(section, subTopic, mComponent);
    }

    /**
     * Hides the title only until the next bind; setListRiverData shows it again whenever the
     * metadata title is non-empty.
     */
    public void hideComponentTitle(){
        if(tvComponentTitle!=null){
            tvComponentTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Bind data to the UI
     */
    public void setListRiverData(int section, String subTopic,Component component) {

      // A null component leaves the previous bind untouched, including mComponent.
      if(component ==null)
			return;

		// getMetadata() is dereferenced without a check here and again below, so the component's
		// metadata must be non-null.
		CaldeLinLogs.d(TAG, "setListRiverData component = "+component.getMetadata().getTitle());
		mComponent = component;

		this.section = section;
		this.subtopic = subTopic;

        ArrayList<Asset> assetsForListView = component.getAssets();

        // When the component has no assets, the method returns after mComponent, section and
        // subtopic are updated, but before any view changes, so the row keeps showing the previous
        // bind's content.
        if (assetsForListView==null || assetsForListView.isEmpty()) {
			CaldeLinLogs.d(TAG, "setListRiverData asset size is 0");
			return;
		}

        //Copy, as the hero asset is removed from the list below
        ArrayList<Asset> assetsForList = new ArrayList<>(assetsForListView);
        rootView.setVisibility(View.VISIBLE);

//		Hero - first item is Hero ( in big layout) - occupies 16:9 space
		boolean withHero = component.withHero();
        Resources res = mParentActivity.getResources();

	    ComponentMetadata metadata = component.getMetadata();
        mComponentTitle = metadata.getTitle();
		if(mComponentTitle !=null && !mComponentTitle.isEmpty()){
			tvComponentTitle.setVisibility(View.VISIBLE);
			tvComponentTitle.setText(mComponentTitle);
			tvComponentTitle.setTypeface(Fonts.getPublicoHeadlineBlack(mParentActivity));
			tvComponentTitle.setTextColor(res.getColor(R.color.color_door_black));
		}else{
			tvComponentTitle.setVisibility(View.GONE);
		}

		String loadMoreApiEndpoint = metadata.getLoadMoreApiEndpoint();
		String viewAllApiEndpoint = metadata.getViewAllApiEndpoint();
		String viewAllUrl = metadata.getViewAllUrl();

		// The button appears when either API endpoint is non-empty; a view-all URL alone does not
		// show it.
		if (rlMoreButton!=null && tvViewMore!=null){
			if ((loadMoreApiEndpoint!=null && !loadMoreApiEndpoint.isEmpty()) || (viewAllApiEndpoint!=null && !viewAllApiEndpoint.isEmpty())) {
				rlMoreButton.setVisibility(View.VISIBLE);
				tvViewMore.setVisibility(View.VISIBLE);
				ivMoreIcon.setVisibility(View.VISIBLE);
				tvViewMore.setTypeface(proximoNovaBold);
				tvViewMore.setTextColor(res.getColor(R.color.color_door_black));
				ivMoreIcon.setImageResource(R.drawable.ic_grid_more_black);

				// The endpoints travel on the button's tags so the listener reads the current
				// values at click time; loadMoreData overwrites the load-more tag after each
				// fetched page.
				rlMoreButton.setTag(R.id.tag_load_more_apiEndpoint, loadMoreApiEndpoint);
				rlMoreButton.setTag(R.id.tag_view_all_apiEndpoint, viewAllApiEndpoint);
				rlMoreButton.setTag(R.id.tag_view_all_url, viewAllUrl);
				rlMoreButton.setOnClickListener(mLoadMoreClickListener);

			} else {
				rlMoreButton.setVisibility(View.GONE);
				tvViewMore.setVisibility(View.GONE);
			}
		}

		//Show hero layout in portrait , hero is first asset
		if(withHero && !ConfigUtils.isLandscape(mParentActivity)){
			Asset heroAsset = assetsForListView.get(0);
			if(riverHeroLayout !=null){
				setHeroData(riverHeroLayout, heroAsset);
				// Removes the asset only from the local copy, so the component's own list keeps
				// the hero asset for later rebinds.
				assetsForList.remove(0);
			}
		}else{
			if(riverHeroLayout !=null)
				riverHeroLayout.setVisibility(View.GONE);
		}

		//The list shows the remaining assets, or all of them when there is no hero layout
        setListViewData(section, subTopic,assetsForList);
    }

	private RiverListAdapter_Tab riverListAdapter;

	/**
	 * An empty list hides the RecyclerView. A new layout manager and adapter are created on each
	 * bind.
	 */
	private void setListViewData(int section ,String subTopic,ArrayList<Asset> assetForListView) {

		if (assetForListView.isEmpty()){
			lvRiverListTab.setVisibility(View.GONE);
		}else{
			lvRiverListTab.setVisibility(View.VISIBLE);
		}
		// A fresh layout manager and adapter replace the old ones, which also resets the list's
		// scroll position and drops items added by earlier load-more calls.
		LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
		lvRiverListTab.setLayoutManager(layoutManager);

		// A separate list is created here so that loadMoreData's appends do not change the
		// caller's list.
		mAssetsForList = new ArrayList<>(assetForListView);
		riverListAdapter = new RiverListAdapter_Tab(mParentActivity,section,subTopic,mAssetsForList,mComponentTitle);
		lvRiverListTab.setAdapter(riverListAdapter);
	}

	/**
	 * Looks up the hero's inner views on each call and stores them in fields that setRelatedItem
	 * then uses. An unrecognised asset type returns after the layout is made visible, before any
	 * of its views or tags are set.
	 */
	private void setHeroData(View riverHeroLayout, Asset asset){

		riverHeroLayout.setVisibility(View.VISIBLE);

		ivRiverHero = (ImageView) riverHeroLayout.findViewById(R.id.ivRiverHero);
		ivRiverPlayVideo = (ImageView) riverHeroLayout.findViewById(R.id.ivRiverPlayVideo);
		tvRiverNewsTitle = (TextView) riverHeroLayout.findViewById(R.id.tvRiverNewsTitle);
		tvRiverNewsDesc = (TextView) riverHeroLayout.findViewById(R.id.tvRiverNewsDesc);
		tvRiverTime = (TextView) riverHeroLayout.findViewById(R.id.tvRiverTime);
		ivRiverItemContentIcon = (ImageView) riverHeroLayout.findViewById(R.id.ivRiverItemContentIcon);
		tvRiverItemDuration = (TextView) riverHeroLayout.findViewById(R.id.tvRiverItemDuration);
		tvRiverNewsRelatedItem = (TextView) riverHeroLayout.findViewById(R.id.tvRiverNewsRelatedItem);
		tvRiverNewsRelatedItem2 = (TextView) riverHeroLayout.findViewById(R.id.tvRiverNewsRelatedItem2);
		tvRiverNewsRelatedItem3 = (TextView) riverHeroLayout.findViewById(R.id.tvRiverNewsRelatedItem3);

		// INVISIBLE rather than GONE keeps the badge space reserved. Only video shows the play
		// overlay, while video and gallery both show the duration/count badge.
		int visibility=View.INVISIBLE;
		int visibility_play_video=View.INVISIBLE;
		String duration = "";
		// The -1 default is never applied, because the icon is set only when visibility is
		// VISIBLE, and both cases that set VISIBLE also set an icon.
		int durationIcon = -1;

		ImageObj imageObj = null;
		String text = null;
		String description = null;
		String date = null;
		ArrayList<Asset> relatedItems = null;
		String slug = null;
		String topicSlug = null;
		// The switch on a String throws on null, so every asset must have a non-null type name.
		String asset_type = asset.getTypeName();

		switch (asset_type) {

			// These three type names must all belong to MediaPostData instances, or the cast
			// throws ClassCastException.
			case "content_media_post":
			case "content_live_blog":
			case "content_updating_story":
				MediaPostData mediaPostData = (MediaPostData)asset;
				imageObj = mediaPostData.getImage();
				text =  mediaPostData.getDisplayTitle();
				description = mediaPostData.getDescription();
				date = mediaPostData.getDisplayDate().showDate();
				relatedItems = mediaPostData.getMetadata().getRelatedItems();
				slug = mediaPostData.getSlug();
				topicSlug = mediaPostData.getTopicSlug();
				break;
			case "content_article":
				ArticleData articleData = (ArticleData) asset;
				imageObj = articleData.getImage();
				text = articleData.getDisplayTitle();
				description = articleData.getDescription();
				date = articleData.getDisplayDate().showDate();
				slug = articleData.getSlug();
				topicSlug = articleData.getTopicSlug();
				relatedItems = articleData.getMetadata().getRelatedItems();
				break;
			// Video and gallery assets leave topicSlug null, and that null is stored in the hero's
			// tag.
			case "content_video":
				VideoData videoData = (VideoData) asset;
				imageObj = videoData.getImage();
				text = videoData.getDisplayTitle();
				description = videoData.getDescription();
				date = videoData.getDisplayDate().showDate();
				duration =  videoData.getMetadata().showDuration();
				visibility = View.VISIBLE;
				visibility_play_video = View.VISIBLE;
				durationIcon = R.drawable.ic_metadata_video_play_dark;
				slug = videoData.getSlug();
				relatedItems = videoData.getMetadata().getRelatedItems();
				break;
			case "content_gallery":
				GalleryData galleryData = (GalleryData) asset;
				imageObj = galleryData.getImage();
				text = galleryData.getDisplayTitle();
				description = galleryData.getDescription();
				date = galleryData.getDisplayDate().showDate();
				slug = galleryData.getSlug();
				relatedItems = galleryData.getMetadata().getRelatedItems();
				visibility = View.VISIBLE;
				// Example: a photo count of 12 produces the badge text "12 PHOTOS".
				duration = galleryData.getMetadata().getPhotoCount()+ " PHOTOS";
				durationIcon = R.drawable.ic_metadata_gallery_dark;
				break;

			default:
				CaldeLinLogs.d(TAG, "setHeroData invalid asset type "+ asset.getTypeName());
				return;
		}

		ivRiverPlayVideo.setVisibility(visibility_play_video);

		tvRiverItemDuration.setVisibility(visibility);
		ivRiverItemContentIcon.setVisibility(visibility);

		if(visibility ==View.VISIBLE){
			ivRiverItemContentIcon.setImageResource(durationIcon);
			tvRiverItemDuration.setText(duration);
			tvRiverItemDuration.setTypeface(proximoNovaReg);
		}
		
		tvRiverNewsTitle.setText(text);
		tvRiverNewsTitle.setTypeface(publicoHeadlineBold);

		tvRiverTime.setText(date);
		tvRiverTime.setTypeface(proximoNovaReg);

		tvRiverNewsDesc.setVisibility(View.VISIBLE);
		tvRiverNewsDesc.setText(TextUtils.getTruncatedEllipsizedText(description));
		tvRiverNewsDesc.setTypeface(proximoNovaReg);

		setRelatedItem(relatedItems);

		// The hero is sized to 16:9 across the screen width minus a margin on each side. Example:
		// a width of 1080 px with a 24 px margin gives width 1032 and height 580.5, which is
		// stored as 580 px.
		int deviceWidth = ConfigUtils.getDeviceWidth(mParentActivity);
		float width = (float)deviceWidth;
		float height = 0.0f;
		int margins = (int) mParentActivity.getResources().getDimension(R.dimen.grid_component_margin);
		width = width - margins- margins;

		height = width * 9 / 16;
		// Changing the LayoutParams height directly does not trigger a layout, so this request
		// makes sure the new height is applied on the next pass.
		ivRiverHero.requestLayout();
		ivRiverHero.getLayoutParams().height = (int) height;

		// These dp values are computed only for the log line below.
		int heightMDpi = (int) (height / Resources.getSystem().getDisplayMetrics().density );
		int widthMDpi = (int) (width / Resources.getSystem().getDisplayMetrics().density );
		CaldeLinLogs.d(TAG, "setHeroData Hero "+text+"   H:W = "+heightMDpi+": "+widthMDpi );

		if (imageObj != null) {
			FrontDoorUtils.displayImage(imageObj, true, true, ivRiverHero);
		}

		// These tags feed mClickListener's fallback branch, which handles taps on the hero layout
		// itself.
		riverHeroLayout.setTag(R.id.tag_river_slug, slug);
		riverHeroLayout.setTag(R.id.tag_asset_topic_slug, topicSlug);
		riverHeroLayout.setTag(R.id.tag_river_asset_type, asset_type);
		riverHeroLayout.setOnClickListener(mClickListener);
	}

	/**
	 * Shared by the hero layout and the three related-item TextViews, and it tells them apart by
	 * view id. Related items read the relatedAsset fields, while any other view reads its slug,
	 * topic slug and type from tags. The type name is mapped to a code, and the code picks the
	 * screen to open.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			String slug = null;
			String topicSlug = null;
			String assetType = null;

			if(view.getId() == R.id.tvRiverNewsRelatedItem){
				slug = relatedAsset1.getSlug();
				topicSlug = relatedAsset1.getTopicSlug();
				assetType = relatedAsset1.getTypeName();
			} else if(view.getId() == R.id.tvRiverNewsRelatedItem2){
				slug = relatedAsset2.getSlug();
				topicSlug = relatedAsset2.getTopicSlug();
				assetType = relatedAsset2.getTypeName();
			}else if(view.getId() == R.id.tvRiverNewsRelatedItem3){
				slug = relatedAsset3.getSlug();
				topicSlug = relatedAsset3.getTopicSlug();
				assetType = relatedAsset3.getTypeName();
			}else {
				slug = (String) view.getTag(R.id.tag_river_slug);
				topicSlug = (String) view.getTag(R.id.tag_asset_topic_slug);
				assetType = (String) view.getTag(R.id.tag_river_asset_type);
			}

			// An item without a slug cannot be opened, so the tap does nothing.
			if (slug==null || slug.isEmpty())
				return;

            // 0 video, 1 gallery, 2-5 article-like types, 6 unknown
            int asset_type = -1;
			// Type names that are not listed leave asset_type at -1, which matches no case below,
			// so the tap does nothing.
			switch (assetType) {
				case "content_video":
					asset_type = 0;
					break;
				case "content_gallery":
					asset_type = 1;
					break;
				case "content_article":
					asset_type = 2;
					break;
				case "content_media_post":
					asset_type = 3;
					break;
				case "content_live_blog":
					asset_type = 4;
					break;
				case "content_updating_story":
					asset_type = 5;
					break;
				case "unknown":
					asset_type = 6;
					break;
			}

			// Example: "content_live_blog" maps to 4, which opens an article screen with the topic
			// slug and the original type string. Video receives the subtopic, while gallery does
			// not.
			switch (asset_type){
				case 0:
					ActivityUtils.loadVideo(mParentActivity, slug, section,subtopic, false, null);
					break;
				case 1:
					ActivityUtils.loadGallery(mParentActivity, slug, section,true,false,0);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					ActivityUtils.loadArticle(mParentActivity, slug, null,topicSlug,assetType, section,"",false);
					break;
				case 6:
					break;
			}

		}
	};

	/**
	 * Checks the three tag values in priority order: the load-more endpoint, then the view-all
	 * endpoint, then the view-all URL.
	 */
	private View.OnClickListener mLoadMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			String loadMoreApiEndpoint = (String) view.getTag(R.id.tag_load_more_apiEndpoint);
			String viewAllApiEndpoint = (String) view.getTag(R.id.tag_view_all_apiEndpoint);
			String viewAllUrl = (String) view.getTag(R.id.tag_view_all_url);

			if(loadMoreApiEndpoint!=null && !loadMoreApiEndpoint.isEmpty()){
				loadMoreData(loadMoreApiEndpoint);
			} else if (viewAllApiEndpoint!=null && !viewAllApiEndpoint.isEmpty()) {

				((CaldeLinActivity)mParentActivity).showSubTopicDoor(viewAllApiEndpoint);
				// The parent activity must be a CaldeLinActivity (and therefore a
				// FragmentActivity); it is told to show the sub-topic door, and a new
				// FrontDoorFragment_Tab for the endpoint is added to its flSubTopicDoor container.
				FragmentManager fragmentManager = ((FragmentActivity)mParentActivity).getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment fragment = FrontDoorFragment_Tab.newInstance(null, null, -1, false, viewAllApiEndpoint);
				ft.add(R.id.flSubTopicDoor, fragment);
				ft.commit();

			} else {
				//Section name is the view-all path without slashes
				if (viewAllUrl == null)
					return;

				// Example: "/politics/" becomes "politics", which is looked up as a section code.
				// A result of -1 means no matching section, so the URL is turned into a web URL
				// and opened in CustomTabsActivity. Otherwise the activity switches to that
				// section.
				String sectionName = viewAllUrl.replace("/", "");
				int topSectionPos = ConfigUtils.getSectionCodeByName(sectionName);
				if (topSectionPos == -1) {
					viewAllUrl = ConfigUtils.getViewMoreWebViewUrl(viewAllUrl);
					mParentActivity.startActivity(new Intent(mParentActivity, CustomTabsActivity.class).putExtra("EXTERNAL_URL", viewAllUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				} else {
					((CaldeLinActivity) mParentActivity).setGroupPosition(1, topSectionPos);
				}
			}
		}
	};

	/**
	 * Shows up to three related items, and any items past the third are ignored. Example: with two
	 * items, the first two links are visible and the third is GONE. With null or empty input, all
	 * three are hidden.
	 */
	private void setRelatedItem(ArrayList<Asset> relatedItems){

		if (relatedItems==null || relatedItems.isEmpty()) {
			tvRiverNewsRelatedItem.setVisibility(View.GONE);
			tvRiverNewsRelatedItem2.setVisibility(View.GONE);
			tvRiverNewsRelatedItem3.setVisibility(View.GONE);
			return;
		}

		relatedAsset1 = relatedItems.get(0);
		String text5 =  relatedAsset1.getDisplayTitle();

		tvRiverNewsRelatedItem.setVisibility(View.VISIBLE);
		tvRiverNewsRelatedItem.setText(text5);
		tvRiverNewsRelatedItem.setTypeface(proximoNovaBold);
		tvRiverNewsRelatedItem.setOnClickListener(mClickListener);


//		Second Related item
		if(relatedItems.size() >= 2) {

			relatedAsset2 = relatedItems.get(1);
			String text6 =  relatedAsset2.getDisplayTitle();

			tvRiverNewsRelatedItem2.setVisibility(View.VISIBLE);
			tvRiverNewsRelatedItem2.setText(text6);
			tvRiverNewsRelatedItem2.setTypeface(proximoNovaBold);
			tvRiverNewsRelatedItem2.setOnClickListener(mClickListener);

		}else {
			tvRiverNewsRelatedItem2.setVisibility(TextView.GONE);
		}

//		Third Related item
		if(relatedItems.size() >= 3) {

			relatedAsset3 = relatedItems.get(2);
			String text7 =  relatedAsset3.getDisplayTitle();

			tvRiverNewsRelatedItem3.setVisibility(View.VISIBLE);
			tvRiverNewsRelatedItem3.setText(text7);
			tvRiverNewsRelatedItem3.setTypeface(proximoNovaBold);
			tvRiverNewsRelatedItem3.setOnClickListener(mClickListener);
		}else {
			tvRiverNewsRelatedItem3.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Shows the progress bar and requests the endpoint asynchronously. The handler reads
	 * mAssetsForList, riverListAdapter and rlMoreButton when the response arrives, so a rebind in
	 * between changes which list receives the new items.
	 */
	private void loadMoreData(final String loadMoreApiEndpoint){

		if (pbLoadMore!=null)
			pbLoadMore.setVisibility(View.VISIBLE);

		CaldeLinLogs.d(TAG, "loadMoreData apiEndpoint =  "+loadMoreApiEndpoint);

		JsonHttpResponseHandler postHttpResponseHandler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {

				Component loadMoreComponent = CaldeLinFeedParser.parseLoadMoreComponent(jObject,false);

				ArrayList<Asset> moreAssetsList = null;
				if(loadMoreComponent!=null)
					moreAssetsList = loadMoreComponent.getAssets();

				if(moreAssetsList !=null && moreAssetsList.size()>0){

					// The size is read before the append, so the new items are inserted starting
					// there. Example: four items plus a page of three gives
					// notifyItemRangeInserted(4, 3).
					int originalPos = mAssetsForList.size();
					CaldeLinLogs.d(TAG, "loadMoreData moreAssetsList.size  = "+moreAssetsList.size() +", original position="+originalPos);
					lvRiverListTab.setVisibility(View.VISIBLE);
					lvRiverListTab.requestFocus();
					mAssetsForList.addAll(moreAssetsList);
					// Both the holder's list and the adapter are extended, so the next page's
					// start position matches what the adapter shows.
					riverListAdapter.addAssets(moreAssetsList);
					int newItemSize = moreAssetsList.size();
					riverListAdapter.notifyItemRangeInserted(originalPos,newItemSize);

					String nextLoadMoreApiEndpoint = null;
					if(loadMoreComponent.getMetadata()!=null){
						nextLoadMoreApiEndpoint = loadMoreComponent.getMetadata().getLoadMoreApiEndpoint();
					}
					if(nextLoadMoreApiEndpoint!=null && !nextLoadMoreApiEndpoint.isEmpty()){
						// Update the apiEndpoint for the next call of LoadMore.
						rlMoreButton.setTag(R.id.tag_load_more_apiEndpoint, nextLoadMoreApiEndpoint);
					}else{
						//End of LoadMore so now hide the loadMoreButton
						rlMoreButton.setVisibility(View.GONE);
					}
				}else{
					// An empty or unparsable page leaves the button and its tag unchanged, so the
					// next tap requests the same endpoint again.
					CaldeLinLogs.d(TAG, " loadMoreData: moreAssetsList is NULL");
				}

				// The progress bar is hidden on both the success and failure paths, so a finished
				// request never leaves it spinning.
				if (pbLoadMore!=null)
					pbLoadMore.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

				if (pbLoadMore!=null)
					pbLoadMore.setVisibility(View.GONE);

				CaldeLinLogs.d(TAG, "loadMoreData : query failed :  "+t.toString()+res);
			}
		};
		// The handler above must be built before this call because the client uses it to deliver
		// the response.
		CaldeLinRestClient.getTopicDoorMoreData(postHttpResponseHandler, loadMoreApiEndpoint);

	}
	
}
