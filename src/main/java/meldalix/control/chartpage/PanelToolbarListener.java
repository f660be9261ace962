/*
 * Handles DetailChartPage's bottom toolbar. The first three items open HomeViewActivity and finish
 * this activity, item 3 opens the stock research web page and finishes, and item 4 toggles the
 * page's popup menu.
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

 final class PanelToolbarListener
   implements AdapterView.OnItemClickListener
 {
   private DetailChartPage page;
 
   PanelToolbarListener(DetailChartPage page)
   {
     this.page = page;
   }
   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
     switch (position) {
     case 0:
       Intent homeIntent = new Intent();
       homeIntent.setClass(this.page.activity, HomeViewActivity.class);
       this.page.activity.startActivity(homeIntent);
       this.page.activity.finish();
       break;
     case 1:
       Intent watchlistIntent = new Intent();
       watchlistIntent.setClass(this.page.activity, HomeViewActivity.class);
       this.page.activity.startActivity(watchlistIntent);
       // Only when a HomeViewActivity instance already exists does it get event 1 with 2 here, or
       // with 1 for the trade item; otherwise just the home screen opens.
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(2));
       this.page.activity.finish();
       break;
     case 2:
       Intent tradeIntent = new Intent();
       tradeIntent.setClass(this.page.activity, HomeViewActivity.class);
       this.page.activity.startActivity(tradeIntent);
       if (HomeViewActivity.instance != null) HomeViewActivity.instance.onEvent(1, Integer.valueOf(1));
       this.page.activity.finish();
       break;
     case 3:
       // URL is AppConfig.stockResearchUrl followed by the stock code and the session suffix.
       String url = AppConfig.stockResearchUrl + "&stockcode=" + this.page.stockCode + 
         AppConfig.appendSession("&");
       System.out.println("url:" + url);
       AppView researchIntent = new AppView();
       Bundle extras = new Bundle();
       extras.putString("title", "个股研究");
       extras.putString("url", url);
       researchIntent.putExtras(extras);
       researchIntent.navigateTo(this.page.activity, 7);
       this.page.activity.startActivity(researchIntent);
       this.page.activity.finish();
       break;
     case 4:
       // Item 4 does nothing until popupMenu exists; after that it toggles between showing and
       // dismissing it.
       if (this.page.popupMenu == null)
         return;
       if (this.page.popupMenu.isShowing())
         this.page.popupMenu.dismiss();
       else {
         // Showing at BOTTOM with a y offset equal to the toolbar height places the menu just
         // above the toolbar.
         int toolbarHeight = this.page.toolbarGrid.getHeight();
         this.page.popupMenu.showAtLocation((View) this.page.pageView.findViewById(R.id.myDetail), Gravity.BOTTOM, 0, toolbarHeight);
       }
       break;
     }
   }
 }
