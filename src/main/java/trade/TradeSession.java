package trade;

import app.prefs.RecordStore;
import util.ByteUtil;
import util.StringUtils;

public final class TradeSession {
	/** 证书字符串 */
	public static String certificate = "000000";

	/** 默认填充数据 */
	private String defaultPadding = "012345678901234567890123";

	/** 协议头 */
	private String protocolHeader = "SLUTF8";

	/** 客户端版本 */
	private String protocolVersion = "15";

	/** 客户端类型 */
	private String clientType = "C";

	/** 请求类型 */
	public String requestType = "R";

	/** 状态码 */
	public String statusCode = "0";

	/** 手机号码 */
	private String mobileNo;

	/** 序列号 */
	private String serial;

	/** 子码 */
	private String subCode;

	/** 会话标识 */
	private String sessionId;

	/** 请求计数 */
	private int requestCounter;

	/** 会话是否初始化标志 */
	private boolean sessionInitialized;

	/** 上一次会话标识 */
	private String lastSessionId;

	/** 返回码 */
	public String resultCode;

	/** 结尾标识 */
	public String trailer;

	/** 会话是否有效标志 */
	private static boolean sessionValid = false;

	/**
	 * 构造会话对象，初始化手机号等参数
	 */
	public TradeSession() {
		String mobile = RecordStore.getInstance().getRecordValue("mobileTab");
		if (mobile != null && mobile.length() == 11) {
			mobileNo = mobile + "             ";
		} else {
			mobileNo = defaultPadding;
		}

		serial = "0001";
		subCode = "0";
		sessionId = "0000000000000000";
		requestCounter = 0;
		sessionInitialized = false;
		lastSessionId = "";
	}

	/**
	 * 设置序列号
	 * 
	 * @param type
	 *            类型：1=带星号序号
	 * @param value
	 *            序号值
	 */
	public final void setSerial(int type, int value) {
		if (type == 1) {
			serial = "*" + StringUtils.padInt(value, 3);
		} else {
			serial = StringUtils.padInt(type, 4);
		}
	}

	/**
	 * 解析响应数据
	 * 
	 * @param data
	 *            响应字节数组
	 */
	public final void parseResponse(byte[] data) {
		// 解析状态码
		statusCode = new String(ByteUtil.copyRange(data, 14, 1));
		// 解析手机号
		mobileNo = new String(ByteUtil.copyRange(data, 23, 24));
		// 解析返回码
		resultCode = new String(ByteUtil.copyRange(data, 48, 2));
		// 解析序列号
		serial = new String(ByteUtil.copyRange(data, 51, 4));
		// 解析子码
		subCode = new String(ByteUtil.copyRange(data, 56, 1));

		// 根据返回码处理会话
		if (!resultCode.equals("98") && !resultCode.equals("99")) {
			String nextSessionId = new String(ByteUtil.copyRange(data, 58, 16));
			if (!sessionInitialized) {
				sessionId = nextSessionId;
				sessionInitialized = true;
				// 验证会话ID格式
				if (nextSessionId.length() >= 10
						&& nextSessionId.indexOf("*", 10) == 10) {
					sessionValid = true;
				} else {
					sessionValid = false;
				}
			} else if (nextSessionId.length() >= 10 && nextSessionId.indexOf("*", 10) == 10) {
				sessionValid = true;
				// 验证上一次会话ID
				if (!lastSessionId.equals(nextSessionId)) {
					throw new RuntimeException("Error SessionID");
				}
			} else {
				sessionId = nextSessionId;
				sessionValid = false;
			}
		}

		// 解析结尾标识
		trailer = new String(ByteUtil.copyRange(data, 75, 4));
	}

	/**
	 * 构建请求字节数组
	 * 
	 * @return 请求字节数组
	 */
	public final byte[] buildRequest() {
		String currentSessionId;
		if (sessionValid) {
			requestCounter++;
			if (requestCounter > 99999) {
				requestCounter = 0;
			}

			// 填充计数
			String counterStr = String.valueOf(requestCounter);
			for (int i = counterStr.length(); i < 5; i++) {
				counterStr = "0" + counterStr;
			}
			currentSessionId = sessionId.substring(0, 11) + counterStr;
		} else {
			currentSessionId = sessionId;
		}

		// 保存上一次会话ID
		lastSessionId = currentSessionId;

		// 构建请求 template: header + 0 + version + 0 + type + 0 + ...
		StringBuffer sb = new StringBuffer();
		sb.append(protocolHeader);
		sb.append("\u0000");
		sb.append(protocolVersion);
		sb.append("\u0000");
		sb.append(clientType);
		sb.append("\u0000");
		sb.append(requestType);
		sb.append("\u0000");
		sb.append(statusCode);
		sb.append("\u0000");
		sb.append(certificate);
		sb.append("\u0000");
		sb.append(mobileNo);
		sb.append("\u0000");
		sb.append(resultCode);
		sb.append("\u0000");
		sb.append(serial);
		sb.append("\u0000");
		sb.append(subCode);
		sb.append("\u0000");
		sb.append(currentSessionId);
		sb.append("\u0000");
		sb.append(trailer);
		sb.append("\u0000");

		return sb.toString().getBytes();
	}

	/**
	 * 重置会话
	 */
	public final void reset() {
		sessionId = "0000000000000000";
		certificate = "000000";
		sessionValid = false;
	}
}
