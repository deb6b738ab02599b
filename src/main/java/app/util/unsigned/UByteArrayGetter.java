package app.util.unsigned;

import kotlin.jvm.functions.Function1;

public final class UByteArrayGetter
{
	public static Object applyToElement
	(
		final byte[] array,
		final int elementIndex,
		final Function1<? super kotlin.UByte, ?> getterTransform
	)
	{
		// Boxes the element as UByte before handing it to the transform.
		return getterTransform.invoke
		(
			kotlin.UByte.box_impl(kotlin.UByteArray.get_w2LRezQ(array, elementIndex))
		);
	}
}
