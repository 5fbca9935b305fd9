/*
 * Header with a required name and an optional value. getElements parses the value afresh through
 * BasicHeaderValueParser on every call and gives an empty array when the value is null.
 */
package com.ixvinix.talrenor.ui.chatroom.component.header;

import java.io.Serializable;

public class BasicHeader implements Header, Cloneable, Serializable {

    private final String name;

    private final String value;

    public BasicHeader(final String name, final String value) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field clone is enough, since both fields are final strings.
        return super.clone();
    }

    @Override
    public HeaderElement[] getElements() {
        return (this.value != null)
                ? BasicHeaderValueParser.parseElements(this.value, null)
                : new HeaderElement[] {};
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
