/*
 * Shows the preference screen for choosing a gateway number and keeps the shared
 * AppUtils.RECHARGE_REQUEST_MOBILENO in step with the chosen value. The list's choices come from a
 * comma-separated string kept in the default shared preferences. The list is enabled in mode 1 and
 * disabled in mode 3. While resumed, the activity listens for preference changes and routes them
 * through updatePreference, which also runs on each resume.
 */
package com.veltaria.successsystemsec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

	public class SettingsActivity extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   		   
		   View title = getWindow().findViewById(android.R.id.title);
		   View parent = (View) title.getParent();
					
		   parent.setBackgroundResource(R.drawable.gradient_titlebar);
						
		   TextView  tv = (TextView)((ViewGroup) parent).getChildAt(0);			 
		   tv .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		   
			String font = getResources().getString(R.string.current_font);
			
			Typeface tf=Typeface.createFromAsset(getApplicationContext().getAssets(), font);
			tv.setTypeface(tf);

		   // The preference XML must be loaded before getPreferenceScreen and findPreference can
		   // locate the gateway list.
		   addPreferencesFromResource(R.layout.setttings);
		   ListView lv=getListView();
		   lv.setBackgroundColor(0);
		   // A zero cache color hint keeps the list from drawing a solid fill behind its items
		   // while scrolling over the custom background.
		   lv.setCacheColorHint(0);
		   lv.setBackgroundColor(Color.parseColor("#CBDA05"));
		   lv.setPadding(5,5, 5, 5);
		   		   lv.setDividerHeight(4);
		   		   
		   SharedPreferences gtPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		   String val=gtPrefs.getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
		   System.out.println("val gtwy nolist pref="+val);
		   
		   String entries[]=new String[0];
		   // An empty stored list leaves zero entries. Otherwise, for example, "111,222," splits
		   // into two entries, because String.split drops trailing empty strings. Each entry
		   // serves as both the shown label and the stored value.
		   if (val!=null && !(val.equals(""))){
			   entries=val.split(",");
		   }
		   
		   PreferenceScreen prefs=getPreferenceScreen();
		   ListPreference gatewayNumberListPref = (ListPreference) prefs.findPreference(AppUtils.GATEWAY_NUMBER_PREFERENCE);
		   gatewayNumberListPref.setEntries(entries);
		   gatewayNumberListPref.setEntryValues(entries);
		   gatewayNumberListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
        		// Returning true lets the new value be saved, which then reaches
        		// onSharedPreferenceChanged. Setting the summary here updates the label at once.
        		preference.setSummary(String.valueOf(newValue));
        		preference.setDefaultValue(newValue);
				return true;
			}
		});
		   
		   // Any other mode leaves the enabled state as the XML defines it.
		   if(AppUtils.COMM_MODE==1){
			   gatewayNumberListPref.setEnabled(true);
		   }else if (AppUtils.COMM_MODE==3){
			   gatewayNumberListPref.setEnabled(false);
		   }
		   
		   
	}

		@Override
		protected void onResume() {
		   super.onResume();
		   // Set up a listener whenever a key changes
		   getPreferenceScreen().getSharedPreferences()
		         .registerOnSharedPreferenceChangeListener(this);
		   	// Refreshing on resume fills the summary and the shared number from the saved value,
		   	// because changes made while paused were not heard.
		   	updatePreference(AppUtils.GATEWAY_NUMBER_PREFERENCE);
		}

		@Override
		protected void onPause() {
		   super.onPause();
		   // Unregister the listener whenever a key changes
		   getPreferenceScreen().getSharedPreferences()
		         .unregisterOnSharedPreferenceChangeListener(this);
		}	
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
		      String key) {
			updatePreference(key);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// Back finishes this screen and opens HomeScreenActivity. The default handling still
			// runs afterwards, and other keys get only that default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				  
				  finish();			   						
				  Intent homeScreenIntent= new Intent(this,HomeScreenActivity.class);
				  startActivity(homeScreenIntent);
				
			}

		    return super.onKeyDown(keyCode, event);
		}		
		
		
		private void updatePreference(String key) {
			 // Only the gateway key is handled; any other key just reaches the log line at the
			 // end.
			 if(key.equals(AppUtils.GATEWAY_NUMBER_PREFERENCE)){
				 Preference preference=findPreference(key);
				 if (preference instanceof ListPreference) {
					 ListPreference listPreference=(ListPreference)preference;
					 
					// With no entries, or with a null or empty saved value, the shared number
					// falls back to a fixed placeholder and the summary asks for a number.
					// Otherwise the saved value becomes both the summary and the shared number.
					if(listPreference!=null && listPreference.getEntries().length>0){
						Log.i("Settings:listp:", ":"+listPreference.getValue());
						if (listPreference.getValue()!=null){
							if (!(TextUtils.isEmpty(listPreference.getValue()))){
								listPreference.setSummary(listPreference.getValue());
								
								AppUtils.RECHARGE_REQUEST_MOBILENO=listPreference.getValue();
							}else{
								AppUtils.RECHARGE_REQUEST_MOBILENO="9000000000";
								listPreference.setSummary("Enter Mobile No");
							}
						}else{
							AppUtils.RECHARGE_REQUEST_MOBILENO="9000000000";
							listPreference.setSummary("Enter Mobile No");
						}
					}else{
						AppUtils.RECHARGE_REQUEST_MOBILENO="9000000000";
						listPreference.setSummary("Enter Mobile No");
					}
				 }
			 }
			 
			System.out.println("AppUtils.RECHARGE_REQUEST_MOBILENO==="+AppUtils.RECHARGE_REQUEST_MOBILENO);
		}

}
