package com.solnonia.pt.voip;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;

import com.solnonia.pt.voip.linphone.LinphoneSimpleListener;

import java.util.ArrayList;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Facade over the Linphone service and core for the app layer, so callers need not touch
 * LinphoneCore directly. Most call, notification and device methods act on whatever service and
 * core are running, so check isLinphoneServiceReady before using them.
 */
public interface ILinphoneApi {


    /**
     * linphone service is started?
     * @return bool
     */
    public boolean isLinphoneServiceReady();

    /**
     * startLinphoneService function
     */
    public void startLinphoneService(Context context,LinphoneAPICallBack<Boolean, Object> apiCallBack,Notification notification);

    /**
     * stopLinphoneService function
     * @param apiCallBack
     */
    public void stopLinphoneService(Context context,LinphoneAPICallBack<Boolean, Object> apiCallBack);

    /**
     * Update persistent notification with a new one.
     */
    void updateNotification(Notification notification);

    /**
     * NotificationInCall function
     */
    public void NotificationInCall(Context context,Class<?> cls,String appName,String callingIn);

    /**
     * NotificationIncomingCall function
     */
    public void NotificationIncomingCall(Context context,Class<?> cls,String appName,String callingCust,String callingNum);

    /**
     * NotificationMakeCall function
     */
    public void NotificationMakeCall(Context context,Class<?> cls,String appName,String callingIn,String callingTo);

    /**
     * NotificationBusyCall function
     */
    public void NotificationBusyCall(Context context,Class<?> cls,String appName,String callingAbout,String callingNum);

    /**
     * NotificationCancel function
     */
    public void NotificationCancel(Context context);

    /**
     * NotificationCancelAll function
     */
    public void NotificationCancelAll(Context context);

    /**
     * registerSIP function
     */
    public void registerSIP(String username, String password, String displayName, String domain, String outboundProxy, String prefix, LinphoneAddress.TransportType transportType);

    /**
     * registerSIP function
     */
    public void registerSIP(String username, String password, String displayName, String domain, String outboundProxy, LinphoneAddress.TransportType transportType);
    /**
     * Drops the SIP registration of this username only; other registered accounts are left as they
     * are.
     */
    public void unRegisterSIP(String username);
    /**
     * Same as unRegisterSIP(String), with the result reported through apiCallBack instead of being
     * lost.
     */
    public void unRegisterSIP(String username, LinphoneAPICallBack<Object, Object> apiCallBack);
    /**
     * Removes every SIP registration at once rather than one username at a time.
     */
    public void clearRegisterSIP();
    /**
     * Same as clearRegisterSIP(), with the result reported through apiCallBack.
     */
    public void clearRegisterSIP(LinphoneAPICallBack<Object, Object> apiCallBack);

    /**
     * change expires time
     * @param username
     * @param domain
     * @param second expires time (second)
     */
    public void setExpiresTimes(String username,String domain,int second);

    /**
     * enableTransportUseStandardPorts function
     * @return void
     */
    public void enableTransportUseStandardPorts(String transportType, String Port, boolean enabled);

    /**
     * getConfStatus function
     * @return void
     */
    public void getConfStatus(LinphoneAPICallBack<String, Object> apiCallBack);

    /**
     * getConfStatus function
     * @return LinphoneCore.RegistrationState
     */
    public LinphoneCore.RegistrationState getConfStatus(String SIPuser,LinphoneAPICallBack<LinphoneCore.RegistrationState, Object> apiCallBack);

    /**
     * getCallStatus function
     * @return void
     */
    public void getCallStatus(LinphoneAPICallBack<String, Object> apiCallBack);

    /**
     * getSupportedVideoSizes function
     * @return String[]
     */
    public String[] getSupportedVideoSizes();

    /**
     * getPreferredVideoSize function
     * @return String
     */
    public String getPreferredVideoSize();

    /**
     * setPreferredVideoSize function
     * @return void
     * @param preferredVideoSize
     */
    public void setPreferredVideoSize(String preferredVideoSize);

    /**
     * isInCall function
     * @return bool
     */
    public boolean isInCall();

    /**
     * isHaveCallHandling function
     * @return bool
     */
    public boolean isHaveCallHandling();

    /**
     * newOutgoingSIPCallAudio function
     * @return void
     */
    public void newOutgoingSIPCallAudio(String number, String number2);

    /**
     * newOutgoingSIPCallVideo function
     * @return void
     */
    public void newOutgoingSIPCallVideo(String number, String number2);

    /**
     * AnswerSIPCall function
     */
    public void AnswerSIPCall();

    /**
     * HangupCurrentSIPCall function
     */
    public void HangupCurrentSIPCall();

    /**
     * HangupSIPCallbyToUri function
     */
    public void HangupSIPCallbyToUri(String toUri);

    /**
     * Hangs up the given call object, for cases where the call is known but is not the current
     * call and has no usable to-URI.
     */
    public void HangupSIPCallbyCall(LinphoneCall call);

    /** Primary handler of telephony events */
    void addListener(LinphoneSimpleListener listener);

    /** Remove the listener added to the service */
    void removeListener(LinphoneSimpleListener listener);

    /**
     * sendDtmf function
     * @return void
     */
    public void sendDtmf(char number);

    /**
     * getDeviceRcList function
     * @return ArrayList<String[]>
     */
    public ArrayList<String[]> getDeviceRcList(Context context);

    /**
     * setCurrentUseDeviceRc function
     * @return void
     */
    public void setCurrentUseDeviceRc(Context context,String title,String content);

    /**
     * setCurrentUseCustomDeviceRc function
     * @return void
     */
    public void setCurrentUseCustomDeviceRc(Context context,String title, boolean isOverride, String content);

    /**
     * isDeviceRcContentEditable function
     * @return bool
     */
    public boolean isDeviceRcContentEditable(Context context,int idx);

    /**
     * getDeviceRcContent function
     * @return String
     */
    public String getDeviceRcContent(Context context,int idx);

    /**
     * getCurrentUseDeviceRcContent function
     * @return String
     */
    public String getCurrentUseDeviceRcContent(Context context);

    /**
     * getCurrentUseDeviceRcModel function
     * @return String
     */
    public String getCurrentUseDeviceRcModel(Context context);

    /**
     * getCurrentUseDeviceRcVersion function
     * @return String
     */
    public String getCurrentUseDeviceRcVersion(Context context);

    /**
     * startFaceCloseSensor function
     * @return void
     */
    public void startFaceCloseSensor(Activity activity);

    /**
     * stopFaceCloseSensor function
     * @return void
     */
    public void stopFaceCloseSensor(Activity activity);

    /**
     * MegaPhone function
     * @return void
     */
    public void MegaPhone(boolean enable);

    /**
     * isMegaed function
     * @return bool
     */
    public boolean isMegaed();

    /**
     * enablePlayDTMFTonebyReceived function
     * @return void
     */
    public void enablePlayDTMFTonebyReceived(ContentResolver ContentResolver);

    /**
     * disablePlayDTMFTonebyReceived function
     * @return void
     */
    public void disablePlayDTMFTonebyReceived();

    /**
     * isMicMuted function
     * @return bool
     */
    public boolean isMicMuted();

    /**
     * MuteSIPCall function
     * @return void
     */
    public void MuteSIPCall(boolean enable);

    /**
     * PauseSIPCall function
     */
    public void PauseSIPCall(boolean enable);

    /**
     * isPaused function
     * @return bool
     */
    public boolean isPaused();

    /**
     * adjustVolume function
     */
    public void adjustVolume(int i);

    /**
     * playDtmf function
     */
    public void playDtmf(ContentResolver resolver,char number);
    /**
     * Continuous variant of playDtmf; the tone keeps sounding until stopDtmf is called.
     */
    public void playDtmfCon(ContentResolver resolver,char number);
    /**
     * Plays the tone for the given duration instead of the default length.
     */
    public void playDtmf(ContentResolver resolver,char number,int duration);
    /**
     * Ends a tone started by playDtmfCon or by any playDtmf call that is still sounding.
     */
    public void stopDtmf();
    /**
     * set DTMFs protocol
     */
    public void setUseSipInfoForDtmfs(boolean enable);
    /**
     * RFC 2833 sends DTMF as RTP events inside the media stream, while SIP INFO sends it as
     * signalling messages. The two flags are set separately, so both may be on at once.
     */
    public void setUseRfc2833ForDtmfs(boolean enable);
    /**
     * get DTMFs protocol
     */
    public boolean getUseSipInfoForDtmfs();
    /**
     * Reads back the flag set by setUseRfc2833ForDtmfs, separate from the SIP INFO flag.
     */
    public boolean getUseRfc2833ForDtmfs();

    /**
     * is Bluetooth On ?
     * @return bool
     */
    public boolean isBluetoothOn(Context context);

    /**
     * getIncomingReceivedCall function
     * @return boolean
     */
    public boolean getIncomingReceivedCall();

    /**
     * matchIncomingReceivedCall function
     * @return boolean
     */
    public boolean matchIncomingReceivedCall(LinphoneCall mCall);

    /**
     * getLatestCallState function
     * @return LinphoneCall.State result
     */
    public LinphoneCall.State getLatestCallState();

    /**
     * is X86 CPU ?
     * @return boolean
     */
    public boolean isX86();

    /**
     * setRingbackSound function
     * @return void
     */
    public void setRingbackSound(int id);

    /**
     * setDebugEnabled function
     * @return void
     */
    public void setDebugEnabled(boolean enable);

    /**
     * getMessageReturnCode function
     * @return int
     */
    public int getMessageReturnCode(String input);

    /**
     * setVideoEnable function
     * @return void
     */
    public void setVideoEnable(boolean enable);
    /**
     * setIncTimeout function
     * @return void
     */
    public void setIncTimeout(int timer);

    /**
     * isVideoCodecsEnabled function
     * @param mime
     * @return boolean
     */
    public boolean isVideoCodecsEnabled(String mime);

    /**
     * enableVideoCodec function
     * @param mime
     * @return boolean
     */
    public boolean enableVideoCodec(String mime, boolean enable);

    /**
     * getVideoCodecsMime function
     * @return String[]
     */
    public String[] getVideoCodecsMime();

    /**
     * getCamerasCount function
     * @return int
     */
    public int getCamerasCount();

    /**
     * isDeviceCpuSupportH264 function
     * @return bool
     */
    public boolean isDeviceCpuSupportH264();

    /**
     * pauseExternalMusic function
     * @return void
     */
    public void pauseExternalMusic(Context context);

    /**
     * resumeExternalMusic function
     * @return void
     */
    public void resumeExternalMusic(Context context);

    /**
     * printDisplayname function
     * @return void
     */
    public void printDisplayname();

    /**
     * isManagerAlive function
     * @return boolean
     */
    public boolean isManagerAlive();

    /**
     * Returns the current call state and also passes it to apiCallBack when one is given.
     */
    public LinphoneCall.State getCurrentCallStatus(LinphoneAPICallBack<LinphoneCall.State, Object> apiCallBack);

    /**
     * isCallEstablished function
     * @return boolean
     */
    public boolean isCallEstablished(LinphoneCall lc);

    /**
     * isRemoteCallParamsVideoEnabled function
     * @return boolean
     */
    public boolean isRemoteCallParamsVideoEnabled(LinphoneCall lc);

    /**
     * isCurrentCallParamsVideoEnabled function
     * @return boolean
     */
    public boolean isCurrentCallParamsVideoEnabled();

    /**
     * isCurrentCallDirectionOutgoing function
     * @return boolean
     */
    public boolean isCurrentCallDirectionOutgoing();

    /**
     * getCallQuality function
     * @return int
     */
    public int getCallQuality(LinphoneCall lc);

    /**
     * getCallAudioCodec function
     * @return String mime
     */
    public String getCallAudioCodec(LinphoneCall lc);

    /**
     * getCallVideoCodec function
     * @return String mime
     */
    public String getCallVideoCodec(LinphoneCall lc);

    /**
     * send addVideo function
     */
    public void addVideo(boolean enable);

    /**
     * acceptCallUpdateRequestVideo function
     */
    public boolean acceptCallUpdateRequestVideo();

    /**
     * Selects SRTP for call media; the boolean reports whether the core accepted the choice.
     */
    public boolean setSrtpMediaEncryption();

    /**
     * Selects ZRTP key agreement for call media; returns false when the core does not accept it.
     */
    public boolean setZrtpMediaEncryption();

    /**
     * Selects DTLS-SRTP for call media; returns false when the core does not accept it.
     */
    public boolean setDtlsMediaEncryption();

    /**
     * Turns media encryption off, so later calls carry unencrypted RTP.
     */
    public boolean setNoneMediaEncryption();



}
