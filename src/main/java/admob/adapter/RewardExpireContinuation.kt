package admob.adapter

// Marks the loaded rewarded ad as expired.
suspend fun expireRewardJob(loader: AdmobXColorAdapter.XColorRewardLoader) {
    loader.loaded = false
}
