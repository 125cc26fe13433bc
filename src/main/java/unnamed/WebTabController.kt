package unnamed

/** A browser engine surface under the name the web-app and custom-tab screens use. */
typealias WebTabController = EngineSurface
