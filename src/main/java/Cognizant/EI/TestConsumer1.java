package Cognizant.EI;

import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.processor.TopologyBuilder;

/**
 * Same pass-through topology as TestConsumer, with 40 threads and default consumer fetch settings.
 */
public class TestConsumer1 {

	public static void main(String args[]) {
		Properties streamsConfiguration = new Properties();

		streamsConfiguration.put(StreamsConfig.APPLICATION_ID_CONFIG, args[3]);

		streamsConfiguration.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, args[0]);

		// Threads beyond the source topic's partition count receive no tasks.
		streamsConfiguration.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, 40);

		// Uses the same state directory as TestConsumer.
		streamsConfiguration.put(StreamsConfig.STATE_DIR_CONFIG, "streams1");

		streamsConfiguration.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");

		streamsConfiguration.put(StreamsConfig.KEY_SERDE_CLASS_CONFIG, Serdes.ByteArray().getClass());

		TopologyBuilder builder = new TopologyBuilder();
		builder.addSource("Source", args[1]).addSink("sink", args[2], "Source");

		KafkaStreams streams = new KafkaStreams(builder, streamsConfiguration);
		streams.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
			}

		});
		streams.start();

	}
}
