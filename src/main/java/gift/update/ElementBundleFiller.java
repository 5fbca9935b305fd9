package gift.update;

import android.os.Bundle;

import com.ixvinix.talrenor.global.component.LogUtil;

import network.BundleResponseBase;

import java.text.SimpleDateFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ElementBundleFiller extends BundleResponseBase {
    public NodeList nodeList;

    public ElementBundleFiller(int type) {
        super(type);
    }

    public final void putElementText(Element nodeElement, String keyString) {
        if (nodeElement != null) {
            String nodeString = getElementText(nodeElement);
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            ((Bundle) bundle).putString(keyString, nodeString);
            return;
        }

        SimpleDateFormat dateFormat = LogUtil.dateFormat;
    }
}
