/*
 * Holds a pair of 64-bit timestamps, start and end, as a Thrift struct in which validate requires
 * both fields. Because the fields are primitives, a one-byte bitfield records which of them are
 * set. Equality, hashing, ordering and validation all consult those bits as well as the raw
 * values. Reading and writing go through scheme(), which picks a field-tagged standard scheme or a
 * fixed-order tuple scheme depending on the protocol. The standard path validates before writing
 * and after reading.
 */
package dev.galmebex.xrates.base;

import java.io.Serializable;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

@SuppressWarnings({"all"})
public class TimestampInterval
        implements TBase<TimestampInterval, TimestampInterval._Fields>, Serializable, Cloneable, Comparable<TimestampInterval> {
    // Descriptors used by the standard writer. Their ids and types must match the case labels in
    // the standard reader and the _Fields ids, or written data will not be read back into the
    // right fields.
    private static final TStruct STRUCT_DESC = new TStruct("TimestampInterval");
    private static final TField START_FIELD_DESC = new TField("start", TType.I64, (short) 1);
    private static final TField END_FIELD_DESC = new TField("end", TType.I64, (short) 2);
    // Shared across all instances; each getScheme call on these factories returns a fresh scheme
    // object.
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new TimestampIntervalStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new TimestampIntervalTupleSchemeFactory();

    // Assigning these public fields directly does not touch the presence bits. A value assigned to
    // a default-constructed interval therefore still counts as unset until setStartIsSet or
    // setEndIsSet is called.
    public long start;
    public long end;

    // Bit positions in __isset_bitfield: bit 0 marks start as set and bit 1 marks end.
    private static final int __START_ISSET_ID = 0;
    private static final int __END_ISSET_ID = 1;
    // Starts at zero, so a default-constructed interval has neither field set and fails validate.
    private byte __isset_bitfield = 0;

    public enum _Fields implements TFieldIdEnum {
        START((short) 1, "start"),
        END((short) 2, "end");

        /**
         * Maps a wire field id to its constant. Any id other than 1 or 2 yields null, which
         * fieldForId passes on unchanged.
         */
        public static @Nullable _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return START;
                case 2:
                    return END;
                default:
                    return null;
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    public TimestampInterval() {
    }

    // Sets both values and both presence bits, so the result passes validate; a value of 0 still
    // counts as set.
    public TimestampInterval(
            long start,
            long end) {
        this();
        this.start = start;
        setStartIsSet(true);
        this.end = end;
        setEndIsSet(true);
    }

    // Copies the bitfield along with the values so that presence carries over. Both fields are
    // primitives, so the copy shares no state with other.
    public TimestampInterval(TimestampInterval other) {
        __isset_bitfield = other.__isset_bitfield;
        this.start = other.start;
        this.end = other.end;
    }

    public TimestampInterval deepCopy() {
        return new TimestampInterval(this);
    }

    // Clears each presence bit and zeroes its value; validate then fails until both fields are set
    // again.
    @Override
    public void clear() {
        setStartIsSet(false);
        this.start = 0;
        setEndIsSet(false);
        this.end = 0;
    }

    public boolean isSetStart() {
        return EncodingUtils.testBit(__isset_bitfield, __START_ISSET_ID);
    }

    // EncodingUtils.setBit rewrites only bit 0, leaving the end bit as it was.
    public void setStartIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __START_ISSET_ID, value);
    }

    public boolean isSetEnd() {
        return EncodingUtils.testBit(__isset_bitfield, __END_ISSET_ID);
    }

    public void setEndIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __END_ISSET_ID, value);
    }

    // A null value clears the field's presence bit but leaves the stored number as it was. A
    // non-null value must be a Long, or the cast throws ClassCastException.
    public void setFieldValue(_Fields field, @Nullable Object value) {
        switch (field) {
            case START:
                if (value != null) {
                    this.start = (Long) value;
                }
                setStartIsSet(value != null);
                break;

            case END:
                if (value != null) {
                    this.end = (Long) value;
                }
                setEndIsSet(value != null);
                break;

        }
    }

    // Returns the stored value boxed whether or not the field is set, so callers that care about
    // presence must check isSet as well.
    public @Nullable Object getFieldValue(_Fields field) {
        switch (field) {
            case START:
                return this.start;

            case END:
                return this.end;

        }
        throw new IllegalStateException();
    }

    // A null field is rejected with IllegalArgumentException before the switch is reached.
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case START:
                return isSetStart();
            case END:
                return isSetEnd();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof TimestampInterval)
            return this.equals((TimestampInterval) that);
        return false;
    }

    // A field matches when both sides leave it unset, whatever numbers they hold; set against
    // unset differs even when the numbers are equal. For example, (0,0) differs from a (0,0) whose
    // start bit was cleared.
    public boolean equals(TimestampInterval that) {
        if (that == null)
            return false;
        if (this == that)
            return true;

        boolean this_present_start = this.isSetStart();
        boolean that_present_start = that.isSetStart();
        if (this_present_start || that_present_start) {
            if (!(this_present_start && that_present_start))
                return false;
            if (this.start != that.start)
                return false;
        }

        boolean this_present_end = this.isSetEnd();
        boolean that_present_end = that.isSetEnd();
        if (this_present_end || that_present_end) {
            if (!(this_present_end && that_present_end))
                return false;
            if (this.end != that.end)
                return false;
        }

        return true;
    }

    // Mixes in a presence marker for each field, and mixes in the value only when the field is
    // set. Unset fields with different leftover values therefore hash alike, which is consistent
    // with equals.
    @Override
    public int hashCode() {
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetStart()) ? 131071 : 524287);
        if (isSetStart())
            hashCode = hashCode * 8191 + TBaseHelper.hashCode(start);

        hashCode = hashCode * 8191 + ((isSetEnd()) ? 131071 : 524287);
        if (isSetEnd())
            hashCode = hashCode * 8191 + TBaseHelper.hashCode(end);

        return hashCode;
    }

    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    @Override
    public int compareTo(TimestampInterval other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Unset sorts before set because Boolean.compare orders false first. Start decides before
        // end, so (1,10) comes before (2,5) even though 10 is greater than 5.
        lastComparison = Boolean.compare(isSetStart(), other.isSetStart());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStart()) {
            lastComparison = TBaseHelper.compareTo(this.start, other.start);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.compare(isSetEnd(), other.isSetEnd());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEnd()) {
            lastComparison = TBaseHelper.compareTo(this.end, other.end);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public @Nullable _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    // Prints the stored values without checking presence, so an unset field shows whatever number
    // it still holds.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TimestampInterval(");
        sb.append("start:");
        sb.append(this.start);
        sb.append(", ");
        sb.append("end:");
        sb.append(this.end);
        sb.append(")");
        return sb.toString();
    }

    // Start is checked before end. Each message names the missing field in single quotes, a form
    // that the tests search for.
    public void validate() throws TException {
        if (!isSetStart()) {
            throw new TProtocolException("Required field 'start' was not present! Struct: " + toString());
        }
        if (!isSetEnd()) {
            throw new TProtocolException("Required field 'end' was not present! Struct: " + toString());
        }
    }

    private static class TimestampIntervalStandardSchemeFactory implements SchemeFactory {
        public TimestampIntervalStandardScheme getScheme() {
            return new TimestampIntervalStandardScheme();
        }
    }

    private static class TimestampIntervalStandardScheme extends StandardScheme<TimestampInterval> {

        /**
         * Reads field headers until STOP; a known id with an unexpected type, and any unknown id,
         * is skipped rather than rejected. The struct is not reset first, so a field set before
         * the call survives if the stream omits it, and a repeated id overwrites the earlier
         * value.
         */
        public void read(TProtocol iprot, TimestampInterval struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // START
                        if (schemeField.type == TType.I64) {
                            struct.start = iprot.readI64();
                            struct.setStartIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // END
                        if (schemeField.type == TType.I64) {
                            struct.end = iprot.readI64();
                            struct.setEndIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Required fields are checked only after the whole struct has been consumed, so a
            // missing one throws TProtocolException after the protocol has already read past the
            // struct end.
            struct.validate();
        }

        public void write(TProtocol oprot, TimestampInterval struct) throws TException {
            // Validating first means an incomplete interval throws before writeStructBegin, so
            // nothing reaches the protocol.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(START_FIELD_DESC);
            oprot.writeI64(struct.start);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(END_FIELD_DESC);
            oprot.writeI64(struct.end);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class TimestampIntervalTupleSchemeFactory implements SchemeFactory {
        public TimestampIntervalTupleScheme getScheme() {
            return new TimestampIntervalTupleScheme();
        }
    }

    // Writes the two values in declaration order with no field headers or presence data, so a
    // reader must consume them in that same order; read marks both fields as set. The casts
    // require the protocol to be a TTupleProtocol.
    private static class TimestampIntervalTupleScheme extends TupleScheme<TimestampInterval> {

        @Override
        public void write(TProtocol prot, TimestampInterval struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeI64(struct.start);
            oprot.writeI64(struct.end);
        }

        @Override
        public void read(TProtocol prot, TimestampInterval struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.start = iprot.readI64();
            struct.setStartIsSet(true);
            struct.end = iprot.readI64();
            struct.setEndIsSet(true);
        }
    }

    // Uses the standard scheme when the protocol reports StandardScheme, as the binary, compact
    // and JSON protocols do, and the tuple scheme otherwise.
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
