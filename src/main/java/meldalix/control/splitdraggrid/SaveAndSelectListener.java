package meldalix.control.splitdraggrid;

import app.prefs.RecordStore;

import java.util.ArrayList;

/**
 * Persists the item order and records which item a drag picked up.
 */
final class SaveAndSelectListener implements DragOrderListener
{
    private SplitDragGridView host;

    SaveAndSelectListener(SplitDragGridView host)
    {
        this.host = host;
    }

    /**
     * Saves ids in page order as "id|" pieces under "homeFunction"; ids 3 and 7 give "3|7|". Null
     * slots are skipped; no items give "".
     */
    @Override
    public final void onSave()
    {

        SplitDragGridView localSplitDragGridView = this.host;
        String str1 = "";

        for (int i = 0; i < localSplitDragGridView.pageItems.size(); i++)
        {
            int j = 0;
            while (true)
            {
                if (j >= ((ArrayList) localSplitDragGridView.pageItems.get(i)).size())
                    break;
                if (((ArrayList) localSplitDragGridView.pageItems.get(i)).get(j) != null
                        && !((DragItem) ((ArrayList) localSplitDragGridView.pageItems
                        .get(i)).get(j)).equals("none"))
                    str1 = str1 + ((DragItem) ((ArrayList) localSplitDragGridView.pageItems
                            .get(i)).get(j)).itemId + "|";
                j++;
            }
        }
        String str2 = str1;

        RecordStore.getInstance().saveRecordValue(
                "homeFunction", str2);
        DragConfig.reorderEnabled = true;
    }

    @Override
    public final void onItemSelected(int position)
    {


        // position indexes the current page DragConfig.dragOffsetX, not the full item list.
        this.host.selectedItem = (DragItem) ((ArrayList) this.host.pageItems.get(DragConfig.dragOffsetX)).get(position);
    }

}
