package com.zentevo.devicemirroring.convert;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.milo.opcua.sdk.core.ValueRanks;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.stack.core.NodeIds;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UByte;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.ULong;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;

/**
 * Konverterar Java-värden (t.ex. från {@link ProtoVariantConverter#fromVariant}) till OPC UA:
 *
 * <ul>
 *   <li>{@link DataValue} — ett enda mätvärde (Variant + kvalitet + source/server timestamps).</li>
 *   <li>{@link Variant} — skalär eller array.</li>
 *   <li>datatyp+datarank+arraydimensioner för en variabelnod.</li>
 * </ul>
 *
 * <ul>
 *   <li>Skalär: {@code Integer} → {@code Int32}, {@code Double} → {@code Double}, {@code String} →
 *       {@code String}, {@code byte[]} → {@code ByteString}, etc.</li>
 *   <li>Array: {@code List}/{@code Collection}/array → OPC UA-array med element av en gemensam
 *       typ. Tom lista ⇒ bas-datatypen med datarank {@code OneDimension}.</li>
 *   <li>{@code null} element i array ⇒ datatypen för det första icke-null elementet eller (om det
 *       inte finns något icke-null element) &laquo;BaseDataType&raquo; med datarank
 *       {@code OneDimension}.</li>
 *   <li>{@code byte[]} → {@code ByteString} (skalär).</li>
 * </ul>
 */
public final class OpcUaValueConverter {

    private OpcUaValueConverter() {
    }

    // --- Mätvärde -----------------------------------------------------------------------------

    /**
     * Skapar ett Milo {@link DataValue} ur ett **enda** mätvärde. SourceTimestamp tas från
     * {@code sourceTimestampFileTime}, ServerTimestamp sätts till nu.
     */
    public static DataValue toDataValue(Object value, long quality, long sourceTimestampFileTime) {
        DateTime srcTs = FileTimeConverter.toDateTime(sourceTimestampFileTime);
        // ServerTimestamp is taken at conversion time, not from the device. SourceTimestamp
        // becomes DateTime.NULL_VALUE when the FILETIME is zero or negative. The quality is passed
        // to StatusCode.of without range checks.
        return new DataValue(toVariant(value), StatusCode.of(quality), srcTs, DateTime.nowMillis());
    }

    // --- Variant ---------------------------------------------------------------------------------

    /**
     * Konverterar ett normaliserat Java-värde (Integer/Double/String/byte[]/List&lt;…&gt;) till OPC UA
     * {@link Variant} (skalär eller array). byte[] mappas till ByteString (skalär).
     */
    public static Variant toVariant(Object value) {
        // Normalize first so that byte[] reaches Milo as ByteString and collections or primitive
        // arrays reach it as typed arrays.
        Object v = normalize(value);
        if (v == null) {
            return Variant.NULL_VALUE;
        }
        return new Variant(v);
    }

    // --- Nodtypinformation -----------------------------------------------------------------------

    /**
     * Sätter datatyp / datarank / arraydimensioner på en noddeklaration, baserat på mätvärdets form.
     */
    public static void applyTypeInfo(UaVariableNode node, Object value) {
        Objects.requireNonNull(node, "node");
        node.setDataType(dataTypeOf(value));
        // This checks the raw value, so byte[] and ByteString get value rank -1 like other
        // scalars.
        if (isArrayLike(value)) {
            node.setValueRank(ValueRanks.OneDimension);
            // The length comes from the raw value. For example, a three-element List gives
            // dimensions [3] and an empty list gives [0].
            node.setArrayDimensions(new UInteger[]{UInteger.valueOf(arrayLength(value))});
        } else {
            node.setValueRank(ValueRanks.Scalar);
            node.setArrayDimensions(null);
        }
    }

    /**
     * OPC UA-datatyp {@link NodeId} för ett mätvärde: skalär → dess typ; array → elementtypen
     * (första icke-null elementet). Tom/allt-null-array → bas-typen {@code BaseDataType}.
     */
    public static NodeId dataTypeOf(Object value) {
        // Only the first non-null element decides the type and later elements are not checked. For
        // example, [null, 5, "a"] gives Int32.
        return typeNodeIdOf(isArrayLike(value) ? firstNonNullElement(value) : value);
    }

    // --- Internals -------------------------------------------------------------------------------

    /** Sant om värdet skickas som OPC UA-array. {@code byte[]}/{@code ByteString} räknas som skalär. */
    static boolean isArrayLike(Object value) {
        // This must come before the isArray test, because byte[] is itself a Java array.
        if (value == null || value instanceof byte[] || value instanceof ByteString) {
            return false;
        }
        return value.getClass().isArray() || value instanceof Collection<?>;
    }

    /**
     * Normaliserar till Milo-kompatibel form: byte[] → {@link ByteString}; arrayer och samlingar
     * blir typade arrayer där byte[]-element blir ByteString.
     */
    static Object normalize(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[] bytes) {
            return ByteString.of(bytes);
        }
        if (value.getClass().isArray() && !(value instanceof byte[])) {
            // Primitive arrays are boxed element by element through toList. For example, int[]{1,
            // 2} becomes Integer[]{1, 2}.
            return toArrayValue(toList(value));
        }
        if (value instanceof Collection<?> c) {
            return toArrayValue(new ArrayList<>(c));
        }
        return value;
    }

    private static NodeId typeNodeIdOf(Object scalar) {
        if (scalar == null)                                return NodeIds.BaseDataType;
        if (scalar instanceof Boolean)                     return NodeIds.Boolean;
        // Java Byte is signed and maps to SByte. The unsigned UByte maps to OPC UA Byte.
        if (scalar instanceof Byte)                        return NodeIds.SByte;
        if (scalar instanceof UByte)                       return NodeIds.Byte;
        if (scalar instanceof Short)                       return NodeIds.Int16;
        if (scalar instanceof UShort)                      return NodeIds.UInt16;
        if (scalar instanceof Integer)                     return NodeIds.Int32;
        if (scalar instanceof UInteger)                    return NodeIds.UInt32;
        if (scalar instanceof Long)                        return NodeIds.Int64;
        if (scalar instanceof ULong)                       return NodeIds.UInt64;
        if (scalar instanceof Float)                       return NodeIds.Float;
        if (scalar instanceof Double)                      return NodeIds.Double;
        if (scalar instanceof String)                      return NodeIds.String;
        // firstNonNullElement has already turned byte[] elements into ByteString, so this branch
        // also covers arrays of byte[].
        if (scalar instanceof byte[] || scalar instanceof ByteString) return NodeIds.ByteString;
        if (scalar instanceof DateTime)                    return NodeIds.DateTime;
        if (scalar instanceof UUID)                        return NodeIds.Guid;
        if (scalar instanceof NodeId)                      return NodeIds.NodeId;
        if (scalar instanceof StatusCode)                  return NodeIds.StatusCode;
        if (scalar instanceof QualifiedName)               return NodeIds.QualifiedName;
        if (scalar instanceof LocalizedText)               return NodeIds.LocalizedText;
        // Any unmapped class, including nested arrays or collections, falls back to BaseDataType.
        return NodeIds.BaseDataType;
    }

    private static int arrayLength(Object array) {
        if (array == null) {
            return 0;
        }
        if (array instanceof Collection<?> c) {
            return c.size();
        }
        // Other values give 0. Callers reach this only after isArrayLike returned true.
        return array.getClass().isArray() ? Array.getLength(array) : 0;
    }

    private static Object firstNonNullElement(Object array) {
        for (Object el : toList(array)) {
            // Convert before testing, so a byte[] element is typed as ByteString, which matches
            // what toArrayValue stores.
            Object conv = toByteStringIfBytes(el);
            if (conv != null) {
                return conv;
            }
        }
        return null; // allt-null eller tomt
    }

    /**
     * A null gives an empty list and a plain scalar gives a one-element list, so callers can
     * iterate without checking the input shape.
     */
    private static List<Object> toList(Object array) {
        if (array == null) {
            return List.of();
        }
        if (array instanceof Collection<?> c) {
            return new ArrayList<>(c);
        }
        if (!array.getClass().isArray()) {
            return List.of(array);
        }
        int len = Array.getLength(array);
        List<Object> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            list.add(Array.get(array, i));
        }
        return list;
    }

    private static Object toArrayValue(List<Object> list) {
        // The exact class of the first non-null element sets the array type. A later element that
        // is not an instance of it makes the result an Object[]. For example, [1, 2L] becomes
        // Object[].
        Class<?> commonType = null;
        List<Object> converted = new ArrayList<>(list.size());
        for (Object el : list) {
            Object conv = toByteStringIfBytes(el);
            converted.add(conv);
            if (conv != null) {
                if (commonType == null) {
                    commonType = conv.getClass();
                } else if (!commonType.isInstance(conv)) {
                    // Blandade typer ⇒ Object[]; the remaining elements are still converted.
                    commonType = Object.class;
                }
            }
        }
        // An empty or all-null input has no element type, so it becomes an Object[] of the same
        // length.
        if (commonType == null) {
            return converted.toArray();
        }
        // commonType always comes from getClass() on an object, so it is never primitive and null
        // entries can be stored in the new array.
        Object arr = Array.newInstance(commonType, converted.size());
        for (int i = 0; i < converted.size(); i++) {
            Array.set(arr, i, converted.get(i));
        }
        return arr;
    }

    // --- Element-konvertering -------------------------------------------------------------------
    // byte[] blir ByteString; övriga värden lämnas oförändrade.
    private static Object toByteStringIfBytes(Object value) {
        if (value instanceof byte[] bytes) {
            return ByteString.of(bytes);
        }
        return value;
    }
}
