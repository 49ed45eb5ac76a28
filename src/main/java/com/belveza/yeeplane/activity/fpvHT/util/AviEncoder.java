/*
 * open() writes a placeholder header. addFrame() appends each JPEG as a chunk of the movi list and
 * keeps its index entry in memory. close() appends the idx1 chunk, seeks back and overwrites the
 * header with the final values. header() always yields exactly HEADER_SIZE bytes, so the rewrite
 * lands on the placeholder without shifting the frames. All public methods share the object's
 * lock.
 */
package com.belveza.yeeplane.activity.fpvHT.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes JPEG frames as a Motion-JPEG AVI (RIFF 'AVI ': hdrl with avih and one 'vids'/'MJPG'
 * stream, movi with one '00dc' chunk per frame, idx1). The header is written again on close with
 * the frame count, the frame size (read from the first JPEG) and the measured frame rate.
 */
public class AviEncoder {
    /**
     * 12 for RIFF, 12 for the hdrl LIST head, 64 for avih, 12 for the strl LIST head, 64 for strh,
     * 48 for strf and 12 for the movi LIST head: 224 in all.
     */
    private static final int HEADER_SIZE = 224; // RIFF + hdrl list + "LIST" size "movi"

    private RandomAccessFile mFile;
    private final ByteArrayOutputStream mIndex = new ByteArrayOutputStream();
    private int mFrames;
    private int mWidth;
    private int mHeight;
    private int mMaxFrameSize;
    /**
     * Starts at 4 for the "movi" tag itself, which also makes the first frame's index offset 4.
     */
    private long mMoviSize = 4;
    private long mFirstNanos;
    private long mLastNanos;

    public AviEncoder() {
    }

    public synchronized void open(File file) throws IOException {
        mFile = new RandomAccessFile(file, "rw");
        mFile.setLength(0);
        mIndex.reset();
        mFrames = mWidth = mHeight = mMaxFrameSize = 0;
        mMoviSize = 4;
        mFile.write(header());
    }

    public synchronized boolean isOpen() {
        return mFile != null;
    }

    /** Appends one JPEG image as it is. */
    public synchronized void addFrame(byte[] jpeg) throws IOException {
        if (mFile == null) return;
        if (mFrames == 0) {
            int[] size = jpegSize(jpeg);
            mWidth = size[0];
            mHeight = size[1];
            mFirstNanos = System.nanoTime();
        }
        mLastNanos = System.nanoTime();
        // Chunks must start on even offsets. A 1001-byte JPEG is padded to 1002, so its chunk
        // takes 8 + 1002 bytes while its size field still says 1001.
        int padded = jpeg.length + (jpeg.length & 1);
        ByteBuffer chunk = le(8).put(fourcc("00dc")).putInt(jpeg.length);
        mFile.write(chunk.array());
        mFile.write(jpeg);
        if (padded != jpeg.length) mFile.write(0);
        ByteBuffer entry = le(16).put(fourcc("00dc")).putInt(0x10).putInt((int) mMoviSize).putInt(jpeg.length);
        mIndex.write(entry.array());
        mMoviSize += 8 + padded;
        mFrames++;
        mMaxFrameSize = Math.max(mMaxFrameSize, jpeg.length);
    }

    /** Writes the index and the final header; returns the number of frames written. */
    public synchronized int close() throws IOException {
        if (mFile == null) return 0;
        try {
            mFile.write(le(8).put(fourcc("idx1")).putInt(mIndex.size()).array());
            mFile.write(mIndex.toByteArray());
            mFile.seek(0);
            mFile.write(header());
        } finally {
            mFile.close();
            mFile = null;
        }
        return mFrames;
    }

    private byte[] header() {
        // Mean gap between frames: 31 frames arriving over 3 s give 3,000,000 µs / 30 = 100000 µs
        // per frame. With fewer than two frames, or a zero gap, 100000 is used.
        int usPerFrame = mFrames > 1 ? (int) ((mLastNanos - mFirstNanos) / 1000 / (mFrames - 1)) : 100000;
        if (usPerFrame <= 0) usPerFrame = 100000;
        // File length minus the 8-byte RIFF head. That is the 224 header bytes plus mMoviSize,
        // less the 4-byte "movi" tag already inside the header, plus the 8-byte idx1 head and the
        // index.
        long riffSize = HEADER_SIZE - 12 + mMoviSize + 8 + mIndex.size();
        ByteBuffer b = le(HEADER_SIZE);
        b.put(fourcc("RIFF")).putInt((int) riffSize).put(fourcc("AVI "));
        b.put(fourcc("LIST")).putInt(192).put(fourcc("hdrl"));
        b.put(fourcc("avih")).putInt(56);
        b.putInt(usPerFrame).putInt((int) ((long) mMaxFrameSize * 1000000 / usPerFrame)).putInt(0)
                .putInt(0x10).putInt(mFrames).putInt(0).putInt(1).putInt(mMaxFrameSize)
                .putInt(mWidth).putInt(mHeight).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
        b.put(fourcc("strh")).putInt(56);
        // The rate 1000000 over the scale usPerFrame gives frames per second, for example 1000000
        // / 100000 = 10.
        b.put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(usPerFrame).putInt(1000000).putInt(0).putInt(mFrames)
                .putInt(mMaxFrameSize).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) mWidth).putShort((short) mHeight);
        b.put(fourcc("strf")).putInt(40);
        b.putInt(40).putInt(mWidth).putInt(mHeight).putShort((short) 1).putShort((short) 24)
                .put(fourcc("MJPG")).putInt(mWidth * mHeight * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt((int) mMoviSize).put(fourcc("movi"));
        return b.array();
    }

    /** Width and height from the JPEG's start-of-frame marker, or 0, 0 when it has none. */
    static int[] jpegSize(byte[] jpeg) {
        // Starts after the two-byte start-of-image marker and walks segment by segment. The walk
        // stops at a byte that is not 0xFF, or when ten or fewer bytes remain from i.
        int i = 2;
        while (i + 9 < jpeg.length && (jpeg[i] & 0xff) == 0xff) {
            int marker = jpeg[i + 1] & 0xff;
            // Start-of-frame markers run from 0xC0 to 0xCF, apart from 0xC4, 0xC8 and 0xCC. After
            // the 2-byte length and 1-byte precision come the height at i+5 and the width at i+7,
            // so bytes 01 E0 and 02 80 give 480 high and 640 wide.
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                return new int[]{u16(jpeg, i + 7), u16(jpeg, i + 5)};
            }
            // Skips the 2-byte marker plus the segment, whose big-endian length field counts
            // itself but not the marker.
            i += 2 + u16(jpeg, i + 2);
        }
        return new int[]{0, 0};
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}
