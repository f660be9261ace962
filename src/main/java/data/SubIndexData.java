package data;

/**
 * Extra series for the DDX..BBD sub-chart indicators, which the K-line chart asks its host for
 * with event 100 (KLine.getSubData). No member is read yet and no reply fills it.
 */
public final class SubIndexData {
}
