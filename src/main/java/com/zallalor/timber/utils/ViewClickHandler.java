package com.zallalor.timber.utils;

import android.view.View;

import allgod.manthra.R;

/** Calls onViewClicked() when the root view's back control (R.id.back), if it has one, is tapped. */
public abstract class ViewClickHandler {

    public abstract void onViewClicked();

    public void attach(View rootView) {
        View back = rootView.findViewById(R.id.back);
        if (back != null) back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }
}
