package session;

/**
 * The viewability session of a shown ad (AdInstance.getSession); no member is called.
 */
public interface AdSession {
}
