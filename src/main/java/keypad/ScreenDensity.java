/*
 * Layout constants for each screen density. The constructor takes size first, then margin, gap,
 * width, columns and rows. For example, XHDPI has size 180, margin 8, gap 8, width 80 and 8
 * columns and rows. MDPI and LDPI share size 60 and width 30.
 */
package keypad;

public enum ScreenDensity {
    XXXHDPI(360, 16, 16, 160, 12, 12),
    XXHDPI(280, 12, 12, 120, 10, 10),
    XHDPI(180, 8, 8, 80, 8, 8),
    HDPI(120, 5, 5, 60, 6, 6),
    MDPI(60, 4, 4, 30, 4, 4),
    LDPI(60, 3, 3, 30, 2, 2);

    public final int margin;
    public final int gap;
    public final int width;
    public final int columns;
    public final int rows;
    public final int size;

    ScreenDensity(int size, int margin, int gap, int width, int columns, int rows) {
        this.margin = margin;
        this.gap = gap;
        this.width = width;
        this.columns = columns;
        this.rows = rows;
        this.size = size;
    }
}
