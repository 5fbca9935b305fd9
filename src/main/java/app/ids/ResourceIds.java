/*
 * Holds one static, reassignable integer resource identifier for shared lookup.
 */
package app.ids;

public abstract class ResourceIds {
    public static int coil3_request_manager = 2131362383;
}
