package app.easing.quad;

import app.easing.Easing;

/**
 * Quadratic ease-in: returns b plus c scaled by (t/d) squared, starting slowly.
 */
public class EaseInQuad
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		var x = t/d;
		return c*x*x + b;
	}
}
