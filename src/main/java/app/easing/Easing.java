package app.easing;

public abstract class Easing
{
	/**
	 * Value at time t of a curve that starts at b and changes by c over duration d.
	 */
	public abstract Float ease(final float t, final float b, final float c, final float d);
}
