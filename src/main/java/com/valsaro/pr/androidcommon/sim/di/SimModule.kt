/*
 * Registers Koin singletons so that a SimRepository resolves to SimRepositoryImpl, which wraps the
 * single SimApiServiceImpl; that service's get() needs a Context from the same Koin graph.
 */
package com.valsaro.pr.androidcommon.sim.di

import com.valsaro.pr.androidcommon.sim.respository.SimApiService
import com.valsaro.pr.androidcommon.sim.respository.SimApiServiceImpl
import com.valsaro.pr.androidcommon.sim.respository.SimRepository
import com.valsaro.pr.androidcommon.sim.respository.SimRepositoryImpl
import org.koin.dsl.module

val simModule = module {
    single<SimApiService> { SimApiServiceImpl(get()) }
    single<SimRepository> { SimRepositoryImpl(get()) }
}
