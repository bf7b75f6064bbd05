package com.evdaro.ms.smf.exceptions

import app.prefs.ErrorResponse2

class MissingParameterException(val errorResponse: ErrorResponse2?) : Exception(errorResponse?.toString())
