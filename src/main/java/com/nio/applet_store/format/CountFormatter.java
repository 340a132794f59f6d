/*
 * Shortens a count to a grouped integer with K or M and drops decimals: 999 stays 999, 2500 gives
 * 2K and 1500000 gives 1M.
 */
package com.nio.applet_store.format;

import java.text.DecimalFormat;

public class CountFormatter {
	
	static DecimalFormat formatter = new DecimalFormat("#,###,###");
	
	public static String formatCount(float f) {
		String m = "";
		if(f<1000) {
			
		} else if(f<1000000) {
			f = f/1000f;
			m = "K";
		} else {
			f = f/1000000f;
			m = "M";
		}
		
		return formatter.format((int)f) + m;
	}

}
