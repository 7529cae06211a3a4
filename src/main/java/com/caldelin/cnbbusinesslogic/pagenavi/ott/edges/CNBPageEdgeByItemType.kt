/*
 * Matches an item to a destination page by its exact runtime class, which comes either from a
 * sample item or is given directly.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott.edges

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageEdgeInterface
import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode
import kotlin.reflect.KClass

class CNBPageEdgeByItemType: CNBPageEdgeInterface {

    override val destNode: CNBPageNode

    val itemType: KClass<Any>

    constructor(dest: CNBPageNode, item: CNBBaseItem) {
        destNode = dest
        itemType = item::class as KClass<Any>
    }

    constructor(dest: CNBPageNode, itemType: KClass<Any>) {
        destNode = dest
        this.itemType = itemType
    }

    /**
     * Uses class equality rather than an is check, so an instance of a subclass of itemType does
     * not match.
     */
    override fun isConditionTrue(item: CNBBaseItem): Boolean {
        return item::class == itemType
    }

}
