package locale;

import com.ixvinix.talrenor.utils.parser.PlusResponseHandler;

/**
 * The language the sticker categories are stored under: the code the category queries read
 * (PlusResponseHandler.getLanguageCode).
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    public static String getCurrentLanguage() {
        return PlusResponseHandler.getLanguageCode();
    }
}
