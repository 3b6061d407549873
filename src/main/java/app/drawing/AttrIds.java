package app.drawing;

/**
 * Holds one shared static array, so any code that changes it affects every reader.
 */
public final class AttrIds {

	/** ProgressCircle's custom attributes, by index: track colour, stroke width, progress colour, text colour. */
	public static final int[] ProgressCircleAttrs = com.pellania.phototrimmer.R.styleable.ProgressCircle;

	public static final int[] attrIds = new int[]{2130968674, 2130968747, 2130968947, 2130969447};
}
