package app.easing.sine;

import app.easing.Easing;

/**
 * Sine ease-in-out: adds half of c*(1 - cos(πt/d)) to b, so the result runs from b to b+c.
 */
public class EaseInOutSine
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		return -c/2 * ((float) Math.cos(Math.PI * t/d) - 1) + b;
	}
}
