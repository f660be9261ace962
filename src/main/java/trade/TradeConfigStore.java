/*
 * Keeps trade login settings in memory and in the "tradeTab" record as one string. A lazy
 * singleton loads the record on the first getInstance call. get, set, setServers and remove change
 * only memory until save rewrites the whole record. clearInstance makes the next getInstance
 * reload from storage. Settings are addressed by int codes that keyName maps to names; code 4,
 * "servers", holds a String array and the other codes hold Strings.
 */
package trade;

import app.prefs.RecordStore;
import util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TradeConfigStore {
	private static TradeConfigStore instance;

	/**
	 * This raw Hashtable maps setting names to values, and only setServers and load store the
	 * String[] for servers.
	 */
	private Hashtable settings;

	private TradeConfigStore() {
		settings = new Hashtable();
		String savedData = RecordStore.getInstance().getRecordValue("tradeTab");
		if (savedData != null && savedData.trim().length() > 0 && !savedData.equals("null")) {
			load(savedData);
		}
	}

	private void load(String data) {
		// Each record is split on "|||" first because "||" is a prefix of it.
		// "username||bob|||servers||a|b|||" gives username→bob and servers→{a,b}. Entries with
		// fewer than two parts are skipped.
		Vector entries = StringUtils.splitToVector(data, "|||");
		for (int i = 0; i < entries.size(); i++) {
			String entry = (String) entries.elementAt(i);
			Vector keyValue = StringUtils.splitToVector(entry, "||");
			if (keyValue != null && keyValue.size() >= 2) {
				String key = (String) keyValue.elementAt(0);
				String value = (String) keyValue.elementAt(1);
				if (key.equals(keyName(4))) {
					// The servers value is split again on "|" into an array, and a null result
					// drops the entry.
					Vector serversVec = StringUtils.splitToVector(value, "|");
					if (serversVec != null) {
						String[] serversArr = new String[serversVec.size()];
						for (int j = 0; j < serversVec.size(); j++) {
							serversArr[j] = (String) serversVec.elementAt(j);
						}
						settings.put(key, serversArr);
					}
				} else {
					System.out.println("key:" + key + "  value:" + value);
					settings.put(key, value);
				}
			}
		}
	}

	public static TradeConfigStore getInstance() {
		if (instance == null) {
			instance = new TradeConfigStore();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Codes outside 0–11 all map to "other", so they share one slot.
	 */
	private static String keyName(int key) {
		String name = "other";
		switch (key) {
			case 0:
				name = "username";
				break;
			case 1:
				name = "usertype";
				break;
			case 2:
				name = "saveNormalUserFlag";
				break;
			case 3:
				name = "brokername";
				break;
			case 4:
				name = "servers";
				break;
			case 5:
				name = "savedepartmentflag";
				break;
			case 6:
				name = "departmentname";
				break;
			case 7:
				name = "departmentcode";
				break;
			case 8:
				name = "logintype";
				break;
			case 9:
				name = "marginAccount";
				break;
			case 10:
				name = "saveMarginUserFlag";
				break;
			case 11:
				name = "marginusertype";
				break;
		}
		return name;
	}

	/**
	 * Only the first server is returned, and an empty servers array makes servers[0] throw.
	 */
	public final String get(int key) {
		if (key == 4) {
			String[] servers = (String[]) settings.get(keyName(key));
			return servers == null ? null : servers[0];
		}
		return (String) settings.get(keyName(key));
	}

	/**
	 * The change is in memory only; call save to persist it.
	 */
	public final void set(int key, String value) {
		settings.remove(keyName(key));
		settings.put(keyName(key), value);
	}

	public final void setServers(String[] servers) {
		settings.remove(keyName(4));
		settings.put(keyName(4), servers);
	}

	public final void remove(int key) {
		settings.remove(keyName(key));
	}

	/**
	 * Writes every entry in the format load reads, in Hashtable order, so servers {a,b} becomes
	 * "servers||a|b|||".
	 */
	public final void save() {
		Enumeration keys = settings.keys();
		StringBuffer buffer = new StringBuffer();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.equals(keyName(4))) {
				String[] servers = (String[]) settings.get(key);
				buffer.append(key + "||");
				for (int j = 0; j < servers.length; j++) {
					if (j == servers.length - 1) {
						buffer.append(servers[j] + "|||");
					} else {
						buffer.append(servers[j] + "|");
					}
				}
			} else {
				String value = (String) settings.get(key);
				buffer.append(key + "||" + value + "|||");
			}
		}
		String result = buffer.toString();
		// The whole record is replaced, so removed keys also disappear from storage.
		RecordStore.getInstance().saveRecordValue("tradeTab", result);
	}
}
