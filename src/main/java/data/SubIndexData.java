package data;

/**
 * Extra series for the DDX..BBD sub-chart indicators, which the K-line chart asks its host for
 * with event 100 (KLine.getSubData). No reply fills it yet. Row r of every series belongs to the
 * K-line bar whose date is dates[r] (as IndexData.Bar.date); the indicators match rows to bars by
 * date. Series are named by the keys KLine lists: "ddx", "ddy", "ddz" (daily value),
 * "sanhucc", "zhulicc" (散户/主力 holding), "bbdzijinjz" (BBD net amount, yuan).
 */
public final class SubIndexData {
  public long[] dates = new long[0];
  public String[] keys = new String[0];
  /** values[k][r]: series keys[k] for the bar dated dates[r]. */
  public double[][] values = new double[0][];
}
