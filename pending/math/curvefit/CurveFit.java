package math.curvefit;

/**
 * Curve fitting algorithm
 */
public abstract class CurveFit {

  /**
   * directly get value and velocity
   *
   * @param time   the time point
   * @param outPos the value in a double array
   */
  public abstract void getPos(double time, double[] outPos);

  public abstract void getPos(double time, float[] outPos);

  /**
   * get the slope ay a point
   *
   * @param time       the time
   * @param outVelocity the current slope
   */
  public abstract void getSlope(double time, double[] outVelocity);

  /**
   * Get the value of a t time
   *
   * @param time time point
   * @param v    index of the value component
   * @return the value
   */
  public abstract double getPos(double time, int v);

  /**
   * get the time points
   *
   * @return the time points
   */
  public abstract double[] getTimePoints();

  /**
   * Get a curve fit of the control points
   *
   * @param style 0, 2 for a single point, or any other style
   * @param t     the time array
   * @param y     the all positions as a 2D array
   * @return the curve fit
   */
  public static CurveFit get(int style, double[] t, double[][] y) {
    // x gives time y gives location on trajectory
    if (t.length == 1) {
      // One time point always yields a SinglePointCurveFit, whatever style was asked for.
      style = 2;
    }
    // Style 0 is smooth and 2 is a single point. Any other value falls through to the piecewise
    // fit.
    switch (style) {
      case 0:
        return new SmoothCurveFit(t, y);
      case 2:
        return new SinglePointCurveFit(t[0], y[0]);
      default:
        return new PiecewiseCurveFit(t, y);
    }
  }

  /**
   * Used in a single breakpoint
   */
  public static class SinglePointCurveFit extends CurveFit {

    /**
     * The same values hold at every time, so each query ignores the time argument and the slope is
     * zero.
     */
    public double time;
    public double[] values;

    public SinglePointCurveFit(double time, double[] values) {
      this.time = time;
      this.values = values;
    }

    @Override
    public double getPos(double t, int j) {
      return values[j];
    }

    @Override
    public void getPos(double t, double[] v) {
      // Copies values.length entries, so the output array must be at least that long.
      System.arraycopy(values, 0, v, 0, values.length);
    }

    @Override
    public void getPos(double t, float[] v) {
      for (int j = 0; j < values.length; j++) {
        v[j] = (float) values[j];
      }
    }

    @Override
    public void getSlope(double t, double[] v) {
      for (int j = 0; j < values.length; j++) {
        v[j] = 0;
      }
    }

    @Override
    public double[] getTimePoints() {
      return new double[]{time};
    }
  }
}
