/*
 * One element of a header value: a required name, an optional value and an ordered array of
 * name-value parameters. The parameter array is never null, so the lookup, hash and string methods
 * loop over it directly. getParameters hands out a copy of the array, while getParameter returns
 * the stored element itself.
 */
package com.ixvinix.talrenor.ui.chatroom.component.header;

public class BasicHeaderElement implements HeaderElement, Cloneable {

    private final String name;
    
    private final String value;

    private final NameValuePair[] parameters;

    public BasicHeaderElement(final String name, final String value, final NameValuePair[] parameters) {
        super();
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
        // A null parameter array becomes an empty one, so getParameterCount gives 0 instead of
        // failing.
        if (parameters != null) {
            this.parameters = parameters;
        } else {
            this.parameters = new NameValuePair[] {};
        }
    }

    public BasicHeaderElement(final String name, final String value) {
        this(name, value, null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public NameValuePair[] getParameters() {
        return this.parameters.clone();
    }

    @Override
    public int getParameterCount() {
        return this.parameters.length;
    }

    @Override
    public NameValuePair getParameter(final int index) {
        // Relies on the array's own bounds check: an index outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        return this.parameters[index];
    }

    @Override
    public NameValuePair getParameterByName(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        NameValuePair found = null;
        for (int i = 0; i < this.parameters.length; i++) {
            final NameValuePair current = this.parameters[i];
            // Names match ignoring case and the first match wins, so looking up CHARSET finds a
            // parameter named charset; null when none matches.
            if (current.getName().equalsIgnoreCase(name)) {
                found = current;
                break;
            }
        }
        return found;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object instanceof BasicHeaderElement){
            final BasicHeaderElement that = (BasicHeaderElement) object;
            return this.name.equals(that.name)
                    && LangUtils.equals(this.value, that.value)
                    && LangUtils.equals(this.parameters, that.parameters);
        } else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = LangUtils.hashCode(hash, this.name);
        hash = LangUtils.hashCode(hash, this.value);
        // Parameters are folded in array order after name and value, starting from seed 17, so two
        // elements with the same parameters in another order hash differently.
        for (int i = 0; i < this.parameters.length; i++) {
            hash = LangUtils.hashCode(hash, this.parameters[i]);
        }
        return hash;
    }

    @Override
    public String toString() {
        final CharArrayBuffer buffer = new CharArrayBuffer(64);
        buffer.append(this.name);
        // Writes the name, then =value only for a non-null value, then "; " before each parameter;
        // e.g. name a with value b and no parameters gives a=b.
        if (this.value != null) {
            buffer.append("=");
            buffer.append(this.value);
        }
        for (int i = 0; i < this.parameters.length; i++) {
            buffer.append("; ");
            buffer.append(this.parameters[i]);
        }
        return buffer.toString();
    }

}
