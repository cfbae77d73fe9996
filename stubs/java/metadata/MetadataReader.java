// Stand-in for emoji2's MetadataListReader: the metadata is kept in the mapped buffer, not parsed here.
package metadata;

import java.nio.ByteBuffer;

public final class MetadataReader {
    public static ByteBuffer read(ByteBuffer buffer) { return buffer; }
}
