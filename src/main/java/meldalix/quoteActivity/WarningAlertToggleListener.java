/*
 * Toggles the alert state of the row at position, stored as "yes" or "no" under "yujing_text" in
 * the activity's rowList. The row's detail layout, the check icon and the shared toggle-all button
 * are kept in step with that state.
 */
package meldalix.quoteActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import qualemex.viewActivity.R;

final class WarningAlertToggleListener implements View.OnClickListener {
      private WarnStockAdapter adapter;
      private final int position;
      private final LinearLayout detailLayout;
      private final ImageView checkIcon;

      WarningAlertToggleListener(WarnStockAdapter adapter, int position, LinearLayout detailLayout, ImageView checkIcon)
      {
    	  this.adapter = adapter;
    	  this.position = position;
    	  this.detailLayout = detailLayout;
    	  this.checkIcon = checkIcon;
      }
      @Override
      public final void onClick(View v) {
  		
  		// Any value other than "yes" takes the else branch, so a row holding "no" or any other
  		// string is switched on.
  		if(((String)adapter.activity.rowList.get(position).get("yujing_text")).equals("yes"))
        {
      	  // Switching off shows the detail layout with the unselected icon; switching on hides it
      	  // and shows the selected icon.
      	  detailLayout.setVisibility(View.VISIBLE);
      	  checkIcon.setImageResource(R.drawable.unsel);
      	  adapter.activity.rowList.get(position).put("yujing_text", "no");
      	  // allWarningsOn is cleared only when noWarningSelected is true after this row is switched
      	  // off.
      	  if(adapter.activity.noWarningSelected())
      	  {
       	   adapter.activity.allWarningsOn=false;
       	   adapter.activity.toggleAllButton.setBackgroundResource(R.drawable.nav_open_all);
      	  }
         }
        else
        {
           detailLayout.setVisibility(View.GONE);
           checkIcon.setImageResource(R.drawable.selected);
           adapter.activity.rowList.get(position).put("yujing_text", "yes");
           // One row turned on is enough to set allWarningsOn and show the close-all image.
           adapter.activity.allWarningsOn=true;
       	   adapter.activity.toggleAllButton.setBackgroundResource(R.drawable.nav_close_all);
         }

  	}
}
