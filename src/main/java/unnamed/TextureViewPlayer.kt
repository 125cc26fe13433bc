package unnamed

/** Whether the media vault is unlocked, for a video folders page. */
typealias TextureViewPlayer = ViewFlowBinder
