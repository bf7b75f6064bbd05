package com.valsaro.pr.androidcommon.sim

import android.Manifest
import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.valsaro.pr.androidcommon.sim.di.simModule
import com.valsaro.pr.androidcommon.sim.respository.SimStateData
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents
import eventbus.EventBus
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import state.StateAction

@RunWith(RobolectricTestRunner::class)
class SimStateManagerTest {
    private lateinit var app: Application
    private val published = mutableListOf<StateAction>()
    private lateinit var subscription: Disposable

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        startKoin { modules(module { single<Context> { app } }, simModule) }
        subscription = EventBus.instance.subject.subscribe { published.add(it) }
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        telephony.setSimOperator("310260")
        telephony.setSimCountryIso("us")
    }

    @After
    fun tearDown() {
        subscription.dispose()
        stopKoin()
    }

    @Test
    fun simStateChangePublishesSimNetworkInformation() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

        SimStateManager.SimInfoHelper().getSimInformation(SimStatesAndEvents.SimEventType.SIM_STATE_CHANGED)

        assertEquals(1, published.size)
        assertEquals("sim.network.information", published[0].key)
        val info = (published[0].data as SimStateData).simInfo!!
        assertEquals(TelephonyManager.SIM_STATE_READY, info.simState)
        assertTrue(info.isSimReady!!)
        assertEquals("310260", info.simOperator)
        assertEquals("us", info.countryIso)
        assertEquals(SimStatesAndEvents.SimEventType.SIM_STATE_CHANGED, info.type)
    }

    @Test
    fun withoutPhoneStatePermissionRestrictedFieldsStayUnread() = runBlocking {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)

        SimStateManager.SimInfoHelper().getSimInformation(SimStatesAndEvents.SimEventType.SUBSCRIPTIONS_CHANGED)

        val info = (published.single().data as SimStateData).simInfo!!
        assertEquals(null, info.isSubscriptionRoaming)
        assertEquals(null, info.multiSimSupported)
        assertEquals(emptyList<String>(), info.names)
        assertFalse(info.isRoaming!!)
    }
}
