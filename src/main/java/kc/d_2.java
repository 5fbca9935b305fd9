/*
 * Attribute array and index constants that kc.c reads through obtainStyledAttributes.
 */
package kc;

public abstract class d_2 {

    /**
     * Never assigned, so it keeps index 0, the array's first entry.
     */
    public static int AutofitTextView_minTextSize;
    public static int AutofitTextView_precision;
    public static int AutofitTextView_sizeToFit;
    public static int[] AutofitTextView;

    static {
        d_2.AutofitTextView_precision = 1;
        d_2.AutofitTextView_sizeToFit = 2;
        d_2.AutofitTextView = new int[]{0x7F0403B3, 0x7F040432, 0x7F0404B9};
    }
}
