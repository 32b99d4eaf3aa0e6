package com.drabenex.xmediator.core.domain.adrepository.utils

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.adRepository: Category
    get() = Category("AD_REPOSITORY")

internal val Category.Companion.adRepoTag: Category
    get() = Category("AD_REPO_TAG")
