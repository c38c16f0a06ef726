package com.twmacinta.util;

import android.content.Context;

/**
 * Stand-in for the MD5 class of the com.twmacinta.util MD5 library: an MD5 digest (RFC 1321) that
 * hashes into the MD5State it is given, so a saved state resumes hashing where it stopped.
 * java.security.MessageDigest cannot export or import its state, hence the own block transform;
 * its results equal MessageDigest.getInstance("MD5").
 */
public class MD5 {

  private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
  private static final int[] T = new int[64];

  static {
    for (int i = 0; i < 64; i++) {
      T[i] = (int) (long) (Math.abs(StrictMath.sin(i + 1)) * 4294967296.0);
    }
  }

  private final MD5State md5State;

  public MD5(Context context, MD5State state) {
    this.md5State = state != null ? state : new MD5State();
  }

  public void Update(byte[] data) {
    Update(data, 0, data.length);
  }

  /** Hashes len bytes of data from offset into the state. */
  public void Update(byte[] data, int offset, int len) {
    update(md5State, data, offset, len);
  }

  /** Returns the digest of everything hashed so far; the state stays open for more Update calls. */
  public byte[] Final() {
    MD5State fin = new MD5State(md5State);
    int index = (int) (fin.count & 63);
    int padLen = index < 56 ? 56 - index : 120 - index;
    long bits = md5State.count << 3;
    byte[] pad = new byte[padLen + 8];
    pad[0] = (byte) 0x80;
    for (int i = 0; i < 8; i++) {
      pad[padLen + i] = (byte) (bits >>> (8 * i));
    }
    update(fin, pad, 0, pad.length);
    byte[] out = new byte[16];
    for (int i = 0; i < 16; i++) {
      out[i] = (byte) (fin.state[i >> 2] >>> (8 * (i & 3)));
    }
    return out;
  }

  private static void update(MD5State s, byte[] data, int offset, int len) {
    int index = (int) (s.count & 63);
    s.count += len;
    int i = 0;
    if (index > 0) {
      int part = Math.min(64 - index, len);
      System.arraycopy(data, offset, s.buffer, index, part);
      i = part;
      if (index + part < 64) {
        return;
      }
      transform(s.state, s.buffer, 0);
    }
    for (; i + 64 <= len; i += 64) {
      transform(s.state, data, offset + i);
    }
    if (i < len) {
      System.arraycopy(data, offset + i, s.buffer, 0, len - i);
    }
  }

  private static void transform(int[] state, byte[] block, int offset) {
    int[] x = new int[16];
    for (int i = 0; i < 16; i++) {
      int p = offset + i * 4;
      x[i] = (block[p] & 0xff) | (block[p + 1] & 0xff) << 8 | (block[p + 2] & 0xff) << 16
          | (block[p + 3] & 0xff) << 24;
    }
    int a = state[0], b = state[1], c = state[2], d = state[3];
    for (int i = 0; i < 64; i++) {
      int f, g;
      if (i < 16) {
        f = (b & c) | (~b & d);
        g = i;
      } else if (i < 32) {
        f = (b & d) | (c & ~d);
        g = (5 * i + 1) & 15;
      } else if (i < 48) {
        f = b ^ c ^ d;
        g = (3 * i + 5) & 15;
      } else {
        f = c ^ (b | ~d);
        g = (7 * i) & 15;
      }
      int tmp = d;
      d = c;
      c = b;
      b = b + Integer.rotateLeft(a + f + T[i] + x[g], SHIFTS[(i >> 4) * 4 + (i & 3)]);
      a = tmp;
    }
    state[0] += a;
    state[1] += b;
    state[2] += c;
    state[3] += d;
  }
}
