/*
 * Lists the given queue songs as title rows in a RecyclerView. Each bind compares the song's id
 * with MusicPlayer's current audio id and takes the accent or the primary text colour from the
 * theme engine for the current theme. A tap stores the row's position in the static
 * currentPosition, which is shared with other screens. It then asks MusicPlayer to play the whole
 * list, as ids in list order, from that position.
 */
package com.zallalor.timber.adapter;

import allgod.manthra.R;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.loaders.SongLoader;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.MusicUtils;
import com.zallalor.timber.utils.ThemeUtils;

import java.util.List;

/** The now playing queue: each song's title, the playing one in the accent colour; a tap plays from there. */
public class SongAdapterWithAds extends RecyclerView.Adapter<SongAdapterWithAds.ViewHolder> {

    /** The queue position playing, as last set by a tap here or a skip on the now playing screen. */
    public static int currentPosition;

    private final AppCompatActivity activity;
    private final List<Song> songs;

    public SongAdapterWithAds(AppCompatActivity activity, List<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = songs.get(position);
        String themeName = ThemeUtils.getThemeName(activity);
        holder.title.setText(song.title);
        // The colour is worked out only when a row is bound, so a row changes colour only when the
        // adapter binds it again.
        holder.title.setTextColor(song.id == MusicPlayer.getCurrentAudioId()
                ? Config.accentColor(activity, themeName) : Config.textColorPrimary(activity, themeName));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            // The row layout's root must itself be a TextView, or this cast throws
            // ClassCastException.
            title = (TextView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            currentPosition = getAdapterPosition();
            // The whole list goes to MusicPlayer on every tap, so the tapped row becomes a
            // position in a new queue made of all the rows.
            MusicPlayer.playAll(activity, SongLoader.getSongIds(songs), currentPosition, -1, MusicUtils.PlaybackMode.NA, false);
        }
    }
}
