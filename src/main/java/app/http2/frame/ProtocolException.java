/*
 * Checked IOException subtype that adds no fields, constructors or message.
 */
package app.http2.frame;

import java.io.IOException;

public final class ProtocolException extends IOException {

}
