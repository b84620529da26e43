/*
 * Shows the sliding panel's bar with the current song's title and a play/pause button, kept up to
 * date by BaseActivity through the MusicStateListener calls. newInstance registers the fragment
 * with the activity before it has any views, so events that arrive that early find title null and
 * do nothing. onCreateView then binds the views and syncs once. Each new view overwrites the
 * static topContainer, so BaseActivity always fades the latest bar.
 */
package com.zallalor.timber.subfragments;

import allgod.manthra.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.activities.BaseActivity;
import com.zallalor.timber.listeners.MusicStateListener;
import com.zallalor.timber.widgets.PlayPauseButton;

/**
 * The bar in the sliding panel: the current song's title and a play/pause control.
 */
public class QuickControlsFragment extends Fragment implements MusicStateListener {

    /** The bar itself, faded by BaseActivity as the panel slides. */
    public static View topContainer;
    private TextView title;
    private PlayPauseButton playPause;

    public static QuickControlsFragment newInstance(BaseActivity activity) {
        QuickControlsFragment fragment = new QuickControlsFragment();
        activity.addListener(fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick_controls, container, false);
        topContainer = rootView.findViewById(R.id.topContainer);
        title = (TextView) rootView.findViewById(R.id.title);
        playPause = (PlayPauseButton) rootView.findViewById(R.id.play_pause);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.playOrPause();
                // Updates the bar at once, without waiting for the service's broadcast; when that
                // broadcast arrives, the later call finds the button already in step.
                notifyMetaChanged();
            }
        });
        notifyMetaChanged();
        return rootView;
    }

    @Override
    public void notifyMetaChanged() {
        // title and playPause are both set only in onCreateView, so a non-null title means both
        // views exist.
        if (title != null) {
            title.setText(MusicPlayer.getTrackName());
            // The button is redrawn only when its state differs, so the metachanged and
            // playstatechanged pair sent for one change causes just one redraw.
            if (playPause.isPlayed() != MusicPlayer.isPlaying()) {
                playPause.setPlayed(MusicPlayer.isPlaying());
                playPause.playAnimation();
            }
        }
    }

    @Override
    public void notifyRefresh() {
        // A refresh (a shuffle or repeat change) adds nothing this bar shows, so it only repeats
        // the title and button sync.
        notifyMetaChanged();
    }

    @Override
    public void notifyPlaylistChanged() {
    }
}
