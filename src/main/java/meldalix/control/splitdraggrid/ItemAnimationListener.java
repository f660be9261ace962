/*
 * Keeps the grid's busy flag set while an item's move animation runs, then commits the move in the
 * adapter.
 */
package meldalix.control.splitdraggrid;

import android.view.animation.Animation;

final class ItemAnimationListener implements Animation.AnimationListener
{

    private final DragGridAdapter adapter;
    private DragGrid grid;

    ItemAnimationListener(DragGrid grid, DragGridAdapter dragGridAdapter)
    {
        this.grid = grid;
        this.adapter = dragGridAdapter;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        grid.busy = false;
        // The item moves from downPosition to targetPosition, is unselected, and downPosition then
        // follows it so the next move starts from its new slot.
        adapter.moveItem(grid.downPosition, grid.targetPosition);
        DragItem itemAtTarget = (DragItem) adapter.getItem(grid.targetPosition);
        itemAtTarget.selected = false;
        adapter.setItem(grid.targetPosition, itemAtTarget);
        grid.downPosition = grid.targetPosition;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        grid.busy = true;
    }
}
