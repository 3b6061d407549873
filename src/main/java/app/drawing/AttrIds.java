package app.drawing;

/**
 * Holds one shared static array, so any code that changes it affects every reader.
 */
public final class AttrIds {

	public static final int[] attrIds = new int[]{2130968674, 2130968747, 2130968947, 2130969447};
}
