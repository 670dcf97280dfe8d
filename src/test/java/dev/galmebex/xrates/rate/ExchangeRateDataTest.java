/*
 * Exercises ExchangeRateData together with the TimestampInterval and Quote structs it holds. The
 * tests cover construction, clearing, deep copies, access by field enum, and round trips through
 * the binary, compact, JSON and tuple protocols and Java serialization. They also cover validation
 * of required fields, equality, ordering and toString. A hand-written binary stream checks that
 * reading skips unknown or mistyped fields and rejects missing required data, and a final test
 * checks that an invalid record writes nothing.
 */
package dev.galmebex.xrates.rate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galmebex.xrates.base.TimestampInterval;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.jupiter.api.Test;

class ExchangeRateDataTest {

    /**
     * Builds a record whose interval spans one day, since 86,400,000 ms is 24 hours; for example,
     * start 1 gives end 86,400,001.
     */
    private static ExchangeRateData record(long start, Quote... quotes) {
        return new ExchangeRateData(new TimestampInterval(start, start + 86_400_000L), List.of(quotes));
    }

    /**
     * Serializes and deserializes with the same factory, so the choice of factory decides which
     * scheme runs.
     */
    private static ExchangeRateData roundTrip(TProtocolFactory factory, ExchangeRateData data) throws Exception {
        ExchangeRateData decoded = new ExchangeRateData();
        new TDeserializer(factory).deserialize(decoded, new TSerializer(factory).serialize(data));
        return decoded;
    }

    @Test
    void holdsIntervalAndQuotes() {
        // A null quote list is expected to report size 0 and a null iterator rather than throwing.
        ExchangeRateData data = new ExchangeRateData(new TimestampInterval(1, 2), null);
        assertEquals(0, data.getQuotesSize());
        assertNull(data.getQuotesIterator());

        data.addToQuotes(new Quote("EUR", 1.08));
        data.addToQuotes(new Quote("GBP", 0.86));
        assertEquals(List.of(new Quote("EUR", 1.08), new Quote("GBP", 0.86)), data.getQuotes());
        assertEquals(new TimestampInterval(1, 2), data.getInterval());

        // After clear, both the interval and the quotes are expected to be unset.
        data.clear();
        assertFalse(data.isSetInterval());
        assertFalse(data.isSetQuotes());
    }

    @Test
    void deepCopyIsIndependentOfItsSource() {
        ExchangeRateData source = record(1, new Quote("EUR", 1.08));
        ExchangeRateData copy = source.deepCopy();
        assertEquals(source, copy);

        // Mutating the copy's nested interval and quote must leave the source alone, which holds
        // only if deepCopy copies nested structs and list elements.
        copy.interval.start = 5;
        copy.quotes.get(0).rate = 2.0;
        // The source is compared against a freshly built equal record, because comparing it with
        // the mutated copy would not show whether the source itself changed.
        assertEquals(record(1, new Quote("EUR", 1.08)), source);
    }

    @Test
    void fieldsAreReachableByEnum() {
        ExchangeRateData data = new ExchangeRateData();
        TimestampInterval interval = new TimestampInterval(1, 2);
        data.setFieldValue(ExchangeRateData._Fields.INTERVAL, interval);
        assertTrue(data.isSet(ExchangeRateData._Fields.INTERVAL));
        assertSame(interval, data.getFieldValue(ExchangeRateData._Fields.INTERVAL));
        // Passing null through setFieldValue is expected to unset the field.
        data.setFieldValue(ExchangeRateData._Fields.INTERVAL, null);
        assertFalse(data.isSet(ExchangeRateData._Fields.INTERVAL));

        assertEquals(ExchangeRateData._Fields.QUOTES, ExchangeRateData._Fields.findByName("quotes"));
        assertEquals(ExchangeRateData._Fields.QUOTES, ExchangeRateData._Fields.findByThriftId(2));
        // Id 3 is unknown, so the plain lookup returns null while the OrThrow variant throws
        // IllegalArgumentException.
        assertNull(ExchangeRateData._Fields.findByThriftId(3));
        assertThrows(IllegalArgumentException.class, () -> ExchangeRateData._Fields.findByThriftIdOrThrow(3));
        assertThrows(IllegalArgumentException.class, () -> data.isSet(null));
        // The metadata map registered for the class must have a key for every _Fields constant.
        assertEquals(EnumSet.allOf(ExchangeRateData._Fields.class),
                FieldMetaData.getStructMetaDataMap(ExchangeRateData.class).keySet());
    }

    @Test
    void fieldTaggedProtocolsRoundTrip() throws Exception {
        ExchangeRateData data = record(1_700_000_000_000L, new Quote("EUR", 1.08), new Quote("GBP", 0.86));
        // All three of these protocols report the standard scheme, so this loop exercises the
        // field-tagged read and write path; the factory class name serves as the failure message.
        for (TProtocolFactory factory : List.of(
                new TBinaryProtocol.Factory(), new TCompactProtocol.Factory(), new TJSONProtocol.Factory())) {
            assertEquals(data, roundTrip(factory, data), factory.getClass().getName());
        }
    }

    @Test
    void tupleProtocolRoundTrips() throws Exception {
        // The tuple protocol drives the tuple schemes, which write nested intervals and quotes in
        // fixed order without field headers.
        ExchangeRateData data = record(1_700_000_000_000L, new Quote("EUR", 1.08), new Quote("GBP", 0.86));
        assertEquals(data, roundTrip(new TTupleProtocol.Factory(), data));
    }

    @Test
    void javaSerializationRoundTrips() throws Exception {
        ExchangeRateData data = record(1, new Quote("EUR", 1.08), new Quote("GBP", 0.86));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(data, in.readObject());
        }
    }

    @Test
    void validateNamesEachMissingRequiredField() {
        ExchangeRateData noInterval = record(1, new Quote("EUR", 1.08));
        // Direct field assignment bypasses the setters; a null interval counts as unset.
        noInterval.interval = null;
        assertThrows(TProtocolException.class, noInterval::validate);

        ExchangeRateData noQuotes = record(1);
        noQuotes.quotes = null;
        assertThrows(TProtocolException.class, noQuotes::validate);

        // Clearing each interval field in turn must make the outer validate fail with a message
        // that quotes the field name, matching the form TimestampInterval.validate produces.
        for (TimestampInterval._Fields field : TimestampInterval._Fields.values()) {
            ExchangeRateData data = record(1);
            // Only the presence bit is cleared here, so the stored number stays but no longer
            // counts.
            data.interval.setFieldValue(field, null);
            TProtocolException e = assertThrows(TProtocolException.class, data::validate);
            assertTrue(e.getMessage().contains("'" + field.getFieldName() + "'"), e.getMessage());
        }
    }

    @Test
    void equalityHashingAndOrdering() {
        assertEquals(record(1, new Quote("EUR", 1.08), new Quote("GBP", 0.86)),
                record(1, new Quote("EUR", 1.08), new Quote("GBP", 0.86)));
        assertEquals(record(1, new Quote("EUR", 1.08)).hashCode(), record(1, new Quote("EUR", 1.08)).hashCode());
        // The same quotes in a different order must differ, so list order takes part in equality.
        assertNotEquals(record(1, new Quote("EUR", 1.08), new Quote("GBP", 0.86)),
                record(1, new Quote("GBP", 0.86), new Quote("EUR", 1.08)));

        // The values match, so only the cleared start bit makes these intervals unequal.
        TimestampInterval startUnset = new TimestampInterval(0, 0);
        startUnset.setFieldValue(TimestampInterval._Fields.START, null);
        assertNotEquals(new TimestampInterval(0, 0), startUnset);

        ExchangeRateData noInterval = record(1, new Quote("EUR", 1.08));
        noInterval.interval = null;
        // A record with no interval must sort before one that has an interval, even though
        // record(0) has no quotes.
        assertTrue(noInterval.compareTo(record(0)) < 0);
        // The interval decides before the quotes, and within it the start decides: 1 beats 2 even
        // though end 10 is greater than 5 and "GBP" follows "EUR".
        assertTrue(new ExchangeRateData(new TimestampInterval(1, 10), List.of(new Quote("GBP", 0.86)))
                .compareTo(new ExchangeRateData(new TimestampInterval(2, 5), List.of(new Quote("EUR", 1.08)))) < 0);
        // With equal intervals the quotes decide, and "EUR" sorts before "GBP".
        assertTrue(record(1, new Quote("EUR", 1.08)).compareTo(record(1, new Quote("GBP", 0.86))) < 0);
    }

    @Test
    void toStringShowsNestedAndUnsetFields() {
        assertEquals("ExchangeRateData(interval:TimestampInterval(start:1, end:2), quotes:[Quote(currency:EUR, rate:1.08)])",
                new ExchangeRateData(new TimestampInterval(1, 2), List.of(new Quote("EUR", 1.08))).toString());
        // A default-constructed record prints null for both of its unset fields.
        assertEquals("ExchangeRateData(interval:null, quotes:null)", new ExchangeRateData().toString());
    }

    /** Writes a record field by field with the binary protocol, leaving out or adding what the flags say. */
    private static byte[] handWritten(boolean extraFields, boolean withQuotes, boolean withRate) throws Exception {
        TMemoryBuffer buffer = new TMemoryBuffer(128);
        TBinaryProtocol out = new TBinaryProtocol(buffer);
        out.writeStructBegin(new TStruct("ExchangeRateData"));
        // These fields come before the interval: id 9 is unknown, and id 2 carries an I32 where a
        // list is expected. Reading must skip both, and the later list under id 2 then fills the
        // quotes.
        if (extraFields) {
            out.writeFieldBegin(new TField("note", TType.STRING, (short) 9));
            out.writeString("unknown id");
            out.writeFieldEnd();
            out.writeFieldBegin(new TField("quotes", TType.I32, (short) 2));
            out.writeI32(7);
            out.writeFieldEnd();
        }
        out.writeFieldBegin(new TField("interval", TType.STRUCT, (short) 1));
        // With a binary protocol this picks the standard scheme, so the nested struct carries its
        // own field headers and stop marker.
        new TimestampInterval(1, 2).write(out);
        out.writeFieldEnd();
        if (withQuotes) {
            out.writeFieldBegin(new TField("quotes", TType.LIST, (short) 2));
            out.writeListBegin(new TList(TType.STRUCT, 1));
            out.writeStructBegin(new TStruct("Quote"));
            out.writeFieldBegin(new TField("currency", TType.STRING, (short) 1));
            out.writeString("EUR");
            out.writeFieldEnd();
            // Without the rate the quote lacks a required field, so the validate call at the end
            // of Quote's standard read throws during deserialization.
            if (withRate) {
                out.writeFieldBegin(new TField("rate", TType.DOUBLE, (short) 2));
                out.writeDouble(1.08);
                out.writeFieldEnd();
            }
            out.writeFieldStop();
            out.writeStructEnd();
            out.writeListEnd();
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
        // The backing array can extend past the written bytes, so only the first length() bytes
        // are kept.
        return Arrays.copyOf(buffer.getArray(), buffer.length());
    }

    @Test
    void readingSkipsUnknownFieldsAndRejectsMissingRequiredOnes() throws Exception {
        TDeserializer deserializer = new TDeserializer(new TBinaryProtocol.Factory());
        ExchangeRateData data = new ExchangeRateData();
        deserializer.deserialize(data, handWritten(true, true, true));
        assertEquals(new ExchangeRateData(new TimestampInterval(1, 2), List.of(new Quote("EUR", 1.08))), data);

        // A stream with an interval but no quotes is expected to be rejected.
        assertThrows(TProtocolException.class,
                () -> deserializer.deserialize(new ExchangeRateData(), handWritten(false, false, false)));
        // The quote has a currency but no rate, so the error comes from Quote's read while the
        // enclosing record is being read.
        assertThrows(TProtocolException.class,
                () -> deserializer.deserialize(new ExchangeRateData(), handWritten(false, true, false)));
    }

    @Test
    void writingAnIncompleteRecordEmitsNoBytes() throws Exception {
        ExchangeRateData data = record(1, new Quote("EUR", 1.08));
        data.interval = null;
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        // The standard write validates before writeStructBegin, so it throws before any byte
        // reaches the buffer, and the next assertion confirms the buffer is empty.
        assertThrows(TProtocolException.class, () -> data.write(new TBinaryProtocol(buffer)));
        assertEquals(0, buffer.length());
    }
}
