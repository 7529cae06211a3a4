package com.caldelin.cnbbusinesslogic.requestscheduler

/**
 * Bit flags of a request task's life; CNBRequestTask.setState ORs them together.
 */
enum class RequestState(val value: Int) {
    waiting(0x1),      // queued in the waiting list
    requested(0x2),    // handed to the host for the network call
    received(0x4),     // its response was parsed
    failed(0x8),       // it ended with an error
    completed(0x10)    // it and all of its sub requests are done
}
