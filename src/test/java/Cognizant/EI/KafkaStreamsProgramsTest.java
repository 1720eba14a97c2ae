/*
 * Runs each streams program by calling its main method against the local broker, then checks the
 * output with a producer and a consumer. Both copy tests share one helper. It writes three records
 * to a source topic named after the run's UUID, runs the program, and reads the sink until the
 * records arrive or a deadline passes. The window test sends to the fixed src9 and dest9 topics
 * with keys tagged by a UUID. It then polls dest9 into a map that keeps only the latest value for
 * each key, until the expected window sums appear.
 */
package Cognizant.EI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.LongDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.Test;

/**
 * Runs each streams program through its own main against the broker that stubs/kafka/start
 * runs on localhost:9092.
 */
public class KafkaStreamsProgramsTest {

	/**
	 * Every producer and consumer, and the first argument passed to each copy program, uses this
	 * address.
	 */
	private static final String BROKER = "localhost:9092";

	@Test
	public void testConsumerCopiesEveryRecordToTheSink() throws Exception {
		assertCopiesEveryRecord(TestConsumer::main);
	}

	@Test
	public void testConsumer1CopiesEveryRecordToTheSink() throws Exception {
		assertCopiesEveryRecord(TestConsumer1::main);
	}

	@Test
	public void windowDemoSumsValueLengthsPerKeyAndWindow() throws Exception {
		// The UUID suffix keeps this run's keys apart from records that earlier runs left on the
		// shared src9 and dest9 topics.
		String run = UUID.randomUUID().toString();
		String probe = "probe-" + run;
		Map<String, Long> last = new HashMap<String, Long>();
		Map<String, Long> expected = new HashMap<String, Long>();
		try (KafkaProducer<String, String> producer = producer();
				KafkaConsumer<String, Long> consumer = consumer("dest9", new LongDeserializer())) {
			// auto.offset.reset is "latest": the probe is sent until WindowDemo's result for it shows.
			producer.send(new ProducerRecord<String, String>("src9", probe, "x")).get();
			// The loop below only runs if main returns while the streams topology keeps
			// processing.
			WindowDemo.main(new String[0]);
			long deadline = System.currentTimeMillis() + 120000;
			// Result keys take the form "[key@windowStart]". The probe is resent on every pass, so
			// at least one copy arrives after the program has started reading.
			while (last.keySet().stream().noneMatch(k -> k.startsWith("[" + probe + "@"))) {
				assertTrue("no result for the probe on dest9", System.currentTimeMillis() < deadline);
				producer.send(new ProducerRecord<String, String>("src9", probe, "x")).get();
				read(consumer, last, 2000);
			}

			long timestamp = System.currentTimeMillis();
			// This rounds the timestamp down to a 30000 ms boundary. For example, 1234567 becomes
			// 1230000.
			long windowStart = timestamp - timestamp % 30000;
			String[][] records = { { "a-" + run, "one" }, { "b-" + run, "four" }, { "a-" + run, "three" } };
			for (String[] record : records) {
				// All three records carry the same explicit timestamp, so they fall into one
				// window. Their expected sums are 3+5=8 for the a key and 4 for the b key.
				producer.send(new ProducerRecord<String, String>("src9", null, timestamp, record[0], record[1]));
				expected.merge("[" + record[0] + "@" + windowStart + "]", (long) record[1].length(), Long::sum);
			}
			producer.flush();
			deadline = System.currentTimeMillis() + 60000;
			// The loop ends when every expected key shows exactly its expected value, or after 60
			// seconds. A partial sum that is seen first gets replaced by later updates.
			while (!last.entrySet().containsAll(expected.entrySet()) && System.currentTimeMillis() < deadline) {
				read(consumer, last, 1000);
			}
		}
		// A key that never arrived compares as null, and the message names that key.
		for (String key : expected.keySet()) {
			assertEquals(key, expected.get(key), last.get(key));
		}
	}

	/**
	 * The arguments are, in order, broker, source, sink and a per-run application id. Comparing
	 * the lists means the sink must give back the same records in the same order.
	 */
	private static void assertCopiesEveryRecord(Consumer<String[]> program) throws Exception {
		String run = UUID.randomUUID().toString();
		String source = "source-" + run;
		String sink = "sink-" + run;
		List<String> sent = new ArrayList<String>();
		try (KafkaProducer<String, String> producer = producer()) {
			for (int record = 0; record < 3; record++) {
				producer.send(new ProducerRecord<String, String>(source, "key" + record, "value" + record));
				sent.add("key" + record + "=value" + record);
			}
			// The flush puts all three records on the broker before the program starts.
			producer.flush();
		}
		program.accept(new String[] { BROKER, source, sink, "app-" + run });

		List<String> received = new ArrayList<String>();
		try (KafkaConsumer<String, String> consumer = consumer(sink, new StringDeserializer())) {
			long deadline = System.currentTimeMillis() + 90000;
			// Polling stops once at least three records have arrived or after 90 seconds. Extra
			// records from the same poll are still added, and they make the comparison fail.
			while (received.size() < sent.size() && System.currentTimeMillis() < deadline) {
				for (ConsumerRecord<String, String> record : consumer.poll(1000)) {
					received.add(record.key() + "=" + record.value());
				}
			}
		}
		assertEquals(sent, received);
	}

	/**
	 * Only the newest value per key is kept, so a later update to a windowed aggregate replaces
	 * the earlier partial sum.
	 */
	private static <V> void read(KafkaConsumer<String, V> consumer, Map<String, V> last, long millis) {
		for (ConsumerRecord<String, V> record : consumer.poll(millis)) {
			last.put(record.key(), record.value());
		}
	}

	private static KafkaProducer<String, String> producer() {
		Properties props = new Properties();
		props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, BROKER);
		return new KafkaProducer<String, String>(props, new StringSerializer(), new StringSerializer());
	}

	private static <V> KafkaConsumer<String, V> consumer(String topic, Deserializer<V> values) {
		Properties props = new Properties();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, BROKER);
		// A fresh group id means there are no committed offsets, so the earliest reset reads the
		// topic from its start.
		props.put(ConsumerConfig.GROUP_ID_CONFIG, "reader-" + UUID.randomUUID());
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		KafkaConsumer<String, V> consumer = new KafkaConsumer<String, V>(props, new StringDeserializer(), values);
		consumer.subscribe(Collections.singletonList(topic));
		return consumer;
	}
}
