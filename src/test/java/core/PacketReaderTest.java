/*
 * Feeds PacketReader hand-built frames and checks the header fields it reads. One test sends BODY
 * as is, the other gzip-compresses it behind the same frame prefix, and both expect the same
 * status and sequence.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import util.ByteUtil;

/** The reply frame the quote engine routes by: plain, and with a gzip body. */
public class PacketReaderTest {
    // kind 3, session 7, channel 0, status 32, mode 0, sequence 0x0102, then "AB"
    private static final byte[] BODY = { 3, 0, 7, 0, 32, 0, 1, 2, 'A', 'B' };

    /**
     * Puts a four-byte length of part.length + 1 and the bytes 1, 0 in front of part. The 10-byte
     * BODY gives length 11 in a 16-byte frame, which is why raw.length - 5 equals the length read.
     */
    private static byte[] frame(byte[] part) {
        byte[] head = ByteUtil.concatBytes(ByteUtil.intToBytes(part.length + 1), new byte[] { 1, 0 });
        return ByteUtil.concatBytes(head, part);
    }

    @Test
    public void plainFrameGivesHeaderFieldsAndBodyOffset() {
        PacketReader reader = new PacketReader();
        byte[] raw = frame(BODY);
        reader.parse(raw);
        assertEquals(raw.length - 5, reader.length);
        assertEquals(3, reader.kind);
        assertEquals(32, reader.status);
        assertEquals(0x0102, reader.sequence);
        // getOffset indexes payload, so this holds whatever payload spans, as long as the offset
        // lands on the body's first byte.
        assertEquals('A', reader.payload[reader.getOffset()]);
    }

    @Test
    public void gzipBodyIsInflatedAndReadFromItsStart() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(BODY);
        }
        PacketReader reader = new PacketReader();
        reader.parse(frame(out.toByteArray()));
        assertArrayEquals(BODY, reader.payload);
        assertEquals(32, reader.status);
        assertEquals(0x0102, reader.sequence);
        // After inflating, payload is BODY itself, so the offset is 8: the eight header bytes
        // before "AB".
        assertEquals(8, reader.getOffset());
    }
}
