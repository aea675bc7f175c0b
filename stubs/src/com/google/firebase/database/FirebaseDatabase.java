/*
 * Stand-in for the Firebase Realtime Database service, which no registry here serves. The data is
 * one tree of maps, strings, numbers and booleans held in memory, started from database.json.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

	/** Firebase's key order: keys that are 32-bit integers first, by value, then the others. */
	static final Comparator<String> KEY_ORDER = Comparator
			.comparing((String key) -> asInteger(key) == null)
			.thenComparing(key -> asInteger(key), Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(Comparator.naturalOrder());

	private static FirebaseDatabase instance;
	private final Map<String, Object> root;

	private FirebaseDatabase(Map<String, Object> root) {
		this.root = root;
	}

	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			// The data is read from the database.json resource, where Firebase needs an
			// initialized FirebaseApp and reaches the project's database over the network.
			try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("database.json")) {
				instance = new FirebaseDatabase(fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("database.json can't be read", e);
			}
		}
		return instance;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(this, List.of());
	}

	/** Runs a result later on the main thread, as the service delivers its answers. */
	static void post(Runnable result) {
		new Handler(Looper.getMainLooper()).post(result);
	}

	/** A copy of the node at the path, or null where there is none. */
	synchronized Object read(List<String> path) {
		Object node = root;
		for (String key : path) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return toTree(node);
	}

	/** Puts the value at the path, making the parents it needs; null removes the node. */
	@SuppressWarnings("unchecked")
	synchronized void write(List<String> path, Object value) {
		Object tree = toTree(value);
		Map<String, Object> parent = root;
		for (String key : path.subList(0, path.size() - 1)) {
			Object child = parent.get(key);
			if (!(child instanceof Map)) {
				child = new TreeMap<String, Object>(KEY_ORDER);
				parent.put(key, child);
			}
			parent = (Map<String, Object>) child;
		}
		String key = path.get(path.size() - 1);
		if (tree == null) {
			// An emptied parent stays as an empty map, and an empty map value is stored too, where
			// Firebase keeps no empty nodes.
			parent.remove(key);
		} else {
			parent.put(key, tree);
		}
	}

	/**
	 * Turns a value into the tree's own kinds: strings and booleans as they are, whole numbers as
	 * Long, other numbers as Double, maps copied, and any other object into a map of its getters.
	 * Getters that the Android framework declares are left out, as a device hides them from apps
	 * (Parcelable.getStability).
	 */
	static Object toTree(Object value) {
		if (value == null || value instanceof String || value instanceof Boolean
				|| value instanceof Long || value instanceof Double) {
			return value;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return ((Number) value).longValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		Map<String, Object> map = new TreeMap<>(KEY_ORDER);
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				putIfPresent(map, String.valueOf(entry.getKey()), entry.getValue());
			}
			return map;
		}
		// Only getX methods count, where Firebase's mapper also reads isX getters and public
		// fields and honours @Exclude and @PropertyName.
		for (Method method : value.getClass().getMethods()) {
			String name = method.getName();
			if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0
					&& !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class
					&& !method.getDeclaringClass().getName().startsWith("android.")) {
				try {
					putIfPresent(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("can't read " + name, e);
				}
			}
		}
		return map;
	}

	private static void putIfPresent(Map<String, Object> map, String key, Object value) {
		Object tree = toTree(value);
		if (tree != null) {
			map.put(key, tree);
		}
	}

	private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
		Map<String, Object> map = new TreeMap<>(KEY_ORDER);
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : toTree(value));
		}
		return map;
	}

	private static Integer asInteger(String key) {
		try {
			Integer number = Integer.valueOf(key);
			return number.toString().equals(key) ? number : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
