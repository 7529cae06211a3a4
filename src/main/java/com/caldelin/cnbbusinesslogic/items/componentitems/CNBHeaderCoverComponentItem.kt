/*
 * Declares a component item subtype that adds nothing to its parent.
 */
package com.caldelin.cnbbusinesslogic.items.componentitems

class CNBHeaderCoverComponentItem : CNBComponentItem()
