package unnamed;

/**
 * Marker for cipher parameters: a key (ByteArrayCopy) or a key with an IV (CopiedBytes).
 */
public interface ByteSource {
}
