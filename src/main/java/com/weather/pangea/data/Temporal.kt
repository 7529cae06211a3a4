package com.weather.pangea.data

/**
 * Denotes the type of this entity, providing time related information regarding the
 * time and validity of the data contained within the sequence of datas.
 */
interface Temporal {
    /**
     * The time range of all of the whole sequences set for this entity.
     */
    val validity: Validity

    /**
     * The time range of the whole sequence set for this entity up to one specific
     * time.
     */
    val earliestValidity: Validity?

    /**
     * The time range of the whole sequence set for this entity starting at one specific
     * time.
     */
    val latestValidity: Validity?

    /**
     * A collection of all of the sequences separated into different duration times for display.
     */
    val sequences: List<TimeSequence>

    /**
     * The sequence that is currently being displayed for this entity's filterable data.
     */
    var currentSequence: TimeSequence?

    /**
     * Used to filter out times that don't meet criteria set in the lambda.
     */
    var filter: (List<DataTime>) -> List<DataTime>
}
