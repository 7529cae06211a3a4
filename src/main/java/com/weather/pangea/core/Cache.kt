/*
 * Keyed store that evicts its oldest entries once a size limit is passed, or grows without bound
 * when the limit is NOT_CAPPED_CACHE_LIMIT. Entries keep insertion order in a LinkedHashMap, and
 * add and find move a key to the tail, so pruning from the head removes the entries least recently
 * added or looked up. Each batch of additions or removals is reported as one list event, and
 * dispose empties the cache and completes both event sources.
 */
package com.weather.pangea.core

class Cache<KeyT : Any, ValueT : Any>(limit: Int) : Disposable {
    companion object {
        const val NOT_CAPPED_CACHE_LIMIT = -1
    }

    constructor() : this(NOT_CAPPED_CACHE_LIMIT)

    /**
     * Lowering the limit evicts the oldest entries at once, down to the new size.
     */
    var limit: Int = limit
        set(value) {
            validateLimit(value)
            field = value
            prune(value)
        }

    override var isDisposed = false
        private set

    private val storage = mutableMapOf<KeyT, ValueT>()

    private val addedSource = createEventSource<List<CacheAddedEvent<KeyT, ValueT>>>()
    private val removedSource = createEventSource<List<CacheRemovedEvent<KeyT, ValueT>>>()

    init {
        validateLimit(limit)
    }

    val keys: Set<KeyT> get() = storage.keys
    val values: List<ValueT> get() = storage.values.toList()
    val entries: Set<Map.Entry<KeyT, ValueT>> get() = storage.entries

    val added: EventSource<List<CacheAddedEvent<KeyT, ValueT>>> get() = addedSource
    val removed: EventSource<List<CacheRemovedEvent<KeyT, ValueT>>> get() = removedSource

    val size: Int get() = storage.size

    private fun validateLimit(limit: Int) {
        require(limit > 0 || limit == NOT_CAPPED_CACHE_LIMIT) {
            "limit, $limit, limit must be positive or $NOT_CAPPED_CACHE_LIMIT"
        }
    }

    fun add(id: KeyT, item: ValueT) {
        add(mapOf(id to item))
    }

    /**
     * Calls add, so replacing a key emits an added event that carries the previous value.
     */
    fun set(id: KeyT, item: ValueT) {
        add(mapOf(id to item))
    }

    fun add(items: Map<out KeyT, ValueT>) {
        check(!isDisposed) { "Cache was disposed" }
        // Rejects a batch with more distinct keys than the limit before any entry is stored.
        require(items.keys.toSet().size <= limit || limit == NOT_CAPPED_CACHE_LIMIT) {
            "The map is bigger then the cache limit"
        }

        if (items.isEmpty()) {
            return
        }

        val addedEvents = items.map { (id, item) ->
            val previous = storage.remove(id)
            storage[id] = item

            CacheAddedEvent(id, item, previous)
        }

        if (limit != NOT_CAPPED_CACHE_LIMIT) {
            prune(limit)
        }

        // Added events fire after pruning, so any evictions this batch causes are reported first,
        // through removed.
        addedSource.trigger(addedEvents)
    }

    fun remove(id: KeyT) {
        remove(listOf(id))
    }

    fun remove(ids: List<KeyT>) {
        removeAll(ids)
    }

    fun remove(ids: Set<KeyT>) {
        removeAll(ids)
    }

    private fun removeAll(ids: Iterable<KeyT>) {
        // Ids that are not present are skipped, and no event fires when nothing was removed.
        val removedEvents = ids.mapNotNull {
            if (!contains(it)) {
                return@mapNotNull null
            }
            val removedItem = storage.remove(it)!!

            CacheRemovedEvent(it, removedItem)
        }

        if (removedEvents.isNotEmpty()) {
            removedSource.trigger(removedEvents)
        }
    }

    fun contains(id: KeyT): Boolean = storage.containsKey(id)

    fun find(id: KeyT): ValueT? {
        if (!storage.containsKey(id)) {
            return null
        }

        // LinkedHashMap does not provide methods to move the item to the tail.
        // We have to remove and add it again.
        val foundItem = storage.remove(id)!!
        storage[id] = foundItem

        return foundItem
    }

    operator fun get(id: KeyT): ValueT? = find(id)

    fun clear() {
        val removedEvents = storage.map { (id, item) ->
            CacheRemovedEvent(id, item)
        }

        storage.clear()

        removedSource.trigger(removedEvents)
    }

    fun prune(newLimit: Int) {
        if (newLimit == NOT_CAPPED_CACHE_LIMIT || newLimit >= storage.size) {
            return
        }

        // Keys are taken from the head, the oldest end: with 5 entries and newLimit 3, the first 2
        // are removed.
        val ids = storage.keys.take(storage.size - newLimit)

        remove(ids)
    }

    override fun dispose() {
        // Marking disposed first makes later add calls fail, while clear still emits removed
        // events for the remaining entries.
        isDisposed = true

        clear()

        addedSource.complete()
        removedSource.complete()
    }
}
