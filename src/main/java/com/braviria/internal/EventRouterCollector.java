/*
 * Flow collector that turns each video-related event into a command for a VideoJsBridge, picking
 * the command class by the event's runtime type.
 */
package com.braviria.internal;

import kotlin.Unit;

public final class EventRouterCollector implements kotlinx.coroutines.flow.k_2 {
   public final VideoJsBridge router;

   public EventRouterCollector(VideoJsBridge router) {
      this.router = router;
   }

   @Override
   public final Object emit(Object value, uj.a_2 continuation) {
      Event event = (Event)value;
      // The first matching instanceof test decides; unmatched events, including null, produce no
      // command.
      if (event instanceof VideoLoadEvent) {
         // Load, complete and pause events dispatch commands built without the event; progress,
         // error, volume, native state, click, close and buffer commands wrap the event they came
         // from.
         this.router.dispatch(new EventLogger());
      } else if (event instanceof VideoProgressEvent) {
         this.router.dispatch(new VideoProgressCommand((VideoProgressEvent)event));
      } else if (event instanceof VideoErrorEvent) {
         this.router.dispatch(new VideoErrorCommand((VideoErrorEvent)event));
      } else if (event instanceof VideoCompleteEvent) {
         this.router.dispatch(new VideoCompleteCommand());
      } else if (event instanceof VideoPauseEvent) {
         this.router.dispatch(new VideoPauseCommand());
      } else if (event instanceof VideoVolumeEvent) {
         this.router.dispatch(new VideoVolumeCommand((VideoVolumeEvent)event));
      } else if (event instanceof NativeStateEvent) {
         // Native state events reach the bridge here, while NativeAdStateListener separately
         // filters the same event type by source.
         this.router.dispatch(new NativeStateCommand((NativeStateEvent)event));
      } else if (event instanceof VideoClickEvent) {
         this.router.dispatch(new VideoClickCommand((VideoClickEvent)event));
      } else if (event instanceof VideoCloseEvent) {
         this.router.dispatch(new VideoCloseCommand((VideoCloseEvent)event));
      } else if (event instanceof VideoBufferEvent) {
         this.router.dispatch(new VideoBufferCommand((VideoBufferEvent)event));
      }

      return Unit.a;
   }
}
