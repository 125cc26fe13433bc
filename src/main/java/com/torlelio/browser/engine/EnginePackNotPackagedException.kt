/*
 * Unchecked exception, carrying a message, for an engine pack that is not packaged.
 */
package com.torlelio.browser.engine

class EnginePackNotPackagedException(message: String) : IllegalStateException(message)
