// Stand-in for emoji2's MetadataListReader: the metadata is kept in the mapped buffer, not parsed here.
package metadata;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

public final class MetadataReader {
    public static ByteBuffer read(MappedByteBuffer buffer) { return buffer; }
}
