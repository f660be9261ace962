/*
 * Fills the multi-bank result list from the String[][] in obj. The first page also switches state
 * to modeFlowResult and rebuilds the views, and a null result falls back to
 * TradeHomeActivity.moreBankData.
 */
package meldalix.tradeActivity;

import android.os.Handler;
import android.os.Message;

/**
 * 处理查询结果数据的处理类
 */
final class TradeMoreBankDataHandler extends Handler {

	private TradeMoreBankActivity activity  ;
	
	TradeMoreBankDataHandler(TradeMoreBankActivity activity) {
		this.activity = activity ;
		
	}
	@Override
	public final void handleMessage(Message msg) {
		String[][] result = (String[][]) msg.obj;
		if (result != null) {
			if (activity.pageNo == 1) {
				activity.state = activity.modeFlowResult;
				activity.setupViews();
			}
			activity.fillResultList(result);

			// For example, page 1 with no next page leaves pagerHidden as it was, while page 2, or
			// page 1 with more pages, sets it true.
			if (activity.pageNo > 1 || activity.hasNextPage) {
				activity.resultList.pagerHidden = true;
			}
		} else {
			activity.fillResultList(TradeHomeActivity.moreBankData);
		}
	}

}
