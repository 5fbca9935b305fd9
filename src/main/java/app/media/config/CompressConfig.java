/*
 * Abstract base for compression settings: a save path, a dimension, a fix size and a
 * compress-times count. They are fixed once in the constructor and read through final getters that
 * subclasses cannot override.
 */
package app.media.config;

/**
 * 壓縮設定的 abstract，定義共通參數。
 * 子類別可輸入不同 dimension 與壓縮倍數。
 */
public abstract class CompressConfig {
    public final String savePath;

    public final int dimension;

    public final int fixSize;

    public final int compressTimes;

    public CompressConfig(String savePath, int dimension, int fixSize, int compressTimes) {
        this.savePath = savePath;
        this.dimension = dimension;
        this.fixSize = fixSize;
        this.compressTimes = compressTimes;
    }

    public final int getCompressTimes() {
        return this.compressTimes;
    }

    public final int getDimension() {
        return this.dimension;
    }

    public final int getFixSize() {
        return this.fixSize;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    @Override
    public String toString() {
        // Prints the runtime subclass's simple name, so a subclass Foo gives Foo(savePath='...',
        // dimension=..., ...).
        return getClass().getSimpleName() + "(savePath='" + this.savePath + "', dimension=" + this.dimension + ", fixSize=" + this.fixSize + ", compressTimes=" + this.compressTimes + ")";
    }
}
