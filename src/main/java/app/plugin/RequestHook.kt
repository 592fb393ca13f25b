package app.plugin

import client.AdLoadListener2
import request.RequestBuilder
import request.RequestPipeline

internal object RequestHook : Hook<suspend HookContext.(RequestBuilder, Any) -> Unit> {

	override fun install(
		client: AdLoadListener2,
		handler: suspend HookContext.(RequestBuilder, Any) -> Unit,
	) {
		client.requestPipeline.intercept(RequestPipeline.Phases.State) {
			handler(HookContext(), context, subject)
		}
	}
}
