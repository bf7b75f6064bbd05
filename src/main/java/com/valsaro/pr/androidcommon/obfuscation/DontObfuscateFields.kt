package com.valsaro.pr.androidcommon.obfuscation

interface DontObfuscateFields
