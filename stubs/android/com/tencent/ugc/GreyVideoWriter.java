// Part of the stand-in for the Tencent UGC SDK (com.tencent.ugc, whose served AAR holds only Arm native
// code): with no camera to record, TXUGCRecord writes what it "sees" as a plain mid-grey picture. This writes
// such a recording: a valid MP4 of the given length holding one H.264 (baseline) video track whose frames are
// all grey key frames (every macroblock DC-predicted, no residual: one byte each).
package com.tencent.ugc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class GreyVideoWriter {

    /** The colour of the frames, as ARGB, for covers and snapshots of the same scene. */
    static final int COLOR = 0xFF808080;

    private static final int FRAME_MS = 100;

    private GreyVideoWriter() {
    }

    /** width and height are multiples of 16. */
    static void write(File file, int width, int height, long durationMs) throws IOException {
        int mbs = (width / 16) * (height / 16);
        byte[] sps = nal(0x67, sps(width / 16, height / 16));
        byte[] pps = nal(0x68, pps());
        int frames = (int) Math.max(1, (durationMs + FRAME_MS - 1) / FRAME_MS);
        // consecutive key frames take turns with idr_pic_id 1 and 2 (codes of one length: one sample size)
        byte[][] slices = {nal(0x65, idrSlice(1, mbs)), nal(0x65, idrSlice(2, mbs))};

        byte[] ftyp = box("ftyp", concat(ascii("isom"), int32(512), ascii("isomiso2avc1mp41")));
        int sampleSize = 4 + slices[0].length;
        if (slices[1].length != slices[0].length) {
            throw new IOException("key frames differ in size");
        }
        byte[] moov = moov(width, height, durationMs, frames, sps, pps, sampleSize, 0);
        moov = moov(width, height, durationMs, frames, sps, pps, sampleSize, ftyp.length + moov.length + 8);

        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(ftyp);
            out.write(moov);
            out.write(int32(8 + frames * sampleSize));
            out.write(ascii("mdat"));
            for (int i = 0; i < frames; i++) {
                out.write(int32(slices[i % 2].length));
                out.write(slices[i % 2]);
            }
        } finally {
            out.close();
        }
    }

    private static byte[] moov(int width, int height, long durationMs, int frames, byte[] sps, byte[] pps,
                               int sampleSize, int dataOffset) throws IOException {
        int duration = (int) durationMs;
        byte[] matrix = concat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0),
                int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = fullBox("mvhd", 0, concat(int32(0), int32(0), int32(1000), int32(duration),
                int32(0x10000), int16(0x100), new byte[10], matrix, new byte[24], int32(2)));
        byte[] tkhd = fullBox("tkhd", 3, concat(int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix, int32(width << 16), int32(height << 16)));
        byte[] mdhd = fullBox("mdhd", 0, concat(int32(0), int32(0), int32(1000), int32(duration),
                int16(0x55C4), int16(0)));
        byte[] hdlr = fullBox("hdlr", 0, concat(int32(0), ascii("vide"), new byte[12], ascii("VideoHandler"), new byte[1]));
        byte[] avcC = box("avcC", concat(new byte[]{1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1},
                int16(sps.length), sps, new byte[]{1}, int16(pps.length), pps));
        byte[] avc1 = box("avc1", concat(new byte[6], int16(1), new byte[16], int16(width), int16(height),
                int32(0x480000), int32(0x480000), int32(0), int16(1), new byte[32], int16(0x18), int16(0xFFFF), avcC));
        byte[] stsd = fullBox("stsd", 0, concat(int32(1), avc1));
        int lastDelta = duration - (frames - 1) * FRAME_MS;
        byte[] stts = lastDelta == FRAME_MS || frames == 1
                ? fullBox("stts", 0, concat(int32(1), int32(frames), int32(frames == 1 ? Math.max(lastDelta, 1) : FRAME_MS)))
                : fullBox("stts", 0, concat(int32(2), int32(frames - 1), int32(FRAME_MS), int32(1), int32(Math.max(lastDelta, 1))));
        byte[] stsc = fullBox("stsc", 0, concat(int32(1), int32(1), int32(frames), int32(1)));
        byte[] stsz = fullBox("stsz", 0, concat(int32(sampleSize), int32(frames)));
        byte[] stco = fullBox("stco", 0, concat(int32(1), int32(dataOffset)));
        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
        byte[] dinf = box("dinf", fullBox("dref", 0, concat(int32(1), fullBox("url ", 1, new byte[0]))));
        byte[] vmhd = fullBox("vmhd", 1, new byte[8]);
        byte[] minf = box("minf", concat(vmhd, dinf, stbl));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        return box("moov", concat(mvhd, trak));
    }

    /** Baseline profile, level 3.0, frame numbers of 4 bits, picture order type 2, no cropping or VUI. */
    private static byte[] sps(int widthMbs, int heightMbs) {
        return new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(widthMbs - 1).ue(heightMbs - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).rbsp();
    }

    /** CAVLC, one slice group, one reference, qp 26, deblocking control present. */
    private static byte[] pps() {
        return new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).rbsp();
    }

    private static byte[] idrSlice(int idrPicId, int mbs) {
        // I slice from macroblock 0, frame_num 0, no reference marking, qp delta 0, deblocking off
        Bits b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(idrPicId).u(1, 0).u(1, 0).se(0).ue(1);
        for (int i = 0; i < mbs; i++) {
            // I_16x16 with DC prediction and no coded residual, DC chroma prediction, qp delta 0, and a
            // luma DC block without coefficients
            b.ue(3).ue(0).se(0).u(1, 1);
        }
        return b.rbsp();
    }

    /** NAL unit with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros == 2 && (value & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        /** Exp-Golomb code. */
        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(length - 1, 0).u(length, value + 1);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        byte[] rbsp() {
            u(1, 1);
            while (count != 0) {
                u(1, 0);
            }
            return out.toByteArray();
        }
    }

    private static byte[] box(String type, byte[] payload) throws IOException {
        return concat(int32(8 + payload.length), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int flags, byte[] payload) throws IOException {
        return box(type, concat(int32(flags), payload));
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    private static byte[] int32(int value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(4);
        new DataOutputStream(bytes).writeInt(value);
        return bytes.toByteArray();
    }

    private static byte[] int16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    private static byte[] ascii(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
