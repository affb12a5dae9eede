/*
 * Defines an immutable message that carries one of nine nested messages, or none, chosen by a
 * single case number. It also defines a mutable Builder that assembles the message and a parser
 * that reads it from the protocol buffer wire format. Both classes store the choice in two fields:
 * payloadCase_ holds the field number of the active member (1 to 9, or 0 for none), and payload_
 * holds that member's message. Every getter, the serializer, the size count, equals and hashCode
 * branch on payloadCase_, so at most one member is read, written or compared. Parsing goes through
 * PARSER, which runs a Builder's mergeFrom loop and then buildPartial; building copies the
 * Builder's case and value, or the output of a nested field builder, into a new message.
 */
package com.zentevo.devicemirroring.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;

import java.io.IOException;

/**
 * Protobuf type {@code com.zentevo.devicemirroring.proto.SenderPayload}
 */
public final class SenderPayload extends GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:com.zentevo.devicemirroring.proto.SenderPayload)
    SenderPayloadOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SenderPayload.newBuilder() to construct.
  private SenderPayload(GeneratedMessageV3.Builder<?> builder) {
    // Receives a Builder only from buildPartial. The superclass takes the builder's unknown
    // fields, while payloadCase_ and payload_ are filled in afterwards by buildPartialOneofs, so a
    // message straight from this constructor has no payload until that copy runs.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and by newInstance. With payloadCase_ left at 0 the message reports
   * PAYLOAD_NOT_SET, and every getX returns that member's default instance instead of null.
   */
  private SenderPayload() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Called by the protobuf runtime when it needs a blank instance of this type; the argument is
    // ignored and the result has no payload member selected.
    return new SenderPayload();
  }

  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor comes from DeviceMirroringMessagesProtos; the Builder's getDescriptor and
    // getDescriptorForType return the same object, so reflective code sees one schema for message
    // and builder alike.
    return DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
    // on first use; later calls get back the already bound table.
    return DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SenderPayload.class, SenderPayload.Builder.class);
  }

  /**
   * Field number of the active payload member, 0 meaning none is set. Only buildPartialOneofs
   * writes it, copying the Builder's value, and the shown code keeps that value in the range 0 to
   * 9.
   */
  private int payloadCase_ = 0;
  /**
   * Holds the active member as its concrete message type; readers cast it according to
   * payloadCase_ and never look at it when the case is 0, so the two fields must always be changed
   * together.
   */
  @SuppressWarnings("serial")
  private Object payload_;
  /**
   * Maps each payload member to its field number so callers can switch on which member is present;
   * PAYLOAD_NOT_SET carries 0, the value payloadCase_ holds when nothing is chosen.
   */
  public enum PayloadCase
      implements Internal.EnumLite,
      AbstractMessageLite.InternalOneOfEnum {
    HELLO(1),
    DEVICE_ADD(2),
    DEVICE_REMOVE(3),
    DEVICE_STATUS(4),
    CONNECTION_ADD(5),
    CONNECTION_REMOVE(6),
    CONNECTION_STATUS(7),
    DEVICE_TAGS(8),
    CONNECTION_TAGS(9),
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
    @Deprecated
    public static PayloadCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Turns a raw field number back into its constant. Numbers 0 to 9 map to a constant; any other
     * number, such as 10 or -1, returns null, so callers holding numbers from elsewhere must check
     * for null.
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
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public PayloadCase
  getPayloadCase() {
    // payloadCase_ only takes values 0 to 9 in this class, so this lookup never yields null for a
    // SenderPayload.
    return PayloadCase.forNumber(
        payloadCase_);
  }

  /**
   * Field numbers double as the oneof case values and are mixed into hashCode. On the wire field 1
   * travels under tag 10, that is (1 << 3) | 2, where the 2 marks a length-delimited nested
   * message.
   */
  public static final int HELLO_FIELD_NUMBER = 1;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
   * @return Whether the hello field is set.
   */
  @Override
  public boolean hasHello() {
    // Presence is decided by the case number alone, so a hello that holds only default values
    // still counts as set once it has been chosen.
    return payloadCase_ == 1;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
   * @return The hello.
   */
  @Override
  public HelloSender getHello() {
    // When another member, or none, is active this falls back to the shared default instance, so
    // the result is never null; use hasHello to tell an empty hello from an absent one.
    if (payloadCase_ == 1) {
       return (HelloSender) payload_;
    }
    return HelloSender.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
   */
  @Override
  public HelloSenderOrBuilder getHelloOrBuilder() {
    // The message cannot change after building, so the OrBuilder view is the same object getHello
    // returns.
    if (payloadCase_ == 1) {
       return (HelloSender) payload_;
    }
    return HelloSender.getDefaultInstance();
  }

  /**
   * Field 2 is written under tag 18, (2 << 3) | 2. Choosing this member replaces whichever other
   * member was set, because all nine share the single payload_ slot.
   */
  public static final int DEVICE_ADD_FIELD_NUMBER = 2;
  /**
   * <pre>
   * A device was added to the sender
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
   * @return Whether the deviceAdd field is set.
   */
  @Override
  public boolean hasDeviceAdd() {
    // True only while device_add is the chosen member; selecting any other member turns it false.
    return payloadCase_ == 2;
  }
  /**
   * <pre>
   * A device was added to the sender
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
   * @return The deviceAdd.
   */
  @Override
  public OpcDeviceAdd getDeviceAdd() {
    // The cast holds because case 2 is only paired with an OpcDeviceAdd in payload_; for any other
    // case the default OpcDeviceAdd is returned rather than null.
    if (payloadCase_ == 2) {
       return (OpcDeviceAdd) payload_;
    }
    return OpcDeviceAdd.getDefaultInstance();
  }
  /**
   * <pre>
   * A device was added to the sender
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
   */
  @Override
  public OpcDeviceAddOrBuilder getDeviceAddOrBuilder() {
    if (payloadCase_ == 2) {
       return (OpcDeviceAdd) payload_;
    }
    return OpcDeviceAdd.getDefaultInstance();
  }

  /**
   * Field 3 is written under tag 26, (3 << 3) | 2, and shares payload_ with the other eight
   * members.
   */
  public static final int DEVICE_REMOVE_FIELD_NUMBER = 3;
  /**
   * <pre>
   * A device was removed from the sender
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
   * @return Whether the deviceRemove field is set.
   */
  @Override
  public boolean hasDeviceRemove() {
    return payloadCase_ == 3;
  }
  /**
   * <pre>
   * A device was removed from the sender
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
   * @return The deviceRemove.
   */
  @Override
  public OpcDeviceRemove getDeviceRemove() {
    // Returns the stored OpcDeviceRemove only for case 3; for any other case, including 0, the
    // default instance spares callers a null check.
    if (payloadCase_ == 3) {
       return (OpcDeviceRemove) payload_;
    }
    return OpcDeviceRemove.getDefaultInstance();
  }
  /**
   * <pre>
   * A device was removed from the sender
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
   */
  @Override
  public OpcDeviceRemoveOrBuilder getDeviceRemoveOrBuilder() {
    if (payloadCase_ == 3) {
       return (OpcDeviceRemove) payload_;
    }
    return OpcDeviceRemove.getDefaultInstance();
  }

  /**
   * Field 4 is written under tag 34, (4 << 3) | 2.
   */
  public static final int DEVICE_STATUS_FIELD_NUMBER = 4;
  /**
   * <pre>
   * The sender sends out a device status
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
   * @return Whether the deviceStatus field is set.
   */
  @Override
  public boolean hasDeviceStatus() {
    return payloadCase_ == 4;
  }
  /**
   * <pre>
   * The sender sends out a device status
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
   * @return The deviceStatus.
   */
  @Override
  public OpcDeviceStatus getDeviceStatus() {
    // Only case 4 returns the stored OpcDeviceStatus; every other case yields its default
    // instance.
    if (payloadCase_ == 4) {
       return (OpcDeviceStatus) payload_;
    }
    return OpcDeviceStatus.getDefaultInstance();
  }
  /**
   * <pre>
   * The sender sends out a device status
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
   */
  @Override
  public OpcDeviceStatusOrBuilder getDeviceStatusOrBuilder() {
    if (payloadCase_ == 4) {
       return (OpcDeviceStatus) payload_;
    }
    return OpcDeviceStatus.getDefaultInstance();
  }

  /**
   * Field 5 is written under tag 42, (5 << 3) | 2.
   */
  public static final int CONNECTION_ADD_FIELD_NUMBER = 5;
  /**
   * <pre>
   * A connection was added to the device
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
   * @return Whether the connectionAdd field is set.
   */
  @Override
  public boolean hasConnectionAdd() {
    return payloadCase_ == 5;
  }
  /**
   * <pre>
   * A connection was added to the device
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
   * @return The connectionAdd.
   */
  @Override
  public OpcConnectionAdd getConnectionAdd() {
    // Only case 5 returns the stored OpcConnectionAdd; every other case yields its default
    // instance.
    if (payloadCase_ == 5) {
       return (OpcConnectionAdd) payload_;
    }
    return OpcConnectionAdd.getDefaultInstance();
  }
  /**
   * <pre>
   * A connection was added to the device
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
   */
  @Override
  public OpcConnectionAddOrBuilder getConnectionAddOrBuilder() {
    if (payloadCase_ == 5) {
       return (OpcConnectionAdd) payload_;
    }
    return OpcConnectionAdd.getDefaultInstance();
  }

  /**
   * Field 6 is written under tag 50, (6 << 3) | 2.
   */
  public static final int CONNECTION_REMOVE_FIELD_NUMBER = 6;
  /**
   * <pre>
   * A connection was removed from the device
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
   * @return Whether the connectionRemove field is set.
   */
  @Override
  public boolean hasConnectionRemove() {
    return payloadCase_ == 6;
  }
  /**
   * <pre>
   * A connection was removed from the device
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
   * @return The connectionRemove.
   */
  @Override
  public OpcConnectionRemove getConnectionRemove() {
    if (payloadCase_ == 6) {
       return (OpcConnectionRemove) payload_;
    }
    return OpcConnectionRemove.getDefaultInstance();
  }
  /**
   * <pre>
   * A connection was removed from the device
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
   */
  @Override
  public OpcConnectionRemoveOrBuilder getConnectionRemoveOrBuilder() {
    if (payloadCase_ == 6) {
       return (OpcConnectionRemove) payload_;
    }
    return OpcConnectionRemove.getDefaultInstance();
  }

  /**
   * Field 7 is written under tag 58, (7 << 3) | 2.
   */
  public static final int CONNECTION_STATUS_FIELD_NUMBER = 7;
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
   * @return Whether the connectionStatus field is set.
   */
  @Override
  public boolean hasConnectionStatus() {
    return payloadCase_ == 7;
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
   * @return The connectionStatus.
   */
  @Override
  public OpcConnectionStatus getConnectionStatus() {
    if (payloadCase_ == 7) {
       return (OpcConnectionStatus) payload_;
    }
    return OpcConnectionStatus.getDefaultInstance();
  }
  /**
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
   */
  @Override
  public OpcConnectionStatusOrBuilder getConnectionStatusOrBuilder() {
    if (payloadCase_ == 7) {
       return (OpcConnectionStatus) payload_;
    }
    return OpcConnectionStatus.getDefaultInstance();
  }

  /**
   * Field 8 is written under tag 66, (8 << 3) | 2.
   */
  public static final int DEVICE_TAGS_FIELD_NUMBER = 8;
  /**
   * <pre>
   * Device tags were modified
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
   * @return Whether the deviceTags field is set.
   */
  @Override
  public boolean hasDeviceTags() {
    return payloadCase_ == 8;
  }
  /**
   * <pre>
   * Device tags were modified
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
   * @return The deviceTags.
   */
  @Override
  public OpcDeviceTagUpdates getDeviceTags() {
    if (payloadCase_ == 8) {
       return (OpcDeviceTagUpdates) payload_;
    }
    return OpcDeviceTagUpdates.getDefaultInstance();
  }
  /**
   * <pre>
   * Device tags were modified
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
   */
  @Override
  public OpcDeviceTagUpdatesOrBuilder getDeviceTagsOrBuilder() {
    if (payloadCase_ == 8) {
       return (OpcDeviceTagUpdates) payload_;
    }
    return OpcDeviceTagUpdates.getDefaultInstance();
  }

  /**
   * Field 9 is written under tag 74, (9 << 3) | 2, the highest field number in this payload.
   */
  public static final int CONNECTION_TAGS_FIELD_NUMBER = 9;
  /**
   * <pre>
   * Connection tags were modified
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
   * @return Whether the connectionTags field is set.
   */
  @Override
  public boolean hasConnectionTags() {
    return payloadCase_ == 9;
  }
  /**
   * <pre>
   * Connection tags were modified
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
   * @return The connectionTags.
   */
  @Override
  public OpcConnectionTagUpdates getConnectionTags() {
    if (payloadCase_ == 9) {
       return (OpcConnectionTagUpdates) payload_;
    }
    return OpcConnectionTagUpdates.getDefaultInstance();
  }
  /**
   * <pre>
   * Connection tags were modified
   * </pre>
   *
   * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
   */
  @Override
  public OpcConnectionTagUpdatesOrBuilder getConnectionTagsOrBuilder() {
    if (payloadCase_ == 9) {
       return (OpcConnectionTagUpdates) payload_;
    }
    return OpcConnectionTagUpdates.getDefaultInstance();
  }

  /**
   * Caches the result of isInitialized: -1 means not yet computed, 0 false, 1 true. The message
   * cannot change after building, so one computation stays valid for its lifetime.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // Read once into a local so the two early returns test the same cached value.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Each check first tests the case, so at most one nested message is inspected; a payload with
    // no member set goes straight to true.
    if (hasHello()) {
      if (!getHello().isInitialized()) {
        // A failing nested message fixes the cached answer at false, which makes Builder.build
        // throw for this message.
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
    // Reached only when the active member, if any, is fully initialized.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Only the branch matching payloadCase_ writes. writeMessage emits the tag, a varint length,
    // then the nested bytes; with no member and no unknown fields the message encodes to zero
    // bytes.
    if (payloadCase_ == 1) {
      output.writeMessage(1, (HelloSender) payload_);
    }
    if (payloadCase_ == 2) {
      output.writeMessage(2, (OpcDeviceAdd) payload_);
    }
    if (payloadCase_ == 3) {
      output.writeMessage(3, (OpcDeviceRemove) payload_);
    }
    if (payloadCase_ == 4) {
      output.writeMessage(4, (OpcDeviceStatus) payload_);
    }
    if (payloadCase_ == 5) {
      output.writeMessage(5, (OpcConnectionAdd) payload_);
    }
    if (payloadCase_ == 6) {
      output.writeMessage(6, (OpcConnectionRemove) payload_);
    }
    if (payloadCase_ == 7) {
      output.writeMessage(7, (OpcConnectionStatus) payload_);
    }
    if (payloadCase_ == 8) {
      output.writeMessage(8, (OpcDeviceTagUpdates) payload_);
    }
    if (payloadCase_ == 9) {
      output.writeMessage(9, (OpcConnectionTagUpdates) payload_);
    }
    // Fields read during parsing whose numbers or wire types match none of the nine members are
    // kept as unknown fields and written back here, after the payload.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1; any other value is a size already computed, which stays valid
    // because the message does not change.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // computeMessageSize counts tag, length prefix and body. A 5-byte hello costs 1 tag byte + 1
    // length byte + 5 = 7; a 200-byte one needs a 2-byte length varint, so 1 + 2 + 200 = 203.
    if (payloadCase_ == 1) {
      size += CodedOutputStream.computeMessageSize(1, (HelloSender) payload_);
    }
    if (payloadCase_ == 2) {
      size += CodedOutputStream.computeMessageSize(2, (OpcDeviceAdd) payload_);
    }
    if (payloadCase_ == 3) {
      size += CodedOutputStream.computeMessageSize(3, (OpcDeviceRemove) payload_);
    }
    if (payloadCase_ == 4) {
      size += CodedOutputStream.computeMessageSize(4, (OpcDeviceStatus) payload_);
    }
    if (payloadCase_ == 5) {
      size += CodedOutputStream.computeMessageSize(5, (OpcConnectionAdd) payload_);
    }
    if (payloadCase_ == 6) {
      size += CodedOutputStream.computeMessageSize(6, (OpcConnectionRemove) payload_);
    }
    if (payloadCase_ == 7) {
      size += CodedOutputStream.computeMessageSize(7, (OpcConnectionStatus) payload_);
    }
    if (payloadCase_ == 8) {
      size += CodedOutputStream.computeMessageSize(8, (OpcDeviceTagUpdates) payload_);
    }
    if (payloadCase_ == 9) {
      size += CodedOutputStream.computeMessageSize(9, (OpcConnectionTagUpdates) payload_);
    }
    // Unknown fields add their own encoded size, so the total matches what writeTo emits byte for
    // byte.
    size += getUnknownFields().getSerializedSize();
    // Cached so repeated serialization, and an enclosing message computing its own length prefix,
    // do not walk the payload again.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity short cut before any field comparison.
    if (obj == this) {
     return true;
    }
    // Objects of other types fall back to the superclass comparison rather than returning false
    // here.
    if (!(obj instanceof SenderPayload)) {
      return super.equals(obj);
    }
    SenderPayload other = (SenderPayload) obj;

    // Different cases make two messages unequal even when both members hold only defaults, for
    // example an empty hello against an empty device_add.
    if (!getPayloadCase().equals(other.getPayloadCase())) return false;
    // Only the shared active member is compared; case 0 has nothing to compare and falls through
    // to the unknown-field check.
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
      case 0:
      default:
    }
    // Two messages with the same payload but different unknown fields compare unequal, matching
    // hashCode, which also mixes them in.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks a hash not yet computed; a hash that really comes out as 0 is recomputed on each
    // call, with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, then the case number and member hash, then the unknown fields, each
    // with its own multiplier. For case 1 the value is 29 * (53 * (37 * (19 * 41 + descriptorHash)
    // + 1) + helloHash) + unknownHash, in wrapping int arithmetic.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (payloadCase_) {
      case 1:
        // Folding in the field number keeps an empty hello and an empty device_add from hashing
        // alike merely because both members hash the same.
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
      // With no member set only the descriptor and unknown fields contribute.
      case 0:
      default:
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    // Cached for the life of the message, which is valid because none of the hashed parts can
    // change after building.
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload delegates to PARSER, which fills a Builder and returns buildPartial's
   * result; AbstractParser then rejects a result whose isInitialized is false.
   */
  public static SenderPayload parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SenderPayload parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SenderPayload parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SenderPayload parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SenderPayload parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SenderPayload parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream variants go through parseWithIOException so that read failures of the stream surface as
   * IOException rather than wrapped in InvalidProtocolBufferException.
   */
  public static SenderPayload parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static SenderPayload parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint byte count first and then exactly that many bytes as one message, so several
   * messages can follow one another on the same stream; each call consumes one.
   */
  public static SenderPayload parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static SenderPayload parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads from a CodedInputStream the caller already holds, so its position and limits carry over
   * into this parse.
   */
  public static SenderPayload parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static SenderPayload parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Every builder starts from the default instance, and toBuilder on it yields a blank Builder
    // without a merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SenderPayload prototype) {
    // Copies the prototype's active member and unknown fields into the new builder through
    // mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it; any other message
    // is merged into a fresh Builder, leaving the message itself untouched.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder tied to a parent builder, used when this message is edited as a field inside an
    // enclosing message's builder; changes here are then reported upward through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.zentevo.devicemirroring.proto.SenderPayload}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.zentevo.devicemirroring.proto.SenderPayload)
      SenderPayloadOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SenderPayload.class, SenderPayload.Builder.class);
    }

    // Construct using com.zentevo.devicemirroring.proto.SenderPayload.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // The parent passed here is notified through onChanged whenever this builder's content
      // changes.
      super(parent);

    }
    @Override
    public Builder clear() {
      // super.clear drops the unknown fields. The nested field builders below are cleared but
      // kept, so a later getXBuilder reuses them instead of allocating new ones.
      super.clear();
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
      // Resetting the case last leaves no member selected, whichever field builders were cleared
      // above.
      payloadCase_ = 0;
      payload_ = null;
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return DeviceMirroringMessagesProtos.internal_static_com_zentevo_zentevo_deviceMirroring_SenderPayload_descriptor;
    }

    @Override
    public SenderPayload getDefaultInstanceForType() {
      return SenderPayload.getDefaultInstance();
    }

    @Override
    public SenderPayload build() {
      // build checks the active member through isInitialized and throws
      // UninitializedMessageException when it is incomplete; buildPartial skips that check.
      SenderPayload result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SenderPayload buildPartial() {
      // The constructor takes the unknown fields; the payload is copied in by the steps that
      // follow.
      SenderPayload result = new SenderPayload(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Runs on every build, because this message's only field data is the oneof.
      buildPartialOneofs(result);
      // onBuilt marks the builder as clean, so later edits to it or its nested builders notify a
      // parent again.
      onBuilt();
      return result;
    }

    private void buildPartial0(SenderPayload result) {
      int from_bitField0_ = bitField0_;
    }

    private void buildPartialOneofs(SenderPayload result) {
      // Starts from the plain value. When a field builder exists for the active case the value
      // lives there instead, so its build result must replace what was copied here.
      result.payloadCase_ = payloadCase_;
      result.payload_ = this.payload_;
      // Only the field builder for the active case is consulted; builders left from earlier,
      // inactive members are ignored.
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

    @Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * These overrides only narrow the return type to Builder so reflective edits can be chained.
     */
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A SenderPayload goes through the typed merge below; any other message falls back to
      // merging by field descriptor in the superclass.
      if (other instanceof SenderPayload) {
        return mergeFrom((SenderPayload)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SenderPayload other) {
      // Merging the default instance would change nothing, so this returns at once without calling
      // onChanged.
      if (other == SenderPayload.getDefaultInstance()) return this;
      // Dispatches on the source's active member. The matching mergeX combines field by field when
      // this builder already holds that member and otherwise replaces whatever member was here;
      // PAYLOAD_NOT_SET leaves the current member as it is.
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
        case PAYLOAD_NOT_SET: {
          break;
        }
      }
      // The source's unknown fields are merged in even when its payload is empty.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * Unlike the message's version this is not cached, because the builder can change between
     * calls.
     */
    @Override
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

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before any bytes are read; callers without extensions pass the
      // empty registry.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input or of the current length limit, which ends the
          // loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with wire type 2, (1 << 3) | 2. A repeated hello merges into the
            // same field builder, while a tag for another member switches payloadCase_ to that
            // member, so the last member on the wire is the one kept.
            case 10: {
              // readMessage reads a varint length and merges that many bytes into the builder
              // returned by getHelloFieldBuilder, which creates the field builder on first use and
              // selects hello.
              input.readMessage(
                  getHelloFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 1;
              break;
            } // case 10
            // Tag 18 = (2 << 3) | 2 selects device_add and merges its bytes into that member's
            // field builder.
            case 18: {
              input.readMessage(
                  getDeviceAddFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 2;
              break;
            } // case 18
            // Tag 26 = (3 << 3) | 2 selects device_remove.
            case 26: {
              input.readMessage(
                  getDeviceRemoveFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 3;
              break;
            } // case 26
            // Tag 34 = (4 << 3) | 2 selects device_status.
            case 34: {
              input.readMessage(
                  getDeviceStatusFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 4;
              break;
            } // case 34
            // Tag 42 = (5 << 3) | 2 selects connection_add.
            case 42: {
              input.readMessage(
                  getConnectionAddFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 5;
              break;
            } // case 42
            // Tag 50 = (6 << 3) | 2 selects connection_remove.
            case 50: {
              input.readMessage(
                  getConnectionRemoveFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 6;
              break;
            } // case 50
            // Tag 58 = (7 << 3) | 2 selects connection_status.
            case 58: {
              input.readMessage(
                  getConnectionStatusFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 7;
              break;
            } // case 58
            // Tag 66 = (8 << 3) | 2 selects device_tags.
            case 66: {
              input.readMessage(
                  getDeviceTagsFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 8;
              break;
            } // case 66
            // Tag 74 = (9 << 3) | 2 selects connection_tags.
            case 74: {
              input.readMessage(
                  getConnectionTagsFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 9;
              break;
            } // case 74
            // Any other tag, including a known field number with another wire type such as tag 8
            // for field 1 as a varint, is stored as an unknown field. parseUnknownField returns
            // false only on an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Unwraps an IOException the decoder had wrapped, so stream failures reach the caller with
        // their own type.
        throw e.unwrapIOException();
      } finally {
        // Runs even when parsing fails, so a parent builder still learns that this builder changed
        // with whatever was read before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * The builder's copy of the case number. When a field builder exists for the active member the
     * value lives in that field builder; otherwise payload_ holds the member message directly, and
     * every getter below checks the two places in that order.
     */
    private int payloadCase_ = 0;
    private Object payload_;
    public PayloadCase
        getPayloadCase() {
      return PayloadCase.forNumber(
          payloadCase_);
    }

    /**
     * Drops the selection only; field builders keep their contents, and no member reads as set
     * afterwards.
     */
    public Builder clearPayload() {
      payloadCase_ = 0;
      payload_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Created lazily by getHelloFieldBuilder. Once it exists, hello values are kept in it rather
     * than in payload_, and it stays allocated even after another member is chosen.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        HelloSender, HelloSender.Builder, HelloSenderOrBuilder> helloBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     * @return Whether the hello field is set.
     */
    @Override
    public boolean hasHello() {
      return payloadCase_ == 1;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     * @return The hello.
     */
    @Override
    public HelloSender getHello() {
      // Checks the field builder first; either way a case other than 1 yields the default
      // instance, never null.
      if (helloBuilder_ == null) {
        if (payloadCase_ == 1) {
          return (HelloSender) payload_;
        }
        return HelloSender.getDefaultInstance();
      } else {
        if (payloadCase_ == 1) {
          return helloBuilder_.getMessage();
        }
        return HelloSender.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder setHello(HelloSender value) {
      // On the plain path a null value throws at once; on the field-builder path setMessage
      // applies its own null check.
      if (helloBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        helloBuilder_.setMessage(value);
      }
      // Setting the case after storing the value is what discards any previously chosen member.
      payloadCase_ = 1;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder setHello(
        HelloSender.Builder builderForValue) {
      if (helloBuilder_ == null) {
        // build on the given builder throws if its content is incomplete; only the built message
        // is kept, not the builder passed in.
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
    public Builder mergeHello(HelloSender value) {
      if (helloBuilder_ == null) {
        // Merging into a hello that is the default instance would copy all of value anyway, so
        // value is stored as is. Otherwise the current hello is copied into a new builder, merged
        // with value and rebuilt: singular fields set in value overwrite, repeated ones append.
        if (payloadCase_ == 1 &&
            payload_ != HelloSender.getDefaultInstance()) {
          payload_ = HelloSender.newBuilder((HelloSender) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          // Also covers the case where another member or none was active: the new hello simply
          // replaces it.
          payload_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merging only applies while hello is already active; otherwise
        // value replaces any content left in the builder from earlier.
        if (payloadCase_ == 1) {
          helloBuilder_.mergeFrom(value);
        } else {
          helloBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 1;
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public Builder clearHello() {
      // Does nothing when hello is not the active member, so clearing an inactive member never
      // disturbs the one that is set.
      if (helloBuilder_ == null) {
        if (payloadCase_ == 1) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 1) {
          payloadCase_ = 0;
          payload_ = null;
        }
        // The field builder is cleared even when hello was inactive, dropping any content left
        // over in it.
        helloBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    public HelloSender.Builder getHelloBuilder() {
      // Asking for the nested builder selects hello as the member, replacing any other; edits made
      // through it later show up in the next build.
      return getHelloFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    @Override
    public HelloSenderOrBuilder getHelloOrBuilder() {
      // While editing, returns the live builder view, so the values seen include changes not yet
      // built.
      if ((payloadCase_ == 1) && (helloBuilder_ != null)) {
        return helloBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 1) {
          return (HelloSender) payload_;
        }
        return HelloSender.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.HelloSender hello = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        HelloSender, HelloSender.Builder, HelloSenderOrBuilder>
        getHelloFieldBuilder() {
      // Seeds the new field builder with the current hello, or with the default instance when
      // another member was active, then hands the value over to it by clearing payload_.
      if (helloBuilder_ == null) {
        if (!(payloadCase_ == 1)) {
          payload_ = HelloSender.getDefaultInstance();
        }
        // getParentForChildren and isClean link the field builder to this builder, so edits inside
        // it reach this builder's onChanged.
        helloBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            HelloSender, HelloSender.Builder, HelloSenderOrBuilder>(
                (HelloSender) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      // Always selects hello and notifies, even when the field builder already existed.
      payloadCase_ = 1;
      onChanged();
      return helloBuilder_;
    }

    /**
     * Lazily created holder for device_add, case 2; once it exists it, not payload_, carries that
     * member's value.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceAdd, OpcDeviceAdd.Builder, OpcDeviceAddOrBuilder> deviceAddBuilder_;
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     * @return Whether the deviceAdd field is set.
     */
    @Override
    public boolean hasDeviceAdd() {
      return payloadCase_ == 2;
    }
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     * @return The deviceAdd.
     */
    @Override
    public OpcDeviceAdd getDeviceAdd() {
      // Reads from the field builder when one exists, else from payload_; any case but 2 yields
      // the default OpcDeviceAdd.
      if (deviceAddBuilder_ == null) {
        if (payloadCase_ == 2) {
          return (OpcDeviceAdd) payload_;
        }
        return OpcDeviceAdd.getDefaultInstance();
      } else {
        if (payloadCase_ == 2) {
          return deviceAddBuilder_.getMessage();
        }
        return OpcDeviceAdd.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder setDeviceAdd(OpcDeviceAdd value) {
      // A null value on the plain path throws before anything changes, leaving the previous member
      // in place.
      if (deviceAddBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        deviceAddBuilder_.setMessage(value);
      }
      // Assigning case 2 here is what discards any other member that was set.
      payloadCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder setDeviceAdd(
        OpcDeviceAdd.Builder builderForValue) {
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
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder mergeDeviceAdd(OpcDeviceAdd value) {
      if (deviceAddBuilder_ == null) {
        // An existing non-default device_add is merged with value into a new message; otherwise
        // value replaces the slot outright. For example, merging into a device_add that is not
        // selected just stores value.
        if (payloadCase_ == 2 &&
            payload_ != OpcDeviceAdd.getDefaultInstance()) {
          payload_ = OpcDeviceAdd.newBuilder((OpcDeviceAdd) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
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
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public Builder clearDeviceAdd() {
      if (deviceAddBuilder_ == null) {
        // Only an active device_add is cleared; another active member is left alone.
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
        // The field builder is emptied regardless of which member was active.
        deviceAddBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    public OpcDeviceAdd.Builder getDeviceAddBuilder() {
      // Selects device_add and returns its nested builder, creating the field builder if needed.
      return getDeviceAddFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    @Override
    public OpcDeviceAddOrBuilder getDeviceAddOrBuilder() {
      if ((payloadCase_ == 2) && (deviceAddBuilder_ != null)) {
        return deviceAddBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 2) {
          return (OpcDeviceAdd) payload_;
        }
        return OpcDeviceAdd.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A device was added to the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceAdd device_add = 2;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceAdd, OpcDeviceAdd.Builder, OpcDeviceAddOrBuilder>
        getDeviceAddFieldBuilder() {
      if (deviceAddBuilder_ == null) {
        // Starts from the default OpcDeviceAdd when another member was active, so the field
        // builder never receives a message of the wrong type.
        if (!(payloadCase_ == 2)) {
          payload_ = OpcDeviceAdd.getDefaultInstance();
        }
        deviceAddBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcDeviceAdd, OpcDeviceAdd.Builder, OpcDeviceAddOrBuilder>(
                (OpcDeviceAdd) payload_,
                getParentForChildren(),
                isClean());
        // From here on the field builder owns the value, and payload_ is no longer read for case
        // 2.
        payload_ = null;
      }
      payloadCase_ = 2;
      onChanged();
      return deviceAddBuilder_;
    }

    /**
     * Lazily created holder for device_remove, case 3.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceRemove, OpcDeviceRemove.Builder, OpcDeviceRemoveOrBuilder> deviceRemoveBuilder_;
    /**
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     * @return Whether the deviceRemove field is set.
     */
    @Override
    public boolean hasDeviceRemove() {
      return payloadCase_ == 3;
    }
    /**
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     * @return The deviceRemove.
     */
    @Override
    public OpcDeviceRemove getDeviceRemove() {
      // Prefers the field builder's message when one exists; any case but 3 yields the default
      // OpcDeviceRemove.
      if (deviceRemoveBuilder_ == null) {
        if (payloadCase_ == 3) {
          return (OpcDeviceRemove) payload_;
        }
        return OpcDeviceRemove.getDefaultInstance();
      } else {
        if (payloadCase_ == 3) {
          return deviceRemoveBuilder_.getMessage();
        }
        return OpcDeviceRemove.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder setDeviceRemove(OpcDeviceRemove value) {
      // Null is rejected on the plain path; either path ends by selecting case 3.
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
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder setDeviceRemove(
        OpcDeviceRemove.Builder builderForValue) {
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
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder mergeDeviceRemove(OpcDeviceRemove value) {
      if (deviceRemoveBuilder_ == null) {
        // Combines an existing non-default device_remove with value into a new message; otherwise
        // value is stored outright.
        if (payloadCase_ == 3 &&
            payload_ != OpcDeviceRemove.getDefaultInstance()) {
          payload_ = OpcDeviceRemove.newBuilder((OpcDeviceRemove) payload_)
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
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public Builder clearDeviceRemove() {
      // Only an active device_remove is cleared; the field builder below is emptied in any case.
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
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    public OpcDeviceRemove.Builder getDeviceRemoveBuilder() {
      // Selects device_remove as the member and hands out its editable builder.
      return getDeviceRemoveFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    @Override
    public OpcDeviceRemoveOrBuilder getDeviceRemoveOrBuilder() {
      if ((payloadCase_ == 3) && (deviceRemoveBuilder_ != null)) {
        return deviceRemoveBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 3) {
          return (OpcDeviceRemove) payload_;
        }
        return OpcDeviceRemove.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A device was removed from the sender
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceRemove device_remove = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceRemove, OpcDeviceRemove.Builder, OpcDeviceRemoveOrBuilder>
        getDeviceRemoveFieldBuilder() {
      if (deviceRemoveBuilder_ == null) {
        // Seeds the field builder with the default OpcDeviceRemove when another member was active.
        if (!(payloadCase_ == 3)) {
          payload_ = OpcDeviceRemove.getDefaultInstance();
        }
        deviceRemoveBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcDeviceRemove, OpcDeviceRemove.Builder, OpcDeviceRemoveOrBuilder>(
                (OpcDeviceRemove) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 3;
      onChanged();
      return deviceRemoveBuilder_;
    }

    /**
     * Lazily created holder for device_status, case 4.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceStatus, OpcDeviceStatus.Builder, OpcDeviceStatusOrBuilder> deviceStatusBuilder_;
    /**
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     * @return Whether the deviceStatus field is set.
     */
    @Override
    public boolean hasDeviceStatus() {
      return payloadCase_ == 4;
    }
    /**
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     * @return The deviceStatus.
     */
    @Override
    public OpcDeviceStatus getDeviceStatus() {
      // Reads the field builder when present, else payload_; any case but 4 gives the default
      // OpcDeviceStatus.
      if (deviceStatusBuilder_ == null) {
        if (payloadCase_ == 4) {
          return (OpcDeviceStatus) payload_;
        }
        return OpcDeviceStatus.getDefaultInstance();
      } else {
        if (payloadCase_ == 4) {
          return deviceStatusBuilder_.getMessage();
        }
        return OpcDeviceStatus.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder setDeviceStatus(OpcDeviceStatus value) {
      // Null is rejected on the plain path; case 4 is selected on both paths, replacing any other
      // member.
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
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder setDeviceStatus(
        OpcDeviceStatus.Builder builderForValue) {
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
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder mergeDeviceStatus(OpcDeviceStatus value) {
      if (deviceStatusBuilder_ == null) {
        // Merges into an existing non-default device_status, else stores value, which also
        // replaces any other member that was active.
        if (payloadCase_ == 4 &&
            payload_ != OpcDeviceStatus.getDefaultInstance()) {
          payload_ = OpcDeviceStatus.newBuilder((OpcDeviceStatus) payload_)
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
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public Builder clearDeviceStatus() {
      // Clears only an active device_status; the field builder, if any, is emptied regardless.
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
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    public OpcDeviceStatus.Builder getDeviceStatusBuilder() {
      // Selects device_status and returns its nested builder.
      return getDeviceStatusFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    @Override
    public OpcDeviceStatusOrBuilder getDeviceStatusOrBuilder() {
      if ((payloadCase_ == 4) && (deviceStatusBuilder_ != null)) {
        return deviceStatusBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 4) {
          return (OpcDeviceStatus) payload_;
        }
        return OpcDeviceStatus.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * The sender sends out a device status
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceStatus device_status = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceStatus, OpcDeviceStatus.Builder, OpcDeviceStatusOrBuilder>
        getDeviceStatusFieldBuilder() {
      if (deviceStatusBuilder_ == null) {
        // The default OpcDeviceStatus seeds the field builder when another member was active.
        if (!(payloadCase_ == 4)) {
          payload_ = OpcDeviceStatus.getDefaultInstance();
        }
        deviceStatusBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcDeviceStatus, OpcDeviceStatus.Builder, OpcDeviceStatusOrBuilder>(
                (OpcDeviceStatus) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 4;
      onChanged();
      return deviceStatusBuilder_;
    }

    /**
     * Lazily created holder for connection_add, case 5.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionAdd, OpcConnectionAdd.Builder, OpcConnectionAddOrBuilder> connectionAddBuilder_;
    /**
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     * @return Whether the connectionAdd field is set.
     */
    @Override
    public boolean hasConnectionAdd() {
      return payloadCase_ == 5;
    }
    /**
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     * @return The connectionAdd.
     */
    @Override
    public OpcConnectionAdd getConnectionAdd() {
      // Field builder first, then payload_; any case but 5 gives the default OpcConnectionAdd.
      if (connectionAddBuilder_ == null) {
        if (payloadCase_ == 5) {
          return (OpcConnectionAdd) payload_;
        }
        return OpcConnectionAdd.getDefaultInstance();
      } else {
        if (payloadCase_ == 5) {
          return connectionAddBuilder_.getMessage();
        }
        return OpcConnectionAdd.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder setConnectionAdd(OpcConnectionAdd value) {
      // Null is rejected on the plain path before payload_ changes.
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
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder setConnectionAdd(
        OpcConnectionAdd.Builder builderForValue) {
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
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder mergeConnectionAdd(OpcConnectionAdd value) {
      if (connectionAddBuilder_ == null) {
        // Merges into an existing non-default connection_add, otherwise value is stored outright.
        if (payloadCase_ == 5 &&
            payload_ != OpcConnectionAdd.getDefaultInstance()) {
          payload_ = OpcConnectionAdd.newBuilder((OpcConnectionAdd) payload_)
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
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public Builder clearConnectionAdd() {
      // Only an active connection_add is cleared; another active member stays.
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
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    public OpcConnectionAdd.Builder getConnectionAddBuilder() {
      // Selects connection_add and returns its nested builder.
      return getConnectionAddFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    @Override
    public OpcConnectionAddOrBuilder getConnectionAddOrBuilder() {
      if ((payloadCase_ == 5) && (connectionAddBuilder_ != null)) {
        return connectionAddBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 5) {
          return (OpcConnectionAdd) payload_;
        }
        return OpcConnectionAdd.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A connection was added to the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionAdd connection_add = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionAdd, OpcConnectionAdd.Builder, OpcConnectionAddOrBuilder>
        getConnectionAddFieldBuilder() {
      if (connectionAddBuilder_ == null) {
        // Seeds the field builder with the default OpcConnectionAdd when another member was
        // active.
        if (!(payloadCase_ == 5)) {
          payload_ = OpcConnectionAdd.getDefaultInstance();
        }
        connectionAddBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcConnectionAdd, OpcConnectionAdd.Builder, OpcConnectionAddOrBuilder>(
                (OpcConnectionAdd) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 5;
      onChanged();
      return connectionAddBuilder_;
    }

    /**
     * Lazily created holder for connection_remove, case 6.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionRemove, OpcConnectionRemove.Builder, OpcConnectionRemoveOrBuilder> connectionRemoveBuilder_;
    /**
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     * @return Whether the connectionRemove field is set.
     */
    @Override
    public boolean hasConnectionRemove() {
      return payloadCase_ == 6;
    }
    /**
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     * @return The connectionRemove.
     */
    @Override
    public OpcConnectionRemove getConnectionRemove() {
      // Field builder first, then payload_; any case but 6 gives the default OpcConnectionRemove.
      if (connectionRemoveBuilder_ == null) {
        if (payloadCase_ == 6) {
          return (OpcConnectionRemove) payload_;
        }
        return OpcConnectionRemove.getDefaultInstance();
      } else {
        if (payloadCase_ == 6) {
          return connectionRemoveBuilder_.getMessage();
        }
        return OpcConnectionRemove.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder setConnectionRemove(OpcConnectionRemove value) {
      // Null is rejected on the plain path; case 6 is then selected.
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
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder setConnectionRemove(
        OpcConnectionRemove.Builder builderForValue) {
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
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder mergeConnectionRemove(OpcConnectionRemove value) {
      if (connectionRemoveBuilder_ == null) {
        // Merges into an existing non-default connection_remove, otherwise value is stored
        // outright.
        if (payloadCase_ == 6 &&
            payload_ != OpcConnectionRemove.getDefaultInstance()) {
          payload_ = OpcConnectionRemove.newBuilder((OpcConnectionRemove) payload_)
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
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public Builder clearConnectionRemove() {
      // Only an active connection_remove is cleared; its field builder is emptied regardless.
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
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    public OpcConnectionRemove.Builder getConnectionRemoveBuilder() {
      // Selects connection_remove and returns its nested builder.
      return getConnectionRemoveFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    @Override
    public OpcConnectionRemoveOrBuilder getConnectionRemoveOrBuilder() {
      if ((payloadCase_ == 6) && (connectionRemoveBuilder_ != null)) {
        return connectionRemoveBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 6) {
          return (OpcConnectionRemove) payload_;
        }
        return OpcConnectionRemove.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * A connection was removed from the device
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionRemove connection_remove = 6;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionRemove, OpcConnectionRemove.Builder, OpcConnectionRemoveOrBuilder>
        getConnectionRemoveFieldBuilder() {
      if (connectionRemoveBuilder_ == null) {
        // The default OpcConnectionRemove seeds the field builder when another member was active.
        if (!(payloadCase_ == 6)) {
          payload_ = OpcConnectionRemove.getDefaultInstance();
        }
        connectionRemoveBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcConnectionRemove, OpcConnectionRemove.Builder, OpcConnectionRemoveOrBuilder>(
                (OpcConnectionRemove) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 6;
      onChanged();
      return connectionRemoveBuilder_;
    }

    /**
     * Lazily created holder for connection_status, case 7.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionStatus, OpcConnectionStatus.Builder, OpcConnectionStatusOrBuilder> connectionStatusBuilder_;
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     * @return Whether the connectionStatus field is set.
     */
    @Override
    public boolean hasConnectionStatus() {
      return payloadCase_ == 7;
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     * @return The connectionStatus.
     */
    @Override
    public OpcConnectionStatus getConnectionStatus() {
      // Field builder first, then payload_; any case but 7 gives the default OpcConnectionStatus.
      if (connectionStatusBuilder_ == null) {
        if (payloadCase_ == 7) {
          return (OpcConnectionStatus) payload_;
        }
        return OpcConnectionStatus.getDefaultInstance();
      } else {
        if (payloadCase_ == 7) {
          return connectionStatusBuilder_.getMessage();
        }
        return OpcConnectionStatus.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    public Builder setConnectionStatus(OpcConnectionStatus value) {
      // Null is rejected on the plain path; case 7 is then selected.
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
        OpcConnectionStatus.Builder builderForValue) {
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
    public Builder mergeConnectionStatus(OpcConnectionStatus value) {
      if (connectionStatusBuilder_ == null) {
        // Merges into an existing non-default connection_status, otherwise value is stored
        // outright.
        if (payloadCase_ == 7 &&
            payload_ != OpcConnectionStatus.getDefaultInstance()) {
          payload_ = OpcConnectionStatus.newBuilder((OpcConnectionStatus) payload_)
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
      // Only an active connection_status is cleared; its field builder is emptied regardless.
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
    public OpcConnectionStatus.Builder getConnectionStatusBuilder() {
      // Selects connection_status and returns its nested builder.
      return getConnectionStatusFieldBuilder().getBuilder();
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    @Override
    public OpcConnectionStatusOrBuilder getConnectionStatusOrBuilder() {
      if ((payloadCase_ == 7) && (connectionStatusBuilder_ != null)) {
        return connectionStatusBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 7) {
          return (OpcConnectionStatus) payload_;
        }
        return OpcConnectionStatus.getDefaultInstance();
      }
    }
    /**
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionStatus connection_status = 7;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionStatus, OpcConnectionStatus.Builder, OpcConnectionStatusOrBuilder>
        getConnectionStatusFieldBuilder() {
      if (connectionStatusBuilder_ == null) {
        // The default OpcConnectionStatus seeds the field builder when another member was active.
        if (!(payloadCase_ == 7)) {
          payload_ = OpcConnectionStatus.getDefaultInstance();
        }
        connectionStatusBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcConnectionStatus, OpcConnectionStatus.Builder, OpcConnectionStatusOrBuilder>(
                (OpcConnectionStatus) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 7;
      onChanged();
      return connectionStatusBuilder_;
    }

    /**
     * Lazily created holder for device_tags, case 8.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceTagUpdates, OpcDeviceTagUpdates.Builder, OpcDeviceTagUpdatesOrBuilder> deviceTagsBuilder_;
    /**
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     * @return Whether the deviceTags field is set.
     */
    @Override
    public boolean hasDeviceTags() {
      return payloadCase_ == 8;
    }
    /**
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     * @return The deviceTags.
     */
    @Override
    public OpcDeviceTagUpdates getDeviceTags() {
      // Field builder first, then payload_; any case but 8 gives the default OpcDeviceTagUpdates.
      if (deviceTagsBuilder_ == null) {
        if (payloadCase_ == 8) {
          return (OpcDeviceTagUpdates) payload_;
        }
        return OpcDeviceTagUpdates.getDefaultInstance();
      } else {
        if (payloadCase_ == 8) {
          return deviceTagsBuilder_.getMessage();
        }
        return OpcDeviceTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder setDeviceTags(OpcDeviceTagUpdates value) {
      // Null is rejected on the plain path; case 8 is then selected.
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
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder setDeviceTags(
        OpcDeviceTagUpdates.Builder builderForValue) {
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
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder mergeDeviceTags(OpcDeviceTagUpdates value) {
      if (deviceTagsBuilder_ == null) {
        // Merges into an existing non-default device_tags, so repeated fields in value are
        // appended to those already held; otherwise value is stored outright.
        if (payloadCase_ == 8 &&
            payload_ != OpcDeviceTagUpdates.getDefaultInstance()) {
          payload_ = OpcDeviceTagUpdates.newBuilder((OpcDeviceTagUpdates) payload_)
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
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public Builder clearDeviceTags() {
      // Only an active device_tags is cleared; its field builder is emptied regardless.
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
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    public OpcDeviceTagUpdates.Builder getDeviceTagsBuilder() {
      // Selects device_tags and returns its nested builder.
      return getDeviceTagsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    @Override
    public OpcDeviceTagUpdatesOrBuilder getDeviceTagsOrBuilder() {
      if ((payloadCase_ == 8) && (deviceTagsBuilder_ != null)) {
        return deviceTagsBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 8) {
          return (OpcDeviceTagUpdates) payload_;
        }
        return OpcDeviceTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Device tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcDeviceTagUpdates device_tags = 8;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcDeviceTagUpdates, OpcDeviceTagUpdates.Builder, OpcDeviceTagUpdatesOrBuilder>
        getDeviceTagsFieldBuilder() {
      if (deviceTagsBuilder_ == null) {
        // The default OpcDeviceTagUpdates seeds the field builder when another member was active.
        if (!(payloadCase_ == 8)) {
          payload_ = OpcDeviceTagUpdates.getDefaultInstance();
        }
        deviceTagsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcDeviceTagUpdates, OpcDeviceTagUpdates.Builder, OpcDeviceTagUpdatesOrBuilder>(
                (OpcDeviceTagUpdates) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 8;
      onChanged();
      return deviceTagsBuilder_;
    }

    /**
     * Lazily created holder for connection_tags, case 9.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionTagUpdates, OpcConnectionTagUpdates.Builder, OpcConnectionTagUpdatesOrBuilder> connectionTagsBuilder_;
    /**
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     * @return Whether the connectionTags field is set.
     */
    @Override
    public boolean hasConnectionTags() {
      return payloadCase_ == 9;
    }
    /**
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     * @return The connectionTags.
     */
    @Override
    public OpcConnectionTagUpdates getConnectionTags() {
      // Field builder first, then payload_; any case but 9 gives the default
      // OpcConnectionTagUpdates.
      if (connectionTagsBuilder_ == null) {
        if (payloadCase_ == 9) {
          return (OpcConnectionTagUpdates) payload_;
        }
        return OpcConnectionTagUpdates.getDefaultInstance();
      } else {
        if (payloadCase_ == 9) {
          return connectionTagsBuilder_.getMessage();
        }
        return OpcConnectionTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder setConnectionTags(OpcConnectionTagUpdates value) {
      // Null is rejected on the plain path; case 9 is then selected.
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
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder setConnectionTags(
        OpcConnectionTagUpdates.Builder builderForValue) {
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
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder mergeConnectionTags(OpcConnectionTagUpdates value) {
      if (connectionTagsBuilder_ == null) {
        // Merges into an existing non-default connection_tags, otherwise value is stored outright.
        if (payloadCase_ == 9 &&
            payload_ != OpcConnectionTagUpdates.getDefaultInstance()) {
          payload_ = OpcConnectionTagUpdates.newBuilder((OpcConnectionTagUpdates) payload_)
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
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public Builder clearConnectionTags() {
      // Only an active connection_tags is cleared; its field builder is emptied regardless.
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
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    public OpcConnectionTagUpdates.Builder getConnectionTagsBuilder() {
      // Selects connection_tags and returns its nested builder.
      return getConnectionTagsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    @Override
    public OpcConnectionTagUpdatesOrBuilder getConnectionTagsOrBuilder() {
      if ((payloadCase_ == 9) && (connectionTagsBuilder_ != null)) {
        return connectionTagsBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 9) {
          return (OpcConnectionTagUpdates) payload_;
        }
        return OpcConnectionTagUpdates.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Connection tags were modified
     * </pre>
     *
     * <code>.com.zentevo.zentevo.deviceMirroring.OpcConnectionTagUpdates connection_tags = 9;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        OpcConnectionTagUpdates, OpcConnectionTagUpdates.Builder, OpcConnectionTagUpdatesOrBuilder>
        getConnectionTagsFieldBuilder() {
      if (connectionTagsBuilder_ == null) {
        // The default OpcConnectionTagUpdates seeds the field builder when another member was
        // active.
        if (!(payloadCase_ == 9)) {
          payload_ = OpcConnectionTagUpdates.getDefaultInstance();
        }
        connectionTagsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            OpcConnectionTagUpdates, OpcConnectionTagUpdates.Builder, OpcConnectionTagUpdatesOrBuilder>(
                (OpcConnectionTagUpdates) payload_,
                getParentForChildren(),
                isClean());
        payload_ = null;
      }
      payloadCase_ = 9;
      onChanged();
      return connectionTagsBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Narrows the return type to Builder; replaces all unknown fields at once.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Narrows the return type to Builder; adds to the unknown fields already held rather than
      // replacing them.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.zentevo.devicemirroring.proto.SenderPayload)
  }

  // @@protoc_insertion_point(class_scope:com.zentevo.devicemirroring.proto.SenderPayload)
  private static final SenderPayload DEFAULT_INSTANCE;
  static {
    // Built once when the class loads, with no member selected. newBuilder, getDefaultInstance and
    // the identity check in mergeFrom all rely on this single shared object.
    DEFAULT_INSTANCE = new SenderPayload();
  }

  public static SenderPayload getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Public field marked deprecated; parser() and getParserForType return this same object.
   */
  @Deprecated public static final com.google.protobuf.Parser<SenderPayload>
      PARSER = new com.google.protobuf.AbstractParser<SenderPayload>() {
    @Override
    public SenderPayload parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses into a fresh builder. On any failure whatever was read so far is attached to the
      // exception through buildPartial, so a caller can inspect the partial message.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // An incomplete message found while parsing is reported as InvalidProtocolBufferException,
        // so callers handle a single exception type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Other read failures are wrapped the same way, with the partial message attached.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // No initialization check here; the parseFrom entry points of AbstractParser perform it on
      // the returned message.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<SenderPayload> parser() {
    // Same object as PARSER, reachable without touching the deprecated field.
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<SenderPayload> getParserForType() {
    // Lets generic code reach this type's parser from any instance.
    return PARSER;
  }

  @Override
  public SenderPayload getDefaultInstanceForType() {
    // Always the shared empty instance, whichever SenderPayload this is called on.
    return DEFAULT_INSTANCE;
  }

}
