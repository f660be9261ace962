/*
 * Callbacks for saving the item order and selecting an item.
 */
package meldalix.control.splitdraggrid;

public interface DragOrderListener
{
    public void onSave();

    public void onItemSelected(int position);

}
