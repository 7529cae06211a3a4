package com.weather.pangea.source.overlay

import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.nextId
import com.weather.pangea.core.EventSource
import com.weather.pangea.overlay.Overlay

/**
 * An [OverlaySource] containing a static set of [Overlay] instances that can be modified
 * as required over the lifetime of the engine.
 */
class StaticOverlaySource(
    id: String = nextId("static-overlay-source"),
    overlays: List<Overlay>
) : OverlaySource(id) {

    constructor() : this(nextId("static-overlay-source"), emptyList())

    constructor(id: String) : this(id, emptyList())

    constructor(options: StaticOverlaySourceOptions) : this(
        options.id ?: nextId("static-overlay-source"),
        options.overlays
    )

    /**
     * The list is copied into a set, so duplicates in the constructor argument are dropped.
     */
    private val _overlays = HashSet<Overlay>(overlays)

    /**
     * This returns the live set behind a read-only type. Callers holding it see later changes.
     */
    override val overlays: Set<Overlay>
        get() = _overlays

    private val addedSource = createEventSource<Set<Overlay>>()
    override val added: EventSource<Set<Overlay>> = addedSource

    private val removedSource = createEventSource<Set<Overlay>>()
    override val removed: EventSource<Set<Overlay>> = removedSource

    init {
        markReady()
    }

    /**
     * Adds the specified overlay to this source.
     *
     * Nothing will happen if the overlay is already included in this source.
     *
     * @param overlay the overlay to add
     */
    fun add(overlay: Overlay) {
        // HashSet.add returns false when an equal overlay is already present, so repeated adds
        // trigger no events. Equality follows Overlay's equals and hashCode.
        if (_overlays.add(overlay)) {
            addedSource.trigger(setOf(overlay))
            changedSource.trigger(Unit)
        }
    }

    /**
     * Adds the specified overlay to this source.
     *
     * Nothing will happen if the overlay is already included in this source.
     *
     * @param overlay the overlay to add
     */
    operator fun plusAssign(overlay: Overlay) = add(overlay)

    /**
     * Adds the specified overlays to this source.
     *
     * Only those overlays that aren't already included in this source will be added.
     *
     * @param overlays the collection of overlays to add
     */
    fun add(overlays: List<Overlay>) {
        // A List minus a Set keeps duplicates from the argument. For example, [a, a] with a not
        // yet present gives [a, a]. The set and the toSet call collapse this, so the event carries
        // {a} once.
        val newOverlays = overlays - _overlays
        if (newOverlays.isNotEmpty()) {
            _overlays.addAll(newOverlays)
            addedSource.trigger(newOverlays.toSet())
            changedSource.trigger(Unit)
        }
    }

    /**
     * Adds the specified overlays to this source.
     *
     * Only those overlays that aren't already included in this source will be added.
     *
     * @param overlays the collection of overlays to add
     */
    fun add(overlays: Set<Overlay>) {
        val newOverlays = overlays - _overlays
        if (newOverlays.isNotEmpty()) {
            _overlays.addAll(newOverlays)
            addedSource.trigger(newOverlays.toSet())
            changedSource.trigger(Unit)
        }
    }

    /**
     * Adds the specified overlays to this source.
     *
     * Only those overlays that aren't already included in this source will be added.
     *
     * @param overlays the collection of overlays to add
     */
    operator fun plusAssign(overlays: List<Overlay>) = add(overlays)

    /**
     * Adds the specified overlays to this source.
     *
     * Only those overlays that aren't already included in this source will be added.
     *
     * @param overlays the collection of overlays to add
     */
    operator fun plusAssign(overlays: Set<Overlay>) = add(overlays)

    /**
     * Removes the specified overlay from this source.
     *
     * Nothing will happen if the overlay isn't included in this source.
     *
     * @param overlay overlay to remove
     */
    fun remove(overlay: Overlay) {
        if (_overlays.remove(overlay)) {
            removedSource.trigger(setOf(overlay))
            changedSource.trigger(Unit)
        }
    }

    /**
     * Removes the specified overlay from this source.
     *
     * Nothing will happen if the overlay isn't included in this source.
     *
     * @param overlay overlay to remove
     */
    operator fun minusAssign(overlay: Overlay) = remove(overlay)

    /**
     * Removes the specified overlays from this source.
     *
     * @param overlays collection of overlays to remove
     */
    fun remove(overlays: List<Overlay>) {
        val toRemove = HashSet<Overlay>()
        // Only overlays currently held are collected. Duplicates in the argument collapse in the
        // HashSet. If nothing matches, no event fires.
        overlays.forEach { if (_overlays.contains(it)) toRemove.add(it)  }
        if (toRemove.isNotEmpty()) {
            _overlays.removeAll(toRemove)
            removedSource.trigger(toRemove.toSet())
            changedSource.trigger(Unit)
        }
    }

    /**
     * Removes the specified overlays from this source.
     *
     * @param overlays collection of overlays to remove
     */
    fun remove(overlays: Set<Overlay>) {
        val toRemove = HashSet<Overlay>()
        overlays.forEach { if (_overlays.contains(it)) toRemove.add(it)  }
        if (toRemove.isNotEmpty()) {
            _overlays.removeAll(toRemove)
            removedSource.trigger(toRemove.toSet())
            changedSource.trigger(Unit)
        }
    }

    /**
     * Removes the specified overlays from this source.
     *
     * @param overlays collection of overlays to remove
     */
    operator fun minusAssign(overlays: List<Overlay>) = remove(overlays)

    /**
     * Removes the specified overlays from this source.
     *
     * @param overlays collection of overlays to remove
     */
    operator fun minusAssign(overlays: Set<Overlay>) = remove(overlays)

    /**
     * Changes the set of overlays of this source to match [overlays].
     *
     * The internal set will be modified to contain only those overlays present in [overlays].
     * If an added or removed source event handler triggers code that modifies this source,
     * the results are undefined, but the internal set is guaranteed to reflect the original
     * changes as specified by [overlays].
     *
     * @param overlays the new set of overlays for this source
     */
    fun change(overlays: Set<Overlay>) {
        // Both differences are taken from the old contents before the set is replaced. After the
        // clear and refill they would both come out empty. They are new sets, so later edits to
        // this source do not change what gets reported.
        val oldKeys = _overlays - overlays
        val newKeys = overlays - _overlays
        // The set is fully replaced before any handler runs. A handler therefore sees the final
        // contents, and the set matches the argument even if a handler edits the source
        // afterwards.
        _overlays.clear()
        _overlays.addAll(overlays)

        // Removals are announced before additions. Changed fires at most once, and only if
        // something actually differed.
        if (oldKeys.isNotEmpty()) {
            removedSource.trigger(oldKeys)
        }
        if (newKeys.isNotEmpty()) {
            addedSource.trigger(newKeys)
        }
        if (oldKeys.isNotEmpty() || newKeys.isNotEmpty()) {
            changedSource.trigger(Unit)
        }
    }

    /**
     * Removes all of the overlays from this source.
     */
    fun clear() {
        // A copy is taken because clearing the live set would empty what the removed handlers
        // receive. An empty source triggers no events.
        val currentOverlays = _overlays.toHashSet()
        if (currentOverlays.isNotEmpty()) {
            _overlays.clear()
            removedSource.trigger(currentOverlays)
            changedSource.trigger(Unit)
        }
    }

    /**
     * Only the two streams created in this class are completed here. The base dispose runs
     * afterwards.
     */
    override fun dispose() {
        addedSource.complete()
        removedSource.complete()
        super.dispose()
    }
}
