package com.valsaro.datsdk.kiss

enum class ResultStatus { Success, Failed }
