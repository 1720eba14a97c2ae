package Cognizant.EI;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.kstream.KGroupedStream;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.KStreamBuilder;
import org.apache.kafka.streams.kstream.KTable;
import org.apache.kafka.streams.kstream.TimeWindows;
import org.apache.kafka.streams.kstream.Windowed;

public class WindowDemo {
	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		props.put(StreamsConfig.APPLICATION_ID_CONFIG, "streamsstore");
		props.put(StreamsConfig.STATE_DIR_CONFIG, "dir");
		props.put(StreamsConfig.KEY_SERDE_CLASS_CONFIG, Serdes.String().getClass());
		props.put(StreamsConfig.VALUE_SERDE_CLASS_CONFIG, Serdes.String().getClass());
		props.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG,
				"kafka1.broker.example:9092,kafka2.broker.example:9092,kafka3.broker.example:9092");
		props.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, 1);
		// Besides committing offsets, the 10 s interval governs how often cached window updates
		// are forwarded.
		props.put(StreamsConfig.COMMIT_INTERVAL_MS_CONFIG, 10 * 1000);
		// Only records arriving after the first start are read when no committed offset exists.
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "latest");
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, Serdes.String());
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, Serdes.Long());

		KStreamBuilder builder = new KStreamBuilder();

		KStream<String, String> recStream = builder.stream("src9");
		KGroupedStream<String, String> groupedStream = recStream.groupByKey();

		// Sums the value lengths per key over 30-second windows
		KTable<Windowed<String>, Long> chngLog = groupedStream.aggregate(() -> 0L, (key, value, aggvalue) -> aggvalue + value.length(),
				TimeWindows.of(TimeUnit.SECONDS.toMillis(30)), Serdes.Long(), "Countx");

		chngLog.print();

		// Windowed.toString puts the window bounds into the output key, so each key/window pair
		// becomes a distinct string key.
		KStream<String, Long> chngLogStream = chngLog.toStream((k, v) -> k.toString());
		chngLogStream.print();
		// Serdes are given explicitly because the configured default value serde is String and
		// these values are Long.
		chngLogStream.to(Serdes.String(), Serdes.Long(), "dest9");

		KafkaStreams streams = new KafkaStreams(builder, props);
		// Deletes this application's local state under "dir" before start, so "Countx" is rebuilt
		// from its changelog. It must run before start.
		streams.cleanUp();
		streams.start();
	}
}
