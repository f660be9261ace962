/*
 * Plain JUnit tests with no Android runner, each feeding fixed input to a utility in util and
 * checking the exact result.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import data.PointData;

/** The byte and text rules that the quote, start-up and trade replies are read with. */
public class ProtocolRulesTest {

    @Test
    public void varNumbersCarrySevenBitsAndASignFlag() {
        PointData pd = new PointData();
        byte[] data = { (byte) 0x81, 0x00, 0x41, 0x05 };
        // Tracing the bytes: 0x81 has bit 7 set, so 0x00 follows, giving 1×128+0 = 128. 0x41 ends
        // at once, and −63 = 65−128, so its bit 6 works as the sign. 0x05 gives 5, and four bytes
        // read leave position at 4.
        assertEquals(128, ByteUtil.readVarInt(data, pd));
        assertEquals(-63, ByteUtil.readVarInt(data, pd));
        assertEquals(5, ByteUtil.readVarLong(data, pd));
        assertEquals(4, pd.position);
    }

    @Test
    public void tablesSplitIntoRowsAndColumns() {
        assertArrayEquals(new String[][] { { "n1", "http://a", "http://b" }, { "n2", "", "x" } },
                StringUtils.splitTable("n1|http://a|http://b,n2||x", ",", "|"));
        assertArrayEquals(new String[][] { { "h1", "h2" }, { "v1", "v2" } },
                StringUtils.splitTable("h1\0h2\0\001v1\0v2\0\001", "\001", "\0"));
        assertEquals("203.0.113.5", StringUtils.extractBetween("http://203.0.113.5:8088/q", "//", ":"));
        assertEquals(7, StringUtils.indexOf("600000,1", ","));
    }

    @Test
    public void tradeCipherRoundTripsWithTheClientKey() {
        CipherKey key = new CipherKey();
        key.setKey("012345678901234567890123".getBytes());
        byte[] plain = "SLUTF8\0body\001".getBytes();
        byte[] sealed = key.encrypt(plain);
        // The sealed output fills whole 8-byte blocks: the 12-byte plain text cannot come back
        // shorter than 16 bytes.
        assertEquals(0, sealed.length % 8);
        assertFalse(new String(sealed).contains("SLUTF8"));
        assertArrayEquals(plain, key.decrypt(sealed));
    }

    @Test
    public void scaledValuesShowWithTheirDecimals() {
        // The scale moves the point two places: 1234 becomes 12.34, and −5 keeps its sign and
        // leading zero. formatChange gives (1100−1000)/1000 = 10.00%.
        assertEquals("12.34", ValueFormatter.formatPrice(1234, 2));
        assertEquals("-0.05", ValueFormatter.formatPrice(-5, 2));
        assertEquals("1.50%", ValueFormatter.formatPercent(150, 2));
        assertEquals("10.00%", ValueFormatter.formatChange(1100, 1000));
    }
}
