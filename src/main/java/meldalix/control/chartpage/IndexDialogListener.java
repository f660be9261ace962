package meldalix.control.chartpage;

import android.content.DialogInterface;

import meldalix.control.KLine;

/**
 * The "指标选择" dialog of KLinePanel and KLineActivity: the picked row is a position in
 * kline.getSubTitles(), which is what KLine.selectIndicator takes.
 */
public final class IndexDialogListener implements DialogInterface.OnClickListener
{
	private KLine kline;

	public IndexDialogListener(KLine kline)
	{
		this.kline = kline;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.kline.selectIndicator(which);
	}
}
