/*
 * Declares the callbacks for a stream: a factory that builds a StreamHandle for an integer id, and
 * notifications for close, error, online-state changes and events.
 */
package app.task;

import config.StreamEvent;

import core.OnlineState;

import id.StreamStatus;

import model.StreamHandle;

public interface StreamListener {

    StreamHandle createStream(int id);

    void onClose(int id, StreamStatus payload);

    void onStreamError(int id, StreamStatus error);

    void onADStateChanged(OnlineState newState);

    void onEvent(StreamEvent event);

    void onEventAcknowledged(StreamEvent event);
}
