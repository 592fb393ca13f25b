package app.ads.signals;

/** How the ad that a query is generated for will be rendered; passed through with the result. */
public enum RenderMode {
    DEFAULT
}
