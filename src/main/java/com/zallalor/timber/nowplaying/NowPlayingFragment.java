/*
 * Inflates the now playing layout and hands its queue list to the inherited recyclerView field. It
 * then passes the root view to the base class's bindViews and registers for playback events, in
 * that order.
 */
package com.zallalor.timber.nowplaying;

import allgod.manthra.R;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The now playing layout bound to BaseNowplayingFragment's logic. */
public class NowPlayingFragment extends BaseNowplayingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nowplaying, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.queue_recyclerview);
        bindViews(rootView);
        registerListener();
        return rootView;
    }
}
