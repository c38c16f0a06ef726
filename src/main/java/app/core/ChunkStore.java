/*
 * Holds a list of byte-array chunks and their offsets, plus a ready flag set from outside; it can
 * total the chunk sizes or pack every chunk into one length-prefixed byte array.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ChunkStore {

	protected File file;
	/** 每个chunk的偏移量 */
	protected int[] offsets;
	/** 每个chunk */
	private ArrayList chunks;
	/** 是否准备完成 */
	private boolean ready;

	protected ChunkStore(File file, ArrayList chunks, int[] offsets) {
		this.ready = false;
		this.file = file;
		this.chunks = chunks;
		this.offsets = offsets;
	}

	/** 是否准备完成 */
	protected final boolean isReady() {
		return this.ready;
	}

	/** 数据总大小 */
	protected final int getTotalSize() {
		int size = 0;
		if (chunks == null) {
			return 0;
		} else {
			// A null list gives 0, and null entries count as zero bytes.
			for (int index = 0; index < this.chunks.size(); index++) {
				byte[] data = null;
				if (chunks.get(index) != null) {
					data = ((byte[]) chunks.get(index));
				}
				size += (data == null ? 0 : data.length);
			}
		}
		return size;
	}

	/** 设置是否准备完成 */
	protected final void setReady(boolean isReady) {
		this.ready = isReady;
	}

	/** 每个chunk依次写入长度和内容 */
	public byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		Iterator iterator = chunks.iterator();
		while (iterator.hasNext()) {
			byte data[] = (byte[]) iterator.next();
			try {
				// Each chunk becomes a four-byte big-endian length followed by its bytes; chunks
				// of 3 and 5 bytes give 4+3+4+5 = 16 bytes.
				out.writeInt(data.length);
				out.write(data);
			} catch (IOException e) {
			}
		}

		try {
			baos.close();
			out.close();
		} catch (IOException e) {
		}
		// toByteArray still works after close, since closing a ByteArrayOutputStream has no effect
		// on its buffer.
		return baos.toByteArray();
	}

}
