/*
 * Forwards page changes from the scroll layout to SplitDragGridView.notifyPageChanged, which
 * reports them as event 4.
 */
package meldalix.control.splitdraggrid;

final class PageSwitchListener implements PageListener
{

    private SplitDragGridView host;

    PageSwitchListener(SplitDragGridView host)
    {
        this.host = host;
    }

    @Override
    public final void onPageChanged(int page)
    {
        this.host.notifyPageChanged(page);
    }

}
