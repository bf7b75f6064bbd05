/*
 * Fits a 2D path through timed points, joining each neighbouring pair with a straight line or a
 * quarter ellipse that is traversed at constant speed. The constructor builds one CurveSegment per
 * gap between time points. getPos and getSlope look for the first segment whose end is at or after
 * t. Outside the covered time range they extrapolate along the boundary segment's slope. An arc
 * segment's sinAngle and cosAngle are scratch state that durationByPosition must set before getX,
 * getY, getDX or getDY are read, so queries on one instance share that state.
 */
package math.curvefit;

import java.util.Arrays;

/**
 * Custom fit
 */
public class MonotonicCurveFit extends CurveFit {

  /**
   * The caller's array is stored and returned by getTimePoints. Values must strictly increase,
   * because each segment divides by end minus start and the search assumes ascending ends; equal
   * neighbours give an infinite inverseDuration.
   */
  public final double[] time;
  /**
   * Segment i spans time[i] to time[i+1], so there is one fewer segment than time points, and at
   * least two points are needed for index 0 to exist.
   */
  public CurveSegment[] mTimeCycleSegment;

  /**
   * curveType needs one entry per segment, and y needs one {x, y} row per time point.
   */
  public MonotonicCurveFit(int[] curveType, double[] time, double[][] y) {
    this.time = time;
    mTimeCycleSegment = new CurveSegment[time.length - 1];
    // segment mode 3 is a straight line, modes 1 and 2 are arcs bending in opposite directions
    int arcMode = 1;
    int mode = 1;
    for (int i = 0; i < mTimeCycleSegment.length; i++) {
      // Codes 0 to 3 set the mode. Any other code keeps the previous segment's mode, which is mode
      // 1 for the first segment. Example: codes {1, 3, 3} give modes 1, 2, 1.
      switch (curveType[i]) {
        case 0:
          mode = 3;
          break;
        case 1:
          arcMode = 1;
          mode = arcMode;
          break;
        case 2:
          arcMode = 2;
          mode = arcMode;
          break;
        case 3:
          // The flip is relative to the last arc even when straight segments came between, since
          // case 0 leaves arcMode alone.
          arcMode = arcMode == 1 ? 2 : 1;
          mode = arcMode;
          break;
      }

      mTimeCycleSegment[i] = new CurveSegment(mode, time[i], time[i + 1], y[i][0], y[i][1],
              y[i + 1][0], y[i + 1][1]);
    }
  }

  /**
   * Gets position
   *
   * @param t the time
   * @param v the position
   */
  public void getPos(double t, double[] v) {
    // Before the first segment the curve continues straight from the start point with the slope
    // there; dt is negative. A linear segment adds dt times its velocity to its start point.
    if (t < mTimeCycleSegment[0].start) {
      double t0 = mTimeCycleSegment[0].start;
      double dt = t - mTimeCycleSegment[0].start;
      if (mTimeCycleSegment[0].linear) {
        v[0] = mTimeCycleSegment[0].mInterpolateX(t0) + dt * mTimeCycleSegment[0].mY1;
        v[1] = mTimeCycleSegment[0].mInterpolateY(t0) + dt * mTimeCycleSegment[0].mY2;

      } else {
        // Evaluating at t0 puts the arc at its start point, and the tangent there gives the
        // extrapolation direction.
        mTimeCycleSegment[0].durationByPosition(t0);
        v[0] = mTimeCycleSegment[0].getX() + mTimeCycleSegment[0].getDX() * dt;
        v[1] = mTimeCycleSegment[0].getY() + mTimeCycleSegment[0].getDY() * dt;
      }
      return;
    }
    // After the last segment dt is positive. durationByPosition clamps a t past the end, so either
    // arc direction lands on the segment's end point.
    if (t > mTimeCycleSegment[mTimeCycleSegment.length - 1].end) {
      double t0 = mTimeCycleSegment[mTimeCycleSegment.length - 1].end;
      double dt = t - t0;
      int last = mTimeCycleSegment.length - 1;

      if (mTimeCycleSegment[last].linear) {
        v[0] = mTimeCycleSegment[last].mInterpolateX(t0) + dt * mTimeCycleSegment[last].mY1;
        v[1] = mTimeCycleSegment[last].mInterpolateY(t0) + dt * mTimeCycleSegment[last].mY2;

      } else {
        mTimeCycleSegment[last].durationByPosition(t);
        v[0] = mTimeCycleSegment[last].getX()
                + mTimeCycleSegment[last].getDX() * dt;
        v[1] = mTimeCycleSegment[last].getY()
                + mTimeCycleSegment[last].getDY() * dt;
      }
      return;
    }
    // Because ends ascend, the first segment with end >= t contains t. A t equal to a shared time
    // point resolves to the earlier segment. A NaN t fails every comparison and leaves v
    // untouched.
    for (int i = 0; i < mTimeCycleSegment.length; i++) {
      if (t <= mTimeCycleSegment[i].end) {

        if (mTimeCycleSegment[i].linear) {
          v[0] = mTimeCycleSegment[i].mInterpolateX(t);
          v[1] = mTimeCycleSegment[i].mInterpolateY(t);

        } else {
          // Sets the segment's angle for t, which getX and getY then read.
          mTimeCycleSegment[i].durationByPosition(t);
          v[0] = mTimeCycleSegment[i].getX();
          v[1] = mTimeCycleSegment[i].getY();
        }
        return;
      }

    }
  }

  /**
   * Gets position
   *
   * @param t the time
   * @param v the position
   */
  public void getPos(double t, float[] v) {
    // Same evaluation as the double version, narrowed to float for each component.
    if (t < mTimeCycleSegment[0].start) {
      double t0 = mTimeCycleSegment[0].start;
      double dt = t - mTimeCycleSegment[0].start;
      if (mTimeCycleSegment[0].linear) {
        v[0] = (float) (mTimeCycleSegment[0].mInterpolateX(t0) + dt * mTimeCycleSegment[0].mY1);
        v[1] = (float) (mTimeCycleSegment[0].mInterpolateY(t0) + dt * mTimeCycleSegment[0].mY2);

      } else {
        mTimeCycleSegment[0].durationByPosition(t0);
        v[0] = (float) (mTimeCycleSegment[0].getX() + mTimeCycleSegment[0].getDX() * dt);
        v[1] = (float) (mTimeCycleSegment[0].getY() + mTimeCycleSegment[0].getDY() * dt);
      }
      return;
    }
    if (t > mTimeCycleSegment[mTimeCycleSegment.length - 1].end) {
      double t0 = mTimeCycleSegment[mTimeCycleSegment.length - 1].end;
      double dt = t - t0;
      int last = mTimeCycleSegment.length - 1;
      if (mTimeCycleSegment[last].linear) {
        v[0] = (float) (mTimeCycleSegment[last].mInterpolateX(t0) + dt * mTimeCycleSegment[last].mY1);
        v[1] = (float) (mTimeCycleSegment[last].mInterpolateY(t0) + dt * mTimeCycleSegment[last].mY2);

      } else {
        mTimeCycleSegment[last].durationByPosition(t);
        v[0] = (float) mTimeCycleSegment[last].getX();
        v[1] = (float) mTimeCycleSegment[last].getY();
      }
      return;
    }
    for (int i = 0; i < mTimeCycleSegment.length; i++) {
      if (t <= mTimeCycleSegment[i].end) {
        if (mTimeCycleSegment[i].linear) {
          v[0] = (float) mTimeCycleSegment[i].mInterpolateX(t);
          v[1] = (float) mTimeCycleSegment[i].mInterpolateY(t);
        } else {
          mTimeCycleSegment[i].durationByPosition(t);
          v[0] = (float) mTimeCycleSegment[i].getX();
          v[1] = (float) mTimeCycleSegment[i].getY();
        }
        return;
      }

    }
  }

  /**
   * Computes the slope at a point
   *
   * @param t the time
   * @param v the slope
   */
  public void getSlope(double t, double[] v) {
    // Clamping makes the slope outside the time range equal to the boundary segment's slope.
    if (t < mTimeCycleSegment[0].start) {
      t = mTimeCycleSegment[0].start;
    } else if (t > mTimeCycleSegment[mTimeCycleSegment.length - 1].end) {
      t = mTimeCycleSegment[mTimeCycleSegment.length - 1].end;
    }
    for (int i = 0; i < mTimeCycleSegment.length; i++) {
      if (t <= mTimeCycleSegment[i].end) {
        if (mTimeCycleSegment[i].linear) {
          // For a linear segment, mY1 and mY2 hold the constant velocity rather than a centre.
          v[0] = mTimeCycleSegment[i].mY1;
          v[1] = mTimeCycleSegment[i].mY2;
        } else {
          mTimeCycleSegment[i].durationByPosition(t);
          v[0] = mTimeCycleSegment[i].getDX();
          v[1] = mTimeCycleSegment[i].getDY();
        }
        return;
      }
    }
  }

  /**
   * Get value
   *
   * @param t the time point
   * @param index 0 = x, otherwise y
   * @return the value
   */
  @Override
  public double getPos(double t, int index) {
    // Index 0 selects x and any other value selects y.
    if (t < mTimeCycleSegment[0].start) {
      double t0 = mTimeCycleSegment[0].start;
      double dt = t - mTimeCycleSegment[0].start;
      if (mTimeCycleSegment[0].linear) {
        if (0 == index) {
          return mTimeCycleSegment[0].mInterpolateX(t0) + dt * mTimeCycleSegment[0].mY1;
        } else {
          return mTimeCycleSegment[0].mInterpolateY(t0) + dt * mTimeCycleSegment[0].mY2;
        }
      } else {
        mTimeCycleSegment[0].durationByPosition(t0);
        return (0 == index) ? mTimeCycleSegment[0].getX() + mTimeCycleSegment[0]
                .getDX() * dt : mTimeCycleSegment[0].getY() +
                mTimeCycleSegment[0].getDY() * dt;
      }
    }
    if (t > mTimeCycleSegment[mTimeCycleSegment.length - 1].end) {
      double t0 = mTimeCycleSegment[mTimeCycleSegment.length - 1].end;
      double dt = t - t0;
      int last = mTimeCycleSegment.length - 1;
      if (!mTimeCycleSegment[last].linear) {
        mTimeCycleSegment[last].durationByPosition(t);
        return (0 == index) ? mTimeCycleSegment[last].getX()
                + mTimeCycleSegment[last].getDX() * dt : mTimeCycleSegment[last].getY()
                + mTimeCycleSegment[last].getDY() * dt;
      }
      if (0 == index) {
        return mTimeCycleSegment[last].mInterpolateX(t0)
                + dt * mTimeCycleSegment[last].mY1;
      } else {
        return mTimeCycleSegment[last].mInterpolateY(t0)
                + dt * mTimeCycleSegment[last].mY2;
      }
    }
    for (int i = 0; i < mTimeCycleSegment.length; i++) {
      if (t <= mTimeCycleSegment[i].end) {

        if (mTimeCycleSegment[i].linear) {
          if (0 == index) {
            return mTimeCycleSegment[i].mInterpolateX(t);
          } else {
            return mTimeCycleSegment[i].mInterpolateY(t);
          }
        } else {
          mTimeCycleSegment[i].durationByPosition(t);
          return (0 == index) ? mTimeCycleSegment[i].getX()
                  : mTimeCycleSegment[i].getY();
        }
      }
    }
    // Reached only when no segment end is >= t after the range checks, as happens for a NaN t.
    return Double.NaN;
  }

  @Override
  public double[] getTimePoints() {
    // Returns the constructor's array itself, not a copy.
    return time;
  }

  /**
   * One segment of the curve: a straight line or a quarter of an ellipse
   */
  public static class CurveSegment {
    // normalized arc length over the quarter turn, shared by all segments
    public static double[] arcTable = new double[91];
    /**
     * Sine and cosine of the current angle on the quarter turn, set by durationByPosition.
     */
    public double sinAngle;
    public double cosAngle;
    public boolean linear = false;
    /**
     * True in mode 1. The arc then runs from 90 degrees at start to 0 at end, so time is measured
     * back from end.
     */
    public boolean reversed;
    public double start;
    public double end;
    public double inverseDuration;
    /**
     * Maps the arc-length fraction i/100 to the matching fraction of the quarter turn, which gives
     * constant speed along the ellipse.
     */
    public double[] lookup;
    /**
     * Signed semi-axes: x = ellipseA·sin + mY1 and y = ellipseB·cos + mY2.
     */
    public double ellipseA;
    public double ellipseB;
    /**
     * The ellipse centre for an arc, but the constant x and y velocity for a linear segment.
     */
    public double mY1;
    public double mY2;
    /**
     * Path length; for an arc this is the sum of 90 one-degree chords.
     */
    public double arcDistance;
    public double arcVelocity;
    /**
     * Endpoints stored only for linear segments, used by mInterpolateX and mInterpolateY.
     */
    public double x1;
    public double x2;
    public double y1;
    public double y2;

    /**
     * Modes 1 and 2 build an arc unless |dx| or |dy| is below 0.001. Such a segment falls through
     * to a straight line, like mode 3.
     */
    public CurveSegment(int mode, double start, double end, double x1, double y1, double x2, double y2) {
      this.reversed = mode == 1;
      this.start = start;
      this.end = end;
      this.inverseDuration = 1.0 / (end - start);
      if (3 == mode) {
        linear = true;
      }
      double dx = x2 - x1;
      double dy = y2 - y1;
      if (!linear && !(Math.abs(dx) < 0.001) && !(Math.abs(dy) < 0.001)) {
        lookup = new double[101];
        boolean reversed = this.reversed;
        // Not reversed, the centre is (x1, y2): angle 0 gives (x1, y2 - dy) = (x1, y1) and 90
        // degrees gives (x1 + dx, y2) = (x2, y2). Reversed, the centre is (x2, y1), so angle 0 is
        // the end point and 90 degrees the start, and the arc bends the other way.
        ellipseA = (reversed ? -1 : 1) * dx;
        ellipseB = dy * (reversed ? 1 : -1);
        mY1 = reversed ? x2 : x1;
        mY2 = reversed ? y1 : y2;
        double negDy = y1 - y2;
        double total = 0.0;
        double lastX = 0.0;
        double lastY = 0.0;
        // Samples the quarter ellipse every degree and accumulates chord lengths into the static
        // arcTable. arcTable[0] is never written and stays 0. Each arc constructor overwrites the
        // table, so it serves only the lookup built just after it.
        for (int i = 0; i < arcTable.length; i++) {
          double angle = Math.toRadians(i * 90.0 / (arcTable.length - 1));
          double px = Math.sin(angle) * dx;
          double py = Math.cos(angle) * negDy;
          if (i > 0) {
            total += Math.hypot(px - lastX, py - lastY);
            arcTable[i] = total;
          }
          lastY = py;
          lastX = px;
        }
        arcDistance = total;
        // Normalising gives a rising curve from 0 to 1 that binarySearch can search.
        for (int i = 0; i < arcTable.length; i++) {
          arcTable[i] /= total;
        }
        // Inverts arc length to angle. A miss returns -(insertion point) - 1, so insertion is one
        // past the insertion point and below is the entry before it. The code then interpolates
        // between those two angle samples. For a circle, pos 0.5 maps to about 45 of 90 degrees,
        // so lookup[50] is close to 0.5.
        for (int i = 0; i < lookup.length; i++) {
          double pos = (double) i / (lookup.length - 1);
          int index = Arrays.binarySearch(arcTable, pos);
          if (index >= 0) {
            lookup[i] = (double) index / (arcTable.length - 1);
          } else if (index == -1) {
            lookup[i] = 0.0;
          } else {
            int insertion = -index;
            int below = insertion - 2;
            lookup[i] = ((pos - arcTable[below]) / (arcTable[insertion - 1] - arcTable[below]) + below)
                    / (arcTable.length - 1);
          }
        }
        // Constant speed along the arc, used to scale the tangent in getDX and getDY.
        arcVelocity = arcDistance * this.inverseDuration;
        return;
      }
      // Straight line with velocity equal to the chord over the duration. Example: (0,0) to (3,4)
      // over 2 time units gives arcDistance 5, mY1 1.5 and mY2 2.
      linear = true;
      this.x1 = x1;
      this.x2 = x2;
      this.y1 = y1;
      this.y2 = y2;
      arcDistance = Math.hypot(dy, dx);
      arcVelocity = arcDistance * this.inverseDuration;
      mY1 = dx / (this.end - this.start);
      mY2 = dy / (this.end - this.start);
    }

    /**
     * The ellipse tangent with respect to angle, (ellipseA·cos, -ellipseB·sin), rescaled to length
     * arcVelocity. Reversed arcs negate it because their angle falls as time rises. It depends on
     * the angle from the last durationByPosition call.
     */
    public double getDX() {
      double vx = ellipseA * cosAngle;
      double vy = -ellipseB * sinAngle;
      double scale = arcVelocity / Math.hypot(vx, vy);
      return (reversed ? -vx : vx) * scale;
    }

    /**
     * Y component of the same tangent that getDX scales.
     */
    public double getDY() {
      double vx = ellipseA * cosAngle;
      double vy = -ellipseB * sinAngle;
      double scale = arcVelocity / Math.hypot(vx, vy);
      return reversed ? -vy * scale : vy * scale;
    }

    /**
     * Straight-line position; a t outside start..end extrapolates along the same line.
     */
    public double mInterpolateX(double t) {
      double fraction = (t - start) * inverseDuration;
      return (x2 - x1) * fraction + x1;
    }

    public double mInterpolateY(double t) {
      double fraction = (t - start) * inverseDuration;
      return (y2 - y1) * fraction + y1;
    }

    /**
     * Uses the angle stored by the last durationByPosition call.
     */
    public double getX() {
      return ellipseA * sinAngle + mY1;
    }

    public double getY() {
      return ellipseB * cosAngle + mY2;
    }

    /**
     * Turns time into an angle. The time fraction, measured from end when reversed, is clamped to
     * 0..1. Inside that range, pos = percent·100 picks lookup entries index and index+1 and
     * interpolates between them. Example: percent 0.255 gives pos 25.5 and a fraction halfway
     * between lookup[25] and lookup[26]. Since percent 1 is handled by the clamp, index+1 never
     * passes 100.
     */
    public void durationByPosition(double t) {
      double percent = (reversed ? end - t : t - start) * inverseDuration;
      double fraction = 0.0;
      if (!(percent <= 0.0)) {
        fraction = 1.0;
        if (!(percent >= 1.0)) {
          double pos = percent * (lookup.length - 1);
          int index = (int) pos;
          fraction = (lookup[index + 1] - lookup[index]) * (pos - index) + lookup[index];
        }
      }
      // Scales the fraction to a quarter turn, pi/2 radians.
      double angle = fraction * 1.5707963267948966;
      sinAngle = Math.sin(angle);
      cosAngle = Math.cos(angle);
    }
  }
}
