package app.widget

/** COMPAT draws text as bitmaps; DEFAULT uses the plain text layouts. */
enum class RenderMode { COMPAT, DEFAULT }
