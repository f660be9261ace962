/*
 * Decodes one received frame into public and package fields. parseFrame resets offset, then lets
 * decodeSimple or decodeCompressed read the length and leading header bytes and gunzip the body
 * when it is gzip data. It then reads kind, session, channel, status and mode, plus sequence in
 * the uncompressed layout. offset is shared state: after a gzip body it restarts at 0 in the
 * decompressed bytes, otherwise it keeps counting in the raw frame, and getOffset reports where
 * the header fields ended.
 */
package core;

import util.ByteUtil;

import app.network.GzipInflater;

/**
 * 报文解码器，函数解析传入的数据报文，解析出各类字段，提供调用内部字段
 */
public final class PacketReader {

    public byte[] payload;
    public int length;
    public byte kind;
    byte status;
    short sequence;
    private byte version;
    private byte flags;
    private short session;
    private byte channel;
    private byte mode;
    private GzipInflater codec;
    int offset;
    private boolean compressed;

    public PacketReader() {
        offset = 0;
        compressed = false;
    }

    /**
     * 读取帧头两个字节后解码正文，若正文为 gzip 则解压
     */
    private byte[] decodeSimple(byte[] src) {
        length = ByteUtil.readInt(src);
        offset += 4;
        version = ByteUtil.byteAt(src, offset);
        offset += 1;
        flags = ByteUtil.byteAt(src, offset);
        offset += 1;
        // Takes length - 1 bytes after version and flags, limited by boundedLength. When the body
        // is not gzip, result is the raw frame and offset stays at 6.
        byte[] compressedPart = ByteUtil.copyRange(src, offset, boundedLength(src, length - 1));
        byte[] result;
        try {
            codec = new GzipInflater();
            if (codec.isGzip(compressedPart)) {
                compressed = true;
                offset = 0;
                result = codec.gunzip(compressedPart);
            } else {
                result = src;
            }
        } catch (Exception e) {
            result = src;
        }
        return result;
    }

    /**
     * 读取帧头一个字节后解码正文，若正文为 gzip 则解压，再从结果中读取标志字节
     */
    private byte[] decodeCompressed(byte[] src) {
        length = ByteUtil.readInt(src);
        offset += 4;
        version = ByteUtil.copyRange(src, offset, 1)[0];
        offset += 1;
        // Here the slice starts right after version and spans length bytes. flags is then read
        // from the decompressed data at offset 0, or from raw byte 5 when the body is not gzip.
        byte[] compressedPart = ByteUtil.copyRange(src, offset, boundedLength(src, length));
        byte[] result;
        try {
            codec = new GzipInflater();
            if (codec.isGzip(compressedPart)) {
                compressed = true;
                offset = 0;
                result = codec.gunzip(compressedPart);
            } else {
                result = src;
            }
        } catch (Exception e) {
            result = src;
        }
        flags = ByteUtil.copyRange(result, offset, 1)[0];
        offset += 1;
        return result;
    }

    /**
     * 将报文头声明的正文长度限制在实际收到的字节范围内
     */
    private int boundedLength(byte[] src, int count) {
        // With a 20-byte src, offset 6 and count 30, available is 14 and the result is 14; a
        // negative count gives 0.
        int available = Math.max(0, src.length - offset);
        return Math.max(0, Math.min(count, available));
    }

    public final int getOffset() {
        return offset;
    }

    /**
     * 按非压缩格式解析外面传入的报文，填充本类的各字段。
     */
    public final void parse(byte[] raw) {
        parseFrame(raw, false);
    }

    /**
     * 帧解码，根据是否压缩类型报文填充各类字段
     */
    public final void parseFrame(byte[] raw, boolean isCompressed) {
        offset = 0;
        if (isCompressed) {
            this.payload = decodeCompressed(raw);
            kind = ByteUtil.copyRange(payload, offset, 1)[0];
            offset += 1;
            session = ByteUtil.readShort(payload, offset);
            offset += 2;
            channel = ByteUtil.copyRange(payload, offset, 1)[0];
            offset += 1;
            status = ByteUtil.copyRange(payload, offset, 1)[0];
            offset += 1;
            mode = ByteUtil.copyRange(payload, offset, 1)[0];
            offset += 1;
        } else {
            this.payload = decodeSimple(raw);
            kind = ByteUtil.byteAt(payload, offset);
            offset += 1;
            session = ByteUtil.readShort(payload, offset);
            offset += 2;
            channel = ByteUtil.byteAt(payload, offset);
            offset += 1;
            status = ByteUtil.byteAt(payload, offset);
            offset += 1;
            mode = ByteUtil.byteAt(payload, offset);
            offset += 1;
            // Only this layout carries sequence. With a plain body the fields end at raw offset
            // 14, and with a gzip body at offset 8 of the decompressed data.
            sequence = ByteUtil.readShort(payload, offset);
            offset += 2;
        }
    }
}
