package flavor

/** Build flavour switch handed to AdSdkManager.Builder.setFlavorType. */
enum class FlavorType {
    ENABLED,
    DISABLED
}
