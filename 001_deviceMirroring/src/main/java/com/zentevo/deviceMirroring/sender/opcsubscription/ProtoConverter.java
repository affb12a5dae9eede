/*
 * Converts Java values into protobuf TagValue and Variant messages. toTagValue sets the node id
 * and quality, then hands the value to toVariant, which picks a typed field from the runtime type;
 * arrays and collections become a VariantList by calling toVariant on each element, so nested
 * lists recurse.
 */
package com.zentevo.deviceMirroring.sender.opcsubscription;

import com.google.protobuf.ByteString;
import com.zentevo.deviceMirroring.proto.TagValue;
import com.zentevo.deviceMirroring.proto.Variant;
import com.zentevo.deviceMirroring.proto.VariantList;

import java.lang.reflect.Array;
import java.util.Collection;

// Util do konwersji Java -> Protobuf
public class ProtoConverter {

    // Buduje TagValue z id węzła, wartości i jakości (wartość null pomijana)
    public static TagValue.Builder toTagValue(String nodeId, Object javaValue, int quality) {
        // The builder is returned unbuilt, so the caller can still add fields before building.
        TagValue.Builder builder = TagValue.newBuilder()
                .setNodeId(nodeId)
                .setQuality(quality);
        // A null value leaves the value field unset instead of storing an empty Variant.
        if (javaValue != null) {
            builder.setValue(toVariant(javaValue));
        }
        return builder;
    }

    // --- KONWERSJA JAVY NA VARIANT
    // Obsługuje Boolean, Int, Float, String, oraz Tablice i Kolekcje

    public static Variant toVariant(Object javaValue) {
        Variant.Builder builder = Variant.newBuilder();

        // Returns a Variant with no field set, so a null list element still takes its slot.
        if (javaValue == null) return builder.build(); // pusty wariant

        // 1. Typy proste
        if (javaValue instanceof Boolean b) builder.setBoolVal(b);
        else if (javaValue instanceof Integer i) builder.setInt32Val(i);
        else if (javaValue instanceof Short s) builder.setInt32Val(s.intValue());
        else if (javaValue instanceof Long l) builder.setInt64Val(l);
        else if (javaValue instanceof Float f) builder.setFloatVal(f);
        else if (javaValue instanceof Double d) builder.setDoubleVal(d);
        else if (javaValue instanceof String s) builder.setStringVal(s);
        else if (javaValue instanceof byte[] b) builder.setBytesVal(ByteString.copyFrom(b));

            // 2. Tablice i Listy
        else if (javaValue.getClass().isArray()) {
            // byte[] is matched first and stays one bytes field; any other array, primitive arrays
            // included, becomes a list, e.g. int[]{1,2} gives two int32 elements.
            builder.setListVal(convertArrayToList(javaValue));
        }
        else if (javaValue instanceof java.util.Collection<?> col) {
            builder.setListVal(convertCollectionToList(col));
        }

        // 3. Fallback
        else {
            // Byte traktujemy jako int, resztę jako string
            if (javaValue instanceof Byte b) builder.setInt32Val(b.intValue());
            else builder.setStringVal(javaValue.toString());
        }

        return builder.build();
    }

    private static VariantList convertArrayToList(Object array) {
        VariantList.Builder listBuilder = VariantList.newBuilder();
        // Reflection reads the array whatever its element type, and Array.get boxes primitives so
        // toVariant can match them.
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            Object element = Array.get(array, i);
            // Rekurencja: każdy element tablicy zamieniamy na Variant
            listBuilder.addElements(toVariant(element));
        }
        return listBuilder.build();
    }

    private static VariantList convertCollectionToList(Collection<?> col) {
        VariantList.Builder listBuilder = VariantList.newBuilder();
        // Elements keep the collection's iteration order, which a HashSet leaves unspecified.
        for (Object element : col) {
            listBuilder.addElements(toVariant(element));
        }
        return listBuilder.build();
    }
}
