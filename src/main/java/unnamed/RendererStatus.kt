/*
 * Names the outcome a RendererEvent reports for a screen's liquid renderer.
 */
package unnamed

enum class RendererStatus { INITIALIZED, FALLBACK }
