package admob.adapter

// Marks the loaded interstitial ad as expired.
suspend fun expireInterstitialJob(loader: AdmobXColorAdapter.XColorInterstitialLoader) {
    loader.loaded = false
}
