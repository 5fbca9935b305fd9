/*
 * Copies a DOM element's text into the inherited bundle under a given key, skipping null elements.
 */
package gift.update;

import android.os.Bundle;

import network.BundleResponseBase;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ElementBundleFiller extends BundleResponseBase {
    public NodeList nodeList;

    public ElementBundleFiller(int type) {
        super(type);
    }

    public final void putElementText(Element nodeElement, String keyString) {
        // A null inherited bundle passes the cast below, then putString throws.
        if (nodeElement != null) {
            String nodeString = getElementText(nodeElement);
            ((Bundle) bundle).putString(keyString, nodeString);
            return;
        }

    }
}
