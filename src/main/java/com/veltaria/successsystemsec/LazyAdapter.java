/*
 * Shows a list of GcmMessage objects, putting each one's date-time, text and sender into a
 * reportsrow layout. If built with the SMS and Inbox modes, it colours each row by keywords in the
 * message text; with any other modes rows stay transparent. Rows are recycled through convertView,
 * so the three texts and the background are set again on each call.
 */
package com.veltaria.successsystemsec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class LazyAdapter extends BaseAdapter
{

    private Activity activity;
    private List<GcmMessage> data;
    /**
     * The inflater of this adapter's activity.
     */
    private LayoutInflater inflater=null;
    /**
     * Compared case-insensitively with "SMS" and "Inbox"; both must match before any row is
     * coloured.
     */
    private String smsMode="";
    private String inboxMode="";

    public LazyAdapter(Activity a, LinkedList<GcmMessage> d,String smsMode,String inboxMode) {
        activity = a;
        data=d;
        this.smsMode=smsMode;
        this.inboxMode=inboxMode;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not a message; getView reads rows from data directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
         
        View vi=convertView;
        // A recycled row already holds the reportsrow views, so a new one is inflated only when
        // convertView is null.
        if(convertView==null)
            vi = inflater.inflate(R.layout.reportsrow, null);
        
         LinearLayout  linlayrepo = (LinearLayout)vi.findViewById(R.id.linlayrepo);
  		  
         TextView txtrpdate = (TextView)vi.findViewById(R.id.txtrpdate);
         TextView txtrpmsg = (TextView)vi.findViewById(R.id.txtrpmsg);
         TextView txtrpmode = (TextView)vi.findViewById(R.id.txtrpmode);

         GcmMessage gcmMessage = data.get(position);   
         
         String message=gcmMessage.getMessage();
         // Prefixing with "" makes a null field display as the text "null".
         txtrpdate.setText(""+gcmMessage.getDateTime());
         txtrpmsg.setText(""+gcmMessage.getMessage());
         txtrpmode.setText(""+gcmMessage.getSender());
         
       //Row Color
         linlayrepo.setBackgroundColor(Color.TRANSPARENT); // a reused row drops an earlier color
	       if(smsMode.equalsIgnoreCase("SMS"))
	       {
	    	   if(inboxMode.equalsIgnoreCase("Inbox"))
		       {
		    	   // Checked first because a "SUCCESS AND CONFIRM" text also contains "SUCCESS",
		    	   // which would otherwise turn yellow.
		    	   if(message.contains("SUCCESS AND CONFIRM"))
		    		{
		    			linlayrepo.setBackgroundColor(Color.GREEN);
		    		}
		    	   else
		    	   if(message.contains("FAILED") || message.contains("Failure") || message.contains("failure"))
		    		{
		    			linlayrepo.setBackgroundColor(Color.RED);
		    		}
		    	   else
		    	   if(message.contains("SUCCESS"))
		    		{
		    			linlayrepo.setBackgroundColor(Color.YELLOW);
		    		}
		       }
	       }
         
        return vi;
    }
    
}
