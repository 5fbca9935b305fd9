/*
 * Carries one sticker purchase as plain fields, built from a Parcel, from an Intent's extras or
 * from a StickerSet, and written back to a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreatorFactory;

import sticker.StickerSet;

public class StickerTransactionPostRequest implements Parcelable {

	public static final Parcelable.Creator<StickerTransactionPostRequest> CREATOR 
        			= new ParcelCreatorFactory(16);
	
	public String orderId;
	public String setId;
	public String setName;
	public String productId;
	public float amount;
	public long transactionTime;
	public String androidSignature;
	public String androidToken;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		sb.append("orderId ").append(orderId).append(", ");
		sb.append("setId ").append(setId).append(", ");
		sb.append("setName ").append(setName).append(", ");
		sb.append("price ").append(amount).append(", ");
		sb.append("transactionTime ").append(transactionTime);
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel v, int flags) {
		// Writes four strings, a float, a long and two strings, in the order the Parcel
		// constructor reads them; changing either side shifts every later field.
		v.writeString(orderId);
		v.writeString(setId);
		v.writeString(setName);
		v.writeString(productId);
		v.writeFloat(amount);
		v.writeLong(transactionTime);
		v.writeString(androidSignature);
		v.writeString(androidToken);
	} 
	
	public StickerTransactionPostRequest() {}
	
	public StickerTransactionPostRequest(Parcel parcel) {
		this.orderId = parcel.readString();
		this.setId = parcel.readString();
		this.setName = parcel.readString();
		this.productId = parcel.readString();
		this.amount = parcel.readFloat();
		this.transactionTime = parcel.readLong();
		this.androidSignature = parcel.readString();
		this.androidToken = parcel.readString();
	}

	public StickerTransactionPostRequest(Intent it) {
		this.orderId = it.getStringExtra("orderid");
		this.setId = it.getStringExtra("setid");
		this.setName = it.getStringExtra("setname");
		this.productId = it.getStringExtra("productid");
		// Missing numeric extras become 0 and missing strings stay null. The key androidsingnature
		// must match the one the sender used.
		this.amount = it.getFloatExtra("amount", 0);
		this.transactionTime = it.getLongExtra("transactiontime", 0);
		this.androidSignature = it.getStringExtra("androidsingnature");
		this.androidToken = it.getStringExtra("androidtoken");
	}
	
	public StickerTransactionPostRequest(StickerSet set) {
		// androidPid becomes orderId, description the product id, thumbnailUrl the signature and
		// iconUrl the token.
		this.orderId = set.androidPid;
		this.setId = set.set;
		this.setName = set.name;
		this.productId = set.description;
		this.amount = (set.price);
		this.transactionTime = set.lastUpdated;
		this.androidSignature = set.thumbnailUrl;
		this.androidToken = set.iconUrl;
	}
}
