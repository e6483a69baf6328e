package app.home2

/**
 * The saved layout of the main screen: the tabs on the bottom bar, the group behind the SIDEBAR
 * slot and the pages in the "more" popup. A tab sits in at most one of the three lists.
 */
data class HomeTabConfig(
    val homeTabs: List<HomeTab>,
    val sidebarTabs: List<HomeTab>,
    val morePopupTabs: List<HomeTab>
) {
    /**
     * The bar as shown: SIDEBAR and MORE stand only while their own list has tabs, since an empty
     * slot has no page to open.
     */
    fun resolveHomeTabs(): List<HomeTab> = homeTabs.filter {
        (it != HomeTab.SIDEBAR || sidebarTabs.isNotEmpty()) && (it != HomeTab.MORE || morePopupTabs.isNotEmpty())
    }

    fun isInHomeTabs(tab: HomeTab): Boolean = homeTabs.contains(tab)

    fun isInSidebarTabs(tab: HomeTab): Boolean = sidebarTabs.contains(tab)

    fun isInMorePopupTabs(tab: HomeTab): Boolean = morePopupTabs.contains(tab)

    fun containsSidebarInHome(): Boolean = resolveHomeTabs().contains(HomeTab.SIDEBAR)

    fun containsMoreInHome(): Boolean = resolveHomeTabs().contains(HomeTab.MORE)
}
