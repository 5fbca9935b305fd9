package com.ixvinix.talrenor.ui.voip.component;

import android.os.Parcelable;

/**
 * Receives NewCall's dispatch, one method per call action, each taking the dialed extension and
 * user; it is Parcelable so NewCall can carry it.
 */
public interface PhoneCallCallback extends Parcelable {

    void addCall(String extension, String user);

    void callFirst(String extension, String user);

    void inviteConference(String extension, String user);

    void makCall(String extension, String user);

    void transferCall(String extension, String user);
}
