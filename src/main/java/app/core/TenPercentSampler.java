package app.core;

import java.util.Random;

/**
 * Deterministic one-in-ten sampling for a given seed.
 */
public class TenPercentSampler {

  final boolean sampled;

  public TenPercentSampler(long userDeviceId) {
    // The same id always gives the same answer, with about one id in ten sampled.
    sampled = new Random(userDeviceId).nextInt(10) == 0;
  }

  public boolean isSampled() {
    return sampled;
  }
}
