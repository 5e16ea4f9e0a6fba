/*
 * Binds two parallel arrays, names and image resource ids, to rows of one layout for a spinner.
 * getView inflates a fresh row for a position and fills its text and image views from the same
 * index. The open dropdown list reuses that row builder, so the closed spinner and its list look
 * alike.
 */
package com.veltaria.successsystemsec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Provider spinner adapter: each row of the given layout shows the provider's image and name.
 */
public class CustomAdapter extends ArrayAdapter<String>
{
	private final int layout;
	private final String[] names;
	private final Integer[] images;

	public CustomAdapter(Context context, int layout, String[] names, Integer[] images)
	{
		// The item count comes from names, which is handed to super, so images needs at least as
		// many entries as names or getView throws an index error.
		super(context, layout, names);
		this.layout = layout;
		this.names = names;
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		((TextView) row.findViewById(R.id.spinnerTarget)).setText(names[position]);
		((ImageView) row.findViewById(R.id.imageView11)).setImageResource(images[position]);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getView(position, convertView, parent);
	}
}
