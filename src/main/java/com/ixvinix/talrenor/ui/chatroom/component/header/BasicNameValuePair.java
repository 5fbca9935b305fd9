package com.ixvinix.talrenor.ui.chatroom.component.header;

import java.io.Serializable;

public class BasicNameValuePair implements NameValuePair, Cloneable, Serializable {
    private final String name;

    private final String value;

    /**
     * Name must not be null. Value may be null, which toString and equals both allow for.
     */
    public BasicNameValuePair(final String name, final String value) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * If the value is not present, only the name is returned. If the value
     * is present, the string returned is formatted name=value. The value
     * is not quoted within the returned string.
     *
     * @return a string representation of the name-value pair.
     */
    @Override
    public String toString() {
    	if (value == null) {
    		return name;
    	}
    	// The buffer is sized exactly for name, '=' and value. For example, "q" and "2" give
    	// capacity 3 and the text "q=2".
    	final int len = name.length() + 1 + value.length();
    	final CharArrayBuffer buffer = new CharArrayBuffer(len);
    	buffer.append(name);
    	buffer.append("=");
    	buffer.append(value);
    	return buffer.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        
        if (object instanceof BasicNameValuePair) {
            final BasicNameValuePair that = (BasicNameValuePair) object;
            return this.name.equals(that.name)
                    && LangUtils.equals(this.value, that.value);
        } else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only name and value, the same two fields equals compares, so equal pairs hash
        // alike.
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
