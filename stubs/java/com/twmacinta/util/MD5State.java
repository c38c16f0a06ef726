package com.twmacinta.util;

/**
 * Stand-in for the MD5State class of the com.twmacinta.util MD5 library: the inner state of an MD5
 * digest (the four chaining words, the byte count and the unhashed tail of the last block). The
 * download engine keeps it as JSON ({state, count, buffer}) so hashing resumes after a pause.
 */
public class MD5State {

  /** The chaining words A, B, C, D. */
  public int[] state;
  /** Number of bytes hashed so far. */
  public long count;
  /** Bytes of the current 64-byte block not yet hashed. */
  public byte[] buffer;

  public MD5State() {
    state = new int[] {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    count = 0;
    buffer = new byte[64];
  }

  MD5State(MD5State from) {
    state = from.state.clone();
    count = from.count;
    buffer = from.buffer.clone();
  }
}
