/*
 * Routes drag events from the current page's grid, picked by DragConfig.dragOffsetX, into item
 * moves or a finishing drop.
 */
package meldalix.control.splitdraggrid;

final class ItemDragListener implements DragCallback
{
    private SplitDragGridView host;

    ItemDragListener(SplitDragGridView host)
    {
        this.host = host;
    }

    @Override
    public final void onPageScroll(int targetCol)
    {
        // When dragOffsetX - targetCol is not negative, the current grid finishes the drop with
        // the held item.
        if (DragConfig.dragOffsetX - targetCol >= 0)
        {
            this.host.pageItems.get(DragConfig.dragOffsetX - targetCol);

            ((DragGrid) this.host.gridViews.get(DragConfig.dragOffsetX)).finishDrop(this.host.selectedItem);
        }
    }

    @Override
    public final void onDragMove(int rawX, int rawY, int x)
    {
        DragGrid grid = (DragGrid) this.host.gridViews.get(DragConfig.dragOffsetX);
        // While locked after a page change, items are not moved; the down position is pinned to
        // slot 0 for positive x, else to the last slot, the slots DropHandler filled.
        if (!DragConfig.locked)
        {
            grid.moveItems(rawX, rawY, x);
            return;
        }
        else if (x > 0)
        {
            grid.setDownPosition(0);
            return;
        }
        else
        {
            grid.setDownPosition(this.host.pageSize - 1);
            return;
        }
    }
}
