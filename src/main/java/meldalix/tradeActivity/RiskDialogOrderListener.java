package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Proceed path of the risk notice. It clears the risk state like the cancel path, then resets the
 * client and signs the agreement ("s1", with isFatalRisk) after showing progress.
 */
final class RiskDialogOrderListener implements View.OnClickListener {
    // instance 外部类
    private NoticeDialogHandler owner;
    private final AlertDialog dialog;

    RiskDialogOrderListener(NoticeDialogHandler owner, final AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        TradeBuySellActivity.resetRiskDialogFlag(this.owner.activity);
        this.owner.activity.fieldValues.remove("风险提示");
        TradeBuySellActivity.tradeService.reset();
        this.owner.activity.showProgress();
        TradeBuySellActivity.tradeService.sendRequest(this.owner.activity.getMarketCode(), this.owner.activity.getHolderCode(),
                this.owner.activity.password, this.owner.activity.isFatalRisk, this.owner.activity);
    }
}
