/*
 * Renders a string array as gridview_row rows, each with its text in the app font and an optional
 * icon. An empty gate shows the icon at the same index in valuesimages. Any other gate hides the
 * icon and sets the text size to 18, which lets GatewaySettingsActivity pass an empty image array.
 * The row whose position equals GatewaySettingsActivity's selected index is painted red.
 */
package com.veltaria.successsystemsec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String>
{
	private final Context context;
	private final String[] values;
    private final String gate;
	private final Integer[] valuesimages;

	public MenuArrayAdapter(Context context, String[] values,Integer[] valuesimages,String gate)
	{
		super(context, R.layout.gridview_row, values);
		this.context = context;
		this.values = values;
		this.valuesimages=valuesimages;
		this.gate=gate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
      
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		String fontName = context.getResources().getString(R.string.current_font);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),fontName);
        
		View rowView;
		rowView = inflater.inflate(R.layout.gridview_row, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
		ImageView imageview= (ImageView) rowView.findViewById(R.id.imageViewrecharge);
        textView.setTypeface(tf);
        textView.setText(values[position]);
      
        if(gate.equalsIgnoreCase(""))
        {
       	 // In this mode valuesimages needs an entry for every position in values.
       	 imageview.setImageResource(valuesimages[position]);
        }
        else
        {
       	imageview.setVisibility(View.GONE);
           textView.setTextSize(18);
        }
		
		// Compares against the activity's static index, so the highlight shows whenever the list
		// redraws while a row is selected.
		if(position==GatewaySettingsActivity.getSelectedIndex())
		{
			rowView.setBackgroundColor(Color.RED);
		}

		return rowView;
	
	
	}
}
