package nz.co.garvatia.wow

/**
 * A page of MainActivity's pager: reloaded on RefreshHomepage, reset when its tab is selected again.
 */
interface IHomeScreenTab {
    fun reloadData()
    fun reset()
}
