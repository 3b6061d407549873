/*
 * Callback interface that hands one boolean result to its receiver.
 */
package app.drawing;

public interface BooleanCallback {
    void onResult(boolean result);
}
