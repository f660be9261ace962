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
 
   PanelMenuListener(DetailChartPage paramDetailChartPage)
   {
     this.page = paramDetailChartPage;
   }
   /**
    * Same items as KLinePanel's menu, but here detail and quote are scroll pages 1 and 0.
    */
   @Override
   public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
     Intent localIntent;
     Bundle localBundle;
     switch (paramInt) {
     case 0:
       this.page.popupMenu.dismiss();
       // URL is AppConfig.lastUpdate followed by the stock code and the session suffix.
       String str1 = AppConfig.lastUpdate + "&code=" + this.page.stockCode + 
         AppConfig.appendSession("&");
       AppView localAppView = new AppView();
       Bundle localBundle2 = new Bundle();
       localBundle2.putString("title", "个股资料");
       localBundle2.putString("url", str1);
       localAppView.putExtras(localBundle2);
       localAppView.navigateTo(this.page.activity, 7);

       this.page.activity.startActivity(localAppView);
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
       // Stock types 1 and 9 cannot be bought or sold.
       if ((this.page.stockType == 1) || (this.page.stockType == 9)) {
         this.page.activity.showAlert("此品种不能买卖");
       }
       else if (AppConfig.notificationsEnabled) {
         localIntent = new Intent();
         localBundle = new Bundle();
         // Position 3 (buy) maps to 0 and 4 (sell) to 1, the same as tradeType below.
         localBundle.putInt("buysellIndex", paramInt == 3 ? 0 : 1);
         localBundle.putString("stockCode", this.page.stockCode);
         localBundle.putInt("userType", TradeHomeActivity.userType);
         localBundle.putString("userName", TradeHomeActivity.userName);
         localBundle.putString("password", TradeHomeActivity.password);
         localIntent.putExtras(localBundle);
         localIntent.setClass(this.page.activity, TradeBuySellActivity.class);
         this.page.activity.startActivity(localIntent);
       }
       else {
         localIntent = new Intent();
         localBundle = new Bundle();
         localBundle.putString("stockCode", this.page.stockCode);
         localBundle.putInt("tradeType", paramInt == 3 ? 0 : 1);
         localIntent.putExtras(localBundle);
         localIntent.setClass(this.page.activity, TradeLoginActivity.class);
         this.page.activity.startActivity(localIntent);
       }

     }
   }
 }
