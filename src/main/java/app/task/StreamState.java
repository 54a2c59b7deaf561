/*
 * Names the states a stream can be in, from Initial to Backoff.
 */
package app.task;

public enum StreamState {
    Initial,
    Starting,
    Open,
    Healthy,
    Error,
    Backoff
}
