package unnamed;

/**
 * Marker for cipher parameters: a key (KeyParameter) or a key with an IV (ParametersWithIV).
 */
public interface CipherParameters {
}
