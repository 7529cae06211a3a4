/*
 * A SurfaceView that sizes itself to the aspect ratio held in mVideoWidth and mVideoHeight and
 * follows the lifecycle of its drawing surface. Every constructor runs initVideoView, which
 * registers mSHCallback on the view's holder. The callback stores the SurfaceHolder when the
 * surface is created and clears it when the surface is destroyed. openVideo goes past its guard
 * only when both a URI from setVideoURI and a live holder exist.
 */
package com.obrirel.apps.caldelin.ui.epgViews

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class MutedVideoView : SurfaceView {

    private val TAG = "MutedVideoView"

    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0
    private var mSurfaceHolder: SurfaceHolder? = null
    private var mUri: Uri? = null

    constructor(context: Context?): super (context) {
        initVideoView()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initVideoView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initVideoView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        initVideoView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When either video dimension is zero, the ratio branch below is skipped and
        // getDefaultSize decides the size: it gives the spec size under AT_MOST or EXACTLY and the
        // zero hint under UNSPECIFIED.
        var width: Int = getDefaultSize(mVideoWidth, widthMeasureSpec)
        var height: Int = getDefaultSize(mVideoHeight, heightMeasureSpec)
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            val widthSpecMode: Int = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize: Int = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode: Int = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize: Int = MeasureSpec.getSize(heightMeasureSpec)
            // Both sides are fixed, so whichever side is too long for the video's ratio is shrunk.
            // Multiplying across compares the two ratios without dividing. For example, a 16x9
            // video in a 400x400 spec gives 6400 > 3600, so height becomes 400*9/16 = 225.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize
                height = heightSpecSize
                if (mVideoWidth * height < width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight
                } else if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize
                height = width * mVideoHeight / mVideoWidth
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize
                width = height * mVideoWidth / mVideoHeight
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize
                }
            } else {
                // no exact size in either dimension
                var w: Int = mVideoWidth
                // Start from the natural video size and apply the height bound first, then the
                // width bound, recomputing the other side each time with truncating integer
                // division. For example, a 1920x1080 video in AT_MOST 800x600 goes to 1066x600 and
                // then to 800x450.
                var h: Int = mVideoHeight
                if (heightSpecMode == MeasureSpec.AT_MOST && h > heightSpecSize) {
                    h = heightSpecSize
                    w = h * mVideoWidth / mVideoHeight
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && w > widthSpecSize) {
                    w = widthSpecSize
                    h = w * mVideoHeight / mVideoWidth
                }
                width = w
                height = h
            }
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Tying the holder callback to construction makes surface creation and destruction drive
     * mSurfaceHolder.
     */
    private fun initVideoView() {
        mVideoWidth = 0
        mVideoHeight = 0
        holder.addCallback(mSHCallback)
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    /**
     * Property initializers run before any secondary constructor body, so this object already
     * exists when initVideoView registers it. Assigning a new value later does not unregister the
     * object that was added.
     */
    var mSHCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            mSurfaceHolder = holder
            openVideo()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {}
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            mSurfaceHolder = null
            release()
        }
    }

    /**
     * Called only from surfaceCreated, so it needs both a URI and a surface.
     */
    private fun openVideo() {
        if (mUri == null || mSurfaceHolder == null) {
            return
        } else{
            release()
        }
    }

    private fun release() {}

    /**
     * Storing the URI does not call openVideo. That happens only on a later surfaceCreated. Here
     * the view only asks to be measured and drawn again.
     */
    fun setVideoURI(uri: Uri) {
        mUri = uri
        requestLayout()
        invalidate()
    }

    fun startPlayback() {}

    fun stopPlayback() {}

    fun isPlaying(): Boolean {
        return false
    }
}
