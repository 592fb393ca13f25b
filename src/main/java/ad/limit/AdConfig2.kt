package ad.limit

/** The callers' name for the ad session state. */
typealias AdConfig2 = AdSessionConfig
