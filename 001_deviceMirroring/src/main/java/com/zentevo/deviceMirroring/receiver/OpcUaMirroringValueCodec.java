/*
 * Converts plain Java values into Milo OPC UA DataValue and Variant objects, and sets a variable
 * node's data type, value rank and array dimensions to match. A byte[] or ByteString is treated as
 * one ByteString scalar. Other arrays and collections become one-dimensional arrays: a typed array
 * when every non-null element is an instance of the first non-null element's class, and a Variant
 * array otherwise. The data type is chosen from the first non-null element.
 */
package com.zentevo.deviceMirroring.receiver;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.stack.core.Identifiers;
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

public final class OpcUaMirroringValueCodec {
    private OpcUaMirroringValueCodec() {
    }

    /**
     * qualityCode is passed through unchanged as the status code. timestamp is read as epoch
     * milliseconds and becomes the source time. The server time is the current time when the value
     * is built.
     */
    public static DataValue toDataValue(Object value, long qualityCode, long timestamp) {
        return new DataValue(
                toVariant(value),
                new StatusCode(qualityCode),
                new DateTime(new Date(timestamp)),
                new DateTime());
    }

    public static Variant toVariant(Object value) {
        Object variantValue = toVariantValue(value);
        // A null value maps to the shared Variant.NULL_VALUE and does not wrap null in a new
        // Variant.
        return variantValue == null ? Variant.NULL_VALUE : new Variant(variantValue);
    }

    public static void configureVariableNode(UaVariableNode node, Object value) {
        if (node == null) {
            return;
        }

        // A null value resolves to BaseDataType. Its value rank is still set to scalar, because
        // isArrayValue rejects null.
        node.setDataType(resolveDataType(value));

        // For example, List.of(4, 5, 6) gives data type Int32, value rank 1 and dimensions [3]. A
        // byte[] of any length stays scalar with value rank -1.
        if (isArrayValue(value)) {
            node.setValueRank(1);
            // The length counts null elements too, so it matches the array that toVariantValue
            // builds.
            node.setArrayDimensions(new UInteger[]{UInteger.valueOf(arrayLength(value))});
        } else {
            node.setValueRank(-1);
            node.setArrayDimensions(null);
        }
    }

    public static NodeId resolveDataType(Object value) {
        // An empty or all-null array yields a null sample, which resolves to BaseDataType.
        Object sample = isArrayValue(value) ? firstNonNullElement(value) : value;
        return resolveScalarDataType(sample);
    }

    /**
     * byte[] and ByteString are excluded because both become a single ByteString scalar. A boxed
     * Byte[] is still treated as an array.
     */
    private static boolean isArrayValue(Object value) {
        return value != null
                && !(value instanceof byte[])
                && !(value instanceof ByteString)
                && (value.getClass().isArray() || value instanceof Collection<?>);
    }

    private static Object toVariantValue(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof byte[] bytes) {
            return ByteString.of(bytes);
        }

        if (value.getClass().isArray() && !(value instanceof byte[])) {
            // Primitive arrays are boxed element by element through Array.get. For example,
            // int[]{1, 2} becomes Integer[]{1, 2}.
            return toHomogeneousArray(arrayElements(value));
        }

        if (value instanceof Collection<?> collection) {
            return toHomogeneousArray(new ArrayList<Object>(collection));
        }

        return value;
    }

    private static NodeId resolveScalarDataType(Object value) {
        if (value == null) {
            return Identifiers.BaseDataType;
        }

        if (value instanceof Boolean) return Identifiers.Boolean;
        // A Java byte is signed, so it maps to SByte, while Milo's unsigned UByte maps to the OPC
        // UA Byte type.
        if (value instanceof Byte) return Identifiers.SByte;
        if (value instanceof UByte) return Identifiers.Byte;
        if (value instanceof Short) return Identifiers.Int16;
        if (value instanceof UShort) return Identifiers.UInt16;
        if (value instanceof Integer) return Identifiers.Int32;
        if (value instanceof UInteger) return Identifiers.UInt32;
        if (value instanceof Long) return Identifiers.Int64;
        if (value instanceof ULong) return Identifiers.UInt64;
        if (value instanceof Float) return Identifiers.Float;
        if (value instanceof Double) return Identifiers.Double;
        if (value instanceof String) return Identifiers.String;
        if (value instanceof byte[] || value instanceof ByteString) return Identifiers.ByteString;
        if (value instanceof DateTime) return Identifiers.DateTime;
        if (value instanceof UUID) return Identifiers.Guid;
        if (value instanceof NodeId) return Identifiers.NodeId;
        if (value instanceof StatusCode) return Identifiers.StatusCode;
        if (value instanceof QualifiedName) return Identifiers.QualifiedName;
        if (value instanceof LocalizedText) return Identifiers.LocalizedText;

        // Any other type falls back to BaseDataType, including nested arrays and Variant.
        return Identifiers.BaseDataType;
    }

    private static int arrayLength(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Collection<?> collection) {
            return collection.size();
        }
        // A value that is neither a collection nor an array has no length here.
        return value.getClass().isArray() ? Array.getLength(value) : 0;
    }

    private static Object firstNonNullElement(Object value) {
        for (Object element : arrayElements(value)) {
            Object normalized = normalizeScalarValue(element);
            if (normalized != null) {
                return normalized;
            }
        }
        return null;
    }

    private static List<Object> arrayElements(Object value) {
        if (value == null) {
            return new ArrayList<Object>();
        }

        if (value instanceof Collection<?> collection) {
            return new ArrayList<Object>(collection);
        }

        // A scalar is returned as a one-element list so that callers can always iterate.
        if (!value.getClass().isArray()) {
            List<Object> single = new ArrayList<Object>(1);
            single.add(value);
            return single;
        }

        int length = Array.getLength(value);
        List<Object> elements = new ArrayList<Object>(length);
        for (int i = 0; i < length; i++) {
            elements.add(Array.get(value, i));
        }
        return elements;
    }

    private static Object toHomogeneousArray(List<Object> elements) {
        Class<?> componentType = null;
        boolean mixedTypes = false;
        List<Object> normalizedValues = new ArrayList<Object>(elements.size());

        for (Object element : elements) {
            Object normalized = normalizeScalarValue(element);
            normalizedValues.add(normalized);
            if (normalized == null) {
                continue;
            }
            if (componentType == null) {
                componentType = normalized.getClass();
                continue;
            }
            // The element class is fixed by the first non-null element. For example, [1, 2L] has
            // Integer first and then a Long, so the array is marked as mixed.
            if (!componentType.isInstance(normalized)) {
                mixedTypes = true;
            }
        }

        // Mixed element types cannot share one typed array, so each element is wrapped in its own Variant.
        if (mixedTypes) {
            return toVariantArray(normalizedValues);
        }

        if (componentType == null) {
            // An empty or all-null input has no class to build on, so it becomes a Variant array
            // of the same size whose entries are Java null.
            return new Variant[normalizedValues.size()];
        }

        // Nulls stay as null entries, which is allowed because componentType is always a reference
        // class. For example, [1, null, 3] becomes Integer[]{1, null, 3}.
        Object array = Array.newInstance(componentType, normalizedValues.size());
        for (int i = 0; i < normalizedValues.size(); i++) {
            Array.set(array, i, normalizedValues.get(i));
        }
        return array;
    }

    private static Variant[] toVariantArray(List<Object> values) {
        Variant[] variants = new Variant[values.size()];
        for (int i = 0; i < values.size(); i++) {
            // Each element goes back through toVariant. Null entries therefore become NULL_VALUE,
            // and nested arrays or collections are converted recursively.
            variants[i] = toVariant(values.get(i));
        }
        return variants;
    }

    private static Object normalizeScalarValue(Object value) {
        // Byte arrays that sit inside an array are turned into ByteString, so a list of byte[]
        // becomes a ByteString[].
        if (value instanceof byte[] bytes) {
            return ByteString.of(bytes);
        }
        return value;
    }
}
