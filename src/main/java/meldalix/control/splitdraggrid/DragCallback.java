/*
 * Callback for page-scroll and drag-move events raised while dragging.
 */
package meldalix.control.splitdraggrid;

public interface DragCallback
{
    public void onPageScroll(int targetCol);

    public void onDragMove(int rawX, int rawY, int x);
}
