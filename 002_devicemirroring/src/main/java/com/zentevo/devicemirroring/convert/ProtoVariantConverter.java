package com.zentevo.devicemirroring.convert;

import com.google.protobuf.ByteString;
import com.zentevo.devicemirroring.proto.TagValue;
import com.zentevo.devicemirroring.proto.Variant;
import com.zentevo.devicemirroring.proto.VariantList;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Konverterar mellan adapterns wire-domän (proto {@link TagValue}/{@link Variant}) och Java-värden.
 *
 * <ul>
 *   <li>{@link #toTagValue(String, Object, long)} — ett enda värde + kvalitet.</li>
 *   <li>{@link #toVariant(Object)} — Java → wire.</li>
 *   <li>{@link #fromVariant(Variant)} — wire → Java. Listor blir {@code List<Object>}.</li>
 * </ul>
 */
public final class ProtoVariantConverter {

    private ProtoVariantConverter() {
    }

    // --- mätvärde -------------------------------------------------------------------------------

    /** Bygger en proto {@link TagValue} ur nod-id, ett mätvärde och en kvalitetsflagga. */
    public static TagValue toTagValue(String nodeId, Object value, long quality) {
        // Protobuf setters reject null, so a missing node id becomes "". The cast keeps only the
        // low 32 bits of quality.
        TagValue.Builder tv = TagValue.newBuilder()
                .setNodeId(nodeId == null ? "" : nodeId)
                .setQuality((int) quality);
        // A null value leaves the value field unset instead of storing an empty Variant.
        if (value != null) {
            tv.setValue(toVariant(value));
        }
        return tv.build();
    }

    // --- Variant ---------------------------------------------------------------------------------

    /**
     * Tolkar ett normaliserat Java-värde till ett proto {@link Variant}.
     * Ordning: bool → int32 → int64 → float → double → String → byte[] → array → Collection →
     * String.valueOf.
     * En {@code null}-input ger ett tomt Variant (ingen kind satt).
     */
    public static Variant toVariant(Object dataValue) {
        Variant.Builder vb = Variant.newBuilder();
        if (dataValue == null) {
            return vb.build();
        }
        if (dataValue instanceof Boolean b) {
            vb.setBoolVal(b);
        } else if (dataValue instanceof Byte num) {
            // Byte and Short are widened to int32, so fromVariant returns them as Integer.
            vb.setInt32Val(num.intValue());
        } else if (dataValue instanceof Short num) {
            vb.setInt32Val(num.intValue());
        } else if (dataValue instanceof Integer num) {
            vb.setInt32Val(num);
        } else if (dataValue instanceof Long num) {
            vb.setInt64Val(num);
        } else if (dataValue instanceof Float num) {
            vb.setFloatVal(num);
        } else if (dataValue instanceof Double num) {
            vb.setDoubleVal(num);
        } else if (dataValue instanceof String str) {
            vb.setStringVal(str);
        } else if (dataValue instanceof byte[] bytes) {
            // copyFrom copies the bytes, so later changes to the array do not affect the message.
            vb.setBytesVal(ByteString.copyFrom(bytes));
        } else if (dataValue.getClass().isArray()) {
            vb.setListVal(arrayToVariantList(dataValue));
        } else if (dataValue instanceof Collection<?> coll) {
            vb.setListVal(toVariantList(coll));
        } else {
            // Okända objekt skickas som sträng.
            vb.setStringVal(String.valueOf(dataValue));
        }
        return vb.build();
    }

    /** Bryter ut ett proto {@link Variant} till ett enkelt Java-värde. */
    public static Object fromVariant(Variant v) {
        if (v == null) {
            return null;
        }
        if (v.hasBoolVal())   return v.getBoolVal();
        if (v.hasInt32Val())  return v.getInt32Val();
        if (v.hasInt64Val())  return v.getInt64Val();
        if (v.hasFloatVal())  return v.getFloatVal();
        if (v.hasDoubleVal()) return v.getDoubleVal();
        if (v.hasStringVal()) return v.getStringVal();
        // toByteArray returns a new array, so callers may modify it.
        if (v.hasBytesVal())  return v.getBytesVal().toByteArray();
        if (v.hasListVal()) {
            List<Object> list = new ArrayList<>();
            for (Variant elem : v.getListVal().getElementsList()) {
                // Nested lists recurse into nested List<Object>. Elements sent as empty Variants
                // come back as null, so positions are kept.
                list.add(fromVariant(elem));
            }
            return list;
        }
        // An empty Variant, as produced for null input, maps back to null.
        return null;
    }

    private static VariantList toVariantList(Collection<?> items) {
        VariantList.Builder b = VariantList.newBuilder();
        for (Object el : items) {
            // Null elements are encoded as empty Variants rather than skipped, which keeps list
            // indexes aligned.
            b.addElements(toVariant(el));
        }
        return b.build();
    }

    private static VariantList arrayToVariantList(Object array) {
        VariantList.Builder b = VariantList.newBuilder();
        int len = Array.getLength(array);
        for (int i = 0; i < len; i++) {
            b.addElements(toVariant(Array.get(array, i)));
        }
        return b.build();
    }
}
