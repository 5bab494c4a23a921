/*
 * Static helpers that fold values into running hash codes, build strings from numbers, colors and
 * separators, run short fixed sequences of Compose composer and UI applier calls, and raise
 * exceptions. The helpers share no state and do not call one another. Every hash combiner computes
 * (value.hashCode() + hash) * multiplier, so feeding each result back in as the next hash builds a
 * hash across several fields. The argument order differs between combiners, so callers must match
 * each signature.
 */
package com.android.tools.r8

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.node.`ComposeUiNode$Companion$SetModifier$1`
import androidx.compose.ui.node.UiApplier
import kotlin.jvm.internal.Intrinsics

abstract class RecordTag {
    companion object {
        @JvmStatic
        fun combineHashFloat(value: Float, hash: Int, multiplier: Int): Int {
            // Float.hashCode is the float's bit pattern. For example, value 1.0f gives 1065353216.
            // The multiplication wraps silently on Int overflow.
            return (value.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun combineHashLong(hash: Int, multiplier: Int, value: Long): Int {
            // Long.hashCode XORs the high and low 32 bits. With value 5L, hash 2 and multiplier
            // 31, the result is (5 + 2) * 31 = 217.
            return (value.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun combineHashBoolean(hash: Int, multiplier: Int, flag: Boolean): Int {
            // true hashes to 1231 and false to 1237. With hash 0 and multiplier 31, true gives
            // 38161.
            return (flag.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun combineHashString(value: String, hash: Int, multiplier: Int): Int {
            return (value.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun concatIntAndString(prefix: String, first: Int, separator: String, second: Int): String {
            // Nothing follows the second number. For example, ("(", 3, ", ", 4) gives "(3, 4".
            return StringBuilder(prefix).append(first).append(separator).append(second).toString()
        }

        @JvmStatic
        fun appendFloatChar(builder: StringBuilder, value: Float, c: Char): String {
            // The builder is modified in place, and the returned string includes everything
            // already in it.
            builder.append(value)
            builder.append(c)
            return builder.toString()
        }

        @JvmStatic
        fun appendIntChar(builder: StringBuilder, value: Int, c: Char): String {
            builder.append(value)
            builder.append(c)
            return builder.toString()
        }

        @JvmStatic
        fun newStringBuilderChecked(value: String?, expression: String): StringBuilder {
            // This throws when value is null, with expression in the message. Otherwise value is
            // dropped and a new empty builder is returned.
            Intrinsics.checkNotNullExpressionValue(value, expression)
            return StringBuilder()
        }

        @JvmStatic
        fun consumeKeys(key1: Int, key2: Int, key3: Int, key4: Int, key5: Int) {
            KeyEventType.Key(key1)
            KeyEventType.Key(key2)
            KeyEventType.Key(key3)
            KeyEventType.Key(key4)
            KeyEventType.Key(key5)
        }

        @JvmStatic
        fun applyRememberedModifier(value: Int, composer: ComposerImpl, index: Int, modifier: `ComposeUiNode$Companion$SetModifier$1`) {
            composer.updateRememberedValue(value)
            composer.apply(index, modifier)
        }

        @JvmStatic
        fun appendColorString(color: Long, builder: StringBuilder, suffix: String) {
            // The suffix follows the color text with no separator.
            builder.append(Color.toString_impl(color))
            builder.append(suffix)
        }

        @JvmStatic
        fun restoreAndResize(applier: UiApplier, size: Long) {
            // The canvas is restored before the new size is set.
            applier.canvas.restore()
            applier.setSize_uvyYCjk(size)
        }

        @JvmStatic
        fun ensureNull(value: Any?) {
            // Only null passes; any other value throws ClassCastException.
            if (value != null) {
                throw ClassCastException()
            }
        }

        @JvmStatic
        fun appendFields(builder: StringBuilder, number: Int, first: String, second: String, third: String) {
            // Values are appended with no separators, so 7, "a", "b", "c" gives "7abc".
            builder.append(number)
            builder.append(first)
            builder.append(second)
            builder.append(third)
        }

        @JvmStatic
        fun appendAndThrowIllegalState(builder: StringBuilder, number: Int, first: String, second: String, third: String) {
            builder.append(number)
            builder.append(first)
            builder.append(second)
            builder.append(third)
            // The method never returns normally. If this call returns, the next line throws
            // instead.
            AnchoredGroupPath.throwIllegalStateException(builder.toString())
            throw NullPointerException()
        }

        // Maps a layout state number (1..5) to its name; any other value gives "null".
        @JvmStatic
        fun layoutStateName(state: Int): String {
            // The fallback is the four-letter string "null", not a null reference.
            return when (state) {
                1 -> "Measuring"
                2 -> "LookaheadMeasuring"
                3 -> "LayingOut"
                4 -> "LookaheadLayingOut"
                5 -> "Idle"
                else -> "null"
            }
        }
    }
}
