/*
 * Handles taps on DetailChartPage's popup menu. It uses the same six positions as the K-line menu,
 * but switches the scroll layout to page 1 or 0 and opens DetailChartActivity for full screen.
 * Each branch dismisses popupMenu; positions beyond 5 do nothing.
 */
package meldalix.control.chartpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.AppConfig;
import app.AppView;

import meldalix.tradeActivity.TradeBuySellActivity;
import meldalix.tradeActivity.TradeHomeActivity;
import meldalix.tradeActivity.TradeLoginActivity;

 final class PanelMenuListener
   implements AdapterView.OnItemClickListener
 {
   private DetailChartPage page;
 
   PanelMenuListener(DetailChartPage page)
   {
     this.page = page;
   }
   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
     Intent intent;
     Bundle extras;
     switch (position) {
     case 0:
       this.page.popupMenu.dismiss();
       // URL is AppConfig.f10Url followed by the stock code and the session suffix.
       String url = AppConfig.f10Url + "&code=" + this.page.stockCode + 
         AppConfig.appendSession("&");
       // AppView takes title and url extras, is set up by navigateTo, and is then started like an
       // Intent.
       AppView profileIntent = new AppView();
       Bundle profileExtras = new Bundle();
       profileExtras.putString("title", "个股资料");
       profileExtras.putString("url", url);
       profileIntent.putExtras(profileExtras);
       profileIntent.navigateTo(this.page.activity, 7);

       this.page.activity.startActivity(profileIntent);
       break;
     case 1:
       this.page.popupMenu.dismiss();
       this.page.scrollLayout.setCurrentPage(1);
       break;
     case 2:
       this.page.popupMenu.dismiss();
       this.page.scrollLayout.setCurrentPage(0);
       break;
     case 5: // 全屏
       this.page.popupMenu.dismiss();
       this.page.openFullScreen(meldalix.quoteActivity.DetailChartActivity.class);
       break;
     case 3:
     case 4:
       this.page.popupMenu.dismiss();
       // Stock types 1 and 9 cannot be traded and get only an alert.
       if ((this.page.stockType == 1) || (this.page.stockType == 9)) {
         this.page.activity.showAlert("此品种不能买卖");
       }
       else if (AppConfig.normalTradeLoggedIn) {
         intent = new Intent();
         extras = new Bundle();
         // Position 3 maps to 0 and position 4 to 1, here and in tradeType below.
         extras.putInt("buysellIndex", position == 3 ? 0 : 1);
         extras.putString("stockCode", this.page.stockCode);
         extras.putInt("userType", TradeHomeActivity.userType);
         extras.putString("userName", TradeHomeActivity.userName);
         extras.putString("password", TradeHomeActivity.password);
         intent.putExtras(extras);
         intent.setClass(this.page.activity, TradeBuySellActivity.class);
         this.page.activity.startActivity(intent);
       }
       else {
         intent = new Intent();
         extras = new Bundle();
         extras.putString("stockCode", this.page.stockCode);
         extras.putInt("tradeType", position == 3 ? 0 : 1);
         intent.putExtras(extras);
         intent.setClass(this.page.activity, TradeLoginActivity.class);
         this.page.activity.startActivity(intent);
       }

     }
   }
 }
