package com.evdaro.ms.smf.exceptions

import app.prefs.ErrorResponse

class GenericErrorException(val errorResponse: ErrorResponse?) : Exception(errorResponse?.toString())
