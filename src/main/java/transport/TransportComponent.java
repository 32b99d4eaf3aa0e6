/*
 * Builds the transport dependency graph from an Android context. The constructor wraps the context
 * in an InstanceFactory and builds the analytics info provider and the store database factory,
 * which feed the event store provider. That event store provider and a work scheduler then feed
 * three factories, an event scheduler, an uploader and an upload initializer, which are composed
 * into the sender provider. Each factory receives the providers it needs as constructor arguments,
 * so the order of construction follows the dependencies.
 */
package transport;

import analytics.AnalyticsContextFactory;
import analytics.AnalyticsInfoFactory;

import android.content.Context;

import clock.Clock;

import di.InstanceFactory;
import di.Providers;

import inject.Provider;

import java.util.concurrent.Executor;

import scheduling.SchedulerFactory;
import scheduling.SchedulingConfigFactory;

import store.EventStore;
import store.StoreClockFactory;
import store.StoreConfigFactory;
import store.StoreDatabaseFactory;
import store.StoreNameFactory;
import store.StoreVersionFactory;

import upload.UploadInitializerFactory;
import upload.UploaderFactory;

import work.WorkSchedulerFactory;

/**
 * Builds the provider graph from an application context.
 */
public final class TransportComponent extends CurrentWaterfallInstance {

  public Provider<EventStore> eventStore;
  public Provider<ResolveResult> sender;
  public StoreDatabaseFactory scheduler;
  /**
   * Initialised at its declaration, which runs before the constructor body, so the factories below
   * receive a non-null executor provider.
   */
  public Provider<Executor> executor = Providers.of(ExecutorFactory.Holder.INSTANCE);
  public Provider analyticsInfoProvider;
  public InstanceFactory context;

  public TransportComponent(Context context) {
    // Rejects a null context at once, rather than inside a factory later on.
    if (context == null) {
      throw new NullPointerException("instance cannot be null");
    }
    InstanceFactory contextFactory = new InstanceFactory<>(context);
    this.context = contextFactory;
    Clock clock = Clock.Holder.INSTANCE;
    AnalyticsContextFactory analyticsContextFactory = new AnalyticsContextFactory(contextFactory);
    this.analyticsInfoProvider =
        Providers.of(new AnalyticsInfoFactory(contextFactory, analyticsContextFactory));

    StoreConfigFactory storeConfigFactory = StoreConfigFactory.Holder.INSTANCE;
    StoreVersionFactory storeVersionFactory = StoreVersionFactory.Holder.INSTANCE;
    // Stored in the scheduler field although it is a store database factory; the event store
    // provider below is built from it.
    this.scheduler = new StoreDatabaseFactory(this.context, storeConfigFactory, storeVersionFactory);
    Provider storeNameProvider = Providers.of(new StoreNameFactory(this.context));
    StoreClockFactory storeClockFactory = StoreClockFactory.Holder.INSTANCE;
    // The one event store provider is passed in several argument slots of later factories.
    Provider eventStoreProvider =
        Providers.of(new CompositeFactory(storeClockFactory, this.scheduler, storeNameProvider, 1));
    this.eventStore = eventStoreProvider;

    SchedulingConfigFactory schedulingConfig = new SchedulingConfigFactory(clock, 0);
    // Shared by the event scheduler, uploader and upload initializer, so all three use one work
    // scheduler factory.
    WorkSchedulerFactory workScheduler =
        new WorkSchedulerFactory(this.context, eventStoreProvider, schedulingConfig);

    SchedulerFactory eventScheduler =
        new SchedulerFactory(
            executor, analyticsInfoProvider, workScheduler, eventStoreProvider, eventStoreProvider);
    UploaderFactory uploader =
        new UploaderFactory(
            this.context,
            analyticsInfoProvider,
            eventStoreProvider,
            workScheduler,
            executor,
            eventStoreProvider,
            eventStoreProvider);
    UploadInitializerFactory uploadInitializer =
        new UploadInitializerFactory(executor, eventStoreProvider, workScheduler, eventStoreProvider);
    // Built last because it composes the three factories created above.
    this.sender = Providers.of(new CompositeFactory(eventScheduler, uploader, uploadInitializer, 0));
  }

  public static final class Builder {
    /**
     * The builder holds only a context; nothing here reads it to create a TransportComponent.
     */
    public Context context;

  }
}
