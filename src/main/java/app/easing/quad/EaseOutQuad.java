package app.easing.quad;

import app.easing.Easing;

/**
 * Quadratic ease-out from b to b+c: -x(x-2) rises fast, then flattens at x=1.
 */
public class EaseOutQuad
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		var x = t/d;
		return -c * x*(x-2) + b;
	}
}
