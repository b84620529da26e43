package com.zallalor.timber;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical LinearLayoutManager; it measures to its rows when the RecyclerView wraps its content. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
