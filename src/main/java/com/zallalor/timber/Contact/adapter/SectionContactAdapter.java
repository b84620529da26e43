/*
 * Adapter for the full, name-sorted contact list: it binds each contact to a row with name, number
 * and a one-letter coloured icon. It also shows a section letter header on the first row of each
 * section. It uses the SectionIndexer that ContactActivity built in loadContactsData, and that
 * same indexer drives the quick index bar.
 */
package com.zallalor.timber.Contact.adapter;

import allgod.manthra.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zallalor.timber.Contact.model.Pinyin;

import java.util.List;

public class SectionContactAdapter extends ArrayAdapter<Pinyin> {

	MaterialLetterIcon icon;
	public String displayName;
	private int layoutResId;
	/**
	 * Shared with ContactActivity; must be non-null before getView runs, since every row asks it
	 * for its section.
	 */
	private SectionIndexer indexer;
	private int[] colors;
	private final TypedValue typedValue = new TypedValue();

	public SectionContactAdapter(Context context, int layoutResId, List<Pinyin> objects, SectionIndexer indexer) {
		super(context, layoutResId, objects);
		this.layoutResId = layoutResId;
		this.indexer = indexer;
		context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true); 
		colors = context.getResources().getIntArray(R.array.colors);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pinyin pinyin = getItem(position);
		
		View view;
		if (null == convertView) {
			view = LayoutInflater.from(getContext()).inflate(layoutResId, null);

		} else {
			view = convertView;
		}

		// Show the section header only on the first row of each section
		TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
		// Finds the row's section, then that section's first position; the header shows only when
		// the two agree. For example, if rows 0 to 2 are in section "A" and row 3 starts "B", row
		// 3 shows "B" and rows 1 and 2 hide their header.
		int section = indexer.getSectionForPosition(position);
		int firstPosition = indexer.getPositionForSection(section);
		if (position == firstPosition) {
			tvIndex.setVisibility(View.VISIBLE);
			// The header text is the contact's own section letter, not the indexer's section
			// label.
			tvIndex.setText(pinyin.getSectionLetter());
		} else {
			tvIndex.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.tv_contact_name)).setText(pinyin
				.getName());
		((TextView) view.findViewById(R.id.tv_contact_no)).setText(pinyin
				.getNumber());
		
		icon = (MaterialLetterIcon) view.findViewById(R.id.icon);
        icon.setInitials(true);
        icon.setInitialsNumber(1);
        icon.setLetterSize(28);
        displayName = pinyin.getName() ;
        // Same colour cycling as ContactAdapter, so a row's colour depends on its position, not on
        // the contact.
        icon.setShapeColor(colors[position % colors.length]);
        icon.setLetter(pinyin.getName());

		return view;
	}
}
