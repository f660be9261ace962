/*
 * Picks a quote server and sends a version-control request, on its own thread, to port 8889 of
 * that server's host. The constructor reads saved settings from the systemTab and quoteaddTab
 * records. It fills the AppConfig colour, trade-lock and server fields, derives serverUrl, and
 * then starts the thread. run appends the saved certificate and mobile to a fixed version query
 * and hands it to the LoadManager for the listener.
 */
package net;

import app.AppConfig;
import app.network.DataListener;
import app.network.LoadManager;
import app.network.Resource;
import app.prefs.RecordStore;
import util.StringUtils;

import java.util.Random;

public final class VersionControlThread extends Thread {
	private String serverUrl;

	private DataListener listener;

	public String versionInfo;

	public String sessionInfo;

	public String extraInfo;

	public VersionControlThread(DataListener listener) {
		// This is the target used when the quote server URL cannot be read or split below.
		serverUrl = "http://203.0.113.10:8889/v2authctrl";
		this.listener = null;
		versionInfo = "";
		sessionInfo = "";
		extraInfo = "";
		this.listener = listener;
		int defaultQuoteIndex = 0;
		String selectedQuoteAddress = null;
		String savedData;
		try {
			// If the store cannot be read, the thread starts at once with the fallback URL and no
			// AppConfig changes.
			savedData = RecordStore.getInstance().getRecordValue(
					"systemTab");
		} catch (Exception e) {
			start();
			return;
		}
		if (savedData != null && !savedData.equals("null")
				&& !savedData.equals("")) {
			try {
				// systemTab is pipe-separated: field 0 is the colour mode, 2 the chosen quote
				// address, 3 the default quote index, and 4 the trade-lock minutes. A short or
				// non-numeric record stops at the failing field, and values already assigned are
				// kept.
				String[] fields = StringUtils
						.split(savedData, "|");
				AppConfig.colorMode = Integer.parseInt(fields[0]); // SystemSetActivity's up/down colours
				defaultQuoteIndex = Integer.parseInt(fields[3]);
				selectedQuoteAddress = fields[2];
				AppConfig.tradeLockMinutesText = fields[4];
				AppConfig.tradeLockMinutes = Integer
						.parseInt(AppConfig.tradeLockMinutesText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			try {
				// quoteaddTab holds the current quote URL, then "||", then a server table in field
				// 1 that splitTable turns into AppConfig.serverList.
				savedData = RecordStore.getInstance().getRecordValue("quoteaddTab");
				if (savedData != null && !savedData.equals("null")
						&& !savedData.equals("")) {
					String[] fields = StringUtils
							.split(savedData, "||");
					AppConfig.serverList = StringUtils
							.splitTable(
									fields[1],
									",", "|");
				} else {
					// With no saved record, the first server becomes current and a default record
					// is written, so later runs take the branch above.
					AppConfig.quoteServerUrl = AppConfig.serverList[0][1];
					savedData = AppConfig.quoteServerUrl
							+ "||"
							+ "深圳电信2|http://203.0.113.10:8088/v2cnservice?|http://203.0.113.20:8088/v2cnservice?";
					RecordStore.getInstance()
							.saveRecordValue("quoteaddTab", savedData);
				}

				// 未指定行情地址时随机选择一个
				if (defaultQuoteIndex == 0) {
					// An index of 0 means no server was chosen, so a row is picked at random. An
					// empty list makes nextInt throw, and the empty catch leaves the URL
					// unchanged.
					Random random = new Random();
					int index = random.nextInt(AppConfig.serverList.length);
					AppConfig.quoteServerUrl = AppConfig.serverList[index][1];
				} else {
					if (selectedQuoteAddress != null){
						AppConfig.quoteServerUrl = selectedQuoteAddress;
					}
					else{
						// With no address read from systemTab, the URL stored before the first
						// "||" in quoteaddTab is used.
						AppConfig.quoteServerUrl = StringUtils
								.split(savedData, "||")[0];
					}
				}

			} catch (Exception e) {
			}
			int index2 = AppConfig.quoteServerUrl.indexOf(":", 5);
			serverUrl = AppConfig.quoteServerUrl.substring(0, index2) + ":8889/v2authctrl";
		} catch (Exception e) {
		}
		start();
	}

	@Override
	public final void run() {
		LoadManager.reset();
		// Values are appended as read, so a missing record appears as the text "null" in the
		// query.
		String certificate = RecordStore.getInstance().getRecordValue(
				"certificateTab");
		String mobile = RecordStore.getInstance().getRecordValue("mobileTab");
		String sCustom = "&" + "certificate" + "=" + certificate + "&"
				+ "mobile" + "=" + mobile;
		// The version, list and code version, and custom values are fixed text. The query ends
		// with "custom=1234&certificate=...&mobile=...".
		String sVersionControl = "ver=ax_android_ax01_1.0.0.1_010".concat("&")
				.concat("SevLstVer").concat("=").concat("9").concat("&")
				.concat("CodeVer").concat("=").concat("9").concat("&")
				.concat("custom").concat("=").concat("1234").concat(sCustom);

		System.out.println("ParseVersionControl=" + serverUrl);
		Resource resource = new Resource(listener, serverUrl,
				sVersionControl.getBytes(), false);
		LoadManager.getInstance().disableReuse();
		LoadManager.getInstance().setResource(resource);
	}
}
