/*
 * A Provider that builds a new QualityTestModeSource on each get call from whatever
 * repositoryProvider.get() returns at that moment.
 */
package com.braviria.internal

import javax.inject.Provider


internal class QualityTestModeSourceProvider(
    module: AppModule,
    private val repositoryProvider: TemplateLoaderProvider
) : Provider<QualityTestModeSource> {
    override fun get(): QualityTestModeSource {
        return QualityTestModeSource(repositoryProvider.get())
    }
}
