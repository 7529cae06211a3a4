/*
 * Binds a podcast list into RecyclerView rows, each with an all-episodes link, play and pause
 * buttons and a seek bar. Clicks and seek gestures are forwarded to the OnPodcastItemPlayListener
 * given to setItemPlayListener; the adapter only reports them and does not play audio.
 * setCurrentPlayingPosition and setCurrentState together choose which row shows playback status:
 * on a full bind only the row at currentPlayingPosition receives currentState, while payload binds
 * hand the payload list straight to the holder. getPodcastPosition turns a podcast back into its
 * row index by id.
 */
package com.obrirel.apps.caldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.listener.OnPodcastItemPlayListener;
import com.obrirel.apps.caldelin.models.Podcast;

import java.util.ArrayList;
import java.util.List;

public class PodcastsAdapter extends AbsDoorItemsAdapter<Podcast> {
    private static final String TAG = PodcastsAdapter.class.getSimpleName();
    /**
     * -1 matches no adapter position, so until it is set every full bind passes a null state.
     */
    private int currentPlayingPosition = -1;
    private OnPodcastItemPlayListener itemPlayListener;
    private String currentState;
    private Context mContext;


    public PodcastsAdapter(Activity activity, CaldeLinDBHandler cbsDb, ArrayList<Podcast> podcastList) {
        super(activity, cbsDb, podcastList);
        mContext = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Listeners are attached once per holder. Each resolves its row through getAdapterPosition
        // when it fires, so a recycled holder acts on the item it currently shows, not the one it
        // was created for.
        final ItemPodcastViewHolder holder= ItemPodcastViewHolder.newInstance(mContext,LayoutInflater.from(parent.getContext()), parent);
        holder.itemPodcastAllEpisodesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION occurs while the holder is removed or waiting for layout; the click
                // is then ignored instead of indexing doorItems with -1.
                if (position != RecyclerView.NO_POSITION) {
                    Podcast podcast = doorItems.get(position);
                    Intent update_intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the podcast's Android URL with a generic VIEW intent, started from the
                    // parent view's context.
                    update_intent.setData(Uri.parse(podcast.podcastAndroidUrl));
                    parent.getContext().startActivity(update_intent);
                }
            }
        });
        holder.podcastPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Podcast podcast = doorItems.get(position);
                    if (itemPlayListener != null) {
                        itemPlayListener.onItemPlay(podcast);
                    }
                }
            }
        });
        // Pause swaps the buttons immediately, even without a listener; the play handler changes
        // no visibility.
        holder.podcastPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemPlayListener != null) {
                    itemPlayListener.onItemPause();
                }
                holder.podcastPlayImage.setVisibility(View.VISIBLE);
                holder.podcastPauseImage.setVisibility(View.INVISIBLE);
            }
        });
        holder.itemPodcastPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Kept per holder, set to the bar's progress when a touch starts and updated by user
            // drags, so a touch without moving sends the row's current value.
            int userSelectedPosition = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are recorded, so programmatic progress updates during playback
                // do not overwrite the value that will be sent.
                if (fromUser){
                    userSelectedPosition = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CaldeLinLogs.d(TAG, "onStartTrackingTouch");
                userSelectedPosition = seekBar.getProgress();
                if (itemPlayListener != null) {
                    itemPlayListener.onStartTouchingSeekBar();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CaldeLinLogs.d(TAG, "onStopTrackingTouch");
                if (itemPlayListener !=null){
                    // The seek is sent once, when the touch ends, in the seek bar's own progress
                    // units; a tap without a drag sends the progress read at onStartTrackingTouch.
                    itemPlayListener.onSeekTo(userSelectedPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CaldeLinLogs.d(TAG, "onBindViewHolder without payloads");
        // Uses the position argument. Only the playing
        // row receives currentState.
        Podcast podcast = doorItems.get(position);
        // For example, with currentPlayingPosition 2, the row at position 2 receives currentState
        // and rows 0, 1 and 3 receive null. A stale value after list changes would mark the wrong
        // row.
        if (currentPlayingPosition == position) {
            CaldeLinLogs.d(TAG, "onBindViewHolder without payloads  currentPlayingPosition = " + currentPlayingPosition);
            ((ItemPodcastViewHolder) holder).bindTo(podcast, currentState);
        } else {
            CaldeLinLogs.d(TAG, "onBindViewHolder without payloads  holder.getAdapterPosition() = " + holder.getAdapterPosition());
            ((ItemPodcastViewHolder) holder).bindTo(podcast, null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it falls back to the two-argument bind and
        // its playing-row check.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((ItemPodcastViewHolder) holder).bindTo(payloads);
        }
    }

    public void setItemPlayListener(OnPodcastItemPlayListener itemPlayListener) {
        this.itemPlayListener = itemPlayListener;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public void setCurrentPlayingPosition(int currentPlayingPosition) {
        this.currentPlayingPosition = currentPlayingPosition;
    }

    /**
     * A linear scan that compares ids with equals and returns the first match. It returns -1 when
     * the id is absent, and it throws if a listed podcast has a null id.
     */
    public int getPodcastPosition(Podcast podcast) {
        for (int i = 0; i < doorItems.size(); i++) {
            if (doorItems.get(i).getPodcastId().equals(podcast.getPodcastId())) {
                return i;
            }
        }
        return -1;
    }
}
