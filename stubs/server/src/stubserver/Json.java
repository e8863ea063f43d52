// Working replacement of the shop's backend for development and tests (stubs/server):
// a small lenient JSON reader and a writer, JDK only.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become Map, arrays List, everything else String ("" for a missing value). */
	static Object parse(String text) {
		return new Json(text).val();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v instanceof String ? (String) v : "";
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private Object val() {
		ws();
		if (i >= s.length()) return "";
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			while (true) {
				ws();
				if (i >= s.length()) return m;
				if (s.charAt(i) == '}') { i++; return m; }
				if (s.charAt(i) == ',') { i++; continue; }
				String k = s.charAt(i) == '"' ? quoted() : bare();
				ws();
				// A missing colon is tolerated: the key still takes the next value, so {a 1} reads
				// as a mapped to "1".
				if (i < s.length() && s.charAt(i) == ':') i++;
				m.put(k, val());
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			while (true) {
				ws();
				if (i >= s.length()) return l;
				if (s.charAt(i) == ']') { i++; return l; }
				if (s.charAt(i) == ',') { i++; continue; }
				l.add(val());
			}
		}
		if (c == '"') return quoted();
		if (c == ',' || c == '}' || c == ']') return ""; // `"k":` with nothing after it
		String b = bare();
		// Unlike a standard JSON reader, this keeps numbers, true and false as their source text,
		// and it turns null into an empty string.
		return "null".equals(b) ? "" : b;
	}

	private String bare() {
		int st = i;
		while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
		return s.substring(st, i);
	}

	/** A quote ends the string only when , : } ] or the end follows; raw user text may hold others. */
	private String quoted() {
		StringBuilder b = new StringBuilder();
		i++;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '\\' && i < s.length() && "\"\\/bfnrtu".indexOf(s.charAt(i)) >= 0) {
				char e = s.charAt(i++);
				if (e == 'u' && i + 4 <= s.length() && s.substring(i, i + 4).matches("[0-9a-fA-F]{4}")) {
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
				} else {
					// A u escape without four hex digits keeps a plain u, where a strict JSON
					// reader would reject the input.
					b.append(e == 'b' ? '\b' : e == 'f' ? '\f' : e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'u' ? 'u' : e);
				}
			} else if (c == '"') {
				int j = i;
				while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
				if (j >= s.length() || ",:}]".indexOf(s.charAt(j)) >= 0) return b.toString();
				b.append(c);
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/** A map from key, value pairs, kept in order. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	/** Writes o; with enc every string value is URL-encoded (UTF-8, form style) first. */
	static String write(Object o, boolean enc) {
		StringBuilder b = new StringBuilder();
		write(b, o, enc);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o, boolean enc) {
		if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue(), enc);
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			for (int k = 0; k < ((List<?>) o).size(); k++) {
				if (k > 0) b.append(',');
				write(b, ((List<?>) o).get(k), enc);
			}
			b.append(']');
		} else if (o instanceof Number) {
			b.append(o);
		} else {
			// Booleans are written as quoted text, and null as "", unlike the bare literals of
			// standard JSON.
			String v = o == null ? "" : o.toString();
			quote(b, enc ? URLEncoder.encode(v, StandardCharsets.UTF_8) : v);
		}
	}

	private static void quote(StringBuilder b, String v) {
		b.append('"');
		for (char c : v.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}
}
