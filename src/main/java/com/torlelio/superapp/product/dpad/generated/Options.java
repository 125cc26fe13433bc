package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

public final class Options extends GeneratedMessageLite implements OptionsOrBuilder {
   private static final Options DEFAULT_INSTANCE = new Options();
   public static final int INPUT_ENCODINGS_FIELD_NUMBER = 1;
   public static final int OUTPUT_ENCODINGS_FIELD_NUMBER = 2;
   public static final int PREFERRED_ROLE_FIELD_NUMBER = 3;
   private static volatile Parser PARSER;
   private int bitField0_;
   private Internal.ProtobufList inputEncodings_;
   private Internal.ProtobufList outputEncodings_;
   private int preferredRole_;
   private byte memoizedIsInitialized = 2;

   static {
      GeneratedMessageLite.registerDefaultInstance(Options.class, DEFAULT_INSTANCE);
   }

   private Options() {
      super();
      this.inputEncodings_ = GeneratedMessageLite.emptyProtobufList();
      this.outputEncodings_ = GeneratedMessageLite.emptyProtobufList();
   }

   private void addAllInputEncodings(Iterable<? extends Encoding> iterable) {
      this.ensureInputEncodingsIsMutable();
      AbstractMessageLite.addAll(iterable, this.inputEncodings_);
   }

   private void addAllOutputEncodings(Iterable<? extends Encoding> iterable) {
      this.ensureOutputEncodingsIsMutable();
      AbstractMessageLite.addAll(iterable, this.outputEncodings_);
   }

   private void addInputEncodings(int index, Encoding encoding) {
      Objects.requireNonNull(encoding);
      this.ensureInputEncodingsIsMutable();
      this.inputEncodings_.add(index, encoding);
   }

   private void addInputEncodings(Encoding encoding) {
      Objects.requireNonNull(encoding);
      this.ensureInputEncodingsIsMutable();
      this.inputEncodings_.add(encoding);
   }

   private void addOutputEncodings(int index, Encoding encoding) {
      Objects.requireNonNull(encoding);
      this.ensureOutputEncodingsIsMutable();
      this.outputEncodings_.add(index, encoding);
   }

   private void addOutputEncodings(Encoding encoding) {
      Objects.requireNonNull(encoding);
      this.ensureOutputEncodingsIsMutable();
      this.outputEncodings_.add(encoding);
   }

   private void clearInputEncodings() {
      this.inputEncodings_ = GeneratedMessageLite.emptyProtobufList();
   }

   private void clearOutputEncodings() {
      this.outputEncodings_ = GeneratedMessageLite.emptyProtobufList();
   }

   private void clearPreferredRole() {
      this.bitField0_ &= -2;
      this.preferredRole_ = 0;
   }

   private void ensureInputEncodingsIsMutable() {
      Internal.ProtobufList list = (Internal.ProtobufList)this.inputEncodings_;
      if (!list.isModifiable()) {
         this.inputEncodings_ = GeneratedMessageLite.mutableCopy(this.inputEncodings_);
      }

   }

   private void ensureOutputEncodingsIsMutable() {
      Internal.ProtobufList list = (Internal.ProtobufList)this.outputEncodings_;
      if (!list.isModifiable()) {
         this.outputEncodings_ = GeneratedMessageLite.mutableCopy(this.outputEncodings_);
      }

   }

   public static void addAllInputEncodings(Options options, Iterable iterable) {
      options.addAllInputEncodings(iterable);
   }

   public static void addAllOutputEncodings(Options options, Iterable iterable) {
      options.addAllOutputEncodings(iterable);
   }

   public static Options getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static void addInputEncodings(Options options, int index, Encoding encoding) {
      options.addInputEncodings(index, encoding);
   }

   public static void addInputEncodings(Options options, Encoding encoding) {
      options.addInputEncodings(encoding);
   }

   public static void addOutputEncodings(Options options, int index, Encoding encoding) {
      options.addOutputEncodings(index, encoding);
   }

   public static void addOutputEncodings(Options options, Encoding encoding) {
      options.addOutputEncodings(encoding);
   }

   public static void clearInputEncodings(Options options) {
      options.clearInputEncodings();
   }

   public static void clearOutputEncodings(Options options) {
      options.clearOutputEncodings();
   }

   public static void clearPreferredRole(Options options) {
      options.clearPreferredRole();
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(Options options) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(options);
   }

   public static void removeInputEncodings(Options options, int index) {
      options.removeInputEncodings(index);
   }

   public static void removeOutputEncodings(Options options, int index) {
      options.removeOutputEncodings(index);
   }

   public static Options parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
   }

   public static Options parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static Options parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Options parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static Options parseFrom(InputStream stream) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
   }

   public static Options parseFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
   }

   public static Options parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
   }

   public static Options parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
   }

   public static Options parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
   }

   public static Options parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
   }

   public static Options parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Options parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   public static void setInputEncodings(Options options, int index, Encoding encoding) {
      options.setInputEncodings(index, encoding);
   }

   public static void setOutputEncodings(Options options, int index, Encoding encoding) {
      options.setOutputEncodings(index, encoding);
   }

   private void removeInputEncodings(int index) {
      this.ensureInputEncodingsIsMutable();
      this.inputEncodings_.remove(index);
   }

   private void removeOutputEncodings(int index) {
      this.ensureOutputEncodingsIsMutable();
      this.outputEncodings_.remove(index);
   }

   public static Options defaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static void setPreferredRole(Options options, RoleType role) {
      options.setPreferredRole(role);
   }

   private void setInputEncodings(int index, Encoding encoding) {
      Objects.requireNonNull(encoding);
      this.ensureInputEncodingsIsMutable();
      this.inputEncodings_.set(index, encoding);
   }

   private void setOutputEncodings(int index, Encoding encoding) {
      Objects.requireNonNull(encoding);
      this.ensureOutputEncodingsIsMutable();
      this.outputEncodings_.set(index, encoding);
   }

   private void setPreferredRole(RoleType role) {
      this.preferredRole_ = role.getNumber();
      this.bitField0_ |= 1;
   }

   // Dispatches on the ordinal of the requested method: memoized state, message info,
   // new instance, new builder, default instance or parser.
   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method.ordinal()) {
         case 0:
            return this.memoizedIsInitialized;
         case 1:
            this.memoizedIsInitialized = (byte)(arg0 != null ? 1 : 0);
            return null;
         case 2:
            return GeneratedMessageLite.newMessageInfo(
               DEFAULT_INSTANCE,
               "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0002\u0002\u0001\u041b\u0002\u041b\u0003\u180c\u0000",
               new Object[]{"bitField0_", "inputEncodings_", Encoding.class, "outputEncodings_", Encoding.class, "preferredRole_", RoleType.internalGetVerifier()}
            );
         case 3:
            return new Options();
         case 4:
            return new Builder(0);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized (Options.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         default:
            throw null;
      }
   }

   public Encoding getInputEncodings(int index) {
      return (Encoding)this.inputEncodings_.get(index);
   }

   public int getInputEncodingsCount() {
      return this.inputEncodings_.size();
   }

   public List<Encoding> getInputEncodingsList() {
      return this.inputEncodings_;
   }

   public EncodingOrBuilder getInputEncodingsOrBuilder(int index) {
      return (EncodingOrBuilder)this.inputEncodings_.get(index);
   }

   public List<? extends EncodingOrBuilder> getInputEncodingsOrBuilderList() {
      return this.inputEncodings_;
   }

   public Encoding getOutputEncodings(int index) {
      return (Encoding)this.outputEncodings_.get(index);
   }

   public int getOutputEncodingsCount() {
      return this.outputEncodings_.size();
   }

   public List<Encoding> getOutputEncodingsList() {
      return this.outputEncodings_;
   }

   public EncodingOrBuilder getOutputEncodingsOrBuilder(int index) {
      return (EncodingOrBuilder)this.outputEncodings_.get(index);
   }

   public List<? extends EncodingOrBuilder> getOutputEncodingsOrBuilderList() {
      return this.outputEncodings_;
   }

   public RoleType getPreferredRole() {
      RoleType role = RoleType.forNumber(this.preferredRole_);
      if (role == null) {
         role = RoleType.ROLE_TYPE_UNKNOWN;
      }

      return role;
   }

   public boolean hasPreferredRole() {
      int bits = this.bitField0_;
      boolean present = true;
      if ((bits & 1) == 0) {
         present = false;
      }

      return present;
   }

   public static final class Builder extends GeneratedMessageLite.Builder implements OptionsOrBuilder {
      private Builder() {
         super(Options.defaultInstance());
      }

      public Builder(int unused) {
         this();
      }

      public Builder addAllInputEncodings(Iterable<? extends Encoding> iterable) {
         this.copyOnWrite();
         Options.addAllInputEncodings((Options)this.instance, iterable);
         return this;
      }

      public Builder addAllOutputEncodings(Iterable<? extends Encoding> iterable) {
         this.copyOnWrite();
         Options.addAllOutputEncodings((Options)this.instance, iterable);
         return this;
      }

      public Builder addInputEncodings(int index, Encoding encoding) {
         this.copyOnWrite();
         Options.addInputEncodings((Options)this.instance, index, encoding);
         return this;
      }

      public Builder addInputEncodings(int index, Encoding.Builder builder) {
         this.copyOnWrite();
         Options.addInputEncodings((Options)this.instance, index, (Encoding)builder.build());
         return this;
      }

      public Builder addInputEncodings(Encoding.Builder builder) {
         this.copyOnWrite();
         Options.addInputEncodings((Options)this.instance, (Encoding)builder.build());
         return this;
      }

      public Builder addInputEncodings(Encoding encoding) {
         this.copyOnWrite();
         Options.addInputEncodings((Options)this.instance, encoding);
         return this;
      }

      public Builder addOutputEncodings(int index, Encoding encoding) {
         this.copyOnWrite();
         Options.addOutputEncodings((Options)this.instance, index, encoding);
         return this;
      }

      public Builder addOutputEncodings(int index, Encoding.Builder builder) {
         this.copyOnWrite();
         Options.addOutputEncodings((Options)this.instance, index, (Encoding)builder.build());
         return this;
      }

      public Builder addOutputEncodings(Encoding.Builder builder) {
         this.copyOnWrite();
         Options.addOutputEncodings((Options)this.instance, (Encoding)builder.build());
         return this;
      }

      public Builder addOutputEncodings(Encoding encoding) {
         this.copyOnWrite();
         Options.addOutputEncodings((Options)this.instance, encoding);
         return this;
      }

      public Builder clearInputEncodings() {
         this.copyOnWrite();
         Options.clearInputEncodings((Options)this.instance);
         return this;
      }

      public Builder clearOutputEncodings() {
         this.copyOnWrite();
         Options.clearOutputEncodings((Options)this.instance);
         return this;
      }

      public Builder clearPreferredRole() {
         this.copyOnWrite();
         Options.clearPreferredRole((Options)this.instance);
         return this;
      }

      public Encoding getInputEncodings(int index) {
         return ((Options)this.instance).getInputEncodings(index);
      }

      public int getInputEncodingsCount() {
         return ((Options)this.instance).getInputEncodingsCount();
      }

      public List<Encoding> getInputEncodingsList() {
         return Collections.unmodifiableList(((Options)this.instance).getInputEncodingsList());
      }

      public Encoding getOutputEncodings(int index) {
         return ((Options)this.instance).getOutputEncodings(index);
      }

      public int getOutputEncodingsCount() {
         return ((Options)this.instance).getOutputEncodingsCount();
      }

      public List<Encoding> getOutputEncodingsList() {
         return Collections.unmodifiableList(((Options)this.instance).getOutputEncodingsList());
      }

      public Options.RoleType getPreferredRole() {
         return ((Options)this.instance).getPreferredRole();
      }

      public boolean hasPreferredRole() {
         return ((Options)this.instance).hasPreferredRole();
      }

      public Builder removeInputEncodings(int index) {
         this.copyOnWrite();
         Options.removeInputEncodings((Options)this.instance, index);
         return this;
      }

      public Builder removeOutputEncodings(int index) {
         this.copyOnWrite();
         Options.removeOutputEncodings((Options)this.instance, index);
         return this;
      }

      public Builder setInputEncodings(int index, Encoding encoding) {
         this.copyOnWrite();
         Options.setInputEncodings((Options)this.instance, index, encoding);
         return this;
      }

      public Builder setInputEncodings(int index, Encoding.Builder builder) {
         this.copyOnWrite();
         Options.setInputEncodings((Options)this.instance, index, (Encoding)builder.build());
         return this;
      }

      public Builder setOutputEncodings(int index, Encoding encoding) {
         this.copyOnWrite();
         Options.setOutputEncodings((Options)this.instance, index, encoding);
         return this;
      }

      public Builder setOutputEncodings(int index, Encoding.Builder builder) {
         this.copyOnWrite();
         Options.setOutputEncodings((Options)this.instance, index, (Encoding)builder.build());
         return this;
      }

      public Builder setPreferredRole(Options.RoleType role) {
         this.copyOnWrite();
         Options.setPreferredRole((Options)this.instance, role);
         return this;
      }
   }

   public static final class Encoding extends GeneratedMessageLite implements Options.EncodingOrBuilder {
      private static final Options.Encoding DEFAULT_INSTANCE = new Options.Encoding();
      public static final int SYMBOL_LENGTH_FIELD_NUMBER = 2;
      public static final int TYPE_FIELD_NUMBER = 1;
      private static volatile Parser PARSER;
      private int bitField0_;
      private int symbolLength_;
      private int type_;
      private byte memoizedIsInitialized = 2;

      static {
         GeneratedMessageLite.registerDefaultInstance(Options.Encoding.class, DEFAULT_INSTANCE);
      }

      private Encoding() {
      }

      private void clearSymbolLength() {
         this.bitField0_ &= -3;
         this.symbolLength_ = 0;
      }

      private void clearType() {
         this.bitField0_ &= -2;
         this.type_ = 0;
      }

      public static void clearSymbolLength(Options.Encoding encoding) {
         encoding.clearSymbolLength();
      }

      public static void clearType(Options.Encoding encoding) {
         encoding.clearType();
      }

      public static Options.Encoding getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static void setSymbolLength(int symbolLength, Options.Encoding encoding) {
         encoding.setSymbolLength(symbolLength);
      }

      public static void setType(Options.Encoding encoding, Options.Encoding.EncodingType type) {
         encoding.setType(type);
      }

      public static Options.Encoding defaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Builder newBuilder() {
         return (Builder)DEFAULT_INSTANCE.createBuilder();
      }

      public static Builder newBuilder(Options.Encoding encoding) {
         return (Builder)DEFAULT_INSTANCE.createBuilder(encoding);
      }

      public static Options.Encoding parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
      }

      public static Options.Encoding parseDelimitedFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, registry);
      }

      public static Options.Encoding parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static Options.Encoding parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
      }

      public static Options.Encoding parseFrom(InputStream stream) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
      }

      public static Options.Encoding parseFrom(InputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, registry);
      }

      public static Options.Encoding parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
      }

      public static Options.Encoding parseFrom(ByteBuffer buffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, registry);
      }

      public static Options.Encoding parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
      }

      public static Options.Encoding parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
      }

      public static Options.Encoding parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static Options.Encoding parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
      }

      public static Parser parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      private void setSymbolLength(int symbolLength) {
         this.bitField0_ |= 2;
         this.symbolLength_ = symbolLength;
      }

      private void setType(Options.Encoding.EncodingType type) {
         this.type_ = type.getNumber();
         this.bitField0_ |= 1;
      }

      // Dispatches on the ordinal of the requested method: memoized state, message info,
      // new instance, new builder, default instance or parser.
      @Override
      public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
         switch (method.ordinal()) {
            case 0:
               return this.memoizedIsInitialized;
            case 1:
               this.memoizedIsInitialized = (byte)(arg0 != null ? 1 : 0);
               return null;
            case 2:
               return GeneratedMessageLite.newMessageInfo(
                  DEFAULT_INSTANCE,
                  "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0002\u0001\u1d0c\u0000\u0002\u150b\u0001",
                  new Object[]{"bitField0_", "type_", Options.Encoding.EncodingType.internalGetVerifier(), "symbolLength_"}
               );
            case 3:
               return new Options.Encoding();
            case 4:
               return new Options.Encoding.Builder(0);
            case 5:
               return DEFAULT_INSTANCE;
            case 6:
               Parser parser = PARSER;
               if (parser == null) {
                  synchronized (Options.Encoding.class) {
                     parser = PARSER;
                     if (parser == null) {
                        parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        PARSER = parser;
                     }
                  }
               }

               return parser;
            default:
               throw null;
         }
      }

      public int getSymbolLength() {
         return this.symbolLength_;
      }

      public Options.Encoding.EncodingType getType() {
         Options.Encoding.EncodingType type = Options.Encoding.EncodingType.forNumber(this.type_);
         if (type == null) {
            type = Options.Encoding.EncodingType.ENCODING_TYPE_UNKNOWN;
         }

         return type;
      }

      public boolean hasSymbolLength() {
         boolean present;
         if ((this.bitField0_ & 2) != 0) {
            present = true;
         } else {
            present = false;
         }

         return present;
      }

      public boolean hasType() {
         boolean present;
         if ((this.bitField0_ & 1) != 0) {
            present = true;
         } else {
            present = false;
         }

         return present;
      }

      public static enum EncodingType implements Internal.EnumLite {
         ENCODING_TYPE_UNKNOWN(0),
         ENCODING_TYPE_ALPHANUMERIC(1),
         ENCODING_TYPE_NUMERIC(2),
         ENCODING_TYPE_HEXADECIMAL(3),
         ENCODING_TYPE_QRCODE(4);

         public static final int ENCODING_TYPE_ALPHANUMERIC_VALUE = 1;
         public static final int ENCODING_TYPE_HEXADECIMAL_VALUE = 3;
         public static final int ENCODING_TYPE_NUMERIC_VALUE = 2;
         public static final int ENCODING_TYPE_QRCODE_VALUE = 4;
         public static final int ENCODING_TYPE_UNKNOWN_VALUE = 0;
         private static final Internal.EnumLiteMap internalValueMap = new Internal.EnumLiteMap() {
            public Options.Encoding.EncodingType findValueByNumber(int number) {
               return Options.Encoding.EncodingType.forNumber(number);
            }
         };
         private final int value;

         private EncodingType(int value) {
            this.value = value;
         }

         public static Options.Encoding.EncodingType forNumber(int number) {
            Options.Encoding.EncodingType type;
            if (number != 0) {
               if (number != 1) {
                  if (number != 2) {
                     if (number != 3) {
                        if (number != 4) {
                           type = null;
                        } else {
                           type = Options.Encoding.EncodingType.ENCODING_TYPE_QRCODE;
                        }
                     } else {
                        type = Options.Encoding.EncodingType.ENCODING_TYPE_HEXADECIMAL;
                     }
                  } else {
                     type = Options.Encoding.EncodingType.ENCODING_TYPE_NUMERIC;
                  }
               } else {
                  type = Options.Encoding.EncodingType.ENCODING_TYPE_ALPHANUMERIC;
               }
            } else {
               type = Options.Encoding.EncodingType.ENCODING_TYPE_UNKNOWN;
            }

            return type;
         }

         public static Internal.EnumLiteMap internalGetValueMap() {
            return internalValueMap;
         }

         public static Internal.EnumVerifier internalGetVerifier() {
            return Options.Encoding.EncodingType.EncodingTypeVerifier.INSTANCE;
         }

         @Deprecated
         public static Options.Encoding.EncodingType valueOf(int number) {
            return forNumber(number);
         }

         @Override
         public final int getNumber() {
            return this.value;
         }

         private static final class EncodingTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new Options.Encoding.EncodingType.EncodingTypeVerifier();

            private EncodingTypeVerifier() {
            }

            public boolean isInRange(int number) {
               boolean inRange;
               if (Options.Encoding.EncodingType.forNumber(number) != null) {
                  inRange = true;
               } else {
                  inRange = false;
               }

               return inRange;
            }
         }
      }

      public static final class Builder extends GeneratedMessageLite.Builder implements Options.EncodingOrBuilder {
         private Builder() {
            super(Options.Encoding.defaultInstance());
         }

         public Builder(int unused) {
            this();
         }

         public Builder clearSymbolLength() {
            this.copyOnWrite();
            Options.Encoding.clearSymbolLength((Options.Encoding)this.instance);
            return this;
         }

         public Builder clearType() {
            this.copyOnWrite();
            Options.Encoding.clearType((Options.Encoding)this.instance);
            return this;
         }

         public int getSymbolLength() {
            return ((Options.Encoding)this.instance).getSymbolLength();
         }

         public Options.Encoding.EncodingType getType() {
            return ((Options.Encoding)this.instance).getType();
         }

         public boolean hasSymbolLength() {
            return ((Options.Encoding)this.instance).hasSymbolLength();
         }

         public boolean hasType() {
            return ((Options.Encoding)this.instance).hasType();
         }

         public Builder setSymbolLength(int symbolLength) {
            this.copyOnWrite();
            Options.Encoding.setSymbolLength(symbolLength, (Options.Encoding)this.instance);
            return this;
         }

         public Builder setType(Options.Encoding.EncodingType type) {
            this.copyOnWrite();
            Options.Encoding.setType((Options.Encoding)this.instance, type);
            return this;
         }
      }
   }

   public interface EncodingOrBuilder extends MessageLiteOrBuilder {
      @Override
      MessageLite getDefaultInstanceForType();

      int getSymbolLength();

      Options.Encoding.EncodingType getType();

      boolean hasSymbolLength();

      boolean hasType();

      boolean isInitialized();
   }

   public static enum RoleType implements Internal.EnumLite {
      ROLE_TYPE_UNKNOWN(0),
      ROLE_TYPE_INPUT(1),
      ROLE_TYPE_OUTPUT(2);

      public static final int ROLE_TYPE_INPUT_VALUE = 1;
      public static final int ROLE_TYPE_OUTPUT_VALUE = 2;
      public static final int ROLE_TYPE_UNKNOWN_VALUE = 0;
      private static final Internal.EnumLiteMap internalValueMap = new Internal.EnumLiteMap() {
         public Options.RoleType findValueByNumber(int number) {
            return Options.RoleType.forNumber(number);
         }
      };
      private final int value;

      private RoleType(int value) {
         this.value = value;
      }

      public static Options.RoleType forNumber(int number) {
         Options.RoleType role;
         if (number != 0) {
            if (number != 1) {
               if (number != 2) {
                  role = null;
               } else {
                  role = Options.RoleType.ROLE_TYPE_OUTPUT;
               }
            } else {
               role = Options.RoleType.ROLE_TYPE_INPUT;
            }
         } else {
            role = Options.RoleType.ROLE_TYPE_UNKNOWN;
         }

         return role;
      }

      public static Internal.EnumLiteMap internalGetValueMap() {
         return internalValueMap;
      }

      public static Internal.EnumVerifier internalGetVerifier() {
         return Options.RoleType.RoleTypeVerifier.INSTANCE;
      }

      @Deprecated
      public static Options.RoleType valueOf(int number) {
         return forNumber(number);
      }

      @Override
      public final int getNumber() {
         return this.value;
      }

      private static final class RoleTypeVerifier implements Internal.EnumVerifier {
         static final Internal.EnumVerifier INSTANCE = new Options.RoleType.RoleTypeVerifier();

         private RoleTypeVerifier() {
         }

         public boolean isInRange(int number) {
            boolean inRange;
            if (Options.RoleType.forNumber(number) != null) {
               inRange = true;
            } else {
               inRange = false;
            }

            return inRange;
         }
      }
   }
}
