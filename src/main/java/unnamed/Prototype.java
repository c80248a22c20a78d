package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A Lua 5.1 function prototype as read by {@link ChunkLoader}.
 */
public final class Prototype {
	int[] code;
	Object[] constants;
	Prototype[] prototypes;
	int numParams;
	int varargFlags;
	int maxStack;
	int numUpvalues;
	int[] lines;
	String[] localNames;
	int[] localStart, localEnd;
	String[] upvalueNames;
	String source;
	/** the bytes of the whole chunk, for the main function of a chunk only */
	byte[] raw;

	/** Writes the chunk this prototype was loaded from (loadable Lua 5.1 bytecode). */
	public void write(OutputStream out) throws IOException {
		if (raw == null)
			throw new IOException("only a main chunk can be written");
		out.write(raw);
	}
}
