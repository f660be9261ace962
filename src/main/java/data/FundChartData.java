package data;

import util.ByteUtil;

/**
 * News / info-mine text reply, status 44 (answer to request 0x2C; the fund chart screen asks for
 * it with its own packet and parses it the same way). The text is XML
 * &lt;stockinfo&gt;&lt;title/&gt;&lt;url/&gt;&lt;datetime/&gt;... as MinInfoAndPrice.parseNews reads it.
 * Byte layout of parse(buf, start), integers big-endian:
 * <pre>
 * i32 n         number of text bytes
 * n bytes       the XML text, UTF-8
 * </pre>
 * packType 2 appends the text to the text held so far (a long text split over several replies).
 */
public final class FundChartData {
  private byte packType;
  public String newsXml = "";

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] buf, int start) {
    int n = ByteUtil.readInt(buf, start);
    String text;
    try {
      text = new String(buf, start + 4, n, "UTF-8");
    } catch (java.io.UnsupportedEncodingException e) {
      text = new String(buf, start + 4, n);
    }
    this.newsXml = this.packType == 2 ? this.newsXml + text : text;
  }
}
