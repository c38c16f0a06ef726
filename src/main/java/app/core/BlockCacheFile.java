/*
 * Reads batches of gzip-compressed blocks from a cache file whose leading index bitmap marks which
 * 1500-byte block slots are still pending, and clears those bits once a batch is done.
 * allocateEntry finds the first set bit, reads up to expectedFrameCount consecutive slots from
 * there, checks each slot's length and first decompressed byte, and wraps the compressed bytes,
 * the file and the block-index range in a ChunkStore. releaseEntry later clears that range in the
 * index, rewrites it and deletes the file once no bit remains set, while countEntries reports how
 * many bits are set. Each call opens and closes its own RandomAccessFile under the instance lock,
 * because the handle and the current file are fields shared by all three.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.zip.GZIPInputStream;

// The file starts with an index bitmap; stored blocks follow at 1500-byte steps, one bit per block.
public final class BlockCacheFile {
    /**
     * The file the current call works on, taken from config or from a ChunkStore at the start of
     * each call.
     */
    private File cacheFile;
    /**
     * Supplies the cache file and the index size in bytes; that size fixes where block slot 0
     * begins.
     */
    private IndexCodec config;
    /**
     * Opened in rw mode at the start of each call and closed before it returns; it is a field so
     * the private helpers can read through it, which is why every caller locks on this.
     */
    private RandomAccessFile randomAccessFile;

    protected BlockCacheFile(IndexCodec config) {
        this.cacheFile = null;
        this.config = config;
    }

    /**
     * Reads the index from the handle's current position, which is 0 right after opening; an
     * IOException yields null, which allocateEntry treats as a broken file and deletes.
     */
    private BitSet readIndex() {
        BitSet bitSet = null;
        byte[] buffer = new byte[this.config.getIndexSize()];
        try {
            this.randomAccessFile.read(buffer);
            bitSet = IndexCodec.decode(buffer);
        } catch (IOException e) {
        }
        return bitSet;
    }

    /**
     * Gunzips the whole block only to return the first byte of the output, which readBlocks uses
     * as a type check. If decompression fails, output stays null, and if it is empty there is no
     * first byte; either way the final access throws, and the exception reaches allocateEntry's
     * handler, which ends with the file being deleted.
     */
    private static byte decompressFirstByte(byte[] data) {
        byte[] output = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gis = new GZIPInputStream(bis);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (true) {
                int len = gis.read(buffer, 0, buffer.length);
                if (len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);
            }
            output = bos.toByteArray();
            bos.flush();
            bos.close();
            gis.close();
            bis.close();
        } catch (Exception e) {
        }
        return output[0];
    }

    // Offset of the last requested block, stepped back until it lies inside the file.
    private static int alignOffset(int offset, int fileSize, int size) {
        // Example: offset 3132, size 5 and fileSize 7000 give 9132, then 7632, then 6132, which is
        // returned. Only the start of that last slot is checked against fileSize, not its full
        // length; a size of 0 or less gives an end below offset, so readBlocks reads nothing.
        int end = offset + (size - 1) * 1500;
        while (end >= fileSize) {
            end -= 1500;
        }
        return end;
    }

    /**
     * Maps the lowest set bit i to the byte offset indexSize + i * 1500 + 4; with indexSize 128
     * and bit 2 as the first set bit, that is 3132. An index with no set bit leaves 0.
     */
    private int findFirstSetOffset(BitSet bitSet) {
        int startOffset = 0;
        for (int i = 0; i < bitSet.length(); i++) {
            if (bitSet.get(i)) {
                startOffset = (this.config.getIndexSize() + (i * 1500)) + 4;
                break;
            }
        }
        return startOffset;
    }

    /**
     * Reads every slot from startOffset to endOffset inclusive, one each 1500 bytes, whether or
     * not its own index bit is set, and collects the still-compressed bytes; a null return tells
     * allocateEntry the file is invalid.
     */
    private ArrayList readBlocks(int startOffset, int endOffset) {
        ArrayList<byte[]> blocks = new ArrayList();
        for (int offset = startOffset; offset <= endOffset; offset += 1500) {
            // An IOException on one slot is swallowed and the loop moves on, so that slot is
            // missing from the list without failing the batch.
            try {
                this.randomAccessFile.seek((long) offset);
                // Each slot starts with an int holding the length of the compressed data, then a
                // long that is read and discarded, then the data itself.
                int unzipSize = this.randomAccessFile.readInt();
                this.randomAccessFile.readLong();
                // A length outside 1 to 1500 rejects the whole batch rather than skipping the
                // slot.
                if (unzipSize <= 0 || unzipSize > 1500) {
                    return null;
                }
                byte[] buffer = new byte[unzipSize];
                this.randomAccessFile.read(buffer);
                byte flag = decompressFirstByte(buffer);
                // Only blocks whose first decompressed byte is 3, 4 or 41 are accepted; what is
                // added is the compressed buffer, not the decompressed data.
                if (flag == (byte) 3 || flag == (byte) 4 || flag == (byte) 41) {
                    blocks.add(buffer);
                } else {
                    return null;
                }
            } catch (IOException e) {
            }
        }
        return blocks;
    }

    /**
     * Decodes the index and counts its set bits by checking every position below bitSet.size(). rw
     * mode creates the file if it is absent. IOException and NullPointerException are swallowed
     * and return whatever count was reached; any other throwable is rethrown after the handle is
     * closed.
     */
    protected final int countEntries() {
        int count = 0;
        synchronized (this) {
            this.cacheFile = this.config.getFile();
            try {
                if (this.cacheFile != null) {
                    this.randomAccessFile = new RandomAccessFile(this.config.getFile(), "rw");
                    byte[] buffer = new byte[this.config.getIndexSize()];
                    this.randomAccessFile.read(buffer);
                    BitSet bitSet = IndexCodec.decode(buffer);
                    for (int i = 0; i < bitSet.size(); i++) {
                        if (bitSet.get(i)) {
                            count++;
                        }
                    }
                }
                if (this.randomAccessFile != null) {
                    try {
                        this.randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
                this.cacheFile = null;
            } catch (FileNotFoundException e) {
                if (this.randomAccessFile != null) {
                    try {
                        this.randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
                this.cacheFile = null;
            } catch (IOException e) {
                if (this.randomAccessFile != null) {
                    try {
                        this.randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
                this.cacheFile = null;
            } catch (NullPointerException e) {
                if (this.randomAccessFile != null) {
                    try {
                        this.randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
                this.cacheFile = null;
            } catch (Throwable t) {
                if (this.randomAccessFile != null) {
                    try {
                        this.randomAccessFile.close();
                    } catch (IOException ignored) {
                    }
                }
                throw t;
            }
        }
        return count;
    }

    /**
     * Returns a ChunkStore for the next run of pending blocks, or null. It returns null without
     * deleting when config or its file is null, and deletes the file when the index can't be read,
     * when a slot fails the length or type check, when an exception leaves no store, or when the
     * store's total size is not strictly between 100 and 5242880.
     */
    protected final ChunkStore allocateEntry(int expectedFrameCount) {
        synchronized (this) {
            if (this.config == null) {
                return null;
            }
            ChunkStore store = null;
            synchronized (this) {
                this.cacheFile = this.config.getFile();
                if (this.cacheFile == null) {
                    return null;
                }
                try {
                    this.randomAccessFile = new RandomAccessFile(this.cacheFile, "rw");
                    BitSet bitSet = readIndex();
                    if (bitSet == null) {
                        this.cacheFile.delete();
                        if (this.randomAccessFile != null) {
                            try {
                                this.randomAccessFile.close();
                            } catch (Exception e) {
                            }
                        }
                        return null;
                    }
                    int startOffset = findFirstSetOffset(bitSet);
                    // Caps the run at expectedFrameCount slots and at the last slot that starts
                    // inside the file.
                    int endOffset = alignOffset(startOffset, (int) this.cacheFile.length(), expectedFrameCount);
                    ArrayList blocks = readBlocks(startOffset, endOffset);
                    if (blocks == null) {
                        this.cacheFile.delete();
                        if (this.randomAccessFile != null) {
                            try {
                                this.randomAccessFile.close();
                            } catch (Exception e) {
                            }
                        }
                        return null;
                    }
                    // Turns both byte offsets back into block indexes for releaseEntry: with
                    // indexSize 128, offsets 3132 and 6132 give (3132 - 132) / 1500 = 2 and (6132
                    // - 132) / 1500 = 4.
                    int[] offsets = new int[]{((startOffset - this.config.getIndexSize()) - 4) / 1500, ((endOffset - this.config.getIndexSize()) - 4) / 1500};
                    // The file stays on disk while the store is in use; releaseEntry later clears
                    // this index range.
                    store = new ChunkStore(this.cacheFile, blocks, offsets);
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (FileNotFoundException e) {
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw t;
                }
                if (store != null && store.getTotalSize() > 100 && store.getTotalSize() < 5242880) {
                    return store;
                }
                this.cacheFile.delete();
                this.cacheFile = null;
                return null;
            }
        }
    }

    /**
     * Marks the store's blocks as consumed: when the store reports ready, bits offsets[0] through
     * offsets[1] inclusive are cleared and the index is rewritten at offset 0, so the next
     * allocateEntry starts at a later set bit. Offsets {2, 4} clear bits 2, 3 and 4.
     */
    protected final void releaseEntry(ChunkStore store) {
        synchronized (this) {
            BitSet bitSet = null;
            synchronized (this) {
                this.cacheFile = store.file;
                if (this.cacheFile == null) {
                    return;
                }
                try {
                    this.randomAccessFile = new RandomAccessFile(this.cacheFile, "rw");
                    byte[] buffer = new byte[this.config.getIndexSize()];
                    this.randomAccessFile.read(buffer);
                    bitSet = IndexCodec.decode(buffer);
                    // A store that is not ready leaves the index untouched, so its range stays
                    // marked as pending.
                    if (store.isReady()) {
                        for (int i = store.offsets[0]; i <= store.offsets[1]; i++) {
                            bitSet.set(i, false);
                        }
                        this.randomAccessFile.seek(0);
                        this.randomAccessFile.write(IndexCodec.encode(bitSet));
                    }
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (FileNotFoundException e) {
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (IOException e) {
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (this.randomAccessFile != null) {
                        try {
                            this.randomAccessFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                    throw t;
                }
                // The file is deleted whenever no bit remains set, whether or not this call
                // cleared any; a failed open or read leaves bitSet null and the file kept.
                if (bitSet != null && bitSet.isEmpty()) {
                    this.cacheFile.delete();
                }
                this.cacheFile = null;
            }
        }
    }
}
