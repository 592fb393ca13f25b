package app.plugin

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.api.ClientHook
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel

/** A hook with the handler a plugin gave it, installed when the plugin is. */
class HookEntry<T>(private val hook: ClientHook<T>, private val handler: T) {
    fun install(client: HttpClient) {
        hook.install(client, handler)
    }
}

/** The receiver of a response hook. */
class ResponseHookContext

/** Lets a plugin turn a response body into the type asked for. */
internal object ResponseHook :
    ClientHook<suspend ResponseHookContext.(HttpResponse, ByteReadChannel, TypeInfo) -> Any?> {
    override fun install(
        client: HttpClient,
        handler: suspend ResponseHookContext.(HttpResponse, ByteReadChannel, TypeInfo) -> Any?,
    ) {
        client.responsePipeline.intercept(HttpResponsePipeline.Phases.Transform) { (typeInfo, content) ->
            if (content !is ByteReadChannel) return@intercept
            val result = handler(ResponseHookContext(), context.response, content, typeInfo) ?: return@intercept
            proceedWith(HttpResponseContainer(typeInfo, result))
        }
    }
}

/** A plugin made by createPlugin: installing it runs its body and installs the hooks the body added. */
interface Plugin<PluginConfig : Any> : HttpClientPlugin<PluginConfig, BannerAdHolder<PluginConfig>>

/** One installed plugin: its config, name and body. */
class BannerAdHolder<PluginConfig : Any>(
    private val config: PluginConfig,
    private val name: String,
    private val body: PluginBuilder<PluginConfig>.() -> Unit,
) {
    fun install(client: HttpClient) {
        val builder = PluginBuilder(AttributeKey<BannerAdHolder<PluginConfig>>(name), client, config)
        builder.body()
        builder.hooks.forEach { it.install(client) }
        builder.completion()
    }
}

internal class PluginImpl<PluginConfig : Any>(
    name: String,
    private val createConfiguration: () -> PluginConfig,
    private val body: PluginBuilder<PluginConfig>.() -> Unit,
) : Plugin<PluginConfig> {
    override val key: AttributeKey<BannerAdHolder<PluginConfig>> = AttributeKey(name)

    override fun prepare(block: PluginConfig.() -> Unit): BannerAdHolder<PluginConfig> =
        BannerAdHolder(createConfiguration().apply(block), key.name, body)

    override fun install(plugin: BannerAdHolder<PluginConfig>, scope: HttpClient) {
        plugin.install(scope)
    }
}
