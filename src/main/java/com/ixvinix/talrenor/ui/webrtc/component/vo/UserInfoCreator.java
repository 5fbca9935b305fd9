/*
 * Lets the Parcelable framework rebuild RoomInfo.UserInfo objects from a Parcel and allocate
 * arrays of them.
 */
package com.ixvinix.talrenor.ui.webrtc.component.vo;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserInfoCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new RoomInfo.UserInfo(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new RoomInfo.UserInfo[size];
   }

}
