/*
 * Lays out a flat list of news items as a tablet feed. Each list row shows one to three stories
 * side by side, and some rows carry banner ads, native ad cells or a live-stream promo bar
 * instead. The adapter first maps each row position to a layout type through getItemViewType. When
 * a row is first inflated, getView builds a view holder for that type. On every call it then turns
 * the row position back into item indexes and binds the left, middle and right columns. Story
 * clicks, images that do not flicker on rebind, and the expandable deep-story overlay are handled
 * by private helpers, which share the adapter's fonts, animations and the section and subTopic
 * values.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.fragments.NewsListFragment_Tab;
import com.obrirel.apps.caldelin.models.DeepStoryLink;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.TextWrappingImage;

import java.util.ArrayList;

/**
 * Adapts the backing NewsItem list to a row-based grid. In landscape each row holds three items,
 * in portrait it holds a hero plus pairs of items. getCount, getItemViewType and the index
 * arithmetic in getView must stay in step: if one changes, the others must change with it.
 */
public class NewsItemAdapter_Tab extends ArrayAdapter<NewsItem> {

	/**
	 * Log tag. The flurry logging in getView uses its own literal tag instead.
	 */
	private static String TAG = "NewsItemAdapter_Tab";

	/**
	 * Number of description lines passed to TextWrappingImage, the span that wraps description
	 * text in the small, normal and MPU rows.
	 */
	private static final int WRAPPING_TEXT_LINE = 4;
	/**
	 * Raw margin value. The constructor turns it into wrapTextMargin through
	 * ConfigUtils.getDevicePixels.
	 */
	private static final int WRAPPING_TEXT_MARGIN = 90;

	/**
	 * Kept for inflation, pixel sizing, opening live DVR (which casts it to Activity) and loading
	 * assets on click.
	 */
	Context context;
	/**
	 * Section number. It picks the row types (sections 1, 11 and 14 change the layout), is the
	 * ad-unit targeting key, and is passed on when a story is opened.
	 */
	int section;
	/**
	 * Never null after construction, because the constructor stores "" for a null argument. With
	 * section 11 it decides whether enterprise rows appear.
	 */
	String subTopic;

	// fonts properties
	Typeface heroTitleFont;
	Typeface heroDescFont;
	Typeface newsHedFont;
	Typeface newsDescFont;
	Typeface newsTagFont;
	Typeface topicFont;
	Typeface enterpriseFont;
	Typeface deepstoryHeaderFont;
	Typeface deepStoryFont;
	/**
	 * Margin in device pixels passed to every TextWrappingImage span. It is computed once in the
	 * constructor from WRAPPING_TEXT_MARGIN.
	 */
	private int wrapTextMargin;

	CaldeLinDBHandler cbsnewsdb; // database to load assets with id and type

	/**
	 * Loaded once per adapter. The same Animation instance is started on whichever deep-story cell
	 * is tapped, so all cells share it.
	 */
	private Animation animSlideup;
	private Animation animSlidedown;
	private Animation animRotate;

	/**
	 * The three link slots of a deep-story overlay. setupDeepStoryView fills at most this many
	 * links and hides the slots that are left over.
	 */
	private static int deepstoryLinkIds[] = {R.id.title_link_0, R.id.title_link_1,
			R.id.title_link_2};

	/**
	 * Resource id 0 is passed to ArrayAdapter because getView inflates every layout itself and
	 * never relies on the default layout. Fonts, the wrap margin and the animations are all
	 * resolved here once, not per row.
	 */
	public NewsItemAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb,
			ArrayList<NewsItem> newsItems, int section, String subTopic,
			boolean isLandscape) {
		super(context, 0, newsItems);
		this.context = context;
		this.cbsnewsdb = cbsnewsdb;

		heroTitleFont = Fonts_Tab.getFontA(context);
		heroDescFont = Fonts_Tab.getFontC(context);
		newsHedFont = Fonts_Tab.getFontB(context);
		newsDescFont = Fonts_Tab.getFontD(context);
		newsTagFont = Fonts_Tab.getFontE(context);
		topicFont = Fonts_Tab.getFontF(context);
		enterpriseFont = Fonts_Tab.getFontH(context);
		deepstoryHeaderFont = Fonts_Tab.getHelveticaNeueBold(context);
		deepStoryFont = Fonts_Tab.getHelveticaNeueLight(context);

		this.section = section;
		// A null subTopic is stored as "", so the later equalsIgnoreCase check against "Latest"
		// treats a missing subtopic like any subtopic that is not "Latest".
		if (subTopic == null) {
			this.subTopic = "";
		} else {
			this.subTopic = subTopic;
		}
		// Orientation is fixed for the adapter's life. It chooses between the three-column
		// landscape grid and the two-column portrait grid in every method below.
		this.isLandscape = isLandscape;

		this.wrapTextMargin = ConfigUtils.getDevicePixels(context,
				WRAPPING_TEXT_MARGIN);

		// setup animation for deep Story list
		animSlideup = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_up);
		animSlidedown = AnimationUtils.loadAnimation(context, R.anim.dialog_slide_down);
		animRotate = AnimationUtils.loadAnimation(context, R.anim.rotate_180);
	}

	/**
	 * Set only by the constructor. A new adapter is needed to switch orientation.
	 */
	boolean isLandscape;

	/**
	 * Counts list rows, not items, and adds the two rows that carry no story: the live bar and the
	 * native-ad row.
	 */
	@Override
	public int getCount() {
		// An empty item list yields no rows at all. In that case no hero, live bar or ad row is
		// shown either.
		if (super.getCount() == 0) {
			return 0;
		} else {
			// Landscape: one row per three items, counting the hero row, so n=10 gives (9/3+1)+2 =
			// 6 rows. Portrait: the hero takes item 0 and each later row takes two items, so n=10
			// gives (10/2+1)+2 = 8 rows and n=9 gives 4+1+2 = 7.
			if (isLandscape)
				return ((super.getCount() - 1) / 3 + 1) + 2;
			else
				return (super.getCount() / 2 + 1) + 2;
		}
	}

	/**
	 * Every value getItemViewType returns lies in 0..7, which fits below both counts. ListView
	 * keeps a separate recycle pool per type.
	 */
	@Override
	public int getViewTypeCount() {
		return isLandscape ? 8:9;
	}

	/**
	 * Types are chosen from the raw row position, before getView removes the non-story rows. The
	 * fixed positions below therefore count the live-bar and ad rows too.
	 */
	@Override
	public int getItemViewType(int position) {
		// view types: 0 hero, 1 normal, 2 enterprise, 3 right MPU,
		// 4 left MPU, 5 medium, 6 flurry ads, 7 CBSN live bar
		int type = 0;
		// Landscape rows: 0 hero, 1 live bar, 2 and 7 right MPU, 4 native ads, 5 and 9 enterprise
		// or normal, and every other row normal. Type 4 (left MPU) and type 5 (medium) never occur
		// in landscape.
		if (isLandscape) {
			switch (position) {
			case 0:
				type = 0;
				break;
			case 1:  // CBSN live bar
				type = 7;
				break;
			case 2:
			case 7:
				type = 3;
				break;
			case 4:
				type = 6;  // flurry ad unit in landscape
				break;
			case 5:
			case 9:
				// Enterprise rows become normal rows in section 14, and in section 11 when the
				// subtopic is anything other than "Latest" (case ignored). For example, section 11
				// with "Latest" or "latest" keeps the enterprise layout, while section 11 with
				// "Politics" gets a normal row.
				if (section == 14)
					type = 1;
				else if (section == 11 && subTopic != null
						&& !subTopic.equalsIgnoreCase("Latest"))
					type = 1;
				else
					type = 2;
				break;
			default:
				type = 1;
			}

		} else {
			// Portrait rows: 0 hero, 1 medium, 2 live bar, 3 right MPU, 5 native ads, 6, 10 and 14
			// enterprise or normal, 8 and 12 switch between MPU sides depending on the section,
			// and every other row normal.
			switch (position) {
			case 0:
				type = 0;
				break;
			case 1:
				type = 5;
				break;
			case 2:
				type = 7;
				break;
			case 3:
				type = 3;
				break;
			case 5:
				type = 6;
				break;
			case 6:
			case 10:
			case 14:
				if (section == 14)
					type = 1;
				else if (section == 11 && subTopic != null
						&& !subTopic.equalsIgnoreCase("Latest"))
					type = 1;
				else
					type = 2;
				break;
			// In section 1 row 8 is a normal row and row 12 carries the left MPU. In every other
			// section row 8 is the left MPU and row 12 a right MPU.
			case 8:
				if (section == 1)
					type = 1;
				else
					type = 4;
				break;
			case 12:
				if (section == 1)
					type = 4;
				else
					type = 3;
				break;
			default:
				type = 1;
			}
		}
		return type;
	}

	int newPosition;

	/**
	 * Static, so they hold the cells of the most recently inflated native-ad row across all
	 * adapter instances. Each inflation of a type-6 row overwrites them.
	 */
	public static View viewLeft;
	public static View viewRight;

	/**
	 * Works in two phases. When convertView is null, a layout is inflated for the row type and its
	 * child views are cached in a NewsItemHolder. Then, on every call, the row position is mapped
	 * to item indexes and the left, middle and right columns are filled or hidden. Columns with no
	 * item are hidden so that recycled rows show no leftover stories.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItemHolder holder;
		View view = convertView;

		// Only new rows run the inflation branch. Anything set up here, such as the native-ad
		// content and the live-bar text, is not refreshed when the row is recycled.
		if (view == null) {

			holder = new NewsItemHolder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each type inflates its own layout. Only the holder fields that exist in that layout
			// are set, and the rest stay null, which later null checks rely on.
			int type = getItemViewType(position);

			// Hero layout. In landscape it also contains the middle and right story cells next to
			// the hero.
			if (type == 0) {
				view = inflater.inflate(R.layout.news_item_hero, null);
				holder.ivHeroImage = (ImageView) view
						.findViewById(R.id.ivHeroImage);
				// The cover and gradient views are looked up only in portrait. The binding code
				// null-checks them before resizing.
				if (!isLandscape) {
					holder.ivHeroCover = (ImageView) view
							.findViewById(R.id.ivHeroImageCover);
					holder.vHeroGradient = view
							.findViewById(R.id.vGradientView);
				}

				holder.tvHeroTitle = (TextView) view
						.findViewById(R.id.tvHeroNewsTitle);
				// Title width is a share of the device width: 70% in portrait, and 2/3 × 0.75 =
				// 50% in landscape. On a 1200 px wide screen that gives 840 px and 600 px.
				if (!isLandscape)
					holder.tvHeroTitle.getLayoutParams().width = (int) (ConfigUtils
							.getDeviceWidth(context) * 0.70f);
				else{
					holder.tvHeroTitle.getLayoutParams().width = (int) (2.0f / 3.0f * (float) ConfigUtils
							.getDeviceWidth(context) * 0.75f);
				}

				holder.tvHeroDesc = (TextView) view
						.findViewById(R.id.tvHeroNewsDesc);
				// In portrait the hero description takes 80% of the screen width, so 960 px on a
				// 1200 px screen. In landscape its width comes from the layout.
				if (!isLandscape)
					holder.tvHeroDesc.getLayoutParams().width = (int) (ConfigUtils
							.getDeviceWidth(context) * 0.80f);
				if (isLandscape) {
					holder.ivImageM = (ImageView) view
							.findViewById(R.id.ivNewsItemImageMR);
					holder.ivImageR = (ImageView) view
							.findViewById(R.id.ivNewsItemImageSR);
					holder.tvTitleM = (TextView) view
							.findViewById(R.id.tvNewsItemTitleMR);
					holder.tvTitleR = (TextView) view
							.findViewById(R.id.tvNewsItemTitleSR);
					holder.tvPublishDateM = (TextView) view
							.findViewById(R.id.tvNewsItemPublishDateMR);
					holder.tvPublishDateR = (TextView) view
							.findViewById(R.id.tvNewsItemPublishDateSR);
					holder.tvTopicM = (TextView) view
							.findViewById(R.id.tvNewsItemTopicMR);
					holder.tvTopicR = (TextView) view
							.findViewById(R.id.tvNewsItemTopicSR);

					// video/gallery icon
					holder.ivContentIconM = (ImageView) view
							.findViewById(R.id.ivNewsItemContentIconMR);
					holder.ivContentIconR = (ImageView) view
							.findViewById(R.id.ivNewsItemContentIconSR);
					holder.tvContentM = (TextView) view
							.findViewById(R.id.tvNewsItemContentMR);
					holder.tvContentR = (TextView) view
							.findViewById(R.id.tvNewsItemContentSR);

					holder.tvDescM = (TextView) view
							.findViewById(R.id.tvNewsItemDescMR);
					holder.tvDescR = (TextView) view
							.findViewById(R.id.tvNewsItemDescSR);

					// deep story
					holder.llDeepStoryCountM = (LinearLayout) view
							.findViewById(R.id.llCounterM);
					holder.flFrameCellM = (FrameLayout) view
							.findViewById(R.id.flDeepStoryM);

					holder.llDeepStoryCountR = (LinearLayout) view
							.findViewById(R.id.llCounterR);
					holder.flFrameCellR = (FrameLayout) view
							.findViewById(R.id.flDeepStoryR);

				}
			} else if (type == 5) {
				// Medium row: a left and a right story with larger images, used only at portrait
				// row 1.
				view = inflater.inflate(R.layout.news_item_medium, null);

				holder.ivImageL = (ImageView) view
						.findViewById(R.id.ivNewsItemImageL);
				holder.tvTitleL = (TextView) view
						.findViewById(R.id.tvNewsItemTitleL);
				holder.tvDescL = (TextView) view
						.findViewById(R.id.tvNewsItemDescL);
				holder.tvPublishDateL = (TextView) view
						.findViewById(R.id.tvNewsItemPublishDateL);
				holder.tvTopicL = (TextView) view
						.findViewById(R.id.tvNewsItemTopicL);

				// video/gallery icon
				holder.ivContentIconL = (ImageView) view
						.findViewById(R.id.ivNewsItemContentIconL);
				holder.tvContentL = (TextView) view
						.findViewById(R.id.tvNewsItemContentL);

				holder.ivImageR = (ImageView) view
						.findViewById(R.id.ivNewsItemImageR);
				holder.tvTitleR = (TextView) view
						.findViewById(R.id.tvNewsItemTitleR);
				holder.tvDescR = (TextView) view
						.findViewById(R.id.tvNewsItemDescR);
				holder.tvPublishDateR = (TextView) view
						.findViewById(R.id.tvNewsItemPublishDateR);
				holder.tvTopicR = (TextView) view
						.findViewById(R.id.tvNewsItemTopicR);

				// video/gallery icon
				holder.ivContentIconR = (ImageView) view
						.findViewById(R.id.ivNewsItemContentIconR);
				holder.tvContentR = (TextView) view
						.findViewById(R.id.tvNewsItemContentR);

				// deep story
				holder.llDeepStoryCountL = (LinearLayout) view
						.findViewById(R.id.llCounterL);
				holder.flFrameCellL = (FrameLayout) view
						.findViewById(R.id.flDeepStoryL);
				holder.llDeepStoryCountR = (LinearLayout) view
						.findViewById(R.id.llCounterR);
				holder.flFrameCellR = (FrameLayout) view
						.findViewById(R.id.flDeepStoryR);
			} else if (type == 6) {
				// Flurry_First
				Log.i("flurry", "type flurryfirst");

				// Native-ad row with two cells. Each cell is filled from the static ads held by
				// NewsListFragment_Tab, and only at inflation.
				view = inflater.inflate(R.layout.flurry_tablet_latest, null,
						false);
				
				// Left Cell
				 viewLeft = (LinearLayout) view.findViewById(R.id.left_flurry_cell);
								
				// The left cell is hidden when the first native ad is missing or has no headline.
				// Source, image and logo are filled independently when present.
				holder.imageView_door_left_flurry = (ImageView) view
						.findViewById(R.id.left_flurry_ad_image);
				holder.flurry_door_ad_title = (TextView) view
						.findViewById(R.id.left_flurry_ad_title);
				holder.flurry_door_ad_title
						.setTypeface(Fonts_Tab.getFontN(getContext()));
				holder.textView_sponcered = (TextView) view
						.findViewById(R.id.left_flurry_ad_sponsor);
				holder.textView_sponcered
						.setTypeface(Fonts_Tab.getFontG(getContext()));

				holder.flurry_ad_icon = (ImageView) view
						.findViewById(R.id.left_flurry_ad_icon);

				// The ad text is built as "Sponsored by " plus the ad's "source" asset value, and
				// only when that asset exists.
				if (NewsListFragment_Tab.mFlurryAdNativeOne != null) {

					if (NewsListFragment_Tab.mFlurryAdNativeOne
							.getAsset("source") != null) {
						holder.textView_sponcered
								.setText("Sponsored by "
										+ NewsListFragment_Tab.mFlurryAdNativeOne
												.getAsset("source").getValue());
					}

					if (NewsListFragment_Tab.mFlurryAdNativeOne
							.getAsset("headline") != null) {
						NewsListFragment_Tab.mFlurryAdNativeOne
								.getAsset("headline")
								.loadAssetIntoView(holder.flurry_door_ad_title);
						Log.i("flurry",
								NewsListFragment_Tab.mFlurryAdNativeOne
										.getAsset("headline").toString());
						// The tracking view is registered only when a headline was loaded into the
						// cell.
						NewsListFragment_Tab.mFlurryAdNativeOne
								.setTrackingView(viewLeft);

					} else {

						viewLeft.setVisibility(View.GONE);
					}

					if (NewsListFragment_Tab.mFlurryAdNativeOne
							.getAsset("secHqImage") != null) {
						NewsListFragment_Tab.mFlurryAdNativeOne
								.getAsset("secHqImage").loadAssetIntoView(
										holder.imageView_door_left_flurry);

						
					}

					// The branding logo is loaded only for non-video ads.
					if (!NewsListFragment_Tab.mFlurryAdNativeOne.isVideoAd()) {
						if (NewsListFragment_Tab.mFlurryAdNativeOne
								.getAsset("secHqBrandingLogo") != null) {
							NewsListFragment_Tab.mFlurryAdNativeOne
									.getAsset("secHqBrandingLogo")
									.loadAssetIntoView(holder.flurry_ad_icon);
						}

					}

				} else {

					viewLeft.setVisibility(View.GONE);

				}

				// Right Cell
				 viewRight = (LinearLayout) view.findViewById(R.id.right_flurry_tablet);
				
				// The right cell repeats the left-cell steps, using the second native ad and the
				// "_two" holder fields.
				holder.imageView_door_right_flurry = (ImageView) view
						.findViewById(R.id.imageView_door_right_flurry);
				holder.flurry_door_ad_title_two = (TextView) view
						.findViewById(R.id.flurry_door_ad_title_two);
				holder.textView_sponcered_two = (TextView) view
						.findViewById(R.id.textView_sponcered_two);
				holder.flurry_door_ad_title_two.setTypeface(Fonts_Tab
						.getFontN(getContext()));

				holder.flurry_ad_icon_two = (ImageView) view
						.findViewById(R.id.flurry_ad_icon_two);
				holder.textView_sponcered_two.setTypeface(Fonts_Tab
						.getFontG(getContext()));

				if (NewsListFragment_Tab.mFlurryAdNativeTwo != null) {

					if (NewsListFragment_Tab.mFlurryAdNativeTwo
							.getAsset("source") != null) {
						holder.textView_sponcered_two
								.setText("Sponsored by "
										+ NewsListFragment_Tab.mFlurryAdNativeTwo
												.getAsset("source").getValue());
					}

					if (NewsListFragment_Tab.mFlurryAdNativeTwo
							.getAsset("headline") != null) {
						NewsListFragment_Tab.mFlurryAdNativeTwo
								.getAsset("headline")
								.loadAssetIntoView(
										holder.flurry_door_ad_title_two);
						Log.i("flurry",
								NewsListFragment_Tab.mFlurryAdNativeTwo
										.getAsset("headline").toString());
						NewsListFragment_Tab.mFlurryAdNativeTwo
								.setTrackingView(viewRight);

					} else {

						viewRight.setVisibility(View.GONE);
					}

					if (NewsListFragment_Tab.mFlurryAdNativeTwo
							.getAsset("secHqImage") != null) {
						NewsListFragment_Tab.mFlurryAdNativeTwo
								.getAsset("secHqImage").loadAssetIntoView(
										holder.imageView_door_right_flurry);

					
					}

					if (!NewsListFragment_Tab.mFlurryAdNativeTwo.isVideoAd()) {
						if (NewsListFragment_Tab.mFlurryAdNativeTwo
								.getAsset("secHqBrandingLogo") != null) {
							NewsListFragment_Tab.mFlurryAdNativeTwo
									.getAsset("secHqBrandingLogo")
									.loadAssetIntoView(
											holder.flurry_ad_icon_two);

						}

					}

				} else {
					viewRight.setVisibility(View.GONE);
				}

			} else if (type == 7) {
				// The live promo bar is built only in section 1. Other sections inflate no_layout,
				// and that holder has none of the column fields, so the binding code below touches
				// nothing for this row.
				if (section == 1) {
					view = inflater.inflate(R.layout.cbsn_promo_bar, null,
							false);
					holder.promo_live_title = (TextView) view
							.findViewById(R.id.promo_live_title);
					holder.textView_live_cbsn_promo = (TextView) view
							.findViewById(R.id.promo_live_text);
					holder.textView_live_cbsn_promo
							.setTypeface(Fonts_Tab.getAvenirNextCondensedDemiBold(getContext()));
					holder.promo_live_button = (ImageView) view
							.findViewById(R.id.promo_live_button);

					holder.promo_live_button
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Requires the adapter's context to be an Activity whenever
									// section 1 shows the live bar. Both the button and the whole
									// bar open live and DVR.
									ActivityUtils.openLiveandDVR((Activity) context);
								}
							});

					holder.promo_live_title
							.setTypeface(Fonts_Tab.getAvenirNextCondensedRegular(getContext()));

					// The live values are pulled once, when the bar is inflated. A recycled bar
					// keeps the title it was given then.
					MonitorLive.setLiveBarValuesFromFeedinList(holder.promo_live_title);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ActivityUtils.openLiveandDVR((Activity) context);
						}
					});
				} else {
					view = inflater.inflate(R.layout.no_layout, null);
				}

			} else if (type == 3) {
				// Right-MPU row: the news columns sit on the left, and the landscape middle column
				// if present, while ivMPU holds the ad.
				view = inflater.inflate(R.layout.news_item_right_mpu, null);
				holder.ivImageL = (ImageView) view
						.findViewById(R.id.ivNewsItemImageL);
				holder.tvTitleL = (TextView) view
						.findViewById(R.id.tvNewsItemTitleL);
				holder.tvDescL = (TextView) view
						.findViewById(R.id.tvNewsItemDescL);
				holder.tvPublishDateL = (TextView) view
						.findViewById(R.id.tvNewsItemPublishDateL);
				holder.tvTopicL = (TextView) view
						.findViewById(R.id.tvNewsItemTopicL);

				// video/gallery icon
				holder.ivContentIconL = (ImageView) view
						.findViewById(R.id.ivNewsItemContentIconL);
				holder.tvContentL = (TextView) view
						.findViewById(R.id.tvNewsItemContentL);

				holder.llDeepStoryCountL = (LinearLayout) view
						.findViewById(R.id.llCounterL);
				holder.flFrameCellL = (FrameLayout) view
						.findViewById(R.id.flDeepStoryL);

				if (isLandscape) {
					holder.ivImageM = (ImageView) view
							.findViewById(R.id.ivNewsItemImageM);
					holder.tvTitleM = (TextView) view
							.findViewById(R.id.tvNewsItemTitleM);
					holder.tvDescM = (TextView) view
							.findViewById(R.id.tvNewsItemDescM);
					holder.tvPublishDateM = (TextView) view
							.findViewById(R.id.tvNewsItemPublishDateM);
					holder.tvTopicM = (TextView) view
							.findViewById(R.id.tvNewsItemTopicM);

					// video/gallery icon
					holder.ivContentIconM = (ImageView) view
							.findViewById(R.id.ivNewsItemContentIconM);
					holder.tvContentM = (TextView) view
							.findViewById(R.id.tvNewsItemContentM);

					holder.ivImageR = (ImageView) view
							.findViewById(R.id.ivNewsItemImageR);
					holder.tvTitleR = (TextView) view
							.findViewById(R.id.tvNewsItemTitleR);
					holder.tvDescR = (TextView) view
							.findViewById(R.id.tvNewsItemDescR);
					holder.tvPublishDateR = (TextView) view
							.findViewById(R.id.tvNewsItemPublishDateR);
					holder.tvTopicR = (TextView) view
							.findViewById(R.id.tvNewsItemTopicR);
					// video/gallery icon
					holder.ivContentIconR = (ImageView) view
							.findViewById(R.id.ivNewsItemContentIconR);
					holder.tvContentR = (TextView) view
							.findViewById(R.id.tvNewsItemContentR);

					// deep story
					holder.llDeepStoryCountM = (LinearLayout) view
							.findViewById(R.id.llCounterM);
					holder.flFrameCellM = (FrameLayout) view
							.findViewById(R.id.flDeepStoryM);
					holder.llDeepStoryCountR = (LinearLayout) view
							.findViewById(R.id.llCounterR);
					holder.flFrameCellR = (FrameLayout) view
							.findViewById(R.id.flDeepStoryR);

				}
				// Container that the right-column MPU branch fills with a cached or newly
				// requested ad.
				holder.ivMPU = (LinearLayout) view
						.findViewById(R.id.ivNewsItemMPU);
			} else if (type == 4) {
				// Left-MPU row: one story on the right, with ivMPU filled by the left-column ad
				// branch.
				view = inflater.inflate(R.layout.news_item_left_mpu, null);
				holder.ivImageR = (ImageView) view
						.findViewById(R.id.ivNewsItemImageR);
				holder.tvTitleR = (TextView) view
						.findViewById(R.id.tvNewsItemTitleR);
				holder.tvDescR = (TextView) view
						.findViewById(R.id.tvNewsItemDescR);
				holder.tvPublishDateR = (TextView) view
						.findViewById(R.id.tvNewsItemPublishDateR);
				holder.tvTopicR = (TextView) view
						.findViewById(R.id.tvNewsItemTopicR);

				// video/gallery icon
				holder.ivContentIconR = (ImageView) view
						.findViewById(R.id.ivNewsItemContentIconR);
				holder.tvContentR = (TextView) view
						.findViewById(R.id.tvNewsItemContentR);

				holder.llDeepStoryCountR = (LinearLayout) view
						.findViewById(R.id.llCounterR);
				holder.flFrameCellR = (FrameLayout) view
						.findViewById(R.id.flDeepStoryR);

				holder.ivMPU = (LinearLayout) view
						.findViewById(R.id.ivNewsItemMPU);
			} else if (type == 2) {
				// Enterprise layout has title, topic and play button per cell, but no description,
				// date, content icon or deep-story views. For that reason the hide branches below
				// only touch ibMediaPlay for type 2.
				view = inflater.inflate(R.layout.news_item_enterprise, null);

				holder.ivImageL = (ImageView) view
						.findViewById(R.id.ivNewsItemImageL);
				holder.tvTitleL = (TextView) view
						.findViewById(R.id.tvNewsItemTitleL);
				holder.tvTopicL = (TextView) view
						.findViewById(R.id.tvNewsItemTopicL);
				holder.ibMediaPlayL = (ImageButton) view
						.findViewById(R.id.ibMediaPlayL);

				holder.ivImageR = (ImageView) view
						.findViewById(R.id.ivNewsItemImageR);
				holder.tvTitleR = (TextView) view
						.findViewById(R.id.tvNewsItemTitleR);
				holder.tvTopicR = (TextView) view
						.findViewById(R.id.tvNewsItemTopicR);
				holder.ibMediaPlayR = (ImageButton) view
						.findViewById(R.id.ibMediaPlayR);

				if (isLandscape) {
					holder.ivImageM = (ImageView) view
							.findViewById(R.id.ivNewsItemImageM);
					holder.tvTitleM = (TextView) view
							.findViewById(R.id.tvNewsItemTitleM);
					holder.tvTopicM = (TextView) view
							.findViewById(R.id.tvNewsItemTopicM);
					holder.ibMediaPlayM = (ImageButton) view
							.findViewById(R.id.ibMediaPlayM);
				}
			} else if (type == 1) {

				// Normal row with left and right stories, plus a middle one in landscape. Each
				// column has its own deep-story counter and overlay frame.
				view = inflater.inflate(R.layout.news_item_small, null);

				holder.ivImageL = (ImageView) view
						.findViewById(R.id.ivNewsItemImageL);
				holder.tvTitleL = (TextView) view
						.findViewById(R.id.tvNewsItemTitleL);
				holder.tvDescL = (TextView) view
						.findViewById(R.id.tvNewsItemDescL);
				holder.tvPublishDateL = (TextView) view
						.findViewById(R.id.tvNewsItemPublishDateL);
				holder.tvTopicL = (TextView) view
						.findViewById(R.id.tvNewsItemTopicL);

				// video/gallery icon
				holder.ivContentIconL = (ImageView) view
						.findViewById(R.id.ivNewsItemContentIconL);
				holder.tvContentL = (TextView) view
						.findViewById(R.id.tvNewsItemContentL);

				holder.ivImageR = (ImageView) view
						.findViewById(R.id.ivNewsItemImageR);
				holder.tvTitleR = (TextView) view
						.findViewById(R.id.tvNewsItemTitleR);
				holder.tvDescR = (TextView) view
						.findViewById(R.id.tvNewsItemDescR);
				holder.tvPublishDateR = (TextView) view
						.findViewById(R.id.tvNewsItemPublishDateR);
				holder.tvTopicR = (TextView) view
						.findViewById(R.id.tvNewsItemTopicR);

				// video/gallery icon
				holder.ivContentIconR = (ImageView) view
						.findViewById(R.id.ivNewsItemContentIconR);
				holder.tvContentR = (TextView) view
						.findViewById(R.id.tvNewsItemContentR);

				// deep story
				holder.llDeepStoryCountL = (LinearLayout) view
						.findViewById(R.id.llCounterL);
				holder.flFrameCellL = (FrameLayout) view
						.findViewById(R.id.flDeepStoryL);
				holder.llDeepStoryCountR = (LinearLayout) view
						.findViewById(R.id.llCounterR);
				holder.flFrameCellR = (FrameLayout) view
						.findViewById(R.id.flDeepStoryR);

				if (isLandscape) {
					holder.ivImageM = (ImageView) view
							.findViewById(R.id.ivNewsItemImageM);
					holder.tvTitleM = (TextView) view
							.findViewById(R.id.tvNewsItemTitleM);
					holder.tvDescM = (TextView) view
							.findViewById(R.id.tvNewsItemDescM);
					holder.tvPublishDateM = (TextView) view
							.findViewById(R.id.tvNewsItemPublishDateM);
					holder.tvTopicM = (TextView) view
							.findViewById(R.id.tvNewsItemTopicM);

					// video/gallery icon
					holder.ivContentIconM = (ImageView) view
							.findViewById(R.id.ivNewsItemContentIconM);
					holder.tvContentM = (TextView) view
							.findViewById(R.id.tvNewsItemContentM);

					// deep story
					holder.llDeepStoryCountM = (LinearLayout) view
							.findViewById(R.id.llCounterM);
					holder.flFrameCellM = (FrameLayout) view
							.findViewById(R.id.flDeepStoryM);
				}

			}
			// The holder is stored as the row view's plain tag, so a recycled convertView can skip
			// the findViewById calls.
			view.setTag(holder);
		} else {
			// ListView passes back only a convertView of the same view type, so the cached holder
			// fields match the type computed next.
			holder = (NewsItemHolder) view.getTag();
		}

		// Computed from the raw position before the shift below. The type table is keyed by row
		// positions that include the non-story rows.
		int type = getItemViewType(position);

		// skip the rows that don't show news items
		if (isLandscape) {
			// Landscape drops row 1 (live bar) and row 4 (native ads). Rows 2 and 3 become 1 and
			// 2, and rows 4 and 5 both become 3, but the ad row binds no stories. So row 5 reads
			// items 9, 10 and 11.
			if (position > 0)
				position -= 1;
			if (position > 3)
				position -= 1;

		} else {

			// Portrait drops row 2 (live bar) and row 5 (native ads). Row 3 becomes 2 and row 6
			// becomes 4, so row 6 reads items 7 and 8.
			if (position > 1)
				position -= 1;
			if (position > 4)

			{

				position -= 1;
			}

		}

		// The hero always shows item 0, whatever the position. In landscape the same row's middle
		// and right columns then show items 1 and 2.
		if (type == 0) {
			// Fill hero news item
			NewsItem news = getItem(0);

			// In portrait the cover and gradient take the hero image's layout height, so they
			// overlay the whole image.
			if (news.getNewsPhoto() != null) {
				if (isLandscape) {
					DisplayImageWithoutFlick(holder.ivHeroImage, news, "large_landscape");
				} else {
					DisplayImageWithoutFlick(holder.ivHeroImage, news, "large_portrait");

					if (holder.ivHeroCover != null)
						holder.ivHeroCover
								.getLayoutParams().height = holder.ivHeroImage
								.getLayoutParams().height;

					if (holder.vHeroGradient != null)
						holder.vHeroGradient
								.getLayoutParams().height = holder.ivHeroImage
								.getLayoutParams().height;
				}

				setViewClickListener(holder.ivHeroImage, news);
			}

			holder.tvHeroTitle.setTypeface(heroTitleFont);
			holder.tvHeroTitle.setText(news.getTitle());
			setViewClickListener(holder.tvHeroTitle, news);

			// A null description clears the text, so a recycled hero does not keep its old
			// description.
			if (news.getDescription() == null)
				holder.tvHeroDesc.setText("");
			else
				holder.tvHeroDesc.setText(Html.fromHtml(news.getDescription()));
			setViewClickListener(holder.tvHeroDesc, news);
		} else {
			// for left column
			NewsItem newsL = null;

			// Landscape row p reads items 3p, 3p+1 and 3p+2. Portrait row p reads items 2p-1 and
			// 2p, because the hero already took item 0. For example, portrait row 3 reads items 5
			// and 6. A missing index leaves the item null.
			if (isLandscape) {
				if (super.getCount() > position * 3) {
					newsL = getItem(position * 3);
				}
			} else {
				if (super.getCount() > (position * 2 - 1)) {
					newsL = getItem(position * 2 - 1);
				}
			}

			// Only an item with a non-null slug is bound as a story. An item without a slug falls
			// through to the ad or hide branches.
			if ((newsL != null) && newsL.getSlug() != null) {
				// Type 4 is absent here because its left side is the MPU. Type 1 also needs
				// tvTitleL to have been looked up.
				if ((type == 5)
						|| (type == 3)
						|| (type == 2)
						|| (type == 1 && (holder.tvTitleL != null))) {
					holder.tvTitleL.setVisibility(View.VISIBLE);

					// The enterprise font is used only for landscape enterprise titles. Every
					// other title uses the headline font.
					if (type == 2
							&& isLandscape)
						holder.tvTitleL.setTypeface(enterpriseFont);
					else
						holder.tvTitleL.setTypeface(newsHedFont);

					holder.tvTitleL.setText(newsL.getTitle());
					setViewClickListener(holder.tvTitleL, newsL);
					// Normal and right-MPU rows wrap the description with a TextWrappingImage span
					// across the whole text. The medium row shows it plain, and the enterprise row
					// has none.
					if ((type == 1)
							|| (type == 3)) {
						holder.tvDescL.setVisibility(View.VISIBLE);
						if (newsL.getDescription() == null)
							holder.tvDescL.setText("");
						else {
							SpannableString desc = new SpannableString(
									Html.fromHtml(newsL.getDescription()));
							desc.setSpan(new TextWrappingImage(
									WRAPPING_TEXT_LINE, wrapTextMargin), 0,
									desc.length(), 0);
							holder.tvDescL.setText(desc);
						}
						setViewClickListener(holder.tvDescL, newsL);
					} else if (type != 2) {
						holder.tvDescL.setVisibility(View.VISIBLE);
						if (newsL.getDescription() == null)
							holder.tvDescL.setText("");
						else
							holder.tvDescL.setText(Html.fromHtml(newsL
									.getDescription()));
						setViewClickListener(holder.tvDescL, newsL);
					}

					if (newsL.getNewsPhoto() != null) {
						holder.ivImageL.setVisibility(View.VISIBLE);

						// Image size depends on the type: "medium_portrait" for medium rows, the
						// thumb for normal and MPU rows, and the enterprise size that matches the
						// orientation. Only the enterprise and medium paths use
						// DisplayImageWithoutFlick. The thumb path reloads on every bind.
						if (type == 5) {
							DisplayImageWithoutFlick(holder.ivImageL, newsL, "medium_portrait");
						} else if ((type == 1)
								|| (type == 3)) {
							ImageLoader.getInstance().displayImage(
									newsL.getNewsPhoto().getPhotoFiles()
											.get("thumb").getPath(),
									holder.ivImageL);
						} else if (type == 2) {
							if (isLandscape) {
								DisplayImageWithoutFlick(holder.ivImageL, newsL, 
										"enterprise_medium_landscape");
							} else {
								DisplayImageWithoutFlick(holder.ivImageL, newsL,
										"enterprise_medium_portrait");
							}
						}

						setViewClickListener(holder.ivImageL, newsL);
					} else {
						holder.ivImageL.setVisibility(View.GONE);
					}

					// Date, topic, content icon and deep story appear in medium, normal and
					// right-MPU rows. Enterprise rows show the feature label and a play button
					// instead.
					if ((type == 5)
							|| (type == 1)
							|| (type == 3)) {
						holder.tvPublishDateL.setVisibility(View.VISIBLE);
						holder.tvPublishDateL.setTypeface(newsTagFont);
						holder.tvPublishDateL.setText(DateUtils.formatDate(
								newsL.getPublishDate()).toUpperCase());

						holder.tvTopicL.setVisibility(View.VISIBLE);
						holder.tvTopicL.setTypeface(newsTagFont);
						holder.tvTopicL.setText(newsL.getTopic().getName());

						// set contentIcon
						if (newsL.getContentType().equals("content_video")) {
							// Content type "content_video" gives the video icon and "VIDEO",
							// "content_gallery" gives the gallery icon and "PHOTOS". Any other
							// type hides both views.
							holder.ivContentIconL.setVisibility(View.VISIBLE);
							holder.tvContentL.setVisibility(View.VISIBLE);
							holder.ivContentIconL.setImageDrawable(view
									.getResources().getDrawable(
											R.drawable.meta_door_video));
							holder.tvContentL.setTypeface(newsTagFont);
							holder.tvContentL.setText("VIDEO");
						} else if (newsL.getContentType().equals(
								"content_gallery")) {
							holder.ivContentIconL.setVisibility(View.VISIBLE);
							holder.tvContentL.setVisibility(View.VISIBLE);
							holder.ivContentIconL.setImageDrawable(view
									.getResources().getDrawable(
											R.drawable.meta_door_gallery));
							holder.tvContentL.setTypeface(newsTagFont);
							holder.tvContentL.setText("PHOTOS");
						} else {
							holder.ivContentIconL.setVisibility(View.GONE);
							holder.tvContentL.setVisibility(View.GONE);
						}

						// set child z-order
						if (holder.flFrameCellL.getChildAt(0) instanceof RelativeLayout) {
							// bringChildToFront moves child 0 to the end of the FrameLayout's
							// child list, so it draws on top and the former second child becomes
							// child 0. setupDeepStoryView later treats child 0 as the overlay that
							// a tap brings forward.
							holder.flFrameCellL
									.bringChildToFront(holder.flFrameCellL
											.getChildAt(0));
						}

						// deepStory
						if (newsL.isDeepStory()
								&& newsL.getDeepStoryCount() > 0) {
							// The counter and overlay are set up only for a deep story whose count
							// is above zero. Otherwise the counter is hidden so a recycled cell
							// does not show it.
							setupDeepStoryView(holder.flFrameCellL,
									holder.llDeepStoryCountL, newsL);
						} else {
							holder.llDeepStoryCountL.setVisibility(View.GONE);
						}
					} else if (type == 2) {
						holder.tvTopicL.setVisibility(View.VISIBLE);
						holder.tvTopicL.setText(newsL.getFeature());
						holder.ibMediaPlayL.setVisibility(View.VISIBLE);
						holder.ibMediaPlayL
								.setImageResource(ConfigUtils
										.getEnterprisePlayButton(newsL
												.getContentType()));
						setViewClickListener(holder.ibMediaPlayL, newsL);
					}
				}
			} else if (type == 4
					&& (holder.ivMPU != null)) {

				// The section doubles as the targeting key for ConfigUtils.getAdUnitId.
				int targeting = section;

				// get particular ad view from the news item array
				if (newsL.getAdView() == null) {

					// Reached only when the left slot's item has no slug. The new ad view is
					// stored on that item, so later binds reuse it instead of requesting another
					// ad.
					PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAds(
							context, holder.ivMPU,
							ConfigUtils.getAdUnitId(targeting),
							AdSize.MEDIUM_RECTANGLE,
							2, "Listing",
							newsL.getPermalink());

					newsL.setAdView(adView);

				} else {
					// for the second time we only have to change the
					// existing ad refernce
					PublisherAdView publisherAdView = newsL.getAdView();

					// A View can have only one parent. The cached ad is detached from whichever
					// row last held it before it is added to this row's container.
					ViewGroup adParent = (ViewGroup) publisherAdView
							.getParent();
					if (adParent != null) {
						// get the ref and remove from parent
						adParent.removeView(publisherAdView);
					}
					holder.ivMPU.removeAllViews();
					holder.ivMPU.addView(publisherAdView);
				}

			} else if ((holder.tvTitleL != null)) {
				// Reached when the left slot has no story, for example past the end of the list.
				// Hiding every left view keeps stale content out of recycled rows.
				holder.tvTitleL.setVisibility(View.GONE);
				holder.ivImageL.setVisibility(View.GONE);

				holder.tvTopicL.setVisibility(View.GONE);
				if (type == 2) {
					holder.ibMediaPlayL.setVisibility(View.GONE);
				} else {
					holder.tvDescL.setVisibility(View.GONE);
					holder.tvPublishDateL.setVisibility(View.GONE);
					holder.ivContentIconL.setVisibility(View.GONE);
					holder.tvContentL.setVisibility(View.GONE);
				}

				// llDeepStoryCountL is null for enterprise rows, so it is checked before hiding.
				if (holder.llDeepStoryCountL != null)
					holder.llDeepStoryCountL.setVisibility(View.GONE);
			}

		}

		// The middle column exists only in landscape and reads item 3p+1. Rows whose layout has no
		// middle cell skip it through the tvTitleM null check.
		if (isLandscape) {
			// for middle column
			NewsItem newsM = null;
			if (super.getCount() > position * 3 + 1) {
				newsM = getItem(position * 3 + 1);
			}

			if (newsM != null && newsM.getSlug() != null
					&& holder.tvTitleM != null) {

				holder.tvTitleM.setVisibility(View.VISIBLE);

				if (type == 2)
					holder.tvTitleM.setTypeface(enterpriseFont);
				else
					holder.tvTitleM.setTypeface(newsHedFont);

				holder.tvTitleM.setText(newsM.getTitle());
				setViewClickListener(holder.tvTitleM, newsM);

				// Non-enterprise middle cells get description, date, topic, content icon and deep
				// story. Enterprise middle cells get only the feature label and play button.
				if (type != 2) { // normal
					holder.tvDescM.setVisibility(View.VISIBLE);
					// Same rule as the left column: normal and right-MPU rows wrap the
					// description, and other rows such as the hero set it plain.
					if (type == 1
							|| type == 3) {

						if (newsM.getDescription() == null)
							holder.tvDescM.setText("");
						else {
							SpannableString desc = new SpannableString(
									Html.fromHtml(newsM.getDescription()));
							desc.setSpan(new TextWrappingImage(
									WRAPPING_TEXT_LINE, wrapTextMargin), 0,
									desc.length(), 0);
							holder.tvDescM.setText(desc);
						}
						setViewClickListener(holder.tvDescM, newsM);
					} else {
						if (newsM.getDescription() == null)
							holder.tvDescM.setText("");
						else
							holder.tvDescM.setText(Html.fromHtml(newsM
									.getDescription()));
						setViewClickListener(holder.tvDescM, newsM);
					}

					holder.tvPublishDateM.setVisibility(View.VISIBLE);
					holder.tvPublishDateM.setTypeface(newsTagFont);
					holder.tvPublishDateM.setText(DateUtils.formatDate(
							newsM.getPublishDate()).toUpperCase());

					holder.tvTopicM.setVisibility(View.VISIBLE);
					holder.tvTopicM.setTypeface(newsTagFont);
					holder.tvTopicM.setText(newsM.getTopic().getName());

					// set contentIcon
					if (newsM.getContentType().equals("content_video")) {
						holder.ivContentIconM.setVisibility(View.VISIBLE);
						holder.tvContentM.setVisibility(View.VISIBLE);
						holder.ivContentIconM.setImageDrawable(view
								.getResources().getDrawable(
										R.drawable.meta_door_video));
						holder.tvContentM.setTypeface(newsTagFont);
						holder.tvContentM.setText("VIDEO");
					} else if (newsM.getContentType().equals(
							"content_gallery")) {
						holder.ivContentIconM.setVisibility(View.VISIBLE);
						holder.tvContentM.setVisibility(View.VISIBLE);
						holder.ivContentIconM.setImageDrawable(view
								.getResources().getDrawable(
										R.drawable.meta_door_gallery));
						holder.tvContentM.setTypeface(newsTagFont);
						holder.tvContentM.setText("PHOTOS");
					} else {
						holder.ivContentIconM.setVisibility(View.GONE);
						holder.tvContentM.setVisibility(View.GONE);
					}

					// set child z-order
					if (holder.flFrameCellM.getChildAt(0) instanceof RelativeLayout) {
						holder.flFrameCellM
								.bringChildToFront(holder.flFrameCellM
										.getChildAt(0));
					}

					// deepStory
					if (newsM.isDeepStory() && newsM.getDeepStoryCount() > 0) {
						setupDeepStoryView(holder.flFrameCellM,
								holder.llDeepStoryCountM, newsM);
					} else {
						holder.llDeepStoryCountM.setVisibility(View.GONE);
					}

				} else {
					holder.tvTopicM.setVisibility(View.VISIBLE);
					holder.tvTopicM.setText(newsM.getFeature());
					holder.ibMediaPlayM.setVisibility(View.VISIBLE);
					holder.ibMediaPlayM
							.setImageResource(ConfigUtils
									.getEnterprisePlayButton(newsM
											.getContentType()));
					setViewClickListener(holder.ibMediaPlayM, newsM);
				}

				if (newsM.getNewsPhoto() != null) {
					holder.ivImageM.setVisibility(View.VISIBLE);

					// In the hero row the middle story uses "medium_landscape", enterprise rows
					// use the enterprise landscape size, and all other rows use the thumb.
					if (type == 0) {
						DisplayImageWithoutFlick(holder.ivImageM, newsM, "medium_landscape");
					} else if (type == 2) {
						DisplayImageWithoutFlick(holder.ivImageM, newsM, 
								"enterprise_medium_landscape");

					} else {
						ImageLoader
								.getInstance()
								.displayImage(
										newsM.getNewsPhoto().getPhotoFiles()
												.get("thumb")
												.getPath(), holder.ivImageM);
					}

					setViewClickListener(holder.ivImageM, newsM);
				} else {
					holder.ivImageM.setVisibility(View.GONE);
				}
			} else {
				// An empty middle slot hides every middle view. For landscape n=10, row 5 has
				// middle index 10, which is past the end, so this branch runs.
				if (holder.tvTitleM != null) {
					holder.tvTitleM.setVisibility(View.GONE);
					holder.ivImageM.setVisibility(View.GONE);

					holder.tvTopicM.setVisibility(View.GONE);
					if (type == 2) {
						holder.ibMediaPlayM.setVisibility(View.GONE);
					} else {
						holder.tvDescM.setVisibility(View.GONE);

						holder.tvPublishDateM.setVisibility(View.GONE);

						// set contentIcon
						holder.ivContentIconM.setVisibility(View.GONE);
						holder.tvContentM.setVisibility(View.GONE);
					}

					if (holder.llDeepStoryCountM != null)
						holder.llDeepStoryCountM.setVisibility(View.GONE);
				}
			}
		}

		// The right column is bound in every landscape row, and in portrait on every row except
		// the hero, whose portrait layout has no right-column views.
		if (isLandscape || type != 0) {
			// for right column
			NewsItem newsR = null;
			if (isLandscape) {
				if (super.getCount() > position * 3 + 2)
					newsR = getItem(position * 3 + 2);
			} else {
				if (super.getCount() > (position * 2))
					newsR = getItem(position * 2);
			}

			// The frame is made visible again here because the hide branch below sets it to GONE
			// for empty slots.
			if ((newsR != null) && newsR.getSlug() != null) {
				if (holder.flFrameCellR != null)
					holder.flFrameCellR.setVisibility(View.VISIBLE);

				// In right-MPU rows the right side is the ad, so a story item there is not bound.
				if (type != 3
						&& (holder.tvTitleR != null)) {
					holder.tvTitleR.setVisibility(View.VISIBLE);
					if (type == 2
							&& isLandscape)
						holder.tvTitleR.setTypeface(enterpriseFont);
					else
						holder.tvTitleR.setTypeface(newsHedFont);

					holder.tvTitleR.setText(newsR.getTitle());
					setViewClickListener(holder.tvTitleR, newsR);

					// In the right column the wrapping description is used by normal, left-MPU and
					// hero rows. Medium rows show it plain.
					if ((type == 1)
							|| (type == 4)
							|| (type == 0)) {
						holder.tvDescR.setVisibility(View.VISIBLE);
						if (newsR.getDescription() == null)
							holder.tvDescR.setText("");
						else {
							SpannableString desc = new SpannableString(
									Html.fromHtml(newsR.getDescription()));
							
							desc.setSpan(new TextWrappingImage(
									WRAPPING_TEXT_LINE, wrapTextMargin), 0,
									desc.length(), 0);
							holder.tvDescR.setText(desc);
						}
						setViewClickListener(holder.tvDescR, newsR);
					} else if (type != 2) {
						holder.tvDescR.setVisibility(View.VISIBLE);
						if (newsR.getDescription() == null)
							holder.tvDescR.setText("");
						else
							holder.tvDescR.setText(Html.fromHtml(newsR
									.getDescription()));

						setViewClickListener(holder.tvDescR, newsR);
					}

					if (newsR.getNewsPhoto() != null) {
						holder.ivImageR.setVisibility(View.VISIBLE);

						if (type == 5) {
							DisplayImageWithoutFlick(holder.ivImageR, newsR, "medium_portrait");
						} else if ((type == 1)
								|| (type == 4)
								|| (type == 0)) {
							ImageLoader
									.getInstance()
									.displayImage(
											newsR.getNewsPhoto()
													.getPhotoFiles()
													.get("thumb")
													.getPath(), holder.ivImageR);
						} else if (type == 2) {
							if (isLandscape) {
								// In enterprise rows the image is first loaded directly on every
								// bind, and DisplayImageWithoutFlick then compares the tag with
								// the path.
								ImageLoader
										.getInstance()
										.displayImage(
												newsR.getNewsPhoto()
														.getPhotoFiles()
														.get("enterprise_medium_landscape")
														.getPath(),
												holder.ivImageR);
								DisplayImageWithoutFlick(holder.ivImageR, newsR, 
										"enterprise_medium_landscape");
							} else {
								ImageLoader
										.getInstance()
										.displayImage(
												newsR.getNewsPhoto()
														.getPhotoFiles()
														.get("enterprise_medium_portrait")
														.getPath(),
												holder.ivImageR);
								DisplayImageWithoutFlick(holder.ivImageR, newsR, 
										"enterprise_medium_portrait");
							}
						}

						setViewClickListener(holder.ivImageR, newsR);
					} else {
						holder.ivImageR.setVisibility(View.GONE);
					}

					// Right-column metadata applies to medium, normal, left-MPU and hero rows.
					// Enterprise rows get the feature label and play button instead.
					if ((type == 5)
							|| (type == 1)
							|| (type == 4)
							|| (type == 0)) {
						holder.tvPublishDateR.setVisibility(View.VISIBLE);
						holder.tvPublishDateR.setTypeface(newsTagFont);
						holder.tvPublishDateR.setText(DateUtils.formatDate(
								newsR.getPublishDate()).toUpperCase());

						holder.tvTopicR.setVisibility(View.VISIBLE);
						holder.tvTopicR.setTypeface(newsTagFont);
						holder.tvTopicR.setText(newsR.getTopic().getName());

						// set contentIcon
						if (newsR.getContentType().equals("content_video")) {
							holder.ivContentIconR.setVisibility(View.VISIBLE);
							holder.tvContentR.setVisibility(View.VISIBLE);
							holder.ivContentIconR.setImageDrawable(view
									.getResources().getDrawable(
											R.drawable.meta_door_video));
							holder.tvContentR.setTypeface(newsTagFont);
							holder.tvContentR.setText("VIDEO");
						} else if (newsR.getContentType().equals(
								"content_gallery")) {
							holder.ivContentIconR.setVisibility(View.VISIBLE);
							holder.tvContentR.setVisibility(View.VISIBLE);
							holder.ivContentIconR.setImageDrawable(view
									.getResources().getDrawable(
											R.drawable.meta_door_gallery));
							holder.tvContentR.setTypeface(newsTagFont);
							holder.tvContentR.setText("PHOTOS");
						} else {
							holder.ivContentIconR.setVisibility(View.GONE);
							holder.tvContentR.setVisibility(View.GONE);
						}

						// set child z-order
						if (holder.flFrameCellR.getChildAt(0) instanceof RelativeLayout) {
							holder.flFrameCellR
									.bringChildToFront(holder.flFrameCellR
											.getChildAt(0));
						}
						// deepStory
						if (newsR.isDeepStory()
								&& newsR.getDeepStoryCount() > 0) {
							setupDeepStoryView(holder.flFrameCellR,
									holder.llDeepStoryCountR, newsR);
						} else {
							holder.llDeepStoryCountR.setVisibility(View.GONE);
						}
					} else if (type == 2){
						holder.tvTopicR.setVisibility(View.VISIBLE);
						holder.tvTopicR.setText(newsR.getFeature());
						holder.ibMediaPlayR.setVisibility(View.VISIBLE);
						holder.ibMediaPlayR
								.setImageResource(ConfigUtils
										.getEnterprisePlayButton(newsR
												.getContentType()));
						setViewClickListener(holder.ibMediaPlayR, newsR);
					}
				}
			} else {

				// Runs only for a right-MPU row whose right slot item exists but has no slug. The
				// ad is cached on that item, just as the left MPU is.
				if (type == 3
						&& (holder.ivMPU != null) && newsR != null) {

					int targeting = section;

					// get particular ad view from the news item array
					if (newsR.getAdView() == null) {

						PublisherAdView adView = null;
						// The fifth argument of loadCustomTargetedAds depends on the row. In
						// landscape, row 2 (shifted position 1) passes 1 and row 7 (shifted
						// position 5) passes 2. Portrait right MPUs always pass 1.
						if (isLandscape) {
							if (position > 3)
								adView = AdvertiseHelper.loadCustomTargetedAds(
										context, holder.ivMPU,
										ConfigUtils.getAdUnitId(targeting),
										AdSize.MEDIUM_RECTANGLE,
										2,
										"Listing", newsR.getPermalink());
							else
								adView = AdvertiseHelper.loadCustomTargetedAds(
										context, holder.ivMPU,
										ConfigUtils.getAdUnitId(targeting),
										AdSize.MEDIUM_RECTANGLE,
										1,
										"Listing", newsR.getPermalink());
						} else {
							adView = AdvertiseHelper.loadCustomTargetedAds(
									context, holder.ivMPU,
									ConfigUtils.getAdUnitId(targeting),
									AdSize.MEDIUM_RECTANGLE,
									1, "Listing",
									newsR.getPermalink());
						}

						newsR.setAdView(adView);

					} else {
						// for the second time we only have to change the
						// existing ad refernce
						PublisherAdView publisherAdView = newsR.getAdView();

						ViewGroup adParent = (ViewGroup) publisherAdView
								.getParent();
						if (adParent != null) {
							// get the ref and remove from parent
							adParent.removeView(publisherAdView);
						}
						holder.ivMPU.removeAllViews();
						holder.ivMPU.addView(publisherAdView);
					}

				} else if ((holder.tvTitleR != null)) {
					// Hides an empty right slot, including its overlay frame. For portrait n=10,
					// row 7 asks for items 9 and 10 and only item 9 exists, so this branch runs.
					holder.tvTitleR.setVisibility(View.GONE);
					holder.ivImageR.setVisibility(View.GONE);

					holder.tvTopicR.setVisibility(View.GONE);
					if (type == 2) {
						holder.ibMediaPlayR.setVisibility(View.GONE);
					} else {
						holder.tvDescR.setVisibility(View.GONE);
						holder.tvPublishDateR.setVisibility(View.GONE);
						holder.ivContentIconR.setVisibility(View.GONE);
						holder.tvContentR.setVisibility(View.GONE);
					}

					if (holder.llDeepStoryCountR != null)
						holder.llDeepStoryCountR.setVisibility(View.GONE);

					if (holder.flFrameCellR != null)
						holder.flFrameCellR.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * Stores the slug, content type and, for editorial items, the feature label in keyed tags. The
	 * single shared openFullStory listener reads the story from the clicked view, so rebinding
	 * only has to overwrite the tags.
	 */
	private void setViewClickListener(View v, NewsItem newsitem) {
		v.setTag(R.id.tag_asset_slug, newsitem.getSlug());
		v.setTag(R.id.tag_asset_content_type, newsitem.getContentType());
		if (newsitem.isEditorial())
			v.setTag(R.id.tag_asset_enterprise_label, newsitem.getFeature());

		v.setOnClickListener(openFullStory);
	}

	/**
	 * Like setViewClickListener, but the slug and type come from a deep-story link, and no
	 * enterprise label is set.
	 */
	private void setDeepStoryClickListener(View v, String slug, String type) {
		v.setTag(R.id.tag_asset_slug, slug);
		v.setTag(R.id.tag_asset_content_type, type);
		v.setOnClickListener(openFullStory);
	}

	/**
	 * One listener instance for every story view. ActivityUtils.LoadAssets receives the clicked
	 * view, whose keyed tags identify the asset, along with the adapter's section and subTopic.
	 */
	private View.OnClickListener openFullStory = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtils.LoadAssets(context, cbsnewsdb, v, section, subTopic,
					true, false);
		}
	};

	/**
	 * Skips reloading when the ImageView already shows the same path, so rebinding a row does not
	 * blank and reload the image. Callers call it only after checking that the item has a photo.
	 */
	private void DisplayImageWithoutFlick(ImageView imageView,NewsItem newsitem,String imagesize ){

		String newImagePath = newsitem.getNewsPhoto().getPhotoFiles().get(imagesize).getPath();

		// The plain tag holds the last loaded path. It does not clash with the keyed tags from
		// setViewClickListener, because setTag(int, Object) uses a separate store.
		Object dataObject = imageView.getTag();

	    // An image is loaded when nothing has been recorded yet or the path differs, for example
	    // when a recycled view moves to another story.
	    if (dataObject == null || !(dataObject.equals(newImagePath))) {

	    	ImageLoader
			.getInstance()
			.displayImage(
					newsitem.getNewsPhoto().getPhotoFiles().get(imagesize).getPath(),
					imageView);
	    	
	    	// The path is recorded after the request so that the next bind with the same story
	    	// skips the load.
	    	imageView.setTag(newImagePath );
	   
	    }
	    
	}
	
	/**
	 * Fills a story cell's deep-story overlay: the count badge, header, up to three related links
	 * and a "complete coverage" link. It also arms the badge so that a tap brings the overlay
	 * forward with a slide-up animation.
	 */
	private void setupDeepStoryView(final FrameLayout root,
			View deepStoryCount, final NewsItem newsItem) {

		ArrayList<DeepStoryLink> links = newsItem.getDeepStoryLinks();

		// Without a frame or any links nothing is changed, and the counter keeps whatever
		// visibility it already had.
		if ((root == null) || (links == null) || (links.size() == 0))
			return;

		deepStoryCount.setVisibility(View.VISIBLE);
		TextView number = (TextView) deepStoryCount
				.findViewById(R.id.tvDeepStoryCount);
		number.setTypeface(newsTagFont);
		// The badge shows the item's deep-story count, which can differ from the number of links
		// shown, since at most three are displayed.
		number.setText(String.valueOf(newsItem.getDeepStoryCount()));

		// Child 0 is the overlay that a tap brings forward. Its order depends on the z-order step
		// getView runs just before this call.
		View deepStoryHeader = root.getChildAt(1);
		final View deepStoryCell = root.getChildAt(0);

		TextView title = (TextView) root.findViewById(R.id.title);
		title.setTypeface(topicFont);
		TextView header = (TextView) root.findViewById(R.id.header);
		header.setText(newsItem.getDeepStoryTitle());
		header.setTypeface(deepstoryHeaderFont);

		ImageView icon = (ImageView) deepStoryCount.findViewById(R.id.ivCaret);
		icon.setImageResource(R.drawable.icon_deepstory_caret_up);

		TextView completeCoverage = (TextView) root
				.findViewById(R.id.tvAllStories);
		completeCoverage.setTypeface(deepStoryFont);
		// The complete-coverage link opens the deep story's own slug as content type "feature".
		setDeepStoryClickListener(completeCoverage, newsItem.getDeepStorySlug(),
				"feature");

		// The listener is replaced on each bind, so it always refers to the frame and cell of the
		// current item.
		deepStoryCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				root.bringChildToFront(deepStoryCell);
				deepStoryCell.startAnimation(animSlideup);

				// The listener is attached after the animation starts, and all three callbacks are
				// empty.
				animSlideup.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) { }

					public void onAnimationEnd(Animation animation) { }

					public void onAnimationRepeat(Animation animation) { }
				});

			}
		});

		// Slots are filled in order. With two links, slots 0 and 1 show them and slot 2 is
		// INVISIBLE, which keeps its space. Links beyond the third are not shown.
		for (int i = 0; i < deepstoryLinkIds.length; i++) {
			TextView textView = (TextView) root
					.findViewById(deepstoryLinkIds[i]);
			textView.setTypeface(deepStoryFont);
			if (i < links.size()) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(links.get(i).getTitle());
				setDeepStoryClickListener(textView, links.get(i).getSlug(),
						links.get(i).getContentType());
			} else {
				textView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Cached child views for one row. The L, M and R fields are the left, middle and right
	 * columns. The middle fields are filled only in landscape, and any field the row's layout
	 * lacks stays null.
	 */
	private static class NewsItemHolder {
		ImageView ivHeroImage;
		ImageView ivHeroCover;
		View vHeroGradient;
		TextView tvHeroTitle;
		TextView tvHeroDesc;
		
		ImageView ivImageL;
		ImageView ivImageM;
		ImageView ivImageR;
		
		TextView tvTitleL;
		TextView tvTitleM;
		TextView tvTitleR;
		
		TextView tvDescL;
		TextView tvDescM;
		TextView tvDescR;
		
		TextView tvPublishDateL;
		TextView tvPublishDateM;
		TextView tvPublishDateR;
		
		TextView tvTopicL;
		TextView tvTopicM;
		TextView tvTopicR;

		// video/gallery icon
		ImageView ivContentIconL;
		ImageView ivContentIconM;
		ImageView ivContentIconR;

		TextView tvContentL;
		TextView tvContentM;
		TextView tvContentR;

		// enterprise
		ImageButton ibMediaPlayL;
		ImageButton ibMediaPlayM;
		ImageButton ibMediaPlayR;

		/**
		 * Ad container in MPU rows. Cached ad views are moved into it on each bind.
		 */
		LinearLayout ivMPU;

		// deepstory
		LinearLayout llDeepStoryCountL;
		LinearLayout llDeepStoryCountM;
		LinearLayout llDeepStoryCountR;
		/**
		 * Overlay frames for each column. Child order matters to setupDeepStoryView and to the
		 * z-order step in getView.
		 */
		FrameLayout flFrameCellL;
		FrameLayout flFrameCellM;
		FrameLayout flFrameCellR;

		// flurry ads
		ImageView flurry_ad_icon;
		/**
		 * Native-ad views, set only for type-6 rows and filled once at inflation.
		 */
		ImageView imageView_door_left_flurry, imageView_door_right_flurry;
		TextView flurry_door_ad_title, flurry_door_ad_title_two,
				textView_sponcered_two, textView_sponcered,textView_live_cbsn_promo;

		ImageView flurry_ad_icon_two;

		// CBSN live promo
		ImageView promo_live_button;
		/**
		 * Live promo title, filled at inflation in section 1 through MonitorLive.
		 */
		TextView promo_live_title;

	}
}
