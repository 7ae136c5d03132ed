package com.torretor.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Utils {

	/** Runs a command and returns its standard output ("" when it cannot run). */
	public static String execCmd(String cmd) {
		StringBuilder sb = new StringBuilder();
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = r.readLine()) != null)
				sb.append(line).append("\r\n");
			r.close();
			p.waitFor();
		} catch (Exception e) {
			Logger.v(e.getMessage());
		}
		return sb.toString();
	}
}
