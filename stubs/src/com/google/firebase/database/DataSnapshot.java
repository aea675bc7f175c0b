/*
 * Stand-in for the Firebase Realtime Database's snapshot: a copy of one node of the tree.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	/** The children in key order; none for a leaf or a missing node. */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
			}
		}
		return children;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(Class<T> type) {
		return (T) convert(value, type);
	}

	/** Numbers take the asked type; a map fills a new object through the setters its keys name. */
	private static Object convert(Object value, Class<?> type) {
		if (value instanceof Number) {
			Number number = (Number) value;
			if (type == int.class || type == Integer.class) {
				return number.intValue();
			}
			if (type == long.class || type == Long.class) {
				return number.longValue();
			}
			if (type == double.class || type == Double.class) {
				return number.doubleValue();
			}
			if (type == float.class || type == Float.class) {
				return number.floatValue();
			}
		}
		if (!(value instanceof Map) || type.isInstance(value)) {
			return value;
		}
		try {
			Object object = type.getConstructor().newInstance();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				String key = (String) entry.getKey();
				String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
				// Only setters are matched, where Firebase's mapper also fills public fields and
				// reports a value that doesn't fit as DatabaseException, not
				// IllegalArgumentException.
				for (Method method : type.getMethods()) {
					if (method.getName().equals(setter) && method.getParameterCount() == 1) {
						method.invoke(object, convert(entry.getValue(), method.getParameterTypes()[0]));
					}
				}
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("can't make a " + type.getName(), e);
		}
	}
}
