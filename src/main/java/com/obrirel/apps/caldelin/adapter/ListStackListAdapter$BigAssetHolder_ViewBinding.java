/*
 * Looks up the big row's child views by id in the inflated row, each with its expected type,
 * stores them in the holder's fields, and clears those fields again on unbind. The constructor
 * must run before the holder touches any of its views, and unbind may run only once.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.util.MutedVideoView;

public class ListStackListAdapter$BigAssetHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled. unbind sets it to null, and a second unbind uses that
     * null to detect the repeated call.
     */
    private ListStackListAdapter.BigAssetHolder target;

    /**
     * Every lookup searches the passed source view. The quoted field text names the field in the
     * error ButterKnife raises when an id is missing or its view has another type, so a layout
     * lacking any of these ten ids fails here and not at first use.
     */
    public ListStackListAdapter$BigAssetHolder_ViewBinding(ListStackListAdapter.BigAssetHolder target, View source) {
        this.target = target;

        target.flBigAssetFrame = Utils.findRequiredViewAsType(source, R.id.big_asset_frame, "field 'flBigAssetFrame'", FrameLayout.class);
        target.vvBigAssetPreview = Utils.findRequiredViewAsType(source, R.id.big_asset_preview, "field 'vvBigAssetPreview'", MutedVideoView.class);
        target.ivBigAssetImage = Utils.findRequiredViewAsType(source, R.id.big_asset_image, "field 'ivBigAssetImage'", ImageView.class);
        target.btnBigAssetVideoPlay = Utils.findRequiredViewAsType(source, R.id.big_asset_video_play, "field 'btnBigAssetVideoPlay'", ImageView.class);
        target.tvBigAssetHeadline = Utils.findRequiredViewAsType(source, R.id.big_asset_headline, "field 'tvBigAssetHeadline'", TextView.class);
        target.tvBigAssetDisplayDate = Utils.findRequiredViewAsType(source, R.id.big_asset_display_date, "field 'tvBigAssetDisplayDate'", TextView.class);
        target.ivBigAssetPlay = Utils.findRequiredViewAsType(source, R.id.big_asset_play, "field 'ivBigAssetPlay'", ImageView.class);
        target.tvBigAssetDuration = Utils.findRequiredViewAsType(source, R.id.big_asset_duration, "field 'tvBigAssetDuration'", TextView.class);
        target.ivBigAssetPhoto = Utils.findRequiredViewAsType(source, R.id.big_asset_photo, "field 'ivBigAssetPhoto'", ImageView.class);
        target.tvBigAssetPhotoCount = Utils.findRequiredViewAsType(source, R.id.big_asset_photo_count, "field 'tvBigAssetPhotoCount'", TextView.class);
    }

    /**
     * Detaches target before nulling the holder's fields, so the holder stops keeping the views. A
     * second call finds target null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        ListStackListAdapter.BigAssetHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flBigAssetFrame = null;
        target.vvBigAssetPreview = null;
        target.ivBigAssetImage = null;
        target.btnBigAssetVideoPlay = null;
        target.tvBigAssetHeadline = null;
        target.tvBigAssetDisplayDate = null;
        target.ivBigAssetPlay = null;
        target.tvBigAssetDuration = null;
        target.ivBigAssetPhoto = null;
        target.tvBigAssetPhotoCount = null;
    }
}
