/* Not part of the Baidu SDKs: the place data (classpath resource /seed.json) that the location and search stand-ins compute from. */
package com.baidu.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class Places {
	private static JSONObject sSeed;

	private Places() {
	}

	private static synchronized JSONObject seed() {
		if (sSeed == null) {
			sSeed = new JSONObject();
			InputStream in = Places.class.getResourceAsStream("/seed.json");
			if (in != null) {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
					in.close();
					sSeed = new JSONObject(out.toString("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sSeed;
	}

	public static List<JSONObject> all() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray arr = seed().optJSONArray("places");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			list.add(arr.optJSONObject(i));
		}
		return list;
	}

	/** The device position: system property stub.location ("lat,lng"), else the seed's location. */
	public static JSONObject deviceLocation() {
		String prop = System.getProperty("stub.location");
		if (prop == null || prop.trim().length() == 0) {
			JSONObject loc = seed().optJSONObject("location");
			return loc != null ? loc : new JSONObject();
		}
		String[] parts = prop.split(",");
		try {
			return new JSONObject().put("lat", Double.parseDouble(parts[0].trim()))
					.put("lng", Double.parseDouble(parts[1].trim()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject nearest(double lat, double lng) {
		JSONObject best = null;
		double bestDist = Double.MAX_VALUE;
		for (JSONObject p : all()) {
			double d = distance(lat, lng, p.optDouble("lat"), p.optDouble("lng"));
			if (d < bestDist) {
				bestDist = d;
				best = p;
			}
		}
		return best;
	}

	public static boolean sameCity(String a, String b) {
		return a != null && b != null && a.length() > 0 && b.length() > 0
				&& (a.startsWith(b) || b.startsWith(a));
	}

	/** Great-circle distance in meters. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
