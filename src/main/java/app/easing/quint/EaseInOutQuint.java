package app.easing.quint;

import app.easing.Easing;

/**
 * Quintic ease-in-out: after the midpoint, x is shifted by 2 so the mirrored curve ends at b+c.
 */
public class EaseInOutQuint
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		var x = t / (d/2);

		if (x < 1)
		{
			return c/2*x*x*x*x*x + b;
		}

		x -= 2;

		return c/2 * (x*x*x*x*x + 2) + b;
	}
}
