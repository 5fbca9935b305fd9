/*
 * Holds one selectable country as a name, a short name and a code. Equality, hashing and parceling
 * all cover these three fields, and the short name picks a validation helper. Sorting goes through
 * compareToWithContext, which needs a Context for its name comparison.
 */
package com.ixvinix.talrenor.ui.register.component;

import parcel.ParcelCreatorFactory;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import app.util.StringHelpers;

import app.collation.LazyFactory;

public class Country implements Parcelable {
	public String name;
	public String shortName;
	public String code;

	public Country(String name, String shortName, String code){
		this.name = name;
		this.shortName = shortName;
		this.code = code;
	}
	
	public Country(){
		
	}

	/**
	 * Null names sort after non-null ones, and empty names after non-empty ones. Equal names give
	 * 0 before the pinyin comparison runs. For example, a name of "" against "Japan" returns 1.
	 * The argument itself must not be null.
	 */
	public int compareToWithContext(Context context, Country city) {
		String otherName = city.getName();
		if (name == null && otherName != null) {
			return 1;
		} else if (name != null && otherName == null) {
			return -1;
		} else if (name == null && otherName == null) {
			return 0;
		} else {
			if (name.length() == 0 && otherName.length() != 0) {
				return 1;
			} else if (name.length() != 0 && otherName.length() == 0) {
				return -1;
			} else if (name.length() == 0 && otherName.length() == 0 ||
					name.equals(otherName)) {
				return 0;
			}

			return LazyFactory.Companion.comparePinyin(context, name, otherName);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Country other = (Country) obj;
		String otherShortName = other.shortName;
		String othernName = other.name;
		String otherCode = other.code;

		if (code == null) {
			if (otherCode != null)
				return false;
		} else if (!code.equals(otherCode))
			return false;

		if (name == null) {
			if (othernName != null)
				return false;
		} else if (!name.equals(othernName))
			return false;

		if (shortName == null) {
			if (otherShortName != null)
				return false;
		} else if (!shortName.equals(otherShortName))
			return false;
		return true;
	}


	public String getCode() {
		return code;
	}

	/**
	 * Matches shortName case-insensitively. Any value other than the five listed falls back to
	 * OtherCountryValidateUtil. shortName must be set, since it is dereferenced.
	 */
	public CountryValidateUtil getCountryValidateUtil() {
		if(shortName.equalsIgnoreCase("TW"))
			return new TwCountryValidateUtil();
		else if(shortName.equalsIgnoreCase("CN"))
			return new CnCountryValidateUtil();
		else if(shortName.equalsIgnoreCase("HK"))
			return new HkCountryValidateUtil();
		else if(shortName.equalsIgnoreCase("US"))
			return new UsCountryValidateUtil();
		else if(shortName.equalsIgnoreCase("CA"))
			return new CaCountryValidateUtil();
		return new OtherCountryValidateUtil();
	}

	public String getDisplayName() {
		StringBuilder builder = new StringBuilder().append(name).append("(");
		return StringHelpers.appendAndBuild(code, ")", builder);
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((shortName == null) ? 0 : shortName.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("CountryCode [countryName=").append(name)
				.append(", countryShortName=").append(shortName).append(", code=");
		return StringHelpers.appendAndBuild(code, "]", builder);
	}

	public static final Parcelable.Creator<Country> CREATOR = new ParcelCreatorFactory(23);

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(shortName);
		dest.writeString(code);
	}

}
