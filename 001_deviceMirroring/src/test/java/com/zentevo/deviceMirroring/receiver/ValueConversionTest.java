package com.zentevo.deviceMirroring.receiver;

import com.zentevo.deviceMirroring.proto.Variant;
import com.zentevo.deviceMirroring.sender.opcsubscription.ProtoConverter;

import java.time.Instant;
import java.util.List;

import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Sender side: Java value to protobuf Variant. Receiver side: Java value to the OPC UA DataValue it serves. */
class ValueConversionTest {

    @Test
    void senderValuesBecomeVariants() {
        assertTrue(ProtoConverter.toVariant(true).getBoolVal());
        assertEquals(-7, ProtoConverter.toVariant(-7).getInt32Val());
        assertEquals(7, ProtoConverter.toVariant((short) 7).getInt32Val());
        assertEquals(1L << 40, ProtoConverter.toVariant(1L << 40).getInt64Val());
        assertEquals(1.5f, ProtoConverter.toVariant(1.5f).getFloatVal());
        assertEquals(2.25, ProtoConverter.toVariant(2.25).getDoubleVal());
        assertEquals("s", ProtoConverter.toVariant("s").getStringVal());
        assertArrayEquals(new byte[]{0, 1, 2}, ProtoConverter.toVariant(new byte[]{0, 1, 2}).getBytesVal().toByteArray());
        Variant list = ProtoConverter.toVariant(new Double[]{1.5, null});
        assertEquals(2, list.getListVal().getElementsCount());
        assertEquals(1.5, list.getListVal().getElements(0).getDoubleVal());
        assertEquals(Variant.ValueCase.VALUE_NOT_SET, list.getListVal().getElements(1).getValueCase());
        assertEquals(3, ProtoConverter.toVariant(new int[]{1, 2, 3}).getListVal().getElementsCount());
        assertFalse(ProtoConverter.toTagValue("n", null, 0).hasValue());
    }

    @Test
    void receiverValuesBecomeDataValues() {
        long ts = Instant.parse("2024-05-01T12:00:00Z").toEpochMilli();
        DataValue dv = OpcUaMirroringValueCodec.toDataValue(42, 0, ts);
        assertEquals(42, dv.getValue().getValue());
        assertEquals(ts, dv.getSourceTime().getJavaTime(), "source time is the sender's epoch millis");
        assertTrue(dv.getStatusCode().isGood());
        assertTrue(OpcUaMirroringValueCodec.toDataValue(1, 0x80340000L, ts).getStatusCode().isBad());

        assertEquals(ByteString.of(new byte[]{0, 1}), OpcUaMirroringValueCodec.toVariant(new byte[]{0, 1}).getValue());
        assertArrayEquals(new Double[]{1.5, 2.5}, (Object[]) OpcUaMirroringValueCodec.toVariant(List.of(1.5, 2.5)).getValue());
        assertArrayEquals(new Integer[]{1, 2}, (Object[]) OpcUaMirroringValueCodec.toVariant(new int[]{1, 2}).getValue());
        assertTrue(OpcUaMirroringValueCodec.toVariant(null).isNull());

        assertEquals(Identifiers.Int64, OpcUaMirroringValueCodec.resolveDataType(5L));
        assertEquals(Identifiers.Float, OpcUaMirroringValueCodec.resolveDataType(new Float[]{1f}));
        assertEquals(Identifiers.ByteString, OpcUaMirroringValueCodec.resolveDataType(new byte[0]));
        assertEquals(Identifiers.BaseDataType, OpcUaMirroringValueCodec.resolveDataType(null));
    }
}
