package app.easing.quint;

import app.easing.Easing;

/**
 * Quintic ease-out: for t from 0 to d, x+1 climbs steeply, then levels off at b+c.
 */
public class EaseOutQuint
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		var x = t/d - 1;
		return c * (x*x*x*x*x + 1) + b;
	}
}
