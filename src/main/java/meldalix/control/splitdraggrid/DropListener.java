/*
 * Callback told when a dragged item crosses to another page.
 */
package meldalix.control.splitdraggrid;

public interface DropListener
{
    public void onDrop(int targetLocation, int targetColumn, int pageOffset, boolean forceDrop);
}
