/*
 * Routes taps on the four-item fund popup menu built by GTinformationActivity in fund mode.
 * Positions 0 and 1 open the fund main screen with action indexes 4 and 3. Positions 2 and 3 open
 * the fund list screen with a title and an index ID. Every branch also finishes the host activity.
 */
package meldalix.infoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import meldalix.fundActivity.myfund.MyFundListActivity;
import meldalix.fundActivity.myfund.MyFundMainActivity;

final class FundMenuClickListener implements AdapterView.OnItemClickListener 
{
	private GTinformationActivity host;

	FundMenuClickListener(GTinformationActivity gTinformationActivity)  
	{
		this.host = gTinformationActivity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View v,
			final int position, final long id)
	{

		// Positions follow the order of the four labels handed to the menu adapter in onCreate, so
		// both lists must change together; any other position does nothing.
		if (position == 0) 
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("actionIndex", 4);
			intent.putExtras(bundle);
			intent.setClass(host, MyFundMainActivity.class);
			host.startActivity(intent);
			host.finish();
		}
		if (position == 1) 
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("actionIndex", 3);
			intent.putExtras(bundle);
			intent.setClass(host, MyFundMainActivity.class);
			host.startActivity(intent);
			host.finish();
		}
		if (position == 2) 
		{ 
			Intent intent = new Intent(); 
			Bundle bundle = new Bundle(); 
			bundle.putString("title", "财富管家"); 
			bundle.putInt("indexID", 0); 
			intent.putExtras(bundle); 
			intent.setClass(host, MyFundListActivity.class);
			host.startActivity(intent); 
			host.finish();
		}
		if (position == 3)
		{ 
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", "我的基金");
			bundle.putInt("indexID", 4);
			intent.putExtras(bundle);
			intent.setClass(host, MyFundListActivity.class);
			host.startActivity(intent);
			host.finish();
		}

	}//onItemClick
	
}
