/*
 * Flips one row's "yujing_text" flag between "yes" and "no" in the activity's rowList. The row's
 * detail layout, the check icon and the activity's toggle-all button are updated to match.
 */
package meldalix.quoteActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import qualemex.viewActivity.R;

final class WarningAlertSwitchListener implements View.OnClickListener {
      private WarnStockAdapter adapter;
      private final int position;
      private final LinearLayout detailLayout;
      private final ImageView checkIcon;

      WarningAlertSwitchListener(WarnStockAdapter adapter, int position, LinearLayout detailLayout, ImageView checkIcon)
      {
    	  this.adapter = adapter;
    	  this.position = position;
    	  this.detailLayout = detailLayout;
    	  this.checkIcon = checkIcon;
      }
      @Override
      public final void onClick(View v) {
  				
  		// A missing or null "yujing_text" value makes equals throw here; any value other than
  		// "yes" takes the else branch.
  		if(((String)adapter.activity.rowList.get(position).get("yujing_text")).equals("yes"))
        {
      	  // The detail layout is visible only while the row's flag is "no", and it is hidden again
      	  // once the flag returns to "yes".
      	  detailLayout.setVisibility(View.VISIBLE);
      	  checkIcon.setImageResource(R.drawable.unsel);
      	  adapter.activity.rowList.get(position).put("yujing_text", "no");
      	  // Turning a row off clears allWarningsOn only if noWarningSelected then returns true.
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
           // Turning on any single row sets allWarningsOn and switches the button to its close-all
           // image, whatever the other rows hold.
           adapter.activity.allWarningsOn=true;
       	   adapter.activity.toggleAllButton.setBackgroundResource(R.drawable.nav_close_all);
         }

  	}
}
