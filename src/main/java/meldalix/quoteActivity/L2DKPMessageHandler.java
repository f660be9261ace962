/*
 * A "request" message calls requestData unless the activity is finishing. Any other message
 * dismisses the progress indicator and treats obj as text, shown as an alert. When the activity is
 * initialized, "goto::html::" or "goto::page::" text is instead passed whole, prefix included, as
 * the url for GTLoginAuthActivity.
 */
package meldalix.quoteActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import meldalix.infoActivity.GTLoginAuthActivity;

final class L2DKPMessageHandler extends Handler {
	private L2DKPActivity activity;
	  L2DKPMessageHandler(L2DKPActivity activity)
	  {
		  this.activity = activity;
	  }
	  @Override
	  public final void handleMessage(Message msg) {
		  if("request".equals(msg.obj)){
				if(!activity.finishing)L2DKPActivity.requestData(activity);
			}else{
				activity.dismissProgress();
				
				String strMsg=msg.obj.toString();
				if(strMsg.startsWith("goto::error::")){
					// 13 is the length of "goto::error::", so only the text after that prefix
					// reaches the alert.
					strMsg=strMsg.substring(13);
					activity.showAlert(strMsg);
				}else if(strMsg.startsWith("goto::html::") ||strMsg.startsWith("goto::page::")){
					if(activity.initialized){
						L2DKPActivity.setLeavingView(activity);
						Intent intent=new Intent();
	   					Bundle bundle=new Bundle();		
	   					bundle.putString("title", "L2提示");//标题
	   					bundle.putString("url", strMsg);
	   					intent.putExtras(bundle);
	   					intent.setClass(activity, GTLoginAuthActivity.class);
	   					activity.startActivity(intent);
   					}
				}else{
					activity.showAlert(strMsg);
				}
				return;
			}
	  }
}
