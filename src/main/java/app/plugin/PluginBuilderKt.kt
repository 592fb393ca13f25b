/*
 * Plugin factories: createPlugin delegates using a Unit configuration; both return a PluginImpl
 * built from name, configuration factory and body.
 */
package app.plugin

fun createPlugin(
	name: String,
	body: PluginBuilder<Unit>.() -> Unit
): Plugin<Unit> = createPluginWithConfig(
	name = name,
	createConfiguration = { },
	body = body
)

fun <PluginConfigT : Any> createPluginWithConfig(
	name: String,
	createConfiguration: () -> PluginConfigT,
	body: PluginBuilder<PluginConfigT>.() -> Unit
): Plugin<PluginConfigT> {
	return PluginImpl(name, createConfiguration, body)
}
