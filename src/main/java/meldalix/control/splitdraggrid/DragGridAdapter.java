/*
 * Adapts one page's list of DragItem objects to grid cells and lets the drag code reorder or
 * replace entries in place. The list is held by reference, so changes made through moveItem and
 * setItem, or by other code holding the same list, show after notifyDataSetChanged.
 */
package meldalix.control.splitdraggrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import qualemex.viewActivity.R;

import java.util.ArrayList;

public final class DragGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private TextView textView;

    public DragGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Removal happens before insertion, so dst is an index in the shortened list: moving 1 to 3 in
     * [a,b,c,d] gives [a,c,d,b].
     */
    public final void moveItem(int src, int dst) {
        DragItem item = (DragItem) this.getItem(src);
        this.items.remove(src);
        this.items.add(dst, item);
    }

    /**
     * Positions at or past the end are ignored instead of growing the list.
     */
    public final void setItem(int position, DragItem item) {
        if (position < this.items.size()) {
            this.items.set(position, item);
        }

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View cell = LayoutInflater.from(this.context).inflate(R.layout.item, null);
        this.textView = (TextView) cell.findViewById(R.id.txt_userAge);
        if (this.items.get(position) != null && ((DragItem) this.items.get(position)).selected) {
            if (((DragItem) this.items.get(position)).equals("none")) {
                this.textView.setText("");
                this.textView.setBackgroundDrawable(null);
            } else {
                this.textView.setText("");
                this.textView.setBackgroundResource(((DragItem) this.items.get(position)).itemImage);
            }
        } else {
            this.textView.setText("");
            this.textView.setBackgroundDrawable(null);
        }

        // Cell size is read once, from the minimum size of R.drawable.image0, and reused for every
        // later cell.
        if (this.itemWidth == 0 || this.itemHeight == 0) {
            Drawable image = this.context.getResources().getDrawable(R.drawable.image0);
            this.itemWidth = image.getMinimumWidth();
            this.itemHeight = image.getMinimumHeight();
        }

        cell.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
        return cell;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dso) {
        if (dso != null) {
            super.unregisterDataSetObserver(dso);
        }
    }
}
