package app.plugin

import attributes.PluginKey
import client.AdLoadListener2
import io.ktor.utils.io.u3007oOfd
import reflect.TypeInfo
import request.RequestBuilder
import response.Response

class PluginBuilder<PluginConfig : Any>(
	private val key: PluginKey<BannerAdHolder<PluginConfig>>,
	val client: AdLoadListener2,
	val pluginConfig: PluginConfig
) {
	val hooks = mutableListOf<HookEntry<*>>()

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

	fun installResponseHook(block: suspend ResponseHookContext.(response: Response, content: u3007oOfd, requestedType: TypeInfo) -> Any?) {
		addHook(ResponseHook, block)
	}
}
