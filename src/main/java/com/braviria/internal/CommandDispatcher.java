/*
 * Flow collector that maps each incoming event to a command and sends it through a VideoJsBridge,
 * with at most one command per event.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class CommandDispatcher implements FlowCollector {
    public final VideoJsBridge bridge;

    public CommandDispatcher(VideoJsBridge videoJsBridge) {
        this.bridge = videoJsBridge;
    }

    // Translates player events into commands for the JS template.
    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The cast fails for anything that is not an Event2. When one event class extends another,
        // the first matching instanceof wins. Unlisted event kinds send nothing.
        Event2 event2 = (Event2) obj;
        if (event2 instanceof LoadEvent) {
            // Load, mute and unmute carry no event data. Every other command is built from the
            // event itself.
            this.bridge.sendCommand(new LoadCommand());
        } else if (event2 instanceof NativeSourceEvent) {
            this.bridge.sendCommand(new NativeSourceCommand((NativeSourceEvent) event2));
        } else if (event2 instanceof NativeSourceState) {
            this.bridge.sendCommand(new NativeStateCommand((NativeSourceState) event2));
        } else if (event2 instanceof GenericSourceEvent) {
            // The mapping goes by type alone: GenericSourceEvent always sends mute and
            // NativeSourceWrapper always sends unmute, with no check of the current state.
            this.bridge.sendCommand(new MuteCommand());
        } else if (event2 instanceof NativeSourceWrapper) {
            this.bridge.sendCommand(new UnmuteCommand());
        } else if (event2 instanceof SourceSlice) {
            this.bridge.sendCommand(new VolumeChangeEvent((SourceSlice) event2));
        } else if (event2 instanceof SourcedPayload) {
            this.bridge.sendCommand(new SourcedPayloadCommand((SourcedPayload) event2));
        } else if (event2 instanceof SizedSourceEvent) {
            this.bridge.sendCommand(new SizedSourceCommand((SizedSourceEvent) event2));
        } else if (event2 instanceof ScreenSizeEvent) {
            this.bridge.sendCommand(new ScreenSizeCommand((ScreenSizeEvent) event2));
        } else if (event2 instanceof ErrorCodeSourceEvent) {
            this.bridge.sendCommand(new ErrorCodeCommand((ErrorCodeSourceEvent) event2));
        }
        // sendCommand is called directly before Unit is returned, so each command goes out on the
        // collecting coroutine and emit never suspends.
        return Unit.INSTANCE;
    }
}
