/*
 * Receives network replies for the chart screen. Each non-null packet is parsed into
 * FundChartData, and its newsXml is stored as the activity's lastCode and handed to the info view.
 * Close and error only dismiss the progress indicator, and a null packet is ignored.
 */
package meldalix.fundActivity.myfund;

import core.PacketReader;
import data.FundChartData;
import app.network.DataListener;

final class MyFundChartDataListener implements DataListener {

	private MyFundChartActivity activity;

	MyFundChartDataListener(MyFundChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onData(final byte[] data) {
		if (null != data) {
			PacketReader parser = new PacketReader();
			parser.parse(data);
			FundChartData kline = new FundChartData();
			// The offset is read only after parse has run, and the chart data is read from that
			// position in the payload.
			int pos = parser.getOffset();
			kline.setPackType(parser.kind);
			kline.parse(parser.payload, pos);
			activity.lastCode = kline.newsXml;
			activity.infoView.setNewsXml(activity.lastCode);
		}
	}

	@Override
	public final void onClose() {
		activity.dismissProgress();
	}

	@Override
	public final void onError() {
		activity.dismissProgress();
	}

}
