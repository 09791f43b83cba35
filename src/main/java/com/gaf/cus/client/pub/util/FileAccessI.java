package com.gaf.cus.client.pub.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file in chunks of at most 100 KB for upload. The constructor fails when the file
 * cannot be opened.
 */
public class FileAccessI {
    private static final int CHUNK = 1024 * 100;

    private final String name;
    private final long length;

    public FileAccessI(String name, long pos) throws IOException {
        this.name = name;
        RandomAccessFile f = new RandomAccessFile(name, "r");
        try {
            length = f.length();
        } finally {
            f.close();
        }
    }

    public long getFileLength() {
        return length;
    }

    /** Up to 100 KB from nStart on. */
    public synchronized Detail getContent(long nStart) throws IOException {
        return read(nStart, CHUNK);
    }

    /** Everything from nStart to the end of the file (the last chunk). */
    public synchronized Detail getContent_last(long nStart) throws IOException {
        return read(nStart, Integer.MAX_VALUE);
    }

    private Detail read(long nStart, int max) throws IOException {
        RandomAccessFile f = new RandomAccessFile(name, "r");
        try {
            long left = Math.max(0, f.length() - nStart);
            byte[] b = new byte[(int) Math.min(left, max)];
            f.seek(nStart);
            f.readFully(b);
            Detail d = new Detail();
            d.b = b;
            d.length = b.length;
            return d;
        } finally {
            f.close();
        }
    }

    /** A chunk: the bytes read and their count. */
    public static class Detail {
        public byte[] b;
        public int length;
    }
}
