/*
 * Logging sink with four levels, each taking a message and format arguments.
 */
package app.log;

public interface Logger2 {
    void d(String message, Object... args);
    void i(String message, Object... args);
    void w(String message, Object... args);
    void e(String message, Object... args);
}
