/*
 * Public byte sequences, grouped as constants so callers can write them out as whole commands. The
 * arrays are shared statics, and nothing in this class copies them.
 */
package com.velrovik.activity.print;

public class Command {
    public final static byte[] a12 = { 0x0D, 0x0A };

    public static final byte[] a14 = { 0x1C, 0x26 };
    public static final byte[] a15 = { 0x1C, 0x2E };

    public final static byte[] a17 = { 0x1B, 0x40 };

    /**
     * The pair a18 and a19 differs only in its second byte; a20/a21 and a22/a23 follow the same
     * pattern.
     */
    public final static byte[] a18 = { 0x1B, 0x34 };
    public final static byte[] a19 = { 0x1B, 0x35 };

    public final static byte[] a20 = { 0x1B, 0x45 };
    public final static byte[] a21 = { 0x1B, 0x46 };

    public final static byte[] a22 = { 0x1B, 0x47 };
    public final static byte[] a23 = { 0x1B, 0x48 };

    /**
     * These three sequences are identical except for the final byte (0x01, 0x05, 0x00).
     */
    public final static byte[] a24 = { 0x1B, 0x28, 0x2D, (byte) 0x03, (byte) 0x00, 0x01, 0x01, 0x01 };
    public final static byte[] a25 = { 0x1B, 0x28, 0x2D, (byte) 0x03, (byte) 0x00, 0x01, 0x01, 0x05 };
    public final static byte[] a26 = { 0x1B, 0x28, 0x2D, (byte) 0x03, (byte) 0x00, 0x01, 0x01, 0x00 };

    /**
     * Each of the pairs a27/a28, a29/a30 and a35/a36 differs only in its last byte, 0x01 versus
     * 0x00.
     */
    public final static byte[] a27 = { 0x1B, 0x57, 0x01 };
    public final static byte[] a28 = { 0x1B, 0x57, 0x00 };

    public static final byte[] a29 = { 0x1C, 0x57, 0x01 };
    public static final byte[] a30 = { 0x1C, 0x57, 0x00 };

    /**
     * Holds the same bytes as b2; a32 likewise matches b11.
     */
    public static final byte[] a31 = { 0x1C, 0x21, 0x08 };
    public static final byte[] a32 = { 0x1C, 0x21, 0x00 };

    public static final byte[] a33 = { 0x0C };

    public static final byte[] a35 = { 0x1C, 0x76, 0x01 };
    public static final byte[] a36 = { 0x1C, 0x76, 0x00 };

    /**
     * b1, b2, b3 and b11 share a two-byte prefix and vary only in the third byte; b4, b5, b6 and
     * b12 do the same with a different prefix.
     */
    public final static byte[] b1 = { 0x1C, 0x21, 0x04 };

    public final static byte[] b2 = { 0x1C, 0x21, 0x08 };

    public final static byte[] b3 = { 0x1C, 0x21, 0x0C };

    public final static byte[] b11 = { 0x1C, 0x21, 0x00 };

    public final static byte[] b4 = { 0x1B, 0x21, 0x20 };

    public final static byte[] b5 = { 0x1B, 0x21, 0x10 };

    public final static byte[] b6 = { 0x1B, 0x21, 0x30 };

    public final static byte[] b12 = { 0x1B, 0x21, 0x00 };
}
