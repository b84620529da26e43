/*
 * Adapter for the search-result list: it binds each contact to a row layout with its name, number
 * and a coloured one-letter icon drawn from the name. ContactActivity gives it the
 * filteredContacts list and sets it on the list view when a search finds matches.
 */
package com.zallalor.timber.Contact.adapter;

import allgod.manthra.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.zallalor.timber.Contact.model.Pinyin;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Pinyin> {

	MaterialLetterIcon icon;
	public String displayName;
	private int layoutResId;
	private int[] colors;
	private final TypedValue typedValue = new TypedValue();

	public ContactAdapter(Context context, int layoutResId,
			List<Pinyin> pinyins) {
		super(context, layoutResId, pinyins);
		this.layoutResId = layoutResId;
		context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true); 
		colors = context.getResources().getIntArray(R.array.colors);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pinyin pinyin = getItem(position);

		View view;
		// A recycled row view is reused; a new one is inflated only when none is passed in.
		if (null == convertView) {
			view = LayoutInflater.from(getContext()).inflate(layoutResId, null);

		} else {
			view = convertView;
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
        // The colour cycles through the colors array by position; for example, with 5 colours, row
        // 7 gets colors[2].
        icon.setShapeColor(colors[position % colors.length]);
        icon.setLetter(pinyin.getName());

		return view;
	}
}
