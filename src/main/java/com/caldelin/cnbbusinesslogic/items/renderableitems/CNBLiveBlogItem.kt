package com.caldelin.cnbbusinesslogic.items.renderableitems

/**
 * A live blog ("content_live_blog"). It is shown as web content, so parsing is inherited
 * unchanged.
 */
class CNBLiveBlogItem : CNBRenderableItem()
