/*
 * Holds three concurrent maps of sticker items keyed by string: one maps each key to a list of
 * items, and two map each key to a single item. getViewModel scopes the model to the MessagePlus
 * activity, so code using that activity gets the same instance. The maps are final and returned
 * directly, so callers change shared state. onCleared empties all three when the ViewModel is
 * cleared.
 */
package com.ixvinix.talrenor.ui.sticker.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;

import sticker.StickerItem;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class StickerModel extends ViewModel {
   public final ConcurrentHashMap<String, ArrayList<StickerItem>> totalSticker = new ConcurrentHashMap<>();
   public final ConcurrentHashMap<String, StickerItem> stickerSoundsContent = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, StickerItem> stickerNormal = new ConcurrentHashMap<>();

    public static StickerModel getViewModel(MessagePlus activity) {
        return new ViewModelProvider(activity).get(StickerModel.class);
    }
    public ConcurrentHashMap<String, StickerItem> getStickerNormal() {
        return stickerNormal;
    }

    public ConcurrentHashMap<String, StickerItem> getStickerSoundsContent() {
        return stickerSoundsContent;
    }

    public ConcurrentHashMap<String, ArrayList<StickerItem>> getTotalSticker() {
        return totalSticker;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        totalSticker.clear();
        stickerSoundsContent.clear();
        stickerNormal.clear();
    }

    @Override
    @NonNull
    public String toString() {
        // The output includes the full contents of all three maps.
        return "StickerModel{" +
                "totalSticker=" + totalSticker +
                ", stickerSoundsContent=" + stickerSoundsContent +
                ", stickerNormal=" + stickerNormal +
                '}';
    }
}
