/*
 * Wraps one of four AdRepositoryInspectorAdapter item click handlers as a no-argument Kotlin
 * Function0, binding the adapter and the clicked item's ConfigInfo when it is built. Calling
 * invoke passes both to the static handler picked by index: 0 load, 1 show, 2 details, anything
 * else clear.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.adapter;

import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo;

import kotlin.jvm.functions.Function0;

public final class AdRepositoryInspectorItemAction implements Function0 {
    public final AdRepositoryInspectorAdapter adapter;
    public final int index;
    public final ConfigInfo info;

    public AdRepositoryInspectorItemAction(AdRepositoryInspectorAdapter adRepositoryInspectorAdapter, ConfigInfo configInfo, int i) {
        this.index = i;
        this.adapter = adRepositoryInspectorAdapter;
        this.info = configInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return AdRepositoryInspectorAdapter.onItemLoadClick(this.adapter, this.info);
            case 1:
                return AdRepositoryInspectorAdapter.onItemShowClick(this.adapter, this.info);
            case 2:
                return AdRepositoryInspectorAdapter.onItemDetailsClick(this.adapter, this.info);
            // Every index outside 0 to 2 lands here, so an unexpected value clears the item
            // instead of failing.
            default:
                return AdRepositoryInspectorAdapter.onItemClearClick(this.adapter, this.info);
        }
    }
}
