/*
 * Holds one exchange-rate payload (a time interval plus a list of quotes) as a Thrift struct and
 * moves it to and from a TProtocol. Each field counts as set when its reference is non-null.
 * Equality, hashing, ordering and validation all rely on that null check. Reading and writing go
 * through scheme(), which picks a field-tagged standard scheme or a compact tuple scheme from the
 * protocol. Both readers end with interval and quotes populated: the standard reader enforces this
 * by calling validate() after its field loop, and the tuple reader assigns both fields
 * unconditionally. The standard writer calls validate() before emitting anything. Java
 * serialization also passes through this code via the compact protocol.
 */
package dev.galmebex.xrates.rate;

import dev.galmebex.xrates.base.TimestampInterval;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.annotation.Nullable;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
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
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Struct with two required fields, interval (id 1) and quotes (id 2). Instances are mutable and
 * not synchronized, and the public fields can be assigned directly, bypassing the setters.
 */
@SuppressWarnings({"all"})
public class ExchangeRateData
        implements TBase<ExchangeRateData, ExchangeRateData._Fields>, Serializable, Cloneable, Comparable<ExchangeRateData> {
    private static final TStruct STRUCT_DESC = new TStruct("ExchangeRateData");
    // Field ids 1 and 2 are what the standard scheme writes as field headers; its reader matches
    // incoming fields on these numbers, not on the names.
    private static final TField INTERVAL_FIELD_DESC = new TField("interval", TType.STRUCT, (short) 1);
    private static final TField QUOTES_FIELD_DESC = new TField("quotes", TType.LIST, (short) 2);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ExchangeRateDataStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ExchangeRateDataTupleSchemeFactory();

    // Null means unset; every presence check in this class is a null test on this reference.
    public @Nullable TimestampInterval interval;
    public @Nullable List<Quote> quotes;

    // Read-only after the static block; both entries are marked REQUIRED, matching the checks in
    // validate().
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    // Maps each struct field to its wire id and name so that generic code can address fields
    // through setFieldValue, getFieldValue and isSet.
    public enum _Fields implements TFieldIdEnum {
        INTERVAL((short) 1, "interval"),
        QUOTES((short) 2, "quotes");

        /**
         * Filled once in the static block below from every enum constant, so findByName covers
         * exactly "interval" and "quotes".
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Returns null for any id other than 1 or 2; the standard reader itself switches on the
         * raw id and skips such fields.
         */
        public static @Nullable _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return INTERVAL;
                case 2:
                    return QUOTES;
                default:
                    return null;
            }
        }

        /**
         * Same lookup, but an unknown id such as 3 becomes an IllegalArgumentException instead of
         * null.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        public static @Nullable _Fields findByName(String name) {
            return byName.get(name);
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

    static {
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.INTERVAL, new FieldMetaData("interval", TFieldRequirementType.REQUIRED,
                new StructMetaData(TType.STRUCT, TimestampInterval.class)));
        tmpMap.put(_Fields.QUOTES, new FieldMetaData("quotes", TFieldRequirementType.REQUIRED,
                new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Quote.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this map under ExchangeRateData.class with Thrift's global metadata registry,
        // so metadata lookups by class find it.
        FieldMetaData.addStructMetaDataMap(ExchangeRateData.class, metaDataMap);
    }

    public ExchangeRateData() {
    }

    // Stores the given references as they are; the caller's list stays shared with this object, so
    // later changes on either side are visible to both.
    public ExchangeRateData(
            TimestampInterval interval,
            List<Quote> quotes) {
        this();
        this.interval = interval;
        this.quotes = quotes;
    }

    // Copies deeply: the interval and every Quote are rebuilt through their own copy constructors
    // into a new ArrayList. An unset field in other stays null here.
    public ExchangeRateData(ExchangeRateData other) {
        if (other.isSetInterval()) {
            this.interval = new TimestampInterval(other.interval);
        }
        if (other.isSetQuotes()) {
            List<Quote> __this__quotes = new ArrayList<Quote>(other.quotes.size());
            for (Quote other_element : other.quotes) {
                __this__quotes.add(new Quote(other_element));
            }
            this.quotes = __this__quotes;
        }
    }

    // Returns an independent copy via the copy constructor, so changes to the copy's quotes never
    // reach this object.
    public ExchangeRateData deepCopy() {
        return new ExchangeRateData(this);
    }

    // Returns the struct to the state of the no-argument constructor, with both fields unset.
    @Override
    public void clear() {
        this.interval = null;
        this.quotes = null;
    }

    public @Nullable TimestampInterval getInterval() {
        return this.interval;
    }

    public ExchangeRateData setInterval(@Nullable TimestampInterval interval) {
        this.interval = interval;
        return this;
    }

    public void unsetInterval() {
        this.interval = null;
    }

    /**
     * Returns true if field interval is set (has been assigned a value) and false otherwise
     */
    public boolean isSetInterval() {
        return this.interval != null;
    }

    // Passing true has no effect, because presence comes only from the reference; the reader calls
    // this with true after already assigning the field.
    public void setIntervalIsSet(boolean value) {
        if (!value) {
            this.interval = null;
        }
    }

    // An unset list and an empty list both report 0, but isSetQuotes still tells them apart.
    public int getQuotesSize() {
        return (this.quotes == null) ? 0 : this.quotes.size();
    }

    // Returns null, not an empty iterator, when quotes is unset, so callers must check before
    // looping.
    public @Nullable Iterator<Quote> getQuotesIterator() {
        return (this.quotes == null) ? null : this.quotes.iterator();
    }

    // Creates the list lazily on first use. If the list came from setQuotes or the constructor,
    // the element is appended to that shared list, which must then support add.
    public void addToQuotes(Quote elem) {
        if (this.quotes == null) {
            this.quotes = new ArrayList<Quote>();
        }
        this.quotes.add(elem);
    }

    public @Nullable List<Quote> getQuotes() {
        return this.quotes;
    }

    public ExchangeRateData setQuotes(@Nullable List<Quote> quotes) {
        this.quotes = quotes;
        return this;
    }

    public void unsetQuotes() {
        this.quotes = null;
    }

    /**
     * Returns true if field quotes is set (has been assigned a value) and false otherwise
     */
    public boolean isSetQuotes() {
        return this.quotes != null;
    }

    public void setQuotesIsSet(boolean value) {
        if (!value) {
            this.quotes = null;
        }
    }

    // A null value unsets the field. Any other value is cast without a check, so a value of the
    // wrong type fails with ClassCastException.
    public void setFieldValue(_Fields field, @Nullable Object value) {
        switch (field) {
            case INTERVAL:
                if (value == null) {
                    unsetInterval();
                } else {
                    setInterval((TimestampInterval) value);
                }
                break;

            case QUOTES:
                if (value == null) {
                    unsetQuotes();
                } else {
                    // Raw cast: the element type is not checked here, so non-Quote elements would
                    // only fail later when they are used.
                    setQuotes((List) value);
                }
                break;

        }
    }

    public @Nullable Object getFieldValue(_Fields field) {
        switch (field) {
            case INTERVAL:
                return getInterval();

            case QUOTES:
                return getQuotes();

        }
        throw new IllegalStateException();
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // Rejects null explicitly; for a non-null field the switch covers both constants.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case INTERVAL:
                return isSetInterval();
            case QUOTES:
                return isSetQuotes();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof ExchangeRateData)
            return this.equals((ExchangeRateData) that);
        return false;
    }

    // Two structs are equal only if each field is set in both or unset in both, and set values are
    // equal. Example: quotes null in one and an empty list in the other gives false, even though
    // both report size 0.
    public boolean equals(ExchangeRateData that) {
        if (that == null)
            return false;
        if (this == that)
            return true;

        boolean this_present_interval = this.isSetInterval();
        boolean that_present_interval = that.isSetInterval();
        if (this_present_interval || that_present_interval) {
            if (!(this_present_interval && that_present_interval))
                return false;
            if (!this.interval.equals(that.interval))
                return false;
        }

        boolean this_present_quotes = this.isSetQuotes();
        boolean that_present_quotes = that.isSetQuotes();
        if (this_present_quotes || that_present_quotes) {
            if (!(this_present_quotes && that_present_quotes))
                return false;
            // List.equals compares element by element in order, so the same quotes in a different
            // order are unequal.
            if (!this.quotes.equals(that.quotes))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each field first mixes in 131071 if set or 524287 if unset, then the value's own hash
        // only when set. This keeps the hash consistent with equals, which also treats presence as
        // significant.
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetInterval()) ? 131071 : 524287);
        if (isSetInterval())
            hashCode = hashCode * 8191 + interval.hashCode();

        hashCode = hashCode * 8191 + ((isSetQuotes()) ? 131071 : 524287);
        if (isSetQuotes())
            hashCode = hashCode * 8191 + quotes.hashCode();

        return hashCode;
    }

    @Override
    public int compareTo(ExchangeRateData other) {
        // Different runtime classes are ordered by class name. Otherwise interval decides first
        // and quotes second, with the first non-zero result winning.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Boolean.compare puts unset before set. Example: interval unset here but set in other
        // gives -1, so this sorts first regardless of quotes.
        lastComparison = Boolean.compare(isSetInterval(), other.isSetInterval());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInterval()) {
            lastComparison = TBaseHelper.compareTo(this.interval, other.interval);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.compare(isSetQuotes(), other.isSetQuotes());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetQuotes()) {
            lastComparison = TBaseHelper.compareTo(this.quotes, other.quotes);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public @Nullable _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public _Fields[] getFields() {
        return _Fields.values();
    }

    public Map<_Fields, FieldMetaData> getFieldMetaData() {
        return metaDataMap;
    }

    // Delegates to whichever scheme matches the protocol, so the same call handles both standard
    // and tuple encodings.
    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    @Override
    public String toString() {
        // Prints unset fields as "null"; for example, an empty struct with an empty list renders
        // as ExchangeRateData(interval:null, quotes:[]).
        StringBuilder sb = new StringBuilder("ExchangeRateData(");
        sb.append("interval:");
        if (this.interval == null) {
            sb.append("null");
        } else {
            sb.append(this.interval);
        }
        sb.append(", ");
        sb.append("quotes:");
        if (this.quotes == null) {
            sb.append("null");
        } else {
            sb.append(this.quotes);
        }
        sb.append(")");
        return sb.toString();
    }

    // Throws TProtocolException if either required field is null, then delegates to interval's own
    // validate(). The standard reader calls this after parsing and the standard writer calls it
    // before writing.
    public void validate() throws TException {
        if (interval == null) {
            throw new TProtocolException("Required field 'interval' was not present! Struct: " + toString());
        }
        if (quotes == null) {
            throw new TProtocolException("Required field 'quotes' was not present! Struct: " + toString());
        }
        if (interval != null) {
            interval.validate();
        }
    }

    // Java serialization bypasses default field serialization and writes the Thrift compact
    // encoding to the stream; TException is wrapped so the method matches the IOException
    // contract.
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    // Mirror of writeObject: it parses the compact encoding back into this instance, and any
    // TException surfaces as an IOException.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private static class ExchangeRateDataStandardSchemeFactory implements SchemeFactory {
        public ExchangeRateDataStandardScheme getScheme() {
            return new ExchangeRateDataStandardScheme();
        }
    }

    private static class ExchangeRateDataStandardScheme extends StandardScheme<ExchangeRateData> {

        /**
         * Reads field headers until a STOP marker. Unknown ids, or known ids arriving with an
         * unexpected wire type, are skipped rather than rejected. Presence is checked only at the
         * end, by validate().
         */
        public void read(TProtocol iprot, ExchangeRateData struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // INTERVAL
                        if (schemeField.type == TType.STRUCT) {
                            struct.interval = new TimestampInterval();
                            struct.interval.read(iprot);
                            struct.setIntervalIsSet(true);
                        } else {
                            // A field with id 1 but a non-struct type is skipped, so interval
                            // stays unset and validate() later fails unless another id-1 field was
                            // valid.
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // QUOTES
                        if (schemeField.type == TType.LIST) {
                            {
                                TList list = iprot.readListBegin();
                                // Sizes the list from the count in the list header, then reads
                                // exactly that many Quote structs, each consuming its own bytes
                                // from the protocol.
                                struct.quotes = new ArrayList<Quote>(list.size);
                                @Nullable Quote quote;
                                for (int i = 0; i < list.size; ++i) {
                                    quote = new Quote();
                                    quote.read(iprot);
                                    struct.quotes.add(quote);
                                }
                                iprot.readListEnd();
                            }
                            struct.setQuotesIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                // Each field is closed in the same loop, including skipped ones, so the protocol
                // stays aligned with the next field header.
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            struct.validate();
        }

        public void write(TProtocol oprot, ExchangeRateData struct) throws TException {
            // Validation happens before any bytes are written, so a struct missing a required
            // field fails without emitting a partial struct.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.interval != null) {
                oprot.writeFieldBegin(INTERVAL_FIELD_DESC);
                struct.interval.write(oprot);
                oprot.writeFieldEnd();
            }
            if (struct.quotes != null) {
                oprot.writeFieldBegin(QUOTES_FIELD_DESC);
                {
                    // The list header carries the element type STRUCT and the count; the reader
                    // uses that count to know how many Quote structs follow.
                    oprot.writeListBegin(new TList(TType.STRUCT, struct.quotes.size()));
                    for (Quote quote : struct.quotes) {
                        quote.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            // The STOP marker ends the struct; the reader's loop breaks on it.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class ExchangeRateDataTupleSchemeFactory implements SchemeFactory {
        public ExchangeRateDataTupleScheme getScheme() {
            return new ExchangeRateDataTupleScheme();
        }
    }

    // Writes no field headers or presence flags: interval and then quotes always appear in this
    // fixed order, so reader and writer must keep that exact sequence.
    private static class ExchangeRateDataTupleScheme extends TupleScheme<ExchangeRateData> {

        @Override
        public void write(TProtocol prot, ExchangeRateData struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            struct.interval.write(oprot);
            {
                // The count is written as an i32, which the reader's readListBegin(TType.STRUCT)
                // reads back as the number of Quote structs that follow.
                oprot.writeI32(struct.quotes.size());
                for (Quote quote : struct.quotes) {
                    quote.write(oprot);
                }
            }
        }

        @Override
        public void read(TProtocol prot, ExchangeRateData struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Both fields are read unconditionally, matching the writer, so a successful tuple
            // read always leaves interval and quotes set.
            struct.interval = new TimestampInterval();
            struct.interval.read(iprot);
            struct.setIntervalIsSet(true);
            {
                TList list = iprot.readListBegin(TType.STRUCT);
                struct.quotes = new ArrayList<Quote>(list.size);
                @Nullable Quote quote;
                for (int i = 0; i < list.size; ++i) {
                    quote = new Quote();
                    quote.read(iprot);
                    struct.quotes.add(quote);
                }
            }
            struct.setQuotesIsSet(true);
        }
    }

    // A protocol reporting StandardScheme gets the field-tagged scheme; any other scheme class
    // falls to the tuple scheme. A new scheme object is built on each call.
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
