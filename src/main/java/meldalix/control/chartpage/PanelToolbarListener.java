package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;

 final class PanelToolbarListener
   implements AdapterView.OnItemClickListener
 {
   private DetailChartPage page;
 
   PanelToolbarListener(DetailChartPage paramDetailChartPage)
   {
     this.page = paramDetailChartPage;
   }
   /**
    * Same toolbar as KLinePanel's; cases 0 to 3 finish this activity after starting the next.
    */
   @Override
   public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
     switch (paramInt) {
     case 0:
       Intent localIntent1 = new Intent();
       localIntent1.setClass(this.page.activity, HomeViewActivity.class);
       this.page.activity.startActivity(localIntent1);
       this.page.activity.finish();
       break;
     case 1:
       Intent localIntent2 = new Intent();
       localIntent2.setClass(this.page.activity, HomeViewActivity.class);
       this.page.activity.startActivity(localIntent2);
       // startActivity returns before the new activity is created, so this uses an already
       // existing HomeViewActivity.instance.
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
       this.page.activity.finish();
       break;
     case 2:
       Intent localIntent3 = new Intent();
       localIntent3.setClass(this.page.activity, HomeViewActivity.class);
       this.page.activity.startActivity(localIntent3);
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
       this.page.activity.finish();
       break;
     case 3:
       // URL is AppConfig.serverTime followed by the stock code and the session suffix.
       String str = AppConfig.serverTime + "&stockcode=" + this.page.stockCode + 
         AppConfig.appendSession("&");
       System.out.println("url:" + str);
       AppView localAppView = new AppView();
       Bundle localBundle = new Bundle();
       localBundle.putString("title", "个股研究");
       localBundle.putString("url", str);
       localAppView.putExtras(localBundle);
       localAppView.navigateTo(this.page.activity, 7);
       this.page.activity.startActivity(localAppView);
       this.page.activity.finish();
       break;
     case 4:
       if (this.page.popupMenu == null)
         return;
       if (this.page.popupMenu.isShowing())
         this.page.popupMenu.dismiss();
       else {
         int i = this.page.toolbarGrid.getHeight();
         // Anchored to myDetail at the bottom, lifted by the toolbar height so it sits above it.
         this.page.popupMenu.showAtLocation((View) this.page.pageView.findViewById(R.id.myDetail), 80, 0, i);
       }
       break;
     }
   }
 }
