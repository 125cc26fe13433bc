package unnamed

/** Shell setups of screens whose content goes into the view with a given id. */
object ViewIdFactory {
    @JvmStatic
    fun create(contentId: Int): ShellConfig =
        ShellConfig(contentAreaId = contentId, searchLayout = LayoutSpec(com.quanoro.tvsearch.R.layout.v2_container_local_search))

    @JvmStatic
    fun fromId(contentId: Int): ShellConfig = create(contentId)

    @JvmStatic
    fun forId(contentId: Int): ShellConfig = create(contentId)
}
