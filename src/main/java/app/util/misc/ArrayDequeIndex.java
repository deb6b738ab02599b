package app.util.misc;

public final class ArrayDequeIndex
{
	public static <E> int wrapIndex
	(final kotlin.collections.ArrayDeque<E>  ad, final int index, final kotlin.collections.ArrayDeque<E>  localAD)
	{
		// The index is offset from ad's head, not from localAD's head.
		return localAD.positiveMod(ad.head + index);
	}
}
