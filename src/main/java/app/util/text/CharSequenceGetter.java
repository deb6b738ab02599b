package app.util.text;

/**
 * Reads the char at index, passes it boxed to a Kotlin function, and returns that function's
 * result.
 */
public final class CharSequenceGetter
{
	public static Object applyToChar
	(
		final CharSequence sequence,
		final int index,
		final kotlin.jvm.functions.Function1<? super Character, ?> getterTransform
	) { return getterTransform.invoke(sequence.charAt(index)); }
}
