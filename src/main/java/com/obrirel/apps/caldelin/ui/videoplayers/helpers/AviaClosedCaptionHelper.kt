/*
 * Controls closed-caption display for an ExoPlayer SubtitleView and its toggle ImageButton, and
 * keeps a process-wide flag of whether captions are currently shown. initializeCCButton reads
 * availability and the on/off preference from AviaStatus and routes to switchCCOn or switchCCOff.
 * The switch methods set the view's visibility, the button's drawable and tint, and the flag.
 * Turning captions on goes through configureClosedCaption, which calls getUserCaptionFontScaleV19
 * to build a white-on-black style with the system typeface and to register a listener that copies
 * system caption toggles into AviaStatus. The article variants differ only in drawables and tint.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.accessibility.CaptioningManager
import android.widget.ImageButton
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.utils.Logging

object AviaClosedCaptionHelper {

    /**
     * Tracks whether captions are showing now, separate from AviaStatus.isCCOn, which is the
     * user's preference; initializeCCButton compares the two so it switches on only when the
     * preference is on and captions are not already shown.
     */
    private var isCurrentCCOn = false
    /**
     * The listener and the manager it was added to are kept so the next call to
     * getUserCaptionFontScaleV19 can remove it before adding a new one, which keeps at most one
     * registered.
     */
    private var ccChangeListener: CaptioningManager.CaptioningChangeListener? = null
    private var ccListenerManager: CaptioningManager? = null
    /**
     * Holds the last style built by getUserCaptionFontScaleV19, and stays null until that method
     * has run with a non-null activity.
     */
    var currentCaptionStyle: CaptionStyleCompat? = null
    internal val TAG = AviaClosedCaptionHelper::class.java.simpleName

    /**
     * Scales only the alpha channel; with factor 1.0f, as used below, the color comes back
     * unchanged, e.g. alpha 255 * 1.0 rounds to 255.
     */
    private fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = Math.round(Color.alpha(color) * factor)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    fun getUserCaptionFontScaleV19(mActivity: Activity?): CaptionStyleCompat? {
        if (mActivity != null) {
            val captioningManager =
                mActivity.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager

            // Only the typeface is taken from the system style; the colors and edge settings are
            // fixed below.
            val systemCaptionStyle = CaptionStyleCompat.createFromCaptionStyle(
                captioningManager.getUserStyle()
            )

            // Gives white text on a black background while keeping the user's system typeface.
            val appSimpleCaptionStyle = CaptionStyleCompat(
                adjustAlpha(
                    Color.WHITE,
                    1.0f
                ),
                adjustAlpha(
                    Color.BLACK,
                    1.0f
                ),
                CaptionStyleCompat.EDGE_TYPE_NONE,
                CaptionStyleCompat.EDGE_TYPE_NONE,
                Color.BLACK,
                systemCaptionStyle.typeface
            )
            currentCaptionStyle = appSimpleCaptionStyle



            // The previous listener is replaced on every call. It copies system caption on/off changes into
            // AviaStatus and saves the preference.
            ccChangeListener?.let { ccListenerManager?.removeCaptioningChangeListener(it) }
            val listener = object :
                CaptioningManager.CaptioningChangeListener() {
                override fun onEnabledChanged(enabled: Boolean) {
                    super.onEnabledChanged(enabled)
                    Logging.d(TAG, "onEnabledChanged, enabled=$enabled")
                    AviaStatus.isCCOn = enabled
                    // Persists the new value using the activity captured when this listener was
                    // created.
                    AviaStatus.saveCCOnPreference(mActivity)

                }

                override fun onUserStyleChanged(userStyle: CaptioningManager.CaptionStyle) {
                    super.onUserStyleChanged(userStyle)
                    Logging.d(TAG, "onUserStyleChanged")
                }

            }
            ccChangeListener = listener
            ccListenerManager = captioningManager
            captioningManager.addCaptioningChangeListener(listener)
            return currentCaptionStyle
        }
        // Without an activity, no style is built and no listener is registered, so
        // currentCaptionStyle keeps its previous value.
        return null
    }

    fun initializeCCButton(ccButton: ImageButton?, ccView: SubtitleView?, playerId: String?, activity: Activity?) {
        Logging.d(TAG, "initializeCCButton isCCAvailable=" + AviaStatus.isCCAvailble)
        Logging.d(TAG, "isCurrentCCOn=$isCurrentCCOn, isCCOn=" + AviaStatus.isCCOn)
        if (ccButton == null) {
            return
        }
        if (AviaStatus.isCCAvailble) {
            ccButton.visibility = View.VISIBLE
            // When the preference is on but captions already show, neither branch runs and the
            // button keeps its current look; 25.0f is the text size in dp passed down to
            // configureClosedCaption.
            if (AviaStatus.isCCOn && !isCurrentCCOn) {
                switchCCOn(activity, ccView, ccButton, playerId, 25.0f)
                ccButton.setBackgroundResource(R.drawable.icon_player_cc_on)
            } else if (!AviaStatus.isCCOn) {
                switchCCOff(ccView, ccButton)
                ccButton.setBackgroundResource(R.drawable.icon_player_cc_off)
            }
        } else {
            // INVISIBLE hides the button but keeps its layout space.
            ccButton.visibility = View.INVISIBLE
            isCurrentCCOn = false
        }
    }

    /**
     * Lets callers set the flag when they change caption display without using the switch methods.
     */
    fun setCurrentCCOn(ccOn: Boolean) {
        isCurrentCCOn = ccOn
    }

    fun switchCCOn(activity: Activity?, ccView: SubtitleView?, ccButton: ImageButton?, playerId: String?, ccSize: Float) {
        Logging.d(TAG, "switchCCOn playerId=$playerId")
        // The style is applied before the view is made visible, and bringToFront raises the
        // subtitles above their sibling views.
        if (ccView != null) {
            configureClosedCaption(activity, ccView, ccSize)
            ccView.visibility = View.VISIBLE
            ccView.bringToFront()
        }
        ccButton?.setBackgroundResource(R.drawable.icon_player_cc_on)
        // A white tint marks the on state; switchCCOff uses grey #999999 for off.
        ccButton?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")))
        isCurrentCCOn = true
    }

    fun switchArticleCCOn(activity: Activity?, ccView: SubtitleView?, ccButton: ImageButton?, playerId: String?, ccSize: Float) {
        Logging.d(TAG, "switchArticleCCOn playerId=$playerId")
        if (ccView != null) {
            configureClosedCaption(activity, ccView, ccSize)
            ccView.visibility = View.VISIBLE
            ccView.bringToFront()
        }
        ccButton?.setBackgroundResource(R.drawable.article_video_cc_on)
        ccButton?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")))
        isCurrentCCOn = true
    }

    fun switchCCOff(ccView: SubtitleView?, ccButton: ImageButton?) {
        Logging.d("AviaVideoPlayer", "switchCCOff")
        clearSubtitleText(ccView)
        ccView?.visibility = View.INVISIBLE
        ccButton?.setBackgroundResource(R.drawable.icon_player_cc_off)
        ccButton?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")))
        isCurrentCCOn = false
    }

    fun switchArticleCCOff(ccView: SubtitleView?, ccButton: ImageButton?) {
        Logging.d("AviaVideoPlayer", "switchCCOff")
        clearSubtitleText(ccView)
        ccView?.visibility = View.INVISIBLE
        ccButton?.setBackgroundResource(R.drawable.article_video_cc_off)
        // Unlike switchCCOff, the article off state keeps a white tint; grey is used only by
        // setArticleCCNotAvailable.
        ccButton?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")))
        isCurrentCCOn = false
    }

    fun setArticleCCNotAvailable(ccView: SubtitleView?, ccButton: ImageButton?) {
        Logging.d("AviaVideoPlayer", "setArticleCCNotAvailable")
        clearSubtitleText(ccView)
        ccView?.visibility = View.INVISIBLE
        ccButton?.setBackgroundResource(R.drawable.article_video_cc_off)
        ccButton?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")))
        isCurrentCCOn = false
    }

    fun configureClosedCaption(activity: Activity?, ccView: SubtitleView?, size: Float) {
        Logging.d(TAG, "configureClosedCaption")
        if (ccView != null) {
            // Runs each time captions are switched on, so this also re-registers the system
            // caption listener.
            val captionStyle = getUserCaptionFontScaleV19(activity)

            // A fixed dp size and ignoring embedded styles make the text follow the app's size and
            // style rather than the stream's.
            ccView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            ccView.setApplyEmbeddedStyles(false)

            // Without an activity the style is skipped, but the fixed size set above still
            // applies.
            if (captionStyle != null && activity != null) {
                ccView.setStyle(captionStyle)
            }

        }
    }

    fun clearSubtitleText(ccView: SubtitleView?) {
        // One cue with empty text replaces whatever cues were showing, so old captions do not
        // linger when the view is shown again.
        val cues = mutableListOf<Cue>()

        cues.add(Cue.Builder().setText("").build())
        ccView?.setCues(cues)
    }

    fun showCues(cues: List<Cue>?, ccView: SubtitleView?) {
        // Cues are dropped whenever the user's preference is off, even if the view is visible.
        if (AviaStatus.isCCOn && ccView != null && cues != null) {
            ccView.setCues(cues as MutableList<Cue>)
        }
    }
}
