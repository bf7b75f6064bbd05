package com.evdaro.ms.smf.usage

class UsageManager {
    enum class UsageTypeOfRequest { ALL_PACKAGES, SINGLE_PACKAGE, LIST_PACKAGES }
}
