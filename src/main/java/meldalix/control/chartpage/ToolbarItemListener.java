/*
 * Handles the K-line panel's bottom toolbar. The first three items open HomeViewActivity and
 * finish this activity, item 3 opens the stock research web page and finishes, and item 4 toggles
 * the panel's popup menu.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import qualemex.viewActivity.HomeViewActivity;
import qualemex.viewActivity.R;
import android.view.Gravity;

 final class ToolbarItemListener
   implements AdapterView.OnItemClickListener
 {
   private KLinePanel panel;
 
   ToolbarItemListener(KLinePanel panel)
   {
     this.panel = panel;
   }
   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
     switch (position) {
     case 0:
       Intent homeIntent = new Intent();
       homeIntent.setClass(this.panel.activity, HomeViewActivity.class);
       this.panel.activity.startActivity(homeIntent);
       this.panel.activity.finish();
       break;
     case 1:
       Intent watchlistIntent = new Intent();
       watchlistIntent.setClass(this.panel.activity, HomeViewActivity.class);
       this.panel.activity.startActivity(watchlistIntent);
       // Only when a HomeViewActivity instance already exists does it get event 1 with 2 here, or
       // with 1 for the trade item; otherwise just the home screen opens.
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
       this.panel.activity.finish();
       break;
     case 2:
       Intent tradeIntent = new Intent();
       tradeIntent.setClass(this.panel.activity, HomeViewActivity.class);
       this.panel.activity.startActivity(tradeIntent);
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
       this.panel.activity.finish();
       break;
     case 3:
       // URL is AppConfig.stockResearchUrl followed by the stock code and the session suffix.
       String url = AppConfig.stockResearchUrl + "&stockcode=" + this.panel.stockCode + 
         AppConfig.appendSession("&");
       System.out.println("url:" + url);
       AppView researchIntent = new AppView();
       Bundle extras = new Bundle();
       extras.putString("title", "个股研究");
       extras.putString("url", url);
       researchIntent.putExtras(extras);
       researchIntent.navigateTo(this.panel.activity, 7);
       this.panel.activity.startActivity(researchIntent);
       this.panel.activity.finish();
       break;
     case 4:
       // Item 4 does nothing until menuPopup exists; after that it toggles between showing and
       // dismissing it.
       if (this.panel.menuPopup == null)
         return;
       if (this.panel.menuPopup.isShowing())
         this.panel.menuPopup.dismiss();
       else {
         // Showing at BOTTOM with a y offset equal to the toolbar height places the menu just
         // above the toolbar, anchored on the KLine view.
         int toolbarHeight = this.panel.toolbarGrid.getHeight();
         this.panel.menuPopup.showAtLocation((View) this.panel.pageView.findViewById(R.id.mykline), Gravity.BOTTOM, 0, toolbarHeight);
       }
       break;
     }
   }
 }
