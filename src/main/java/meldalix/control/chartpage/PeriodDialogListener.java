/*
 * Applies the choice made in the period dialog: index 0 to 7 sets KLinePanel.period to 33 to 40
 * with a matching chart title, then requests bars again.
 */
package meldalix.control.chartpage;

import android.content.DialogInterface;

 final class PeriodDialogListener
   implements DialogInterface.OnClickListener
 {
   private KLinePanel panel;
 
   PeriodDialogListener(KLinePanel panel)
   {
     this.panel = panel;
   }
   @Override
   public final void onClick(DialogInterface dialog, int which) {
     // Scroll and data are cleared first, so bars from the old period are not drawn while the new
     // request runs.
     this.panel.kline.resetScroll();
     this.panel.kline.clearData();
     switch (which) {
     case 0:
       this.panel.period = 33;
       this.panel.kline.setTitle("日K");
       break;
     case 1:
       this.panel.period = 34;
       this.panel.kline.setTitle("1分");
       break;
     case 2:
       this.panel.period = 35;
       this.panel.kline.setTitle("5分");
       break;
     case 3:
       this.panel.period = 36;
       this.panel.kline.setTitle("15分");
       break;
     case 4:
       this.panel.period = 37;
       this.panel.kline.setTitle("30分");
       break;
     case 5:
       this.panel.period = 38;
       this.panel.kline.setTitle("60分");
       break;
     case 6:
       this.panel.period = 39;
       this.panel.kline.setTitle("周K");
       break;
     case 7:
       this.panel.period = 40;
       this.panel.kline.setTitle("月K");
     }

     // An index outside 0 to 7 keeps the previous period, but the chart is still cleared and
     // requested again.
     this.panel.requestKLineData();
   }
 }
