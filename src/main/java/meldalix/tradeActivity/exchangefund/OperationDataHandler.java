/*
 * Fills or clears the exchange-fund operation form from query data already stored on the activity.
 * A message whose obj is "clean" empties both caches and the text fields. Any other message loads
 * activity.quoteRows into quoteData, keyed by the column names in the first row. It then copies
 * the market, name, available money and a type-specific limit into the form.
 */
package meldalix.tradeActivity.exchangefund;

import android.os.Handler;
import android.os.Message;

final class OperationDataHandler extends Handler
{
	 
	    private ExchangeFundOperationActivity activity;
	      
	    OperationDataHandler(ExchangeFundOperationActivity activity){
	    	this.activity = activity;
	    }
	
		public final void handleMessage(Message msg)
	    {
		       
		        if ("clean".equals(msg.obj))
		        {
		        	activity.cachedValues.removeAllElements();
			        	activity.quoteData.clear 	   ();
		        	
			        activity.codeEditText.setText ("");
			        activity.nameTextView.setText  ("");
			    activity.maxValue.setText        ("");
			    activity.orderEditText.setText  ("");
			    // Only operation types 0 and 1 have an available-money field, so only they clear
			    // it.
			    if (activity.operationType == 0 || activity.operationType == 1)
			    	activity.callUseMoneyText.setText  ("");	
		        }
		        else
		        {
		            String[][] rows = activity.quoteRows;
		            
		            if (rows != null)
		            {
		              // Both caches are reset before refilling so that no header or value from an
		              // earlier query survives. When quoteRows is null they keep their old
		              // content, and the form below is refilled from it.
		              activity.cachedValues.removeAllElements();
			       	    activity.quoteData.clear 	();
			            
			            
			            for (int i = 0; i < rows.length; i++)
			            {
			              String[] cols = rows[i];
			              for (int j = 0; j < cols.length; j++) 
			              {
			                if (i <= 0)
			                {
			                	  activity.cachedValues.addElement (cols[j]);
					       	          activity.quoteData.put   (cols[j],"");
			                }
			                else 
			                {
			                	  // Each data row must have no more columns than the header row.
			                	  // Example: {{"股票名称","可用金额"},{"X","100"}} gives quoteData
			                	  // {股票名称=X, 可用金额=100}. With several data rows, the last row's
			                	  // values win.
			                	  activity.quoteData.put 
			                	      ((String)activity.cachedValues.elementAt(j),cols[j]);
			                }
			              
			              }
			            }
		            }
		      
		            if (activity.quoteData != null && activity.quoteData.size() > 0)
		            {
		            	   if (activity.marketSpinner != null)
		            	   {
		            		       String value = (String)activity.quoteData.get("市场类别");
		            	       // A value's index in selectableFields is used as the spinner
		            	       // position. A market value not found there leaves the current
		            	       // selection unchanged.
		            	       int idx  = activity.selectableFields.indexOf(value);
		            	       if (idx >= 0) activity.marketSpinner.setSelection(idx);   
		            	   }
		            	
		              
		                       activity.nameTextView.setText       ((String)activity.quoteData.get("股票名称"));
		                       if (activity.operationType == 0 || activity.operationType == 1)
		                           activity.callUseMoneyText.setText         ((String)activity.quoteData.get("可用金额"));		             
		                              
		                       // Types 0, 1 and 2 each read their own limit key, while types 3 and
		                       // 4 both show 可用股数. Any other type leaves maxValue as it was.
		                       if (activity.operationType == 0)
		                           activity.maxValue.setText         ((String)activity.quoteData.get("认购上限"));
		                       else if (activity.operationType ==1)
		                           activity.maxValue.setText         ((String)activity.quoteData.get("申购上限"));
		                       else if (activity.operationType ==2)
		                           activity.maxValue.setText         ((String)activity.quoteData.get("赎回上限"));  
		                       else if (activity.operationType ==3)
		                    	   activity.maxValue.setText         ((String)activity.quoteData.get("可用股数")); 
		                       else if (activity.operationType == 4)
		                     	  activity.maxValue.setText         ((String)activity.quoteData.get("可用股数"));   
		                 
		            }	
		        	
		           
		        }
	    }


}
