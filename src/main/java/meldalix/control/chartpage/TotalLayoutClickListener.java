/*
 * Dismisses the first-use tutorial overlay on tap and records, once, that it was shown.
 */
package meldalix.control.chartpage;

import android.view.View;

import app.AppConfig;

import app.prefs.RecordStore;

final class TotalLayoutClickListener implements View.OnClickListener
{
	private BasePage page;

	TotalLayoutClickListener(BasePage page)
	{
		this.page = page;
	}

	@Override
	public final void onClick(View v)
	{
        try
        {
			v.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
        }
        
        // The "H1|" marker is appended and saved through RecordStore only when it is missing, so
        // repeated taps add no duplicate.
        if (AppConfig.shownTutorials.indexOf("H" + 1 + "|") < 0)
        {
        	AppConfig.shownTutorials += "H" + 1 + "|";
        	RecordStore.getInstance().saveJiaoCheng(AppConfig.shownTutorials);
        }
	}
}
