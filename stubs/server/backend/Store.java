/*
 * Stand-in for the back office's database: named tables of JSON rows, filled from the seed file
 * (stubs/server/backend/seed.json) and changed by the requests the app sends.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final AtomicLong seq = new AtomicLong(100);

	static Store load(Path seed) throws Exception {
		Store s = new Store();
		JSONObject all = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
		long now = System.currentTimeMillis();
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray rows = all.optJSONArray(name);
			if (rows == null) continue;
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				for (Iterator<String> k = row.keys(); k.hasNext();) {
					String key = k.next();
					String v = row.optString(key);
					if (v.startsWith("$now-")) row.put(key, String.valueOf(now - Long.parseLong(v.substring(5)) * 60000L));
				}
				s.table(name).add(row);
			}
		}
		return s;
	}

	List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) tables.put(name, t = new ArrayList<JSONObject>());
		return t;
	}

	/** Rows of a table whose keys equal the given values (pairs key, value). */
	List<JSONObject> where(String name, String... kv) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			boolean ok = true;
			for (int i = 0; i < kv.length && ok; i += 2) ok = kv[i + 1].equals(row.optString(kv[i]));
			if (ok) out.add(row);
		}
		return out;
	}

	JSONObject find(String name, String key, String value) {
		List<JSONObject> l = where(name, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A new key: prefix, today's date and a running number. */
	String id(String prefix) {
		return prefix + day("yyyyMMdd", System.currentTimeMillis()) + seq.incrementAndGet();
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	static String day(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}
}
