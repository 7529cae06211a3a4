/*
 * Drives a horizontally paged shelf of video cards built from the items of one component item.
 * instantiateItem inflates a card per position, fills it from the CNBVideoItem found there and
 * routes taps on its image or title to clickOnChannel. clickOnChannel either opens
 * VideoPlayActivity or, on a live shelf, swaps the hero video shown through the views passed to
 * the constructor. It does this by writing the shared AviaStatus fields, LiveFeedManager's
 * registered title views and the externally assigned aviaVideoPlayer. Because getItemPosition
 * always answers POSITION_NONE, the notifyDataSetChanged call after a switch rebuilds every card,
 * so the playing marker follows AviaStatus.newsDoorPlayingVideoPos.
 */
package com.obrirel.apps.caldelin.ui.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType_FLAGS
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.VideoShelfListItemBinding
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.components.ComponentUtils
import com.obrirel.apps.caldelin.ui.components.LiveFeedManager
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaCaster
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaClosedCaptionHelper
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging
import pl.droidsonroids.gif.GifImageView
import java.util.HashMap

/**
 * The hero views, ad container and subtitle view are all nullable, and each use of them in
 * clickOnChannel is null-checked. mIsLiveShelf picks both the card styling and which click branch
 * runs.
 */
class VideoShelfListAdapter(
    private val mActivity: Activity,
    private val mContext: Context,
    private val mShelfItem: CNBComponentItem,
    private val heroSurfaceView: SurfaceView?,
    private val adContainer: FrameLayout?,
    private val ccView: SubtitleView?,
    private val programTitleView: TextView?,
    private val heroTitleView: TextView?,
    private val heroImageView: ImageView?,
    private val mIsLiveShelf :Boolean)
    : PagerAdapter(), AviaVideoPlayer.CCControl {

    private val TAG = javaClass.simpleName

    private var inflater: LayoutInflater? = null
    /**
     * Every instantiateItem call reassigns this, so it only ever refers to the most recently built
     * card and never to a particular position.
     */
    private lateinit var binding: VideoShelfListItemBinding

    /**
     * The count is read once at construction, so later changes to the item list are not reflected
     * in getCount. getCount and the touch listener unwrap it with !!, so a null item list makes
     * them throw.
     */
    private var videoCount: Int? = mShelfItem.items?.size
    private var componentSlug: String? = mShelfItem.componentSlug
    private val context = mContext
    private var titleFont: Typeface? = null
    private var metadataFont: Typeface? = null

    /**
     * These touch coordinates are shared by the listeners of all cards, because
     * isHorizontalScrolling keeps its reference point here rather than per view.
     */
    private var firstTouchX: Float = 0.toFloat()
    private var nextTouchX: Float = 0.toFloat()
    private var firstTouchY: Float = 0.toFloat()
    private var nextTouchY: Float = 0.toFloat()

    /**
     * This is assigned from outside the adapter. While it is null, the live-shelf branch of
     * clickOnChannel tracks the click but skips initialize, play and the hero title update.
     */
    var aviaVideoPlayer: AviaVideoPlayer? = null

    init {
        titleFont = if (DeviceSettings._isTablet)  Fonts.getPublicoHeadlineBold(mContext) else Fonts.getProximaNovaBold(mContext)
        metadataFont = Fonts.getProximaNovaReg(mContext)
        Logging.d(TAG, "init")
    }

    override fun getCount(): Int {
        return videoCount!!
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj as RelativeLayout
    }

    /**
     * The value is the fraction of the pager width that one card takes. On a phone, 0.48 shows
     * just over two cards (1 / 0.48 ≈ 2.08). A landscape tablet shows four at 0.25, and a portrait
     * tablet about three at 0.32.
     */
    override fun getPageWidth(position: Int): Float {
        return if (DeviceSettings._isTablet) {
            if (DeviceSettings.isLandscape(context)) 0.25f else 0.32f
        } else {
            0.48f
        }
    }

    /**
     * Each call builds a fresh card for pos and adds it to the container itself. Items at pos that
     * are not CNBVideoItem still get an unfilled card, so the page count stays equal to getCount.
     */
    override fun instantiateItem(container: ViewGroup, pos: Int): Any {
        inflater = LayoutInflater.from(mContext)
        binding = VideoShelfListItemBinding.inflate(LayoutInflater.from(container.context), container, false)

        val videoShelfListImage = binding.videoShelfListImage
        val videoShelfListLiveLabel = binding.videoShelfListLiveLabel
        val videoShelfListTitle = binding.videoShelfListTitle
        videoShelfListTitle.setTypeface(titleFont)

        val videoShelfListMetaLayout = binding.videoShelfListMetaLayout
        val videoShelfListMetaDate = binding.videoShelfListMetaDate
        videoShelfListMetaDate.setTypeface(metadataFont)

        val videoShelfListMetadataLayout = binding.videoShelfListMetadataLayout
        val videoShelfListMetadataIcon = binding.videoShelfListMetadataIcon
        val videoShelfListMetadataDuration = binding.videoShelfListMetadataDuration
        videoShelfListMetadataDuration.setTypeface(metadataFont)

        val playingAnimation: GifImageView = binding.playingAnimation

        // A missing viewType counts as unbranded.
        val hasBranding = mShelfItem.viewType?.hasFlag(CNBViewType_FLAGS.with_branding)?:false
        val use12ColumnWidth = mShelfItem.viewTypeLimit == 5

        // Branded shelves keep black text. Other shelves take their color from ComponentUtils for
        // the video_shelf component, using the 12-column variant when viewTypeLimit equals 5.
        var componentTextColor = ContextCompat.getColor(context, R.color.black)
        if (!hasBranding) {
            componentTextColor = ContextCompat.getColor(context, ComponentUtils.getComponentTextColor(false, "video_shelf", use12ColumnWidth))
        }

        val metadataTextColor = ContextCompat.getColor(mContext, R.color.white)


        if (mShelfItem.items!![pos] is CNBVideoItem) {
            val videoItem = mShelfItem.items!![pos] as CNBVideoItem

            videoItem.let {
                if (it.thumbnailImageUrl != null) {
                    Glide.with(context).load(it.thumbnailImageUrl).centerCrop().into(videoShelfListImage)
                } else {
                    videoShelfListImage.setImageResource(R.drawable.placeholder_video_shelf_list_face)
                }

                // The animated playing marker appears only on a live shelf, at the position
                // recorded as playing, and only while the player status is not 7. Every other card
                // hides it with INVISIBLE, so the card layout keeps the marker's space.
                if(pos == AviaStatus.newsDoorPlayingVideoPos && mIsLiveShelf && AviaStatus.newsDoorVideoPlayerStatus != 7) {
                    playingAnimation.visibility = View.VISIBLE
                }else{
                    playingAnimation.visibility = View.INVISIBLE
                }

                videoShelfListTitle.setTextColor(componentTextColor)
                videoShelfListTitle.setText(videoItem.promoTitle)

                var mappedTitle : String?

                if (videoItem.videoType == CNBVideoType.live) {
                    videoShelfListLiveLabel.visibility = View.VISIBLE

                    val liveKey = componentSlug + "-" + videoItem.slug
                    mappedTitle = LiveFeedManager.getMappedLiveTitle(liveKey)
                    val defaultTitle = videoItem.headline
                    if (mappedTitle == null) {
                        mappedTitle = defaultTitle
                    }

                    videoShelfListTitle.setText(mappedTitle)
                    videoShelfListMetadataLayout.visibility = View.GONE
                    // The key, rundown URL and current title ride on the view as tags. The view is
                    // handed to LiveFeedManager only on a live shelf.
                    videoShelfListTitle.setTag(R.id.tag_live_title_view_key, liveKey)
                    videoShelfListTitle.setTag(R.id.tag_live_title_view_rundown_url, videoItem.fusionRundown)
                    videoShelfListTitle.setTag(R.id.tag_live_title_view_title, mappedTitle)
                    if(mIsLiveShelf){
                        LiveFeedManager.registerLiveTitleViews(videoShelfListTitle)
                    }
                } else {
                    videoShelfListLiveLabel.visibility = View.GONE
                    videoShelfListMetadataLayout.visibility = View.VISIBLE
                    videoShelfListMetaLayout.visibility = View.VISIBLE
                    videoShelfListMetadataIcon.visibility = View.VISIBLE
                    videoShelfListMetadataIcon.setImageResource(R.drawable.ic_meta_video_play_light)
                    videoShelfListMetadataDuration.visibility = View.VISIBLE
                    videoShelfListMetadataDuration.setTextColor(metadataTextColor)
                    videoShelfListMetadataDuration.text = ComponentUtils.durationToString(videoItem.duration)
                    videoShelfListMetaDate.setTextColor(componentTextColor)
                    val publishedDate = videoItem.publishedDate
                    val publishedTimeZone = videoItem.publishedTimeZone
                    // The date text is filled only when both the date and its time zone are
                    // present; otherwise the date view shows no text.
                    videoShelfListMetaDate.text = if (publishedDate != null && publishedTimeZone != null) ComponentUtils.dateToShow(publishedDate, publishedTimeZone) else null
                }

                videoShelfListImage.setOnClickListener {
                    clickOnChannel(pos, videoItem)
                }

                videoShelfListTitle.setOnClickListener {
                    clickOnChannel(pos, videoItem)
                }

                // This block runs after the color and visibility settings above, so on a live
                // shelf it overrides them: white background, door-black title, and both metadata
                // rows hidden for every item type.
                if (mIsLiveShelf) {
                    binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    videoShelfListTitle.setTextColor(ContextCompat.getColor(context, R.color.color_door_black))
                    videoShelfListMetaLayout.visibility = View.GONE
                    videoShelfListMetadataLayout.visibility = View.GONE
                }

                // The listener returns false so the touch still reaches the click listener. For a
                // horizontal move on any card except the last, it asks the ancestor five levels up
                // not to intercept, keeping the swipe in this pager. It skips that request while a
                // ShowFragment is current. On the last card the outer parent may take the swipe.
                videoShelfListImage.setOnTouchListener(View.OnTouchListener { v, event ->
                    if (isHorizontalScrolling(event)) {
                        if (pos < videoCount!! - 1) {

                            if (PageNaviManager.sharedInstance.currentFragment is ShowFragment) {
                                Logging.d(TAG, "  -- Scroll in a show fragment")
                            } else {
                                // Keep the enclosing scrolling parent from taking over the horizontal swipe
                                v.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    }
                    false
                })
            }
        }

        /**
         * Add the view to the viewpager
         */
        val viewPager = container as ViewPager
        // PagerAdapter requires instantiateItem to add the view to the container itself. The
        // returned root is the key object that isViewFromObject compares against.
        viewPager.addView(binding.root)

        return binding.root
    }

    /**
     * The object received here is the root returned by instantiateItem, so removing it undoes the
     * addView.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * This receives cues once clickOnChannel sets this adapter as the player's ccControl, and
     * draws them into ccView.
     */
    override fun showCues(cues: MutableList<Cue>?) {
        AviaClosedCaptionHelper.showCues(cues, ccView)
    }

    /**
     * Each event is compared with the previous one, not with the initial ACTION_DOWN. For example,
     * a down at (100,50) followed by a move to (130,60) gives dx 30 against dy 10, so the result
     * is true, and (130,60) becomes the reference for the next move. Ties and other actions return
     * false.
     */
    private fun isHorizontalScrolling(me: MotionEvent): Boolean {
        if (me.action == MotionEvent.ACTION_DOWN) {
            firstTouchX = me.x
            firstTouchY = me.y
        } else if (me.action == MotionEvent.ACTION_UP || me.action == MotionEvent.ACTION_CANCEL || me.action == MotionEvent.ACTION_MOVE) {
            nextTouchX = me.x
            nextTouchY = me.y
            val distanceX = nextTouchX - firstTouchX
            val distanceY = nextTouchY - firstTouchY
            firstTouchX = nextTouchX
            firstTouchY = nextTouchY
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                return true
            }
        }
        return false
    }


    /**
     * Resolves the title to show, then branches on the shelf kind and the player status. Every
     * branch ends by switching the MainActivity radio off when the context is MainActivity.
     */
    fun clickOnChannel(pos : Int , video : CNBVideoItem) {
        var componentSlug = componentSlug
        val videoItem = video

        // This starts as the promo title and is overridden for live items exactly as in
        // instantiateItem. A live item without a mapped title falls back to its headline, which
        // may itself be null.
        var mappedTitle = videoItem.promoTitle

        if (videoItem.videoType == CNBVideoType.live) {
            val liveKey = componentSlug + "-" + videoItem.slug
            mappedTitle = LiveFeedManager.getMappedLiveTitle(liveKey)
            val defaultTitle = videoItem.headline
            if (mappedTitle == null) {
                mappedTitle = defaultTitle
            }
        }

        // On a non-live shelf, a click always tracks the pod, records the video and opens the
        // full-screen player.
        if(!mIsLiveShelf) {
            //click on Video
            TrackingManager.sharedInstance.trackPodSelect("videos", pos, videoItem)
            AviaStatus.playingVideo = videoItem
            TrackingManager.sharedInstance.clearCurrentArticleInfo()
            val intent = Intent(context, VideoPlayActivity::class.java)
            context.startActivity(intent)
        }else{
            // Status 7 is handled the same way as a non-live shelf.
            if(AviaStatus.newsDoorVideoPlayerStatus == 7){
                TrackingManager.sharedInstance.trackPodSelect("videos", pos, videoItem)
                AviaStatus.playingVideo = videoItem
                TrackingManager.sharedInstance.clearCurrentArticleInfo()
                val intent = Intent(context, VideoPlayActivity::class.java)
                context.startActivity(intent)
            }else if(AviaStatus.newsDoorVideoPlayerStatus == 8){
                AviaStatus.newsDoorHeroVideo = videoItem
                AviaStatus.playingVideo = videoItem


                if(heroImageView!= null){
                    Glide.with(context).load(videoItem.thumbnailImageUrl).centerCrop().into(heroImageView)
                }
                AviaStatus.newsDoorPlayingVideoPos = pos
                // Clearing the card title registrations before registering the hero title works
                // because the following notifyDataSetChanged rebuilds the cards, and
                // instantiateItem registers the live titles again on this live shelf.
                LiveFeedManager.clearLiveTitleViews()
                if (mappedTitle != null) {
                    heroTitleView?.setText(mappedTitle)
                } else {
                    heroTitleView?.setText(videoItem.promoTitle)
                }
                heroTitleView?.setTag(R.id.tag_live_title_view_key, componentSlug + "-" + videoItem.slug)
                heroTitleView?.setTag(R.id.tag_live_title_view_rundown_url, videoItem.fusionRundown)
                heroTitleView?.setTag(R.id.tag_live_title_view_title, mappedTitle)
                if (heroTitleView != null) {
                    LiveFeedManager.registerLiveTitleViews(heroTitleView)
                }

                notifyDataSetChanged()
            }else{
                // Any other status restarts inline playback with the chosen item, after firing the
                // channel-changer tracking event.
                val moduleData = HashMap<String, Any?>()
                moduleData.put("clickText", videoItem.headline)
                moduleData.put("moduleName", "live channel changer")
                moduleData.put("moduleLocation", "video shelf")
                moduleData.put("moduleAction", "click")
                moduleData.put("moduleCampaign", "channel changer")
                TrackingManager.sharedInstance.fireTrackingAction("adobe", "newsDoor", "live channel changer", moduleData)

                // Stop currently playing video
                AviaClosedCaptionHelper.clearSubtitleText(ccView)

                // The player is stopped only when it reports that it is playing. The subtitle text
                // is cleared before this check either way.
                if(aviaVideoPlayer != null && aviaVideoPlayer!!.isPlaying){
                    aviaVideoPlayer?.stop()
                }

                AviaStatus.newsDoorHeroVideo = videoItem
                AviaStatus.playingVideo = videoItem
                // The player is re-initialized only when both the surface and the player exist.
                // Auto-play is switched off first.
                if (heroSurfaceView != null && aviaVideoPlayer != null) {
                    // Start selected video
                    AviaStatus.isAutoPlay = false

                    aviaVideoPlayer!!.initialize(
                            mActivity,
                            "MOBILE_APP_PLAYER_ID",
                            heroSurfaceView,
                            adContainer,
                            videoItem,
                            AviaStatus.AviaPlayerMode.NEWS_DOOR_INLINE)
                }

                // The caster is pointed at aviaVideoPlayer even when it is null.
                MediaCaster.getSharedInstance().setPlayerId("MOBILE_APP_PLAYER_NEWS_DOOR_ID")
                MediaCaster.getSharedInstance().setVideoPlayer(aviaVideoPlayer)
                if (aviaVideoPlayer != null) {
                    // The caption state follows the shared isCCOn flag. Registering this adapter
                    // as ccControl sends the cues to showCues, and status 1 is recorded once play
                    // has been called.
                    if (AviaStatus.isCCOn) {
                        AviaClosedCaptionHelper.switchCCOn(mActivity, ccView, null, "MOBILE_APP_PLAYER_NEWS_DOOR_ID", 15.0f)
                    } else {
                        AviaClosedCaptionHelper.switchCCOff(ccView, null)
                    }
                    aviaVideoPlayer!!.ccControl = this
                    aviaVideoPlayer!!.playingVideoItem = videoItem
                    AviaStatus.isRequestingAudioFocus = true
                    aviaVideoPlayer!!.play()
                    AviaStatus.newsDoorVideoPlayerStatus = 1
                    if (programTitleView != null) {
                        programTitleView.setText(videoItem.promoTitle)
                    }
                    AviaStatus.newsDoorPlayingVideoPos = pos
                    LiveFeedManager.clearLiveTitleViews()
                    if (mappedTitle != null) {
                        heroTitleView?.setText(mappedTitle)
                    } else {
                        heroTitleView?.setText(videoItem.promoTitle)
                    }
                    heroTitleView?.setTag(R.id.tag_live_title_view_key, componentSlug + "-" + videoItem.slug)
                    heroTitleView?.setTag(R.id.tag_live_title_view_rundown_url, videoItem.fusionRundown)
                    heroTitleView?.setTag(R.id.tag_live_title_view_title, mappedTitle)
                    if (heroTitleView != null) {
                        LiveFeedManager.registerLiveTitleViews(heroTitleView)
                    }
                    // This rebuilds all cards because of POSITION_NONE, moving the playing marker
                    // and refreshing the live title registrations.
                    notifyDataSetChanged()
                }
            }
        }
        if (context is MainActivity) {
            context.radioOnOff(false)
        }
    }

    /**
     * Returning POSITION_NONE for every object makes the pager destroy and re-instantiate all
     * pages on each notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
