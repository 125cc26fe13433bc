package com.torlelio.intelligence.llm.runtime

/**
 * Signals that a generation was stopped.
 */
internal class GenerationStopped : RuntimeException()
