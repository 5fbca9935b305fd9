/*
 * Turns an address book API response into a list of AddressBookObject entries, one per element of
 * its contacts array. It reads the response-level settings for showing the msisdn and the tag flag
 * first, then folds them into every contact. Any parsing failure is caught and printed, so callers
 * always get a list: possibly empty, or holding only the contacts read before the failure.
 */
package com.ixvinix.talrenor.ui.enterprise.utils;

import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse API response to AddressBook object.
 */
public class AddressBookParser {
    public static AddressBookParser addressBookParser;

    /**
     * Get singleton AddressBookParser.
     *
     * @return a singleton instance
     */
    public static AddressBookParser getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (addressBookParser == null) {
            synchronized (AddressBookParser.class) {
                if (addressBookParser == null) {
                    addressBookParser = new AddressBookParser();
                }
            }
        }
        return addressBookParser;
    }

    /**
     * parse API response to AddressBook object.
     *
     * @param response API response.
     * @return a list of AddressBook object.
     */
    public ArrayList<AddressBookObject> parseResponse(final JSONObject response) {
        ArrayList<AddressBookObject> contacts = new ArrayList<>();

        try {

            // getInt throws when totalRecs is missing or not numeric, which lands in the catch and
            // yields an empty list. A count of zero returns early without reading contacts.
            int totalRecord = response.getInt("totalRecs");
            if(totalRecord == 0){
                return contacts;
            }

            String msisdnOnFromAPI = EnterpriseConstant.ADDRESS_BOOK_SHOW_MSIDN; // default
            if(response.has("msisdnOn")) {
                msisdnOnFromAPI = response.optString("msisdnOn");
            }

            String showServer = "N";// default
            if(response.has("showTagById")){
                showServer = response.optString("showTagById");
            }

            JSONArray arrayContact = response.getJSONArray("contacts");

            for (int i = 0; i < arrayContact.length(); i++) {
                JSONObject contactItem = arrayContact.getJSONObject(i);
                String deptName = contactItem.optString("name");
                String msisdnOn = contactItem.optString("showMsisdn");

                // A contact marked "2" inherits the response-level value, and any other value is
                // kept. For example, with msisdnOn "0" in the response, a contact sent with
                // showMsisdn "2" is stored with "0".
                if(EnterpriseConstant.ADDRESS_BOOK_SHOW_MSIDN_DEFAULT.equals(msisdnOn)){
                    msisdnOn = msisdnOnFromAPI;
                }else {
                    msisdnOn = contactItem.optString("showMsisdn");
                }

                // optString returns an empty string for absent keys, so missing fields become ""
                // rather than null.
                String employNo = contactItem.optString("empNo");
                String userId = contactItem.optString("muserId");
                String emailId = contactItem.optString("email");
                String deptId = contactItem.optString("department");
                String countryCode = contactItem.optString("countryCode");
                String msisdn = contactItem.optString("msisdn");
                String intExt = contactItem.optString("extension");
                String userStatus = contactItem.optString("status");
                String extNumberOn = contactItem.optString("showExtension");
                String areaCode = contactItem.optString("areaCode");
                String directNumbar = contactItem.optString("directNumber");

                AddressBookObject addressBookObject = new AddressBookObject(employNo, deptName, msisdnOn,
                        userId, emailId, deptId, countryCode, msisdn, intExt, userStatus, extNumberOn, showServer, areaCode, directNumbar);

                contacts.add(addressBookObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contacts;
    }
}
