package util;

import com.badlogic.gdx.math.Interpolation;

/**
 * The easing curves that the screens and card layouts move their actors with.
 */
public class Interpolations {

	public static final Interpolation swing = Interpolation.swing;
	public static final Interpolation cardMove = Interpolation.smooth;
	public static final Interpolation MOVE = Interpolation.pow2Out;
	public static final Interpolation SLIDE_IN = Interpolation.swingOut;
}
