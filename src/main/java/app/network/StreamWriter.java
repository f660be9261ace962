/*
 * Writes and flushes the whole array; a null stream or any exception returns false instead of
 * throwing.
 */
package app.network;

import java.io.OutputStream;

public final class StreamWriter {
    public static boolean tryWrite(OutputStream stream, byte[] data) {
        if (stream == null) return false;
        try {
            stream.write(data);
            stream.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
