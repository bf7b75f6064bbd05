package reporting

import functional.ThrowingConsumer

/** How the application treats errors that reach no handler: they go to the error reporter. */
object ReportingMode {
    @JvmField
    val handler = ThrowingConsumer<Throwable> { ErrorReporter.report("SMF_ReportingMode", it) }
}
