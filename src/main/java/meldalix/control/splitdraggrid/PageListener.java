/*
 * Callback told the page index after the view changes pages.
 */
package meldalix.control.splitdraggrid;

public interface PageListener
{
    public void onPageChanged(int pageOffset);
}
