/*
 * Runs when KLinePanel.onDataReceived posts a QuoteData. It builds a new full-screen MinChart
 * titled with the KLine's current date text, wraps it in a ViewFlipper and a PopupWindow stored on
 * the panel, and shows the popup centred over the KLine view.
 */
package meldalix.control.chartpage;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import data.QuoteData;

import meldalix.control.MinChart;

import qualemex.viewActivity.R;
import android.view.Gravity;

final class MinChartHandler
  extends Handler
{
  private KLinePanel panel;

  MinChartHandler(KLinePanel panel)
  {
    this.panel = panel;
  }
  @Override
  public final void handleMessage(Message msg) {
    // msg.obj must be a QuoteData; onDataReceived is the sender in the shown code.
    QuoteData quote = (QuoteData)msg.obj;
    this.panel.chartFlipper = new ViewFlipper(this.panel.activity);
    this.panel.chartLayout = new LinearLayout(this.panel.activity);

    this.panel.minChart = new MinChart(this.panel.activity, null);
    this.panel.minChart.fullScreen = true;
    this.panel.minChart.title = this.panel.kline.getCurrentDateText();
    this.panel.minChart.setMarketType(this.panel.stockType, this.panel.market);
    this.panel.minChart.setData(quote, 0L, 0L);
    this.panel.chartLayout.addView(this.panel.minChart);

    this.panel.chartFlipper.addView(this.panel.chartLayout);

    // The popup is 5/6 of the width and 2/3 of the height, with integer division done first. For
    // 480x800 this gives 400 by 532, and the offsets below centre it at (480 - 400) / 2 = 40 and
    // (800 - 532) / 2 = 134.
    this.panel.chartPopup = new PopupWindow(this.panel.chartFlipper, this.panel.screenWidth / 6 * 5, this.panel.screenHeight / 3 * 2);
    this.panel.chartPopup.setBackgroundDrawable(this.panel.activity.getResources().getDrawable(R.drawable.menu_bg));
    this.panel.chartPopup.setFocusable(true);

    this.panel.chartPopup.update();
    if (this.panel.chartPopup == null)
      return;
    if (this.panel.chartPopup.isShowing())
      this.panel.chartPopup.dismiss();
    else
      this.panel.chartPopup.showAtLocation((android.view.View) this.panel.pageView.findViewById(R.id.mykline), Gravity.TOP | Gravity.LEFT, 
        (this.panel.screenWidth - this.panel.chartPopup.getWidth()) / 2, 
        (this.panel.screenHeight - this.panel.chartPopup.getHeight()) / 2);
  }
}
