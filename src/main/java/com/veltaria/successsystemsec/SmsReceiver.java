/*
 * Handles each received-SMS broadcast. It reads the comma-separated gateway list from default
 * preferences and opens the message data source. Each message whose sender matches a listed number
 * is saved with the current time under sender SMS and title Inbox, and the source is closed at the
 * end.
 */
package com.veltaria.successsystemsec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.util.Date;

/**
 * Keeps each gateway reply SMS in the SMS Inbox that Reports shows; other senders are ignored.
 */
public class SmsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String gatewayNumbers = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
		GcmMessageDataSource dataSource = new GcmMessageDataSource(context);
		dataSource.open();
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent))
		{
			for (String number : gatewayNumbers.split(","))
			{
				// A blank preference splits to one empty string, which matches nothing. compare
				// matches numbers loosely, so formatting differences between the two numbers can
				// still match.
				if (!number.equals("") && PhoneNumberUtils.compare(number, sms.getOriginatingAddress()))
				{
					dataSource.save(HomeScreenActivity.simpleDateFormat.format(new Date()),
							sms.getMessageBody(), "SMS", "Inbox");
					// Leaving the inner loop keeps a number listed twice from saving the same SMS
					// twice.
					break;
				}
			}
		}
		dataSource.close();
	}
}
