/*
 * Receives refresh requests; isHead is true for header pulls.
 */
package meldalix.control.dargupdatelistview;

/**
 * 下拉刷新监听器
 *
 */

public abstract interface RefreshListener {
	public abstract void onRefresh(boolean isHead);
}
