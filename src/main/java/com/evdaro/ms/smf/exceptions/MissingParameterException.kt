package com.evdaro.ms.smf.exceptions

import app.prefs.ErrorResponse

class MissingParameterException(val errorResponse: ErrorResponse?) : Exception(errorResponse?.toString())
