package admob.adapter

// Marks the loaded native ad as expired.
suspend fun expireNativeJob(loader: AdmobXColorAdapter.XColorNativeLoader) {
    loader.setLoaded(false)
}
