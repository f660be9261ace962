/*
 * Saves the item order across all pages and records which item the user picked on the current
 * page.
 */
package meldalix.control.splitdraggrid;

import app.prefs.RecordStore;

import java.util.ArrayList;

final class SaveAndSelectListener implements DragOrderListener
{
    private SplitDragGridView host;

    SaveAndSelectListener(SplitDragGridView host)
    {
        this.host = host;
    }

    @Override
    public final void onSave()
    {

        String ids = "";

        // Ids are joined in page order, each followed by a bar, so ids 3 then 7 give "3|7|"; null
        // entries are skipped.
        for (int i = 0; i < this.host.pageItems.size(); i++)
        {
            int j = 0;
            while (true)
            {
                if (j >= ((ArrayList) this.host.pageItems.get(i)).size())
                    break;
                if (((ArrayList) this.host.pageItems.get(i)).get(j) != null
                        && !((DragItem) ((ArrayList) this.host.pageItems
                        .get(i)).get(j)).equals("none"))
                    ids = ids + ((DragItem) ((ArrayList) this.host.pageItems
                            .get(i)).get(j)).itemId + "|";
                j++;
            }
        }

        RecordStore.getInstance().saveRecordValue(
                "homeFunction", ids);
        DragConfig.reorderEnabled = true;
    }

    @Override
    public final void onItemSelected(int position)
    {


        // Position indexes the current page's list, not the whole item set.
        this.host.selectedItem = (DragItem) ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).get(position);
    }

}
