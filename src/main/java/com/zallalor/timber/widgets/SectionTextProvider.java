package com.zallalor.timber.widgets;

/** Gives the section label (e.g. the first letter) shown for a list position. */
public interface SectionTextProvider {
    String getSectionText(int position);
}
