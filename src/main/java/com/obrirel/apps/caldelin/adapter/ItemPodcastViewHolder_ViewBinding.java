/*
 * Connects each of the twelve bound fields of ItemPodcastViewHolder to its view in the inflated
 * podcast row, and later releases them. The constructor does all lookups at once, and unbind may
 * run only once. After unbind the holder's fields are null, so a later bindTo on that holder would
 * meet null views.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;

public class ItemPodcastViewHolder_ViewBinding implements Unbinder {
  private ItemPodcastViewHolder target;

  /**
   * source must be the row view the holder was built from; each field of target is filled from a
   * view found under it.
   */
  public ItemPodcastViewHolder_ViewBinding(ItemPodcastViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class, so
    // item_podcast must hold all twelve ids with matching types. The quoted field name labels that
    // error.
    target.itemPodcastLogoImage = Utils.findRequiredViewAsType(source, R.id.item_podcast_logo_image, "field 'itemPodcastLogoImage'", ImageView.class);
    target.itemPodcastDateText = Utils.findRequiredViewAsType(source, R.id.item_podcast_date_text, "field 'itemPodcastDateText'", TextView.class);
    target.itemPodcastTitleText = Utils.findRequiredViewAsType(source, R.id.item_podcast_title_text, "field 'itemPodcastTitleText'", TextView.class);
    target.itemPodcastAllEpisodesButton = Utils.findRequiredViewAsType(source, R.id.item_podcast_all_episodes_button, "field 'itemPodcastAllEpisodesButton'", ImageView.class);
    // The play and pause images are separate views, so showSeekBarStuff can toggle them
    // independently for each state.
    target.podcastPlayImage = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_play_image, "field 'podcastPlayImage'", ImageView.class);
    target.podcastPauseImage = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_pause_image, "field 'podcastPauseImage'", ImageView.class);
    target.itemPodcastPlayerSeekBar = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_seekBar, "field 'itemPodcastPlayerSeekBar'", SeekBar.class);
    target.itemPodcastPlayerPlayText = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_play_text, "field 'itemPodcastPlayerPlayText'", TextView.class);
    target.itemPodcastPlayerDurationText = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_duration_text, "field 'itemPodcastPlayerDurationText'", TextView.class);
    target.itemPodcastElapsedTimeText = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_elapsed_time_text, "field 'itemPodcastElapsedTimeText'", TextView.class);
    target.itemPodcastTotalTimeText = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_total_time_text, "field 'itemPodcastTotalTimeText'", TextView.class);
    target.itemPodcastPlayerPlayContainer = Utils.findRequiredViewAsType(source, R.id.layout_podcast_player_play_container, "field 'itemPodcastPlayerPlayContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ItemPodcastViewHolder target = this.target;
    // Nulling target before the fields makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row's views, including the seek
    // bar that payload binds update.
    target.itemPodcastLogoImage = null;
    target.itemPodcastDateText = null;
    target.itemPodcastTitleText = null;
    target.itemPodcastAllEpisodesButton = null;
    target.podcastPlayImage = null;
    target.podcastPauseImage = null;
    target.itemPodcastPlayerSeekBar = null;
    target.itemPodcastPlayerPlayText = null;
    target.itemPodcastPlayerDurationText = null;
    target.itemPodcastElapsedTimeText = null;
    target.itemPodcastTotalTimeText = null;
    target.itemPodcastPlayerPlayContainer = null;
  }
}
