package com.torvetia.collection;

public class Encryptor {

	/**
	 * Method to encrypt data
	 * 
	 * @param key
	 * @param data
	 * @return String
	 */
	public String encrypt(String key, String data) {
		String temp = encryptUTF8(data);
		return ggXor(key, temp);
	}

	/**
	 * Method to decrypt data
	 * 
	 * @param key
	 * @param data
	 * @return String
	 */
	public String decrypt(String key, String data) {

		String temp = ggXor(key, data);

		temp = decryptUTF8(temp);

		return temp;
	}

	/**
	 * Method to encode using UTF8 encoding
	 * 
	 * @param input
	 * @return String
	 */
	private String encryptUTF8(String input) {

		int length = input.length();
		String output = "";

		for (int i = 0; i < length; i++) {
			int character = input.charAt(i);

			if (character < 128)
				output += (char) character;

			else if ((character > 127) && (character < 2048)) {
				output += (char) ((character >> 6) | 192);
				output += (char) ((character & 63) | 128);
			}

			else if (character < 65536) {
				output += (char) ((character >> 12) | 224);
				output += (char) (((character >> 6) & 63) | 128);
				output += (char) ((character & 63) | 128);
			}

			else {
				output += (char) ((character >> 18) | 240);
				output += (char) (((character >> 12) & 63) | 128);
				output += (char) (((character >> 6) & 63) | 128);
				output += (char) ((character & 63) | 128);
			}
		}
		return output;
	}

	/**
	 * Method to decode using UTF8 encoding
	 * 
	 * @param input
	 * @return String
	 */
	private String decryptUTF8(String input) {
		String output = "";
		int i = 0;

		while (i < input.length()) {
			int byte1 = input.charAt(i) & 0xFF;
			if (byte1 < 128) {
				output += (char) byte1;
				i++;
			} else if ((byte1 > 191) && (byte1 < 224)) {
				byte byte2 = (byte) input.charAt(i + 1);
				output += (char) (((byte1 & 31) << 6) | (byte2 & 63));
				i += 2;
			} else if ((byte1 > 223) && (byte1 < 240)) {
				byte byte2 = (byte) input.charAt(i + 1);
				byte byte3 = (byte) input.charAt(i + 2);
				output += (char) (((byte1 & 15) << 12) | ((byte2 & 63) << 6) | (byte3 & 63));
				i += 3;
			} else {
				byte byte2 = (byte) input.charAt(i + 1);
				byte byte3 = (byte) input.charAt(i + 2);
				byte byte4 = (byte) input.charAt(i + 3);
				output += (char) (((byte1 & 7) << 18) | ((byte2 & 63) << 12)
						| ((byte3 & 63) << 6) | (byte4 & 63));
				i = i + 4;
			}
		}
		return output;
	}

	/**
	 * Method to XOR the data with the key
	 * 
	 * @param key
	 * @param data
	 * @return String
	 */
	private String ggXor(String key, String data2) {
		int modValue = 10;
		int bitwiseOperator = 0;
		String outdata = "";

		if ((key == null) || (data2 == null)) {

			return data2;
		}

		/* Method call to convert the key to an array */
		char[] newKey = key.toCharArray();

		int keyLenth = newKey.length;

		/* Method call to convert the data to an array */
		char[] newData = data2.toCharArray();

		int length = newData.length;
		int result;

		for (int i = 0; i < length; i++) {
			bitwiseOperator = (byte) newKey[i % keyLenth];

			result = newData[i] & 0xFF;

			result = result ^ ((length % modValue) | bitwiseOperator);

			if (result == 0) {
				outdata += newData[i];
			}

			else {
				outdata += (char) result;
			}
		}

		return outdata;
	}
}
