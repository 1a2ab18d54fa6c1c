package com.zalnotor.pay_demo

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.work.impl.WorkManagerImpl
import com.zalnotor.pay_sdk.network.zalnotorInitialized
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.time.Duration

/**
 * Runs the app as Robolectric creates it from the manifest, with the stand-in of stubs/ as its
 * payment API and external-IP service (the port and the settings come from the pom).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Set by the build; without it the !! fails every test at once instead of guessing a port.
     */
    private val stubPort = System.getProperty("stub.port")!!.toInt()

    /** As Android does at a process start: the manifest's provider runs WorkManager's initializer. */
    @Before
    fun startStubAndWorkManager() {
        // The device is online: the active network is validated, as WorkManager's constraint asks.
        val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Work with a network constraint does not run until the active network is validated, so
        // every wait on background work below would time out.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // The authority must be the one the merged manifest gives the provider. The initializer it
        // runs creates the WorkManager instance that resetProcessState clears again.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnotor.pay_demo.androidx-startup")
        // The shadow keeps the last sent SMS across tests. Clearing it lets a test assert that
        // nothing was sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
        // A successful connect means a stub is already listening, for example one started by an
        // earlier test class, so at most one process is started per JVM.
        val stubListening = { runCatching { Socket("127.0.0.1", stubPort).close() }.isSuccess }
        if (stubListening()) return
        // Runs the stub as single-file Java source with the same JVM as the tests. Its output goes
        // to target/stub.log.
        val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/ZalnotorPayStub.java", "$stubPort")
            .redirectErrorStream(true).redirectOutput(File("target/stub.log")).start()
        // Nothing else ends the stub, so it is stopped when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Starting a JVM and compiling the source takes longer than the default wait.
        waitUntil(30_000, stubListening)
    }

    /** Robolectric keeps statics between tests; the app initializes both again in the next one. */
    @After
    fun resetProcessState() {
        // Cleared so the application's initialization runs again in the next test.
        zalnotorInitialized = false
        // Cancelled before the instances are dropped, so no work of this test runs on into the
        // next one.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork()
        // The field names must match the library's private statics, or getDeclaredField throws in
        // @After and every test fails.
        for ((type, name) in listOf(WorkManagerImpl::class.java to "sDelegatedInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", AppInitializer::class.java to "sInstance")) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs the main looper until the condition holds, as the app's background work completes. */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // The wall clock bounds the wait, not the looper's clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The main looper's clock follows real time, so that delayed work comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            // Checked after the condition, so a condition met on the last pass still counts. With
            // 15_000 ms this is up to about 300 passes of 50 ms sleep.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            // Gives background threads real time to finish between looper runs.
            Thread.sleep(50)
        }
    }

    /**
     * Set by openFromLanding. Tests that pause and resume the activity read it.
     */
    lateinit var controller: ActivityController<MainActivity>

    /** Starts the app and opens a screen of the demo from the landing screen. */
    fun openFromLanding(button: Int, destination: Int): Pair<MainActivity, NavController> {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val navController = controller.get().findNavController(R.id.nav_host_fragment)
        controller.get().findViewById<View>(button).performClick()
        waitUntil { navController.currentDestination?.id == destination }
        return controller.get() to navController
    }

    /** The data binding of the screen that the navigation host shows. */
    fun <T : ViewDataBinding> shownBinding(activity: FragmentActivity): T = DataBindingUtil.findBinding(
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!.requireView())!!

    /**
     * Blocks on the returned future until WorkManager's database answers.
     */
    fun workInfos(tag: String): List<WorkInfo> =
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(tag).get()

    /** What WorkManager stored of a request: its input data and delay. */
    fun workSpec(work: WorkInfo): WorkSpec = runBlocking(Dispatchers.IO) {
        // The DAO call blocks on the database, hence the IO dispatcher. The id is the string form
        // of the work's UUID.
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).workDatabase.workSpecDao().getWorkSpec(work.id.toString())
    }

    /** The carrier's part: reports an SMS or a call to the stand-in, which records the payment. */
    fun carrierReports(route: String, json: String): Int {
        // A new connection per report. Only the status is read, never the body.
        val connection = URL("http://127.0.0.1:$stubPort/carrier/$route").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Reading responseCode sends the request and blocks until the reply arrives.
        return connection.responseCode
    }
}
