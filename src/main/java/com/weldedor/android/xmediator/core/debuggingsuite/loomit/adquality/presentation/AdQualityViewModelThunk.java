/*
 * Captures a view model and an index in a Function0 so that a dashboard action can be passed
 * around and run later. Each call to invoke() runs the chosen static method and returns its result
 * unchanged.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation;

/**
 * Opens one of four dashboards on invoke(): index 0 AdMob, 1 GAM, 2 MelveLix, anything else Max.
 */
public final class AdQualityViewModelThunk implements kotlin.jvm.functions.Function0 {

    /**
     * Any value not 0, 1 or 2, negatives included, selects the default branch.
     */
    public final int index;

    public final AdQualityViewModel viewModel;

    public AdQualityViewModelThunk(AdQualityViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public final java.lang.Object invoke() {
        // The branch is chosen anew on each call, but the index is final, so one object always
        // opens the same dashboard.
        switch (this.index) {
            case 0: {
                return AdQualityViewModel.openAdMobDashboard(this.viewModel);
            }
            case 1: {
                return AdQualityViewModel.openGamDashboard(this.viewModel);
            }
            case 2: {
                return AdQualityViewModel.openMelveLixDashboard(this.viewModel);
            }
            default: {
                return AdQualityViewModel.openMaxDashboard(this.viewModel);
            }
        }
    }
}
