package data;

/**
 * Header values of the quote request packets, shared static state: core.PacketBuilder sets command
 * and channel (and forces version to 2) before each build, and MyFundChartActivity sets command,
 * version and channel for its fund chart requests. prefix, flags, codes and reserved are never
 * assigned, so their values here are the ones on the wire.
 *
 * Request packet (client to server, over HTTP POST as the body, or over the socket), all integers
 * big-endian:
 * <pre>
 * int32  L          number of bytes after the prefix byte (header + body)
 * u8     prefix     = 1 (prefix is this one byte; on the socket it is the frame type byte, which
 *                   must not be 0 because 0 marks a heartbeat)
 * -- header, 9 bytes (PacketBuilder.buildHeader)
 * u8     version    = 2
 * u8     channel    = 1, except: 2 for 0x24; for 0x20 from requestTable 1 and from
 *                   requestTableSilent 2; for 0x2B the flag (1 requestSimple, 2 requestRefresh)
 * u16    hdrShort   = 1, except 0 for 0x01, 0x11, 0x32, 0x20 from requestTableByIds, and 0x26
 *                   when requestQuoteRequest is called with flag true
 * u8     0x05
 * u8     command    (list below)
 * u8     flags      = 0
 * u16    reqId      session id (QuoteDataEngine.nextSessionId: 1001, 1002, ...; 0 for 0x11);
 *                   the reply must carry it as its sequence
 * -- body
 * </pre>
 * code6 = the stock code's UTF-8 bytes, right-padded with 0x00 or cut to 6 bytes; market = u8.
 * Bodies by command (reply status = the command):
 * <pre>
 * 0x01  u16 n, n bytes (dictionary version)                                   -> 1
 * 0x11  u16 n, n x u16 reqIds whose sessions are cancelled (no reply)
 * 0x20  u16 nRows, nRows x (code6, market), u16 nCols, nCols x u16 field id    -> 32
 * 0x21  code6, market, u16 n, n x u16 field id                                -> 33
 * 0x24  code6, market, u16 startIndex, u8 n, n x u8 field descriptor          -> none handled
 *       (36 has no handler; the update is applied when answered as 48 with kind 2)
 * 0x26  code6, market, i32 start, u16 count                                   -> 38
 * 0x28  i64 key, i32 index, u16 15, u16 type, u8 flag, u16 n, n x u16         -> 40
 * 0x2A  u16 a, u16 b, u16 15, u16 c, u8 type, u16 n, n x u16                  -> 42
 * 0x2B  u16 n, n x u16 codes (n = 0: codes is empty)                          -> 43
 * 0x2C  code6, market, u8 queryType (1 or 3), i64 0                           -> 44
 * 0x2D  u16 n, n x u16 codes (n = 0)                                          -> 45
 * 0x2E  u16 n, n x u16 codes (n = 0)                                          -> 46
 * 0x30  code6, market, i16 -1, u8 n, n x u8 field descriptor                  -> 48
 * 0x31  code6, market, u8 period, i32 -1, u16 0, u16 count, u8 nFields,
 *       nFields x u8, u8 nPeriods, nPeriods x (u8 type, u8 value)             -> 49
 * 0x32  code6, market, i32 start (date), i32 1, u8 n, n x u8 descriptor       -> 50
 * 0x40  i64 key, u16 0, i32 index, u16 15, u16 type, u8 flag                  -> 64
 * 0x50  code6, market, i32 -1, u16 20                                         -> 80
 * 0x51  code6, market, i32 -1, u16 20                                         -> 81
 * 0x53  code6, market                                                         -> 83
 * 0x54  u8 side (1 or 2), code6, market, i32 -1, u16 15                       -> 84
 * 0x5A  code6, market                                                         -> 90
 * 0x70  i64 1110, u16 id                                                      -> 112
 * 0x71  u16 id                                                                -> 113
 * </pre>
 * Several packets may follow each other in one send; each starts with its own L.
 *
 * MyFundChartActivity builds two packets of its own (HTTP, fund chart URLs), with the same
 * prefix and names:
 * <pre>
 * chart:     int32 L, prefix, u8 version (1), u8 channel (1), u8 reserved (0), u16 1, u8 0x05,
 *            u8 command 0x39, u8 flags, then the code's UTF-8 bytes (left-padded with spaces to
 *            6 characters, longer codes whole), market, u16 type, u16 pageSize (no reqId)
 * follow-up: int32 L, prefix, u8 version (as last set: 1 from the chart request, 2 if a quote
 *            packet was built since), u8 channel (1), u16 0, u8 0x05, u8 command 0x2C, u8 flags,
 *            u16 1000, code6 (of the space-padded code), market, u8 3, i64 0
 * </pre>
 */
public final class ProtocolState {
  public static byte[] prefix = { 1 };
  public static byte version = 2;
  public static byte channel = 1;
  public static byte command;
  public static byte flags = 0;
  public static byte reserved = 0;
  public static short[] codes = new short[0];
}
