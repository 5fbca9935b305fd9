package app.util;

// Out of the build: CameraPermissionCallback's constructor over obfuscated coroutine types
// (l8.h_2, tb.a_2, ub.i: a merged kotlinx-coroutines object), moved aside. Nothing calls it
// (CommonUtils2 uses the Fragment/FragmentActivity/String one) and those types exist nowhere.
final class CameraPermissionCallbackUnused {
    public final Object target;
    public final Object caller;
    public final int requestCode;
    public final Object host;

    CameraPermissionCallbackUnused(int requestCode, l8.h_2 host, tb.a_2 caller, ub.i target) {
        this.target = target;
        this.requestCode = requestCode;
        this.caller = caller;
        this.host = host;
    }
}
