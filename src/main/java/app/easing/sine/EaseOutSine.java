package app.easing.sine;

import app.easing.Easing;

/**
 * Sine ease-out: c*sin(t/d·π/2) + b starts fast and reaches b+c at t=d.
 */
public class EaseOutSine
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		return c * (float) Math.sin(t/d * (Math.PI/2)) + b;
	}
}
