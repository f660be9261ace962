/*
 * Handles taps on the K-line panel's popup menu, whose positions follow KLinePanel.menuTitles: the
 * stock profile web page, switching the scroll layout to page 3 or 2, the full-screen K-line, and
 * buy or sell. Each branch dismisses menuPopup; positions outside 0 to 5 do nothing.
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

 final class MenuItemListener
   implements AdapterView.OnItemClickListener
 {
   private KLinePanel panel;
 
   MenuItemListener(KLinePanel panel)
   {
     this.panel = panel;
   }
   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
     Intent intent;
     Bundle extras;
     switch (position) {
     case 0:
       this.panel.menuPopup.dismiss();
       // URL is AppConfig.f10Url followed by the stock code and the session suffix.
       String url = AppConfig.f10Url + "&code=" + this.panel.stockCode + 
         AppConfig.appendSession("&");
       // AppView takes title and url extras, is set up by navigateTo, and is then passed to
       // startActivity like an Intent.
       AppView profileIntent = new AppView();
       Bundle profileExtras = new Bundle();
       profileExtras.putString("title", "个股资料");
       profileExtras.putString("url", url);
       profileIntent.putExtras(profileExtras);
       profileIntent.navigateTo(this.panel.activity, 7);

       this.panel.activity.startActivity(profileIntent);
       break;
     case 1:
       this.panel.scrollLayout.setCurrentPage(3);
       this.panel.menuPopup.dismiss();
       break;
     case 2:
       this.panel.scrollLayout.setCurrentPage(2);
       this.panel.menuPopup.dismiss();
       break;
     case 5: // 全屏
       this.panel.menuPopup.dismiss();
       this.panel.openFullScreen(meldalix.quoteActivity.KLineActivity.class);
       break;
     case 3:
     case 4:
       this.panel.menuPopup.dismiss();
       // Stock types 1 and 9 cannot be traded and get only an alert.
       if ((this.panel.stockType == 1) || (this.panel.stockType == 9)) {
         this.panel.activity.showAlert("此品种不能买卖");
       }
       else if (AppConfig.normalTradeLoggedIn && (TradeHomeActivity.userName != null)
           && (TradeHomeActivity.password != null)) {
         intent = new Intent();
         extras = new Bundle();
         // Position 3 maps to 0 and position 4 to 1, here and in tradeType below.
         extras.putInt("buysellIndex", position == 3 ? 0 : 1);
         extras.putString("stockCode", this.panel.stockCode);
         extras.putInt("userType", TradeHomeActivity.userType);
         extras.putString("userName", TradeHomeActivity.userName);
         extras.putString("password", TradeHomeActivity.password);
         intent.putExtras(extras);
         intent.setClass(this.panel.activity, TradeBuySellActivity.class);
         this.panel.activity.startActivity(intent);
       }
       else {
         intent = new Intent();
         extras = new Bundle();
         extras.putString("stockCode", this.panel.stockCode);
         extras.putInt("tradeType", position == 3 ? 0 : 1);
         intent.putExtras(extras);
         intent.setClass(this.panel.activity, TradeLoginActivity.class);
         this.panel.activity.startActivity(intent);
       }

     }
   }
 }
