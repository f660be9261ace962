/*
 * Decompresses an in-memory gzip member with its own deflate decoder. gunzip validates and skips
 * the header, sizes the output from the four-byte trailer, then decodes stored, fixed-Huffman and
 * dynamic-Huffman blocks until the last-block flag is set. Huffman tables come from buildCodes as
 * packed int trees, which decodeSymbol walks one bit at a time; for dynamic blocks, decodeLengths
 * supplies the code lengths first. All reading goes through the shared inputPos, bitBuffer and
 * bitCount cursor, so calls on one instance must not overlap.
 */
package app.network;

import java.io.IOException;
import java.util.Arrays;

public final class GzipInflater {
    /**
     * Extra bits to read after each length symbol, indexed by symbol minus 257; entries the static
     * block leaves unset read zero extra bits.
     */
    private static final int[] lengthExtraBits = new int[31];
    /**
     * Smallest length for each length symbol, indexed like lengthExtraBits: symbol 265 maps to
     * index 8, base 11, and one extra bit gives 11 or 12.
     */
    private static final int[] lengthBase = new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0};
    private static final int[] distanceExtraBits;
    private static final int[] distanceBase;
    /**
     * Order in which a dynamic block sends the three-bit lengths of the 19 code-length symbols;
     * index 3 keeps its default 0.
     */
    private static final int[] codeLengthOrder;
    /**
     * Read cursor shared by readBits and decodeSymbol: the next input byte index; bitBuffer holds
     * the last byte loaded and bitCount how many of its bits are used, 0 meaning the next read
     * loads a fresh byte.
     */
    private int inputPos;
    private int bitBuffer;
    private int bitCount;

    public final byte[] gunzip(byte[] data) {
        // Inputs shorter than three bytes, or without the gzip magic and deflate method, come back
        // unchanged rather than decompressed.
        if (data.length < 3 || !isGzip(data)) return data;
        try {
            byte[] result;
            int pos;
            this.bitCount = 0;
            this.bitBuffer = 0;
            this.inputPos = 0;
            
            // isGzip moved the cursor, so it is rewound first; the first two bytes are read
            // little-endian as one 16-bit value, then the method byte, which must be 8.
            if (readBits(data, 16) != 0x8b1f || readBits(data, 8) != 0x08) {
                throw new IOException("Invalid GZIP format");
            }
            int flags = readBits(data, 8);
            // Skips the four-byte modification time plus the extra-flags and OS bytes.
            this.inputPos += 6;
            if ((flags & 4) != 0) {
                // FEXTRA: a little-endian 16-bit length, then that many bytes are skipped.
                this.inputPos += readBits(data, 16);
            }
            if ((flags & 8) != 0) {
                // FNAME and, below, FCOMMENT are zero-terminated and skipped along with the
                // terminator.
                while (data[this.inputPos++] != 0) {}
            }
            if ((flags & 16) != 0) {
                while (data[this.inputPos++] != 0) {}
            }
            if ((flags & 2) != 0) {
                // FHCRC: the two-byte header CRC is skipped without being checked.
                this.inputPos += 2;
            }
            // Uncompressed size is stored in the last four bytes of the stream
            int i = this.inputPos;
            // Header parsing leaves bitCount at 0, so this jump and the later restore to i land on
            // byte boundaries; the two 16-bit reads join into a little-endian 32-bit size.
            this.inputPos = data.length - 4;
            int value = readBits(data, 16) | readBits(data, 16) << 16;
            // Deflate cannot expand its input by more than 1032:1
            if (value < 0 || value > (long) data.length * 1032L) {
                throw new IOException("Invalid GZIP size");
            }
            // The output is allocated once at the trailer's size; a stream that decodes to more
            // bytes runs off its end and lands in the catch below.
            result = new byte[value];
            this.inputPos = i;
            pos = 0;
            boolean isLastBlock;
            do {
                // Block header: one last-block bit, then a two-bit type where 0 is stored, 1 fixed
                // Huffman and 2 dynamic Huffman.
                isLastBlock = readBits(data, 1) != 0;
                int type = readBits(data, 2);
                if (type != 0) {
                    int[] litLengthTree;
                    int[] distTree;
                    if (type == 2) {
                        int literalCount = readBits(data, 5) + 257;
                        int distanceCount = readBits(data, 5) + 1;
                        int codeLengthCount = readBits(data, 4) + 4;
                        byte[] codeLengths = new byte[19];
                        // Only codeLengthCount entries are sent, in codeLengthOrder order; the
                        // rest of the 19 stay zero and get no code.
                        for (i = 0; i < codeLengthCount; i++) {
                            codeLengths[codeLengthOrder[i]] = (byte) readBits(data, 3);
                        }
                        int[] codeLengthTree = buildCodes(codeLengths, 18);
                        // Literal/length and distance lengths are decoded as one run, so a repeat
                        // code may span the boundary, and are then split at literalCount.
                        byte[] allLengths = decodeLengths(data, codeLengthTree, literalCount + distanceCount);
                        litLengthTree = buildCodes(Arrays.copyOfRange(allLengths, 0, literalCount), literalCount - 1);
                        distTree = buildCodes(Arrays.copyOfRange(allLengths, literalCount, literalCount + distanceCount), distanceCount - 1);
                    } else {
                        // Fixed lengths: 8 bits for symbols 0 to 143, 9 for 144 to 255, 7 for 256
                        // to 279 and 8 for 280 to 287; every distance code gets 5.
                        byte[] fixedLitLengths = new byte[288];
                        for (int j = 0; j < 144; j++) {
                            fixedLitLengths[j] = 8;
                        }
                        for (int j = 144; j < 256; j++) {
                            fixedLitLengths[j] = 9;
                        }
                        for (int j = 256; j < 280; j++) {
                            fixedLitLengths[j] = 7;
                        }
                        for (int j = 280; j < 288; j++) {
                            fixedLitLengths[j] = 8;
                        }
                        litLengthTree = buildCodes(fixedLitLengths, 287);
                        byte[] fixedDistLengths = new byte[32];
                        for (i = 0; i < fixedDistLengths.length; i++) {
                            fixedDistLengths[i] = 5;
                        }
                        distTree = buildCodes(fixedDistLengths, 31);
                    }
                    while (true) {
                        int symbol = decodeSymbol(data, litLengthTree);
                        if (symbol == 256) break;
                        if (symbol > 256) {
                            symbol -= 257;
                            int length = lengthBase[symbol];
                            int lengthExtra = lengthExtraBits[symbol];
                            if (lengthExtra > 0) {
                                length += readBits(data, lengthExtra);
                            }
                            int distSymbol = decodeSymbol(data, distTree);
                            int distance = distanceBase[distSymbol];
                            int distExtra = distanceExtraBits[distSymbol];
                            if (distExtra > 0) {
                                distance += readBits(data, distExtra);
                            }
                            // Copy the back-reference in growing chunks so overlapping runs repeat correctly
                            int srcPos = pos - distance;
                            int bytesToCopy = length;
                            // Each copy moves exactly pos minus srcPos bytes, so source and
                            // destination never overlap: distance 2, length 7 copies 2, then 4,
                            // then the last 1.
                            for (int copySize = distance; copySize < bytesToCopy; copySize <<= 1) {
                                System.arraycopy(result, srcPos, result, pos, copySize);
                                pos += copySize;
                                bytesToCopy -= copySize;
                            }
                            System.arraycopy(result, srcPos, result, pos, bytesToCopy);
                            pos += bytesToCopy;
                        } else {
                            result[pos++] = (byte) symbol;
                        }
                    }
                } else {
                    // Stored block: zeroing bitCount drops the unread bits of the current byte, so
                    // LEN comes from the next two whole bytes and the raw bytes follow NLEN.
                    this.bitCount = 0;
                    int blockLen = readBits(data, 16);
                    readBits(data, 16); // nlen
                    System.arraycopy(data, this.inputPos, result, pos, blockLen);
                    this.inputPos += blockLen;
                    pos += blockLen;
                }
            } while (!isLastBlock);
            
            return result;
        } catch (Exception e) {
            // Any failure, whether the header or size IOException or an index running past the
            // input or output, yields null.
            return null;
        }
    }

    /**
     * Returns the next count bits with the first-read bit lowest, taking the unread high bits of
     * bitBuffer and then whole bytes as needed. With bitCount 3 and count 7, five bits come from
     * the current byte, the next byte adds the rest shifted left by 5, and bitCount becomes 2.
     */
    private int readBits(byte[] data, int count) {
        int mask;
        int value;

        if (this.bitCount == 0) {
            this.bitBuffer = data[this.inputPos++] & 0xFF;
            value = this.bitBuffer;
        } else {
            value = this.bitBuffer >> this.bitCount;
        }
        
        int shift = 8 - this.bitCount;
        mask = shift;
        while (mask < count) {
            this.bitBuffer = data[this.inputPos++] & 0xFF;
            value |= this.bitBuffer << mask;
            mask += 8;
        }
        
        this.bitCount = (this.bitCount + count) & 7;
        return value & ((1 << count) - 1);
    }

    
    /**
     * Starts at the root and reads one bit per step, low bit of each byte first, taking the
     * high-half child on 0 and the low-half child on 1 until a negative leaf is reached; its low
     * 16 bits are the symbol.
     */
    private int decodeSymbol(byte[] data, int[] tree) {
        int node = tree[0];
        while (node >= 0) {
            if (this.bitCount == 0) {
                this.bitBuffer = data[this.inputPos++] & 0xFF;
            }
            if ((this.bitBuffer & (1 << this.bitCount)) == 0) {
                node = tree[node >> 16];
            } else {
                node = tree[node & 0xFFFF];
            }
            this.bitCount = (this.bitCount + 1) & 7;
        }
        return node & 0xFFFF;
    }

    /**
     * Symbols 0 to 15 are lengths and become prev; 16 repeats prev 3 to 6 times, 17 writes 3 to 10
     * zeros and 18 writes 11 to 138 zeros, both resetting prev. A repeat running past count
     * throws, and gunzip returns null.
     */
    private byte[] decodeLengths(byte[] data, int[] tree, int count) {
        byte[] lengths = new byte[count];
        int prev = 0;
        int idx = 0;
        
        while (idx < count) {
            int symbol = decodeSymbol(data, tree);
            if (symbol >= 16) {
                int repeatCount;
                if (symbol == 16) {
                    repeatCount = readBits(data, 2) + 3;
                } else {
                    if (symbol == 17) {
                        repeatCount = readBits(data, 3) + 3;
                    } else {
                        repeatCount = readBits(data, 7) + 11;
                    }
                    prev = 0;
                }
                while (repeatCount-- > 0) {
                    lengths[idx++] = (byte) prev;
                }
            } else {
                lengths[idx++] = (byte) symbol;
                prev = symbol;
            }
        }
        return lengths;
    }

    /**
     * Builds a canonical Huffman tree for symbols 0 to maxSymbol: codes of one length are numbered
     * consecutively in symbol order after all shorter codes, and each code is inserted most
     * significant bit first.
     */
    private static int[] buildCodes(byte[] codeLengths, int maxSymbol) {
        int[] blCount = new int[17];
        int i = 0;
        while (i < codeLengths.length) {
            int len = codeLengths[i];
            blCount[len]++;
            i++;
        }
        blCount[0] = 0;
        
        int[] nextCode = new int[17];
        int code = 0;
        i = 1;
        while (i <= 16) {
            // Operator precedence makes this (code + blCount[i - 1]) << 1; lengths 2, 1, 3, 3 for
            // symbols A to D give B=0, A=10, C=110, D=111.
            code = code + blCount[i - 1] << 1;
            nextCode[i] = code;
            i++;
        }

        // Each node packs the "0" child in the high 16 bits and the "1" child in the low 16 bits; leaves have the sign bit set
        int[] huffTree = new int[(maxSymbol << 1) + 16];
        // Index 0 is the root and no node points back to it, so a child field of 0 means that
        // branch is not yet built.
        int nodeCount = 1;
        
        int symbol = 0;
        while (symbol <= maxSymbol) {
            int len = codeLengths[symbol];
            if (len != 0) {
                int symbolCode = nextCode[len]++;
                int currentNode = 0;
                int bit = len - 1;
                
                while (bit >= 0) {
                    int right;
                    if ((symbolCode & (1 << bit)) == 0) {
                        right = huffTree[currentNode] >> 16;
                        if (right == 0) {
                            huffTree[currentNode] |= nodeCount << 16;
                            currentNode = nodeCount++;
                        } else {
                            currentNode = right;
                        }
                    } else {
                        right = huffTree[currentNode] & 0xFFFF;
                        if (right == 0) {
                            huffTree[currentNode] |= nodeCount;
                            currentNode = nodeCount++;
                        } else {
                            currentNode = right;
                        }
                    }
                    bit--;
                }
                // Turns the reached node into a leaf; decodeSymbol stops on its negative value.
                huffTree[currentNode] = 0x80000000 | symbol;
            }
            symbol++;
        }
        return huffTree;
    }

    /**
     * Checks the two magic bytes and method 8 at the start of data, leaving the cursor just past
     * them.
     */
    public final boolean isGzip(byte[] data) {
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.inputPos = 0;
        return readBits(data, 16) == 0x8b1f && readBits(data, 8) == 0x08;
    }

    static {
        lengthExtraBits[8] = 1;
        lengthExtraBits[9] = 1;
        lengthExtraBits[10] = 1;
        lengthExtraBits[11] = 1;
        lengthExtraBits[12] = 2;
        lengthExtraBits[13] = 2;
        lengthExtraBits[14] = 2;
        lengthExtraBits[15] = 2;
        lengthExtraBits[16] = 3;
        lengthExtraBits[17] = 3;
        lengthExtraBits[18] = 3;
        lengthExtraBits[19] = 3;
        lengthExtraBits[20] = 4;
        lengthExtraBits[21] = 4;
        lengthExtraBits[22] = 4;
        lengthExtraBits[23] = 4;
        lengthExtraBits[24] = 5;
        lengthExtraBits[25] = 5;
        lengthExtraBits[26] = 5;
        lengthExtraBits[27] = 5;
        lengthExtraBits[29] = 99;
        lengthExtraBits[30] = 99;
        
        distanceExtraBits = new int[30];
        distanceExtraBits[4] = 1;
        distanceExtraBits[5] = 1;
        distanceExtraBits[6] = 2;
        distanceExtraBits[7] = 2;
        distanceExtraBits[8] = 3;
        distanceExtraBits[9] = 3;
        distanceExtraBits[10] = 4;
        distanceExtraBits[11] = 4;
        distanceExtraBits[12] = 5;
        distanceExtraBits[13] = 5;
        distanceExtraBits[14] = 6;
        distanceExtraBits[15] = 6;
        distanceExtraBits[16] = 7;
        distanceExtraBits[17] = 7;
        distanceExtraBits[18] = 8;
        distanceExtraBits[19] = 8;
        distanceExtraBits[20] = 9;
        distanceExtraBits[21] = 9;
        distanceExtraBits[22] = 10;
        distanceExtraBits[23] = 10;
        distanceExtraBits[24] = 11;
        distanceExtraBits[25] = 11;
        distanceExtraBits[26] = 12;
        distanceExtraBits[27] = 12;
        distanceExtraBits[28] = 13;
        distanceExtraBits[29] = 13;
        
        distanceBase = new int[]{1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};

        codeLengthOrder = new int[19];
        codeLengthOrder[0] = 16;
        codeLengthOrder[1] = 17;
        codeLengthOrder[2] = 18;
        codeLengthOrder[4] = 8;
        codeLengthOrder[5] = 7;
        codeLengthOrder[6] = 9;
        codeLengthOrder[7] = 6;
        codeLengthOrder[8] = 10;
        codeLengthOrder[9] = 5;
        codeLengthOrder[10] = 11;
        codeLengthOrder[11] = 4;
        codeLengthOrder[12] = 12;
        codeLengthOrder[13] = 3;
        codeLengthOrder[14] = 13;
        codeLengthOrder[15] = 2;
        codeLengthOrder[16] = 14;
        codeLengthOrder[17] = 1;
        codeLengthOrder[18] = 15;
    }
}
