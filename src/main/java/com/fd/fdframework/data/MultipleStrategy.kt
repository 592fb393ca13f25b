package com.fd.fdframework.data

/** How a second ad placement shown at the same time is handled (MultipleConfig.strategy: 1, 2, else none). */
enum class MultipleStrategy {
    NONE,
    CONTINUE_SHOW,
    OVERLAP_SHOW
}
