package zalviVan

/**
 * 标记接口，不包含任何方法。
 */
interface Marker
