/*
 * Fixed lookup tables keyed by region id; flag and title fall back to defaults when an id is not
 * in the map.
 */
package store.vpn312.app;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class Regions {
	public static final Map<String, String> flags;
	public static final Map<String, Integer> rank;
	public static final Map<String, String> titles;

	static {
		Pair[] titlePairs = {new Pair("nl", "Нидерланды"), new Pair("nl-2", "Нидерланды-2"), new Pair("de", "Германия")};
		titles = MapsKt.mapOf(titlePairs);
		Pair[] flagPairs = {new Pair("nl", "🇳🇱"), new Pair("nl-2", "🇳🇱"), new Pair("de", "🇩🇪")};
		flags = MapsKt.mapOf(flagPairs);
		// Status strings map to ordered integers, from 0 for "ok" up to 4 for "down".
		Pair[] rankPairs = {new Pair("ok", 0), new Pair("slow", 1), new Pair("unknown", 2), new Pair("flaky", 3), new Pair("down", 4)};
		rank = MapsKt.mapOf(rankPairs);
	}

	public static String flag(String id) {
		String str = (String) ((Map) flags).get(id);
		return str == null ? "🌐" : str;
	}

	public static String title(String id) {
		String str = (String) ((Map) titles).get(id);
		// An unknown id is returned as its own title, so "fr" gives "fr"; a null id gives a dash.
		return str == null ? id == null ? "—" : id : str;
	}
}
