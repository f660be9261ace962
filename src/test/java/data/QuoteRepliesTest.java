/*
 * Builds reply bodies with DataOutputStream and parses them into QuoteSet, QuoteData and
 * IndexData. Each test parses a full reply and then an update with pack type 2 against the state
 * the full reply left. Update bodies carry no stock header, so the tests check what survives from
 * the earlier parse.
 */
package data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The reply bodies the quote screens are filled from, as the engine hands them to each holder. */
public class QuoteRepliesTest {

    /**
     * Writes one 33-byte stock header: the market byte, the bytes 1 and 2, then code and name
     * padded with zeros (or cut) by Arrays.copyOf to 6 and 24 UTF-8 bytes; a four-character
     * Chinese name takes 12 of the 24.
     */
    private static void stock(DataOutputStream out, int market, String code, String name) throws Exception {
        out.writeByte(market);
        out.writeByte(1);
        out.writeByte(2);
        out.write(java.util.Arrays.copyOf(code.getBytes("UTF-8"), 6));
        out.write(java.util.Arrays.copyOf(name.getBytes("UTF-8"), 24));
    }

    /**
     * One row of values: the price as an int, then zeros up to QuoteItem.VALUES_SIZE, so the next
     * row starts where the parser expects it.
     */
    private static void values(DataOutputStream out, int price) throws Exception {
        out.writeInt(price);
        out.write(new byte[QuoteItem.VALUES_SIZE - 4]);
    }

    @Test
    public void quoteSetUpdateKeepsEachRowsStock() throws Exception {
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(full);
        out.writeShort(2);
        stock(out, 1, "600000", "浦发银行");
        values(out, 1023);
        stock(out, 2, "000001", "平安银行");
        values(out, 1188);
        QuoteSet set = new QuoteSet();
        set.setPackType((byte) 1);
        set.parse(full.toByteArray(), 0);
        assertEquals("浦发银行", set.items[0].stock.name);
        assertEquals(2, set.items[1].stock.marketId);

        ByteArrayOutputStream update = new ByteArrayOutputStream();
        out = new DataOutputStream(update);
        // Two filler bytes come before the count; parse is given offset 2 so that it starts
        // reading at the count.
        out.write(new byte[] { 9, 9 });
        out.writeShort(2);
        values(out, 1030);
        values(out, 1190);
        set.setPackType((byte) 2);
        // With pack type 2 each row carries only values, so rows are matched by position and keep
        // the stock read from the full reply.
        set.parse(update.toByteArray(), 2);
        assertEquals("000001", set.items[1].stock.code);
        assertEquals(1030, set.items[0].price);
        assertEquals(1190, set.items[1].price);
    }

    @Test
    public void minutePointsAddUpFromDeltas() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        stock(out, 1, "600000", "浦发银行");
        out.writeInt(1000);      // previous close x 100
        out.writeLong(930L);     // time
        out.writeLong(600L);     // volume
        out.writeShort(0);       // start index
        out.writeShort(2);       // points
        out.writeByte(2);
        out.write(new byte[] { 1, 3 });
        out.write(new byte[] { (byte) 0x87, 0x68, (byte) 0x83, 0x74 }); // price 1000, volume 500
        out.write(new byte[] { 0x05, 0x41 });                             // +5, volume -63
        QuoteData data = new QuoteData();
        data.parse(body.toByteArray(), 0);
        assertEquals(10.0f, data.rate, 0.001f);
        assertEquals(2, data.pointCount);
        // Each point after the first is a delta on the one before: price 1000 + 5 = 1005, read as
        // 10.05 at a scale of 100, and volume 500 - 63 = 437.
        assertEquals(10.05f, data.points[1].price, 0.001f);
        assertEquals(437L, data.points[1].volume);
    }

    @Test
    public void minuteUpdateAfterAGapAddsUpFromItsOwnFirstPoint() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        stock(out, 1, "600000", "浦发银行");
        out.writeInt(1000);
        out.writeLong(930L);
        out.writeLong(600L);
        out.writeShort(0);
        out.writeShort(2);
        out.writeByte(2);
        out.write(new byte[] { 1, 3 });
        out.write(new byte[] { (byte) 0x87, 0x68, (byte) 0x83, 0x74, 0x05, 0x41 });
        QuoteData data = new QuoteData();
        data.parse(body.toByteArray(), 0);

        ByteArrayOutputStream update = new ByteArrayOutputStream();
        out = new DataOutputStream(update);
        // The update body starts at the time field, with no stock header and no previous close.
        out.writeLong(932L);
        out.writeLong(900L);
        out.writeShort(3);       // one minute after the last point is missing
        out.writeShort(2);
        out.writeByte(2);
        out.write(new byte[] { 1, 3 });
        out.write(new byte[] { (byte) 0x87, 0x68, (byte) 0x83, 0x74, 0x05, 0x41 });
        data.setPackType((byte) 2);
        data.parse(update.toByteArray(), 0);
        // Start index 3 with two points fills indices 3 and 4; index 2, which neither reply sent,
        // is filled in, giving five points.
        assertEquals(5, data.pointCount);
        // The update's first point reads as the absolute price 1000 again, not as a delta on the
        // stored 1005.
        assertEquals(10.0f, data.points[3].price, 0.001f);
        assertEquals(10.05f, data.points[4].price, 0.001f);
        // the missing minute repeats the last point without volume, and that point keeps its own
        assertEquals(437L, data.points[1].volume);
        assertEquals(10.05f, data.points[2].price, 0.001f);
        assertEquals(0L, data.points[2].volume);
    }

    @Test
    public void klineUpdateReplacesBarsFromItsStartIndex() throws Exception {
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(full);
        stock(out, 1, "600000", "浦发银行");
        out.writeByte(33);
        out.writeShort(0);
        out.writeShort(3);
        // Each bar is 48 bytes: an eight-byte date, four equal ints, an eight-byte volume and 16
        // zero bytes. Because the four ints are equal, close is the same whichever int it reads.
        for (int i = 0; i < 3; i++) {
            out.writeLong(20261214L + i);
            for (int j = 0; j < 4; j++) out.writeInt(1000 + i);
            out.writeLong(100L);
            out.write(new byte[16]);
        }
        IndexData kline = new IndexData();
        kline.setPackType((byte) 1);
        kline.parse(full.toByteArray(), 0);
        assertEquals(3, kline.items.length);

        ByteArrayOutputStream update = new ByteArrayOutputStream();
        out = new DataOutputStream(update);
        // Start index 2 and count 2: bar 2 is replaced and bar 3 appended, so three bars become
        // four, and bars 0 and 1 keep their dates.
        out.writeShort(2);
        out.writeShort(2);
        for (int i = 0; i < 2; i++) {
            out.writeLong(20261216L + i);
            for (int j = 0; j < 4; j++) out.writeInt(2000 + i);
            out.writeLong(100L);
            out.write(new byte[16]);
        }
        kline.setPackType((byte) 2);
        kline.parse(update.toByteArray(), 0);
        assertEquals(4, kline.items.length);
        assertEquals(20261215L, kline.items[1].date);
        assertEquals(2001, kline.items[3].close);
        // The update body has no type byte, so the bar it adds takes the 33 written in the full
        // reply.
        assertEquals(33, kline.items[3].getType());
    }
}
