/*
 * Process-wide static state shared by the screens: service URLs, session and user ids, login and
 * network flags, and text sizes that GtActivity.onCreate overwrites from the screen size. It also
 * keeps two stock lists. optionList is persisted through RecordStore under "optionTab" as
 * "code,name,market|" records. recentHistory lives only in memory, newest first, with at most 20
 * entries. loadOptionList rebuilds optionList from the record, and addOption and saveOptionList
 * write the whole list back.
 */
package app;

import app.baseclass.StockEntry;

import app.prefs.RecordStore;

import data.StockInfo;

import trade.TradeClient;

import util.StringUtils;

import java.util.Vector;

public final class AppConfig {

	public static String tradeUrl = "";
	public static String quoteServerUrl = "";
	public static String infoUrl = ""; 
	public static String headlineUrl = "";
	public static String myFeedUrl = "";
	public static String mySelInfoUrl = "";
	public static String mySpaceUrl = "";
	public static String serviceCenterUrl = "";
	public static String stockResearchUrl = "";
	public static String f10Url = "";
	private static String pendingTag = "";
	public static String feedbackUrl = "";
	public static String fundCompareUrl = "";
	public static String fundFilterUrl = "";
	public static String videoBroadcastUrl = "";
	public static String revAccountUrl = "";
	public static String fundMarketUrl = "";
	public static String tableInfoUrl = "";
	private static String tokenBuffer = "";
	public static String positionAnalysisUrl = "";
	public static String qsActiveRegUrl = "";
	public static String qsActivateUrl = "";
	public static String qsAuthLoginUrl = "";
	
	public static TradeClient normalTradeClient;
	public static TradeClient marginTradeClient;

	/**
	 * The string is one row whose fields are separated by '|': a label, then two service URLs. ','
	 * is the other separator passed to splitTable.
	 */
	public static String[][] serverList = StringUtils.splitTable(
			"深圳电信2|http://203.0.113.1:8088/v2cnservice?|http://203.0.113.2:8088/v2cnservice?", ",", "|");
	public static String authLoginUrl = "";
	public static String onlineExpertUrl = "";
	public static String tradeListUrl = "";
	public static String userSelAccessUrl = "";
	public static String qsUserSelAccessUrl = "";
	public static String autoRegUrl = "";
	public static String noticeUrl = "";
	public static String loginUrl = ""; // <Login> tag
	public static String logoMsgUrl = "";
	public static String tableInfo2Url = "";
	public static String openNavUrl = "";
	public static String historyNavUrl = "";
	public static String financialClassUrl = "";
	public static String endFundInfoUrl = "";
	public static String qsFundMarketUrl = "";
	public static String qsOpenNavUrl = "";
	public static String savePushAccountUrl = "";
	public static String newsJumpUrl = "";
	public static String pushInfoTimeInterval = "";
	public static String pushInfoUrl = "";
	public static String stockAlertUrl = "";
	public static String saveUseridAccountUrl = "";
	public static String disclaimerUrl = "";
	public static boolean normalTradeLoggedIn = false;
	public static boolean marginTradeLoggedIn = false;
	public static String deviceQuery = "";
	public static String sessionId = "";
	public static String userId = "";
	public static boolean autoLogin = false;
	public static String qsSessionId = "";
	public static String qsUserId = "";
	public static String smsRegContent = "AXZQ";
	public static boolean startupConfigLoaded = false;
	public static String hkDelayTips = "";
	public static String tradeLockMinutesText = "15";
	public static int tradeLockMinutes = 15;
	public static boolean tradeLocked = false;

    public static int clockOffsetMinutes = 0;

    /**
     * While false, GtActivity.onCreate sends the user to WaitingActivity and finishes instead of
     * setting up the screen.
     */
    public static boolean dataReady = false;

    /**
     * GtActivity probes connectivity only while this is false and then sets it. mobileConnected
     * and wifiConnected therefore hold the state seen by the first activity created.
     */
    public static boolean networkChecked = false;

    public static boolean mobileConnected = false;

    public static boolean wifiConnected = false;

    public static boolean firstLaunch = false;

    public static Vector tradingSessions = new Vector();

    public static int maxSessionMinutes = 272;

    /**
     * GtActivity sets "HVGA" when the screen's shorter side is at most 320 pixels;
     * createMenuAdapter then picks the small menu layout.
     */
    public static String screenProfile = "WVAG";

    // The tutorial ("jiaocheng") record: tags of the hints already shown, kept by RecordStore.
    public static String shownTutorials = "";

    public static boolean tradeMode = false;

    public static String cachedToken = "";
    public static StockInfo stockInfo;

    /**
     * These defaults stay in effect when the shorter screen side is between 321 and 719 pixels;
     * other sizes overwrite them in GtActivity.onCreate.
     */
    public static int smallTextSize = 16;

    public static int mediumTextSize = 22;

    public static int largeTextSize = 30;

	// 0 or 1: selects which of the two up/down color schemes is used
    public static int colorMode = 0;

    private static int drawOffset = 0;

    public static Vector optionList = new Vector();

    public static Vector recentHistory = new Vector();

    public static Vector requestList = new Vector();

    public static int selectedIndex = 0;

    public static boolean resourceCreated = false;

    public static boolean loadReset = false;

    public static int connectionType = 0;

    /**
     * A match needs equal code, market and type. When one is found, the stored object is moved to
     * the front rather than the argument, so the earlier entry's own fields survive. The insert
     * leaves at most 21 entries, and the trim drops index 20, the oldest.
     */
    public static void addToHistory(StockEntry stockEntry) {

        int i = -1;
        for (int j = 0; j < recentHistory.size(); j++) {
            StockEntry old = (StockEntry) recentHistory.elementAt(j);
            if (stockEntry.getCode().equals(old.getCode()) && stockEntry.getMarket() == old.getMarket()) {
                if (stockEntry.getType() == old.getType()) {
                    i = j;
                    break;
                }
            }
        }

        if (i >= 0) {
            stockEntry = (StockEntry) recentHistory.elementAt(i);
            recentHistory.remove(i);
        }

        recentHistory.insertElementAt(stockEntry, 0);
        if (recentHistory.size() > 20) {
            recentHistory.remove(20);
        }

    }


    /**
     * Only a missing or "null" record falls back to the two index defaults; an empty record, as
     * written by clearOptionList, yields an empty list. The market field goes through
     * Byte.parseByte, which throws NumberFormatException on non-numeric text.
     */
    public static void loadOptionList() {
        optionList.removeAllElements();
        String buf = RecordStore.getInstance().getRecordValue("optionTab");

        if (buf == null || buf.equals("null")) {
            buf = "1A0001,上证指数,1|399001,深证成指,2";
        }
        String[] list = StringUtils.split(buf, "|");

        String[] data = null;
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null && !list[i].equals("null") && !list[i].equals("")) {
                    data = StringUtils.split(list[i], ",");
                    StockEntry stock = new StockEntry();
                    stock.setCode(data[0]);
                    if (data[1] == null) {
                        stock.setName("--");
                    } else {
                        stock.setName(data[1]);
                    }
                    stock.setMarket(Byte.parseByte(data[2]));
                    optionList.add(stock);
                }
            }
        }
    }

    /**
     * Duplicates are judged by code and market only, unlike addToHistory, which also compares
     * type; a duplicate returns false and nothing is saved. Otherwise, adding C to [A, B] stores
     * "C,...|A,...|B,...|".
     */
    public static boolean addOption(StockEntry stock) {
        String ret = "";
        StockEntry cur;

        for (int i = 0; i < optionList.size(); i++) {
            cur = (StockEntry) optionList.elementAt(i);
            if (stock.getCode().equals(cur.getCode()) &&
                stock.getMarket() == cur.getMarket()) {
                return false;
            }
        }

        optionList.add(0, stock);
        ret = "";
        for (int i = 0; i < optionList.size(); i++) {
            cur = (StockEntry) optionList.elementAt(i);

            ret = ret + cur.getCode() + "," + cur.getName() + "," +
                    cur.getMarket() + "|";
        }
        RecordStore.getInstance().saveRecordValue("optionTab", ret);
        return true;

    }


    /**
     * Stores an empty string rather than removing the record, so the next loadOptionList gives an
     * empty list instead of the defaults.
     */
    public static void clearOptionList() {
        optionList.removeAllElements();
        RecordStore.getInstance().saveRecordValue("optionTab", "");
    }

    public static void saveOptionList() {
        String ret = "";
        for (int i = 0; i < optionList.size(); i++) {
            StockEntry cur = (StockEntry) optionList.elementAt(i);

            ret = ret + cur.getCode() + "," + cur.getName() + "," +
                  cur.getMarket() + "|";
        }
        RecordStore.getInstance().saveRecordValue("optionTab", ret);

    }


    /**
     * qsUserId is appended with no key of its own, so url is expected to end with the parameter
     * name. The mobile number comes from the "mobileTab" record.
     */
    public static String appendMobile(String url) {
        return url + qsUserId + "&mobile=" +
               RecordStore.getInstance().getRecordValue("mobileTab");
    }

    /**
     * Adds no leading '?' or '&', so url must already end with one.
     */
    public static String appendSession(String url) {
        return url + "userid=" + userId + "&sessionid=" + sessionId +
               "&clientversion=" + "ax_android_ax01_1.0.0.1_010";
    }

}
