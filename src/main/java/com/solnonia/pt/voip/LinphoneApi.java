/*
 * A single facade over a Linphone-based SIP stack that forwards most calls to LinphoneManager,
 * LinphonePreferences, LinphoneService, DeviceRcManager and VoipNotificationManager. Account
 * methods look up a preference slot by username and domain, then update that slot, create one, or
 * remove the matching proxy config. Service start and stop send an Intent to LinphoneService and
 * poll LinphoneService.isReady() on a helper thread until the state flips, then report through a
 * callback and re-apply the stored debug flag. Call, audio and video helpers act mostly on the
 * first or current call of the core. Notification helpers share one remembered tag across calls.
 */
package com.solnonia.pt.voip;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import com.solnonia.pt.voip.linphone.LinphoneManager;
import com.solnonia.pt.voip.linphone.LinphonePreferences;
import com.solnonia.pt.voip.linphone.LinphoneService;
import com.solnonia.pt.voip.linphone.LinphoneSimpleListener;
import com.solnonia.pt.voip.linphone.LinphoneUtils;
import com.solnonia.pt.voip.linphone.compatibility.DeviceRcManager;
import com.solnonia.pt.voip.manager.MusicControl;
import com.solnonia.pt.voip.manager.VoipNotificationManager;
import com.solnonia.pt.voip.utility.Lvoip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * Clients reach this class through getinstance(); every field below is per-instance, so state such
 * as the debug flag, notification tag and DTMF listener is kept only on that shared object.
 */
public class LinphoneApi implements ILinphoneApi {
    /**
     * Logged once, when the singleton is first created in getinstance().
     */
    public static String LinphoneAarSdkVersion = "v3.3.0.20200723.0(1)";
    private static LinphoneApi instance;
    /**
     * Created lazily by addVideo on the thread that first calls it, and reused for every later
     * delayed video update.
     */
    private Handler mHandler;
    /**
     * Remembered so that onServiceReady can push the flag into LinphonePreferences once the
     * service is up, even if setDebugEnabled was called earlier.
     */
    private boolean isDebugEnable = false;
    /**
     * Set by NotificationIncomingCall and NotificationMakeCall, then read by NotificationInCall,
     * NotificationBusyCall and NotificationCancel; those readers see null until one of the setters
     * has run.
     */
    private String currentNotificationTag;
    /**
     * Holds the thread polling for service readiness; the thread clears this field itself when it
     * finishes.
     */
    private ServiceWaitThread mThread;
    private ServiceStopWaitThread mStopThread;
    /**
     * At most one instance is registered with LinphoneManager at a time, because
     * enablePlayDTMFTonebyReceived removes the previous one before adding a new one.
     */
    private OnDTMFReceivedListener onDTMFReceivedListener;

    /**
     * Lazy singleton; synchronized so that two threads calling at once cannot create two
     * instances.
     */
    public static synchronized LinphoneApi getinstance() {
        if (instance == null) {
            instance = new LinphoneApi();
            Lvoip.d("LinphoneAarSdkVersion=" + LinphoneAarSdkVersion);
        }
        return instance;
    }

    public static boolean isSDKSupportDevice(Context context) {
        // Both checks must pass: DeviceRcManager must accept the device, and
        // Version.sdkAboveOrEqual(11) must hold.
        return DeviceRcManager.isSDKSupportDevice(context) && Version.sdkAboveOrEqual(11);
    }

    /**
     * May return null once the manager is destroyed; callers below that dereference it directly
     * will then throw.
     */
    private LinphoneCore getLc() {
        return LinphoneManager.getLcIfManagerNotDestroyedOrNull();
    }

    /**
     * Returns null, not an empty list, when the manager is gone; getIncomingReceivedCall checks
     * for that.
     */
    private List<LinphoneCall> getLinphoneCalls() {
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            return LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
        } else {
            return null;
        }
    }

    @Override
    public void pauseExternalMusic(Context context) {
        MusicControl.pauseExternalMusic(context);
    }

    @Override
    public void resumeExternalMusic(Context context) {
        MusicControl.resumeExternalMusic(context);
    }

    @Override
    public void playDtmf(ContentResolver r, char dtmf) {
        LinphoneManager.getInstance().playDtmf(r, dtmf, 1);
    }

    @Override
    public void playDtmf(ContentResolver r, char dtmf, int duration) {
        LinphoneManager.getInstance().playDtmf(r, dtmf, duration);
    }

    @Override
    public void sendDtmf(char dtmf) {
        // Stops any locally playing tone before sending, so a continuous tone from playDtmfCon
        // does not keep sounding while the digit goes out.
        stopDtmf();
        LinphoneManager.getInstance().sendDtmf(dtmf);
    }

    @Override
    public void playDtmfCon(ContentResolver r, char dtmf) {
        LinphoneManager.getInstance().playDtmf(r, dtmf);
    }

    @Override
    public void setUseSipInfoForDtmfs(boolean use_sipinfo_rfc) {
        LinphoneManager.getInstance().setUseSipInfoForDtmfs(use_sipinfo_rfc);
    }

    @Override
    public void setUseRfc2833ForDtmfs(boolean use_rfc2833) {
        LinphoneManager.getInstance().setUseRfc2833ForDtmfs(use_rfc2833);
    }

    @Override
    public boolean getUseRfc2833ForDtmfs() {
        return LinphoneManager.getInstance().getUseRfc2833ForDtmfs();
    }

    @Override
    public boolean getUseSipInfoForDtmfs() {
        return LinphoneManager.getInstance().getUseSipInfoForDtmfs();
    }

    @Override
    public void stopDtmf() {
        LinphoneManager.getInstance().stopDtmf();
    }

    @Override
    public boolean setZrtpMediaEncryption() {
        return LinphoneManager.getInstance().setMediaEncryption(LinphoneCore.MediaEncryption.ZRTP);
    }

    @Override
    public boolean setSrtpMediaEncryption() {
        return LinphoneManager.getInstance().setMediaEncryption(LinphoneCore.MediaEncryption.SRTP);
    }

    @Override
    public boolean setDtlsMediaEncryption() {
        return LinphoneManager.getInstance().setMediaEncryption(LinphoneCore.MediaEncryption.DTLS);
    }

    @Override
    public boolean setNoneMediaEncryption() {
        return LinphoneManager.getInstance().setMediaEncryption(LinphoneCore.MediaEncryption.None);
    }

    @Override
    public void setIncTimeout(int timeout) {
        Lvoip.d("setIncTimeout=" + timeout);
        // While the service is not ready there is no core to configure, so the timeout is handed
        // to DeviceRcManager to hold instead.
        if (LinphoneService.isReady()) {
            getLc().setIncomingTimeout(timeout);
        } else {
            DeviceRcManager.setIncTimeout(timeout);
        }
    }

    @Override
    public void addListener(LinphoneSimpleListener listener) {
        LinphoneManager.addSimpleListener(listener);
    }

    @Override
    public void removeListener(LinphoneSimpleListener listener) {
        LinphoneManager.removeSimpleListener(listener);
    }

    @Override
    public void disablePlayDTMFTonebyReceived() {
        // Removes the last listener made; enable removes any earlier listener before adding a new
        // one.
        LinphoneManager.removeSimpleListener(onDTMFReceivedListener);
    }

    @Override
    public void enablePlayDTMFTonebyReceived(ContentResolver r) {
        // Removing the old listener first keeps incoming DTMF from being played once per enable
        // call.
        if (onDTMFReceivedListener != null) {
            LinphoneManager.removeSimpleListener(onDTMFReceivedListener);
        }
        onDTMFReceivedListener = new OnDTMFReceivedListener(r);
        LinphoneManager.addSimpleListener(onDTMFReceivedListener);
    }

    /**
     * Creates a Thread but calls run(), not start(), so the whole body executes on the caller's
     * thread and the caller blocks until the account is saved.
     */
    private void register(final String displayName, final String userId, final String sipAddress, final String password, final String proxy, final LinphoneAddress.TransportType transport) {
        new Thread() {
            public void run() {
                try {
                    Lvoip.d("registerSIP");
                    Lvoip.d("registerSIP displayName=" + displayName);
                    Lvoip.d("registerSIP sipAddress=" + sipAddress);
                    Lvoip.d("registerSIP proxy=" + proxy);
                    Lvoip.d("registerSIP transportType=" + transport);
                    getinstance().printDisplayname();
                    // Username and domain come from the parsed SIP address; they are the key used
                    // to find an existing preference slot.
                    LinphoneAddress addr = LinphoneCoreFactory.instance().createLinphoneAddress(sipAddress);
                    String username = addr.getUserName();
                    String domain = addr.getDomain();

                    LinphonePreferences mPrefs = LinphonePreferences.instance();
                    int num = getLinphonePreferencesPosition(username, domain);

                    // An existing slot only gets its user id, username, password and display name
                    // replaced; its domain, proxy, transport and expiry are left as they were.
                    if (num >= 0) {
                        Lvoip.d("registerSIP:Account is exist , override exist sip account.");
                        Lvoip.d("registerSIP displayName=" + displayName);
                        Lvoip.d("registerSIP sipAddress=" + sipAddress);
                        Lvoip.d("registerSIP userId=" + userId);
                        Lvoip.d("registerSIP username=" + username);

                        mPrefs.setAccountUserId(num, userId);
                        mPrefs.setAccountUsername(num, username);
                        mPrefs.setAccountPassword(num, password);
                        mPrefs.setAccountDisplayName(num, displayName);
                    } else {
                        Lvoip.d("registerSIP registerSIP:Account is  NOT  exist , create new account.");
                        Lvoip.d("registerSIP displayName=" + displayName);
                        Lvoip.d("registerSIP sipAddress=" + sipAddress);
                        Lvoip.d("registerSIP userId=" + userId);
                        Lvoip.d("registerSIP username=" + username);

                        // A new account is registered with a 600-second expiry and the outbound
                        // proxy enabled; a null proxy, as produced by registerSIP for an empty
                        // string, is passed on as is.
                        LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                                .setDisplayName(displayName)
                                .setUsername(username)
                                .setUserId(userId)
                                .setDomain(domain)
                                .setProxy(proxy)
                                .setPassword(password)
                                .setExpires("600")
                                .setOutboundProxyEnabled(true)
                                .setTransport(transport);

                        try {
                            // A failure to save is only logged as a warning; the method still goes
                            // on to set random ports and returns normally.
                            builder.saveNewAccount();
                        } catch (LinphoneCoreException e) {
                            Lvoip.w(e.getMessage());
                        }
                    }
                    // Applied after both branches, so every successful registration leaves random
                    // ports switched on.
                    mPrefs.useRandomPort(true);
                    getinstance().printDisplayname();
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    /**
     * Returns the preference slot index whose username and domain both equal the arguments, or -1
     * when none matches or on any exception; slots with a null username or domain are skipped.
     */
    private int getLinphonePreferencesPosition(String username, String domain) {
        // The scan goes over slots 0 to getAccountCount()-1 in order, so when two slots share a
        // username and domain the lower index wins.
        try {
            LinphonePreferences mPrefs = LinphonePreferences.instance();
            int accounts = mPrefs.getAccountCount();
            for (int n = 0; n < accounts; n++) {


                // A slot with a null username or domain is skipped, and the scan goes on to the
                // next slot.
                if (mPrefs.getAccountUsername(n) == null || mPrefs.getAccountDomain(n) == null) {
                    continue;
                }

                if (mPrefs.getAccountUsername(n).equals(username) && mPrefs.getAccountDomain(n).equals(domain)) {
                    Lvoip.d("n=" + n);
                    return n;
                }
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
        return -1;
    }

    @Override
    public void clearRegisterSIP(final LinphoneAPICallBack<Object, Object> linphoneAPI) {
        // Runs on a new background thread; the callback is invoked from that thread about one
        // second after the proxy configs are cleared.
        new Thread() {
            public void run() {
                try {
                    // If the core is already gone, getLc() returns null and the resulting
                    // exception leads to onFailure.
                    getLc().clearProxyConfigs();
                    Thread.sleep(1000);
                    if (linphoneAPI != null) {
                        linphoneAPI.onSuccess(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (linphoneAPI != null) {
                        linphoneAPI.onFailure(null);
                    }
                }
            }
        }.start();
    }

    @Override
    public void clearRegisterSIP() {
        clearRegisterSIP(null);
    }

    @Override
    public void unRegisterSIP(String sipAccount) {
        unRegisterSIP(sipAccount, null);
    }

    @Override
    public void unRegisterSIP(final String sipAccount, final LinphoneAPICallBack<Object, Object> linphoneAPI) {
        // Runs on a new background thread; the result arrives through the callback about two
        // seconds after the removal.
        new Thread() {
            public void run() {
                try {

                    LinphoneAddress addr = LinphoneCoreFactory.instance().createLinphoneAddress(sipAccount);
                    String username = addr.getUserName();
                    String domain = addr.getDomain();

                    // The preference slot index is used directly as an index into the core's proxy
                    // config list, so this relies on both lists having the same order.
                    int num = getLinphonePreferencesPosition(username, domain);
                    // When no slot matches, num is -1 and getProxyConfig returns null, which is
                    // then passed to removeProxyConfig.
                    LinphoneProxyConfig lpc = getProxyConfig(num);
                    getLc().removeProxyConfig(lpc);
                    Thread.sleep(2000);
                    if (linphoneAPI != null) {
                        linphoneAPI.onSuccess(null);
                    }
                } catch (Exception e) {
                    Lvoip.e(e);
                    if (linphoneAPI != null) {
                        linphoneAPI.onFailure(null);
                    }
                }
            }
        }.start();
    }

    @Override
    public void registerSIP(final String displayName, final String userId, final String sipAddress, final String password, final String proxy, final LinphoneAddress.TransportType transport) {

        String proxyTmp = proxy;

        // An empty proxy string is turned into null, so the account builder receives null rather
        // than an empty value; a null proxy stays null.
        if (proxyTmp != null && proxyTmp.isEmpty()) {
            proxyTmp = null;
        }
        register(displayName, userId, sipAddress, password, proxyTmp, transport);
    }

    @Override
    public void registerSIP(final String displayName, final String userId, String sipNumber, String sipPassword, final String domain, final String proxy, final LinphoneAddress.TransportType transport) {
        // Builds the address as "sip:" + number + "@" + domain, so number 1001 and domain D give
        // "sip:1001@D", which register then parses back into username and domain.
        final String sipAddress = "sip:" + sipNumber + "@" + domain;
        Lvoip.d(sipAddress);
        registerSIP(displayName, userId, sipAddress, sipPassword, proxy, transport);
    }

    @Override
    public void getConfStatus(LinphoneAPICallBack<String, Object> linphoneAPI) {
        try {
            // The callback always receives a string: the manager's status when it exists,
            // otherwise a fixed message; exceptions are only logged and the callback is not told.
            if (LinphoneManager.isInstanciated()) {
                String retString = LinphoneManager.getInstance().getConfStatus();
                if (linphoneAPI != null) {
                    linphoneAPI.onSuccess(retString);
                }
            } else if (linphoneAPI != null) {
                linphoneAPI.onSuccess("LinphoneManager was already destroyed.");
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    @Override
    public LinphoneCore.RegistrationState getConfStatus(String userId, LinphoneAPICallBack<LinphoneCore.RegistrationState, Object> linphoneAPI) {
        // Stays null if LinphoneManager throws; in that case the callback is not invoked and null
        // is returned.
        LinphoneCore.RegistrationState registrationState = null;
        try {
            registrationState = LinphoneManager.getInstance().getConfStatus(userId);
            if (linphoneAPI != null) {
                linphoneAPI.onSuccess(registrationState);
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
        return registrationState;
    }

    @Override
    public void getCallStatus(LinphoneAPICallBack<String, Object> linphoneAPI) {
        try {
            String retString = LinphoneManager.getInstance().getCallStatus();
            if (linphoneAPI != null) {
                linphoneAPI.onSuccess(retString);
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    @Override
    public LinphoneCall.State getCurrentCallStatus(LinphoneAPICallBack<LinphoneCall.State, Object> linphoneAPI) {
        // Returns null when the manager throws; onSuccess may also be called with null if the
        // manager reports no state.
        LinphoneCall.State retStatus = null;
        try {
            retStatus = LinphoneManager.getInstance().getCurrentCallStatus();
            if (linphoneAPI != null) {
                linphoneAPI.onSuccess(retStatus);
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
        return retStatus;
    }

    @Override
    public LinphoneCall.State getLatestCallState() {
        // Takes the first call in the core's list; with no calls this returns null.
        LinphoneCall[] calls = getinstance().getLc().getCalls();
        // An empty array gives null, while a null core makes the getLc() dereference above throw,
        // since nothing catches it here.
        return calls.length > 0 ? calls[0].getState() : null;
    }

    @Override
    public int getMessageReturnCode(String returnValue) {
        // Parses the leading number of a comma-separated reply: "200,OK" splits into "200" and
        // "OK" and yields 200; "200" with no comma, "abc,x", null or "" all yield -1.
        int retInt_1 = -1;
        try {
            if (returnValue != null && returnValue.length() > 0) {
                // A reply with no comma is rejected outright, even if it is entirely digits.
                if (!returnValue.contains(",")) {
                    return -1;
                }
                String[] split = returnValue.split(",");
                if (isNumber(split[0])) {
                    retInt_1 = Integer.parseInt(split[0]);
                }
            }
        } catch (Exception mNumberFormatException) {
            Lvoip.e(mNumberFormatException);
        }
        return retInt_1;
    }

    /**
     * Used as a guard before Integer.parseInt; any exception, such as a null argument, is logged
     * and turns into false.
     */
    private boolean isNumber(String str) {
        try {
            Pattern pattern = Pattern.compile("^?\\d+$");
            return pattern.matcher(str.toLowerCase()).matches();
        } catch (Exception mException) {
            Lvoip.e(mException);
        }
        return false;
    }

    @Override
    public boolean isCallEstablished(LinphoneCall call) {
        return LinphoneUtils.isCallEstablished(call);
    }

    @Override
    public void setDebugEnabled(boolean enable) {
        // Stored first so that onServiceReady can re-apply the value later; the Lvoip log level
        // changes immediately either way.
        isDebugEnable = enable;
        Lvoip.setDebugEnable(isDebugEnable);
        // LinphonePreferences is only touched once the service is ready; until then the flag waits
        // in isDebugEnable.
        if (isLinphoneServiceReady()) {
            LinphonePreferences.instance().setDebugEnabled(isDebugEnable);
            Lvoip.d("setDebugEnabled , setDebugEnabled :" + (isDebugEnable ? "true" : "false"));
        } else {
            Lvoip.d("setDebugEnabled , LinphoneServiceReady is not ready for set jni debug mode , it will auto setDebugEbabled after LinphoneService ready callback:LinphoneAPI.onServiceReady(LinphoneAPICallBack)");
        }

    }

    private void onServiceReady(LinphoneAPICallBack<Boolean, Object> callBack) {
        Lvoip.d("LinphoneService.isReady()=" + LinphoneService.isReady());
        // Debug settings are re-applied whether or not a callback was supplied.
        if (callBack != null) {
            callBack.onSuccess(LinphoneService.isReady());
        }
        // Calling setDebugEnabled here re-enters the ready branch, because the service is reported
        // ready at this point.
        setDebugEnabled(isDebugEnable);//enable linphone log when service is ready
    }

    private void onServiceStop(LinphoneAPICallBack<Boolean, Object> callBack) {
        // Reports the current ready state, which is false once the stop thread has seen the
        // service go down.
        Lvoip.d("LinphoneService.isReady()=" + LinphoneService.isReady());
        if (callBack != null) {
            callBack.onSuccess(LinphoneService.isReady());
        }
    }

    /**
     * Polls LinphoneService.isReady() every 30 ms until it turns false, then reports through
     * onServiceStop on this background thread.
     */
    private class ServiceStopWaitThread extends Thread {
        LinphoneAPICallBack<Boolean, Object> mLinphoneAPICallBack;

        ServiceStopWaitThread(LinphoneAPICallBack<Boolean, Object> callback) {
            mLinphoneAPICallBack = callback;
        }

        public void run() {
            while (LinphoneService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread with an unchecked exception, so onServiceStop
                    // is not called and mStopThread is not cleared.
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            onServiceStop(mLinphoneAPICallBack);
            mStopThread = null;
        }
    }

    /**
     * Mirror of ServiceStopWaitThread: polls every 30 ms until the service is ready, then calls
     * onServiceReady on this background thread.
     */
    private class ServiceWaitThread extends Thread {
        LinphoneAPICallBack<Boolean, Object> mLinphoneAPICallBack;

        ServiceWaitThread(LinphoneAPICallBack<Boolean, Object> callback) {
            mLinphoneAPICallBack = callback;
        }

        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            // The callback therefore runs on this polling thread, not on the thread that called
            // startLinphoneService.
            onServiceReady(mLinphoneAPICallBack);
            mThread = null;
        }
    }

    @Override
    public void startLinphoneService(Context context, LinphoneAPICallBack<Boolean, Object> callback, Notification notification) {
        try {
            Lvoip.d("startLinphoneService");
            // If the service is already up, the callback runs at once on the caller's thread and
            // no Intent is sent.
            if (LinphoneService.isReady()) {
                onServiceReady(callback);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, LinphoneService.class);
                // The Notification travels to LinphoneService as an Intent extra under the key
                // "BUNDLE_NOTIFICATION".
                intent.putExtra("BUNDLE_NOTIFICATION", notification);
                context.startService(intent);
                // Each call that actually starts the service replaces mThread with a new polling
                // thread.
                mThread = new ServiceWaitThread(callback);
                mThread.start();
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    @Override
    public void stopLinphoneService(Context context, LinphoneAPICallBack<Boolean, Object> callback) {
        try {
            Lvoip.d("stopLinphoneService");
            // Only a running service is stopped; otherwise onServiceStop reports at once on the
            // caller's thread.
            if (LinphoneService.isReady()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, LinphoneService.class);
                context.stopService(intent);
                mStopThread = new ServiceStopWaitThread(callback);
                mStopThread.start();
            } else {
                onServiceStop(callback);
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    @Override
    public boolean enableVideoCodec(String mime, boolean enable) {
        // Only the first payload type whose MIME equals the argument exactly is used; the
        // comparison is case-sensitive.
        for (PayloadType pt : getLc().getVideoCodecs()) {
            if (pt.getMime().equals(mime)) {
                try {
                    getLc().enablePayloadType(pt, enable);
                    // Returns true only when enablePayloadType does not throw; a thrown
                    // LinphoneCoreException falls through to break and then returns false.
                    return true;
                } catch (LinphoneCoreException mLinphoneCoreException) {
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean isVideoCodecsEnabled(String mime) {
        // Returns false both when no codec has that MIME and when the matching codec is disabled.
        for (PayloadType pt : getLc().getVideoCodecs()) {
            if (pt.getMime().equals(mime)) {
                return getLc().isPayloadTypeEnabled(pt);
            }
        }
        return false;
    }

    @Override
    public boolean isInCall() {
        // The instanciated check comes first, so this returns false instead of touching a
        // destroyed manager.
        return LinphoneManager.isInstanciated() && LinphoneManager.getInstance().isInCall();
    }

    @Override
    public boolean isX86() {
        return Version.isX86();
    }

    @Override
    public boolean isHaveCallHandling() {
        // Counts every call the core knows about, not only the current one.
        return getinstance().getLc().getCalls().length > 0;
    }


    @Override
    public boolean isCurrentCallParamsVideoEnabled() {
        // Only the first call in the core's list is checked; it counts as video only when it is
        // established and both the local and the remote parameters have video enabled.
        if (getinstance().getLc().getCallsNb() > 0) {
            LinphoneCall currentCall = getinstance().getLc().getCalls()[0];
            return getinstance().isCallEstablished(currentCall)
                    && currentCall.getCurrentParams().getVideoEnabled()
                    && currentCall.getRemoteParams().getVideoEnabled();
        }
        return false;
    }

    @Override
    public boolean isCurrentCallDirectionOutgoing() {
        try {
            if (getinstance().getLc().getCallsNb() == 0)
                return false;

            // This returns true only when the first call is Outgoing.
            return getinstance().getLc().getCalls()[0].getDirection() == CallDirection.Outgoing;
        } catch (Exception mCallDirection) {
        }
        return false;
    }

    @Override
    public void addVideo(final boolean isVedioEnabled) {
        // With no current call this returns without doing anything, and no Handler is created.
        final LinphoneCall call = getinstance().getLc().getCurrentCall();
        if (call == null) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so the first call must come from a
        // thread that has one, such as the main thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        final LinphoneCallParams params = call.getCurrentParams();
        // The flag is set on the params before the delay; the Runnable then uses that object 300
        // ms later.
        params.setVideoEnabled(isVedioEnabled);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (!isVedioEnabled) {
                    // Disabling video sends the modified params through updateCall; a return value
                    // of 0 is only logged.
                    if (LinphoneManager.getLc().updateCall(call, params) == 0) {
                        Log.d("close video");
                    }
                } else {
                    // When the remote side requests low bandwidth, video is not added and only an
                    // error is logged.
                    if (!call.getRemoteParams().isLowBandwidthEnabled()) {//LowBandwidthEnabled , unable video call
                        LinphoneManager.getInstance().addVideo();
                        Log.d("open video");
                    } else {
                        Log.e("LowBandwidthEnabled , unable video");
                    }
                }
            }
        }, 300);
    }

    @Override
    public void PauseSIPCall(final boolean onPause) {
        // run() is invoked directly, so pausing or resuming happens synchronously on the caller's
        // thread; exceptions are logged, not rethrown.
        new Thread() {
            public void run() {
                try {
                    if (onPause) {
                        LinphoneManager.getInstance().pauseCurrentSIPCall();
                    } else {
                        LinphoneManager.getInstance().resumeCurrentSIPCall();
                    }
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public void adjustVolume(int i) {
        LinphoneManager.getInstance().adjustVolume(i);
    }

    @Override
    public void MuteSIPCall(final boolean mute) {
        // Runs synchronously on the caller's thread, like the other call-control helpers here.
        new Thread() {
            public void run() {
                try {
                    LinphoneManager.getInstance().muteSIPCall(mute);
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public void HangupCurrentSIPCall() {
        // Runs synchronously on the caller's thread; any exception from terminateCall is logged
        // and swallowed.
        new Thread() {
            public void run() {
                try {
                    LinphoneManager.getInstance().terminateCall();
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public void HangupSIPCallbyCall(final LinphoneCall call) {
        new Thread() {
            public void run() {
                try {
                    LinphoneManager.getInstance().terminateCallbyCall(call);
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public void HangupSIPCallbyToUri(final String toUri) {
        new Thread() {
            public void run() {
                try {
                    LinphoneManager.getInstance().terminateCallbyToUri(toUri);
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public boolean acceptCallUpdateRequestVideo() {
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        if (call == null) {
            return false;
        }
        // The current params are reused with video switched on, and video capture and display are
        // both enabled on the core before the update is accepted.
        LinphoneCallParams params = call.getCurrentParams();
        params.setVideoEnabled(true);
        LinphoneManager.getLc().enableVideo(true, true);
        try {
            LinphoneManager.getLc().acceptCallUpdate(call, params);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void AnswerSIPCall() {
        // Runs synchronously on the caller's thread; what happens when no incoming call is pending
        // is decided by LinphoneManager.
        new Thread() {
            public void run() {
                try {
                    LinphoneManager.getInstance().acceptCallIfIncomingPending();
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public void newOutgoingSIPCallAudio(final String toNumber, final String displayName) {
        // Runs synchronously on the caller's thread; failures to place the call are only logged.
        new Thread() {
            public void run() {
                try {
                    LinphoneManager.getInstance().newOutgoingCallAudio(toNumber, displayName);
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public void newOutgoingSIPCallVideo(final String toNumber, final String displayName) {
        new Thread() {
            public void run() {
                try {
                    // The displayName argument is passed on for video calls.
                    LinphoneManager.getInstance().newOutgoingCallVideo(toNumber, displayName);
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    public CallDirection getCallDirection() {
        // Returns null when the manager is destroyed or there is no current call.
        LinphoneCore mLc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (mLc != null) {
            LinphoneCall mCall = mLc.getCurrentCall();
            if (mCall != null) {
                return mCall.getDirection();
            }
        }
        return null;
    }

    @Override
    public void NotificationCancelAll(final Context context) {
        VoipNotificationManager.cancelAll(context);
    }

    @Override
    public void NotificationCancel(final Context context) {
        // Cancels using the tag last stored by NotificationIncomingCall or NotificationMakeCall;
        // before either has run, the tag is null.
        VoipNotificationManager.cancel(context, currentNotificationTag);
    }

    @Override
    public void NotificationIncomingCall(final Context context, final Class<?> cls, final String NotificationTag, final String displayName, final String number) {
        // The tag is kept so later in-call, busy and cancel notifications refer to the same one.
        currentNotificationTag = NotificationTag;
        Intent notifyIntent = new Intent(context,
                cls);
        notifyIntent.putExtra("NotificationTag", NotificationTag);
        VoipNotificationManager.notifyIncomingCall(context, notifyIntent, NotificationTag, displayName,
                number);
    }

    @Override
    public void NotificationInCall(final Context context, final Class<?> cls, String displayName, String mFrom) {
        Intent notifyIntent = new Intent(context,
                cls);
        // Reuses the stored tag instead of taking one as an argument.
        notifyIntent.putExtra("NotificationTag", currentNotificationTag);
        VoipNotificationManager.notifyInCall(context, notifyIntent, currentNotificationTag, displayName,
                mFrom);
    }

    @Override
    public void NotificationMakeCall(Context context, Class<?> cls, String extra, String action, String contentText) {
        // Here the extra argument becomes the stored tag, replacing any tag left from an incoming
        // call.
        currentNotificationTag = extra;
        Intent notifyIntent = new Intent(context,
                cls);
        notifyIntent.putExtra("NotificationTag", currentNotificationTag);
        VoipNotificationManager.notifyMakeCall(context, notifyIntent, currentNotificationTag, action,
                contentText);
    }

    @Override
    public void NotificationBusyCall(Context context, Class<?> cls, String extra, String action, String contentText) {
        Intent notifyIntent = new Intent(context,
                cls);
        // The Intent carries the stored tag, while the notification itself is posted under the
        // extra argument, so the two can differ.
        notifyIntent.putExtra("NotificationTag", currentNotificationTag);
        VoipNotificationManager.notifyBusyCall(context, notifyIntent, extra, action,
                contentText);
    }


    @Override
    public boolean isBluetoothOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reports Bluetooth SCO routing only; a null AudioManager yields false.
        return audioManager != null && audioManager.isBluetoothScoOn();
    }

    @Override
    public void MegaPhone(final boolean on) {
        Lvoip.d("MegaPhone : " + on);
        // Routing runs synchronously on the caller's thread despite the Thread object; true
        // selects the speaker and false the receiver.
        new Thread() {
            public void run() {
                try {
                    if (on) {
                        LinphoneManager.getInstance().routeAudioToSpeaker();
                    } else {
                        LinphoneManager.getInstance().routeAudioToReceiver();
                    }
                } catch (Exception e) {
                    Lvoip.e(e);
                }
            }
        }.run();
    }

    @Override
    public boolean isMegaed() {
        return LinphoneManager.getInstance().isSpeakerEnabled();
    }

    @Override
    public boolean isMicMuted() {
        return LinphoneManager.getInstance().isMicMuted();
    }

    @Override
    public boolean isPaused() {
        // A call still moving into the paused state also counts as paused.
        return LinphoneManager.getInstance().isPausedCurrentSIPCall()
                || LinphoneManager.getInstance().isPausingCurrentSIPCall();
    }

    @Override
    public boolean isRemoteCallParamsVideoEnabled(LinphoneCall call) {
        // Each step is null-checked, so a missing call or missing remote params yields false.
        return call != null && call.getRemoteParams() != null && call.getRemoteParams().getVideoEnabled();
    }

    @Override
    public boolean isLinphoneServiceReady() {
        return LinphoneService.isReady();
    }

    @Override
    public boolean isManagerAlive() {
        return LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null;
    }

    @Override
    public void updateNotification(Notification notification) {
        // While the service is not ready the new notification is dropped without any log.
        if (LinphoneService.isReady()) {
            LinphoneService.instance().updateNotification(notification);
        }

    }

    @Override
    public void startFaceCloseSensor(final Activity activity) {
        LinphoneManager.startProximitySensorForActivity(activity);
    }

    @Override
    public void stopFaceCloseSensor(final Activity activity) {
        LinphoneManager.stopProximitySensorForActivity(activity);
    }

    @Override
    public void setRingbackSound(int RESOURCE_ID) {
        try {
            // The ringback sound is only set while the service is ready; otherwise just an error
            // is logged.
            if (LinphoneService.isReady()) {
                LinphoneManager.getInstance().setRingbackSound(RESOURCE_ID);
            } else {
                Lvoip.e("setRingbackSound(resourceId) should use AFTER linphoneService was started ");
            }
        } catch (IOException e) {
            Lvoip.e(e);
        }
    }

    @Override
    public void enableTransportUseStandardPorts(String sipUsername, String sipDomain, boolean random) {
        // The argument is inverted: passing true asks for standard ports and so calls
        // useRandomPort(false).
        random = !random;
        LinphonePreferences mPrefs = LinphonePreferences.instance();
        // The account lookup only decides whether the setting is applied; useRandomPort takes no
        // slot index, so it is not tied to the matched account.
        int num = getLinphonePreferencesPosition(sipUsername, sipDomain);
        if (num != -1) {
            mPrefs.useRandomPort(random);
        } else {
            Lvoip.d("no found sip account when set use standard port");
        }
    }

    @Override
    public void setExpiresTimes(String sipUsername, String sipDomain, int times) {
        LinphonePreferences mPrefs = LinphonePreferences.instance();
        int num = getLinphonePreferencesPosition(sipUsername, sipDomain);
        if (num != -1) {
            // The expiry is written into the matched slot as a decimal string, e.g. 300 becomes
            // "300".
            mPrefs.setExpires(num, String.valueOf(times));
        } else {
            Lvoip.d("no found sip account when set expire time");
        }
    }

    @Override
    public void printDisplayname() {
        try {
            LinphonePreferences mPrefs = LinphonePreferences.instance();
            if (mPrefs != null) {
                Lvoip.d("printDisplayname AccountCount=" + mPrefs.getAccountCount());
                // Logs display name, username, domain, proxy and transport for every slot; any
                // exception stops the listing and is logged at debug level.
                for (int i = 0; i < mPrefs.getAccountCount(); i++) {
                    Lvoip.d("printDisplayname pos:" + i + " DisplayName=" + mPrefs.getAccountDisplayName(i));
                    Lvoip.d("printDisplayname pos:" + i + " Username=" + mPrefs.getAccountUsername(i));
                    Lvoip.d("printDisplayname pos:" + i + " DomainName=" + mPrefs.getAccountDomain(i));
                    Lvoip.d("printDisplayname pos:" + i + " Proxy=" + mPrefs.getAccountProxy(i));
                    Lvoip.d("printDisplayname pos:" + i + " Transport=" + mPrefs.getAccountTransport(i));
                }
            }
        } catch (Exception e) {
            Lvoip.d("printDisplayname error :" + e.getMessage());
        }
    }

    @Override
    public void setPreferredVideoSize(String size) {
        LinphonePreferences.instance().setPreferredVideoSize(size);
    }

    @Override
    public String getPreferredVideoSize() {
        return LinphonePreferences.instance().getPreferredVideoSize();
    }

    @Override
    public String[] getSupportedVideoSizes() {
        return getLc().getSupportedVideoSizes();
    }

    @Override
    public boolean isDeviceCpuSupportH264() {
        // H264 is reported as supported only when the CPU has the assembler optimisations Version
        // checks for.
        if (!Version.hasFastCpuWithAsmOptim()) {
            Log.w("CPU does not have asm optimisations available, disabling H264");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean getIncomingReceivedCall() {
        List<LinphoneCall> calls;
        // Scans the calls in list order and caches the first one in the IncomingReceived state for
        // matchIncomingReceivedCall.
        calls = getinstance().getLinphoneCalls();
        if (calls != null) {
            for (LinphoneCall calltmp : calls) {
                if (LinphoneCall.State.IncomingReceived == calltmp.getState()) {
                    incomingReceivedCall = calltmp;
                    return true;
                }
            }
        }
        // When no incoming call is found the cached call is not cleared, so
        // matchIncomingReceivedCall can still match an earlier one.
        return false;
    }

    /**
     * Written only by getIncomingReceivedCall, and read by matchIncomingReceivedCall.
     */
    private LinphoneCall incomingReceivedCall = null;

    @Override
    public boolean matchIncomingReceivedCall(LinphoneCall call) {
        // Uses equals on the cached call; null is returned as false whether the cache or the
        // argument is null.
        return incomingReceivedCall != null && incomingReceivedCall.equals(call);
    }

    @Override
    public String getCurrentUseDeviceRcContent(Context context) {
        return DeviceRcManager.getInstance(context).getCurrentUseDeviceRcContent(context);
    }

    @Override
    public boolean isDeviceRcContentEditable(Context context, int pos) {
        return DeviceRcManager.getInstance(context).isDeviceRcContentEditable(pos);
    }

    @Override
    public ArrayList<String[]> getDeviceRcList(Context context) {
        return DeviceRcManager.getInstance(context).getDeviceRcList();
    }

    @Override
    public void setCurrentUseDeviceRc(Context context, String model, String version) {
        DeviceRcManager.getInstance(context).setCurrentUseDeviceRc(model, version);
    }

    @Override
    public void setCurrentUseCustomDeviceRc(Context context, String model, boolean isCurrent, String content) {
        DeviceRcManager.getInstance(context).setCurrentUseCustomDeviceRc(model, isCurrent, content);
    }

    @Override
    public String getCurrentUseDeviceRcVersion(Context context) {
        // Concatenating with "" turns the version value into its string form.
        return "" + DeviceRcManager.getInstance(context).getCurrentUseDeviceRcVersion();
    }

    @Override
    public String getCurrentUseDeviceRcModel(Context context) {
        return DeviceRcManager.getInstance(context).getCurrentUseDeviceRcModel();
    }

    @Override
    public String getDeviceRcContent(Context context, int pos) {
        return DeviceRcManager.getInstance(context).getDeviceRcContent(context, pos);
    }

    @Override
    public String getCallAudioCodec(LinphoneCall call) {
        // Locks on the core object while reading call params; a null core from getLc would make
        // the synchronized statement throw.
        synchronized (LinphoneManager.getLc()) {
            LinphoneCallParams params = call.getCurrentParams();
            // A call with no audio statistics yields an empty string, as does one with no
            // negotiated audio codec.
            if (call.getAudioStats() == null) {
                return "";
            }
            PayloadType audioCodec = params.getUsedAudioCodec();
            if (audioCodec != null) {
                return audioCodec.getMime();
            }
        }
        return "";
    }

    @Override
    public String getCallVideoCodec(LinphoneCall call) {
        synchronized (LinphoneManager.getLc()) {
            LinphoneCallParams params = call.getCurrentParams();
            // A codec name is returned only when video is enabled and video statistics exist;
            // otherwise the result is "".
            if (params.getVideoEnabled() && call.getVideoStats() != null) {
                PayloadType videoCodec = params.getUsedVideoCodec();
                if (videoCodec != null) {
                    return videoCodec.getMime();
                }
            }
        }
        return "";
    }

    @Override
    public int getCallQuality(LinphoneCall call) {
        // Truncates toward negative infinity, so a quality of 4.7 gives 4 and 0.9 gives 0.
        return (int) Math.floor(call.getCurrentQuality());
    }

    @Override
    public String[] getVideoCodecsMime() {
        // The array length is taken from one call to getVideoCodecs, and each loop step fetches
        // the array again, so entry i matches codec i only while the list stays the same.
        int length = getLc().getVideoCodecs().length;
        String[] codecs = new String[length];
        for (int i = 0; i < length; i++) {
            codecs[i] = getLc().getVideoCodecs()[i].getMime();
        }
        return codecs;
    }

    @Override
    public int getCamerasCount() {
        return AndroidCameraConfiguration.retrieveCameras().length;
    }

    @Override
    public void setVideoEnable(boolean enable) {
        // The argument sets both capture and display.
        LinphoneManager.getLc().enableVideo(enable, enable);
    }

    /**
     * Turns a received DTMF digit into that many local '9' tones, each preceded by a 200 ms pause.
     */
    private class OnDTMFReceivedListener implements LinphoneSimpleListener.LinphoneOnDTMFReceivedListener {
        ContentResolver r;

        OnDTMFReceivedListener(ContentResolver r) {
            this.r = r;
        }

        @Override
        public void onDTMFReceived(LinphoneCall call, int keyCode) { // keyCode 48~57 is 0~9
            try {
                // Converts the character code to its digit value: keyCode 51 ('3') gives 3 and
                // plays three tones, 48 gives 0 and plays none, and anything below 48 is negative,
                // so nothing plays.
                int dtmf = keyCode - 48;
                Lvoip.d("dtmf-48=" + dtmf);
                for (int i = 0; i < dtmf; i++) {
                    // Sleeps on whichever thread delivers the callback, blocking it for about 200
                    // ms per tone, e.g. 1.8 s for digit 9.
                    Thread.sleep(200);
                    LinphoneManager.getInstance().playDtmf(r, '9', 1);
                }
            } catch (InterruptedException e) {
                Lvoip.e(e);
            }
        }
    }

    private LinphoneProxyConfig getProxyConfig(int position) {
        LinphoneProxyConfig[] linphoneProxyConfigs = getLc().getProxyConfigList();
        // Out-of-range positions, including the -1 returned by getLinphonePreferencesPosition when
        // nothing matches, give null rather than throwing.
        if (position >= 0 && position < linphoneProxyConfigs.length) {
            return linphoneProxyConfigs[position];
        } else {
            return null;
        }
    }

}
