package meldalix.control.newlistctrl;

/**
 * The cells of a MyListCtrl, row by row: elements[0..size-1] are in use. MyListCtrl.addItem grows
 * the array itself when it is full.
 */
public final class ItemList {
	public Object[] elements = new Object[16];
	public int size = 0;

	/**
	 * Removes the element at index; the later ones move down by one.
	 */
	public final void removeAt(int index) {
		if (index < 0 || index >= size) {
			return;
		}
		System.arraycopy(elements, index + 1, elements, index, size - index - 1);
		size--;
		elements[size] = null;
	}
}
