/*
 * Sets up shared lookup tables and device settings for the app, writing into static maps in
 * DynamicData, static fields in AppPreferences2 and SharedPreferences keys. When the class is
 * loaded, its static block fills pinyinTitle before any method here can run. saveDisplayMetrics
 * records the screen size, density and dpi name, and updateLanguage maps the device's first locale
 * to "en", "zh" or "cn" and raises a change flag. initZuyinTables and initPinyinOrder fill
 * character-to-heading-index maps from the database when the cached map looks stale, then record
 * table sizes. Every method catches its own exceptions; only initZuyinTables logs them.
 */
package app.chat.notify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

public abstract class PinyinTableLoader {
    /**
     * Used both as the key of the first heading in the title maps and as the position of the first
     * locale in the device's locale list.
     */
    public static final int FIRST_INDEX = 0;

    /**
     * Each value goes to a static field and to its own SharedPreferences key, with a separate
     * editor and asynchronous apply(). An exception part way through stops the remaining steps, so
     * earlier values may be saved while later ones are not.
     */
    public static void saveDisplayMetrics(Activity activity) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // getMetrics fills dm in place; width and height follow the display's rotation at call
            // time, so the saved pair can swap between portrait and landscape runs.
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            AppPreferences2.windowWidth = width;
            SharedPreferences.Editor widthEditor = AppPreferences2.prefs.edit();
            widthEditor.putInt("WINDOW_WIDTH", width);
            widthEditor.apply();
            AppPreferences2.windowHeight = height;
            SharedPreferences.Editor heightEditor = AppPreferences2.prefs.edit();
            heightEditor.putInt("WINDOW_HEIGHT", height);
            heightEditor.apply();
            AppPreferences2.displayDensity = density;
            SharedPreferences.Editor densityEditor = AppPreferences2.prefs.edit();
            densityEditor.putFloat("DISPLAY_DENSITY", density);
            densityEditor.apply();

            // The name returned for the current display is persisted under "DPI" and also kept in
            // AppPreferences2.dpi.
            String dpi = AppPreferences2.getDpiName(true);
            SharedPreferences.Editor dpiEditor = AppPreferences2.prefs.edit();
            dpiEditor.putString("DPI", dpi);
            dpiEditor.apply();
            AppPreferences2.dpi = dpi;
        } catch (Exception e) {
            // errors are swallowed
        }
    }

    /**
     * Starts from "en" and changes it only for Chinese locales; preferences are written only when
     * the result differs from the stored language.
     */
    public static void updateLanguage(Context context) {

        String language = "en";

        try {
            // Index 0 of the LocaleList is the user's highest-priority locale; other configured
            // locales are ignored.
            Locale locale = context.getResources().getConfiguration().getLocales().get(FIRST_INDEX);

            // Can be an empty string when the locale has no region; then none of the region checks
            // below match.
            String country = locale.getCountry();

            // may throw MissingResourceException, handled here so the language is still decided
            try {
                locale.getISO3Country();
            } catch (MissingResourceException e) {
                // region has no three-letter code; it does not affect the language choice
            }

            // Uppercasing with Locale.US keeps the comparison independent of the device's own case
            // rules, and contains() also matches longer codes. Worked cases: zh_TW gives "zh",
            // zh_HK gives "zh", zh_CN gives "cn", zh with no region gives "cn", en_US stays "en".
            if (locale.getLanguage().toUpperCase(Locale.US).contains("ZH")) {
                if (country.toUpperCase(Locale.US).contains("MO") || country.toUpperCase(Locale.US).contains("HK") || country.toUpperCase(Locale.US).contains("TW")){
                    language = "zh";
                } else {
                    language = "cn";
                }
            }

            //顯示介面
            if (!AppPreferences2.getLanguage().equals(language)) {
                // The new code is saved under "LANGUAGE" in the main preferences; the change flag
                // below goes to the separate state preferences.
                SharedPreferences.Editor languageEditor = AppPreferences2.prefs.edit();
                languageEditor.putString("LANGUAGE", language);
                languageEditor.apply();

                // The flag is set to "Y" in both the static field and "LANGUAGES_CHANGE"; nothing
                // in this class clears it again.
                AppPreferences2.languageChange = "Y";
                SharedPreferences.Editor changeEditor = AppPreferences2.statePrefs.edit();
                changeEditor.putString("LANGUAGES_CHANGE", AppPreferences2.languageChange);
                changeEditor.apply();
            }
        } catch (Exception e) {
            // errors are swallowed
        }
    }

    static {
        // Runs once when the class is loaded, before any static method here executes. Keys 0 to 25
        // hold "A" to "Z" and key 26 holds "#", 27 entries in all, which is the size
        // initPinyinOrder later records if nothing else changes the map.
        DynamicData.pinyinTitle.put(FIRST_INDEX, "A");
        DynamicData.pinyinTitle.put(1, "B");
        DynamicData.pinyinTitle.put(2, "C");
        DynamicData.pinyinTitle.put(3, "D");
        DynamicData.pinyinTitle.put(4, "E");
        DynamicData.pinyinTitle.put(5, "F");
        DynamicData.pinyinTitle.put(6, "G");
        DynamicData.pinyinTitle.put(7, "H");
        DynamicData.pinyinTitle.put(8, "I");
        DynamicData.pinyinTitle.put(9, "J");
        DynamicData.pinyinTitle.put(10, "K");
        DynamicData.pinyinTitle.put(11, "L");
        DynamicData.pinyinTitle.put(12, "M");
        DynamicData.pinyinTitle.put(13, "N");
        DynamicData.pinyinTitle.put(14, "O");
        DynamicData.pinyinTitle.put(15, "P");
        DynamicData.pinyinTitle.put(16, "Q");
        DynamicData.pinyinTitle.put(17, "R");
        DynamicData.pinyinTitle.put(18, "S");
        DynamicData.pinyinTitle.put(19, "T");
        DynamicData.pinyinTitle.put(20, "U");
        DynamicData.pinyinTitle.put(21, "V");
        DynamicData.pinyinTitle.put(22, "W");
        DynamicData.pinyinTitle.put(23, "X");
        DynamicData.pinyinTitle.put(24, "Y");
        DynamicData.pinyinTitle.put(25, "Z");
        DynamicData.pinyinTitle.put(26, "#");
    }

    /**
     * Refreshes the character-to-index map from the database when needed, then applies fixed
     * entries and builds the 92-key heading table. Any failure skips every later step and is
     * logged.
     */
    public static void initZuyinTables(Context context) {
        try {
            // Reloads when the map is empty or its size differs from the stored "ZUING_COUNT".
            // Example: 120 cached entries against a stored 150 triggers a reload. If the key was
            // never saved, the default 0 never equals a non-empty size, so every call reloads. The
            // map is not cleared first, so rows are put over existing entries and keys absent from
            // the database stay.
            if (DynamicData.orderZuing.size() == 0 || DynamicData.orderZuing.size() != AppPreferences2.prefs.getInt("ZUING_COUNT", 0)) {
                ArrayList<String[]> db = MessagePlusLegacyDaoHelper.getInstance(context).loadFavZhuYin();
                for (int i = 0; i < db.size(); i++) {
                    String[] row = db.get(i);
                    // row[0] is the key and row[1] must parse as an int; a NumberFormatException
                    // aborts the method, leaving the map partly filled and skipping the fixed
                    // entries and bopomoTitle.
                    DynamicData.orderZuing.put(row[0], Integer.parseInt(row[1]));
                }
            }

            // These puts run after the database rows and on every call, so they override any
            // database value for the same character. Each value is a key into bopomoTitle below;
            // for example "中" maps to 14, which is "ㄓ", and "巴" maps to 0, which is "ㄅ". The
            // values here stay within 0 to 36, the zhuyin range.
            DynamicData.orderZuing.put("辛", 13);
            DynamicData.orderZuing.put("中", 14);
            DynamicData.orderZuing.put("多", 4);
            DynamicData.orderZuing.put("菲", 3);
            DynamicData.orderZuing.put("伊", 34);
            DynamicData.orderZuing.put("克", 9);
            DynamicData.orderZuing.put("越", 36);
            DynamicData.orderZuing.put("匈", 13);
            DynamicData.orderZuing.put("斐", 3);
            DynamicData.orderZuing.put("烏", 35);
            DynamicData.orderZuing.put("蒙", 2);
            DynamicData.orderZuing.put("印", 34);
            DynamicData.orderZuing.put("土", 5);
            DynamicData.orderZuing.put("塞", 20);
            DynamicData.orderZuing.put("科", 9);
            DynamicData.orderZuing.put("安", 29);
            DynamicData.orderZuing.put("墨", 2);
            DynamicData.orderZuing.put("古", 8);
            DynamicData.orderZuing.put("巴", 0);
            DynamicData.orderZuing.put("模", 2);
            DynamicData.orderZuing.put("芬", 3);
            DynamicData.orderZuing.put("敘", 13);
            DynamicData.orderZuing.put("寮", 7);
            DynamicData.orderZuing.put("坦", 5);
            DynamicData.orderZuing.put("黎", 7);
            DynamicData.orderZuing.put("布", 0);
            DynamicData.orderZuing.put("丹", 4);
            DynamicData.orderZuing.put("吉", 11);
            DynamicData.orderZuing.put("查", 14);
            DynamicData.orderZuing.put("厄", 23);
            DynamicData.orderZuing.put("斯", 20);
            DynamicData.orderZuing.put("盧", 7);
            DynamicData.orderZuing.put("新", 13);
            DynamicData.orderZuing.put("香", 13);
            DynamicData.orderZuing.put("保", 0);
            DynamicData.orderZuing.put("孟", 2);
            DynamicData.orderZuing.put("馬", 2);
            DynamicData.orderZuing.put("剛", 8);
            DynamicData.orderZuing.put("不", 0);
            DynamicData.orderZuing.put("瓜", 8);
            DynamicData.orderZuing.put("瑞", 17);
            DynamicData.orderZuing.put("美", 2);
            DynamicData.orderZuing.put("俄", 23);
            DynamicData.orderZuing.put("英", 34);
            DynamicData.orderZuing.put("沙", 16);
            DynamicData.orderZuing.put("柬", 11);
            DynamicData.orderZuing.put("哥", 8);
            DynamicData.orderZuing.put("史", 16);
            DynamicData.orderZuing.put("西", 13);
            DynamicData.orderZuing.put("立", 7);
            DynamicData.orderZuing.put("摩", 2);
            DynamicData.orderZuing.put("哈", 10);
            DynamicData.orderZuing.put("貝", 0);
            DynamicData.orderZuing.put("加", 11);
            DynamicData.orderZuing.put("緬", 2);
            DynamicData.orderZuing.put("甘", 8);
            DynamicData.orderZuing.put("喬", 12);
            DynamicData.orderZuing.put("肯", 9);
            DynamicData.orderZuing.put("牙", 34);
            DynamicData.orderZuing.put("荷", 10);
            DynamicData.orderZuing.put("納", 6);
            DynamicData.orderZuing.put("利", 7);
            DynamicData.orderZuing.put("德", 4);
            DynamicData.orderZuing.put("比", 0);
            DynamicData.orderZuing.put("以", 34);
            DynamicData.orderZuing.put("百", 0);
            DynamicData.orderZuing.put("突", 5);
            DynamicData.orderZuing.put("赤", 15);
            DynamicData.orderZuing.put("愛", 25);
            DynamicData.orderZuing.put("秘", 0);
            DynamicData.orderZuing.put("幾", 11);
            DynamicData.orderZuing.put("亞", 34);
            DynamicData.orderZuing.put("薩", 20);
            DynamicData.orderZuing.put("列", 7);
            DynamicData.orderZuing.put("拉", 7);
            DynamicData.orderZuing.put("冰", 0);
            DynamicData.orderZuing.put("蒲", 1);
            DynamicData.orderZuing.put("直", 14);
            DynamicData.orderZuing.put("尼", 6);
            DynamicData.orderZuing.put("日", 17);
            DynamicData.orderZuing.put("迦", 11);
            DynamicData.orderZuing.put("波", 0);
            DynamicData.orderZuing.put("庫", 9);
            DynamicData.orderZuing.put("奈", 6);
            DynamicData.orderZuing.put("法", 3);
            DynamicData.orderZuing.put("泰", 5);
            DynamicData.orderZuing.put("蓋", 8);
            DynamicData.orderZuing.put("那", 6);
            DynamicData.orderZuing.put("柯", 9);
            DynamicData.orderZuing.put("捷", 11);
            DynamicData.orderZuing.put("紐", 6);
            DynamicData.orderZuing.put("洪", 10);
            DynamicData.orderZuing.put("約", 36);
            DynamicData.orderZuing.put("喀", 9);
            DynamicData.orderZuing.put("賴", 7);
            DynamicData.orderZuing.put("奧", 27);
            DynamicData.orderZuing.put("汶", 35);
            DynamicData.orderZuing.put("尚", 16);
            DynamicData.orderZuing.put("衣", 34);
            DynamicData.orderZuing.put("白", 0);
            DynamicData.orderZuing.put("格", 8);
            DynamicData.orderZuing.put("莫", 2);
            DynamicData.orderZuing.put("意", 34);
            DynamicData.orderZuing.put("埃", 25);
            DynamicData.orderZuing.put("瓦", 35);
            DynamicData.orderZuing.put("澳", 27);
            DynamicData.orderZuing.put("維", 35);
            DynamicData.orderZuing.put("塔", 5);
            DynamicData.orderZuing.put("聖", 16);
            DynamicData.orderZuing.put("智", 14);
            DynamicData.orderZuing.put("玻", 0);
            DynamicData.orderZuing.put("獅", 16);
            DynamicData.orderZuing.put("卡", 9);
            DynamicData.orderZuing.put("茅", 2);
            DynamicData.orderZuing.put("海", 10);
            DynamicData.orderZuing.put("挪", 6);
            DynamicData.orderZuing.put("葡", 1);
            DynamicData.orderZuing.put("希", 13);
            DynamicData.orderZuing.put("韓", 10);

            // Keys 0 to 36 hold the 37 zhuyin symbols, keys 37 to 62 hold "A" to "Z", and keys 63
            // to 91 hold punctuation symbols. The value "+" sits under both 73 and 90; size()
            // counts keys, so it is 92 if nothing else added keys.
            DynamicData.bopomoTitle.put(FIRST_INDEX, "ㄅ");
            DynamicData.bopomoTitle.put(1, "ㄆ");
            DynamicData.bopomoTitle.put(2, "ㄇ");
            DynamicData.bopomoTitle.put(3, "ㄈ");
            DynamicData.bopomoTitle.put(4, "ㄉ");
            DynamicData.bopomoTitle.put(5, "ㄊ");
            DynamicData.bopomoTitle.put(6, "ㄋ");
            DynamicData.bopomoTitle.put(7, "ㄌ");
            DynamicData.bopomoTitle.put(8, "ㄍ");
            DynamicData.bopomoTitle.put(9, "ㄎ");
            DynamicData.bopomoTitle.put(10, "ㄏ");
            DynamicData.bopomoTitle.put(11, "ㄐ");
            DynamicData.bopomoTitle.put(12, "ㄑ");
            DynamicData.bopomoTitle.put(13, "ㄒ");
            DynamicData.bopomoTitle.put(14, "ㄓ");
            DynamicData.bopomoTitle.put(15, "ㄔ");
            DynamicData.bopomoTitle.put(16, "ㄕ");
            DynamicData.bopomoTitle.put(17, "ㄖ");
            DynamicData.bopomoTitle.put(18, "ㄗ");
            DynamicData.bopomoTitle.put(19, "ㄘ");
            DynamicData.bopomoTitle.put(20, "ㄙ");
            DynamicData.bopomoTitle.put(21, "ㄚ");
            DynamicData.bopomoTitle.put(22, "ㄛ");
            DynamicData.bopomoTitle.put(23, "ㄜ");
            DynamicData.bopomoTitle.put(24, "ㄝ");
            DynamicData.bopomoTitle.put(25, "ㄞ");
            DynamicData.bopomoTitle.put(26, "ㄟ");
            DynamicData.bopomoTitle.put(27, "ㄠ");
            DynamicData.bopomoTitle.put(28, "ㄡ");
            DynamicData.bopomoTitle.put(29, "ㄢ");
            DynamicData.bopomoTitle.put(30, "ㄣ");
            DynamicData.bopomoTitle.put(31, "ㄤ");
            DynamicData.bopomoTitle.put(32, "ㄥ");
            DynamicData.bopomoTitle.put(33, "ㄦ");
            DynamicData.bopomoTitle.put(34, "ㄧ");
            DynamicData.bopomoTitle.put(35, "ㄨ");
            DynamicData.bopomoTitle.put(36, "ㄩ");
            DynamicData.bopomoTitle.put(37, "A");
            DynamicData.bopomoTitle.put(38, "B");
            DynamicData.bopomoTitle.put(39, "C");
            DynamicData.bopomoTitle.put(40, "D");
            DynamicData.bopomoTitle.put(41, "E");
            DynamicData.bopomoTitle.put(42, "F");
            DynamicData.bopomoTitle.put(43, "G");
            DynamicData.bopomoTitle.put(44, "H");
            DynamicData.bopomoTitle.put(45, "I");
            DynamicData.bopomoTitle.put(46, "J");
            DynamicData.bopomoTitle.put(47, "K");
            DynamicData.bopomoTitle.put(48, "L");
            DynamicData.bopomoTitle.put(49, "M");
            DynamicData.bopomoTitle.put(50, "N");
            DynamicData.bopomoTitle.put(51, "O");
            DynamicData.bopomoTitle.put(52, "P");
            DynamicData.bopomoTitle.put(53, "Q");
            DynamicData.bopomoTitle.put(54, "R");
            DynamicData.bopomoTitle.put(55, "S");
            DynamicData.bopomoTitle.put(56, "T");
            DynamicData.bopomoTitle.put(57, "U");
            DynamicData.bopomoTitle.put(58, "V");
            DynamicData.bopomoTitle.put(59, "W");
            DynamicData.bopomoTitle.put(60, "X");
            DynamicData.bopomoTitle.put(61, "Y");
            DynamicData.bopomoTitle.put(62, "Z");
            DynamicData.bopomoTitle.put(63, "#");
            DynamicData.bopomoTitle.put(64, "@");
            DynamicData.bopomoTitle.put(65, "$");
            DynamicData.bopomoTitle.put(66, "%");
            DynamicData.bopomoTitle.put(67, "^");
            DynamicData.bopomoTitle.put(68, "&");
            DynamicData.bopomoTitle.put(69, "*");
            DynamicData.bopomoTitle.put(70, "(");
            DynamicData.bopomoTitle.put(71, ")");
            DynamicData.bopomoTitle.put(72, "_");
            DynamicData.bopomoTitle.put(73, "+");
            DynamicData.bopomoTitle.put(74, "{");
            DynamicData.bopomoTitle.put(75, "}");
            DynamicData.bopomoTitle.put(76, "[");
            DynamicData.bopomoTitle.put(77, "]");
            DynamicData.bopomoTitle.put(78, "\"");
            DynamicData.bopomoTitle.put(79, "\'");
            DynamicData.bopomoTitle.put(80, ";");
            DynamicData.bopomoTitle.put(81, ":");
            DynamicData.bopomoTitle.put(82, "/");
            DynamicData.bopomoTitle.put(83, ".");
            DynamicData.bopomoTitle.put(84, ">");
            DynamicData.bopomoTitle.put(85, "<");
            DynamicData.bopomoTitle.put(86, ",");
            DynamicData.bopomoTitle.put(87, "`");
            DynamicData.bopomoTitle.put(88, "~");
            DynamicData.bopomoTitle.put(89, "-");
            DynamicData.bopomoTitle.put(90, "+");
            DynamicData.bopomoTitle.put(91, "!");

            // Recorded on every successful call, after the table is complete, so the stored count
            // matches the map as built here.
            AppPreferences2.setBopomoCount(DynamicData.bopomoTitle.size());
        } catch (Exception e) {
            // This is the one method in the class that reports its errors instead of discarding
            // them.
            LogUtil.logError(e);
        }
    }

    /**
     * Same staleness rule as initZuyinTables, using "PINYIN_COUNT" and the pinyin rows, then
     * records how many pinyin headings exist.
     */
    public static void initPinyinOrder(Context context) {
        try {
            // As above, a missing "PINYIN_COUNT" defaults to 0, so a non-empty map is reloaded on
            // each call, with rows put over existing entries.
            if (DynamicData.orderPinyin.size() == 0 || DynamicData.orderPinyin.size() != AppPreferences2.prefs.getInt("PINYIN_COUNT", 0)) {
                ArrayList<String[]> db = MessagePlusLegacyDaoHelper.getInstance(context).loadFavPinYin();
                for (int i = 0; i < db.size(); i++) {
                    String[] row = db.get(i);
                    // A row whose second column does not parse ends the method silently, leaving
                    // the map partly updated and skipping the count below.
                    DynamicData.orderPinyin.put(row[0], Integer.parseInt(row[1]));
                }
            }
            // The static block has already filled pinyinTitle, so this is 27 unless other code has
            // changed that map.
            int total = DynamicData.pinyinTitle.size();
            SharedPreferences.Editor editor = AppPreferences2.prefs.edit();
            editor.putInt("TOTAL_PINYIN_TITLE_COUNT", total);
            editor.apply();
        } catch (Exception e) {
            // errors are swallowed
        }
    }
}
