/*
 * Shows a grid of menu tiles and turns each choice into a short request text that is sent to a
 * gateway, either as an SMS (COMM_MODE 1) or as an XMPP chat message (COMM_MODE 3). onCreate picks
 * the menu arrays for the mode, resolves the SMS gateway number or starts an XMPP login, and wires
 * tile taps to small dialogs. Form dialogs store their widgets in instance fields, and
 * getCommandString reads them by selectedMenuIndexSub. createConfirmDialog shows the result, and
 * doRequest sends it and saves a row through GcmMessageDataSource, tagging the date with "?CASH"
 * or "?CREDIT". reportsMethod reads those rows back and splits them by tag. Incoming chat messages
 * from the stored recipient are shown and saved as Inbox rows.
 */
package com.veltaria.successsystemsec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class HomeScreenActivity extends Activity {

	/**
	 * Sender and title of the report list now shown. reportsMethod resets both to "" and each
	 * report button sets them again. Delete All acts only while both are non-empty, so it does
	 * nothing when COMM_MODE is neither 1 nor 3.
	 */
	String modesend = "";
	String typesend = "";

	/**
	 * Format of the time saved with every sent or received message. Sent rows may have "?CASH" or
	 * "?CREDIT" appended, as in "dd-MM-yyyy HH:mm:ss?CASH", and the report lists strip that tag
	 * again. Both users in this code call it on the main thread.
	 */
	static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	// List of the items of GcmMessage (which stores the title and the message)
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();

	/**
	 * Static, so every instance of this screen shares one open source. onCreate closes the
	 * previous one before opening a new one, and the other methods open one lazily when it is
	 * still null.
	 */
	static GcmMessageDataSource gcmMessageDataSource;
	/**
	 * Rebuilt each time a report list is loaded. The single and bulk delete handlers call
	 * notifyDataSetChanged on whichever adapter was built last.
	 */
	static LazyAdapter adaptermsg;

	/**
	 * Parallel to defaultMenuItemsSMS, with 16 entries each: image i is drawn on tile i. The first
	 * 11 entries match menuImagesGTALK, and getDialog relies on that when it switches on the tile
	 * position.
	 */
	static final Integer[] menuImagesSMS = { R.drawable.recharge, R.drawable.dth,
			R.drawable.specialrecharge, R.drawable.lightbulb,
			R.drawable.offers, R.drawable.balanceinquiry,
			R.drawable.rbalanceinquiry, R.drawable.paymenttransfer,
			R.drawable.lasttentransaction, R.drawable.rechargeinquiry,
			R.drawable.createuser, R.drawable.report, R.drawable.setting,
			R.drawable.settinggatway, R.drawable.stsicon, R.drawable.exit };

	/**
	 * Parallel to defaultMenuItemsGTALK, with 15 entries each. Positions 0 to 10 are the same
	 * service tiles as in the SMS menu, and only the tail differs.
	 */
	static final Integer[] menuImagesGTALK = { R.drawable.recharge, R.drawable.dth,
			R.drawable.specialrecharge, R.drawable.lightbulb,
			R.drawable.offers, R.drawable.balanceinquiry,
			R.drawable.rbalanceinquiry, R.drawable.paymenttransfer,
			R.drawable.lasttentransaction, R.drawable.rechargeinquiry,
			R.drawable.createuser, R.drawable.report, R.drawable.gtalk,
			R.drawable.stsicon, R.drawable.exit };

	/**
	 * Left empty until onCreate copies in the arrays for the current COMM_MODE. menuItems below
	 * follows the same rule, and the click listener indexes menuItems by grid position.
	 */
	static Integer[] menuImages = {};

	/**
	 * Tile labels in SMS mode. Labels from position 11 on ("Reports", "Settings", "Gateway
	 * Setting", "About Us", "Exit") are dispatched by text in onCreate, not by position.
	 */
	static final String[] defaultMenuItemsSMS = { "Recharge", "DTH",
			"Special Recharge", "Bill Payment", "Offers/Plans", "Main Balance",
			"Retailer Balance", "Payment Transfer", "Last Transaction",
			"Search Status", "Create Retailer", "Reports", "Settings",
			"Gateway Setting", "About Us", "Exit" };

	/**
	 * Tile labels in chat mode. Here "GTalk Setting" takes the place of the SMS menu's two
	 * settings tiles.
	 */
	static final String[] defaultMenuItemsGTALK = { "Recharge", "DTH",
			"Special Recharge", "Bill Payment", "Offers/Plans", "Main Balance",
			"Retailer Balance", "Payment Transfer", "Last Transaction",
			"Search Status", "Create Retailer", "Reports", "GTalk Setting",
			"About Us", "Exit" };

	/**
	 * Indexed by selectedMenuIndexSub to title the form dialogs: 0 Recharge, 1 DTH, 2 Special
	 * Recharge, 3 Pay TNEB Bill, 4 Get Region Code, 5 Offers/Plans, up to 11 Create Retailer. Its
	 * first 12 positions line up with SMScommands.
	 */
	static final String[] defaultsubMenuItemsGTALK = { "Recharge", "DTH",
			"Special Recharge", "Pay TNEB Bill", "Get Region Code",
			"Offers/Plans", "Main Balance", "Retailer Balance",
			"Payment Transfer", "Last Transaction", "Search Status",
			"Create Retailer", "Reports", "GTalk Setting", "About Us", "Exit" };

	static String[] menuItems = {};

	/**
	 * Command prefix per selectedMenuIndexSub, with 12 entries for indices 0 to 11. Indices 0 to 3
	 * are empty because those commands start with a provider short code instead. Index 5 is never
	 * read, because offers use offerProviderArrayShortCode alone. Both 9 and 10 are "CR": index 9
	 * sends it bare, while index 10 appends a number.
	 */
	static final String[] SMScommands = { "", "", "", "", "COE", "", "CB",
			"SB", "ST", "CR", "CR", "SC" };

	/**
	 * Spinner labels for mobile recharge. The selected position indexes
	 * mobileProviderArrayShortCode and mobileProviderArrayImages, so all three arrays must keep
	 * the same order and length (11). The last three labels share the code "RD".
	 */
	static final String[] mobileProviderArray = { "AIRCEL", "AIRTEL", "BSNL",
			"DOCOMO", "IDEA", "MTS For Tamilnadu Customer", "RELIANCE",
			"VODAFONE", "VIRGIN", "T24", "TataIndicom" };

	static final String[] mobileProviderArrayShortCode = { "RC", "RA", "TB",
			"TD", "RI", "RM", "RR", "RV", "RD", "RD", "RD" };

	static final Integer[] mobileProviderArrayImages = { R.drawable.aircel_rgh,
			R.drawable.airtel_rgh, R.drawable.bsnl_rgh,
			R.drawable.tatadocomo_rgh, R.drawable.idea_logo, R.drawable.mts_india,
			R.drawable.reliance_rgh, R.drawable.vodafon_rgh, 
			R.drawable.virgin_logo,R.drawable.ttwenty, R.drawable.tataindicom_logo};

	// stv
	static final String[] stvProviders = { "BSNL", "DOCOMO" };

	/**
	 * Same position as stvProviders: position 0 sends "RB" and position 1 sends "RD".
	 */
	static final String[] stvProvidersShortCode = { "RB", "RD" };

	/**
	 * Images for the special recharge spinner, in stvProviders order.
	 */
	static final Integer[] stvProvidersImages = { R.drawable.bsnl_rgh,
			R.drawable.tatadocomo_rgh };

	// dth
	static final String[] dthProviders = { "AirtelDth", "RelianceBigTv",
			"DishTv", "SunDirect", "TataSky", "VideoconD2h" };

	/**
	 * Codes for the DTH spinner, one per dthProviders entry (6). getCommandString picks the code
	 * at the spinner's position, so reordering either array changes which code is sent.
	 */
	static final String[] dthProvidersShortCode = { "RH", "DB", "DD", "DS",
			"DT", "DV" };

	/**
	 * Images for the DTH spinner, in dthProviders order.
	 */
	static final Integer[] dthProvidersImages = { R.drawable.airtel_dth,
			R.drawable.bigtv_dth, R.drawable.dishtv_dth, R.drawable.sun_dth,
			R.drawable.tatasky_dth, R.drawable.videocon_dth };

	// bp
	static final String[] bpProviderArray = { "TNEB" };

	/**
	 * The only bill payment code. The spinner therefore always has position 0.
	 */
	static final String[] bpProviderArrayShortCode = { "DE" };

	/**
	 * Image for the single bill payment provider.
	 */
	static final Integer[] bpProviderArrayImages = { R.drawable.tneb };

	// offers
	static final String[] offerProviderArray = { "AIRCEL", "AIRTEL", "BSNL",
		"DOCOMO", "IDEA", "RELIANCE", "VODAFONE", "AirtelDth",
		"RelianceBigTv", "DishTv", "SunDirect", "TataSky", "VideoconD2h" };

	/**
	 * For Offers/Plans the whole request is one of these codes. For example, spinner position 1
	 * ("AIRTEL") sends "COA". The 13 codes follow offerProviderArray's order.
	 */
	static final String[] offerProviderArrayShortCode = { "COC", "COA", "COB","COD", "COI", "COR", "COV", "COG", "CODB", "CODD", "CODS", "CODT","CODV" };

	/**
	 * Images for the offers spinner, in offerProviderArray order.
	 */
	static final Integer[] offerProviderArrayImages = { R.drawable.aircel_rgh,
		R.drawable.airtel_rgh, R.drawable.bsnl_rgh,
		R.drawable.tatadocomo_rgh, R.drawable.idea_logo,
		R.drawable.reliance_rgh, R.drawable.vodafon_rgh,
		R.drawable.airtel_dth, R.drawable.bigtv_dth, R.drawable.dishtv_dth, R.drawable.sun_dth,
		R.drawable.tatasky_dth, R.drawable.videocon_dth };

	/**
	 * Grid position of the last tapped tile, set before getDialog reads it. It is -1 until a tile
	 * is tapped, and being static it outlives the activity instance.
	 */
	private static int selectedMenuIndex = -1;
	/**
	 * Which command getCommandString builds and which title getMyDialog shows (0 to 11). getDialog
	 * or getBPMainDialog must set it before a form opens, because getMyDialog indexes
	 * defaultsubMenuItemsGTALK with it and -1 is out of range.
	 */
	private static int selectedMenuIndexSub = -1;
	/**
	 * The form now open. Its OK and Cancel listeners dismiss through this field, so it must point
	 * to the dialog just built, which each get...Dialog method ensures by assigning it first.
	 */
	private Dialog myDialog;
	/**
	 * The radio group, spinner, edit texts and radio buttons below belong to the most recently
	 * built form. They are not cleared when another form opens, so each getCommandString branch
	 * reads only the fields that its own form creates.
	 */
	private RadioGroup radioGroup;
	private Spinner commonSpinner;
	private EditText editText1, editText2, editText3;
	private RadioButton radioButtonView1, radioButtonView2;
	/**
	 * Written by setConnection from background login and logout tasks and read on the main thread
	 * by doRequest; volatile makes the latest write visible across those threads.
	 */
	private volatile XMPPConnection connection;

	/**
	 * The activity itself, kept for the packet listener, which reads preferences, builds dialogs
	 * and inserts into the SMS provider from inside setConnection's callbacks.
	 */
	private Context cont;

	/**
	 * Font loaded from the asset named by R.string.current_font in onCreate. Every dialog and form
	 * widget built later sets it, so it must be loaded before any of them.
	 */
	private Typeface tf;
	/**
	 * Prepares the data source, menu and gateway for the current COMM_MODE, then fills the grid.
	 * Any COMM_MODE other than 1 or 3 leaves menuItems empty, so the grid shows no tiles.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegrid);
		cont = this;

		// Restyles the window's standard title bar. It assumes the default title view exists and
		// that its parent's first child is a TextView.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);
		TextView txt = (TextView) ((ViewGroup) titleBar).getChildAt(0);
		txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		String fontName = getResources().getString(R.string.current_font);
		tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);
		txt.setTypeface(tf);

		GridView gv = (GridView) findViewById(R.id.gridView1); // get reference
																// of GridView
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The data source is static, so a source left open by an earlier instance is closed before
		// it is replaced.
		if (gcmMessageDataSource != null) {
			gcmMessageDataSource.close();
		}
		gcmMessageDataSource = new GcmMessageDataSource(this);
		gcmMessageDataSource.open();

		if (AppUtils.COMM_MODE == 1) {
			menuItems = defaultMenuItemsSMS;
			menuImages = menuImagesSMS;

			// getDialog's position switch assumes that this round trip through a comma-joined
			// string and split(",") leaves every label at its original position.
			String tmpMenu = AppUtils.arrayToString(menuItems);

			menuItems = tmpMenu.split(",");

			// The gateway list is stored as comma-separated numbers. The saved gateway number is
			// used only if it appears in that list; otherwise, or if the list is empty, the
			// fallback 9000000000 is used. For example, list "111,222" with saved "333" gives the
			// fallback.
			String val = sharedPrefs.getString(
					AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
			System.out.println("val gtwy nolist pref=" + val);
			String[] entries = {};
			// Null or "" means no configured list. split would turn "" into one empty entry, so it
			// is avoided here.
			if (!(val == null || val.equals(""))) {
				entries = val.split(",");
			}

			if (entries.length <= 0) {
				AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000000";
			} else {
				List<String> stringList = new ArrayList<String>(
						Arrays.asList(entries));
				String num = sharedPrefs.getString(
						AppUtils.GATEWAY_NUMBER_PREFERENCE, "");
				if (stringList.contains(num)) {
					AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefs.getString(
							AppUtils.GATEWAY_NUMBER_PREFERENCE, "9000000000");
				} else {
					AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000000";
				}
			}
		} else if (AppUtils.COMM_MODE == 3) {
			menuItems = defaultMenuItemsGTALK;
			menuImages = menuImagesGTALK;

			String tmpMenu = AppUtils.arrayToString(menuItems);

			menuItems = tmpMenu.split(",");

			String usernm = sharedPrefs.getString(
					AppUtils.GTALK_USERID_PREFERENCE, "");
			String passwo = sharedPrefs.getString(
					AppUtils.GTALK_PASSWORD_PREFERENCE, "");

			if (!usernm.contains("@gmail.com")) {
				usernm = usernm + "@gmail.com";
			}
			if (usernm.length() > 10 && passwo.length() > 2) {
				final String userid = usernm;
				// Connects and logs in off the main thread, which may not use the network.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// The same server, port and service name are used again in gtalkMethod's
						// save handler.
						String host = "talk.google.com";
						String port = "5222";
						String service = "gmail.com";

						ConnectionConfiguration connConfig = new ConnectionConfiguration(
								host, Integer.parseInt(port), service);
						XMPPConnection connection = new XMPPConnection(connConfig);

						try {
							connection.connect();
							Log.i("XMPPClient", "[SettingsDialog] Connected to "
									+ connection.getHost());
						} catch (XMPPException ex) {
							Log.e("XMPPClient", "[SettingsDialog] Failed to connect to "
									+ connection.getHost());
							Log.e("XMPPClient", ex.toString());
							// Passing null also disconnects any connection an earlier login
							// installed, so a failed attempt leaves the screen with no connection
							// at all.
							setConnection(null);
							return null;
						}
						try {
							connection.login(userid, passwo);
							Log.i("XMPPClient", "Logged in as " + connection.getUser());

							// Set the status to available
							Presence presence = new Presence(Presence.Type.available);
							connection.sendPacket(presence);
							// The connection is installed only after login and presence succeed.
							// setConnection then registers the chat listener on it.
							setConnection(connection);

						} catch (XMPPException ex) {
							Log.e("XMPPClient", "[SettingsDialog] Failed to log in as "
									+ userid);
							Log.e("XMPPClient", ex.toString());
							setConnection(null);
						}
						return null;
					}
				}.execute();
			}
		}

		Log.i("GTNO", "::" + AppUtils.RECHARGE_REQUEST_MOBILENO);
		System.out.println("GTNO==" + AppUtils.RECHARGE_REQUEST_MOBILENO);

		// The labels and images must be the same length and order, since both are read by tile
		// position.
		MenuArrayAdapter maa = new MenuArrayAdapter(getApplicationContext(),
				menuItems, menuImages, "");
		gv.setAdapter(maa);
		maa.notifyDataSetChanged();

		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stored before dispatch, because getDialog reads the static field and not this
				// parameter.
				selectedMenuIndex = position;
				String selectedMenu = menuItems[position];

				// Tiles are matched by label first, because the two menus place these entries at
				// different positions. Every label not matched here is one of the 11 service tiles
				// at positions 0 to 10, which getDialog handles by position.
				if (selectedMenu.equalsIgnoreCase("Exit")) {
					exitMethod();
				} else if (selectedMenu.equalsIgnoreCase("About Us")) {
					aboutusMethod();
				} else if (selectedMenu.equalsIgnoreCase("GTalk Setting")) {
					gtalkMethod();
				} else if (selectedMenu.equalsIgnoreCase("Settings")) {
					// Finishes this screen before opening settings, so returning from settings
					// does not land back on this instance.
					finish();
					Intent settingsIntent = new Intent(HomeScreenActivity.this,
							SettingsActivity.class);
					startActivity(settingsIntent);
				} else if (selectedMenu.equalsIgnoreCase("Gateway Setting")) {
					gatwaypinaccess();
				} else if (selectedMenu.equalsIgnoreCase("Reports")) {
					reportsMethod();
				} else {
					getDialog();
				}

			}
		});

	}

	/** SHA-256 of each gateway password, so that the passwords are not in the app. */
	private String[] gatwaypassarray = {
			"95a4c14c382b3319d567822ddf8b09e7206a35befccfe3f06972781c5e4b38ad",
			"31b2d074083f57628b1537d33c307f67798de6d51b7415893ec8d8b3816dbdee" };

	/**
	 * Hashes the UTF-8 bytes of text with SHA-256 and returns 64 lowercase hex digits. Any
	 * exception yields "", which cannot equal any 64-character entry in gatwaypassarray.
	 */
	private static String sha256(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			// BigInteger with signum 1 treats the digest as unsigned. "%064x" restores the leading
			// zeros that toString would drop; a digest starting with byte 0x0a would otherwise
			// give 63 hex digits.
			return String.format("%064x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Asks for a password before opening gateway settings. Only input whose hash is in
	 * gatwaypassarray opens it; anything else shows a toast, and the dialog closes either way.
	 */
	protected void gatwaypinaccess() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				HomeScreenActivity.this);
		final EditText input = new EditText(HomeScreenActivity.this);
		input.setTypeface(tf);
		input.setHint("Enter Password");
		TextView myView = new TextView(HomeScreenActivity.this);
		myView.setText("Gateway Setting Access!!!");
		myView.setTypeface(tf);
		myView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		myView.setPadding(10, 10, 10, 10);
		alertDialogBuilder.setView(input);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setCustomTitle(myView);
		alertDialogBuilder
				.setMessage("To access Gateway Setting Please enter correct password.");
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Input is trimmed and lower-cased before hashing, so " Abc " and "abc"
						// give the same digest. Each stored hash must therefore be the hash of a
						// lowercase, trimmed text.
						String pass = input.getText().toString().trim()
								.toLowerCase();

						if (Arrays.asList(gatwaypassarray).contains(sha256(pass))) {
							dialog.dismiss();
							// Finishes this screen first, as the Settings tile does, and then
							// starts the gateway settings screen.
							finish();
							Intent settingsIntent = new Intent(
									HomeScreenActivity.this,
									GatewaySettingsActivity.class);
							startActivity(settingsIntent);
						} else {
							Toast.makeText(HomeScreenActivity.this,
									"Please enter correct password.",
									Toast.LENGTH_LONG).show();
						}

					}
				});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// The message view and the buttons are looked up after show(), because AlertDialog builds
		// them only when the dialog is created or shown.
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		TextView textView1 = (TextView) alertDialog
				.findViewById(android.R.id.message);
		textView1.setTypeface(tf);

		Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn1.setTypeface(tf);

		Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btn2.setTypeface(tf);

	}

	/**
	 * Opens a full-screen list of saved requests and replies for the current mode. Outbox and Cash
	 * reload the same rows, Credit swaps the tag filter, and Inbox loads replies without
	 * filtering. Item taps and deletes index notificationListmsg by list position.
	 */
	protected void reportsMethod() {

		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.reportsmain, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		viewDialog.show();

		Button BTN_OUTBOX = (Button) dialogView
				.findViewById(R.id.BTN_OUTBOX);
		Button BTN_INBOX = (Button) dialogView.findViewById(R.id.BTN_INBOX);
		Button BTN_CASH = (Button) dialogView.findViewById(R.id.BTN_CASH);
		Button BTN_CREDIT = (Button) dialogView
				.findViewById(R.id.BTN_CREDIT);
		ImageView imagecash = (ImageView) dialogView.findViewById(R.id.imagecash);
		ImageView imagecredit = (ImageView) dialogView.findViewById(R.id.imagecredit);
		
		final TableRow tableRbutton = (TableRow) dialogView
				.findViewById(R.id.tableRbutton);
		final TableRow tableRimage = (TableRow) dialogView
				.findViewById(R.id.tableRimage);
		final Button BTN_DELETEALL = (Button) dialogView
				.findViewById(R.id.BTN_DELETEALL);

		ListView lvreportrecords = (ListView) dialogView
				.findViewById(R.id.lvreportrecords);

		BTN_OUTBOX.setTypeface(tf);
		BTN_INBOX.setTypeface(tf);
		BTN_CASH.setTypeface(tf);
		BTN_CREDIT.setTypeface(tf);
		BTN_DELETEALL.setTypeface(tf);

		// Cleared first, so Delete All stays inactive unless one of the mode branches below loads
		// a list.
		modesend = "";
		typesend = "";

		// Also covers reaching this dialog when the static source has been set to null elsewhere.
		if (gcmMessageDataSource == null) {
			gcmMessageDataSource = new GcmMessageDataSource(
					HomeScreenActivity.this);
			gcmMessageDataSource.open();
		}

		// The first view matches the Cash button: sent rows of this mode with the Cash marker
		// showing.
		if (AppUtils.COMM_MODE == 1) {
			tableRbutton.setVisibility(View.VISIBLE);
			tableRimage.setVisibility(View.VISIBLE);
			imagecash.setVisibility(View.VISIBLE);
			imagecredit.setVisibility(View.INVISIBLE);
			modesend = "SMS";
			typesend = "Outbox";
			// The sender column holds the mode and the title column holds "Outbox" or "Inbox", as
			// written by doRequest and the chat listener.
			String whereClause = "sender = ? AND title = ?";
			String[] whereArgs = new String[] { "SMS", "Outbox" };
			List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
					whereClause, whereArgs);

			List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

			for (int i = 0; i < gMessagesList.size(); i++) {
				GcmMessage gmm = gMessagesList.get(i);
				String ddt = gmm.getDateTime();
				// Rows tagged "?CASH" are shown with the tag removed, and untagged rows are shown
				// as they are. Rows tagged "?CREDIT" are left out. For example, "dd-MM-yyyy
				// HH:mm:ss?CASH" is shown as "dd-MM-yyyy HH:mm:ss".
				if (ddt.contains("?CASH")) {
					ddt = ddt.replace("?CASH", "");
					// Only the loaded object's date string changes here; no save call follows.
					gmm.setDateTime(ddt);
					shownMessagesList.add(gmm);
				} else if (!ddt.contains("?CREDIT")) {
					shownMessagesList.add(gmm);
				}

			}


			// The static list is refilled in place, because the item click and delete handlers
			// read this same list by position, and its order must match the adapter's rows.
			HomeScreenActivity.notificationListmsg.clear();
			HomeScreenActivity.notificationListmsg.addAll(shownMessagesList);

			adaptermsg = new LazyAdapter(HomeScreenActivity.this,
					HomeScreenActivity.notificationListmsg, "", "");
			lvreportrecords.setAdapter(adaptermsg);
			adaptermsg.notifyDataSetChanged();

		} else if (AppUtils.COMM_MODE == 3) {
			// Same layout as the SMS branch; only the sender value "GTALK" differs.
			tableRbutton.setVisibility(View.VISIBLE);
			tableRimage.setVisibility(View.VISIBLE);
			imagecash.setVisibility(View.VISIBLE);
			imagecredit.setVisibility(View.INVISIBLE);
			
			modesend = "GTALK";
			typesend = "Outbox";
			String whereClause = "sender = ? AND title = ?";
			String[] whereArgs = new String[] { "GTALK", "Outbox" };
			List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
					whereClause, whereArgs);

			List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

			for (int i = 0; i < gMessagesList.size(); i++) {
				GcmMessage gmm = gMessagesList.get(i);
				String ddt = gmm.getDateTime();
				// Same Cash filter as the SMS branch: strip "?CASH", keep untagged rows, drop
				// "?CREDIT" rows.
				if (ddt.contains("?CASH")) {
					ddt = ddt.replace("?CASH", "");
					gmm.setDateTime(ddt);
					shownMessagesList.add(gmm);
				} else if (!ddt.contains("?CREDIT")) {
					shownMessagesList.add(gmm);
				}

			}
			
			// Clear the lists and fill them with the updated GcmMessage list from the db
			HomeScreenActivity.notificationListmsg.clear();
			HomeScreenActivity.notificationListmsg.addAll(shownMessagesList);

			adaptermsg = new LazyAdapter(HomeScreenActivity.this,
					HomeScreenActivity.notificationListmsg, "", "");
			lvreportrecords.setAdapter(adaptermsg);
			adaptermsg.notifyDataSetChanged();
		}

		// The tapped position indexes the static list, which holds exactly the rows the adapter
		// shows.
		lvreportrecords.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final GcmMessage gm = HomeScreenActivity.notificationListmsg
						.get(position);

				String mode = gm.getSender();
				String dat = gm.getDateTime();
				String msg = gm.getMessage();

				// The title column ("Outbox" or "Inbox") becomes the second part of the dialog
				// heading, after the sender.
				String inout = gm.getTitle();

				TextView myView = new TextView(HomeScreenActivity.this);
				myView.setText(mode + " - " + inout);
				myView.setTypeface(tf);
				myView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				myView.setPadding(10, 10, 10, 10);

				// The message body shows the stored time, a dash rule and the request or reply
				// text.
				AlertDialog dialog = new AlertDialog.Builder(
						HomeScreenActivity.this)
						.setCustomTitle(myView)
						.setMessage(
								dat + '\n' + "--------------------------"
										+ '\n' + msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).setNegativeButton("Delete", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// The row is deleted from the database by id, then removed from
								// the list by the same position. The adapter is refreshed so that
								// later positions still match the rows.
								int id = gm.getId();

								gcmMessageDataSource.deletemsg(id);

								HomeScreenActivity.notificationListmsg
										.remove(position);
								adaptermsg.notifyDataSetChanged();
								dialog.dismiss();
							}

						}).show();

				// Looked up after show(), as in gatwaypinaccess, so that the message view and both
				// buttons exist.
				TextView textView1 = (TextView) dialog
						.findViewById(android.R.id.message);
				textView1.setTypeface(tf);

				Button btn1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				btn1.setTypeface(tf);

				Button btn2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				btn2.setTypeface(tf);
			}

		});

		// Deletes from the database every row now in the list, and only those rows, then empties
		// the list.
		BTN_DELETEALL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are "" when no list was loaded for the mode, and nothing is deleted
				// then.
				if (!modesend.equalsIgnoreCase("")
						&& !typesend.equalsIgnoreCase("")) {
					// Only the rows shown: the Cash and Credit lists each hide the other's rows.
					for (GcmMessage shown : HomeScreenActivity.notificationListmsg) {
						gcmMessageDataSource.deletemsg(shown.getId());
					}
					HomeScreenActivity.notificationListmsg.clear();
					adaptermsg.notifyDataSetChanged();
				}
			}
		});

		// Reloads the sent rows with the same Cash filter as the first view, for whichever mode is
		// active.
		BTN_OUTBOX.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In SMS mode, rows with sender "SMS" are loaded and shown through the Cash
				// filter.
				if (AppUtils.COMM_MODE == 1) {
					tableRbutton.setVisibility(View.VISIBLE);
					tableRimage.setVisibility(View.VISIBLE);
					imagecash.setVisibility(View.VISIBLE);
					imagecredit.setVisibility(View.INVISIBLE);
					modesend = "SMS";
					typesend = "Outbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "SMS", "Outbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

					for (int i = 0; i < gMessagesList.size(); i++) {
						GcmMessage gmm = gMessagesList.get(i);
						String ddt = gmm.getDateTime();
						if (ddt.contains("?CASH")) {
							ddt = ddt.replace("?CASH", "");
							gmm.setDateTime(ddt);
							shownMessagesList.add(gmm);
						} else if (!ddt.contains("?CREDIT")) {
							shownMessagesList.add(gmm);
						}

					}

					// Clear the lists and fill them with the updated GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg.addAll(shownMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				} else if (AppUtils.COMM_MODE == 3) {
					// In chat mode the same steps run with sender "GTALK".
					tableRbutton.setVisibility(View.VISIBLE);
					tableRimage.setVisibility(View.VISIBLE);
					imagecash.setVisibility(View.VISIBLE);
					imagecredit.setVisibility(View.INVISIBLE);
					
					modesend = "GTALK";
					typesend = "Outbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "GTALK", "Outbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

					for (int i = 0; i < gMessagesList.size(); i++) {
						GcmMessage gmm = gMessagesList.get(i);
						String ddt = gmm.getDateTime();
						if (ddt.contains("?CASH")) {
							ddt = ddt.replace("?CASH", "");
							gmm.setDateTime(ddt);
							shownMessagesList.add(gmm);
						} else if (!ddt.contains("?CREDIT")) {
							shownMessagesList.add(gmm);
						}

					}

					// Clear the lists and fill them with the updated GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg.addAll(shownMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				}
			}
		});

		// The Cash button repeats the Outbox reload: "?CASH" rows with the tag stripped, plus
		// untagged rows.
		BTN_CASH.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In SMS mode, the same Cash filter is applied to rows with sender "SMS".
				if (AppUtils.COMM_MODE == 1) {
					tableRbutton.setVisibility(View.VISIBLE);
					tableRimage.setVisibility(View.VISIBLE);
					imagecash.setVisibility(View.VISIBLE);
					imagecredit.setVisibility(View.INVISIBLE);
					
					modesend = "SMS";
					typesend = "Outbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "SMS", "Outbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

					for (int i = 0; i < gMessagesList.size(); i++) {
						GcmMessage gmm = gMessagesList.get(i);
						String ddt = gmm.getDateTime();
						if (ddt.contains("?CASH")) {
							ddt = ddt.replace("?CASH", "");
							gmm.setDateTime(ddt);
							shownMessagesList.add(gmm);
						} else if (!ddt.contains("?CREDIT")) {
							shownMessagesList.add(gmm);
						}

					}

					// Clear the lists and fill them with the updated
					// GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg
							.addAll(shownMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				} else if (AppUtils.COMM_MODE == 3) {
					// In chat mode, the same Cash filter is applied to rows with sender "GTALK".
					tableRbutton.setVisibility(View.VISIBLE);
					tableRimage.setVisibility(View.VISIBLE);
					imagecash.setVisibility(View.VISIBLE);
					imagecredit.setVisibility(View.INVISIBLE);
					
					modesend = "GTALK";
					typesend = "Outbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "GTALK", "Outbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

					for (int i = 0; i < gMessagesList.size(); i++) {
						GcmMessage gmm = gMessagesList.get(i);
						String ddt = gmm.getDateTime();
						if (ddt.contains("?CASH")) {
							ddt = ddt.replace("?CASH", "");
							gmm.setDateTime(ddt);
							shownMessagesList.add(gmm);
						} else if (!ddt.contains("?CREDIT")) {
							shownMessagesList.add(gmm);
						}

					}

					// Clear the lists and fill them with the updated
					// GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg
							.addAll(shownMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				}
			}
		});

		// The mirror of the Cash list: "?CASH" rows are skipped, "?CREDIT" rows are shown with the
		// tag removed, and untagged rows appear in both lists. The image row swaps which marker
		// image is visible.
		BTN_CREDIT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtils.COMM_MODE == 1) {
					tableRbutton.setVisibility(View.VISIBLE);
					tableRimage.setVisibility(View.VISIBLE);
					imagecash.setVisibility(View.INVISIBLE);
					imagecredit.setVisibility(View.VISIBLE);
					modesend = "SMS";
					typesend = "Outbox";
					
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "SMS", "Outbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

					for (int i = 0; i < gMessagesList.size(); i++) {
						GcmMessage gmm = gMessagesList.get(i);
						String ddt = gmm.getDateTime();
						// This branch is empty on purpose, so Cash rows are left out of this list.
						if (ddt.contains("?CASH")) {

						} else if (ddt.contains("?CREDIT")) {
							ddt = ddt.replace("?CREDIT", "");
							gmm.setDateTime(ddt);
							shownMessagesList.add(gmm);
						} else {
							shownMessagesList.add(gmm);
						}

					}

					// Clear the lists and fill them with the updated
					// GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg
							.addAll(shownMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				} else if (AppUtils.COMM_MODE == 3) {
					tableRbutton.setVisibility(View.VISIBLE);
					tableRimage.setVisibility(View.VISIBLE);
					imagecash.setVisibility(View.INVISIBLE);
					imagecredit.setVisibility(View.VISIBLE);
					
					modesend = "GTALK";
					typesend = "Outbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "GTALK", "Outbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					List<GcmMessage> shownMessagesList = new ArrayList<GcmMessage>();

					for (int i = 0; i < gMessagesList.size(); i++) {
						GcmMessage gmm = gMessagesList.get(i);
						String ddt = gmm.getDateTime();
						// Same rule as the SMS branch, applied to rows with sender "GTALK".
						if (ddt.contains("?CASH")) {

						} else if (ddt.contains("?CREDIT")) {
							ddt = ddt.replace("?CREDIT", "");
							gmm.setDateTime(ddt);
							shownMessagesList.add(gmm);
						} else {
							shownMessagesList.add(gmm);
						}

					}

					// Clear the lists and fill them with the updated
					// GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg
							.addAll(shownMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				}
			}
		});

		// Hides the Cash/Credit button and image rows. Received rows are saved without a tag, so
		// they are shown unfiltered.
		BTN_INBOX.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// GONE, not INVISIBLE, so the hidden rows also give up their space in the layout.
				tableRbutton.setVisibility(View.GONE);
				tableRimage.setVisibility(View.GONE);
				if (AppUtils.COMM_MODE == 1) {
					modesend = "SMS";
					typesend = "Inbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "SMS", "Inbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					// Clear the lists and fill them with the updated
					// GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg
							.addAll(gMessagesList);

					// The SMS inbox adapter gets "SMS" and "Inbox" as extra arguments, while the
					// chat branch below passes empty strings.
					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "SMS",
							"Inbox");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				} else if (AppUtils.COMM_MODE == 3) {
					modesend = "GTALK";
					typesend = "Inbox";
					String whereClause = "sender = ? AND title = ?";
					String[] whereArgs = new String[] { "GTALK", "Inbox" };
					List<GcmMessage> gMessagesList = gcmMessageDataSource.get(
							whereClause, whereArgs);

					// Clear the lists and fill them with the updated
					// GcmMessage list from the db
					HomeScreenActivity.notificationListmsg.clear();
					HomeScreenActivity.notificationListmsg
							.addAll(gMessagesList);

					adaptermsg = new LazyAdapter(HomeScreenActivity.this,
							HomeScreenActivity.notificationListmsg, "", "");
					lvreportrecords.setAdapter(adaptermsg);
					adaptermsg.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Edits the chat account and recipient kept in preferences. On save it validates the input,
	 * stores it and starts a new login. The dialog cannot be cancelled by touching outside it.
	 */
	protected void gtalkMethod() {

		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.gtalk, null);
		viewDialog.setContentView(dialogView);
		viewDialog.setCancelable(false);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

		viewDialog.show();

		final EditText gtalkuserid = (EditText) dialogView
				.findViewById(R.id.gtalkuserid);
		final EditText gtalkpassword = (EditText) dialogView
				.findViewById(R.id.gtalkpassword);
		final EditText gtalkrecipientuserid = (EditText) dialogView
				.findViewById(R.id.gtalkrecipientuserid);
		final Button btngtalksave = (Button) dialogView
				.findViewById(R.id.btngtalksave);
		final Button btngtalkcancel = (Button) dialogView
				.findViewById(R.id.btngtalkcancel);

		gtalkuserid.setTypeface(tf);
		gtalkpassword.setTypeface(tf);
		gtalkrecipientuserid.setTypeface(tf);
		btngtalksave.setTypeface(tf);
		btngtalkcancel.setTypeface(tf);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String usernm = sharedPrefs.getString(
				AppUtils.GTALK_USERID_PREFERENCE, "");
		String passwo = sharedPrefs.getString(
				AppUtils.GTALK_PASSWORD_PREFERENCE, "");
		// Falls back to AppUtils.GTALK_ID when no recipient has been saved yet.
		String recusnm = sharedPrefs.getString(
				AppUtils.GTALK_RECIPIENT_PREFERENCE, AppUtils.GTALK_ID);
		gtalkuserid.setText(usernm);
		gtalkpassword.setText(passwo);
		gtalkrecipientuserid.setText(recusnm);
		btngtalkcancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewDialog.dismiss();
			}
		});

		btngtalksave.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String host = "talk.google.com";
				String port = "5222";
				String service = "gmail.com";
				String user = gtalkuserid.getText().toString().trim();
				String pass = gtalkpassword.getText().toString().trim();
				String recuser = gtalkrecipientuserid.getText().toString()
						.trim();
				// Checks run in order and stop at the first failure. The user id may lack the
				// domain, because it is appended later, but the recipient must contain
				// "@gmail.com".
				if (user.length() <= 0) {
					Toast.makeText(HomeScreenActivity.this,
							"Please enter valid UserId.", Toast.LENGTH_LONG)
							.show();
				} else if (pass.length() <= 0) {
					Toast.makeText(HomeScreenActivity.this,
							"Please enter valid Password.", Toast.LENGTH_LONG)
							.show();
				} else if (recuser.length() <= 0 || !recuser.contains("@gmail.com")) {
					Toast.makeText(HomeScreenActivity.this,
							"Please enter valid Recipient UserId.",
							Toast.LENGTH_LONG).show();
				} else {
					
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString(AppUtils.GTALK_USERID_PREFERENCE, user);
					editor.putString(AppUtils.GTALK_PASSWORD_PREFERENCE, pass);
					editor.putString(AppUtils.GTALK_RECIPIENT_PREFERENCE, recuser);
					// commit() writes the values before the login starts. getDialog, doRequest and
					// the packet listener read the recipient from preferences, so they see the new
					// value at once.
					editor.commit();
					
					// The domain is added after saving, so preferences keep the id as typed.
					// onCreate appends the domain again in the same way.
					if (!user.contains("@gmail.com")) {
						user = user + "@gmail.com";
					}
					final String userid = user;
					// Connects and logs in off the main thread, which may not use the network.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							ConnectionConfiguration connConfig = new ConnectionConfiguration(
									host, Integer.parseInt(port), service);
							XMPPConnection connection = new XMPPConnection(connConfig);

							try {
								connection.connect();
								Log.i("XMPPClient", "[SettingsDialog] Connected to "
										+ connection.getHost());
								System.out.println("[SettingsDialog] Connected to "
										+ connection.getHost());
							} catch (XMPPException ex) {
								Log.e("XMPPClient",
										"[SettingsDialog] Failed to connect to "
												+ connection.getHost());
								Log.e("XMPPClient", ex.toString());
								System.out.println("[SettingsDialog] Failed to connect to "
												+ connection.getHost());
								System.out.println("XMPPClient" + ex.toString());
								// Any previous connection is dropped even when only the new
								// connect step fails.
								setConnection(null);
								return null;
							}
							try {
								connection.login(userid, pass);
								Log.i("XMPPClient", "Logged in as " + connection.getUser());
								System.out.println("Logged in as " + connection.getUser());
								// Set the status to available
								Presence presence = new Presence(Presence.Type.available);
								connection.sendPacket(presence);
								// Replaces the previous connection (setConnection disconnects it)
								// and attaches the chat listener.
								setConnection(connection);

							} catch (XMPPException ex) {
								Log.e("XMPPClient",
										"[SettingsDialog] Failed to log in as " + userid);
								System.out.println("[SettingsDialog] Failed to log in as " + userid);
								Log.e("XMPPClient", ex.toString());
								System.out.println("XMPPClient" + ex.toString());
								setConnection(null);
							}
							return null;
						}
					}.execute();

					// The dialog closes right away; the login outcome shows only in the log.
					viewDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Installs the connection used for sending and receiving. It disconnects the one it replaces,
	 * unless the same object is passed again, and attaches a listener for chat messages. It is
	 * called from background tasks, so the listener must not touch views directly.
	 */
	public void setConnection(XMPPConnection connection) {
		// The identity check keeps a repeated call with the current connection from disconnecting
		// it.
		if (this.connection != null && this.connection != connection) {
			this.connection.disconnect();
		}
		this.connection = connection;
		if (connection != null) {
			// Add a packet listener to get messages sent to us
			PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					Message message = (Message) packet;
					// Messages with no body are ignored.
					if (message.getBody() != null) {
						String fromName = StringUtils.parseBareAddress(message.getFrom());
						Log.i("XMPPClient", "Got text [" + message.getBody()
								+ "] from [" + fromName + "]");
						SharedPreferences recipientPrefs = PreferenceManager
								.getDefaultSharedPreferences(cont);
						String recipient = recipientPrefs.getString(
								AppUtils.GTALK_RECIPIENT_PREFERENCE, AppUtils.GTALK_ID);
						// Only messages whose sender matches the stored recipient, ignoring case
						// and surrounding spaces, are shown and saved.
						if (fromName == null || recipient == null
								|| !fromName.trim().equalsIgnoreCase(recipient.trim())) {
							Log.i("XMPPClient", "Ignoring message from [" + fromName + "]");
							return;
						}
						final String messages = message.getBody();
						// The listener runs on the connection's own thread. mHandler was created
						// on the main thread, so the dialog and the database writes run there.
						mHandler.post(new Runnable() {
							public void run() {
								
								Dialog dialog = new Dialog(cont);

								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.gtalkdialog);
								TextView texttitle = (TextView) dialog
										.findViewById(R.id.textViewtitle1g);
								texttitle.setText(fromName + "");
								TextView textmsg = (TextView) dialog
										.findViewById(R.id.textViewmsg1g);
								textmsg.setText(messages + "");
								dialog.setCancelable(false);

								Button buttonOK = (Button) dialog
										.findViewById(R.id.BTN_OK1g);
								buttonOK.setText("OK");
								buttonOK.setTypeface(tf);
								buttonOK.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
								
								// Received messages are saved with the plain time and no "?CASH"
								// or "?CREDIT" tag, which is why the Inbox view does not filter
								// them.
								String dateTime = simpleDateFormat
										.format(new Date());

								if (gcmMessageDataSource == null) {
									gcmMessageDataSource = new GcmMessageDataSource(
											HomeScreenActivity.this);
									gcmMessageDataSource.open();
								}

								gcmMessageDataSource.save(dateTime, messages,
										"GTALK", "Inbox");

								// Also writes the reply into the device's SMS inbox provider under
								// the fixed address "RPMECY", as doRequest does for sent SMS
								// requests.
								ContentValues my_values = new ContentValues();
								my_values.put("address", "RPMECY");
								my_values.put("body", messages);

								cont.getContentResolver().insert(
										Uri.parse("content://sms/inbox"), my_values);
								
							}
						});
					}
				}
			}, filter);
		}
	}

	/**
	 * Shows the about layout in a full-screen dialog with a dimmed background; leaving it is left
	 * to the dialog's default handling.
	 */
	protected void aboutusMethod() {
		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.aboutus, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		viewDialog.show();
	}

	/**
	 * Two-button dialog. "Exit" finishes this screen and moves the task to the back. "Home"
	 * finishes it and opens MobileRechargeActivity in SMS mode.
	 */
	protected void exitMethod() {
		Dialog dialog1 = new Dialog(HomeScreenActivity.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		TextView texttitle1 = (TextView) dialog1
				.findViewById(R.id.textViewtitle1);
		texttitle1.setText("Exit/Home");
		TextView textmsg1 = (TextView) dialog1.findViewById(R.id.textViewmsg1);
		textmsg1.setText("Selct any option.\n\nPress Exit - If want to exit from application.\nPress Home - If want to go home page.");

		Button buttonOK1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK1.setText("Exit");
		buttonOK1.setTypeface(tf);
		buttonOK1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				finish();
				// finish() alone would return to any earlier activity in the task; moving the task
				// back hides the whole app.
				moveTaskToBack(true);
			}
		});

		Button buttonCancel1 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		buttonCancel1.setText("Home");
		buttonCancel1.setTypeface(tf);
		buttonCancel1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				finish();
				// COMM_MODE is set back to 1 before the next screen starts.
				AppUtils.COMM_MODE = 1;
				Intent inten1 = new Intent(HomeScreenActivity.this,
						MobileRechargeActivity.class);
				startActivity(inten1);
			}
		});
		dialog1.show();

	}

	/**
	 * Back does nothing here, so this screen is left through the Exit tile's dialog or a tile that
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		// Back press is disabled on this screen
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs out off the main thread, after any login still under way.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				setConnection(null);
				return null;
			}
		}.execute();
	}

	/**
	 * Opens the dialog for service tiles 0 to 10 and sets selectedMenuIndexSub for it. Tile
	 * positions and sub indices differ after Bill Payment: Offers (tile 4) uses sub 5, because
	 * subs 3 and 4 belong to the Bill Payment sub-menu, which sets its own sub index later.
	 */
	private void getDialog() {
		System.out.println("selectedMenuIndex=" + selectedMenuIndex
				+ "\nAppUtils.COMM_MODE=" + AppUtils.COMM_MODE);
		// In chat mode, every service tile needs a recipient id longer than 10 characters.
		// "@gmail.com" alone (10 characters) is rejected with an info dialog.
		if (AppUtils.COMM_MODE == 3 && selectedMenuIndex <= 10) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String recusnm = sharedPrefs.getString(
					AppUtils.GTALK_RECIPIENT_PREFERENCE, AppUtils.GTALK_ID);
			System.out.println("rec=" + recusnm);
			if (recusnm.length() <= 10) {
				getInfoDialog("Recipient UserId is not valid.");
				return;
			}
		}
		switch (selectedMenuIndex) {
		case 0: // "Recharge"
			selectedMenuIndexSub = 0;
			getMobileDialog();
			break;
		case 1: // "DTH"
			selectedMenuIndexSub = 1;
			getDTHDialog();
			break;
		case 2: // "Special Recharge"
			selectedMenuIndexSub = 2;
			getSTVDialog();
			break;
		case 3:// "Bill Payment"
			getBPMainDialog();
			break;
		case 4: // "Offers/Plans
			selectedMenuIndexSub = 5;
			getOfferMainDialog();
			break;
		// Main Balance and Last Transaction take no input, so their command goes straight to
		// confirmation without a form.
		case 5: // "Main Balance"
			selectedMenuIndexSub = 6;
			createConfirmDialog(getCommandString());
			break;
		case 6: // "Retailer Balance"
			selectedMenuIndexSub = 7;
			getRetailerBalance();
			break;
		case 7: // "Payment Transfer"
			selectedMenuIndexSub = 8;
			getPaymentDialog();
			break;
		case 8: // "Last Transaction"
			selectedMenuIndexSub = 9;
			createConfirmDialog(getCommandString());
			break;
		case 9: // "Search Status"
			selectedMenuIndexSub = 10;
			getSearchStatusDialog();
			break;
		case 10: // "Create Retailer"
			selectedMenuIndexSub = 11;
			getCreateRetailerDialog();
			break;
		}
	}

	/**
	 * Two-tile sub-menu. "Pay TNEB Bill" (sub 3) opens the bill form, and "Get Region Code" (sub
	 * 4) confirms "COE" at once. Each tile dismisses the sub-menu before opening the next dialog.
	 */
	private void getBPMainDialog() {

		String[] reportmenu = { "Pay TNEB Bill", "Get Region Code" };

		Integer[] reportmenuimages = { R.drawable.tneb, R.drawable.rgcode };

		// Uses the same comma round trip as the main menu; the click handler assumes position 0
		// stays the bill tile and position 1 the region code tile.
		reportmenu = AppUtils.arrayToString(reportmenu).split(",");

		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.homegridsubmenu, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		viewDialog.show();

		TextView texttitlesubmenu = (TextView) dialogView.findViewById(R.id.textViewtitlesubmenu);
		GridView gvsub = (GridView) dialogView.findViewById(R.id.gridView1submenu);
		texttitlesubmenu.setText("Bill Payment");

		MenuArrayAdapterSub maasub = new MenuArrayAdapterSub(getApplicationContext(),
				reportmenu, reportmenuimages, "");
		gvsub.setAdapter(maasub);
		maasub.notifyDataSetChanged();
		
		gvsub.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position == 0) {
					selectedMenuIndexSub = 3;
					viewDialog.dismiss();
					getBPDialog();
				}else if (position == 1) {
					selectedMenuIndexSub = 4;
					viewDialog.dismiss();
					// No form is built for sub 4, so getCommandString reads only SMScommands[4]
					// and ignores leftover widgets.
					createConfirmDialog(getCommandString());
				}
			}
		});
	}

	/**
	 * Builds the request text for selectedMenuIndexSub from the current form's widgets, then
	 * clears those widgets. For example, sub 0 with CASH, spinner position 1 ("RA"), number
	 * "1234567890" and amount "50" gives "CASH,RA1234567890A50". In any COMM_MODE other than 1 or
	 * 3 it returns "".
	 */
	private String getCommandString() {
		String command = "";

		int spinindex = 0;
		String value1 = "";
		String value2 = "";
		String value3 = "";

		String radioval = "";

		// Each widget is read only if it was ever built. Missing ones leave position 0 or "", and
		// the branch for a sub index uses only widgets that its own form created.
		if (commonSpinner != null) {
			spinindex = commonSpinner.getSelectedItemPosition();
		}

		if (editText1 != null) {
			value1 = editText1.getText().toString();
		}

		if (editText2 != null) {
			value2 = editText2.getText().toString();
		}

		if (editText3 != null) {
			value3 = editText3.getText().toString();
		}

		// getRadioView always checks one of the two buttons, so radioval is "CASH" or "CREDIT"
		// whenever a radio form was built.
		if (radioGroup != null) {
			if (radioButtonView1.isChecked()) {
				radioval = "CASH";
			} else if (radioButtonView2.isChecked()) {
				radioval = "CREDIT";
			}
		}

		Log.d("command", ":spinnerSelection>" + spinindex + " : value1 >"
				+ value1 + " :value2>" + value2);
		Log.i("getCommandString()", "Selected Menu :: " + selectedMenuIndexSub);
		if (AppUtils.COMM_MODE == 1 || AppUtils.COMM_MODE == 3) {
			// These take no input: 6 gives "CB", 9 gives "CR" and 4 gives "COE".
			if (selectedMenuIndexSub == 6 || selectedMenuIndexSub == 9
					|| selectedMenuIndexSub == 4) {
				command = SMScommands[selectedMenuIndexSub];
			} else if (selectedMenuIndexSub == 10
					|| selectedMenuIndexSub == 7) {
				// The prefix is followed by the single field: sub 7 with "12" gives "SB12", and
				// sub 10 with "1234567890" gives "CR1234567890".
				command = SMScommands[selectedMenuIndexSub] + value1;
			} else if (selectedMenuIndexSub == 8) {
				// payment transfer command carries the PIN
				command = SMScommands[selectedMenuIndexSub] + value1 + "A"
						+ value2 + "P" + value3;
			} else if (selectedMenuIndexSub == 5) {
				// The offer code alone is the request, with no prefix or field.
				command = offerProviderArrayShortCode[spinindex];
			} else if (selectedMenuIndexSub == 11) {
				// For example, name "Shop" and number "1234567890" give "SCShop,1234567890".
				command = SMScommands[selectedMenuIndexSub] + value1 + ","
						+ value2;
			} else if (selectedMenuIndexSub == 0) {
				// The leading "CASH," or "CREDIT," is not part of the sent text:
				// createConfirmDialog strips it and uses it to tag the saved row.
				command = radioval + "," + SMScommands[selectedMenuIndexSub]
						+ mobileProviderArrayShortCode[spinindex] + value1
						+ "A" + value2;
			} else if (selectedMenuIndexSub == 1) {
				command = radioval + "," + SMScommands[selectedMenuIndexSub]
						+ dthProvidersShortCode[spinindex] + value1 + "A"
						+ value2;
			} else if (selectedMenuIndexSub == 2) {
				command = radioval + "," + SMScommands[selectedMenuIndexSub]
						+ stvProvidersShortCode[spinindex] + value1 + "A"
						+ value2;
			} else if (selectedMenuIndexSub == 3) {
				command = radioval + "," + SMScommands[selectedMenuIndexSub]
						+ bpProviderArrayShortCode[spinindex] + value1 + "A"
						+ value2;
			}
		}

		Log.i("command", ":length " + command.length());

		// Runs after every field is read, so the widgets are empty for the next use.
		// getCommandString must therefore be called once per request.
		reset();
		return command;
	}

	/**
	 * Returns the spinner to position 0 and empties all three edit texts, skipping any that were
	 * never built. The radio group keeps its choice.
	 */
	private void reset() {
		if (commonSpinner != null) {
			commonSpinner.setSelection(0);
		}

		if (editText1 != null) {
			editText1.setText("");
		}

		if (editText2 != null) {
			editText2.setText("");
		}
		if (editText3 != null) {
			editText3.setText("");
		}
	}

	/**
	 * Shows the request without its CASH/CREDIT prefix. On OK it sends that same text and passes
	 * the detected mode on for tagging. For example, "CREDIT,RA123A50" is shown and sent as
	 * "RA123A50", with cashOrCredit "CREDIT".
	 */
	private void createConfirmDialog(final String message) {
		Dialog dialog2 = new Dialog(HomeScreenActivity.this);

		String modecc = "";
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		TextView texttitle2 = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitle2.setText("Confirm Details");
		TextView textmsg2 = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		// "CASH," is checked first; a message without either marker leaves modecc "", and
		// doRequest then saves the row untagged.
		if (message.contains("CASH,")) {
			modecc = "CASH";
		} else if (message.contains("CREDIT,")) {
			modecc = "CREDIT";
		}
		textmsg2.setText(message.replace("CASH,", "").replace("CREDIT,", ""));
		dialog2.setCancelable(false);

		final String cashOrCredit = modecc;

		Button buttonOK2 = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK2.setTypeface(tf);
		buttonOK2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any exception from sending or saving becomes a toast, and the dialog is
					// dismissed in both cases.
					doRequest(
							AppUtils.RECHARGE_REQUEST_MOBILENO,
							message.replace("CASH,", "").replace("CREDIT,", ""),
							cashOrCredit);
				} catch (Exception e) {
					// display a Toast message if sending failed
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}
				dialog2.dismiss();
			}
		});

		Button buttonCancel2 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel2.setTypeface(tf);
		buttonCancel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}

	/**
	 * Shows a message that scrolls when long. Both buttons just close the dialog, and outside
	 * touches do not.
	 */
	private void getInfoDialog(String message) {
		Dialog dialog2 = new Dialog(HomeScreenActivity.this);

		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		TextView texttitle2 = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitle2.setText("Info");
		TextView textmsg2 = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg2.setText(message);
		textmsg2.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);

		Button buttonOK2 = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK2.setTypeface(tf);
		buttonOK2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		Button buttonCancel2 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel2.setTypeface(tf);
		buttonCancel2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}

	/**
	 * Builds the recharge form: provider spinner in row 1, number in row 2, amount in row 3, and
	 * the CASH/CREDIT choice in row 303. It replaces the shared widget fields that
	 * getCommandString reads for sub 0.
	 */
	private void getMobileDialog() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(mobileProviderArray,
				mobileProviderArrayImages));

		// getEditText1 already stores the new field; assigning it again here keeps the two
		// references the same.
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				10) });

		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				8) });

		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		radioGroup = getRadioView();
		TableRow tableRow303 = (TableRow) myDialog
				.findViewById(R.id.tableRow303);
		tableRow303.addView(getTextView(" "));
		tableRow303.addView(radioGroup);

		myDialog.show();
	}

	/**
	 * Only a provider spinner: for sub 5 the spinner position alone selects the code that is sent.
	 */
	private void getOfferMainDialog() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(offerProviderArray,
				offerProviderArrayImages));

		myDialog.show();
	}

	/**
	 * Bill form (sub 3). The consumer number accepts text, unlike the numeric fields of the other
	 * forms.
	 */
	private void getBPDialog() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1
				.addView(getSpinner(bpProviderArray, bpProviderArrayImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				20) });

		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Consumer No "));
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				8) });

		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		radioGroup = getRadioView();
		TableRow tableRow303 = (TableRow) myDialog
				.findViewById(R.id.tableRow303);
		tableRow303.addView(getTextView(" "));
		tableRow303.addView(radioGroup);

		myDialog.show();
	}

	/**
	 * DTH form (sub 1): same rows as mobile recharge, with a longer numeric filter on the number
	 * field.
	 */
	private void getDTHDialog() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(dthProviders, dthProvidersImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				12) });

		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Sr. No "));
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				8) });

		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		radioGroup = getRadioView();
		TableRow tableRow303 = (TableRow) myDialog
				.findViewById(R.id.tableRow303);
		tableRow303.addView(getTextView(" "));
		tableRow303.addView(radioGroup);

		myDialog.show();
	}

	/**
	 * Special recharge form (sub 2): same rows as mobile recharge, with the two-entry stvProviders
	 * spinner.
	 */
	private void getSTVDialog() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(stvProviders, stvProvidersImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				10) });

		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				8) });

		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		radioGroup = getRadioView();
		TableRow tableRow303 = (TableRow) myDialog
				.findViewById(R.id.tableRow303);
		tableRow303.addView(getTextView(" "));
		tableRow303.addView(radioGroup);

		myDialog.show();
	}

	/**
	 * Single-field form (sub 7); its value follows "SB" in the request.
	 */
	private void getRetailerBalance() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				4) });
		tableRow1.addView(getTextView("A/C No "));
		tableRow1.addView(editText1);
		myDialog.show();
	}

	/**
	 * Single-field form (sub 10); its value follows "CR" in the request.
	 */
	private void getSearchStatusDialog() {
		myDialog = getMyDialog();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				16) });
		tableRow1.addView(getTextView("Mobile No "));
		tableRow1.addView(editText1);
		myDialog.show();
	}

	/**
	 * Payment form (sub 8): account, amount and PIN fill editText1 to editText3, giving "ST" +
	 * account + "A" + amount + "P" + PIN, for example "ST12A500P1234".
	 */
	private void getPaymentDialog() {
		myDialog = getMyDialog();
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				4) });
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("A/C No "));
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				8) });
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Amount "));
		tableRow2.addView(editText2);

		editText3 = getEditText3();
		editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText3.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				4) });
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("PIN "));
		tableRow3.addView(editText3);

		myDialog.show();
	}

	/**
	 * Create-retailer form (sub 11): a name with no filter and a numeric mobile number, joined by
	 * a comma in the request.
	 */
	private void getCreateRetailerDialog() {
		myDialog = getMyDialog();

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Name "));
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0,
				10) });
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText2);

		myDialog.show();
	}

	/**
	 * Creates the shared form shell and titles it from
	 * defaultsubMenuItemsGTALK[selectedMenuIndexSub], so the sub index must already be 0 to 11.
	 * The caller adds rows and shows it. OK builds the command from the widgets and opens
	 * confirmation before closing the form.
	 */
	private Dialog getMyDialog() {
		Dialog dialog = new Dialog(HomeScreenActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mydialog);
		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);
		text.setText(defaultsubMenuItemsGTALK[selectedMenuIndexSub]);
		
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
		buttonOK.setTypeface(tf);
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCommandString runs before dismiss, while this form's widgets are still the
				// ones in the shared fields.
				createConfirmDialog(getCommandString());
				myDialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
		buttonCancel.setTypeface(tf);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Each call replaces editText1 with a fresh single-line field, so getCommandString reads the
	 * field of the newest form. getEditText2 and getEditText3 do the same for their fields.
	 */
	private EditText getEditText1() {
		editText1 = new EditText(HomeScreenActivity.this);
		editText1.setMaxLines(1);
		editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText1.setTypeface(tf);
		return editText1;
	}

	private EditText getEditText2() {
		editText2 = new EditText(HomeScreenActivity.this);
		editText2.setMaxLines(1);
		editText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText2.setTypeface(tf);
		return editText2;
	}

	private EditText getEditText3() {
		editText3 = new EditText(HomeScreenActivity.this);
		editText3.setMaxLines(1);
		editText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		editText3.setTypeface(tf);
		return editText3;
	}

	/**
	 * Row label for the form dialogs, one size smaller than the input text.
	 */
	private TextView getTextView(String name) {
		TextView textView1 = new TextView(HomeScreenActivity.this);
		textView1.setText(name);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		textView1.setTypeface(tf);
		return textView1;
	}

	/**
	 * Builds a fresh CASH/CREDIT group with CASH selected and stores both buttons for
	 * getCommandString. The change listeners also clear the other button whenever one is checked.
	 */
	private RadioGroup getRadioView() {
		radioGroup = new RadioGroup(HomeScreenActivity.this);

		radioGroup.setOrientation(RadioGroup.HORIZONTAL);

		radioButtonView1 = new RadioButton(HomeScreenActivity.this);
		radioButtonView1.setText("CASH");
		radioButtonView1.setTextColor(Color.BLACK);
		radioButtonView1.setTypeface(tf);
		radioButtonView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		radioButtonView1.setChecked(true);
		radioGroup.addView(radioButtonView1);

		radioButtonView2 = new RadioButton(HomeScreenActivity.this);
		radioButtonView2.setText("CREDIT");
		radioButtonView2.setTextColor(Color.BLACK);
		radioButtonView2.setTypeface(tf);
		radioButtonView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		radioGroup.addView(radioButtonView2);

		// radioButtonView1 was just checked, so this always takes the first branch, with CASH on
		// and CREDIT off.
		if (radioButtonView1.isChecked()) {
			radioButtonView1.setChecked(true);
			radioButtonView2.setChecked(false);
		} else {
			radioButtonView1.setChecked(false);
			radioButtonView2.setChecked(true);
		}

		radioButtonView1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							radioButtonView1.setChecked(true);
							radioButtonView2.setChecked(false);
						}

					}
				});

		radioButtonView2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							radioButtonView1.setChecked(false);
							radioButtonView2.setChecked(true);
						}

					}
				});

		return radioGroup;
	}

	/**
	 * Replaces commonSpinner with a new spinner over values and arrayimages. The selected position
	 * is later used as an index into the short-code array that matches values.
	 */
	private Spinner getSpinner(String[] values, Integer[] arrayimages) {
		commonSpinner = new Spinner(HomeScreenActivity.this);
		CustomAdapter adapter = new CustomAdapter(HomeScreenActivity.this,
				R.layout.spinner, values, arrayimages);

		commonSpinner.setAdapter(adapter);
		return commonSpinner;
	}

	/**
	 * Returns a new array of the items that are not equal to deleteMe, in their original order;
	 * for example {"A","B","A"} with "A" gives {"B"}. deleteMe must not be null, while null items
	 * are simply kept.
	 */
	public static String[] removeElements(String[] input, String deleteMe) {
		List<String> result = new LinkedList<String>();

		for (String item : input)
			if (!deleteMe.equals(item))
				result.add(item);

		return result.toArray(new String[0]);
	}

	/**
	 * Created while the activity is constructed on the main thread, so posts from the XMPP
	 * listener run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Sends the request over the active mode and saves it as an Outbox row, tagging the time when
	 * modecc is CASH or CREDIT. Exceptions go back to createConfirmDialog. In chat mode with no
	 * logged-in connection, sendPacket is called on null and the caller shows its error toast.
	 */
	private void doRequest(final String mobileNumber, final String message,
			final String modecc) throws Exception {

		Log.i("doRequest", "Message length :: " + message.length());
		Log.i("doRequest", "mobile number :: " + mobileNumber);

		String dateTime = simpleDateFormat.format(new Date());

		if (AppUtils.COMM_MODE == 1) {
			Log.i("doRequest", "Mode :: SMS");
			Log.i("doRequest", "MobileNo :: " + mobileNumber);

			// The SMS is sent before anything is saved, so a failing send throws before a row is
			// written.
			sendSMS(mobileNumber, message);

			if (gcmMessageDataSource == null) {
				gcmMessageDataSource = new GcmMessageDataSource(
						HomeScreenActivity.this);
				gcmMessageDataSource.open();
			}

			// Tagged rows look like "dd-MM-yyyy HH:mm:ss?CASH". The report lists split on this
			// suffix; other modecc values, including "", save the plain time.
			if (modecc.equalsIgnoreCase("CASH")
					|| modecc.equalsIgnoreCase("CREDIT")) {
				gcmMessageDataSource.save(dateTime + "?" + modecc, message,
						"SMS", "Outbox");
			} else {
				gcmMessageDataSource.save(dateTime, message, "SMS", "Outbox");
			}

			// Mirrors the sent request into the device's SMS inbox provider under the fixed
			// address "RPMECY".
			ContentValues my_values = new ContentValues();
			my_values.put("address", "RPMECY");
			my_values.put("body", message);

			cont.getContentResolver().insert(
					Uri.parse("content://sms/inbox"), my_values);
		} else if (AppUtils.COMM_MODE == 3) {

			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			String recusnm = sharedPrefs.getString(AppUtils.GTALK_RECIPIENT_PREFERENCE, AppUtils.GTALK_ID);

			// This test requires more than 11 characters, one more than getDialog's check, so an
			// 11-character recipient passes there but is refused here with an info dialog.
			if (recusnm.length() > 11) {

				Log.i("XMPPClient", "Sending text to [" + recusnm+ "]");
				// The chat message is addressed to the stored recipient, whose replies the packet
				// listener accepts.
				Message msg = new Message(recusnm, Message.Type.chat);
				msg.setBody(message);
				connection.sendPacket(msg);

				if (gcmMessageDataSource == null) {
					gcmMessageDataSource = new GcmMessageDataSource(
							HomeScreenActivity.this);
					gcmMessageDataSource.open();
				}

				if (modecc.equalsIgnoreCase("CASH")
						|| modecc.equalsIgnoreCase("CREDIT")) {
					gcmMessageDataSource.save(dateTime + "?" + modecc, message,
							"GTALK", "Outbox");
				} else {
					gcmMessageDataSource.save(dateTime, message, "GTALK", "Outbox");
				}
			} else {
				getInfoDialog("Please enter valid Recipient UserId.");
			}
		}
	}

	/**
	 * Sends the request text as an SMS to the given number.
	 */
	private void sendSMS(String mobileNumber, String message) {
		// Sends a single text with null sent and delivery intents, so this code gets no report of
		// whether the message went out.
		Log.i("SMS", "mobileNumber>" + mobileNumber);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(mobileNumber, null, message, null, null);
	}
}
