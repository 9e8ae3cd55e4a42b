/*
 * Part of the backend stand-in (see BackendServer): draws the QR code image of a user's share link
 * (byte mode, error correction level L, versions 1 to 5, so one Reed-Solomon block) as a PNG.
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class QrCode {
    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};

    private final int size;
    private final boolean[][] dark, function;

    private QrCode(int version) {
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        function = new boolean[size][size];
    }

    static byte[] png(String text) {
        boolean[][] m = encode(text.getBytes(StandardCharsets.UTF_8));
        int scale = 8, quiet = 4, n = m.length, px = (n + 2 * quiet) * scale;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < px; y++)
            for (int x = 0; x < px; x++) {
                int mx = x / scale - quiet, my = y / scale - quiet;
                boolean black = mx >= 0 && my >= 0 && mx < n && my < n && m[my][mx];
                img.setRGB(x, y, black ? 0xFF000000 : 0xFFFFFFFF);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static boolean[][] encode(byte[] data) {
        int version = 1;
        while (version <= 5 && 4 + 8 + data.length * 8 > DATA_CODEWORDS[version] * 8) version++;
        if (version > 5) throw new IllegalArgumentException("text too long for a QR code here");
        QrCode q = new QrCode(version);
        q.drawFunctionPatterns(version);
        q.drawCodewords(codewords(data, version));
        q.applyMask();
        q.drawFormatBits();
        return q.dark;
    }

    private static byte[] codewords(byte[] data, int version) {
        int capacity = DATA_CODEWORDS[version];
        BitBuffer bb = new BitBuffer();
        bb.append(0b0100, 4);
        bb.append(data.length, 8);
        for (byte b : data) bb.append(b & 0xFF, 8);
        bb.append(0, Math.min(4, capacity * 8 - bb.length));
        bb.append(0, (8 - bb.length % 8) % 8);
        for (int pad = 0xEC; bb.length < capacity * 8; pad ^= 0xEC ^ 0x11) bb.append(pad, 8);
        byte[] all = new byte[capacity + EC_CODEWORDS[version]];
        for (int i = 0; i < bb.length; i++) all[i >>> 3] |= bb.bits[i] << (7 - (i & 7));
        byte[] ec = remainder(all, capacity, divisor(EC_CODEWORDS[version]));
        System.arraycopy(ec, 0, all, capacity, ec.length);
        return all;
    }

    private static final class BitBuffer {
        int[] bits = new int[8 * 140];
        int length;

        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) bits[length++] = (value >>> i) & 1;
        }
    }

    // Reed-Solomon over GF(256), polynomial 0x11D
    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static int[] divisor(int degree) {
        int[] result = new int[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = multiply(result[j], root);
                if (j + 1 < degree) result[j] ^= result[j + 1];
            }
            root = multiply(root, 0x02);
        }
        return result;
    }

    private static byte[] remainder(byte[] data, int length, int[] divisor) {
        int[] result = new int[divisor.length];
        for (int k = 0; k < length; k++) {
            int factor = (data[k] & 0xFF) ^ result[0];
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) result[i] ^= multiply(divisor[i], factor);
        }
        byte[] out = new byte[result.length];
        for (int i = 0; i < out.length; i++) out[i] = (byte) result[i];
        return out;
    }

    // ---------------------------------------------------------------- modules (x = column, y = row)

    private void set(int x, int y, boolean isDark) {
        dark[y][x] = isDark;
        function[y][x] = true;
    }

    private void drawFunctionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(size - 4, 3);
        finder(3, size - 4);
        if (version > 1)
            for (int dy = -2; dy <= 2; dy++)
                for (int dx = -2; dx <= 2; dx++) set(size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        drawFormatBits(); // reserves the format areas (overwritten after masking)
    }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy)), x = cx + dx, y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, d != 2 && d != 4);
            }
    }

    /** Level L (format bits 01) with mask 0. */
    private void drawFormatBits() {
        int data = 1 << 3, rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!function[y][x] && i < data.length * 8) {
                        dark[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
        }
    }

    private void applyMask() {
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) if (!function[y][x] && (x + y) % 2 == 0) dark[y][x] = !dark[y][x];
    }
}
