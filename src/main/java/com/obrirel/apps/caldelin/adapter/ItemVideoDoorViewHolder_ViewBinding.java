/*
 * Copies view references out of an inflated video item layout into the fields of an
 * ItemVideoDoorViewHolder, and clears them again on unbind, following the ButterKnife Unbinder
 * pattern. The constructor performs every lookup at once, so a missing or wrongly typed view fails
 * when the binding is created rather than later when the field is used. The saved target is the
 * only state, and nulling it in unbind marks the binding as spent.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class ItemVideoDoorViewHolder_ViewBinding implements Unbinder {
    private ItemVideoDoorViewHolder target;

    /**
     * Each lookup searches source by id and casts the view to the given class; ButterKnife throws
     * IllegalStateException naming the field if the id is not found.
     */
    public ItemVideoDoorViewHolder_ViewBinding(ItemVideoDoorViewHolder target, View source) {
        this.target = target;

        target.rlVideoItem = Utils.findRequiredViewAsType(source, R.id.rlVideoItem, "field 'rlVideoItem'", RelativeLayout.class);
        target.ivVideoTitleImage = Utils.findRequiredViewAsType(source, R.id.ivVideoTitleImage, "field 'ivVideoTitleImage'", ImageView.class);
        target.ibVideoPlay = Utils.findRequiredViewAsType(source, R.id.ibVideoPlay, "field 'ibVideoPlay'", ImageButton.class);
        target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tvVideoTitle, "field 'tvVideoTitle'", TextView.class);
        // The field name and the layout id differ here: tvVideoDate is read from
        // tvVideoPublishDate, so this pairing must be kept if either side is renamed.
        target.tvVideoDate = Utils.findRequiredViewAsType(source, R.id.tvVideoPublishDate, "field 'tvVideoDate'", TextView.class);
        // Despite its prefix, rlVideoActionBelt is bound as a LinearLayout, so the view in the
        // layout must be of that type.
        target.rlVideoActionBelt = Utils.findRequiredViewAsType(source, R.id.rlVideoActionBelt, "field 'rlVideoActionBelt'", LinearLayout.class);
        target.llVideoPlayButton = Utils.findRequiredViewAsType(source, R.id.llVideoPlayButton, "field 'llVideoPlayButton'", LinearLayout.class);
        target.ivBookmarkGrayIcon = Utils.findRequiredViewAsType(source, R.id.ivBookmarkGrayIcon, "field 'ivBookmarkGrayIcon'", ImageView.class);
        target.ivShareGrayIcon = Utils.findRequiredViewAsType(source, R.id.ivShareGrayIcon, "field 'ivShareGrayIcon'", ImageView.class);
        target.rlAdsView = Utils.findRequiredViewAsType(source, R.id.medium_rectangle_snap_ads, "field 'rlAdsView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds the target already null and throws, so callers must unbind exactly
        // once.
        ItemVideoDoorViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rlVideoItem = null;
        target.ivVideoTitleImage = null;
        target.ibVideoPlay = null;
        target.tvVideoTitle = null;
        target.tvVideoDate = null;
        target.rlVideoActionBelt = null;
        target.llVideoPlayButton = null;
        target.ivBookmarkGrayIcon = null;
        target.ivShareGrayIcon = null;
        target.rlAdsView = null;
    }
}
