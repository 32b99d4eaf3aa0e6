/*
 * Runnable that builds one placement payload, adds it to a shared list and then signals a shared
 * CountDownLatch. Several tasks can share the same builders list and latch, so a caller waiting on
 * the latch can collect the builders once every task has counted down. A build that throws an
 * Exception is logged and only counts down, so the list then holds fewer entries than there were
 * tasks.
 */
package io.bidmachine;

import com.explorestack.protobuf.Message;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import placement.PlacementBuilder;
import unified.UnifiedRequestParams;
import network.http.Log2;

public final class BidPayloadBuildTask implements Runnable {

    public final AdsType type;
    public final PlacementBuilder payloadBuilder;
    public final ContextProvider context;
    public final UnifiedRequestParams container;
    public final Collection placements;
    public final List extContainers;
    public final AdPlacementConfig placementConfig;
    public final int auctionsCount;
    public final List builders;
    public final CountDownLatch latch;

    public BidPayloadBuildTask(AdsType type,
                               PlacementBuilder payloadBuilder,
                               ContextProvider context,
                               UnifiedRequestParams container,
                               Collection placements,
                               List extContainers,
                               AdPlacementConfig placementConfig,
                               int auctionsCount,
                               List builders,
                               CountDownLatch latch) {
        this.type = type;
        this.payloadBuilder = payloadBuilder;
        this.context = context;
        this.container = container;
        this.placements = placements;
        this.extContainers = extContainers;
        this.placementConfig = placementConfig;
        this.auctionsCount = auctionsCount;
        this.builders = builders;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Message.Builder payloadBuilder = this.payloadBuilder.buildPlacement(context, container, type, placements, extContainers, placementConfig, auctionsCount);
            // The list can be shared by tasks on different threads, so each addition is made under
            // the list's own lock.
            synchronized (builders) {
                builders.add(payloadBuilder);
            }
            latch.countDown();
        } catch (Exception e) {
            Log2.logWarningThrowable(e);
            // Counting down on the failure path too keeps a waiter on the latch from blocking
            // because one build threw.
            latch.countDown();
        }
    }
}
