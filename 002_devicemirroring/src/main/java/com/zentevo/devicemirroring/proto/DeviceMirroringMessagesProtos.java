package com.zentevo.devicemirroring.proto;

/**
 * Holder for the file descriptor and the per-message descriptors and accessor tables of seventeen
 * message types. The package-private fields are meant to be read by message classes in this
 * package, so their names and visibility must stay as they are.
 */
public final class DeviceMirroringMessagesProtos {
  /**
   * Only static members; the class is never instantiated.
   */
  private DeviceMirroringMessagesProtos() {}
  /**
   * There are no extensions to register, so this does nothing for any registry, including null. It
   * is kept so callers can register uniformly.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast is what selects the Lite overload. ExtensionRegistry extends ExtensionRegistryLite,
    // so without the cast overload resolution picks this same method again and it recurses until
    // the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor and accessor table below is final and assigned exactly once in the static
   * block. The descriptor is a slice of the file descriptor, and the table maps its fields to Java
   * accessors.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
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
   * Non-null once class initialization has finished. The static block also calls this before it
   * has returned, which works only because the descriptor field is assigned first.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final so the static block can build it. It must be assigned before any of the per-message
   * lookups below, which all go through getDescriptor().
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // This is one serialized file descriptor split across concatenated literals. The pieces are
    // joined as bytes, so splitting or rejoining the literals is harmless. Editing their content
    // is not: the encoding carries lengths, and the message order it defines fixes the indices
    // used below.
    String[] descriptorData = { "\n\037device_mirroring_messages.proto\022/com.pl" + "antformance.zentevo.deviceMirroring" + "\"\331\006\n\rSenderPayload\022M\n\005hello\030\001 \001(\0132<.com." + "zentevo.zentevo.deviceMirrori" + "ng.HelloSenderH\000\022S\n\ndevice_add\030\002 \001(\0132=.c" + "om.zentevo.zentevo.deviceMirr" + "oring.OpcDeviceAddH\000\022Y\n\rdevice_remove\030\003 " + "\001(\0132@.com.zentevo.zentevo.dev" + "iceMirroring.OpcDeviceRemoveH\000\022Y\n\rdevice" + "_status\030\004 \001(\0132@.com.zentevo.plantfo" + "rmance.deviceMirroring.OpcDeviceStatusH\000" + "\022[\n\016connection_add\030\005 \001(\0132A.com.plantform" + "ance.zentevo.deviceMirroring.OpcCon" + "nectionAddH\000\022a\n\021connection_remove\030\006 \001(\0132" + "D.com.zentevo.zentevo.deviceM" + "irroring.OpcConnectionRemoveH\000\022a\n\021connec" + "tion_status\030\007 \001(\0132D.com.zentevo.pl" + "antformance.deviceMirroring.OpcConnection" + "StatusH\000\022[\n\013device_tags\030\010 \001(\0132D.com.plan" + "tformance.zentevo.deviceMirroring.O" + "pcDeviceTagUpdatesH\000\022c\n\017connection_tags\030" + "\t \001(\0132H.com.zentevo.zentevo.d" + "eviceMirroring.OpcConnectionTagUpdatesH\000" + "B\t\n\007payload\"\314\001\n\017ReceiverPayload\022X\n\016hello" + "_response\030\001 \001(\0132>.com.zentevo.plan" + "tformance.deviceMirroring.HelloReceiverH\000" + "\022T\n\014sync_request\030\002 \001(\0132<.com.plantforman" + "ce.zentevo.deviceMirroring.SyncReq" + "uestH\000B\t\n\007payload\"6\n\013HelloSender\022\021\n\tsyst" + "em_id\030\001 \002(\t\022\024\n\014gateway_name\030\002 \001(\t\";\n\rHel" + "loReceiver\022\020\n\010approved\030\001 \002(\010\022\030\n\020rejectio" + "n_reason\030\002 \001(\t\"Y\n\013VariantList\022J\n\010element" + "s\030\001 \003(\01328.com.zentevo.plantformanc" + "e.deviceMirroring.Variant\"\370\001\n\007Variant\022\022\n" + "\010bool_val\030\001 \001(\010H\000\022\023\n\tint32_val\030\002 \001(\005H\000\022\023" + "\n\tint64_val\030\003 \001(\003H\000\022\023\n\tfloat_val\030\004 \001(\002H\000" + "\022\024\n\ndouble_val\030\005 \001(\001H\000\022\024\n\nstring_val\030\006 " + "\001(\tH\000\022\023\n\tbytes_val\030\007 \001(\014H\000\022P\n\010list_val\030\010" + " \001(\0132<.com.zentevo.zentevo.d" + "eviceMirroring.VariantListH\000B\007\n\005value\"u\n" + "\010TagValue\022\017\n\007node_id\030\001 \002(\t\022G\n\005value\030\002 \001(" + "\01328.com.zentevo.zentevo.devic" + "eMirroring.Variant\022\017\n\007quality\030\003 \002(\r\"v\n\016T" + "agUpdateBatch\022\030\n\020timestamp_millis\030\001 \002(\003\022" + "J\n\007updates\030\002 \003(\01329.com.zentevo.plan" + "tformance.deviceMirroring.TagValue\"8\n\014Op" + "cDeviceAdd\022\023\n\013device_name\030\001 \002(\t\022\023\n\013drive" + "r_type\030\002 \001(\t\"&\n\017OpcDeviceRemove\022\023\n\013devic" + "e_name\030\001 \002(\t\"6\n\017OpcDeviceStatus\022\023\n\013devic" + "e_name\030\001 \002(\t\022\016\n\006status\030\002 \002(\t\"?\n\020OpcConne" + "ctionAdd\022\027\n\017connection_name\030\001 \002(\t\022\022\n\nnam" + "espaces\030\002 \003(\t\".\n\023OpcConnectionRemove\022\027\n\017" + "connection_name\030\001 \002(\t\">\n\023OpcConnectionSt" + "atus\022\027\n\017connection_name\030\001 \002(\t\022\016\n\006status\030" + "\002 \002(\t\"|\n\023OpcDeviceTagUpdates\022\023\n\013device_n" + "ame\030\001 \002(\t\022P\n\007batches\030\002 \003(\0132?.com.plantfo" + "rmance.zentevo.deviceMirroring.Tag" + "UpdateBatch\"\204\001\n\027OpcConnectionTagUpdates\022" + "\027\n\017connection_name\030\001 \002(\t\022P\n\007batches\030\002 \003(" + "\0132?.com.zentevo.zentevo.devic" + "eMirroring.TagUpdateBatch\"\224\001\n\013SyncReques" + "t\022S\n\004type\030\001 \002(\0162E.com.zentevo.plan" + "tformance.deviceMirroring.SyncRequest.Syn" + "cType\"0\n\010SyncType\022\017\n\013ALL_DEVICES\020\000\022\023\n\017AL" + "L_CONNECTIONS\020\001BJ\n\'com.zentevo.dev" + "icemirroring.protoB\035DeviceMirroringMessa" + "gesProtosP\001" };
    // The empty array means this file depends on no other descriptor files. If it imported any,
    // their descriptors would have to be passed here in the same order as the imports, or building
    // fails.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Indices 0 to 16 follow the order in which message types are declared in the serialized
    // descriptor. Reordering those declarations without renumbering here silently binds a class to
    // another message's descriptor. Its fields would then be read with the wrong types.
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // One camel-case name per field in declaration order, then one per oneof. Here nine fields are
    // followed by the oneof "Payload", so at most one of them is set at a time. A missing, extra
    // or misordered name makes accessor lookup fail or bind the wrong field. The lookup happens
    // when the message classes first initialize their accessors, not here.
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor,
        new String[] { "Hello", "DeviceAdd", "DeviceRemove", "DeviceStatus", "ConnectionAdd", "ConnectionRemove", "ConnectionStatus", "DeviceTags", "ConnectionTags", "Payload", });
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Two fields and then the oneof "Payload", so a receiver payload carries either a hello
    // response or a sync request, never both.
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor,
        new String[] { "HelloResponse", "SyncRequest", "Payload", });
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Names map to getSystemId/getGatewayName and their has- and set- forms. The names must match
    // the Java accessor names exactly, since lookup is by name.
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor,
        new String[] { "SystemId", "GatewayName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor,
        new String[] { "Approved", "RejectionReason", });
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // A single repeated field. An empty list is a valid value, distinct from an unset list inside
    // a Variant.
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor,
        new String[] { "Elements", });
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // Eight value fields and then the oneof "Value". Setting one clears whichever was set before.
    // "ListVal" lets a Variant contain a VariantList, so values can nest to any depth.
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor,
        new String[] { "BoolVal", "Int32Val", "Int64Val", "FloatVal", "DoubleVal", "StringVal", "BytesVal", "ListVal", "Value", });
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Three fields. "Value" is a Variant message, so an unset value reads back as the Variant
    // default rather than null.
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor,
        new String[] { "NodeId", "Value", "Quality", });
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // "Updates" is repeated, so a batch with one timestamp may hold zero or more tag values.
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor,
        new String[] { "TimestampMillis", "Updates", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_descriptor =
      getDescriptor().getMessageTypes().get(8);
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
    // "Namespaces" is repeated. Its accessor table entry resolves to list accessors, not
    // single-value ones.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_descriptor,
        new String[] { "ConnectionName", "Namespaces", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_descriptor =
      getDescriptor().getMessageTypes().get(12);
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
    // Device and connection tag updates share the TagUpdateBatch type for "Batches". Changing that
    // message affects both tables.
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
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // Only the field "Type" is listed. The nested enum it uses is a type, not a field, so it gets
    // no entry here.
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor,
        new String[] { "Type", });
  }
}
