/*
 * Wraps a pixel count as a Dimension. Equality and hashing use only px, so two instances with the
 * same count are interchangeable as map or set keys.
 */
package app.image.size;


public final class Pixels implements Dimension {
    public final int px;

    public Pixels(int px) {
        this.px = px;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Pixels) {
            return this.px == ((Pixels)o).px;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.px);
    }

    @Override
    public String toString() {
        return "Pixels(px=" + this.px + ')';
    }
}
