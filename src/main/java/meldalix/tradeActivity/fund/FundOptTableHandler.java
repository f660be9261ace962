package meldalix.tradeActivity.fund;

import android.os.Handler;
import android.os.Message;

// 基金公司数据Table类型
final class FundOptTableHandler extends Handler {
    // 页面
    private FundOptActivity activity;

    FundOptTableHandler(FundOptActivity activity) {
        this.activity = activity;
    }

    /**
     * Row 0 is skipped as a header. Column 0 holds the company code and column 1 the name, so both
     * arrays stay index-aligned.
     */
    @Override
    public final void handleMessage(Message msg) {
        try {
            String[][] result = (String[][]) msg.obj;
            // Null results, or results with only the header row, leave the current lists and
            // display untouched.
            if (result != null && result.length > 1) {
                activity.fundCompanies = new String[result.length - 1];
                activity.companyCodes = new String[result.length - 1];
                // Both arrays are assigned before this loop. If a short row throws part way, they
                // stay partly filled and showCompanyPicker is not called.
                for (int i = 1; i < result.length; i++) {
                    activity.fundCompanies[i - 1] = result[i][1];
                    activity.companyCodes[i - 1] = result[i][0];
                }
                activity.showCompanyPicker();
                return;
            }
        } catch (Exception e) {
        }
    }
}
