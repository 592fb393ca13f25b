package app.ads.mediation

/**
 * No callbacks beyond AdEventListener; exists to type full-screen listeners.
 */
interface FullScreenAdListener : AdEventListener
