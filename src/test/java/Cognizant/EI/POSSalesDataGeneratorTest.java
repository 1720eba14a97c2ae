/*
 * Checks that the sales data generator returns JSON envelopes keyed by order id, and that checksum
 * gives the expected hex digest for each algorithm index. Both tests call the generator's static
 * methods directly.
 */
package Cognizant.EI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class POSSalesDataGeneratorTest {

	@Test
	public void generateDataKeysEachJsonEnvelopeByANineDigitOrderId() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, String> data = POSSalesDataGenerator.generateData(3);
		// The map can hold fewer entries than requested, so the test checks only the range 1 to 3.
		assertTrue(data.size() >= 1 && data.size() <= 3);
		for (String key : data.keySet()) {
			assertTrue(key.matches("\\d{9}"));
			long id = Long.parseLong(key);
			assertTrue(id >= 800000000L && id <= 900000000L);
			JsonNode envelope = mapper.readTree(data.get(key));
			// The body is JSON text held as a string in the first payload element. Its index-0
			// checksum must match the stored checksum, and the header must name index 0.
			String body = envelope.get("payload").get(0).get("body").asText();
			assertEquals(POSSalesDataGenerator.checksum(body, 0),
					envelope.get("payload").get(0).get("checksum").asText());
			assertEquals(0, envelope.get("header").get("cksum_algo").asInt());
			// The order id inside the parsed body must equal the map key.
			assertEquals(key, mapper.readTree(body).get("CustomerOrder").get("CustomerOrderReceipt").get("id").asText());
		}
		assertTrue(POSSalesDataGenerator.generateData(0).isEmpty());
	}

	@Test
	public void checksumGivesTheHexDigestOfEachAlgorithm() throws Exception {
		// Indexes 0 to 4 give lowercase hex digests of 32, 40, 64, 96 and 128 characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", POSSalesDataGenerator.checksum("abc", 0));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", POSSalesDataGenerator.checksum("abc", 1));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				POSSalesDataGenerator.checksum("abc", 2));
		assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
				+ "8086072ba1e7cc2358baeca134c825a7", POSSalesDataGenerator.checksum("abc", 3));
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				POSSalesDataGenerator.checksum("abc", 4));
		// Index 5 gives an empty result rather than throwing.
		assertEquals("", POSSalesDataGenerator.checksum("abc", 5));
	}
}
