/*
 * Turns a CNBIconGridItem into a Gson JSON object that holds only its API endpoint, promo title,
 * label and dma.
 */
package com.obrirel.apps.caldelin.utils

import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CNBGridItemSerializer: JsonSerializer<CNBIconGridItem> {
    // Serializes the grid item's fields into a JSON object
    override fun serialize(src: CNBIconGridItem?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // The output has exactly these four keys, added in this order.
        val jsonObj = JsonObject()
        jsonObj.add("apiEndpoint", JsonPrimitive(src?.apiEndpoint))
        jsonObj.add("promoTitle", JsonPrimitive(src?.promoTitle))
        jsonObj.add("label", JsonPrimitive(src?.label))
        jsonObj.add("dma", JsonPrimitive(src?.dma))
        return jsonObj
    }
}
