/*
 * Pairs a currency string with a double rate as a Thrift struct whose two fields validate
 * requires. The currency counts as present when it is non-null, while the primitive rate uses a
 * bit in a one-byte field, so the two are set and cleared in different ways. Equality, hashing,
 * ordering and validation all check presence first and then the value. Serialization goes through
 * scheme(), which uses the field-tagged standard scheme or the fixed-order tuple scheme depending
 * on the protocol.
 */
package dev.galmebex.xrates.rate;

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
public class Quote implements TBase<Quote, Quote._Fields>, Serializable, Cloneable, Comparable<Quote> {
    // Currency travels as id 1 of type STRING and rate as id 2 of type DOUBLE. These must agree
    // with the reader's case labels and with _Fields.
    private static final TStruct STRUCT_DESC = new TStruct("Quote");
    private static final TField CURRENCY_FIELD_DESC = new TField("currency", TType.STRING, (short) 1);
    private static final TField RATE_FIELD_DESC = new TField("rate", TType.DOUBLE, (short) 2);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new QuoteStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new QuoteTupleSchemeFactory();

    // Assigning currency directly sets or clears its presence by itself, because presence is a
    // null check. Assigning rate directly leaves its bit untouched.
    public @Nullable String currency;
    public double rate;

    // Only rate needs a presence bit, at position 0; currency has none.
    private static final int __RATE_ISSET_ID = 0;
    private byte __isset_bitfield = 0;

    public enum _Fields implements TFieldIdEnum {
        CURRENCY((short) 1, "currency"),
        RATE((short) 2, "rate");

        /**
         * Ids 1 and 2 map to the two constants; any other id yields null.
         */
        public static @Nullable _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return CURRENCY;
                case 2:
                    return RATE;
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

    public Quote() {
    }

    // A null currency leaves that field unset, so the quote then fails validate. The rate bit is
    // set here whatever the rate value.
    public Quote(
            String currency,
            double rate) {
        this();
        this.currency = currency;
        this.rate = rate;
        setRateIsSet(true);
    }

    // The String reference is shared, which is enough because Java strings are immutable. The
    // bitfield copy carries over the rate's presence.
    public Quote(Quote other) {
        __isset_bitfield = other.__isset_bitfield;
        this.currency = other.currency;
        this.rate = other.rate;
    }

    public Quote deepCopy() {
        return new Quote(this);
    }

    // Nulling the currency is what unsets it, while rate needs both its bit cleared and its value
    // zeroed.
    @Override
    public void clear() {
        this.currency = null;
        setRateIsSet(false);
        this.rate = 0.0;
    }

    public boolean isSetCurrency() {
        return this.currency != null;
    }

    public boolean isSetRate() {
        return EncodingUtils.testBit(__isset_bitfield, __RATE_ISSET_ID);
    }

    public void setRateIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RATE_ISSET_ID, value);
    }

    // For currency the value is stored as given, so null unsets it and a non-String throws
    // ClassCastException. For rate, null only clears the bit and leaves the old number in place.
    public void setFieldValue(_Fields field, @Nullable Object value) {
        switch (field) {
            case CURRENCY:
                this.currency = (String) value;
                break;

            case RATE:
                if (value != null) {
                    this.rate = (Double) value;
                }
                setRateIsSet(value != null);
                break;

        }
    }

    // Rate comes back boxed even when it is unset, whereas an unset currency comes back as null.
    public @Nullable Object getFieldValue(_Fields field) {
        switch (field) {
            case CURRENCY:
                return this.currency;

            case RATE:
                return this.rate;

        }
        throw new IllegalStateException();
    }

    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case CURRENCY:
                return isSetCurrency();
            case RATE:
                return isSetRate();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof Quote)
            return this.equals((Quote) that);
        return false;
    }

    // Currencies are compared with String.equals, so case matters and "eur" differs from "EUR".
    // Rates are compared with !=, and both sides unset counts as a match.
    public boolean equals(Quote that) {
        if (that == null)
            return false;
        if (this == that)
            return true;

        boolean this_present_currency = this.isSetCurrency();
        boolean that_present_currency = that.isSetCurrency();
        if (this_present_currency || that_present_currency) {
            if (!(this_present_currency && that_present_currency))
                return false;
            if (!this.currency.equals(that.currency))
                return false;
        }

        boolean this_present_rate = this.isSetRate();
        boolean that_present_rate = that.isSetRate();
        if (this_present_rate || that_present_rate) {
            if (!(this_present_rate && that_present_rate))
                return false;
            if (this.rate != that.rate)
                return false;
        }

        return true;
    }

    // The currency's String hash and TBaseHelper's double hash are mixed in only for present
    // fields, in the same order that equals checks them.
    @Override
    public int hashCode() {
        int hashCode = 1;

        hashCode = hashCode * 8191 + ((isSetCurrency()) ? 131071 : 524287);
        if (isSetCurrency())
            hashCode = hashCode * 8191 + currency.hashCode();

        hashCode = hashCode * 8191 + ((isSetRate()) ? 131071 : 524287);
        if (isSetRate())
            hashCode = hashCode * 8191 + TBaseHelper.hashCode(rate);

        return hashCode;
    }

    @Override
    public int compareTo(Quote other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // A missing currency sorts first. Otherwise the currency strings are compared
        // lexicographically before rate is consulted, so "EUR" at any rate comes before "GBP".
        lastComparison = Boolean.compare(isSetCurrency(), other.isSetCurrency());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCurrency()) {
            lastComparison = TBaseHelper.compareTo(this.currency, other.currency);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.compare(isSetRate(), other.isSetRate());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRate()) {
            lastComparison = TBaseHelper.compareTo(this.rate, other.rate);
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

    // A missing currency is printed as the word null. The rate is printed whatever its presence
    // bit says.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Quote(");
        sb.append("currency:");
        if (this.currency == null) {
            sb.append("null");
        } else {
            sb.append(this.currency);
        }
        sb.append(", ");
        sb.append("rate:");
        sb.append(this.rate);
        sb.append(")");
        return sb.toString();
    }

    // Currency is checked with a null test and rate with its bit; the first missing field is named
    // in the exception.
    public void validate() throws TException {
        if (currency == null) {
            throw new TProtocolException("Required field 'currency' was not present! Struct: " + toString());
        }
        if (!isSetRate()) {
            throw new TProtocolException("Required field 'rate' was not present! Struct: " + toString());
        }
    }

    private static class QuoteStandardSchemeFactory implements SchemeFactory {
        public QuoteStandardScheme getScheme() {
            return new QuoteStandardScheme();
        }
    }

    private static class QuoteStandardScheme extends StandardScheme<Quote> {

        /**
         * Unknown ids, and known ids with an unexpected type, are skipped. Reading a string is
         * what marks currency present, so only rate needs setRateIsSet. The struct is not cleared
         * before reading.
         */
        public void read(TProtocol iprot, Quote struct) throws TException {
            TField schemeField;
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // CURRENCY
                        if (schemeField.type == TType.STRING) {
                            struct.currency = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // RATE
                        if (schemeField.type == TType.DOUBLE) {
                            struct.rate = iprot.readDouble();
                            struct.setRateIsSet(true);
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
            // Throws after the struct end if either field never arrived. This is how a quote
            // without a rate is rejected while a larger record containing it is being read.
            struct.validate();
        }

        public void write(TProtocol oprot, Quote struct) throws TException {
            // Validation comes before any output, so a quote missing its currency or rate writes
            // no bytes.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            oprot.writeFieldBegin(CURRENCY_FIELD_DESC);
            oprot.writeString(struct.currency);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(RATE_FIELD_DESC);
            oprot.writeDouble(struct.rate);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class QuoteTupleSchemeFactory implements SchemeFactory {
        public QuoteTupleScheme getScheme() {
            return new QuoteTupleScheme();
        }
    }

    // Writes currency and then rate with no headers or presence flags, relying on both being
    // required. Read consumes them in the same order and sets the rate bit, while assigning the
    // string covers currency.
    private static class QuoteTupleScheme extends TupleScheme<Quote> {

        @Override
        public void write(TProtocol prot, Quote struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeString(struct.currency);
            oprot.writeDouble(struct.rate);
        }

        @Override
        public void read(TProtocol prot, Quote struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.currency = iprot.readString();
            struct.rate = iprot.readDouble();
            struct.setRateIsSet(true);
        }
    }

    // Uses the standard scheme for protocols that report StandardScheme, and the tuple scheme
    // otherwise.
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
