/*
 * Empty interface that declares no methods for its implementers.
 */
package meldalix.control;

public abstract interface MarkerInterface {
}
