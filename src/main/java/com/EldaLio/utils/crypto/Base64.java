/*
 * Package-private Base64 codec using '+', '/' and '=' padding. encode packs three bytes at a time
 * into a 24-bit int and emits four 6-bit characters, then pads a trailing one or two bytes. decode
 * skips whitespace and control characters before each group, turns each group of four characters
 * back into up to three bytes, and stops at the first '='.
 */
package com.EldaLio.utils.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    Base64() {
    }

    static String encode(byte[] data) {
        int length = data.length;
        // This is only the starting capacity. The buffer grows as needed, since the output is
        // about 4/3 the input length.
        StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
        // end is the last index where a full three-byte group can start. For length 7, end is 4,
        // so groups start at 0 and 3. That leaves index 6, which equals length-1, for "=="
        // padding.
        int end = length - 3;
        // group counter, reset every 15 groups
        int groups = 0;
        int index = 0;
        while (index <= end) {
            // The 0xff masks undo Java's byte sign extension. For example, byte -1 becomes 255
            // before shifting.
            int chunk = (0xff & data[index]) << 16 | (0xff & data[index + 1]) << 8 | 0xff & data[index + 2];
            // Bytes 0x4D 0x61 0x6E give chunk 0x4D616E. Its four 6-bit fields are 19, 22, 5 and
            // 46, which map to "TWFu".
            buffer.append(ALPHABET[0x3f & chunk >> 18]);
            buffer.append(ALPHABET[0x3f & chunk >> 12]);
            buffer.append(ALPHABET[0x3f & chunk >> 6]);
            buffer.append(ALPHABET[chunk & 0x3f]);
            index += 3;
            if (groups >= 14) {
                groups = 0;
            } else {
                groups++;
            }
        }
        // Two leftover bytes give three characters plus one '='. One leftover byte gives two
        // characters plus "==".
        if (index == length - 2) {
            int chunk = (0xff & data[index]) << 16 | (0xff & data[index + 1]) << 8;
            buffer.append(ALPHABET[0x3f & chunk >> 18]);
            buffer.append(ALPHABET[0x3f & chunk >> 12]);
            buffer.append(ALPHABET[0x3f & chunk >> 6]);
            buffer.append("=");
        } else if (index == length - 1) {
            int chunk = (0xff & data[index]) << 16;
            buffer.append(ALPHABET[0x3f & chunk >> 18]);
            buffer.append(ALPHABET[0x3f & chunk >> 12]);
            buffer.append("==");
        }
        return buffer.toString();
    }

    /**
     * '=' maps to 0, so a padded group can be summed like a full one. Any character outside the
     * alphabet throws a RuntimeException.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return 26 + (c - 'a');
        }
        if (c >= '0' && c <= '9') {
            return 52 + (c - '0');
        }
        switch (c) {
            default:
                throw new RuntimeException("unexpected code: " + c);

            case '=':
                return 0;

            case '/':
                return 63;

            case '+':
                return 62;
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            decodeToStream(s, outputStream);
        } catch (IOException e) {
            // The IOException is rethrown as an unchecked exception without its message.
            throw new RuntimeException();
        }
        byte[] bytes = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return bytes;
    }

    private static void decodeToStream(String s, OutputStream outputStream) throws IOException {
        int length = s.length();
        int i = 0;
        while (true) {
            // Spaces, newlines and other characters at or below ' ' are skipped only at the start
            // of a group. So line-wrapped input decodes, but whitespace inside a group does not.
            if (i < length && s.charAt(i) <= ' ') {
                i++;
                continue;
            }
            if (i == length) {
                return;
            }
            // Four characters are read at once, so each group must be four consecutive characters.
            // "TWFu" gives value 0x4D616E and the bytes 0x4D, 0x61, 0x6E.
            int value = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12) + (decodeChar(s.charAt(i + 2)) << 6) + decodeChar(s.charAt(i + 3));
            outputStream.write(value >> 16 & 0xff);
            // '=' in the third position means the group held one byte, and '=' in the fourth means
            // two. Decoding ends there and ignores anything after.
            if (s.charAt(i + 2) == '=') {
                return;
            }
            outputStream.write(value >> 8 & 0xff);
            if (s.charAt(i + 3) == '=') {
                return;
            }
            outputStream.write(value & 0xff);
            i += 4;
        }
    }
}
