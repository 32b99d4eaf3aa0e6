package games.my.mrgs.ump.internal

/** Where UMP setup stands; the first outcome other than NONE wins. */
internal enum class SetupState { NONE, TIMEOUT, NOT_TCF_COUNTY, FINISHED }
