// Stand-in for the host gateway's SDK: written from this project's calls.
package com.zentevo.standin.gateway81.opc;

import com.inductiveautomation.ignition.common.model.values.BasicQualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualifiedValue;
import com.inductiveautomation.ignition.common.model.values.QualityCode;

import java.lang.reflect.Array;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.StatusCodes;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UByte;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.ULong;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;

/** Converts between OPC UA values and the gateway's qualified values. */
final class Values {
    private Values() {
    }

    static QualifiedValue toQualifiedValue(DataValue dv) {
        Object value = dv.getValue() == null ? null : toJava(dv.getValue().getValue());
        DateTime time = dv.getSourceTime();
        if (time == null || time.getUtcTime() == 0) {
            time = dv.getServerTime();
        }
        Date timestamp = time == null || time.getUtcTime() == 0 ? new Date() : time.getJavaDate();
        return new BasicQualifiedValue(value, toQuality(dv.getStatusCode()), timestamp);
    }

    static QualifiedValue bad(QualityCode quality) {
        return new BasicQualifiedValue(null, quality);
    }

    static QualityCode toQuality(StatusCode status) {
        if (status == null || status.isGood()) {
            return QualityCode.Good;
        }
        if (status.isUncertain()) {
            return QualityCode.Uncertain;
        }
        long code = status.getValue() & 0xFFFF0000L;
        if (code == StatusCodes.Bad_NodeIdUnknown || code == StatusCodes.Bad_NodeIdInvalid) {
            return QualityCode.Bad_NotFound;
        }
        if (code == StatusCodes.Bad_NotConnected || code == StatusCodes.Bad_ServerNotConnected
                || code == StatusCodes.Bad_SessionClosed) {
            return QualityCode.Bad_NotConnected;
        }
        return QualityCode.Bad;
    }

    /** OPC UA built-in values as plain Java: unsigned to wider signed, ByteString to byte[]. */
    static Object toJava(Object v) {
        if (v == null) {
            return null;
        }
        if (v.getClass().isArray()) {
            Class<?> component = v.getClass().getComponentType();
            if (!component.getName().startsWith("org.eclipse.milo")) {
                return v;
            }
            int n = Array.getLength(v);
            Object[] out = new Object[n];
            for (int i = 0; i < n; i++) {
                out[i] = toJava(Array.get(v, i));
            }
            return out;
        }
        if (v instanceof ByteString b) return b.bytesOrEmpty();
        if (v instanceof UByte u) return u.shortValue();
        if (v instanceof UShort u) return u.intValue();
        if (v instanceof UInteger u) return u.longValue();
        if (v instanceof ULong u) return u.longValue();
        if (v instanceof DateTime d) return d.getJavaDate();
        if (v instanceof LocalizedText t) return t.getText();
        if (v instanceof NodeId id) return id.toParseableString();
        if (v instanceof StatusCode s) return s.getValue();
        return v;
    }

    /** The OPC UA data type of an input-file type name. */
    static NodeId dataType(String type) {
        switch (type) {
            case "Boolean": return Identifiers.Boolean;
            case "Int32": return Identifiers.Int32;
            case "Int64": return Identifiers.Int64;
            case "Float": return Identifiers.Float;
            case "Double": return Identifiers.Double;
            case "String": return Identifiers.String;
            case "ByteString": return Identifiers.ByteString;
            default: throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    /** An input-file JSON value (a list for arrays) as the OPC UA value of the given type. */
    static Object fromInput(String type, boolean array, Object json) {
        if (!array) {
            return scalar(type, json);
        }
        List<?> items = json == null ? List.of() : (List<?>) json;
        Object out = Array.newInstance(javaClass(type), items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(out, i, scalar(type, items.get(i)));
        }
        return out;
    }

    private static Class<?> javaClass(String type) {
        switch (type) {
            case "Boolean": return Boolean.class;
            case "Int32": return Integer.class;
            case "Int64": return Long.class;
            case "Float": return Float.class;
            case "Double": return Double.class;
            case "String": return String.class;
            case "ByteString": return ByteString.class;
            default: throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    private static Object scalar(String type, Object json) {
        if (json == null) {
            return null;
        }
        switch (type) {
            case "Boolean": return json instanceof Boolean b ? b : Boolean.parseBoolean(json.toString());
            case "Int32": return ((Number) json).intValue();
            case "Int64": return ((Number) json).longValue();
            case "Float": return ((Number) json).floatValue();
            case "Double": return ((Number) json).doubleValue();
            case "String": return json.toString();
            case "ByteString": return ByteString.of(Base64.getDecoder().decode(json.toString()));
            default: throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }
}
