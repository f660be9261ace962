package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

 final class ToolbarItemListener
   implements AdapterView.OnItemClickListener
 {
   private KLinePanel panel;
 
   ToolbarItemListener(KLinePanel paramKLinePanel)
   {
     this.panel = paramKLinePanel;
   }
   /**
    * Positions follow toolbarTitles: home, option list, trade, research, more. Cases 0 to 3 finish
    * this activity after starting the next.
    */
   @Override
   public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
     switch (paramInt) {
     case 0:
       Intent localIntent1 = new Intent();
       localIntent1.setClass(this.panel.activity, HomeViewActivity.class);
       this.panel.activity.startActivity(localIntent1);
       this.panel.activity.finish();
       break;
     case 1:
       Intent localIntent2 = new Intent();
       localIntent2.setClass(this.panel.activity, HomeViewActivity.class);
       this.panel.activity.startActivity(localIntent2);
       // startActivity returns before the new activity is created, so this call uses an already
       // existing HomeViewActivity.instance.
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
       this.panel.activity.finish();
       break;
     case 2:
       Intent localIntent3 = new Intent();
       localIntent3.setClass(this.panel.activity, HomeViewActivity.class);
       this.panel.activity.startActivity(localIntent3);
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
       this.panel.activity.finish();
       break;
     case 3:
       // URL is AppConfig.serverTime followed by the stock code and the session suffix.
       String str = AppConfig.serverTime + "&stockcode=" + this.panel.stockCode + 
         AppConfig.appendSession("&");
       System.out.println("url:" + str);
       AppView localAppView = new AppView();
       Bundle localBundle = new Bundle();
       localBundle.putString("title", "个股研究");
       localBundle.putString("url", str);
       localAppView.putExtras(localBundle);
       localAppView.navigateTo(this.panel.activity, 7);
       this.panel.activity.startActivity(localAppView);
       this.panel.activity.finish();
       break;
     case 4:
       if (this.panel.menuPopup == null)
         return;
       if (this.panel.menuPopup.isShowing())
         this.panel.menuPopup.dismiss();
       else {
         int i = this.panel.toolbarGrid.getHeight();
         // 80 is Gravity.BOTTOM; a y offset of the toolbar height keeps the menu above the
         // toolbar.
         this.panel.menuPopup.showAtLocation((View) this.panel.pageView.findViewById(R.id.mykline), 80, 0, i);
       }
       break;
     }
   }
 }
