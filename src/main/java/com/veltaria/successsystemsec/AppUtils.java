/*
 * Holds preference keys and fixed settings shared across the app. It also has a helper that joins
 * a string array into one comma-separated preference value.
 */
package com.veltaria.successsystemsec;

public class AppUtils {
	
	public static String GTALK_USERID_PREFERENCE = "gtalkuser";
	public static String GTALK_PASSWORD_PREFERENCE = "gtalkpass";
	public static String GTALK_RECIPIENT_PREFERENCE = "gtalkrecipient";
	public static String GATEWAY_NUMBERS_LIST_PREFERENCE = "all_gatewaynumbers";
	public static String GATEWAY_NUMBER_PREFERENCE = "gatewaynumber";
	public static String RECHARGE_REQUEST_MOBILENO="5550100123";
	public static String GTALK_ID="gateway.user@example.com";
	
	public static int COMM_MODE=1;
	
	/**
	 * Joins non-empty entries with commas and skips null and empty strings, so {"a", "", null,
	 * "b"} gives "a,b". A comma is added only once something has been kept, so an all-empty array
	 * yields "".
	 */
	public static String arrayToString(String[] data)
	{
		StringBuilder sb = new StringBuilder();
		// Iterate through the array
		for (int i = 0; i < data.length; i++)
		{
			if (sb.length() == 0)
			{
				if (data[i]!=null && (!data[i].equals("")))
				{
					sb.append(data[i]);
				}
			}
			else
			{
				if (data[i]!=null && (!data[i].equals("")))
				{
					sb.append("," + data[i]);
				}
			}
		}
		return sb.toString();
	}

}
