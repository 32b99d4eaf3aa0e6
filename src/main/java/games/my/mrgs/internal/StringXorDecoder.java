/*
 * Builds a string from an int table: each character is its entry XORed with 39 plus its index.
 */
package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

/**
 * Decodes strings stored as XOR-encoded code tables.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StringXorDecoder {

	public static final int[] encodedA = new int[]{};

	public static final int[] encodedB = new int[]{};

	public static final int[] encodedC = new int[]{};

	private static final int START_OFFSET = 39;

	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public static String decode(int[] table) {
		String buffer = "";
		for (int i = 0; i < table.length; i++) {
			// Addition binds tighter than ^, so index 0 uses key 39 and index 1 uses 40.
			buffer += (char) (START_OFFSET + i ^ (char) table[i]);
		}
		return buffer;
	}

}
