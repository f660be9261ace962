/*
 * Flips one row's comparison operator in rowList between "5" and "4", and switches the operator
 * icon to lessthan or morethan to match. It then focuses the row's value field with the cursor at
 * the end of its text.
 */
package meldalix.quoteActivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import qualemex.viewActivity.R;

final class WarningOperatorToggleListener implements View.OnClickListener {
      private WarnStockAdapter adapter;
      private final int position;
      private final ImageView operatorIcon;
      private final EditText valueEdit;

      WarningOperatorToggleListener(WarnStockAdapter adapter, int position, ImageView operatorIcon, EditText valueEdit)
      {
    	  this.adapter = adapter;
    	  this.position = position;
    	  this.operatorIcon = operatorIcon;
    	  this.valueEdit = valueEdit;
      }
      @Override
      public final void onClick(View v) {
  		String key_name = adapter.activity.rowList.get(position).get("field_text").toString();
   		             // Only an exact "5" becomes "4", with the morethan icon; any other value,
   		             // including "4", becomes "5", with the lessthan icon.
   		             if(adapter.activity.rowList.get(position).get("operation_text").toString().equals("5")){
	        			operatorIcon.setBackgroundResource(R.drawable.morethan);
	        			adapter.activity.rowList.get(position).put("operation_text", "4");
		        		}
		        		else {
		        			operatorIcon.setBackgroundResource(R.drawable.lessthan);
		        			adapter.activity.rowList.get(position).put("operation_text", "5");
		        		}
   		 // After the icon tap, focus returns to the value field with the caret after the existing
   		 // text, for example after the 4 in "12.4".
   		 String tmptext=valueEdit.getText().toString();
   		 valueEdit.requestFocus();
   		 valueEdit.setSelection(tmptext.length());
      }
}
