package com.weather.pangea.core

/**
 * A stack of items that can be manipulated (adding, inserting, arranging, removing).
 *
 * @param TypeT Item type.
 */
class Stack<TypeT : Any> : Disposable {
    /** Order of item ids in the stack. */
    val order: List<String> get() = _order
    /** A map that contains all items of the stack. */
    val items: Map<String, TypeT> get() = _items
    /** Number of items in the stack. */
    val size: Int get() = _order.size
    /**
     * An event source that provides [StackEntry] when one or several items have been added to the stack.
     */
    val added: EventSource<List<StackEntry<TypeT>>> get() = addedSource
    /**
     * An event source that provides [StackArrangedEvent] each time an item in the stack is repositioned.
     * An instance of [StackArrangedEvent] contains the item id, current item index and previous item index.
     */
    val arranged: EventSource<StackArrangedEvent<TypeT>> get() = arrangedSource
    /**
     * An event source that provides [StackEntry] when one or several items have been removed from the stack.
     */
    val removed: EventSource<List<StackEntry<TypeT>>> get() = removedSource
    override val isDisposed: Boolean get() = disposedState

    override fun dispose() {
        // Set first so listeners of the final removal event cannot insert or arrange; clear has no
        // disposed check and still runs.
        disposedState = true
        clear()
        addedSource.complete()
        arrangedSource.complete()
        removedSource.complete()
    }

    /**
     * Identifies given [item] with [id] and adds it to the top of the stack.
     */
    fun add(id: String, item: TypeT): Boolean = insert(id, item, _order.size)

    /**
     * Finds item identified with [id] and returns a reference to it, and null if there is no such item.
     */
    fun find(id: String): TypeT? = _items[id]

    /**
     * Finds item identified with [id] and returns a reference to it, and null if there is no such item.
     */
    operator fun get(id: String): TypeT? = find(id)

    /**
     * Checks if an item identified with [id] is present in the stack.
     */
    operator fun contains(id: String): Boolean = _items[id] != null

    /**
     * Searches for an item identified with [id] and returns its index within the stack
     * (from the bottom to the top) or -1, if the item has not been found.
     */
    fun indexOf(id: String): Int = _order.indexOf(id)

    /**
     * Identifies given item with [id] and inserts to the stack at the given [index] (from the bottom to the top).
     * The item previously at the index will be inserted above the new item.
     */
    fun insert(id: String, item: TypeT, index: Int): Boolean {
        check(!isDisposed) { "Stack has been disposed." }
        // A duplicate id returns false before the range check, so it never throws even with a bad
        // index.
        if (contains(id)) return false
        // The range includes size, so inserting at index size appends on top.
        if (index !in 0..size) {
            throw IndexOutOfBoundsException(
                "New index $index of item with id $id and index ${_order.indexOf(id)} is out of range: [0; $size]"
            )
        }
        // Both collections are updated before the event, so listeners already see the item in the
        // stack.
        _items[id] = item
        _order.add(index, id)
        addedSource.trigger(listOf(StackEntry(id, item, index)))
        return true
    }

    /**
     * Removes an item identified with [id] from the stack.
     */
    fun remove(id: String): Boolean {
        if (!contains(id)) return false
        val item = _items.getValue(id)
        val index = _order.indexOf(id)
        _order.remove(id)
        _items.remove(id)
        removedSource.trigger(listOf(StackEntry(id, item, index)))
        return true
    }

    /**
     * Removes all items from the stack.
     */
    fun clear() {
        val items = ArrayList<StackEntry<TypeT>>(_order.size)
        for (id in _order) {
            // Every entry reports index 0, not its former position.
            items.add(StackEntry(id, _items.getValue(id), 0))
        }
        _order.clear()
        _items.clear()
        // Fires even for an empty stack, with an empty list.
        removedSource.trigger(items)
    }

    /**
     * Arranges item identified with [id] to the given [index] (from the bottom to the top).
     * The item at the index will be moved down.
     */
    fun arrange(id: String, index: Int): Boolean {
        check(!isDisposed) { "Stack has been disposed." }
        val previousIndex = _order.indexOf(id)
        // An unknown id or an unchanged index returns false before the range check, so neither
        // throws.
        if (previousIndex == -1 || previousIndex == index) return false
        // Unlike insert, size is excluded because the item already occupies a slot.
        if (index !in 0 until size) {
            throw IndexOutOfBoundsException(
                "New index $index of item with id $id and index ${_order.indexOf(id)} is out of range: [0; ${size - 1}]"
            )
        }
        // For order [a, b, c], arrange(a, 2) removes a to get [b, c], then adds it at 2 to give
        // [b, c, a].
        _order.remove(id)
        _order.add(index, id)
        arrangedSource.trigger(StackArrangedEvent(id, _items.getValue(id), index, previousIndex))
        return true
    }

    /**
     * Moves item identified with [id] up by a single position.
     * If the item is at the top, no change will be done.
     */
    fun arrangeUp(id: String): Boolean {
        check(!isDisposed) { "Stack has been disposed." }
        // At the top the target equals the current index, so arrange returns false without an
        // event; an unknown id is also rejected there.
        val index = if (_order.indexOf(id) == size - 1) {
            size - 1
        } else {
            _order.indexOf(id) + 1
        }
        return arrange(id, index)
    }

    /**
     * Moves item identified with [id] down by a single position.
     * If the item is at the bottom, no change will be done.
     */
    fun arrangeDown(id: String): Boolean {
        check(!isDisposed) { "Stack has been disposed." }
        // At the bottom the target stays 0, so arrange returns false without an event.
        val index = if (_order.indexOf(id) == 0) {
            0
        } else {
            _order.indexOf(id) - 1
        }
        return arrange(id, index)
    }

    /**
     * Moves item identified with [id] to the top of the stack
     * (affecting only the order, not the stored collection).
     */
    fun arrangeToTop(id: String): Boolean = arrange(id, _order.size - 1)

    /**
     * Moves item identified with [id] to the bottom of the stack
     * (affecting only the order, not the stored collection).
     */
    fun arrangeToBottom(id: String): Boolean = arrange(id, 0)

    /**
     * Changes the stack to have the given [ids] of items in the given order.
     * Items missing in the stack will be added, and [createItem] will be called to create the missing items.
     * Items whose ids are not in [ids] will be removed from the stack.
     * Returns the entries that have been removed.
     */
    fun change(ids: List<String>, createItem: (String) -> TypeT): List<StackEntry<TypeT>> {
        // Removal comes first so that walking ids in order fixes each position from the bottom up;
        // for order [x, a] and ids [a, b], x is removed, a stays at 0 and b is inserted at 1.
        val result = retain(ids.toSet())
        for ((newIndex, id) in ids.withIndex()) {
            val index = order.indexOf(id)
            if (index == -1) insert(id, createItem(id), newIndex)
            else if (index != newIndex) arrange(id, newIndex)
        }
        return result
    }

    private var disposedState = false
    /**
     * _order and _items always hold the same ids; _order alone defines positions.
     */
    private val _order = ArrayList<String>()
    private val _items = LinkedHashMap<String, TypeT>()
    private val addedSource = createEventSource<List<StackEntry<TypeT>>>()
    private val arrangedSource = createEventSource<StackArrangedEvent<TypeT>>()
    private val removedSource = createEventSource<List<StackEntry<TypeT>>>()

    private fun retain(ids: Set<String>): List<StackEntry<TypeT>> {
        // The copy lets the lazy sequence remove from _order while iterating; each index is looked
        // up after earlier removals, so retaining only c in [a, b, c] reports a at 0 and then b at
        // 0.
        val result = order.toList().asSequence().filter { it !in ids }.map { order.indexOf(it) }.map { index ->
            val newId = _order.removeAt(index)
            // Cannot be null, because every id in _order also has an entry in _items.
            val item = _items.remove(newId)!!
            StackEntry(newId, item, index)
        }.toList()
        // Unlike clear, no event fires when nothing was removed.
        if (result.isNotEmpty()) removedSource.trigger(result)
        return result
    }
}
