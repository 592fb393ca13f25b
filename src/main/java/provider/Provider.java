package provider;

/**
 * Gives an instance when asked (lazily made or looked up).
 */
public interface Provider<T> {
    T get();
}
