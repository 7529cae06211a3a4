/*
 * Keeps a raw list of time sequences, a filtered copy exposed as sequences, and a selected current
 * sequence. updateSequences and updateFilter rebuild the filtered copy from fullSequences with
 * filter and the two edge validities. They then move the selection to a matching entry, and
 * slideSequence picks whether that match is by position or by identity.
 */
package com.weather.pangea.data

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event

class SimpleSlidingTemporal(
  slideSequence: Boolean,
  override var validity: Validity,
  override val earliestValidity: Validity? = null,
  override val latestValidity: Validity? = null
) : SlidingTemporal {

  /**
   * Backing field that updateSequences writes directly, which skips the membership check in the
   * currentSequence setter.
   */
  private var _currentSequence: TimeSequence? = null

  private val slideSequenceSource: TriggerableEventSource<Boolean> = createEventSource()

  override var slideSequence: Boolean by event(
    source = slideSequenceSource,
    defaultValue = slideSequence
  )

  override val slideSequenceChanged: EventSource<Boolean>
    get() = slideSequenceSource

  /**
   * Holds the unfiltered input from the last updateSequences call, and both update methods filter
   * from here.
   */
  private var fullSequences = emptyList<TimeSequence>()

  override var sequences = emptyList<TimeSequence>()
    private set

  override var filter: (List<DataTime>) -> List<DataTime> = defaultFilter

  /** Update the filter. Return true if changes made to [sequences]. */
  fun updateFilter(newFilter: (List<DataTime>) -> List<DataTime>): Boolean {
    filter = newFilter
    val old = sequences
    val new = fullSequences.filterDataTimes(newFilter, earliestValidity, latestValidity)
    if (old == new) {
      return false
    }
    sequences = new
    // sequences is assigned first so that the setter's membership check sees the new list, and the
    // selection keeps its old index.
    currentSequence?.let { oldSelected ->
      val index = old.indexOf(oldSelected)
      currentSequence = sequences[index]
    }
    return true
  }

  /** Update the sequences. Return true if changes made to [sequences]. */
  fun updateSequences(newSequences: List<TimeSequence>): Boolean {
    if (newSequences == fullSequences) {
      return false
    }
    // Stored even when the filtered result turns out unchanged, so a later updateFilter works on
    // it.
    fullSequences = newSequences
    val new = fullSequences.filterDataTimes(filter, earliestValidity, latestValidity)
    if (new == sequences) {
      return false
    }

    // Each branch reads the old sequences, so this must run before sequences is replaced. With old
    // [A, B, C], B selected and new [D, E], sliding by sequence takes index 1, which is E.
    // Otherwise B is absent from new, so the choice falls back to D.
    _currentSequence = when {
      sequences.isEmpty() -> new.firstOrNull()

      currentSequence == null -> null

      // Select sequence/time vertically (sequence dimension).
      slideSequence -> {
        sequences.indexOf(_currentSequence)
          .let { if (it < 0 || it >= new.size) new.firstOrNull() else new[it] }
      }

      // Select sequence/time horizontally (time dimension).
      else -> {
        new.indexOf(_currentSequence)
          .let { if (it < 0 || it >= new.size) new.firstOrNull() else new[it] }
      }
    }

    sequences = new
    return true
  }

  fun complete() {
    slideSequenceSource.complete()
  }

  override var currentSequence: TimeSequence?
    get() = _currentSequence
    set(value) {
      require(value == null || value in sequences) {
        "$value is not in sequences, $sequences"
      }
      if (_currentSequence == value) {
        return
      }
      _currentSequence = value
    }
}
