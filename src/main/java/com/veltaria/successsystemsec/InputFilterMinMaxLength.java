package com.veltaria.successsystemsec;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field's text length between min and max: input past max is cut, and an edit that
 * would leave fewer than min characters is refused.
 */
public class InputFilterMinMaxLength implements InputFilter
{
	private final int min;
	private final int max;

	public InputFilterMinMaxLength(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// Characters of dest that survive the edit; e.g. typing 1 over 2 of 10 keeps 8.
		int kept = dest.length() - (dend - dstart);
		if (kept + (end - start) < min)
		{
			// Returning the replaced span cancels the edit, deletions included.
			return dest.subSequence(dstart, dend);
		}
		int room = max - kept;
		if (room >= end - start)
		{
			return null;
		}
		// E.g. max 10 with 8 kept lets in 2 of a 5-character paste.
		return room <= 0 ? "" : source.subSequence(start, start + room);
	}
}
