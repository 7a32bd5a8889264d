/*
 * Turns accelerometer samples into a rotation from 0 to 3 and calls onOrientationChanged when a
 * new rotation settles. Each sample is low-pass filtered and converted to a tilt angle and an
 * azimuth. The azimuth is binned into quarter turns, and tilt limits plus hysteresis around
 * currentRotation decide whether that bin becomes the candidate. A candidate is proposed only
 * after it has held long enough with no recent flat, swing or linear-acceleration event. enable
 * and disable register and unregister at most once, and do so only when an accelerometer exists.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 根据加速度传感器监听窗口方向的变化。
 */
public abstract class WindowOrientationListener
{
    private static final String TAG = WindowOrientationListener.class.getName();

    private SensorManager sensorManager;

    private boolean enabled;

    private int rate;

    private Sensor sensor;

    private SensorEventListenerImpl listener;

    /**
     * The rotation that isAllowedTransition measures hysteresis against. While it is -1, every
     * transition is allowed.
     */
    int currentRotation = -1;

    public WindowOrientationListener(Context context, int rate)
    {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rate = rate;
        // Without an accelerometer no listener is created, and enable and disable only log a
        // warning.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
        {
            listener = new SensorEventListenerImpl(this);
        }
    }

    public void enable()
    {
        if (sensor == null)
        {
            Log.w(TAG, "Cannot detect sensors. Not enabled");
        } else
        {
            if (!enabled)
            {
                // rate is passed to the sensor manager as the sampling rate.
                sensorManager.registerListener(listener, sensor, rate);
                enabled = true;
            }
        }
    }

    public void disable()
    {
        if (sensor == null)
        {
            Log.w(TAG, "Cannot detect sensors. Invalid disable");
        } else
        {
            if (enabled == true)
            {
                sensorManager.unregisterListener(listener);
                enabled = false;
            }
        }
    }

    public abstract void onOrientationChanged(int orientation);

    static final class SensorEventListenerImpl implements SensorEventListener
    {
        // Number of nanoseconds per millisecond.
        private static final long NANOS_PER_MS = 1000000;

        // Indices into SensorEvent.values for the accelerometer sensor.
        private static final int ACCELEROMETER_DATA_X = 0;

        private static final int ACCELEROMETER_DATA_Y = 1;

        private static final int ACCELEROMETER_DATA_Z = 2;

        // Magnitudes outside this range are treated as linear acceleration.
        private static final float MIN_ALLOWED_GRAVITY = 5.80665f;

        private static final float MAX_ALLOWED_GRAVITY = 13.80665f;

        // Converts radians to degrees.
        private static final float RADIANS_TO_DEGREES = (float) (180 / Math.PI);

        // Number of accelerometer samples to use in the tilt and swing tracker.
        private static final int ACCELERATION_TILT_HISTORY_SIZE = 40; // n (40 samples)

        /**
         * Maximum gap between two samples before the state is reset.
         */
        private static final long MAX_TILT_SAMPLE_AGE = 1000 * NANOS_PER_MS; // ns

        /**
         * The tilt angle range in degrees in a given orientation.
         * Beyond these tilt angles, we don't even consider transitioning into
         * the specified orientation.
         * Both values of the range are inclusive.
         */
        private static final int[][] TILT_RANGE = new int[][]{
                new int[]{-25, 70}, // ROTATION_0
                new int[]{-25, 65}, // ROTATION_90
                new int[]{-25, 60}, // ROTATION_180
                new int[]{-25, 65} // ROTATION_270
        };

        private final WindowOrientationListener owner;

        private long lastTimestamp;

        private float filteredX, filteredY, filteredZ;

        /**
         * Ring buffers of recent tilt angles and their times. A Long.MIN_VALUE time marks the slot
         * after the newest sample, so at most 39 samples are kept and backward walks stop at that
         * mark.
         */
        private float[] angleHistory = new float[ACCELERATION_TILT_HISTORY_SIZE];

        private long[] timeHistory = new long[ACCELERATION_TILT_HISTORY_SIZE];

        private int historyIndex;

        private long lastAccelTime;

        private long lastTiltTime;

        private long lastSwingTime;

        /**
         * candidateOrientation is the rotation the latest samples point at, and candidateTime is
         * when it first did. proposedOrientation is the rotation last settled, or -1 for none.
         */
        private int candidateOrientation;

        private long candidateTime;

        private int proposedOrientation;

        public SensorEventListenerImpl(WindowOrientationListener owner)
        {
            this.owner = owner;
            reset();
        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            float x = event.values[ACCELEROMETER_DATA_X];
            float y = event.values[ACCELEROMETER_DATA_Y];
            float z = event.values[ACCELEROMETER_DATA_Z];
            long time = event.timestamp;
            boolean exceed;
            final long timeDelta = time - lastTimestamp;
            final float timeDeltaMS = timeDelta * 1e-6f;
            // lastTimestamp starts at Long.MIN_VALUE, so the first sample after a reset always
            // takes this branch and the delta computed above goes unused. The raw sample then
            // seeds the filter, and no proposal is made for it.
            if (time < lastTimestamp || time > lastTimestamp + MAX_TILT_SAMPLE_AGE ||
                    (x == 0.0f && y == 0.0f && z == 0.0f))
            {
                // 时间倒退、间隔过长或数据全为零时复位状态。
                reset();
                exceed = true;
            } else
            {
                // 使用滤波器输出平滑加速数值。
                final float alpha = timeDeltaMS / (200f + timeDeltaMS);
                x = (x - filteredX) * alpha + filteredX;
                y = (y - filteredY) * alpha + filteredY;
                z = (z - filteredZ) * alpha + filteredZ;
                exceed = false;
            }
            lastTimestamp = time;

            filteredX = x;
            filteredY = y;
            filteredZ = z;

            if (!exceed)
            {
                float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
                if (magnitude < 1.0f)
                {
                    // 加速度过小，无法判断方向。
                    clearProposal();
                } else
                {
                    // 计算方向和周围的倾斜。
                    if (isLinearAcceleration(magnitude))
                    {
                        lastAccelTime = time;
                    }

                    // The angle out of the screen plane: about 90 lying face up, about 0 upright,
                    // and negative facing down.
                    int tiltAngle = (int) Math.round(Math.asin(z / magnitude)
                            * RADIANS_TO_DEGREES);
                    recordAngle(time, tiltAngle);

                    if (wasSteepRecently(time))
                    {
                        lastTiltTime = time;
                    }
                    if (hasRecentSwing(time, tiltAngle))
                    {
                        lastSwingTime = time;
                    }

                    // 倾斜角过大（接近平放）时不建议方向。
                    if (Math.abs(tiltAngle) > 75)
                    {
                        clearProposal();
                    } else
                    {
                        // 计算方位角，并将其转换到 0 至 360 度。
                        int azimuthAngle = (int) Math.round(-Math.atan2(-x, y)
                                * RADIANS_TO_DEGREES);
                        if (azimuthAngle < 0)
                        {
                            azimuthAngle += 360;
                        }

                        // Each rotation covers 90 degrees centred on its multiple of 90. Example:
                        // 100 gives 145/90 = 1, while 330 gives 4, which is folded back to 0.
                        int nextOrientation = (azimuthAngle + 45) / 90;
                        if (nextOrientation == 4)
                        {
                            nextOrientation = 0;
                        }

                        if (isInRange(nextOrientation, tiltAngle) &&
                                isAllowedTransition(nextOrientation, azimuthAngle))
                        {
                            updateProposal(time, nextOrientation);
                        } else
                        {
                            clearProposal();
                        }
                    }
                }
            }

            // 等待一段时间，以短暂的稳定，使方向不会过度轻率的反弹。
            final int oldProposedOrientation = proposedOrientation;
            // A cleared candidate takes effect at once. A later return to the same rotation
            // therefore counts as a change and is reported again.
            if (candidateOrientation < 0 || isSettled(time))
            {
                proposedOrientation = candidateOrientation;
            }

            // 建议方向发生变化时通知监听者。
            if (proposedOrientation != oldProposedOrientation && proposedOrientation >= 0)
            {
                owner.onOrientationChanged(proposedOrientation);
            }
        }

        private boolean isInRange(int nextOrientation, int tiltAngle)
        {
            // Both ends are inclusive. Example: rotation 2 at tilt 62 is rejected because its
            // upper limit is 60.
            return tiltAngle < TILT_RANGE[nextOrientation][0]
                    || tiltAngle > TILT_RANGE[nextOrientation][1] ? false : true;
        }

        private boolean isAllowedTransition(int nextOrientation, int azimuthAngle)
        {
            // Example with currentRotation 0: azimuth 60 bins to 1, but its lower bound is
            // 90-45+22 = 67, so the move is refused. Rotation 0 itself is refused for azimuths
            // from 315 up to 337 and from 24 to 45, which clears the candidate.
            final int currentRotation = owner.currentRotation;
            if (currentRotation >= 0)
            {
                // 方位角低于下边界的滞后区时不接受。
                if (nextOrientation == currentRotation
                        || nextOrientation == (currentRotation + 1) % 4)
                {
                    int lowerBound = nextOrientation * 90 - 45 + 22;
                    if (nextOrientation == 0)
                    {
                        if (azimuthAngle >= 315 && azimuthAngle < lowerBound + 360)
                        {
                            return false;
                        }
                    } else if (azimuthAngle < lowerBound)
                    {
                        return false;
                    }
                }

                // 方位角高于上边界的滞后区时不接受。
                if (nextOrientation == currentRotation
                        || nextOrientation == (currentRotation + 3) % 4)
                {
                    int upperBound = nextOrientation * 90 + 45 - 22;
                    if (nextOrientation == 0)
                    {
                        if (azimuthAngle <= 45 && azimuthAngle > upperBound)
                        {
                            return false;
                        }
                    } else if (azimuthAngle > upperBound)
                    {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
            // Not used.
        }

        /**
         * Event times that were never set stay at Long.MIN_VALUE, so their checks pass.
         * candidateTime is only reached while a candidate exists.
         */
        private boolean isSettled(long now)
        {
            // 如果候选者已经改变，并已经保持长时间, 那么方向是稳定。
            if (now < candidateTime + 40 * NANOS_PER_MS)
            {
                return false;
            }

            // 如果设备最近平放过，则在一段时间内不接受方向变化。
            if (now < lastTiltTime + 500 * NANOS_PER_MS)
            {
                return false;
            }

            // 如果设备一直在横向移动，然后一个方向不是可接受的，在一段时间吸引到另一个方向。
            if (now < lastSwingTime + 300 * NANOS_PER_MS)
            {
                return false;
            }

            // 如果设备的衍生线性加速已经被搜查，然后变化的方向不可接受，在一段时间吸引到另一个方向。
            if (now < lastAccelTime + 500 * NANOS_PER_MS)
            {
                return false;
            }

            return true;
        }

        private void reset()
        {
            // Long.MIN_VALUE stands for "no timestamp" and for "never happened".
            lastTimestamp = Long.MIN_VALUE;
            proposedOrientation = -1;
            lastTiltTime = Long.MIN_VALUE;
            lastSwingTime = Long.MIN_VALUE;
            lastAccelTime = Long.MIN_VALUE;
            clearProposal();
            clearHistory();
        }

        private void clearProposal()
        {
            candidateOrientation = -1;
            candidateTime = Long.MIN_VALUE;
        }

        private void updateProposal(long now, int orientation)
        {
            if (candidateOrientation != orientation)
            {
                candidateOrientation = orientation;
                candidateTime = now;
            }
        }

        private void clearHistory()
        {
            timeHistory[0] = Long.MIN_VALUE;
            historyIndex = 1;
        }

        /**
         * Writes the newest sample, then marks the following slot as the end of history. Once the
         * ring wraps, this overwrites the oldest entry.
         */
        private void recordAngle(long now, float angle)
        {
            angleHistory[historyIndex] = angle;
            timeHistory[historyIndex] = now;
            historyIndex = (historyIndex + 1) % ACCELERATION_TILT_HISTORY_SIZE;
            timeHistory[historyIndex] = Long.MIN_VALUE;
        }

        private boolean wasSteepRecently(long now)
        {
            // Returns false at the first sample under 75 degrees or when history runs out. It
            // returns true only on reaching a sample older than MAX_TILT_SAMPLE_AGE, where that
            // sample and every newer one are 75 or above.
            int i = historyIndex;

            // 在最近一段时间内倾斜角一直不小于 75 度。
            do
            {
                i = nextTiltHistoryIndex(i);
                if (i < 0 || angleHistory[i] < 75.0f)
                {
                    return false;
                }
            } while (timeHistory[i] + MAX_TILT_SAMPLE_AGE > now);
            return true;
        }

        private boolean hasRecentSwing(long now, float angle)
        {
            int i = historyIndex;

            // Looks back over the last 300 ms for any sample at least 20 degrees below the current
            // tilt. Example: current 50 with an earlier 28 counts, since 28+20 = 48 ≤ 50.
            while ((i = nextTiltHistoryIndex(i)) >= 0)
            {
                if (timeHistory[i] + 300 * NANOS_PER_MS < now)
                {
                    // 样本太旧。
                    break;
                }
                if (!(angleHistory[i] + 20 <= angle))
                {
                    continue;
                }
                return true;
            }
            return false;
        }


        private int nextTiltHistoryIndex(int index)
        {
            // Steps back one slot, wrapping from 0 to 39, and returns -1 at the end-of-history
            // mark.
            index = (index == 0 ? ACCELERATION_TILT_HISTORY_SIZE : index) - 1;
            return timeHistory[index] == Long.MIN_VALUE ? -1 : index;
        }


        private boolean isLinearAcceleration(float magnitude)
        {
            return magnitude < MIN_ALLOWED_GRAVITY || magnitude > MAX_ALLOWED_GRAVITY;
        }
    }
}
