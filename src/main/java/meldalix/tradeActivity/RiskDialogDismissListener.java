/*
 * Cancel path of the risk notice: it dismisses the dialog, clears the risk flag and the "风险提示"
 * value, empties the table and resets the shared trade client, sending no request.
 */
package meldalix.tradeActivity;

import android.app.AlertDialog;
import android.view.View;

final class RiskDialogDismissListener implements View.OnClickListener {
    // instance 外部类
    private NoticeDialogHandler owner;
    private final AlertDialog dialog;

    RiskDialogDismissListener(NoticeDialogHandler owner, final AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        TradeBuySellActivity.resetRiskDialogFlag(this.owner.activity);
        this.owner.activity.fieldValues.remove("风险提示");
        this.owner.activity.clearTable();
        TradeBuySellActivity.tradeService.reset();
    }
}
