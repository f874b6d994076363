/*
 * Stand-in for J2Cache's CacheObject, used by the in-process CacheChannel stand-in beside it:
 * the value one lookup found, null on a miss.
 */
package net.oschina.j2cache;

public class CacheObject {
	private final Object value;

	public CacheObject(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
