/*
 * Lets the user add, edit and remove gateway numbers, which are kept as one comma-separated string
 * in the default shared preferences. getAllGatewayNumbers splits that string into gatewayNos, and
 * a MenuArrayAdapter shows that array as the list. Tapping a row stores its index in the static
 * selectedItemIndex; update and remove need it, and MenuArrayAdapter reads it to highlight the
 * row. Each change joins the array with AppUtils.arrayToString and writes it back. resetListView
 * then rereads the preference, rebuilds the adapter and clears the selection. Leaving by the back
 * key or the Back menu item finishes this screen and starts HomeScreenActivity.
 */
package com.veltaria.successsystemsec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class GatewaySettingsActivity extends ListActivity
{

	private Dialog myDialog;
	private Typeface tf;
	/**
	 * Static so MenuArrayAdapter can read it through getSelectedIndex. -1 means no row is chosen;
	 * it is set back to -1 after each list rebuild and on leaving.
	 */
	private static int selectedItemIndex=-1;
	private EditText gtNumberEditText;
	private SharedPreferences gatewayPreferences;
	private MenuArrayAdapter menuArrayAdapter;
	 
	private final int ID_MENU_ADD = 1;
	private final int ID_MENU_UPDATE = 2;
	private final int ID_MENU_REMOVE = 3;
	private final int ID_MENU_BACK = 4;
	/**
	 * Stays empty because MenuArrayAdapter, given the "gateway" mode, hides the icon and does not
	 * index this array.
	 */
	Integer[] noImages={};
	
		
	/**
	 * Index-aligned with the list rows, so selectedItemIndex points straight into it.
	 */
	private String[] gatewayNos= new String[]{};
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		  // Restyles the default window title by reaching it through android.R.id.title and its
		  // parent view, so the activity needs the standard title bar.
		  View title = getWindow().findViewById(android.R.id.title);
		  View titleBar = (View)title.getParent();
		  titleBar.setBackgroundResource(R.drawable.gradient_titlebar);
		  
		  TextView txt=(TextView) ((ViewGroup) titleBar).getChildAt(0);
			 txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

	        // The font file name comes from a string resource. The font is loaded from assets once
	        // here, and tf is reused for the dialogs and buttons.
	        String fontName = getResources().getString(R.string.current_font);
	         tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);
	         txt.setTypeface(tf);

				gatewayPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			    gatewayNos = getAllGatewayNumbers();
			    menuArrayAdapter = new MenuArrayAdapter(getApplicationContext(),
						gatewayNos,
	                    noImages,"gateway");
			    setListAdapter(menuArrayAdapter);
			    
			    final ListView listView = getListView();
		        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		        listView.setBackgroundColor(Color.parseColor("#CBDA05"));
		        
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		        {
					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long id)
					{
						// Only records the index; update and remove act on it later from the menu.
						selectedItemIndex=position;
					}
		        });
	}
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
	        // These item ids are matched in onOptionsItemSelected. Each shortcut pairs a numeric
	        // key with a letter key.
	        menu.add(0, ID_MENU_ADD, 0, R.string.menu_add)
	                .setShortcut('1', 's');
	        
	        menu.add(0, ID_MENU_UPDATE, 0, R.string.menu_update)
	                .setShortcut('2', 'u');
	        
	        menu.add(0, ID_MENU_REMOVE, 0, R.string.menu_remove)
	                .setShortcut('3', 'r');
	        
	        menu.add(0, ID_MENU_BACK, 0, R.string.menu_back)
            .setShortcut('4', 'b');
	        
	        
			return true;
		}
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
	        // Stays false when update or remove is chosen with nothing selected, so the item is
	        // reported as not handled after the prompt shows.
	        boolean bRetVal = false;
	        if (item.getItemId() == ID_MENU_ADD)
	        {
	        	bRetVal = true;
	        	// A new EditText is made for each dialog because a view can have only one parent,
	        	// and the dialog's table row takes this one as its child.
	        	gtNumberEditText = new EditText(this);
	        	gtNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
	        	gtNumberEditText.setTypeface(tf);
	        	
	        	addGtNumberSettings();
	        }
	        else
	        if (item.getItemId() == ID_MENU_UPDATE)
	        {
	        	
	        	if(selectedItemIndex<0)
	        	{
	        		createDialog("Please select item.");
	        	}
	        	else
	        	{
	        		 bRetVal = true;
		        	 gtNumberEditText = new EditText(this);
		        	 
		        	 // Final so the OK handler can put the old number back if the field is left
		        	 // blank.
		        	 final String gtNumberText = menuArrayAdapter.getItem(selectedItemIndex);
		        	 gtNumberEditText.setText(gtNumberText);
		        	 
		        	 gtNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		        	 gtNumberEditText.setTypeface(tf);
		        	 
		        	 myDialog = new Dialog(this);
		        	 myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 myDialog.setContentView(R.layout.mydialog);
					 myDialog.setCancelable(false);
					 
					 // 50 by 90 pixels with weight 1, so the field takes up the row's spare width.
					 final TableRow.LayoutParams fieldparams = new TableRow.LayoutParams(50, 90, 1.0f);
					 gtNumberEditText.setLayoutParams(fieldparams);
					 
					 TextView dialogTitleText=(TextView)myDialog.findViewById(R.id.textViewtitle);
					 dialogTitleText.setText("Update Server No");
					 
					 TableRow tableRow=(TableRow)myDialog.findViewById(R.id.tableRow1);
					 tableRow.addView(gtNumberEditText);
					 
					 
					 Button buttonOK = (Button) myDialog.findViewById(R.id.BTN_OK);
					 buttonOK.setTypeface(tf);
						buttonOK.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								String newNumber=gtNumberEditText.getText().toString();

								// A blank entry is rejected and the original number restored, and
								// the dialog stays open.
								if(newNumber.equals("") )
								{
									createDialog("Numbere field is blank.");
									gtNumberEditText.setText(gtNumberText);
								}
								else
								{
									// Overwrites the selected entry, then joins and saves the
									// whole array. For example, {"111","222"} with index 1 changed
									// to "333" saves "111,333".
									gatewayNos[selectedItemIndex]=newNumber;
									String gtNumbers = AppUtils.arrayToString(gatewayNos);
							        updateGatewayNumbersPreferences(gtNumbers);
							        resetListView();
							        myDialog.dismiss();
							        Toast.makeText(getApplicationContext(), "Record updated.", Toast.LENGTH_LONG).show();
								}
							}
						});

						Button buttonCancel = (Button) myDialog.findViewById(R.id.BTN_CANCEL);
						buttonCancel.setTypeface(tf);
						buttonCancel.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								myDialog.dismiss();
							}
						});
					 myDialog.show();
	        		
	        	}
	        }
	        else
	        if (item.getItemId() == ID_MENU_REMOVE) 
	        {
	        	
	        	if(selectedItemIndex<0)
	        	{
	        		createDialog("Please select item.");
	        	}
	        	else
	        	{
	        		bRetVal = true;
		        	 // Nothing is changed yet; the entry is removed only in the confirm dialog's
		        	 // Yes handler.
		        	 createConfirmDialog();
	        	}
	        }
	        else
		    if (item.getItemId() == ID_MENU_BACK)
	        {
	        	bRetVal = true;
	        	// Clearing the static selection makes a later visit to this screen start with no
	        	// row chosen.
	        	selectedItemIndex=-1;
	        	finish();
				// finish() only schedules this activity to close, so the home screen is still
				// started on the next lines.
				Intent homeScreenIntent = new Intent(GatewaySettingsActivity.this, HomeScreenActivity.class);
				startActivity(homeScreenIntent);
	        }
	        
	        return bRetVal;
	 }
	 
	
  
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Takes the same exit path as the Back menu item, and the event is still passed to the
			// superclass afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				selectedItemIndex=-1;
				finish();
				Intent homeScreenIntent = new Intent(GatewaySettingsActivity.this, HomeScreenActivity.class);
				startActivity(homeScreenIntent);
		    }
			return super.onKeyDown(keyCode, event);
		}

		public static int getSelectedIndex()
		{
			return selectedItemIndex;
		}
		
		/**
		 * Shows a one-button notice in the app font that can be closed only through its OK button.
		 */
		private void createDialog(String message)
		{
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setCancelable(false);
			ad.setMessage(message);

			ad.setButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			ad.show();
			
			// The message and button views exist only after show(), so the font is applied after
			// it.
			TextView textView1 = (TextView) ad.findViewById(android.R.id.message);
	        textView1.setTypeface(tf);
	        Button btn1 = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
	        btn1.setTypeface(tf);
	        
	        Button btn2 = ad.getButton(AlertDialog.BUTTON_POSITIVE);
	        btn2.setTypeface(tf); 
		}
		
		private void createConfirmDialog()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		    builder.setMessage("Are you sure?")       
		           .setCancelable(false)      
		           .setTitle("Confirm Delete...")     
		           .setIcon(android.R.drawable.ic_delete)
		           .setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
		               public void onClick(DialogInterface dialog, int id) {      
		         	
		                	// Blanking the entry instead of shrinking the array works because
		                	// arrayToString skips empty strings. For example, removing index 1
		                	// from {"111","222","333"} saves "111,333".
		                	gatewayNos[selectedItemIndex]="";
							String gtNumbers = AppUtils.arrayToString(gatewayNos);
					        updateGatewayNumbersPreferences(gtNumbers);
					        resetListView();
					        dialog.dismiss();
					        Toast.makeText(getApplicationContext(), "Record deleted.", Toast.LENGTH_LONG).show();
					        
		               }    
		           })    
		           .setNegativeButton("No", new DialogInterface.OnClickListener() {    
		               public void onClick(DialogInterface dialog, int id) {   
		                    dialog.dismiss();    
		               }    
		           });     
		    
		    AlertDialog ad = builder.create();    
		    ad.setIcon(android.R.drawable.ic_dialog_alert);
		    ad.show();
		
		}
		
		/**
		 * Builds the add dialog around the EditText that onOptionsItemSelected created just
		 * before. That field must be set first, because this method sizes it and adds it to the
		 * row.
		 */
		private void addGtNumberSettings()
		{
			myDialog = new Dialog(this);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.setContentView(R.layout.mydialog);
			myDialog.setCancelable(false);
			 
			final TableRow.LayoutParams fieldparams = new TableRow.LayoutParams(50, 90, 1.0f);
			gtNumberEditText.setLayoutParams(fieldparams);
			
			 TextView dialogTitleText=(TextView)myDialog.findViewById(R.id.textViewtitle);
			 dialogTitleText.setText("Add Server No");
			 
			 TableRow tableRow=(TableRow)myDialog.findViewById(R.id.tableRow1);
			 tableRow.addView(gtNumberEditText);
			 
			 
			Button buttonOK = (Button) myDialog.findViewById(R.id.BTN_OK);
			buttonOK.setTypeface(tf);
			buttonOK.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Appends the new number to the joined list and adds a comma only if the list
					// is non-empty. Adding "444" gives "444" from an empty list, or "111,333,444"
					// after "111,333".
					String newNumber=gtNumberEditText.getText().toString();
					String gtNumbers = AppUtils.arrayToString(gatewayNos);
					if (gtNumbers.equals(""))
					{
						gtNumbers = gtNumbers + newNumber;
					}
					else
					{
						gtNumbers = gtNumbers + "," + newNumber;
					}
			        updateGatewayNumbersPreferences(gtNumbers);
			        resetListView();
			        myDialog.dismiss();
			        Toast.makeText(getApplicationContext(), "Record added.", Toast.LENGTH_LONG).show();
				}
			});

			Button buttonCancel = (Button) myDialog.findViewById(R.id.BTN_CANCEL);
			buttonCancel.setTypeface(tf);
			buttonCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					myDialog.dismiss();
				}
			});

		myDialog.show();
		}
		
		/**
		 * Rereads the preference so the list shows exactly what was saved. gatewayNos is replaced
		 * too, which keeps it aligned with the new rows.
		 */
		private void resetListView()
		{
			gatewayNos = getAllGatewayNumbers();
			menuArrayAdapter = new MenuArrayAdapter(this,
													gatewayNos,
													noImages,"gateway");
			menuArrayAdapter.notifyDataSetInvalidated();
			setListAdapter(menuArrayAdapter);
			selectedItemIndex=-1;
		}
		
		/**
		 * Returns an empty array when the key is missing or empty. Otherwise it splits on commas,
		 * so "111,333" gives {"111","333"}.
		 */
		private String [] getAllGatewayNumbers()
		{
			String val = gatewayPreferences.getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
			if (val != null && !val.equals(""))
			{
				return val.split(",");
			}
			else
			{
				return new String[]{};
			}
			
		}

		private void updateGatewayNumbersPreferences(String data)
		{
			// commit() updates the stored value before returning, so the resetListView call that
			// follows reads the new list.
			SharedPreferences.Editor editor = gatewayPreferences.edit();
			editor.putString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE,data);
	        editor.commit();
	        System.out.println("update list pref="+data);
		}
}
