/*
 * Extension functions for arrays that copy ranges, fill, expose a last index, search linearly, and
 * join bytes through a formatter. Each one is a thin wrapper over System.arraycopy or
 * java.util.Arrays, so bad indices or types surface as the exceptions those calls throw. None of
 * them keeps state between calls.
 */
package kotlin.collections

import java.io.IOException
import java.util.Arrays
import store.vpn312.app.TunnelManagerByteFormatter

fun <T> Array<out T>.copyInto(destination: Array<T>, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = this.size) {
    // This copies endIndex - startIndex elements. For example, start 2 and end 5 copy three
    // elements to destinationOffset onward. Overlapping ranges in the same array are copied
    // correctly.
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

fun IntArray.copyInto(destination: IntArray, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = this.size) {
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

fun CharArray.copyInto(destination: CharArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

fun <T> Array<T>.copyOfRange(fromIndex: Int, toIndex: Int): Array<T> {
    // Only the upper bound is checked here. If fromIndex > toIndex, Arrays.copyOfRange throws
    // IllegalArgumentException, and a negative fromIndex makes it throw
    // ArrayIndexOutOfBoundsException.
    if (toIndex > this.size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size (" + this.size + ").")
    }
    val copyOfRange = Arrays.copyOfRange(this, fromIndex, toIndex)
    return copyOfRange
}

fun <T> Array<out T>.fill(fromIndex: Int, toIndex: Int) {
    // Every slot from fromIndex up to, but not including, toIndex becomes null.
    Arrays.fill(this, fromIndex, toIndex, null)
}

// Fills the whole array with the 0x80 byte pattern (0x8080808080808080).
fun LongArray.fill() {
    Arrays.fill(this, 0, this.size, -9187201950435737472L)
}

val LongArray.lastIndex: Int
    get() = this.size - 1

fun <T> Array<out T>.indexOf(element: T): Int {
    var i = 0
    // A null element is matched by identity and any other element by equals. The index of the
    // first match is returned.
    if (element == null) {
        while (i < this.size) {
            if (this[i] === null) {
                return i
            }
            i++
        }
    } else {
        while (i < this.size) {
            if (element == this[i]) {
                return i
            }
            i++
        }
    }
    return -1
}

@Throws(IOException::class)
fun ByteArray.joinToString(function: TunnelManagerByteFormatter): String {
    val sb = java.lang.StringBuilder()
    sb.append("")
    var count = 0
    for (element in this) {
        if (++count > 1) sb.append("")
        // Each byte is passed through the formatter in array order, and count tracks how many have
        // been handled.
        sb.append(function.invoke(element))
    }
    sb.append("")
    val toString = sb.toString()
    return toString
}
