// Stand-in for the seamless-http library (used by Cling): HTTP headers, names case-insensitive.
package org.seamless.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Headers {
	private final Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();

	public Headers() {
	}

	/** Reads "Name: value" lines up to the first empty line or the end of the stream. */
	public Headers(InputStream inputStream) {
		String line;
		while ((line = readLine(inputStream)).length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0)
				add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
	}

	public void add(String name, String value) {
		String key = name.toUpperCase(Locale.ROOT);
		List<String> values = map.get(key);
		if (values == null)
			map.put(key, values = new ArrayList<String>());
		values.add(value);
	}

	public String getFirstHeader(String name) {
		List<String> values = map.get(name.toUpperCase(Locale.ROOT));
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** One line without its CR LF; "" at the end of the stream. */
	public static String readLine(InputStream is) {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			int b;
			while ((b = is.read()) != -1 && b != '\n') {
				if (b != '\r')
					line.write(b);
			}
		} catch (java.io.IOException e) {
			// what was read so far is the line
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}
}
