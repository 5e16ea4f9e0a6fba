/*
 * Renders rows the same way as MenuArrayAdapter but without the custom font or the selection
 * highlight. Each string becomes a gridview_row with its text. An empty gate shows the matching
 * icon from valuesimages, and any other value hides the icon and sets the text size to 18.
 */
package com.veltaria.successsystemsec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapterSub extends ArrayAdapter<String>
{
	private final Context context;
	private final String[] values;
	private final String gate;
	private final Integer[] valuesimages;
	 
	public MenuArrayAdapterSub(Context context,String[] values,Integer[] valuesimages,String gate)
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
       
		View rowView;
		// A new row is inflated on each call, so convertView is not reused.
		rowView = inflater.inflate(R.layout.gridview_row, parent, false);
		 TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
	     ImageView imageview= (ImageView) rowView.findViewById(R.id.imageViewrecharge);
	        textView.setText(values[position]);
	 
		 if(gate.equalsIgnoreCase(""))
	        {
				// Indexes valuesimages by row position, so in this mode it must be at least as
				// long as values.
				imageview.setImageResource(valuesimages[position]);
	        }
	        else
	        {
	        	imageview.setVisibility(View.GONE);
	            textView.setTextSize(18);
	        }
	        
		return rowView;
	
	
	}
}
