/*
 * Implements the platform service calls on a J2ME handset: clock readings in seconds since the
 * epoch, the local zone's offset from UTC at a given instant, and opening web or telephone links
 * by handing a URL to Client.openUrl.
 */
package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import unnamed.PlatformServices;

public class J2MEDevice implements PlatformServices {
	public String getUniqueID() {
		return "";
	}

	public int getLocalTime() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public int getUnixTimestamp() {
		TimeZone gmt = TimeZone.getTimeZone("GMT");
		Calendar gmtCalendar = Calendar.getInstance(gmt);
		return (int) (gmtCalendar.getTime().getTime() / 1000);
	}

	public int getLocalTimeOffsetAtUTCTime(int UTCtime) {
		Calendar localCalendar = Calendar.getInstance();
		Date unixDate = new Date(((long) UTCtime) * 1000);
		localCalendar.setTime(unixDate);
		TimeZone tz = localCalendar.getTimeZone();
		// The milliseconds into the local day are needed by TimeZone.getOffset to choose standard
		// or daylight time; getOffset returns milliseconds, so 3600000 becomes 3600 seconds on
		// return.
		int millis = localCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
				* 1000 + localCalendar.get(Calendar.MINUTE) * 60
				* 1000 + localCalendar.get(Calendar.SECOND) * 1000
				+ localCalendar.get(Calendar.MILLISECOND);
		// first argument is the era (1 = AD)
		millis = tz.getOffset(1,
				localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
				localCalendar.get(Calendar.DAY_OF_MONTH),
				localCalendar.get(Calendar.DAY_OF_WEEK), millis);
		return millis / 1000;
	}

	public boolean openUrl(String url) {
		return Client.openUrl(url, false);
	}
	
	public boolean callPhoneNumber(String number) {
		String telLink = "tel:" + number;
		return Client.openUrl(telLink, false);
	}
}
