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
 
   MenuItemListener(KLinePanel paramKLinePanel)
   {
     this.panel = paramKLinePanel;
   }
   /**
    * Positions follow menuTitles: stock info, detail, quote, buy, sell. Detail and quote switch
    * the scroll layout to pages 3 and 2.
    */
   @Override
   public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
     Intent localIntent;
     Bundle localBundle;
     switch (paramInt) {
     case 0:
       this.panel.menuPopup.dismiss();
       // URL is AppConfig.lastUpdate followed by the stock code and the session suffix.
       String str1 = AppConfig.lastUpdate + "&code=" + this.panel.stockCode + 
         AppConfig.appendSession("&");
       AppView localAppView = new AppView();
       Bundle localBundle2 = new Bundle();
       localBundle2.putString("title", "个股资料");
       localBundle2.putString("url", str1);
       localAppView.putExtras(localBundle2);
       localAppView.navigateTo(this.panel.activity, 7);

       this.panel.activity.startActivity(localAppView);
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
       // Stock types 1 and 9 cannot be bought or sold.
       if ((this.panel.stockType == 1) || (this.panel.stockType == 9)) {
         this.panel.activity.showAlert("此品种不能买卖");
       }
       else if (AppConfig.notificationsEnabled && (TradeHomeActivity.userName != null)
           && (TradeHomeActivity.password != null)) {
         localIntent = new Intent();
         localBundle = new Bundle();
         // Position 3 (buy) maps to 0 and 4 (sell) to 1, the same as tradeType below.
         localBundle.putInt("buysellIndex", paramInt == 3 ? 0 : 1);
         localBundle.putString("stockCode", this.panel.stockCode);
         localBundle.putInt("userType", TradeHomeActivity.userType);
         localBundle.putString("userName", TradeHomeActivity.userName);
         localBundle.putString("password", TradeHomeActivity.password);
         localIntent.putExtras(localBundle);
         localIntent.setClass(this.panel.activity, TradeBuySellActivity.class);
         this.panel.activity.startActivity(localIntent);
       }
       else {
         localIntent = new Intent();
         localBundle = new Bundle();
         localBundle.putString("stockCode", this.panel.stockCode);
         localBundle.putInt("tradeType", paramInt == 3 ? 0 : 1);
         localIntent.putExtras(localBundle);
         localIntent.setClass(this.panel.activity, TradeLoginActivity.class);
         this.panel.activity.startActivity(localIntent);
       }

     }
   }
 }
