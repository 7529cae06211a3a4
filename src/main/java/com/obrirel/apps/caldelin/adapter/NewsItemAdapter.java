/*
 * Binds a list of NewsItem objects to rows built from one inflated layout, and shows each row as
 * one of four kinds: a hero image, a show promo, the CBSN promo, or a regular story with an
 * optional quick-read panel. getView reuses rows through a NewsItemHolder kept in each row's tag,
 * picks the kind from flags on the item, and hands regular stories to handleQuickView, which fills
 * the quick-read media, banner ad, bookmark and share buttons. The shared click listeners take
 * everything they need from view tags set during binding, so each bind must set those tags before
 * it attaches a listener. The section number selects the tracking labels and the ad unit, and
 * positionforAd is forwarded to each banner request.
 */
package com.obrirel.apps.caldelin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galsavio.cbsplayer.util.MonitorLive;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.InDepthSecondActivity;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.NewsItem;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.models.TrackingAsset;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.Constants;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.Fonts_Tab;
import com.obrirel.apps.caldelin.util.SettingsHelper;
import com.obrirel.apps.caldelin.util.TrackingHelper;

import java.util.ArrayList;

public class NewsItemAdapter extends ArrayAdapter<NewsItem> {
	/**
	 * Receives the adapter position whose title, hero image or quick-read text was tapped while
	 * quick view is on; for a hero row this is the position of the row after it.
	 */
	public interface NewsTitleClickListener {
		void onClickNewsTitle(int position);
	}

	private String TAG = "NewsItemAdapter";

	Activity context;
	NewsTitleClickListener newsTitleClickListener;
	CaldeLinDBHandler cbsnewsdb;
	Typeface newsHedFont, newsTagFont, featureFont, quickReadFont;
	/**
	 * Side padding for multi-page quick galleries, passed through ConfigUtils.getDevicePixels
	 * before use; the gap between pages is half of the converted value.
	 */
	final static int QUICK_GALLERY_MARGIN = 25;
	Animation animFadein;
	ArrayAdapter<NewsItem> arrayAdapter;
	/**
	 * A value of 1 selects the front-page tracking labels; any other value is turned into a topic
	 * string by ConfigUtils.getNewsAccessPoint. It also selects the ad unit for banners.
	 */
	private int section;
	/**
	 * Forwarded unchanged to each banner load in handleQuickView; changed only through
	 * setPositionforAd.
	 */
	private int positionforAd = 0;

	/**
	 * Toggles the bookmark for the asset whose slug, title, type and tracking data handleQuickView
	 * stored as tags on the icon, then logs the matching tracking event.
	 */
	private View.OnClickListener clickOnBookmark = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer iDBBookmarked = (Integer) v.getTag(R.id.tag_asset_bookmark);

			// Any value other than DB_BOOKMARKED in the bookmark tag counts as not bookmarked. The
			// immediate tag records this tap (1 for bookmarked, 0 for removed) so that a later
			// rebind of the same slug shows the user's choice rather than the database value read
			// at that bind.
			if (iDBBookmarked != Constants.DB_BOOKMARKED) {
				((ImageView) v).setTag(R.id.tag_asset_immediate_bookmark, 1);
				ActivityUtils.bookmarkAsset(v, cbsnewsdb);
				((ImageView) v).setImageResource(R.drawable.icon_bookmarks_red_on);
				((ImageView) v).setTag(R.id.tag_asset_bookmark, Constants.DB_BOOKMARKED);

				// handleQuickView stores a TrackingAsset under this key on every bind, so it is
				// present whenever this listener is attached.
				TrackingAsset trackingAsset = (TrackingAsset) v.getTag(R.id.tag_asset_tracking);

				// Front-page events use fixed labels. Other sections use the topic string as name,
				// page and a path prefixed with a slash, so a topic "x" gives the path "/x".
				if (section == 1) {
					TrackingHelper.addBookmarkAction("/", "frontdoor", "home", "front_door", trackingAsset.getArticleId(),
							trackingAsset.getArticleType(), trackingAsset.getArticleTitle(),
							trackingAsset.getArticlePrimaryAuthorId(), trackingAsset.getArticlePrimaryAuthorName(),
							trackingAsset.getTopicPrimaryId(), trackingAsset.getTopicPrimaryName(),
							trackingAsset.getCollectionId(), trackingAsset.getCollectionName());
				} else {
					String topic = ConfigUtils.getNewsAccessPoint(section);
					TrackingHelper.addBookmarkAction("/" + topic, topic, topic, "category_door", trackingAsset.getArticleId(),
							trackingAsset.getArticleType(), trackingAsset.getArticleTitle(),
							trackingAsset.getArticlePrimaryAuthorId(), trackingAsset.getArticlePrimaryAuthorName(),
							trackingAsset.getTopicPrimaryId(), trackingAsset.getTopicPrimaryName(),
							trackingAsset.getCollectionId(), trackingAsset.getCollectionName());
				}

			} else {
				((ImageView) v).setTag(R.id.tag_asset_immediate_bookmark, 0);
				// Mirrors the branch above: it marks the asset as removed and stores DB_SAVED, so
				// the next tap bookmarks it again.
				ActivityUtils.unbookmarkAsset(v, cbsnewsdb);
				((ImageView) v).setImageResource(R.drawable.icon_bookmarks_red);
				((ImageView) v).setTag(R.id.tag_asset_bookmark, Constants.DB_SAVED);

				TrackingAsset trackingAsset = (TrackingAsset) v.getTag(R.id.tag_asset_tracking);

				if (section == 1) {
					TrackingHelper.removeBookmarkAction("/", "frontdoor", "home", "front_door",
							trackingAsset.getArticleId(), trackingAsset.getArticleType(), trackingAsset.getArticleTitle(),
							trackingAsset.getArticlePrimaryAuthorId(), trackingAsset.getArticlePrimaryAuthorName(),
							trackingAsset.getTopicPrimaryId(), trackingAsset.getTopicPrimaryName(),
							trackingAsset.getCollectionId(), trackingAsset.getCollectionName());
				} else {
					String topic = ConfigUtils.getNewsAccessPoint(section);
					TrackingHelper.removeBookmarkAction("/" + topic, topic, topic, "category_door",
							trackingAsset.getArticleId(), trackingAsset.getArticleType(), trackingAsset.getArticleTitle(),
							trackingAsset.getArticlePrimaryAuthorId(), trackingAsset.getArticlePrimaryAuthorName(),
							trackingAsset.getTopicPrimaryId(), trackingAsset.getTopicPrimaryName(),
							trackingAsset.getCollectionId(), trackingAsset.getCollectionName());
				}
			}
		}
	};

	/**
	 * Opens InDepthSecondActivity for a slug. It shares the static AdvertiseHelper.adCounter with
	 * openFullStory, so taps on either listener count toward the same threshold.
	 */
	private View.OnClickListener openInDepthStory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AdvertiseHelper.adCounter ++;
			// When the shared counter reaches 8, publisher ads are prepared and the counter
			// restarts at 1. Getting from 1 back to 8 takes seven increments, so after the first
			// reset every seventh open triggers preparation.
			if (AdvertiseHelper.adCounter == 8) {
				AdvertiseHelper advertiseHelper = new AdvertiseHelper();
				advertiseHelper.preparePublisherAds(getContext(), true);
				AdvertiseHelper.adCounter =1;
			}
			// The slug is read from the view's default tag, not from the R.id.tag_asset_slug key
			// that the other listeners use.
			String slug = (String) v.getTag();
			context.startActivity(new Intent(context, InDepthSecondActivity.class).putExtra(
					"INTENT_IN_DEPTH_SECOND_SLUG", slug));
		}
	};
	/**
	 * Reads the NewsItem stored on the share icon and opens the share chooser with its title and
	 * permalink. It then logs a share event using the same section rules as the bookmark listener.
	 */
	private View.OnClickListener shareActivity = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NewsItem newsItem = (NewsItem) v.getTag(R.string.news_bookmark_tag_key_model);
			TrackingAsset trackingAsset = new TrackingAsset(newsItem);

			com.caldelin.uvpplayer.util.ActivityUtils.startShareChooserActivity(getContext(), newsItem.getTitle(),
					newsItem.getPermalink());

			if (section == 1) {
				TrackingHelper.socialShareAction("/", "frontdoor", "home", "front_door",
						trackingAsset.getArticleId(), trackingAsset.getArticleType(), trackingAsset.getArticleTitle(),
						trackingAsset.getArticlePrimaryAuthorId(), trackingAsset.getArticlePrimaryAuthorName(),
						trackingAsset.getTopicPrimaryId(), trackingAsset.getTopicPrimaryName(),
						trackingAsset.getCollectionId(), trackingAsset.getCollectionName());
			} else {
				String topic = ConfigUtils.getNewsAccessPoint(section);
				TrackingHelper.socialShareAction("/" + topic, topic, topic, "category_door",
						trackingAsset.getArticleId(), trackingAsset.getArticleType(), trackingAsset.getArticleTitle(),
						trackingAsset.getArticlePrimaryAuthorId(), trackingAsset.getArticlePrimaryAuthorName(),
						trackingAsset.getTopicPrimaryId(), trackingAsset.getTopicPrimaryName(),
						trackingAsset.getCollectionId(), trackingAsset.getCollectionName());
			}
		}
	};

	/**
	 * Attached to the hero image, show rows, titles, the quick video play button and the
	 * full-story icon. Each of these receives tag_asset_slug and tag_asset_content_type tags
	 * before this listener is set on it.
	 */
	private View.OnClickListener openFullStory = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AdvertiseHelper.adCounter ++;

			Log.i("DEBUG", "adCounter: " + String.valueOf(AdvertiseHelper.adCounter));

			if (AdvertiseHelper.adCounter == 8) {
				AdvertiseHelper advertiseHelper = new AdvertiseHelper();
				advertiseHelper.preparePublisherAds(getContext(), true);
				AdvertiseHelper.adCounter =1;
			}
			// The tapped view itself is passed, so the asset to open comes from the tags set on
			// that view.
			ActivityUtils.LoadAssets(context, cbsnewsdb, v, section, "", false, false);
		}
	};

	/**
	 * Passes 0 as the layout resource because getView inflates R.layout.news_item itself. The
	 * fonts and the fade-in animation are loaded once here and reused for every row.
	 */
	public NewsItemAdapter(Activity context, NewsTitleClickListener clickListener, CaldeLinDBHandler db,
						   ArrayList<NewsItem> newsItemArrayList, int section) {
		super(context, 0, newsItemArrayList);
		this.context = context;
		this.newsTitleClickListener = clickListener;
		this.cbsnewsdb = db;

		newsHedFont = Fonts_Tab.getFontC(context);
		newsTagFont = Fonts_Tab.getFontP(context);
		featureFont = Fonts_Tab.getFontM(context);
		quickReadFont = Fonts_Tab.getFontL(context);
		// One Animation instance is shared by every row that starts it.
		animFadein = AnimationUtils.loadAnimation(context, R.anim.quickview_fadein);
		this.section = section;
		this.positionforAd = 0;
	}

	/**
	 * Reuses convertView when one is given; otherwise inflates a row and caches its child views in
	 * a NewsItemHolder stored as the row's tag. A reused row keeps the visibility and listeners of
	 * its last item, so each branch below sets the visibility of the sections it uses and hides
	 * the others.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final NewsItemHolder holder;
		// Read on every call, so a change to this setting takes effect as rows rebind.
		boolean isQuickReadOpen = SettingsHelper.getQuickViewOn(context);
		final int deviceWidth = ConfigUtils.getDeviceWidth(context);

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout params declared on the root in XML are not
			// applied; the lint warning for this is suppressed above.
			view = layoutInflater.inflate(R.layout.news_item, null, false);

			holder = new NewsItemHolder();
			holder.ivImage = (ImageView) view.findViewById(R.id.ivNewsItemImage);
			// The height is 240/320 of the device width, a 4:3 box. A device 1080 pixels wide
			// gives (int)(1080 / 320 * 240) = 810.
			holder.ivImage.getLayoutParams().height = (int) (deviceWidth / 320.0f * 240.0f);
			holder.ivImageCover = (ImageView) view.findViewById(R.id.ivNewsItemImageCover);
			holder.tvFeature = (TextView) view.findViewById(R.id.tvFeature);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvNewsItemTitle);
			holder.rlNewsItem = (RelativeLayout) view.findViewById(R.id.rlActionBelt);
			holder.tvPublishDate = (TextView) view.findViewById(R.id.tvNewsItemPublishDate);
			holder.tvTopic = (TextView) view.findViewById(R.id.tvNewsItemTopic);
			holder.ivContentIcon = (ImageView) view.findViewById(R.id.ivNewsItemContentIcon);
			holder.tvContent = (TextView) view.findViewById(R.id.tvNewsItemContent);
			holder.vBottomSpace = view.findViewById(R.id.vBottomSpace);
			holder.vNewsItemSeparator = view.findViewById(R.id.vNewsItemSeparator);
			holder.rlShowItem = (RelativeLayout) view.findViewById(R.id.rlShowItem);
			holder.tvShowName = (TextView) view.findViewById(R.id.tvShowName);
			holder.tvShowItemTitle = (TextView) view.findViewById(R.id.tvShowItemTitle);
			holder.ivShowBucket = (ImageView) view.findViewById(R.id.ivShowBucket);
			holder.cbsn_in_list = (RelativeLayout) view.findViewById(R.id.cbsn_in_list);
			holder.promo_live_button = (ImageView) view.findViewById(R.id.promo_live_button);
			holder.promo_live_title = (TextView) view.findViewById(R.id.promo_live_title);
			holder.promo_live_title.setTypeface(Fonts_Tab.getAvenirNextCondensedRegular(getContext()));
			holder.textView_live_cbsn_promo = (TextView) view.findViewById(R.id.promo_live_text);
			holder.textView_live_cbsn_promo.setTypeface(Fonts_Tab.getAvenirNextCondensedDemiBold(getContext()));
			holder.rlCBSN = (RelativeLayout) view.findViewById(R.id.rlCBSN);
			holder.tvWatchCBSN = (TextView) view.findViewById(R.id.tvWatchCBSN);
			holder.vCBSNSeparator = view.findViewById(R.id.vCBSNSeparator);
			holder.llImageVideo = (LinearLayout) view.findViewById(R.id.linearImageVideo);
			holder.rlQuickRead = (RelativeLayout) view.findViewById(R.id.rlQuickRead);
			holder.tvQuickRead = (TextView) view.findViewById(R.id.tvQuickRead);
			holder.ivQuickVideoImage = (ImageView) view.findViewById(R.id.quick_image_video);
			holder.flVideo = (FrameLayout) view.findViewById(R.id.quick_video_frame);
			holder.btnQuickVideoPlay = (Button) view.findViewById(R.id.quick_video_play_btn);
			holder.vpQuickGallery = (ViewPager) view.findViewById(R.id.vpQuickGallery);
			holder.ivBookmark = (ImageView) view.findViewById(R.id.ivBookmarkRedIcon);
			holder.ivShare = (ImageView) view.findViewById(R.id.ivShareRedIcon);
			holder.ivFullStory = (ImageView) view.findViewById(R.id.ivFullStory);
			holder.linearLayoutAds = (LinearLayout) view.findViewById(R.id.banner_ad);
			holder.ivFullStory = (ImageView) view.findViewById(R.id.ivFullStory);

			// Stores the holder so a later reuse of this row can fetch the cached views instead of
			// looking them up again.
			view.setTag(holder);

		} else {
			holder = (NewsItemHolder) view.getTag();
		}

		final int newsPosition = position;
		final NewsItem newsItem = getItem(position);

		if (newsItem != null) {
			final String slug = newsItem.getSlug();

			// A hero row shows only the large image and its cover; every other section of the row
			// is hidden.
			if (newsItem.isHeroImage()) {
				holder.ivImage.getLayoutParams().height = (int) (ConfigUtils.getDeviceWidth(context) / 320.0f * 240.0f);
				if (newsItem.getNewsPhoto() != null) {
					String imageURL = newsItem.getNewsPhoto().getPhotoFiles().get("medium")
							.getPath();

					// The image's default tag remembers the last URL loaded into it, so a reused
					// row showing the same photo skips the reload. A null tag means nothing has
					// been loaded yet.
					if (holder.ivImage.getTag() == null || !holder.ivImage.getTag().equals(imageURL)) {
						ImageLoader.getInstance().displayImage(
								newsItem.getNewsPhoto().getPhotoFiles().get("medium").getPath(),
								holder.ivImage);
						holder.ivImage.setTag(imageURL);
					}
				}
				holder.ivImage.setVisibility(View.VISIBLE);
				holder.ivImageCover.setVisibility(View.VISIBLE);
				holder.tvFeature.setVisibility(View.GONE);
				holder.rlNewsItem.setVisibility(View.GONE);
				holder.rlQuickRead.setVisibility(View.GONE);
				holder.rlShowItem.setVisibility(View.GONE);
				holder.vBottomSpace.setVisibility(View.GONE);
				holder.vNewsItemSeparator.setVisibility(View.GONE);
				holder.vCBSNSeparator.setVisibility(View.GONE);
				holder.cbsn_in_list.setVisibility(View.GONE);
				holder.rlCBSN.setVisibility(View.GONE);
				// The hero row stands for the item after it. With quick view on, a tap reports
				// position + 1 to the listener; otherwise the next item's slug and type are copied
				// onto the image for openFullStory.
				if (isQuickReadOpen) {
					holder.ivImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							newsTitleClickListener.onClickNewsTitle(newsPosition + 1);
						}
					});
				} else {
					NewsItem newsHeroItem = getItem(newsPosition + 1);
					holder.ivImage.setTag(R.id.tag_asset_slug, newsHeroItem.getSlug());
					holder.ivImage.setTag(R.id.tag_asset_content_type, newsHeroItem.getContentType());
					holder.ivImage.setOnClickListener(openFullStory);
				}

			} else {
				holder.ivImage.setVisibility(View.GONE);
				holder.ivImageCover.setVisibility(View.GONE);
				// Show rows fill the show panel with a name, title, background and bucket image,
				// each picked by ConfigUtils from the item's show section.
				if (newsItem.isShowSection()) {
					holder.rlQuickRead.setVisibility(View.GONE);
					holder.rlNewsItem.setVisibility(View.GONE);

					holder.tvShowName.setTypeface(newsTagFont);
					if (newsItem.getTopic() != null) {
						holder.tvShowName.setText(ConfigUtils.getShowName(newsItem.getShowSection()));
					}

					holder.rlShowItem.setVisibility(View.VISIBLE);
					holder.tvShowItemTitle.setTypeface(newsHedFont);
					holder.tvShowItemTitle.setText(newsItem.getTitle());

					// These tags decide what openFullStory opens. A show video slug is opened as a
					// video; a video URI is carried with the item's own slug as an article;
					// otherwise the item's own slug and type are used.
					if (newsItem.getShowVideoSlug() != null) {
						holder.rlShowItem.setTag(R.id.tag_asset_slug, newsItem.getShowVideoSlug());
						holder.rlShowItem.setTag(R.id.tag_asset_content_type, "content_video");
					} else if (newsItem.getShowVideoUri() != null) {
						holder.rlShowItem.setTag(R.id.tag_asset_slug, newsItem.getSlug());
						holder.rlShowItem.setTag(R.id.tag_asset_video_uri, newsItem.getShowVideoUri());
						holder.rlShowItem.setTag(R.id.tag_asset_content_type, "content_article");
					} else {
						holder.rlShowItem.setTag(R.id.tag_asset_slug, newsItem.getSlug());
						holder.rlShowItem.setTag(R.id.tag_asset_content_type, newsItem.getContentType());
					}

					holder.rlShowItem.setOnClickListener(openFullStory);
					holder.cbsn_in_list.setVisibility(View.GONE);
					holder.rlCBSN.setVisibility(View.GONE);
					holder.vCBSNSeparator.setVisibility(View.GONE);
					holder.rlShowItem.setBackgroundResource(ConfigUtils.getShowBackgroundColor(newsItem.getShowSection(),
							false));
					holder.ivShowBucket.setImageDrawable(view.getResources().getDrawable(
							ConfigUtils.getShowBucketOnBackground(newsItem.getShowSection())));
					holder.vBottomSpace.setVisibility(View.GONE);
					holder.vNewsItemSeparator.setVisibility(View.GONE);
				} else if (newsItem.isCBSN()) {
					holder.rlQuickRead.setVisibility(View.GONE);
					holder.rlNewsItem.setVisibility(View.GONE);
					holder.rlShowItem.setVisibility(View.GONE);
					holder.vBottomSpace.setVisibility(View.GONE);
					holder.vNewsItemSeparator.setVisibility(View.GONE);
					holder.vCBSNSeparator.setVisibility(View.VISIBLE);

					holder.tvWatchCBSN.setTypeface(newsHedFont);
					MonitorLive.setLiveBarValuesFromFeedinList(holder.promo_live_title);
					if (section == 1) {
						holder.rlCBSN.setVisibility(View.GONE);
						holder.cbsn_in_list.setVisibility(View.VISIBLE);
						holder.promo_live_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityUtils.openLiveandDVR(context);

							}
						});
						holder.cbsn_in_list.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityUtils.openLiveandDVR(context);
							}
						});
					} else {
						holder.rlCBSN.setVisibility(View.VISIBLE);
						holder.cbsn_in_list.setVisibility(View.GONE);
						holder.rlCBSN.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityUtils.openLiveandDVR(context);
							}
						});
					}
				} else {
					// A regular story row shows the action belt, spacer and separator, then fills
					// the feature label, title, date, topic and content-type badge.
					holder.rlNewsItem.setVisibility(View.VISIBLE);
					holder.vBottomSpace.setVisibility(View.VISIBLE);
					holder.vNewsItemSeparator.setVisibility(View.VISIBLE);
					holder.rlShowItem.setVisibility(View.GONE);
					holder.cbsn_in_list.setVisibility(View.GONE);
					holder.rlCBSN.setVisibility(View.GONE);
					holder.vCBSNSeparator.setVisibility(View.GONE);
					// The feature label is hidden when the item has none, so a reused row never
					// keeps an old label.
					if (newsItem.getFeature() != null) {
						holder.tvFeature.setVisibility(View.VISIBLE);
						holder.tvFeature.setTypeface(featureFont);
						holder.tvFeature.setText(newsItem.getFeature());
					} else
						holder.tvFeature.setVisibility(View.GONE);
					holder.tvTitle.setTypeface(newsHedFont);
					holder.tvTitle.setText(newsItem.getTitle());
					// These tags tell openFullStory which story the title opens when quick view is
					// off.
					holder.tvTitle.setTag(R.id.tag_asset_slug, slug);
					holder.tvTitle.setTag(R.id.tag_asset_content_type, newsItem.getContentType());
					// With quick view on, tapping the title only reports this position to the
					// listener and does not open the story.
					if (isQuickReadOpen) {
						holder.tvTitle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								newsTitleClickListener.onClickNewsTitle(newsPosition);
							}
						});
					} else {
						holder.tvTitle.setOnClickListener(openFullStory);
					}
					holder.tvPublishDate.setTypeface(newsTagFont);
					// The formatted date is upper-cased to match the other meta labels.
					holder.tvPublishDate.setText(DateUtils.formatDate(newsItem.getPublishDate()).toUpperCase());
					holder.tvTopic.setTypeface(newsTagFont);
					holder.tvTopic.setText(newsItem.getTopic().getName());

					// Videos and galleries get an icon plus a "VIDEO" or "PHOTOS" label; any other
					// type hides both.
					if (newsItem.getContentType().equals("content_video")) {
						holder.ivContentIcon.setVisibility(View.VISIBLE);
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.ivContentIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.meta_door_video));
						holder.tvContent.setTypeface(newsTagFont);
						holder.tvContent.setText("VIDEO");

					} else if (newsItem.getContentType().equals("content_gallery")) {
						holder.ivContentIcon.setVisibility(View.VISIBLE);
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.ivContentIcon.setImageDrawable(view.getResources()
								.getDrawable(R.drawable.meta_door_gallery));
						holder.tvContent.setTypeface(newsTagFont);
						holder.tvContent.setText("PHOTOS");
					} else {
						holder.ivContentIcon.setVisibility(View.GONE);
						holder.tvContent.setVisibility(View.GONE);
					}
					// Only regular story rows reach the quick-read handling. Hero, show and promo
					// rows hide rlQuickRead themselves.
					handleQuickView(holder, position, view, parent);
				}

			}
		}

		return view;
	}

	/**
	 * Fills or hides the quick-read panel from the item's own isQuickReadOpen flag, which is
	 * separate from the global quick-view setting checked in getView. The media shown depends on
	 * the content type: a still and play button for videos, a paged gallery for galleries, and
	 * nothing otherwise.
	 */
	public void handleQuickView(final NewsItemHolder holder, int position, final View view, ViewGroup parent) {
		final NewsItem newsItem = getItem(position);
		// Built before the null check below and stored on the bookmark icon, where clickOnBookmark
		// reads it for its tracking calls.
		final TrackingAsset trackingAsset = new TrackingAsset(newsItem);

		final int newsPosition = position;

		if (newsItem != null) {

			if (newsItem.isQuickReadOpen()) {
				if (newsItem.getQuickViewText() != null) {
					// The quick text is HTML. When there is no text the view is cleared, so a
					// reused row does not show another story's summary.
					holder.tvQuickRead.setText(Html.fromHtml(newsItem.getQuickViewText()));
				} else {
					holder.tvQuickRead.setText("");
				}

				if (newsItem.getContentType().equals("content_video")) {
					holder.llImageVideo.setVisibility(View.VISIBLE);
					holder.flVideo.setVisibility(View.VISIBLE);
					holder.vpQuickGallery.setVisibility(View.GONE);
					holder.ivQuickVideoImage.setVisibility(View.VISIBLE);
					holder.btnQuickVideoPlay.setVisibility(View.VISIBLE);

					newsItem.getQuickViewVideo();
					// The "small_video" rendition of the item's photo is used as the video still.
					if (newsItem.getNewsPhoto() != null) {
						String imageURLQuickView = newsItem.getNewsPhoto().getPhotoFiles()
								.get("small_video").getPath();
						ImageLoader.getInstance().displayImage(imageURLQuickView, holder.ivQuickVideoImage);
					}
					// The play button opens the full story through openFullStory; it does not play
					// the video in place.
					holder.btnQuickVideoPlay.setTag(R.id.tag_asset_slug, newsItem.getSlug());
					holder.btnQuickVideoPlay.setTag(R.id.tag_asset_content_type, newsItem.getContentType());
					holder.btnQuickVideoPlay.setOnClickListener(openFullStory);
				} else if (newsItem.getContentType().equals("content_gallery")) {
					holder.llImageVideo.setVisibility(View.VISIBLE);
					holder.ivQuickVideoImage.setVisibility(View.GONE);
					holder.btnQuickVideoPlay.setVisibility(View.GONE);
					// No ad in the quickview for galleries
					holder.linearLayoutAds.setVisibility(View.GONE);

					holder.vpQuickGallery.setVisibility(View.VISIBLE);

					if (newsItem.getQuickViewGallery() != null) {
						// With more than one photo, the pager is padded on both sides and not
						// clipped, so neighbouring pages peek in. A single photo fills the width.
						// If getDevicePixels returns 50, the padding is 50 on each side and pages
						// sit 25 apart.
						if (newsItem.getQuickViewGallery().size() > 1) {
							int margin = ConfigUtils.getDevicePixels(context, QUICK_GALLERY_MARGIN);
							holder.vpQuickGallery.setPadding(margin, 0, margin, 0);
							holder.vpQuickGallery.setClipToPadding(false);
							holder.vpQuickGallery.setPageMargin(margin / 2);
						} else {
							holder.vpQuickGallery.setPadding(0, 0, 0, 0);
							holder.vpQuickGallery.setClipToPadding(true);
							holder.vpQuickGallery.setPageMargin(0);
						}
						// A new QuickGalleryAdapter is created on every bind, so the pages always
						// match the current item.
						holder.vpQuickGallery.setAdapter(new QuickGalleryAdapter(context, newsItem.getQuickViewGallery(),
								newsItem.getPermalink()));

						holder.vpQuickGallery.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Keep the parents from intercepting the gallery's touch events
								holder.llImageVideo.requestDisallowInterceptTouchEvent(true);
								// Returning false leaves the event to the ViewPager, so swiping
								// still works after the parents are told not to intercept.
								return false;
							}
						});
					}
				} else {
					// Other content types hide the whole media area, including any gallery or
					// still left over from a reused row.
					holder.llImageVideo.setVisibility(View.GONE);
					holder.ivQuickVideoImage.setVisibility(View.GONE);
					holder.btnQuickVideoPlay.setVisibility(View.GONE);
					holder.vpQuickGallery.setVisibility(View.GONE);
				}

				// Tapping the quick text reports this row's position to the listener.
				holder.tvQuickRead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						newsTitleClickListener.onClickNewsTitle(newsPosition);
					}
				});

				// No ad for galleries in the quickview
				if (!newsItem.getContentType().equals("content_gallery")) {
					// Emptying the container here means the branches below always start from an
					// empty ad slot.
					holder.linearLayoutAds.setVisibility(View.VISIBLE);
					holder.linearLayoutAds.removeAllViews();
				} else {
					holder.linearLayoutAds.setVisibility(View.GONE);
				}

				// A changed panel fades in and gets a freshly loaded banner, which is kept on the
				// item. The flag is then cleared, so later binds of the same item reuse that
				// banner instead of requesting another.
				if (newsItem.isQuickReadViewChanged()) {
					holder.rlQuickRead.startAnimation(animFadein);

					// Load a new ad for non-gallery items
					if (!newsItem.getContentType().equals("content_gallery")) {
						holder.linearLayoutAds.removeAllViews();
						PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAds(context, holder.linearLayoutAds,
								ConfigUtils.getAdUnitId(section), AdSize.BANNER, positionforAd, "Listing", newsItem.getPermalink());
						newsItem.setAdView(adView);
					}
					newsItem.setQuickReadViewChanged(false);
				} else if (newsItem.getAdView() != null) {
					ViewGroup adParent = (ViewGroup) newsItem.getAdView().getParent();
					if (adParent != null) {
						adParent.removeView(newsItem.getAdView());
					}
					holder.linearLayoutAds.removeAllViews();
					holder.linearLayoutAds.addView(newsItem.getAdView());
				} else {
					if (!newsItem.getContentType().equals("content_gallery")) {
						holder.linearLayoutAds.removeAllViews();
						PublisherAdView adView = AdvertiseHelper.loadCustomTargetedAds(context, holder.linearLayoutAds,
								ConfigUtils.getAdUnitId(section), AdSize.BANNER, positionforAd, "Listing", newsItem.getPermalink());
						newsItem.setAdView(adView);
					}
				}

				holder.rlQuickRead.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rlQuickRead
						.getLayoutParams();
				holder.rlQuickRead.setVisibility(View.VISIBLE);

				// Videos and galleries show the full-screen icon, and other types show the
				// full-story icon. Both open through openFullStory using the tags set next.
				if (newsItem.getContentType().equals("content_gallery") || newsItem.getContentType().equals("content_video")) {
					holder.ivFullStory.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_full_screen));
				} else {
					holder.ivFullStory.setImageDrawable(view.getResources().getDrawable(R.drawable.icon_full_story));
				}
				holder.ivFullStory.setTag(R.id.tag_asset_slug, newsItem.getSlug());
				holder.ivFullStory.setTag(R.id.tag_asset_content_type, newsItem.getContentType());
				holder.ivFullStory.setOnClickListener(openFullStory);

				//Bookmark
				Integer iDBbookmarked = cbsnewsdb.isAssetBookmarked(newsItem.getSlug());
				Object previousSlug = holder.ivBookmark.getTag(R.id.tag_asset_slug);
				// If the reused icon last showed a different slug, its immediate tag belonged to
				// that other story and is cleared.
				if (previousSlug == null || !previousSlug.equals(newsItem.getSlug())) {
					holder.ivBookmark.setTag(R.id.tag_asset_immediate_bookmark, null);
				}
				holder.ivBookmark.setTag(R.id.tag_asset_slug, newsItem.getSlug());
				holder.ivBookmark.setTag(R.id.tag_asset_bookmark, iDBbookmarked);
				holder.ivBookmark.setTag(R.id.tag_asset_title, newsItem.getTitle());
				holder.ivBookmark.setTag(R.id.tag_asset_content_type, newsItem.getContentType());
				holder.ivBookmark.setTag(R.id.tag_asset_tracking, trackingAsset);

				// Chooses the icon to show. A null or 2 follows the database value, a 1 (set by a
				// bookmark tap) shows it on, and any other value, such as the 0 set by an
				// unbookmark tap, shows it off. For example, after a tap bookmarks this story the
				// tag is 1, so rebinding the row shows the filled icon.
				final Integer immediate_bookmark_tag = (Integer) holder.ivBookmark.getTag(R.id.tag_asset_immediate_bookmark);
				if (immediate_bookmark_tag == null || immediate_bookmark_tag == 2)  {
					if (iDBbookmarked == Constants.DB_BOOKMARKED) {
						holder.ivBookmark.setImageResource(R.drawable.icon_bookmarks_red_on);
					} else {
						holder.ivBookmark.setImageResource(R.drawable.icon_bookmarks_red);
					}
				} else if ( immediate_bookmark_tag == 1) {
					holder.ivBookmark.setImageResource(R.drawable.icon_bookmarks_red_on);
				} else {
					holder.ivBookmark.setImageResource(R.drawable.icon_bookmarks_red);
				}


				holder.ivBookmark.setOnClickListener(clickOnBookmark);

				//share

				holder.ivShare.setTag(R.string.news_bookmark_tag_key_model, newsItem);
				// The item itself travels in the share icon's tag, where shareActivity reads it.
				holder.ivShare.setOnClickListener(shareActivity);
			} else {
				// A closed panel is hidden and its ad container emptied. Any banner saved on the
				// item stays there for the next time the panel opens.
				holder.rlQuickRead.setVisibility(View.GONE);
				holder.linearLayoutAds.removeAllViews();
			}
		}
	}

	/**
	 * Plays a URL in the given VideoView with a MediaController anchored to it. Playback starts
	 * only once the player reports it is prepared, and any exception thrown during setup is shown
	 * in a long toast.
	 */
	private void playVideo(String url, final VideoView videoView) {
		try {

			MediaController mc = new MediaController(getContext());
			mc.setAnchorView(videoView);

			Uri vUri = Uri.parse(url);

			videoView.setMediaController(mc);
			videoView.setVideoURI(vUri);
			videoView.requestFocus();
			videoView.setVisibility(View.VISIBLE);

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
				}
			});

		} catch (Exception e) {
			Toast.makeText(getContext(), "Video Play Error :" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Holds the cached child views of one row. It is created once per inflated row, so rebinding
	 * avoids repeated findViewById calls.
	 */
	private static class NewsItemHolder {
		ImageView ivImage, ivContentIcon, ivBookmark, ivShare, ivQuickVideoImage, ivImageCover, ivShowBucket,
				ivFullStory;
		TextView tvFeature, tvTitle, tvPublishDate, tvTopic, tvContent, tvShowName, tvShowItemTitle, tvWatchCBSN,
				tvQuickRead;
		View vBottomSpace, vNewsItemSeparator, vCBSNSeparator;
		RelativeLayout rlNewsItem, rlShowItem, cbsn_in_list, rlCBSN, rlQuickRead;
		LinearLayout llImageVideo;
		FrameLayout flVideo;
		Button btnQuickVideoPlay;
		ViewPager vpQuickGallery;
		public ImageView promo_live_button;
		TextView promo_live_title;
		TextView textView_live_cbsn_promo;
		LinearLayout linearLayoutAds;
	}

	/**
	 * Returns the value passed to each banner load in handleQuickView.
	 */
	public int getPositionforAd() {
		return positionforAd;
	}

	/**
	 * Affects only ads loaded after this call; banners already saved on items keep the value they
	 * were loaded with.
	 */
	public void setPositionforAd(int positionforAd) {
		this.positionforAd = positionforAd;
	}
}
