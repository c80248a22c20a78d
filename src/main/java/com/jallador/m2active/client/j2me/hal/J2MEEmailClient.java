package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import unnamed.NativeEmailClient;

public class J2MEEmailClient implements NativeEmailClient {

	public boolean openNativeEmailClient(String to, String subject,
			String body, String cc) {
		StringBuffer b = new StringBuffer();
		b.append("mailto:");

		if (to == null && subject == null & body == null) {
			b.append(" ");
		} else {
			boolean addedSubject = false;
			if (to != null) {
				b.append(to);
			}

			b.append("?");

			if (subject != null) {
				b.append("subject=");
				b.append(URLEncode(subject));
				addedSubject = true;
			}

			if (body != null && addedSubject) {
				b.append("&");
				b.append("body=");
				b.append(URLEncode(body));
			}
		}

		try {
			Client.openUrl(b.toString(), false);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Percent-encodes a string for use in a mailto URL.
	 */
	private static String URLEncode(String text) {
		// URLs only allow certain characters.
		StringBuffer buf = new StringBuffer();
		char c;
		for (int x = 0; x < text.length(); x++) {
			c = text.charAt(x);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '.' || c == '-'
					|| c == '*' || c == '_') {
				buf.append(c);
			} else if (c == ' ') {
				buf.append("%20");
			} else {
				if (c < 0x80) {
					appendHex(c, buf);
				} else if (c < 0xE0) {
					appendHex(c, buf);
					x++;
					appendHex(text.charAt(x), buf);

				} else if (c < 0xF0) {
					appendHex(c, buf);
					x++;
					appendHex(text.charAt(x), buf);
					x++;
					appendHex(text.charAt(x), buf);
				}
			}
		}
		return buf.toString();
	}

	private static void appendHex(int x, StringBuffer buf) {
		buf.append('%');
		if (x < 16)
			buf.append('0');
		buf.append(Integer.toHexString(x));
	}
}
