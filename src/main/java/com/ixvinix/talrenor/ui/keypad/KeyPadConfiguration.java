/*
 * Holds layout settings for a sticker pad and an emoticon pad, such as item sizes, row counts,
 * spacing and history quotas, plus how the keypad attaches and works with the window. Builder
 * starts every numeric pad setting at DEFAULT and picks a ScreenDensity bucket from the display
 * density. build() then resolves each remaining DEFAULT to a fixed count or to a value from that
 * bucket, and copies everything into a new configuration. Pad settings are final once built. The
 * listener, more-button icon, window mode and preview flag are assigned after construction and
 * stay writable.
 */
package com.ixvinix.talrenor.ui.keypad;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;

import keypad.ScreenDensity;

public class KeyPadConfiguration {

    /**
     * Values for keyPadAttachMode; Builder starts at ATTACH_MODE_IN_WINDOW.
     */
    public final static int ATTACH_MODE_IN_WINDOW = 0;
    public final static int ATTACH_MODE_IN_SPECIFIC_VIEW = 1;

    /**
     * Values for Builder.orientation, which starts at STICKER_ORIENTATION_HORIZONTAL.
     */
    public final static int STICKER_ORIENTATION_VERTICAL = 1;
    public final static int STICKER_ORIENTATION_HORIZONTAL = 0;

    /**
     * Values for windowMode. Builder never assigns a starting value, so an unset window mode stays
     * 0, which is WINDOW_MODE_OVERLAP.
     */
    public final static int WINDOW_MODE_OVERLAP = 0;
    public final static int WINDOW_MODE_ADJUST_PAN = 1;

    public int windowMode;
    public final int stickerItemSize;
    public final int stickerPadNumberOfRowPortrait;
    public final int stickerPadNumberOfRowLandscape;

    public final int stickerHistoryRecordQuota;

    public final int stickerPadVerticalSpacing;
    public final int stickerPadHorizontalSpacing;

    public final int emoticonItemSize;
    public final int emoticonNumberOfRow;

    public final int emoticonHistoryRecordQuota;

    public final int emoticonVerticalSpacing;
    public final int emoticonHorizontalSpacing;

    public final int keyPadAttachMode;


    public OnKeyPadEventListener onKeyPadEventListener;

    public boolean showThePreviewView;


    @DrawableRes
    public int moreButtonIconResource;

    @SuppressWarnings("ResourceType")
    public static class Builder {

        /**
         * Marks a setting as not set. Every numeric setter maps it to a default, so -1 itself can
         * never be stored as a real value.
         */
        public static final int DEFAULT = -1;

        /**
         * Density bucket chosen once in the constructor. The size and spacing defaults read from
         * it, so they follow the device's display density.
         */
        public final ScreenDensity spec;
        public int stickerItemSize;
        public int stickerPadNumberOfRowPortrait;
        public int stickerPadNumberOfRowLandscape;
        public int stickerHistoryRecordQuota;
        public int stickerPadVerticalSpacing;
        public int stickerPadHorizontalSpacing;
        public int emoticonItemSize;
        public int emoticonNumberOfRow;
        public int emoticonHistoryRecordQuota;

        public int emoticonVerticalSpacing;
        public int emoticonHorizontalSpacing;

        public OnKeyPadEventListener onKeyPadEventListener;
        public int moreButtonIconResource;
        public int windowMode;

        public int keyPadAttachMode;
        public int orientation;

        public boolean showThePreviewView;

        /**
         * Only the display density is read from context. All other settings start unset and are
         * resolved in build().
         */
        public Builder(Context context) {
            stickerItemSize = DEFAULT;
            stickerPadNumberOfRowPortrait = DEFAULT;
            stickerPadNumberOfRowLandscape = DEFAULT;
            stickerHistoryRecordQuota = DEFAULT;
            stickerPadVerticalSpacing = DEFAULT;
            stickerPadHorizontalSpacing = DEFAULT;

            emoticonItemSize = DEFAULT;
            emoticonNumberOfRow = DEFAULT;
            emoticonHistoryRecordQuota = DEFAULT;
            emoticonVerticalSpacing = DEFAULT;
            emoticonHorizontalSpacing = DEFAULT;
            orientation = STICKER_ORIENTATION_HORIZONTAL;
            keyPadAttachMode = ATTACH_MODE_IN_WINDOW;
            showThePreviewView = false;
            onKeyPadEventListener = null;
            moreButtonIconResource = 0;

            Resources resources = context.getResources();
            float density = resources.getDisplayMetrics().density;

            int sw = context.getResources().getDisplayMetrics().widthPixels;

            spec = getSpec(density);

        }

        /**
         * Passing DEFAULT takes the bucket's size value. Any other value, including 0 or a
         * negative other than -1, is stored as given.
         */
        public Builder setStickerItemSize(final int size) {
            stickerItemSize = size == DEFAULT ? spec.size : size;
            return this;
        }

        /**
         * Default is 2 rows in portrait; the landscape setter below defaults to 1 row.
         */
        public Builder setStickerPadNumberOfRowPortrait(final int rows) {
            stickerPadNumberOfRowPortrait = rows == DEFAULT ? 2 : rows;
            return this;
        }

        public Builder setStickerPadVerticalSpacing(final int size) {
            stickerPadVerticalSpacing = size == DEFAULT ? spec.margin : size;
            return this;
        }

        public Builder setStickerPadHorizontalSpacing(final int size) {
            stickerPadHorizontalSpacing = size == DEFAULT ? spec.gap : size;
            return this;
        }

        /**
         * Default quota is 6 stickers; the emoticon quota defaults to 24.
         */
        public Builder setStickerHistoryRecordQuota(final int quota) {
            stickerHistoryRecordQuota = quota == DEFAULT ? 6 : quota;
            return this;
        }

        public Builder setStickerPadNumberOfRowLandscape(final int rows) {
            stickerPadNumberOfRowLandscape = rows == DEFAULT ? 1 : rows;
            return this;
        }

        public Builder setEmoticonItemSize(int size) {
            // Emoticon items take the bucket's width value, not its size value as stickers do.
            emoticonItemSize = size == DEFAULT ? spec.width : size;
            return this;
        }

        /**
         * Default is 4 emoticon rows.
         */
        public Builder setEmoticonNumberOfRow(final int rows) {
            emoticonNumberOfRow = rows == DEFAULT ? 4 : rows;
            return this;
        }

        public Builder setEmoticonHistoryRecordQuota(final int quota) {
            emoticonHistoryRecordQuota = quota == DEFAULT ? 24 : quota;
            return this;
        }

        /**
         * Defaults to the bucket's columns value; horizontal spacing likewise defaults to its rows
         * value.
         */
        public Builder setEmoticonVerticalSpacing(final int size) {
            emoticonVerticalSpacing = size == DEFAULT ? spec.columns : size;
            return this;
        }

        public Builder setEmoticonHorizontalSpacing(final int size) {
            emoticonHorizontalSpacing = size == DEFAULT ? spec.rows : size;
            return this;
        }

        public Builder setEnablePetPhraseEditable(boolean enable) {
            return this;
        }

        public Builder setOnKeyPadEventListener(OnKeyPadEventListener listener) {
            onKeyPadEventListener = listener;
            return this;
        }

        public Builder setMoreButtonIconResource(@DrawableRes int iconRes) {
            moreButtonIconResource = iconRes;
            return this;
        }

        /**
         * Stored as given, without a check against the WINDOW_MODE constants.
         */
        public Builder setWindowMode(int windowMode) {
            this.windowMode = windowMode;
            return this;
        }

        public Builder setKeyPadAttachMode(int keyPadAttachMode) {

            this.keyPadAttachMode = keyPadAttachMode;
            return this;
        }

        public Builder setOrientation(int orientation) {

            this.orientation = orientation;
            return this;
        }

        public Builder setShowThePreviewView(boolean showThePreviewView) {
            this.showThePreviewView = showThePreviewView;
            return this;
        }

        /**
         * Runs each numeric setter again with its current value, so explicit settings pass through
         * and DEFAULT ones resolve. Example: with nothing set on a density-3.0 device, sticker
         * rows become 2 in portrait and 1 in landscape, the sticker quota 6, emoticon rows 4 and
         * the emoticon quota 24, while sizes and spacings come from XXHDPI. Setting the sticker
         * quota to 10 first keeps 10. Because the fields are rewritten in place, a second build()
         * gives the same values.
         */
        public KeyPadConfiguration build() {
            setStickerItemSize(stickerItemSize);
            setStickerPadNumberOfRowPortrait(stickerPadNumberOfRowPortrait);
            setStickerPadNumberOfRowLandscape(stickerPadNumberOfRowLandscape);
            setStickerPadVerticalSpacing(stickerPadVerticalSpacing);
            setStickerPadHorizontalSpacing(stickerPadHorizontalSpacing);
            setStickerHistoryRecordQuota(stickerHistoryRecordQuota);
            setEmoticonNumberOfRow(emoticonNumberOfRow);
            setEmoticonItemSize(emoticonItemSize);
            setEmoticonVerticalSpacing(emoticonVerticalSpacing);
            setEmoticonHorizontalSpacing(emoticonHorizontalSpacing);
            setEmoticonHistoryRecordQuota(emoticonHistoryRecordQuota);

            KeyPadConfiguration keyPadConfiguration =
                    new KeyPadConfiguration(stickerItemSize, stickerPadNumberOfRowPortrait, stickerPadNumberOfRowLandscape, stickerHistoryRecordQuota, stickerPadVerticalSpacing, stickerPadHorizontalSpacing,
                            emoticonItemSize, emoticonNumberOfRow, emoticonHistoryRecordQuota, emoticonVerticalSpacing, emoticonHorizontalSpacing, orientation, keyPadAttachMode);
            // These four fields are not constructor arguments, so they are copied here after
            // construction.
            keyPadConfiguration.onKeyPadEventListener = onKeyPadEventListener;
            keyPadConfiguration.moreButtonIconResource = moreButtonIconResource;

            keyPadConfiguration.windowMode = windowMode;
            keyPadConfiguration.showThePreviewView = showThePreviewView;

            return keyPadConfiguration;
        }

        /**
         * Maps a display density to its screen density bucket.
         */
        public ScreenDensity getSpec(float density) {

            // Thresholds are checked from highest to lowest, and each bucket's lower bound is
            // inclusive. Density 3.0 gives XXHDPI, 2.0 gives XHDPI, and anything below 1.0, such
            // as 0.75, falls through to LDPI.
            if (density >= 3.5) {

                return ScreenDensity.XXXHDPI;
            }

            if (density >= 2.5 && density < 3.5) {

                return ScreenDensity.XXHDPI;
            }

            if (density >= 2.0 && density < 2.5) {

                return ScreenDensity.XHDPI;
            }

            if (density >= 1.5 && density < 2.0) {

                return ScreenDensity.HDPI;
            }

            if (density >= 1.0 && density < 1.5) {

                return ScreenDensity.MDPI;
            }


            return ScreenDensity.LDPI;
        }
    }

    /**
     * Copies the pad settings as given and resolves no defaults, so a caller that skips the
     * Builder must pass resolved values rather than DEFAULT.
     */
    public KeyPadConfiguration(final int stickerItemSize, final int stickerPadNumberOfRowPortrait, final int stickerPadNumberOfRowLandscape,
                               final int stickerHistoryRecordQuota, final int stickerPadVerticalSpacing, final int stickerPadHorizontalSpacing,
                               final int emoticonItemSize, final int emoticonNumberOfRow, final int emoticonHistoryRecordQuota,
                               final int emoticonVerticalSpacing, final int emoticonHorizontalSpacing, int stickerOrientation, int keyPadAttachMode) {
        this.stickerItemSize = stickerItemSize;
        this.stickerPadNumberOfRowPortrait = stickerPadNumberOfRowPortrait;
        this.stickerPadNumberOfRowLandscape = stickerPadNumberOfRowLandscape;

        this.stickerHistoryRecordQuota = stickerHistoryRecordQuota;

        this.stickerPadVerticalSpacing = stickerPadVerticalSpacing;
        this.stickerPadHorizontalSpacing = stickerPadHorizontalSpacing;

        this.emoticonItemSize = emoticonItemSize;
        this.emoticonNumberOfRow = emoticonNumberOfRow;

        this.emoticonHistoryRecordQuota = emoticonHistoryRecordQuota;

        this.emoticonVerticalSpacing = emoticonVerticalSpacing;
        this.emoticonHorizontalSpacing = emoticonHorizontalSpacing;

        this.keyPadAttachMode = keyPadAttachMode;
    }
}
