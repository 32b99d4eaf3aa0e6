package com.braviria.internal

import qc.c_2

internal class QualityTestModeSourceProvider(
    module: AppModule,
    private val repositoryProvider: TemplateLoaderProvider
) : c_2<QualityTestModeSource> {
    /**
     * Wraps a new QualityTestModeSource around the loader on every call.
     */
    override fun get(): QualityTestModeSource {
        return QualityTestModeSource(repositoryProvider.get())
    }
}
