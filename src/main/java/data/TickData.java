package data;

/**
 * A pushed quote of one stock: status 2 (no request asks for it; it reaches the sessions with
 * the reply's sequence). The engine keeps one TickData and delivers tick.
 *
 * Body (parse): one QuoteItem full record, QuoteItem.SIZE = 169 bytes (StockInfo + values,
 * see QuoteItem). Every parse puts a new QuoteItem into tick.
 */
public final class TickData {
  public QuoteItem tick;

  public final void parse(byte[] dataBuffer, int startPos) {
    QuoteItem item = new QuoteItem();
    item.parse(dataBuffer, startPos);
    this.tick = item;
  }
}
