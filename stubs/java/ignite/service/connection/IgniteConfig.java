// Stands in for the Fyber marketplace SDK's Ignite service configuration (a renamed SDK-internal class).
package ignite.service.connection;

public class IgniteConfig {
}
