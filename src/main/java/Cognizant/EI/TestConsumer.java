package Cognizant.EI;

import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.processor.TopologyBuilder;

public class TestConsumer {

	/**
	 * Expects args: 0 bootstrap servers, 1 source topic, 2 sink topic, 3 application id. With
	 * fewer than four, this throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String args[]) {
		Properties streamsConfiguration = new Properties();

		streamsConfiguration.put(StreamsConfig.APPLICATION_ID_CONFIG, args[3]);

		streamsConfiguration.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, args[0]);

		streamsConfiguration.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, 3);

		streamsConfiguration.put(StreamsConfig.STATE_DIR_CONFIG, "streams1");

		// Only the key serde is set; the value serde stays at the library default.
		streamsConfiguration.put(StreamsConfig.KEY_SERDE_CLASS_CONFIG, Serdes.ByteArray().getClass());

		streamsConfiguration.put(StreamsConfig.consumerPrefix(ConsumerConfig.MAX_PARTITION_FETCH_BYTES_CONFIG),
				"8388608");

		// Together with the 1 MiB minimum below, a fetch waits until 1 MiB is available or 10 s
		// pass.
		streamsConfiguration.put(StreamsConfig.consumerPrefix(ConsumerConfig.FETCH_MAX_WAIT_MS_CONFIG), "10000");

		streamsConfiguration.put(StreamsConfig.consumerPrefix(ConsumerConfig.FETCH_MIN_BYTES_CONFIG), "1048576");

		// Kept above the 160000 ms session timeout.
		streamsConfiguration.put(StreamsConfig.consumerPrefix(ConsumerConfig.REQUEST_TIMEOUT_MS_CONFIG), "165000");

		streamsConfiguration.put(StreamsConfig.consumerPrefix(ConsumerConfig.RECEIVE_BUFFER_CONFIG), "262144");

		streamsConfiguration.put(StreamsConfig.consumerPrefix(ConsumerConfig.SESSION_TIMEOUT_MS_CONFIG), "160000");

		streamsConfiguration.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");

		TopologyBuilder builder = new TopologyBuilder();
		// Copies every record from args[1] to args[2] unchanged.
		builder.addSource("Source", args[1]).addSink("sink", args[2], "Source");

		KafkaStreams streams = new KafkaStreams(builder, streamsConfiguration);
		// Stream-thread failures are only printed; nothing stops or restarts the application.
		streams.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
			}

		});
		streams.start();

	}
}
