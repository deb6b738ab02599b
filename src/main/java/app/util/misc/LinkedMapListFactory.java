/*
 * Creates an empty ArrayList, stores it under key in the LinkedHashMap, replacing any list already
 * there, and returns it so the caller can fill it.
 */
package app.util.misc;

public final class LinkedMapListFactory
{
	public static <
		K,
		E
	> java.util.ArrayList<E> putNewList
	(final java.util.LinkedHashMap<K, java.util.ArrayList<E>> linkedMap, final K key)
	{
		final var  newList = new java.util.ArrayList<E>();

		linkedMap.put(key, newList);

		return newList;
	}
}
