/*
 * Holds one message whose body is a oneof of nine sub-messages, tracked by the pair payloadCase_
 * and payload_: the case number 1 to 9 names which message type payload_ holds, and 0 means
 * nothing is set. The nested Builder keeps its own copy of that pair, plus one lazily created
 * field builder per alternative, and buildPartial copies whichever alternative is active into a
 * new message. Bytes come in through PARSER, which drives Builder.mergeFrom(CodedInputStream) tag
 * by tag, and go out through writeTo, which writes only the active field and then any unknown
 * fields. Setting any alternative replaces the previous one, and reading an inactive alternative
 * yields that type's default instance rather than null. Size, hash and initialization results are
 * cached on the message, which holds because no message method changes the pair after the builder
 * fills it in.
 */
package com.zentevo.deviceMirroring.proto;

/**
 * Protobuf type {@code com.zentevo.zentevo.deviceMirroring.SenderPayload}
 */
public final class SenderPayload extends
    com.google.protobuf.GeneratedMessageV3 implements
    SenderPayloadOrBuilder {
/**
 * Fixed at zero so Java serialization does not derive a version from the class shape.
 */
private static final long serialVersionUID = 0L;
  /**
   * Bit set for presence of non-oneof fields; the message declares none, so payload presence lives
   * entirely in payloadCase_.
   */
  private int bitField0_;
  // Use SenderPayload.newBuilder() to construct.
  private SenderPayload(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Produces the empty message with payloadCase_ 0 and payload_ null; the static initializer uses
   * it for DEFAULT_INSTANCE.
   */
  private SenderPayload() {
  }

  /**
   * Runtime hook that creates a blank instance; the parameter type exists only to keep this
   * signature distinct from user code.
   */
  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    return new SenderPayload();
  }

  /**
   * Schema descriptor held by DeviceMirroringMessagesProtos, shared by the message and its Builder
   * and mixed into hashCode.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return com.zentevo.deviceMirroring.proto.DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
  }

  /**
   * Binds reflective field access to SenderPayload and SenderPayload.Builder.
   * ensureFieldAccessorsInitialized does the binding on first use, so the table is ready before
   * any reflective get or set.
   */
  @java.lang.Override
  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.zentevo.deviceMirroring.proto.DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.zentevo.deviceMirroring.proto.SenderPayload.class, com.zentevo.deviceMirroring.proto.SenderPayload.Builder.class);
  }

  /**
   * Which alternative is active: 0 for none, otherwise the field number 1 to 9. Every has, get,
   * write, size, equals and hash path branches on this one int.
   */
  private int payloadCase_ = 0;
  /**
   * The active sub-message, with a concrete class that matches payloadCase_; getters cast it
   * without checking, so the two fields must always be assigned together.
   */
  private java.lang.Object payload_;
  /**
   * Names the nine alternatives plus the unset state. Each constant carries the same number used
   * on the wire and stored in payloadCase_.
   */
  public enum PayloadCase
      implements com.google.protobuf.Internal.EnumLite,
          com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
    HELLO(1),
    DEVICE_ADD(2),
    DEVICE_REMOVE(3),
    DEVICE_STATUS(4),
    CONNECTION_ADD(5),
    CONNECTION_REMOVE(6),
    CONNECTION_STATUS(7),
    DEVICE_TAGS(8),
    CONNECTION_TAGS(9),
    /**
     * Number 0 here matches the initial payloadCase_ value, so a new or cleared message reports
     * PAYLOAD_NOT_SET.
     */
    PAYLOAD_NOT_SET(0);
    private final int value;
    private PayloadCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PayloadCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps a stored case number back to its constant, for example 4 becomes DEVICE_STATUS. Numbers
     * outside 0 to 9 return null instead of throwing.
     */
    public static PayloadCase forNumber(int value) {
      switch (value) {
        case 1: return HELLO;
        case 2: return DEVICE_ADD;
        case 3: return DEVICE_REMOVE;
        case 4: return DEVICE_STATUS;
        case 5: return CONNECTION_ADD;
        case 6: return CONNECTION_REMOVE;
        case 7: return CONNECTION_STATUS;
        case 8: return DEVICE_TAGS;
        case 9: return CONNECTION_TAGS;
        case 0: return PAYLOAD_NOT_SET;
        // Unknown numbers yield null; callers such as getPayloadCase depend on payloadCase_ only
        // ever holding 0 to 9.
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * Converts the stored int on every call; with payloadCase_ 7 it returns CONNECTION_STATUS.
   */
  public PayloadCase
  getPayloadCase() {
    return PayloadCase.forNumber(
        payloadCase_);
  }

  /**
   * Field number of hello. Besides the wire tag, hashCode mixes it in so that equal sub-message
   * hashes under different alternatives still give different totals.
   */
  public static final int HELLO_FIELD_NUMBER = 1;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
   * @return Whether the hello field is set.
   */
  @java.lang.Override
  public boolean hasHello() {
    // Presence comes only from the case number, so a hello that equals its own default instance
    // still counts as set when case is 1.
    return payloadCase_ == 1;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
   * @return The hello.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.HelloSender getHello() {
    // The cast is guarded by the case check; any other case returns the shared empty HelloSender,
    // so callers never receive null.
    if (payloadCase_ == 1) {
      return (com.zentevo.deviceMirroring.proto.HelloSender) payload_;
    }
    return com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.HelloSenderOrBuilder getHelloOrBuilder() {
    // The immutable message has no nested builder, so the read-only view is simply the stored
    // message or the default instance.
    if (payloadCase_ == 1) {
       return (com.zentevo.deviceMirroring.proto.HelloSender) payload_;
    }
    return com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance();
  }

  /**
   * Field number 2; on the wire it appears with tag 18, which is 2 shifted left three bits plus
   * wire type 2.
   */
  public static final int DEVICE_ADD_FIELD_NUMBER = 2;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
   * @return Whether the deviceAdd field is set.
   */
  @java.lang.Override
  public boolean hasDeviceAdd() {
    // True only while device_add is the chosen alternative; setting any other alternative turns
    // this false.
    return payloadCase_ == 2;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
   * @return The deviceAdd.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceAdd getDeviceAdd() {
    // Returns the stored OpcDeviceAdd when case is 2, otherwise OpcDeviceAdd's empty default
    // instance.
    if (payloadCase_ == 2) {
      return (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceAddOrBuilder getDeviceAddOrBuilder() {
    // Same lookup as getDeviceAdd, typed as the read-only interface.
    if (payloadCase_ == 2) {
       return (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance();
  }

  /**
   * Field number 3, sent with tag 26 (3 times 8 plus 2).
   */
  public static final int DEVICE_REMOVE_FIELD_NUMBER = 3;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
   * @return Whether the deviceRemove field is set.
   */
  @java.lang.Override
  public boolean hasDeviceRemove() {
    // Case 3 means payload_ holds an OpcDeviceRemove.
    return payloadCase_ == 3;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
   * @return The deviceRemove.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceRemove getDeviceRemove() {
    // Falls back to the OpcDeviceRemove default instance when another alternative, or none, is
    // active.
    if (payloadCase_ == 3) {
      return (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceRemoveOrBuilder getDeviceRemoveOrBuilder() {
    if (payloadCase_ == 3) {
       return (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance();
  }

  /**
   * Field number 4, sent with tag 34 (4 times 8 plus 2).
   */
  public static final int DEVICE_STATUS_FIELD_NUMBER = 4;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
   * @return Whether the deviceStatus field is set.
   */
  @java.lang.Override
  public boolean hasDeviceStatus() {
    // Case 4 means payload_ holds an OpcDeviceStatus.
    return payloadCase_ == 4;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
   * @return The deviceStatus.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceStatus getDeviceStatus() {
    // Guarded cast; a mismatched case yields the empty OpcDeviceStatus.
    if (payloadCase_ == 4) {
      return (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceStatusOrBuilder getDeviceStatusOrBuilder() {
    if (payloadCase_ == 4) {
       return (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance();
  }

  /**
   * Field number 5, sent with tag 42 (5 times 8 plus 2).
   */
  public static final int CONNECTION_ADD_FIELD_NUMBER = 5;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
   * @return Whether the connectionAdd field is set.
   */
  @java.lang.Override
  public boolean hasConnectionAdd() {
    // Case 5 means payload_ holds an OpcConnectionAdd.
    return payloadCase_ == 5;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
   * @return The connectionAdd.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionAdd getConnectionAdd() {
    // Guarded cast; a mismatched case yields the empty OpcConnectionAdd.
    if (payloadCase_ == 5) {
      return (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionAddOrBuilder getConnectionAddOrBuilder() {
    if (payloadCase_ == 5) {
       return (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance();
  }

  /**
   * Field number 6, sent with tag 50 (6 times 8 plus 2).
   */
  public static final int CONNECTION_REMOVE_FIELD_NUMBER = 6;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
   * @return Whether the connectionRemove field is set.
   */
  @java.lang.Override
  public boolean hasConnectionRemove() {
    // Case 6 means payload_ holds an OpcConnectionRemove.
    return payloadCase_ == 6;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
   * @return The connectionRemove.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionRemove getConnectionRemove() {
    // Guarded cast; a mismatched case yields the empty OpcConnectionRemove.
    if (payloadCase_ == 6) {
      return (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionRemoveOrBuilder getConnectionRemoveOrBuilder() {
    if (payloadCase_ == 6) {
       return (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance();
  }

  /**
   * Field number 7, sent with tag 58 (7 times 8 plus 2).
   */
  public static final int CONNECTION_STATUS_FIELD_NUMBER = 7;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
   * @return Whether the connectionStatus field is set.
   */
  @java.lang.Override
  public boolean hasConnectionStatus() {
    // Case 7 means payload_ holds an OpcConnectionStatus.
    return payloadCase_ == 7;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
   * @return The connectionStatus.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionStatus getConnectionStatus() {
    // Guarded cast; a mismatched case yields the empty OpcConnectionStatus.
    if (payloadCase_ == 7) {
      return (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionStatusOrBuilder getConnectionStatusOrBuilder() {
    if (payloadCase_ == 7) {
       return (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance();
  }

  /**
   * Field number 8, sent with tag 66 (8 times 8 plus 2).
   */
  public static final int DEVICE_TAGS_FIELD_NUMBER = 8;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
   * @return Whether the deviceTags field is set.
   */
  @java.lang.Override
  public boolean hasDeviceTags() {
    // Case 8 means payload_ holds an OpcDeviceTagUpdates.
    return payloadCase_ == 8;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
   * @return The deviceTags.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates getDeviceTags() {
    // Guarded cast; a mismatched case yields the empty OpcDeviceTagUpdates.
    if (payloadCase_ == 8) {
      return (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdatesOrBuilder getDeviceTagsOrBuilder() {
    if (payloadCase_ == 8) {
       return (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance();
  }

  /**
   * Field number 9, the highest alternative, sent with tag 74 (9 times 8 plus 2).
   */
  public static final int CONNECTION_TAGS_FIELD_NUMBER = 9;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
   * @return Whether the connectionTags field is set.
   */
  @java.lang.Override
  public boolean hasConnectionTags() {
    // Case 9 means payload_ holds an OpcConnectionTagUpdates.
    return payloadCase_ == 9;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
   * @return The connectionTags.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates getConnectionTags() {
    // Guarded cast; a mismatched case yields the empty OpcConnectionTagUpdates.
    if (payloadCase_ == 9) {
      return (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdatesOrBuilder getConnectionTagsOrBuilder() {
    if (payloadCase_ == 9) {
       return (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_;
    }
    return com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance();
  }

  /**
   * Three-state cache for isInitialized: -1 not yet computed, 0 known incomplete, 1 known
   * complete.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    // Reads the cache into a local so the two checks below see one consistent value.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Since each has-check compares payloadCase_ with a different number, at most one of the nine
    // blocks below runs, and it asks only the active sub-message whether its required fields are
    // present.
    if (hasHello()) {
      if (!getHello().isInitialized()) {
        // A failed check is cached as 0, so later calls return false without walking the
        // sub-message again.
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasDeviceAdd()) {
      if (!getDeviceAdd().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasDeviceRemove()) {
      if (!getDeviceRemove().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasDeviceStatus()) {
      if (!getDeviceStatus().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasConnectionAdd()) {
      if (!getConnectionAdd().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasConnectionRemove()) {
      if (!getConnectionRemove().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasConnectionStatus()) {
      if (!getConnectionStatus().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasDeviceTags()) {
      if (!getDeviceTags().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasConnectionTags()) {
      if (!getConnectionTags().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    // Reached when no alternative is set or the active one is complete; an empty payload therefore
    // counts as initialized.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Each guard tests a different case number, so exactly one field or none is written, using the
    // tag built from its field number and the length-delimited wire type.
    if (payloadCase_ == 1) {
      output.writeMessage(1, (com.zentevo.deviceMirroring.proto.HelloSender) payload_);
    }
    if (payloadCase_ == 2) {
      output.writeMessage(2, (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_);
    }
    if (payloadCase_ == 3) {
      output.writeMessage(3, (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_);
    }
    if (payloadCase_ == 4) {
      output.writeMessage(4, (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_);
    }
    if (payloadCase_ == 5) {
      output.writeMessage(5, (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_);
    }
    if (payloadCase_ == 6) {
      output.writeMessage(6, (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_);
    }
    if (payloadCase_ == 7) {
      output.writeMessage(7, (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_);
    }
    if (payloadCase_ == 8) {
      output.writeMessage(8, (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_);
    }
    if (payloadCase_ == 9) {
      output.writeMessage(9, (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_);
    }
    // Fields read from input that this schema does not know are written back out, so a message
    // passed through this class keeps them.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 in the library base class; any other value is a size computed
    // earlier and safe to reuse because the message does not change.
    int size = memoizedSize;
    if (size != -1) return size;

    // Adds the same single active field that writeTo would emit, so the result matches the byte
    // count writeTo produces.
    size = 0;
    if (payloadCase_ == 1) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, (com.zentevo.deviceMirroring.proto.HelloSender) payload_);
    }
    if (payloadCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_);
    }
    if (payloadCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_);
    }
    if (payloadCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_);
    }
    if (payloadCase_ == 5) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_);
    }
    if (payloadCase_ == 6) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_);
    }
    if (payloadCase_ == 7) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_);
    }
    if (payloadCase_ == 8) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_);
    }
    if (payloadCase_ == 9) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_);
    }
    // Unknown fields add to the size because writeTo emits them too.
    size += getUnknownFields().getSerializedSize();
    // Cached for later calls, for example when this message is nested and its length prefix is
    // computed.
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    // Identity short-circuit avoids comparing sub-messages with themselves.
    if (obj == this) {
     return true;
    }
    // Non-SenderPayload arguments fall back to the superclass comparison instead of returning
    // false outright.
    if (!(obj instanceof com.zentevo.deviceMirroring.proto.SenderPayload)) {
      return super.equals(obj);
    }
    com.zentevo.deviceMirroring.proto.SenderPayload other = (com.zentevo.deviceMirroring.proto.SenderPayload) obj;

    // Differing cases decide inequality at once, so the switch below compares only two messages of
    // the same alternative.
    if (!getPayloadCase().equals(other.getPayloadCase())) return false;
    // The case number selects the one pair of sub-messages to compare; getters here cannot
    // mismatch types because both sides share the case.
    switch (payloadCase_) {
      case 1:
        if (!getHello()
            .equals(other.getHello())) return false;
        break;
      case 2:
        if (!getDeviceAdd()
            .equals(other.getDeviceAdd())) return false;
        break;
      case 3:
        if (!getDeviceRemove()
            .equals(other.getDeviceRemove())) return false;
        break;
      case 4:
        if (!getDeviceStatus()
            .equals(other.getDeviceStatus())) return false;
        break;
      case 5:
        if (!getConnectionAdd()
            .equals(other.getConnectionAdd())) return false;
        break;
      case 6:
        if (!getConnectionRemove()
            .equals(other.getConnectionRemove())) return false;
        break;
      case 7:
        if (!getConnectionStatus()
            .equals(other.getConnectionStatus())) return false;
        break;
      case 8:
        if (!getDeviceTags()
            .equals(other.getDeviceTags())) return false;
        break;
      case 9:
        if (!getConnectionTags()
            .equals(other.getConnectionTags())) return false;
        break;
      // With nothing set there is no payload to compare; only the unknown fields below can still
      // differ.
      case 0:
      default:
    }
    // Two messages with the same payload but different unrecognized fields are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // Zero in memoizedHashCode means not yet computed; a hash that itself comes out as 0 is simply
    // recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Seeds with 41 and mixes in the descriptor, so 19 times 41 gives 779 plus the descriptor's
    // hash before any field is added.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // Only the active alternative contributes: its field number times 37, then its sub-message
    // hash times 53. For hello, hash becomes 37 times the running value plus 1, then 53 times that
    // plus getHello().hashCode().
    switch (payloadCase_) {
      case 1:
        hash = (37 * hash) + HELLO_FIELD_NUMBER;
        hash = (53 * hash) + getHello().hashCode();
        break;
      case 2:
        hash = (37 * hash) + DEVICE_ADD_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceAdd().hashCode();
        break;
      case 3:
        hash = (37 * hash) + DEVICE_REMOVE_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceRemove().hashCode();
        break;
      case 4:
        hash = (37 * hash) + DEVICE_STATUS_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceStatus().hashCode();
        break;
      case 5:
        hash = (37 * hash) + CONNECTION_ADD_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionAdd().hashCode();
        break;
      case 6:
        hash = (37 * hash) + CONNECTION_REMOVE_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionRemove().hashCode();
        break;
      case 7:
        hash = (37 * hash) + CONNECTION_STATUS_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionStatus().hashCode();
        break;
      case 8:
        hash = (37 * hash) + DEVICE_TAGS_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceTags().hashCode();
        break;
      case 9:
        hash = (37 * hash) + CONNECTION_TAGS_FIELD_NUMBER;
        hash = (53 * hash) + getConnectionTags().hashCode();
        break;
      // No alternative set adds nothing, so every empty message with equal unknown fields hashes
      // the same, matching equals.
      case 0:
      default:
    }
    // Unknown fields are mixed in last, keeping hashCode consistent with equals, which also
    // compares them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    // Cached because the message cannot change after it is built.
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom and parseDelimitedFrom overload routes to PARSER, whose parsePartialFrom below
   * does the real decoding.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  /**
   * The registry lets extension fields be recognized while parsing; the overloads without one
   * parse without extensions.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Byte-array entry point; malformed bytes surface as InvalidProtocolBufferException.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream variants go through parseWithIOException so that a read failure surfaces as IOException
   * rather than being wrapped as a protocol error.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * sit one after another on the same stream.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads directly from a CodedInputStream the caller already owns, for example when this message
   * is embedded in a larger read.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.zentevo.deviceMirroring.proto.SenderPayload parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Creates a fresh empty Builder, the same as newBuilder().
   */
  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * DEFAULT_INSTANCE.toBuilder() hits the identity branch in toBuilder and returns a brand-new
   * empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Starts empty and merges the prototype in, so the builder begins with a copy of the prototype's
   * active alternative and unknown fields.
   */
  public static Builder newBuilder(com.zentevo.deviceMirroring.proto.SenderPayload prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // Skips a pointless merge for the empty default; any other message seeds the new builder
    // through mergeFrom(SenderPayload).
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Used when this message is edited as a child of another builder; the parent is notified of
   * changes through onChanged.
   */
  @java.lang.Override
  protected Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.zentevo.zentevo.deviceMirroring.SenderPayload}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      com.zentevo.deviceMirroring.proto.SenderPayloadOrBuilder {
    /**
     * Mutable counterpart of the message. It keeps its own payloadCase_/payload_ pair, and for
     * each alternative either holds a plain message in payload_ or, once a nested builder was
     * requested, a SingleFieldBuilderV3 that owns the value while payload_ is left null.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.zentevo.deviceMirroring.proto.DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
    }

    @java.lang.Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.zentevo.deviceMirroring.proto.DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.zentevo.deviceMirroring.proto.SenderPayload.class, com.zentevo.deviceMirroring.proto.SenderPayload.Builder.class);
    }

    // Construct using com.zentevo.deviceMirroring.proto.SenderPayload.newBuilder()
    private Builder() {

    }

    /**
     * Builder created with a parent; edits propagate change notices upward so the enclosing
     * builder knows to rebuild.
     */
    private Builder(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);

    }
    /**
     * Resets to an empty payload. Field builders that already exist are kept and emptied rather
     * than discarded, so references handed out earlier stay attached.
     */
    @java.lang.Override
    public Builder clear() {
      super.clear();
      // Clears the presence bits, which are separate from the oneof case.
      bitField0_ = 0;
      if (helloBuilder_ != null) {
        helloBuilder_.clear();
      }
      if (deviceAddBuilder_ != null) {
        deviceAddBuilder_.clear();
      }
      if (deviceRemoveBuilder_ != null) {
        deviceRemoveBuilder_.clear();
      }
      if (deviceStatusBuilder_ != null) {
        deviceStatusBuilder_.clear();
      }
      if (connectionAddBuilder_ != null) {
        connectionAddBuilder_.clear();
      }
      if (connectionRemoveBuilder_ != null) {
        connectionRemoveBuilder_.clear();
      }
      if (connectionStatusBuilder_ != null) {
        connectionStatusBuilder_.clear();
      }
      if (deviceTagsBuilder_ != null) {
        deviceTagsBuilder_.clear();
      }
      if (connectionTagsBuilder_ != null) {
        connectionTagsBuilder_.clear();
      }
      // Sets case and payload together; leaving a stale payload_ under case 0 would break the
      // paired invariant that the getters rely on.
      payloadCase_ = 0;
      payload_ = null;
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return com.zentevo.deviceMirroring.proto.DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
    }

    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.SenderPayload getDefaultInstanceForType() {
      return com.zentevo.deviceMirroring.proto.SenderPayload.getDefaultInstance();
    }

    /**
     * Like buildPartial but refuses an incomplete result: if the active sub-message lacks required
     * fields it throws UninitializedMessageException, and the message that was built is discarded.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.SenderPayload build() {
      com.zentevo.deviceMirroring.proto.SenderPayload result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Creates a message without the initialization check; the parser uses this so a partly read
     * message can still be attached to an error.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.SenderPayload buildPartial() {
      com.zentevo.deviceMirroring.proto.SenderPayload result = new com.zentevo.deviceMirroring.proto.SenderPayload(this);
      // buildPartial0 is called only when some presence bit is set.
      if (bitField0_ != 0) { buildPartial0(result); }
      // The oneof pair is copied on every build, independent of the presence bits.
      buildPartialOneofs(result);
      // Tells the builder base class a message was produced, so later edits are tracked against
      // it.
      onBuilt();
      return result;
    }

    private void buildPartial0(com.zentevo.deviceMirroring.proto.SenderPayload result) {
      int from_bitField0_ = bitField0_;
    }

    /**
     * Copies the case and the plain payload first; if the active alternative is held in a field
     * builder, payload_ is null and is replaced below by that builder's built message.
     */
    private void buildPartialOneofs(com.zentevo.deviceMirroring.proto.SenderPayload result) {
      result.payloadCase_ = payloadCase_;
      result.payload_ = this.payload_;
      // Each test pairs a case number with its own field builder, so at most one overwrite
      // happens. For example, case 5 with a live connectionAddBuilder_ stores
      // connectionAddBuilder_.build().
      if (payloadCase_ == 1 &&
          helloBuilder_ != null) {
        result.payload_ = helloBuilder_.build();
      }
      if (payloadCase_ == 2 &&
          deviceAddBuilder_ != null) {
        result.payload_ = deviceAddBuilder_.build();
      }
      if (payloadCase_ == 3 &&
          deviceRemoveBuilder_ != null) {
        result.payload_ = deviceRemoveBuilder_.build();
      }
      if (payloadCase_ == 4 &&
          deviceStatusBuilder_ != null) {
        result.payload_ = deviceStatusBuilder_.build();
      }
      if (payloadCase_ == 5 &&
          connectionAddBuilder_ != null) {
        result.payload_ = connectionAddBuilder_.build();
      }
      if (payloadCase_ == 6 &&
          connectionRemoveBuilder_ != null) {
        result.payload_ = connectionRemoveBuilder_.build();
      }
      if (payloadCase_ == 7 &&
          connectionStatusBuilder_ != null) {
        result.payload_ = connectionStatusBuilder_.build();
      }
      if (payloadCase_ == 8 &&
          deviceTagsBuilder_ != null) {
        result.payload_ = deviceTagsBuilder_.build();
      }
      if (payloadCase_ == 9 &&
          connectionTagsBuilder_ != null) {
        result.payload_ = connectionTagsBuilder_.build();
      }
    }

    /**
     * Generic merge: a SenderPayload goes to the typed overload, and any other message type falls
     * back to the reflective merge in the superclass.
     */
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof com.zentevo.deviceMirroring.proto.SenderPayload) {
        return mergeFrom((com.zentevo.deviceMirroring.proto.SenderPayload)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merges another message into this builder: the other side's active alternative is merged into
     * or replaces ours, and its unknown fields are appended.
     */
    public Builder mergeFrom(com.zentevo.deviceMirroring.proto.SenderPayload other) {
      // Merging the empty default changes nothing, so it returns early and avoids even the change
      // notification below.
      if (other == com.zentevo.deviceMirroring.proto.SenderPayload.getDefaultInstance()) return this;
      // Only the other side's active alternative is merged. If ours is a different alternative,
      // the merge method replaces it; if it is the same, the two sub-messages are merged field by
      // field.
      switch (other.getPayloadCase()) {
        case HELLO: {
          mergeHello(other.getHello());
          break;
        }
        case DEVICE_ADD: {
          mergeDeviceAdd(other.getDeviceAdd());
          break;
        }
        case DEVICE_REMOVE: {
          mergeDeviceRemove(other.getDeviceRemove());
          break;
        }
        case DEVICE_STATUS: {
          mergeDeviceStatus(other.getDeviceStatus());
          break;
        }
        case CONNECTION_ADD: {
          mergeConnectionAdd(other.getConnectionAdd());
          break;
        }
        case CONNECTION_REMOVE: {
          mergeConnectionRemove(other.getConnectionRemove());
          break;
        }
        case CONNECTION_STATUS: {
          mergeConnectionStatus(other.getConnectionStatus());
          break;
        }
        case DEVICE_TAGS: {
          mergeDeviceTags(other.getDeviceTags());
          break;
        }
        case CONNECTION_TAGS: {
          mergeConnectionTags(other.getConnectionTags());
          break;
        }
        // An unset payload on the other side leaves this builder's payload untouched.
        case PAYLOAD_NOT_SET: {
          break;
        }
      }
      // Unknown fields from both sides are kept, so nothing is lost on merge.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * Same rule as the message's isInitialized but without caching, because the builder can still
     * change; only the active alternative is checked.
     */
    @java.lang.Override
    public final boolean isInitialized() {
      if (hasHello()) {
        if (!getHello().isInitialized()) {
          return false;
        }
      }
      if (hasDeviceAdd()) {
        if (!getDeviceAdd().isInitialized()) {
          return false;
        }
      }
      if (hasDeviceRemove()) {
        if (!getDeviceRemove().isInitialized()) {
          return false;
        }
      }
      if (hasDeviceStatus()) {
        if (!getDeviceStatus().isInitialized()) {
          return false;
        }
      }
      if (hasConnectionAdd()) {
        if (!getConnectionAdd().isInitialized()) {
          return false;
        }
      }
      if (hasConnectionRemove()) {
        if (!getConnectionRemove().isInitialized()) {
          return false;
        }
      }
      if (hasConnectionStatus()) {
        if (!getConnectionStatus().isInitialized()) {
          return false;
        }
      }
      if (hasDeviceTags()) {
        if (!getDeviceTags().isInitialized()) {
          return false;
        }
      }
      if (hasConnectionTags()) {
        if (!getConnectionTags().isInitialized()) {
          return false;
        }
      }
      return true;
    }

    /**
     * Decodes wire bytes into this builder until input ends or an end-group tag appears. Each
     * recognized tag merges a nested message into that alternative's field builder and sets the
     * case, so the last alternative read wins.
     */
    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected up front instead of failing partway through nested reads.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag packs field number and wire type; 0 is returned at end of input.
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 ends the loop normally; the builder keeps whatever was read before it.
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2. Reading through
            // getHelloFieldBuilder().getBuilder() means a second hello in the same input merges
            // into the first, while a different earlier alternative is replaced by an empty
            // HelloSender first.
            case 10: {
              input.readMessage(
                  getHelloFieldBuilder().getBuilder(),
                  extensionRegistry);
              // The field-builder getter already set case 1; setting it again after the read keeps
              // the case right even though readMessage touched the nested builder.
              payloadCase_ = 1;
              break;
            } // case 10
            // Tag 18 is field 2 (device_add) with wire type 2, read into the device-add field
            // builder.
            case 18: {
              input.readMessage(
                  getDeviceAddFieldBuilder().getBuilder(),
                  extensionRegistry);
              // Records device_add as the active alternative once its body has been read.
              payloadCase_ = 2;
              break;
            } // case 18
            // Tag 26 is field 3 (device_remove), read the same way.
            case 26: {
              input.readMessage(
                  getDeviceRemoveFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 3;
              break;
            } // case 26
            // Tag 34 is field 4 (device_status).
            case 34: {
              input.readMessage(
                  getDeviceStatusFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 4;
              break;
            } // case 34
            // Tag 42 is field 5 (connection_add).
            case 42: {
              input.readMessage(
                  getConnectionAddFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 5;
              break;
            } // case 42
            // Tag 50 is field 6 (connection_remove).
            case 50: {
              input.readMessage(
                  getConnectionRemoveFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 6;
              break;
            } // case 50
            // Tag 58 is field 7 (connection_status).
            case 58: {
              input.readMessage(
                  getConnectionStatusFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 7;
              break;
            } // case 58
            // Tag 66 is field 8 (device_tags).
            case 66: {
              input.readMessage(
                  getDeviceTagsFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 8;
              break;
            } // case 66
            // Tag 74 is field 9 (connection_tags).
            case 74: {
              input.readMessage(
                  getConnectionTagsFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 9;
              break;
            } // case 74
            // Any other tag, including a known field number sent with an unexpected wire type, is
            // kept as an unknown field; a false result means an end-group tag closed the current
            // group, so reading stops.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If the protocol error wraps a plain I/O failure, that IOException is rethrown unwrapped;
        // otherwise the protocol exception itself propagates.
        throw e.unwrapIOException();
      } finally {
        // Runs on success and on failure, so the parent is told about whatever was merged before
        // an error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder-side case number, same meaning as the message's: 0 unset, 1 to 9 the active field.
     */
    private int payloadCase_ = 0;
    /**
     * Plain message for the active alternative, or null while a field builder holds it.
     */
    private java.lang.Object payload_;
    /**
     * Reflects the builder's current choice, which getXFieldBuilder calls also change.
     */
    public PayloadCase
        getPayloadCase() {
      return PayloadCase.forNumber(
          payloadCase_);
    }

    /**
     * Drops the active alternative whatever it is. Field builders are not emptied, but with case 0
     * their contents are ignored by getters and by buildPartialOneofs.
     */
    public Builder clearPayload() {
      payloadCase_ = 0;
      payload_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Created on first call to getHelloFieldBuilder and kept for the life of this builder; once it
     * exists it, not payload_, is the source of the hello value.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.HelloSender, com.zentevo.deviceMirroring.proto.HelloSender.Builder, com.zentevo.deviceMirroring.proto.HelloSenderOrBuilder> helloBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     * @return Whether the hello field is set.
     */
    @java.lang.Override
    public boolean hasHello() {
      // Presence comes from the case alone, also while the value sits in helloBuilder_.
      return payloadCase_ == 1;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     * @return The hello.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.HelloSender getHello() {
      // Chooses the storage in use: the plain payload_ before a field builder exists, the field
      // builder's current message afterwards. Either way an inactive case yields the default
      // instance.
      if (helloBuilder_ == null) {
        if (payloadCase_ == 1) {
          return (com.zentevo.deviceMirroring.proto.HelloSender) payload_;
        }
        return com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance();
      } else {
        if (payloadCase_ == 1) {
          return helloBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder setHello(com.zentevo.deviceMirroring.proto.HelloSender value) {
      // Without a field builder the value replaces payload_ directly, and null is rejected here;
      // with one, the value is handed to that builder instead.
      if (helloBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        helloBuilder_.setMessage(value);
      }
      // Set last on both paths, so whatever alternative was active before is dropped.
      payloadCase_ = 1;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder setHello(
        com.zentevo.deviceMirroring.proto.HelloSender.Builder builderForValue) {
      // Builds the given builder immediately, so later edits to that builder do not reach this
      // payload.
      if (helloBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        helloBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 1;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder mergeHello(com.zentevo.deviceMirroring.proto.HelloSender value) {
      // Merges rather than replaces. If hello is already active with a non-default value, the two
      // are combined into a new HelloSender; otherwise the given value is stored as is.
      if (helloBuilder_ == null) {
        // The identity test against the default instance skips a needless merge when the current
        // value is the shared empty instance.
        if (payloadCase_ == 1 &&
            payload_ != com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.HelloSender.newBuilder((com.zentevo.deviceMirroring.proto.HelloSender) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          // Covers a different active alternative or an empty one; the old payload is discarded
          // and value becomes the hello.
          payload_ = value;
        }
        onChanged();
      } else {
        // With a field builder, a hello already active is merged into it, while any other case
        // seeds the builder with value alone.
        if (payloadCase_ == 1) {
          helloBuilder_.mergeFrom(value);
        } else {
          helloBuilder_.setMessage(value);
        }
      }
      // Whatever branch ran, hello is now the active alternative.
      payloadCase_ = 1;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder clearHello() {
      // Clears only if hello is the active alternative; clearing hello while, say, device_status
      // is set leaves device_status alone.
      if (helloBuilder_ == null) {
        if (payloadCase_ == 1) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        // With a field builder, the case is dropped only if hello is active, but the builder is
        // emptied in any case so stale content cannot come back later.
        if (payloadCase_ == 1) {
          payloadCase_ = 0;
          payload_ = null;
        }
        helloBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public com.zentevo.deviceMirroring.proto.HelloSender.Builder getHelloBuilder() {
      // Calling this makes hello the active alternative even if it was not, because
      // getHelloFieldBuilder switches the case; edits through the returned builder then show up in
      // the next build.
      return getHelloFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.HelloSenderOrBuilder getHelloOrBuilder() {
      // Returns the live field builder view when one holds the active hello, so reads see unbuilt
      // edits; otherwise it falls back to the plain payload or default.
      if ((payloadCase_ == 1) && (helloBuilder_ != null)) {
        return helloBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 1) {
          return (com.zentevo.deviceMirroring.proto.HelloSender) payload_;
        }
        return com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.HelloSender, com.zentevo.deviceMirroring.proto.HelloSender.Builder, com.zentevo.deviceMirroring.proto.HelloSenderOrBuilder>
        getHelloFieldBuilder() {
      // Creates the field builder lazily, seeding it with the current hello if case is 1, or with
      // the empty HelloSender if another or no alternative is active.
      if (helloBuilder_ == null) {
        // Seeding from payload_ under a different case would cast the wrong message type, so the
        // default instance is put in place first.
        if (!(payloadCase_ == 1)) {
          payload_ = com.zentevo.deviceMirroring.proto.HelloSender.getDefaultInstance();
        }
        // getParentForChildren links the nested builder so its edits mark this builder changed;
        // isClean tells it whether this builder has unsent changes.
        helloBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.HelloSender, com.zentevo.deviceMirroring.proto.HelloSender.Builder, com.zentevo.deviceMirroring.proto.HelloSenderOrBuilder>(
                (com.zentevo.deviceMirroring.proto.HelloSender) payload_,
                getParentForChildren(),
                isClean());
        // From here on the field builder owns the value; keeping it also in payload_ would leave
        // two copies that can drift apart.
        payload_ = null;
      }
      // Obtaining the field builder counts as selecting hello, which is how the parser's
      // readMessage calls switch the case.
      payloadCase_ = 1;
      onChanged();
      return helloBuilder_;
    }

    /**
     * Field builder for device_add, created lazily by getDeviceAddFieldBuilder and then owning the
     * value in place of payload_.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceAdd, com.zentevo.deviceMirroring.proto.OpcDeviceAdd.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceAddOrBuilder> deviceAddBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     * @return Whether the deviceAdd field is set.
     */
    @java.lang.Override
    public boolean hasDeviceAdd() {
      return payloadCase_ == 2;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     * @return The deviceAdd.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceAdd getDeviceAdd() {
      // Reads payload_ before a field builder exists and the builder's message afterwards, with
      // the OpcDeviceAdd default for any other case.
      if (deviceAddBuilder_ == null) {
        if (payloadCase_ == 2) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance();
      } else {
        if (payloadCase_ == 2) {
          return deviceAddBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder setDeviceAdd(com.zentevo.deviceMirroring.proto.OpcDeviceAdd value) {
      // Null is rejected on the plain path; either way case becomes 2 and drops the previous
      // alternative.
      if (deviceAddBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        deviceAddBuilder_.setMessage(value);
      }
      payloadCase_ = 2;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder setDeviceAdd(
        com.zentevo.deviceMirroring.proto.OpcDeviceAdd.Builder builderForValue) {
      // The given builder is built at once, so later edits to it are not seen here.
      if (deviceAddBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        deviceAddBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 2;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder mergeDeviceAdd(com.zentevo.deviceMirroring.proto.OpcDeviceAdd value) {
      // Merges into an existing non-default device_add; from any other state the value simply
      // becomes the payload.
      if (deviceAddBuilder_ == null) {
        if (payloadCase_ == 2 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceAdd.newBuilder((com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merge when device_add is active and seed fresh otherwise.
        if (payloadCase_ == 2) {
          deviceAddBuilder_.mergeFrom(value);
        } else {
          deviceAddBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 2;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder clearDeviceAdd() {
      // Does nothing unless case is 2 on the plain path; with a field builder, that builder is
      // always emptied.
      if (deviceAddBuilder_ == null) {
        if (payloadCase_ == 2) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 2) {
          payloadCase_ = 0;
          payload_ = null;
        }
        deviceAddBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcDeviceAdd.Builder getDeviceAddBuilder() {
      // Switches the active alternative to device_add and returns the nested builder for in-place
      // edits.
      return getDeviceAddFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceAddOrBuilder getDeviceAddOrBuilder() {
      // Live builder view when device_add is active and held by a builder; plain payload or
      // default otherwise.
      if ((payloadCase_ == 2) && (deviceAddBuilder_ != null)) {
        return deviceAddBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 2) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceAdd, com.zentevo.deviceMirroring.proto.OpcDeviceAdd.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceAddOrBuilder>
        getDeviceAddFieldBuilder() {
      // Lazy creation seeded from the current device_add when case is 2, or from the empty
      // OpcDeviceAdd otherwise.
      if (deviceAddBuilder_ == null) {
        if (!(payloadCase_ == 2)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceAdd.getDefaultInstance();
        }
        deviceAddBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcDeviceAdd, com.zentevo.deviceMirroring.proto.OpcDeviceAdd.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceAddOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcDeviceAdd) payload_,
                getParentForChildren(),
                isClean());
        // Hands ownership to the field builder so only one copy of the value exists.
        payload_ = null;
      }
      // Requesting this builder selects device_add, which readMessage for tag 18 depends on.
      payloadCase_ = 2;
      onChanged();
      return deviceAddBuilder_;
    }

    /**
     * Field builder for device_remove, case 3.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceRemove, com.zentevo.deviceMirroring.proto.OpcDeviceRemove.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceRemoveOrBuilder> deviceRemoveBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     * @return Whether the deviceRemove field is set.
     */
    @java.lang.Override
    public boolean hasDeviceRemove() {
      return payloadCase_ == 3;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     * @return The deviceRemove.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceRemove getDeviceRemove() {
      // Plain payload or builder message under case 3; the OpcDeviceRemove default otherwise.
      if (deviceRemoveBuilder_ == null) {
        if (payloadCase_ == 3) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance();
      } else {
        if (payloadCase_ == 3) {
          return deviceRemoveBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder setDeviceRemove(com.zentevo.deviceMirroring.proto.OpcDeviceRemove value) {
      // Rejects null on the plain path, then makes device_remove active.
      if (deviceRemoveBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        deviceRemoveBuilder_.setMessage(value);
      }
      payloadCase_ = 3;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder setDeviceRemove(
        com.zentevo.deviceMirroring.proto.OpcDeviceRemove.Builder builderForValue) {
      // Builds the supplied builder now and stores the result as device_remove.
      if (deviceRemoveBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        deviceRemoveBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 3;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder mergeDeviceRemove(com.zentevo.deviceMirroring.proto.OpcDeviceRemove value) {
      // Merges with an existing non-default device_remove, otherwise replaces the payload with
      // value.
      if (deviceRemoveBuilder_ == null) {
        if (payloadCase_ == 3 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceRemove.newBuilder((com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 3) {
          deviceRemoveBuilder_.mergeFrom(value);
        } else {
          deviceRemoveBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 3;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder clearDeviceRemove() {
      // Leaves other alternatives untouched; only case 3 is cleared.
      if (deviceRemoveBuilder_ == null) {
        if (payloadCase_ == 3) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 3) {
          payloadCase_ = 0;
          payload_ = null;
        }
        deviceRemoveBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcDeviceRemove.Builder getDeviceRemoveBuilder() {
      // Selects device_remove and exposes its nested builder.
      return getDeviceRemoveFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceRemoveOrBuilder getDeviceRemoveOrBuilder() {
      if ((payloadCase_ == 3) && (deviceRemoveBuilder_ != null)) {
        return deviceRemoveBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 3) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceRemove, com.zentevo.deviceMirroring.proto.OpcDeviceRemove.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceRemoveOrBuilder>
        getDeviceRemoveFieldBuilder() {
      // Lazy creation, seeded from the current device_remove only when case is 3.
      if (deviceRemoveBuilder_ == null) {
        if (!(payloadCase_ == 3)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceRemove.getDefaultInstance();
        }
        deviceRemoveBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcDeviceRemove, com.zentevo.deviceMirroring.proto.OpcDeviceRemove.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceRemoveOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcDeviceRemove) payload_,
                getParentForChildren(),
                isClean());
        // The field builder now owns the value, so payload_ is left null.
        payload_ = null;
      }
      payloadCase_ = 3;
      onChanged();
      return deviceRemoveBuilder_;
    }

    /**
     * Field builder for device_status, case 4.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceStatus, com.zentevo.deviceMirroring.proto.OpcDeviceStatus.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceStatusOrBuilder> deviceStatusBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     * @return Whether the deviceStatus field is set.
     */
    @java.lang.Override
    public boolean hasDeviceStatus() {
      return payloadCase_ == 4;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     * @return The deviceStatus.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceStatus getDeviceStatus() {
      // Plain payload or builder message under case 4; the OpcDeviceStatus default otherwise.
      if (deviceStatusBuilder_ == null) {
        if (payloadCase_ == 4) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance();
      } else {
        if (payloadCase_ == 4) {
          return deviceStatusBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder setDeviceStatus(com.zentevo.deviceMirroring.proto.OpcDeviceStatus value) {
      // Rejects null on the plain path, then makes device_status active.
      if (deviceStatusBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        deviceStatusBuilder_.setMessage(value);
      }
      payloadCase_ = 4;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder setDeviceStatus(
        com.zentevo.deviceMirroring.proto.OpcDeviceStatus.Builder builderForValue) {
      // Builds the supplied builder now and stores the result.
      if (deviceStatusBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        deviceStatusBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 4;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder mergeDeviceStatus(com.zentevo.deviceMirroring.proto.OpcDeviceStatus value) {
      // Merges with an existing non-default device_status, otherwise replaces the payload with
      // value.
      if (deviceStatusBuilder_ == null) {
        if (payloadCase_ == 4 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceStatus.newBuilder((com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 4) {
          deviceStatusBuilder_.mergeFrom(value);
        } else {
          deviceStatusBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 4;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder clearDeviceStatus() {
      // Only case 4 is cleared; with a field builder that builder is always emptied.
      if (deviceStatusBuilder_ == null) {
        if (payloadCase_ == 4) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 4) {
          payloadCase_ = 0;
          payload_ = null;
        }
        deviceStatusBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcDeviceStatus.Builder getDeviceStatusBuilder() {
      // Selects device_status and exposes its nested builder.
      return getDeviceStatusFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceStatusOrBuilder getDeviceStatusOrBuilder() {
      if ((payloadCase_ == 4) && (deviceStatusBuilder_ != null)) {
        return deviceStatusBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 4) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceStatus, com.zentevo.deviceMirroring.proto.OpcDeviceStatus.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceStatusOrBuilder>
        getDeviceStatusFieldBuilder() {
      // Lazy creation, seeded from the current device_status only when case is 4.
      if (deviceStatusBuilder_ == null) {
        if (!(payloadCase_ == 4)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceStatus.getDefaultInstance();
        }
        deviceStatusBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcDeviceStatus, com.zentevo.deviceMirroring.proto.OpcDeviceStatus.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceStatusOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcDeviceStatus) payload_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder.
        payload_ = null;
      }
      payloadCase_ = 4;
      onChanged();
      return deviceStatusBuilder_;
    }

    /**
     * Field builder for connection_add, case 5.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionAdd, com.zentevo.deviceMirroring.proto.OpcConnectionAdd.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionAddOrBuilder> connectionAddBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     * @return Whether the connectionAdd field is set.
     */
    @java.lang.Override
    public boolean hasConnectionAdd() {
      return payloadCase_ == 5;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     * @return The connectionAdd.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionAdd getConnectionAdd() {
      // Plain payload or builder message under case 5; the OpcConnectionAdd default otherwise.
      if (connectionAddBuilder_ == null) {
        if (payloadCase_ == 5) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance();
      } else {
        if (payloadCase_ == 5) {
          return connectionAddBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder setConnectionAdd(com.zentevo.deviceMirroring.proto.OpcConnectionAdd value) {
      // Rejects null on the plain path, then makes connection_add active.
      if (connectionAddBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        connectionAddBuilder_.setMessage(value);
      }
      payloadCase_ = 5;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder setConnectionAdd(
        com.zentevo.deviceMirroring.proto.OpcConnectionAdd.Builder builderForValue) {
      // Builds the supplied builder now and stores the result.
      if (connectionAddBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        connectionAddBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 5;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder mergeConnectionAdd(com.zentevo.deviceMirroring.proto.OpcConnectionAdd value) {
      // Merges with an existing non-default connection_add, otherwise replaces the payload with
      // value.
      if (connectionAddBuilder_ == null) {
        if (payloadCase_ == 5 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionAdd.newBuilder((com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 5) {
          connectionAddBuilder_.mergeFrom(value);
        } else {
          connectionAddBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 5;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder clearConnectionAdd() {
      // Only case 5 is cleared; with a field builder that builder is always emptied.
      if (connectionAddBuilder_ == null) {
        if (payloadCase_ == 5) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 5) {
          payloadCase_ = 0;
          payload_ = null;
        }
        connectionAddBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcConnectionAdd.Builder getConnectionAddBuilder() {
      // Selects connection_add and exposes its nested builder.
      return getConnectionAddFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionAddOrBuilder getConnectionAddOrBuilder() {
      if ((payloadCase_ == 5) && (connectionAddBuilder_ != null)) {
        return connectionAddBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 5) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionAdd, com.zentevo.deviceMirroring.proto.OpcConnectionAdd.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionAddOrBuilder>
        getConnectionAddFieldBuilder() {
      // Lazy creation, seeded from the current connection_add only when case is 5.
      if (connectionAddBuilder_ == null) {
        if (!(payloadCase_ == 5)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionAdd.getDefaultInstance();
        }
        connectionAddBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcConnectionAdd, com.zentevo.deviceMirroring.proto.OpcConnectionAdd.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionAddOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcConnectionAdd) payload_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder.
        payload_ = null;
      }
      payloadCase_ = 5;
      onChanged();
      return connectionAddBuilder_;
    }

    /**
     * Field builder for connection_remove, case 6.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionRemove, com.zentevo.deviceMirroring.proto.OpcConnectionRemove.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionRemoveOrBuilder> connectionRemoveBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     * @return Whether the connectionRemove field is set.
     */
    @java.lang.Override
    public boolean hasConnectionRemove() {
      return payloadCase_ == 6;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     * @return The connectionRemove.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionRemove getConnectionRemove() {
      // Plain payload or builder message under case 6; the OpcConnectionRemove default otherwise.
      if (connectionRemoveBuilder_ == null) {
        if (payloadCase_ == 6) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance();
      } else {
        if (payloadCase_ == 6) {
          return connectionRemoveBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder setConnectionRemove(com.zentevo.deviceMirroring.proto.OpcConnectionRemove value) {
      // Rejects null on the plain path, then makes connection_remove active.
      if (connectionRemoveBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        connectionRemoveBuilder_.setMessage(value);
      }
      payloadCase_ = 6;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder setConnectionRemove(
        com.zentevo.deviceMirroring.proto.OpcConnectionRemove.Builder builderForValue) {
      // Builds the supplied builder now and stores the result.
      if (connectionRemoveBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        connectionRemoveBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 6;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder mergeConnectionRemove(com.zentevo.deviceMirroring.proto.OpcConnectionRemove value) {
      // Merges with an existing non-default connection_remove, otherwise replaces the payload with
      // value.
      if (connectionRemoveBuilder_ == null) {
        if (payloadCase_ == 6 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionRemove.newBuilder((com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 6) {
          connectionRemoveBuilder_.mergeFrom(value);
        } else {
          connectionRemoveBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 6;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder clearConnectionRemove() {
      // Only case 6 is cleared; with a field builder that builder is always emptied.
      if (connectionRemoveBuilder_ == null) {
        if (payloadCase_ == 6) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 6) {
          payloadCase_ = 0;
          payload_ = null;
        }
        connectionRemoveBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcConnectionRemove.Builder getConnectionRemoveBuilder() {
      // Selects connection_remove and exposes its nested builder.
      return getConnectionRemoveFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionRemoveOrBuilder getConnectionRemoveOrBuilder() {
      if ((payloadCase_ == 6) && (connectionRemoveBuilder_ != null)) {
        return connectionRemoveBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 6) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionRemove, com.zentevo.deviceMirroring.proto.OpcConnectionRemove.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionRemoveOrBuilder>
        getConnectionRemoveFieldBuilder() {
      // Lazy creation, seeded from the current connection_remove only when case is 6.
      if (connectionRemoveBuilder_ == null) {
        if (!(payloadCase_ == 6)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionRemove.getDefaultInstance();
        }
        connectionRemoveBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcConnectionRemove, com.zentevo.deviceMirroring.proto.OpcConnectionRemove.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionRemoveOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcConnectionRemove) payload_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder.
        payload_ = null;
      }
      payloadCase_ = 6;
      onChanged();
      return connectionRemoveBuilder_;
    }

    /**
     * Field builder for connection_status, case 7.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionStatus, com.zentevo.deviceMirroring.proto.OpcConnectionStatus.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionStatusOrBuilder> connectionStatusBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     * @return Whether the connectionStatus field is set.
     */
    @java.lang.Override
    public boolean hasConnectionStatus() {
      return payloadCase_ == 7;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     * @return The connectionStatus.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionStatus getConnectionStatus() {
      // Plain payload or builder message under case 7; the OpcConnectionStatus default otherwise.
      if (connectionStatusBuilder_ == null) {
        if (payloadCase_ == 7) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance();
      } else {
        if (payloadCase_ == 7) {
          return connectionStatusBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    public Builder setConnectionStatus(com.zentevo.deviceMirroring.proto.OpcConnectionStatus value) {
      // Rejects null on the plain path, then makes connection_status active.
      if (connectionStatusBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        connectionStatusBuilder_.setMessage(value);
      }
      payloadCase_ = 7;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    public Builder setConnectionStatus(
        com.zentevo.deviceMirroring.proto.OpcConnectionStatus.Builder builderForValue) {
      // Builds the supplied builder now and stores the result.
      if (connectionStatusBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        connectionStatusBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 7;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    public Builder mergeConnectionStatus(com.zentevo.deviceMirroring.proto.OpcConnectionStatus value) {
      // Merges with an existing non-default connection_status, otherwise replaces the payload with
      // value.
      if (connectionStatusBuilder_ == null) {
        if (payloadCase_ == 7 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionStatus.newBuilder((com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 7) {
          connectionStatusBuilder_.mergeFrom(value);
        } else {
          connectionStatusBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 7;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    public Builder clearConnectionStatus() {
      // Only case 7 is cleared; with a field builder that builder is always emptied.
      if (connectionStatusBuilder_ == null) {
        if (payloadCase_ == 7) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 7) {
          payloadCase_ = 0;
          payload_ = null;
        }
        connectionStatusBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcConnectionStatus.Builder getConnectionStatusBuilder() {
      // Selects connection_status and exposes its nested builder.
      return getConnectionStatusFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionStatusOrBuilder getConnectionStatusOrBuilder() {
      if ((payloadCase_ == 7) && (connectionStatusBuilder_ != null)) {
        return connectionStatusBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 7) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionStatus, com.zentevo.deviceMirroring.proto.OpcConnectionStatus.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionStatusOrBuilder>
        getConnectionStatusFieldBuilder() {
      // Lazy creation, seeded from the current connection_status only when case is 7.
      if (connectionStatusBuilder_ == null) {
        if (!(payloadCase_ == 7)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionStatus.getDefaultInstance();
        }
        connectionStatusBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcConnectionStatus, com.zentevo.deviceMirroring.proto.OpcConnectionStatus.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionStatusOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcConnectionStatus) payload_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder.
        payload_ = null;
      }
      payloadCase_ = 7;
      onChanged();
      return connectionStatusBuilder_;
    }

    /**
     * Field builder for device_tags, case 8.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates, com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdatesOrBuilder> deviceTagsBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     * @return Whether the deviceTags field is set.
     */
    @java.lang.Override
    public boolean hasDeviceTags() {
      return payloadCase_ == 8;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     * @return The deviceTags.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates getDeviceTags() {
      // Plain payload or builder message under case 8; the OpcDeviceTagUpdates default otherwise.
      if (deviceTagsBuilder_ == null) {
        if (payloadCase_ == 8) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance();
      } else {
        if (payloadCase_ == 8) {
          return deviceTagsBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder setDeviceTags(com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates value) {
      // Rejects null on the plain path, then makes device_tags active.
      if (deviceTagsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        deviceTagsBuilder_.setMessage(value);
      }
      payloadCase_ = 8;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder setDeviceTags(
        com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.Builder builderForValue) {
      // Builds the supplied builder now and stores the result.
      if (deviceTagsBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        deviceTagsBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 8;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder mergeDeviceTags(com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates value) {
      // Merges with an existing non-default device_tags, otherwise replaces the payload with
      // value.
      if (deviceTagsBuilder_ == null) {
        if (payloadCase_ == 8 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.newBuilder((com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 8) {
          deviceTagsBuilder_.mergeFrom(value);
        } else {
          deviceTagsBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 8;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder clearDeviceTags() {
      // Only case 8 is cleared; with a field builder that builder is always emptied.
      if (deviceTagsBuilder_ == null) {
        if (payloadCase_ == 8) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 8) {
          payloadCase_ = 0;
          payload_ = null;
        }
        deviceTagsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.Builder getDeviceTagsBuilder() {
      // Selects device_tags and exposes its nested builder.
      return getDeviceTagsFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdatesOrBuilder getDeviceTagsOrBuilder() {
      if ((payloadCase_ == 8) && (deviceTagsBuilder_ != null)) {
        return deviceTagsBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 8) {
          return (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates, com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdatesOrBuilder>
        getDeviceTagsFieldBuilder() {
      // Lazy creation, seeded from the current device_tags only when case is 8.
      if (deviceTagsBuilder_ == null) {
        if (!(payloadCase_ == 8)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.getDefaultInstance();
        }
        deviceTagsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates, com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates.Builder, com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdatesOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcDeviceTagUpdates) payload_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder.
        payload_ = null;
      }
      payloadCase_ = 8;
      onChanged();
      return deviceTagsBuilder_;
    }

    /**
     * Field builder for connection_tags, case 9.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates, com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdatesOrBuilder> connectionTagsBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     * @return Whether the connectionTags field is set.
     */
    @java.lang.Override
    public boolean hasConnectionTags() {
      return payloadCase_ == 9;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     * @return The connectionTags.
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates getConnectionTags() {
      // Plain payload or builder message under case 9; the OpcConnectionTagUpdates default
      // otherwise.
      if (connectionTagsBuilder_ == null) {
        if (payloadCase_ == 9) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance();
      } else {
        if (payloadCase_ == 9) {
          return connectionTagsBuilder_.getMessage();
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder setConnectionTags(com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates value) {
      // Rejects null on the plain path, then makes connection_tags active.
      if (connectionTagsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        connectionTagsBuilder_.setMessage(value);
      }
      payloadCase_ = 9;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder setConnectionTags(
        com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.Builder builderForValue) {
      // Builds the supplied builder now and stores the result.
      if (connectionTagsBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        connectionTagsBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 9;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder mergeConnectionTags(com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates value) {
      // Merges with an existing non-default connection_tags, otherwise replaces the payload with
      // value.
      if (connectionTagsBuilder_ == null) {
        if (payloadCase_ == 9 &&
            payload_ != com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance()) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.newBuilder((com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 9) {
          connectionTagsBuilder_.mergeFrom(value);
        } else {
          connectionTagsBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 9;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder clearConnectionTags() {
      // Only case 9 is cleared; with a field builder that builder is always emptied.
      if (connectionTagsBuilder_ == null) {
        if (payloadCase_ == 9) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 9) {
          payloadCase_ = 0;
          payload_ = null;
        }
        connectionTagsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.Builder getConnectionTagsBuilder() {
      // Selects connection_tags and exposes its nested builder.
      return getConnectionTagsFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    @java.lang.Override
    public com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdatesOrBuilder getConnectionTagsOrBuilder() {
      if ((payloadCase_ == 9) && (connectionTagsBuilder_ != null)) {
        return connectionTagsBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 9) {
          return (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_;
        }
        return com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates, com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdatesOrBuilder>
        getConnectionTagsFieldBuilder() {
      // Lazy creation, seeded from the current connection_tags only when case is 9.
      if (connectionTagsBuilder_ == null) {
        if (!(payloadCase_ == 9)) {
          payload_ = com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.getDefaultInstance();
        }
        connectionTagsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates, com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates.Builder, com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdatesOrBuilder>(
                (com.zentevo.deviceMirroring.proto.OpcConnectionTagUpdates) payload_,
                getParentForChildren(),
                isClean());
        // Ownership moves to the field builder.
        payload_ = null;
      }
      payloadCase_ = 9;
      onChanged();
      return connectionTagsBuilder_;
    }
    /**
     * Replaces the whole unknown-field set; marked final so subclasses cannot change how unknown
     * fields are stored.
     */
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    /**
     * Adds to the existing unknown fields rather than replacing them; mergeFrom(SenderPayload)
     * uses this path.
     */
    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * Shared empty message with case 0. Getters and merge shortcuts compare against it by identity,
   * so it must stay a single instance.
   */
  private static final com.zentevo.deviceMirroring.proto.SenderPayload DEFAULT_INSTANCE;
  static {
    // Built once when the class loads, before any builder or parser can ask for it.
    DEFAULT_INSTANCE = new com.zentevo.deviceMirroring.proto.SenderPayload();
  }

  /**
   * Every call returns the same instance, which is what the identity checks in toBuilder and
   * mergeFrom rely on.
   */
  public static com.zentevo.deviceMirroring.proto.SenderPayload getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Decoder behind every static parse method. It builds through a fresh Builder and, on error,
   * attaches whatever was read so far to the exception.
   */
  @java.lang.Deprecated public static final com.google.protobuf.Parser<SenderPayload>
      PARSER = new com.google.protobuf.AbstractParser<SenderPayload>() {
    @java.lang.Override
    public SenderPayload parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // A fresh builder per call keeps concurrent parses from sharing state.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partial message goes with the exception so callers can inspect what was decoded
        // before the failure.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // A missing-required-field failure is converted into a protocol exception, so callers
        // handle one exception type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Plain I/O errors are wrapped the same way and also carry the partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Returns without checking required fields; the partial naming reflects that this method
      // does not enforce completeness.
      return builder.buildPartial();
    }
  };

  /**
   * Static access to PARSER for code that takes a Parser, such as generic stream readers.
   */
  public static com.google.protobuf.Parser<SenderPayload> parser() {
    return PARSER;
  }

  /**
   * Instance-level access to the same PARSER, used when only a message object is at hand.
   */
  @java.lang.Override
  public com.google.protobuf.Parser<SenderPayload> getParserForType() {
    return PARSER;
  }

  /**
   * Lets generic code reach the empty message of this type from any instance.
   */
  @java.lang.Override
  public com.zentevo.deviceMirroring.proto.SenderPayload getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
