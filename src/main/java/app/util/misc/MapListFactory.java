package app.util.misc;

/**
 * Puts a new empty ArrayList under key in any Map, replacing any earlier list, and returns it for
 * filling.
 */
public final class MapListFactory
{
	public static <
		K,
		E
	> java.util.ArrayList<E> putNewList
	(final java.util.Map<K, java.util.ArrayList<E>> map, final K key)
	{
		final var  newList = new java.util.ArrayList<E>();

		map.put(key, newList);

		return newList;
	}
}
