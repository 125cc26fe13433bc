/*
 * Three generation values with no fields or behaviour; their ordinals follow declaration order.
 */
package com.torlelio.os.api.model

enum class OsGeneration { MODERN, COMPAT, LEGACY }
