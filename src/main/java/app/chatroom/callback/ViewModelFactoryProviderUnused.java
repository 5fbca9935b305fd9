/*
 * Returns an object chosen by an integer id. Ids 4 to 7 hand back results of library calls, and 20
 * to 24 give the descriptors of five JSON serializers. Id 19 builds a descriptor for kotlin.Unit,
 * 25 and 26 give LazyFactory objects made from lists of SuspendInitializer and SuspendHandler, and
 * 3 gives a shared helper of StatusViewModel. Other ids give null.
 */
package app.chatroom.callback;

// Out of the build: ViewModelFactoryProvider.invoke's ids 3 to 7 and 19 to 26 and its
// UnitSerializer constructor, moved aside. Nothing builds a provider with those ids (the program
// uses id 1); they return library objects the shrinker merged in (accompanist DrawablePainter,
// Crashlytics workers, kotlinx-serialization descriptors, service-loader lists) through
// internals and classes that exist nowhere (descriptors.*, json.*, lifecycle.*, app.share.StatusViewModel).
import com.google.accompanist.drawablepainter.DrawablePainterKt;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import app.collation.LazyFactory;
import collections.ArraySorter;
import descriptors.SerialDescriptor;
import descriptors.SerialDescriptorBuilder;
import descriptors.SerialDescriptorImpl;
import descriptors.StructureKind;
import json.JsonArraySerializer;
import json.JsonLiteralSerializer;
import json.JsonNullSerializer;
import json.JsonObjectSerializer;
import json.JsonPrimitiveSerializer;
import lifecycle.SuspendHandler;
import lifecycle.SuspendInitializer;
import sequences.SequenceHelper;
import serialization.UnitSerializer;
import app.share.StatusViewModel;
import crypto.StringUtils;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

final class ViewModelFactoryProviderUnused {
    /**
     * Set only by the constructor, always to 19; invoke takes its id as a parameter and never
     * reads this field.
     */
    final int id;

    static Object invoke(int id) {
        // Each case returns at once or throws, so no case falls through; an id with no case
        // returns null.
        switch (id) {
            case 3:
                int i = MessagePlus.activeInstanceCount;
                return StatusViewModel.sharedHelper;
            case 4:
                return DrawablePainterKt.a();
            case 5:
                return CrashlyticsWorkers.Companion.c();
            case 6:
                return CrashlyticsWorkers.Companion.a();
            case 7:
                return CrashlyticsWorkers.Companion.b();
            case 19:
                StructureKind kind = StructureKind.OBJECT;
                SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[0];
                // kotlin.Unit is not blank and kind is OBJECT, so neither check throws and both
                // exceptions stay unreachable here.
                if (!StringUtils.isBlank("kotlin.Unit")) {
                    if (kind.equals(StructureKind.CLASS)) {
                        throw new IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                    }
                    SerialDescriptorBuilder serialDescriptorBuilder = new SerialDescriptorBuilder("kotlin.Unit");
                    // The descriptor gets the name kotlin.Unit, kind OBJECT, the element count of
                    // a builder that has just been made, and type parameters from an empty array.
                    return new SerialDescriptorImpl("kotlin.Unit", kind, serialDescriptorBuilder.elementNames.size(), ArraySorter.toList(serialDescriptorArr), serialDescriptorBuilder);
                }
                throw new IllegalArgumentException("Blank serial names are prohibited");
            case 20:
                return JsonPrimitiveSerializer.descriptor;
            case 21:
                return JsonNullSerializer.descriptor;
            case 22:
                return JsonLiteralSerializer.descriptor;
            case 23:
                return JsonObjectSerializer.descriptor;
            case 24:
                return JsonArraySerializer.descriptor;
            case 25:
                Iterator it;
                // Any Throwable while building the iterator is rethrown as a
                // ServiceConfigurationError that keeps its message and cause.
                try {
                    it = Arrays.asList(new SuspendInitializer[0]).iterator();
                } catch (Throwable e) {
                    throw new ServiceConfigurationError(e.getMessage(), e);
                }
                // The iterator comes from an empty array, so the list handed to
                // LazyFactory.fromList has no elements; case 26 does the same with SuspendHandler.
                return LazyFactory.fromList(SequenceHelper.toList(SequenceHelper.asSequence(it)));
            case 26:
                Iterator it2;
                try {
                    it2 = Arrays.asList(new SuspendHandler[0]).iterator();
                } catch (Throwable e) {
                    throw new ServiceConfigurationError(e.getMessage(), e);
                }
                return LazyFactory.fromList(SequenceHelper.toList(SequenceHelper.asSequence(it2)));
            default:
                return null;
        }
    }

    // Always builds the kotlin.Unit descriptor; the serializer itself is not used.
    ViewModelFactoryProviderUnused(UnitSerializer serializer) {
        this.id = 19;
    }
}
