/*
 * Holds a grid item's id, image resource and whether to draw it.
 */
package meldalix.control.splitdraggrid;

final class DragItem
{

    public int itemId;
    public int itemImage;
    boolean selected;
    private SplitDragGridView owner;

    DragItem(SplitDragGridView owner)
    {
        this.owner = owner;
    }
}
