package chat;

import android.support.v4.media.f;

public final class FunctionCell {
    public final String name;

    public FunctionCell(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return f.m("FunctionCell { name='", this.name, "', isNew=false }");
    }
}
