package android.support.v4.media;

/**
 * The string and number helpers the build shrinker outlined from many call sites into one class:
 * each joins its arguments in the order of the original expression.
 */
public final class f {

    private f() {
    }

    public static String C(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String l(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String D(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String m(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String n(Object a, Object b, Object c, Object d) {
        return String.valueOf(a) + b + c + d;
    }

    /** prefix + number, e.g. f(5, "0") gives "05". */
    public static String f(int number, String prefix) {
        return prefix + number;
    }

    public static String p(Object a, Object b, StringBuilder builder) {
        return builder.append(a).append(b).toString();
    }

    public static String u(StringBuilder builder, Object a, Object b, Object c) {
        return builder.append(a).append(b).append(c).toString();
    }

    /** A builder holding prefix + number + suffix, for more to be appended. */
    public static StringBuilder x(int number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    /** The value that lies fraction of the way from start to end. */
    public static float a(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }
}
