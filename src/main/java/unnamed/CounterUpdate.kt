package unnamed

import java.util.function.IntUnaryOperator

/** Takes [step] off a counter, never below zero. */
class CounterUpdate(private val step: Int) : IntUnaryOperator {
    override fun applyAsInt(operand: Int) = (operand - step).coerceAtLeast(0)
}
