package app.util.unsigned;

import kotlin.jvm.functions.Function1;

public final class UIntArrayGetter
{
	public static Object applyToElement
	(
		final int[] array,
		final int elementIndex,
		final Function1<? super kotlin.UInt, ?> getterTransform
	)
	{
		// Boxes the element as UInt before handing it to the transform.
		return getterTransform.invoke
		(
			kotlin.UInt.box_impl(kotlin.UIntArray.get_pVg5ArA(array, elementIndex))
		);
	}
}
