package com.zentevo.devicemirroring.proto;

import com.google.protobuf.ByteString;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ProtocolRoundTripTest {

    @Test
    void senderAndReceiverPayloadsSurviveTheWire() throws Exception {
        SenderPayload hello = SenderPayload.newBuilder()
                .setHello(HelloSender.newBuilder().setSystemId("sys-1").setGatewayName("gw")).build();
        Variant list = Variant.newBuilder().setListVal(VariantList.newBuilder()
                .addElements(Variant.newBuilder().setInt32Val(1))
                .addElements(Variant.newBuilder().setListVal(VariantList.newBuilder()
                        .addElements(Variant.newBuilder().setStringVal("x"))))).build();
        Variant[] values = {
                Variant.newBuilder().setBoolVal(true).build(), Variant.newBuilder().setInt32Val(-7).build(),
                Variant.newBuilder().setInt64Val(1L << 40).build(), Variant.newBuilder().setFloatVal(1.5f).build(),
                Variant.newBuilder().setDoubleVal(2.25).build(), Variant.newBuilder().setStringVal("s").build(),
                Variant.newBuilder().setBytesVal(ByteString.copyFrom(new byte[]{0, -1, 2})).build(), list};
        TagUpdateBatch.Builder batch = TagUpdateBatch.newBuilder().setTimestampMillis(1_700_000_000_000L);
        for (int i = 0; i < values.length; i++) {
            batch.addUpdates(TagValue.newBuilder().setNodeId("[Dev]t" + i).setValue(values[i]).setQuality(0));
        }
        SenderPayload tags = SenderPayload.newBuilder().setDeviceTags(
                OpcDeviceTagUpdates.newBuilder().setDeviceName("Dev").addBatches(batch)).build();
        ReceiverPayload sync = ReceiverPayload.newBuilder().setSyncRequest(
                SyncRequest.newBuilder().setType(SyncRequest.SyncType.ALL_CONNECTIONS)).build();

        for (SenderPayload p : new SenderPayload[]{hello, tags}) {
            SenderPayload back = SenderPayload.parseFrom(p.toByteArray());
            assertEquals(p, back);
            assertEquals(p.hashCode(), back.hashCode());
            assertFalse(back.toString().isEmpty());
        }
        ReceiverPayload back = ReceiverPayload.parseFrom(sync.toByteArray());
        assertEquals(sync, back);
        assertTrue(back.toString().contains("ALL_CONNECTIONS"));
        assertEquals(SenderPayload.PayloadCase.DEVICE_TAGS, SenderPayload.parseFrom(tags.toByteArray()).getPayloadCase());
    }
}
