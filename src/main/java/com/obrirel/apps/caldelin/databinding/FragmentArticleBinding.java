/*
 * Holds typed references to the views of the article layout, which include a WebView, a
 * SubtitleView, a surface view and several containers for a video player and its ad. Callers
 * either inflate the layout, which hands the new tree to bind, or pass an existing tree to bind
 * directly. bind looks up each required view by id and either returns an instance with every field
 * set or throws, naming the first id it could not find. Three included layouts are wrapped in
 * their own binding objects, so their children are reached through those nested bindings. All
 * fields are final and set once in the private constructor.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.material.card.MaterialCardView;
import com.zalravio.android.avia.player.player.core.dao.AviaSurfaceView;
import com.obrirel.apps.caldelin.R;

public final class FragmentArticleBinding implements ViewBinding {
  /**
   * The layout's outermost view. It is kept private and exposed only through getRoot, whose return
   * type narrows to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout articleLayout;

  @NonNull
  public final RelativeLayout articleTopBar;

  @NonNull
  public final FrameLayout articleVideoAdContainer;

  /**
   * Wraps an included layout in its own binding rather than exposing it as a plain View, so its
   * child views are reached through this object.
   */
  @NonNull
  public final ArticleVideoControlsBinding articleVideoControls;

  @NonNull
  public final TextView articleVideoLiveLabel;

  @NonNull
  public final ImageView articleVideoPlayButton;

  @NonNull
  public final MaterialCardView articleVideoPlayerFrame;

  @NonNull
  public final RelativeLayout articleVideoPlayerLayout;

  @NonNull
  public final RelativeLayout articleVideoPlayerView;

  @NonNull
  public final ImageView articleVideoPreivewImage;

  @NonNull
  public final SubtitleView articleVideoSubtitles;

  @NonNull
  public final AviaSurfaceView articleVideoSurfaceview;

  @NonNull
  public final ImageView ibArticleActBack;

  /**
   * This is an included layout, bound through its own binding class in the same way as
   * articleVideoControls.
   */
  @NonNull
  public final ArticlePinnedVideoInfoBinding pinnedVideoInfo;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final StickyBannerLayoutBinding stickyBannerLayout;

  @NonNull
  public final WebView wvArticleBody;

  /**
   * Private, so instances come only from bind, which has already found every argument non-null.
   * The constructor itself performs no checks.
   */
  private FragmentArticleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout articleLayout, @NonNull RelativeLayout articleTopBar,
      @NonNull FrameLayout articleVideoAdContainer,
      @NonNull ArticleVideoControlsBinding articleVideoControls,
      @NonNull TextView articleVideoLiveLabel, @NonNull ImageView articleVideoPlayButton,
      @NonNull MaterialCardView articleVideoPlayerFrame,
      @NonNull RelativeLayout articleVideoPlayerLayout,
      @NonNull RelativeLayout articleVideoPlayerView, @NonNull ImageView articleVideoPreivewImage,
      @NonNull SubtitleView articleVideoSubtitles,
      @NonNull AviaSurfaceView articleVideoSurfaceview, @NonNull ImageView ibArticleActBack,
      @NonNull ArticlePinnedVideoInfoBinding pinnedVideoInfo, @NonNull ProgressBar progressSpinner,
      @NonNull ImageView shareBtn, @NonNull StickyBannerLayoutBinding stickyBannerLayout,
      @NonNull WebView wvArticleBody) {
    this.rootView = rootView;
    this.articleLayout = articleLayout;
    this.articleTopBar = articleTopBar;
    this.articleVideoAdContainer = articleVideoAdContainer;
    this.articleVideoControls = articleVideoControls;
    this.articleVideoLiveLabel = articleVideoLiveLabel;
    this.articleVideoPlayButton = articleVideoPlayButton;
    this.articleVideoPlayerFrame = articleVideoPlayerFrame;
    this.articleVideoPlayerLayout = articleVideoPlayerLayout;
    this.articleVideoPlayerView = articleVideoPlayerView;
    this.articleVideoPreivewImage = articleVideoPreivewImage;
    this.articleVideoSubtitles = articleVideoSubtitles;
    this.articleVideoSurfaceview = articleVideoSurfaceview;
    this.ibArticleActBack = ibArticleActBack;
    this.pinnedVideoInfo = pinnedVideoInfo;
    this.progressSpinner = progressSpinner;
    this.shareBtn = shareBtn;
    this.stickyBannerLayout = stickyBannerLayout;
    this.wvArticleBody = wvArticleBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout parameters declared on the root in XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
    // parent while leaving attachment to the next step. If attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before searching, so on any break id still holds the id that failed.
    // The lookups run in a fixed order: if both share_btn and wvArticleBody are absent, only
    // share_btn is reported.
    missingId: {
      id = R.id.articleLayout;
      // findChildViewById searches the views beneath rootView and returns null when no view has
      // this id. The result is assigned to the declared type, so a view with this id but a
      // different class throws ClassCastException.
      LinearLayout articleLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleLayout == null) {
        break missingId;
      }

      id = R.id.article_top_bar;
      RelativeLayout articleTopBar = ViewBindings.findChildViewById(rootView, id);
      if (articleTopBar == null) {
        break missingId;
      }

      id = R.id.article_video_ad_container;
      FrameLayout articleVideoAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoAdContainer == null) {
        break missingId;
      }

      id = R.id.article_video_controls;
      View articleVideoControls = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoControls == null) {
        break missingId;
      }
      // The found view is handed to the included layout's bind. An exception from that call leaves
      // this method directly instead of reaching the missing-id message below.
      ArticleVideoControlsBinding binding_articleVideoControls = ArticleVideoControlsBinding.bind(articleVideoControls);

      id = R.id.article_video_live_label;
      TextView articleVideoLiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoLiveLabel == null) {
        break missingId;
      }

      id = R.id.article_video_play_button;
      ImageView articleVideoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoPlayButton == null) {
        break missingId;
      }

      id = R.id.article_video_player_frame;
      MaterialCardView articleVideoPlayerFrame = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoPlayerFrame == null) {
        break missingId;
      }

      id = R.id.article_video_player_layout;
      RelativeLayout articleVideoPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoPlayerLayout == null) {
        break missingId;
      }

      id = R.id.article_video_player_view;
      RelativeLayout articleVideoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoPlayerView == null) {
        break missingId;
      }

      id = R.id.article_video_preivew_image;
      ImageView articleVideoPreivewImage = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoPreivewImage == null) {
        break missingId;
      }

      id = R.id.article_video_subtitles;
      SubtitleView articleVideoSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoSubtitles == null) {
        break missingId;
      }

      id = R.id.article_video_surfaceview;
      AviaSurfaceView articleVideoSurfaceview = ViewBindings.findChildViewById(rootView, id);
      if (articleVideoSurfaceview == null) {
        break missingId;
      }

      id = R.id.ibArticleActBack;
      ImageView ibArticleActBack = ViewBindings.findChildViewById(rootView, id);
      if (ibArticleActBack == null) {
        break missingId;
      }

      id = R.id.pinned_video_info;
      View pinnedVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (pinnedVideoInfo == null) {
        break missingId;
      }
      ArticlePinnedVideoInfoBinding binding_pinnedVideoInfo = ArticlePinnedVideoInfoBinding.bind(pinnedVideoInfo);

      id = R.id.progressSpinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.sticky_banner_layout;
      View stickyBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stickyBannerLayout == null) {
        break missingId;
      }
      StickyBannerLayoutBinding binding_stickyBannerLayout = StickyBannerLayoutBinding.bind(stickyBannerLayout);

      id = R.id.wvArticleBody;
      WebView wvArticleBody = ViewBindings.findChildViewById(rootView, id);
      if (wvArticleBody == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root passed in to be a
      // RelativeLayout; otherwise ClassCastException is thrown here, after all the lookups have
      // run.
      return new FragmentArticleBinding((RelativeLayout) rootView, articleLayout, articleTopBar,
          articleVideoAdContainer, binding_articleVideoControls, articleVideoLiveLabel,
          articleVideoPlayButton, articleVideoPlayerFrame, articleVideoPlayerLayout,
          articleVideoPlayerView, articleVideoPreivewImage, articleVideoSubtitles,
          articleVideoSurfaceview, ibArticleActBack, binding_pinnedVideoInfo, progressSpinner,
          shareBtn, binding_stickyBannerLayout, wvArticleBody);
    }
    // getResourceName turns the numeric id into its full name in the form package:type/entry, for
    // example com.obrirel.apps.caldelin:id/share_btn, so the message names the view rather than
    // giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers of bind or inflate never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
