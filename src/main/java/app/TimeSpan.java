/*
 * Stores a trading day's two sessions as HHMM times. durationMinutes is derived as both spans plus
 * 2 using CommonUtil.minutesBetween, so 930–1130 and 1300–1500 give 120 + 120 + 2 = 242.
 */
package app;

import util.CommonUtil;

public final class TimeSpan {
	public int sessionType;
	public int morningEnd;
	private int flags;
	public int afternoonStart;
	public int afternoonEnd;
	public int morningStart;
	public int durationMinutes;

	public TimeSpan(int sessionType, int morningStart, int morningEnd,
			int flags, int afternoonStart, int afternoonEnd) {
		this.sessionType = sessionType;
		this.morningEnd = morningEnd;
		this.morningStart = morningStart;
		this.flags = flags;
		this.afternoonEnd = afternoonEnd;
		this.afternoonStart = afternoonStart;

		this.durationMinutes = CommonUtil.minutesBetween(morningStart, morningEnd) +
				CommonUtil.minutesBetween(afternoonStart, afternoonEnd) + 2;
	}
}
