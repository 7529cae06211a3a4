/*
 * Follows the same pattern for the small row: it looks up eight child views by id with their
 * expected types, stores them in the holder, and clears them on unbind, which may be called only
 * once.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class ListStackListAdapter$SmallAssetHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind checks it so that a repeated call is rejected.
     */
    private ListStackListAdapter.SmallAssetHolder target;

    /**
     * Includes the list stack play button, whose id is ivListStackPlayButton rather than one with
     * the small_asset_ prefix the other seven use. If the small row layout lacks any of these ids,
     * or gives one of them another view type, construction fails with an error that names the
     * quoted field.
     */
    public ListStackListAdapter$SmallAssetHolder_ViewBinding(ListStackListAdapter.SmallAssetHolder target, View source) {
        this.target = target;

        target.tvSmallAssetHeadline = Utils.findRequiredViewAsType(source, R.id.small_asset_headline, "field 'tvSmallAssetHeadline'", TextView.class);
        target.tvSmallAssetDisplayDate = Utils.findRequiredViewAsType(source, R.id.small_asset_display_date, "field 'tvSmallAssetDisplayDate'", TextView.class);
        target.ivSmallAssetPhoto = Utils.findRequiredViewAsType(source, R.id.small_asset_photo, "field 'ivSmallAssetPhoto'", ImageView.class);
        target.ivSmallAssetPlay = Utils.findRequiredViewAsType(source, R.id.small_asset_play, "field 'ivSmallAssetPlay'", ImageView.class);
        target.tvSmallAssetPhotoCount = Utils.findRequiredViewAsType(source, R.id.small_asset_photo_count, "field 'tvSmallAssetPhotoCount'", TextView.class);
        target.tvSmallAssetDuration = Utils.findRequiredViewAsType(source, R.id.small_asset_duration, "field 'tvSmallAssetDuration'", TextView.class);
        target.ivSmallAssetImage = Utils.findRequiredViewAsType(source, R.id.small_asset_image, "field 'ivSmallAssetImage'", ImageView.class);
        target.ivListStackPlayButton = Utils.findRequiredViewAsType(source, R.id.ivListStackPlayButton, "field 'ivListStackPlayButton'", ImageView.class);
    }

    /**
     * Nulls the holder's eight view fields after detaching target, so a second call throws
     * IllegalStateException and the fields are never cleared twice.
     */
    @Override
    public void unbind() {
        ListStackListAdapter.SmallAssetHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSmallAssetHeadline = null;
        target.tvSmallAssetDisplayDate = null;
        target.ivSmallAssetPhoto = null;
        target.ivSmallAssetPlay = null;
        target.tvSmallAssetPhotoCount = null;
        target.tvSmallAssetDuration = null;
        target.ivSmallAssetImage = null;
        target.ivListStackPlayButton = null;
    }
}
