/*
 * Turns a serialized protocol-buffer schema, embedded as string pieces, into a runtime
 * FileDescriptor when the class is first loaded, and keeps reflective metadata for each message
 * type in it. The static initializer runs in a fixed order: it builds the file descriptor, then
 * looks up each message type by its position and pairs it with a FieldAccessorTable built from
 * that message's camel-case field names. All of this state is static and set once during class
 * initialization. After that, getDescriptor and the package-private fields only read it. The
 * extension-registration entry points add nothing to a registry.
 */
package com.zentevo.devicemirroring.proto;

public final class DeviceMirroringMessagesProtos {
  /**
   * The private constructor keeps the class from being instantiated, so it serves only as a holder
   * for static schema data.
   */
  private DeviceMirroringMessagesProtos() {}
  /**
   * The body is empty, so a caller's registry is returned unchanged. Calling it is harmless and
   * can stay in shared setup code that registers extensions for every schema class.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * This overload accepts the full ExtensionRegistry and forwards to the Lite overload, so both
   * registry kinds behave the same.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast picks the ExtensionRegistryLite overload at compile time. Without it, the call
    // would resolve back to this same method and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each message type has a pair of fields: its Descriptor and its FieldAccessorTable. Both are
   * final and package-private, and each is assigned exactly once in the static block below. The
   * language requires that definite assignment, so adding a pair here also means adding both
   * assignments there.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
  /**
   * The accessor table gives GeneratedMessageV3 reflection a way to reach the message's fields by
   * descriptor, using the camel-case names supplied at construction.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_fieldAccessorTable;
  /**
   * The Variant pair follows the same pattern. Its table, built below, lists eight value names
   * followed by one oneof name.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_Variant_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_fieldAccessorTable;
  /**
   * The two tag-update message types each get a pair here. Their tables below differ only in the
   * leading name entry, DeviceName versus ConnectionName, which is followed by Batches.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceTagUpdates_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceTagUpdates_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionTagUpdates_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionTagUpdates_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_fieldAccessorTable;

  /**
   * Returns the file descriptor built in the static block. Java runs that block before any static
   * method can execute, so callers never see the field unset.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The field is not final, but it is assigned only once, in the static initializer. It must be
   * set before any getDescriptor call in that block.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The literal pieces are one serialized schema split into string chunks. The protobuf library
    // joins them and reads each character as one byte of the encoded descriptor. Editing,
    // reordering or re-escaping any piece corrupts that byte stream, and class initialization then
    // fails.
    String[] descriptorData = { "\n\037device_mirroring_messages.proto\022#com.z" + "entevo.zentevo.deviceMirroring\"\355\005\n\rSende" + "rPayload\022A\n\005hello\030\001 \001(\01320.com.zentevo.ze" + "ntevo.deviceMirroring.HelloSenderH\000\022G\n\nd" + "evice_add\030\002 \001(\01321.com.zentevo.zentevo.de" + "viceMirroring.OpcDeviceAddH\000\022M\n\rdevice_r" + "emove\030\003 \001(\01324.com.zentevo.zentevo.device" + "Mirroring.OpcDeviceRemoveH\000\022M\n\rdevice_st" + "atus\030\004 \001(\01324.com.zentevo.zentevo.deviceM" + "irroring.OpcDeviceStatusH\000\022O\n\016connection" + "_add\030\005 \001(\01325.com.zentevo.zentevo.deviceM" + "irroring.OpcConnectionAddH\000\022U\n\021connectio" + "n_remove\030\006 \001(\01328.com.zentevo.zentevo.dev" + "iceMirroring.OpcConnectionRemoveH\000\022U\n\021co" + "nnection_status\030\007 \001(\01328.com.zentevo.zent" + "evo.deviceMirroring.OpcConnectionStatusH" + "\000\022O\n\013device_tags\030\010 \001(\01328.com.zentevo.zen" + "tevo.deviceMirroring.OpcDeviceTagUpdates" + "H\000\022W\n\017connection_tags\030\t \001(\0132<.com.zentev" + "o.zentevo.deviceMirroring.OpcConnectionT" + "agUpdatesH\000B\t\n\007payload\"\264\001\n\017ReceiverPaylo" + "ad\022L\n\016hello_response\030\001 \001(\01322.com.zentevo" + ".zentevo.deviceMirroring.HelloReceiverH\000" + "\022H\n\014sync_request\030\002 \001(\01320.com.zentevo.zen" + "tevo.deviceMirroring.SyncRequestH\000B\t\n\007pa" + "yload\"6\n\013HelloSender\022\021\n\tsystem_id\030\001 \002(\t\022" + "\024\n\014gateway_name\030\002 \001(\t\";\n\rHelloReceiver\022\020" + "\n\010approved\030\001 \002(\010\022\030\n\020rejection_reason\030\002 \001" + "(\t\"M\n\013VariantList\022>\n\010elements\030\001 \003(\0132,.co" + "m.zentevo.zentevo.deviceMirroring.Varian" + "t\"\354\001\n\007Variant\022\022\n\010bool_val\030\001 \001(\010H\000\022\023\n\tint" + "32_val\030\002 \001(\005H\000\022\023\n\tint64_val\030\003 \001(\003H\000\022\023\n\tf" + "loat_val\030\004 \001(\002H\000\022\024\n\ndouble_val\030\005 \001(\001H\000\022\024" + "\n\nstring_val\030\006 \001(\tH\000\022\023\n\tbytes_val\030\007 \001(\014H" + "\000\022D\n\010list_val\030\010 \001(\01320.com.zentevo.zentev" + "o.deviceMirroring.VariantListH\000B\007\n\005value" + "\"i\n\010TagValue\022\017\n\007node_id\030\001 \002(\t\022;\n\005value\030\002" + " \001(\0132,.com.zentevo.zentevo.deviceMirrori" + "ng.Variant\022\017\n\007quality\030\003 \002(\r\"j\n\016TagUpdate" + "Batch\022\030\n\020timestamp_millis\030\001 \002(\003\022>\n\007updat" + "es\030\002 \003(\0132-.com.zentevo.zentevo.deviceMir" + "roring.TagValue\"8\n\014OpcDeviceAdd\022\023\n\013devic" + "e_name\030\001 \002(\t\022\023\n\013driver_type\030\002 \001(\t\"&\n\017Opc" + "DeviceRemove\022\023\n\013device_name\030\001 \002(\t\"6\n\017Opc" + "DeviceStatus\022\023\n\013device_name\030\001 \002(\t\022\016\n\006sta" + "tus\030\002 \002(\t\"?\n\020OpcConnectionAdd\022\027\n\017connect" + "ion_name\030\001 \002(\t\022\022\n\nnamespaces\030\002 \003(\t\".\n\023Op" + "cConnectionRemove\022\027\n\017connection_name\030\001 \002" + "(\t\">\n\023OpcConnectionStatus\022\027\n\017connection_" + "name\030\001 \002(\t\022\016\n\006status\030\002 \002(\t\"p\n\023OpcDeviceT" + "agUpdates\022\023\n\013device_name\030\001 \002(\t\022D\n\007batche" + "s\030\002 \003(\01323.com.zentevo.zentevo.deviceMirr" + "oring.TagUpdateBatch\"x\n\027OpcConnectionTag" + "Updates\022\027\n\017connection_name\030\001 \002(\t\022D\n\007batc" + "hes\030\002 \003(\01323.com.zentevo.zentevo.deviceMi" + "rroring.TagUpdateBatch\"\210\001\n\013SyncRequest\022G" + "\n\004type\030\001 \002(\01629.com.zentevo.zentevo.devic" + "eMirroring.SyncRequest.SyncType\"0\n\010SyncT" + "ype\022\017\n\013ALL_DEVICES\020\000\022\023\n\017ALL_CONNECTIONS\020" + "\001BD\n!com.zentevo.devicemirroring.protoB\035" + "DeviceMirroringMessagesProtosP\001" };
    // The empty array means no other file descriptors are supplied as dependencies, so every
    // message type named later must be found inside this one embedded schema. This assignment has
    // to come first, because each following line reads the descriptor through getDescriptor.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Message types are fetched by index, in the order they are declared in the embedded schema.
    // Index 0 must therefore be the first declared type. A mismatch would attach the wrong field
    // names to the wrong message.
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names array lists fields in declaration order, and the library then reads any trailing
    // entries as oneof names. Here, nine field names are followed by Payload, making ten entries
    // in all. Leaving one out shifts every later name onto the wrong field or oneof.
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor,
        new String[] { "Hello", "DeviceAdd", "DeviceRemove", "DeviceStatus", "ConnectionAdd", "ConnectionRemove", "ConnectionStatus", "DeviceTags", "ConnectionTags", "Payload", });
    // Index 1 is the second declared type. Each later lookup goes up by exactly one, so inserting
    // a type into the embedded schema means renumbering every lookup after it.
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Two field names followed by the Payload oneof make three entries. The count must match the
    // descriptor's fields plus oneofs, or building the accessors fails when they are first used.
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor,
        new String[] { "HelloResponse", "SyncRequest", "Payload", });
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // SystemId comes before GatewayName because accessors are matched to fields by position, not
    // by name.
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor,
        new String[] { "SystemId", "GatewayName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Approved and RejectionReason are the only two entries, so this message type has no oneof.
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor,
        new String[] { "Approved", "RejectionReason", });
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // A single entry, Elements, gives this table exactly one accessor.
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor,
        new String[] { "Elements", });
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // The first eight names are fields, and the final entry, Value, is read as a oneof name. That
    // makes nine entries in all, which must line up with eight fields and one oneof in the
    // descriptor.
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor,
        new String[] { "BoolVal", "Int32Val", "Int64Val", "FloatVal", "DoubleVal", "StringVal", "BytesVal", "ListVal", "Value", });
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // NodeId, Value and Quality name three fields in declaration order. This Value is a field,
    // unlike the trailing oneof name of the same spelling in the Variant table.
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor,
        new String[] { "NodeId", "Value", "Quality", });
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // TimestampMillis and Updates give two accessors. Neither is a oneof, because the descriptor's
    // fields account for both entries.
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor,
        new String[] { "TimestampMillis", "Updates", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // The device lifecycle types at indices 8, 9 and 10 all begin with DeviceName. Because each
    // table is built from its own descriptor, sharing a name across types causes no clash.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_descriptor,
        new String[] { "DeviceName", "DriverType", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_descriptor,
        new String[] { "DeviceName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_descriptor,
        new String[] { "DeviceName", "Status", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_descriptor =
      getDescriptor().getMessageTypes().get(11);
    // ConnectionName and Namespaces are matched to this type's fields by position, just as in
    // every other table.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_descriptor,
        new String[] { "ConnectionName", "Namespaces", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // Indices 11, 12 and 13 mirror the device group as connection add, remove and status types.
    // Each has ConnectionName in first position.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_descriptor,
        new String[] { "ConnectionName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_descriptor,
        new String[] { "ConnectionName", "Status", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceTagUpdates_descriptor =
      getDescriptor().getMessageTypes().get(14);
    // The table pairs DeviceName and Batches. The connection counterpart at index 15 uses the same
    // shape with ConnectionName.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceTagUpdates_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceTagUpdates_descriptor,
        new String[] { "DeviceName", "Batches", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionTagUpdates_descriptor =
      getDescriptor().getMessageTypes().get(15);
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionTagUpdates_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionTagUpdates_descriptor,
        new String[] { "ConnectionName", "Batches", });
    // Index 16 is the seventeenth and last lookup, which matches the seventeen descriptor fields
    // declared above. If the embedded schema held fewer types, get(16) would throw
    // IndexOutOfBoundsException. That surfaces as ExceptionInInitializerError, and the class then
    // cannot be used.
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // Type is the only entry, so no oneof is named. Any nested enum inside this message type needs
    // no accessor entry of its own here.
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor,
        new String[] { "Type", });
  }
}
