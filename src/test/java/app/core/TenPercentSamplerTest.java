package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sampling of the app start rests on this rule: a seed always gives the same answer, about one in ten is sampled. */
public class TenPercentSamplerTest {

  @Test
  public void sameSeedSameAnswerAndAboutOneInTen() {
    int sampled = 0;
    for (long seed = 0; seed < 10000; seed++) {
      boolean first = new TenPercentSampler(seed).isSampled();
      assertEquals(first, new TenPercentSampler(seed).isSampled());
      if (first) {
        sampled++;
      }
    }
    assertTrue("sampled " + sampled, sampled > 800 && sampled < 1200);
  }
}
