package com.torlelio.os.execution.routing

/**
 * Thrown when [com.torlelio.os.TorlelioOs.routeWork] receives work that must survive
 * process death and therefore cannot run as an inline lambda.
 */
internal class NotRoutableException(message: String) : IllegalArgumentException(message)
