/*
 * Installs a handler that runs on every request during the request pipeline's State phase,
 * receiving the request builder and its body.
 */
package app.plugin

import io.ktor.client.HttpClient as AdLoadListener2
import io.ktor.client.plugins.api.ClientHook as Hook
import io.ktor.client.request.HttpRequestBuilder as RequestBuilder
import io.ktor.client.request.HttpRequestPipeline as RequestPipeline

internal object RequestHook : Hook<suspend HookContext.(RequestBuilder, Any) -> Unit> {

	override fun install(
		client: AdLoadListener2,
		handler: suspend HookContext.(RequestBuilder, Any) -> Unit,
	) {
		client.requestPipeline.intercept(RequestPipeline.Phases.State) {
			// A fresh HookContext is created for each call.
			handler(HookContext(), context, subject)
		}
	}
}
