/*
 * Compares regions with the given comparator first and breaks ties by higher speed. A missing
 * speed counts as 0.0, so it sorts last among ties.
 */
package store.vpn312.app

import kotlin.comparisons.compareValues

class ThenByDescendingComparator(private val thenByDescending: Comparator<Region>) : Comparator<Region> {
    override fun compare(a: Region, b: Region): Int {
        val firstComparison = thenByDescending.compare(a, b)
        if (firstComparison != 0) return firstComparison
        // При равном первом условии сравниваем по убыванию скорости
        return compareValues(b.speedMbps ?: 0.0, a.speedMbps ?: 0.0)
    }
}
