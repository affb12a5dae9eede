/*
 * Builds and holds the schema for the device-mirroring message types so that the message classes
 * in this package can parse and reflect over their fields. A static initializer turns the embedded
 * serialized descriptor data into a FileDescriptor. It then looks up each of seventeen top-level
 * message types by index and pairs each one with a FieldAccessorTable built from its descriptor.
 * The file descriptor must exist before any lookup, so the initializer builds it first; afterwards
 * all state is only read. Callers reach the schema through getDescriptor, and both
 * registerAllExtensions overloads leave the given registry unchanged.
 */
package com.zentevo.deviceMirroring.proto;

/**
 * Acts purely as a static holder: the class is final, cannot be instantiated, and all of its
 * fields and methods are static, so its state lives as long as the loaded class.
 */
public final class DeviceMirroringMessagesProtos {
  /**
   * Private, so no instance can ever be created; nothing in the class depends on instance state.
   */
  private DeviceMirroringMessagesProtos() {}
  /**
   * The body is empty, so the registry passed in is left unchanged; the argument is never
   * dereferenced, so even a null registry causes no error here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry. It only forwards to the lite overload above, so it also adds
   * nothing to the registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast makes overload resolution pick the ExtensionRegistryLite version. Without it, this
    // call would resolve to this same method and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each message type gets a pair of package-visible fields: its Descriptor, and a
   * FieldAccessorTable built from that descriptor. Both are final and assigned exactly once in the
   * static block, and class initialization makes them visible to every thread that later reads
   * them.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
  /**
   * Accessor table for the sender payload; its names are filled in by the matching assignment in
   * the static block.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable;
  /**
   * Descriptor for the receiver payload, taken from index 1 of the file's message types.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_fieldAccessorTable;
  /**
   * Descriptor for the sender's hello message, taken from index 2.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_fieldAccessorTable;
  /**
   * Descriptor for the receiver's hello reply, taken from index 3.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_fieldAccessorTable;
  /**
   * Descriptor for the list type, taken from index 4.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_fieldAccessorTable;
  /**
   * Descriptor for the variant value type, taken from index 5.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_Variant_fieldAccessorTable;
  /**
   * Descriptor for a single tag value, taken from index 6.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_fieldAccessorTable;
  /**
   * Descriptor for a tag update batch, taken from index 7.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_fieldAccessorTable;
  /**
   * The device add, remove and status descriptors come from indexes 8, 9 and 10, in that order.
   */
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
  /**
   * The connection add, remove and status descriptors come from indexes 11, 12 and 13, in that
   * order.
   */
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
   * Descriptors for device and connection tag updates come from indexes 14 and 15.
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
  /**
   * Descriptor for the sync request, the last type at index 16.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_fieldAccessorTable;

  /**
   * Returns the parsed schema. Calling this static method from outside first triggers class
   * initialization, so the static block has already assigned descriptor before the return, and
   * those callers never see null.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once, at the start of the static block, and never written again; it is read only
   * through getDescriptor.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor data split into string pieces joined with plus signs. The library
    // converts the joined text back into bytes and parses them, so every escape must stay exactly
    // as written; editing a piece by hand breaks the length-prefixed encoding and makes the build
    // below fail.
    String[] descriptorData = {
      "\n\037device_mirroring_messages.proto\022#com.z" +
      "entevo.zentevo.deviceMirroring\"\355\005\n\rSende" +
      "rPayload\022A\n\005hello\030\001 \001(\01320.com.zentevo.ze" +
      "ntevo.deviceMirroring.HelloSenderH\000\022G\n\nd" +
      "evice_add\030\002 \001(\01321.com.zentevo.zentevo.de" +
      "viceMirroring.OpcDeviceAddH\000\022M\n\rdevice_r" +
      "emove\030\003 \001(\01324.com.zentevo.zentevo.device" +
      "Mirroring.OpcDeviceRemoveH\000\022M\n\rdevice_st" +
      "atus\030\004 \001(\01324.com.zentevo.zentevo.deviceM" +
      "irroring.OpcDeviceStatusH\000\022O\n\016connection" +
      "_add\030\005 \001(\01325.com.zentevo.zentevo.deviceM" +
      "irroring.OpcConnectionAddH\000\022U\n\021connectio" +
      "n_remove\030\006 \001(\01328.com.zentevo.zentevo.dev" +
      "iceMirroring.OpcConnectionRemoveH\000\022U\n\021co" +
      "nnection_status\030\007 \001(\01328.com.zentevo.zent" +
      "evo.deviceMirroring.OpcConnectionStatusH" +
      "\000\022O\n\013device_tags\030\010 \001(\01328.com.zentevo.zen" +
      "tevo.deviceMirroring.OpcDeviceTagUpdates" +
      "H\000\022W\n\017connection_tags\030\t \001(\0132<.com.zentev" +
      "o.zentevo.deviceMirroring.OpcConnectionT" +
      "agUpdatesH\000B\t\n\007payload\"\264\001\n\017ReceiverPaylo" +
      "ad\022L\n\016hello_response\030\001 \001(\01322.com.zentevo" +
      ".zentevo.deviceMirroring.HelloReceiverH\000" +
      "\022H\n\014sync_request\030\002 \001(\01320.com.zentevo.zen" +
      "tevo.deviceMirroring.SyncRequestH\000B\t\n\007pa" +
      "yload\"6\n\013HelloSender\022\021\n\tsystem_id\030\001 \002(\t\022" +
      "\024\n\014gateway_name\030\002 \001(\t\";\n\rHelloReceiver\022\020" +
      "\n\010approved\030\001 \002(\010\022\030\n\020rejection_reason\030\002 \001" +
      "(\t\"M\n\013VariantList\022>\n\010elements\030\001 \003(\0132,.co" +
      "m.zentevo.zentevo.deviceMirroring.Varian" +
      "t\"\354\001\n\007Variant\022\022\n\010bool_val\030\001 \001(\010H\000\022\023\n\tint" +
      "32_val\030\002 \001(\005H\000\022\023\n\tint64_val\030\003 \001(\003H\000\022\023\n\tf" +
      "loat_val\030\004 \001(\002H\000\022\024\n\ndouble_val\030\005 \001(\001H\000\022\024" +
      "\n\nstring_val\030\006 \001(\tH\000\022\023\n\tbytes_val\030\007 \001(\014H" +
      "\000\022D\n\010list_val\030\010 \001(\01320.com.zentevo.zentev" +
      "o.deviceMirroring.VariantListH\000B\007\n\005value" +
      "\"i\n\010TagValue\022\017\n\007node_id\030\001 \002(\t\022;\n\005value\030\002" +
      " \001(\0132,.com.zentevo.zentevo.deviceMirrori" +
      "ng.Variant\022\017\n\007quality\030\003 \002(\r\"j\n\016TagUpdate" +
      "Batch\022\030\n\020timestamp_millis\030\001 \002(\003\022>\n\007updat" +
      "es\030\002 \003(\0132-.com.zentevo.zentevo.deviceMir" +
      "roring.TagValue\"8\n\014OpcDeviceAdd\022\023\n\013devic" +
      "e_name\030\001 \002(\t\022\023\n\013driver_type\030\002 \001(\t\"&\n\017Opc" +
      "DeviceRemove\022\023\n\013device_name\030\001 \002(\t\"6\n\017Opc" +
      "DeviceStatus\022\023\n\013device_name\030\001 \002(\t\022\016\n\006sta" +
      "tus\030\002 \002(\t\"?\n\020OpcConnectionAdd\022\027\n\017connect" +
      "ion_name\030\001 \002(\t\022\022\n\nnamespaces\030\002 \003(\t\".\n\023Op" +
      "cConnectionRemove\022\027\n\017connection_name\030\001 \002" +
      "(\t\">\n\023OpcConnectionStatus\022\027\n\017connection_" +
      "name\030\001 \002(\t\022\016\n\006status\030\002 \002(\t\"p\n\023OpcDeviceT" +
      "agUpdates\022\023\n\013device_name\030\001 \002(\t\022D\n\007batche" +
      "s\030\002 \003(\01323.com.zentevo.zentevo.deviceMirr" +
      "oring.TagUpdateBatch\"x\n\027OpcConnectionTag" +
      "Updates\022\027\n\017connection_name\030\001 \002(\t\022D\n\007batc" +
      "hes\030\002 \003(\01323.com.zentevo.zentevo.deviceMi" +
      "rroring.TagUpdateBatch\"\210\001\n\013SyncRequest\022G" +
      "\n\004type\030\001 \002(\01629.com.zentevo.zentevo.devic" +
      "eMirroring.SyncRequest.SyncType\"0\n\010SyncT" +
      "ype\022\017\n\013ALL_DEVICES\020\000\022\023\n\017ALL_CONNECTIONS\020" +
      "\001BD\n!com.zentevo.deviceMirroring.protoB\035" +
      "DeviceMirroringMessagesProtosP\001"
    };
    // Parses the joined data into a FileDescriptor. The empty array means it is built with no
    // dependency files, so every type its fields refer to must be declared in this same data. This
    // step must run before the lookups below; otherwise getDescriptor would return null and the
    // first getMessageTypes call would throw.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // Index 0 is the first top-level message in declaration order. Every index in this block must
    // match the order of messages in the serialized data, or a class would be paired with another
    // message's descriptor.
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are camel-cased and positional. The first nine match the message's fields in
    // declaration order, and the final Payload names the oneof that groups them, ten entries in
    // all. The table later uses each name to find the matching getter and setter methods by
    // reflection.
    internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor,
        new String[] { "Hello", "DeviceAdd", "DeviceRemove", "DeviceStatus", "ConnectionAdd", "ConnectionRemove", "ConnectionStatus", "DeviceTags", "ConnectionTags", "Payload", });
    // Index 1, the second declared message.
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Two field names, then Payload as the oneof name; the order must follow the descriptor's
    // fields.
    internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_ReceiverPayload_descriptor,
        new String[] { "HelloResponse", "SyncRequest", "Payload", });
    // Index 2; the lookup depends only on position, not on the message's name.
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // Two entries, SystemId and GatewayName, in field order; a name that does not match a
    // generated accessor fails when the table is first used reflectively.
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_HelloSender_descriptor,
        new String[] { "SystemId", "GatewayName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Approved, then RejectionReason, matching the reply's two fields by position.
    internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_HelloReceiver_descriptor,
        new String[] { "Approved", "RejectionReason", });
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // A single entry, Elements, for the list's only field.
    internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_VariantList_descriptor,
        new String[] { "Elements", });
    // Index 5 follows the list type at index 4; the list's field refers to this variant type,
    // which resolves because both are declared in the same data.
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor =
      getDescriptor().getMessageTypes().get(5);
    // Eight alternative value fields, BoolVal through ListVal, followed by Value, the oneof that
    // groups them. A variant therefore carries at most one of these values at a time, and setting
    // another replaces it.
    internal_static_com_zentevo_zentevo_deviceMirroring_Variant_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_Variant_descriptor,
        new String[] { "BoolVal", "Int32Val", "Int64Val", "FloatVal", "DoubleVal", "StringVal", "BytesVal", "ListVal", "Value", });
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Three entries, NodeId, Value and Quality, in field order.
    internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_TagValue_descriptor,
        new String[] { "NodeId", "Value", "Quality", });
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // TimestampMillis, then Updates, matching the batch's two fields by position.
    internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_TagUpdateBatch_descriptor,
        new String[] { "TimestampMillis", "Updates", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_descriptor =
      getDescriptor().getMessageTypes().get(8);
    // DeviceName, then DriverType.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceAdd_descriptor,
        new String[] { "DeviceName", "DriverType", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_descriptor =
      getDescriptor().getMessageTypes().get(9);
    // A single entry, because the remove message is identified only by DeviceName.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceRemove_descriptor,
        new String[] { "DeviceName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_descriptor =
      getDescriptor().getMessageTypes().get(10);
    // DeviceName, then Status.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceStatus_descriptor,
        new String[] { "DeviceName", "Status", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_descriptor =
      getDescriptor().getMessageTypes().get(11);
    // ConnectionName, then Namespaces.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionAdd_descriptor,
        new String[] { "ConnectionName", "Namespaces", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_descriptor =
      getDescriptor().getMessageTypes().get(12);
    // A single entry, ConnectionName, mirroring the device remove table.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionRemove_descriptor,
        new String[] { "ConnectionName", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // ConnectionName, then Status, mirroring the device status table.
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_OpcConnectionStatus_descriptor,
        new String[] { "ConnectionName", "Status", });
    internal_static_com_zentevo_zentevo_deviceMirroring_OpcDeviceTagUpdates_descriptor =
      getDescriptor().getMessageTypes().get(14);
    // DeviceName, then Batches; the connection variant below uses the same shape, keyed by
    // connection name.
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
    // Final lookup at index 16. With seventeen types indexed 0 through 16, a message added to the
    // schema needs its own pair of fields and a lookup at the next index here.
    internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_zentevo_zentevo_deviceMirroring_SyncRequest_descriptor,
        new String[] { "Type", });
  }
}
