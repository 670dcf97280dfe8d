/*
 * Builds an exchange-rate record from command-line arguments and encodes it with the compact
 * protocol. It then decodes the bytes into a fresh record and prints both records, the byte count,
 * and whether they are equal.
 */
package dev.galmebex.xrates;

import dev.galmebex.xrates.base.TimestampInterval;
import dev.galmebex.xrates.rate.ExchangeRateData;
import dev.galmebex.xrates.rate.Quote;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

/** Usage: start end CUR=rate... (start and end in epoch milliseconds). */
public class ExchangeRateExample {
    public static void main(String[] args) throws Exception {
        ExchangeRateData data = new ExchangeRateData();
        data.setInterval(new TimestampInterval(Long.parseLong(args[0]), Long.parseLong(args[1])));
        for (int i = 2; i < args.length; i++) {
            // The limit of 2 splits "EUR=1.08" into "EUR" and "1.08" and keeps any later '=' in
            // the rate text. An argument without '=' yields one element, so pair[1] throws.
            String[] pair = args[i].split("=", 2);
            data.addToQuotes(new Quote(pair[0], Double.parseDouble(pair[1])));
        }

        byte[] bytes = new TSerializer(new TCompactProtocol.Factory()).serialize(data);
        ExchangeRateData decoded = new ExchangeRateData();
        new TDeserializer(new TCompactProtocol.Factory()).deserialize(decoded, bytes);

        System.out.println("record:  " + data);
        System.out.println("bytes:   " + bytes.length);
        System.out.println("decoded: " + decoded);
        System.out.println("equal:   " + data.equals(decoded));
    }
}
