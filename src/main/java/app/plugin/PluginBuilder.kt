/*
 * Collects hook and handler pairs for a client plugin. The typed install methods pair their block
 * with RequestHook or ResponseHook, and each becomes a HookEntry appended in call order.
 */
package app.plugin

import io.ktor.client.HttpClient as AdLoadListener2
import io.ktor.client.plugins.api.ClientHook as Hook
import io.ktor.client.request.HttpRequestBuilder as RequestBuilder
import io.ktor.client.statement.HttpResponse as Response
import io.ktor.util.AttributeKey as PluginKey
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel

class PluginBuilder<PluginConfig : Any>(
	private val key: PluginKey<BannerAdHolder<PluginConfig>>,
	val client: AdLoadListener2,
	val pluginConfig: PluginConfig
) {
	val hooks = mutableListOf<HookEntry<*>>()

	/**
	 * Defaults to a block that does nothing; only this class can reassign it.
	 */
	var completion: () -> Unit = {}
		private set

	fun <HookHandler> addHook(
		hook: Hook<HookHandler>,
		handler: HookHandler
	) {
		hooks.add(
			HookEntry(
				hook = hook,
				handler = handler
			)
		)
	}

	fun installRequestHook(block: suspend HookContext.(request: RequestBuilder, content: Any) -> Unit) {
		addHook(RequestHook, block)
	}

	/**
	 * The block returns Any?, so a handler may yield null.
	 */
	fun installResponseHook(block: suspend ResponseHookContext.(response: Response, content: ByteReadChannel, requestedType: TypeInfo) -> Any?) {
		addHook(ResponseHook, block)
	}
}
