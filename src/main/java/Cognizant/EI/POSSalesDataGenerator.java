package Cognizant.EI;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Builds synthetic POS sales events as JSON envelope strings, one per record, keyed by customer
 * order id.
 */
public class POSSalesDataGenerator {

	/**
	 * Returns CustomerOrderId -> envelope JSON. A records value of zero or less gives an empty
	 * map. Ids are random, so a repeated id replaces the earlier entry and the map can hold fewer
	 * than records entries.
	 */
	public static Map generateData(long records) throws Exception {

		// Only slots 0 and 1 are written, one per amount line, and each record overwrites them.
		String upc[] = new String[50];
		String quantity[] = new String[50];

		Map posSalesJsonMap = new HashMap<String, String>();

		for (int record = 0; record < records; record++) {

			/**
			 * Local time to the second with no offset. It is shared by orderTime and the header
			 * timestamp, so both match within one record.
			 */
			String currentTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
			/**
			 * This fixed value appears as both the receipt date and the tlogProcessedTimestamp
			 * origin entry.
			 */
			String tlogTimestamp = "2016-12-23T11:45:15.303+0000";

			String[] storeNumbers = { "1", "3", "4", "9", "10", "12", "13", "17", "22", "28", "41", "42", "48", "50", "59",
					"63", "72", "73", "79", "86", "90", "92", "100", "103", "108", "111", "121", "123", "130", "131",
					"132", "134", "136", "137", "138", "140", "146", "150", "151", "163", "165", "168", "178", "179",
					"180", "186", "207", "210", "211", "217", "220", "221", "227", "228", "236", "240" };
			Random rand = new Random();
			int rnd = rand.nextInt(storeNumbers.length);
			String storeNumber = storeNumbers[rnd];

			/**
			 * Nine digits from 800000000 to 900000000 inclusive. The same value is the receipt id
			 * and the map key.
			 */
			String CustomerOrderId = getRandomNumberInRange(800000000, 900000000);

			String transactionId = UUID.randomUUID().toString();

			/**
			 * The JSON is assembled by hand with no escaping. Every interpolated value is digits,
			 * a UUID or a timestamp, and the commas between members must be kept in step when
			 * fields are added or removed.
			 */
			StringBuffer payloadBuffer = new StringBuffer();

			payloadBuffer.append("{");

			payloadBuffer.append("\"CustomerOrder\":{");
			payloadBuffer.append("\"LEGACY_customerOrderType\":\"CASH_SALE\",");
			payloadBuffer.append("\"CustomerOrderReceipt\":{");
			payloadBuffer.append("\"date\":\"" + tlogTimestamp + "\",");
			payloadBuffer.append("\"id\":\"" + CustomerOrderId + "\"");
			payloadBuffer.append("},");

			payloadBuffer.append("\"Log\":{");
			payloadBuffer.append("\"OrderLog\":{");
			payloadBuffer.append("\"orderType\":\"CASH_SALE\",");
			payloadBuffer.append("\"scanCount\":2");
			payloadBuffer.append("}");
			payloadBuffer.append("},");
			payloadBuffer.append("\"SalesOrder\":{");
			payloadBuffer.append("\"OrderHeader\":{");
			payloadBuffer.append("\"totalTax\":\"0.00\",");
			payloadBuffer.append("\"total\":\"134.50\",");
			payloadBuffer.append("\"orderTime\":\"" + currentTime + "\",");
			payloadBuffer.append("\"numberOfLines\":2,");
			payloadBuffer.append("\"balance\":\"134.50\",");
			payloadBuffer.append("\"BusinessUnit\":{");
			payloadBuffer.append("\"number\":\"0089\",");
			payloadBuffer.append("\"Address\":{");
			payloadBuffer.append("\"Location\":{");
			payloadBuffer.append("\"countryCode\":\"US\"");
			payloadBuffer.append("}");
			payloadBuffer.append("},");
			payloadBuffer.append("\"Associate\":{");
			payloadBuffer.append("\"Credentials\":{");
			payloadBuffer.append("\"LEGACY_operatorNumber\":\"00004375\"");
			payloadBuffer.append("}");
			payloadBuffer.append("},");
			payloadBuffer.append("\"Terminal\":{");
			payloadBuffer.append("\"id\":\"0092\"");
			payloadBuffer.append("}");
			payloadBuffer.append("},");
			payloadBuffer.append("\"customerOrderId\":\"169451263302280473090\",");
			payloadBuffer.append("\"subTotal\":\"134.50\",");
			payloadBuffer.append("\"numberOfOfferings\":0,");
			payloadBuffer.append("\"LEGACY_scanCount\":2");
			payloadBuffer.append("},");

			payloadBuffer.append("\"Payment\":[");
			payloadBuffer.append("{");
			payloadBuffer.append("\"LEGACY_tenderType\":\"CASH_TENDER_CHG\",");
			payloadBuffer.append("\"tenderedAmount\":\"140.00\",");
			payloadBuffer.append("\"PaymentInstrument\":{");
			payloadBuffer.append("\"PaymentCard\":\"\",");
			payloadBuffer.append("\"isPartialAuthorizationAllowed\":true,");
			payloadBuffer.append("\"type\":\"CASH_TENDER_CHG\"");
			payloadBuffer.append("}");
			payloadBuffer.append("},");
			payloadBuffer.append("{");
			payloadBuffer.append("\"LEGACY_tenderType\":\"CASH_TENDER_CHG\",");
			payloadBuffer.append("\"tenderedAmount\":\"-5.50\",");
			payloadBuffer.append("\"PaymentInstrument\":{");
			payloadBuffer.append("\"PaymentCard\":\"\",");
			payloadBuffer.append("\"type\":\"CASH_TENDER_CHG\"");
			payloadBuffer.append("}");
			payloadBuffer.append("}");
			payloadBuffer.append("],");
			payloadBuffer.append("\"SalesOrderLineItem\":[");

			/**
			 * Two amount lines, each with a upc in 70000000..70900000 and a quantity of 1..10.
			 * Each ends with a comma because the fee line always follows.
			 */
			for (int item = 0; item < 2; item++) {

				upc[item] = getRandomNumberInRange(70000000, 70900000);

				quantity[item] = getRandomNumberInRange(1, 10);

				payloadBuffer.append("{");
				payloadBuffer.append("\"total\":\"125.00\",");
				payloadBuffer.append("\"quantity\":" + quantity[item] + ",");
				payloadBuffer.append("\"CustomerOrderLineLog\":{");
				payloadBuffer.append("\"scanType\":\"UNKNOWN\",");
				payloadBuffer.append("\"scannedItem\":true");
				payloadBuffer.append("},");
				payloadBuffer.append("\"Price\":{");
				payloadBuffer.append("\"amount\":\"125.00\"");
				payloadBuffer.append("},");
				payloadBuffer.append("\"SalesOffering\":{");
				payloadBuffer.append("\"receiptName\":\"RIA SEND AMT\",");
				payloadBuffer.append("\"Department\":{");
				payloadBuffer.append("\"id\":86");
				payloadBuffer.append("},");
				payloadBuffer.append("\"Price\":{");
				payloadBuffer.append("\"amount\":\"125.00\"");
				payloadBuffer.append("},");
				payloadBuffer.append("\"name\":\"RIA SEND AMT\",");
				payloadBuffer.append("\"upc\":\"" + upc[item] + "\",");
				payloadBuffer.append("\"description\":\"RIA SENDAMT\",");
				payloadBuffer.append("\"id\":\"0551755667\",");
				payloadBuffer.append("\"shortDescription\":\"RIA SEND AMT\"");
				payloadBuffer.append("},");
				payloadBuffer.append("\"lineNumber\":\"0001\"");
				payloadBuffer.append("},");

			}

			/**
			 * The fee line has a upc in 800000000..809000000 and a quantity of 11..13. As the last
			 * array element it takes no trailing comma.
			 */
			String upcN = getRandomNumberInRange(800000000, 809000000);

			String quantityN = getRandomNumberInRange(11, 13);

			payloadBuffer.append("{");
			payloadBuffer.append("\"total\":\"9.50\",");
			payloadBuffer.append("\"quantity\":" + quantityN + ",");
			payloadBuffer.append("\"CustomerOrderLineLog\":{");
			payloadBuffer.append("\"scanType\":\"UNKNOWN\",");
			payloadBuffer.append("\"scannedItem\":true");
			payloadBuffer.append("},");
			payloadBuffer.append("\"Price\":{");
			payloadBuffer.append("\"amount\":\"9.50\"");
			payloadBuffer.append("},");
			payloadBuffer.append("\"SalesOffering\":{");
			payloadBuffer.append("\"receiptName\":\"RIA SEND FEE\",");
			payloadBuffer.append("\"Department\":{");
			payloadBuffer.append("\"id\":86");
			payloadBuffer.append("},");
			payloadBuffer.append("\"Price\":{");
			payloadBuffer.append("\"amount\":\"9.50\"");
			payloadBuffer.append("},");
			payloadBuffer.append("\"name\":\"RIA SEND FEE\",");
			payloadBuffer.append("\"upc\":\"" + upcN + "\",");
			payloadBuffer.append("\"description\":\"RIA SEND FEE\",");
			payloadBuffer.append("\"id\":\"0551755709\",");
			payloadBuffer.append("\"shortDescription\":\"RIA SEND FEE\"");
			payloadBuffer.append("},");
			payloadBuffer.append("\"lineNumber\":\"0002\"");
			payloadBuffer.append("}");

			payloadBuffer.append("]");
			/**
			 * Payment and SalesOrderLineItem sit inside SalesOrder, so these three braces close
			 * SalesOrder, CustomerOrder and the outer object in that order.
			 */
			payloadBuffer.append("}");
			payloadBuffer.append("}");
			payloadBuffer.append("}");

			String payloadBody = payloadBuffer.toString().replace("\r", "").replace("\n", "");

			StringBuffer posSalesJsonBuffer = new StringBuffer();
			posSalesJsonBuffer.append("{");

			posSalesJsonBuffer.append("\"header\": {");
			posSalesJsonBuffer.append("\"version\": \"1.0.0\",");
			posSalesJsonBuffer.append("\"producerId\": \"0x0000000000000001\",");
			posSalesJsonBuffer.append("\"correlation\": [");
			posSalesJsonBuffer.append("{");
			posSalesJsonBuffer.append("\"name\": \"UniqueTransactionNumber\",");
			posSalesJsonBuffer.append("\"value\": \"" + transactionId + "\"");
			posSalesJsonBuffer.append("}");
			posSalesJsonBuffer.append("],");
			posSalesJsonBuffer.append("\"name\": \"POSSalesEvent\",");
			posSalesJsonBuffer.append("\"type\": 1,");
			posSalesJsonBuffer.append("\"origin\": [");
			posSalesJsonBuffer.append("{");
			posSalesJsonBuffer.append("\"name\": \"unit\",");
			posSalesJsonBuffer.append("\"value\": \"store\"");
			posSalesJsonBuffer.append("},");
			posSalesJsonBuffer.append("{");
			posSalesJsonBuffer.append("\"name\": \"number\",");
			posSalesJsonBuffer.append("\"value\": \"" + storeNumber + "\"");
			posSalesJsonBuffer.append("},");
			posSalesJsonBuffer.append("{");
			posSalesJsonBuffer.append("\"name\": \"country\",");
			posSalesJsonBuffer.append("\"value\": \"us\"");
			posSalesJsonBuffer.append("},");
			posSalesJsonBuffer.append("{");
			posSalesJsonBuffer.append("\"name\": \"tlogProcessedTimestamp\",");
			posSalesJsonBuffer.append("\"value\": \"" + tlogTimestamp + "\"");
			posSalesJsonBuffer.append("},");
			posSalesJsonBuffer.append("{");
			posSalesJsonBuffer.append("\"name\": \"storeTimeZone\",");
			posSalesJsonBuffer.append("\"value\": \"America/Chicago\"");
			posSalesJsonBuffer.append("}");
			posSalesJsonBuffer.append("],");
			posSalesJsonBuffer.append("\"timestamp\": \"" + currentTime + "\",");
			/**
			 * Must equal the algo argument passed to checksum below. 0 selects MD5.
			 */
			posSalesJsonBuffer.append("\"cksum_algo\": 0");
			posSalesJsonBuffer.append("},");
			posSalesJsonBuffer.append("\"payload\": [");
			posSalesJsonBuffer.append("{");

			/**
			 * Any change to the body text after this point makes the checksum no longer match it.
			 */
			posSalesJsonBuffer
					.append("\"checksum\": \"" + checksum(payloadBody.replace("\r", "").replace("\n", ""), 0) + "\",");
			
			String posJson = posSalesJsonBuffer.toString();
			
			posJson = posJson + "\"body\":" + payloadBody.replace("\r", "").replace("\n", "") + "}";
			
			posJson = posJson + "]}";

			posSalesJsonBuffer.append("\"body\": \"" + payloadBody.replace("\"", "\\\"") + "\"");

			posSalesJsonBuffer.append("}");

			posSalesJsonBuffer.append("]}");

			/**
			 * The stored envelope is keyed by CustomerOrderId.
			 */
			posSalesJsonMap.put(CustomerOrderId, posSalesJsonBuffer.toString().replace("\r", "").replace("\n", ""));

		}

		return posSalesJsonMap;
	}

	/**
	 * LongStream bounds are upper-exclusive, hence max + 1. For example, (1, 10) yields 1..10
	 * inclusive. min must not exceed max or longs throws IllegalArgumentException.
	 */
	private static String getRandomNumberInRange(long min, long max) {
		Random random = new Random();
		Long value = random.longs(min, (max + 1)).limit(1).findFirst().getAsLong();
		return value.toString();
	}

	public static void main(String[] args) throws Exception {
		System.out.println(generateData(1));

	}

	/**
	 * algo 0..4 selects MD5, SHA-1, SHA-256, SHA-384 or SHA-512. Any other value returns "". The
	 * result is lowercase hex, two characters per byte (MD5 gives 32). getBytes uses the platform
	 * charset, so non-ASCII text can digest differently across machines.
	 */
	public static String checksum(String payload, int algo)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md;
		switch (algo) {
		case 0:
			md = MessageDigest.getInstance("MD5");
			break;
		case 1:
			md = MessageDigest.getInstance("SHA-1");
			break;
		case 2:
			md = MessageDigest.getInstance("SHA-256");
			break;
		case 3:
			md = MessageDigest.getInstance("SHA-384");
			break;
		case 4:
			md = MessageDigest.getInstance("SHA-512");
			break;
		default:
			return "";
		}
		md.update(payload.getBytes());
		byte[] newCheck = md.digest();
		StringBuffer sb = new StringBuffer();
		for (byte b : newCheck) {
			// Masking to 0..255 makes each byte print as exactly two digits, so -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}
