package com.fw.gps.util;

import android.text.TextUtils;

public class StringEllipsis 
{
	public static String ellipsize(int maxChars, String input) 
	{
		if (TextUtils.isEmpty(input))
			return input;
		
		String output = input;
		// Text is cut when it is longer than maxChars. With maxChars 5, "hello world" becomes
		// "hello...", and "hello" stays as it is. Null and empty input come back unchanged.
		if (input.length() > maxChars)
			output = input.substring(0, maxChars) + "...";
		return output;
	}
}
