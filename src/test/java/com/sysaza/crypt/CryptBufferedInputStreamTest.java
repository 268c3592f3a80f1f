/*
 * Checks that CryptBufferedInputStream gives back PLAIN from data made with Blowfish in ECB mode
 * without padding, under uneven reads, skip, mark and reset. encrypted() makes the ciphertext, and
 * read() gathers up to a length of bytes from any stream.
 */
package com.sysaza.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The stream that decrypts the archives of an encrypted setup, as InstallAction1 reads them. */
public class CryptBufferedInputStreamTest {

  static final byte[] KEY = "own test key 16b".getBytes();
  /**
   * 3000 bytes is 375 Blowfish blocks of 8 bytes, as NoPadding requires.
   */
  static final byte[] PLAIN = new byte[3000];

  static {
    for (int i = 0; i < PLAIN.length; i++) {
      // Each byte is i*7 cut to 8 bits; for example, i=40 gives 280, stored as 24.
      PLAIN[i] = (byte) (i * 7);
    }
  }

  static InputStream encrypted() throws Exception {
    Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
    return new ByteArrayInputStream(cipher.doFinal(PLAIN));
  }

  static byte[] read(InputStream in, int length) throws IOException {
    byte[] bytes = new byte[length];
    int n = 0;
    // The loop stops at the asked length or at a read that returns 0 or -1, and the copy is cut to
    // the n bytes read.
    for (int r; n < length && (r = in.read(bytes, n, length - n)) > 0; n += r);
    return Arrays.copyOf(bytes, n);
  }

  @Test
  public void shortReadsIntoABufferOfNoWholeBlocksGiveThePlainBytes() throws Exception {
    // a network stream may hand out fewer bytes than asked, here at most 5 a read
    InputStream network = new FilterInputStream(encrypted()) {
      public int read(byte[] b, int off, int len) throws IOException {
        return super.read(b, off, Math.min(len, 5));
      }
    };
    // A buffer of 1020 bytes holds 127.5 blocks, and asking for 4000 bytes reads to the end, so
    // exactly the 3000 plain bytes must come back.
    assertArrayEquals(PLAIN, read(new CryptBufferedInputStream(network, 1020, KEY), 4000));
  }

  @Test
  public void skipAndResetKeepTheBlocksInStep() throws Exception {
    CryptBufferedInputStream in = new CryptBufferedInputStream(encrypted(), 1024, KEY);
    // Skipping 3 bytes stops inside the first block, so the read after it starts mid-block.
    assertEquals(3, in.skip(3));
    in.mark(4096);
    byte[] once = read(in, 2000);
    in.reset();
    assertArrayEquals(Arrays.copyOfRange(PLAIN, 3, 2003), once);
    // After reset, the same 2000 bytes from offset 3 must come back, because the mark limit of
    // 4096 covers them.
    assertArrayEquals(once, read(in, 2000));
  }
}
