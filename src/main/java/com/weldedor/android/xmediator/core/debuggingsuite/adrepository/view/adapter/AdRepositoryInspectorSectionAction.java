/*
 * Packages one of five section-level click handlers of AdRepositoryInspectorAdapter as a Kotlin
 * Function0 that needs no arguments at call time. The adapter, the section's ConfigInfo and its
 * SectionViewHolder are captured at construction, and invoke hands all three to the static handler
 * chosen by index. Unlike the item actions, each section handler also receives the view holder, so
 * it can act on the row that was clicked.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.adapter;

import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo;

import kotlin.jvm.functions.Function0;

public final class AdRepositoryInspectorSectionAction implements Function0 {
    public final AdRepositoryInspectorAdapter adapter;
    public final int index;
    public final ConfigInfo info;
    /**
     * View holder of the section row this action was built for. It is passed to every handler, and
     * this action keeps a reference to it for as long as the action itself is held.
     */
    public final AdRepositoryInspectorAdapter.SectionViewHolder viewHolder;

    public AdRepositoryInspectorSectionAction(AdRepositoryInspectorAdapter adRepositoryInspectorAdapter, ConfigInfo configInfo, AdRepositoryInspectorAdapter.SectionViewHolder sectionViewHolder, int i) {
        this.index = i;
        this.adapter = adRepositoryInspectorAdapter;
        this.info = configInfo;
        this.viewHolder = sectionViewHolder;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Each case copies the fields into locals before the call, and the copies do not
                // change which values reach the handler.
                ConfigInfo info = this.info;
                AdRepositoryInspectorAdapter.SectionViewHolder viewHolder = this.viewHolder;
                return AdRepositoryInspectorAdapter.onSectionLoadClick(this.adapter, info, viewHolder);
            case 1:
                ConfigInfo info2 = this.info;
                AdRepositoryInspectorAdapter.SectionViewHolder viewHolder2 = this.viewHolder;
                return AdRepositoryInspectorAdapter.onSectionShowClick(this.adapter, info2, viewHolder2);
            case 2:
                ConfigInfo info3 = this.info;
                AdRepositoryInspectorAdapter.SectionViewHolder viewHolder3 = this.viewHolder;
                return AdRepositoryInspectorAdapter.onSectionDetailsClick(this.adapter, info3, viewHolder3);
            case 3:
                ConfigInfo info4 = this.info;
                AdRepositoryInspectorAdapter.SectionViewHolder viewHolder4 = this.viewHolder;
                return AdRepositoryInspectorAdapter.onSectionClearClick(this.adapter, info4, viewHolder4);
            // Index 4 and any other value outside 0 to 3 go to the expand handler.
            default:
                ConfigInfo info5 = this.info;
                AdRepositoryInspectorAdapter.SectionViewHolder viewHolder5 = this.viewHolder;
                return AdRepositoryInspectorAdapter.onSectionExpandClick(this.adapter, info5, viewHolder5);
        }
    }
}
