package app.util;

/**
 * The string and number helpers the build shrinker outlined from many call sites into one class:
 * each joins its arguments in the order of the original expression.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    public static String concat(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String concat(Object a, Object b, Object c, Object d) {
        return String.valueOf(a) + b + c + d;
    }

    /** prefix + number, e.g. withPrefix(5, "0") gives "05". */
    public static String withPrefix(int number, String prefix) {
        return prefix + number;
    }

    public static String appendAndBuild(Object a, Object b, StringBuilder builder) {
        return builder.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder builder, Object a, Object b, Object c) {
        return builder.append(a).append(b).append(c).toString();
    }

    /** A builder holding prefix + number + suffix, for more to be appended. */
    public static StringBuilder newBuilder(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    /** The value that lies fraction of the way from start to end. */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }
}
