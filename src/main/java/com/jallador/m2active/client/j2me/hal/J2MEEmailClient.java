/*
 * Builds a mailto URL from the recipient, subject and body, percent-encoding subject and body as
 * UTF-8 bytes, and hands it to Client.openUrl; a false result or any exception from that call
 * yields false.
 */
package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import unnamed.NativeEmailClient;

public class J2MEEmailClient implements NativeEmailClient {

	public boolean openNativeEmailClient(String to, String subject,
			String body, String cc) {
		StringBuffer b = new StringBuffer();
		b.append("mailto:");

		// With no recipient, subject or body the URL is mailto: followed by a single space;
		// otherwise, for example, to a@b and subject Hi there give mailto:a@b?subject=Hi%20there.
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

			if (body != null) {
				if (addedSubject) {
					b.append("&");
				}
				b.append("body=");
				b.append(URLEncode(body));
			}
		}

		try {
			if (!Client.openUrl(b.toString(), false)) {
				return false;
			}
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
				// the UTF-8 bytes of the char (of the pair, for a surrogate pair)
				if (c < 0x80) {
					appendHex(c, buf);
				} else if (c < 0x800) {
					// Two-byte form: é (0xE9) gives 0xC3 and 0xA9, written %c3%a9.
					appendHex(0xC0 | (c >> 6), buf);
					appendHex(0x80 | (c & 0x3F), buf);

				} else if (c < 0xD800 || c > 0xDBFF || x + 1 == text.length()) {
					appendHex(0xE0 | (c >> 12), buf);
					appendHex(0x80 | ((c >> 6) & 0x3F), buf);
					appendHex(0x80 | (c & 0x3F), buf);
				} else {
					x++;
					int cp = 0x10000 + ((c - 0xD800) << 10) + (text.charAt(x) - 0xDC00);
					appendHex(0xF0 | (cp >> 18), buf);
					appendHex(0x80 | ((cp >> 12) & 0x3F), buf);
					appendHex(0x80 | ((cp >> 6) & 0x3F), buf);
					appendHex(0x80 | (cp & 0x3F), buf);
				}
			}
		}
		return buf.toString();
	}

	private static void appendHex(int x, StringBuffer buf) {
		buf.append('%');
		// Pads to two hex digits, so 10 becomes %0a; toHexString yields lowercase.
		if (x < 16)
			buf.append('0');
		buf.append(Integer.toHexString(x));
	}
}
