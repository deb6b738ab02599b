package app.easing.quint;

import app.easing.Easing;

/**
 * Quintic ease-in: t is reassigned to t/d, giving c times (t/d)^5 plus b.
 */
public class EaseInQuint
extends Easing
{
	@Override
	public Float ease
	(float t, final float b, final float c, final float d) { return c*(t/=d)*t*t*t*t + b; }
}
