/*
 * Clears DragConfig.locked when run; DropHandler posts it 800 ms after each cross-page drop.
 */
package meldalix.control.splitdraggrid;

final class ResetDragFlagTask implements Runnable
{
    private DropHandler dropListener;

    ResetDragFlagTask(DropHandler handler)
    {
        this.dropListener = handler;
    }

    @Override
    public final void run()
    {
        DragConfig.locked = false;
    }
}
