/*
 * Builds the binary request frames sent to the quote server, with builders for the different
 * request types. Each frame-building method first stores its command and channel in the shared
 * static ProtocolState fields, because buildHeader reads them from there, together with
 * ProtocolState.flags, to form a 9-byte header. The command body follows in big-endian
 * DataOutputStream order. Header plus body are placed after ProtocolState.prefix, and the whole is
 * preceded by ByteUtil.intToBytes of that combined length minus one. A frame is therefore only
 * right if those static fields do not change between a builder's assignments and its buildHeader
 * call.
 */
package core;

import util.ByteUtil;
import util.StringUtils;

import data.ProtocolState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 报文构造器，低层级工具类，
 * 根据传入参数，构造出对应命令字的标准数据报文
 */
public final class PacketBuilder {

    /**
     * Auth frame (command 0x54). The body after the 9-byte header is authType, the 6-byte code
     * from encodeCode, authMode, the int -1 and the short 15. That is 14 bytes, so the payload is
     * 23 bytes.
     */
    protected static byte[] buildAuth(byte authType, String authCode, byte authMode, short sessionId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Command and channel must be assigned before buildHeader runs, since the header copies
        // them from ProtocolState.
        ProtocolState.command = (byte) 0x54;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(sessionId, false));
        dos.writeByte(authType);
        dos.write(encodeCode(authCode));
        dos.writeByte(authMode);
        dos.writeInt(-1);
        dos.writeShort(15);
        byte[] result = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, result);
        // The length value is one less than prefix plus payload, so a prefix of p bytes with this
        // 23-byte payload gives p + 22.
        return ByteUtil.concatBytes(ByteUtil.intToBytes(prefixed.length - 1), prefixed);
    }

    /**
     * Shared body for the heartbeat, flagged-command and poll frames: the header, then the count
     * of ProtocolState.codes as a short, followed by every code as a short. So n codes add 2 + 2n
     * bytes, and the codes are read from shared state at call time rather than passed in.
     */
    private static byte[] buildRaw(byte command, short sessionId, byte channel) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = command;
        ProtocolState.channel = channel;
        dos.write(buildHeader(sessionId, false));
        short[] codes = ProtocolState.codes;
        // writeShort keeps only the low 16 bits, so the codes array must hold at most 65535
        // entries for the count and the list to agree.
        dos.writeShort(codes.length);
        for (int i = 0; i < ProtocolState.codes.length; i++) {
            dos.writeShort(codes[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Trade frame (command 0x40): tradeId long, a zero short, quantity int, the short 15, orderNo
     * short and tradeType byte. That is 19 body bytes, for a 28-byte payload.
     */
    protected static byte[] buildTrade(long tradeId, int quantity, short orderNo, byte tradeType, short sessionId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x40;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(sessionId, false));
        dos.writeLong(tradeId);
        dos.writeShort(0);
        dos.writeInt(quantity);
        dos.writeShort(15);
        dos.writeShort(orderNo);
        dos.writeByte(tradeType);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * List form of the trade frame under command 0x28. It has the same fields as buildTrade
     * without the zero short after tradeId, then the item count as a short and each item as a
     * short. Three items give 17 + 2 + 6 = 25 body bytes. itemList must not be null, since its
     * length is read.
     */
    protected static byte[] buildTradeWithList(long tradeId, int quantity, short orderNo, byte tradeType, short[] itemList, short sessionId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x28;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(sessionId, false));
        dos.writeLong(tradeId);
        dos.writeInt(quantity);
        dos.writeShort(15);
        dos.writeShort(orderNo);
        dos.writeByte(tradeType);
        dos.writeShort(itemList.length);
        for (int i = 0; i < itemList.length; i++) {
            dos.writeShort(itemList[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Returns exactly 6 bytes. A shorter result from StringUtils is padded with 0x00, and a longer
     * one is cut to its first 6 bytes. For example, a 4-byte result gets two zero bytes appended.
     */
    protected static byte[] encodeCode(String code) {
        byte[] codeBytes = StringUtils.toBytes(code);
        // A code of exactly six bytes gives pad 0, so it skips the loop and is returned as
        // StringUtils produced it.
        int pad = 6 - codeBytes.length;
        if (pad >= 0) {
            for (int i = 0; i < pad; i++) {
                codeBytes = ByteUtil.appendByte(codeBytes, (byte) 0x0);
            }
        } else {
            codeBytes = ByteUtil.copyRange(codeBytes, 0, 6);
        }
        return codeBytes;
    }

    /**
     * Query frame (command 0x2C): 6-byte code, scope byte, type byte and an all-zero long, 16 body
     * bytes. reqId is written only as the last header field.
     */
    protected static byte[] buildQuery(String queryCode, byte queryScope, byte queryType, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x2C;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.write(encodeCode(queryCode));
        dos.writeByte(queryScope);
        dos.writeByte(queryType);
        dos.writeLong(0L);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Order frame (command 0x31). After the code, side, order type, the int -1, a zero short and
     * batchSize, priceLevels is written as a one-byte count plus its bytes. quantities follows
     * with no count, so its size is implied only by the frame's total length.
     */
    protected static byte[] buildOrder(String code, byte side, byte orderType, short batchSize, byte[] priceLevels, byte param, byte[] quantities, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x31;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.write(encodeCode(code));
        dos.writeByte(side);
        dos.writeByte(orderType);
        dos.writeInt(-1);
        dos.writeShort(0);
        dos.writeShort(batchSize);
        // writeByte keeps only the low 8 bits, so priceLevels must have at most 255 entries for
        // the count to match; 256 entries would be counted as 0.
        dos.writeByte(priceLevels.length);
        for (int i = 0; i < priceLevels.length; i++) {
            dos.writeByte(priceLevels[i]);
        }
        dos.writeByte(param);
        for (int i = 0; i < quantities.length; i++) {
            dos.writeByte(quantities[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Subscribe frame (command 0x32), built with the header's short field set to 0 instead of 1.
     * The body is code, subType, orderId int, the int 1, then levels as a one-byte count plus
     * bytes. Two levels give 6 + 1 + 4 + 4 + 1 + 2 = 18 body bytes.
     */
    protected static byte[] buildSubscribe(String code, byte subType, int orderId, byte[] levels, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x32;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, true));
        dos.write(encodeCode(code));
        dos.writeByte(subType);
        dos.writeInt(orderId);
        dos.writeInt(1);
        dos.writeByte(levels.length);
        for (int i = 0; i < levels.length; i++) {
            dos.writeByte(levels[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Check frame (command 0x51): code, checkType, the int -1 and the short 20, 13 body bytes.
     */
    protected static byte[] buildCheck(String checkCode, byte checkType, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x51;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.write(encodeCode(checkCode));
        dos.writeByte(checkType);
        dos.writeInt(-1);
        dos.writeShort(20);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Batch query frame (command 0x21): code, queryType, then itemIds as a short count followed by
     * each id as a short.
     */
    protected static byte[] buildBatchQuery(String queryCode, byte queryType, short[] itemIds, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x21;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.write(encodeCode(queryCode));
        dos.writeByte(queryType);
        dos.writeShort(itemIds.length);
        for (int i = 0; i < itemIds.length; i++) {
            dos.writeShort(itemIds[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Heartbeat frame: command 0x2D on channel 1, with the ProtocolState.codes list as body, built
     * by buildRaw.
     */
    protected static byte[] buildHeartbeat(short reqId) throws IOException {
        return buildRaw((byte) 0x2D, reqId, (byte) 0x1);
    }

    /**
     * Command 0x2B, with the caller's flag used as the header's channel byte instead of the fixed
     * 1.
     */
    protected static byte[] buildCommandWithFlag(short reqId, byte flag) throws IOException {
        return buildRaw((byte) 0x2B, reqId, flag);
    }

    /**
     * Keep-alive frame (command 0x70): the fixed long 1110 followed by the timestamp short, 10
     * body bytes.
     */
    protected static byte[] buildKeepAlive(short timestamp, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x70;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.writeLong(1110L);
        dos.writeShort(timestamp);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Batch frame (command 0x2A): timestamp, counterA, the short 15, counterB, reqType, then items
     * as a short count and shorts. With no items the body is 2 + 2 + 2 + 2 + 1 + 2 = 11 bytes.
     */
    protected static byte[] buildBatch(short timestamp, short counterA, short counterB, byte reqType, short[] items, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x2A;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.writeShort(timestamp);
        dos.writeShort(counterA);
        dos.writeShort(15);
        dos.writeShort(counterB);
        dos.writeByte(reqType);
        dos.writeShort(items.length);
        for (int i = 0; i < items.length; i++) {
            dos.writeShort(items[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Writes the 9-byte header: version, channel, a short that is 0 when reverseByte is true and 1
     * otherwise, the byte 5, command, flags and reqId. Version is forced to 2 on every call.
     * Channel and command are whatever the calling builder stored last, and flags is taken from
     * ProtocolState as set elsewhere.
     */
    private static byte[] buildHeader(short reqId, boolean reverseByte) throws IOException {
        ProtocolState.version = 2;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(ProtocolState.version);
        dos.writeByte(ProtocolState.channel);
        if (reverseByte) {
            dos.writeShort(0);
        } else {
            dos.writeShort(1);
        }
        dos.writeByte((byte) 0x5);
        dos.writeByte(ProtocolState.command);
        dos.writeByte(ProtocolState.flags);
        dos.writeShort(reqId);
        // Closing the DataOutputStream also closes the ByteArrayOutputStream, whose toByteArray
        // still returns the written bytes after close.
        dos.close();
        return baos.toByteArray();
    }

    /**
     * Send frame (command 0x20) with the header's short field set to 0. subCount is written as
     * given and subData is copied after it unchanged, and nothing here checks that the two agree.
     * priceItems follows as a short count and shorts.
     */
    protected static byte[] buildSend(short subCount, byte[] subData, short[] priceItems, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x20;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, true));
        dos.writeShort(subCount);
        dos.write(subData);
        dos.writeShort(priceItems.length);
        for (int i = 0; i < priceItems.length; i++) {
            dos.writeShort(priceItems[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Same body as buildSend, but the version argument becomes the header's channel byte and the
     * header's short field is 1 instead of 0. The header's own version byte is still 2, because
     * buildHeader overwrites ProtocolState.version.
     */
    protected static byte[] buildSendWithVersion(short subCount, byte[] subData, short[] priceItems, short reqId, byte version) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x20;
        ProtocolState.channel = version;
        dos.write(buildHeader(reqId, false));
        dos.writeShort(subCount);
        dos.write(subData);
        dos.writeShort(priceItems.length);
        for (int i = 0; i < priceItems.length; i++) {
            dos.writeShort(priceItems[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Quote request frame: isRealTime picks command 0x50, otherwise 0x26, and reverseByte is
     * passed straight to buildHeader. reqId goes in the header, while sessionId is the last body
     * field after code, requestType and the timestamp int, 6 + 1 + 4 + 2 = 13 body bytes.
     */
    protected static byte[] buildQuoteRequest(boolean isRealTime, String requestCode, byte requestType, int timestamp, short sessionId, short reqId, boolean reverseByte) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        if (isRealTime) {
            ProtocolState.command = (byte) 0x50;
        } else {
            ProtocolState.command = (byte) 0x26;
        }
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, reverseByte));
        dos.write(encodeCode(requestCode));
        dos.writeByte(requestType);
        dos.writeInt(timestamp);
        dos.writeShort(sessionId);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Data frame (command 0x1) with the header's short field set to 0. A null payloadData is
     * written as a zero length and no bytes, the same as an empty array. A 5-byte payload gives a
     * 2 + 5 = 7-byte body.
     */
    protected static byte[] buildData(byte[] payloadData, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x1;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, true));
        if (payloadData == null) {
            dos.writeShort(0);
        } else {
            dos.writeShort(payloadData.length);
            dos.write(payloadData);
        }
        byte[] result = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, result);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * List frame (command 0x11): the header carries reqId fixed at 0 and a short field of 0, then
     * itemList follows as a short count and shorts.
     */
    protected static byte[] buildList(short[] itemList) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x11;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader((short) 0, true));
        dos.writeShort(itemList.length);
        for (int i = 0; i < itemList.length; i++) {
            dos.writeShort(itemList[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Close frame (command 0x53): orderId fills the header's reqId position, and the body is the
     * 6-byte code plus closeCode, 7 bytes.
     */
    protected static byte[] buildClose(String code, byte closeCode, short orderId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x53;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(orderId, false));
        dos.write(encodeCode(code));
        dos.writeByte(closeCode);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Poll frame: command 0x2E on channel 1, with the ProtocolState.codes list as body, built by
     * buildRaw.
     */
    protected static byte[] buildPoll(short reqId) throws IOException {
        return buildRaw((byte) 0x2E, reqId, (byte) 0x1);
    }

    /**
     * Ack frame (command 0x71): reqId goes in the header and sessionId is the whole 2-byte body.
     */
    protected static byte[] buildAck(short sessionId, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x71;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.writeShort(sessionId);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Cancel frame (command 0x5A) with the same layout as buildClose: orderId in the header, code
     * and cancelCode in the body.
     */
    protected static byte[] buildCancel(String code, byte cancelCode, short orderId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x5A;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(orderId, false));
        dos.write(encodeCode(code));
        dos.writeByte(cancelCode);
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Full quote frame (command 0x24), the only builder that fixes the channel at 2. The body is
     * code, type, periodA short, then periodN as a one-byte count plus bytes. Being an instance
     * method, it needs a PacketBuilder object, and synchronized locks only that object; the static
     * builders take no lock while setting the same ProtocolState fields.
     */
    protected final synchronized byte[] buildFullQuote(String code, byte type, short periodA, byte[] periodN, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x24;
        ProtocolState.channel = (byte) 0x2;
        dos.write(buildHeader(reqId, false));
        dos.write(encodeCode(code));
        dos.writeByte(type);
        dos.writeShort(periodA);
        dos.writeByte(periodN.length);
        for (int i = 0; i < periodN.length; i++) {
            dos.writeByte(periodN[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }

    /**
     * Symbol update frame (command 0x30): code, subCode, the short -1, then seqIds as a one-byte
     * count plus bytes. Three ids give 6 + 1 + 2 + 1 + 3 = 13 body bytes.
     */
    protected final synchronized byte[] buildSymbolUpdate(String code, byte subCode, byte[] seqIds, short reqId) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ProtocolState.command = (byte) 0x30;
        ProtocolState.channel = (byte) 0x1;
        dos.write(buildHeader(reqId, false));
        dos.write(encodeCode(code));
        dos.writeByte(subCode);
        dos.writeShort(-1);
        dos.writeByte(seqIds.length);
        for (int i = 0; i < seqIds.length; i++) {
            dos.writeByte(seqIds[i]);
        }
        byte[] payload = baos.toByteArray();
        byte[] prefixed = ByteUtil.concatBytes(ProtocolState.prefix, payload);
        byte[] lengthPrefix = ByteUtil.intToBytes(prefixed.length - 1);
        return ByteUtil.concatBytes(lengthPrefix, prefixed);
    }
}
