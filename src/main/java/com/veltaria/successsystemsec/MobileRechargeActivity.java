/*
 * Lets the user pick how requests will be sent, by SMS or by the GTALK option, and records the
 * choice in the shared AppUtils.COMM_MODE value (1 for SMS, 3 for GTALK) before opening
 * HomeScreenActivity. The GTALK choice is accepted only while a network is connected or
 * connecting; otherwise an error dialog is shown and this screen stays. Any key press leaves the
 * app entirely after resetting the mode to 1.
 */
package com.veltaria.successsystemsec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class MobileRechargeActivity extends Activity {
	private Context cont;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	   	// The window's built-in title view is restyled before setContentView: its parent gets the
	   	// gradient background, and its first child, used as the title text, is centered and given
	   	// the app font, whose asset path comes from the current_font string.
	   	View title = getWindow().findViewById(android.R.id.title);
	   	View parent = (View) title.getParent();
				
	   	parent.setBackgroundResource(R.drawable.gradient_titlebar);
					
	   	TextView  tv = (TextView)((ViewGroup) parent).getChildAt(0);			 
	   	tv .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	   	
		String font = getResources().getString(R.string.current_font);
		
		Typeface tf=Typeface.createFromAsset(getApplicationContext().getAssets(), font);
		tv.setTypeface(tf);
		
		
    
        setContentView(R.layout.start);
        // Kept so the click listener and the dialog builder get the activity, not the anonymous
        // listener, as their context.
        cont=this;
        
        Button next=(Button)findViewById(R.id.btn_next);
        next.setTypeface(tf);
        
        final RadioButton smsRadioButton=(RadioButton)findViewById(R.id.radioButtonSMS);
        smsRadioButton.setTypeface(tf);
        
        final RadioButton gtalkRadioButton=(RadioButton)findViewById(R.id.radioButtonGTALK);
        gtalkRadioButton.setTypeface(tf);
        
        next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If neither radio button is checked, the click does nothing.
				if (smsRadioButton.isChecked()) {
					
				    finish();
				    AppUtils.COMM_MODE=1;
				    
			
					Intent homeScreenIntent=new Intent(cont,HomeScreenActivity.class);

					startActivity(homeScreenIntent);

				} else if (gtalkRadioButton.isChecked()) {
					    ConnectivityManager connect=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);    
					    NetworkInfo netInfo=connect.getActiveNetworkInfo();
					    // With no active network, getActiveNetworkInfo gives null, which is
					    // handled the same as a disconnected network.
					    if (netInfo != null && netInfo.isConnectedOrConnecting()){
					        finish();
					    	AppUtils.COMM_MODE=3;
					    	
		

							Intent homeScreenIntent=new Intent(cont,HomeScreenActivity.class);
					    	
							startActivity(homeScreenIntent);
					    }
					    else{
							final AlertDialog internet=new AlertDialog.Builder(cont).create();
							internet.setTitle("Error!");
							internet.setMessage("Intenet connection is not available.");
							internet.setButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
									internet.dismiss();
								}
							});
							internet.show();					    	
					    }
				}
			}
		});
        

        
    }



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles every key, not only back: the activity finishes, the home screen comes forward,
		// the mode returns to 1, and System.exit ends the process, so the return below does not
		// complete normally.
		finish();
		 Intent i = new Intent();        
	       i.setAction(Intent.ACTION_MAIN);
	       i.addCategory(Intent.CATEGORY_HOME);
	       startActivity(i);
	       AppUtils.COMM_MODE=1;
	       System.exit(0);
		return super.onKeyDown(keyCode, event);
	}
    
}
