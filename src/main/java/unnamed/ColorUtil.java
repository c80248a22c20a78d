package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Static helpers: colour components and HSL, percent-encoding for OAuth, random ids, class-path resources.
 */
public final class ColorUtil {

	private static final String HEX = "0123456789ABCDEF";
	private static final String UNRESERVED = "-._~";
	private static final String RESERVED = ":/?#[]@!$&'()*+,;=";
	private static final Random random = new Random();

	private ColorUtil() {
	}

	// ---- colour

	/**
	 * The components of a colour as doubles, in the order given.
	 */
	public static double[] toComponents(int a, int r, int g, int b) {
		return new double[] { a, r, g, b };
	}

	/**
	 * Packs components (0..255 each, rounded and clamped) into an ARGB int.
	 */
	public static int fromComponents(double a, double r, double g, double b) {
		return toByte(a) << 24 | toByte(r) << 16 | toByte(g) << 8 | toByte(b);
	}

	private static int toByte(double value) {
		int v = (int) (value + 0.5);
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	/**
	 * An ARGB colour as {alpha 0..255, hue 0..360, saturation 0..100, lightness 0..100}.
	 */
	public static double[] toHsl(int a, int r, int g, int b) {
		double rf = r / 255.0, gf = g / 255.0, bf = b / 255.0;
		double max = Math.max(rf, Math.max(gf, bf));
		double min = Math.min(rf, Math.min(gf, bf));
		double l = (max + min) / 2;
		double h = 0, s = 0;
		double d = max - min;
		if (d != 0) {
			s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
			if (max == rf) {
				h = (gf - bf) / d + (gf < bf ? 6 : 0);
			} else if (max == gf) {
				h = (bf - rf) / d + 2;
			} else {
				h = (rf - gf) / d + 4;
			}
			h *= 60;
		}
		return new double[] { a, h, s * 100, l * 100 };
	}

	/**
	 * The ARGB colour of {alpha, hue, saturation, lightness} as toHsl gives them; saturation and
	 * lightness beyond 0..100 are clamped.
	 */
	public static int adjust(double a, double h, double s, double l) {
		s = Math.min(100, Math.max(0, s)) / 100;
		l = Math.min(100, Math.max(0, l)) / 100;
		double c = (1 - Math.abs(2 * l - 1)) * s;
		double hp = (h % 360 + 360) % 360 / 60;
		double x = c * (1 - Math.abs(hp % 2 - 1));
		double r = 0, g = 0, b = 0;
		if (hp < 1) {
			r = c; g = x;
		} else if (hp < 2) {
			r = x; g = c;
		} else if (hp < 3) {
			g = c; b = x;
		} else if (hp < 4) {
			g = x; b = c;
		} else if (hp < 5) {
			r = x; b = c;
		} else {
			r = c; b = x;
		}
		double m = l - c / 2;
		return fromComponents(a, (r + m) * 255, (g + m) * 255, (b + m) * 255);
	}

	// ---- text

	/**
	 * Percent-encodes the UTF-8 bytes of text as RFC 3986 (and OAuth 1.0) ask: letters, digits and "-._~"
	 * stay, everything else becomes %XX. With encodeReserved false the reserved characters
	 * (":/?#[]@!$&'()*+,;=") stay as well.
	 */
	public static String percentEncode(String text, boolean encodeReserved) {
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || UNRESERVED.indexOf(c) >= 0
					|| (!encodeReserved && RESERVED.indexOf(c) >= 0)) {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
			}
		}
		return sb.toString();
	}

	/**
	 * The bytes as hexadecimal digits (an OAuth nonce).
	 */
	public static String encodeBytes(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(HEX.charAt((bytes[i] >> 4) & 15)).append(HEX.charAt(bytes[i] & 15));
		}
		return sb.toString();
	}

	/**
	 * A random 32-digit hexadecimal id for an analytics session.
	 */
	public static String generateSessionId() {
		byte[] bytes = new byte[16];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) random.nextInt();
		}
		return encodeBytes(bytes);
	}

	// ---- resources

	/**
	 * The bytes of a class-path resource, or null when there is none. Names are taken from the jar root
	 * whether or not they start with "/".
	 */
	public static byte[] readResource(String name) {
		InputStream in = ColorUtil.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
		if (in == null) {
			return null;
		}
		try {
			return readAll(in);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** Everything left in the stream. */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static byte[] loadResource(String name) {
		return readResource(name);
	}

	public static byte[] getResourceBytes(String name) {
		return readResource(name);
	}
}
