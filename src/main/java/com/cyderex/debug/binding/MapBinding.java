/*
 * Exposes a Map's entries as keyed variables. Reads use get and writes use put, and the map itself
 * serves as identity object.
 */
package com.cyderex.debug.binding;

import java.util.Map;
import java.util.Set;

public class MapBinding extends AbstractKeyedBinding {

	private Map map;

	public MapBinding(Map map) {
		// Rejects null at construction rather than on first read.
		if (map == null) {
			throw new NullPointerException("map");
		}
		this.map = map;
	}

	protected Set getKeys() {
		return map.keySet();
	}

	protected Object readKeyedValue(String key) {
		return map.get(key);
	}

	protected boolean isWriteSupported(String varName) {
		return true;
	}

	protected void writeKeyedValue(String name, Object value) {
		// put replaces the value for an existing key or adds a new entry.
		map.put(name, value);
	}

	protected Object[] getKeyedIdentityObjects() {
		return new Object[] { map };
	}

}
