package admob.adapter

// Marks the loaded splash ad as expired.
suspend fun expireSplashJob(loader: AdmobXColorAdapter.XColorSplashLoader) {
    loader.loaded = false
}
