/*
 * Static helpers for XML replies: a language code from the app preference and the text of a named
 * descendant.
 */
package gift.update;

import com.ixvinix.talrenor.preference.AppPreferences2;

import network.BundleResponseBase;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class XmlResponseBase extends BundleResponseBase {
    protected XmlResponseBase() {
        super(0);
    }

    public static String getLanguageCode() {
        String lang = AppPreferences2.getLanguage();
        // A null language would make this string switch throw; any unlisted value, for example
        // "ja", maps to TW.
        switch (lang) {
            case "en":
                return "EN";
            case "cn":
                return "CN";
            default:
                return "TW";
        }
    }

    public static String getChildText(Element element, String sel) {
        NodeList nodes = element.getElementsByTagName(sel);
        String t = getElementText((Element) nodes.item(0));
        return t;
    }
}
