/*
 * Empty public class with no fields, constructors or methods.
 */
package app.imagepicker;

public class MediaBase {
}
