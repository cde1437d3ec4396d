package com.renridor.primarelinkhd.api.okhttp;

import java.io.EOFException;

import okhttp3.Headers;

import okio.Buffer;

public class OkhttpUtils {
    /**
     * Returns true if the body in question probably contains human readable
     * text. Uses a small sample of code points to detect unicode control
     * characters commonly used in binary file signatures.
     *
     * @param buffer the source.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes, e.g. a 10-byte body copies all 10. copyTo leaves the source
            // buffer unread for the caller.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Only the first 16 code points are checked. An empty body reaches no check and counts
            // as plain text.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Returns true if the body in the given response is encoded and must be decoded before it can
     * be read.
     */
    public static boolean bodyEncoded(Headers responseHeaders) {
        String contentEncoding = responseHeaders.get("Content-Encoding");
        // Any value other than identity, such as gzip, counts as encoded. A missing header counts
        // as not encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
