/*
 * Turns a parsed libGDX JsonValue tree into plain OrderedMap, Array, Float, Boolean and String
 * values with fromJson, then reads typed fields out of those maps with static getters. Every
 * getter goes through a private getOrThrow that raises InvalidNodeException when the key or index
 * yields null, and only then casts, so a value of the wrong kind fails with ClassCastException
 * instead. Because fromJson stores every number as a Float, the int and long getters derive their
 * result from that Float.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;

public final class Node
{
	/**
	 * Unchecked exception thrown by the getters when a key or index yields no value.
	 */
	public static class InvalidNodeException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		public InvalidNodeException()
		{
			super();
		}
		
		public InvalidNodeException(String message)
		{
			super(message);
		}
	}
	
	private Node()
	{
		// never called
	}
	
	/**
	 * Converts a parsed JsonValue to the form the getters read: an object becomes an OrderedMap
	 * (key order kept, the last of duplicate keys wins), an array an Array of Object, a number a
	 * Float, a string a String, a boolean a Boolean and a JSON null null.
	 */
	public static Object fromJson( JsonValue value )
	{
		// A missing value and a JSON null both give null, so a map entry holding null is later
		// reported by getOrThrow as invalid, just like a missing key.
		if (value == null || value.isNull())
		{
			return null;
		}
		if (value.isObject())
		{
			OrderedMap<String, Object> map = new OrderedMap<String, Object>();
			for (JsonValue child = value.child; child != null; child = child.next)
			{
				map.put(child.name, fromJson(child));
			}
			return map;
		}
		if (value.isArray())
		{
			Array<Object> array = new Array<Object>();
			for (JsonValue child = value.child; child != null; child = child.next)
			{
				array.add(fromJson(child));
			}
			return array;
		}
		if (value.isNumber())
		{
			// Integers also become Float, which is why getInt and getLong convert from Float and
			// never see an Integer.
			return Float.valueOf(value.asFloat());
		}
		if (value.isBoolean())
		{
			return Boolean.valueOf(value.asBoolean());
		}
		return value.asString();
	}
	
	public static String getString( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		return (String) getOrThrow(node, key);
	}

	public static int getInt( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		// intValue truncates toward zero: a stored 2.9 reads as 2 and -2.9 as -2.
		return ((Float) getOrThrow(node, key)).intValue();
	}
	
	public static float getFloat( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		return (Float) getOrThrow(node, key);
	}
	
	public static boolean getBoolean( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		return (Boolean) getOrThrow(node, key);
	}
	
	public static long getLong( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		// A Float holds integers exactly only up to 16777216, so larger long values come back
		// rounded.
		Float value = (Float) getOrThrow(node, key);
		return value.longValue();
	}
	
	public static Color getColor( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		
		// hex RGB string, alpha forced to opaque
		int rgba = (Integer.parseInt((String) getOrThrow(node, key), 16) << 8) | 0xFF;
		// For "FF8000" the shift gives 0xFF8000FF, which rgba8888ToColor turns into r 1, g about
		// 0.5, b 0 and a 1.
		Color color = new Color();
		Color.rgba8888ToColor(color, rgba);
		return color;
	}
	
	/**
	 * The cast is unchecked under erasure, so a wrong T fails only when an element is later read
	 * as T.
	 */
	@SuppressWarnings("unchecked")
	public static <T> OrderedMap<String, T> getMap( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		return (OrderedMap<String, T>) getOrThrow(node, key);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> Array<T> getArray( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		return (Array<T>) getOrThrow(node, key);
	}
	
	/**
	 * Index variant for arrays nested in arrays, as nested JSON arrays come out of fromJson.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Array<T> getArray( Array<Object> node, int index )
	{
		Preconditions.checkNotNull(node);
		return (Array<T>) getOrThrow(node, index);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getCustom( OrderedMap<String, Object> node, String key )
	{
		Preconditions.checkNotNull(node);
		Preconditions.checkNotNull(key);
		return (T) getOrThrow(node, key);
	}
	
	private static Object getOrThrow( OrderedMap<String, Object> node, String key )
	{
		Object item = node.get(key);
		if (item == null) {
			throw new InvalidNodeException("Invalid node '" + key + "'");
		}
		return item;
	}

	private static Object getOrThrow( Array<Object> node, int index )
	{
		Object item = node.get(index);
		if (item == null) {
			throw new InvalidNodeException("Invalid node at index: " + index);
		}
		return item;
	}
}
