/*
 * Smooths three-axis accelerometer readings with a low-pass filter whose weight adapts to the
 * average interval between calls, and returns the high-pass part, the raw reading minus the
 * smoothed one. The returned delta array is this object's own field and is overwritten on each
 * call.
 */
package app.core;

public class SensorSmoother {

  private static final String TAG = SensorSmoother.class.getSimpleName();

  private float baseWeight = 1f;

  /**
   * 用于计算动态权重值：0-1
   * 
   */
  private float alpha = 0.9f;

  /**
   * 平均周期
   */
  private float elapsedDelta = 0.0F;

  /**
   * 结束时间，初始当前时间
   */
  private float endTime = (float) System.nanoTime();

  /**
   * 起始时间
   */
  private float startTime = 0.0F;

  /**
   * 数据数目
   */
  private int offset = 0;

  /**
   * 高通滤波后数据
   */
  private float[] delta = { 0f, 0f, 0f };

  /**
   * 滤波数据
   */
  private float[] lpf = { 0f, 0f, 0f };

  /**
   * 原始数据
   */
  private float[] o = { 0f, 0f, 0f };

  public float[] filter(float[] accelerometerData) {
    // set up the start time
    if (startTime == 0.0F) {
      startTime = (float) System.nanoTime();
    }
    endTime = (float) System.nanoTime();
    // Copies as many values as the input holds; more than three throws
    // ArrayIndexOutOfBoundsException.
    System.arraycopy(accelerometerData, 0, o, 0, accelerometerData.length);

    // calculate the elapsed delta
    // 1.计算平均周期
    elapsedDelta = 1 / (offset++ / ((endTime - startTime) / 1000000000));
    // 2.根据平均周期，计算动态权重值
    alpha = baseWeight / (baseWeight + elapsedDelta);
    // alpha = 1 / (1 + period); e.g. at 50 calls per second the period is 0.02 s and alpha is
    // about 0.98, so each reading moves lpf by about 2%. The first call gives an infinite or NaN
    // period, and until offset passes 5 delta keeps its old, initially zero, values.
    if (offset > 5) {

      // filter
      // 3.修正
      lpf[0] = alpha * lpf[0] + (1 - alpha) * o[0];
      lpf[1] = alpha * lpf[1] + (1 - alpha) * o[1];
      lpf[2] = alpha * lpf[2] + (1 - alpha) * o[2];

      // high pass filter
      delta[0] = o[0] - lpf[0];
      delta[1] = o[1] - lpf[1];
      delta[2] = o[2] - lpf[2];
    }

    return delta;
  }
}
