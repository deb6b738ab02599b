package app.util.unsigned;

import kotlin.jvm.functions.Function1;

public final class UShortArrayGetter
{
	public static Object applyToElement
	(
		final short[] array,
		final int elementIndex,
		final Function1<? super kotlin.UShort, ?> getterTransform
	)
	{
		// Boxes the element as UShort before handing it to the transform.
		return getterTransform.invoke
		(
			kotlin.UShort.box_impl(kotlin.UShortArray.get_Mh2AYeg(array, elementIndex))
		);
	}
}
