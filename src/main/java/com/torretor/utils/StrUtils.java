package com.torretor.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StrUtils {

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Splits at any of the delimiter characters (StringTokenizer rules); null for null text. */
	public static List<String> splitStr(String s, String delims, boolean returnDelims) {
		if (s == null)
			return null;
		List<String> list = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(s, delims, returnDelims);
		while (st.hasMoreTokens())
			list.add(st.nextToken());
		return list;
	}
}
