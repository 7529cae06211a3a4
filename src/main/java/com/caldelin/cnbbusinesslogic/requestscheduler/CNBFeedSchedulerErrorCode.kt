package com.caldelin.cnbbusinesslogic.requestscheduler

/**
 * How a feed request ended.
 */
enum class CNBFeedSchedulerErrorCode {
    success,
    response_json_error,
    response_format_error,
    unknown_error,
    empty_contents,
    parsing_error
}
