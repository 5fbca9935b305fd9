/*
 * Path and matrix helpers for animation drawing. The getMatrixScale and trimPath methods take
 * scratch objects from the static pools through get() instead of allocating them. trimPath
 * rewrites a Path in place so that it keeps only the span between a start fraction and an end
 * fraction, rotated by an offset fraction and wrapped around the path's end. The closeQuietly
 * method closes streams, swallowing checked exceptions only.
 */
package app.animation;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.Closeable;

import pool.ChildViewHolder;

public abstract class PathUtils {
    public static final float SQRT2_HALF = (float) (Math.sqrt(2) / 2);
    public static final ChildViewHolder measurePool = new ChildViewHolder(3);
    public static final ChildViewHolder path1Pool = new ChildViewHolder(4);
    public static final ChildViewHolder path2Pool = new ChildViewHolder(5);
    public static final ChildViewHolder matrixPool = new ChildViewHolder(6);

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Maps the origin and the unit vector (√2/2, √2/2) through the matrix and returns the mapped
     * vector's length. A uniform scale of 2 maps the vector to about (1.414, 1.414), which gives
     * 2. A translation alone gives 1.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] matrixPoints = (float[]) matrixPool.get();
        matrixPoints[0] = 0;
        matrixPoints[1] = 0;
        matrixPoints[2] = SQRT2_HALF;
        matrixPoints[3] = SQRT2_HALF;
        matrix.mapPoints(matrixPoints);
        return (float) Math.hypot(matrixPoints[2] - matrixPoints[0], matrixPoints[3] - matrixPoints[1]);
    }

    /**
     * A null argument is a no-op. RuntimeExceptions propagate, but checked exceptions such as
     * IOException are dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    public static void trimPath(Path path, float startValue, float endValue, float offsetValue) {
        ChildViewHolder measurePathPool = measurePool;
        PathMeasure pathMeasure = (PathMeasure) measurePathPool.get();
        Path trimPath1Pool = (Path) PathUtils.path1Pool.get();
        Path trimPath2Pool = (Path) PathUtils.path2Pool.get();
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // A start of 1 with an end of 0, a path shorter than 1 unit, or a span of about the full
        // length (end minus start within 0.01 of 1) all leave the path untouched.
        if (startValue == 1f && endValue == 0f) {
            return;
        }
        if (length < 1f || Math.abs(endValue - startValue - 1f) < .01) {
            return;
        }
        // Scale the trim values to the path length.
        float startIndex = startValue * length;
        float endValueValue = endValue * length;
        float offset = length * offsetValue;
        float newStart = Math.min(startIndex, endValueValue) + offset;
        float newEnd = Math.max(startIndex, endValueValue) + offset;

        // floorMod truncates to whole units. With length 100, start 0.2, end 0.5 and offset 0.9,
        // the values 110 and 140 wrap to 10 and 40.
        if (newStart >= length && newEnd >= length) {
            newStart = MathUtils.floorMod(newStart, length);
            newEnd = MathUtils.floorMod(newEnd, length);
        }

        if (newStart < 0) {
            newStart = MathUtils.floorMod(newStart, length);
        }
        if (newEnd < 0) {
            newEnd = MathUtils.floorMod(newEnd, length);
        }

        // Equal ends mean an empty span, so the path is cleared rather than left unchanged.
        if (newStart == newEnd) {
            path.reset();
            return;
        }

        // If the trim path has rotated around the path, we want to shift it by the length.
        if (newStart >= newEnd) {
            newStart -= length;
        }

        trimPath1Pool.reset();
        pathMeasure.getSegment(newStart, newEnd, trimPath1Pool, true);

        // A span that runs past the end, such as 80 to 110, is drawn as 80..length plus a second
        // piece from 0 to 110 % 100 = 10.
        if (newEnd > length) {
            trimPath2Pool.reset();
            pathMeasure.getSegment(0, newEnd % length, trimPath2Pool, true);
            trimPath1Pool.addPath(trimPath2Pool);
        } else if (newStart < 0) {
            trimPath2Pool.reset();
            pathMeasure.getSegment(newStart + length, length, trimPath2Pool, true);
            trimPath1Pool.addPath(trimPath2Pool);
        }
        path.set(trimPath1Pool);
    }
}
