/*
 * Sorts regions in ascending order of the rank that Regions.rank gives their health.
 */
package store.vpn312.app

class RegionRankComparator : Comparator<Region> {
    override fun compare(a: Region, b: Region): Int {
        // A health with no rank counts as 9, so it sorts after any lower rank.
        val ra = Regions.rank[a.health] ?: 9
        val rb = Regions.rank[b.health] ?: 9
        return ra.compareTo(rb)
    }
}
