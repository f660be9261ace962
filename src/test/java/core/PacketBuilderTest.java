/*
 * Checks the byte layout buildQuery writes for one stock code by reading its fields back at fixed
 * offsets.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import util.ByteUtil;

/** The request packet the quote server routes by: length, prefix, header, then the body. */
public class PacketBuilderTest {

    @Test
    public void requestCarriesLengthCommandAndSequence() throws Exception {
        byte[] packet = PacketBuilder.buildQuery("600000", (byte) 1, (byte) 3, (short) 1002);
        // The length at offset 0 counts every byte after the first five, so a packet of n bytes
        // carries n - 5 here.
        assertEquals(packet.length - 5, ByteUtil.readInt(packet, 0));
        assertEquals(1, packet[4]);
        assertEquals(2, packet[5]);
        assertEquals(0x2C, packet[10]);
        assertEquals(1002, ByteUtil.readShort(packet, 12));
        assertEquals("600000", new String(ByteUtil.copyRange(packet, 14, 6)));
        assertEquals(1, packet[20]);
    }
}
