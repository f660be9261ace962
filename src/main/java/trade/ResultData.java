/*
 * Holds a trade reply's code, its message and a table of rows.
 */
package trade;

public final class ResultData {
	public String code;
	public String message;
	public String[][] rows;
}
