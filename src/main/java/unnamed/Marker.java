package unnamed;

/**
 * An opaque handle to a platform-native widget (see Platform.getNativeView).
 */
public interface Marker {
}
