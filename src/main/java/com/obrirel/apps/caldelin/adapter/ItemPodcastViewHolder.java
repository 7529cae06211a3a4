/*
 * Shows one podcast episode in a RecyclerView row and switches its player controls among playing,
 * paused and completed layouts. A full bind through bindTo(Podcast, String) fills the logo, date,
 * title and duration and sets the seek bar's range in seconds. The payload form bindTo(List) then
 * updates only the elapsed time and progress, or only the control layout, without redoing the
 * rest. Both paths send state strings through showSeekBarStuff, and the typefaces shared by all
 * rows are loaded in newInstance.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.caldelin.uvpplayer.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Podcast;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.List;

public class ItemPodcastViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ItemPodcastViewHolder";

    /**
     * These are static, so one pair serves every row. Only newInstance assigns them, so rows built
     * with the constructor before any newInstance call get no custom fonts.
     */
    private static Typeface proximoNovaReg;
    private static Typeface publicoHeadlineBold;

    @BindView(R.id.item_podcast_logo_image)
    ImageView itemPodcastLogoImage;

    @BindView(R.id.item_podcast_date_text)
    TextView itemPodcastDateText;

    @BindView(R.id.item_podcast_title_text)
    TextView itemPodcastTitleText;

    @BindView(R.id.item_podcast_all_episodes_button)
    ImageView itemPodcastAllEpisodesButton;

    @BindView(R.id.layout_podcast_player_play_image)
    ImageView podcastPlayImage;

    @BindView(R.id.layout_podcast_player_pause_image)
    ImageView podcastPauseImage;


    @BindView(R.id.layout_podcast_player_seekBar)
    SeekBar itemPodcastPlayerSeekBar;

    @BindView(R.id.layout_podcast_player_play_text)
    TextView itemPodcastPlayerPlayText;

    @BindView(R.id.layout_podcast_player_duration_text)
    TextView itemPodcastPlayerDurationText;

    @BindView(R.id.layout_podcast_player_elapsed_time_text)
    TextView itemPodcastElapsedTimeText;

    @BindView(R.id.layout_podcast_player_total_time_text)
    TextView itemPodcastTotalTimeText;

    @BindView(R.id.layout_podcast_player_play_container)
    LinearLayout itemPodcastPlayerPlayContainer;


    public ItemPodcastViewHolder(View itemView) {

        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static ItemPodcastViewHolder newInstance(Context context, LayoutInflater layoutInflater, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.item_podcast, parent, false);
        // Each call reloads these fonts and overwrites the shared fields for every existing row.
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
        proximoNovaReg = Fonts.getProximaNovaReg(context);

        return new ItemPodcastViewHolder(view);
    }

    public void bindTo(Podcast podcast) {

        // A null state is treated as "completed" below, so this shows the play button and hides
        // the seek bar.
        bindTo(podcast, null);
    }

    public void bindTo(Podcast podcast, String state) {

        CaldeLinLogs.d(TAG, "bindTo  state = " + state );
        CaldeLinLogs.d(TAG, "bindTo  podcastAndroidUrl = " + podcast.podcastAndroidUrl);
        CaldeLinLogs.d(TAG, "bindTo  podcast.podcastLogo = " + podcast.podcastLogo);

        ImageLoader.getInstance().displayImage(podcast.podcastLogo, itemPodcastLogoImage);

        // The all-episodes button is shown only when an Android URL exists and
        // CommonUtils.isAmazon() is false.
        if (TextUtils.isEmpty(podcast.podcastAndroidUrl) || CommonUtils.isAmazon())
            itemPodcastAllEpisodesButton.setVisibility(View.GONE);
        else
            itemPodcastAllEpisodesButton.setVisibility(View.VISIBLE);

        // Setting a default here keeps a full bind from leaving the controls in whatever state a
        // recycled holder last had.
        if (state == null) state = "completed";
        showSeekBarStuff(state);

        itemPodcastDateText.setText(DateUtils.formatDate(podcast.episodePubDate).toUpperCase());
        itemPodcastDateText.setTypeface(proximoNovaReg);

        itemPodcastTitleText.setText(podcast.episodeTitle);
        itemPodcastTitleText.setTypeface(publicoHeadlineBold);

        itemPodcastPlayerDurationText.setText(podcast.episodeDuration);
        itemPodcastPlayerDurationText.setTypeface(proximoNovaReg);
        itemPodcastPlayerPlayText.setTypeface(proximoNovaReg);

        itemPodcastTotalTimeText.setText(podcast.episodeDuration);
        itemPodcastTotalTimeText.setTypeface(proximoNovaReg);

        // The seek bar's max and progress are both in seconds. If the duration text cannot be
        // parsed, max falls back to 3600.
        try {
            itemPodcastPlayerSeekBar.setMax(DateUtils.convertToSeconds(podcast.episodeDuration));
        }catch (NumberFormatException nfe){
            itemPodcastPlayerSeekBar.setMax(3600);
        }
    }

    /**
     * Only the first payload is examined, and get(0) throws on an empty list, so callers must pass
     * a non-empty list. An Integer is elapsed time in milliseconds: for example, 90500 becomes 90
     * by integer division, used for both the label and the progress. A String is a player state.
     */
    public void bindTo(List<Object> payloads) {

        if(payloads.get(0) instanceof Integer) {
            itemPodcastElapsedTimeText.setText(DateUtils.convertSecondsToTime((Integer) payloads.get(0) / 1000));
            itemPodcastElapsedTimeText.setTypeface(proximoNovaReg);

            itemPodcastPlayerSeekBar.setProgress((Integer) payloads.get(0) / 1000);
        }

        if(payloads.get(0) instanceof String) {

            showSeekBarStuff((String) payloads.get(0));
        }
    }

    /**
     * Matching ignores case. A state other than playing, paused, completed or reset changes
     * nothing and leaves the previous visibilities in place.
     */
    private void showSeekBarStuff(String state) {
        CaldeLinLogs.d(TAG, "showSeekBarStuff " + state);
        if ("playing".equalsIgnoreCase(state)) {

            itemPodcastPlayerPlayContainer.setVisibility(View.GONE);
            itemPodcastPlayerSeekBar.setVisibility(View.VISIBLE);
            itemPodcastElapsedTimeText.setVisibility(View.VISIBLE);
            itemPodcastTotalTimeText.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden play icon's layout space, unlike the GONE used for the
            // pause icon in the completed branch.
            podcastPlayImage.setVisibility(View.INVISIBLE);
            podcastPauseImage.setVisibility(View.VISIBLE);

        } else if ("completed".equalsIgnoreCase(state) || "reset".equalsIgnoreCase(state)) {

            itemPodcastPlayerPlayContainer.setVisibility(View.VISIBLE);
            itemPodcastPlayerSeekBar.setVisibility(View.GONE);
            itemPodcastElapsedTimeText.setVisibility(View.GONE);
            itemPodcastTotalTimeText.setVisibility(View.GONE);
            podcastPlayImage.setVisibility(View.VISIBLE);
            podcastPauseImage.setVisibility(View.GONE);

        } else if ("paused".equalsIgnoreCase(state)) {

            itemPodcastPlayerPlayContainer.setVisibility(View.GONE);
            itemPodcastPlayerSeekBar.setVisibility(View.VISIBLE);
            itemPodcastElapsedTimeText.setVisibility(View.VISIBLE);
            itemPodcastTotalTimeText.setVisibility(View.VISIBLE);
            podcastPlayImage.setVisibility(View.VISIBLE);
            podcastPauseImage.setVisibility(View.INVISIBLE);

        }
    }
}
