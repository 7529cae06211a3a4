package com.caldelin.cnbbusinesslogic.items.renderableitems

/**
 * A media post ("content_media_post"). It is shown as web content, so parsing is inherited
 * unchanged.
 */
class CNBMediaPostItem : CNBRenderableItem()
