/*
 * Type info for a raw class. getType returns the stored Class itself, and getAnnotations returns
 * the shared EmptyLists.INSTANCE on every call, so no annotations are reported.
 */
package metadata;

import app.sticker.util.EmptyLists;

import java.lang.reflect.Type;
import java.util.Collection;

import model.ClassObjectType;

public final class ClassTypeInfo extends ReflectTypeBase implements ClassObjectType {
    public final Class rawClass;

    public ClassTypeInfo(Class rawClass) {
        this.rawClass = rawClass;
    }

    @Override
    public final Type getType() {
        return rawClass;
    }

    @Override
    public final Collection getAnnotations() {
        return EmptyLists.INSTANCE;
    }
}
