/*
 * Binds the component_video_shelf layout into one holder whose typed fields cover the shelf's hero
 * area, metadata row, list pager and title texts. inflate reads the layout and hands its root to
 * bind. bind casts the root first, then looks up fifteen children in a fixed order, throwing a
 * NullPointerException that names the first one missing. The holder is constructed only after
 * every lookup has succeeded, so a returned binding never has a null field.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.ui.epgViews.MutedVideoView;

public final class ComponentVideoShelfBinding implements ViewBinding {
    /**
     * Same object as rootView; bind passes the one cast root for both constructor arguments.
     */
    public final RelativeLayout componentVideoShelf;

    /**
     * The same id also appears in the single asset video layout; each binding searches only its
     * own root, so the two refer to different views.
     */
    public final TextView liveNowOnCbsnText;

    public final ImageView videoShelfBrandingImage;

    public final TextView videoShelfComponentTitle;

    /**
     * Plain FrameLayout here, while the single asset video binding casts its view of the same id
     * to AspectRatioFrameLayout; each binding casts to the class its own layout uses.
     */
    public final FrameLayout videoShelfFrame;

    public final ImageView videoShelfHeroImage;

    public final ImageView videoShelfHeroOverlay;

    public final ImageView videoShelfHeroPlayButton;

    /**
     * Typed as MutedVideoView; bind's cast fails with ClassCastException if the layout places
     * another view class under video_shelf_hero_preview.
     */
    public final MutedVideoView videoShelfHeroPreview;

    public final LinearLayout videoShelfListLayout;

    /**
     * CustomViewPager, the same pager class the live channel shelf and single asset video bindings
     * expose.
     */
    public final CustomViewPager videoShelfListPager;

    public final TextView videoShelfMetadataDate;

    public final TextView videoShelfMetadataDuration;

    public final ImageView videoShelfMetadataIcon;

    public final LinearLayout videoShelfMetadataLayout;

    public final TextView videoShelfTitle;

    private final RelativeLayout rootView;

    /**
     * Seventeen arguments mapped to fields by position; several share a type (five TextView, six
     * ImageView, two LinearLayout), so swapping two of them in bind would still compile but wire
     * the wrong views.
     */
    private ComponentVideoShelfBinding(RelativeLayout rootView2, RelativeLayout componentVideoShelf2, TextView liveNowOnCbsnText2, ImageView videoShelfBrandingImage2, TextView videoShelfComponentTitle2, FrameLayout videoShelfFrame2, ImageView videoShelfHeroImage2, ImageView videoShelfHeroOverlay2, ImageView videoShelfHeroPlayButton2, MutedVideoView videoShelfHeroPreview2, LinearLayout videoShelfListLayout2, CustomViewPager videoShelfListPager2, TextView videoShelfMetadataDate2, TextView videoShelfMetadataDuration2, ImageView videoShelfMetadataIcon2, LinearLayout videoShelfMetadataLayout2, TextView videoShelfTitle2) {
        this.rootView = rootView2;
        this.componentVideoShelf = componentVideoShelf2;
        this.liveNowOnCbsnText = liveNowOnCbsnText2;
        this.videoShelfBrandingImage = videoShelfBrandingImage2;
        this.videoShelfComponentTitle = videoShelfComponentTitle2;
        this.videoShelfFrame = videoShelfFrame2;
        this.videoShelfHeroImage = videoShelfHeroImage2;
        this.videoShelfHeroOverlay = videoShelfHeroOverlay2;
        this.videoShelfHeroPlayButton = videoShelfHeroPlayButton2;
        this.videoShelfHeroPreview = videoShelfHeroPreview2;
        this.videoShelfListLayout = videoShelfListLayout2;
        this.videoShelfListPager = videoShelfListPager2;
        this.videoShelfMetadataDate = videoShelfMetadataDate2;
        this.videoShelfMetadataDuration = videoShelfMetadataDuration2;
        this.videoShelfMetadataIcon = videoShelfMetadataIcon2;
        this.videoShelfMetadataLayout = videoShelfMetadataLayout2;
        this.videoShelfTitle = videoShelfTitle2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-supplied layout params and is not
     * attached.
     */
    public static ComponentVideoShelfBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, because it is dereferenced to add the
     * inflated root.
     */
    public static ComponentVideoShelfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the layout root itself, which bind needs; a given parent
        // supplies layout params only.
        View root = inflater.inflate(R.layout.component_video_shelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are found by searching below the root, so the root is taken by cast instead, and it
     * is cast before any lookup: a wrong root type throws ClassCastException even when children
     * are also missing.
     */
    public static ComponentVideoShelfBinding bind(View rootView) {
        // id is set to the first lookup's id before the cast, and afterwards always holds the view
        // currently being looked up, so the exception names the first child that returned null.
        int id = R.id.live_now_on_cbsn_text;
        RelativeLayout componentVideoShelf2 = (RelativeLayout) rootView;
        TextView liveNowOnCbsnText2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.live_now_on_cbsn_text);
        if (liveNowOnCbsnText2 != null) {
            id = R.id.video_shelf_branding_image;
            ImageView videoShelfBrandingImage2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_branding_image);
            if (videoShelfBrandingImage2 != null) {
                id = R.id.video_shelf_component_title;
                TextView videoShelfComponentTitle2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_component_title);
                if (videoShelfComponentTitle2 != null) {
                    id = R.id.video_shelf_frame;
                    FrameLayout videoShelfFrame2 = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.video_shelf_frame);
                    if (videoShelfFrame2 != null) {
                        id = R.id.video_shelf_hero_image;
                        ImageView videoShelfHeroImage2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_image);
                        if (videoShelfHeroImage2 != null) {
                            id = R.id.video_shelf_hero_overlay;
                            ImageView videoShelfHeroOverlay2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_overlay);
                            if (videoShelfHeroOverlay2 != null) {
                                id = R.id.video_shelf_hero_play_button;
                                ImageView videoShelfHeroPlayButton2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_play_button);
                                if (videoShelfHeroPlayButton2 != null) {
                                    id = R.id.video_shelf_hero_preview;
                                    // The hero preview sits in the middle of the chain, so its
                                    // absence stops the search before the list and metadata views
                                    // are looked up.
                                    MutedVideoView videoShelfHeroPreview2 = (MutedVideoView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_hero_preview);
                                    if (videoShelfHeroPreview2 != null) {
                                        id = R.id.video_shelf_list_layout;
                                        LinearLayout videoShelfListLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.video_shelf_list_layout);
                                        if (videoShelfListLayout2 != null) {
                                            id = R.id.video_shelf_list_pager;
                                            CustomViewPager videoShelfListPager2 = (CustomViewPager) ViewBindings.findChildViewById(rootView, R.id.video_shelf_list_pager);
                                            if (videoShelfListPager2 != null) {
                                                id = R.id.video_shelf_metadata_date;
                                                TextView videoShelfMetadataDate2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_metadata_date);
                                                if (videoShelfMetadataDate2 != null) {
                                                    id = R.id.video_shelf_metadata_duration;
                                                    TextView videoShelfMetadataDuration2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_metadata_duration);
                                                    if (videoShelfMetadataDuration2 != null) {
                                                        id = R.id.video_shelf_metadata_icon;
                                                        ImageView videoShelfMetadataIcon2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_metadata_icon);
                                                        if (videoShelfMetadataIcon2 != null) {
                                                            id = R.id.video_shelf_metadata_layout;
                                                            // video_shelf_metadata_layout is looked up after the
                                                            // date, duration and icon views, so a missing
                                                            // metadata child is reported before a missing
                                                            // metadata container.
                                                            LinearLayout videoShelfMetadataLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.video_shelf_metadata_layout);
                                                            if (videoShelfMetadataLayout2 != null) {
                                                                id = R.id.video_shelf_title;
                                                                TextView videoShelfTitle2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.video_shelf_title);
                                                                if (videoShelfTitle2 != null) {
                                                                    // All fifteen children were found;
                                                                    // componentVideoShelf2 fills both the root parameter
                                                                    // and the componentVideoShelf parameter.
                                                                    return new ComponentVideoShelfBinding(componentVideoShelf2, componentVideoShelf2, liveNowOnCbsnText2, videoShelfBrandingImage2, videoShelfComponentTitle2, videoShelfFrame2, videoShelfHeroImage2, videoShelfHeroOverlay2, videoShelfHeroPlayButton2, videoShelfHeroPreview2, videoShelfListLayout2, videoShelfListPager2, videoShelfMetadataDate2, videoShelfMetadataDuration2, videoShelfMetadataIcon2, videoShelfMetadataLayout2, videoShelfTitle2);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if all views up to video_shelf_list_pager were found but
        // video_shelf_metadata_date is absent, id holds that entry here and the message ends with
        // its package:id/entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
