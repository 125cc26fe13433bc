/*
 * Outcomes a job can end with: success, failure, cancellation or timeout.
 */
package unnamed

enum class JobResult { SUCCESS, FAILURE, CANCELLED, TIMED_OUT }
