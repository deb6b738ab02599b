package app.util.unsigned;

import kotlin.jvm.functions.Function1;

public final class ULongArrayGetter
{
	public static Object applyToElement
	(
		final long[] array,
		final int elementIndex,
		final Function1<? super kotlin.ULong, ?> getterTransform
	)
	{
		// Boxes the element as ULong so the transform receives an object.
		return getterTransform.invoke
		(
			kotlin.ULong.box_impl(kotlin.ULongArray.get_s_VKNKU(array, elementIndex))
		);
	}
}
