/*
 * Quadratic ease-in-out: speeds up from b for the first half of d, then slows toward b+c.
 */
package app.easing.quad;

import app.easing.Easing;

public class EaseInOutQuad
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		var x = t / (d/2);

		if (x < 1)
		{
			return c/2 * x*x + b;
		}

		x--;

		return -c/2 * (x*(x-2) - 1) + b;
	}
}
