package com.zentevo.devicemirroring.convert;

import com.zentevo.devicemirroring.proto.TagValue;

import java.util.List;

import org.eclipse.milo.opcua.stack.core.NodeIds;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Values on the wire (sender side) and back into OPC UA variants (receiver side). */
class ValueConversionTest {

    @Test
    void everyKindSurvivesTheWire() {
        for (Object value : List.of(true, 5, 1099511627776L, 1.5f, 2.25, "hello", List.of(1.5, 2.5), List.of("a", "b"))) {
            assertEquals(value, ProtoVariantConverter.fromVariant(ProtoVariantConverter.toVariant(value)));
        }
        assertArrayEquals(new byte[] {0, 1, 2},
                (byte[]) ProtoVariantConverter.fromVariant(ProtoVariantConverter.toVariant(new byte[] {0, 1, 2})));
        assertEquals(List.of(1, 2), ProtoVariantConverter.fromVariant(ProtoVariantConverter.toVariant(new Integer[] {1, 2})));
        TagValue tag = ProtoVariantConverter.toTagValue("ns=1;s=[Dev1]T1", null, 0x80340000L);
        assertFalse(tag.hasValue());
        assertEquals(0x80340000L, Integer.toUnsignedLong(tag.getQuality()));
    }

    @Test
    void receivedValuesBecomeTypedVariants() {
        assertEquals(ByteString.of(new byte[] {0, 1, 2}), OpcUaValueConverter.toVariant(new byte[] {0, 1, 2}).getValue());
        assertArrayEquals(new Double[] {1.5, 2.5}, (Object[]) OpcUaValueConverter.toVariant(List.of(1.5, 2.5)).getValue());
        assertArrayEquals(new Object[] {1, 2L, 3}, (Object[]) OpcUaValueConverter.toVariant(List.of(1, 2L, 3)).getValue());
        assertEquals(NodeIds.ByteString, OpcUaValueConverter.dataTypeOf(new byte[] {1}));
        assertEquals(NodeIds.Int32, OpcUaValueConverter.dataTypeOf(List.of(1, 2)));
        assertEquals(NodeIds.Int64, OpcUaValueConverter.dataTypeOf(5L));
        assertTrue(OpcUaValueConverter.toVariant(null).isNull());
    }

    @Test
    void dataValuesCarryStatusAndSourceTime() {
        long source = 1_700_000_000_000L;
        DataValue fromMillis = OpcUaValueConverter.toDataValue(5, StatusCode.UNCERTAIN.getValue(), source);
        assertEquals(source, fromMillis.getSourceTime().getJavaTime());
        assertTrue(fromMillis.getStatusCode().isUncertain());
        DataValue fromFileTime = OpcUaValueConverter.toDataValue(5, 0, FileTimeConverter.toFileTime(source));
        assertEquals(source, fromFileTime.getSourceTime().getJavaTime());
    }
}
