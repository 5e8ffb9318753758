package com.fw.gps.util;

import android.text.TextUtils;

public class StringEllipsis 
{
	public static String ellipsize(int maxChars, String input) 
	{
		if (TextUtils.isEmpty(input))
			return input;
		
		String output = input;
		// Text is cut when its length is maxChars or more. With maxChars 5, "hello" becomes
		// "hello...", and "hi" stays as it is. Null and empty input come back unchanged.
		if (input.length() >= maxChars)
			output = input.substring(0, maxChars) + "...";
		return output;
	}
}
