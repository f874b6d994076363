/*
 * Stand-in for J2Cache's CacheChannel: no served J2Cache version has the static getInstance() that
 * DataDicCache calls. This is a small in-process cache keyed by region and key; it is not J2Cache.
 */
package net.oschina.j2cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheChannel {
	private static final CacheChannel INSTANCE = new CacheChannel();
	private final Map<String, Map<String, Object>> regions = new ConcurrentHashMap<String, Map<String, Object>>();

	public static CacheChannel getInstance() {
		return INSTANCE;
	}

	/** A miss gives a CacheObject whose value is null. */
	public CacheObject get(String region, String key) {
		return new CacheObject(region(region).get(key));
	}

	public void set(String region, String key, Object value) {
		if (value == null) {
			evict(region, key);
		} else {
			region(region).put(key, value);
		}
	}

	public void evict(String region, String key) {
		region(region).remove(key);
	}

	private Map<String, Object> region(String region) {
		return regions.computeIfAbsent(region, name -> new ConcurrentHashMap<String, Object>());
	}
}
