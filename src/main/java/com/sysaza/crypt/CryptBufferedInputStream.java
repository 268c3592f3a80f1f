package com.sysaza.crypt;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CryptBufferedInputStream extends FilterInputStream
{

	 /**
     * The buffer holding the stream data.
     */
    protected byte buf[];

    /**
     * The current position in the buffer. This is the index of the
     * next character to be read from the buf array.
     * <p>
     * This value is always in the range <code>0</code>
     * through <code>buf.length</code>; elements <code>buf[0]</code>
     * through <code>buf[pos-1]</code> contain buffered input data
     * obtained from the underlying  input stream.
     *
     */
    protected int pos;

    /**
     * The value of the <code>pos</code> field at the time the last
     * <code>mark</code> method was called.
     * <p>
     * This value is always
     * in the range <code>-1</code> through <code>pos</code>.
     * If there is no marked position in  the input
     * stream, this field is <code>-1</code>. If
     * there is a marked position in the input
     * stream,  then <code>buf[markpos]</code>
     * is the first byte to be supplied as input
     * after a <code>reset</code> operation. If
     * <code>markpos</code> is not <code>-1</code>,
     * then all bytes from positions <code>buf[markpos]</code>
     * through  <code>buf[pos-1]</code> must remain
     * in the buffer array (though they may be
     * moved to another place in the buffer array,
     * with suitable adjustments to the values
     * of <code>count</code>,  <code>pos</code>,
     * and <code>markpos</code>).
     *
     */
    protected int markpos = -1;

    /**
     * The maximum read ahead allowed after a call to the
     * <code>mark</code> method before subsequent calls to the
     * <code>reset</code> method fail.
     * Whenever the difference between <code>pos</code>
     * and <code>markpos</code> exceeds <code>marklimit</code>, 
     * then the  mark may be dropped by setting
     * <code>markpos</code> to <code>-1</code>.
     *
     */
    protected int marklimit;

    /**
     * The index one greater than the index of the last valid byte in the buffer.
     */
    protected int count;
    private Algorithm algorithm ;

    /**
     * The default power-of-two size of the buffered input stream buffer,
     * unless otherwise specified at creation time.
     */
    private static int defaultBufferSize = 2048;

    public CryptBufferedInputStream(InputStream theStream, int theBufferSize, String theKey)
    {
        super(theStream);
        if (theBufferSize <= 0)
        {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        buf = new byte[theBufferSize];
        algorithm = new Algorithm();
        algorithm.setKey(theKey);
    }

    public CryptBufferedInputStream(InputStream theStream, int theBufferSize, byte[] theKey)
    {
        super(theStream);
        if (theBufferSize <= 0)
        {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        buf = new byte[theBufferSize];
        algorithm = new Algorithm();
        algorithm.setKey(theKey);
    }

    public CryptBufferedInputStream(InputStream theStream, String theKey)
    {
        this(theStream, defaultBufferSize,theKey);
        algorithm = new Algorithm();
        algorithm.setKey(theKey);
    }

    public CryptBufferedInputStream(InputStream theStream, byte[] theKey)
    {
        this(theStream, defaultBufferSize,theKey);
        algorithm = new Algorithm();
        algorithm.setKey(theKey);
    }



    /**
     * Returns the number of bytes that can be read from this input
     * stream without blocking. The
     * <code>available</code> method of
     * <code>CryptBufferedInputStream</code> returns the sum of the number
     * of bytes remaining to be read in the buffer
     * (<code>count&nbsp;- pos</code>) and the result of calling the
     * <code>available</code> method of the underlying input stream.
     *
     */
    public synchronized int available() throws IOException
    {
        if (in == null)
            throw new IOException("Stream closed");
        return count - pos + in.available();
    }


    private void cipher()
    {
        // Decrypt in place the bytes fill has just read, from pos to count; bytes kept for a mark
        // are already plain. A trailing partial block at the end of the stream stays as it is.
        for (int i = pos; i + 8 <= count; i=i+8)
        {
            algorithm.decrypt(buf,i,buf,i);
        }

    }

    /**
     * Closes this input stream and releases any system resources
     * associated with the stream.
     */
    public synchronized void close() throws IOException
    {
        if (in == null)
            return;
        in.close();
        in = null;
        buf = null;
    }



    /**
     * Check to make sure that underlying input stream has not been
     * nulled out due to close.
     */
    private void ensureOpen() throws IOException
    {
        if (in == null)
            throw new IOException("Stream closed");
    }

    /**
     * Fills the buffer with more data, taking into account
     * shuffling and other tricks for dealing with marks, and
     * decrypts the bytes it reads.
     * Assumes that it is being called by a synchronized method.
     *
     */
    private void fill() throws IOException
    {

        if (markpos < 0)
            pos = 0;            /* no mark: throw away the buffer */
        else if (pos + 8 > buf.length)  /* no room left in buffer for a block */
            if (markpos > 0 && buf.length - pos + markpos >= 8) {  /* can throw away early part of the buffer */
                int sz = pos - markpos;
                System.arraycopy(buf, markpos, buf, 0, sz);
                pos = sz;
                markpos = 0;
            } else if (buf.length >= marklimit) {
                markpos = -1;   /* buffer got too big, invalidate mark */
                pos = 0;        /* drop buffer contents */
            } else {            /* grow buffer */
                int nsz = pos * 2;
                if (nsz > marklimit)
                    nsz = marklimit;
                if (nsz < pos + 8)  /* room for at least one block */
                    nsz = pos + 8;
                byte nbuf[] = new byte[nsz];
                System.arraycopy(buf, 0, nbuf, 0, pos);
                buf = nbuf;
            }
        count = pos;
        // Only whole 8-byte blocks are read, and a short read is completed to a whole block, so
        // every fill starts on a block boundary of the encrypted stream.
        int len = (buf.length - pos) / 8 * 8;
        int n = in.read(buf, pos, len);
        int more;
        while (n > 0 && n % 8 != 0 && (more = in.read(buf, pos + n, len - n)) > 0)
            n += more;
        if (n > 0)
            count = n + pos;
	cipher();
    }

    /**
     * See
     * the general contract of the <code>mark</code>
     * method of <code>InputStream</code>.
     *
     */
    public synchronized void mark(int readlimit)
    {
        marklimit = readlimit;
        markpos = pos;
    }

    /**
     * Tests if this input stream supports the <code>mark</code>
     * and <code>reset</code> methods. 
     *
     */
    public boolean markSupported()
    {
        return true;
    }



    /**
     * See the general contract of the <code>read</code>
     * method of <code>InputStream</code>.
     */
    public synchronized int read() throws IOException
    {
        if (in == null)
            throw new IOException("Stream closed");
        if (pos >= count) {
            fill();
            if (pos >= count)
                return -1;
        }
        return buf[pos++] & 0xff;
    }

    /**
     * Reads bytes into a portion of an array, continuing while the
     * underlying stream has bytes available.
     *
     */
    public synchronized int read(byte b[], int off, int len) throws IOException
    {
        if (in == null)
            throw new IOException("Stream closed");

        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        int n = 0;
        for (;;) {
            int nread = read1(b, off + n, len - n);
            if (nread <= 0)
                return (n == 0) ? nread : n;
            n += nread;
            if (n >= len)
                return n;
            // if not closed but no bytes available, return
            if (in.available() <= 0)
                return n;
        }
    }

    /**
     * Read characters into a portion of an array, reading from the underlying
     * stream at most once if necessary.
     */
    private int read1(byte[] b, int off, int len) throws IOException
    {
        int avail = count - pos;
        if (avail <= 0) {
            // Always go through the buffer so that the data gets decrypted.
            fill();
            avail = count - pos;
            if (avail <= 0) return -1;
        }
        int cnt = (avail < len) ? avail : len;
        System.arraycopy(buf, pos, b, off, cnt);
        pos += cnt;
        return cnt;
    }

    /**
     * See the general contract of the <code>reset</code>
     * method of <code>InputStream</code>.
     *
     */
    public synchronized void reset() throws IOException
    {
        if (in == null)
            throw new IOException("Stream closed");
        if (markpos < 0)
            throw new IOException("Resetting to invalid mark");
        pos = markpos;
    }

    private void setKey(String theKey)
    {
        algorithm = new Algorithm();
        algorithm.setKey(theKey);
    }

    private void setKey(byte[] theKey)
    {
        algorithm = new Algorithm();
        algorithm.setKey(theKey);
    }


    /**
     * See the general contract of the <code>skip</code>
     * method of <code>InputStream</code>.
     *
     * @throws     IOException  if the stream is closed,
     *                          or if some other I/O error occurs.
     */
    public synchronized long skip(long n) throws IOException
    {
        if (in == null)
            throw new IOException("Stream closed");
        if (n <= 0) {
            return 0;
        }
        long avail = count - pos;

        if (avail <= 0) {
            // Skipping goes through the buffer, so that the encrypted stream stays on a block
            // boundary and bytes are saved for reset
            fill();
            avail = count - pos;
            if (avail <= 0)
                return 0;
        }

        long skipped = (avail < n) ? avail : n;
        pos += skipped;
        return skipped;
    }
}
