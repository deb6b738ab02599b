package app.easing.sine;

import app.easing.Easing;

/**
 * Sine ease-in: c*(1 - cos(t/d·π/2)) + b starts slowly and reaches b+c at t=d.
 */
public class EaseInSine
extends Easing
{
	@Override
	public Float ease(final float t, final float b, final float c, final float d)
	{
		return -c * (float) Math.cos(t/d * (Math.PI/2)) + c + b;
	}
}
