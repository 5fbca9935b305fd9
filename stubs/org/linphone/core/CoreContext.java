// Stand-in for the linphone-android app layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds the one core of the process. LinphoneCoreService creates it when it starts; it then lives
 * as long as the process. Listeners may be added before it exists: they are kept here and put on
 * the core when it is made. The static fields mirror the getters for Kotlin callers that read
 * CoreContext.core and CoreContext.instance.
 */
public class CoreContext {
    public static CoreContext instance;
    public static Core core;
    private static final List<CoreListener> listeners = new ArrayList<>();

    private final Context context;
    private PowerManager.WakeLock proximityWakeLock;

    private CoreContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CoreContext getInstance() { return instance; }
    public static Core getCore() { return core; }

    public static synchronized CoreContext create(Context context) {
        if (instance == null) {
            Core newCore = Factory.instance().createCore(null, null, context);
            for (CoreListener l : listeners) newCore.addListener(l);
            core = newCore;
            instance = new CoreContext(context);
        }
        return instance;
    }

    public static void addCoreListener(CoreListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        if (core != null) core.addListener(listener);
    }

    /** Puts the listener ahead of those already added, so it hears each event first. */
    public static void addFirstCoreListener(CoreListener listener) {
        listeners.remove(listener);
        listeners.add(0, listener);
        if (core != null) core.addListenerFirst(listener);
    }

    public static void removeCoreListener(CoreListener listener) {
        listeners.remove(listener);
        if (core != null) core.removeListener(listener);
    }

    public Context getContext() { return context; }

    public Call startCall(String to, String displayName) { return startCall(to, displayName, null); }

    /** Dials to (a sip URI or a bare number) with the display name; paramsBuilder may add headers. */
    public Call startCall(String to, String displayName, Function1<? super CallParams, Unit> paramsBuilder) {
        if (core == null) return null;
        Address address = core.interpretUrl(to);
        if (address == null) return null;
        if (displayName != null) address.setDisplayName(displayName);
        CallParams params = core.createCallParams(null);
        if (paramsBuilder != null) paramsBuilder.invoke(params);
        return core.inviteAddressWithParams(address, params);
    }

    /** Turns the screen off while something is near the proximity sensor, during a call. */
    @SuppressLint("WakelockTimeout")
    public void enableProximitySensor(boolean enable) {
        if (enable) {
            if (proximityWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) return;
                proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "linphone:proximity");
            }
            if (!proximityWakeLock.isHeld()) proximityWakeLock.acquire();
        } else if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
    }

    public boolean isProximitySensorEnabled() {
        return proximityWakeLock != null && proximityWakeLock.isHeld();
    }
}
