/*
 * Captures the generic type List<QRDomainJson> so Gson can deserialize the stored QR domain array.
 */
package com.ixvinix.talrenor.preference;

import com.google.gson.reflect.TypeToken;
import com.ixvinix.talrenor.api.json.QRDomainJson;

import java.util.List;

class QrDomainListTypeToken extends TypeToken<List<QRDomainJson>> {
    public QrDomainListTypeToken() {
    }
}
