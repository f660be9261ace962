/*
 * Decodes a minute-chart packet into an array of PointData. Unless the pack type is 2, the packet
 * starts with a 33-byte StockInfo header and a rate. Then come total amount and volume, a start
 * index, a point count and a descriptor list, followed by the points themselves. Each point is
 * decoded with that descriptor list; after the first, each field is a delta added to the previous
 * point's value. Type 2 packets extend the existing array from startIndex, while other types
 * replace it from index 0. markFinished and setPackType must be called before parse, because they
 * decide which fields are present.
 */
package data;

import util.ByteUtil;

public final class QuoteData {
  /**
   * Capacity of the points array, one slot per chart minute.
   */
  public static int MAX_POINTS = 272;
  private final int maxPoints = MAX_POINTS;
  /**
   * Once set, parse no longer reads a start index from the packet, so startIndex keeps its last
   * parsed value, 0 if none was ever read.
   */
  private boolean finished = false;
  private byte packType;
  public StockInfo header = new StockInfo();

  private short startIndex = 0;
  private int cursor = 0;
  private float scale = 1.0F;

  public float rate;
  public byte[] data;
  public long volume;
  public long amount;
  public PointData[] points;
  public int pointCount;
  private short count;
  private byte dataLength;

  public QuoteData()
  {
    this.finished = false;
    this.points = new PointData[this.maxPoints];
    this.pointCount = 0;
  }

  public final void markFinished() {
    this.finished = true;
  }

  public final void setPackType(byte type) {
    this.packType = type;
  }

  public final void parse(byte[] dataBuffer, int startPos)
  {
    try
    {
      this.cursor = startPos;

      if (this.packType != 2) {
        this.header.parse(dataBuffer, this.cursor);
        // Prices are sent as integers scaled by 10^decimals; for example, decimals 2 gives scale
        // 100, so a raw rate of 1234 becomes 12.34.
        this.scale = ((int)Math.pow(10.0D, this.header.decimals));
        // the header record has a fixed size of 33 bytes
        this.cursor += 33;

        this.rate = (ByteUtil.readInt(dataBuffer, this.cursor) / this.scale);
        this.cursor += 4;
      }
      this.amount = ByteUtil.readLong(dataBuffer, this.cursor);
      this.cursor += 8;
      this.volume = ByteUtil.readLong(dataBuffer, this.cursor);
      this.cursor += 8;

      if (!this.finished) {
        this.startIndex = ByteUtil.readShort(dataBuffer, this.cursor);
        this.cursor += 2;
      }
      this.count = ByteUtil.readShort(dataBuffer, this.cursor);
      this.cursor += 2;
      // dataLength is the number of one-byte descriptor codes; this list tells PointData.parse
      // which fields each point carries and in what order.
      this.dataLength = ByteUtil.byteAt(dataBuffer, this.cursor);
      this.cursor += 1;
      this.data = new byte[this.dataLength];
      for (int i = 0; i < this.dataLength; i++) {
        this.data[i] = ByteUtil.byteAt(dataBuffer, this.cursor);
        this.cursor += 1;
      }

      if (this.packType == 2) {
        if (this.count <= 0)
          return;

        if (this.count > this.maxPoints)
          this.count = (short)this.maxPoints;

        for (int i = 0; i < this.count; i++) {
          int k = 0;
          try
          {
            // Only before the first new point: if the update starts past the points already held,
            // each missing slot from startIndex-1 down to pointCount gets a copy of the last held
            // point with volume 0; for example, pointCount 10 and startIndex 13 fill slots 12, 11
            // and 10 from points[9].
            while (i == 0 && (this.startIndex - k) > this.pointCount) {
              this.points[(this.startIndex - k - 1)] = this.points[(this.pointCount - 1)].copy();

              this.points[(this.startIndex - k - 1)].volume = 0L;
              k++;
            }
          }
          catch (Exception e) {
            System.out.println("startIndex:" + this.startIndex + "  k:" + k + "  minPointsLen:" + this.pointCount);
          }

          this.points[(this.startIndex + i)] = new PointData();
          this.points[(this.startIndex + i)].scale = this.scale;
          this.points[(this.startIndex + i)].parse(dataBuffer, this.cursor, this.data);

          if (i != 0) {
            // Adds the price delta to the previous price and rounds at scale to drop float drift;
            // for example, 12.34 plus 0.01 at scale 100 gives round(1235)/100 = 12.35.
            this.points[(this.startIndex + i)].price = (Math.round((this.points[(this.startIndex + i)].price + this.points[(this.startIndex + i - 1)].price) * this.scale) / this.scale);
            this.points[(this.startIndex + i)].volume += this.points[(this.startIndex + i - 1)].volume;
            this.points[(this.startIndex + i)].change += this.points[(this.startIndex + i - 1)].change;
            this.points[(this.startIndex + i)].flags += this.points[(this.startIndex + i - 1)].flags;
            this.points[(this.startIndex + i)].turnover += this.points[(this.startIndex + i - 1)].turnover;
            this.points[(this.startIndex + i)].amount += this.points[(this.startIndex + i - 1)].amount;
            this.points[(this.startIndex + i)].openInterest += this.points[(this.startIndex + i - 1)].openInterest;
          }
          // Each point's var-length fields have no fixed size, so the next point starts where this
          // one's parse stopped.
          this.cursor = this.points[(this.startIndex + i)].position;
        }
        // For example, startIndex 13 with 5 new points makes the chart 18 points long.
        this.pointCount = (this.startIndex + this.count);
      } else {
        for (int i = 0; i < this.count; i++) {
          this.points[i] = new PointData();
          this.points[i].scale = this.scale;
          this.points[i].parse(dataBuffer, this.cursor, this.data);

          if (i != 0) {
            this.points[i].price = (Math.round((this.points[i].price + this.points[(i - 1)].price) * this.scale) / this.scale);
            this.points[i].volume += this.points[(i - 1)].volume;
            this.points[i].change += this.points[(i - 1)].change;
            this.points[i].flags += this.points[(i - 1)].flags;
            this.points[i].turnover += this.points[(i - 1)].turnover;
            this.points[i].amount += this.points[(i - 1)].amount;
            this.points[i].openInterest += this.points[(i - 1)].openInterest;
          }
          this.cursor = this.points[i].position;
        }
        this.pointCount = this.count;
      }
    } catch (Exception e) {
      System.out.println("m_nPackType:" + this.packType + "  len:" + dataBuffer.length + "  nStartPos:" + this.cursor);
      e.printStackTrace();
    }
  }
}
