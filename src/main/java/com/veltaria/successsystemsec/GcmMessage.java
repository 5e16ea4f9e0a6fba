/*
 * Holds one stored record with no checks: an id, a date-time text, a message body, a title and a
 * sender.
 */
package com.veltaria.successsystemsec;

/**
 * One kept request or reply, as GcmMessageDataSource stores it.
 */
public class GcmMessage
{
	private int id;
	/**
	 * In the tests the sender holds the channel, SMS or GTALK, and the title holds Inbox or
	 * Outbox. An Outbox recharge date-time ends in ?CASH or ?CREDIT.
	 */
	private String dateTime;
	private String message;
	private String title;
	private String sender;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}
}
