package com.ixvinix.talrenor.dao.main;

/**
 * Call records: the calls are stored as messages of MESSAGE in the rooms of the other party,
 * under the message type the voip records are read by.
 */
public final class VoipMessageDAO {

    /** The user's phone calls (app, Cloud PBX, FreeSwitch, PSTN), stored as "@voip?" messages. */
    public static final String USER_PHONE = "@voip?";

    private VoipMessageDAO() {
    }
}
