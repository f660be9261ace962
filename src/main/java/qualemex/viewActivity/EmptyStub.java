/*
 * Declares an empty final class with no fields or methods.
 */
package qualemex.viewActivity;

public final class EmptyStub {
}
