package meldalix.control.chartpage;

import android.content.DialogInterface;

/**
 * The "指标选择" dialog of KLinePanel: the picked row is a position in kline.getSubTitles(), which is
 * what KLine.selectIndicator takes.
 */
final class IndexDialogListener implements DialogInterface.OnClickListener
{
	private KLinePanel panel;

	IndexDialogListener(KLinePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.panel.kline.selectIndicator(which);
	}
}
