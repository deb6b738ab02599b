package app.util.misc;

import kotlin.UInt;

/**
 * Utility that allows use of plus with
 * {@link UInt}s and integers.
 */
public final class UIntOps
{
	/**
	 * Adds the raw int bits, so overflow wraps modulo 2^32.
	 */
	public static int plus
	(final kotlin.UInt a, final int b) { return kotlin.UInt.constructor_impl(a.unbox_impl() + b); }

}
